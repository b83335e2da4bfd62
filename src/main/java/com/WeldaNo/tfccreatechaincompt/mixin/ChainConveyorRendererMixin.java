/*
 * Swaps the chain texture per connection while Create's chain conveyor renderer draws, and sends
 * connections that have lane colors to a separate lane outline renderer. A redirect on the Map.get
 * calls in renderChains records each BlockPos key in ConnectionRenderContext before the lookup.
 * The renderChain redirect then reads that offset to find the connection's chain type and lane
 * data in the block entity's ChainTypeData. It writes the chosen texture into Create's static
 * CHAIN_LOCATION before drawing. When renderChains returns, the field is reset to the default
 * chain texture and the context is cleared.
 */
package com.WeldaNo.tfccreatechaincompt.mixin;

import com.WeldaNo.tfccreatechaincompt.ChainTypeData;
import com.WeldaNo.tfccreatechaincompt.ChainTypes;
import com.WeldaNo.tfccreatechaincompt.ConnectionData;
import com.WeldaNo.tfccreatechaincompt.IChainTypeProvider;
import com.WeldaNo.tfccreatechaincompt.client.ChainLaneRenderer;
import com.WeldaNo.tfccreatechaincompt.client.ConnectionRenderContext;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorRenderer;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChainConveyorRenderer.class, remap = false)
public class ChainConveyorRendererMixin {

    @Shadow
    @Final
    @Mutable
    public static ResourceLocation CHAIN_LOCATION;

    /**
     * Default chain texture, used for vanilla chain types, for block entities without chain data,
     * and as the value restored after rendering.
     */
    @Unique
    private static final ResourceLocation ORIGINAL_CHAIN_LOCATION =
            ResourceLocation.withDefaultNamespace("textures/block/chain.png");

    /**
     * Runs when renderChains returns, so the per-connection texture and captured offset don't
     * carry over into the next block entity's render.
     */
    @Inject(method = "renderChains", at = @At("RETURN"))
    private void afterRenderChains(ChainConveyorBlockEntity blockEntity, PoseStack poseStack,
                                    MultiBufferSource buffer, int light, int overlay, CallbackInfo ci) {
        // Restore the original chain location
        CHAIN_LOCATION = ORIGINAL_CHAIN_LOCATION;
        ConnectionRenderContext.clear();
    }

    /**
     * Replaces every Map.get call inside renderChains. Only BlockPos keys update the context, and
     * the lookup result is returned unchanged, so Create's own logic sees the same value. The
     * offset must be captured before the matching renderChain call, because that redirect reads
     * whatever was set last.
     */
    @Redirect(method = "renderChains", at = @At(value = "INVOKE", target = "Ljava/util/Map;get(Ljava/lang/Object;)Ljava/lang/Object;"))
    private static Object tfccreatechaincompt$captureConnectionOffset(Map<BlockPos, ChainConveyorBlockEntity.ConnectionStats> map, Object key) {
        if (key instanceof BlockPos offset) {
            ConnectionRenderContext.set(offset);
        }

        return map.get(key);
    }

    @Redirect(method = "renderChains", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/kinetics/chainConveyor/ChainConveyorRenderer;renderChain(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;FFIIZ)V"))
    private void tfccreatechaincompt$renderChainWithLaneOutline(
            PoseStack chainPoseStack,
            MultiBufferSource chainBuffer,
            float animation,
            float chainLength,
            int lightBottom,
            int lightTop,
            boolean far,
            ChainConveyorBlockEntity blockEntity,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            int overlay
    ) {
        // Offset of the connection currently being drawn, as captured by the Map.get redirect
        // above.
        BlockPos connectionOffset = ConnectionRenderContext.getOrZero();
        ResourceLocation chainTexture = ORIGINAL_CHAIN_LOCATION;
        ConnectionData connection = null;

        // Block entities that don't provide chain data keep the default texture and a null
        // connection, so they always take the plain draw path.
        if (blockEntity instanceof IChainTypeProvider provider) {
            ChainTypeData data = provider.tfccreatechaincompt$getTFCChainData();
            String chainType = data.getChainTypeForConnection(connectionOffset);
            chainTexture = ChainTypes.isVanilla(chainType)
                    ? ORIGINAL_CHAIN_LOCATION
                    : ChainTypes.getTexture(chainType);
            connection = data.getConnectionOrNull(connectionOffset);
        }

        // Chooses exactly one of the two draw paths below: Create's chain or the lane outline.
        boolean dyedLink = connection != null && connection.hasLaneColors();
        // Set before either draw, so the static field holds this connection's texture while it is
        // drawn.
        CHAIN_LOCATION = chainTexture;

        if (!dyedLink) {
            ChainConveyorRenderer.renderChain(
                    chainPoseStack,
                    chainBuffer,
                    animation,
                    chainLength,
                    lightBottom,
                    lightTop,
                    far
            );
        }

        if (dyedLink) {
            // The texture is passed directly, together with the lane primary color and glow. The
            // lane secondary color is not used here.
            ChainLaneRenderer.renderLaneOutline(
                    chainPoseStack,
                    chainBuffer,
                    chainTexture,
                    animation,
                    chainLength,
                    lightBottom,
                    lightTop,
                    far,
                    connection.getLanePrimary(),
                    connection.getLaneGlow()
            );
        }
    }
}
