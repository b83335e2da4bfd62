// Stand-in for Minecraft's LevelRenderer: remembers which blocks must be redrawn.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class LevelRenderer {
    public final Set<BlockPos> dirtyBlocks = new LinkedHashSet<>();

    /**
     * Records each block; Minecraft marks whole sections.
     */
    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    dirtyBlocks.add(new BlockPos(x, y, z));
                }
            }
        }
    }
}
