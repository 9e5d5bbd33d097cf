// Stand-in for the schematic library (not served by any registry; see README): the box between two corners, both inclusive.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;

public class CuboidRegion {
    private final BlockVector3 min;
    private final BlockVector3 max;

    public CuboidRegion(BlockVector3 pos1, BlockVector3 pos2) {
        this.min = BlockVector3.at(Math.min(pos1.x(), pos2.x()), Math.min(pos1.y(), pos2.y()), Math.min(pos1.z(), pos2.z()));
        this.max = BlockVector3.at(Math.max(pos1.x(), pos2.x()), Math.max(pos1.y(), pos2.y()), Math.max(pos1.z(), pos2.z()));
    }

    public BlockVector3 getMinimumPoint() {
        return min;
    }

    public BlockVector3 getMaximumPoint() {
        return max;
    }

    public boolean contains(BlockVector3 pos) {
        return pos.x() >= min.x() && pos.x() <= max.x() && pos.y() >= min.y() && pos.y() <= max.y()
                && pos.z() >= min.z() && pos.z() <= max.z();
    }
}
