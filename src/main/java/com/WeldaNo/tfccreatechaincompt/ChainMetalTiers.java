/*
 * Maps TFC chain metals to tiers 0 to 6, and tiers to the maximum conveyor connection distance in
 * blocks, with a separate limit for vanilla chain. The distances are mutable static state, and
 * updateDistances replaces all of them at once. Lookups turn a held stack or a stored chain-type
 * string into a metal, then into a tier through METAL_TIER, then into a distance.
 * resolveMaxConnectionDistance keeps the smallest limit among the held chain and each installed
 * non-vanilla type.
 */
package com.WeldaNo.tfccreatechaincompt;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ChainMetalTiers {

    /**
     * Indexed by tier. With these defaults, tier 6 reaches the same 38 blocks as vanilla chain.
     */
    public static final int[] DEFAULT_TIER_DISTANCES = { 3, 8, 13, 18, 26, 31, 38 };
    public static final int DEFAULT_VANILLA_MAX_DISTANCE = 38;
    public static final int MIN_TIER = 0;
    public static final int MAX_TIER = 6;
    public static final Set<String> SUPPORTED_CHAIN_METALS = Set.of(
            "copper",
            "bronze",
            "bismuth_bronze",
            "black_bronze",
            "wrought_iron",
            "steel",
            "black_steel",
            "blue_steel",
            "red_steel");

    /**
     * The clone keeps the working table separate from the public default array; updateDistances
     * later swaps in a fresh seven-element array.
     */
    private static int[] tierMaxDistance = DEFAULT_TIER_DISTANCES.clone();
    private static int vanillaMaxDistance = DEFAULT_VANILLA_MAX_DISTANCE;

    /**
     * No metal maps to tier 0, so tier 0 is reached only by unknown or null metals through
     * getTier. For example, "steel" is tier 4, which gives 18 blocks by default.
     */
    private static final Map<String, Integer> METAL_TIER = Map.ofEntries(
            Map.entry("copper", 1),
            Map.entry("bronze", 2),
            Map.entry("bismuth_bronze", 2),
            Map.entry("black_bronze", 2),
            Map.entry("wrought_iron", 3),
            Map.entry("steel", 4),
            Map.entry("black_steel", 5),
            Map.entry("blue_steel", 6),
            Map.entry("red_steel", 6)
    );

    private ChainMetalTiers() {}

    /**
     * The values are stored as given, without checks on order or sign.
     */
    public static void updateDistances(int tier0, int tier1, int tier2, int tier3,
                                        int tier4, int tier5, int tier6, int vanillaMax) {
        tierMaxDistance = new int[] { tier0, tier1, tier2, tier3, tier4, tier5, tier6 };
        vanillaMaxDistance = vanillaMax;
    }

    public static int getVanillaMaxDistance() { return vanillaMaxDistance; }

    /**
     * An empty stack, vanilla chain, or any item that yields no metal gets the vanilla limit.
     */
    public static int getMaxConnectionDistance(ItemStack chain) {
        if (chain.isEmpty()) return vanillaMaxDistance;
        if (chain.is(Items.CHAIN)) return vanillaMaxDistance;
        String metal = getMetalFromChain(chain);
        if (metal == null) return vanillaMaxDistance;
        return distanceForMetal(metal);
    }

    /**
     * A null or vanilla type gets the vanilla limit. Any other string goes through the tier
     * lookup, so an unknown string gets the tier 0 distance (3 by default).
     */
    public static int getMaxConnectionDistanceForChainType(String chainType) {
        if (chainType == null || ChainTypes.isVanilla(chainType)) {
            return vanillaMaxDistance;
        }
        return distanceForMetal(chainType);
    }

    /**
     * Held limit first, then lowered by each installed type. For example, holding vanilla chain
     * (38) beside installed "bronze" (13) gives 13. Null entries, vanilla entries and a null array
     * leave the held limit unchanged.
     */
    public static int resolveMaxConnectionDistance(ItemStack heldChain, String... installedChainTypes) {
        int max = getMaxConnectionDistance(heldChain);
        if (installedChainTypes == null) return max;

        for (String installedType : installedChainTypes) {
            if (installedType == null || ChainTypes.isVanilla(installedType)) {
                continue;
            }
            int installedMax = getMaxConnectionDistanceForChainType(installedType);
            max = Math.min(max, installedMax);
        }
        return max;
    }

    private static int distanceForMetal(String metal) {
        int tier = getTier(metal);
        return distanceForTier(tier);
    }

    /**
     * Out-of-range tiers are clamped: a negative tier reads tier 0, and a tier of 7 or more reads
     * the last entry.
     */
    public static int distanceForTier(int tier) {
        if (tier < MIN_TIER) return tierMaxDistance[MIN_TIER];
        if (tier >= tierMaxDistance.length) return tierMaxDistance[tierMaxDistance.length - 1];
        return tierMaxDistance[tier];
    }

    public static int getTier(String metal) {
        if (metal == null) return MIN_TIER;
        return METAL_TIER.getOrDefault(metal, MIN_TIER);
    }

    public static int getMaxSpanForTier(int tier) { return distanceForTier(tier); }

    public static int getMaxSpanForMetal(String metal) { return distanceForMetal(metal); }

    public static boolean isSupportedChainMetal(String metal) {
        return metal != null && SUPPORTED_CHAIN_METALS.contains(metal);
    }

    /**
     * A TFC chain is any item whose registry id is in the "tfc" namespace with a path starting
     * "metal/chain/".
     */
    public static boolean isTfcChainItem(ItemStack stack) {
        if (stack.isEmpty()) return false;
        Item item = stack.getItem();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        if (itemId == null) return false;
        if (!itemId.getNamespace().equals("tfc")) return false;
        String path = itemId.getPath();
        return path.startsWith("metal/chain/");
    }

    /**
     * Prefers the ChainTypes mapping. Otherwise it takes the registry path suffix, so
     * "tfc:metal/chain/steel" gives "steel". The suffix is not checked against
     * SUPPORTED_CHAIN_METALS, and unknown suffixes fall to tier 0 later.
     */
    public static String getMetalFromChain(ItemStack stack) {
        String chainType = ChainTypes.fromItemStack(stack);
        if (chainType != null && !ChainTypes.isVanilla(chainType)) {
            return chainType;
        }
        if (!isTfcChainItem(stack)) return null;
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = itemId.getPath();
        return path.substring("metal/chain/".length());
    }
}
