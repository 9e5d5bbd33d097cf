/*
 * Scores how closely the blocks placed in a world region match a WorldEdit clipboard, and detects
 * when a timed build is finished. Both check and checkAuto walk every non-air clipboard position
 * from min to max, map it onto the world by its offset from min plus worldOrigin, and call
 * withinBlockMatch for each. withinBlockMatch chooses a rule from the expected block id: strict
 * property checks, partial checks, id-only matches, or a full state-string comparison. checkAuto
 * works from the player's entry in ACTIVE_SESSIONS; on the first fully correct pass it records the
 * time, may store a best time, and schedules a reset.
 */
package com.landalin;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.registry.state.Property;
import com.sk89q.worldedit.world.block.BlockState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2760;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * All members are static, so the session map and the grind set below are shared by every caller
 * and are keyed by player UUID.
 */
public class spbAccuracy {
    /**
     * checkAuto skips grind sessions for any player whose UUID is not in this set; non-grind
     * sessions are checked regardless.
     */
    public static final Set<UUID> GRIND_ACCURACY_ENABLED = new HashSet<>();
    /**
     * Holds one build session per player UUID; checkAuto reads it, and the delayed reset removes
     * the entry unless grinding continues.
     */
    public static final Map<UUID, BuildSession> ACTIVE_SESSIONS = new HashMap<>();
    
    /**
     * The region to rebuild: min and max are inclusive clipboard corners, and worldOrigin is the
     * world position that min maps onto.
     */
    public static class BuildSession {
        public final Clipboard clipboard;
        public final BlockVector3 min;
        public final BlockVector3 max;
        public final BlockVector3 worldOrigin;
        public final long startTime;
        public final String buildName;
        public final boolean isGrindSession;
        /**
         * Set to true by checkAuto on the first fully correct pass; later passes return early, so
         * the completion message, best time and reset happen once per session.
         */
        public boolean isCompleted = false;
        
        public BuildSession(Clipboard clipboard, BlockVector3 min, BlockVector3 max, 
                          BlockVector3 worldOrigin, long startTime, String buildName, boolean isGrindSession) {
            this.clipboard = clipboard;
            this.min = min;
            this.max = max;
            this.worldOrigin = worldOrigin;
            this.startTime = startTime;
            this.buildName = buildName;
            this.isGrindSession = isGrindSession;
        }
    }
    
    // Properties that change at runtime and should not affect a match
    private static final Set<String> IGNORED_KEYS = Set.of(
        "triggered", "powered", "lit"
    );
    
    /**
     * Removes IGNORED_KEYS pairs from a serialized state, e.g.
     * "minecraft:dispenser[facing=north,triggered=true]" becomes
     * "minecraft:dispenser[facing=north]", and "minecraft:x[lit=true]" becomes plain
     * "minecraft:x".
     */
    private static String filterBlockStateString(String blockStateStr) {
        // Without a bracket there are no properties to filter, so the text is returned unchanged.
        if (!blockStateStr.contains("[")) {
            return blockStateStr;
        }
        
        String baseBlock = blockStateStr.substring(0, blockStateStr.indexOf('['));
        String propertiesStr = blockStateStr.substring(
            blockStateStr.indexOf('[') + 1, 
            blockStateStr.lastIndexOf(']')
        );
        
        if (propertiesStr.isEmpty()) {
            return baseBlock;
        }
        
        StringBuilder filteredProps = new StringBuilder();
        String[] props = propertiesStr.split(",");
        boolean first = true;
        
        for (String prop : props) {
            String[] keyValue = prop.split("=");
            // Any part that does not split into exactly one key and one value is dropped from the
            // result.
            if (keyValue.length != 2) continue;
            
            if (!IGNORED_KEYS.contains(keyValue[0])) {
                if (!first) {
                    filteredProps.append(",");
                }
                filteredProps.append(prop);
                first = false;
            }
        }
        
        // If every property was ignored, the brackets are left off entirely, so the output matches
        // a state that had no properties.
        if (filteredProps.length() == 0) {
            return baseBlock;
        }
        
        return baseBlock + "[" + filteredProps.toString() + "]";
    }
    
    /**
     * Formats milliseconds as seconds with two decimals, truncating rather than rounding: 12345
     * gives "12.34s" and 5070 gives "5.07s", because the zero pad keeps a hundredths value of 7
     * from printing as ".7".
     */
    private static String formatTime(long ms) {
        int sec = (int) (ms / 1000);
        int hund = (int) (ms % 1000 / 10);
        return sec + "." + (hund < 10 ? "0" : "") + hund + "s";
    }
    
    /**
     * Computes a one-off accuracy report for the given region, sends it to the player, and returns
     * 1 only when every non-air block matches. An empty region also returns 1, since correct and
     * total are both 0, although it reports 0.0%.
     */
    public static int check(class_2168 source, Clipboard clipboard, 
                          BlockVector3 min, BlockVector3 max, BlockVector3 worldOrigin) {
        class_3218 world = source.method_9225();
        class_3222 player;
        // A failed player lookup and a null player both end with the same error message and a
        // result of 0, before any blocks are read.
        try {
            player = source.method_44023();
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470("You must be a player to check accuracy!"));
            return 0;
        }
        if (player == null) {
            source.method_9213(class_2561.method_43470("You must be a player to check accuracy!"));
            return 0;
        }
        
        int total = 0, correct = 0;
        
        // The bounds are inclusive on all three axes, so a 1x1x1 region with min equal to max
        // still checks exactly one position.
        for (int y = min.y(); y <= max.y(); y++) {
            for (int x = min.x(); x <= max.x(); x++) {
                for (int z = min.z(); z <= max.z(); z++) {
                    BlockVector3 schemPos = BlockVector3.at(x, y, z);
                    BlockState expected = clipboard.getBlock(schemPos);
                    String expectedId = expected.getBlockType().getId();
                    
                    // Air is skipped and does not count toward total, so extra blocks placed where
                    // the clipboard has air never lower the score.
                    if (expectedId.equals("minecraft:air")) continue;
                    
                    // Offset from min plus origin: with min (10,64,10) and origin (100,70,200),
                    // the clipboard position (12,65,10) maps to world position (102,71,200).
                    class_2338 worldPos = new class_2338(
                            worldOrigin.x() + (x - min.x()),
                            worldOrigin.y() + (y - min.y()),
                            worldOrigin.z() + (z - min.z())
                    );
                    class_2680 actual = world.method_8320(worldPos);
                    
                    if (withinBlockMatch(expectedId, expected, actual)) {
                        correct++;
                    }
                    total++;
                }
            }
        }
        
        // For example, 45 correct out of 50 gives 90.0; the guard keeps an empty region from
        // dividing by zero.
        double accuracy = total == 0 ? 0.0 : (100.0 * correct / total);
        
        player.method_7353(
            class_2561.method_43470("§eBuild Accuracy: §a" + String.format("%.1f", accuracy) + 
                "% §7(" + correct + "/" + total + ")"),
            false
        );
        
        return correct == total ? 1 : 0;
    }
    
    /**
     * Returns whether the actual world state counts as the expected clipboard block. The first
     * rule whose id test matches decides the result, so the order of the checks matters:
     * directional blocks come first, then the id check, then the per-family rules, and anything
     * left over gets the strict comparison.
     */
    private static boolean withinBlockMatch(String expectedId, BlockState expected, class_2680 actual) {
        // The actual id is rebuilt from the registry so that it has the same "namespace:path" form
        // as the WorldEdit id it is compared against.
        String actualId = class_7923.field_41175.method_10221(actual.method_26204()).toString();
        
        // Directional blocks: compare the full state minus the ignored runtime properties
        if (expectedId.equals("minecraft:dispenser") ||
            expectedId.equals("minecraft:dropper") ||
            expectedId.equals("minecraft:observer") ||
            expectedId.equals("minecraft:hopper") ||
            expectedId.equals("minecraft:pumpkin") ||
            expectedId.equals("minecraft:carved_pumpkin") ||
            expectedId.equals("minecraft:jack_o_lantern") ||
            expectedId.equals("minecraft:chest") ||
            expectedId.equals("minecraft:furnace") ||
            expectedId.equals("minecraft:blast_furnace") ||
            expectedId.equals("minecraft:smoker")) {
            // Directional blocks need the same id; the grass-dirt leniency below does not apply to
            // them.
            if (!expectedId.equals(actualId)) {
                return false;
            }
        
            // Both sides are turned into text and stripped of the ignored runtime keys, so for
            // example a lit furnace still matches an unlit one. The comparison is plain string
            // equality, so the property order has to agree on both sides.
            String expectedStr = filterBlockStateString(weBlockStateToString(expected));
            String actualStr = filterBlockStateString(mcBlockStateToString(actual));
        
            System.out.println("[DEBUG] Directional block check for " + expectedId);
            System.out.println("[DEBUG] Expected (filtered): " + expectedStr);
            System.out.println("[DEBUG] Actual (filtered): " + actualStr);
        
            // When the expected block has no properties left after filtering, any actual state
            // with the same id is accepted.
            if (!expectedStr.contains("[")) {
                return true;
            }
        
            return expectedStr.equals(actualStr);
        }
        
        // From here on, a different id fails the block; the only exception is a grass_block that
        // was expected and dirt that was placed. Every later rule can therefore assume the ids are
        // equal.
        if (!expectedId.equals(actualId)) {
            if (isGrassDirtMatch(expectedId, actualId)) {
                return true;
            }
            return false;
        }
        // Fence gates compare only facing and open. Any other property is ignored, and any
        // exception while reading a property makes the block fail.
        if (expectedId.endsWith("_fence_gate")) {
            try {
                class_2350 actualFacing = actual.method_11654(class_2741.field_12481);
                boolean actualOpen = actual.method_11654(class_2741.field_12537);

                String expectedFacingStr = expected.getStates().entrySet().stream()
                    .filter(e -> "facing".equals(e.getKey().getName()))
                    .map(e -> e.getValue().toString())
                    .findFirst()
                    .orElse(null);

                // If the expected state has no open property, it is treated as closed.
                String expectedOpenStr = expected.getStates().entrySet().stream()
                    .filter(e -> "open".equals(e.getKey().getName()))
                    .map(e -> e.getValue().toString())
                    .findFirst()
                    .orElse("false");

                // Without an expected facing, the gate matches whatever its state.
                if (expectedFacingStr == null) {
                    return true;
                }

                // If class_2350.method_10168 yields null for the facing text, the facing check is
                // skipped and only the open state decides.
                class_2350 expectedDirection = class_2350.method_10168(expectedFacingStr);
                boolean expectedOpen = "true".equals(expectedOpenStr);

                if (expectedDirection != null) {
                    if (!actualFacing.equals(expectedDirection)) {
                        return false;
                    }
                }

                return actualOpen == expectedOpen;
            } catch (Exception e) {
                return false;
            }
        }
         
        // Trapdoors must agree on facing, half and open. Missing expected values default to bottom
        // and closed, and a missing facing accepts any state.
        if (expectedId.endsWith("_trapdoor")) {
            try {
                class_2350 actualFacing = actual.method_11654(class_2741.field_12481);
                class_2760 actualHalf = actual.method_11654(class_2741.field_12518);
                boolean actualOpen = actual.method_11654(class_2741.field_12537);

                String expectedFacingStr = expected.getStates().entrySet().stream()
                    .filter(e -> "facing".equals(e.getKey().getName()))
                    .map(e -> e.getValue().toString())
                    .findFirst()
                    .orElse(null);

                String expectedHalfStr = expected.getStates().entrySet().stream()
                    .filter(e -> "half".equals(e.getKey().getName()))
                    .map(e -> e.getValue().toString())
                    .findFirst()
                    .orElse("bottom");

                String expectedOpenStr = expected.getStates().entrySet().stream()
                    .filter(e -> "open".equals(e.getKey().getName()))
                    .map(e -> e.getValue().toString())
                    .findFirst()
                    .orElse("false");

                if (expectedFacingStr == null) {
                    return true;
                }

                class_2350 expectedDirection = class_2350.method_10168(expectedFacingStr);
                // Any half value other than "top" maps to class_2760.field_12617, so an
                // unrecognised half is treated the same as "bottom".
                class_2760 expectedHalf = "top".equals(expectedHalfStr)
                    ? class_2760.field_12619
                    : class_2760.field_12617;
                boolean expectedOpen = "true".equals(expectedOpenStr);

                if (expectedDirection != null && !actualFacing.equals(expectedDirection)) {
                    System.out.println("[DEBUG] Trapdoor facing mismatch: expected " + expectedDirection + ", got " + actualFacing);
                    return false;
                }
                if (!actualHalf.equals(expectedHalf)) {
                    System.out.println("[DEBUG] Trapdoor half mismatch: expected " + expectedHalf + ", got " + actualHalf);
                    return false;
                }
                if (actualOpen != expectedOpen) {
                    System.out.println("[DEBUG] Trapdoor open state mismatch: expected " + expectedOpen + ", got " + actualOpen);
                    return false;
                }

                return true;
            } catch (Exception e) {
                System.out.println("[DEBUG] Error checking trapdoor properties: " + e.getMessage());
                return false;
            }
        }

        // Every rule from here that returns true accepts any state, because an equal id was
        // already required; for leaves, logs, chests, plants, slabs, rails and so on, only the
        // block type is scored.
        if (expectedId.endsWith("_leaves")) {
            return true;
        }

        // Accepts ids ending in _log or _wood, or containing _log anywhere, unless the id also
        // contains "slab".
        if (expectedId.endsWith("_log") || expectedId.endsWith("_wood") || (expectedId.contains("_log") && !expectedId.contains("slab"))) {
            return true;
        }

        if (expectedId.endsWith("_chest")) {
            return true;
        }

        if (expectedId.equals("minecraft:brewing_stand")) {
            return true;
        }

        // grass_block expected with dirt placed has already been accepted by the id check above;
        // this list also lets any state of these plants and flowers pass.
        if (expectedId.equals("minecraft:grass_block") || expectedId.equals("minecraft:short_grass") ||
            expectedId.equals("minecraft:tall_grass") || expectedId.equals("minecraft:fern") ||
            expectedId.equals("minecraft:large_fern") || expectedId.equals("minecraft:rose_bush") ||
            expectedId.equals("minecraft:peony") || expectedId.equals("minecraft:lilac") ||
            expectedId.equals("minecraft:sunflower") || expectedId.equals("minecraft:poppy") ||
            expectedId.equals("minecraft:dandelion") || expectedId.equals("minecraft:blue_orchid") ||
            expectedId.equals("minecraft:allium") || expectedId.equals("minecraft:azure_bluet") ||
            expectedId.equals("minecraft:red_tulip") || expectedId.equals("minecraft:orange_tulip") ||
            expectedId.equals("minecraft:white_tulip") || expectedId.equals("minecraft:pink_tulip") ||
            expectedId.equals("minecraft:oxeye_daisy") || expectedId.equals("minecraft:cornflower") ||
            expectedId.equals("minecraft:lily_of_the_valley") || expectedId.equals("minecraft:wither_rose")) {
            return true;
        }
        // End portal frames compare facing only. If reading it throws, the exception is printed
        // and the block is passed on to the checks that follow, which end in the strict
        // comparison.
        if (expectedId.equals("minecraft:end_portal_frame")) {
            try {
                class_2350 actualFacing = actual.method_11654(class_2741.field_12481);
                String expectedFacingStr = expected.getStates().entrySet().stream()
                    .filter(e -> "facing".equals(e.getKey().getName()))
                    .map(e -> e.getValue().toString())
                    .findFirst()
                    .orElse(null);

                if (expectedFacingStr == null) {
                    return true;
                }

                class_2350 expectedDirection = class_2350.method_10168(expectedFacingStr);
                if (expectedDirection != null) {
                    if (actualFacing.equals(expectedDirection)) {
                        return true;
                    } else {
                      System.out.println("[DEBUG] Direction mismatch for end_portal_frame: expected " 
                            + expectedDirection + ", got " + actualFacing);
                       return false;
                    }
                }

                return true;
            } catch (Exception e) {
                System.out.println("[DEBUG] Error checking end portal frame properties: " + e.getMessage());
            }
        }
        // Stairs are scored by half and approximate facing; see matchStairsFlexible.
        if (expectedId.endsWith("_stairs")) {
            return matchStairsFlexible(expected, actual);
        }

        if (expectedId.endsWith("_slab")) {
            return true;
        }

        if (expectedId.equals("minecraft:rail") ||
            expectedId.equals("minecraft:powered_rail") ||
            expectedId.equals("minecraft:detector_rail") ||
            expectedId.equals("minecraft:activator_rail")) {
            return true;
        }

        if (expectedId.endsWith("_wall")) {
            return true;
        }

        if (expectedId.contains("_bars") || expectedId.equals("minecraft:iron_bars")) {
            return true;
        }

        if (expectedId.endsWith("_fence") || expectedId.equals("minecraft:nether_brick_fence")) {
            return true;
        }

        if (expectedId.equals("minecraft:note_block")) {
            return true;
        }

        if (expectedId.endsWith("_pressure_plate")) {
            return true;
        }

        if (expectedId.endsWith("_glass_pane") || expectedId.equals("minecraft:glass_pane")) {
            return true;
        }
        
        if (expectedId.endsWith("_sign") || expectedId.endsWith("_wall_sign")) {
            return true;
        }

        if (expectedId.endsWith("_door")) {
            return true;
        }

        if (expectedId.equals("minecraft:water")) {
            return true;
        }

        if (expectedId.equals("minecraft:lava")) {
            return true;
        }

        if (isSkull(expectedId)) {
            return true;
        }

        if (isButtonOrLever(expectedId)) {
            return true;
        }

        if (expectedId.endsWith("_torch") || expectedId.endsWith("_wall_torch")) {
            return true;
        }

        // Anything not covered by an earlier rule needs an identical serialized state, with no
        // ignored keys removed, so a powered or lit difference fails here.
        return statesStrictEqual(expected, actual);
    }
    
    /**
     * Requires half to match exactly and accepts facing up to a quarter turn away. The result is
     * lenient: a missing expected half, a missing facing, or any exception counts as a match.
     */
    private static boolean matchStairsFlexible(BlockState expected, class_2680 actual) {
        try {
            String actualHalf = actual.method_11654(class_2741.field_12518).toString();
            String actualFacing = actual.method_11654(class_2741.field_12481).toString();

            String expectedHalf = null;
            String expectedFacing = null;

            for (var entry : expected.getStates().entrySet()) {
                String propName = entry.getKey().getName();
                String propValue = entry.getValue().toString();

                if ("half".equals(propName)) {
                    expectedHalf = propValue;
                } else if ("facing".equals(propName)) {
                    expectedFacing = propValue;
                }
            }

            if (expectedHalf == null) {
                return true;
            }

            // Objects.equals keeps this comparison from throwing on a null side; the null expected
            // half has already returned above.
            if (!Objects.equals(expectedHalf, actualHalf)) {
                return false;
            }

            if (expectedFacing == null || actualFacing == null) {
                return true;
            }

            return isValidStairRotation(expectedFacing, actualFacing);

        } catch (Exception e) {
            // The stack trace is printed and the block is still counted as correct.
            e.printStackTrace();
            return true;
        }
    }
     
    // Accepts the same facing or one a quarter turn away
    private static boolean isValidStairRotation(String expected, String actual) {
        // Lowercasing lets "NORTH" and "north" compare as the same direction.
        expected = expected.toLowerCase();
        actual = actual.toLowerCase();

        String[] rotations = {"north", "east", "south", "west"};
        int expectedIndex = -1;
        int actualIndex = -1;

        for (int i = 0; i < rotations.length; i++) {
            if (rotations[i].equals(expected)) expectedIndex = i;
            if (rotations[i].equals(actual)) actualIndex = i;
        }

        // Values outside the four horizontal directions fall back to exact text equality, e.g.
        // "up" only matches "up".
        if (expectedIndex == -1 || actualIndex == -1) {
            return expected.equals(actual);
        }

        // Distance around the four-direction cycle: north (0) against west (3) gives 3, then
        // min(3, 1) is 1, which is accepted; north against south gives 2, which is rejected.
        int diff = Math.abs(expectedIndex - actualIndex);
        diff = Math.min(diff, 4 - diff);
        return diff <= 1;
    }
    

    /**
     * Parses "id[k=v,...]" into a map with trimmed keys and values; it reads up to the first ']'
     * and skips pairs that do not split into exactly two parts.
     */
    private static Map<String, String> parseBlockProperties(String blockString) {
        Map<String, String> properties = new HashMap<>();
        int startBracket = blockString.indexOf('[');
        int endBracket = blockString.indexOf(']');

        if (startBracket != -1 && endBracket != -1) {
            String propsStr = blockString.substring(startBracket + 1, endBracket);
            String[] pairs = propsStr.split(",");

            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length == 2) {
                    properties.put(keyValue[0].trim(), keyValue[1].trim());
                }
            }
        }

        return properties;
    }
    
    /**
     * Matches every id ending in _button, plus the lever.
     */
    private static boolean isButtonOrLever(String id) {
        return id.endsWith("_button") || id.equals("minecraft:lever");
    }

    private static boolean statesStrictEqual(BlockState expected, class_2680 actual) {
        String expStr = weBlockStateToString(expected);
        String actStr = mcBlockStateToString(actual);
        return expStr.equals(actStr);
    }
    
    /**
     * Allows a grass_block to be satisfied by dirt, or by grass_block itself; any other pair of
     * differing ids returns false.
     */
    private static boolean isGrassDirtMatch(String expectedId, String actualId) {
        Set<String> grassTypes = Set.of(
            "minecraft:grass_block"
        );

        if (grassTypes.contains(expectedId) && actualId.equals("minecraft:dirt")) {
            return true;
        }

        if (grassTypes.contains(expectedId) && grassTypes.contains(actualId)) {
            return true;
        }

        return false;
    }
    
    private static boolean isSkull(String id) {
        return id.equals("minecraft:skeleton_skull");
    }

    /**
     * Serializes a WorldEdit state as "id[key=value,...]" in the order getStates returns, and
     * leaves out the brackets when there are no properties.
     */
    private static String weBlockStateToString(BlockState state) {
        StringBuilder sb = new StringBuilder();
        sb.append(state.getBlockType().getId());

        if (!state.getStates().isEmpty()) {
            sb.append("[");

            boolean first = true;
            for (var entry : state.getStates().entrySet()) {
                if (!first) sb.append(",");
                first = false;
                sb.append(entry.getKey().getName()).append("=").append(entry.getValue());
            }

            sb.append("]");
        }

        return sb.toString();
    }
    
    /**
     * Builds the same "id[key=value,...]" shape from the game state, so that the two strings can
     * be filtered and compared with each other.
     */
    private static String mcBlockStateToString(class_2680 state) {
        StringBuilder sb = new StringBuilder();

        class_2960 id =
                class_7923.field_41175.method_10221(state.method_26204());

        sb.append(id.toString());

        if (!state.method_28501().isEmpty()) {
            sb.append("[");

            boolean first = true;
            for (var entry : state.method_11656().entrySet()) {
                if (!first) sb.append(",");
                first = false;

                sb.append(entry.getKey().method_11899()).append("=").append(entry.getValue());
            }

            sb.append("]");
        }

        return sb.toString();
    }


    /**
     * Re-scores the player's active session and does nothing when there is none, or when it is a
     * grind session that the player has not enabled. Below 100% it only reports progress; at 100%
     * it finishes the session once.
     */
    public static void checkAuto(class_3222 player, class_3218 world) {
        BuildSession session = ACTIVE_SESSIONS.get(player.method_5667());
        if (session == null) return;
        if (session.isGrindSession && !GRIND_ACCURACY_ENABLED.contains(player.method_5667())) return;
        
        Clipboard clipboard = session.clipboard;
        BlockVector3 min = session.min;
        BlockVector3 max = session.max;
        BlockVector3 origin = session.worldOrigin;
        
        int total = 0, correct = 0;
        
        for (int y = min.y(); y <= max.y(); y++) {
            for (int x = min.x(); x <= max.x(); x++) {
                for (int z = min.z(); z <= max.z(); z++) {
                    BlockVector3 schemPos = BlockVector3.at(x, y, z);
                    BlockState expected = clipboard.getBlock(schemPos);
                    String expectedId = expected.getBlockType().getId();
                    
                    if (expectedId.equals("minecraft:air")) continue;
                    
                    // Here total is counted before the comparison, but only for non-air blocks, so
                    // the count is the same as in check.
                    total++;
                    class_2338 worldPos = new class_2338(
                        origin.x() + (x - min.x()),
                        origin.y() + (y - min.y()),
                        origin.z() + (z - min.z())
                    );
                    class_2680 actual = world.method_8320(worldPos);
                    
                    if (withinBlockMatch(expectedId, expected, actual)) {
                        correct++;
                    }
                }
            }
        }
        
        // An all-air region sends nothing and never completes.
        if (total > 0) {
            double accuracy = (100.0 * correct / total);
            
            if (correct == total) {
                if (session.isCompleted) {
                    return;
                }
                
                session.isCompleted = true;
                
                // Negative elapsed times are clamped to 0, so the best-time comparison never
                // stores a value below zero.
                long finish = System.currentTimeMillis();
                long elapsedMs = Math.max(0, finish - session.startTime);
                // Time display: 12045 ms is shown as "12.04s", taking the first two digits of the
                // zero-padded "045"; anything under one second, e.g. 850, is shown as "850ms".
                int seconds = (int) (elapsedMs / 1000);
                int millisRemainder = (int) (elapsedMs % 1000);
                String buildName = session.buildName;
                UUID uuid = player.method_5667();
                Long prevBest = SpbConfig.getBestTime(uuid, buildName);
                // Only a strictly faster time replaces the stored best, so equalling the best time
                // does not count as a new one.
                boolean isNewBest = (prevBest == null || elapsedMs < prevBest);
                
                if (isNewBest) {
                    SpbConfig.setBestTime(uuid, buildName, elapsedMs);
                }
                
                // Grind completions also increase and show the player's completed-session count;
                // otherwise the message is the same as the one below.
                if (session.isGrindSession) {
                    int sessionCount = grindMode.incrementSessionCount(uuid);
                    
                    player.method_7353(
                        class_2561.method_43470(
                            "§aBuild complete! §eAccuracy: §a100.0% (" + correct + "/" + total + ") §bTime: §f" +
                            (seconds > 0 ? seconds + "." + String.format("%03d", millisRemainder).substring(0, 2) + "s" : elapsedMs + "ms") +
                            " §a✔" +
                            (isNewBest ? " §6(Personal Best!)" : (prevBest == null ? "" : " §7(Best: " + formatTime(prevBest) + ")")) +
                            " §d| Times completed: " + sessionCount
                        ),
                        false
                    );
                } else {
                    player.method_7353(
                        class_2561.method_43470(
                            "§aBuild complete! §eAccuracy: §a100.0% (" + correct + "/" + total + ") §bTime: §f" +
                            (seconds > 0 ? seconds + "." + String.format("%03d", millisRemainder).substring(0, 2) + "s" : elapsedMs + "ms") +
                            " §a✔" +
                            (isNewBest ? " §6(Personal Best!)" : (prevBest == null ? "" : " §7(Best: " + formatTime(prevBest) + ")"))
                        ),
                        false
                    );
                }
                
                player.method_7353(class_2561.method_43470("§eArea will reset in 3 seconds..."), false);
                
                // After the scheduled delay the area is hard reset. A grind session that is still
                // active is then continued after a further delay, and otherwise the session entry
                // is removed, which ends the checks made through checkAuto.
                buildLoader.schedule(player.method_5682(), 60, () -> {
                    resetBuild.hardReset(player.method_5682().method_3739().method_9206(2));
                    
                    if (session.isGrindSession && grindMode.isGrinding(player)) {
                        buildLoader.schedule(player.method_5682(), 5, () -> {
                            grindMode.continueGrindSession(player, session.buildName);
                        }, player.method_5667().toString());
                    } else {
                        ACTIVE_SESSIONS.remove(player.method_5667());
                    }
                }, player.method_5667().toString());
                
            } else {
                // Progress below 100% is sent with true as the second argument, unlike the
                // completion messages, and it leaves isCompleted unchanged.
                player.method_7353(
                    class_2561.method_43470("§eBuild Accuracy: §a" + String.format("%.1f", accuracy) + 
                        "% §7(" + correct + "/" + total + ")"),
                    true
                );
            }
        }
    }
}
