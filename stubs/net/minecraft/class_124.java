// Stand-in for the game (not served by any registry; see README): text formatting.
package net.minecraft;

public enum class_124 {
    field_1060(0x55FF55), field_1061(0xFF5555), field_1063(0x555555), field_1067(null),
    field_1076(0xFF55FF), field_1080(0xAAAAAA);

    /** Null for a format that is not a colour (bold). */
    public final Integer color;

    class_124(Integer color) {
        this.color = color;
    }
}
