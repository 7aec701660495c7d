/*
 * Unique held skill that corrupts the area around a player. While it is held on the server, onHeld
 * counts ticks in the instance tag and, on tick multiples, drives CorruptionSpreader block waves,
 * a damaging debuff aura on nearby entities, particles, sound and mastery. A crouching press
 * toggles an aura-only mode that leaves blocks alone. Scrolling sets the radius within limits that
 * depend on mastery. Release resets the tick counter, the spread anchor and the spreader state.
 * Holding slows the player, and mastering the skill tries to teach Mortal Fear at mastery 50.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;
import java.util.Random;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.valrolix.petals.block.CorruptionSpreader;

public class FruitOfCorruptionSkill extends Skill {

    private static final double LEARN_COST = 2000D;
    private static final double MP_PER_HELD_TICK = 6.0D;
    /**
     * Radius in blocks. Scrolling keeps it between 5 and 25, or up to 50 once mastered, and 10 is
     * used until the tag holds a value.
     */
    private static final int MIN_RADIUS = 5;
    private static final int MAX_RADIUS_BASE = 25;
    private static final int MAX_RADIUS_MASTERED = 50;
    private static final int DEFAULT_RADIUS = 10;

    private static final ResourceLocation SLOWNESS_RL = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon", "fruitofcorruptionskill_slowness");

    /**
     * Instance-tag keys shared by onPressed, onHeld, onScroll and onRelease. onHeld also writes
     * spreader state under fruitWaveTick and corruptedBlocks.
     */
    private static final String KEY_RADIUS = "fruitRadius";
    private static final String KEY_TICK = "fruitTick";
    private static final String KEY_NO_BLOCKS = "fruitNoBlocks";
    private static final String KEY_SPREAD_X = "fruitSpreadX";
    private static final String KEY_SPREAD_Z = "fruitSpreadZ";

    public FruitOfCorruptionSkill() {
        super(SkillType.UNIQUE);
        // Multiplies total movement speed by 0.8 while the skill is held.
        this.addHeldAttributeModifier(Attributes.MOVEMENT_SPEED, SLOWNESS_RL, -0.2D,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Ticking is off. All periodic work runs from onHeld, keyed to its own fruitTick counter
        // rather than game time.
        return false;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {

    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/unique/fruit_of_corruption.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.fruit_of_corruption");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 150000.0D;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return LEARN_COST;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 1;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean reverse) {
        return 1;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int mode) {
        return Component.translatable("valrolix.skill.mode.fruit_of_corruption.corruption");
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        // A flat 6 magicules regardless of mode or mastery.
        return MP_PER_HELD_TICK;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (!(entity instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide) {
            return;
        }

        // Only crouching presses change anything. Each one flips the aura-only flag; a missing
        // flag reads as false, so the first flip turns aura-only on. The new state is shown in the
        // action bar.
        if (player.isCrouching()) {
            CompoundTag tag = instance.getOrCreateTag();
            boolean noBlocks = !tag.getBoolean(KEY_NO_BLOCKS);
            tag.putBoolean(KEY_NO_BLOCKS, noBlocks);
            instance.markDirty();
            if (noBlocks) {
                player.displayClientMessage(Component.literal("Fruit of Corruption: aura only (blocks preserved).")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_AQUA)), true);
            } else {
                player.displayClientMessage(Component.literal("Fruit of Corruption: full corruption active.")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_PURPLE)), true);
            }
        }

    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (!(entity instanceof Player player)) return false;
        if (player.level().isClientSide) return false;
        if (!(player.level() instanceof ServerLevel level)) return false;

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // An empty or negative magicule pool ends the hold by returning false, after a red
        // warning.
        if (existence.getMagicule() <= 0) {
            player.displayClientMessage(Component.literal("Fruit of Corruption: out of magicules!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return false;
        }

        CompoundTag tag = instance.getOrCreateTag();
        // The tag radius is used when present, otherwise 10. onScroll is what writes it.
        int radius = tag.contains(KEY_RADIUS) ? tag.getInt(KEY_RADIUS) : DEFAULT_RADIUS;
        boolean mastered = instance.isMastered(player);
        // After a release reset the counter restarts at 1, so the every-4-ticks checks below first
        // fire on tick 4.
        int tick = tag.getInt(KEY_TICK) + 1;
        tag.putInt(KEY_TICK, tick);

        boolean noBlocks = tag.getBoolean(KEY_NO_BLOCKS);

        if (!noBlocks) {
            int spreadX = tag.getInt(KEY_SPREAD_X);
            int spreadZ = tag.getInt(KEY_SPREAD_Z);
            int px = player.getBlockX();
            int pz = player.getBlockZ();

            // Moving more than 2 blocks on X or Z from the stored anchor restarts the wave and
            // clears recorded blocks. For example, after release the anchor is (0, 0), so a player
            // at (3, 1) counts as moved and the anchor becomes (3, 1).
            boolean moved = Math.abs(px - spreadX) > 2 || Math.abs(pz - spreadZ) > 2;
            if (moved) {
                tag.putInt("fruitWaveTick", 0);
                tag.remove("corruptedBlocks");
                tag.putInt(KEY_SPREAD_X, px);
                tag.putInt(KEY_SPREAD_Z, pz);
            }

            // A new wave is pulsed every 4 ticks at the current radius, while advanceTick runs on
            // every tick.
            if (tick % 4 == 0) {
                CorruptionSpreader.pulseWave(tag, player, level, radius);
            }

            CorruptionSpreader.advanceTick(tag, player, level, mastered);
        }

        // The entity aura runs every 10 ticks, so its 60- and 40-tick effects stay refreshed while
        // the skill is held.
        if (tick % 10 == 0) {
            applyEntityAura(player, level, radius, mastered);
        }

        // Particles come every 4 ticks. The sound check sits inside this block because 40 is a
        // multiple of 4, so it fires every 40 ticks.
        if (tick % 4 == 0) {
            spawnAuraParticles(player, level, radius);
            if (tick % 40 == 0) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.PLAYERS, 0.4F, 0.5F);
            }
        }

        // One mastery point every 20 ticks, given only for TensuraSkillInstance instances.
        if (tick % 20 == 0 && instance instanceof TensuraSkillInstance ti) {
            addMasteryPoint(ti, player);
        }

        // The tag changes on every call (at least the tick counter), so the instance is marked
        // dirty on every call.
        instance.markDirty();
        return true;
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode, int releaseMode) {
        CompoundTag tag = instance.getOrCreateTag();
        // Zeroing the anchor means the next hold away from the origin is treated as a move and
        // re-anchors on its first tick.
        tag.putInt(KEY_TICK, 0);
        CorruptionSpreader.reset(tag);
        tag.putInt(KEY_SPREAD_X, 0);
        tag.putInt(KEY_SPREAD_Z, 0);
        instance.markDirty();

        // The release message is shown only on the server side.
        if (entity instanceof Player player && !player.level().isClientSide) {
            player.displayClientMessage(Component.literal("Fruit of Corruption released.")
                    .setStyle(net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.ChatFormatting.DARK_GREEN)), true);
        }
    }

    @Override
    public void onScroll(ManasSkillInstance instance, LivingEntity entity, double delta, int mode) {
        if (!(entity instanceof Player player)) return;

        CompoundTag tag = instance.getOrCreateTag();
        boolean mastered = instance.isMastered(player);
        int maxRadius = mastered ? MAX_RADIUS_MASTERED : MAX_RADIUS_BASE;
        int current = tag.contains(KEY_RADIUS) ? tag.getInt(KEY_RADIUS) : DEFAULT_RADIUS;
        // Each scroll moves the radius by one block, whatever the size of delta. For example,
        // unmastered at 25, scrolling up stays at 25, and at 5, scrolling down stays at 5.
        int next = delta > 0 ? Math.min(maxRadius, current + 1) : Math.max(MIN_RADIUS, current - 1);
        tag.putInt(KEY_RADIUS, next);

        // On the server with block corruption enabled, a wave is pulsed at once at the new radius.
        if (!player.level().isClientSide && player.level() instanceof ServerLevel sl
                && !tag.getBoolean(KEY_NO_BLOCKS)) {
            CorruptionSpreader.pulseWave(tag, player, sl, next);
        }
        instance.markDirty();

        player.displayClientMessage(Component.literal("Corruption radius: " + next)
                .setStyle(net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.ChatFormatting.DARK_PURPLE)), true);
    }

    @Override
    public void onSkillMastered(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            // A fresh Mortal Fear instance at mastery 50 is offered. The message appears only when
            // learnSkill reports success.
            TensuraSkillInstance fearInstance = new TensuraSkillInstance(ExtraSkills.MORTAL_FEAR.get());
            fearInstance.setMastery(50D);
            boolean learned = SkillHelper.learnSkill(player, fearInstance);
            if (learned) {
                player.displayClientMessage(Component.literal("Mastered Fruit of Corruption \u2014 Mortal Fear awakened.")
                        .setStyle(net.minecraft.network.chat.Style.EMPTY.withColor(net.minecraft.ChatFormatting.DARK_GREEN)), false);
            }
        }
    }

    public static boolean clientActive = false;

    private void applyEntityAura(Player player, ServerLevel level, int radius, boolean mastered) {
        // A cube of half-size radius gathers candidates; the distance check below trims it to a
        // sphere.
        AABB box = new AABB(
                player.getX() - radius, player.getY() - radius, player.getZ() - radius,
                player.getX() + radius, player.getY() + radius, player.getZ() + radius
        );
        List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());

        for (LivingEntity entity : entities) {
            double dist = entity.distanceTo(player);
            if (dist > radius) continue;

            // Proximity is 1 at the player and 0 at the edge. For example, radius 10 and distance
            // 3 give 0.7.
            float proximity = (float) (1.0 - dist / radius);

            // Despite its name, isAlly is true for entities not allied to the player. Those are
            // always affected, while allied entities are affected only within 1 block.
            boolean isAlly = !player.isAlliedTo(entity);
            boolean tooClose = dist < 1.0;
            if (!isAlly && !tooClose) continue;

            // Corrosion amplifier: 2 above 0.6, 1 above 0.3, otherwise 0. At proximity 0.7 that is
            // 2, lasting 60 ticks.
            int corrosionAmp = proximity > 0.6f ? 2 : (proximity > 0.3f ? 1 : 0);
            entity.addEffect(new MobEffectInstance(
                    TensuraMobEffects.getReference(TensuraMobEffects.CORROSION),
                    60, corrosionAmp, false, true));

            if (proximity > 0.2f) {
                // Damage scales with proximity. At 0.7, the hit is 1.4, or 2.8 once mastered.
                float damage = mastered ? 4.0f : 2.0f;
                entity.hurt(player.damageSources().playerAttack(player), damage * proximity);
            }

            if (proximity > 0.4f) {
                entity.addEffect(new MobEffectInstance(
                        MobEffects.MOVEMENT_SLOWDOWN, 40, 1, false, true));
            }

            if (mastered && proximity > 0.5f) {
                entity.addEffect(new MobEffectInstance(
                        MobEffects.WEAKNESS, 40, 0, false, true));
            }

            if (proximity > 0.2f) {
                // The cast truncates. Proximity 0.7 gives 3 + 2.1 = 5.1, so 5 damage to each armor
                // piece on every aura pass.
                int armorDamage = (int) (3 + proximity * 3); // 3-6 points per 0.5s
                for (EquipmentSlot slot : new EquipmentSlot[]{
                        EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                        EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                    ItemStack armor = entity.getItemBySlot(slot);
                    // Empty slots and items that cannot take damage are skipped.
                    if (!armor.isEmpty() && armor.isDamageableItem()) {
                        armor.hurtAndBreak(armorDamage, entity, slot);
                    }
                }
            }
        }
    }

    private void spawnAuraParticles(Player player, ServerLevel level, int radius) {
        double px = player.getX(), py = player.getY(), pz = player.getZ();
        long tick = player.level().getGameTime();
        // Seeding the generator with game time makes the pattern fixed within a tick and different
        // on each tick.
        Random rng = new Random(tick);

        // Smoke count is 4 per block of radius, capped at 60. Radius 10 gives 40, and radius 15 or
        // more gives 60.
        int smokeCount = Math.min(radius * 4, 60);
        for (int i = 0; i < smokeCount; i++) {
            // Taking the square root of a uniform value spreads points evenly over the area of a
            // ring. The ring runs from a quarter of the radius to the full radius, within 0.3
            // blocks of the player's feet.
            double t = Math.sqrt(rng.nextDouble());
            double angle = rng.nextDouble() * Math.PI * 2;
            double r = radius * 0.25 + radius * 0.75 * t;
            double sx = px + r * Math.cos(angle);
            double sz = pz + r * Math.sin(angle);
            double sy = py + rng.nextDouble() * 0.3;

            level.sendParticles(ParticleTypes.SMOKE,
                    sx, sy, sz,
                    1, 0.0, 0.02, 0.0, 0.0);
        }

        // Ash count is 2 per block of radius, capped at 25. Without the square root the ash
        // clusters toward the center of the full disc, rising up to 2.5 blocks above the player.
        int ashCount = Math.min(radius * 2, 25);
        for (int i = 0; i < ashCount; i++) {
            double r = radius * rng.nextDouble();
            double angle = rng.nextDouble() * Math.PI * 2;
            double ax = px + r * Math.cos(angle);
            double az = pz + r * Math.sin(angle);
            double ay = py + rng.nextDouble() * 2.5;

            level.sendParticles(ParticleTypes.ASH,
                    ax, ay, az,
                    1, 0.02, 0.01, 0.02, 0.005);
        }
    }

}
