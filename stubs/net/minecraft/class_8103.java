// Stand-in for Minecraft's DamageTypeTags.
package net.minecraft;

public class class_8103 {
    public static final class_6862 field_42242 = new class_6862("bypasses_invulnerability");
    public static final class_6862 field_42243 = new class_6862("bypasses_effects");
}
