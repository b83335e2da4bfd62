// Stand-in for Create's ServerboundChainConveyorRidingPacket, written from the mixin that targets
// it: the server accepts a player riding a conveyor within range.
package com.simibubi.create.content.kinetics.chainConveyor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import standin.Screen;

public class ServerboundChainConveyorRidingPacket {
    private final BlockPos pos;

    public ServerboundChainConveyorRidingPacket(BlockPos pos) {
        this.pos = pos;
    }

    /** How far the player may be from the conveyor it rides. */
    protected int maxRange() {
        return 32;
    }

    public void handle(ServerPlayer player) {
        if (player.distanceToSqr(Vec3.atCenterOf(pos)) > (double) maxRange() * maxRange()) {
            Screen.print("refused: riding range is " + maxRange() + " blocks");
        } else if (player.level().getBlockEntity(pos) instanceof ChainConveyorBlockEntity) {
            Screen.print("riding the chain conveyor at " + pos);
        } else {
            Screen.print("refused: no chain conveyor at " + pos);
        }
    }
}
