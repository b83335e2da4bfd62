package com.WeldaNo.tfccreatechaincompt;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * Utility class for handling TFC chain data storage on Create Chain Conveyors.
 * The chain type is stored as the string NBT field "TFCChainType".
 */
public final class TFCChainData {

    private TFCChainData() {}

    /**
     * Get the TFC chain Item for a given chain type string.
     * e.g. "uranium" -> tfc:metal/chain/uranium
     */
    public static ItemStack getChainItemForType(String chainType) {
        // Null, empty and "vanilla" all mean no TFC chain item.
        if (chainType == null || chainType.isEmpty() || chainType.equals(ChainTypes.VANILLA)) {
            return ItemStack.EMPTY;
        }

        // For example "uranium" maps to tfc:metal/chain/uranium.
        ResourceLocation chainItemId = ResourceLocation.fromNamespaceAndPath("tfc", "metal/chain/" + chainType);
        Item chainItem = BuiltInRegistries.ITEM.get(chainItemId);
        // The AIR check covers a registry lookup for an unknown id that returns air instead of
        // null.
        if (chainItem != null && chainItem != Items.AIR) {
            return new ItemStack(chainItem);
        }

        // Fall back to the chain block's item
        ResourceLocation chainBlockId = ResourceLocation.fromNamespaceAndPath("tfc", "metal/chain/" + chainType);
        Block chainBlock = BuiltInRegistries.BLOCK.get(chainBlockId);
        if (chainBlock != null && chainBlock.asItem() != Items.AIR) {
            return new ItemStack(chainBlock.asItem());
        }

        return ItemStack.EMPTY;
    }

    /**
     * Write TFC chain type to NBT.
     */
    public static void writeToNBT(CompoundTag tag, String chainType) {
        tag.putString("TFCChainType", chainType);
    }

    /**
     * Read TFC chain type from NBT.
     * Returns empty string if not present.
     */
    public static String readFromNBT(CompoundTag tag) {
        if (tag.contains("TFCChainType")) {
            // Absent keys yield an empty string rather than null, which getChainItemForType treats
            // as no chain.
            return tag.getString("TFCChainType");
        }
        return "";
    }
}
