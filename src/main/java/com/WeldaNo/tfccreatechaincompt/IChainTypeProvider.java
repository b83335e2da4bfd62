package com.WeldaNo.tfccreatechaincompt;

import net.minecraft.core.BlockPos;

/**
 * Duck interface on Create's ChainConveyorBlockEntity.
 * Allows us to access and set the TFC chain type data.
 * Supports per-connection (per-span) TFC chain types and lane colors.
 */
public interface IChainTypeProvider {
    /**
     * Get the TFC chain data (lane colors, chain type).
     */
    ChainTypeData tfccreatechaincompt$getTFCChainData();

    /**
     * Set the TFC chain type for ALL connections and sync to client.
     */
    void tfccreatechaincompt$setChainTypeAndSync(String chainType);

    /**
     * Set the TFC chain type for a SPECIFIC connection and sync to client.
     */
    void tfccreatechaincompt$setConnectionChainTypeAndSync(BlockPos relativeOffset, String chainType);

    /**
     * Set TFC lane colors for a SPECIFIC connection and sync to client.
     */
    void tfccreatechaincompt$setConnectionLaneColorsAndSync(BlockPos relativeOffset, int lanePrimary, int laneSecondary);

    /**
     * Set TFC lane glow level for a SPECIFIC connection and sync to client.
     */
    void tfccreatechaincompt$setConnectionLaneGlowAndSync(BlockPos relativeOffset, int glowLevel);

    /**
     * Clear TFC lane colors for a SPECIFIC connection and sync to client.
     */
    void tfccreatechaincompt$clearConnectionLaneColorsAndSync(BlockPos relativeOffset);

    /**
     * Set TFC lane colors for ALL connections and sync to client.
     */
    void tfccreatechaincompt$setLaneColorsAndSync(int lanePrimary, int laneSecondary);

    /**
     * Clear TFC lane colors for ALL connections and sync to client.
     */
    void tfccreatechaincompt$clearLaneColorsAndSync();
}
