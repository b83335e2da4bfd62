/*
 * Mod entry point: the loader constructs it with the mod event bus and container, and it registers
 * the items, the network payloads and the common config spec on them.
 */
package com.WeldaNo.tfccreatechaincompt;

import com.WeldaNo.tfccreatechaincompt.config.ModConfig;
import com.WeldaNo.tfccreatechaincompt.network.NetworkRegistration;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(Constants.MOD_ID)
public final class TFCCreateChainCompt {
    public TFCCreateChainCompt(IEventBus modEventBus, ModContainer modContainer) {
        ModItems.register(modEventBus);
        NetworkRegistration.register(modEventBus);
        modContainer.registerConfig(net.neoforged.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
    }
}
