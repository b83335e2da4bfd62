// Stand-in for Minecraft's SoundEvents: the sounds the code plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Six sounds built directly as records, where Minecraft registers each sound event in a registry.
 */
public final class SoundEvents {
    public static final SoundEvent CHAIN_PLACE = of("block.chain.place");
    public static final SoundEvent CHAIN_BREAK = of("block.chain.break");
    public static final SoundEvent DYE_USE = of("item.dye.use");
    public static final SoundEvent GLOW_INK_SAC_USE = of("item.glow_ink_sac.use");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent AXE_WAX_OFF = of("item.axe.wax_off");

    private SoundEvents() {
    }

    private static SoundEvent of(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
