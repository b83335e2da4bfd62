/*
 * Handles main-hand right clicks on the server that edit the connections of Create chain
 * conveyors: clearing lane dye, raising or removing lane glow, dyeing a lane, or swapping the
 * chain type a connection uses. Block clicks pass the clicked conveyor (or null) to
 * ConnectionPicker.resolvePick. Clicks in the air pass null, or use pickChainAlongLook for the
 * cleaner. The event is cancelled with SUCCESS only after a change has been applied, so clicks
 * that change nothing fall through to normal item and block use. Consumed items shrink by one
 * unless the player is in creative (instabuild).
 */
package com.WeldaNo.tfccreatechaincompt;

import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = Constants.MOD_ID)
public class ChainInteractionHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the server applies changes and uses up items. RightClickBlock fires once per hand,
        // so skipping the off hand keeps one click from being handled twice.
        if (event.getLevel().isClientSide()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Player player = event.getEntity();
        if (player == null) return;
        ItemStack itemInHand = player.getItemInHand(event.getHand());
        Level level = event.getLevel();

        BlockEntity be = level.getBlockEntity(event.getPos());
        // Null when the clicked block is not a chain conveyor; resolvePick then has to find a
        // connection without it.
        ChainConveyorBlockEntity clickedConveyor =
                be instanceof ChainConveyorBlockEntity cce ? cce : null;

        // With an empty hand, only a sneak-click does anything: it clears dye from the picked
        // connection if that connection has any. A plain empty-hand click returns uncancelled.
        if (itemInHand.isEmpty()) {
            if (player.isShiftKeyDown()) {
                ConnectionPicker.ChainPick pick = ConnectionPicker.resolvePick(level, player, clickedConveyor);
                // The pattern check also requires the picked conveyor to carry TFC chain data
                // before its lane colours are read.
                if (pick != null
                        && pick.conveyor() instanceof IChainTypeProvider provider
                        && provider.tfccreatechaincompt$getTFCChainData()
                                .hasLaneColorsForConnection(pick.relativeOffset())) {
                    clearLaneColors(level, pick, event.getPos(), player);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                }
            }
            return;
        }

        // The cleaner acts only on a connection that already has lane colours; otherwise the event
        // is left alone. The cleaner itself is never consumed.
        if (LaneDyeCleaner.isCleanerItem(itemInHand)) {
            ConnectionPicker.ChainPick pick =
                    ConnectionPicker.resolvePick(level, player, clickedConveyor);
            if (pick == null) return;

            IChainTypeProvider provider = (IChainTypeProvider) pick.conveyor();
            if (!provider.tfccreatechaincompt$getTFCChainData()
                    .hasLaneColorsForConnection(pick.relativeOffset()))
                return;

            clearLaneColors(level, pick, event.getPos(), player);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // Glow items always return here, even when nothing changed, so they never reach the dye or
        // chain-type branches below.
        if (LaneGlow.isGlowItem(itemInHand)) {
            if (handleGlowInteraction(level, player, clickedConveyor, itemInHand, event.getPos())) {
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
            return;
        }

        if (itemInHand.getItem() instanceof DyeItem) {
            if (handleDyeInteraction(level, player, clickedConveyor, itemInHand, event.getPos())) {
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
            return;
        }

        // Unlike the dye and glow branches, swapping the chain type requires the clicked block
        // itself to be a conveyor with TFC chain data.
        if (!(be instanceof ChainConveyorBlockEntity cce)) return;
        if (!(be instanceof IChainTypeProvider)) return;

        // Null for items that are not a recognised chain, so ordinary items keep their normal use.
        String chainType = ChainTypes.fromItemStack(itemInHand);
        if (chainType == null) return;

        ConnectionPicker.ChainPick pick = ConnectionPicker.resolvePick(level, player, cce);
        if (pick == null) return;

        IChainTypeProvider provider = (IChainTypeProvider) pick.conveyor();
        ChainTypeData data = provider.tfccreatechaincompt$getTFCChainData();

        // If the connection already uses this chain type, nothing is placed, consumed or
        // cancelled.
        if (chainType.equals(data.getChainTypeForConnection(pick.relativeOffset()))) return;

        ConnectionPicker.applyConnectionChainType(level, pick.conveyor(),
                pick.relativeOffset(), chainType, false);
        level.playSound(null, event.getPos(), SoundEvents.CHAIN_PLACE,
                SoundSource.BLOCKS, 1.0F, 1.0F);

        if (!player.getAbilities().instabuild) {
            itemInHand.shrink(1);
        }

        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Handles clicks in the air, with no block targeted. The cleaner picks a chain along the
     * player's look. Glow and dye get a null conveyor and play their sound at the player's
     * position, while the cleaner plays it at the picked conveyor.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().isClientSide()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Player player = event.getEntity();
        if (player == null) return;
        ItemStack itemInHand = event.getItemStack();
        Level level = event.getLevel();

        if (LaneDyeCleaner.isCleanerItem(itemInHand)) {
            ConnectionPicker.ChainPick pick =
                    ConnectionPicker.pickChainAlongLook(level, player);
            if (pick == null) return;

            IChainTypeProvider provider = (IChainTypeProvider) pick.conveyor();
            if (!provider.tfccreatechaincompt$getTFCChainData()
                    .hasLaneColorsForConnection(pick.relativeOffset()))
                return;

            clearLaneColors(level, pick, pick.conveyor().getBlockPos(), player);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        if (LaneGlow.isGlowItem(itemInHand)) {
            if (handleGlowInteraction(level, player, null, itemInHand, player.blockPosition())) {
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
            return;
        }

        if (!(itemInHand.getItem() instanceof DyeItem)) return;

        if (handleDyeInteraction(level, player, null, itemInHand, player.blockPosition())) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /**
     * Applies the dye as the first lane colour of the picked connection and returns true so the
     * caller cancels the event. It returns false without using the dye when the dye has no lane
     * colour or no connection is found.
     */
    private static boolean handleDyeInteraction(Level level, Player player,
            ChainConveyorBlockEntity clickedConveyor, ItemStack dyeStack, BlockPos soundPos) {
        int dyeOrdinal = LaneColors.fromDyeItem(dyeStack);
        if (!LaneColors.hasLaneColor(dyeOrdinal)) return false;

        ConnectionPicker.ChainPick pick =
                ConnectionPicker.resolvePick(level, player, clickedConveyor);
        if (pick == null) return false;

        // NONE is passed in the second color slot.
        ConnectionPicker.applyConnectionLaneColors(level, pick.conveyor(),
                pick.relativeOffset(), dyeOrdinal, LaneColors.NONE);

        // The action-bar message names the colour through the vanilla key "color.minecraft." plus
        // the dye's serialized name, for example "color.minecraft.red".
        DyeColor dye = LaneColors.fromOrdinal(dyeOrdinal);
        if (dye != null) {
            player.displayClientMessage(Component.translatable(
                    "tfccreatechaincompt.lane_dye.applied",
                    Component.translatable("color.minecraft." + dye.getSerializedName())), true);
        }

        level.playSound(null, soundPos, SoundEvents.DYE_USE, SoundSource.BLOCKS, 0.9F, 1.0F);
        if (!player.getAbilities().instabuild) dyeStack.shrink(1);
        return true;
    }

    /**
     * Glow can only be put on a connection that is already dyed. Without dye, the player gets the
     * needs_dye message and false is returned, so no item is used.
     */
    private static boolean handleGlowInteraction(Level level, Player player,
            ChainConveyorBlockEntity clickedConveyor, ItemStack glowStack, BlockPos soundPos) {
        ConnectionPicker.ChainPick pick =
                ConnectionPicker.resolvePick(level, player, clickedConveyor);
        if (pick == null) return false;

        IChainTypeProvider provider = (IChainTypeProvider) pick.conveyor();
        ConnectionData connection = provider.tfccreatechaincompt$getTFCChainData()
                .getConnectionOrNull(pick.relativeOffset());

        if (connection == null || !connection.hasLaneColors()) {
            player.displayClientMessage(
                    Component.translatable("tfccreatechaincompt.lane_glow.needs_dye"), true);
            return false;
        }

        int targetGlow;
        // Sneaking removes glow. If the glow is already OFF, this is a no-op. Removing glow never
        // consumes the item (see the shrink check below).
        if (player.isShiftKeyDown()) {
            if (connection.getLaneGlow() == LaneGlow.OFF) {
                return false;
            }
            targetGlow = LaneGlow.OFF;
        } else {
            // Math.max means a glow item never lowers the current level. If the current level is
            // already at or above the requested one, the target equals it and nothing is applied
            // or consumed.
            int requestedGlow = LaneGlow.fromGlowItem(glowStack);
            targetGlow = Math.max(connection.getLaneGlow(), requestedGlow);
            if (targetGlow == connection.getLaneGlow()) {
                return false;
            }
        }

        ConnectionPicker.applyConnectionLaneGlow(level, pick.conveyor(),
                pick.relativeOffset(), targetGlow);
        // Feedback follows the resulting level: OFF gives the cleared message, EMISSIVE gives the
        // emissive message, and any other level is reported as bright with a chime.
        if (targetGlow == LaneGlow.OFF) {
            player.displayClientMessage(
                    Component.translatable("tfccreatechaincompt.lane_glow.cleared"), true);
            level.playSound(null, soundPos, SoundEvents.GLOW_INK_SAC_USE,
                    SoundSource.BLOCKS, 0.6F, 1.2F);
        } else if (targetGlow == LaneGlow.EMISSIVE) {
            player.displayClientMessage(
                    Component.translatable("tfccreatechaincompt.lane_glow.emissive"), true);
            level.playSound(null, soundPos, SoundEvents.GLOW_INK_SAC_USE,
                    SoundSource.BLOCKS, 0.85F, 1.0F);
        } else {
            player.displayClientMessage(
                    Component.translatable("tfccreatechaincompt.lane_glow.bright"), true);
            level.playSound(null, soundPos, SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.BLOCKS, 0.75F, 1.15F);
        }

        if (!player.isShiftKeyDown() && !player.getAbilities().instabuild) {
            glowStack.shrink(1);
        }
        return true;
    }

    /**
     * Shared by the sneak-click, block-cleaner and air-cleaner paths. It only clears colours and
     * gives feedback; consuming items is up to the caller, and none of those callers consume
     * anything.
     */
    private static void clearLaneColors(Level level, ConnectionPicker.ChainPick pick,
            BlockPos soundPos, Player player) {
        ConnectionPicker.clearConnectionLaneColors(level, pick.conveyor(), pick.relativeOffset());
        player.displayClientMessage(
                Component.translatable("tfccreatechaincompt.lane_dye.cleared"), true);
        level.playSound(null, soundPos, SoundEvents.AXE_WAX_OFF,
                SoundSource.BLOCKS, 0.75F, 1.15F);
    }
}
