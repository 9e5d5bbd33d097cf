// Stand-in for the game (not served by any registry; see README): the blocks.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = class_7923.field_41175.get("air");
    public static final class_2248 field_10340 = class_7923.field_41175.get("stone");
    public static final class_2248 field_10445 = class_7923.field_41175.get("cobblestone");
    public static final class_2248 field_10382 = class_7923.field_41175.get("water");
    public static final class_2248 field_10164 = class_7923.field_41175.get("lava");
    public static final class_2248 field_9975 = class_7923.field_41175.get("spruce_planks");
    public static final class_2248 field_10490 = class_7923.field_41175.get("yellow_wool");
    public static final class_2248 field_10514 = class_7923.field_41175.get("blue_wool");
    public static final class_2248 field_10294 = class_7923.field_41175.get("light_blue_wool");
    public static final class_2248 field_10205 = class_7923.field_41175.get("gold_block");
    public static final class_2248 field_10028 = class_7923.field_41175.get("lime_wool");
    public static final class_2248 field_10314 = class_7923.field_41175.get("red_wool");
    public static final class_2248 field_10259 = class_7923.field_41175.get("purple_wool");
    public static final class_2248 field_10095 = class_7923.field_41175.get("orange_wool");
}
