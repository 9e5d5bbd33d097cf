// Stand-in for the mod loader's API (not served by any registry; see README): the client entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
