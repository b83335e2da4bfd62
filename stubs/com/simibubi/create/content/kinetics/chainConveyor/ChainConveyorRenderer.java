// Stand-in for Create's ChainConveyorRenderer, written from the mixin that targets it: draws each
// span of a conveyor as two crossed textured planes.
package com.simibubi.create.content.kinetics.chainConveyor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class ChainConveyorRenderer {
    public static final ResourceLocation CHAIN_LOCATION = ResourceLocation.withDefaultNamespace("textures/block/chain.png");

    public void render(ChainConveyorBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        renderChains(be, ms, buffer, light, overlay);
    }

    protected void renderChains(ChainConveyorBlockEntity be, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        for (BlockPos offset : be.connections) {
            ChainConveyorBlockEntity.ConnectionStats stats = be.connectionStats.get(offset);
            if (stats == null) {
                continue;
            }
            Vec3 direction = stats.end().subtract(stats.start());
            ms.pushPose();
            // The chain runs up the pose's Y axis from the block's centre.
            ms.translate(0.5, 0.5, 0.5);
            ms.mulPose(new Quaternionf().rotationTo(0, 1, 0, (float) direction.x, (float) direction.y, (float) direction.z));
            ms.translate(-0.5, 0, -0.5);
            renderChain(ms, buffer, 0, stats.chainLength(), light, light, false);
            ms.popPose();
        }
    }

    public static void renderChain(PoseStack ms, MultiBufferSource buffer, float animation, float length, int lightBottom, int lightTop, boolean far) {
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(CHAIN_LOCATION));
        Matrix4f pose = ms.last().pose();
        float radius = 0.09375F;
        for (float[] plane : new float[][] { { radius, 0 }, { 0, radius } }) {
            vertex(consumer, ms, pose, 0.5F - plane[0], length, 0.5F - plane[1], 0, animation, lightTop);
            vertex(consumer, ms, pose, 0.5F - plane[0], 0, 0.5F - plane[1], 0, animation + length, lightBottom);
            vertex(consumer, ms, pose, 0.5F + plane[0], 0, 0.5F + plane[1], 0.1875F, animation + length, lightBottom);
            vertex(consumer, ms, pose, 0.5F + plane[0], length, 0.5F + plane[1], 0.1875F, animation, lightTop);
        }
    }

    private static void vertex(VertexConsumer consumer, PoseStack ms, Matrix4f pose, float x, float y, float z, float u, float v, int light) {
        consumer.addVertex(pose, x, y, z).setColor(1F, 1F, 1F, 1F).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(ms.last(), 0, 1, 0);
    }
}
