/*
 * Renders a chicken wing model on players for whom ChickenEvolutionSkill.hasChickenWings returns
 * true, and skips invisible players. The wing model is baked once when the layer is built and is
 * shared across players. Each frame it takes over the parent model's state, is posed from the
 * body's limb, head and age inputs, and is drawn with the chicken wing texture at the given light
 * level.
 */
package org.valrolix.petals.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.ability.skill.intrinsic.ChickenEvolutionSkill;

public class ChickenWingsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * bakeLayer finds the wing geometry by this key, so a layer definition has to be registered
     * under this exact location or construction fails.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "player"),
            "chicken_wings"
    );
    private static final ResourceLocation CHICKEN_WINGS_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon",
            "textures/entity/player/chicken_wings.png"
    );
    private final ChickenWingsModel wingsModel;

    public ChickenWingsLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, EntityModelSet modelSet) {
        super(parent);
        // The baked model is reused for every player, so the pose it holds is only valid for the
        // duration of one render call.
        this.wingsModel = new ChickenWingsModel(modelSet.bakeLayer(LAYER_LOCATION));
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {

        if (!ChickenEvolutionSkill.hasChickenWings(player)) {
            return;
        }

        if (player.isInvisible()) {
            return;
        }

        // Copying comes first so that prepareMobModel and setupAnim see the parent's riding and
        // baby state for this frame.
        this.getParentModel().copyPropertiesTo(this.wingsModel);
        this.wingsModel.prepareMobModel(player, limbSwing, limbSwingAmount, partialTicks);
        this.wingsModel.setupAnim(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // The cutout, no-cull render type drops nearly transparent texels and draws both faces.
        // NO_OVERLAY suppresses the red damage tint.
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityCutoutNoCull(CHICKEN_WINGS_TEXTURE));
        this.wingsModel.renderToBuffer(
                poseStack,
                vertexConsumer,
                packedLight,
                OverlayTexture.NO_OVERLAY
        );
    }
}
