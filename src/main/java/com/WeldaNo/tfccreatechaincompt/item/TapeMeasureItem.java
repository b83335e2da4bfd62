/*
 * Adds an item that measures the chain span between two clicked blocks and stores the first click
 * in the ItemStack through TapeMeasureData. On the server, useOn works in three ways: shift-click
 * clears the stored anchor; a click with no anchor stores the clicked position and reports it; a
 * click with an anchor reports ChainReach.measureSpan from the anchor to the clicked block.
 * appendHoverText reads the same stored anchor and shows either its coordinates or a usage hint.
 */
package com.WeldaNo.tfccreatechaincompt.item;

import com.WeldaNo.tfccreatechaincompt.ChainReach;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The Chain Tape Measure — a reach-checking tool.
 *
 * <p>Two clicks anchor the reading: the first block clicked becomes the
 * "anchor", and every later click reports the chain span from the anchor
 * to the clicked block. Shift-click clears the anchor.
 */
public class TapeMeasureItem extends Item {

    public TapeMeasureItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // With no player there is no one to send messages to, so the click passes and nothing is
        // stored.
        if (player == null) return InteractionResult.PASS;

        BlockPos clicked = context.getClickedPos();
        ItemStack stack = context.getItemInHand();

        // The client returns SUCCESS without touching the stack, so only the server changes the
        // stored anchor.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        // Shift-click cancels any in-progress measurement.
        if (player.isShiftKeyDown()) {
            TapeMeasureData.clearStart(stack);
            // The true flag sends the message to the action bar instead of chat.
            player.displayClientMessage(
                    Component.translatable("tfccreatechaincompt.tape_measure.cleared")
                            .withStyle(ChatFormatting.GRAY), true);
            return InteractionResult.SUCCESS;
        }

        // A null result means no anchor is stored yet, so this click becomes the anchor.
        BlockPos anchor = TapeMeasureData.getStart(stack);
        if (anchor == null) {
            TapeMeasureData.setStart(stack, clicked);
            player.displayClientMessage(
                    Component.translatable("tfccreatechaincompt.tape_measure.start_set",
                            clicked.getX(), clicked.getY(), clicked.getZ())
                            .withStyle(ChatFormatting.GOLD),
                    true);
            return InteractionResult.SUCCESS;
        }

        // Anchor already set: report the measured span.
        int span = ChainReach.measureSpan(anchor, clicked);

        // The anchor is not cleared after a reading. With an anchor at (0,64,0), clicks on
        // (5,64,0) and then (0,64,8) are both measured from that same anchor.
        player.displayClientMessage(
                Component.translatable("tfccreatechaincompt.tape_measure.distance", span)
                        .withStyle(ChatFormatting.GREEN),
                true);

        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        // The tooltip comes from the stack's stored data, so it reflects whatever anchor the
        // server last wrote.
        BlockPos start = TapeMeasureData.getStart(stack);
        if (start != null) {
            tooltip.add(Component.translatable(
                    "tfccreatechaincompt.tape_measure.tooltip_anchor",
                    start.getX(), start.getY(), start.getZ())
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.translatable(
                    "tfccreatechaincompt.tape_measure.tooltip_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
