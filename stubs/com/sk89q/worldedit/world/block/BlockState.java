// Stand-in for the schematic library (not served by any registry; see README): a block state: a type and its ordered properties, "id[key=value,...]" as text.
package com.sk89q.worldedit.world.block;

import com.sk89q.worldedit.registry.state.Property;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BlockState {
    public static final BlockState AIR = parse("minecraft:air");

    private final BlockType type;
    private final Map<Property<?>, Object> states;

    public BlockState(BlockType type, Map<Property<?>, Object> states) {
        this.type = type;
        this.states = Collections.unmodifiableMap(new LinkedHashMap<>(states));
    }

    /** From "id[key=value,...]"; the namespace is minecraft when absent. */
    public static BlockState parse(String text) {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        Map<Property<?>, Object> states = new LinkedHashMap<>();
        if (bracket >= 0) {
            for (String pair : text.substring(bracket + 1, text.lastIndexOf(']')).split(",")) {
                String[] keyValue = pair.split("=", 2);
                states.put(new Property<>(keyValue[0]), keyValue[1]);
            }
        }
        return new BlockState(new BlockType(id.contains(":") ? id : "minecraft:" + id), states);
    }

    public BlockType getBlockType() {
        return type;
    }

    public Map<Property<?>, Object> getStates() {
        return states;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the text, so the same properties in another order give unequal states;
        // in the library each state is one shared object of its type.
        return o instanceof BlockState s && s.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type.getId());
        String separator = "[";
        for (Map.Entry<Property<?>, Object> entry : states.entrySet()) {
            sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = ",";
        }
        return states.isEmpty() ? sb.toString() : sb.append(']').toString();
    }
}
