/*
 * Draws a tinted overlay, which can glow, along a chain segment as two crossed vertical planes
 * running from y 0 up to the segment length. renderLaneOutline picks a radius and UVs for near or
 * far detail, chooses light from the glow level, and passes on to renderPart. renderPart emits
 * each plane twice with reversed winding through renderQuad and addVertex. Nothing is drawn when
 * the lane has no colour.
 */
package com.WeldaNo.tfccreatechaincompt.client;

import com.WeldaNo.tfccreatechaincompt.LaneColors;
import com.WeldaNo.tfccreatechaincompt.LaneGlow;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class ChainLaneRenderer {
    /**
     * In 1/16-block units, the near planes sit 1.5 pixels (0.09375 blocks) from the axis and the
     * far planes 1 pixel (0.0625).
     */
    private static final float NEAR_RADIUS = 0.0625f * 1.5f;
    private static final float FAR_RADIUS = 0.0625f;

    /**
     * Bit flags that choose which of the two crossed planes renderPart emits; PAIR_BOTH, equal to
     * 3, draws both.
     */
    private static final int PAIR_FIRST = 1 << 0;
    private static final int PAIR_SECOND = 1 << 1;
    private static final int PAIR_BOTH = PAIR_FIRST | PAIR_SECOND;

    private ChainLaneRenderer() {
    }

    public static void renderLaneOutline(
            PoseStack ms,
            MultiBufferSource buffer,
            ResourceLocation chainTexture,
            float animation,
            float length,
            int lightBottom,
            int lightTop,
            boolean far,
            int lanePrimary,
            int laneGlow
    ) {
        if (!LaneColors.hasLaneColor(lanePrimary)) {
            return;
        }

        // Far mode uses a fixed patch, U 0.1875 to 0.25 and V 0 to 0.0625, with no scrolling; near
        // mode spans U 0 to 0.1875 and V from animation to animation plus length, so animation
        // 0.25 and length 3 give V 0.25 to 3.25, one texture unit per block, moving as animation
        // changes.
        float radius = far ? FAR_RADIUS : NEAR_RADIUS;
        float minV = far ? 0f : animation;
        float maxV = far ? 0.0625f : length + minV;
        float minU = far ? 0.1875f : 0f;
        float maxU = far ? 0.25f : 0.1875f;

        ms.pushPose();
        // Moves the planes to the middle of the block in X and Z, since the corner coordinates are
        // given relative to the chain axis; pushPose and popPose keep this shift from reaching the
        // caller.
        ms.translate(0.5, 0.0, 0.5);

        VertexConsumer vb = buffer.getBuffer(ChainLaneRenderTypes.OUTLINE.apply(chainTexture));
        float[] rgb = LaneColors.rgbComponents(lanePrimary);
        float shaderAlpha = LaneGlow.shaderAlpha(laneGlow);
        // Block and sky light both at 12, used for the BRIGHT glow level and lower than
        // FULL_BRIGHT.
        int brightLight = LightTexture.pack(12, 12);
        int renderLightBottom = resolveLight(lightBottom, laneGlow, brightLight);
        int renderLightTop = resolveLight(lightTop, laneGlow, brightLight);

        // Two crossed planes: (x0,z0)-(x3,z3) along Z, (x1,z1)-(x2,z2) along X
        renderPart(ms, vb, length,
                0f, radius,
                radius, 0f,
                -radius, 0f,
                0f, -radius,
                minU, maxU, minV, maxV,
                renderLightBottom, renderLightTop,
                far, rgb, shaderAlpha,
                PAIR_BOTH);

        ms.popPose();
    }

    /**
     * Below EMISSIVE, only the exact BRIGHT level overrides the world light; every other level
     * keeps the light sampled at that end of the chain.
     */
    private static int resolveLight(int light, int laneGlow, int bright) {
        // Emissive glow and above forces the maximum packed block and sky light.
        if (laneGlow >= LaneGlow.EMISSIVE) {
            return LightTexture.FULL_BRIGHT;
        }
        if (laneGlow == LaneGlow.BRIGHT) {
            return bright;
        }
        return light;
    }

    private static void renderPart(
            PoseStack ms,
            VertexConsumer vb,
            float maxY,
            float x0,
            float z0,
            float x1,
            float z1,
            float x2,
            float z2,
            float x3,
            float z3,
            float minU,
            float maxU,
            float minV,
            float maxV,
            int lightBottom,
            int lightTop,
            boolean far,
            float[] rgb,
            float shaderAlpha,
            int pairMask
    ) {
        PoseStack.Pose last = ms.last();
        Matrix4f matrix = last.pose();

        // In near mode the second plane's U is moved by 0.1875, so with U 0 to 0.1875 it samples
        // 0.1875 to 0.375, a different strip from the first plane; in far mode both planes share
        // the 0.1875 to 0.25 patch.
        float uOffset = far ? 0f : 0.1875f;

        if ((pairMask & PAIR_FIRST) != 0) {
            // Each plane is drawn twice with its endpoints swapped, which reverses the winding so
            // the plane shows from both sides.
            renderQuad(matrix, last, vb, 0f, maxY, x0, z0, x3, z3, minU, maxU, minV, maxV, lightBottom, lightTop, rgb, shaderAlpha);
            renderQuad(matrix, last, vb, 0f, maxY, x3, z3, x0, z0, minU, maxU, minV, maxV, lightBottom, lightTop, rgb, shaderAlpha);
        }

        if ((pairMask & PAIR_SECOND) != 0) {
            renderQuad(matrix, last, vb, 0f, maxY, x1, z1, x2, z2, minU + uOffset, maxU + uOffset, minV, maxV, lightBottom, lightTop, rgb, shaderAlpha);
            renderQuad(matrix, last, vb, 0f, maxY, x2, z2, x1, z1, minU + uOffset, maxU + uOffset, minV, maxV, lightBottom, lightTop, rgb, shaderAlpha);
        }
    }

    private static void renderQuad(
            Matrix4f m,
            PoseStack.Pose pose,
            VertexConsumer vb,
            float minY,
            float maxY,
            float minX,
            float minZ,
            float maxX,
            float maxZ,
            float minU,
            float maxU,
            float minV,
            float maxV,
            int lightBottom,
            int lightTop,
            float[] rgb,
            float shaderAlpha
    ) {
        // The vertices go top-start, bottom-start, bottom-end, top-end, forming one quad. U runs
        // from maxU to minU across it, and V runs from minV at the top to maxV at the bottom. The
        // top vertices take lightTop and the bottom ones lightBottom, so the light blends along
        // the length.
        addVertex(m, pose, vb, maxY, minX, minZ, maxU, minV, lightTop, rgb, shaderAlpha);
        addVertex(m, pose, vb, minY, minX, minZ, maxU, maxV, lightBottom, rgb, shaderAlpha);
        addVertex(m, pose, vb, minY, maxX, maxZ, minU, maxV, lightBottom, rgb, shaderAlpha);
        addVertex(m, pose, vb, maxY, maxX, maxZ, minU, minV, lightTop, rgb, shaderAlpha);
    }

    private static void addVertex(
            Matrix4f m,
            PoseStack.Pose pose,
            VertexConsumer vb,
            float y,
            float x,
            float z,
            float u,
            float v,
            int light,
            float[] rgb,
            float shaderAlpha
    ) {
        // Blending is off in this render type, so the alpha channel carries the value from
        // LaneGlow.shaderAlpha instead of transparency; every vertex gets the same upward normal,
        // whichever way its plane faces.
        vb.addVertex(m, x, y, z)
                .setColor(rgb[0], rgb[1], rgb[2], shaderAlpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0f, 1f, 0f);
    }
}
