/*
 * Registers the tape measure through a deferred item register, which takes effect only once
 * register is called with the mod event bus. The nested subscriber adds that item to the tools and
 * utilities creative tab when that tab's contents are built.
 */
package com.WeldaNo.tfccreatechaincompt;

import com.WeldaNo.tfccreatechaincompt.item.TapeMeasureItem;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Constants.MOD_ID);

    public static final DeferredItem<TapeMeasureItem> TAPE_MEASURE = ITEMS.register(
        "tape_measure",
        () -> new TapeMeasureItem(new Item.Properties().stacksTo(1))
    );

    private ModItems() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    @EventBusSubscriber(modid = Constants.MOD_ID)
    public static final class Creative {
        private Creative() {
        }

        @SubscribeEvent
        public static void onBuildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
            if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
                event.accept(TAPE_MEASURE);
            }
        }
    }
}
