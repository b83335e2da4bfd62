/*
 * Converts between items, chain type ids and textures, treating "vanilla", null and the empty
 * string alike as the vanilla chain.
 */
package com.WeldaNo.tfccreatechaincompt;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ChainTypes
{
    public static final String VANILLA = "vanilla";

    private static final ResourceLocation VANILLA_CHAIN_TEXTURE = ResourceLocation.withDefaultNamespace("textures/block/chain.png");

    private ChainTypes()
    {
    }

    public static boolean isVanilla(String chainType)
    {
        return chainType == null || chainType.isEmpty() || VANILLA.equals(chainType);
    }

    /**
     * Returns null for empty stacks and non-chain items so callers can tell "not a chain" from
     * vanilla. A tfc item at metal/chain/<name> yields "<name>".
     */
    public static String fromItemStack(ItemStack stack)
    {
        if (stack.isEmpty())
        {
            return null;
        }
        if (stack.is(Items.CHAIN))
        {
            return VANILLA;
        }

        Item item = stack.getItem();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        if (itemId == null || !itemId.getNamespace().equals("tfc"))
        {
            return null;
        }

        String path = itemId.getPath();
        if (!path.startsWith("metal/chain/"))
        {
            return null;
        }
        return path.substring("metal/chain/".length());
    }

    public static ResourceLocation getTexture(String chainType)
    {
        if (isVanilla(chainType))
        {
            return VANILLA_CHAIN_TEXTURE;
        }
        // The type id is spliced into the path unchecked, e.g. "x" gives
        // tfc:textures/block/metal/chain/x.png, whether or not that file exists.
        return ResourceLocation.fromNamespaceAndPath("tfc", "textures/block/metal/chain/" + chainType + ".png");
    }
}
