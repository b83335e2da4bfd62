/*
 * Loads the mod through ModLoader and checks what the load leaves behind, from registered item,
 * tab entry, payload and shader to Create conveyor changes and the tier distances read from the
 * common config file.
 */
package com.WeldaNo.tfccreatechaincompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.WeldaNo.tfccreatechaincompt.network.ChainTypeUpdatePayload;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import standin.ModLoader;

/** Job 1: the mod loads through the stand-in loader with its mixins woven. */
class LoadTest {
    private static final ResourceLocation TAPE_MEASURE = ResourceLocation.fromNamespaceAndPath(Constants.MOD_ID, "tape_measure");

    @Test
    void loadingRegistersTheItemPayloadShaderAndMixins() throws Exception {
        ModLoader loader = ModLoader.load();

        assertTrue(BuiltInRegistries.ITEM.containsKey(TAPE_MEASURE));
        // Every tab the loader filled is checked both ways: the tape measure must appear in
        // TOOLS_AND_UTILITIES and in no other tab.
        loader.creativeTabs.forEach((tab, entries) -> assertEquals(tab == CreativeModeTabs.TOOLS_AND_UTILITIES,
                entries.stream().map(ItemStack::getItem).anyMatch(item -> item == ModItems.TAPE_MEASURE.get()), tab.toString()));
        assertTrue(PayloadRegistrar.PLAY_TO_CLIENT.containsKey(ChainTypeUpdatePayload.TYPE.id()));
        assertEquals(List.of("tfccreatechaincompt:chain_lane_outline"), loader.shaders.stream().map(s -> s.getName()).toList());
        // The shown ChainConveyorBlockEntity.getChainCost gives max(1, ceil(5 / 3)) = 2 for this
        // 5-block offset, so the expected 10 holds only once the loaded code has changed the cost.
        assertEquals(10, ChainConveyorBlockEntity.getChainCost(new BlockPos(3, 4, 0)));
        assertInstanceOf(IChainTypeProvider.class, new ChainConveyorBlockEntity(BlockPos.ZERO));
    }

    @Test
    void configFileSetsTheTierDistancesAndOutOfRangeValuesAreCorrected() throws Exception {
        ModLoader loader = ModLoader.load();
        Path file = ModLoader.CONFIG_DIR.resolve("tfccreatechaincompt-common.toml");
        try {
            // Only tier1 and tier4 are set; 900 is above 512, so loading must pull it down to 512
            // and write the corrected value back to the file.
            Files.writeString(file, "[chainDistances]\ntier1 = 20\ntier4 = 900\n");
            loader.loadConfigs();

            assertEquals(20, ChainMetalTiers.getMaxSpanForMetal("copper"));
            assertEquals(512, ChainMetalTiers.getMaxSpanForMetal("steel"));
            assertEquals(3, ChainMetalTiers.getMaxSpanForTier(0));
            assertTrue(Files.readString(file).contains("tier4 = 512"));
        } finally {
            // Deleting the file and reloading brings back the defaults, so copper reads 8 again
            // for later tests.
            Files.delete(file);
            loader.loadConfigs();
        }
        assertEquals(8, ChainMetalTiers.getMaxSpanForMetal("copper"));
    }
}
