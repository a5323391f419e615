// Stand-in for Minecraft's ServerWorld.
package net.minecraft;

public class class_3218 extends class_1937 {
    public class_3218() {
        super(false);
    }

    public void tick() {
        time++;
        // Ticks players only; Minecraft ticks every entity.
        for (class_1297 entity : entities) {
            if (entity instanceof class_1657 player) player.method_5773();
        }
    }
}
