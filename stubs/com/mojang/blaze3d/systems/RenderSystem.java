// Stand-in for Blaze3D's RenderSystem: keeps the render state the draw calls would set.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static ShaderInstance shader;
    private static ResourceLocation shaderTexture;
    private static boolean polygonOffset;
    private static float polygonOffsetFactor;
    private static float polygonOffsetUnits;

    private RenderSystem() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        // Only one texture is kept whatever the unit, whereas Blaze3D's RenderSystem keeps a
        // texture for each unit.
        shaderTexture = texture;
    }

    public static ResourceLocation getShaderTexture(int unit) {
        return shaderTexture;
    }

    public static void enablePolygonOffset() {
        polygonOffset = true;
    }

    public static void disablePolygonOffset() {
        polygonOffset = false;
    }

    public static void polygonOffset(float factor, float units) {
        polygonOffsetFactor = factor;
        polygonOffsetUnits = units;
    }

    /** The polygon offset in force, or null when it is off. */
    public static float[] getPolygonOffset() {
        return polygonOffset ? new float[] { polygonOffsetFactor, polygonOffsetUnits } : null;
    }
}
