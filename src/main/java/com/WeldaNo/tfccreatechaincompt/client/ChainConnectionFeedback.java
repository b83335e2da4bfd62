/*
 * Builds and sends the action-bar status lines shown while a player links chains: one when a span
 * is longer than the allowed reach, and one giving how many chains a link costs.
 * sendDistanceExceeded builds a styled message from a ChainReach.ReachInfo and names the limiting
 * chain through chainLabel. It adds a localized tier suffix only when a metal sets the limit, and
 * a note when an installed chain sets it. Both public methods end in sendStatus, which puts the
 * text in the overlay, not the chat log.
 */
package com.WeldaNo.tfccreatechaincompt.client;

import com.WeldaNo.tfccreatechaincompt.ChainMetalTiers;
import com.WeldaNo.tfccreatechaincompt.ChainReach;
import com.WeldaNo.tfccreatechaincompt.ChainTypes;
import com.WeldaNo.tfccreatechaincompt.TFCChainData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public final class ChainConnectionFeedback {
    private ChainConnectionFeedback() {
    }

    /**
     * For currentSpan 12 and maxSpan 8, the parts are the too_far text, then ": ", then 12 in red,
     * then " / ", then 8 in white, then the blocks text, then " · ", then the chain name in gold;
     * the order of the appends sets the order on screen.
     */
    public static void sendDistanceExceeded(Player player, ItemStack heldChain, ChainReach.ReachInfo info) {
        MutableComponent message = Component.empty()
                .append(Component.translatable("tfccreatechaincompt.chain_connect.too_far").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(String.valueOf(info.currentSpan())).withStyle(ChatFormatting.RED))
                .append(Component.literal(" / ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(String.valueOf(info.maxSpan())).withStyle(ChatFormatting.WHITE))
                .append(Component.translatable("tfccreatechaincompt.chain_connect.blocks").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                .append(chainLabel(info.limitingMetal(), heldChain).copy().withStyle(ChatFormatting.GOLD));

        // A null limitingMetal means chainLabel fell back to the held item or the vanilla chain,
        // so no tier is looked up or shown.
        if (info.limitingMetal() != null) {
            int tier = ChainMetalTiers.getTier(info.limitingMetal());
            message = message.append(
                            Component.translatable("tfccreatechaincompt.chain_connect.tier_suffix", tierLabel(tier))
                                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        // This goes after the tier suffix, so when both apply the installed-chain note comes last.
        if (info.limitedByInstalledChain()) {
            message = message.append(
                    Component.translatable("tfccreatechaincompt.chain_connect.installed_limit_suffix")
                            .withStyle(ChatFormatting.DARK_GRAY));
        }

        sendStatus(player, message);
    }

    /**
     * When hasEnough is false, the count turns gold instead of gray; for example, a cost of 5 with
     * too few chains shows a gold 5 followed by the chains-required text.
     */
    public static void sendChainsRequired(Player player, int chainCost, boolean hasEnough) {
        ChatFormatting countStyle = hasEnough ? ChatFormatting.GRAY : ChatFormatting.GOLD;
        sendStatus(player, Component.empty()
                .append(Component.literal(String.valueOf(chainCost)).withStyle(countStyle))
                .append(Component.translatable("tfccreatechaincompt.chain_connect.chains_required_suffix")
                        .withStyle(ChatFormatting.GRAY)));
    }

    /**
     * Order of choice: for a null or vanilla metal, a held vanilla chain gives the vanilla chain
     * name, any other non-empty held stack gives its own hover name, and an empty hand falls back
     * to the vanilla chain name. For any other metal, the registered chain item's name is used, or
     * else a lang key built from the metal string.
     */
    private static Component chainLabel(@Nullable String metal, ItemStack heldChain) {
        if (metal == null || ChainTypes.isVanilla(metal)) {
            if (heldChain.is(Items.CHAIN)) {
                return Component.translatable("item.minecraft.chain");
            }
            if (!heldChain.isEmpty()) {
                return heldChain.getHoverName().copy();
            }
            return Component.translatable("item.minecraft.chain");
        }
        ItemStack chain = TFCChainData.getChainItemForType(metal);
        if (!chain.isEmpty()) {
            return chain.getHoverName().copy();
        }
        // For example, a metal "copper" with no chain item gives the key
        // block.tfc.metal.chain.copper, which shows as the raw key if the lang files lack it.
        return Component.translatable("block.tfc.metal.chain." + metal);
    }

    /** Tier names come from lang keys, so they are localized. */
    private static Component tierLabel(int tier) {
        // Tiers 0 to 5 each have their own key; any other value, negatives and values above 5
        // alike, falls to the tier.6 key.
        return switch (tier) {
            case 0 -> Component.translatable("tfccreatechaincompt.chain_connect.tier.0");
            case 1 -> Component.translatable("tfccreatechaincompt.chain_connect.tier.1");
            case 2 -> Component.translatable("tfccreatechaincompt.chain_connect.tier.2");
            case 3 -> Component.translatable("tfccreatechaincompt.chain_connect.tier.3");
            case 4 -> Component.translatable("tfccreatechaincompt.chain_connect.tier.4");
            case 5 -> Component.translatable("tfccreatechaincompt.chain_connect.tier.5");
            default -> Component.translatable("tfccreatechaincompt.chain_connect.tier.6");
        };
    }

    private static void sendStatus(Player player, Component message) {
        // The true flag sends the message to the action bar above the hotbar rather than the chat,
        // so a newer status takes the place of the last one.
        player.displayClientMessage(message, true);
    }
}
