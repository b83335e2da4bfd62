// Stand-in for Minecraft's ServerLevel: the integrated server's level and its players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Consumer<BlockPos> blockUpdates;

    /** {@code blockUpdates} carries a changed block's data to the clients. */
    public ServerLevel(Consumer<BlockPos> blockUpdates) {
        super(false);
        this.blockUpdates = blockUpdates;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos) {
        blockUpdates.accept(pos);
    }
}
