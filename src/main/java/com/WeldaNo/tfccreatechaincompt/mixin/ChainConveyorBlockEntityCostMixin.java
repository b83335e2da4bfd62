package com.WeldaNo.tfccreatechaincompt.mixin;

import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces Create's chain cost in
 * {@link ChainConveyorBlockEntity#getChainCost(BlockPos)} with two links per
 * block of straight-line length, never less than one.
 *
 * <p>Refund symmetry: {@code chainDestroyed} calls this same static, so
 * breaking a segment returns the same count that placing it cost.
 */
@Mixin(value = ChainConveyorBlockEntity.class, remap = false)
public abstract class ChainConveyorBlockEntityCostMixin {

    /**
     * Cancels Create's own cost at HEAD. Cost is twice the straight-line length, rounded: an
     * offset of (3,4,0) has length 5 and costs 10 links. A zero offset still costs 1.
     */
    @Inject(
            method = "getChainCost",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void tfccreatechaincompt$customChainCost(
            BlockPos localOffset,
            CallbackInfoReturnable<Integer> cir
    ) {
        double length = Vec3.atLowerCornerOf(localOffset).length();

        int links = (int) Math.round(length * 2);

        cir.setReturnValue(Math.max(links, 1));
    }
}
