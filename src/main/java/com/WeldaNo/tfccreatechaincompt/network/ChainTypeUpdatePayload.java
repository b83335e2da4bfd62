/*
 * Server-to-client record describing a chain type and lane settings for either a whole chain
 * conveyor block or one of its connections. Whether relativeConnection is present decides which:
 * forBlock leaves it empty and forConnection fills it with the offset. STREAM_CODEC encodes and
 * decodes the fields, and the receiver calls isValid before applying anything.
 */
package com.WeldaNo.tfccreatechaincompt.network;

import com.WeldaNo.tfccreatechaincompt.Constants;
import com.WeldaNo.tfccreatechaincompt.LaneColors;
import com.WeldaNo.tfccreatechaincompt.LaneGlow;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ChainTypeUpdatePayload(
        BlockPos pos,
        Optional<BlockPos> relativeConnection,
        String chainType,
        int lanePrimary,
        int laneSecondary,
        int laneGlow
) implements CustomPacketPayload {

    /**
     * Maximum length, in chars, that isValid accepts for chainType. The codec itself does not
     * check this limit.
     */
    private static final int MAX_CHAIN_TYPE_LENGTH = 64;

    public static final Type<ChainTypeUpdatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(Constants.MOD_ID, "chain_type_update")
    );

    /**
     * The order of fields here is the wire order. Reordering, adding or removing an entry changes
     * the format both sides must share. The ints are written as VAR_INT.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChainTypeUpdatePayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC,
                    ChainTypeUpdatePayload::pos,
                    ByteBufCodecs.optional(BlockPos.STREAM_CODEC),
                    ChainTypeUpdatePayload::relativeConnection,
                    ByteBufCodecs.STRING_UTF8,
                    ChainTypeUpdatePayload::chainType,
                    ByteBufCodecs.VAR_INT,
                    ChainTypeUpdatePayload::lanePrimary,
                    ByteBufCodecs.VAR_INT,
                    ChainTypeUpdatePayload::laneSecondary,
                    ByteBufCodecs.VAR_INT,
                    ChainTypeUpdatePayload::laneGlow,
                    ChainTypeUpdatePayload::new
            );

    /**
     * Whole-block update. laneGlow is carried, but the client handler only applies glow to
     * connection updates.
     */
    public static ChainTypeUpdatePayload forBlock(
            BlockPos pos,
            String chainType,
            int lanePrimary,
            int laneSecondary,
            int laneGlow
    ) {
        return new ChainTypeUpdatePayload(
                pos,
                Optional.empty(),
                chainType,
                lanePrimary,
                laneSecondary,
                laneGlow
        );
    }

    /**
     * relativeOffset is relative to pos. The client adds the two to find the peer block it also
     * redraws.
     */
    public static ChainTypeUpdatePayload forConnection(
            BlockPos pos,
            BlockPos relativeOffset,
            String chainType,
            int lanePrimary,
            int laneSecondary,
            int laneGlow
    ) {
        return new ChainTypeUpdatePayload(
                pos,
                Optional.of(relativeOffset),
                chainType,
                lanePrimary,
                laneSecondary,
                laneGlow
        );
    }

    /**
     * Rejects a null chain type or one longer than 64 chars; a 65-char type fails. It also rejects
     * lane ordinals that are neither NONE nor accepted by hasLaneColor, and glow values that
     * LaneGlow.isValid rejects.
     */
    public boolean isValid() {
        return chainType != null
                && chainType.length() <= MAX_CHAIN_TYPE_LENGTH
                && isValidLaneOrdinal(lanePrimary)
                && isValidLaneOrdinal(laneSecondary)
                && LaneGlow.isValid(laneGlow);
    }

    private static boolean isValidLaneOrdinal(int ordinal) {
        // NONE is accepted in addition to the ordinals that hasLaneColor accepts.
        return ordinal == LaneColors.NONE || LaneColors.hasLaneColor(ordinal);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
