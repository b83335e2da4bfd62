/*
 * Tests the per-block chain data. Saving writes only non-default links, under a Connections
 * compound keyed by the offset string, and loading replaces any links already held. The tests also
 * cover lane and glow parsing, the glow reset when colours are set, and the one-time copy of an
 * old block-wide type into vanilla spans.
 */
package com.WeldaNo.tfccreatechaincompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class ChainTypeDataTest {
    /**
     * Two link offsets; B's saved key is its encoded form "0,1,-4".
     */
    private static final BlockPos A = new BlockPos(3, 0, 0);
    private static final BlockPos B = new BlockPos(0, 1, -4);

    private static CompoundTag saved(ChainTypeData data) {
        CompoundTag tag = new CompoundTag();
        data.save(tag);
        return tag;
    }

    /** Defaults add no keys, and load replaces the links that were there before. */
    @Test
    void saveSkipsDefaultsAndLoadReplacesState() {
        ChainTypeData data = new ChainTypeData();
        // Fetching A through getConnection must not make saving write a key.
        data.getConnection(A);
        assertTrue(saved(data).isEmpty());

        data.setConnectionChainType(B, "copper");
        CompoundTag tag = saved(data);
        assertEquals(Set.of("Connections"), tag.getAllKeys());
        assertEquals(Set.of("0,1,-4"), tag.getCompound("Connections").getAllKeys());

        ChainTypeData loaded = new ChainTypeData();
        loaded.setConnectionChainType(A, "steel");
        // A, set to steel before the load, is absent afterwards because load replaces the links
        // rather than merging them.
        loaded.load(tag);
        assertNull(loaded.getConnectionOrNull(A));
        assertEquals("copper", loaded.getChainTypeForConnection(B));
    }

    /** Lanes load from int or byte tags; a saved glow outside 0..2 loads as 0. */
    @Test
    void lanesLoadFromIntOrByteAndInvalidGlowLoadsAsZero() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("LanePrimary", 14);
        tag.putByte("LaneSecondary", (byte) 3);
        tag.putInt("LaneGlow", 3);
        ConnectionData link = new ConnectionData();
        link.load(tag);
        ChainTypeData block = new ChainTypeData();
        // The same tag feeds both a single link and the block-wide data, and both read the same
        // lane keys.
        block.load(tag);

        assertEquals(List.of(14, 3, 0), List.of(link.getLanePrimary(), link.getLaneSecondary(), link.getLaneGlow()));
        assertEquals(List.of(14, 3), List.of(block.getLanePrimary(), block.getLaneSecondary()));
    }

    @Test
    void settingColoursResetsGlow() {
        ChainTypeData data = new ChainTypeData();
        data.setConnectionLaneColors(A, 1, 2);
        data.setConnectionLaneGlow(A, 2);
        // Setting the same colours again still drops glow from 2 to 0.
        data.setConnectionLaneColors(A, 1, 2);
        assertEquals(0, data.getConnection(A).getLaneGlow());
    }

    /** The block-wide type fills only vanilla spans, and a second run changes nothing. */
    @Test
    void legacyMigrationFillsOnlyVanillaSpansOnce() {
        ChainTypeData data = new ChainTypeData();
        data.setChainType("copper");
        data.setConnectionChainType(B, "steel");
        // A has no type, so it counts as vanilla and takes copper; B already holds steel and keeps
        // it.
        data.migrateLegacyToConnections(List.of(A, B));
        assertEquals("copper", data.getChainTypeForConnection(A));
        assertEquals("steel", data.getChainTypeForConnection(B));

        // Comparing the saved tag's text shows that the second run writes nothing new.
        String once = saved(data).toString();
        data.migrateLegacyToConnections(List.of(A, B));
        assertEquals(once, saved(data).toString());
    }
}
