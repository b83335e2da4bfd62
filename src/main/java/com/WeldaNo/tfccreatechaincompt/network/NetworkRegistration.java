/*
 * Registers the chain type payload and sends it from the server to players tracking the affected
 * chunks. register must be given the mod event bus, so that registerPayloads runs when NeoForge
 * fires RegisterPayloadHandlersEvent. The payload is registered as play-to-client only, with
 * ChainTypeUpdateClientHandler as its handler. The sending helpers do nothing when given a
 * client-side level.
 */
package com.WeldaNo.tfccreatechaincompt.network;

import com.WeldaNo.tfccreatechaincompt.ChainTypeData;
import com.WeldaNo.tfccreatechaincompt.IChainTypeProvider;
import com.WeldaNo.tfccreatechaincompt.LaneGlow;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NetworkRegistration {
    /**
     * Version string passed to the payload registrar for this mod's payloads.
     */
    private static final String PROTOCOL_VERSION = "1";

    private NetworkRegistration() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(NetworkRegistration::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        registrar.playToClient(
                ChainTypeUpdatePayload.TYPE,
                ChainTypeUpdatePayload.STREAM_CODEC,
                ChainTypeUpdateClientHandler::handle
        );
    }

    public static void sendToAllTracking(Level level, BlockPos pos, ChainTypeUpdatePayload payload) {
        sendToAllTracking(level, pos, null, payload);
    }

    public static void sendToAllTracking(Level level, BlockPos pos, BlockPos peerPos, ChainTypeUpdatePayload payload) {
        // Only a server level can send; a call with a client level returns without sending.
        if (!(level instanceof ServerLevel serverLevel))
            return;

        ChunkPos sourceChunkPos = new ChunkPos(pos);
        PacketDistributor.sendToPlayersTrackingChunk(
                serverLevel,
                sourceChunkPos,
                payload
        );

        // The peer's chunk gets a second send only when it differs from the source chunk. For
        // example, pos (15,64,0) is in chunk (0,0) and peer (16,64,0) is in chunk (1,0), so both
        // chunks are sent to.
        if (peerPos != null) {
            ChunkPos peerChunkPos = new ChunkPos(peerPos);
            if (!sourceChunkPos.equals(peerChunkPos)) {
                PacketDistributor.sendToPlayersTrackingChunk(
                        serverLevel,
                        peerChunkPos,
                        payload
                );
            }
        }
    }

    /**
     * Rebuilds a whole-block payload from the block entity's current data, with glow always OFF.
     * Nothing is sent if the block entity is missing or isn't a provider.
     */
    public static void sendChainTypeUpdate(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof IChainTypeProvider provider))
            return;

        ChainTypeData data = provider.tfccreatechaincompt$getTFCChainData();
        sendToAllTracking(level, pos, ChainTypeUpdatePayload.forBlock(
                pos,
                data.getChainType(),
                data.getLanePrimary(),
                data.getLaneSecondary(),
                LaneGlow.OFF
        ));
    }
}
