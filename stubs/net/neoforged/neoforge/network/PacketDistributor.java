// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec into real
// bytes, decodes it and runs its client handler for each player tracking the chunk.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Chunks a player tracks around the one it stands in. */
    public static final int VIEW_DISTANCE = 10;

    private PacketDistributor() {
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunkPos, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            ChunkPos at = new ChunkPos(player.blockPosition());
            // NeoForge asks the server's chunk map which players track the chunk, where this stub
            // takes every player whose chunk lies within a fixed square around it.
            if (Math.abs(at.x() - chunkPos.x()) <= VIEW_DISTANCE && Math.abs(at.z() - chunkPos.z()) <= VIEW_DISTANCE) {
                deliver(level, payload);
                for (CustomPacketPayload more : payloads) {
                    deliver(level, more);
                }
            }
        }
    }

    /** The integrated server's one client receives the payload. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(ServerLevel level, T payload) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PLAY_TO_CLIENT.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        registration.clientHandler().handle(received, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The task runs at once on the calling thread, where NeoForge queues it for the
                // main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public Player player() {
                return Minecraft.getInstance().player;
            }
        });
    }
}
