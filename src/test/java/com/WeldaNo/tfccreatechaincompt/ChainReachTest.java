/*
 * Tests reach checks for a span between two conveyors. The limit comes from the held chain and is
 * lowered by the chain type that each end has recorded toward the other. They also cover the
 * half-block tolerance and span lengths floored from the straight-line distance.
 */
package com.WeldaNo.tfccreatechaincompt;

import static com.WeldaNo.tfccreatechaincompt.ChainMetalTiersTest.chain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.WeldaNo.tfccreatechaincompt.ChainReach.ReachInfo;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ChainReachTest {
    /**
     * A and B lie 10 blocks apart along x, inside steel's 26 but past copper's 8.
     */
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos B = new BlockPos(10, 64, 0);

    /**
     * Puts a conveyor at each end, and each records its type under the offset toward the other, so
     * B's entry sits at (-10, 0, 0).
     */
    private static ServerLevel level(String atA, String atB) {
        ServerLevel level = new ServerLevel();
        install(level, A, B, atA);
        install(level, B, A, atB);
        return level;
    }

    private static void install(ServerLevel level, BlockPos pos, BlockPos peer, String type) {
        ChainConveyorBlockEntity conveyor = new ChainConveyorBlockEntity(pos);
        // A null type records nothing, so that end has no installed chain.
        if (type != null) {
            ((IChainTypeProvider) conveyor).tfccreatechaincompt$getTFCChainData().setConnectionChainType(peer.subtract(pos), type);
        }
        level.setBlockEntity(conveyor);
    }

    private static ReachInfo reach(ItemStack held, String atA, String atB) {
        return ChainReach.analyzeReach(level(atA, atB), A, B, held);
    }

    /** Either end's installed chain lowers the limit and becomes the limiting metal; ties keep the earlier one. */
    @Test
    void installedChainAtEitherEndLowersTheLimitOnlyWhenStrictlyShorter() throws Exception {
        ItemStack steel = chain("steel");
        // ReachInfo holds the span, the limit, the limiting metal and a flag that turns true only
        // when an installed chain cuts the held chain's limit, here copper under steel.
        assertEquals(new ReachInfo(10, 26, "steel", false), reach(steel, null, null));
        assertEquals(new ReachInfo(10, 8, "copper", true), reach(steel, "copper", null));
        assertEquals(new ReachInfo(10, 8, "copper", true), reach(steel, null, "copper"));
        assertEquals(new ReachInfo(10, 8, "copper", true), reach(steel, "bronze", "copper"));
        assertEquals(new ReachInfo(10, 8, "copper", true), reach(steel, "copper", "bronze"));
        assertEquals(new ReachInfo(10, 26, "steel", false), reach(steel, "steel", "steel"));
        // A held vanilla chain with vanilla at both ends reports 38 and no limiting metal.
        assertEquals(new ReachInfo(10, 38, null, false), reach(new ItemStack(Items.CHAIN), "vanilla", "vanilla"));
    }

    /** A span counts as in reach up to half a block beyond the limit. */
    @Test
    void reachAllowsHalfABlockBeyondTheLimit() throws Exception {
        ServerLevel level = new ServerLevel();
        ItemStack copper = chain("copper");
        // Copper's 8 plus half a block is 8.5: (8, 2, 2) is √72 ≈ 8.49 and passes, while (8, 0, 3)
        // is √73 ≈ 8.54 and fails. The empty level has no conveyors to narrow the limit.
        assertTrue(ChainReach.isWithinReach(level, A, A.offset(8, 2, 2), copper));
        assertFalse(ChainReach.isWithinReach(level, A, A.offset(8, 0, 3), copper));
        assertTrue(ChainReach.isWithinReach(level(null, null), A, B, chain("steel")));
        // Copper recorded at B alone is enough to put the 10-block span out of reach.
        assertFalse(ChainReach.isWithinReach(level(null, "copper"), A, B, chain("steel")));
    }

    /** Spans floor to whole blocks, and an exact diagonal keeps its full length. */
    @Test
    void measuredSpanFloorsAndKeepsExactDiagonals() {
        // √25 and √100 give exactly 5 and 10, while (3, 3, 9) is √99 ≈ 9.95 and floors to 9.
        assertEquals(5, ChainReach.measureSpan(BlockPos.ZERO, new BlockPos(3, 4, 0)));
        assertEquals(10, ChainReach.measureSpan(BlockPos.ZERO, new BlockPos(6, 8, 0)));
        assertEquals(9, ChainReach.measureSpan(BlockPos.ZERO, new BlockPos(3, 3, 9)));
        // Negative offsets work the same way: √77 ≈ 8.77 floors to 8.
        assertEquals(8, ChainReach.measureSpan(A, A.offset(-8, 3, 2)));
    }
}
