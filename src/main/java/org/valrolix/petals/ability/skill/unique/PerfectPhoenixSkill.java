/*
 * Defines a unique skill whose learning grants twenty-two nullification resistances and whose
 * toggle switches every learned Tensura skill with "nullification" in its registry id on or off,
 * gated by a 5000 MP floor. While the skill is toggled on, each onTick call drains MP. Each hit
 * taken also drains MP, at most once per ten ticks. Whenever MP falls under the floor,
 * disableAllNullifications turns them all off. Pressing the skill dispatches on the scroll mode:
 * mode 0 puts an MG34 into an empty hand, and mode 1 either launches a grounded player upward or
 * sets off five explosions near the ground below an airborne one. Mastery halves every drain and
 * press cost, and the only value this class writes to its own instance tag is the tick of the last
 * hit drain.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.registry.item.ReincarnationToolItems;

/**
 * Perfect Phoenix Unique Skill
 * <p>
 * Toggle:
 * - Toggling on enables all learned nullification skills if MP is at least 5000.
 * - While toggled on, MP is drained continuously (halved when mastered).
 * - Each hit drains MP, at most once per cooldown.
 * - When MP drops below 5000, all nullification skills are toggled off.
 * - Learning the skill grants all major nullification skills.
 *
 * Modes (scrollable):
 * 1. Spawn MG34 - If at least one hand is free, spawn an MG34 in the free hand.
 *    - Mastery: spawn cost halved
 * 2. Wings of Destruction:
 *    - If on the ground, launch upward into the sky.
 *    - Otherwise, drop 5 explosions on the ground around the player.
 *    - Mastery: costs halved
 */
public class PerfectPhoenixSkill extends Skill {
    /**
     * Learning-point requirement returned for every mode and entity; it is separate from the 8000
     * magicule acquiring cost below.
     */
    private final double learnCost = 3000.0;

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_phoenix");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/perfect_phoenix.png");
    }

    public PerfectPhoenixSkill() {
        super(Skill.SkillType.UNIQUE);
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 8000.0;
    }

    /**
     * Ignores all its arguments, so every mode and every learner needs the same learnCost.
     */
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity livingEntity, int mode) {
        return learnCost;
    }

    public int getModes(ManasSkillInstance instance) {
        return NUM_MODES;
    }

    /**
     * Cycles through modes with wrap-around at both ends; with NUM_MODES at 2, forward from 1
     * gives 0 and reverse from 0 gives 1, so either direction flips between the two modes.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return (mode == 0) ? (NUM_MODES - 1) : (mode - 1);
        }
        return (mode == NUM_MODES - 1) ? 0 : (mode + 1);
    }

    /**
     * Indices match the switch in onPressed; any mode outside 0 and 1 gets an empty name.
     */
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.perfect_phoenix.mg34");
            case 1 -> Component.translatable("valrolix.skill.mode.perfect_phoenix.wings");
            default -> Component.empty();
        };
    }

    /**
     * Temporary copies of the skill return at once, so only a permanent learn hands out the
     * nullifications and the gold message.
     */
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        if (instance.isTemporarySkill()) return;

        // Automatically grant all damage nullification skills
        grantAllNullifications(entity);

        if (entity instanceof Player player) {
            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.nullifications_granted")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), false);
        }
    }

    /**
     * Grant all major damage nullification skills to the entity
     */
    private void grantAllNullifications(LivingEntity entity) {
        // Builds 22 fresh instances, one per nullification, each flagged through
        // createNullificationSkill; this order is also the order in which acquire messages appear.
        TensuraSkillInstance[] nullifications = {
            createNullificationSkill(ResistanceSkills.ABNORMAL_CONDITION_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.COLD_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.CORROSION_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.DARKNESS_ATTACK_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.EARTH_ATTACK_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.ELECTRICITY_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.FLAME_ATTACK_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.GRAVITY_ATTACK_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.HEAT_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.HOLY_ATTACK_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.LIGHT_ATTACK_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.MAGIC_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.PAIN_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.PARALYSIS_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.PHYSICAL_ATTACK_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.PIERCE_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.POISON_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.SPATIAL_ATTACK_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.THERMAL_FLUCTUATION_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.WATER_ATTACK_NULLIFICATION.get()),
            createNullificationSkill(ResistanceSkills.WIND_ATTACK_NULLIFICATION.get())
        };

        // Grant all nullification skills, notifying players of each newly learned one
        for (TensuraSkillInstance nullification : nullifications) {
            // Only a true result from learnSkill produces a chat line; a false result passes
            // silently on to the next skill.
            if (SkillHelper.learnSkill(entity, nullification)) {
                if (entity instanceof Player player) {
                    player.displayClientMessage(Component.translatable("valrolix.skill.acquire", nullification.getSkill().getName())
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), false);
                }
            }
        }
    }

    /**
     * Create a nullification skill instance with no magicule cost
     */
    private TensuraSkillInstance createNullificationSkill(ManasSkill skill) {
        // Writes a NoMagiculeCost boolean into the new instance's tag before it is learned;
        // nothing in this class reads the flag back.
        TensuraSkillInstance instance = new TensuraSkillInstance(skill);
        CompoundTag tag = instance.getOrCreateTag();
        tag.putBoolean("NoMagiculeCost", true);  // Flag for no magicule cost
        return instance;
    }

    /**
     * Always toggleable; the MP check lives in onToggleOn, which does not switch the skill back
     * off when MP is short.
     */
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // Non-players are ignored, so only players get nullifications switched on.
        if (!(entity instanceof Player player)) return;

        // Check if MP is high enough to enable nullifications
        var ex = TensuraStorages.getExistenceFrom(entity);
        // A missing existence storage counts as 0 MP, which always lands in the insufficient-MP
        // branch.
        double currentMP = (ex != null) ? ex.getMagicule() : 0.0;

        // Exactly 5000 MP is enough: 5000 enables, while 4999.5 shows the red message instead.
        if (currentMP >= MIN_MP_THRESHOLD) {
            enableAllNullifications(entity);
            // The true argument sends the text to the action bar rather than chat, as with the
            // other status messages; the learn messages pass false and go to chat.
            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.nullifications_enabled")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)), true);
        } else {
            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.insufficient_mp_toggle")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
        }
    }

    /**
     * Unlike onToggleOn there is no MP check; switching the skill off turns off every toggled
     * nullification, whichever way it was enabled.
     */
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;

        disableAllNullifications(entity);
        player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.nullifications_disabled")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)), true);
    }

    /**
     * Enable all nullification skills for the entity
     */
    private void enableAllNullifications(LivingEntity entity) {
        // Get all learned skills and enable nullifications
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);

        // Matches by substring of the registry id, so any learned skill from any namespace whose
        // id contains "nullification" is switched on, not only the 22 granted ones; instances that
        // are not TensuraSkillInstance are skipped.
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraSkill) {
                String registryName = tensuraSkill.getSkill().getRegistryName().toString();
                if (registryName.contains("nullification")) {
                    if (!tensuraSkill.isToggled()) {
                        tensuraSkill.setToggled(true);
                    }
                }
            }
        }
        // A single markDirty after the loop flags the storage as changed once for all toggles.
        storage.markDirty();
    }

    /**
     * Ticking is always allowed; onTick itself returns early for non-players or when the skill is
     * off.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    /**
     * The drain is subtracted once per onTick call, so the actual MP lost per second follows how
     * often the framework calls this method.
     */
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        if (!instance.isToggled()) return; // Only active when skill is on

        // Continuously drain MP to keep nullifications active
        // If MP drops below threshold, nullifications will auto-disable
        var ex = TensuraStorages.getExistenceFrom(entity);
        if (ex == null) return;

        boolean isMastered = instance.isMastered(entity);
        double drain = isMastered ? PASSIVE_DRAIN_PER_SECOND_MASTERED : PASSIVE_DRAIN_PER_SECOND;
        // Example: 6000 MP unmastered becomes 5900; mastered it becomes 5950.
        double newMP = ex.getMagicule() - drain;
        // The stored value is clamped at 0, but the unclamped newMP is what the threshold test
        // below uses.
        ex.setMagicule(Math.max(0, newMP));
        ex.markDirty();

        // If MP drops below threshold, disable all nullifications
        if (newMP < MIN_MP_THRESHOLD) {
            // The skill itself stays toggled, so while MP remains under 5000 this branch repeats
            // on every call, disabling again and resending the warning; e.g. 5049 MP unmastered
            // drops to 4949 and triggers it.
            disableAllNullifications(entity);
            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.low_mp_warning")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
        }
    }

    /**
     * Always returns false, so damage is never cancelled here; it only charges MP. It does not
     * check isToggled, so it charges whether or not the skill is on.
     */
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float amount) {
        // Return false to keep damage; the individual nullification skills handle actual damage negation
        if (!(entity instanceof Player player)) return false;

        // Only drain MP once per cooldown window
        CompoundTag tag = instance.getOrCreateTag();
        int currentTick = player.tickCount;
        // A missing tag entry reads as 0, so a player whose tickCount is still under 10 starts
        // inside the window.
        int lastDrainTick = tag.getInt(TAG_LAST_DRAIN_TICK);
        // Skips while fewer than 10 ticks have passed since the last drain: with the last drain at
        // 100, a hit at 105 is skipped and a hit at 110 drains. If tickCount is below the stored
        // tick, as when an entity's counter restarted, the window is ignored and the hit drains.
        if (currentTick >= lastDrainTick && currentTick - lastDrainTick < MP_DRAIN_COOLDOWN_TICKS) return false;

        boolean isMastered = instance.isMastered(entity);
        // 100 MP per hit, or 50 when mastered.
        double drainAmount = isMastered ? MP_DRAIN_ON_HIT / 2 : MP_DRAIN_ON_HIT;

        var ex = TensuraStorages.getExistenceFrom(entity);
        // Requires strictly positive MP; a null storage or 0 MP falls through to the no-MP branch
        // below.
        if (ex != null && !(ex.getMagicule() <= 0)) {
            double newMagicule = ex.getMagicule() - drainAmount;
            ex.setMagicule(Math.max(0, newMagicule));
            // The tick is recorded only when MP was charged, so hits in the no-MP branch never
            // start a cooldown and each one repeats that branch.
            tag.putInt(TAG_LAST_DRAIN_TICK, currentTick);
            instance.markDirty();
            ex.markDirty();

            // If MP drops below threshold, disable all nullifications
            if (newMagicule < MIN_MP_THRESHOLD) {
                // As in onTick, the test uses the unclamped value: 5080 MP minus 100 gives 4980
                // and disables.
                disableAllNullifications(entity);
                player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.low_mp_warning")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            }
            return false;
        }

        // No MP left: nullifications can no longer be sustained
        disableAllNullifications(entity);
        player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.no_mp")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
        return false;
    }

    /**
     * Check if any nullification is currently toggled
     */
    private boolean hasAnyNullificationToggled(LivingEntity entity) {
        // Counts a skill only if its class name contains ".skill.resist.", its registry id
        // contains "nullification", and it is toggled, which is a stricter match than the enable
        // and disable loops use; it returns at the first such skill.
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraSkill) {
                if (tensuraSkill.getSkill().getClass().getName().contains(".skill.resist.")) {
                    if (skillInstance.getSkill().getRegistryName().toString().contains("nullification") && tensuraSkill.isToggled()) {
                        return true;
                    }
                }
            }
        }
        // Reached when no learned TensuraSkillInstance passed all three tests, including when
        // nothing is learned.
        return false;
    }

    /**
     * Disable all nullification skills for the entity
     */
    private void disableAllNullifications(LivingEntity entity) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);

        // Same registry-id substring match as enableAllNullifications, so the two switch exactly
        // the same set of skills.
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraSkill) {
                String registryName = tensuraSkill.getSkill().getRegistryName().toString();
                if (registryName.contains("nullification")) {
                    if (tensuraSkill.isToggled()) {
                        tensuraSkill.setToggled(false);
                    }
                }
            }
        }
        storage.markDirty();
    }

    /**
     * Dispatches on the scroll mode; a mode outside 0 and 1 matches no case and does nothing.
     */
    public void onPressed(ManasSkillInstance instance, LivingEntity livingEntity, int heldTicks, int mode) {
        switch (mode) {
            case 0 -> handleSpawnMG34(instance, livingEntity);
            case 1 -> handleWingsOfDestruction(instance, livingEntity);
        }
    }

    /**
     * Mode 1: Spawn MG34
     * If at least one hand is free, spawn an MG34 in the free hand
     * Mastery: cost halved
     */
    private void handleSpawnMG34(ManasSkillInstance instance, LivingEntity entity) {
        // Check if at least one hand is free
        if (!entity.getMainHandItem().isEmpty() && !entity.getOffhandItem().isEmpty()) {
            // Reached only when both hands hold something; with at least one empty hand the method
            // goes on to the MP check.
            if (entity instanceof Player player) {
                player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.hands_full")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            }
            return;
        }

        // Check MP cost
        boolean isMastered = instance.isMastered(entity);
        // 1000 MP, or 500 when mastered.
        double mpCost = isMastered ? MG34_CREATION_MP_COST / 2 : MG34_CREATION_MP_COST;

        var ex = TensuraStorages.getExistenceFrom(entity);
        // A missing storage counts as 0 MP and is refused below.
        double currentMP = (ex != null) ? ex.getMagicule() : 0.0;

        // Equal MP is enough: 1000 MP buys an unmastered MG34 and leaves 0.
        if (currentMP < mpCost) {
            if (entity instanceof Player player) {
                player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.no_mp_weapon")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            }
            return;
        }

        // Consume MP
        var existence = TensuraStorages.getExistenceFrom(entity);
        // The storage is fetched again; MP is subtracted with a floor at 0 only after the full
        // cost was confirmed above.
        if (existence != null) {
            existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
        }

        // Spawn MG34 in free hand
        if (entity.getMainHandItem().isEmpty()) {
            // The main hand is preferred and the offhand is used only when the main hand is
            // occupied; the hands-full check above means one of these branches runs.
            spawnMG34(instance, entity, InteractionHand.MAIN_HAND);
        } else if (entity.getOffhandItem().isEmpty()) {
            spawnMG34(instance, entity, InteractionHand.OFF_HAND);
        }

        // Track mastery
        addMasteryPoint(instance, entity);
    }

    /**
     * Spawn an MG34 in the specified hand
     */
    private void spawnMG34(ManasSkillInstance instance, LivingEntity entity, InteractionHand hand) {
        // Creates a fresh single MG34 stack and overwrites the given hand; the only caller passes
        // a hand it just found empty.
        ItemStack mg34 = new ItemStack(ReincarnationToolItems.MG34.get());
        if (entity instanceof Player player) {
            player.setItemInHand(hand, mg34);
        } else {
            entity.setItemInHand(hand, mg34);
        }

        // Passing null as the player plays the equip sound to everyone nearby, the user included.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.ARMOR_EQUIP_NETHERITE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Mode 2: Wings of Destruction
     * - If on the ground, launch upward into the sky
     * - Mastery: 100 MP cost
     * - Otherwise, drop 5 explosions on the ground around the player
     * - Mastery: 2500 MP cost
     */
    private void handleWingsOfDestruction(ManasSkillInstance instance, LivingEntity entity) {
        // Only players can use this mode; onGround decides between the launch and the bombing.
        if (!(entity instanceof Player player)) return;

        boolean isMastered = instance.isMastered(entity);

        if (player.onGround()) {
            // Launch into the sky
            double jumpCost = isMastered ? JUMP_MP_COST / 2 : JUMP_MP_COST;

            // The jump needs its whole cost in MP.
            if (TensuraStorages.getExistenceFrom(player).getMagicule() < jumpCost) {
                // Shown when MP is below 200, or below 100 when mastered.
                player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.no_mp_jump")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                return;
            }

            // MP is deducted with a floor at 0 only after the full cost was confirmed above.
            var existence = TensuraStorages.getExistenceFrom(player);
            if (existence != null) {
                existence.setMagicule(Math.max(0, existence.getMagicule() - jumpCost));
            }

            // Launch player upward
            Vec3 motion = player.getDeltaMovement();
            // Only the vertical component is replaced; horizontal momentum is kept, so a running
            // launch carries forward.
            player.setDeltaMovement(motion.x, 2.5, motion.z);  // Strong upward velocity

            if (player instanceof ServerPlayer serverPlayer) {
                // Sends the new velocity to the client directly, since a player's own movement is
                // driven by its client and the server-side change alone would not move it there.
                serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(player));
            }

            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDER_DRAGON_FLAP, SoundSource.PLAYERS, 1.0F, 1.0F);

            if (player.level() instanceof ServerLevel serverLevel) {
                // Twenty cloud particles spread 0.5 horizontally and 0.1 vertically around the
                // player's feet, at speed 0.1.
                serverLevel.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY(), player.getZ(),
                        20, 0.5, 0.1, 0.5, 0.1);
            }

            // Mastery is added only after a successful launch; refused attempts have already
            // returned.
            addMasteryPoint(instance, player);
        } else {
            // Drop 5 explosives
            double totalCost = isMastered ? BOMB_MP_COST_PER_EXPLOSIVE * 5 / 2 : BOMB_MP_COST_PER_EXPLOSIVE * 5;

            // As with the jump, the whole cost is needed.
            if (TensuraStorages.getExistenceFrom(player).getMagicule() < totalCost) {
                // Needs 5000 MP unmastered (5 times 1000) or 2500 mastered (5000 halved).
                player.displayClientMessage(Component.translatable("valrolix.skill.perfect_phoenix.no_mp_bomb")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                return;
            }

            var existence = TensuraStorages.getExistenceFrom(player);
            if (existence != null) {
                existence.setMagicule(Math.max(0, existence.getMagicule() - totalCost));
            }

            // Drop 5 large explosives
            if (player.level() instanceof ServerLevel serverLevel) {
                // The ground height is found once, straight below the player, and all five
                // explosions share it even where the ground under an offset lies at a different
                // height.
                double groundY = findGroundBelow(player);

                for (int i = 0; i < 5; i++) {
                    // Stagger explosions on the ground around player
                    double offsetX = (player.getRandom().nextDouble() - 0.5) * 6.0;
                    // Each offset lies in [-3, 3) blocks, so the blasts land within a 6 by 6
                    // square centred on the player's column.
                    double offsetZ = (player.getRandom().nextDouble() - 0.5) * 6.0;
                    // One above the found block's Y, i.e. on its top face: a solid block at Y 64
                    // puts every blast at Y 65.
                    double explosionY = groundY + 1.0;

                    // The player is the explosion's source entity; power 5.0 with BLOCK
                    // interaction lets the blasts break blocks.
                    Vec3 explosionPos = new Vec3(player.getX() + offsetX, explosionY, player.getZ() + offsetZ);
                    // Create a large explosion
                    serverLevel.explode(player, explosionPos.x, explosionPos.y, explosionPos.z,
                            5.0F, Level.ExplosionInteraction.BLOCK);

                    // Add particle effects
                    serverLevel.sendParticles(ParticleTypes.EXPLOSION, explosionPos.x, explosionPos.y, explosionPos.z,
                            1, 0, 0, 0, 0);
                    // Flame particles use the player's own Y rather than the ground Y, so they
                    // appear at the player's height while the blasts are below.
                    serverLevel.sendParticles(ParticleTypes.FLAME, player.getX() + offsetX, player.getY(), player.getZ() + offsetZ,
                            10, 0.1, 0.0, 0.1, 0.02);
                }

                // One louder, lower-pitched explosion sound at the player, played once after the
                // loop rather than once per blast.
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 2.0F, 0.8F);
            }

            // Added after the MP is charged, outside the server-level block.
            addMasteryPoint(instance, player);
        }
    }

    /**
     * Find the Y coordinate of the ground below the player
     */
    private double findGroundBelow(Player player) {
        // Checks only the column under the player, returning the first block downward from the
        // feet that is both non-air and solid. Example: standing at Y 70.6 over stone at 64 starts
        // the scan at 70 and returns 64.
        double startY = player.getY();
        // The loop stops above getMinBuildHeight, so the bottom layer itself is never tested; the
        // fallback below returns it instead.
        for (int y = Mth.floor(startY); y > player.level().getMinBuildHeight(); y--) {
            BlockPos pos = new BlockPos(Mth.floor(player.getX()), y, Mth.floor(player.getZ()));
            if (!player.level().getBlockState(pos).isAir() && player.level().getBlockState(pos).isSolid()) {
                return y;
            }
        }
        // No solid block was found in the column, e.g. over the void, so the minimum build height
        // is used.
        return player.level().getMinBuildHeight();
    }

    // Constants
    private static final int NUM_MODES = 2; // Spawn MG34, Wings of Destruction
    /**
     * Charged per MG34 spawn, halved when mastered.
     */
    private static final double MG34_CREATION_MP_COST = 1000.0;
    /**
     * Per-hit drain, halved when mastered and limited by MP_DRAIN_COOLDOWN_TICKS.
     */
    private static final double MP_DRAIN_ON_HIT = 100.0;
    /**
     * Floor used by onToggleOn, where at least this much enables, and by onTick and
     * onBeingDamaged, where falling below it disables.
     */
    private static final double MIN_MP_THRESHOLD = 5000.0;
    /**
     * Compared against differences of player.tickCount; 10 ticks is half a second at the normal 20
     * ticks per second.
     */
    private static final int MP_DRAIN_COOLDOWN_TICKS = 10;  // Cooldown between MP drains from damage
    /**
     * Subtracted once per onTick call while the skill is toggled on.
     */
    private static final double PASSIVE_DRAIN_PER_SECOND = 100.0;  // MP drained to keep nullifications active
    private static final double PASSIVE_DRAIN_PER_SECOND_MASTERED = 50.0;  // Reduced drain when mastered
    /**
     * Launch cost, or 100 when mastered.
     */
    private static final double JUMP_MP_COST = 200.0;
    /**
     * Multiplied by five per bombing and halved when mastered, giving 5000 or 2500.
     */
    private static final double BOMB_MP_COST_PER_EXPLOSIVE = 1000.0;
    private static final int BOMB_COUNT = 5;

    // NBT tags for storing state
    private static final String TAG_LAST_DRAIN_TICK = "phoenix_last_drain_tick";
}
