// Stand-in for Minecraft's ResourceProvider: opens a resource of the loaded packs.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    InputStream open(ResourceLocation location) throws IOException;

    /** The assets on the class path, as the game's resource packs. */
    static ResourceProvider classPath() {
        return location -> {
            InputStream in = ResourceProvider.class.getClassLoader()
                    .getResourceAsStream("assets/" + location.getNamespace() + "/" + location.getPath());
            if (in == null) {
                throw new FileNotFoundException(location.toString());
            }
            return in;
        };
    }
}
