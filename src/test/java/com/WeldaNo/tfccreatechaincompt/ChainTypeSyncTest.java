/*
 * Tests the setters that change a conveyor's chain data and push the change to the client. A real
 * change marks the chunk unsaved and sends a payload, which the client applies before queuing the
 * block for redraw. Unchanged values, calls made on the client level and glow on an undyed span do
 * none of this.
 */
package com.WeldaNo.tfccreatechaincompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

import standin.Game;

class ChainTypeSyncTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final BlockPos DYED = new BlockPos(3, 0, 0);
    private static final BlockPos PLAIN = new BlockPos(0, 0, 4);
    /**
     * Positions the client renderer has queued for redraw; an empty set shows that nothing was
     * redrawn.
     */
    private static final Set<BlockPos> REDRAWN = Minecraft.getInstance().levelRenderer.dirtyBlocks;

    private static ChainTypeData data(BlockEntity be) {
        return ((IChainTypeProvider) be).tfccreatechaincompt$getTFCChainData();
    }

    /**
     * Places one conveyor, dyes DYED with lanes 14 and 4, and types PLAIN as copper. It then
     * clears the unsaved flag and the redraw set, so each test sees only its own changes.
     */
    private static Game game() throws Exception {
        Game game = new Game();
        game.run("place 0 64 0");
        ChainTypeSync.setConnectionLaneColorsAndSync(game.server.getBlockEntity(POS), DYED, 14, 4);
        ChainTypeSync.setConnectionChainTypeAndSync(game.server.getBlockEntity(POS), PLAIN, "copper");
        game.server.getChunk(0, 0).setUnsaved(false);
        REDRAWN.clear();
        return game;
    }

    /** Setting the colours a span already has neither marks the chunk nor sends a payload. */
    @Test
    void unchangedColoursSendNothing() throws Exception {
        Game game = game();
        // 14 on the client shows the setup's payload arrived.
        assertEquals(14, data(game.client.getBlockEntity(POS)).getConnection(DYED).getLanePrimary());

        ChainTypeSync.setConnectionLaneColorsAndSync(game.server.getBlockEntity(POS), DYED, 14, 4);
        assertFalse(game.server.getChunk(0, 0).isUnsaved());
        assertTrue(REDRAWN.isEmpty());
    }

    /** On the client level every setter leaves the conveyor and its chunk alone. */
    @Test
    void clientSideCallsChangeNothing() throws Exception {
        Game game = game();
        BlockEntity be = game.client.getBlockEntity(POS);
        // A direct data setter, not a sync one, sets 5, which the sync setters below must leave
        // alone.
        data(be).setLanePrimary(5);
        ChainTypeSync.clearLaneColorsAndSync(be);
        ChainTypeSync.setChainTypeAndSync(be, "steel");
        ChainTypeSync.setLaneColorsAndSync(be, 1, 2);
        ChainTypeSync.setConnectionChainTypeAndSync(be, DYED, "steel");
        ChainTypeSync.setConnectionLaneColorsAndSync(be, PLAIN, 1, 2);
        ChainTypeSync.setConnectionLaneGlowAndSync(be, DYED, 2);
        ChainTypeSync.clearConnectionLaneColorsAndSync(be, DYED);

        assertFalse(game.client.getChunk(0, 0).isUnsaved());
        assertEquals("vanilla", data(be).getChainType());
        assertEquals(5, data(be).getLanePrimary());
        assertEquals("vanilla", data(be).getChainTypeForConnection(DYED));
        // PLAIN still reads -1, the undyed lane value, though colours were set for it from the
        // client.
        assertEquals(-1, data(be).getConnection(PLAIN).getLanePrimary());
        assertEquals(14, data(be).getConnection(DYED).getLanePrimary());
        assertEquals(0, data(be).getConnection(DYED).getLaneGlow());
    }

    /** Glow is refused on an undyed span and reaches the client on a dyed one. */
    @Test
    void glowNeedsADyedSpan() throws Exception {
        Game game = game();
        BlockEntity be = game.server.getBlockEntity(POS);
        // PLAIN has a copper type but no dye, so glow 2 is refused.
        ChainTypeSync.setConnectionLaneGlowAndSync(be, PLAIN, 2);
        assertEquals(0, data(be).getConnection(PLAIN).getLaneGlow());
        assertFalse(game.server.getChunk(0, 0).isUnsaved());
        assertTrue(REDRAWN.isEmpty());

        ChainTypeSync.setConnectionLaneGlowAndSync(be, DYED, 2);
        assertEquals(2, data(game.client.getBlockEntity(POS)).getConnection(DYED).getLaneGlow());
    }
}
