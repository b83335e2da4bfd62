/*
 * Mixes into Create's chain conveyor block entity and gives each conveyor a ChainTypeData that
 * records a chain type for each connection. The data is saved under "TFCChainData" when write
 * returns. When read returns, the data is reloaded and any legacy single type is spread across the
 * loaded connections. An entry is removed when removeConnectionTo succeeds. Through
 * IChainTypeProvider, this class exposes the data and a set of setters that hand off to
 * ChainTypeSync. It also replaces the drop path of chainDestroyed so that the dropped items match
 * the stored chain type.
 */
package com.WeldaNo.tfccreatechaincompt.mixin;

import com.WeldaNo.tfccreatechaincompt.ChainTypeData;
import com.WeldaNo.tfccreatechaincompt.ChainTypeSync;
import com.WeldaNo.tfccreatechaincompt.ChainTypes;
import com.WeldaNo.tfccreatechaincompt.IChainTypeProvider;
import com.WeldaNo.tfccreatechaincompt.TFCChainData;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChainConveyorBlockEntity.class, remap = false)
public abstract class ChainConveyorBlockEntityMixin implements IChainTypeProvider {

    /**
     * Each block entity gets its own instance, created on construction, so read and write never
     * see null. Keys are connection offsets relative to this conveyor.
     */
    @Unique
    private ChainTypeData tfccreatechaincompt$chainTypeData = new ChainTypeData();

    // -------------------------------------------------------------------------
    // NBT — chain type bookkeeping
    // -------------------------------------------------------------------------

    @Inject(method = "write", at = @At("RETURN"))
    private void tfccreatechaincompt$onWrite(
            CompoundTag compound,
            HolderLookup.Provider registries,
            boolean clientPacket,
            CallbackInfo ci
    ) {
        // This runs after Create's write has filled the tag. clientPacket is not checked, so sync
        // packets carry the same data as saves.
        CompoundTag tfcDataTag = new CompoundTag();
        this.tfccreatechaincompt$chainTypeData.save(tfcDataTag);
        compound.put("TFCChainData", tfcDataTag);
    }

    /**
     * After NBT deserialization, migrate this conveyor's legacy single
     * {@code chainType} string to per-connection storage.
     *
     * <p>We inject at the end of {@code read}, after {@code connections}
     * has been read, so {@code migrateLegacyToConnections} sees the
     * connection list.
     */
    @Inject(method = "read", at = @At("RETURN"))
    private void tfccreatechaincompt$onRead(
            CompoundTag compound,
            HolderLookup.Provider registries,
            boolean clientPacket,
            CallbackInfo ci
    ) {
        // When the tag is missing, the current data object is kept as it is rather than reset.
        if (compound.contains("TFCChainData")) {
            this.tfccreatechaincompt$chainTypeData.load(compound.getCompound("TFCChainData"));
        }

        // Distribute any legacy single chain type to the loaded connections.
        ChainConveyorBlockEntity self = (ChainConveyorBlockEntity) (Object) this;
        // Migration runs on every read, whether or not the tag was present.
        this.tfccreatechaincompt$chainTypeData.migrateLegacyToConnections(self.connections);
    }

    // -------------------------------------------------------------------------
    // Connection removal cleanup
    // -------------------------------------------------------------------------

    @Inject(method = "removeConnectionTo", at = @At("RETURN"))
    private void tfccreatechaincompt$onRemoveConnection(
            BlockPos target, CallbackInfoReturnable<Boolean> cir) {
        // The data is cleared only when Create reports that a connection was actually removed.
        // Boolean.TRUE.equals also handles a null return value.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) {
            return;
        }

        ChainConveyorBlockEntity self = (ChainConveyorBlockEntity) (Object) this;
        // The target arrives as an absolute position, but data keys are relative. A conveyor at
        // (10,64,10) with a target at (14,64,10) gives the key (4,0,0).
        BlockPos localTarget = target.subtract(self.getBlockPos());
        this.tfccreatechaincompt$chainTypeData.removeConnection(localTarget);
    }

    // -------------------------------------------------------------------------
    // IChainTypeProvider API
    // -------------------------------------------------------------------------

    @Override
    public ChainTypeData tfccreatechaincompt$getTFCChainData() {
        // Returns the live object rather than a copy, so a caller's changes go straight into the
        // saved data.
        return this.tfccreatechaincompt$chainTypeData;
    }

    @Override
    public void tfccreatechaincompt$setChainTypeAndSync(String chainType) {
        // The double cast through Object is needed because this class is not statically a
        // ChainConveyorBlockEntity, although it is one at runtime.
        ChainTypeSync.setChainTypeAndSync((ChainConveyorBlockEntity) (Object) this, chainType);
    }

    @Override
    public void tfccreatechaincompt$setConnectionChainTypeAndSync(
            BlockPos relativeOffset, String chainType
    ) {
        ChainTypeSync.setConnectionChainTypeAndSync(
                (ChainConveyorBlockEntity) (Object) this, relativeOffset, chainType
        );
    }

    @Override
    public void tfccreatechaincompt$setConnectionLaneColorsAndSync(
            BlockPos relativeOffset, int lanePrimary, int laneSecondary
    ) {
        ChainTypeSync.setConnectionLaneColorsAndSync(
                (ChainConveyorBlockEntity) (Object) this,
                relativeOffset, lanePrimary, laneSecondary
        );
    }

    @Override
    public void tfccreatechaincompt$setConnectionLaneGlowAndSync(
            BlockPos relativeOffset, int glowLevel
    ) {
        ChainTypeSync.setConnectionLaneGlowAndSync(
                (ChainConveyorBlockEntity) (Object) this, relativeOffset, glowLevel
        );
    }

    @Override
    public void tfccreatechaincompt$clearConnectionLaneColorsAndSync(BlockPos relativeOffset) {
        ChainTypeSync.clearConnectionLaneColorsAndSync(
                (ChainConveyorBlockEntity) (Object) this, relativeOffset
        );
    }

    @Override
    public void tfccreatechaincompt$setLaneColorsAndSync(int lanePrimary, int laneSecondary) {
        ChainTypeSync.setLaneColorsAndSync(
                (ChainConveyorBlockEntity) (Object) this, lanePrimary, laneSecondary
        );
    }

    @Override
    public void tfccreatechaincompt$clearLaneColorsAndSync() {
        ChainTypeSync.clearLaneColorsAndSync((ChainConveyorBlockEntity) (Object) this);
    }

    // -------------------------------------------------------------------------
    // Drop replacement — only when spawnDrops is true
    // -------------------------------------------------------------------------

    @Inject(
            method = "chainDestroyed",
            at = @At("HEAD"),
            cancellable = true
    )
    private void tfccreatechaincompt$replaceChainDestroyed(
            BlockPos target,
            boolean spawnDrops,
            boolean sendEffect,
            CallbackInfo ci
    ) {
        // With drops off, Create's original method runs unchanged, and this data's entry for the
        // target is not removed here.
        if (!spawnDrops) {
            return;
        }

        ChainConveyorBlockEntity self = (ChainConveyorBlockEntity) (Object) this;

        // Uses the same cost function as placement, so the refund equals what placing the segment
        // consumed. Unlike removeConnectionTo, the target here is used directly as the local key
        // and cost offset.
        int chainCount = ChainConveyorBlockEntity.getChainCost(target);

        // The type must be read before removeConnection at the end of this method, because
        // removing the entry first would lose it.
        String chainType = this.tfccreatechaincompt$chainTypeData.getChainTypeForConnection(target);
        // Null or vanilla types drop the vanilla chain; otherwise drop the
        // matching TFC chain item when one exists.
        Item chainItem = Items.CHAIN;
        // A null or vanilla type keeps Items.CHAIN. A TFC type whose item lookup comes back empty
        // also falls back to the vanilla chain.
        if (!ChainTypes.isVanilla(chainType)) {
            ItemStack tfcChain = TFCChainData.getChainItemForType(chainType);
            if (!tfcChain.isEmpty()) {
                chainItem = tfcChain.getItem();
            }
        }
        // An effectively final copy, so the lambda below can capture it.
        Item dropItem = chainItem;

        // Each point along the chain spawns an ItemEntity holding one item. When this returns
        // false, the fallback below drops the whole count at the conveyor's position instead.
        boolean dropped = self.forPointsAlongChains(target, chainCount, vec ->
                Objects.requireNonNull(self.getLevel()).addFreshEntity(
                        new ItemEntity(
                                self.getLevel(),
                                vec.x,
                                vec.y,
                                vec.z,
                                new ItemStack(dropItem)
                        )));

        if (!dropped) {
            while (chainCount > 0) {
                // Drops are split into stacks of at most 64: for example, 150 becomes 64, 64 and
                // 22. A count of zero or less drops nothing.
                int stackSize = Math.min(chainCount, 64);

                Block.popResource(
                        Objects.requireNonNull(self.getLevel()),
                        self.getBlockPos(),
                        new ItemStack(dropItem, stackSize)
                );

                // Subtracting a full 64 even after a partial stack only drives the count to zero
                // or below, which ends the loop.
                chainCount -= 64;
            }
        }

        // Removes the entry so that a stale type cannot apply to a later connection at the same
        // offset.
        this.tfccreatechaincompt$chainTypeData.removeConnection(target);

        // The break effect still comes from Create's own path, which without drops runs unchanged.
        if (sendEffect) {
            // This re-enters chainDestroyed with drops off. This injection returns at its first
            // check, so Create's own body runs the break effect and its remaining handling without
            // dropping vanilla chains.
            self.chainDestroyed(target, false, true);
        }

        // Cancelling skips Create's body for the original call, so chains are not dropped twice.
        // When sendEffect is false, Create's body does not run at all for this break.
        ci.cancel();
    }
}
