/*
 * Makes the injected getBlockBreakingSpeed return 40 for any block while the player is in build
 * mode, and otherwise lets the original method run. The player's world decides which flag is read:
 * BuildModeClient's single global flag on one side, or buildMode's per-player check on the other.
 * Each call prints a debug line naming the block.
 */
package com.landalin.mixin.client;

import com.landalin.BuildModeClient;
import com.landalin.buildMode;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public class breakSpeed {
    @Inject(
            method = "getBlockBreakingSpeed",
            at = @At("HEAD"),
            cancellable = true
    )
    private void buildmode$instabreak(class_2680 state, CallbackInfoReturnable<Float> cir) {
        // This method is used on both SERVER and CLIENT, so must handle both
        class_1657 self = (class_1657)(Object)this;
        // When field_9236 is set, the client-wide flag decides. Otherwise only a class_3222 player
        // is checked, and any other player type keeps the original speed.
        if (self.method_37908().field_9236) {
            boolean build = BuildModeClient.isInBuildMode();
            System.out.println("[DEBUG] breakSpeed: getBlockBreakingSpeed (CLIENT) for " +
                    state.method_26204().method_9518().getString() + ", BuildMode=" +
                    build);
            if (build) {
                System.out.println("[DEBUG] breakSpeed: Forcing speed!");
                // A fixed 40 replaces the computed speed regardless of block or tool.
                cir.setReturnValue(40f);
            }
        } else if (self instanceof class_3222 serverPlayer) {
            boolean build = buildMode.isInBuildMode(serverPlayer);
            System.out.println("[DEBUG] breakSpeed: getBlockBreakingSpeed (SERVER) for " +
                    state.method_26204().method_9518().getString() + ", BuildMode=" +
                    build);
            if (build) {
                System.out.println("[DEBUG] breakSpeed: forcing speed");
                cir.setReturnValue(40f);
            }
        }
    }
}
