// Stand-in for Minecraft's Block. The stand-in game registers no block items.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Block {
    public Item asItem() {
        return Items.AIR;
    }

    /** Drops the stack at the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Exact centre; Minecraft adds a small random offset.
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }
}
