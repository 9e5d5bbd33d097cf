// Stand-in for the game (not served by any registry; see README): the half of a stair or trapdoor.
package net.minecraft;

public enum class_2760 {
    field_12619, field_12617;

    /** Null when unknown. */
    public static class_2760 byName(String name) {
        for (class_2760 half : values()) {
            if (half.toString().equals(name)) return half;
        }
        return null;
    }

    @Override
    public String toString() {
        return this == field_12619 ? "top" : "bottom";
    }
}
