/*
 * A three-mode unique skill that takes things from whatever the user aims at. Mode 0 moves a
 * common or extra skill from a living entity, mode 1 moves one item from a targeted player's main
 * inventory, and mode 2 breaks the aimed block and hands it over as an item. onPressed charges the
 * mode's magicule cost first and then dispatches to the mode's method. Each method checks the
 * cooldown slot numbered like its mode, rolls a success chance that mastery raises, and on success
 * awards a mastery point and sets that slot's cooldown. onTick runs server-side only and lowers
 * all three slots by one each tick.
 */
package org.valrolix.petals.ability.skill.unique;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.event.TensuraSkillEvents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ArmsOfThieverySkill extends Skill {

    public ArmsOfThieverySkill() {
        super(Skill.SkillType.UNIQUE);
    }

    private final double learnCost = 5000.0;
    private final int numModes = 3;

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 20000.0;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.arms_of_thievery");
    }

    @Nullable
    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/unique/arms_of_thievery.png"
        );
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        // Three modes; nextMode wraps within 0 to 2 to match.
        return 3;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        // Wraps at both ends: reverse from 0 goes to 2, forward from 2 goes to 0.
        if (reverse) return mode == 0 ? 2 : mode - 1;
        return mode == 2 ? 0 : mode + 1;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.arms_of_thievery.talent");
            case 1 -> Component.translatable("valrolix.skill.mode.arms_of_thievery.wealth");
            case 2 -> Component.translatable("valrolix.skill.mode.arms_of_thievery.blocks");
            default -> Component.empty();
        };
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        // Cost per mode: talent 1000, wealth 500, blocks 300; an unknown mode costs 0.
        return switch (mode) {
            case 0 -> 1000.0D;
            case 1 -> 500.0D;
            case 2 -> 300.0D;
            default -> 0.0D;
        };
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 5000.0D;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Ticks only on the server, so cooldowns count down there.
        return !entity.level().isClientSide();
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        // Each call lowers the cooldown of slots 0, 1 and 2 by one, the same slots the steal
        // methods check and set.
        instance.decreaseCoolDown(1, 0);
        instance.decreaseCoolDown(1, 1);
        instance.decreaseCoolDown(1, 2);
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // The cost is checked and charged before the mode method runs. It is spent even if that
        // method then stops on cooldown, lacks a target, or fails its roll.
        double mpCost = getMagiculeCost(entity, instance, mode);
        double currentMP = TensuraStorages.getExistenceFrom(entity).getMagicule();
        if (currentMP < mpCost) return;

        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // Clamped so magicule never drops below zero.
        if (existence != null) existence.setMagicule(Math.max(0.0D, existence.getMagicule() - mpCost));

        switch (mode) {
            case 0 -> stealTalent(instance, entity);
            case 1 -> stealWealth(instance, entity);
            case 2 -> stealBlocks(instance, entity);
        }
    }

    @Nullable
    private LivingEntity findTargetEntity(LivingEntity looker, double range) {
        Vec3 eyePos = looker.getEyePosition();
        Vec3 lookVec = looker.getLookAngle();
        Vec3 endPos = eyePos.add(lookVec.x * range, lookVec.y * range, lookVec.z * range);
        BlockHitResult wallHit = looker.level().clip(new ClipContext(eyePos, endPos,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, looker));
        // Shortening the segment to the wall hit keeps entities behind blocks from being picked.
        if (wallHit.getType() != HitResult.Type.MISS) endPos = wallHit.getLocation();
        // This search box is not cut at the wall, so the clip test in the loop does that
        // filtering.
        AABB aabb = looker.getBoundingBox()
                .expandTowards(lookVec.scale(range))
                .inflate(1.0D);
        List<LivingEntity> candidates = looker.level().getEntitiesOfClass(
                LivingEntity.class, aabb,
                e -> e != looker && e.isAlive() && e.isPickable()
        );
        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            AABB candidateBox = candidate.getBoundingBox().inflate(0.3D);
            Optional<Vec3> hit = candidateBox.clip(eyePos, endPos);
            if (hit.isPresent()) {
                // Squared distance is enough to compare, which avoids a square root per candidate.
                double dist = eyePos.distanceToSqr(hit.get());
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearest = candidate;
                }
            }
        }
        return nearest;
    }

    private void stealTalent(ManasSkillInstance instance, LivingEntity entity) {
        // Slot 0 is the talent cooldown; while it is above zero the player only gets an action-bar
        // notice.
        if (instance.getCoolDown(0) > 0) {
            if (entity instanceof Player player)
                player.displayClientMessage(Component.literal("Steal Talent on cooldown! " + instance.getCoolDown(0) + "s remaining.")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Find an entity to steal from
        LivingEntity target = findTargetEntity(entity, 5.0);

        // No living entity within 5 blocks means nothing happens, with no swing or cooldown.
        if (target == null || !target.isAlive()) {
            return;
        }
        // Check if target is valid
        if (target instanceof Player && ((Player) target).getAbilities().invulnerable) {
            // Invulnerable players, such as those in creative mode, cannot be targeted.
            return;
        }

        // Trigger animation and effects
        entity.swing(InteractionHand.MAIN_HAND, true);
        // Precondition: called on the server; this cast throws on a client level.
        ServerLevel level = (ServerLevel) entity.level();

        // Check success rate (50% mastered, 25% normal)
        int chance = instance.isMastered(entity) ? 50 : 25;
        // nextInt(100) yields 0 to 99, so "< 25" succeeds on 25 of 100 values (25%); mastered it
        // is 50%.
        if (entity.getRandom().nextInt(100) < chance) {
            // Steal a random skill
            stealRandomSkill(instance, entity, target);

            // Award mastery point and set cooldown
            addMasteryPoint(instance, entity);
            // Sets a cooldown of 120 normally or 60 once mastered in slot 0. It is set after any
            // successful roll, even when stealRandomSkill found nothing to take.
            instance.setCoolDown(instance.isMastered(entity) ? 60 : 120, 0);

            // Success effects
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.0F);
        } else {
            // Failure effects
            if (entity instanceof Player) {
                ((Player) entity).displayClientMessage(
                        Component.translatable("tensura.ability.activation_failed")
                                .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
            }
            // A failed roll sets no cooldown, so the user can retry at once if they have the
            // magicule.
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    private void stealWealth(ManasSkillInstance instance, LivingEntity entity) {
        // Slot 1 is the wealth cooldown.
        if (instance.getCoolDown(1) > 0) {
            if (entity instanceof Player player)
                player.displayClientMessage(Component.literal("Steal Wealth on cooldown! " + instance.getCoolDown(1) + "s remaining.")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Find an entity to steal from
        LivingEntity target = findTargetEntity(entity, 10.0);

        // The search reaches 10 blocks here, twice the talent range.
        if (target == null || !target.isAlive()) {
            return;
        }

        // Only player targets have an inventory to take from; any other entity falls through to
        // the "no items" message.
        if (target instanceof Player targetPlayer) {

            entity.swing(InteractionHand.MAIN_HAND, true);

            // Get target's inventory items
            List<ItemStack> stealableItems = targetPlayer.getInventory().items.stream()
                    .filter(stack -> !stack.isEmpty())
                    .toList();

            // Only the main inventory list is scanned, so armor and offhand items are never taken.
            if (stealableItems.isEmpty()) {
                if (entity instanceof Player)
                    ((Player) entity).displayClientMessage(Component.literal("§cTarget has no items to steal!"), false);
                return;
            }

            // Check success rate (75% mastered, 50% normal)
            int chance = instance.isMastered(entity) ? 75 : 50;
            // 50% chance normally, 75% once mastered.
            if (entity.getRandom().nextInt(100) < chance) {
                // Steal random item
                ItemStack stolenItem = stealableItems.get(entity.getRandom().nextInt(stealableItems.size())).copy();

                // Remove from target and give to caster
                for (int i = 0; i < targetPlayer.getInventory().items.size(); i++) {
                    ItemStack stack = targetPlayer.getInventory().items.get(i);
                    if (ItemStack.isSameItemSameComponents(stack, stolenItem)) {
                        // Remove from target
                        ItemStack taken = stack.split(1);

                        // Give to caster
                        if (entity instanceof Player) {
                            // The name is read before add, because add can shrink the stack to
                            // empty when it merges it into the inventory.
                            Component stolenName = taken.getDisplayName();
                            // With a full inventory the item is dropped at the caster instead.
                            if (!((Player) entity).getInventory().add(taken)) {
                                ((Player) entity).drop(taken, false);
                            }
                            ((Player) entity).displayClientMessage(
                                    Component.literal("§aStole: ").append(stolenName), false);
                        } else {
                            // If caster is not a player, drop at their location
                            entity.level().addFreshEntity(
                                    new ItemEntity(
                                            entity.level(), entity.getX(), entity.getY(), entity.getZ(), taken
                                    )
                            );
                        }

                        targetPlayer.displayClientMessage(Component.literal("§cYour item was stolen!"), false);

                        // Award mastery point and set cooldown
                        addMasteryPoint(instance, entity);
                        // Sets a cooldown of 60 normally or 30 once mastered in slot 1, only once
                        // an item has moved.
                        instance.setCoolDown(instance.isMastered(entity) ? 30 : 60, 1);

                        // Success sound
                        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 1.0F, 0.8F);
                        // Stops after the first match, so exactly one item moves per success.
                        break;
                    }
                }
            } else {
                // A failed roll sets no cooldown.
                if (entity instanceof Player)
                    ((Player) entity).displayClientMessage(Component.literal("§cFailed to steal item!"), false);
                entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                        SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        } else {
            if (entity instanceof Player)
                ((Player) entity).displayClientMessage(Component.literal("§cTarget has no items to steal!"), false);
        }
    }

    private void stealBlocks(ManasSkillInstance instance, LivingEntity entity) {
        // Slot 2 is the blocks cooldown.
        if (instance.getCoolDown(2) > 0) {
            if (entity instanceof Player player)
                player.displayClientMessage(Component.literal("Steal Blocks on cooldown! " + instance.getCoolDown(2) + "s remaining.")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Vanilla Minecraft block raytrace - works like pickaxe targeting
        if (entity instanceof Player player) {
            if (player.level().isClientSide()) return;

            // Use vanilla pick() method to get what blocks the player is looking at
            HitResult hitResult = player.pick(5.0D, 0.0F, false);

            // Picks within 5 blocks, ignoring fluids; entities or empty air end with the "no
            // block" message.
            if (hitResult.getType() != HitResult.Type.BLOCK) {
                player.displayClientMessage(Component.literal("§cNo block in range!"), true);
                return;
            }

            BlockHitResult blockHit = (BlockHitResult) hitResult;
            BlockPos pos = blockHit.getBlockPos();
            BlockState state = player.level().getBlockState(pos);
            Block block = state.getBlock();

            // Air, bedrock, end portal frames and other unbreakable blocks are refused.
            if (state.isAir() || block == Blocks.BEDROCK || block == Blocks.END_PORTAL_FRAME || state.getDestroySpeed(player.level(), pos) < 0) {
                // A negative destroy speed is how vanilla marks unbreakable blocks, so this
                // catches those beyond the ones listed.
                player.displayClientMessage(Component.literal("§cCannot steal this block!"), true);
                return;
            }

            // Trigger animation
            entity.swing(InteractionHand.MAIN_HAND, true);

            // Check success rate (90% mastered, 70% normal)
            int chance = instance.isMastered(entity) ? 90 : 70;
            // 70% chance normally, 90% once mastered.
            if (entity.getRandom().nextInt(100) < chance) {
                // Get block as item
                ItemStack blockItem = new ItemStack(block.asItem());
                // Blocks with no item form give an empty stack. This is checked before
                // destroyBlock, so such blocks stay in place.
                if (blockItem.isEmpty()) {
                    player.displayClientMessage(Component.literal("§cThis block cannot be taken!"), true);
                    return;
                }

                // Remove block, give item to player
                player.level().destroyBlock(pos, false);
                Component stolenName = blockItem.getDisplayName();

                // destroyBlock ran with drops off, so this stack is the only item produced; it is
                // dropped at the player if the inventory is full.
                if (!player.getInventory().add(blockItem)) {
                    player.drop(blockItem, false);
                }

                // Award mastery and set cooldown
                addMasteryPoint(instance, entity);
                // Very short cooldown: 3 normally, 2 once mastered, in slot 2.
                instance.setCoolDown(instance.isMastered(entity) ? 2 : 3, 2);

                player.displayClientMessage(Component.literal("§aStole: ").append(stolenName), true);

                // Satisfying pickup sound
                player.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                        SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 1.0F, 0.7F);
            } else {
                // Failed
                player.displayClientMessage(Component.literal("§cFailed to steal block!"), true);
                player.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                        SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        } else {
            // Non-player users get nothing in this mode, but they were still charged in onPressed.
            return; // Blocks mode only works for players
        }
    }

    /**
     * Picks a random stealable skill from the target, lets the plunder event cancel or replace it,
     * gives it to the caster, and removes it from the target only when the steal game rule is on
     * and the caster gained it.
     */
    private void stealRandomSkill(ManasSkillInstance instance, LivingEntity entity, LivingEntity target) {
        Level level = entity.level();
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);

        // Get stealable skills from target
        List<ManasSkillInstance> collection = SkillAPI.getSkillsFrom(target).getLearnedSkills().stream()
                .filter(this::canSteal)
                .toList();

        // A target with no common or extra skill that passes canSteal ends the attempt here,
        // though the caller still sets the cooldown.
        if (collection.isEmpty()) {
            if (entity instanceof Player)
                ((Player) entity).displayClientMessage(Component.literal("§cTarget has no skills to steal!"), false);
            return;
        }

        // Pick a random skill
        ManasSkill skill = collection.get(target.getRandom().nextInt(collection.size())).getSkill();

        // The game rule is passed to the plunder event and also decides below whether the target
        // loses the skill.
        boolean skillSteal = TensuraGameRules.canStealSkill(level);
        Changeable<ManasSkill> changeableSkill = Changeable.of(skill);
        EventResult plunderResult = TensuraSkillEvents.SKILL_PLUNDER.invoker()
                .plunder(entity, target, skillSteal, changeableSkill);

        // A cancelled plunder leaves both sides unchanged.
        if (plunderResult.isFalse()) return;

        // Listeners may swap the skill through the Changeable, so the skill given can differ from
        // the one picked.
        ManasSkill actualSkill = changeableSkill.get();

        // Starts true so that a caster who already has the skill counts as having gained it, and
        // the target still loses it under the game rule.
        boolean gained = true;
        if (storage.getSkill(actualSkill).isEmpty()) {
            gained = learnSkillHalfMastery(instance, entity, new TensuraSkillInstance(actualSkill));
            if (gained && entity instanceof Player) {
                ((Player) entity).displayClientMessage(
                        Component.translatable("tensura.skill.acquire", actualSkill.getName())
                                .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)),
                        false);
            }
        } else {
            Optional<ManasSkillInstance> optional = storage.getSkill(actualSkill);
            if (optional.isPresent()) {
                // An existing copy is raised to at least 50 mastery: 30 becomes 50, 80 stays 80.
                optional.get().setMastery(Math.max(50.0, optional.get().getMastery()));
            }
        }

        // Without the game rule, or when the caster did not gain the skill, the target keeps the
        // original.
        if (skillSteal && gained) {
            // The forget is followed by markDirty so the target's skill storage is flagged as
            // changed.
            SkillAPI.getSkillsFrom(target).forgetSkill(actualSkill);
            SkillAPI.getSkillsFrom(target).markDirty();
        }
    }

    /**
     * Learns the skill with a mastery of 50, or replaces an existing temporary or negative-mastery copy
     */
    private static boolean learnSkillHalfMastery(ManasSkillInstance usurper, LivingEntity entity, ManasSkillInstance skill) {
        // With no copy present, the new instance gets mastery 50 and the usurper's remove time,
        // and the result of learnSkill is returned.
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        Optional<ManasSkillInstance> optional = storage.getSkill(skill.getSkill());
        if (optional.isEmpty()) {
            skill.setMastery(50.0);
            skill.setRemoveTime(usurper.getRemoveTime());
            return storage.learnSkill(skill);
        }

        ManasSkillInstance existing = optional.get();
        // A negative-mastery or temporary copy is replaced. A clone gets the new values and goes
        // through the UNLOCK_SKILL event, which can cancel it. Otherwise the clone's NBT is
        // written into the existing instance, so the storage keeps the same object.
        if (existing.getMastery() < 0.0 || existing.isTemporarySkill()) {
            ManasSkillInstance clone = existing.copy();
            clone.setRemoveTime(usurper.getRemoveTime());
            clone.setMastery(50.0);

            Changeable<MutableComponent> msgHolder = Changeable.of(Component.empty());
            EventResult unlockResult = SkillEvents.UNLOCK_SKILL.invoker()
                    .unlockSkill(clone, entity, msgHolder);
            if (unlockResult.isFalse()) return false;

            existing.deserialize(clone.toNBT());
            existing.markDirty();
            storage.markDirty();
            return true;
        }
        // A normal, non-temporary copy is left alone and reported as not gained.
        return false;
    }

    private boolean canSteal(ManasSkillInstance instance) {
        // Temporary skills and skills with negative mastery are never taken.
        if (instance.isTemporarySkill() || instance.getMastery() < 0.0) return false;
        ManasSkill skill = instance.getSkill();
        if (skill instanceof Skill) {
            Skill s = (Skill) skill;
            // Only COMMON and EXTRA skill types qualify, so higher tiers cannot be taken;
            // non-Skill implementations are excluded too.
            return s.getType().equals(SkillType.COMMON) || s.getType().equals(SkillType.EXTRA);
        }
        return false;
    }
}
