/*
 * While BuildModeClient reports build mode, the result of the injected getBlockBreakingProgress is
 * replaced with 1.0. Otherwise the original method runs unchanged, and every call prints a debug
 * line.
 */
package com.landalin.mixin.client;

import com.landalin.BuildModeClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class breakDeltaClient {
    @Inject(method = "getBlockBreakingProgress", at = @At("HEAD"), cancellable = true)
    private void buildmode$instaDelta(CallbackInfoReturnable<Float> cir) {
        boolean build = BuildModeClient.isInBuildMode();
        System.out.println("[DEBUG] breakDeltaClient: getBlockBreakingProgress called, BuildMode=" + build);
        // Setting the return value on a cancellable callback ends the call early, so the original
        // calculation is skipped only in build mode.
        if (build) {
            System.out.println("[DEBUG] breakDeltaClient: forcing instant break progress");
            cir.setReturnValue(1.0f); // Complete crack animation instantly
        }
    }
}
