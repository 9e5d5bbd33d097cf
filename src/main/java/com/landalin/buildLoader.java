/*
 * Loads schematic builds, preferring customBuilds streams over bundled resources, and uses them in
 * three ways: pasting a build with WorldEdit, giving a player the items counted from its blocks,
 * or running a timed preview. The preview builds the schematic layer by layer, shows a countdown
 * of titles, tears the layers down, then clears the player's inventory, hands out items and opens
 * a spbAccuracy session. All timed steps go through one static tick-ordered queue that is drained
 * at the start of each server tick, and tasks carry an owner id so a player's pending steps can be
 * cancelled together. Shared state is that queue, the PLAYERS_RECEIVING_BLOCKS guard set and
 * spbAccuracy.ACTIVE_SESSIONS, which the end-of-tick poller walks. Scheduled work only runs once
 * registerScheduler has been called.
 */
package com.landalin;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardReader;
import com.sk89q.worldedit.fabric.FabricAdapter;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.world.block.BlockState;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Holds only static state and static methods, so every caller shares one task queue and one guard
 * set.
 */
public class buildLoader {

    /**
     * UUIDs of players whose item hand-out task is running; an entry is added before the hand-out
     * and removed in its finally block, so a second hand-out task for the same player returns
     * early in between.
     */
    private static final Set<UUID> PLAYERS_RECEIVING_BLOCKS = new HashSet<>();
    
    /**
     * Returns null when neither source has the build; every caller checks for null and closes the
     * stream with try-with-resources.
     */
    private static InputStream getBuildStream(String buildName) {
        InputStream customStream = customBuilds.getCustomBuildStream(buildName);
        if (customStream != null) {
            return customStream;
        }
        // Fallback lookup on the classpath, e.g. buildName "bridge" resolves to
        // /assets/spbtrainer/builds/bridge.schem.
        return buildLoader.class.getResourceAsStream("/assets/spbtrainer/builds/" + buildName + ".schem");
    }

    /**
     * Registers a use-block hook that asks spbAccuracy to check the player's progress each time a
     * block is used.
     */
    public static void registerAutoAccuracy() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // The check only runs when world.method_8608() is false and the player is a
            // class_3222, so the casts on the next line cannot fail.
            if (!world.method_8608() && player instanceof class_3222) {
                spbAccuracy.checkAuto((class_3222) player, (class_3218) world);
            }
            // Returns class_1269.field_5811 in every case, including when no check ran.
            return class_1269.field_5811;
        });
    }

    
    /**
     * Ordered by targetTick through ScheduledTask.compareTo, so peek() is always the task due
     * soonest.
     */
    private static final PriorityQueue<ScheduledTask> queue = new PriorityQueue<>();

    /**
     * Converts the relative delay into an absolute tick, e.g. current tick 1000 with ticksFromNow
     * 60 gives targetTick 1060; ownerId may be null, which no cancelScheduledTasks call can match.
     */
    public static void schedule(MinecraftServer server, int ticksFromNow, Runnable action, String ownerId) {
        queue.add(new ScheduledTask(server.method_3780() + ticksFromNow, action, ownerId));
    }
    /**
     * Tasks scheduled through this overload have a null owner and can only be stopped by
     * cancelAllTasks.
     */
    public static void schedule(MinecraftServer server, int ticksFromNow, Runnable action) {
        schedule(server, ticksFromNow, action, null);
    }

    /**
     * Without this registration, scheduled tasks stay in the queue and nothing runs them.
     */
    public static void registerScheduler() {
        ServerTickEvents.START_SERVER_TICK.register((MinecraftServer server) -> {
            // Drains every task whose tick has arrived, not just one, so several tasks due on the
            // same tick all run within a single tick; a task whose tick was missed runs on the
            // next tick it is checked.
            while (!queue.isEmpty() && queue.peek().targetTick <= server.method_3780()) {
                ScheduledTask task = queue.poll();
                // Cancelled tasks are only skipped here, at their due tick; cancelling flags them
                // and leaves them in the queue until then.
                if (!task.cancelled) {
                    task.action.run();
                }
            }
        });
    }
    
    /**
     * ownerId must not be null, because equals is called on it; tasks with a null owner never
     * match.
     */
    public static void cancelScheduledTasks(String ownerId) {
        synchronized (queue) {
            for (ScheduledTask task : queue) {
                // Only flags the task, so the tick handler drops it later without running it, and
                // the queue order is left untouched.
                if (ownerId.equals(task.ownerId)) {
                    task.cancelled = true;
                }
            }
        }
    }

    
    /**
     * Uses the string form of method_5667(), the same id previewSchematic passes as the owner of
     * every task it schedules.
     */
    public static void cancelPlayerTasks(class_3222 player) {
        cancelScheduledTasks(player.method_5667().toString());
    }

    
    /**
     * Flags every queued task, whatever its owner, including owner-less ones.
     */
    public static void cancelAllTasks() {
        synchronized (queue) {
            for (ScheduledTask task : queue) {
                task.cancelled = true;
            }
        }
    }
    
    /**
     * Runs at the end of each tick, after the scheduler has run at the start, so sessions opened
     * by a scheduled task are checked in that same tick.
     */
    public static void registerAccuracyPoller() {
        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {
            for (UUID uuid : spbAccuracy.ACTIVE_SESSIONS.keySet()) {
                // Looks up each session's UUID; when no matching player is found the session is
                // skipped but left in ACTIVE_SESSIONS.
                class_3222 player = server.method_3760().method_14602(uuid);
                if (player != null) {
                    spbAccuracy.checkAuto(player, player.method_51469());
                }
            }
        });
    }
    

    /**
     * A queued action with its absolute due tick and owner; only cancelled can change after
     * construction.
     */
    static class ScheduledTask implements Comparable<ScheduledTask> {
        final long targetTick;
        final Runnable action;
        final String ownerId;
        /**
         * Set by the cancel methods and read by the tick handler just before it would run the
         * action.
         */
        boolean cancelled = false;

        ScheduledTask(long targetTick, Runnable action, String ownerId) {
            this.targetTick = targetTick;
            this.action = action;
            this.ownerId = ownerId;
        }

        /**
         * Compares only the due tick, so two tasks on the same tick have no fixed order.
         */
        @Override
        public int compareTo(ScheduledTask o) {
            return Long.compare(this.targetTick, o.targetTick);
        }
    }
    /**
     * Pastes the whole schematic in one call and returns 1 on success or 0 after sending an error
     * to the source.
     */
    public static int placeSchematic(class_2168 source, String buildName) {
                class_3218 world = source.method_9225();
        // The stream is closed when the block ends, after the clipboard has been read in full.
        try (InputStream stream = getBuildStream(buildName)) {
            if (stream == null) {
                source.method_9213(class_2561.method_43470("Could not find schematic: " + buildName));
                return 0;
            }

            // The "schem" alias is looked up by name; when no format matches, the method reports
            // it and stops without reading.
            ClipboardFormat format = ClipboardFormats.findByAlias("schem");
            if (format == null) {
                source.method_9213(class_2561.method_43470("Schematic format 'schem' is not supported!"));
                return 0;
            }
            ClipboardReader reader = format.getReader(stream);
            Clipboard clipboard = reader.read();

            // The clipboard's origin is pasted at (-3, 0, 3), unlike the preview, which lays the
            // build out from (-3, 0, -3).
            BlockVector3 pastePos = BlockVector3.at(-3, 0, 3);

            com.sk89q.worldedit.world.World weWorld = FabricAdapter.adapt(world);
            ClipboardHolder holder = new ClipboardHolder(clipboard);
            // With ignoreAirBlocks(false), air cells in the schematic also overwrite whatever
            // blocks are already in the target area.
            Operation operation = holder
                .createPaste(weWorld)
                .to(pastePos)
                .ignoreAirBlocks(false)
                .build();
            // Runs the paste to completion right away instead of spreading it over ticks.
            Operations.complete(operation);

            return 1;
        } catch (Exception e) {
            // Any read or paste failure ends here, with a message to the source, a stack trace and
            // a return value of 0.
            source.method_9213(class_2561.method_43470("Failed to place build: " + buildName));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Gives the blocks needed for the given build, shuffled, with buckets given last.
     */
    public static void giveBlocks(class_3222 player, String buildName) {
        // Builds with a fixed hotbar skip schematic counting entirely.
        if (setHotbars.hasSpecificHotbar(buildName)) {
            setHotbars.giveSpecificHotbar(player, buildName);
            return;
        }

        // Walks every cell of the clipboard's bounding box, tallies the items needed by block id,
        // then inserts them into the inventory in randomised order with buckets at the end.
        try (InputStream stream = getBuildStream(buildName)) {
            if (stream == null) {
                player.method_7353(class_2561.method_43470("§cCould not find schematic for block giving: " + buildName), false);
                return;
            }
            ClipboardFormat format = ClipboardFormats.findByAlias("schem");
            if (format == null) {
                player.method_7353(class_2561.method_43470("§cSchematic format 'schem' is not supported!"), false);
                return;
            }
            ClipboardReader reader = format.getReader(stream);
            Clipboard clipboard = reader.read();
            // Both corners are inclusive, which is why the loops below use <=.
            BlockVector3 min = clipboard.getMinimumPoint();
            BlockVector3 max = clipboard.getMaximumPoint();

            Map<String, Integer> blockCounts = new HashMap<>();

            // Scans layer by layer from the bottom up; air is skipped, and special ids are counted
            // by the branches below so that blocks spanning two cells are not counted twice.
            for (int y = min.y(); y <= max.y(); y++) {
                for (int x = min.x(); x <= max.x(); x++) {
                    for (int z = min.z(); z <= max.z(); z++) {
                        BlockVector3 pos = BlockVector3.at(x, y, z);
                        BlockState state = clipboard.getBlock(pos);
                        String blockId = state.getBlockType().getId();
                        if (blockId.equals("minecraft:air")) continue;

                        // Handle door blocks - only count lower half
                        if (blockId.endsWith("_door")) {
                            try {
                                // Reads the "half" property; only the "lower" cell adds one, so a
                                // door filling two cells counts as one item, and a door with no
                                // half property counts as zero.
                                String halfProperty = state.getStates().entrySet().stream()
                                    .filter(entry -> "half".equals(entry.getKey().getName()))
                                    .map(entry -> entry.getValue().toString())
                                    .findFirst()
                                    .orElse(null);
                                if ("lower".equals(halfProperty)) {
                                    blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                }
                            } catch (Exception e) {
                                // Fallback: count as regular block
                                blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                            }
                        }
                        // Handle slab blocks - handle double slabs properly
                        else if (blockId.endsWith("_slab")) {
                            try {
                                // A missing "type" defaults to "bottom"; "double" adds two, e.g.
                                // three double slabs and one top slab of an id give a count of 7.
                                String slabType = state.getStates().entrySet().stream()
                                    .filter(entry -> "type".equals(entry.getKey().getName()))
                                    .map(entry -> entry.getValue().toString())
                                    .findFirst()
                                    .orElse("bottom");
                                
                                if ("double".equals(slabType)) {
                                    // Double slab = 2 regular slabs
                                    blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 2);
                                } else {
                                    // Bottom or top slab = 1 slab
                                    blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                }
                            } catch (Exception e) {
                                // Fallback: count as regular block
                                blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                            }
                        }
                        // Handle fluid blocks - give buckets instead
                        else if (blockId.equals("minecraft:water")) {
                            // Count water as water bucket
                            blockCounts.put("water_bucket", blockCounts.getOrDefault("water_bucket", 0) + 1);
                        }
                        else if (blockId.equals("minecraft:lava")) {
                            // Count lava as lava bucket
                            blockCounts.put("lava_bucket", blockCounts.getOrDefault("lava_bucket", 0) + 1);
                        }
                        // Handle levers - only count one per position
                        else if (blockId.equals("minecraft:lever")) {
                            // Use a unique key for each lever position to avoid duplicates
                            String leverKey = blockId + "_" + pos.x() + "_" + pos.y() + "_" + pos.z();
                            // A marker key such as minecraft:lever_1_2_3 sits in the same map as
                            // the counts, so a lever id is counted once per position.
                            if (!blockCounts.containsKey(leverKey)) {
                                blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                blockCounts.put(leverKey, 1); // Mark this position as counted
                            }
                        }
                        // Handle buttons - only count one per position
                        else if (blockId.endsWith("_button")) {
                            // Use a unique key for each button position to avoid duplicates
                            String buttonKey = blockId + "_" + pos.x() + "_" + pos.y() + "_" + pos.z();
                            if (!blockCounts.containsKey(buttonKey)) {
                                blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                blockCounts.put(buttonKey, 1); // Mark this position as counted
                            }
                        }
                        // Handle tall plants - only count one per position
                        else if (blockId.equals("minecraft:tall_grass") || blockId.equals("minecraft:rose_bush") || 
                                 blockId.equals("minecraft:peony") || blockId.equals("minecraft:lilac") || 
                                 blockId.equals("minecraft:sunflower")) {
                            // Only count the lower half of a tall plant
                            try {
                                String halfProperty = state.getStates().entrySet().stream()
                                    .filter(entry -> "half".equals(entry.getKey().getName()))
                                    .map(entry -> entry.getValue().toString())
                                    .findFirst()
                                    .orElse(null);
                                if ("lower".equals(halfProperty)) {
                                    blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                }
                            } catch (Exception e) {
                                // Fallback: use a unique key for each plant position to avoid duplicates
                                String plantKey = blockId + "_" + pos.x() + "_" + pos.y() + "_" + pos.z();
                                if (!blockCounts.containsKey(plantKey)) {
                                    blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                    blockCounts.put(plantKey, 1); // Mark this position as counted
                                }
                            }
                        }
                        else {
                            // Every other non-air id counts one item per cell.
                            blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                        }
                    }
                }
            }

            // Clean up any internal tracking keys (buttons, levers, plants)
            blockCounts.entrySet().removeIf(entry -> 
                entry.getKey().contains("_button_") || 
                entry.getKey().contains("_lever_") || 
                entry.getKey().contains("_tall_grass_") || 
                entry.getKey().contains("_rose_bush_") || 
                entry.getKey().contains("_peony_") || 
                entry.getKey().contains("_lilac_") || 
                entry.getKey().contains("_sunflower_")
            );

            // Give regular blocks first
            List<Map.Entry<String, Integer>> regularBlocks = new ArrayList<>();
            // Buckets are kept out of this list so they can be given after every block item.
            for (Map.Entry<String, Integer> entry : blockCounts.entrySet()) {
                String blockId = entry.getKey();
                if (!blockId.equals("water_bucket") && !blockId.equals("lava_bucket")) {
                    regularBlocks.add(entry);
                }
            }
            // Only the order of block types is shuffled; each type still arrives in full, one
            // stack after another.
            Collections.shuffle(regularBlocks);
            
            for (Map.Entry<String, Integer> entry : regularBlocks) {
                String blockId = entry.getKey();
                int count = entry.getValue();
                // Turns the id string into a block through the registry lookup; ids that yield
                // null or class_2246.field_10124 are skipped on the next line and their count is
                // dropped.
                class_2248 block = class_7923.field_41175.method_63535(class_2960.method_12829(blockId));
                if (block == null || block == class_2246.field_10124) continue;
                
                // A one-item template whose method_7914() value sets the size of each chunk below.
                class_1799 itemStack = new class_1799(block, 1);
                int remaining = count;
                while (remaining > 0) {
                    // Splits the count into chunks, e.g. 150 with a chunk size of 64 gives 64, 64
                    // and then 22.
                    int amount = Math.min(remaining, itemStack.method_7914());
                    class_1799 stack = itemStack.method_7972();
                    stack.method_7939(amount);
                    // When method_7394 returns false, the stack is passed to method_7328 instead,
                    // so the count is handed out in either case.
                    boolean inserted = player.method_31548().method_7394(stack);
                    if (!inserted) {
                        player.method_7328(stack, false);
                    }
                    remaining -= amount;
                }
            }
            
            // Give buckets last
            for (Map.Entry<String, Integer> entry : blockCounts.entrySet()) {
                String blockId = entry.getKey();
                int count = entry.getValue();
                // Only the two bucket keys are handled here, each mapped to its own class_1802
                // item.
                if (blockId.equals("water_bucket") || blockId.equals("lava_bucket")) {
                    class_1799 itemStack;
                    if (blockId.equals("water_bucket")) {
                        itemStack = new class_1799(class_1802.field_8705, 1);
                    } else {
                        itemStack = new class_1799(class_1802.field_8187, 1);
                    }
                    
                    int remaining = count;
                    while (remaining > 0) {
                        // Uses the same chunking as the block loop, with the chunk size taken from
                        // the bucket item's own method_7914().
                        int amount = Math.min(remaining, itemStack.method_7914());
                        class_1799 stack = itemStack.method_7972();
                        stack.method_7939(amount);
                        boolean inserted = player.method_31548().method_7394(stack);
                        if (!inserted) {
                            player.method_7328(stack, false);
                        }
                        remaining -= amount;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading or giving stops the hand-out and sends this message;
            // stacks inserted before the failure are kept.
            player.method_7353(class_2561.method_43470("§cFailed to give required blocks for: " + buildName), false);
            e.printStackTrace();
        }
    }

    /**
     * Preview the build before placing blocks, with a 5-second countdown.
     */
    public static int previewSchematic(class_2168 source, String buildName) {
        class_3218 world = source.method_9225();
        class_3222 player;
        try {
            // method_9207 throwing is treated as the command not coming from a player, and the
            // method returns 0.
            player = source.method_9207();
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470("Must be run by a player"));
            return 0;
        }
        String playerId = player.method_5667().toString();
        // Stops the build, countdown, teardown and hand-out tasks of any earlier preview for this
        // player, so two previews do not interleave on the same area.
        cancelPlayerTasks(player);
        // Drops the player's current accuracy session so the poller does not check an area that is
        // about to be rebuilt.
        spbAccuracy.ACTIVE_SESSIONS.remove(player.method_5667());

        // The clipboard is read before the stream closes, and every scheduled lambda uses that
        // clipboard rather than the stream.
        try (InputStream stream = getBuildStream(buildName)) {
            if (stream == null) {
                source.method_9213(class_2561.method_43470("Could not find schematic: " + buildName));
                return 0;
            }
            ClipboardFormat format = ClipboardFormats.findByAlias("schem");
            if (format == null) {
                source.method_9213(class_2561.method_43470("Schematic format 'schem' is not supported!"));
                return 0;
            }
            ClipboardReader reader = format.getReader(stream);
            // The same clipboard object is shared by the build-up, teardown and hand-out tasks.
            Clipboard clipboard = reader.read();
            // Get clipboard layout corners
            BlockVector3 min = clipboard.getMinimumPoint();
            BlockVector3 max = clipboard.getMaximumPoint();
            // The build's lowest corner maps to this point; clipboard cell (x, y, z) lands at
            // worldOrigin plus its offset from min.
            BlockVector3 worldOrigin = BlockVector3.at(-3, 0, -3);

            var server = world.method_8503();

            // Counts inclusive layers, e.g. min.y 0 and max.y 3 gives 4 layers.
            int layers = max.y() - min.y() + 1;
            int buildUpDuration = layers * 30; // 30 ticks per layer
            int previewTimeSeconds = SpbConfig.getPreviewTime(player.method_5667());
            // A configured preview time of 0 still holds for 20 ticks; any other value is seconds
            // times 20, e.g. 3 seconds gives 60 ticks.
            int holdDuration = previewTimeSeconds == 0 ? 20 : previewTimeSeconds * 20; // configurable preview time
            // Example with 4 layers and 3 seconds: build-up 120 plus hold 60 puts the countdown at
            // tick 180.
            int countdownStart = buildUpDuration + holdDuration;
            // Continuing the example, teardown starts at tick 240, which is the "2" title of the
            // countdown.
            int teardownStart = countdownStart + 60; // teardown begins 3s into the countdown
            // Continuing the example, the hand-out runs at tick 280, the same tick as the final
            // countdown title.
            int blocksGiveTime = countdownStart + 100; // Give blocks after countdown

            // Phase 1: Build up preview
            for (int y = min.y(); y <= max.y(); y++) {
                // Each layer is delayed by its index times 30, e.g. layers 0 to 3 appear at ticks
                // 0, 30, 60 and 90.
                int localY = y - min.y();
                int delayTicks = localY * 30;
                // Copies the loop variable into a variable the lambda can capture, because y
                // itself changes and cannot be captured.
                int py = y;
                schedule(server, delayTicks, () -> {
                    for (int x = min.x(); x <= max.x(); x++) {
                        for (int z = min.z(); z <= max.z(); z++) {
                            BlockVector3 clipboardPos = BlockVector3.at(x, py, z);
                            BlockState weBlockState = clipboard.getBlock(clipboardPos);
                            // Offsets each cell by its distance from min, so the build is placed
                            // relative to worldOrigin whatever its coordinates in the schematic.
                            class_2338 mcPos = new class_2338(
                                worldOrigin.x() + (x - min.x()),
                                worldOrigin.y() + (py - min.y()),
                                worldOrigin.z() + (z - min.z())
                            );
                            world.method_8501(mcPos, FabricAdapter.adapt(weBlockState));
                        }
                    }
                }, playerId);
            }

            // Phase 2: Countdown with titles
            int[] countdownTicks = {0, 20, 40, 60, 80, 100};
            String[] countdownNumbers = {"§a5", "§e4", "§e3", "§c2", "§c1", "§cView time over!"};
            for (int i = 0; i < countdownNumbers.length; i++) {
                String number = countdownNumbers[i];
                // The sixth entry, "View time over!", is marked so it gets the longer timing
                // arguments below.
                boolean isViewOver = i == 5;
                schedule(server, countdownStart + countdownTicks[i], () -> {
                    // The class_5905 packet with the timing arguments is sent before the
                    // class_5904 text packet; the final title uses 20 and 10 where the numbers use
                    // 15 and 5.
                    player.field_13987.method_14364(new class_5905(
                        10,
                        isViewOver ? 20 : 15,
                        isViewOver ? 10 : 5
                    ));
                    player.field_13987.method_14364(new class_5904(class_2561.method_43470(number)));
                }, playerId);
            }

            // Phase 3: Teardown preview (2 seconds)
            double teardownInterval = 40.0 / layers;
            // Removes layers from the top down, with i 0 clearing max.y.
            for (int i = 0; i < layers; i++) {
                int removeY = max.y() - i;
                // Spreads the layers over about 40 ticks, e.g. with 3 layers the interval is 13.33
                // and the delays after teardownStart round to 0, 13 and 27.
                int delayTicks = teardownStart + (int)Math.round(i * teardownInterval);
                schedule(server, delayTicks, () -> {
                    for (int x = min.x(); x <= max.x(); x++) {
                        for (int z = min.z(); z <= max.z(); z++) {
                            class_2338 mcPos = new class_2338(
                                worldOrigin.x() + (x - min.x()),
                                worldOrigin.y() + (removeY - min.y()),
                                worldOrigin.z() + (z - min.z())
                            );
                            // Each cell of the layer is set to
                            // class_2246.field_10124.method_9564(), the same state clearBuildArea
                            // writes.
                            world.method_8501(mcPos, class_2246.field_10124.method_9564());
                        }
                    }
                }, playerId);
            }

            // Schedule block giving after the countdown
            // This task and the final countdown title share a target tick. The queue orders only
            // by targetTick, so which of the two runs first is not fixed.
            schedule(server, blocksGiveTime, () -> {
                // Get the current player at time of execution
                class_3222 currentPlayer = null;
                try {
                    // The player is looked up again when the task runs; if method_44023 throws or
                    // gives null, the task ends without changing anything.
                    currentPlayer = source.method_44023();
                } catch (Exception e) {
                    return;
                }
                if (currentPlayer == null) return;

                // Check if we're already giving blocks to this player
                if (PLAYERS_RECEIVING_BLOCKS.contains(currentPlayer.method_5667())) {
                    return; // Already giving blocks, don't do it again
                }
                // The guard is set before the inventory is cleared, and a duplicate task that sees
                // it returns before clearing anything.
                PLAYERS_RECEIVING_BLOCKS.add(currentPlayer.method_5667());

                // Clear player's entire inventory (including hotbar) before giving blocks
                currentPlayer.method_31548().method_5448();

                // The finally block below removes the guard entry whichever branch runs or fails.
                try {
                    // Use setHotbars for builds with a specific hotbar, otherwise count and give the blocks
                    if (setHotbars.hasSpecificHotbar(buildName)) {
                        // With a fixed hotbar, no counting is done, and the session is still
                        // opened after this if/else.
                        setHotbars.giveSpecificHotbar(currentPlayer, buildName);
                    } else {
                        // Count the required blocks, similar to giveBlocks
                        Map<String, Integer> blockCounts = new HashMap<>();
                        
                        // Read the clipboard for block analysis
                        for (int y = min.y(); y <= max.y(); y++) {
                            for (int x = min.x(); x <= max.x(); x++) {
                                for (int z = min.z(); z <= max.z(); z++) {
                                    BlockVector3 pos = BlockVector3.at(x, y, z);
                                    BlockState state = clipboard.getBlock(pos);
                                    String blockId = state.getBlockType().getId();
                                    if (blockId.equals("minecraft:air")) continue;

                                    // Handle door blocks and tall plants - only count lower half
                                    if (blockId.endsWith("_door") || blockId.equals("minecraft:tall_grass") || blockId.equals("minecraft:rose_bush") ||
                                        blockId.equals("minecraft:peony") || blockId.equals("minecraft:lilac") || blockId.equals("minecraft:sunflower")) {
                                        // Unlike giveBlocks, doors and tall plants share one
                                        // branch here, and a failed property read counts the cell
                                        // as a plain block.
                                        try {
                                            String halfProperty = state.getStates().entrySet().stream()
                                                .filter(entry -> "half".equals(entry.getKey().getName()))
                                                .map(entry -> entry.getValue().toString())
                                                .findFirst()
                                                .orElse(null);
                                            if ("lower".equals(halfProperty)) {
                                                blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                            }
                                        } catch (Exception e) {
                                            // Fallback: count as regular block
                                            blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                        }
                                    }
                                    // Handle slab blocks - handle double slabs properly
                                    else if (blockId.endsWith("_slab")) {
                                        try {
                                            String slabType = state.getStates().entrySet().stream()
                                                .filter(entry -> "type".equals(entry.getKey().getName()))
                                                .map(entry -> entry.getValue().toString())
                                                .findFirst()
                                                .orElse("bottom");
                                            
                                            if ("double".equals(slabType)) {
                                                // Double slab = 2 regular slabs
                                                blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 2);
                                            } else {
                                                // Bottom or top slab = 1 slab
                                                blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                            }
                                        } catch (Exception e) {
                                            // Fallback: count as regular block
                                            blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                        }
                                    }
                                    // Handle fluid blocks - give buckets instead
                                    else if (blockId.equals("minecraft:water")) {
                                        blockCounts.put("water_bucket", blockCounts.getOrDefault("water_bucket", 0) + 1);
                                    }
                                    else if (blockId.equals("minecraft:lava")) {
                                        blockCounts.put("lava_bucket", blockCounts.getOrDefault("lava_bucket", 0) + 1);
                                    }
                                    // Handle levers and buttons - only count one per position
                                    else if (blockId.equals("minecraft:lever")) {
                                        // Uses the same position marker as giveBlocks, so each
                                        // lever position is counted once.
                                        String leverKey = blockId + "_" + pos.x() + "_" + pos.y() + "_" + pos.z();
                                        if (!blockCounts.containsKey(leverKey)) {
                                            blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                            blockCounts.put(leverKey, 1); // Mark this position as counted
                                        }
                                    }
                                    else if (blockId.endsWith("_button")) {
                                        String buttonKey = blockId + "_" + pos.x() + "_" + pos.y() + "_" + pos.z();
                                        if (!blockCounts.containsKey(buttonKey)) {
                                            blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                            blockCounts.put(buttonKey, 1); // Mark this position as counted
                                        }
                                    }
                                    else {
                                        blockCounts.put(blockId, blockCounts.getOrDefault(blockId, 0) + 1);
                                    }
                                }
                            }
                        }

                        // Clean up any internal tracking keys (buttons, levers)
                        blockCounts.entrySet().removeIf(entry -> 
                            entry.getKey().contains("_button_") || 
                            entry.getKey().contains("_lever_")
                        );

                        // Separate regular blocks from buckets, shuffle and give
                        List<Map.Entry<String, Integer>> regularBlocks = new ArrayList<>();
                        // Splitting into two lists makes the bucket keys come after every block
                        // type once the lists are joined.
                        List<Map.Entry<String, Integer>> fluidBlocks = new ArrayList<>();
                        
                        for (Map.Entry<String, Integer> entry : blockCounts.entrySet()) {
                            String blockId = entry.getKey();
                            if (blockId.equals("water_bucket") || blockId.equals("lava_bucket")) {
                                fluidBlocks.add(entry);
                            } else {
                                regularBlocks.add(entry);
                            }
                        }
                        
                        // Shuffle regular blocks and give them first
                        Collections.shuffle(regularBlocks);
                        
                        // Then give fluid blocks at the end
                        List<Map.Entry<String, Integer>> finalBlockList = new ArrayList<>();
                        // Block types come first in their shuffled order, followed by the bucket
                        // keys in map order.
                        finalBlockList.addAll(regularBlocks);
                        finalBlockList.addAll(fluidBlocks);
                        
                        for (Map.Entry<String, Integer> entry : finalBlockList) {
                            String blockId = entry.getKey();
                            int count = entry.getValue();
                            class_1799 itemStack;
                            
                            if (blockId.equals("water_bucket")) {
                                itemStack = new class_1799(class_1802.field_8705, 1);
                            } else if (blockId.equals("lava_bucket")) {
                                itemStack = new class_1799(class_1802.field_8187, 1);
                            } else {
                                // Registry ids that yield null or class_2246.field_10124 are
                                // skipped, and nothing is handed out for them.
                                class_2248 block = class_7923.field_41175.method_63535(class_2960.method_12829(blockId));
                                if (block == null || block == class_2246.field_10124) continue;
                                itemStack = new class_1799(block, 1);
                            }
                            
                            int remaining = count;
                            while (remaining > 0) {
                                int amount = Math.min(remaining, itemStack.method_7914());
                                class_1799 stack = itemStack.method_7972();
                                stack.method_7939(amount);
                                boolean inserted = currentPlayer.method_31548().method_7394(stack);
                                if (!inserted) {
                                    currentPlayer.method_7328(stack, false);
                                }
                                remaining -= amount;
                            }
                        }
                        
                        // Set up spbAccuracy session manually
                        long now = System.currentTimeMillis();
                        
                        // Opens the accuracy session from the same clipboard, bounds and
                        // worldOrigin the preview used, timed from the moment the items were
                        // handed out.
                        spbAccuracy.ACTIVE_SESSIONS.put(currentPlayer.method_5667(), new spbAccuracy.BuildSession(
                            clipboard, min, max, worldOrigin, now, buildName, false
                        ));
                        
                        currentPlayer.method_7353(class_2561.method_43470("§aYou have been given blocks!"), false);
                    }
                    
                    
                    // Start the spbAccuracy session after giving blocks
                    // Use the same worldOrigin as the build
                    long now = System.currentTimeMillis();
                    // Runs for both branches; in the counted branch it replaces the session opened
                    // just above under the same UUID.
                    spbAccuracy.ACTIVE_SESSIONS.put(currentPlayer.method_5667(), new spbAccuracy.BuildSession(
                        clipboard, min, max, worldOrigin, now, buildName, false
                    ));
                } finally {
                    // Always remove from the set when done, even if an error occurs
                    PLAYERS_RECEIVING_BLOCKS.remove(currentPlayer.method_5667());
                }
            }, playerId);
        } catch (Exception e) {
            // Covers failures while reading the schematic or scheduling; tasks scheduled before
            // the failure stay queued.
            source.method_9213(class_2561.method_43470("Failed to preview build: " + buildName));
            e.printStackTrace();
            return 0;
        }
        // Returns 1 once all phases are queued; the preview itself runs over the following ticks.
        return 1;
    }
    
    /**
     * Computes the world box the build occupies from its clipboard bounds and origin, then removes
     * every class_1542 entity inside it.
     */
    public static void clearDroppedItems(class_3218 world, BlockVector3 min, BlockVector3 max, BlockVector3 origin) {
        // The min offsets are always zero, so each lower bound equals the origin; e.g. origin (-3,
        // 0, -3) with min (0, 0, 0) and max (4, 2, 4) spans x -3..1, y 0..2, z -3..1.
        int minX = origin.x() + (min.x() - min.x());
        int maxX = origin.x() + (max.x() - min.x());
        int minY = origin.y() + (min.y() - min.y());
        int maxY = origin.y() + (max.y() - min.y());
        int minZ = origin.z() + (min.z() - min.z());
        int maxZ = origin.z() + (max.z() - min.z());
        
        // Create a bounding box for the entire build area
        class_238 clearArea = new class_238(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
        
        // Find all item entities in this area
        List<class_1542> droppedItems = world.method_8390(class_1542.class, clearArea, itemEntity -> true);
        
        // Remove all dropped items
        droppedItems.forEach(itemEntity -> itemEntity.method_31472());
    }

    /**
     * Calls the callback at once on the caller's thread; the scheduler is not used.
     */
    public static void previewSchematicWithCallback(class_3222 player, String buildName, Runnable afterBlocksGiven) {
        // Runs the callback directly; no preview is shown and no blocks are given
        if (afterBlocksGiven != null) {
            afterBlocksGiven.run();
        }
    }

    /**
     * Uses the same mapping from clipboard to world as the preview, so the same min, max and
     * origin clear exactly the cells a preview filled.
     */
    public static void clearBuildArea(class_3218 world, BlockVector3 min, BlockVector3 max, BlockVector3 origin) {
        for (int y = min.y(); y <= max.y(); y++) {
            for (int x = min.x(); x <= max.x(); x++) {
                for (int z = min.z(); z <= max.z(); z++) {
                    // The cell at clipboard (x, y, z) maps to origin plus its offset from min,
                    // e.g. min.x 5, x 7 and origin.x -3 give world x -1.
                    class_2338 blockPos = new class_2338(
                        origin.x() + (x - min.x()),
                        origin.y() + (y - min.y()),
                        origin.z() + (z - min.z())
                    );
                    // Writes the same state the teardown phase uses,
                    // class_2246.field_10124.method_9564(), whatever block was there before.
                    world.method_8501(blockPos, class_2246.field_10124.method_9564());
                }
            }
        }
        // Clear any dropped items after blocks are removed
        world.method_8503().execute(() -> clearDroppedItems(world, min, max, origin));
    }
}
