// Stand-in for Minecraft's HungerManager.
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturation = 5;

    public int method_7586() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        // Clamps and caps saturation; Minecraft's setter stores the value unchanged.
        this.foodLevel = Math.max(0, Math.min(20, foodLevel));
        saturation = Math.min(saturation, this.foodLevel);
    }

    public void method_7585(int food, float saturationModifier) {
        setFoodLevel(foodLevel + food);
        saturation = Math.min(foodLevel, saturation + food * saturationModifier);
    }

    @Override
    public String toString() {
        return foodLevel + " (saturation " + saturation + ")";
    }
}
