package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.ability.skill.intrinsic.BlazeEvolutionSkill;

@EventBusSubscriber
public class BlazeEvolutionEventHandler {

    @SubscribeEvent
    public static void onEntityHurt(LivingIncomingDamageEvent event) {
        // The source entity is the causing entity, such as the shooter for a projectile. Damage
        // with no causing entity is ignored.
        if (!(event.getSource().getEntity() instanceof Player player)) return;

        // Check if player has Blaze Evolution skill
        boolean hasBlazeEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof BlazeEvolutionSkill);

        if (!hasBlazeEvolution) return;

        // Apply fire aspect effect to target
        LivingEntity victim = event.getEntity();
        // Both handlers see the same event. If attacker and victim both have the skill, both are
        // ignited.
        victim.igniteForSeconds(5.0f); // 5 seconds of fire damage
    }

    @SubscribeEvent
    public static void onPlayerAttacked(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // Check if player has Blaze Evolution skill
        boolean hasBlazeEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof BlazeEvolutionSkill);

        if (!hasBlazeEvolution) return;

        // Ignite the attacker if the damage came from a living entity
        DamageSource source = event.getSource();
        // Environmental damage with no causing entity ignites nobody.
        if (source.getEntity() instanceof LivingEntity attacker) {
            attacker.igniteForSeconds(5.0f);
        }
    }
}
