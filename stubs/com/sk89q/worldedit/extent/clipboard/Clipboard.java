// Stand-in for the schematic library (not served by any registry; see README): blocks in a region, with an origin.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockState;

public interface Clipboard {
    CuboidRegion getRegion();

    BlockVector3 getOrigin();

    /** Air outside the region. */
    BlockState getBlock(BlockVector3 pos);

    default BlockVector3 getMinimumPoint() {
        return getRegion().getMinimumPoint();
    }

    default BlockVector3 getMaximumPoint() {
        return getRegion().getMaximumPoint();
    }
}
