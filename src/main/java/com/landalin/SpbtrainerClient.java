/*
 * Client-side setup. It registers two key bindings that send the chat commands "spb reset" and
 * "spb restart", and each tick it copies the integrated server's build-mode state for the local
 * player into BuildModeClient. When a screen of the type class_7743 opens and SpbConfig reports
 * sign suppression for the local player's UUID, it schedules that screen to be closed. The
 * suppression check reads SpbConfig as held in this process.
 */
package com.landalin;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_7743;

@Environment(EnvType.CLIENT)
public class SpbtrainerClient implements ClientModInitializer {
    /**
     * The bindings are kept in static fields so the tick callback can poll them each tick.
     */
    private static class_304 resetKeybind;
    private static class_304 restartKeybind;
    
    @Override
    public void onInitializeClient() {
        // Register keybind — default grave accent (96); configurable in Controls
        resetKeybind = new class_304(
            "Clear Build Area",
            class_3675.class_307.field_1668,
            96,
            "SPB Trainer"
        );
        KeyBindingHelper.registerKeyBinding(resetKeybind);

        // Register restart keybind — default F6 (295); configurable in Controls
        restartKeybind = new class_304(
            "Restart Build",
            class_3675.class_307.field_1668,
            295,
            "SPB Trainer"
        );
        KeyBindingHelper.registerKeyBinding(restartKeybind);

        // Each tick first syncs build mode and then checks both keys, so one press sends at most
        // one command per key per tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // In single player the integrated server shares this process, so the client follows
            // the server's build mode for its own player; with no integrated server it stays off.
            var server = client.method_1576();
            // serverPlayer is null when there is no integrated server or no local player, and then
            // build mode is set to false.
            var serverPlayer = server == null || client.field_1724 == null ? null
                    : server.method_3760().method_14602(client.field_1724.method_5667());
            // The flag is rewritten every tick, so a change on the server shows on the client by
            // the next tick.
            BuildModeClient.setBuildMode(serverPlayer != null && buildMode.isInBuildMode(serverPlayer));
            if (resetKeybind.method_1436() && client.field_1724 != null) {
                client.field_1724.field_3944.method_45730("spb reset");
            }
            if (restartKeybind.method_1436() && client.field_1724 != null) {
                client.field_1724.field_3944.method_45730("spb restart");
            }
        });
        
        // Close the sign edit screen when sign text suppression is enabled
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof class_7743 && client.field_1724 != null) {
                try {
                    UUID playerUuid = client.field_1724.method_5667();
                    if (SpbConfig.isSignSuppressionEnabled(playerUuid)) {
                        // The close is deferred. The queued task sleeps 10 ms and then queues a
                        // second task, so the screen's own setup finishes before the close runs.
                        client.execute(() -> {
                            try {
                                Thread.sleep(10);
                                client.execute(() -> {
                                    // The screen is closed only if the current screen is still of
                                    // this type, so a screen that replaced it in the meantime is
                                    // left open.
                                    if (client.field_1755 instanceof class_7743) {
                                        client.method_1507(null);
                                    }
                                });
                            } catch (Exception e) {
                                // If the sleep is interrupted, the same type check runs and the
                                // screen is closed right away.
                                if (client.field_1755 instanceof class_7743) {
                                    client.method_1507(null);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
        });
    }
}
