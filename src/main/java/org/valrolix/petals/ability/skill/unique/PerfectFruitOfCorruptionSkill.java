/*
 * Implements a toggleable unique skill with two modes that spreads corruption to blocks and harms
 * living entities near the player. Mode 0 fires a one-shot wave along the look direction; it is
 * gated by a cooldown in slot 0, which onTick counts down on the server, and it is paid for in
 * magicules. Mode 1 is an aura that runs while the key is held: onHeld advances a tick counter in
 * the instance tag and does block spreading, entity effects, particles and mastery on fixed tick
 * intervals. onScroll changes the aura radius and onRelease clears the per-hold state.
 * Per-instance state lives in the instance's CompoundTag and is shared with CorruptionSpreader,
 * and every change is followed by markDirty.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.block.CorruptionSpreader;

public class PerfectFruitOfCorruptionSkill extends Skill {
    private static final double LEARN_COST = 3000;
    private static final double MP_AURA_PER_TICK = 4;
    private static final double MP_WAVE_BASE = 200;
    private static final double MP_WAVE_MASTERED = 100;

    /**
     * Aura radius bounds in blocks. The maximum depends on mastery, and DEFAULT_RADIUS is used
     * until the player first scrolls.
     */
    private static final int MIN_RADIUS = 5;
    private static final int MAX_RADIUS_BASE = 45;
    private static final int MAX_RADIUS_MASTERED = 60;
    private static final int DEFAULT_RADIUS = 15;

    /**
     * The wave takes WAVE_RANGE one-block steps, and each step reaches WAVE_WIDTH blocks to either
     * side horizontally.
     */
    private static final int WAVE_RANGE = 20;
    private static final int WAVE_WIDTH = 3;
    private static final int WAVE_COOLDOWN_TICKS = 15;

    private static final ResourceLocation SLOWNESS_RL =
            ResourceLocation.fromNamespaceAndPath(
                    "valrolix_tensura_addon",
                    "perfectfruitofcorruptionskill_slowness"
            );

    public static boolean clientActive = false;

    /**
     * NBT keys in the skill instance tag. The radius persists across holds, while the tick and
     * spread origin are reset in onRelease.
     */
    private static final String KEY_RADIUS = "fruitRadius";
    private static final String KEY_TICK = "fruitTick";
    private static final String KEY_NO_BLOCKS = "fruitNoBlocks";
    private static final String KEY_SPREAD_X = "fruitSpreadX";
    private static final String KEY_SPREAD_Z = "fruitSpreadZ";

    public PerfectFruitOfCorruptionSkill() {
        super(SkillType.UNIQUE);
        // While the skill is held, ADD_MULTIPLIED_TOTAL with -0.15 scales the final movement speed
        // by 0.85.
        addHeldAttributeModifier(
                Attributes.MOVEMENT_SPEED,
                SLOWNESS_RL, -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        );
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/unique/perfect_fruit_of_corruption.png"
        );
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_fruit_of_corruption");
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return LEARN_COST;
    }

    /**
     * Returns the same value for both modes and does not depend on mastery.
     */
    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return MP_AURA_PER_TICK;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 2;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        // Wraps in both directions. With 2 modes, forward from 1 gives 0 and reverse from 0 gives
        // 1.
        int numModes = getModes(instance);
        if (reverse) return mode == 0 ? numModes - 1 : mode - 1;
        return mode == numModes - 1 ? 0 : mode + 1;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        MutableComponent name = switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.perfect_fruit_of_corruption.wave");
            case 1 -> Component.translatable("valrolix.skill.mode.perfect_fruit_of_corruption.corruption");
            default -> Component.empty();
        };
        return name;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity living) {
        return true;
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            player.displayClientMessage(
                    Component.literal("Unarmed Corruption: ON")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_GREEN)), true
            );
        }
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            player.displayClientMessage(
                    Component.literal("Unarmed Corruption: OFF")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)), true
            );
        }
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Restricts ticking to the server, so the cooldown is only decremented there.
        return !entity.level().isClientSide();
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        // Reduces cooldown slot 0, the wave cooldown, by one per server tick.
        instance.decreaseCoolDown(1, 0);
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Only TensuraSkillInstance presses are handled. The bound variable is not used further.
        if (!(instance instanceof TensuraSkillInstance ti)) return;

        if (entity instanceof Player player) {

            // shift + mode 1 — toggle block mode
            if (mode == 1 && player.isCrouching()) {
                CompoundTag tag = instance.getOrCreateTag();
                // getBoolean yields false for a missing key, so blocks are corrupted until the
                // first crouch-press flips the flag.
                boolean noBlocks = !tag.getBoolean(KEY_NO_BLOCKS);
                tag.putBoolean(KEY_NO_BLOCKS, noBlocks);
                instance.markDirty();

                if (noBlocks) {
                    player.displayClientMessage(
                            Component.literal("Corruption: Aura only (blocks protected)")
                                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true
                    );
                } else {
                    player.displayClientMessage(
                            Component.literal("Corruption: Full power (blocks corrupted)")
                                    .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_PURPLE)), true
                    );
                }
                return;
            }

            // mode 0 — wave of corruption
            if (mode != 0) return;

            // The cooldown is counted down one unit per tick by onTick. The remaining value is
            // shown as it is stored.
            if (instance.getCoolDown(0) > 0) {
                long secondsLeft = instance.getCoolDown(0);
                player.displayClientMessage(
                        Component.literal("Wave on cooldown! " + secondsLeft + "s remaining.")
                                .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
                );
                return;
            }

            boolean isMastered = instance.isMastered(player);
            // Mastery halves the wave cost (100 instead of 200) and also shortens the cooldown
            // below (8 instead of 15).
            double mpCost = isMastered ? MP_WAVE_MASTERED : MP_WAVE_BASE;
            IExistence ex = TensuraStorages.getExistenceFrom(player);

            if (ex == null || ex.getMagicule() < mpCost) {
                player.displayClientMessage(
                        Component.literal("Not enough MP for wave!")
                                .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
                );
                return;
            }

            // Clamped at zero so the pool cannot go negative, although the check above already
            // guarantees there is enough.
            ex.setMagicule(Math.max(0, ex.getMagicule() - mpCost));

            if (!(player.level() instanceof ServerLevel level)) return;

            instance.setCoolDown(isMastered ? 8 : WAVE_COOLDOWN_TICKS, 0);
            instance.markDirty();

            Vec3 look = player.getLookAngle();
            // Starts one block above the feet so the wave travels at roughly chest height.
            Vec3 start = player.position().add(0, 1, 0);
            spawnCorruptionWave(level, player, start, look, isMastered);

            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 1f, 0.6f);
        }
    }

    private void spawnCorruptionWave(ServerLevel level, Player player, Vec3 start, Vec3 dir, boolean mastered) {
        // getLookAngle is a unit vector, so step i lies about i blocks from the start and the 20
        // steps cover about 20 blocks.
        for (int i = 0; i < WAVE_RANGE; i++) {
            Vec3 pos = start.add(dir.scale(i));

            level.sendParticles(ParticleTypes.LARGE_SMOKE,
                    pos.x, pos.y, pos.z, 3, 0.3, 0.3, 0.3, 0.02);
            level.sendParticles(ParticleTypes.ASH,
                    pos.x, pos.y, pos.z, 2, 0.2, 0.2, 0.2, 0.03);

            // Checks a 7×4×7 block volume (x and z offsets -3..3, y offsets -1..2) around each
            // floored step position, which is 196 blocks per step. Each corruptible one is
            // advanced by applyStage with stage argument 1.
            for (int dx = -WAVE_WIDTH; dx <= WAVE_WIDTH; dx++) {
                for (int dy = -1; dy <= 2; dy++) {
                    for (int dz = -WAVE_WIDTH; dz <= WAVE_WIDTH; dz++) {
                        BlockPos bPos = new BlockPos(
                                (int) Math.floor(pos.x) + dx,
                                (int) Math.floor(pos.y) + dy,
                                (int) Math.floor(pos.z) + dz
                        );
                        if (CorruptionSpreader.isCorruptible(level.getBlockState(bPos))) {
                            CorruptionSpreader.applyStage(level, bPos,
                                    level.getBlockState(bPos), 1);
                        }
                    }
                }
            }

            // The entity box spans ±3 horizontally and -1..+2 vertically to match the block
            // volume. Consecutive steps are 1 block apart, so the boxes overlap and one entity can
            // be returned by several steps.
            AABB box = new AABB(
                    pos.x - WAVE_WIDTH, pos.y - 1, pos.z - WAVE_WIDTH,
                    pos.x + WAVE_WIDTH, pos.y + 2, pos.z + WAVE_WIDTH
            );

            List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, box,
                    e -> e != player && e.isAlive());

            for (LivingEntity target : entities) {
                // Only entities the player is not allied to pass this check. Each such entity
                // takes 6 damage (8 if mastered) and 100 ticks of corrosion at amplifier 2.
                boolean isAlly = !player.isAlliedTo(target);
                if (!isAlly) continue;

                float damage = mastered ? 8f : 6f;
                target.hurt(player.damageSources().playerAttack(player), damage);
                target.addEffect(new MobEffectInstance(
                        TensuraMobEffects.getReference(TensuraMobEffects.CORROSION),
                        100, 2, false, true));
            }
        }
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (mode != 1) return false;

        if (!(entity instanceof Player player)) return false;
        // The client-side check comes first, so the ServerLevel cast below only runs on the
        // server.
        if (player.level().isClientSide) return false;
        if (!(player.level() instanceof ServerLevel serverLevel)) return false;

        // Stops the aura as soon as the magicule pool is empty. Returning false ends the held
        // action for this call.
        if (TensuraStorages.getExistenceFrom(player).getMagicule() <= 0) {
            player.displayClientMessage(
                    Component.literal("Corruption Aura: out of magicules!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return false;
        }

        CompoundTag tag = instance.getOrCreateTag();
        int radius = tag.contains(KEY_RADIUS) ? tag.getInt(KEY_RADIUS) : DEFAULT_RADIUS;
        boolean mastered = instance.isMastered(player);

        // The tick counter is per hold because onRelease resets it to 0. The modulo checks below
        // schedule the periodic work: every 4 ticks for pulses and particles, every 10 for the
        // entity aura, every 20 for mastery and every 40 for the sound.
        int tick = tag.getInt(KEY_TICK) + 1;
        tag.putInt(KEY_TICK, tick);

        // blocks
        boolean noBlocks = tag.getBoolean(KEY_NO_BLOCKS);

        if (!noBlocks) {
            int spreadX = tag.getInt(KEY_SPREAD_X);
            int spreadZ = tag.getInt(KEY_SPREAD_Z);
            int px = player.getBlockX();
            int pz = player.getBlockZ();
            // restart the spread from the new position once the player has moved away
            boolean moved = Math.abs(px - spreadX) > 2 || Math.abs(pz - spreadZ) > 2;
            if (moved) {
                // Clears these tag entries so the spread starts fresh around the new centre.
                tag.putInt("fruitWaveTick", 0);
                tag.remove("corruptedBlocks");
                tag.putInt(KEY_SPREAD_X, px);
                tag.putInt(KEY_SPREAD_Z, pz);
            }

            // pulseWave runs only on every fourth tick, but advanceTick runs every held tick while
            // block mode is on.
            if (tick % 4 == 0)
                CorruptionSpreader.pulseWave(tag, player, serverLevel, radius);

            CorruptionSpreader.advanceTick(tag, player, serverLevel, mastered);
        }

        // entity aura every 10 ticks
        if (tick % 10 == 0)
            applyEntityAura(player, serverLevel, radius, mastered);

        if (tick % 4 == 0) {
            spawnAuraParticles(player, serverLevel, radius);
            if (tick % 40 == 0) {
                serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.PLAYERS, 0.4f, 0.5f);
            }
        }

        // Grants one mastery point per 20 held ticks, provided the instance is a
        // TensuraSkillInstance.
        if (tick % 20 == 0 && instance instanceof TensuraSkillInstance ti)
            addMasteryPoint(ti, player);

        instance.markDirty();
        return true;
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode, int releaseMode) {
        // Runs for any mode and any entity type, so the shared tag state is always cleared when
        // the key is released.
        CompoundTag tag = instance.getOrCreateTag();
        tag.putInt(KEY_TICK, 0);
        CorruptionSpreader.reset(tag);
        tag.putInt(KEY_SPREAD_X, 0);
        tag.putInt(KEY_SPREAD_Z, 0);
        instance.markDirty();

        if (entity instanceof Player player && !player.level().isClientSide) {
            player.displayClientMessage(
                    Component.literal("Fruit of Corruption released.")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_GREEN)), true
            );
        }
    }

    @Override
    public void onScroll(ManasSkillInstance instance, LivingEntity entity, double delta, int mode) {
        if (!(entity instanceof Player player)) return;

        CompoundTag tag = instance.getOrCreateTag();
        boolean mastered = instance.isMastered(player);
        int maxRadius = mastered ? MAX_RADIUS_MASTERED : MAX_RADIUS_BASE;

        int current = tag.contains(KEY_RADIUS) ? tag.getInt(KEY_RADIUS) : DEFAULT_RADIUS;
        // Each scroll event moves the radius by one and clamps it. For example, unmastered at 45
        // stays at 45 when scrolling up, mastered goes to 46, and 5 stays at 5 when scrolling
        // down.
        int next = (delta > 0)
                ? Math.min(maxRadius, current + 1)
                : Math.max(MIN_RADIUS, current - 1);

        tag.putInt(KEY_RADIUS, next);

        // When block mode is on and this runs on the server, an immediate pulse at the new radius
        // is triggered instead of waiting for the next fourth tick.
        if (!tag.getBoolean(KEY_NO_BLOCKS)
                && !player.level().isClientSide && player.level() instanceof ServerLevel sl)
            CorruptionSpreader.pulseWave(tag, player, sl, next);

        instance.markDirty();
        player.displayClientMessage(
                Component.literal("Corruption radius: " + next)
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_PURPLE)), true
        );
    }

    private void applyEntityAura(Player player, ServerLevel level, int radius, boolean mastered) {
        // The cube query is only a coarse filter. The distanceTo check below trims it to a sphere
        // of the given radius.
        AABB box = new AABB(
                player.getX() - radius, player.getY() - radius, player.getZ() - radius,
                player.getX() + radius, player.getY() + radius, player.getZ() + radius
        );
        List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());
        for (LivingEntity target : entities) {
            double dist = target.distanceTo(player);
            if (dist > radius) continue;
            // Proximity goes from 1 at the player to 0 at the edge. With radius 15 and distance 8
            // it is about 0.467.
            float proximity = (float) (1.0 - dist / radius);

            boolean isAlly = !player.isAlliedTo(target);
            boolean tooClose = dist < 1.0;
            // Non-allied targets are always affected. Any target closer than 1 block is affected
            // regardless of alliance.
            if (!isAlly && !tooClose) continue;

            // Corrosion is stronger closer in. In the example with proximity 0.467, the amplifier
            // is 2 (above 0.3 but not above 0.6).
            int corrosionAmp = proximity > 0.6f ? 3 : proximity > 0.3f ? 2 : 1;
            target.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.CORROSION),
                    60, corrosionAmp, false, true));
            if (proximity > 0.2f) {
                float damage = mastered ? 6f : 4f;
                // Damage scales with proximity. In the example, the unmastered damage is 4 × 0.467
                // ≈ 1.87.
                target.hurt(player.damageSources().playerAttack(player), damage * proximity);
            }
            if (proximity > 0.4f)
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, false, true));
            if (mastered && proximity > 0.5f)
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 1, false, true));
            if (proximity > 0.2f) {
                // Ranges from about 4 to 8 points per armor piece. In the example, (int)(4 + 1.87)
                // gives 5 on each damageable armor slot.
                int armorDamage = (int) (4f + proximity * 4f);
                for (EquipmentSlot slot : new EquipmentSlot[]{
                        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                    ItemStack armor = target.getItemBySlot(slot);
                    if (!armor.isEmpty() && armor.isDamageableItem())
                        armor.hurtAndBreak(armorDamage, target, slot);
                }
            }
        }
    }

    private void spawnAuraParticles(Player player, ServerLevel level, int radius) {
        double px = player.getX(), py = player.getY(), pz = player.getZ();
        Random rng = new Random();

        // Smoke is capped at 80 particles. A radius of 15 gives 60, while radii of 20 and above
        // give 80.
        int smokeCount = Math.min(radius * 4, 80);
        for (int i = 0; i < smokeCount; i++) {
            // Taking the square root of the uniform sample skews radii outward, and the base of
            // 0.25×radius keeps smoke out of the inner quarter. The smoke therefore forms a ring
            // around the player.
            double t = Math.sqrt(rng.nextDouble());
            double angle = rng.nextDouble() * 2 * Math.PI;
            double r = radius * 0.25 + radius * 0.75 * t;
            double sx = px + r * Math.cos(angle);
            double sz = pz + r * Math.sin(angle);
            double sy = py + rng.nextDouble() * 0.3;
            level.sendParticles(ParticleTypes.SMOKE, sx, sy, sz, 1, 0.0, 0.01, 0.0, 0.0);
        }

        // Ash uses integer division (radius 15 gives 7). It is spread uniformly in radius from the
        // centre outward and up to 2.5 blocks high.
        int ashCount = radius / 2;
        for (int i = 0; i < ashCount; i++) {
            double t = rng.nextDouble();
            double angle = rng.nextDouble() * 2 * Math.PI;
            double r = radius * t;
            double ax = px + r * Math.cos(angle);
            double az = pz + r * Math.sin(angle);
            double ay = py + rng.nextDouble() * 2.5;
            level.sendParticles(ParticleTypes.ASH, ax, ay, az, 1, 0.1, 0.1, 0.1, 0.01);
        }
    }
}
