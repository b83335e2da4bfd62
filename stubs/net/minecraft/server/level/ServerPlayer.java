// Stand-in for Minecraft's ServerPlayer: the server's copy of the player.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, Inventory inventory, Abilities abilities) {
        super(level, inventory, abilities);
        inventory.player = this;
    }
}
