/*
 * Applies a ChainTypeUpdatePayload on the client to the local block entity's ChainTypeData, then
 * marks the affected blocks for redraw. apply silently drops payloads that fail isValid, arrive
 * with no loaded level, or target a block entity that isn't an IChainTypeProvider. Block-wide
 * payloads set the chain type and the two lane colors. Connection payloads update the connection
 * at the relative offset, and they also set its glow.
 */
package com.WeldaNo.tfccreatechaincompt.network;

import com.WeldaNo.tfccreatechaincompt.ChainTypeData;
import com.WeldaNo.tfccreatechaincompt.ConnectionData;
import com.WeldaNo.tfccreatechaincompt.IChainTypeProvider;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ChainTypeUpdateClientHandler {
    private ChainTypeUpdateClientHandler() {
    }

    public static void handle(ChainTypeUpdatePayload payload, IPayloadContext context) {
        // enqueueWork runs apply on the client main thread, where it is safe to access the level
        // and its block entities.
        context.enqueueWork(() -> apply(payload));
    }

    private static void apply(ChainTypeUpdatePayload payload) {
        if (!payload.isValid())
            return;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null)
            return;

        BlockEntity blockEntity = minecraft.level.getBlockEntity(payload.pos());
        if (!(blockEntity instanceof IChainTypeProvider provider))
            return;

        ChainTypeData data = provider.tfccreatechaincompt$getTFCChainData();
        // An empty relativeConnection marks a whole-block update; laneGlow is ignored on this
        // branch.
        if (payload.relativeConnection().isEmpty()) {
            data.setChainType(payload.chainType());
            data.setLanePrimary(payload.lanePrimary());
            data.setLaneSecondary(payload.laneSecondary());
        } else {
            BlockPos relativeOffset = payload.relativeConnection().get();
            ConnectionData connection = data.getConnection(relativeOffset);
            connection.setChainType(payload.chainType());
            connection.setLanePrimary(payload.lanePrimary());
            connection.setLaneSecondary(payload.laneSecondary());
            connection.setLaneGlow(payload.laneGlow());
        }

        markDirty(minecraft, payload.pos());
        // The peer block is pos plus the relative offset. For example, pos (10,64,10) with
        // relative (0,0,5) also redraws (10,64,15). A zero offset is filtered out, so the same
        // block isn't marked twice.
        payload.relativeConnection()
                .map(relative -> payload.pos().offset(relative))
                .filter(peerPos -> !peerPos.equals(payload.pos()))
                .ifPresent(peerPos -> markDirty(minecraft, peerPos));
    }

    /**
     * Marks a one-block box for rebuild by giving the same corner as both minimum and maximum.
     */
    private static void markDirty(Minecraft minecraft, BlockPos pos) {
        minecraft.levelRenderer.setBlocksDirty(
                pos.getX(),
                pos.getY(),
                pos.getZ(),
                pos.getX(),
                pos.getY(),
                pos.getZ()
        );
    }
}
