/*
 * Holds the logic behind two commands, one to prepare a build area and one for bulk block
 * replacement. setupWorld moves the running player to a staging point, clears two block types
 * within a 100-block sphere around (0, -60, 0) using replaceNear, pastes a bundled schematic
 * through WorldEdit, and returns the player to the origin. replaceNearCommand resolves two block
 * ids from the registry and runs the same spherical replacement around a given centre. Both report
 * through the command source and return 1 on success or 0 on failure.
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
import com.sk89q.worldedit.world.World;

import java.io.InputStream;

import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class worldSetup {
    /**
     * Steps run in order and stop at the first failure. If the schematic paste fails, it returns 0
     * and leaves the player at the staging point. Any other exception is reported with its message
     * and stack trace.
     */
    public static int setupWorld(class_2168 source) {
        class_3218 world = source.method_9225();
        class_3222 player;

        try {
            // Any exception from method_9207 is treated as the source not being a player, so the
            // command reports it instead of throwing.
            player = source.method_9207();
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470("Must be run by a player"));
            return 0;
        }

        try {
            // Teleport player to staging area
            player.method_6082(0.0, -60.0, 0.0, true);
            player.method_7353(class_2561.method_43470("§2Teleported to staging area"), false);
            player.method_7353(class_2561.method_43470("§2Cleared stone and cobblestone"), false);

            // Clear area
            replaceNear(world, new class_2338(0, -60, 0), 100, class_2246.field_10340, class_2246.field_10124);
            replaceNear(world, new class_2338(0, -60, 0), 100, class_2246.field_10445, class_2246.field_10124);
            player.method_7353(class_2561.method_43470("§2Placed setup schematic"), false);

            // Paste setup schematic to the west
            if (!placeSetupSchematic(world, BlockVector3.at(-100, 0, 100))) {
                player.method_7353(class_2561.method_43470("§cFailed to place setup schematic!"), false);
                return 0;
            }

            // Teleport player back to the origin
            player.method_6082(0.0, 0.0, 0.0, true);

            player.method_7353(class_2561.method_43470("§aSetup complete! The green terracotta and quartz can be replaced with whatever you want"), false);
            return 1;

        } catch (Exception e) {
            source.method_9213(class_2561.method_43470("Failed to setup world: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Visits every position in the axis-aligned cube from center minus radius to center plus
     * radius. It changes only the positions within Euclidean distance radius whose block is
     * fromBlock. A radius of 0 touches only the centre, and a negative radius runs no iterations,
     * so nothing is replaced.
     */
    public static void replaceNear(class_3218 world, class_2338 center, int radius, class_2248 fromBlock, class_2248 toBlock) {
        int replaced = 0;
        for (int x = center.method_10263() - radius; x <= center.method_10263() + radius; x++) {
            for (int y = center.method_10264() - radius; y <= center.method_10264() + radius; y++) {
                for (int z = center.method_10260() - radius; z <= center.method_10260() + radius; z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    double distance = Math.sqrt(Math.pow(x - center.method_10263(), 2) +
                            Math.pow(y - center.method_10264(), 2) + Math.pow(z - center.method_10260(), 2));

                    // Example with radius 100: an offset of (60, 80, 0) gives distance 100 and is
                    // replaced, while (60, 80, 1) gives about 100.005 and is skipped. This trims
                    // the cube's corners into a sphere.
                    if (distance <= radius && world.method_8320(pos).method_26204() == fromBlock) {
                        world.method_8501(pos, toBlock.method_9564());
                        replaced++;
                    }
                }
            }
        }
        System.out.println("[DEBUG] Replaced " + replaced + " blocks of " + fromBlock + " with " + toBlock);
    }

    /**
     * Loads the schematic from the classpath, decodes it in the schem format and pastes it into
     * the given world at pastePos. Every failure path prints to standard error and returns false
     * instead of throwing.
     */
    private static boolean placeSetupSchematic(class_3218 world, BlockVector3 pastePos) {
        String resourcePath = "/assets/spbtrainer/builds/setup.schem";

        // The leading slash makes the path absolute from the classpath root, and
        // try-with-resources closes the stream on every exit.
        try (InputStream stream = worldSetup.class.getResourceAsStream(resourcePath)) {
            if (stream == null) {
                System.err.println("Could not find setup schematic at: " + resourcePath);
                return false;
            }

            ClipboardFormat format = ClipboardFormats.findByAlias("schem");
            if (format == null) {
                System.err.println("Schematic format 'schem' is not supported!");
                return false;
            }

            Clipboard clipboard;
            try (ClipboardReader reader = format.getReader(stream)) {
                clipboard = reader.read();
            }

            World weWorld = FabricAdapter.adapt(world);
            ClipboardHolder holder = new ClipboardHolder(clipboard);

            // ignoreAirBlocks(false) copies air from the schematic too, clearing whatever occupied
            // those positions.
            Operation operation = holder.createPaste(weWorld)
                    .to(pastePos)
                    .ignoreAirBlocks(false)
                    .build();

            // Operations.complete runs the paste to the end before the success line is printed.
            Operations.complete(operation);

            System.out.println("[SPB] Pasted setup schematic at " + pastePos);
            return true;

        } catch (Exception e) {
            System.err.println("Failed to place setup schematic:");
            e.printStackTrace();
            return false;
        }
    }

    public static int replaceNearCommand(class_2168 source, class_2338 center, int radius,
                                         String fromBlockId, String toBlockId) {
        class_3218 world = source.method_9225();

        try {
            // Parse and lookup errors are caught below. A malformed or unknown id looks up as null
            // and is reported as an invalid ID.
            class_2248 fromBlock = class_7923.field_41175.method_17966(class_2960.method_12829(fromBlockId)).orElse(null);
            class_2248 toBlock = class_7923.field_41175.method_17966(class_2960.method_12829(toBlockId)).orElse(null);

            // One combined message covers both ids, so it names both even when only one failed to
            // resolve.
            if (fromBlock == null || toBlock == null) {
                source.method_9213(class_2561.method_43470("Invalid block ID(s): " + fromBlockId + " or " + toBlockId));
                return 0;
            }

            // The scan cost grows with the cube of the radius: radius 10 visits 9,261 positions.
            replaceNear(world, center, radius, fromBlock, toBlock);

            source.method_9226(() -> class_2561.method_43470("§aReplaced " + fromBlockId + " with " + toBlockId +
                    " within " + radius + " blocks"), false);

            return 1;

        } catch (Exception e) {
            source.method_9213(class_2561.method_43470("Failed to replace blocks: " + e.getMessage()));
            return 0;
        }
    }
}
