/*
 * Converts between dye items, stored lane-colour ints and RGB values. fromDyeItem and fromOrdinal
 * map items and ints to DyeColor ids. mixOrdinals averages two colours channel by channel and
 * snaps the result to the closest dye. rgbComponents turns an id into float tint factors. Any int
 * outside the DyeColor id range counts as no colour.
 */
package com.WeldaNo.tfccreatechaincompt;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;

/**
 * Compact lane color model for TFC chain conveyors.
 *
 * - Stored as an int:
 *   valid DyeColor id : contains color
 *   -1                : NONE
 * - Mixing uses a simple color blend in RGB and maps to the nearest dye.
 */
public final class LaneColors {

    public static final int NONE = -1;

    private LaneColors() {
    }

    /**
     * True only for 0 up to one less than the number of dye colours; NONE and any other negative
     * or too-large value are false.
     */
    public static boolean hasLaneColor(int ordinal) {
        return ordinal >= 0 && ordinal < DyeColor.values().length;
    }

    public static DyeColor fromOrdinal(int ordinal) {
        if (!hasLaneColor(ordinal)) {
            return null;
        }
        return DyeColor.byId(ordinal);
    }

    public static int fromDyeItem(ItemStack stack) {
        if (stack.getItem() instanceof DyeItem dyeItem) {
            return dyeItem.getDyeColor().getId();
        }
        return NONE;
    }

    /**
     * When only one side is a colour, that side is returned unchanged. When neither is, second is
     * returned as given, so two NONE inputs give NONE. Two colours mix to the nearest dye, which
     * may equal one of the inputs.
     */
    public static int mixOrdinals(int first, int second) {
        DyeColor colorA = fromOrdinal(first);
        DyeColor colorB = fromOrdinal(second);

        if (colorA == null) {
            return second;
        }
        if (colorB == null) {
            return first;
        }

        int mixedRgb = blendRgb(colorA.getTextureDiffuseColor(), colorB.getTextureDiffuseColor());
        return nearestDye(mixedRgb).getId();
    }

    public static float[] rgbComponents(int ordinal) {
        DyeColor color = fromOrdinal(ordinal);
        if (color == null) {
            // No colour yields all ones, the multiplicative identity for tinting.
            return new float[] { 1.0f, 1.0f, 1.0f };
        }

        int rgb = color.getTextureDiffuseColor();
        float r = ((rgb >> 16) & 0xFF) / 255.0f;
        float g = ((rgb >> 8) & 0xFF) / 255.0f;
        float b = (rgb & 0xFF) / 255.0f;
        return new float[] { r, g, b };
    }

    /**
     * Averages each 8-bit channel with integer division, rounding down: red values 200 and 51 give
     * 125. Bits above the 24 colour bits are dropped.
     */
    private static int blendRgb(int rgbA, int rgbB) {
        int r = (((rgbA >> 16) & 0xFF) + ((rgbB >> 16) & 0xFF)) / 2;
        int g = (((rgbA >> 8) & 0xFF) + ((rgbB >> 8) & 0xFF)) / 2;
        int b = ((rgbA & 0xFF) + (rgbB & 0xFF)) / 2;
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Uses squared Euclidean RGB distance; the strict < keeps the earlier enum constant on ties.
     * WHITE is only the seed and is replaced by whichever dye is checked first.
     */
    private static DyeColor nearestDye(int rgb) {
        DyeColor closest = DyeColor.WHITE;
        int bestDistance = Integer.MAX_VALUE;

        for (DyeColor dyeColor : DyeColor.values()) {
            int candidate = dyeColor.getTextureDiffuseColor();
            int dr = ((rgb >> 16) & 0xFF) - ((candidate >> 16) & 0xFF);
            int dg = ((rgb >> 8) & 0xFF) - ((candidate >> 8) & 0xFF);
            int db = (rgb & 0xFF) - (candidate & 0xFF);
            int distance = dr * dr + dg * dg + db * db;

            if (distance < bestDistance) {
                bestDistance = distance;
                closest = dyeColor;
            }
        }

        return closest;
    }
}
