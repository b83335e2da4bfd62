// Stand-in for Minecraft's built-in registries of items and blocks.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final DefaultedRegistry<Block> BLOCK = new DefaultedRegistry<>(ResourceLocation.withDefaultNamespace("air"));

    static {
        // Air is the only registered block here, while the game registers every block.
        BLOCK.register(ResourceLocation.withDefaultNamespace("air"), new Block());
        Items.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
