// The stand-in loader: does the host's part of loading a NeoForge mod. It reads the mod's
// neoforge.mods.toml, finds the @Mod and @EventBusSubscriber classes by reading class files,
// constructs the mod, registers the listeners on the bus their event belongs to, and fires the
// loading events in the game's order. Its Mixin config is applied by standin.boot.Bootstrap.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    public static final Path CONFIG_DIR = Path.of("config");
    /** TFC's chain metals; the stand-in game registers TFC's items with the vanilla ones. */
    static final List<String> TFC_METALS = List.of("bismuth", "tin", "zinc", "copper", "bronze", "bismuth_bronze",
            "black_bronze", "wrought_iron", "steel", "black_steel", "blue_steel", "red_steel");

    private static ModLoader instance;

    public final ModContainer mod;
    public final Map<ResourceLocation, List<ItemStack>> creativeTabs = new LinkedHashMap<>();
    public final List<ShaderInstance> shaders = new ArrayList<>();

    private record Scanned(String className, String annotation, String modId, List<String> dists) {
    }

    private ModLoader(ModContainer mod) {
        this.mod = mod;
    }

    /** Loads the mod once; later calls give the same loaded game. */
    public static synchronized ModLoader load() throws Exception {
        if (instance == null) {
            instance = loadMod();
        }
        return instance;
    }

    private static ModLoader loadMod() throws Exception {
        registerTfcItems();
        ClassLoader loader = ModLoader.class.getClassLoader();
        Config toml;
        try (InputStream in = loader.getResourceAsStream("META-INF/neoforge.mods.toml")) {
            toml = TomlFormat.instance().createParser().parse(new String(in.readAllBytes()));
        }
        List<Config> mods = toml.get("mods");
        // Only the first [[mods]] entry is read and loaded, whereas NeoForge's loader constructs
        // every mod that a mods.toml lists.
        String modId = mods.get(0).get("modId");
        List<Scanned> scanned = scan(loader.getResource("META-INF/neoforge.mods.toml").toURI());

        IEventBus modBus = new EventBus();
        ModLoader game = new ModLoader(new ModContainer(modId, modBus));
        for (Scanned found : scanned) {
            if (found.annotation().equals("Mod") && modId.equals(found.modId())) {
                // The @Mod class must have a constructor taking exactly an IEventBus and then a
                // ModContainer, whereas NeoForge also accepts constructors with other sets and
                // orders of its allowed arguments.
                Class.forName(found.className(), true, loader).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, game.mod);
            }
        }
        for (Scanned found : scanned) {
            if (found.annotation().equals("EventBusSubscriber") && modId.equals(found.modId())
                    && (found.dists().isEmpty() || found.dists().contains("CLIENT"))) {
                registerListeners(Class.forName(found.className(), true, loader), modBus);
            }
        }

        // Only these loading events are posted, one after another on this thread; NeoForge also
        // fires setup events such as FMLCommonSetupEvent, which this loader never posts.
        modBus.post(new RegisterEvent());
        game.loadConfigs();
        modBus.post(new RegisterPayloadHandlersEvent());
        for (ResourceLocation tab : CreativeModeTabs.TABS) {
            game.creativeTabs.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        }
        game.shaders.addAll(modBus.post(new RegisterShadersEvent(ResourceProvider.classPath())).getShaders());
        return game;
    }

    /** Reads each config file, writing the defaults when it is missing, and tells the mod. */
    public void loadConfigs() {
        readConfigs(ModConfigEvent.Loading::new);
    }

    /** Re-reads each config file after it was edited, and tells the mod. */
    public void reloadConfigs() {
        readConfigs(ModConfigEvent.Reloading::new);
    }

    private void readConfigs(Function<ModConfig, ModConfigEvent> event) {
        for (ModConfig config : mod.configs) {
            config.getSpec().load(CONFIG_DIR.resolve(config.getFileName()));
            mod.getEventBus().post(event.apply(config));
        }
    }

    private static void registerTfcItems() {
        for (String metal : TFC_METALS) {
            BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("tfc", "metal/chain/" + metal), new Item(new Item.Properties()));
        }
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("tfc", "jute_net"), new Item(new Item.Properties()));
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("tfc", "burlap_cloth"), new Item(new Item.Properties()));
    }

    /** Each static @SubscribeEvent method goes to the mod bus for a mod-bus event, else to the game bus. */
    @SuppressWarnings("unchecked")
    private static void registerListeners(Class<?> subscriber, IEventBus modBus) {
        for (Method method : subscriber.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<? extends Event> eventType = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Listener " + method + " failed", e.getCause());
                }
            });
        }
    }

    /** The @Mod and @EventBusSubscriber classes in the mod's class root, read with ASM, none loaded. */
    private static List<Scanned> scan(URI tomlUri) throws IOException {
        Path root;
        if ("jar".equals(tomlUri.getScheme())) {
            try {
                root = FileSystems.getFileSystem(tomlUri).getPath("/");
            } catch (FileSystemNotFoundException e) {
                root = FileSystems.newFileSystem(tomlUri, Map.of()).getPath("/");
            }
        } else {
            root = Path.of(tomlUri).getParent().getParent();
        }
        List<Scanned> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String className;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        className = name.replace('/', '.');
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        String annotation = descriptor.equals("Lnet/neoforged/fml/common/Mod;") ? "Mod"
                                : descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;") ? "EventBusSubscriber" : null;
                        if (annotation == null) {
                            return null;
                        }
                        List<String> dists = new ArrayList<>();
                        String[] modId = new String[1];
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                modId[0] = (String) value;
                            }

                            @Override
                            public AnnotationVisitor visitArray(String name) {
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override
                                    public void visitEnum(String name, String descriptor, String value) {
                                        dists.add(value);
                                    }
                                };
                            }

                            @Override
                            public void visitEnd() {
                                found.add(new Scanned(className, annotation, modId[0], dists));
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        return found;
    }
}
