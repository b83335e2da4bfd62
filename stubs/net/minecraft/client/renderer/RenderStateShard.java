// Stand-in for Minecraft's RenderStateShard: a piece of render state set up before a batch is
// drawn and cleared after.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RenderStateShard {
    /**
     * These shards set and clear nothing here, whereas in the game NO_CULL, for example, disables
     * face culling and re-enables it afterwards.
     */
    protected static final RenderStateShard NO_TRANSPARENCY = new RenderStateShard("no_transparency", () -> { }, () -> { });
    protected static final RenderStateShard NO_CULL = new RenderStateShard("no_cull", () -> { }, () -> { });
    protected static final RenderStateShard LIGHTMAP = new RenderStateShard("lightmap", () -> { }, () -> { });
    protected static final RenderStateShard OVERLAY = new RenderStateShard("overlay", () -> { }, () -> { });
    protected static final RenderStateShard COLOR_DEPTH_WRITE = new RenderStateShard("color_depth_write", () -> { }, () -> { });

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    protected static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> { });
        }
    }

    protected static class LayeringStateShard extends RenderStateShard {
        public LayeringStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    protected static class TextureStateShard extends RenderStateShard {
        /**
         * The blur and mipmap flags are ignored here, while the game also sets the texture's
         * filtering from them.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> RenderSystem.setShaderTexture(0, texture), () -> { });
        }
    }
}
