/*
 * Declares an extra-type skill that costs no magicules to acquire and can be toggled. Its toggle
 * handlers only send the holding player a coloured chat line reporting the new state, and holders
 * that are not players get nothing.
 */
package org.valrolix.petals.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class PrestidigitationSkill extends Skill {

    public PrestidigitationSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.prestidigitation");
    }

    /**
     * Reuses the translated name and colours it with the chat formatting of the skill's type, so
     * the colour follows the type passed to the constructor.
     */
    public MutableComponent getColoredName() {
        return getName().withStyle(getType().getChatFormatting());
    }

    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.prestidigitation.description");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/extra/prestidigitation.png");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            // The § codes colour the line green on enable and red on disable; other living
            // entities can toggle the skill but receive no message.
            player.sendSystemMessage(Component.literal("§aPrestidigitation: Petals hidden."));
        }
    }

    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            player.sendSystemMessage(Component.literal("§cPrestidigitation: Petals visible."));
        }
    }

}
