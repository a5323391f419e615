// Stand-in for Minecraft's PlayerEntity.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final class_1656 abilities = new class_1656();
    private final class_1702 hungerManager = new class_1702();
    private class_1799 mainHandStack = new class_1799(null, 0);

    public class_1657(class_1937 world) {
        super(world);
    }

    /**
     * The hand is ignored here; Minecraft returns the off-hand stack for the off hand.
     */
    public class_1799 method_5998(class_1268 hand) {
        return mainHandStack;
    }

    public void setStackInHand(class_1799 stack) {
        mainHandStack = stack;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public abstract void method_7353(class_2561 message, boolean overlay);

    public void method_5773() {
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return super.method_64397(world, source, amount);
    }
}
