// Stand-in for Minecraft's ServerPlayerEntity.
package net.minecraft;

public class class_3222 extends class_1657 {
    public final String name;

    public class_3222(class_3218 world, String name) {
        super(world);
        this.name = name;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println(name + (overlay ? " [action bar] " : " [chat] ") + message);
    }
}
