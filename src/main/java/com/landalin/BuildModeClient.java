package com.landalin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class BuildModeClient {
    /**
     * One flag for the whole client process, unlike the per-player set in buildMode.
     */
    private static boolean inBuildMode = false; // initialize as not in build mode

    public static boolean isInBuildMode() {
        return inBuildMode;
    }

    // method to set build mode
    public static void setBuildMode(boolean enabled) {
        inBuildMode = enabled;
    }
}
