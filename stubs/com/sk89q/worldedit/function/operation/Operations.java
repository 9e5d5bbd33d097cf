// Stand-in for the schematic library (not served by any registry; see README): runs operations.
package com.sk89q.worldedit.function.operation;

public final class Operations {
    public static void complete(Operation operation) {
        operation.run();
    }
}
