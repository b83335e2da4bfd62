// Stand-in for the launcher's Mixin start-up: boots Mixin with the config that the mod's
// neoforge.mods.toml names and builds the weaving class loader.
package standin.boot;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Bootstrap {
    /**
     * This finds only the first [[mixins]] entry, and only when its config key follows the header
     * directly. NeoForge's loader parses the TOML and applies every listed mixin config.
     */
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");

    private Bootstrap() {
    }

    public static synchronized ClassLoader weavingLoader() throws Exception {
        if (WeavingClassLoader.instance != null) {
            return WeavingClassLoader.instance;
        }
        ClassLoader parent = Bootstrap.class.getClassLoader();
        MixinBootstrap.init();
        Mixins.addConfiguration(mixinConfig(parent));
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        WeavingClassLoader.instance = new WeavingClassLoader(parent, MixinStandInService.transformerFactory.createTransformer());
        return WeavingClassLoader.instance;
    }

    /** The mixin config named by the [[mixins]] entry of META-INF/neoforge.mods.toml. */
    static String mixinConfig(ClassLoader loader) throws IOException {
        try (InputStream in = loader.getResourceAsStream("META-INF/neoforge.mods.toml")) {
            if (in == null) {
                throw new IOException("META-INF/neoforge.mods.toml is missing");
            }
            Matcher matcher = MIXIN_CONFIG.matcher(new String(in.readAllBytes()));
            if (!matcher.find()) {
                throw new IOException("neoforge.mods.toml names no mixin config");
            }
            return matcher.group(1);
        }
    }
}
