/*
 * Implements a unique skill with three modes: healing a targeted creature, laying a shadow zone
 * lane, and turning a dominated humanoid into a Them. onHeld runs modes 0 and 1 only on the
 * server, through healTick and dominateTick; onPressed runs mode 2 through pressMakingThem. The
 * held modes keep their progress in the skill instance's NBT tag (heal counter, lane length, marks
 * placed), and onRelease zeroes all three. The lane marks blocks in ShadowZoneRegistry under the
 * caster's UUID, and entities standing on those marks get DominationData naming the caster, which
 * Making Them later checks with isDominatedBy.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.effect.IEffect;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;

import org.valrolix.petals.angelofcrimea.DominationData;
import org.valrolix.petals.angelofcrimea.DominationResistance;
import org.valrolix.petals.angelofcrimea.ShadowZoneRegistry;
import org.valrolix.petals.entity.ThemEntity;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.item.ThemItems;
import org.valrolix.petals.registry.particle.PetalsParticleTypes;
import org.valrolix.petals.util.TensuraHumanoidCheck;

/**
 * Perfect Angel of Crimea unique skill with three modes:
 * Healing (held), Red Shadow Crimea (held) and Making Them (pressed).
 *
 * <h3>Healing (HELD)</h3>
 * Heals the targeted creature within 10 blocks and clears its Severance,
 * every 8 ticks, or every 4 ticks with a larger heal once mastered.
 *
 * <h3>Red Shadow Crimea (HELD)</h3>
 * Grows a shadow zone lane in front of the caster, marking blocks in the
 * {@link ShadowZoneRegistry} and spawning shadow carpet particles.
 *
 * <h3>Making Them (PRESSED)</h3>
 * Requires the Greatkind Plan schematic and a Branch of Reincarnation
 * (consumed). Turns a dominated humanoid target into a {@link ThemEntity}.
 * If the target has less EP than required, the shortfall is taken from the
 * caster's base max EP.
 */
public class PerfectAngelOfCrimeaSkill extends Skill {

    /**
     * Reach of the crosshair target lookup for healing; Making Them uses its own shorter range.
     */
    private static final double HEAL_RANGE = 10.0D;
    /**
     * Heal intervals count healTick calls that found a target, not world ticks; an unmastered
     * caster heals on calls 8, 16, 24, and a mastered one on calls 4, 8, 12.
     */
    private static final int HEAL_INTERVAL_TICKS_BASE = 8;
    private static final int HEAL_INTERVAL_TICKS_MASTERED = 4;
    private static final float HEAL_AMOUNT_BASE = 4.0F;
    private static final float HEAL_AMOUNT_MASTERED = 8.0F;
    /**
     * Reported through getMagiculeCost for mode 0, as is the mode 1 cost below.
     */
    private static final double MP_PER_HELD_TICK_HEAL = 15.0D;
    private static final String KEY_TICK = "healTick";

    // --- Red Shadow Crimea ------
    private static final int ZONE_MAX_LENGTH = 12;
    /**
     * Lane length is heldTicks times 0.15, truncated and capped at 12; for example tick 20 gives 3
     * steps, and the cap is reached at tick 80.
     */
    private static final double ZONE_GROWTH_PER_TICK = 0.15D;
    /**
     * Half-width 1 makes the lane and the caster pool three columns wide.
     */
    private static final int ZONE_HALF_WIDTH = 1;
    /**
     * Each lane step marks 3 columns times 3 heights, so 9 marks; a full 12-step lane counts 108
     * toward this limit.
     */
    private static final int MAX_ZONE_BLOCKS = 600;
    private static final double MP_PER_HELD_TICK_DOMINATE = 40.0D;
    private static final String KEY_SHADOW_LENGTH = "shadowLength";
    private static final String KEY_SHADOW_BLOCKS = "shadowBlocksPlaced";
    /**
     * Bounds both how far a column's surface may sit above or below the caster and, plus 2, the
     * entity search box around the caster.
     */
    private static final int MAX_TERRAIN_FOLLOW = 16;

    // --- Making Them --------------------------------------------------
    private static final double THEM_TARGET_RANGE = 8.0D;
    /**
     * EP the target must supply for Making Them; any shortfall is charged to the caster.
     */
    private static final double THEM_REQUIRED_EP_BASE = 16000.0D;
    private static final double THEM_REQUIRED_EP_MASTERED = 8000.0D;

    public PerfectAngelOfCrimeaSkill() {
        super(Skill.SkillType.UNIQUE);

    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 9_000.0D;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 1_500.0D;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_angel_of_crimea");
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.perfect_angel_of_crimea.description");
    }

    @Override
    public MutableComponent getColoredName() {
        return this.getName().withStyle(this.getType().getChatFormatting());
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/unique/perfect_angel_of_crimea.png");
    }

    // ------------------------------------------------------------
    // Mode cycling -----
    // ------------------------------------------------------------

    @Override
    public int getModes(ManasSkillInstance inst) {
        return 3;   // Healing · Red Shadow Crimea · Making Them
    }

    @Override
    public int nextMode(LivingEntity e, ManasSkillInstance inst, int cur, boolean reverse) {
        int m = getModes(inst);
        // Wraps around both ways: forward from 2 gives 0, and reverse from 0 gives m - 1, which is
        // 2.
        return reverse ? (cur == 0 ? m - 1 : cur - 1) : (cur == m - 1 ? 0 : cur + 1);
    }

    @Override
    public Component getModeName(ManasSkillInstance inst, int mode) {
        return switch (mode) {
            case 0 -> Component.translatable("valrolix.skill.mode.angel_of_crimea.healing");
            case 1 -> Component.translatable("valrolix.skill.mode.angel_of_crimea.red_shadow_crimea");
            case 2 -> Component.translatable("valrolix.skill.mode.angel_of_crimea.making_them");
            default -> Component.empty();
        };
    }

    @Override
    public double getMagiculeCost(LivingEntity e, ManasSkillInstance inst, int mode) {
        // Mode 2 is triggered by a press rather than a hold, so it reports no per-tick cost here.
        return switch (mode) {
            case 0 -> MP_PER_HELD_TICK_HEAL;          // 15 MP/tick
            case 1 -> MP_PER_HELD_TICK_DOMINATE;      // 40 MP/tick
            default -> 0.0D;
        };
    }


    @Override
    public boolean canTick(ManasSkillInstance inst, LivingEntity entity) {
        // Returning false declines per-tick processing, and onTick is left empty to match.
        return false;
    }

    @Override
    public void onTick(ManasSkillInstance inst, LivingEntity entity) {
    }

    // ------------------------------------------------------------
    // Healing (HELD)
    // ------------------------------------------------------------

    @Override
    public boolean onHeld(ManasSkillInstance inst, LivingEntity livingEntity, int heldTicks, int mode) {
        // Non-players, the client side and mode 2 all return false, so only a server-side player
        // in mode 0 or 1 keeps the hold going.
        if (!(livingEntity instanceof Player player)) return false;
        if (player.level().isClientSide) return false;
        if (mode == 0) return healTick(inst, player);
        if (mode == 1) return dominateTick(inst, player, heldTicks);
        return false;
    }

    private boolean healTick(ManasSkillInstance inst, Player player) {
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // No magicule, or no readable existence data, ends the heal before the counter moves.
        if (existence == null || existence.getMagicule() <= 0.0D) return false;
        // Heals the creature the player is looking at within HEAL_RANGE.
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, HEAL_RANGE, false);
        // Healing oneself is excluded, and a call with no target leaves the counter unchanged.
        if (target == null || target == player) return false;

        CompoundTag tag = inst.getOrCreateTag();
        // The counter lives in the instance tag, so it survives between held calls until onRelease
        // zeroes it.
        int tick = tag.getInt(KEY_TICK) + 1;
        tag.putInt(KEY_TICK, tick);
        boolean mastered = inst.isMastered(player);
        int interval = mastered ? HEAL_INTERVAL_TICKS_MASTERED : HEAL_INTERVAL_TICKS_BASE;
        if (tick % interval == 0) {
            IEffect effect = TensuraStorages.getEffectFrom(target);
            // Only the heal depends on missing health; Severance clearing and caster recording
            // still run for a target at full health.
            if (target.getHealth() < target.getMaxHealth()) {
                target.heal(mastered ? HEAL_AMOUNT_MASTERED : HEAL_AMOUNT_BASE);
            }
            // Clear any Severance on the target.
            if (effect.getSeveranceAmount() > 0.0F) {
                effect.setSeveranceAmount(0.0F);
                effect.setSeveranceRemoveTime(0);
                effect.markDirty();
            }
            // Record the caster on the target's domination data on every heal tick.
            DominationData.getFrom(target).setCaster(player.getUUID(), false);
            // One mastery point every second heal.
            if (tick % (interval * 2) == 0) addMasteryPoint(inst, player);
        }
        // Marked dirty on every call, because the counter changes even when no heal happens.
        inst.markDirty();
        return true;
    }

    private boolean dominateTick(ManasSkillInstance inst, Player player, int heldTicks) {
        if (!(player.level() instanceof ServerLevel level)) return true;
        // The first held tick plays the cast sound, marks the 3x3 pool under the caster and draws
        // its particles.
        if (heldTicks == 1) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.0F, 0.6F);
            markCasterPool(level, player);
            spawnCasterPoolParticles(level, player.blockPosition());
        }
        // Domination, lane growth and particle refresh all run only on every fifth held tick.
        if (heldTicks % 5 != 0) return true;
        // Living entities standing in this caster's shadow zone are dominated, if their resistances allow it.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(MAX_TERRAIN_FOLLOW + 2),
                t -> t != player && player.getUUID().equals(ShadowZoneRegistry.getCaster(level, t.blockPosition())) && DominationResistance.canDominate(player, t)))
            DominationData.getFrom(e).setCaster(player.getUUID(), true);
        CompoundTag tag = inst.getOrCreateTag();
        int blocksPlaced = tag.getInt(KEY_SHADOW_BLOCKS);
        int grown = (int) Math.min(ZONE_MAX_LENGTH,
                heldTicks * ZONE_GROWTH_PER_TICK);
        // Only steps beyond the stored length are marked, so each step is written once per hold.
        int lastGrown = tag.getInt(KEY_SHADOW_LENGTH);
        double yawRad = Math.toRadians(player.getYRot());
        // Yaw 0 faces +Z in Minecraft, so the forward vector is (-sin, cos) and (px, pz) is
        // perpendicular to it. For yaw 90: dx = -1, dz ≈ 0, px ≈ 0, pz = 1, so step 2, side -1
        // lands at x - 2, z - 1.
        double dx = -Math.sin(yawRad);
        double dz = Math.cos(yawRad);
        double px = dz, pz = -dx;
        // The lane is laid out from wherever the caster stands at the moment it grows, so moving
        // while holding shifts later steps.
        BlockPos base = player.blockPosition();
        if (grown > lastGrown && blocksPlaced < MAX_ZONE_BLOCKS) {
            for (int step = lastGrown + 1; step <= grown
                    && blocksPlaced < MAX_ZONE_BLOCKS; step++) {
                for (int side = -ZONE_HALF_WIDTH; side <= ZONE_HALF_WIDTH
                        && blocksPlaced < MAX_ZONE_BLOCKS; side++) {
                    int wx = base.getX() + (int) Math.round(dx * step + px * side);
                    int wz = base.getZ() + (int) Math.round(dz * step + pz * side);
                    int groundY = groundSurfaceY(level, wx, wz, base.getY());
                    for (int dy = -1; dy <= 1
                            && blocksPlaced < MAX_ZONE_BLOCKS; dy++, blocksPlaced++) {
                        // With dy from -1 to 1, the marks cover the surface block and the two
                        // blocks above it.
                        BlockPos p = new BlockPos(wx, groundY + 1 + dy, wz);
                        ShadowZoneRegistry.mark(level, p, player.getUUID());
                    }
                }
            }
            // The new length is stored even if the limit cut the loop short, so skipped steps are
            // not retried during this hold.
            tag.putInt(KEY_SHADOW_LENGTH, grown);
            tag.putInt(KEY_SHADOW_BLOCKS, blocksPlaced);
            inst.markDirty();
        }
        // Refresh the darkness particles around the caster and along the lane.
        if (heldTicks % 15 == 0) {
            spawnCasterPoolParticles(level, base);
            for (int step = 1; step <= grown; step++) {
                for (int side = -ZONE_HALF_WIDTH; side <= ZONE_HALF_WIDTH; side++) {
                    int wx = base.getX() + (int) Math.round(dx * step + px * side);
                    int wz = base.getZ() + (int) Math.round(dz * step + pz * side);
                    int groundY = groundSurfaceY(level, wx, wz, base.getY());
                    spawnGroundDarkness(level, new BlockPos(wx, groundY, wz));
                }
            }
        }
        return true;
    }

    /**
     * Marks 3x3 columns times 3 heights, 27 blocks, around the caster's own block.
     */
    private static void markCasterPool(ServerLevel level, Player player) {
        BlockPos base = player.blockPosition();
        for (int px = -ZONE_HALF_WIDTH; px <= ZONE_HALF_WIDTH; px++) {
            for (int pz = -ZONE_HALF_WIDTH; pz <= ZONE_HALF_WIDTH; pz++) {
                int wx = base.getX() + px;
                int wz = base.getZ() + pz;
                int groundY = groundSurfaceY(level, wx, wz, base.getY());
                for (int dy = -1; dy <= 1; dy++) {
                    ShadowZoneRegistry.mark(level,
                            new BlockPos(wx, groundY + 1 + dy, wz),
                            player.getUUID());
                }
            }
        }
    }

    private static void spawnCasterPoolParticles(ServerLevel level, BlockPos base) {
        for (int px = -ZONE_HALF_WIDTH; px <= ZONE_HALF_WIDTH; px++) {
            for (int pz = -ZONE_HALF_WIDTH; pz <= ZONE_HALF_WIDTH; pz++) {
                int wx = base.getX() + px;
                int wz = base.getZ() + pz;
                int groundY = groundSurfaceY(level, wx, wz, base.getY());
                spawnGroundDarkness(level, new BlockPos(wx, groundY, wz));
            }
        }
    }

    /** Surface height of the column, clamped to within MAX_TERRAIN_FOLLOW blocks of the caster. */
    private static int groundSurfaceY(ServerLevel level, int wx, int wz, int fallbackY) {
        int casterBlockY = fallbackY;
        // The heightmap gives the first free Y above the top motion-blocking block, so subtracting
        // 1 yields that block. With the caster at Y 64 and a column top at 90, the clamp returns
        // 80.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                wx, wz) - 1;
        return Mth.clamp(top, casterBlockY - MAX_TERRAIN_FOLLOW,
                casterBlockY + MAX_TERRAIN_FOLLOW);
    }

    /** Spawns shadow carpet particles on top of the given ground block. */
    private static void spawnGroundDarkness(ServerLevel level, BlockPos groundPos) {
        // The offset of 1.02 lifts the two particles just above the block's top face; they spread
        // 0.3 on X and Z and have zero speed.
        level.sendParticles(
                PetalsParticleTypes.SHADOW_CARPET.get(),
                groundPos.getX() + 0.5D, groundPos.getY() + 1.02D, groundPos.getZ() + 0.5D,
                2, 0.3D, 0.0D, 0.3D, 0.0D);
    }

    // ------------------------------------------------------------
    // Release: reset hold state
    // ------------------------------------------------------------

    @Override
    public void onRelease(ManasSkillInstance inst, LivingEntity entity, int heldTicks, int mode, int releaseMode) {
        // All three keys are zeroed whichever mode was held, so the next hold restarts the heal
        // counter and regrows the lane from step 1 with a fresh mark count.
        CompoundTag tag = inst.getOrCreateTag();
        tag.putInt(KEY_TICK, 0);
        tag.putInt(KEY_SHADOW_LENGTH, 0);
        tag.putInt(KEY_SHADOW_BLOCKS, 0);
        inst.markDirty();
    }

    // ------------------------------------------------------------
    // Making Them (CLICK_PRESSED)
    // ------------------------------------------------------------

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity livingEntity, int heldTicks, int mode) {
        if (!(livingEntity instanceof Player player)) return;
        if (player.level().isClientSide) return;
        // Only mode 2 acts on a press; the other modes work through onHeld.
        if (mode != 2) return;
        pressMakingThem(instance, player);
    }

    private void pressMakingThem(ManasSkillInstance inst, Player player) {
        if (!(player.level() instanceof ServerLevel level)) return;

        ITensuraPlayer data = TensuraStorages.getPlayerDataFrom(player);
        // Missing player data counts as not having the plan.
        boolean hasPlan = data != null
                && data.hasSchematic(new ItemStack(ThemItems.GREATKIND_PLAN.get()));
        if (!hasPlan) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.angel_of_crimea.no_greatkind_plan")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Checks run in this order: plan, domination by this caster, humanoid, branch. Each
        // failure shows a red action-bar message and returns before any EP, item or entity is
        // touched.
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, THEM_TARGET_RANGE, false);
        if (target == null || !DominationData.getFrom(target).isDominatedBy(player.getUUID())) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.angel_of_crimea.not_dominated")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        if (!TensuraHumanoidCheck.isHumanoid(target)) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.angel_of_crimea.not_humanoid")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        ItemStack branch = findBranchOfReincarnation(player);
        if (branch.isEmpty()) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.angel_of_crimea.needs_branch")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        double requiredEP = inst.isMastered(player)
                ? THEM_REQUIRED_EP_MASTERED : THEM_REQUIRED_EP_BASE;
        IExistence targetEx = TensuraStorages.getExistenceFrom(target);
        // A target without existence data counts as 0 EP, so the whole requirement is charged to
        // the caster.
        double currentEP = targetEx == null ? 0.0D : targetEx.getEP();
        if (currentEP < requiredEP) {
            // The missing EP is taken from the caster's base max EP.
            double drained = requiredEP - currentEP;
            double currentMax = EnergyHelper.getBaseMaxEP(player);
            EnergyHelper.setBaseMaxEP(player,
                    Math.max(0.0D, currentMax - drained));
        }

        // Position and facing are read before discard so the Them can take the target's place.
        double cx = target.getX(), cy = target.getY(), cz = target.getZ();
        float yaw = target.getYRot();
        DominationData.getFrom(target).clear();
        target.discard();
        // The stack comes straight from the inventory list, so shrinking it consumes one branch in
        // place.
        branch.shrink(1);

        ThemEntity them = new ThemEntity(PetalsEntityTypes.THEM.get(), level);
        them.moveTo(cx, cy, cz, yaw, 0.0F);
        // The Them is bound to the caster and starts dominated by them with the flag set to true,
        // matching what the shadow zone records.
        them.bindToOwner(player);
        // The created Them starts dominated by the caster.
        DominationData.getFrom(them).setCaster(player.getUUID(), true);
        // A drop chance of 0 for every slot means the Them's equipment is never dropped.
        for (EquipmentSlot slot : EquipmentSlot.values()) them.setDropChance(slot, 0.0F);
        level.addFreshEntity(them);

        addMasteryPoint(inst, player);
        player.displayClientMessage(Component.translatable(
                        "valrolix.skill.angel_of_crimea.them_made")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_PURPLE)), true);
    }

    private static ItemStack findBranchOfReincarnation(Player player) {
        // Scans the main inventory list from its first slot and returns the first matching stack,
        // or EMPTY when none is found.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(ReincarnationToolItems.BRANCH_OF_REINCARNATION.get())) return stack;
        }
        return ItemStack.EMPTY;
    }
}
