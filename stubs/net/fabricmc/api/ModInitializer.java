// Stand-in for the mod loader's API (not served by any registry; see README): the main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
