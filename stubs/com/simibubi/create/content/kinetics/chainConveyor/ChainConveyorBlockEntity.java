// Stand-in for Create's ChainConveyorBlockEntity, written from the mixins that target it: a
// conveyor's spans (offsets to the other end), their geometry, their chain cost and their removal.
package com.simibubi.create.content.kinetics.chainConveyor;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class ChainConveyorBlockEntity extends BlockEntity {
    /** The longest span Create itself allows. */
    public static final int MAX_CONNECTION_LENGTH = 32;

    public record ConnectionStats(Vec3 start, Vec3 end, float chainLength) {
    }

    public Set<BlockPos> connections = new LinkedHashSet<>();
    public Map<BlockPos, ConnectionStats> connectionStats = new HashMap<>();

    public ChainConveyorBlockEntity(BlockPos pos) {
        super(pos);
    }

    public boolean addConnectionTo(BlockPos target) {
        BlockPos offset = target.subtract(worldPosition);
        if (offset.equals(BlockPos.ZERO) || !connections.add(offset)) {
            return false;
        }
        connectionStats.put(offset, stats(offset));
        notifyUpdate();
        return true;
    }

    public boolean removeConnectionTo(BlockPos target) {
        BlockPos offset = target.subtract(worldPosition);
        if (!connections.remove(offset)) {
            return false;
        }
        connectionStats.remove(offset);
        notifyUpdate();
        return true;
    }

    /** The chain of a span is gone: drops what it cost along the span, and plays the break sound. */
    public void chainDestroyed(BlockPos offset, boolean spawnDrops, boolean sendEffect) {
        int cost = getChainCost(offset);
        if (spawnDrops && !forPointsAlongChains(offset, cost,
                point -> level.addFreshEntity(new ItemEntity(level, point.x, point.y, point.z, new ItemStack(Items.CHAIN))))) {
            Block.popResource(level, worldPosition, new ItemStack(Items.CHAIN, cost));
        }
        if (sendEffect) {
            level.playSound(null, worldPosition, SoundEvents.CHAIN_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    /** One chain for every three blocks of length, at least one. */
    public static int getChainCost(BlockPos offset) {
        return Math.max(1, (int) Math.ceil(Vec3.atLowerCornerOf(offset).length() / 3));
    }

    /** Whether the player has {@code cost} of the chain; they are taken unless simulating. Creative always has them. */
    public static boolean getChainsFromInventory(Player player, ItemStack chain, int cost, boolean simulate) {
        if (player.isCreative()) {
            return true;
        }
        List<ItemStack> items = player.getInventory().items;
        int found = items.stream().filter(stack -> stack.is(chain.getItem())).mapToInt(ItemStack::getCount).sum();
        if (found < cost) {
            return false;
        }
        int left = cost;
        for (ItemStack stack : items) {
            if (!simulate && left > 0 && stack.is(chain.getItem())) {
                int taken = Math.min(left, stack.getCount());
                stack.shrink(taken);
                left -= taken;
            }
        }
        return true;
    }

    /** Calls back at {@code count} points spread along the span; false when there is no such span. */
    public boolean forPointsAlongChains(BlockPos offset, int count, Consumer<Vec3> callback) {
        ConnectionStats stats = connectionStats.get(offset);
        if (stats == null) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            callback.accept(stats.start().add(stats.end().subtract(stats.start()).scale((i + 0.5) / count)));
        }
        return true;
    }

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putLongArray("Connections", connections.stream().mapToLong(BlockPos::asLong).toArray());
    }

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        connections.clear();
        connectionStats.clear();
        for (long packed : tag.getLongArray("Connections")) {
            BlockPos offset = BlockPos.of(packed);
            connections.add(offset);
            connectionStats.put(offset, stats(offset));
        }
    }

    /** The conveyor is broken: every span is destroyed with drops and removed from the other end. */
    public void destroy() {
        for (BlockPos offset : List.copyOf(connections)) {
            chainDestroyed(offset, true, true);
            if (level.getBlockEntity(worldPosition.offset(offset)) instanceof ChainConveyorBlockEntity peer) {
                peer.removeConnectionTo(worldPosition);
            }
        }
    }

    /** Marks the block changed and sends its data to the clients. */
    public void notifyUpdate() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition);
        }
    }

    private ConnectionStats stats(BlockPos offset) {
        Vec3 start = Vec3.atCenterOf(worldPosition);
        Vec3 end = Vec3.atCenterOf(worldPosition.offset(offset));
        return new ConnectionStats(start, end, (float) start.distanceTo(end));
    }
}
