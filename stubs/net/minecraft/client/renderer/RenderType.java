// Stand-in for Minecraft's RenderType: a name and the render state of its batch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    /**
     * This state holds only texture, cull and lightmap shards, while the game's also sets the
     * entity cutout shader, no transparency and overlay.
     */
    private static final Function<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = Util.memoize(texture ->
            create("entity_cutout_no_cull", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 256, true, false,
                    CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false))
                            .setCullState(NO_CULL).setLightmapState(LIGHTMAP).createCompositeState(true)));

    private RenderType(String name, CompositeState state) {
        super(name, () -> state.shards.forEach(RenderStateShard::setupRenderState),
                () -> state.shards.forEach(RenderStateShard::clearRenderState));
    }

    /**
     * Format, mode, buffer size and both flags are dropped here, while the game keeps them to
     * build and draw the batch.
     */
    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, state);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.apply(texture);
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private Builder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public Builder setShaderState(RenderStateShard shard) { return add(shard); }
            public Builder setTextureState(RenderStateShard shard) { return add(shard); }
            public Builder setTransparencyState(RenderStateShard shard) { return add(shard); }
            public Builder setLayeringState(RenderStateShard shard) { return add(shard); }
            public Builder setCullState(RenderStateShard shard) { return add(shard); }
            public Builder setLightmapState(RenderStateShard shard) { return add(shard); }
            public Builder setOverlayState(RenderStateShard shard) { return add(shard); }
            public Builder setWriteMaskState(RenderStateShard shard) { return add(shard); }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(List.copyOf(shards));
            }
        }
    }
}
