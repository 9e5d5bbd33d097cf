// Stand-in for the game (not served by any registry; see README): a block.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2248 implements class_1935 {
    private final class_2960 id;
    private class_1792 item;

    class_2248(class_2960 id) {
        this.id = id;
    }

    class_2960 id() {
        return id;
    }

    /** No properties, except slabs: type=bottom. */
    public class_2680 method_9564() {
        Map<class_2769<?>, Comparable<?>> properties = new LinkedHashMap<>();
        if (id.method_12832().endsWith("_slab")) {
            properties.put(class_2741.field_12485, "bottom");
        }
        return new class_2680(this, properties);
    }

    /** Its block item; air, water and lava give the air item. */
    @Override
    public class_1792 method_8389() {
        if (this == class_2246.field_10124 || this == class_2246.field_10382 || this == class_2246.field_10164) {
            return class_1802.field_8162;
        }
        if (item == null) {
            item = new class_1747(this);
        }
        return item;
    }

    public class_2561 method_9518() {
        return class_2561.method_43470(id.method_12832());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
