/*
 * Defines a unique skill whose only action is opening a menu through NobelCasingHelper when it is
 * pressed. Acquiring it costs 20000 magicules, and learning it needs 5000 learning points.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.nobel.NobelCasingHelper;

public class PriceOfProgressSkill extends Skill {

    private final double learnCost = 5000.0;

    public PriceOfProgressSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.price_of_progress");
    }

    /**
     * Colours the translated name with the chat formatting of this skill's type.
     */
    public MutableComponent getColoredName() {
        return this.getName().withStyle(getType().getChatFormatting());
    }

    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.price_of_progress.description");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/unique/price_of_progress.png");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 20000.0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return this.learnCost;
    }

    /**
     * Acts only on the server-side player object, so a press on the client or by a non-player
     * entity does nothing.
     */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (entity instanceof ServerPlayer player) {
            NobelCasingHelper.openMenu(player, false);
        }
    }
}
