/*
 * Recognises the two TFC items that serve as lane-colour cleaners by comparing the item's registry
 * id; an empty stack returns false before any lookup.
 */
package com.WeldaNo.tfccreatechaincompt;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class LaneDyeCleaner {
    private static final ResourceLocation JUTE_NET = ResourceLocation.fromNamespaceAndPath("tfc", "jute_net");
    private static final ResourceLocation BURLAP_CLOTH = ResourceLocation.fromNamespaceAndPath("tfc", "burlap_cloth");

    private LaneDyeCleaner() {
    }

    public static boolean isCleanerItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return JUTE_NET.equals(itemId) || BURLAP_CLOTH.equals(itemId);
    }
}
