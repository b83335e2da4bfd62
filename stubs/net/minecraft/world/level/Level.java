// Stand-in for Minecraft's Level: block entities kept by chunk, entities and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import standin.Screen;

/**
 * Keeps block entities in chunks created on first use, a list of entities and a printed line per
 * server sound.
 */
public abstract class Level implements LevelAccessor {
    private final boolean clientSide;
    private final Map<ChunkPos, LevelChunk> chunks = new LinkedHashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunks.get(new ChunkPos(pos));
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        blockEntity.setLevel(this);
        getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntities().put(pos, blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntities().remove(pos);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.containsKey(new ChunkPos(chunkX, chunkZ));
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // A missing chunk is simply created empty, where Minecraft loads or generates it.
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), key -> new LevelChunk());
    }

    public Collection<LevelChunk> loadedChunks() {
        return chunks.values();
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** A block's data changed; the server level hands it on to the clients. */
    public void sendBlockUpdated(BlockPos pos) {
    }

    /** Sounds are heard when played on the server. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Volume, pitch and the excluded player are ignored.
        if (!clientSide) {
            Screen.print("sound: " + sound + " at " + pos);
        }
    }
}
