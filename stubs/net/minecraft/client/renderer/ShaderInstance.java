// Stand-in for Minecraft's ShaderInstance: reads a core shader's definition and the programs it
// names; a missing file fails the load. Nothing is compiled.
package net.minecraft.client.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;

    /**
     * vertexFormat is unused here, while the game binds the shader's vertex attributes from it.
     */
    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat vertexFormat) throws IOException {
        this.name = name.toString();
        JsonObject json;
        try (InputStream in = provider.open(ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "shaders/core/" + name.getPath() + ".json"))) {
            json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        readProgram(provider, json.get("vertex").getAsString(), ".vsh");
        readProgram(provider, json.get("fragment").getAsString(), ".fsh");
    }

    private static void readProgram(ResourceProvider provider, String program, String extension) throws IOException {
        ResourceLocation id = ResourceLocation.parse(program);
        try (InputStream in = provider.open(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/core/" + id.getPath() + extension))) {
            in.readAllBytes();
        }
    }

    public String getName() {
        return name;
    }
}
