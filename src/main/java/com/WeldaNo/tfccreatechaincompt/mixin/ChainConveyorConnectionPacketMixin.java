package com.WeldaNo.tfccreatechaincompt.mixin;

import com.WeldaNo.tfccreatechaincompt.ChainMetalTiers;
import com.WeldaNo.tfccreatechaincompt.ChainReach;
import com.WeldaNo.tfccreatechaincompt.ChainTypes;
import com.WeldaNo.tfccreatechaincompt.ConnectionPicker;
import com.WeldaNo.tfccreatechaincompt.IChainTypeProvider;
import com.WeldaNo.tfccreatechaincompt.TFCChainData;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorConnectionPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds four integration points to Create's server-side connection packet:
 * <p>
 * 1. {@link #tfccreatechaincompt$metalTierMaxRange} — broadens the packet's
 * initial range gate so TFC chains aren't rejected upfront.
 * 2. {@link #tfccreatechaincompt$metalTierSpanCheck} — replaces the final
 * distance check with the held item's metal-tier-based span limit.
 * 3. {@link #tfccreatechaincompt$setChainTypeOnConnect} — records which
 * chain type was used for this connection.
 * 4. {@link #tfccreatechaincompt$refundTfcChain} — refunds the correct
 * chain item when a connection is removed (TFC chains, not vanilla).
 */
@Mixin(value = ChainConveyorConnectionPacket.class, remap = false)
public class ChainConveyorConnectionPacketMixin {

    @Shadow
    @Final
    private BlockPos targetPos;

    @Shadow
    @Final
    private ItemStack chain;

    @Shadow
    @Final
    private boolean connect;

    // -------------------------------------------------------------------------
    // 1. Broaden initial range gate so TFC chains aren't rejected at packet level
    // -------------------------------------------------------------------------

    /**
     * Replaces the packet's maximum range with the held chain's tier-based
     * connection distance plus a buffer.
     */
    @Inject(method = "maxRange", at = @At("HEAD"), cancellable = true)
    private void tfccreatechaincompt$metalTierMaxRange(CallbackInfoReturnable<Integer> cir) {
        // The range gate is checked before applySettings, so it must not be tighter than any
        // tier's span.
        int metalMax = ChainMetalTiers.getMaxConnectionDistance(this.chain);
        // Add a buffer so spans right at the limit don't get clipped
        // by the packet range check before our applySettings span check runs.
        cir.setReturnValue(metalMax + 16);
    }

    // -------------------------------------------------------------------------
    // 2. Replace the actual distance gate with our per-tier span check
    // -------------------------------------------------------------------------

    /**
     * The allowed span comes from the held chain and both connection
     * endpoints, resolved against the conveyor's level.
     */
    @Redirect(
            method = "applySettings",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/core/BlockPos;closerThan(Lnet/minecraft/core/Vec3i;D)Z",
                    ordinal = 0
            )
    )
    private boolean tfccreatechaincompt$metalTierSpanCheck(
            BlockPos sourcePos,
            Vec3i targetPosArg,
            double ignoredMaxDistance,
            ServerPlayer player,
            ChainConveyorBlockEntity be
    ) {
        // Converts the Vec3i argument to a BlockPos so ChainReach can resolve the reach at that
        // position.
        BlockPos targetBlockPos = BlockPos.containing(
                targetPosArg.getX(),
                targetPosArg.getY(),
                targetPosArg.getZ()
        );

        int maxSpan = ChainReach.resolveMaxSpan(be.getLevel(), be.getBlockPos(), targetBlockPos, this.chain);
        // Same SPAN_TOLERANCE margin as the client check, so client and server agree on a span of
        // exactly maxSpan.
        return sourcePos.closerThan(targetPosArg, maxSpan + ChainReach.SPAN_TOLERANCE);
    }

    // -------------------------------------------------------------------------
    // 3. Set per-connection chain type when a connection is created
    // -------------------------------------------------------------------------

    /**
     * Hooks right after the second {@code addConnectionTo} call inside
     * {@code applySettings} and records the held chain's type for the new
     * connection.
     */
    @Inject(
            method = "applySettings",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/simibubi/create/content/kinetics/chainConveyor/ChainConveyorBlockEntity;addConnectionTo(Lnet/minecraft/core/BlockPos;)Z",
                    shift = At.Shift.AFTER,
                    ordinal = 1
            )
    )
    private void tfccreatechaincompt$setChainTypeOnConnect(
            ServerPlayer player,
            ChainConveyorBlockEntity be,
            CallbackInfo ci
    ) {
        BlockPos localTarget = this.targetPos.subtract(be.getBlockPos());

        // Records a type only when connecting and the link now exists on this conveyor, so a
        // refused add stores nothing.
        if (this.connect && be.connections.contains(localTarget)) {
            String chainType = ChainTypes.fromItemStack(this.chain);
            // Items that map to no chain type leave the connection with no stored type.
            if (chainType == null) return;  // not a known chain item

            // Only apply when the target is also a chain conveyor.
            if (!(be.getLevel().getBlockEntity(this.targetPos) instanceof ChainConveyorBlockEntity)) {
                return;
            }

            ConnectionPicker.applyConnectionChainType(
                    be.getLevel(), be, localTarget, chainType);
        }
    }

    // -------------------------------------------------------------------------
    // 4. Refund the correct chain item when a connection is removed
    // -------------------------------------------------------------------------

    /**
     * When a connection is removed, Create refunds vanilla chains through
     * {@code Inventory.placeItemBackInInventory}.
     *
     * <p>We intercept here to reconstruct the correct chain {@link ItemStack}
     * from the stored chain type via {@link TFCChainData#getChainItemForType(String)}.
     */
    @Redirect(
            method = "applySettings",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/player/Inventory;placeItemBackInInventory(Lnet/minecraft/world/item/ItemStack;)V"
            )
    )
    private void tfccreatechaincompt$refundTfcChain(
            Inventory inventory,
            ItemStack stack,
            ServerPlayer player,
            ChainConveyorBlockEntity be
    ) {
        // Only refunds on removal that Create makes in vanilla chain are swapped; the stack count
        // is kept, so cost parity holds.
        if (!this.connect && stack.is(Items.CHAIN)) {
            BlockPos localTarget = this.targetPos.subtract(be.getBlockPos());
            String chainType = ((IChainTypeProvider) be).tfccreatechaincompt$getTFCChainData()
                    .getChainTypeForConnection(localTarget);

            // Vanilla, unknown or empty-item types fall through to Create's vanilla stack below.
            if (!ChainTypes.isVanilla(chainType)) {
                ItemStack tfcChain = TFCChainData.getChainItemForType(chainType);
                if (!tfcChain.isEmpty()) {
                    inventory.placeItemBackInInventory(
                            new ItemStack(tfcChain.getItem(), stack.getCount())
                    );
                    return;
                }
            }
        }

        inventory.placeItemBackInInventory(stack);
    }
}
