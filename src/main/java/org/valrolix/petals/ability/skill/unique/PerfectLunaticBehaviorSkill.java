/*
 * Implements a unique skill with three modes that nextMode cycles through and onPressed dispatches
 * on. Two modes spend magicules to put a generated item into the player's main hand, and the third
 * consumes a weak creature in front of the player for a stacking LUNATIC_BEHAVIOR buff.
 * onPlayerAteRawMeat grants the same effect from raw meat. Both feeding paths share an eat counter
 * in the skill instance's tag, which drives a permanent max-health modifier through
 * updateHealthBonus once the skill is mastered. onTick counts down the predation cooldown, removes
 * hunger and poison, and drops the size modifier once strength ends; removeHpBonusOnDeath undoes
 * the health modifier and resets the counter.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.particle.TensuraParticleHelper;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/**
 * Mode index 0 makes the cleaver, 1 the studded belt and 2 performs predation; getModeName and
 * onPressed use these indices, and predation also uses 2 as its cooldown slot.
 */
public class PerfectLunaticBehaviorSkill extends Skill {
    /**
     * Returned for every mode by getLearningPointRequirement, separately from the 4000 magicule
     * acquiring cost.
     */
    private static final double LEARN_COST = 3000.0;
    /**
     * Upper bound of the mode cycle in nextMode; it must match the number of cases handled in
     * getModeName and onPressed.
     */
    private static final int numModes = 3;

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 4000.0;
    }

    // const for skills
    private static final double CLEAVER_CREATE_MP_COST = 150.0;
    private static final double BELT_CREATE_MP_COST = 120.0;
    /**
     * Halved to 1000 when the skill is mastered, like the two item costs.
     */
    private static final double PREDATION_MP_COST = 2000.0;
    /**
     * Multiplied by the meat tier in onPlayerAteRawMeat, so beef gives 600 × 3 = 1800 ticks.
     */
    private static final int BASE_BUFF_DURATION = 600; // 30 segs
    /**
     * Added on top of any remaining LUNATIC_BEHAVIOR time rather than replacing it.
     */
    private static final int PREDATION_BUFF_DURATION = 1200; // 60 segs

    // Мастерство дает до +200 HP
    private static final double MAX_MASTER_HP_BONUS = 200.0;

    /**
     * A fixed id lets updateHealthBonus and removeHpBonusOnDeath find and replace the single
     * health modifier instead of piling up new ones.
     */
    private static final ResourceLocation HEALTH_MODIFIER_RL =
        ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
            "perfectlunaticbehavior_health-modifier");
    /**
     * onTick and applySizeIncrease look up the size modifier under this same id.
     */
    private static final ResourceLocation SIZE_MODIFIER_RL =
        ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
            "perfectlunaticbehavior_size-modifier");
    /**
     * Key in the skill instance tag; a missing key reads as 0, so the first meal stores 1.
     */
    private static final String TAG_EAT_COUNT = "lunatic_eaten_count";
    /**
     * Set once a mastered meal has applied the health modifier; removeHpBonusOnDeath does nothing
     * unless this flag is true.
     */
    private static final String TAG_HP_BONUS_APPLIED = "lunatic_hp_bonus_applied";

    public PerfectLunaticBehaviorSkill() {
        super(Skill.SkillType.UNIQUE);
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_lunatic_behavior");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
            "textures/skill/unique/perfect_lunatic_behavior.png");
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return LEARN_COST;
    }

    public int getModes(ManasSkillInstance instance) {
        return numModes;
    }

    /**
     * Wraps in both directions: forward from 2 returns 0, and reverse from 0 returns 2.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return mode == 0 ? numModes - 1 : mode - 1;
        } else {
            return mode == numModes - 1 ? 0 : mode + 1;
        }
    }

    // === NOMES DOS MODOS ===
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        // Indices outside 0 to 2 give an empty name.
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.perfect_lunatic_behavior.cleaver");
            case 1 -> Component.translatable("valrolix.skill.mode.perfect_lunatic_behavior.instrument");
            case 2 -> Component.translatable("valrolix.skill.mode.perfect_lunatic_behavior.predation");
            default -> Component.empty();
        };
    }

    /**
     * Always returning true keeps onTick running, so the cooldown countdown and the effect removal
     * happen on every tick the skill is processed.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
    return true;
}

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        // Counts down cooldown slot 2, the one predateEntity reads and sets, by 1 per call.
        instance.decreaseCoolDown(1, 2);

        // === Remove hunger + poison ===
        for (int i = 0; i < 3; i++) {
            // Hunger and poison are removed on each tick the skill runs, so neither lasts past the
            // next tick.
            if (entity.hasEffect(MobEffects.HUNGER)) {
                entity.removeEffect(MobEffects.HUNGER);
            }
            if (entity.hasEffect(MobEffects.POISON)) {
                entity.removeEffect(MobEffects.POISON);
            }
        }

        // === Remove size modifier when strength effect is gone ===
        if (entity instanceof Player player) {
            // The size modifier is kept only while strength is active; the first tick after
            // strength ends removes it.
            if (!player.hasEffect(MobEffects.DAMAGE_BOOST)) {
                AttributeInstance sizeAttribute = player.getAttribute(Attributes.SCALE);
                // The null checks cover entities without a scale attribute and ticks where no size
                // modifier is present.
                if (sizeAttribute != null && sizeAttribute.getModifier(SIZE_MODIFIER_RL) != null) {
                    sizeAttribute.removeModifier(SIZE_MODIFIER_RL);
                }
            }
        }
    }

    // === APRETAR BOTÃO (ativação do modo) ===

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // só funçao com jogadores
        if (!(entity instanceof Player player)) return;
        Level level = player.level();

        // A mode without a case does nothing.
        switch (mode) {
            case 0 -> spawnCleaver(instance, player, level);
            case 1 -> spawnStuddedBelt(instance, player, level);
            case 2 -> predateEntity(instance, player);
        }
    }

    // === HABILIDADES ===

    // 1. criar CLEAVER
    private void spawnCleaver(ManasSkillInstance instance, Player player, Level level) {
        boolean isMastered = instance.isMastered(player);
        // Mastery halves the cost from 150 to 75.
        double cost = isMastered ? CLEAVER_CREATE_MP_COST * 0.5 : CLEAVER_CREATE_MP_COST;

        // The check reads the current magicule total before any deduction, and a failed check ends
        // the call before mastery, items or sound change.
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < cost) {
            player.displayClientMessage(
                Component.literal("Perfect Lunatic Behavior: Not enough magicules!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            // Clamped at zero so the stored magicule amount never goes negative.
            existence.setMagicule(Math.max(0.0, existence.getMagicule() - cost));
        }

        // A mastery point is granted only after payment has gone through.
        addMasteryPoint(instance, player);
        ItemStack cleaver = new ItemStack(ReincarnationToolItems.LUNATIC_CLEAVER.get());
        // The new item replaces the stack in the main hand. That stack is moved to the inventory,
        // or dropped if the inventory is full.
        ItemStack replaced = player.getMainHandItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, cleaver);
        if (!replaced.isEmpty() && !player.getInventory().add(replaced)) {
            player.drop(replaced, false);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    // 2.1 criar CINTO c/ CRAVOS
    private void spawnStuddedBelt(ManasSkillInstance instance, Player player, Level level) {
        boolean isMastered = instance.isMastered(player);
        // 120 normally, 60 when mastered.
        double cost = isMastered ? BELT_CREATE_MP_COST * 0.5 : BELT_CREATE_MP_COST;

        if (TensuraStorages.getExistenceFrom(player).getMagicule() < cost) {
            player.displayClientMessage(
                Component.literal("Perfect Lunatic Behavior: Not enough magicules!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            existence.setMagicule(Math.max(0.0, existence.getMagicule() - cost));
        }

        // Follows the same sequence as spawnCleaver (pay, mastery point, hand swap, sound) with a
        // different item and sound.
        addMasteryPoint(instance, player);
        ItemStack belt = new ItemStack(ReincarnationToolItems.INSTRUMENT_OF_HELL.get());
        ItemStack replaced = player.getMainHandItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, belt);
        if (!replaced.isEmpty() && !player.getInventory().add(replaced)) {
            player.drop(replaced, false);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    // 2.2 Predação de Entidades para ganhar hp máx eterno
    private void predateEntity(ManasSkillInstance instance, Player player) {

        // 1. verificar Cooldown
        if (instance.getCoolDown(2) > 0) {
            // The remaining cooldown is passed as an argument to the translated message.
            player.displayClientMessage(
                Component.translatable("valrolix.skill.perfect_lunatic_behavior.predation_cooldown",
                    instance.getCoolDown(2))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // 2. verificar MP
        boolean isMastered = instance.isMastered(player);
        // isMastered is read here, before this use adds its mastery point, so the use that
        // completes mastery still pays the full 2000 and gets no health bonus.
        double cost = isMastered ? PREDATION_MP_COST * 0.5 : PREDATION_MP_COST;

        if (TensuraStorages.getExistenceFrom(player).getMagicule() < cost) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.perfect_lunatic_behavior.no_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // 3. LOCALIZAR ALVO
        LivingEntity target = findTargetEntityHelper(player, 5.0);
        if (target == null) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.perfect_lunatic_behavior.no_target")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // Invulnerable players, such as those in creative mode, are refused before any cost is
        // paid.
        if (target instanceof Player targetPlayer) {
            if (targetPlayer.getAbilities().invulnerable) {
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_lunatic_behavior.invalid_target")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                return;
            }
        }
        // 4. HP check (HP alvo < 50% HP jogador)
        float playerHP = player.getHealth();
        float targetHP = target.getHealth();

        // Compares current health, not maximum health: a player at 20 health can only take a
        // target below 10.
        if (targetHP >= playerHP * 0.5f) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.perfect_lunatic_behavior.target_too_strong")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)), true);
            return;
        }

        // 5. consumir MP + Set cooldown
        IExistence existence = TensuraStorages .getExistenceFrom(player);
        if (existence != null) {
            existence.setMagicule(Math.max(0.0, existence.getMagicule() - cost));
        }

        // Cooldown slot 2 is set to 5 when mastered and 10 otherwise, and onTick then lowers it by
        // 1 per tick.
        instance.setCoolDown(isMastered ? 5 : 10, 2);
        addMasteryPoint(instance, player);

        // 6. aplicar buff
        float targetMaxHP = target.getMaxHealth();
        // Uses the target's maximum health, so a badly wounded large creature still gives a high
        // tier.
        int amplifier = calculatePredationAmplifier(targetMaxHP);
        int duration = PREDATION_BUFF_DURATION;

        // verificar efeito existente para stackar
        MobEffectInstance existingEffect = player.getEffect(PetalsEffects.LUNATIC_BEHAVIOR);
        // Example of stacking: 400 ticks left at amplifier 3 plus a new 1200-tick buff at
        // amplifier 1 gives 1600 ticks at amplifier 3.
        if (existingEffect != null) {
            duration += existingEffect.getDuration();
            amplifier = Math.max(amplifier, existingEffect.getAmplifier());
        }
        // The effect is not ambient, and its particles and icon are shown.
        player.addEffect(new MobEffectInstance(
            PetalsEffects.LUNATIC_BEHAVIOR,
            duration,
            amplifier,
            false, true, true
        ));

        // consumir o alvo (dano real + particulas)
        target.hurt(createSource(instance, player, TensuraDamageTypes.HEART_EAT, 0), target.getHealth() + 1.0f);
        // fx de comer efeito
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 1.0F, 0.8F);
        // Particles are sent only when this runs on a server level: 20 hearts scattered within
        // half a block horizontally and 1 to 2 blocks above the player's feet.
        if (player.level() instanceof ServerLevel serverLevel) for (int i = 0; i < 20; i++) {
            serverLevel.sendParticles(ParticleTypes.HEART,
                player.getX() + (player.level().random.nextDouble() - 0.5) * 1.0,
                player.getY() + 1.0 + player.level().random.nextDouble() * 1.0,
                player.getZ() + (player.level().random.nextDouble() - 0.5) * 1.0,
                0, 0, 0.1, 0, 1.0);
        }
        // The target has just taken heart-eat damage equal to its remaining health plus one; the
        // cloud particles appear around its position.
        TensuraParticleHelper.addServerParticlesAroundSelf(target, ParticleTypes.CLOUD, 1.0);
        // 7. aumentar a contagem de refeições e HP máximo apenas se o mestre for acima de 100%
        CompoundTag tag = instance.getOrCreateTag();
        // The counter rises on every successful predation, mastered or not, so meals eaten before
        // mastery count toward the bonus later.
        int eaten = tag.getInt(TAG_EAT_COUNT);
        eaten += 1;
        tag.putInt(TAG_EAT_COUNT, eaten);
        instance.markDirty();

        // Uses the mastery value captured before addMasteryPoint.
        if (isMastered) {
            updateHealthBonus(player, eaten);
            tag.putBoolean(TAG_HP_BONUS_APPLIED, true);
            instance.markDirty();
            // The message shows eaten / 2 with integer division, capped at 200, while the modifier
            // uses eaten × 0.5: 7 meals give a 3.5 modifier that is shown as 3.
            player.displayClientMessage(
                Component.translatable("valrolix.skill.perfect_lunatic_behavior.predation_success",
                        target.getDisplayName(), Math.min((int) MAX_MASTER_HP_BONUS, eaten / 2))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);
        } else {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.perfect_lunatic_behavior.predation_success_simple",
                        target.getDisplayName())
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);
        }
    }

    /**
     * Tiers by maximum health, checked from the highest down: 150 gives 3, 20 (a default player)
     * gives 1, and anything below 20 gives 0.
     */
    private int calculatePredationAmplifier(float targetMaxHP) {
        if (targetMaxHP >= 500) return 5;
        if (targetMaxHP >= 200) return 4;
        if (targetMaxHP >= 100) return 3;
        if (targetMaxHP >= 50)  return 2;
        if (targetMaxHP >= 20)  return 1;
        return 0;
    }

    // === BUFF DA COMIDA CRUA ===

    public void onPlayerAteRawMeat(ManasSkillInstance instance, Player player, String meatType) {
        // A missing instance or player ends the call with no effect, mastery or count change.
        if (instance == null || player == null) return;

        // Defina os multiplicadores de duração baseado no tipo de carne

        int durationMultiplier;
        int amplifier;
        // meatType must be non-null because it is lowercased without a check; matching ignores
        // case, and unknown names fall to the default of 1× duration at amplifier 0.
        switch (meatType.toLowerCase()) {
            case "porkchop", "mutton", "rabbit" -> {
                durationMultiplier = 1;   // 30s
                amplifier = 0;
            }
            case "chicken", "cod" -> {
                durationMultiplier = 2;   // 1 min
                amplifier = 0;
            }
            case "beef", "salmon" -> {
                durationMultiplier = 3;   // 1.5 min
                amplifier = 0;
            }
            case "bulldeer_beef", "spear_toro_fin", "raw_giant_bat_meat", "raw_giant_ant_leg", "raw_spear_toro_meat" -> {
                durationMultiplier = 3;   // 1.5 min
                amplifier = 1;
            }
            case "raw_serpent_meat", "raw_knight_spider_leg", "raw_armoursaurus_meat", "raw_blade_tiger_meat", "sissie_fin", "raw_sissie_meat" -> {
                durationMultiplier = 4;   // 2 min
                amplifier = 2;
            }
            case "raw_megalodon_meat" -> {
                durationMultiplier = 5;   // 2.5 min
                amplifier = 3;
            }
            case "raw_charybdis_meat" -> {
                durationMultiplier = 6;   // 3 min
                amplifier = 4;
            }
            default -> {
                durationMultiplier = 1;
                amplifier = 0;
            }
        }

        // For example, raw_charybdis_meat gives 600 × 6 = 3600 ticks at amplifier 4.
        int duration = BASE_BUFF_DURATION * durationMultiplier; // em ticks

        MobEffectInstance existingEffect = player.getEffect(PetalsEffects.LUNATIC_BEHAVIOR);
        // Stacks like predation does: the remaining time is added and the higher amplifier is
        // kept.
        if (existingEffect != null) {
            duration += existingEffect.getDuration();
            amplifier = Math.max(amplifier, existingEffect.getAmplifier());
        }

        player.addEffect(new MobEffectInstance(
            PetalsEffects.LUNATIC_BEHAVIOR,
            duration,
            amplifier,
            false, true, true
        ));

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 0.6F, 1.0F);
        // The level is cast to ServerLevel without a check, so this method has to run on the
        // server.
        for (int i = 0; i < 10; i++) {
            ((ServerLevel) player.level()).sendParticles(ParticleTypes.HAPPY_VILLAGER,
                player.getX() + (player.level().random.nextDouble() - 0.5) * 0.5,
                player.getY() + 1.0 + player.level().random.nextDouble() * 0.5,
                player.getZ() + (player.level().random.nextDouble() - 0.5) * 0.5,
                0, 0, 0.05, 0, 1.0);
        }

        // Unlike predation, mastery is checked after this point is added, so a meal that completes
        // mastery already applies the bonus.
        addMasteryPoint(instance, player);

        // Aumentar contagem de HP + mestre
        CompoundTag tag = instance.getOrCreateTag();
        // Shares the counter with predation, so both kinds of meal raise the same health bonus.
        int eaten = tag.getInt(TAG_EAT_COUNT);
        eaten += 1;
        tag.putInt(TAG_EAT_COUNT, eaten);
        instance.markDirty();

        // Applies the bonus for the whole accumulated count, including meals eaten before mastery.
        if (instance.isMastered(player)) {
            updateHealthBonus(player, eaten);
            tag.putBoolean(TAG_HP_BONUS_APPLIED, true);
            instance.markDirty();
            player.displayClientMessage(
                Component.translatable("valrolix.skill.perfect_lunatic_behavior.hp_bonus",
                    Math.min((int) MAX_MASTER_HP_BONUS, eaten / 2))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)),
                true
            );
        }
    }

    // Seta o valor do tamanho
    private void applySizeIncrease(Player player, int duration) {
        // Replaces any existing size modifier with one that multiplies the final scale by 1.2.
        // Transient modifiers are not saved with the player, and onTick removes this one once
        // strength ends.
        AttributeInstance sizeAttribute = player.getAttribute(Attributes.SCALE);
        if (sizeAttribute == null) return;
        if (sizeAttribute.getModifier(SIZE_MODIFIER_RL) != null) {
            sizeAttribute.removeModifier(SIZE_MODIFIER_RL);
        }
        AttributeModifier modifier = new AttributeModifier(SIZE_MODIFIER_RL, 0.20,
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        sizeAttribute.addTransientModifier(modifier);
    }

    // === BONUS DE HP ===
    private void updateHealthBonus(Player player, int eatenCount) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) return;

        // The old modifier is removed before the new one is added, so the bonus always reflects
        // the latest count instead of stacking.
        if (maxHealth.getModifier(HEALTH_MODIFIER_RL) != null) {
            maxHealth.removeModifier(HEALTH_MODIFIER_RL);
        }

        // Half a point of max health per meal, capped at 200, which is reached at 400 meals.
        double bonus = Math.min(MAX_MASTER_HP_BONUS, (double) eatenCount * 0.5);
        AttributeModifier modifier = new AttributeModifier(HEALTH_MODIFIER_RL, bonus,
            AttributeModifier.Operation.ADD_VALUE);
        // Permanent modifiers are saved with the player, so the bonus survives reloads until
        // removeHpBonusOnDeath clears it.
        maxHealth.addPermanentModifier(modifier);
    }

    public void removeHpBonusOnDeath(ManasSkillInstance instance, Player player) {
        if (instance == null || player == null) return;

        CompoundTag tag = instance.getOrCreateTag();
        boolean hasBonus = tag.getBoolean(TAG_HP_BONUS_APPLIED);
        // A player who never received the bonus is left untouched, so their eat count is kept.
        if (!hasBonus) return;

        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            if (maxHealth.getModifier(HEALTH_MODIFIER_RL) != null) {
                maxHealth.removeModifier(HEALTH_MODIFIER_RL);
            }
        }

        // limparas as tags
        tag.remove(TAG_HP_BONUS_APPLIED);
        // With the count reset, later mastered meals rebuild the bonus from zero.
        tag.remove(TAG_EAT_COUNT);
        instance.markDirty();
    }

    // === MÉTODOS LOCAIS ===

    // buscar alvo

    @Nullable
    private LivingEntity findTargetEntityHelper(LivingEntity looker, double range) {
        // The search box runs from the looker along the look vector and is widened by one block.
        // Each candidate's box is grown by 0.3 before the segment test. The candidate whose box the
        // segment crosses nearest to the eye is used.
        Vec3 eyePos = looker.getEyePosition();
        Vec3 lookVec = looker.getLookAngle();
        // The look vector has unit length, so the ray ends exactly range blocks from the eye.
        Vec3 endPos = eyePos.add(lookVec.x * range, lookVec.y * range, lookVec.z * range);

        AABB aabb = looker.getBoundingBox()
            .expandTowards(lookVec.scale(range))
            .inflate(1.0);

        // Excludes the looker itself, dead entities and entities that can't be picked.
        List<LivingEntity> candidates = looker.level().getEntitiesOfClass(
            LivingEntity.class, aabb,
            e -> e != looker && e.isAlive() && e.isPickable()
        );

        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            AABB candidateBox = candidate.getBoundingBox().inflate(0.3);
            Optional<Vec3> hit = candidateBox.clip(eyePos, endPos);
            if (hit.isPresent()) {
                // Squared distance is enough to order the hits, so no square root is needed.
                double dist = eyePos.distanceToSqr(hit.get());
                if (dist < nearestDist) {
                    nearest = candidate;
                    nearestDist = dist;
                }
            }
        }
        // Null when the ray crosses no candidate's box.
        return nearest;
    }
}
