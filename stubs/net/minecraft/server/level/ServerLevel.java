// Stand-in for Minecraft's ServerLevel: the integrated server's level and its players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Blocks whose data goes to the clients at the end of the tick. */
    public final Set<BlockPos> blockUpdates = new LinkedHashSet<>();

    public ServerLevel() {
        super(false);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos) {
        blockUpdates.add(pos);
    }
}
