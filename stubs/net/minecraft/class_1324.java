// Stand-in for Minecraft's EntityAttributeInstance.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1324 {
    private final class_1320 attribute;
    private final Map<class_2960, class_1322> modifiers = new HashMap<>();

    public class_1324(class_1320 attribute) {
        this.attribute = attribute;
    }

    public void method_26837(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier " + modifier.id() + " is already applied");
    }

    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }

    /**
     * Adds every modifier flat and unclamped; Minecraft applies each modifier's operation and
     * clamps.
     */
    public double value() {
        return attribute.base() + modifiers.values().stream().mapToDouble(class_1322::value).sum();
    }
}
