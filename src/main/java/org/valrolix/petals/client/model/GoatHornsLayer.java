/*
 * Adds goat horns to players, but only when RavagerEvolutionSkill.hasGoatHorns is true and the
 * player is visible. A single horn model is baked from LAYER_LOCATION at construction. Every
 * render call then refreshes it from the parent player model, poses it from the body's animation
 * inputs and draws it with the goat horn texture. The gating skill is the ravager one, not a goat
 * skill.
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

import org.valrolix.petals.ability.skill.intrinsic.RavagerEvolutionSkill;

public class GoatHornsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * This is the lookup key for the baked horn geometry. A definition must be registered under
     * it, or bakeLayer throws when the layer is created.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "player"),
            "goat_horns"
    );
    private static final ResourceLocation GOAT_HORNS_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon",
            "textures/entity/player/goat_horns.png"
    );
    private final GoatHornsModel hornsModel;

    public GoatHornsLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, EntityModelSet modelSet) {
        super(parent);
        // There is one baked instance per layer. It is repositioned on every call, so no pose
        // persists between players.
        this.hornsModel = new GoatHornsModel(modelSet.bakeLayer(LAYER_LOCATION));
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {

        if (!RavagerEvolutionSkill.hasGoatHorns(player)) {
            return;
        }

        if (player.isInvisible()) {
            return;
        }

        // The state is copied before prepareMobModel and setupAnim run, so those steps work with
        // the parent's current riding and baby flags.
        this.getParentModel().copyPropertiesTo(this.hornsModel);
        this.hornsModel.prepareMobModel(player, limbSwing, limbSwingAmount, partialTicks);
        this.hornsModel.setupAnim(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // Cutout drops nearly transparent texels and no-cull keeps back faces. NO_OVERLAY means no
        // hurt tint is applied.
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityCutoutNoCull(GOAT_HORNS_TEXTURE));
        this.hornsModel.renderToBuffer(
                poseStack,
                vertexConsumer,
                packedLight,
                OverlayTexture.NO_OVERLAY
        );
    }
}
