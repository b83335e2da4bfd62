/*
 * Checks that LaneGlow turns glowstone dust into BRIGHT, a glow ink sac into EMISSIVE and a plain
 * chain into OFF, and that the shader alpha falls as the glow grows.
 */
package com.WeldaNo.tfccreatechaincompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class LaneGlowTest {
    @Test
    void glowItemsGiveLevelsAndStrongerGlowLowersAlpha() {
        assertEquals(LaneGlow.BRIGHT, LaneGlow.fromGlowItem(new ItemStack(Items.GLOWSTONE_DUST)));
        assertEquals(LaneGlow.EMISSIVE, LaneGlow.fromGlowItem(new ItemStack(Items.GLOW_INK_SAC)));
        assertEquals(LaneGlow.OFF, LaneGlow.fromGlowItem(new ItemStack(Items.CHAIN)));

        assertTrue(LaneGlow.shaderAlpha(LaneGlow.EMISSIVE) < LaneGlow.shaderAlpha(LaneGlow.BRIGHT));
        assertTrue(LaneGlow.shaderAlpha(LaneGlow.BRIGHT) < 1.0F);
        assertEquals(1.0F, LaneGlow.shaderAlpha(LaneGlow.OFF));
        // The raw level 3 also gets an alpha of exactly 1, the same as OFF.
        assertEquals(1.0F, LaneGlow.shaderAlpha(3));
    }
}
