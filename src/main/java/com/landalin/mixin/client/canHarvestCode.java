/*
 * Forces the injected canHarvest to return true for every block state while the player is in build
 * mode, overriding whatever the original check would decide. It uses the same split as breakSpeed:
 * when the world's field_9236 is set, BuildModeClient is asked; otherwise a class_3222 player is
 * checked through buildMode.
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
public class canHarvestCode {
    @Inject(
            method = "canHarvest",
            at = @At("HEAD"),
            cancellable = true
    )
    private void buildmode$canHarvest(class_2680 state, CallbackInfoReturnable<Boolean> cir) {
        class_1657 self = (class_1657)(Object)this;
        // A player that is neither on the field_9236 side nor a class_3222 gets no return value,
        // so the original canHarvest result stands.
        if (self.method_37908().field_9236) {
            boolean build = BuildModeClient.isInBuildMode();
            System.out.println("[DEBUG] canHarvestCode: canHarvest (CLIENT) for " +
                    state.method_26204().method_9518().getString() + ", BuildMode=" +
                    build);
            if (build) {
                System.out.println("[DEBUG] canHarvestCode: Forcing harvestable!");
                cir.setReturnValue(true);
            }
        } else if (self instanceof class_3222 serverPlayer) {
            boolean build = buildMode.isInBuildMode(serverPlayer);
            System.out.println("[DEBUG] canHarvestCode: canHarvest (SERVER) for " +
                    state.method_26204().method_9518().getString() + ", BuildMode=" +
                    build);
            if (build) {
                System.out.println("[DEBUG] canHarvestCode: Forcing harvestable!");
                cir.setReturnValue(true);
            }
        }
    }
}
