/*
 * While the skill key is held, a player heals the living entity they aim at within 8 blocks on a
 * fixed tick interval, clears that target's severance, and records the player as caster in the
 * target's DominationData. A counter kept in the instance tag advances on each held call that
 * finds a valid target, and onRelease resets it to zero, so each hold counts from scratch. Mastery
 * halves the interval, doubles the heal amount and halves the per-use magicule cost. Only one mode
 * exists, so nextMode returns 0 every time.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.effect.IEffect;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.angelofcrimea.DominationData;

public class AngelOfCrimeaSkill extends Skill {
    public AngelOfCrimeaSkill() { super(SkillType.UNIQUE); }
    @Override public double getDefaultAcquiringMagiculeCost() { return 6_000.0; }
    @Override public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) { return 1_500.0; }
    @Override public MutableComponent getName() { return Component.translatable("valrolix.skill.angel_of_crimea"); }
    @Override public MutableComponent getSkillDescription() { return Component.translatable("valrolix.skill.angel_of_crimea.description"); }
    @Override public MutableComponent getColoredName() { return getName().withStyle(this.getType().getChatFormatting()); }
    @Override public ResourceLocation getSkillIcon() { return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/angel_of_crimea.png"); }
    @Override public int getModes(ManasSkillInstance i) { return 1; }
    @Override public int nextMode(LivingEntity e, ManasSkillInstance i, int m, boolean d) { return 0; }
    @Override public Component getModeName(ManasSkillInstance i, int m) { return Component.translatable("valrolix.skill.mode.angel_of_crimea.healing"); }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        // Mastery halves the cost: 20 magicule normally, 10 once mastered.
        return instance.isMastered(entity) ? 10.0 : 20.0;
    }

    private static final double HEAL_RANGE = 8.0;
    private static final int HEAL_INTERVAL_TICKS_BASE = 10;
    private static final int HEAL_INTERVAL_TICKS_MASTERED = 5;
    private static final float HEAL_AMOUNT_BASE = 2.0f;
    private static final float HEAL_AMOUNT_MASTERED = 4.0f;
    private static final double MP_PER_HELD_TICK_BASE = 20.0;
    private static final double MP_PER_HELD_TICK_MASTERED = 10.0;
    /**
     * Tag key of the held-tick counter; it lives in the instance tag so it carries over between
     * onHeld calls until onRelease clears it.
     */
    private static final String KEY_TICK = "healTick";

    /**
     * Passive ticking is off; all work happens in onHeld.
     */
    @Override public boolean canTick(ManasSkillInstance i, LivingEntity e) { return false; }
    @Override public void onTick(ManasSkillInstance i, LivingEntity e) {}

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Each early return below happens before the counter is touched, so ticks spent on the
        // client, without magicule or without a target do not count toward the next heal.
        if (!(entity instanceof Player player)) return false;
        if (player.level().isClientSide) return false;
        IExistence ex = TensuraStorages.getExistenceFrom(player);
        if (ex == null || ex.getMagicule() <= 0.0) return false;

        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, HEAL_RANGE, false);
        // The caster cannot target themselves; while nothing valid is aimed at, the counter pauses
        // rather than resetting.
        if (target == null || target == player) return false;

        CompoundTag tag = instance.getOrCreateTag();
        int tick = tag.getInt(KEY_TICK) + 1;
        tag.putInt(KEY_TICK, tick);
        boolean mastered = instance.isMastered(player);
        int interval = mastered ? HEAL_INTERVAL_TICKS_MASTERED : HEAL_INTERVAL_TICKS_BASE;

        // Heals on every interval-th counted tick: base interval 10 gives ticks 10, 20, 30;
        // mastered interval 5 gives 5, 10, 15.
        if (tick % interval == 0) {
            IEffect targetEffect = TensuraStorages.getEffectFrom(target);
            // Healing is skipped at full health, but severance clearing and caster recording below
            // still run.
            if (target.getHealth() < target.getMaxHealth())
                target.heal(mastered ? HEAL_AMOUNT_MASTERED : HEAL_AMOUNT_BASE);
            // Amount and remove time are both zeroed, then markDirty flags the effect storage as
            // changed.
            if (targetEffect.getSeveranceAmount() > 0) {
                targetEffect.setSeveranceAmount(0);
                targetEffect.setSeveranceRemoveTime(0);
                targetEffect.markDirty();
            }
            DominationData.getFrom(target).setCaster(player.getUUID(), false);
            // A mastery point on every second heal: counter 20, 40, … normally, 10, 20, … when
            // mastered.
            if (tick % (interval * 2) == 0) this.addMasteryPoint(instance, player);
        }
        // The tag was written on this call, so the instance is flagged dirty every time a target
        // was found.
        instance.markDirty();
        return true;
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode, int releaseMode) {
        // Resetting here makes the next hold start its count from 0.
        instance.getOrCreateTag().putInt(KEY_TICK, 0);
        instance.markDirty();
    }
}
