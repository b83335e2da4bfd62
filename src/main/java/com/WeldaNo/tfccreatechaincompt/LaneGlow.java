/*
 * Maps glow items to the three glow levels, and glow levels to a shader alpha; any stack other
 * than the two glow items maps to OFF, which isGlowItem relies on.
 */
package com.WeldaNo.tfccreatechaincompt;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Lane glow levels for TFC chain conveyors.
 * Glowstone dust = bright (1), glow ink sac = emissive (2)
 */
public final class LaneGlow {
    public static final int OFF = 0;
    public static final int BRIGHT = 1;
    public static final int EMISSIVE = 2;

    private LaneGlow() {
    }

    public static boolean isValid(int level) {
        return level >= OFF && level <= EMISSIVE;
    }

    public static int fromGlowItem(ItemStack stack) {
        if (stack.is(Items.GLOWSTONE_DUST)) {
            return BRIGHT;
        }
        if (stack.is(Items.GLOW_INK_SAC)) {
            return EMISSIVE;
        }
        return OFF;
    }

    public static boolean isGlowItem(ItemStack stack) {
        return fromGlowItem(stack) != OFF;
    }

    /**
     * OFF and any value outside 0 to 2 fall to the default 1.0.
     */
    public static float shaderAlpha(int glowLevel) {
        return switch (glowLevel) {
            case BRIGHT -> 0.65F;
            case EMISSIVE -> 0.30F;
            default -> 1.0F;
        };
    }
}
