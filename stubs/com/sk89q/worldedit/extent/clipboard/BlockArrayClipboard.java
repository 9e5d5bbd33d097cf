// Stand-in for the schematic library (not served by any registry; see README): a clipboard held in memory.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockState;

import java.util.HashMap;
import java.util.Map;

public class BlockArrayClipboard implements Clipboard {
    private final CuboidRegion region;
    private final Map<BlockVector3, BlockState> blocks = new HashMap<>();
    private BlockVector3 origin;

    public BlockArrayClipboard(CuboidRegion region) {
        this.region = region;
        this.origin = region.getMinimumPoint();
    }

    @Override
    public CuboidRegion getRegion() {
        // Returns the region itself, where the library's clipboard hands out a copy.
        return region;
    }

    @Override
    public BlockVector3 getOrigin() {
        return origin;
    }

    public void setOrigin(BlockVector3 origin) {
        this.origin = origin;
    }

    @Override
    public BlockState getBlock(BlockVector3 pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    /** False outside the region. */
    public boolean setBlock(BlockVector3 pos, BlockState state) {
        if (!region.contains(pos)) return false;
        blocks.put(pos, state);
        return true;
    }
}
