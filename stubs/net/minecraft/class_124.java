// Stand-in for Minecraft's Formatting.
package net.minecraft;

public enum class_124 {
    field_1078("blue"), field_1075("aqua"), field_1054("yellow"), field_1060("green"), field_1065("gold"),
    field_1061("red"), field_1076("light_purple"), field_1064("dark_purple"), field_1079("dark_red"),
    field_1051("obfuscated"), field_1067("bold");

    private final String name;

    class_124(String name) {
        this.name = name;
    }

    /**
     * Minecraft's Formatting returns its section-sign code instead.
     */
    @Override
    public String toString() {
        return name;
    }
}
