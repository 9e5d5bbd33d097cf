// Stand-in for the schematic library (not served by any registry; see README): work on a world, run to its end by Operations.complete.
package com.sk89q.worldedit.function.operation;

public interface Operation {
    void run();
}
