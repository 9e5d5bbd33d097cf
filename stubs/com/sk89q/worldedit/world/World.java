// Stand-in for the schematic library (not served by any registry; see README): a world that blocks are pasted into.
package com.sk89q.worldedit.world;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockState;

public interface World {
    void setBlock(BlockVector3 pos, BlockState state);
}
