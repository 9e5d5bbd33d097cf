// Stand-in for the schematic library (not served by any registry; see README): a block type.
package com.sk89q.worldedit.world.block;

public record BlockType(String getId) {
}
