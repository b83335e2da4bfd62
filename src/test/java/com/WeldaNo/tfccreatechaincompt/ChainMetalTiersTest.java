/*
 * Checks how chain metals map to connection distances: direct metal lookups with clamping of tiers
 * outside the table, the held chain's limit narrowed by metals already installed, and config
 * values that replace the static distance table, which is restored afterwards.
 */
package com.WeldaNo.tfccreatechaincompt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.ModLoader;

class ChainMetalTiersTest {
    /**
     * Loads the mod first so the tfc:metal/chain/<metal> item is registered before the stack is
     * built.
     */
    static ItemStack chain(String metal) throws Exception {
        ModLoader.load();
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("tfc", "metal/chain/" + metal)));
    }

    @Test
    void metalsMapThroughTheirTierToADistanceAndOutOfRangeTiersClamp() {
        assertEquals(8, ChainMetalTiers.getMaxSpanForMetal("copper"));
        assertEquals(26, ChainMetalTiers.getMaxSpanForMetal("steel"));
        assertEquals(38, ChainMetalTiers.getMaxSpanForMetal("red_steel"));
        assertEquals(3, ChainMetalTiers.getMaxSpanForMetal("gold"));
        // Tier -1 clamps to the lowest distance, 3, and tier 9 to the highest, 38, the same values
        // gold and red_steel get.
        assertEquals(3, ChainMetalTiers.distanceForTier(-1));
        assertEquals(38, ChainMetalTiers.distanceForTier(9));
    }

    /** The held chain's limit is narrowed only by installed chains that are not vanilla. */
    @Test
    void installedNonVanillaChainsNarrowTheHeldChainsLimit() throws Exception {
        ItemStack steel = chain("steel");
        assertEquals(26, ChainMetalTiers.resolveMaxConnectionDistance(steel));
        // Copper, at 8, is the shortest installed metal, so steel's 26 falls to 8; a null array
        // counts as nothing installed.
        assertEquals(8, ChainMetalTiers.resolveMaxConnectionDistance(steel, "bronze", "copper", "wrought_iron"));
        assertEquals(26, ChainMetalTiers.resolveMaxConnectionDistance(steel, (String[]) null));
        assertEquals(13, ChainMetalTiers.resolveMaxConnectionDistance(new ItemStack(Items.CHAIN), "bronze"));
        // A stack that is no chain, whether empty or glowstone dust, gets the top distance, 38,
        // and an installed vanilla chain leaves it there.
        assertEquals(38, ChainMetalTiers.resolveMaxConnectionDistance(ItemStack.EMPTY, "vanilla"));
        assertEquals(38, ChainMetalTiers.resolveMaxConnectionDistance(new ItemStack(Items.GLOWSTONE_DUST)));
    }

    /** Config values replace the defaults; an installed vanilla chain never narrows, even when vanilla is shortest. */
    @Test
    void configuredDistancesReplaceTheDefaults() throws Exception {
        try {
            // Seven tier distances, then the vanilla one: steel takes the fifth (6), gold the
            // first (1), tier 9 the seventh (9) and a held vanilla chain the eighth (3).
            ChainMetalTiers.updateDistances(1, 2, 4, 5, 6, 7, 9, 3);
            assertEquals(6, ChainMetalTiers.getMaxConnectionDistance(chain("steel")));
            assertEquals(1, ChainMetalTiers.getMaxSpanForMetal("gold"));
            assertEquals(9, ChainMetalTiers.distanceForTier(9));
            assertEquals(3, ChainMetalTiers.getMaxConnectionDistance(new ItemStack(Items.CHAIN)));
            // Null and empty names are ignored as well, so steel keeps 6.
            assertEquals(6, ChainMetalTiers.resolveMaxConnectionDistance(chain("steel"), "vanilla", null, ""));
        } finally {
            // Restored in finally because the distances are static and the other tests expect 8,
            // 26 and 38.
            int[] d = ChainMetalTiers.DEFAULT_TIER_DISTANCES;
            ChainMetalTiers.updateDistances(d[0], d[1], d[2], d[3], d[4], d[5], d[6], ChainMetalTiers.DEFAULT_VANILLA_MAX_DISTANCE);
        }
    }
}
