// Stand-in for Create's ChainConveyorConnectionPacket, written from the mixin that targets it:
// the server side of connecting two conveyors or removing the span between them.
package com.simibubi.create.content.kinetics.chainConveyor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import standin.Screen;

public class ChainConveyorConnectionPacket {
    private final BlockPos pos;
    private final BlockPos targetPos;
    private final ItemStack chain;
    private final boolean connect;

    public ChainConveyorConnectionPacket(BlockPos pos, BlockPos targetPos, ItemStack chain, boolean connect) {
        this.pos = pos;
        this.targetPos = targetPos;
        this.chain = chain;
        this.connect = connect;
    }

    /** How far the player may stand from the conveyor for the server to act on the packet. */
    protected int maxRange() {
        return 24;
    }

    public void handle(ServerPlayer player) {
        if (player.distanceToSqr(Vec3.atCenterOf(pos)) > (double) maxRange() * maxRange()) {
            Screen.print("refused: the server ignores a conveyor more than " + maxRange() + " blocks away");
        } else if (player.level().getBlockEntity(pos) instanceof ChainConveyorBlockEntity be) {
            applySettings(player, be);
        } else {
            Screen.print("refused: no chain conveyor at " + pos);
        }
    }

    protected void applySettings(ServerPlayer player, ChainConveyorBlockEntity be) {
        if (!be.getBlockPos().closerThan(targetPos, ChainConveyorBlockEntity.MAX_CONNECTION_LENGTH + 0.5)) {
            Screen.print("refused: span too long");
            return;
        }
        if (!(be.getLevel().getBlockEntity(targetPos) instanceof ChainConveyorBlockEntity target)) {
            Screen.print("refused: no chain conveyor at " + targetPos);
            return;
        }
        BlockPos offset = targetPos.subtract(be.getBlockPos());
        int cost = ChainConveyorBlockEntity.getChainCost(offset);
        if (connect) {
            if (!ChainConveyorBlockEntity.getChainsFromInventory(player, chain, cost, false)) {
                Screen.print("refused: not enough chains");
                return;
            }
            target.addConnectionTo(be.getBlockPos());
            be.addConnectionTo(targetPos);
            return;
        }
        if (!be.connections.contains(offset)) {
            Screen.print("refused: no span between " + pos + " and " + targetPos);
            return;
        }
        if (!player.isCreative()) {
            player.getInventory().placeItemBackInInventory(new ItemStack(Items.CHAIN, cost));
        }
        be.chainDestroyed(offset, false, true);
        be.removeConnectionTo(targetPos);
        target.removeConnectionTo(be.getBlockPos());
    }
}
