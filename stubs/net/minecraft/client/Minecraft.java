// Stand-in for Minecraft's client: its level, player and level renderer.
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel level;
    public Player player;
    public final LevelRenderer levelRenderer = new LevelRenderer();

    /** Carries a packet to the integrated server, which handles it for its copy of the player. */
    public Consumer<Consumer<ServerPlayer>> serverConnection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void sendToServer(Consumer<ServerPlayer> packet) {
        serverConnection.accept(packet);
    }
}
