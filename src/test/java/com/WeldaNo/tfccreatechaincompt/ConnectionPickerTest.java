/*
 * Tests picking a chain span from where a player looks. The pick is the span closest to the eye
 * ray within a 0.55 radius, and ties go to the span nearer the eye. When the ray strikes the
 * conveyor block, the pick falls back to the span nearest the hit. Lane colours set at one end are
 * copied to the peer's mirrored entry.
 */
package com.WeldaNo.tfccreatechaincompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.WeldaNo.tfccreatechaincompt.ConnectionPicker.ChainPick;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ConnectionPickerTest {
    private final ServerLevel level = new ServerLevel();
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh level and player and no
     * spans carry over.
     */
    private final Player player = new Player(level, new Inventory(), new Abilities());

    /**
     * Creates both conveyors when they are absent and connects each to the other by absolute
     * position. A pick then reports the offset relative to its conveyor, such as (28, 28, 0) from
     * (0, 64, 0) to (28, 92, 0).
     */
    private ChainConveyorBlockEntity link(int x, int y, int z, int tx, int ty, int tz) {
        BlockPos a = new BlockPos(x, y, z);
        BlockPos b = new BlockPos(tx, ty, tz);
        for (BlockPos pos : List.of(a, b)) {
            if (level.getBlockEntity(pos) == null) {
                level.setBlockEntity(new ChainConveyorBlockEntity(pos));
            }
        }
        ((ChainConveyorBlockEntity) level.getBlockEntity(b)).addConnectionTo(a);
        ChainConveyorBlockEntity from = (ChainConveyorBlockEntity) level.getBlockEntity(a);
        from.addConnectionTo(b);
        return from;
    }

    /**
     * Aims from (x, y, z) one block along z, in the sign of dz. It returns both end positions as a
     * set, so it does not matter which end's conveyor the pick came from.
     */
    private Set<BlockPos> pickFrom(double x, double y, double z, double dz) {
        player.lookAt(new Vec3(x, y, z), new Vec3(x, y, z + dz));
        ChainPick pick = ConnectionPicker.pickChainAlongLook(level, player);
        return pick == null ? null : Set.of(pick.conveyor().getBlockPos(), pick.conveyor().getBlockPos().offset(pick.relativeOffset()));
    }

    private static Set<BlockPos> span(int x, int y, int z, int tx, int ty, int tz) {
        return Set.of(new BlockPos(x, y, z), new BlockPos(tx, ty, tz));
    }

    /** The span nearest the ray wins even when farther away, and only within 0.55 of the ray. */
    @Test
    void picksTheSpanNearestTheRayWithinTheHitRadius() {
        // A vertical span at x = 4 and a horizontal one at z = 3 behind it.
        link(4, 64, 0, 4, 70, 0);
        link(0, 64, 3, 8, 64, 3);
        assertEquals(span(0, 64, 3, 8, 64, 3), pickFrom(4.1, 64.8, -5, 1));
        // Heights 65.04 and 65.06 are 0.02 apart and straddle the 0.55 hit radius, so the first
        // picks the span and the second misses it.
        assertEquals(span(0, 64, 3, 8, 64, 3), pickFrom(3, 65.04, -5, 1));
        assertNull(pickFrom(3, 65.06, -5, 1));
    }

    /** Equally near the ray, the span nearer the eye wins; a span both ends list still gives one stable pick. */
    @Test
    void onATieTheSpanNearerTheEyeWins() {
        link(0, 64, 3, 8, 64, 3);
        link(0, 64, 0, 8, 64, 0);
        // Parallel spans at z = 0 and z = 3: from z = -5 the z = 0 span is nearer the eye, and
        // from z = 10 the z = 3 one is.
        assertEquals(span(0, 64, 0, 8, 64, 0), pickFrom(4.5, 64.8, -5, 1));
        assertEquals(span(0, 64, 3, 8, 64, 3), pickFrom(4.5, 64.8, 10, -1));
        ChainPick first = ConnectionPicker.pickChainAlongLook(level, player);
        assertEquals(first, ConnectionPicker.pickChainAlongLook(level, player));
    }

    /** A hit on the conveyor's own block, between the span's sampled points, falls back to the span nearest the hit point. */
    @Test
    void resolvePickFallsBackToTheSpanNearTheBlockHit() {
        // Two 28-block diagonal spans rise from the same conveyor, one toward -x and one toward
        // +x.
        link(0, 64, 0, -28, 92, 0);
        ChainConveyorBlockEntity conveyor = link(0, 64, 0, 28, 92, 0);
        // This ray crosses the conveyor block without reaching either span, so only resolvePick,
        // given the struck conveyor, finds the +x span.
        assertNull(pickFrom(0.95, 64.95, -5, 1));
        assertEquals(new ChainPick(conveyor, new BlockPos(28, 28, 0)), ConnectionPicker.resolvePick(level, player, conveyor));
        assertNull(ConnectionPicker.resolvePick(level, player, null));
        // From this corner neither the ray nor the fallback yields a span.
        assertNull(pickFrom(0.05, 64.05, -5, 1));
        assertNull(ConnectionPicker.resolvePick(level, player, conveyor));
        // A second conveyor at (1, 65, 0) now lies in the ray's path, and neither picker returns a
        // span.
        level.setBlockEntity(new ChainConveyorBlockEntity(new BlockPos(1, 65, 0)));
        assertNull(pickFrom(1.8, 65.8, -5, 1));
        assertNull(ConnectionPicker.resolvePick(level, player, conveyor));
    }

    /** Lane colours go to the peer under the negated offset, and to the source alone when the peer is gone. */
    @Test
    void laneColorsMirrorToThePeerOnlyWhenItIsPresent() {
        ChainConveyorBlockEntity source = link(0, 64, 0, 5, 64, 0);
        ChainConveyorBlockEntity peer = (ChainConveyorBlockEntity) level.getBlockEntity(new BlockPos(5, 64, 0));
        // Offset (5, 0, 0) from the source is stored at the peer as (-5, 0, 0).
        ConnectionPicker.applyConnectionLaneColors(level, source, new BlockPos(5, 0, 0), 3, 7);
        assertEquals(List.of(3, 7), lanes(peer, new BlockPos(-5, 0, 0)));
        // With the peer removed, only the source changes, and the detached peer keeps 3 and 7.
        level.removeBlockEntity(peer.getBlockPos());
        ConnectionPicker.applyConnectionLaneColors(level, source, new BlockPos(5, 0, 0), 1, 2);
        assertEquals(List.of(1, 2), lanes(source, new BlockPos(5, 0, 0)));
        assertEquals(List.of(3, 7), lanes(peer, new BlockPos(-5, 0, 0)));
    }

    private static List<Integer> lanes(ChainConveyorBlockEntity conveyor, BlockPos offset) {
        ConnectionData data = ((IChainTypeProvider) conveyor).tfccreatechaincompt$getTFCChainData().getConnectionOrNull(offset);
        return List.of(data.getLanePrimary(), data.getLaneSecondary());
    }
}
