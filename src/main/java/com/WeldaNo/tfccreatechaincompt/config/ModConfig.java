/*
 * Defines a "chainDistances" config section with one maximum chain distance per metal tier (0 to
 * 6) plus one for the vanilla chain, each limited to 1–512 and defaulting to the values in
 * ChainMetalTiers. The static block defines every value and only then builds SPEC, so all fields
 * are set before any event handler can read them. On config load or reload, each handler first
 * checks that the event belongs to this spec and then calls apply. apply pushes the eight current
 * values into ChainMetalTiers.updateDistances.
 */
package com.WeldaNo.tfccreatechaincompt.config;

import com.WeldaNo.tfccreatechaincompt.ChainMetalTiers;
import com.WeldaNo.tfccreatechaincompt.Constants;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = Constants.MOD_ID)
public final class ModConfig {

    /**
     * A single shared builder records definitions in call order, so push must come before the
     * defines, pop after them, and build last.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue TIER_0_DISTANCE;
    public static final ModConfigSpec.IntValue TIER_1_DISTANCE;
    public static final ModConfigSpec.IntValue TIER_2_DISTANCE;
    public static final ModConfigSpec.IntValue TIER_3_DISTANCE;
    public static final ModConfigSpec.IntValue TIER_4_DISTANCE;
    public static final ModConfigSpec.IntValue TIER_5_DISTANCE;
    public static final ModConfigSpec.IntValue TIER_6_DISTANCE;
    public static final ModConfigSpec.IntValue VANILLA_MAX_DISTANCE;

    public static final ModConfigSpec SPEC;

    static {
        // Every define until the pop is stored under this group, for example as
        // chainDistances.tier0.
        BUILDER.push("chainDistances");

        // The defaults read DEFAULT_TIER_DISTANCES[0] through [6], so that array needs at least
        // seven entries or class initialization fails.
        TIER_0_DISTANCE = BUILDER
                .comment("Tier 0 — Bismuth, Tin, Zinc")
                .defineInRange("tier0", ChainMetalTiers.DEFAULT_TIER_DISTANCES[0], 1, 512);

        TIER_1_DISTANCE = BUILDER
                .comment("Tier I — Copper")
                .defineInRange("tier1", ChainMetalTiers.DEFAULT_TIER_DISTANCES[1], 1, 512);

        TIER_2_DISTANCE = BUILDER
                .comment("Tier II — Bronze, Bismuth Bronze, Black Bronze")
                .defineInRange("tier2", ChainMetalTiers.DEFAULT_TIER_DISTANCES[2], 1, 512);

        TIER_3_DISTANCE = BUILDER
                .comment("Tier III — Wrought Iron")
                .defineInRange("tier3", ChainMetalTiers.DEFAULT_TIER_DISTANCES[3], 1, 512);

        TIER_4_DISTANCE = BUILDER
                .comment("Tier IV — Steel")
                .defineInRange("tier4", ChainMetalTiers.DEFAULT_TIER_DISTANCES[4], 1, 512);

        TIER_5_DISTANCE = BUILDER
                .comment("Tier V — Black Steel")
                .defineInRange("tier5", ChainMetalTiers.DEFAULT_TIER_DISTANCES[5], 1, 512);

        TIER_6_DISTANCE = BUILDER
                .comment("Tier VI — Blue Steel, Red Steel (longest TFC reach)")
                .defineInRange("tier6", ChainMetalTiers.DEFAULT_TIER_DISTANCES[6], 1, 512);

        VANILLA_MAX_DISTANCE = BUILDER
                .comment("Max distance when using vanilla minecraft:chain")
                .defineInRange("vanillaMax", ChainMetalTiers.DEFAULT_VANILLA_MAX_DISTANCE, 1, 512);

        BUILDER.pop();

        // The spec is built after the pop so that it holds the closed group.
        SPEC = BUILDER.build();
    }

    private ModConfig() {
    }

    /**
     * Arguments are matched by position: tiers 0 through 6 come first and the vanilla maximum
     * comes last. Swapping two lines here would quietly swap those tiers' limits.
     */
    public static void apply() {
        ChainMetalTiers.updateDistances(
                TIER_0_DISTANCE.get(),
                TIER_1_DISTANCE.get(),
                TIER_2_DISTANCE.get(),
                TIER_3_DISTANCE.get(),
                TIER_4_DISTANCE.get(),
                TIER_5_DISTANCE.get(),
                TIER_6_DISTANCE.get(),
                VANILLA_MAX_DISTANCE.get()
        );
    }

    @SubscribeEvent
    static void onLoad(final ModConfigEvent.Loading event) {
        // This is an identity check against SPEC, so load events for other configs of the same mod
        // are ignored.
        if (event.getConfig().getSpec() == SPEC) {
            apply();
        }
    }

    @SubscribeEvent
    static void onReload(final ModConfigEvent.Reloading event) {
        // Uses the same filter as loading, so edited values reach ChainMetalTiers again through
        // apply.
        if (event.getConfig().getSpec() == SPEC) {
            apply();
        }
    }
}
