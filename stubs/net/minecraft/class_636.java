// Stand-in for the game (not served by any registry; see README): the client's interaction manager.
package net.minecraft;

public class class_636 {
    /** The current block-breaking progress. */
    float currentBreakingProgress;

    public float getBlockBreakingProgress() {
        return currentBreakingProgress;
    }
}
