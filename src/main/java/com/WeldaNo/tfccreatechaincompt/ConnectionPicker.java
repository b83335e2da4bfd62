/*
 * Finds which chain conveyor span a player is aiming at, and applies per-span appearance changes
 * to both ends of that span. pickChainAlongLook casts a 64-block segment from the eye and scans
 * block entities in loaded chunks under that segment's bounding box. It scores each span by its
 * sampled distance to the segment. resolvePick falls back to pickConnectionOffset on a known
 * conveyor when nothing is aimed at. The apply and clear methods write through IChainTypeProvider
 * on the source conveyor, then find the block entity at the span's far end and write the same
 * value there under the negated offset.
 */
package com.WeldaNo.tfccreatechaincompt;

import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ConnectionPicker {

    /**
     * Length of the look segment; every ray test measures against the segment from the eye to this
     * many blocks ahead, not an unbounded ray.
     */
    private static final double MAX_LOOK_DISTANCE = 64.0D;
    /**
     * A span counts as aimed at only when its sampled distance to the look segment is strictly
     * below this, and this value is also the starting best score.
     */
    private static final double CHAIN_HIT_RADIUS = 0.55D;
    /**
     * Ray distances within this of each other count as a tie, which isBetterPick then settles by
     * eye distance.
     */
    private static final double SCORE_EPSILON = 0.0001D;

    private ConnectionPicker() {
    }

    /**
     * A span named by the conveyor it was found on and the offset from that conveyor to the other
     * end; both endpoints are block centres.
     */
    public record ChainPick(ChainConveyorBlockEntity conveyor, BlockPos relativeOffset) {
        public Vec3 spanStart() {
            return Vec3.atCenterOf(this.conveyor.getBlockPos());
        }

        public Vec3 spanEnd() {
            return Vec3.atCenterOf(this.conveyor.getBlockPos().offset(this.relativeOffset));
        }
    }

    /**
     * Scans all loaded chunks around the look ray for chain conveyor connections and returns
     * the span closest to the ray, preferring the one nearer to the eye on ties.
     * Each link is checked only once, regardless of which end it is seen from.
     */
    public static ChainPick pickChainAlongLook(Level level, Player player) {
        Vec3 eye = player.getEyePosition(1.0F);
        Vec3 look = player.getViewVector(1.0F);
        Vec3 rayEnd = eye.add(look.scale(MAX_LOOK_DISTANCE));

        ChainPick best = null;
        double bestRayDistance = CHAIN_HIT_RADIUS;
        double bestEyeDistance = Double.MAX_VALUE;
        Set<String> seenLinks = new HashSet<>();

        // Padded by 1.55 blocks on every side of the eye-to-end box, so spans that pass near the
        // ray but are anchored just outside that box still fall within the chunk scan.
        AABB searchBox = new AABB(eye, rayEnd).inflate(CHAIN_HIT_RADIUS + 1.0D);
        // Shifting the floored block coordinate right by 4 gives the chunk index and rounds toward
        // negative infinity: x = -20.3 floors to -21, and -21 >> 4 is -2.
        int minChunkX = ((int) Math.floor(searchBox.minX)) >> 4;
        int maxChunkX = ((int) Math.floor(searchBox.maxX)) >> 4;
        int minChunkZ = ((int) Math.floor(searchBox.minZ)) >> 4;
        int maxChunkZ = ((int) Math.floor(searchBox.maxZ)) >> 4;

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // Chunks that are not present are skipped rather than loaded, so conveyors in them
                // are never examined.
                if (!level.hasChunk(chunkX, chunkZ)) {
                    continue;
                }

                LevelChunk chunk = level.getChunk(chunkX, chunkZ);
                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    if (!(blockEntity instanceof ChainConveyorBlockEntity conveyor) || conveyor.connections.isEmpty()) {
                        continue;
                    }

                    BlockPos origin = conveyor.getBlockPos();
                    Vec3 originCenter = Vec3.atCenterOf(origin);

                    for (BlockPos relativeOffset : conveyor.connections) {
                        String linkKey = ConnectionKeys.linkCanonicalKey(origin, relativeOffset);
                        // add returns false for a key that is already recorded, so a link reached
                        // a second time is scored at most once.
                        if (!seenLinks.add(linkKey)) {
                            continue;
                        }

                        Vec3 targetCenter = Vec3.atCenterOf(origin.offset(relativeOffset));
                        // Cheap box-overlap pre-filter that runs before the 33-sample distance
                        // computation.
                        if (!segmentIntersectsBox(originCenter, targetCenter, searchBox)) {
                            continue;
                        }

                        double rayDistance = distanceRayToSegment(eye, rayEnd, originCenter, targetCenter);
                        // Uses >=, so a span at exactly the hit radius is rejected.
                        if (rayDistance >= CHAIN_HIT_RADIUS) {
                            continue;
                        }

                        // A second sampling pass finds the span point nearest the ray; its squared
                        // distance from the eye breaks ties, so the nearer of two overlapping
                        // spans wins.
                        Vec3 lookPoint = closestPointOnSegmentToRay(eye, rayEnd, originCenter, targetCenter);
                        double eyeDistance = eye.distanceToSqr(lookPoint);
                        if (isBetterPick(rayDistance, eyeDistance, bestRayDistance, bestEyeDistance)) {
                            bestRayDistance = rayDistance;
                            bestEyeDistance = eyeDistance;
                            best = new ChainPick(conveyor, relativeOffset);
                        }
                    }
                }
            }
        }

        // Null when no span in a loaded chunk came within the hit radius.
        return best;
    }

    /**
     * Look-driven chain selection first; falls back to picking a connection of the given conveyor.
     */
    public static ChainPick resolvePick(Level level, Player player, ChainConveyorBlockEntity fallbackConveyor) {
        // Returns null when neither the look scan nor the fallback conveyor yields a span; a null
        // fallback conveyor skips the second step.
        ChainPick alongLook = pickChainAlongLook(level, player);
        if (alongLook != null) {
            return alongLook;
        }
        if (fallbackConveyor == null) {
            return null;
        }

        BlockPos relativeOffset = pickConnectionOffset(fallbackConveyor, player);
        if (relativeOffset == null) {
            return null;
        }

        return new ChainPick(fallbackConveyor, relativeOffset);
    }

    /**
     * Picks one offset from a single conveyor's connections in two passes. The first pass takes
     * the span whose sampled distance to the look segment is smallest and under 0.55. If none
     * qualifies, the block the player targets must be this conveyor, and the connection whose
     * segment lies nearest the exact hit point (again under 0.55) is chosen. Returns null when the
     * conveyor has no level, has no connections, or no span qualifies.
     */
    public static BlockPos pickConnectionOffset(ChainConveyorBlockEntity conveyor, Player player) {
        if (conveyor.getLevel() == null || conveyor.connections.isEmpty()) {
            return null;
        }

        Vec3 eye = player.getEyePosition(1.0f);
        Vec3 look = player.getViewVector(1.0f);
        Vec3 rayEnd = eye.add(look.scale(MAX_LOOK_DISTANCE));
        BlockPos origin = conveyor.getBlockPos();
        Vec3 originCenter = Vec3.atCenterOf(origin);

        BlockPos bestOffset = null;
        // The strict < below means that on ties the connection met first in iteration order is
        // kept.
        double bestDistance = CHAIN_HIT_RADIUS;

        for (BlockPos relativeOffset : conveyor.connections) {
            Vec3 targetCenter = Vec3.atCenterOf(origin.offset(relativeOffset));
            double distance = distanceRayToSegment(eye, rayEnd, originCenter, targetCenter);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestOffset = relativeOffset;
            }
        }

        if (bestOffset != null) {
            return bestOffset;
        }

        // Runs only when the ray pass found nothing, and it needs the targeted block to be this
        // conveyor's own position.
        HitResult hit = player.pick(MAX_LOOK_DISTANCE, 1.0f, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK || !blockHit.getBlockPos().equals(origin)) {
            return null;
        }

        Vec3 hitLocation = blockHit.getLocation();
        bestDistance = CHAIN_HIT_RADIUS;

        // Every segment starts at the block centre, which is at least 0.5 from any point on the
        // block's surface, so only spans heading roughly toward the hit point score under 0.55.
        for (BlockPos relativeOffset : conveyor.connections) {
            Vec3 targetCenter = Vec3.atCenterOf(origin.offset(relativeOffset));
            double distance = distancePointToSegment(hitLocation, originCenter, targetCenter);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestOffset = relativeOffset;
            }
        }

        return bestOffset;
    }

    /**
     * Sets both lane colours on the span at the source, then on the same span as stored by the
     * conveyor at the far end, which keys it by the negated offset. For example, source (10,64,10)
     * with offset (5,0,-3) reaches (15,64,7), which stores the span as (-5,0,3). If the source
     * lacks the provider, nothing changes; if no provider conveyor stands at the far end, only the
     * source is updated.
     */
    public static void applyConnectionLaneColors(
        Level level,
        ChainConveyorBlockEntity sourceConveyor,
        BlockPos relativeOffset,
        int lanePrimary,
        int laneSecondary
    ) {
        if (!(sourceConveyor instanceof IChainTypeProvider sourceProvider)) {
            return;
        }
        sourceProvider.tfccreatechaincompt$setConnectionLaneColorsAndSync(relativeOffset, lanePrimary, laneSecondary);

        BlockPos targetPos = sourceConveyor.getBlockPos().offset(relativeOffset);
        if (!(level.getBlockEntity(targetPos) instanceof ChainConveyorBlockEntity targetConveyor)
            || !(targetConveyor instanceof IChainTypeProvider targetProvider)) {
            return;
        }
        targetProvider.tfccreatechaincompt$setConnectionLaneColorsAndSync(relativeOffset.multiply(-1), lanePrimary, laneSecondary);
    }

    /**
     * Same two-ended pattern as applyConnectionLaneColors, clearing the colours instead of setting
     * them.
     */
    public static void clearConnectionLaneColors(Level level, ChainConveyorBlockEntity sourceConveyor, BlockPos relativeOffset) {
        if (!(sourceConveyor instanceof IChainTypeProvider sourceProvider)) {
            return;
        }
        sourceProvider.tfccreatechaincompt$clearConnectionLaneColorsAndSync(relativeOffset);

        BlockPos targetPos = sourceConveyor.getBlockPos().offset(relativeOffset);
        if (!(level.getBlockEntity(targetPos) instanceof ChainConveyorBlockEntity targetConveyor)
            || !(targetConveyor instanceof IChainTypeProvider targetProvider)) {
            return;
        }
        targetProvider.tfccreatechaincompt$clearConnectionLaneColorsAndSync(relativeOffset.multiply(-1));
    }

    /**
     * Same two-ended pattern for glow; glowLevel is passed on without a range check here, and
     * LaneGlow.isValid is available for callers.
     */
    public static void applyConnectionLaneGlow(Level level, ChainConveyorBlockEntity sourceConveyor, BlockPos relativeOffset, int glowLevel) {
        if (!(sourceConveyor instanceof IChainTypeProvider sourceProvider)) {
            return;
        }
        sourceProvider.tfccreatechaincompt$setConnectionLaneGlowAndSync(relativeOffset, glowLevel);

        BlockPos targetPos = sourceConveyor.getBlockPos().offset(relativeOffset);
        if (!(level.getBlockEntity(targetPos) instanceof ChainConveyorBlockEntity targetConveyor)
            || !(targetConveyor instanceof IChainTypeProvider targetProvider)) {
            return;
        }
        targetProvider.tfccreatechaincompt$setConnectionLaneGlowAndSync(relativeOffset.multiply(-1), glowLevel);
    }

    /**
     * Convenience overload that always mirrors the change to the far end.
     */
    public static void applyConnectionChainType(Level level, ChainConveyorBlockEntity sourceConveyor, BlockPos relativeOffset, String chainType) {
        applyConnectionChainType(level, sourceConveyor, relativeOffset, chainType, true);
    }

    /**
     * With mirrorToPeer false, only the source conveyor's record of the span changes, and the far
     * end's record of the same link keeps its old type.
     */
    public static void applyConnectionChainType(Level level, ChainConveyorBlockEntity sourceConveyor, BlockPos relativeOffset, String chainType, boolean mirrorToPeer) {
        if (!(sourceConveyor instanceof IChainTypeProvider sourceProvider)) {
            return;
        }
        sourceProvider.tfccreatechaincompt$setConnectionChainTypeAndSync(relativeOffset, chainType);
        if (!mirrorToPeer) {
            return;
        }

        BlockPos targetPos = sourceConveyor.getBlockPos().offset(relativeOffset);
        if (!(level.getBlockEntity(targetPos) instanceof ChainConveyorBlockEntity targetConveyor)
            || !(targetConveyor instanceof IChainTypeProvider targetProvider)) {
            return;
        }
        targetProvider.tfccreatechaincompt$setConnectionChainTypeAndSync(relativeOffset.multiply(-1), chainType);
    }

    /**
     * Example with a best of 0.30: a candidate at 0.20 wins outright because 0.2001 < 0.30. A
     * candidate at 0.30005 is within the epsilon, so it wins only with a smaller eye distance. A
     * candidate at 0.31 loses.
     */
    private static boolean isBetterPick(double rayDistance, double eyeDistance, double bestRayDistance, double bestEyeDistance) {
        if (rayDistance + SCORE_EPSILON < bestRayDistance) {
            return true;
        }
        if (Math.abs(rayDistance - bestRayDistance) > SCORE_EPSILON) {
            return false;
        }
        return eyeDistance < bestEyeDistance;
    }

    /**
     * Inflates the span's box by 0.35, the same margin expandedConnectionBounds uses; overlapping
     * the search box admits the span to exact testing.
     */
    private static boolean segmentIntersectsBox(Vec3 start, Vec3 end, AABB box) {
        return new AABB(start, end).inflate(0.35D).intersects(box);
    }

    /**
     * Approximates the segment-to-segment distance by sampling 33 evenly spaced points (t = 0,
     * 1/32, ..., 1) along the span and taking the smallest point-to-ray distance. On an 8-block
     * span the samples fall every 0.25 blocks, so the true minimum can be slightly below the
     * returned value. A span shorter than 0.001 block is treated as its start point.
     */
    private static double distanceRayToSegment(Vec3 rayStart, Vec3 rayEnd, Vec3 segmentStart, Vec3 segmentEnd) {
        Vec3 segment = segmentEnd.subtract(segmentStart);
        double segmentLengthSquared = segment.lengthSqr();
        if (segmentLengthSquared < 1.0e-6D) {
            return distancePointToRay(segmentStart, rayStart, rayEnd);
        }

        double best = Double.MAX_VALUE;
        for (int step = 0; step <= 32; step++) {
            double t = step / 32.0D;
            Vec3 sample = segmentStart.add(segment.scale(t));
            best = Math.min(best, distancePointToRay(sample, rayStart, rayEnd));
        }
        return best;
    }

    /**
     * Uses the same 33 samples as distanceRayToSegment, so it returns the sample that produced
     * that method's minimum; the strict < keeps the earliest sample on ties.
     */
    private static Vec3 closestPointOnSegmentToRay(Vec3 rayStart, Vec3 rayEnd, Vec3 segmentStart, Vec3 segmentEnd) {
        Vec3 segment = segmentEnd.subtract(segmentStart);
        double segmentLengthSquared = segment.lengthSqr();
        if (segmentLengthSquared < 1.0e-6D) {
            return segmentStart;
        }

        double best = Double.MAX_VALUE;
        Vec3 closest = segmentStart;
        for (int step = 0; step <= 32; step++) {
            double t = step / 32.0D;
            Vec3 sample = segmentStart.add(segment.scale(t));
            double distance = distancePointToRay(sample, rayStart, rayEnd);
            if (distance < best) {
                best = distance;
                closest = sample;
            }
        }

        return closest;
    }

    /**
     * Projects the point onto the eye-to-end segment and clamps t to [0,1], so points behind the
     * eye measure to the eye itself and points beyond 64 blocks measure to the segment's end.
     */
    private static double distancePointToRay(Vec3 point, Vec3 rayStart, Vec3 rayEnd) {
        Vec3 ray = rayEnd.subtract(rayStart);
        double rayLengthSquared = ray.lengthSqr();
        if (rayLengthSquared < 1.0e-6D) {
            return point.distanceTo(rayStart);
        }

        double t = point.subtract(rayStart).dot(ray) / rayLengthSquared;
        t = Math.max(0.0D, Math.min(1.0D, t));
        Vec3 closest = rayStart.add(ray.scale(t));
        return point.distanceTo(closest);
    }

    /**
     * Same clamped projection, onto the span; with start (0,0,0), end (4,0,0) and point (2,1,0), t
     * is 0.5 and the distance is 1.
     */
    private static double distancePointToSegment(Vec3 point, Vec3 segmentStart, Vec3 segmentEnd) {
        Vec3 segment = segmentEnd.subtract(segmentStart);
        double segmentLengthSquared = segment.lengthSqr();
        if (segmentLengthSquared < 1.0e-6D) {
            return point.distanceTo(segmentStart);
        }

        double t = point.subtract(segmentStart).dot(segment) / segmentLengthSquared;
        t = Math.max(0.0D, Math.min(1.0D, t));
        return point.distanceTo(segmentStart.add(segment.scale(t)));
    }

    /**
     * Box around a span between block centres, padded by 0.35 on every side, matching the
     * pre-filter margin in segmentIntersectsBox.
     */
    public static AABB expandedConnectionBounds(BlockPos origin, BlockPos relativeOffset) {
        Vec3 start = Vec3.atCenterOf(origin);
        Vec3 end = Vec3.atCenterOf(origin.offset(relativeOffset));
        return new AABB(start, end).inflate(0.35D);
    }
}
