// Stand-in for Minecraft's CreativeModeTabs: the tab keys.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Only four tabs, as plain ResourceLocations rather than the registry keys Minecraft uses for
 * creative tabs.
 */
public final class CreativeModeTabs {
    public static final ResourceLocation BUILDING_BLOCKS = ResourceLocation.withDefaultNamespace("building_blocks");
    public static final ResourceLocation REDSTONE_BLOCKS = ResourceLocation.withDefaultNamespace("redstone_blocks");
    public static final ResourceLocation TOOLS_AND_UTILITIES = ResourceLocation.withDefaultNamespace("tools_and_utilities");
    public static final ResourceLocation INGREDIENTS = ResourceLocation.withDefaultNamespace("ingredients");
    public static final List<ResourceLocation> TABS = List.of(BUILDING_BLOCKS, REDSTONE_BLOCKS, TOOLS_AND_UTILITIES, INGREDIENTS);

    private CreativeModeTabs() {
    }
}
