// Stand-in for the game (not served by any registry; see README): a block state: a block and its ordered properties.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> properties;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> properties) {
        this.block = block;
        this.properties = properties;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    /** Air, water, lava and short grass can be replaced by a placed block. */
    public boolean method_45474() {
        return method_26215() || block == class_2246.field_10382 || block == class_2246.field_10164 || block.toString().equals("minecraft:short_grass");
    }

    public class_3610 method_26227() {
        // Only the water block gets a fluid here, and other blocks a null one; in the game lava
        // and waterlogged states have fluids too.
        return new class_3610(block == class_2246.field_10382 ? class_3612.field_15910 : null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!properties.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        }
        return (T) properties.get(property);
    }

    /** This state with the property set, kept in its place or added last. */
    public class_2680 method_11657(class_2769<?> property, Comparable<?> value) {
        // A property the block lacks is added here, not rejected; the game's state throws
        // IllegalArgumentException for it.
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(properties);
        changed.put(property, value);
        return new class_2680(block, changed);
    }

    public Map<class_2769<?>, Comparable<?>> method_11656() {
        return Collections.unmodifiableMap(properties);
    }

    public Collection<class_2769<?>> method_28501() {
        return properties.keySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2680 s && s.block == block && s.properties.equals(properties);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(block.toString());
        if (!properties.isEmpty()) {
            sb.append('[');
            properties.forEach((p, v) -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(p).append('=').append(v));
            sb.append(']');
        }
        return sb.toString();
    }
}
