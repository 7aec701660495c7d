package org.valrolix.petals.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Draws a snow coat over the player while White Death (or Perfect White Death) is toggled on. It
 * needs no model of its own: the parent player model is drawn again with the snow texture.
 */
public class WhiteDeathSnowLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation SNOW_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon",
            "textures/entity/player/white_death_snow.png"
    );

    public WhiteDeathSnowLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        if (!isWhiteDeathToggled(player)) {
            return;
        }

        // Invisible players get no snow, even with the skill on.
        if (player.isInvisible()) {
            return;
        }

        // The parent model is already posed for this frame, so the snow follows the player.
        // Cutout drops the transparent texels, leaving only the snow patches.
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityCutoutNoCull(SNOW_TEXTURE));
        this.getParentModel().renderToBuffer(
                poseStack,
                vertexConsumer,
                packedLight,
                OverlayTexture.NO_OVERLAY
        );
    }

    private static boolean isWhiteDeathToggled(AbstractClientPlayer player) {
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            boolean isWhiteDeath = instance.getSkill() == AllSkills.WHITE_DEATH.get()
                    || instance.getSkill() == AllSkills.PERFECT_WHITE_DEATH_SKILL.get();
            if (isWhiteDeath && instance instanceof TensuraSkillInstance tensuraInstance
                    && tensuraInstance.isToggled()) {
                return true;
            }
        }
        return false;
    }
}
