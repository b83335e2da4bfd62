// Stand-in for Create's ChainConveyorConnectionHandler, written from the mixin that targets it:
// on the client, a first click with a chain selects a conveyor and a second connects to it.
package com.simibubi.create.content.kinetics.chainConveyor;

import com.simibubi.create.content.equipment.blueprint.BlueprintOverlayRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class ChainConveyorConnectionHandler {
    private static BlockPos firstPos;

    /** A right-click on a block; true when the chain click was taken here. */
    public static boolean onItemUsedOnBlock(Level level, BlockPos pos, Player player, ItemStack stack) {
        if (!isChain(stack) || !(level.getBlockEntity(pos) instanceof ChainConveyorBlockEntity)) {
            return false;
        }
        if (firstPos == null || !(level.getBlockEntity(firstPos) instanceof ChainConveyorBlockEntity)) {
            firstPos = pos;
            player.displayClientMessage(Component.translatable("create.chain_conveyor.selected"), true);
            return true;
        }
        // The preview, then the real connection.
        if (validateAndConnect(level, pos, player, stack, true)) {
            validateAndConnect(level, pos, player, stack, false);
        }
        firstPos = null;
        return true;
    }

    private static boolean validateAndConnect(LevelAccessor level, BlockPos pos, Player player, ItemStack chain, boolean simulate) {
        if (!pos.closerThan(firstPos, ChainConveyorBlockEntity.MAX_CONNECTION_LENGTH + 0.5)) {
            return fail("create.chain_conveyor.too_far");
        }
        if (pos.equals(firstPos)) {
            return fail("create.chain_conveyor.cannot_connect_self");
        }
        if (level.getBlockEntity(firstPos) instanceof ChainConveyorBlockEntity first && first.connections.contains(pos.subtract(firstPos))) {
            return fail("create.chain_conveyor.already_connected");
        }
        int cost = ChainConveyorBlockEntity.getChainCost(pos.subtract(firstPos));
        boolean hasEnough = ChainConveyorBlockEntity.getChainsFromInventory(player, chain, cost, true);
        if (simulate) {
            BlueprintOverlayRenderer.displayChainRequirements(chain.getItem(), cost, hasEnough);
            return hasEnough || fail("create.chain_conveyor.not_enough_chains");
        }
        ChainConveyorConnectionPacket packet = new ChainConveyorConnectionPacket(firstPos, pos, chain.copy(), true);
        Minecraft.getInstance().sendToServer(packet::handle);
        return true;
    }

    private static boolean fail(String key) {
        Minecraft.getInstance().player.displayClientMessage(Component.translatable(key), true);
        return false;
    }

    public static boolean isChain(ItemStack stack) {
        return stack.is(Items.CHAIN);
    }
}
