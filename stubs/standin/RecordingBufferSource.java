// The stand-in renderer's buffer source: keeps each render type's vertices and, when a batch is
// drawn, sets the type's render state up and reports what is in force.
package standin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class RecordingBufferSource implements MultiBufferSource {
    public static final class Vertex {
        public Vector4f position;
        public float[] color;
        public int light;
    }

    private final Map<RenderType, List<Vertex>> batches = new LinkedHashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        List<Vertex> vertices = batches.computeIfAbsent(renderType, type -> new ArrayList<>());
        return new VertexConsumer() {
            private Vertex current() {
                return vertices.get(vertices.size() - 1);
            }

            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                Vertex vertex = new Vertex();
                vertex.position = pose.transform(new Vector4f(x, y, z, 1));
                vertices.add(vertex);
                return this;
            }

            @Override
            public VertexConsumer setColor(float red, float green, float blue, float alpha) {
                current().color = new float[] { red, green, blue, alpha };
                return this;
            }

            // Texture coordinates are dropped here, whereas a real vertex consumer writes them
            // into the vertex.
            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            // The overlay value is ignored, whereas a real vertex consumer stores it with the
            // vertex.
            @Override
            public VertexConsumer setOverlay(int overlay) {
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                current().light = light;
                return this;
            }

            // The normal is ignored, whereas a real vertex consumer transforms it by the pose and
            // stores it.
            @Override
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                return this;
            }
        };
    }

    /** Draws every batch: one line each, with its texture, shader, polygon offset and first vertex. */
    public List<String> endBatch() {
        List<String> lines = new ArrayList<>();
        batches.forEach((type, vertices) -> {
            // No vertices are uploaded or drawn, unlike a real buffer source's endBatch. The
            // render state is set up only so that the shader, texture and polygon offset it
            // installs can be read back and reported.
            type.setupRenderState();
            ShaderInstance shader = RenderSystem.getShader();
            float[] offset = RenderSystem.getPolygonOffset();
            Vertex first = vertices.get(0);
            lines.add(String.format("draws %s: texture %s, shader %s, polygon offset %s, %d vertices, colour %s, light 0x%X",
                    type, RenderSystem.getShaderTexture(0), shader == null ? "none" : shader.getName(),
                    offset == null ? "off" : Arrays.toString(offset), vertices.size(), Arrays.toString(first.color), first.light));
            type.clearRenderState();
            RenderSystem.setShader(() -> null);
        });
        batches.clear();
        return lines;
    }
}
