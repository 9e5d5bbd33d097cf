// Stand-in for the schematic library (not served by any registry; see README): a block state property; it prints as its name.
package com.sk89q.worldedit.registry.state;

public record Property<T>(String getName) {
    @Override
    public String toString() {
        return getName;
    }
}
