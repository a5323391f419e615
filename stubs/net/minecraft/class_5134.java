// Stand-in for Minecraft's EntityAttributes.
package net.minecraft;

public class class_5134 {
    public static final class_1320 field_23716 = new class_1320("max_health", 20);
    public static final class_1320 field_23721 = new class_1320("attack_damage", 1);
    public static final class_1320 field_23724 = new class_1320("armor", 0);
}
