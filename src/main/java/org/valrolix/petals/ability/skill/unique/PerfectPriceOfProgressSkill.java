/*
 * Implements a two-mode skill: mode 0 opens the casing menu, and mode 1 detonates a bomb that
 * empties one full core, hits nearby living entities once with their resistances and armor zeroed,
 * and sets off a blast that breaks no blocks, along with sound and particles. Detonation writes a
 * center and a cursor into the skill instance's tag and grants a full armor buff. Block removal
 * and buff decay happen later in the two static tick methods. They keep their progress only in
 * that tag, so a caller must run them repeatedly until their keys are removed.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelCasingHelper;
import org.valrolix.petals.nobel.NobelUpgrade;

public class PerfectPriceOfProgressSkill extends PriceOfProgressSkill {
    /**
     * Blocks in this tag are skipped by the destruction sweep and survive the bomb.
     */
    private static final TagKey<Block> UNBREAKABLE = TagKey.create(
            Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("tensura", "skill/unbreakable")
    );

    private static final int MODE_CASING = 0;
    private static final int MODE_BOMB = 1;
    private static final int NUM_MODES = 2;

    private static final int BOMB_RADIUS = 50;
    /**
     * The sweep starts 3 layers below the center and rises to the full radius above it, so dy runs
     * from -3 to 50 and most of the lower half-sphere is untouched.
     */
    private static final int MIN_DY = -3;

    /**
     * This is the budget of candidate cells per call, not of destroyed blocks. With 550,854
     * candidates, the sweep needs 184 calls: 183 full batches and a final one of 1,854.
     */
    private static final int BLOCKS_PER_TICK = 3000;

    /**
     * The three damage figures are summed to 320 and dealt as a single hit.
     */
    private static final float BOMB_PHYSICAL_DAMAGE = 120.0f;
    private static final float BOMB_MAGIC_DAMAGE = 120.0f;
    private static final float BOMB_HEAT_DAMAGE = 80.0f;

    private static final double ARMOR_BUFF_INITIAL_AMOUNT = 60.0;
    private static final int ARMOR_BUFF_DURATION_TICKS = 60 * 20;

    private static final ResourceLocation ID_BOMB_ARMOR_BUFF =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "anathema_bomb_armor_buff");
    /**
     * While this key is present, the armor buff is active.
     */
    public static final String KEY_ARMOR_BUFF_TICKS = "anathemaArmorBuffTicks";

    private static final String KEY_BOMB_CENTER_X = "anathemaCenterX";
    private static final String KEY_BOMB_CENTER_Y = "anathemaCenterY";
    private static final String KEY_BOMB_CENTER_Z = "anathemaCenterZ";
    /**
     * While this key is present, a destruction sweep is still pending.
     */
    public static final String KEY_BOMB_CURSOR = "anathemaCursor";

    /**
     * The grid is 101 cells wide, 101 deep and 54 high, which gives 550,854 cells.
     */
    private static final int WIDTH = 2 * BOMB_RADIUS + 1;
    private static final int HEIGHT = BOMB_RADIUS - MIN_DY + 1;
    private static final int TOTAL_CANDIDATES = WIDTH * WIDTH * HEIGHT;

    /**
     * Every attribute listed here is zeroed on the target for the duration of the bomb hit.
     */
    private static final Holder<Attribute>[] BOMB_IGNORED_RESISTANCES = new Holder[] {
            TensuraAttributes.MAGIC_RESISTANCE,
            TensuraAttributes.EARTH_RESISTANCE,
            TensuraAttributes.DARKNESS_RESISTANCE,
            TensuraAttributes.FLAME_RESISTANCE,
            TensuraAttributes.LIGHT_RESISTANCE,
            TensuraAttributes.SPACE_RESISTANCE,
            TensuraAttributes.WATER_RESISTANCE,
            TensuraAttributes.WIND_RESISTANCE,
            Attributes.ARMOR,
            Attributes.ARMOR_TOUGHNESS
    };

    private static final ResourceLocation ID_BOMB_RESIST_IGNORE =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "anathema_bomb_resist_ignore");

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_price_of_progress");
    }

    @Override
    public MutableComponent getColoredName() {
        return this.getName().withStyle(this.getType().getChatFormatting());
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.perfect_price_of_progress.description");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/perfect_price_of_progress.png");
    }

    public int getModes(ManasSkillInstance instance) {
        return NUM_MODES;
    }

    /**
     * Modes wrap around in both directions: forward from 1 gives 0, and reverse from 0 gives 1.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return mode == MODE_CASING ? MODE_BOMB : mode - 1;
        }
        return mode == MODE_BOMB ? MODE_CASING : mode + 1;
    }

    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case MODE_CASING -> Component.translatable("valrolix.skill.mode.price_of_progress.casing");
            case MODE_BOMB -> Component.translatable("valrolix.skill.mode.price_of_progress.anathema_bomb");
            // An unknown mode index shows an empty name instead of failing.
            default -> Component.empty();
        };
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Only server-side players act, so clients and non-player entities do nothing.
        if (!(entity instanceof ServerPlayer player)) return;

        if (mode == MODE_BOMB) {
            this.detonateAnathemaBomb(instance, player);
        } else {
            // Every mode other than the bomb, including out-of-range values, opens the casing
            // menu.
            NobelCasingHelper.openMenu(player, true);
        }
    }

    public static void tickArmorBuff(LivingEntity entity, CompoundTag tag) {
        // A missing key reads as 0, which becomes -1, so a stray call clears the buff instead of
        // extending it.
        int ticksRemaining = tag.getInt(KEY_ARMOR_BUFF_TICKS) - 1;
        if (ticksRemaining <= 0) {
            setArmorBuff(entity, 0.0);
            tag.remove(KEY_ARMOR_BUFF_TICKS);
            return;
        }
        tag.putInt(KEY_ARMOR_BUFF_TICKS, ticksRemaining);
        // The buff decays linearly. At 600 ticks left it is 60 × 600 / 1200 = 30 armor, and on the
        // last tick, at 1 left, it is 0.05.
        double amount = ARMOR_BUFF_INITIAL_AMOUNT * ticksRemaining / ARMOR_BUFF_DURATION_TICKS;
        setArmorBuff(entity, amount);
    }

    private static void setArmorBuff(LivingEntity entity, double amount) {
        AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
        if (armor == null) return;
        // Removing first lets the same id be re-added on every tick, since attribute instances
        // reject a duplicate modifier id.
        armor.removeModifier(ID_BOMB_ARMOR_BUFF);
        // A zero or negative amount only removes the modifier.
        if (amount > 0.0) {
            armor.addTransientModifier(new AttributeModifier(
                    ID_BOMB_ARMOR_BUFF,
                    amount,
                    AttributeModifier.Operation.ADD_VALUE
            ));
        }
    }

    public static void tickBombDestruction(ServerLevel level, CompoundTag tag) {
        int cx = tag.getInt(KEY_BOMB_CENTER_X);
        int cy = tag.getInt(KEY_BOMB_CENTER_Y);
        int cz = tag.getInt(KEY_BOMB_CENTER_Z);
        int cursor = tag.getInt(KEY_BOMB_CURSOR);
        // The clamp keeps the final batch from stepping past the last cell.
        int end = Math.min(cursor + BLOCKS_PER_TICK, TOTAL_CANDIDATES);
        double radiusSq = (double) BOMB_RADIUS * BOMB_RADIUS;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = cursor; i < end; i++) {
            // Decode the flat cursor index into y-layer, then x and z offsets within the layer
            int dyIndex = i / (WIDTH * WIDTH);
            // For example, i = 10202 gives dyIndex 1 (dy -2) and rem 1. That yields dxIndex 0 (dx
            // -50) and dzIndex 1 (dz -49), so z changes fastest, then x, then y.
            int rem = i % (WIDTH * WIDTH);
            int dxIndex = rem / WIDTH;
            int dzIndex = rem % WIDTH;
            int dy = MIN_DY + dyIndex;
            int dx = -BOMB_RADIUS + dxIndex;
            int dz = -BOMB_RADIUS + dzIndex;

            double distSq = (double) dx * dx + (double) dy * dy + (double) dz * dz;
            // Cells outside the sphere are skipped but still use up the per-call budget, so
            // corner-heavy batches destroy far fewer blocks.
            if (distSq > radiusSq) continue;

            pos.set(cx + dx, cy + dy, cz + dz);
            BlockState state = level.getBlockState(pos);
            // Air is skipped to avoid needless destroyBlock calls.
            if (state.isAir() || state.is(UNBREAKABLE)) continue;

            // Passing false means destroyed blocks drop no items.
            level.destroyBlock(pos, false);
        }

        // Removing the cursor marks the sweep as finished. The center keys stay in the tag but are
        // ignored until the next detonation resets the cursor.
        if (end >= TOTAL_CANDIDATES) {
            tag.remove(KEY_BOMB_CURSOR);
        } else {
            tag.putInt(KEY_BOMB_CURSOR, end);
        }
    }

    private void detonateAnathemaBomb(ManasSkillInstance instance, ServerPlayer player) {
        NobelCasingData data = NobelCasingData.getFrom(player);
        // A core counts as ready at 2000 fuel. The second core only counts when its upgrade is
        // owned.
        boolean core1Ready = data.getCoreFuel() >= 2000.0;
        boolean core2Ready = data.isUpgradeOwned(NobelUpgrade.SECOND_CORE)
                && data.getCoreFuel2() >= 2000.0;

        if (!core1Ready && !core2Ready) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_price_of_progress.core_not_full"),
                    true
            );
            return;
        }

        // This check runs before any fuel is spent, so a non-server level costs nothing.
        if (!(player.level() instanceof ServerLevel level)) return;

        // Only one core is drained per detonation, and the first core is used when both are ready.
        if (core1Ready) {
            data.setCoreFuel(0.0);
        } else {
            data.setCoreFuel2(0.0);
        }

        Vec3 center = player.position();

        // Entities are gathered from a cube, not a sphere. Targets in its corners, up to about
        // 86.6 blocks away, are hit, even though the block sweep stops at 50.
        AABB box = new AABB(
                center.x - BOMB_RADIUS, center.y - BOMB_RADIUS, center.z - BOMB_RADIUS,
                center.x + BOMB_RADIUS, center.y + BOMB_RADIUS, center.z + BOMB_RADIUS
        );

        float totalDamage = BOMB_PHYSICAL_DAMAGE + BOMB_MAGIC_DAMAGE + BOMB_HEAT_DAMAGE;
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive())) {
            withResistanceIgnored(target, () -> hurtBypassingResistance(
                    target,
                    TensuraDamageTypes.getEntityDamageSource(level, TensuraDamageTypes.MAGIC_GENERIC, player),
                    totalDamage
            ));
        }

        // With ExplosionInteraction.NONE, this blast is mostly for show. Terrain is removed only
        // by the tick sweep.
        level.explode(
                player,
                center.x, center.y, center.z,
                6.0f,
                Level.ExplosionInteraction.NONE
        );

        this.playImplosionSound(level, center);
        this.spawnImplosionParticles(level, center);

        CompoundTag tag = instance.getOrCreateTag();
        // The sweep center is the floored block position, while damage and effects use the exact
        // position.
        BlockPos centerPos = player.blockPosition();
        tag.putInt(KEY_BOMB_CENTER_X, centerPos.getX());
        tag.putInt(KEY_BOMB_CENTER_Y, centerPos.getY());
        tag.putInt(KEY_BOMB_CENTER_Z, centerPos.getZ());
        // A cursor of 0 restarts the sweep. A second detonation overwrites the center and cursor,
        // so any unfinished sweep is abandoned.
        tag.putInt(KEY_BOMB_CURSOR, 0);

        // The buff starts at full strength immediately, and the tick method takes it down from
        // here.
        tag.putInt(KEY_ARMOR_BUFF_TICKS, ARMOR_BUFF_DURATION_TICKS);
        setArmorBuff(player, ARMOR_BUFF_INITIAL_AMOUNT);

        this.addMasteryPoint(instance, player);
    }

    private void playImplosionSound(ServerLevel level, Vec3 center) {
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 4.0f, 0.6f);
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 4.0f, 0.5f);
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 3.0f, 0.7f);
    }

    private void spawnImplosionParticles(ServerLevel level, Vec3 center) {
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                center.x, center.y + 1.0, center.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.LARGE_SMOKE,
                center.x, center.y + 1.0, center.z, 200, BOMB_RADIUS * 0.4, 2.0, BOMB_RADIUS * 0.4, 0.05);
        level.sendParticles(ParticleTypes.FLAME,
                center.x, center.y + 1.0, center.z, 150, BOMB_RADIUS * 0.3, 1.5, BOMB_RADIUS * 0.3, 0.1);

        // The 64 puffs are spaced every 5.625 degrees on a horizontal circle of radius 50, marking
        // the edge of the blast.
        int ringPoints = 64;
        for (int i = 0; i < ringPoints; i++) {
            double angle = 2 * Math.PI / ringPoints * i;
            double x = center.x + Math.cos(angle) * BOMB_RADIUS;
            double z = center.z + Math.sin(angle) * BOMB_RADIUS;
            level.sendParticles(ParticleTypes.EXPLOSION, x, center.y + 0.5, z, 1, 0, 0, 0, 0);
        }
    }

    private void hurtBypassingResistance(LivingEntity target, DamageSource source, float amount) {
        if (source instanceof TensuraDamageSource tensuraSource) {
            // The bypass level is set only when the source is a TensuraDamageSource, and any other
            // source is used unchanged.
            tensuraSource.tensura$setResistanceBypassLevel(2.0f);
        }
        target.hurt(source, amount);
    }

    /**
     * Zeroes the listed attributes, runs the damage, then removes the modifiers.
     */
    private void withResistanceIgnored(LivingEntity target, Runnable damageAction) {
        for (Holder<Attribute> resistance : BOMB_IGNORED_RESISTANCES) {
            AttributeInstance instance = target.getAttribute(resistance);
            // Attributes the target lacks are skipped.
            if (instance != null) {
                // With ADD_MULTIPLIED_TOTAL, the final value is multiplied by (1 + -1) = 0, so
                // each listed attribute reads as zero during the hit.
                instance.addTransientModifier(new AttributeModifier(
                        ID_BOMB_RESIST_IGNORE,
                        -1.0,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                ));
            }
        }
        // The finally block removes the modifiers even if hurt throws, so the target is not left
        // with zeroed defenses.
        try {
            damageAction.run();
        } finally {
            for (Holder<Attribute> resistance : BOMB_IGNORED_RESISTANCES) {
                AttributeInstance instance = target.getAttribute(resistance);
                if (instance != null) {
                    instance.removeModifier(ID_BOMB_RESIST_IGNORE);
                }
            }
        }
    }
}
