package com.WeldaNo.tfccreatechaincompt.mixin;

import com.WeldaNo.tfccreatechaincompt.ChainMetalTiers;
import com.WeldaNo.tfccreatechaincompt.ChainReach;
import com.WeldaNo.tfccreatechaincompt.client.ChainConnectionFeedback;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorConnectionHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds four integration points to Create's client-side connection picker:
 * <p>
 * 1. {@link #tfccreatechaincompt$acceptTfcChain} — accept TFC chain items.
 * 2. {@link #tfccreatechaincompt$metalTierDistanceCheck} — distance check based on
 * the held item's metal tier.
 * 3. {@link #tfccreatechaincompt$suppressGenericTooFar} — hide the generic
 * "too far" failure when our own message was already sent.
 * 4. {@link #tfccreatechaincompt$chainCostStatus} — show chain cost + availability
 * in the placement overlay.
 */
@Mixin(value = ChainConveyorConnectionHandler.class, remap = false)
public class ChainConveyorConnectionHandlerMixin {

    /**
     * Carries the "our message already sent" flag from the distance redirect to the fail redirect
     * within one validateAndConnect call.
     */
    private static final ThreadLocal<Boolean> tfccreatechaincompt$customTooFarShown = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * Set by Create as the first picked conveyor; the reach checks treat it as the span start.
     */
    @Shadow
    private static BlockPos firstPos;

    @Shadow
    private static boolean fail(String key) {
        return false;
    }

    // -------------------------------------------------------------------------
    // 1. Recognise TFC chain items alongside vanilla chains
    // -------------------------------------------------------------------------

    @Inject(method = "isChain", at = @At("HEAD"), cancellable = true)
    private static void tfccreatechaincompt$acceptTfcChain(
            ItemStack itemStack,
            CallbackInfoReturnable<Boolean> cir) {
        // Only forces true for TFC chains; other items fall through to Create's check, so vanilla
        // chain stays accepted.
        if (ChainMetalTiers.isTfcChainItem(itemStack)) {
            cir.setReturnValue(true);
        }
    }

    // -------------------------------------------------------------------------
    // 2. Replace distance check with metal-tier-based limit
    // -------------------------------------------------------------------------

    @Redirect(
            method = "validateAndConnect",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/core/BlockPos;closerThan(Lnet/minecraft/core/Vec3i;D)Z",
                    ordinal = 0
            )
    )
    private static boolean tfccreatechaincompt$metalTierDistanceCheck(
            BlockPos targetPos,
            Vec3i sourcePos,
            double ignoredMaxDistance,
            LevelAccessor level,
            BlockPos pos,
            Player player,
            ItemStack heldChain,
            boolean simulate
    ) {
        // The vanilla maximum passed in is ignored; reach comes from the held item and both
        // endpoints.
        ChainReach.ReachInfo reach = ChainReach.analyzeReach(level, firstPos, pos, heldChain);
        // SPAN_TOLERANCE lets a span of exactly maxSpan blocks pass the strict closerThan: with
        // maxSpan 8, a distance of 8 is accepted.
        boolean inRange = targetPos.closerThan(sourcePos, reach.maxSpan() + ChainReach.SPAN_TOLERANCE);

        if (!inRange) {
            // Raised only on failure and cleared on success, so a stale flag cannot hide a later
            // unrelated failure.
            tfccreatechaincompt$customTooFarShown.set(Boolean.TRUE);
            ChainConnectionFeedback.sendDistanceExceeded(player, heldChain, reach);
        } else {
            tfccreatechaincompt$customTooFarShown.set(Boolean.FALSE);
        }

        return inRange;
    }

    // -------------------------------------------------------------------------
    // 3. Suppress the default "Too far apart" message in favor of ours
    // -------------------------------------------------------------------------

    /**
     * Suppress the default "Too far apart" message — we send our own before this
     * fail call, so we don't want the generic message to also appear.
     */
    @Redirect(
            method = "validateAndConnect",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/simibubi/create/content/kinetics/chainConveyor/ChainConveyorConnectionHandler;fail(Ljava/lang/String;)Z",
                    ordinal = 0
            )
    )
    private static boolean tfccreatechaincompt$suppressGenericTooFar(
            String message,
            LevelAccessor level,
            BlockPos pos,
            Player player,
            ItemStack heldChain,
            boolean simulate
    ) {
        // Read and reset together, so the flag covers only the fail call right after this distance
        // check.
        boolean customTooFarShown = Boolean.TRUE.equals(tfccreatechaincompt$customTooFarShown.get());
        tfccreatechaincompt$customTooFarShown.set(Boolean.FALSE);

        if (customTooFarShown) {
            // Returns false just as fail would, so validation still stops; only the generic
            // message is skipped.
            return false;
        }

        return fail(message);
    }

    // -------------------------------------------------------------------------
    // 4. Replace chain-required status with correct cost + availability
    // -------------------------------------------------------------------------

    @Inject(
            method = "validateAndConnect",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/simibubi/create/content/equipment/blueprint/BlueprintOverlayRenderer;displayChainRequirements(Lnet/minecraft/world/item/Item;IZ)V",
                    shift = At.Shift.AFTER
            )
    )
    private static void tfccreatechaincompt$chainCostStatus(
            LevelAccessor level,
            BlockPos pos,
            Player player,
            ItemStack heldChain,
            boolean simulate,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Only the preview pass shows the cost overlay; the real connect pass skips it.
        if (!simulate) {
            return;
        }

        // Uses the same offset-based cost as placement and refund, so the overlay matches what is
        // taken.
        int chainCost = ChainConveyorBlockEntity.getChainCost(pos.subtract(firstPos));
        // The final true asks only whether enough chain is on hand, as a check rather than a take.
        boolean hasEnough = ChainConveyorBlockEntity.getChainsFromInventory(
                player,
                heldChain,
                chainCost,
                true
        );

        ChainConnectionFeedback.sendChainsRequired(player, chainCost, hasEnough);
    }
}
