/*
 * Intrinsic skill for players that keeps a hidden Resistance II effect running and sometimes
 * answers a hit with an explosion. Both hooks act only on server-side players. canTick returning
 * true is what lets onTick refresh the effect. onBeingDamaged rolls for the explosion but always
 * returns false, so the incoming hit still lands. The two constants set the roll's threshold and
 * the explosion's power.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class CreeperEvolutionSkill extends Skill {
    
    /**
     * Compared against nextFloat(), which returns a value in [0, 1), so about 15 of every 100
     * non-explosion hits set off an explosion.
     */
    private static final float EXPLOSION_CHANCE = 0.15f;
    private static final float EXPLOSION_POWER = 2.0f;

    public CreeperEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/creeper.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.creeper");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int maxUnlock) {
        return 0.0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Returning true lets onTick run; because a 100-tick effect is re-added every tick, the
        // Resistance never runs out while the skill is held.
        return true;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        // Returning early on the logical client means the effect is only applied by the server
        // side.
        if (player.level().isClientSide) return;

        // Keep a short, hidden Resistance II effect refreshed every tick
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 1, false, false));
    }

    @Override
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float amount) {
        if (!(entity instanceof Player player)) return false;
        if (player.level().isClientSide) return false;

        // Explosion damage never triggers a counter-explosion
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            // Skipping explosion damage means a counter-explosion from another holder of this
            // skill cannot set off another explosion in turn.
            return false;
        }

        // Chance to explode when attacked
        if (player.getRandom().nextFloat() < EXPLOSION_CHANCE) {
            // Damage nearby entities without breaking blocks
            player.level().explode(
                player,
                player.getX(),
                player.getY(),
                player.getZ(),
                EXPLOSION_POWER,
                Level.ExplosionInteraction.NONE
            );
            
            // Sound effect
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        return false; // Don't prevent the damage from the attack itself
    }
}
