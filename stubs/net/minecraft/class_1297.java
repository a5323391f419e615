// Stand-in for Minecraft's Entity.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final class_1937 world;
    private final UUID uuid = UUID.randomUUID();
    private final class_5819 random = new class_5819();
    private double x, y = 64, z;
    private double velocityX, velocityY, velocityZ;
    public boolean field_6037;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public class_1937 method_37908() {
        return world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_5762(double x, double y, double z) {
        velocityX += x;
        velocityY += y;
        velocityZ += z;
    }

    public String velocity() {
        return String.format("%.2f %.2f %.2f", velocityX, velocityY, velocityZ);
    }

    public class_238 method_5829() {
        // A fixed 0.6 by 1.8 box at the position; Minecraft's Entity sizes its box by entity type.
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public class_5819 method_59922() {
        return random;
    }
}
