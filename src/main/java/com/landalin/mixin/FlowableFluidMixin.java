/*
 * Cancels the injected "flow" method whenever the given position lies inside a fixed box, and lets
 * it run normally everywhere else. The world argument is passed along but never read.
 */
package com.landalin.mixin;

import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3609;
import net.minecraft.class_3610;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3609.class)
public class FlowableFluidMixin {
    /**
     * The injection runs before any of the target's own code, so cancelling here skips the whole
     * call for that position.
     */
    @Inject(method = "flow", at = @At("HEAD"), cancellable = true)
    private void preventFlow(class_1936 world, class_2338 pos, class_2680 state,
                             class_2350 direction, class_3610 fluidState, CallbackInfo ci) {
        // Cancel the flow if we should prevent it in this area
        if (shouldPreventFlowAt(world, pos)) {
            ci.cancel();
        }
    }

    private boolean shouldPreventFlowAt(class_1936 world, class_2338 pos) {
        return isInBuildArea(pos);
    }

    /**
     * Bounds are inclusive: method_10263 and method_10260 run from -10 to 10, and method_10264
     * from 0 to 50. For example, (10, 50, -10) is inside and (11, 0, 0) is not.
     */
    private boolean isInBuildArea(class_2338 pos) {
        // Build area bounding box
        return pos.method_10263() >= -10 && pos.method_10263() <= 10 &&
                pos.method_10260() >= -10 && pos.method_10260() <= 10 &&
                pos.method_10264() >= 0 && pos.method_10264() <= 50;
    }
}
