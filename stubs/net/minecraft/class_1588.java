// Stand-in for Minecraft's HostileEntity.
package net.minecraft;

public class class_1588 extends class_1309 {
    public class_1588(class_1937 world) {
        super(world);
    }
}
