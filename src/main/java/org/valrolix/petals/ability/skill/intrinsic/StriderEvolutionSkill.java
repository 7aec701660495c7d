/*
 * Defines a free intrinsic skill that ticks only for players. A static check, hasStriderEvolution,
 * lets other code ask whether a player has learned it.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Intrinsic skill granting Strider-type trait evolution.
 */
public class StriderEvolutionSkill extends Skill {

    public StriderEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/strider.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.strider");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0.0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Non-player holders get false here, so no tick work runs for them.
        return entity instanceof Player;  // Tick only for players
    }

    /** Check whether an entity is a player that has learned a StriderEvolutionSkill. */
    public static boolean hasStriderEvolution(LivingEntity entity) {
        if (entity instanceof Player player) {
            // Scans the player's learned skill instances and matches by class with instanceof, so
            // a subclass also counts; the scan stops at the first match.
            return SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .anyMatch(inst -> inst.getSkill() instanceof StriderEvolutionSkill);
        }
        // Non-player entities always yield false, even if they hold the skill.
        return false;
    }
}
