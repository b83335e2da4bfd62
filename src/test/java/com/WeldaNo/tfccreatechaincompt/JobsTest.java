/*
 * Plays whole features through a game driven by text commands such as place, hold, give, look and
 * use, which report what the player sees as text lines. Each test checks those lines together with
 * the inventory, dropped items and the chain data held by both the server and client levels. Every
 * test starts a fresh game. Most build their span with connect, which joins A to B 20 blocks apart
 * along x.
 */
package com.WeldaNo.tfccreatechaincompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.WeldaNo.tfccreatechaincompt.item.TapeMeasureData;
import com.WeldaNo.tfccreatechaincompt.network.NetworkRegistration;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.ModLoader;

/** The jobs of the mod, each run as a player runs it in the stand-in game. */
class JobsTest {
    private static final String STEEL = "tfc:metal/chain/steel";
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos B = new BlockPos(20, 64, 0);
    /**
     * Offsets each end stores for the span: A sees B at +20 on x, and B sees A at -20.
     */
    private static final BlockPos TO_B = new BlockPos(20, 0, 0);
    private static final BlockPos TO_A = new BlockPos(-20, 0, 0);

    private Game game;

    @BeforeEach
    void start() throws Exception {
        game = new Game();
    }

    /**
     * Appends every output line with a trailing newline, so checks can match a whole line such as
     * "nothing happens" followed by its newline.
     */
    private String run(String... actions) {
        StringBuilder out = new StringBuilder();
        for (String action : actions) {
            game.run(action).forEach(line -> out.append(line).append('\n'));
        }
        return out.toString();
    }

    /** Conveyors at A and B, 20 blocks apart, joined from A with the held chain while looking along the span. */
    private String connect(String chain, int held, int more) {
        return run("place 0 64 0", "place 20 64 0", "hold " + chain + " " + held, "give " + chain + " " + more,
                "look 0 65.6 0 20 64.5 0", "use 0 64 0", "use 20 64 0");
    }

    /**
     * Null when the conveyor has no entry for that offset.
     */
    private static ConnectionData span(Level level, BlockPos pos, BlockPos offset) {
        return ((IChainTypeProvider) level.getBlockEntity(pos)).tfccreatechaincompt$getTFCChainData().getConnectionOrNull(offset);
    }

    private int count(String id) {
        return game.serverPlayer.getInventory().items.stream()
                .filter(stack -> stack.is(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)))).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Counts matching items lying in the server level as item entities.
     */
    private int dropped(String id) {
        return game.server.entities.stream().filter(entity -> entity instanceof ItemEntity)
                .map(entity -> ((ItemEntity) entity).getItem())
                .filter(stack -> stack.is(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)))).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void connectingWithSteelTakesTwiceTheLengthAndRecordsSteelAtBothEndsOnBothSides() {
        // A 20-block span costs 40 chains, so 64 held plus 64 given, minus 40, leaves 88.
        assertTrue(connect(STEEL, 64, 64).contains("action bar: 40 chains required\n"));

        assertEquals(88, count(STEEL));
        // Both ends record steel on the server and, through sync, on the client.
        for (Level level : new Level[] { game.server, game.client }) {
            assertEquals("steel", span(level, A, TO_B).getChainType());
            assertEquals("steel", span(level, B, TO_A).getChainType());
        }
    }

    @Test
    void aSpanPastTheChainsTierOrWithoutEnoughChainsIsRefusedAndTakesNothing() {
        String out = connect("tfc:metal/chain/copper", 64, 0);
        // Copper's limit of 8 refuses the 20-block span before any chain is taken, so all 64 stay.
        assertTrue(out.contains("action bar: Too far: 20 / 8 blocks · Copper Chain (Tier I)"), out);
        assertEquals(64, count("tfc:metal/chain/copper"));
        // Holding 39 steel, one short of the 40 needed, is refused too, and no connection is made.
        out = run("hold " + STEEL + " 39", "use 0 64 0", "use 20 64 0");
        assertTrue(out.contains("action bar: 40 chains required  (gold: 40)"), out);

        assertTrue(((ChainConveyorBlockEntity) game.server.getBlockEntity(A)).connections.isEmpty());
        assertEquals(39, count(STEEL));
        // A plain chain still connects a 38-block span along z, the 38 that reach gives a held
        // vanilla chain.
        out = run("place 0 64 38", "hold chain 64", "give chain 64", "look 0 65.6 0 0 64.5 38", "use 0 64 0", "use 0 64 38");
        assertTrue(((ChainConveyorBlockEntity) game.server.getBlockEntity(A)).connections.contains(new BlockPos(0, 0, 38)), out);
    }

    @Test
    void editedConfigDistancesApplyOnReload() throws Exception {
        Path file = ModLoader.CONFIG_DIR.resolve("tfccreatechaincompt-common.toml");
        try {
            // Raising tier1 from 8 to 25 in the config file lets copper span the 20 blocks after
            // the reload.
            Files.writeString(file, Files.readString(file).replace("tier1 = 8", "tier1 = 25"));
            assertTrue(run("reload").contains("config reloaded"));
            connect("tfc:metal/chain/copper", 64, 0);
            assertEquals("copper", span(game.server, A, TO_B).getChainType());
        } finally {
            // Deletes the edited file and reloads the configs so the raised value does not reach
            // later tests.
            Files.delete(file);
            game.loader.loadConfigs();
        }
    }

    @Test
    void removingASteelSpanRefundsSteelAndDropsItsDataAtBothEnds() {
        connect(STEEL, 64, 64);
        // The expected 104 means the hold replaced the 24 steel left in hand, leaving 64, which
        // the removal's refund of 40 brings to 104; the held plain chain is not used.
        run("hold chain 1", "unchain 0 64 0 20 64 0");

        assertEquals(64 + 40, count(STEEL));
        assertEquals(1, count("chain"));
        for (Level level : new Level[] { game.server, game.client }) {
            assertNull(span(level, A, TO_B));
            assertNull(span(level, B, TO_A));
        }
    }

    @Test
    void breakingAConveyorDropsEachSpansOwnChain() {
        connect(STEEL, 64, 64);
        // A second span from A, 10 blocks to (0, 64, -10) in plain chain, costs 20.
        run("place 0 64 -10", "hold chain 64", "look 0 65.6 0 0 64.5 -10", "use 0 64 0", "use 0 64 -10");
        String out = run("break 0 64 0");

        assertTrue(out.contains("broke the chain conveyor at 0 64 0"), out);
        // Breaking A drops each span's own chain at twice its length: 40 steel and 20 plain.
        assertEquals(40, dropped(STEEL));
        assertEquals(20, dropped("chain"));
        // B loses the broken span's data on the server and its connection on the client.
        assertNull(span(game.server, B, TO_A));
        assertTrue(((ChainConveyorBlockEntity) game.client.getBlockEntity(B)).connections.isEmpty());
    }

    @Test
    void retypingASpanChangesItAtTheClickedConveyorOnceAndUsesOneChain() {
        connect("chain", 64, 0);
        // Using A with copper in hand retypes only A's side of the vanilla span and takes one
        // chain.
        String out = run("hold tfc:metal/chain/copper 2", "use 0 64 0");

        assertTrue(out.contains("sound: minecraft:block.chain.place at 0 64 0"), out);
        assertEquals("copper", span(game.server, A, TO_B).getChainType());
        assertEquals("copper", span(game.client, A, TO_B).getChainType());
        assertEquals("vanilla", span(game.server, B, TO_A).getChainType());
        assertEquals(1, count("tfc:metal/chain/copper"));
        // A second use does nothing, with no sound and no chain taken, since A's side is already
        // copper.
        assertFalse(run("use 0 64 0").contains("sound"));
        assertEquals(1, count("tfc:metal/chain/copper"));
    }

    @Test
    void dyeColoursTheSpanInViewAtBothEndsAndNothingWhenNoSpanIsInView() {
        connect("chain", 64, 0);
        String out = run("hold red_dye 2", "use");

        assertTrue(out.contains("action bar: Chain dyed Red"), out);
        // Red dye stores lane 14 at both ends and uses one dye.
        assertEquals(14, span(game.server, A, TO_B).getLanePrimary());
        assertEquals(14, span(game.server, B, TO_A).getLanePrimary());
        assertEquals(1, count("red_dye"));
        // Looking away along -z leaves no span in view, so nothing happens and the dye is kept.
        assertEquals("nothing happens\n", run("look 0 65.6 0 0 65.6 -20", "use"));
        assertEquals(1, count("red_dye"));
    }

    @Test
    void aCleanerOrASneakingEmptyHandClearsADyedSpanAtBothEnds() {
        connect("chain", 64, 0);
        // Dyes the span, makes it glow, then uses the jute net, which clears both colours and
        // glow.
        run("hold blue_dye 2", "use", "hold glowstone_dust", "use", "hold tfc:jute_net", "use");

        assertFalse(span(game.server, A, TO_B).hasLaneColors());
        assertFalse(span(game.client, B, TO_A).hasLaneGlow());
        // With the dye gone the net has nothing to clean, so nothing happens.
        assertEquals("nothing happens\n", run("use"));
        run("hold blue_dye", "use", "hold air", "sneak on");
        assertTrue(run("use 0 64 0").contains("action bar: Chain dye cleaned off"));
        // Checking B after sneaking at A shows the clean reached both ends.
        assertFalse(span(game.server, B, TO_A).hasLaneColors());
    }

    @Test
    void glowNeedsDyeOnlyRisesAndSneakingClearsIt() {
        connect("chain", 64, 0);
        // Glowstone on an undyed span is refused, and both dust stay.
        assertTrue(run("hold glowstone_dust 2", "use").contains("action bar: Dye the chain before making it glow"));
        assertEquals(2, count("glowstone_dust"));

        run("hold green_dye", "use", "hold glowstone_dust 2");
        // Glowstone gives bright, and then a glow ink sac gives emissive, which the client sees as
        // level 2.
        assertTrue(run("use").contains("action bar: Chain glows bright"));
        assertTrue(run("hold glow_ink_sac 1", "use").contains("action bar: Chain glows emissive"));
        assertEquals(2, span(game.client, B, TO_A).getLaneGlow());
        // Glowstone after emissive would not raise the glow, so nothing happens and the one dust
        // left stays.
        assertEquals("nothing happens\n", run("hold glowstone_dust 1", "use"));
        assertEquals(1, count("glowstone_dust"));
        // Sneaking clears glow to 0 without taking the dust.
        assertTrue(run("sneak on", "use").contains("action bar: Chain glow cleared"));
        assertEquals(0, span(game.server, A, TO_B).getLaneGlow());
        assertEquals(1, count("glowstone_dust"));
    }

    @Test
    void aServerChangeReachesTheClientThroughThePayloadAndMarksBothEnds() {
        connect("chain", 64, 0);
        // Cleared so the check below sees only the redraws queued by this dye.
        Minecraft.getInstance().levelRenderer.dirtyBlocks.clear();
        run("hold purple_dye", "use");

        // Purple dye reaches both ends on the client as lane 10, and both A and B are queued for
        // redraw.
        assertEquals(10, span(game.client, A, TO_B).getLanePrimary());
        assertEquals(10, span(game.client, B, TO_A).getLanePrimary());
        assertTrue(Minecraft.getInstance().levelRenderer.dirtyBlocks.containsAll(java.util.List.of(A, B)));
    }

    @Test
    void savingAndLoadingKeepsEachSpanAndAnOldBlockWideTypeGoesToEverySpan() {
        connect(STEEL, 64, 64);
        run("hold blue_dye", "use", "hold glow_ink_sac", "use");
        assertTrue(run("relog").contains("saved and loaded the world: 2 conveyors"));

        // After saving and loading, steel, blue lane 11 and glow 2 survive on both levels.
        for (Level level : new Level[] { game.server, game.client }) {
            ConnectionData span = span(level, B, TO_A);
            assertEquals("steel", span.getChainType());
            assertEquals(11, span.getLanePrimary());
            assertEquals(2, span.getLaneGlow());
        }

        // Writes A's tag, then swaps its chain data for an old-style tag holding only a block-wide
        // ChainType.
        CompoundTag old = new CompoundTag();
        ((ChainConveyorBlockEntity) game.server.getBlockEntity(A)).write(old, game.server.registryAccess(), false);
        CompoundTag blockWide = new CompoundTag();
        blockWide.putString("ChainType", "bronze");
        old.put("TFCChainData", blockWide);
        ChainConveyorBlockEntity loaded = new ChainConveyorBlockEntity(A);
        // Reading the tag back gives the span to B that bronze type.
        loaded.read(old, game.server.registryAccess(), false);
        assertEquals("bronze", ((IChainTypeProvider) loaded).tfccreatechaincompt$getTFCChainData().getChainTypeForConnection(TO_B));
    }

    @Test
    void theClientDrawsEachSpanWithItsChainAndADyedSpanAsATintedGlowingOutline() {
        connect(STEEL, 64, 64);
        // An undyed steel span is drawn with the tfc steel chain texture in a cutout render type.
        String out = run("show 0 64 0");
        assertTrue(out.contains("client draws entity_cutout_no_cull: texture tfc:textures/block/metal/chain/steel.png"), out);

        // Once dyed and glowing, the span is drawn only through the mod's outline render type and
        // shader, with the listed offset, vertex count, colour and light, and with no cutout pass.
        out = run("hold red_dye", "use", "hold glowstone_dust", "use", "show 0 64 0");
        assertTrue(out.contains("client draws tfccreatechaincompt:chain_lane_outline: texture tfc:textures/block/metal/chain/steel.png, "
                + "shader tfccreatechaincompt:chain_lane_outline, polygon offset [-1.0, -3.5], 16 vertices, "
                + "colour [0.6901961, 0.18039216, 0.14901961, 0.65], light 0xC000C0"), out);
        assertFalse(out.contains("entity_cutout_no_cull"), out);
        // Create's shared chain texture is set back to the vanilla chain texture.
        assertTrue(out.contains("client: Create's chain texture is now minecraft:textures/block/chain.png"), out);
    }

    @Test
    void theTapeMeasureAnchorsMeasuresAndClearsItsOwnStack() {
        // One tape measure in hand and a second in the inventory, at index 1 of the items list.
        run("hold tfccreatechaincompt:tape_measure", "give tfccreatechaincompt:tape_measure 1");
        assertTrue(run("tooltip").contains("tooltip: Right-click a block to set the anchor"));
        assertTrue(run("use 5 64 5").contains("action bar: Anchor set at 5, 64, 5"));
        assertTrue(run("tooltip").contains("tooltip: Anchor: 5, 64, 5"));
        // From (5, 64, 5) to (8, 68, 5) the offset is (3, 4, 0), a 5-block span.
        assertTrue(run("use 8 68 5").contains("action bar: Span from the anchor: 5 blocks"));
        // The second tape measure has no anchor, so the anchor is kept on the used stack only.
        assertNull(TapeMeasureData.getStart(game.serverPlayer.getInventory().items.get(1)));

        // A sneaking use clears the held stack's anchor.
        assertTrue(run("sneak on", "use 8 68 5").contains("action bar: Tape measure cleared"));
        assertNull(TapeMeasureData.getStart(game.serverPlayer.getInventory().getSelected()));
    }

    @Test
    void theServerAcceptsRidingUpToTwiceTheVanillaSpan() {
        // Conveyors at x = 75 and 77 sit on either side of the 76-block riding range, twice the
        // 38-block vanilla span.
        run("place 75 64 0", "place 77 64 0", "look 0 65.6 0 1 65.6 0");
        assertTrue(run("ride 75 64 0").contains("riding the chain conveyor at 75 64 0"));
        assertTrue(run("ride 77 64 0").contains("refused: riding range is 76 blocks"));
    }

    @Test
    void otherModsSetAndClearTheBlockWideStateThroughTheApi() {
        run("place 0 64 0");
        IChainTypeProvider provider = (IChainTypeProvider) game.server.getBlockEntity(A);
        ChainTypeData client = ((IChainTypeProvider) game.client.getBlockEntity(A)).tfccreatechaincompt$getTFCChainData();

        // The API setters change the server data, mark the chunk unsaved and reach the client.
        provider.tfccreatechaincompt$setChainTypeAndSync("steel");
        provider.tfccreatechaincompt$setLaneColorsAndSync(3, 5);
        assertTrue(game.server.getChunk(0, 0).isUnsaved());
        assertEquals("steel", client.getChainType());
        assertEquals(5, client.getLaneSecondary());
        provider.tfccreatechaincompt$clearLaneColorsAndSync();
        assertFalse(client.hasLaneColors());

        // A direct data change is followed by sendChainTypeUpdate, which carries the current state
        // to the client.
        provider.tfccreatechaincompt$getTFCChainData().setChainType("zinc");
        NetworkRegistration.sendChainTypeUpdate(game.server, A);
        assertEquals("zinc", client.getChainType());
    }
}
