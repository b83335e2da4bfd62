/*
 * Works out how far a conveyor connection between two positions may reach. It starts from the held
 * chain's limit, then lowers it by the chain type already installed at the source and at the
 * target, each looked up by the offset toward the other end. It records which metal set the final
 * limit and whether an installed chain did. The span is the floored distance in blocks, while
 * isWithinReach compares the exact distance against the limit plus half a block.
 */
package com.WeldaNo.tfccreatechaincompt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class ChainReach {

    /**
     * For example, with a 13-block limit a target 13.4 blocks away still passes, since closerThan
     * tests strictly below 13.5.
     */
    public static final double SPAN_TOLERANCE = 0.5D;

    public record ReachInfo(int currentSpan, int maxSpan, @Nullable String limitingMetal, boolean limitedByInstalledChain) {
    }

    private ChainReach() {
    }

    public static ReachInfo analyzeReach(LevelAccessor level, BlockPos sourcePos, BlockPos targetPos, ItemStack heldChain) {
        int maxSpan = ChainMetalTiers.getMaxConnectionDistance(heldChain);
        // The held chain's metal is the first limiting metal; it is null for vanilla or non-chain
        // items.
        String limitingMetal = normalizeMetal(ChainTypes.fromItemStack(heldChain));
        boolean limitedByInstalled = false;

        // The source is applied before the target, and only a strictly smaller limit replaces the
        // current one. For example, holding steel (18) at a source with steel installed keeps the
        // held metal, and limitedByInstalledChain stays false.
        String sourceType = getReachLimitType(level, sourcePos, targetPos);
        InstalledLimit sourceLimit = applyInstalledLimit(maxSpan, limitingMetal, limitedByInstalled, sourceType);
        maxSpan = sourceLimit.maxSpan();
        limitingMetal = sourceLimit.limitingMetal();
        limitedByInstalled = sourceLimit.limitedByInstalledChain();

        // The target's data is queried with the offset pointing back at the source, so each end
        // reports its own side of the same connection.
        String targetType = getReachLimitType(level, targetPos, sourcePos);
        InstalledLimit targetLimit = applyInstalledLimit(maxSpan, limitingMetal, limitedByInstalled, targetType);
        maxSpan = targetLimit.maxSpan();
        limitingMetal = targetLimit.limitingMetal();
        limitedByInstalled = targetLimit.limitedByInstalledChain();

        int currentSpan = measureSpan(sourcePos, targetPos);
        return new ReachInfo(currentSpan, maxSpan, limitingMetal, limitedByInstalled);
    }

    public static int resolveMaxSpan(LevelAccessor level, BlockPos sourcePos, BlockPos targetPos, ItemStack heldChain) {
        return analyzeReach(level, sourcePos, targetPos, heldChain).maxSpan();
    }

    public static boolean isWithinReach(LevelAccessor level, BlockPos sourcePos, BlockPos targetPos, ItemStack heldChain) {
        ReachInfo analysis = analyzeReach(level, sourcePos, targetPos, heldChain);
        return targetPos.closerThan(sourcePos, analysis.maxSpan() + SPAN_TOLERANCE);
    }

    public static int measureSpan(BlockPos sourcePos, BlockPos targetPos) {
        // The tiny epsilon guards the floor against square roots landing just below a whole
        // number. For example, offset (3,4,0) measures 5, and (1,1,0), about 1.41, measures 1.
        return (int) Math.floor(Math.sqrt(sourcePos.distSqr(targetPos)) + 1.0E-6D);
    }

    @Nullable
    private static String getReachLimitType(LevelAccessor level, BlockPos ownerPos, BlockPos otherPos) {
        BlockEntity blockEntity = level.getBlockEntity(ownerPos);
        if (blockEntity instanceof IChainTypeProvider provider) {
            return provider.tfccreatechaincompt$getTFCChainData()
                    .getReachLimitChainType(otherPos.subtract(ownerPos));
        }
        return null;
    }

    /**
     * A null or vanilla installed type leaves the limit as is. A tie with the current limit keeps
     * the current metal and flag.
     */
    private static InstalledLimit applyInstalledLimit(int currentMax, @Nullable String currentLimitingMetal,
            boolean currentlyLimitedByInstalled, @Nullable String installedType) {
        String normalizedInstalledType = normalizeMetal(installedType);
        if (normalizedInstalledType == null) {
            return new InstalledLimit(currentMax, currentLimitingMetal, currentlyLimitedByInstalled);
        }

        int installedMax = ChainMetalTiers.getMaxConnectionDistanceForChainType(normalizedInstalledType);
        if (installedMax < currentMax) {
            return new InstalledLimit(installedMax, normalizedInstalledType, true);
        }
        return new InstalledLimit(currentMax, currentLimitingMetal, currentlyLimitedByInstalled);
    }

    @Nullable
    private static String normalizeMetal(@Nullable String chainType) {
        // Vanilla chain counts as no metal, so it never appears as a limiting metal.
        return chainType == null || ChainTypes.isVanilla(chainType) ? null : chainType;
    }

    private record InstalledLimit(int maxSpan, @Nullable String limitingMetal, boolean limitedByInstalledChain) {
    }
}
