// The stand-in game: a client level, its integrated server's level and one player, driven by the
// player's actions one a line. It prints what the player would see.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorConnectionHandler;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorConnectionPacket;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorRenderer;
import com.simibubi.create.content.kinetics.chainConveyor.ServerboundChainConveyorRidingPacket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class Game {
    private static final int LIGHT = LightTexture.pack(0, 15);

    public final ModLoader loader;
    public ServerLevel server;
    public ClientLevel client;
    public ServerPlayer serverPlayer;
    public Player clientPlayer;
    /**
     * One Inventory and one Abilities object serve both the client and the server player, where
     * the game keeps a separate copy on each side, so a change made on either side shows on both
     * here at once.
     */
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();

    /** Loads the mod (once per run) and starts a new world with the player at the origin. */
    public Game() throws Exception {
        loader = ModLoader.load();
        join();
        Minecraft.getInstance().levelRenderer.dirtyBlocks.clear();
        Screen.drain();
    }

    /** New, empty server and client levels with the player in both, where it stood before. */
    private void join() {
        Player before = clientPlayer;
        server = new ServerLevel();
        client = new ClientLevel();
        serverPlayer = new ServerPlayer(server, inventory, abilities);
        clientPlayer = new Player(client, inventory, abilities);
        if (before != null) {
            bothPlayers(player -> {
                player.lookAt(before.getEyePosition(1), before.getEyePosition(1).add(before.getViewVector(1)));
                player.setShiftKeyDown(before.isShiftKeyDown());
            });
        }
        server.players().add(serverPlayer);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = client;
        minecraft.player = clientPlayer;
        // Packets from the client are handled at once by the server player, on the same thread and
        // with no network in between.
        minecraft.serverConnection = packet -> packet.accept(serverPlayer);
    }

    public static void main(String[] args) throws Exception {
        Game game = new Game();
        System.out.println("Loaded " + game.loader.mod.getModId() + ". Type actions, one a line.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            game.run(line).forEach(System.out::println);
        }
    }

    /** Runs one action and gives what the player sees. */
    public List<String> run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            act(words);
        } catch (RuntimeException e) {
            Screen.print("malformed: " + line.trim() + " (" + e.getMessage() + ")");
        }
        // Each input line counts as exactly one tick, where the game ticks twenty times a second
        // whatever the player does.
        endTick();
        return Screen.drain();
    }

    private void act(String[] w) {
        switch (w[0]) {
            case "", "#" -> { }
            case "place" -> {
                server.setBlockEntity(new ChainConveyorBlockEntity(pos(w, 1)));
                server.sendBlockUpdated(pos(w, 1));
                Screen.print("placed a chain conveyor at " + pos(w, 1));
            }
            case "hold" -> inventory.items.set(inventory.selected, stack(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1));
            case "give" -> give(stack(w[1], Integer.parseInt(w[2])));
            case "sneak" -> bothPlayers(player -> player.setShiftKeyDown(on(w[1])));
            case "creative" -> abilities.instabuild = on(w[1]);
            case "look" -> bothPlayers(player -> player.lookAt(new Vec3(d(w[1]), d(w[2]), d(w[3])), new Vec3(d(w[4]), d(w[5]), d(w[6]))));
            case "use" -> {
                if (w.length > 1) {
                    useOnBlock(pos(w, 1));
                } else {
                    useInAir();
                }
            }
            case "unchain" -> new ChainConveyorConnectionPacket(pos(w, 1), pos(w, 4), inventory.getSelected().copy(), false).handle(serverPlayer);
            case "break" -> breakBlock(pos(w, 1));
            case "ride" -> new ServerboundChainConveyorRidingPacket(pos(w, 1)).handle(serverPlayer);
            case "show" -> show(pos(w, 1));
            case "inv" -> showInventory();
            case "tooltip" -> tooltip();
            case "reload" -> {
                loader.reloadConfigs();
                Screen.print("config reloaded");
            }
            case "relog" -> relog();
            default -> Screen.print("unknown action: " + w[0]);
        }
    }

    /** Create's chain handling on the client, the game-bus event on the server, then the item if not canceled. */
    private void useOnBlock(BlockPos pos) {
        boolean taken = ChainConveyorConnectionHandler.onItemUsedOnBlock(client, pos, clientPlayer, clientPlayer.getItemInHand(InteractionHand.MAIN_HAND));
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(serverPlayer, InteractionHand.MAIN_HAND, pos)).isCanceled()) {
            return;
        }
        HitResult hit = serverPlayer.pick(64, 1, false);
        Vec3 location = hit instanceof BlockHitResult blockHit && blockHit.getBlockPos().equals(pos) ? hit.getLocation() : Vec3.atCenterOf(pos);
        ItemStack held = serverPlayer.getItemInHand(InteractionHand.MAIN_HAND);
        if (held.getItem().useOn(new UseOnContext(serverPlayer, InteractionHand.MAIN_HAND, new BlockHitResult(location, pos, false))) == InteractionResult.PASS && !taken) {
            Screen.print("nothing happens");
        }
    }

    private void useInAir() {
        if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(serverPlayer, InteractionHand.MAIN_HAND)).isCanceled()) {
            Screen.print("nothing happens");
        }
    }

    private void breakBlock(BlockPos pos) {
        if (!(server.getBlockEntity(pos) instanceof ChainConveyorBlockEntity conveyor)) {
            Screen.print("refused: no chain conveyor at " + pos);
            return;
        }
        conveyor.destroy();
        server.removeBlockEntity(pos);
        server.sendBlockUpdated(pos);
        Screen.print("broke the chain conveyor at " + pos);
    }

    /** At the end of the tick, the server sends the data of the blocks that changed. */
    private void endTick() {
        List.copyOf(server.blockUpdates).forEach(this::syncToClient);
        server.blockUpdates.clear();
    }

    /** Create's block-entity sync: the server conveyor's client data is read into the client's. */
    private void syncToClient(BlockPos pos) {
        if (!(server.getBlockEntity(pos) instanceof ChainConveyorBlockEntity conveyor)) {
            client.removeBlockEntity(pos);
            return;
        }
        ChainConveyorBlockEntity copy = client.getBlockEntity(pos) instanceof ChainConveyorBlockEntity present ? present : new ChainConveyorBlockEntity(pos);
        client.setBlockEntity(copy);
        CompoundTag tag = new CompoundTag();
        conveyor.write(tag, server.registryAccess(), true);
        copy.read(tag, client.registryAccess(), true);
    }

    /** Saves every conveyor and loads it into a new world, as leaving and rejoining does. */
    private void relog() {
        ServerLevel saved = server;
        join();
        // Entities carry over as the same objects, unlike block entities, which go through a save
        // and a load as they do in the game.
        server.entities.addAll(saved.entities);
        int count = 0;
        for (LevelChunk chunk : saved.loadedChunks()) {
            for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                CompoundTag tag = new CompoundTag();
                ((ChainConveyorBlockEntity) blockEntity).write(tag, saved.registryAccess(), false);
                ChainConveyorBlockEntity loaded = new ChainConveyorBlockEntity(blockEntity.getBlockPos());
                loaded.read(tag, server.registryAccess(), false);
                server.setBlockEntity(loaded);
                syncToClient(loaded.getBlockPos());
                count++;
            }
        }
        Screen.print("saved and loaded the world: " + count + " conveyors");
    }

    private void show(BlockPos pos) {
        for (Level level : List.of(server, client)) {
            String side = level.isClientSide() ? "client" : "server";
            if (!(level.getBlockEntity(pos) instanceof ChainConveyorBlockEntity conveyor)) {
                Screen.print(side + ": no chain conveyor at " + pos);
                continue;
            }
            CompoundTag tag = new CompoundTag();
            conveyor.write(tag, level.registryAccess(), false);
            Screen.print(side + ": spans to " + conveyor.connections.stream().map(offset -> "(" + pos.offset(offset) + ")").toList()
                    + ", chain data " + tag.getCompound("TFCChainData"));
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (!minecraft.levelRenderer.dirtyBlocks.isEmpty()) {
            Screen.print("client: marked for redraw " + minecraft.levelRenderer.dirtyBlocks.stream().map(p -> "(" + p + ")").toList());
            minecraft.levelRenderer.dirtyBlocks.clear();
        }
        if (client.getBlockEntity(pos) instanceof ChainConveyorBlockEntity conveyor) {
            RecordingBufferSource buffer = new RecordingBufferSource();
            new ChainConveyorRenderer().render(conveyor, 0, new PoseStack(), buffer, LIGHT, OverlayTexture.NO_OVERLAY);
            buffer.endBatch().forEach(line -> Screen.print("client " + line));
            Screen.print("client: Create's chain texture is now " + ChainConveyorRenderer.CHAIN_LOCATION);
        }
    }

    private void showInventory() {
        List<String> held = new ArrayList<>();
        for (int slot = 0; slot < inventory.items.size(); slot++) {
            if (!inventory.items.get(slot).isEmpty()) {
                held.add((slot == inventory.selected ? "hand: " : "") + inventory.items.get(slot));
            }
        }
        Screen.print("inventory: " + (held.isEmpty() ? "empty" : String.join(", ", held)));
        Map<String, Integer> dropped = new TreeMap<>();
        for (Entity entity : server.entities) {
            if (entity instanceof ItemEntity item) {
                dropped.merge(item.getItem().getItem().toString(), item.getItem().getCount(), Integer::sum);
            }
        }
        Screen.print("dropped: " + (dropped.isEmpty() ? "nothing" : dropped));
    }

    private void tooltip() {
        ItemStack held = inventory.getSelected();
        List<Component> lines = new ArrayList<>();
        lines.add(held.getHoverName());
        held.getItem().appendHoverText(held, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        lines.forEach(line -> Screen.print("tooltip: " + line.getString()));
    }

    private void give(ItemStack stack) {
        for (int slot = 0; slot < inventory.items.size() && !stack.isEmpty(); slot++) {
            if (slot != inventory.selected && inventory.items.get(slot).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                inventory.items.set(slot, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
    }

    private void bothPlayers(java.util.function.Consumer<Player> action) {
        action.accept(serverPlayer);
        action.accept(clientPlayer);
    }

    private static ItemStack stack(String id, int count) {
        ResourceLocation location = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(location)) {
            throw new IllegalArgumentException("unknown item " + id);
        }
        Item item = BuiltInRegistries.ITEM.get(location);
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item, count);
    }

    private static BlockPos pos(String[] w, int first) {
        return new BlockPos(Integer.parseInt(w[first]), Integer.parseInt(w[first + 1]), Integer.parseInt(w[first + 2]));
    }

    private static double d(String word) {
        return Double.parseDouble(word);
    }

    private static boolean on(String word) {
        if (!word.equals("on") && !word.equals("off")) {
            throw new IllegalArgumentException("say on or off");
        }
        return word.equals("on");
    }
}
