/*
 * Checks ChainTypeUpdatePayload on the wire and on the client: its stream codec must give back an
 * equal payload and use up every byte, and the client must drop payloads whose lane colours, glow
 * or chain-type length are out of range while taking values at the limits.
 */
package com.WeldaNo.tfccreatechaincompt.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.WeldaNo.tfccreatechaincompt.ChainTypeData;
import com.WeldaNo.tfccreatechaincompt.IChainTypeProvider;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

import standin.Game;

class ChainTypeUpdatePayloadTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final BlockPos OFFSET = new BlockPos(-3, 1, 5);

    @Test
    void codecRoundTripsBlockAndSpanForms() throws Exception {
        Game game = new Game();
        // The block form gets negative coordinates and a secondary lane of -1, so signed values
        // must survive the round trip.
        for (ChainTypeUpdatePayload payload : List.of(
                ChainTypeUpdatePayload.forBlock(new BlockPos(-7, -20, 300), "copper", 14, -1, 0),
                ChainTypeUpdatePayload.forConnection(POS, OFFSET, "steel", 3, 11, 2))) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), game.server.registryAccess());
            ChainTypeUpdatePayload.STREAM_CODEC.encode(buf, payload);
            assertEquals(payload, ChainTypeUpdatePayload.STREAM_CODEC.decode(buf));
            assertEquals(0, buf.readableBytes());
        }
    }

    /** Sent as the server sends them, out-of-range colours, glow or type length are dropped; the limits themselves are accepted. */
    @Test
    void theClientIgnoresInvalidPayloads() throws Exception {
        Game game = new Game();
        game.run("place 0 64 0");
        ChainTypeData data = ((IChainTypeProvider) game.client.getBlockEntity(POS)).tfccreatechaincompt$getTFCChainData();
        // Clearing the dirty set first lets the later isEmpty check prove that no rejected payload
        // asked for a re-render.
        Minecraft.getInstance().levelRenderer.dirtyBlocks.clear();
        // Each payload breaks one limit by one: primary 16 against the accepted 15, secondary -2
        // against the accepted -1, glow 3 against the accepted 2, and a 65-character type against
        // the accepted 64.
        for (ChainTypeUpdatePayload payload : List.of(
                ChainTypeUpdatePayload.forConnection(POS, OFFSET, "copper", 16, -1, 0),
                ChainTypeUpdatePayload.forConnection(POS, OFFSET, "copper", 1, -2, 0),
                ChainTypeUpdatePayload.forConnection(POS, OFFSET, "copper", 1, 2, 3),
                ChainTypeUpdatePayload.forBlock(POS, "c".repeat(65), -1, -1, 0))) {
            NetworkRegistration.sendToAllTracking(game.server, POS, payload);
        }
        // None of the rejected payloads may reach the data: no connection at OFFSET, and the block
        // type is still vanilla.
        assertNull(data.getConnectionOrNull(OFFSET));
        assertEquals("vanilla", data.getChainType());
        assertTrue(Minecraft.getInstance().levelRenderer.dirtyBlocks.isEmpty());

        // The boundary payload, with a 64-character type, primary 15, secondary -1 and glow 2, is
        // applied in full.
        NetworkRegistration.sendToAllTracking(game.server, POS, ChainTypeUpdatePayload.forConnection(POS, OFFSET, "c".repeat(64), 15, -1, 2));
        assertEquals("c".repeat(64), data.getChainTypeForConnection(OFFSET));
        assertEquals(List.of(15, -1, 2), List.of(data.getConnection(OFFSET).getLanePrimary(),
                data.getConnection(OFFSET).getLaneSecondary(), data.getConnection(OFFSET).getLaneGlow()));
    }
}
