/*
 * Checks the action-bar messages ChainConnectionFeedback sends when a span is too long or needs
 * chains, as printed by Screen with the coloured parts listed after the text.
 */
package com.WeldaNo.tfccreatechaincompt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.WeldaNo.tfccreatechaincompt.ChainReach.ReachInfo;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.ModLoader;
import standin.Screen;

class ChainConnectionFeedbackTest {
    private final Player player = new Player(new ClientLevel(), new Inventory(), new Abilities());

    /** The tier label needs a limiting metal; the installed-chain suffix needs limitedByInstalledChain. */
    @Test
    void tooFarMessageAddsTierAndInstalledSuffixesOnlyWhenTheyApply() throws Exception {
        ModLoader.load();
        // Draining first throws away output left by earlier tests, so the final drain holds only
        // these three messages.
        Screen.drain();
        ItemStack held = new ItemStack(Items.CHAIN);
        // Distance 10 against limit 8 with copper and the installed-chain flag set gives both the
        // tier label and the installed-chain suffix.
        ChainConnectionFeedback.sendDistanceExceeded(player, held, new ReachInfo(10, 8, "copper", true));
        ChainConnectionFeedback.sendDistanceExceeded(player, held, new ReachInfo(30, 26, "steel", false));
        // With no metal the label falls back to plain Chain with no tier, while the
        // installed-chain suffix still appears.
        ChainConnectionFeedback.sendDistanceExceeded(player, held, new ReachInfo(40, 38, null, true));
        assertEquals(List.of(
                "action bar: Too far: 10 / 8 blocks · Copper Chain (Tier I) · limited by the installed chain  (red: 10; gold: Copper Chain)",
                "action bar: Too far: 30 / 26 blocks · Steel Chain (Tier IV)  (red: 30; gold: Steel Chain)",
                "action bar: Too far: 40 / 38 blocks · Chain · limited by the installed chain  (red: 40; gold: Chain)"), Screen.drain());
    }

    @Test
    void chainCountIsGoldOnlyWhenLacking() {
        Screen.drain();
        ChainConnectionFeedback.sendChainsRequired(player, 4, false);
        // False colours the count gold; true leaves the line unstyled.
        ChainConnectionFeedback.sendChainsRequired(player, 4, true);
        assertEquals(List.of("action bar: 4 chains required  (gold: 4)", "action bar: 4 chains required"), Screen.drain());
    }
}
