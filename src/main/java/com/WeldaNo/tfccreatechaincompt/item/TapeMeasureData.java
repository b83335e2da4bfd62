package com.WeldaNo.tfccreatechaincompt.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the tape measure's anchor in the stack's custom data, so each tape measure has its own and
 * keeps it when the world is saved.
 */
public final class TapeMeasureData {
    private static final String START_KEY = "TapeMeasureStart";

    private TapeMeasureData() {
    }

    @Nullable
    public static BlockPos getStart(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(START_KEY) ? BlockPos.of(tag.getLong(START_KEY)) : null;
    }

    public static void setStart(ItemStack stack, BlockPos start) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putLong(START_KEY, start.asLong()));
    }

    /** Removes the anchor; the custom data goes too once nothing else is in it. */
    public static void clearStart(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(START_KEY));
    }
}
