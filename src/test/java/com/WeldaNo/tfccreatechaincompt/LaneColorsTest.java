package com.WeldaNo.tfccreatechaincompt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.item.DyeColor;

import org.junit.jupiter.api.Test;

/**
 * LaneColors.NONE on either side gives the other colour unchanged; red and yellow meet at orange.
 */
class LaneColorsTest {
    /** NONE on either side keeps the other colour; two colours snap to the dye nearest their average. */
    @Test
    void mixingKeepsTheOnlyColourOrSnapsToTheNearestDye() {
        int red = DyeColor.RED.getId();
        assertEquals(red, LaneColors.mixOrdinals(LaneColors.NONE, red));
        assertEquals(red, LaneColors.mixOrdinals(red, LaneColors.NONE));
        // Two real colours snap to the dye nearest their average, here orange between red and
        // yellow.
        assertEquals(DyeColor.ORANGE.getId(), LaneColors.mixOrdinals(red, DyeColor.YELLOW.getId()));
    }
}
