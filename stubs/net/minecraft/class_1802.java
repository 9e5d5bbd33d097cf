// Stand-in for the game (not served by any registry; see README): the items that are not block items.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = new class_1792("minecraft:air", 64);
    public static final class_1792 field_8550 = new class_1792("minecraft:bucket", 1);
    public static final class_1792 field_8705 = new class_1792("minecraft:water_bucket", 1);
    public static final class_1792 field_8187 = new class_1792("minecraft:lava_bucket", 1);

    /** A bucket by id, else the block item of that id; null for an unknown or malformed id. */
    public static class_1792 byId(String id) {
        for (class_1792 item : new class_1792[] {field_8550, field_8705, field_8187}) {
            if (item.toString().equals(id) || item.toString().equals("minecraft:" + id)) return item;
        }
        return class_7923.field_41175.method_17966(class_2960.method_12829(id)).map(class_2248::method_8389).orElse(null);
    }
}
