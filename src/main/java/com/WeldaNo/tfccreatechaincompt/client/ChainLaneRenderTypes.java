/*
 * Defines the render type that draws lane-coloured outlines over chains, tied to a custom shader
 * that is loaded when client shaders are registered. outlineShader starts null and is filled by
 * Registration.onRegisterShaders. OUTLINE_SHADER reads it through a supplier each time, so a
 * render type built before registration still gets the loaded shader when it draws. Render types
 * are memoized per texture, so each chain texture shares one RenderType.
 */
package com.WeldaNo.tfccreatechaincompt.client;

import com.WeldaNo.tfccreatechaincompt.Constants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * Extends RenderStateShard only to reach its protected shard classes and its constants, such as
 * NO_TRANSPARENCY, LIGHTMAP and COLOR_DEPTH_WRITE; the private constructor keeps it from being
 * built elsewhere.
 */
public final class ChainLaneRenderTypes extends RenderStateShard {

    /**
     * Null until the shader registration event runs, and set again by the callback each time
     * shaders are registered.
     */
    private static ShaderInstance outlineShader;

    private static final ShaderStateShard OUTLINE_SHADER =
            new ShaderStateShard(() -> outlineShader);

    /** Offset applied during the dye pass, so the overlay sits cleanly above the chain. */
    private static final LayeringStateShard DYE_POLYGON_OFFSET = new LayeringStateShard(
            "tfccreatechaincompt:chain_dye_offset",
            () -> {
                RenderSystem.enablePolygonOffset();
                // The negative factor and units pull the outline's depth toward the camera, so it
                // passes the depth test over the chain it covers instead of z-fighting with it;
                // disablePolygonOffset on teardown stops later draws from being shifted.
                RenderSystem.polygonOffset(-1f, -3.5f);
            },
            RenderSystem::disablePolygonOffset);

    /**
     * Block vertex format, quads, a 256-byte starting buffer, no crumbling and no sorting; the
     * texture is sampled without blur but with mipmaps; it is opaque, draws both faces, is lit,
     * takes the overlay, and writes both colour and depth.
     */
    private static final Function<ResourceLocation, RenderType> CHAIN_OUTLINE =
            Util.memoize(texture ->
                    RenderType.create(
                            "tfccreatechaincompt:chain_lane_outline",
                            DefaultVertexFormat.BLOCK,
                            VertexFormat.Mode.QUADS,
                            256,
                            false,
                            false,
                            RenderType.CompositeState.builder()
                                    .setShaderState(OUTLINE_SHADER)
                                    .setTextureState(new TextureStateShard(texture, false, true))
                                    .setTransparencyState(NO_TRANSPARENCY)
                                    .setLayeringState(DYE_POLYGON_OFFSET)
                                    .setCullState(NO_CULL)
                                    .setLightmapState(LIGHTMAP)
                                    .setOverlayState(OVERLAY)
                                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                                    .createCompositeState(false)));

    public static final Function<ResourceLocation, RenderType> OUTLINE = CHAIN_OUTLINE;

    private ChainLaneRenderTypes() {
        super(null, null, null);
    }

    public static RenderType chainOutline(ResourceLocation chainTexture) {
        return OUTLINE.apply(chainTexture);
    }

    @EventBusSubscriber(modid = Constants.MOD_ID, value = Dist.CLIENT)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
            ResourceProvider resourceProvider = event.getResourceProvider();
            // Loads the chain_lane_outline shader from the mod namespace with the block vertex
            // format, the same format CHAIN_OUTLINE uses; the callback stores the instance for the
            // supplier, and a failed load comes out as an IOException.
            event.registerShader(
                    new ShaderInstance(
                            resourceProvider,
                            ResourceLocation.fromNamespaceAndPath(Constants.MOD_ID, "chain_lane_outline"),
                            DefaultVertexFormat.BLOCK),
                    shader -> outlineShader = shader);
        }
    }
}
