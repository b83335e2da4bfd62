/*
 * Overrides the range that Create's chain conveyor riding packet reports.
 */
package com.WeldaNo.tfccreatechaincompt.mixin;

import com.WeldaNo.tfccreatechaincompt.ChainMetalTiers;
import com.simibubi.create.content.kinetics.chainConveyor.ServerboundChainConveyorRidingPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sets the riding range to twice the runtime vanilla chain conveyor max distance.
 */
@Mixin(value = ServerboundChainConveyorRidingPacket.class, remap = false)
public class ServerboundChainConveyorRidingPacketMixin {

    /**
     * Cancels at the head, so Create's own maxRange body never runs. The vanilla distance is read
     * on every call, so a value of 32 gives 64.
     */
    @Inject(method = "maxRange", at = @At("HEAD"), cancellable = true)
    private void tfccreatechaincompt$vanillaMaxRidingRange(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(ChainMetalTiers.getVanillaMaxDistance() * 2);
    }
}
