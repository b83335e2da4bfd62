/*
 * Server-side mutators for the ChainTypeData of a block entity that implements IChainTypeProvider.
 * Each one drops the call when the entity is not a provider, its level is null or it runs on the
 * client, and most of them also return early when the change would be a no-op. Otherwise they
 * mutate the data, call setChanged so the block entity is saved, and then call syncToClients.
 * syncToClients sends either a block-wide payload or one for a single link, read back from the
 * data after the change.
 */
package com.WeldaNo.tfccreatechaincompt;

import com.WeldaNo.tfccreatechaincompt.network.ChainTypeUpdatePayload;
import com.WeldaNo.tfccreatechaincompt.network.NetworkRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ChainTypeSync
{
    private ChainTypeSync()
    {
    }

    public static void setChainTypeAndSync(BlockEntity blockEntity, String chainType)
    {
        if (!(blockEntity instanceof IChainTypeProvider provider))
        {
            return;
        }
        if (chainType == null)
        {
            return;
        }
        // Skipping an unchanged type avoids a needless setChanged and packet; this check runs
        // before the level check.
        if (chainType.equals(provider.tfccreatechaincompt$getTFCChainData().getChainType()))
        {
            return;
        }
        Level level = blockEntity.getLevel();
        if (level == null || level.isClientSide())
        {
            return;
        }

        provider.tfccreatechaincompt$getTFCChainData().setChainType(chainType);
        blockEntity.setChanged();
        syncToClients(blockEntity, null);
    }

    public static void setConnectionChainTypeAndSync(BlockEntity blockEntity, BlockPos relativeOffset, String chainType)
    {
        if (!(blockEntity instanceof IChainTypeProvider provider) || chainType == null)
        {
            return;
        }
        Level level = blockEntity.getLevel();
        if (level == null || level.isClientSide())
        {
            return;
        }
        ConnectionData existing = provider.tfccreatechaincompt$getTFCChainData().getConnectionOrNull(relativeOffset);
        // The early return needs the same type and both lanes NONE, so a link with the same type
        // but coloured lanes is still rewritten and resent, even though setConnectionChainType
        // leaves its colours alone.
        if (existing != null
            && chainType.equals(existing.getChainType())
            && existing.getLanePrimary() == LaneColors.NONE
            && existing.getLaneSecondary() == LaneColors.NONE)
        {
            return;
        }

        provider.tfccreatechaincompt$getTFCChainData().setConnectionChainType(relativeOffset, chainType);
        blockEntity.setChanged();
        syncToClients(blockEntity, relativeOffset);
    }

    public static void setConnectionLaneColorsAndSync(BlockEntity blockEntity, BlockPos relativeOffset, int lanePrimary, int laneSecondary)
    {
        if (!(blockEntity instanceof IChainTypeProvider provider))
        {
            return;
        }
        Level level = blockEntity.getLevel();
        if (level == null || level.isClientSide())
        {
            return;
        }
        ConnectionData existing = provider.tfccreatechaincompt$getTFCChainData().getConnectionOrNull(relativeOffset);
        // Glow is not compared. A missing link always proceeds, and setConnectionLaneColors then
        // creates it, with glow reset to OFF.
        if (existing != null
            && existing.getLanePrimary() == lanePrimary
            && existing.getLaneSecondary() == laneSecondary)
        {
            return;
        }

        provider.tfccreatechaincompt$getTFCChainData().setConnectionLaneColors(relativeOffset, lanePrimary, laneSecondary);
        blockEntity.setChanged();
        syncToClients(blockEntity, relativeOffset);
    }

    public static void setConnectionLaneGlowAndSync(BlockEntity blockEntity, BlockPos relativeOffset, int glowLevel)
    {
        if (!(blockEntity instanceof IChainTypeProvider provider))
        {
            return;
        }
        Level level = blockEntity.getLevel();
        if (level == null || level.isClientSide())
        {
            return;
        }
        ConnectionData existing = provider.tfccreatechaincompt$getTFCChainData().getConnectionOrNull(relativeOffset);
        // Glow applies only to a link whose primary lane is coloured; a missing or uncoloured link
        // is ignored, and no entry is created.
        if (existing == null || !existing.hasLaneColors())
        {
            return;
        }
        if (existing.getLaneGlow() == glowLevel)
        {
            return;
        }

        provider.tfccreatechaincompt$getTFCChainData().setConnectionLaneGlow(relativeOffset, glowLevel);
        blockEntity.setChanged();
        syncToClients(blockEntity, relativeOffset);
    }

    public static void clearConnectionLaneColorsAndSync(BlockEntity blockEntity, BlockPos relativeOffset)
    {
        if (!(blockEntity instanceof IChainTypeProvider provider))
        {
            return;
        }
        Level level = blockEntity.getLevel();
        if (level == null || level.isClientSide())
        {
            return;
        }
        ConnectionData connection = provider.tfccreatechaincompt$getTFCChainData().getConnectionOrNull(relativeOffset);
        if (connection == null || !connection.hasLaneColors())
        {
            return;
        }

        provider.tfccreatechaincompt$getTFCChainData().clearConnectionLaneColors(relativeOffset);
        blockEntity.setChanged();
        syncToClients(blockEntity, relativeOffset);
    }

    /**
     * Unlike the other setters, this has no no-op check, so it marks the entity changed and sends
     * a packet on every call.
     */
    public static void setLaneColorsAndSync(BlockEntity blockEntity, int lanePrimary, int laneSecondary)
    {
        if (!(blockEntity instanceof IChainTypeProvider provider))
        {
            return;
        }
        Level level = blockEntity.getLevel();
        if (level == null || level.isClientSide())
        {
            return;
        }

        ChainTypeData data = provider.tfccreatechaincompt$getTFCChainData();
        data.setLanePrimary(lanePrimary);
        data.setLaneSecondary(laneSecondary);
        blockEntity.setChanged();
        syncToClients(blockEntity, null);
    }

    public static void clearLaneColorsAndSync(BlockEntity blockEntity)
    {
        if (!(blockEntity instanceof IChainTypeProvider provider))
        {
            return;
        }
        Level level = blockEntity.getLevel();
        if (level == null || level.isClientSide())
        {
            return;
        }

        if (!provider.tfccreatechaincompt$getTFCChainData().hasLaneColors())
        {
            return;
        }

        provider.tfccreatechaincompt$getTFCChainData().clearLaneColors();
        blockEntity.setChanged();
        syncToClients(blockEntity, null);
    }

    /**
     * With an offset, values come from that link and glow is included; without one, block-wide
     * values are used and glow is always OFF. If an offset is given but no entry exists, the
     * block-wide type and colours are sent along with OFF glow.
     */
    private static void syncToClients(BlockEntity blockEntity, BlockPos relativeOffset)
    {
        ChainTypeData data = ((IChainTypeProvider) blockEntity).tfccreatechaincompt$getTFCChainData();
        ConnectionData connection = relativeOffset == null ? null : data.getConnectionOrNull(relativeOffset);
        String chainType = connection != null ? connection.getChainType() : data.getChainType();
        int lanePrimary = connection != null ? connection.getLanePrimary() : data.getLanePrimary();
        int laneSecondary = connection != null ? connection.getLaneSecondary() : data.getLaneSecondary();
        int laneGlow = connection != null ? connection.getLaneGlow() : LaneGlow.OFF;
        // The peer is the link's far end in world space, e.g. block (10,64,10) with offset (1,0,0)
        // gives (11,64,10); both positions go to sendToAllTracking.
        BlockPos peerPos = relativeOffset == null ? null : blockEntity.getBlockPos().offset(relativeOffset);
        ChainTypeUpdatePayload payload = relativeOffset == null
            ? ChainTypeUpdatePayload.forBlock(blockEntity.getBlockPos(), chainType, lanePrimary, laneSecondary, laneGlow)
            : ChainTypeUpdatePayload.forConnection(blockEntity.getBlockPos(), relativeOffset, chainType, lanePrimary, laneSecondary, laneGlow);
        NetworkRegistration.sendToAllTracking(blockEntity.getLevel(), blockEntity.getBlockPos(), peerPos, payload);
    }
}
