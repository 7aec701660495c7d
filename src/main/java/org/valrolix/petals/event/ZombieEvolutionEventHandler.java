/*
 * Swaps harmful potion effects for their healing counterparts on players who have learned
 * ZombieEvolutionSkill, and stops undead mobs from targeting players with zombie or skeleton
 * evolution. The Applicable hook vetoes poison or harm before it lands and grants regeneration or
 * heal instead. The Added hook repeats the same swap after an effect has already been attached,
 * removing it on the server side only. Each hook checks for the skill by scanning the player's
 * learned skills every time it fires.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import org.valrolix.petals.ability.skill.intrinsic.SkeletonEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ZombieEvolutionSkill;

@EventBusSubscriber
public class ZombieEvolutionEventHandler {

    @SubscribeEvent
    public static void onPotionApplicable(MobEffectEvent.Applicable event) {
        // Only players are affected, so mobs still take poison and harm normally.
        if (!(event.getEntity() instanceof Player player)) return;

        // This is a linear scan over all learned skills, and it runs on every effect application
        // to a player.
        boolean hasZombieEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
            .anyMatch(inst -> inst.getSkill() instanceof ZombieEvolutionSkill);
        if (!hasZombieEvolution) return;

        MobEffectInstance effectInstance = event.getEffectInstance();

        // The replacement copies duration, amplifier and display flags, so Poison II for 200 ticks
        // becomes Regeneration II for 200 ticks.
        if (effectInstance.getEffect() == MobEffects.POISON) {
            // Adding regeneration fires this event again, but that effect matches neither branch,
            // so it does not loop.
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            player.addEffect(new MobEffectInstance(
                MobEffects.REGENERATION,
                effectInstance.getDuration(),
                effectInstance.getAmplifier(),
                effectInstance.isAmbient(),
                effectInstance.isVisible(),
                effectInstance.showIcon()
            ));
        }

        // Harm is instant, so the copied duration matters little and the amplifier sets how much
        // is healed.
        if (effectInstance.getEffect() == MobEffects.HARM) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            player.addEffect(new MobEffectInstance(
                MobEffects.HEAL,
                effectInstance.getDuration(),
                effectInstance.getAmplifier(),
                effectInstance.isAmbient(),
                effectInstance.isVisible(),
                effectInstance.showIcon()
            ));
        }
    }

    @SubscribeEvent
    public static void onPotionAdded(MobEffectEvent.Added event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // The swap runs only on the logical server, so the client never removes or adds effects by
        // itself.
        if (player.level().isClientSide) return;

        boolean hasZombieEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
            .anyMatch(inst -> inst.getSkill() instanceof ZombieEvolutionSkill);
        if (!hasZombieEvolution) return;

        MobEffectInstance effectInstance = event.getEffectInstance();

        if (effectInstance.getEffect() == MobEffects.POISON) {
            // This removes every poison effect on the player, not just the instance that triggered
            // the event.
            player.removeEffect(MobEffects.POISON);
            player.addEffect(new MobEffectInstance(
                MobEffects.REGENERATION,
                effectInstance.getDuration(),
                effectInstance.getAmplifier(),
                effectInstance.isAmbient(),
                effectInstance.isVisible(),
                effectInstance.showIcon()
            ));
        }

        if (effectInstance.getEffect() == MobEffects.HARM) {
            player.removeEffect(MobEffects.HARM);
            player.addEffect(new MobEffectInstance(
                MobEffects.HEAL,
                effectInstance.getDuration(),
                effectInstance.getAmplifier(),
                effectInstance.isAmbient(),
                effectInstance.isVisible(),
                effectInstance.showIcon()
            ));
        }
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // The check applies only when a player is about to become the new target.
        if (!(event.getNewAboutToBeSetTarget() instanceof Player player)) return;
        // The undead tag decides which mobs are affected, so any mob with that tag is covered.
        if (!event.getEntity().getType().is(EntityTypeTags.UNDEAD)) return;

        // 如果玩家拥有僵尸进化或骷髅进化，亡灵生物不会以其为目标
        boolean hasUndeadEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
            .anyMatch(inst -> inst.getSkill() instanceof ZombieEvolutionSkill
                          || inst.getSkill() instanceof SkeletonEvolutionSkill);
        if (!hasUndeadEvolution) return;

        // Cancelling stops the target change, so the mob keeps whatever target it had before.
        event.setCanceled(true);
    }
}
