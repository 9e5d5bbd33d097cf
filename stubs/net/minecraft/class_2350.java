// Stand-in for the game (not served by any registry; see README): a direction.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1),
    field_11039(-1, 0, 0), field_11034(1, 0, 0);

    private static final String[] NAMES = {"down", "up", "north", "south", "west", "east"};
    public final int dx;
    public final int dy;
    public final int dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** Null when unknown. */
    public static class_2350 method_10168(String name) {
        for (class_2350 direction : values()) {
            if (direction.toString().equals(name)) return direction;
        }
        return null;
    }

    @Override
    public String toString() {
        return NAMES[ordinal()];
    }
}
