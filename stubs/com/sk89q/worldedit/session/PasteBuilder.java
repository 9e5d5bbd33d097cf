// Stand-in for the schematic library (not served by any registry; see README): a paste: clipboard position q lands at q - origin + to, air too unless ignored.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BlockState;

public class PasteBuilder {
    private final Clipboard clipboard;
    private final World world;
    private BlockVector3 to = BlockVector3.at(0, 0, 0);
    private boolean ignoreAirBlocks;

    PasteBuilder(Clipboard clipboard, World world) {
        this.clipboard = clipboard;
        this.world = world;
    }

    public PasteBuilder to(BlockVector3 to) {
        this.to = to;
        return this;
    }

    public PasteBuilder ignoreAirBlocks(boolean ignoreAirBlocks) {
        this.ignoreAirBlocks = ignoreAirBlocks;
        return this;
    }

    public Operation build() {
        return () -> {
            BlockVector3 min = clipboard.getMinimumPoint();
            BlockVector3 max = clipboard.getMaximumPoint();
            for (int y = min.y(); y <= max.y(); y++) {
                for (int x = min.x(); x <= max.x(); x++) {
                    for (int z = min.z(); z <= max.z(); z++) {
                        BlockVector3 q = BlockVector3.at(x, y, z);
                        BlockState state = clipboard.getBlock(q);
                        // Only the plain air id counts as air here, whereas the library skips
                        // every air material, cave and void air too.
                        if (!(ignoreAirBlocks && state.getBlockType().getId().equals("minecraft:air"))) {
                            world.setBlock(q.subtract(clipboard.getOrigin()).add(to), state);
                        }
                    }
                }
            }
        };
    }
}
