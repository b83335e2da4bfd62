// Stand-in for Minecraft's Items: the vanilla items the stand-in game registers.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only air, chain, glowstone dust, glow ink sac and the sixteen dyes.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item CHAIN = register("chain", new Item(new Item.Properties()));
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item GLOW_INK_SAC = register("glow_ink_sac", new Item(new Item.Properties()));

    static {
        for (DyeColor color : DyeColor.values()) {
            register(color.getSerializedName() + "_dye", new DyeItem(color, new Item.Properties()));
        }
    }

    private Items() {
    }

    /** Loads this class, which registers the items above. */
    public static void bootstrap() {
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }
}
