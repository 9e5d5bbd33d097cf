// Stand-in for the schematic library (not served by any registry; see README): a block position.
package com.sk89q.worldedit.math;

public record BlockVector3(int x, int y, int z) {
    public static BlockVector3 at(int x, int y, int z) {
        return new BlockVector3(x, y, z);
    }

    public BlockVector3 add(BlockVector3 other) {
        return at(x + other.x, y + other.y, z + other.z);
    }

    public BlockVector3 subtract(BlockVector3 other) {
        return at(x - other.x, y - other.y, z - other.z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
