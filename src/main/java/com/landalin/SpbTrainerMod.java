/*
 * Sets up the mod on startup. It registers commands through commands.register, plus a chat
 * listener that turns a typed number into a preview time while SpbConfig marks that player as
 * awaiting input. It then registers the buildMode and buildLoader hooks and loads the config file.
 * On success the listener stores the time, clears the pending flag and calls commands.showConfig.
 */
package com.landalin;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_2561;

public class SpbTrainerMod implements ModInitializer {
    @Override
    public void onInitialize() {
        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, environment) ->
                commands.register(dispatcher));

        ServerMessageEvents.CHAT_MESSAGE.register((message, player, params) -> {
            if (SpbConfig.isPendingCustomInput(player.method_5667())) {
                try {
                    // parseInt throws for text such as "5s", "5.5" or a number with surrounding
                    // spaces, which lands in the catch below.
                    int seconds = Integer.parseInt(message.method_46291().getString());
                    // Out-of-range input, such as 75, sends an error but leaves the pending flag
                    // set, so the player's next chat message is parsed again.
                    if (seconds >= 0 && seconds <= 60) {
                        SpbConfig.setPreviewTime(player.method_5667(), seconds);
                        // The flag is cleared only here, after a valid number has been stored.
                        SpbConfig.setPendingCustomInput(player.method_5667(), false);
                        player.method_7353(class_2561.method_43470("§aPreview time set to " + seconds + " seconds!"), false);
                        commands.showConfig(player.method_64396(), player);
                    } else {
                        player.method_7353(class_2561.method_43470("§cInvalid time! Enter a number between 0 and 60."), false);
                    }
                } catch (NumberFormatException e) {
                    player.method_7353(class_2561.method_43470("§cInvalid number! Enter a number between 0 and 60."), false);
                }
            }
        });

        // Register build mode systems
        buildMode.registerFluidEvents();
        buildMode.registerEvents();

        // Register build scheduler
        buildLoader.registerScheduler();

        // Load config
        SpbConfig.loadConfig();
        
        // Start accuracy polling
        buildLoader.registerAccuracyPoller();

        System.out.println("SPB Trainer initialized successfully!");
    }
}
