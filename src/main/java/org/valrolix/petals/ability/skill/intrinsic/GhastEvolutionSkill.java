/*
 * Turns the ghast evolution into held flight. While the skill is held, a player gets a one-second
 * Levitation effect that is renewed on every held call and is stronger once mastered. onHeld
 * checks the magicule pool every 20 held ticks and returns false when it is empty. It also awards
 * a mastery point every 100 held ticks and plays a ghast sound every 40. Each press writes a zero
 * GhastFloat value into the instance tag and marks it dirty.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Ghast Evolution Intrinsic Skill / Ghast Evolution固有スキル.
 * 空を飛ぶ — Fly.
 * Hold で浮遊し続ける。魔素が尽きると止まる。
 */
public class GhastEvolutionSkill extends Skill {

    /**
     * Returned by getMagiculeCost for every mode.
     */
    private static final double MAGICULE_COST = 5.0;

    public GhastEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/ghast.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.ghast");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity livingEntity, int i) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity livingEntity) {
        return false;
    }

    public double getMagiculeCost(LivingEntity livingEntity, ManasSkillInstance instance, int mode) {
        return MAGICULE_COST;
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // 飛行開始フラグ
        instance.getOrCreateTag().putInt("GhastFloat", 0);
        instance.markDirty();
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // The modulo includes tick 0, so an empty pool is caught on the first held call. Between
        // checks, flight continues even if magicule runs out.
        if (heldTicks % 20 == 0) {
            if (TensuraStorages.getExistenceFrom(entity).getMagicule() <= 0) return false;
        }

        // 熟練度ポイント蓄積
        if (heldTicks % 100 == 0 && heldTicks > 0) {
            // The heldTicks > 0 guard skips tick 0, so points arrive at 100, 200 and so on.
            addMasteryPoint(instance, entity);
        }

        if (entity instanceof Player player) {
            // 飛行: 浮遊効果 (習得済みは強化)
            int amplifier = instance.isMastered(entity) ? 1 : 0;
            // The 20-tick duration outlasts the gap between held calls, so levitation stays
            // continuous and fades about a second after release. Amplifier 1 means Levitation II,
            // and the three false flags make it non-ambient and hide its particles and icon.
            player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 20, amplifier, false, false, false));

            // 飛行中の効果音
            if (heldTicks % 40 == 0) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.GHAST_AMBIENT, SoundSource.PLAYERS, 0.3f, 1.0f);
            }
            return true;
        }

        return false;
    }
}
