/*
 * Holds a block offset per thread for connection rendering: set stores it, getOrZero reads it and
 * gives BlockPos.ZERO when none is set, and clear removes it so a stale offset is not read later
 * on that thread.
 */
package com.WeldaNo.tfccreatechaincompt.client;

import net.minecraft.core.BlockPos;

public final class ConnectionRenderContext {
    private static final ThreadLocal<BlockPos> CURRENT_OFFSET = new ThreadLocal<>();

    private ConnectionRenderContext() {
    }

    public static void set(BlockPos relativeOffset) {
        CURRENT_OFFSET.set(relativeOffset);
    }

    public static BlockPos getOrZero() {
        BlockPos pos = CURRENT_OFFSET.get();
        return pos != null ? pos : BlockPos.ZERO;
    }

    public static void clear() {
        CURRENT_OFFSET.remove();
    }
}
