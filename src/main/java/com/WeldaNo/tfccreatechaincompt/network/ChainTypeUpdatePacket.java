/*
 * Carries a chain-type and lane-color update for one block, or for one of its connections, from
 * the server to clients. A packet is built with forBlock or forConnection, written by encode and
 * read back by decode in the same field order. handle then queues applyOnClient on the client main
 * thread. There the packet is checked with isValid and copied into either the block entity's
 * ChainTypeData or the ConnectionData for the relative connection, and the affected block
 * positions are marked for re-render.
 */
package com.WeldaNo.tfccreatechaincompt.network;

import com.WeldaNo.tfccreatechaincompt.ChainTypeData;
import com.WeldaNo.tfccreatechaincompt.ConnectionData;
import com.WeldaNo.tfccreatechaincompt.IChainTypeProvider;
import com.WeldaNo.tfccreatechaincompt.LaneColors;
import com.WeldaNo.tfccreatechaincompt.LaneGlow;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ChainTypeUpdatePacket {
    private final BlockPos pos;
    /**
     * Null means the update targets the block itself; otherwise it selects a connection and is
     * sent behind a presence flag.
     */
    private final BlockPos relativeConnection;
    private final String chainType;
    private final int lanePrimary;
    private final int laneSecondary;
    /**
     * Only the connection branch of applyOnClient stores this value; block-level packets carry it
     * without using it.
     */
    private final int laneGlow;

    public ChainTypeUpdatePacket(BlockPos pos, BlockPos relativeConnection, String chainType, int lanePrimary, int laneSecondary, int laneGlow) {
        this.pos = pos;
        this.relativeConnection = relativeConnection;
        this.chainType = chainType;
        this.lanePrimary = lanePrimary;
        this.laneSecondary = laneSecondary;
        this.laneGlow = laneGlow;
    }

    public static ChainTypeUpdatePacket forBlock(BlockPos pos, String chainType, int lanePrimary, int laneSecondary, int laneGlow) {
        return new ChainTypeUpdatePacket(pos, null, chainType, lanePrimary, laneSecondary, laneGlow);
    }

    public static ChainTypeUpdatePacket forConnection(BlockPos pos, BlockPos relativeConnection, String chainType, int lanePrimary, int laneSecondary, int laneGlow) {
        return new ChainTypeUpdatePacket(pos, relativeConnection, chainType, lanePrimary, laneSecondary, laneGlow);
    }

    private static final int MAX_CHAIN_TYPE_LENGTH = 64;

    /**
     * Rejects a null chain type or one longer than 64 characters, a lane ordinal that is neither
     * LaneColors.NONE nor a known lane color, and any glow value LaneGlow rejects. For example, a
     * 65-character chain type fails. It is called on the receiving client because the values
     * arrive from the wire.
     */
    public boolean isValid() {
        return chainType != null
                && chainType.length() <= MAX_CHAIN_TYPE_LENGTH
                && isValidLaneOrdinal(lanePrimary)
                && isValidLaneOrdinal(laneSecondary)
                && LaneGlow.isValid(laneGlow);
    }

    private static boolean isValidLaneOrdinal(int laneOrdinal) {
        return laneOrdinal == LaneColors.NONE || LaneColors.hasLaneColor(laneOrdinal);
    }

    public static void encode(ChainTypeUpdatePacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        // This flag tells decode whether a relative connection follows, so forBlock packets omit
        // that field entirely.
        buf.writeBoolean(packet.relativeConnection != null);
        if (packet.relativeConnection != null) {
            buf.m_130064_(packet.relativeConnection);
        }
        buf.m_130070_(packet.chainType);
        buf.m_130130_(packet.lanePrimary);
        buf.m_130130_(packet.laneSecondary);
        buf.m_130130_(packet.laneGlow);
    }

    /**
     * Must read the fields in exactly the order encode writes them; a mismatch would shift every
     * later field.
     */
    public static ChainTypeUpdatePacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        BlockPos relativeConnection = null;
        if (buf.readBoolean()) {
            relativeConnection = buf.m_130135_();
        }
        String chainType = buf.m_130277_();
        int lanePrimary = buf.m_130242_();
        int laneSecondary = buf.m_130242_();
        int laneGlow = buf.m_130242_();
        return new ChainTypeUpdatePacket(pos, relativeConnection, chainType, lanePrimary, laneSecondary, laneGlow);
    }

    public static void handle(ChainTypeUpdatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Network handlers run off the main thread, so the world change is queued. DistExecutor
        // keeps the client-only code from running on a dedicated server.
        context.enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyOnClient(packet));
        });
        // The packet is marked handled on both sides, even where nothing is applied.
        context.setPacketHandled(true);
    }

    private static void applyOnClient(ChainTypeUpdatePacket packet) {
        if (!packet.isValid()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no client level loaded there is no block entity to update.
        if (mc.f_91073_ == null) {
            return;
        }
        BlockEntity be = mc.f_91073_.m_7702_(packet.pos);
        // A block entity that is not a provider, or no block entity at the position, means the
        // packet is ignored.
        if (be instanceof IChainTypeProvider provider) {
            ChainTypeData data = provider.tfccreatechaincompt$getTFCChainData();

            if (packet.relativeConnection == null) {
                data.setChainType(packet.chainType);
                data.setLanePrimary(packet.lanePrimary);
                data.setLaneSecondary(packet.laneSecondary);
            } else {
                ConnectionData conn = data.getConnection(packet.relativeConnection);
                conn.setChainType(packet.chainType);
                conn.setLanePrimary(packet.lanePrimary);
                conn.setLaneSecondary(packet.laneSecondary);
                conn.setLaneGlow(packet.laneGlow);
            }

            // Force re-render of the affected block positions.
            markDirty(mc, packet.pos);
            if (packet.relativeConnection != null) {
                BlockPos otherPos = packet.pos.m_121955_(packet.relativeConnection);
                // A zero relative connection points back at pos, which was already marked, so it
                // is not marked twice.
                if (!otherPos.equals(packet.pos)) {
                    markDirty(mc, otherPos);
                }
            }
        }
    }

    private static void markDirty(Minecraft mc, BlockPos pos) {
        // The same coordinates are passed as both corners, so exactly one block's area is
        // re-rendered.
        mc.f_91060_.m_109494_(
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_()
        );
    }
}
