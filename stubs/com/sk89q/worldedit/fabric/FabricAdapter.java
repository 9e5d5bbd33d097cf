// Stand-in for the schematic library (not served by any registry; see README): the game's world and block states as the library's, and back.
package com.sk89q.worldedit.fabric;

import com.sk89q.worldedit.registry.state.Property;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

public final class FabricAdapter {
    public static World adapt(class_3218 world) {
        // The world here is only a block setter that places each block at once, where the library
        // adapts the game world into a full world wrapper.
        return (pos, state) -> world.method_8501(new class_2338(pos.x(), pos.y(), pos.z()), adapt(state));
    }

    /** Same id, properties and order. */
    public static BlockState adapt(class_2680 state) {
        Map<Property<?>, Object> states = new LinkedHashMap<>();
        state.method_11656().forEach((property, value) -> states.put(new Property<>(property.method_11899()), value.toString()));
        return new BlockState(new BlockType(class_7923.field_41175.method_10221(state.method_26204()).toString()), states);
    }

    public static class_2680 adapt(BlockState state) {
        class_2680 adapted = class_7923.field_41175.method_63535(class_2960.method_12829(state.getBlockType().getId())).method_9564();
        for (Map.Entry<Property<?>, Object> entry : state.getStates().entrySet()) {
            class_2769<?> property = class_2741.byName(entry.getKey().getName());
            adapted = adapted.method_11657(property, property.parse(entry.getValue().toString()));
        }
        return adapted;
    }
}
