// Stand-in for Minecraft's LivingEntity.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final Map<class_1320, class_1324> attributes = new HashMap<>();
    private float health;

    public class_1309(class_1937 world) {
        super(world);
        health = method_6063();
    }

    public class_1324 method_5996(class_1320 attribute) {
        return attributes.computeIfAbsent(attribute, class_1324::new);
    }

    public float method_6063() {
        return (float) method_5996(class_5134.field_23716).value();
    }

    public float method_6032() {
        return Math.min(health, method_6063());
    }

    public void method_6033(float health) {
        this.health = Math.max(0, Math.min(health, method_6063()));
    }

    public void method_6025(float amount) {
        if (health > 0) method_6033(method_6032() + amount);
    }

    /**
     * Subtracts the raw amount; Minecraft's LivingEntity first applies armour, invulnerability
     * time and other reductions.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (health <= 0) return false;
        method_6033(method_6032() - amount);
        if (health <= 0) method_6078(source);
        return true;
    }

    public void method_6078(class_1282 damageSource) {
    }
}
