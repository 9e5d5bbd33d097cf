package com.landalin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_3222;

/**
 * Fixed hotbar layouts keyed by exact, case-sensitive schematic name. Each list covers up to nine
 * slots, and null means the slot stays empty.
 */
public class setHotbars {

    private static final Map<String, List<class_1799>> HOTBAR_LAYOUTS = new HashMap<>();

    static {
        // Initialize with predefined hotbar layouts for specific builds
        initializeHotbarLayouts();
    }

    private static void initializeHotbarLayouts() {
        // PaintingVer layout
        HOTBAR_LAYOUTS.put("paintingver", Arrays.asList(
            new class_1799(class_2246.field_9975, 18),  // Slot 1
            new class_1799(class_2246.field_10490, 3),  // Slot 2
            new class_1799(class_2246.field_10514, 3),  // Slot 3
            new class_1799(class_2246.field_10294, 5),  // Slot 4
            new class_1799(class_2246.field_10205, 1),  // Slot 5
            null,                                       // Slot 6
            null,                                       // Slot 7
            null,                                       // Slot 8
            null                                        // Slot 9
        ));
        
        // Colors layout
        HOTBAR_LAYOUTS.put("colors", Arrays.asList(
            new class_1799(class_2246.field_10028, 9),  // Slot 1
            new class_1799(class_2246.field_10314, 10), // Slot 2
            new class_1799(class_2246.field_10490, 10), // Slot 3
            new class_1799(class_2246.field_10259, 6),  // Slot 4
            new class_1799(class_2246.field_10514, 9),  // Slot 5
            new class_1799(class_2246.field_10095, 6),  // Slot 6
            null,                                       // Slot 7
            null,                                       // Slot 8
            null                                        // Slot 9
        ));
    }

    /**
     * Check if a specific build has a predefined hotbar layout
     */
    public static boolean hasSpecificHotbar(String schematicName) {
        return HOTBAR_LAYOUTS.containsKey(schematicName);
    }

    /**
     * Get the hotbar layout for a specific build
     */
    public static List<class_1799> getHotbarLayout(String schematicName) {
        return HOTBAR_LAYOUTS.get(schematicName);
    }

    /**
     * Give a player their specific hotbar layout for a build
     */
    public static void giveSpecificHotbar(class_3222 player, String schematicName) {
        // Unknown names return before the inventory is cleared, so the inventory is left as it
        // was.
        if (!hasSpecificHotbar(schematicName)) {
            return; // No specific hotbar layout for this build
        }

        List<class_1799> hotbarLayout = getHotbarLayout(schematicName);
        
        // Clear the inventory
        player.method_31548().method_5448();
        
        // Apply the specific hotbar layout
        for (int i = 0; i < Math.min(hotbarLayout.size(), 9); i++) {
            // Index i is used as the slot number. Entries after the ninth are ignored, and a null
            // entry leaves its slot empty after the clear.
            class_1799 item = hotbarLayout.get(i);
            if (item != null) {
                player.method_31548().method_5447(i, item.method_7972());
            }
        }
        
        player.method_31548().method_5431();
    }

    /**
     * Add or update a hotbar layout for a build
     */
    public static void addHotbarLayout(String schematicName, List<class_1799> layout) {
        // Replaces any existing layout. The list is stored as given, so later changes the caller
        // makes to it also show up here.
        HOTBAR_LAYOUTS.put(schematicName, layout);
    }

    /**
     * Get all builds that have specific hotbar layouts
     */
    public static Set<String> getBuildsWithHotbars() {
        // Returns the map's live key set, so it reflects later additions, and removing a name from
        // it removes that layout.
        return HOTBAR_LAYOUTS.keySet();
    }
}
