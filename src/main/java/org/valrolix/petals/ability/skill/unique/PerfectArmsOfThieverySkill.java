/*
 * Defines a unique skill with three modes that take things from whatever the user aims at. Mode 0
 * copies or plunders a skill from the looked-at living entity, mode 1 moves one item from a
 * looked-at player's main inventory, and mode 2 lifts a looked-at block straight into the user's
 * inventory. onPressed ignores the press when the user has no magicules and otherwise dispatches
 * by mode, and modes 0 and 1 share findTargetEntityHelper to find the target along the line of
 * sight. Each mode reads the cooldown slot matching its mode number, and onTick counts slots 0 and
 * 1 down. Modes 0 and 1 award a mastery point after a successful roll, mode 2 after the block is
 * taken.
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
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PerfectArmsOfThieverySkill extends Skill {
    /**
     * Learning-point requirement returned for every mode by getLearningPointRequirement.
     */
    private final double learnCost = 10000;
    /**
     * Returned by getModes; nextMode hardcodes the last index as 2, so changing this count needs
     * matching changes there, in getModeName and in getMagiculeCost.
     */
    private final int numModes = 3;

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 100000;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_arms_of_thievery");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon","textures/skill/unique/perfect_arms_of_thievery.png");
    }

    public PerfectArmsOfThieverySkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return this.numModes;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        // Modes wrap in both directions: forward runs 0, 1, 2, 0 and reverse from 0 jumps to 2.
        if (reverse) return mode == 0 ? 2 : mode - 1;
        return mode == 2 ? 0 : mode + 1;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        MutableComponent name;
        switch(curMode) {
            case 0:
                name = Component.translatable("valrolix.skill.mode.perfect_arms_of_thievery.talent");
                break;
            case 1:
                name = Component.translatable("valrolix.skill.mode.perfect_arms_of_thievery.wealth");
                break;
            case 2:
                name = Component.translatable("valrolix.skill.mode.perfect_arms_of_thievery.blocks");
                break;
            default:
                // Any index outside 0..2 gets an empty name rather than an error.
                name = Component.empty();
                break;
        }
        return name;
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mod) {
        // Per-press cost by mode: skill theft (0) is the dearest at 1500, items (1) cost 400,
        // blocks (2) cost 200, and an unknown mode costs nothing.
        var cost = switch(mod) {
            case 0 -> 1500;
            case 1 -> 400;
            case 2 -> 200;
            default -> 0;
        };
        return cost;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int Mode) {
        return learnCost;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Ticking runs only on the server, so the cooldown countdown in onTick doesn't also run on
        // the client.
        return !entity.level().isClientSide();
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        // Lowers the talent slot (0) and the wealth slot (1) by one on each call.
        instance.decreaseCoolDown(1, 0);
        instance.decreaseCoolDown(1, 1);
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int ticksHeld, int mode) {
        // A user with zero or negative magicules can't use any mode; the press ends silently.
        if (TensuraStorages.getExistenceFrom(entity).getMagicule() <= 0) return;
        switch(mode) {
            case 0: stealTalent(instance, entity); break;
            case 1: stealWealth(instance, entity); break;
            case 2: stealBlocks(instance, entity); break;
            default: break;
        }
    }

    /**
     * Returns the living entity the looker aims at within reach blocks, or null when nothing
     * pickable lies on the line of sight before the first solid block.
     */
    @Nullable
    private LivingEntity findTargetEntityHelper(LivingEntity looker, double reach) {
        // Calculate eye position and look vector
        Vec3 eyePos = looker.getEyePosition();
        Vec3 lookVec = looker.getLookAngle();
        // The ray runs reach blocks along the unit look vector, e.g. reach 5 looking along +x from
        // an eye at (0,65,0) ends at (5,65,0).
        Vec3 endPos = eyePos.add(lookVec.x * reach, lookVec.y * reach, lookVec.z * reach);
        // Only collision shapes stop the ray and fluids are ignored, so a target behind water or
        // lava can still be found.
        BlockHitResult wallHit = looker.level().clip(new ClipContext(eyePos, endPos,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, looker));
        // Shortening the ray to the wall hit keeps entities behind a wall out of reach.
        if (wallHit.getType() != HitResult.Type.MISS) endPos = wallHit.getLocation();

        // Build AABB for candidate entities in front of the looker
        AABB aabb = looker.getBoundingBox().expandTowards(lookVec.scale(reach)).inflate(1.0D);

        // Broad pass over the swept box with one block of slack; it leaves out the looker itself,
        // dead entities and entities that can't be picked, and the exact ray test follows.
        List<LivingEntity> candidates = looker.level().getEntitiesOfClass(LivingEntity.class, aabb,
                e -> e != looker && e.isAlive() && e.isPickable());

        // Returns the candidate nearest to the eye whose box (enlarged by 0.3) the eye-to-end
        // segment crosses. The segment ends at the first block in the way.
        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            AABB candidateBox = candidate.getBoundingBox().inflate(0.3D);
            // clip gives the point where the segment enters the enlarged box, or empty when it
            // misses.
            Optional<Vec3> hit = candidateBox.clip(eyePos, endPos);
            if (hit.isPresent()) {
                // Squared distance is enough to rank candidates and avoids a square root.
                double dist = eyePos.distanceToSqr(hit.get());
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearest = candidate;
                }
            }
        }

        return nearest;
    }

    //--------------------------- Mode 0: Steal random skill ---------------------------//
    private void stealTalent(ManasSkillInstance instance, LivingEntity entity) {
        // Slot 0 is the talent cooldown; while it runs, the remaining value goes to the action bar
        // (overlay flag true) and nothing else happens.
        if (instance.getCoolDown(0) > 0) {
            if (entity instanceof Player)
                ((Player) entity).displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.talent_cooldown", instance.getCoolDown(0)).setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // Skill theft reaches 5 blocks.
        LivingEntity target = findTargetEntityHelper(entity, 5.0);
        if (target == null || !target.isAlive()) return;
        // Players with invulnerable abilities, as in creative mode, can't be robbed.
        if (target instanceof Player && ((Player) target).getAbilities().invulnerable) return;
        // The swing happens before the roll, so a failed attempt still shows the arm motion.
        entity.swing(InteractionHand.MAIN_HAND, true);

        ServerLevel level = (ServerLevel) entity.level();
        // Only mastery sets the chance; nothing about the target changes it.
        int chance = instance.isMastered(entity) ? 65 : 40;
        // nextInt(100) yields 0..99 and fails from chance up. So 40 succeeds on 40 of 100 rolls
        // and 65 succeeds on 65 of 100.
        if (entity.getRandom().nextInt(100) >= chance) {
            // A failed roll sets no cooldown, so the user may try again on the next press.
            if (entity instanceof Player) ((Player) entity).displayClientMessage(Component.translatable("tensura.ability.activation_failed").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
            level.playSound(null,entity.getX(),entity.getY(),entity.getZ(), SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.PLAYERS,1,1);
            return;
        }
        // stealRandomSkill returns nothing, so the mastery point and cooldown follow every
        // successful roll, even when the target had no stealable skill or the plunder event
        // cancelled.
        stealRandomSkill(instance, entity, target);
        addMasteryPoint(instance, entity);
        // Mastery halves the talent cooldown, 30 instead of 60.
        instance.setCoolDown(instance.isMastered(entity) ? 30 : 60, 0);
        level.playSound(null,entity.getX(),entity.getY(),entity.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS,1,1);
    }

    //--------------------------- Mode 1: Steal items from inventory ---------------------------//
    private void stealWealth(ManasSkillInstance instance, LivingEntity entity) {
        // Slot 1 is the wealth cooldown, set only after an item has actually been taken.
        if (instance.getCoolDown(1) > 0) {
            if (entity instanceof Player)
                ((Player) entity).displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.wealth_cooldown", instance.getCoolDown(1)).setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // Item theft reaches 10 blocks, twice the reach of skill theft.
        LivingEntity target = findTargetEntityHelper(entity, 10.0);
        if (target == null || !target.isAlive()) return;
        // Only players can be robbed of items; any other living target just gets the no_items
        // message sent to a player user.
        if (target instanceof Player targetPlayer) {
            entity.swing(InteractionHand.MAIN_HAND, true);

            // Get all valid items in inventory
            List<ItemStack> stealableItems = targetPlayer.getInventory().items.stream()
                    .filter(stack -> !stack.isEmpty())
                    .toList();
            // Only the main inventory list is searched, so armour and offhand items are never
            // taken; an empty list ends the press with no roll and no cooldown.
            if (stealableItems.isEmpty()) {
                if (entity instanceof Player) ((Player) entity).displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.no_items").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
                return;
            }
            // Mastery raises the item chance from 70 to 90 percent.
            int chance = instance.isMastered(entity) ? 90 : 70;
            // Same roll rule as talent: 70 succeeds on 70 of 100 rolls and 90 on 90.
            if (entity.getRandom().nextInt(100) >= chance) {
                if (entity instanceof Player) ((Player) entity).displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.steal_failed").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
                entity.level().playSound(null,entity.getX(),entity.getY(),entity.getZ(), SoundEvents.PLAYER_ATTACK_WEAK, SoundSource.PLAYERS,1,1);
                return;
            }

            // Pick a random item and find its actual slot
            ItemStack targetItem = stealableItems.get(entity.getRandom().nextInt(stealableItems.size())).copy();
            // Each non-empty stack is equally likely whatever its count. The copy is only a
            // template: the loop takes from the first slot whose item and components match, which
            // may differ from the chosen slot, e.g. with identical arrows in slots 2 and 5 and
            // slot 5 picked, the arrow comes from slot 2.
            for (int i = 0; i < targetPlayer.getInventory().items.size(); i++) {
                ItemStack stack = targetPlayer.getInventory().items.get(i);
                if (ItemStack.isSameItemSameComponents(stack, targetItem)) {
                    // split(1) removes one item from the victim's stack in place, so 16 becomes 15
                    // and a single item leaves the slot empty.
                    ItemStack taken = stack.split(1);

                    // Steal the item
                    if (entity instanceof Player entityPlayer) {
                        // The name is read before add, because adding can merge the stack into
                        // others and leave taken empty.
                        Component stolenName = taken.getDisplayName();
                        // With a full inventory the item drops at the thief instead of being lost.
                        if (!entityPlayer.getInventory().add(taken)) entityPlayer.drop(taken, false);
                        entityPlayer.displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.stole_item")
                                .append(stolenName).setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)), false);
                    } else entity.level().addFreshEntity(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), taken));
                    // The victim is told either way, whether the thief is a player or the item was
                    // spawned at a non-player thief's position.
                    targetPlayer.displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.item_stolen").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
                    addMasteryPoint(instance, entity);
                    // Cooldown is 15 when mastered and 30 otherwise.
                    instance.setCoolDown(instance.isMastered(entity) ? 15 : 30, 1);
                    entity.level().playSound(null,entity.getX(),entity.getY(),entity.getZ(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS,1,0.8f);
                    // Stops at the first matching slot so a successful press takes exactly one
                    // item.
                    break;
                }
            }
        } else if (entity instanceof Player) {
            ((Player) entity).displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.no_items").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
        }
    }

    //--------------------------- Mode 2: Steal blocks ---------------------------//
    private void stealBlocks(ManasSkillInstance instance, LivingEntity entity) {
        // Slot 2 is read as the block cooldown.
        if (instance.getCoolDown(2) > 0) {
            if (entity instanceof Player)
                ((Player) entity).displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.block_cooldown", instance.getCoolDown(2)).setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // Only player users can take blocks; for any other entity the press does nothing.
        if (entity instanceof Player player) {
            // A 5-block ray with partial tick 0 that ignores fluids, so a block under water can be
            // aimed at through it.
            var hitResult = player.pick(5.0, 0, false);
            if (hitResult.getType() != HitResult.Type.BLOCK) {
                player.displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.no_block").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
                return;
            }

            var blockHit = (BlockHitResult) hitResult;
            var pos = blockHit.getBlockPos();
            var state = player.level().getBlockState(pos);
            var block = state.getBlock();
            // Air, bedrock, end portal frames and other unbreakable blocks are refused before
            // anything changes.
            if (state.isAir() || block == Blocks.BEDROCK || block == Blocks.END_PORTAL_FRAME || state.getDestroySpeed(player.level(), pos) < 0) {
                player.displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.invalid_block").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
                return;
            }
            // The swing follows the block checks, so a refused block shows no arm motion.
            entity.swing(InteractionHand.MAIN_HAND, true);

            // Get the block item
            var blockItem = new ItemStack(block.asItem());
            // A block with no item form gives an empty stack; this check runs before destroyBlock
            // so such a block stays in place.
            if (blockItem.isEmpty()) {
                player.displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.uncollectable").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
                return;
            }
            // false suppresses the normal drops, so the player receives only the single stack made
            // from the block's item.
            player.level().destroyBlock(pos, false);
            // A full inventory drops the block item at the player.
            if (!player.getInventory().add(blockItem)) player.drop(blockItem, false);
            addMasteryPoint(instance, entity);
            player.level().playSound(null,entity.getX(),entity.getY(),entity.getZ(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS,1,0.7f);
        }
    }

    //--------------------------- HELPER FUNCTIONS ---------------------------//

    private void stealRandomSkill(ManasSkillInstance instance, LivingEntity entity, LivingEntity target) {
        Level level = entity.level();
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        // Candidates are the target's learned skills that pass canSteal; each is equally likely,
        // and the pick uses the target's random source.
        List<ManasSkillInstance> collection = SkillAPI.getSkillsFrom(target).getLearnedSkills().stream().filter(this::canSteal).toList();
        if (collection.isEmpty()) {
            if (entity instanceof Player) ((Player) entity).displayClientMessage(Component.translatable("valrolix.skill.perfect_arms_of_thievery.no_skills").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
            return;
        }
        var skill = collection.get(target.getRandom().nextInt(collection.size())).getSkill();

        // The game rule decides between theft and copy; it goes to the plunder event and is
        // checked again before removal.
        boolean skillSteal = TensuraGameRules.canStealSkill(level);
        Changeable<ManasSkill> changeableSkill = Changeable.of(skill);
        // SKILL_PLUNDER listeners can cancel or swap the skill through the Changeable, which is
        // why the skill is read back from it afterwards.
        var result = TensuraSkillEvents.SKILL_PLUNDER.invoker().plunder(entity, target, skillSteal, changeableSkill);
        // A cancelled plunder returns before either entity changes.
        if (result.isFalse()) return;

        skill = changeableSkill.get();
        boolean gained = true;
        // A thief lacking the skill learns it at 50 mastery, and gained reports whether learning
        // succeeded.
        if (storage.getSkill(skill).isEmpty()) {
            var steal = new TensuraSkillInstance(skill);
            gained = learnSkillHalfMastery(instance, entity, steal);
            if (gained && entity instanceof Player)
                ((Player) entity).displayClientMessage(Component.translatable("tensura.skill.acquire", skill.getName()).setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), false);
        } else {
            var opt = storage.getSkill(skill);
            // A thief who already has it gets mastery raised to at least 50, so 20 becomes 50 and
            // 80 stays 80, while gained stays true.
            if (!opt.isEmpty()) opt.get().setMastery(Math.max(50, opt.get().getMastery()));
        }

        // The target loses the skill only when the skill-stealing game rule allows it and the
        // thief holds the skill. Otherwise the thief just gains a copy.
        if (skillSteal && gained) {
            SkillAPI.getSkillsFrom(target).forgetSkill(skill);
            SkillAPI.getSkillsFrom(target).markDirty();
        }
    }

    /**
     * Grants a skill at 50 mastery, or upgrades an existing temporary or negative-mastery instance to 50 mastery.
     * Returns false if the skill is already known permanently or the unlock is cancelled.
     */
    private static boolean learnSkillHalfMastery(ManasSkillInstance usurper, LivingEntity entity, ManasSkillInstance skill) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        var optional = storage.getSkill(skill.getSkill());
        if (optional.isEmpty()) {
            skill.setMastery(50);
            // The new instance takes usurper's remove time instead of keeping its own.
            skill.setRemoveTime(usurper.getRemoveTime());
            // learnSkill's result is returned, so a refused learn gives false and stealRandomSkill
            // then leaves the target's skill in place.
            return storage.learnSkill(skill);
        } else {
            ManasSkillInstance existing = optional.get();
            if (existing.getMastery() < 0 || existing.isTemporarySkill()) {
                // Changes go into a copy first so UNLOCK_SKILL listeners see the upgraded state
                // and can cancel without the existing instance being altered.
                ManasSkillInstance clone = existing.copy();
                clone.setRemoveTime(usurper.getRemoveTime());
                clone.setMastery(50.0);
                Changeable<MutableComponent> msgHolder = Changeable.of(Component.empty());
                EventResult unlockResult = SkillEvents.UNLOCK_SKILL.invoker().unlockSkill(clone, entity, msgHolder);
                if (unlockResult.isFalse()) {
                    return false;
                } else {
                    // On approval the clone's NBT is loaded into the existing instance, so the
                    // object held in storage stays the same; both it and the storage are marked
                    // dirty.
                    existing.deserialize(clone.toNBT());
                    existing.markDirty();
                    storage.markDirty();
                    return true;
                }
            } else {
                // A permanent instance with non-negative mastery is left unchanged.
                return false;
            }
        }
    }

    private boolean canSteal(ManasSkillInstance instance) {
        // Temporary skills and skills with negative mastery are never offered for theft.
        if (instance.isTemporarySkill() || instance.getMastery() < 0) return false;
        var skill = instance.getSkill();
        // Only Tensura skills of type COMMON, EXTRA or UNIQUE qualify; any other type, or a skill
        // that isn't a Tensura Skill, is refused.
        if (skill instanceof Skill tensuraSkill)
            return tensuraSkill.getType().equals(SkillType.COMMON) || tensuraSkill.getType().equals(SkillType.EXTRA) || tensuraSkill.getType().equals(SkillType.UNIQUE);
        return false;
    }
}
