/*
 * Registers the mod's network channel and sends ChainTypeUpdatePacket to every player tracking the
 * chunk of the changed block. When a peer block sits in a different chunk, that chunk's trackers
 * get the packet too. sendChainTypeUpdate reads the current ChainTypeData from a block entity and
 * wraps it in a block-level packet. init must run before any send so that the packet class has a
 * registered id.
 */
package com.WeldaNo.tfccreatechaincompt.network;

import com.WeldaNo.tfccreatechaincompt.ChainTypeData;
import com.WeldaNo.tfccreatechaincompt.Constants;
import com.WeldaNo.tfccreatechaincompt.IChainTypeProvider;
import com.WeldaNo.tfccreatechaincompt.LaneGlow;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
    /**
     * Client and server both accept only this exact version string, so peers with a different
     * value refuse the channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Incremented per registration so each message class gets a distinct id; the registration
     * order must be the same on both sides.
     */
    private static int packetId = 0;

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(Constants.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    private NetworkHandler() {
    }

    public static void init() {
        CHANNEL.registerMessage(
                packetId++,
                ChainTypeUpdatePacket.class,
                ChainTypeUpdatePacket::encode,
                ChainTypeUpdatePacket::decode,
                ChainTypeUpdatePacket::handle
        );
    }

    public static void sendToAllTracking(Level level, BlockPos pos, ChainTypeUpdatePacket packet) {
        sendToAllTracking(level, pos, null, packet);
    }

    public static void sendToAllTracking(Level level, BlockPos pos, BlockPos peerPos, ChainTypeUpdatePacket packet) {
        // A non-server level has no trackers to send to, so calls from the client side do nothing.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        ChunkPos sourceChunkPos = new ChunkPos(pos);
        CHANNEL.send(
                PacketDistributor.TRACKING_CHUNK.with(() -> serverLevel.m_6325_(sourceChunkPos.f_45578_, sourceChunkPos.f_45579_)),
                packet
        );
        // The peer can sit in a neighboring chunk, whose trackers need the update as well.
        if (peerPos != null) {
            ChunkPos peerChunkPos = new ChunkPos(peerPos);
            // For example, a block at x=20 lies in chunk x 1 and a peer at x=14 lies in chunk x 0,
            // so both chunks receive the packet. When both positions share a chunk, the packet is
            // sent once, so the same players do not receive it twice.
            if (!sourceChunkPos.equals(peerChunkPos)) {
                CHANNEL.send(
                        PacketDistributor.TRACKING_CHUNK.with(() -> serverLevel.m_6325_(peerChunkPos.f_45578_, peerChunkPos.f_45579_)),
                        packet
                );
            }
        }
    }

    public static void sendChainTypeUpdate(Level level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        // Without a provider block entity there is no chain data to sync.
        if (!(be instanceof IChainTypeProvider provider)) {
            return;
        }
        ChainTypeData data = provider.tfccreatechaincompt$getTFCChainData();
        // Block-level packets always carry LaneGlow.OFF, because the client applies glow only for
        // connection updates.
        sendToAllTracking(level, pos, ChainTypeUpdatePacket.forBlock(pos, data.getChainType(), data.getLanePrimary(), data.getLaneSecondary(), LaneGlow.OFF));
    }
}
