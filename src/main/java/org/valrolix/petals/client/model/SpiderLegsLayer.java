/*
 * Draws an extra legs model over the player, textured from the add-on's spider legs image, but
 * only for players that SpiderEvolutionSkill reports as having spider legs and who are not
 * invisible. The constructor bakes the model once from LAYER_LOCATION. Each frame, render copies
 * the parent player model's state onto it, then calls prepareMobModel and setupAnim before
 * drawing. This gives the legs the same limb swing, head angles and tick age as the body.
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

import org.valrolix.petals.ability.skill.intrinsic.SpiderEvolutionSkill;

public class SpiderLegsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * The legs geometry must be registered under exactly this location, or bakeLayer in the
     * constructor has nothing to load.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "player"), "spider_legs");
    private static final ResourceLocation SPIDER_LEGS_TEXTURE = ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/entity/player/spider_legs.png");

    private final SpiderLegsModel legsModel;

    public SpiderLegsLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, EntityModelSet modelSet) {
        super(parent);
        this.legsModel = new SpiderLegsModel(modelSet.bakeLayer(LAYER_LOCATION));
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!SpiderEvolutionSkill.hasSpiderLegs(player)) return;
        if (player.isInvisible()) return;

        // This runs before posing so the legs take the body's riding, baby and attack state for
        // the current frame.
        getParentModel().copyPropertiesTo(legsModel);
        legsModel.prepareMobModel(player, limbSwing, limbSwingAmount, partialTicks);
        legsModel.setupAnim(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // A cutout type with no face culling leaves transparent texels as gaps and keeps the
        // inside faces of the legs visible.
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityCutoutNoCull(SPIDER_LEGS_TEXTURE));
        legsModel.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY);
    }
}
