/*
 * Lets a player observe living mobs to build a score for each mob type, then turn a full score
 * into a separate evolution skill. onPressed picks the path by mode. Mode 0 runs
 * handleObservation, which spends magicules, finds a target along the look ray and adds a random
 * gain to the "observations" compound in the instance tag. Mode 1 opens a menu built from that
 * same tag. createEvolutionSkill, forgetEvolutionSkill and clearEvolutions all edit the
 * "activeEvolutions" list in that tag, whose entries are matched by their "entityType" id. Skills
 * are granted and removed through EvolutionSkillFactory, which maps a type id to a skill, and
 * through SkillAPI.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.ability.skill.intrinsic.BatEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ChickenEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.EvolutionSkillFactory;
import org.valrolix.petals.ability.skill.intrinsic.HellMothEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.OrcEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.RavagerEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ShizuEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SissieEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SpiderEvolutionSkill;
import org.valrolix.petals.menu.EvolutionMenu;
import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

public class TheoryOfEvolutionSkill extends Skill {

    /**
     * Returned by getLearningPointRequirement for every instance, entity and mode.
     */
    private final double learnCost = 50_000.0;
    /**
     * Mode count that nextMode wraps around; getModeName gives names only to modes 0 and 1.
     */
    private final int numModes = 2;

    /**
     * Magicule price of one observation; it is halved to 250 once the skill is mastered.
     */
    private static final double OBSERVATION_MP_COST = 500.0;
    /**
     * Written to cooldown slot 0 after each successful observation; the mastered value below
     * replaces it once the skill is mastered.
     */
    private static final int OBSERVATION_COOLDOWN = 8;
    private static final int OBSERVATION_COOLDOWN_MASTERED = 4;
    /**
     * Bounds of the random gain before any bonus; when mastered, the minimum doubles to 10 and the
     * maximum becomes 25.
     */
    private static final int MIN_OBSERVATION_GAIN = 5;
    private static final int MAX_OBSERVATION_GAIN = 15;
    /**
     * Fallback cap, used when a type has no registered max health and its id matches none of the
     * boss or golem names.
     */
    private static final int MAX_OBSERVATION = 100;
    /**
     * Length in blocks of the look ray used to find a target.
     */
    private static final double OBSERVATION_RANGE = 30.0;

    public TheoryOfEvolutionSkill() {
        super(SkillType.UNIQUE);
    }
    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.theory_of_evolution");
    }
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/unique/theory_of_evolution.png");
    }
    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 100_000.0;
    }
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return this.learnCost;
    }
    public int getModes(ManasSkillInstance instance) {
        return this.numModes;
    }
    /**
     * Steps through the modes and wraps at both ends: forward from 1 gives 0, and reverse from 0
     * gives numModes - 1, which is 1.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return mode == 0 ? numModes - 1 : mode - 1;
        } else {
            return mode == numModes - 1 ? 0 : mode + 1;
        }
    }
    /**
     * Any mode other than 0 or 1 gets an empty name.
     */
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        MutableComponent name;
        switch (curMode) {
            case 0:
                name = Component.translatable("valrolix.skill.mode.theory_of_evolution.observation");
                break;
            case 1:
                name = Component.translatable("valrolix.skill.mode.theory_of_evolution.evolution");
                break;
            default:
                name = Component.empty();
                break;
        }
        return name;
    }
    /**
     * Ticking runs only on the server, and onTick has an empty body.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return !entity.level().isClientSide();
    }
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
    }

    /**
     * Only players on the server act here; any mode other than 0 or 1 falls through the switch and
     * does nothing.
     */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity,
                          int heldTicks, int mode) {
        if (!(entity instanceof Player player)) {
            return;
        }

        if (player.level().isClientSide) {
            return;
        }

        switch (mode) {
            case 0 -> handleObservation(instance, player);
            case 1 -> openEvolutionMenu(instance, player);
        }
    }

    /**
     * Runs the checks in this order: cooldown, then magicules, then the deduction, then the target
     * lookup. Because the cost is paid before the lookup, a miss or a player target still costs
     * magicules but sets no cooldown.
     */
    private void handleObservation(ManasSkillInstance instance, Player player) {
        if (instance.getCoolDown(0) > 0) {
            player.displayClientMessage(
                    Component.literal("Observation on cooldown! " + instance.getCoolDown(0) + "s remaining.")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
            );
            return;
        }
        boolean isMastered = instance.isMastered(player);
        double mpCost = isMastered ? OBSERVATION_MP_COST / 2 : OBSERVATION_MP_COST;
        double currentMP = TensuraStorages.getExistenceFrom(player).getMagicule();
        if (currentMP < mpCost) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.theory_of_evolution.no_mp")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
            );
            return;
        }
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // The write happens only when existence storage exists, and the result is floored at 0.
        if (existence != null) {
            existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
        }
        LivingEntity target = getTargetEntity(player);
        if (target == null) {
            player.displayClientMessage(
                    Component.literal("No valid target found!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
            );
            return;
        }
        if (target instanceof Player) {
            player.displayClientMessage(
                    Component.literal("Cannot observe other players!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
            );
            return;
        }
        // The full registry id, such as minecraft:zombie, is the storage key, so every mob of one
        // type shares a single score.
        String entityTypeId = EntityType.getKey(target.getType()).toString();
        int minGain = isMastered ? MIN_OBSERVATION_GAIN * 2 : MIN_OBSERVATION_GAIN;
        int maxGain = isMastered ? 25 : MAX_OBSERVATION_GAIN;
        Random random = new Random();
        // nextInt excludes its bound, so the +1 makes maxGain reachable: 5 to 15 unmastered, 10 to
        // 25 mastered.
        int observationGain = minGain + random.nextInt(maxGain - minGain + 1);
        Optional<SchrodingerAccess> schrodingerAccess = SchrodingerAccess.get(player);
        if (schrodingerAccess.isPresent()) {
            // A positive Schrodinger percentage scales the gain and also earns a Schrodinger
            // mastery point. For example, a gain of 10 with a 20 percent bonus becomes round(10 ×
            // 1.2) = 12. The boosted gain can exceed maxGain; only the per-type cap limits it.
            float bonus = schrodingerAccess.get().getPercent(SchrodingerCategory.OBSERVATION_GAIN);
            if (bonus > 0){
                observationGain = Math.round(observationGain * (1 + bonus / 100.0f));
                schrodingerAccess.get().addMasteryPoint(player);
            }
        }
        CompoundTag tag = instance.getOrCreateTag();
        // getCompound returns an empty compound when the key is missing, so an unseen type reads
        // as 0. The compound is put back into the tag so that a newly created one gets stored.
        CompoundTag observations = tag.getCompound("observations");
        int currentObservation = observations.getInt(entityTypeId);
        // Clamps to the per-type cap: at 70 of 75, a gain of 12 stores 75, not 82.
        int newObservation = Math.min(currentObservation + observationGain, getMaxObservation(target));
        observations.putInt(entityTypeId, newObservation);
        tag.put("observations", observations);
        instance.markDirty();
        instance.setCoolDown(isMastered ? OBSERVATION_COOLDOWN_MASTERED : OBSERVATION_COOLDOWN, 0);
        String entityName = target.getType().getDescription().getString();
        player.displayClientMessage(
                Component.literal(String.format(
                                "Observed %s: +%d observation (%d/%d)",
                                entityName, observationGain, newObservation, getMaxObservation(target)
                        ))
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)),
                false
        );

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5F, 1.5F);
        addMasteryPoint(instance, player);
    }
    /**
     * Returns the nearest living entity whose direction from the eyes lies within about 18 degrees
     * of the look vector, or null if none does. The box from the eyes to 30 blocks ahead, grown by
     * 2 on every side, is only a coarse prefilter; the dot-product test does the aiming check.
     */
    private LivingEntity getTargetEntity(Player player) {
        Vec3 start = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        Vec3 end = start.add(lookVec.scale(OBSERVATION_RANGE));
        AABB searchBox = new AABB(start, end).inflate(2.0);

        List<LivingEntity> entities = player.level().getEntitiesOfClass(
                LivingEntity.class,
                searchBox,
                entity -> entity != player &&
                        entity.isAlive() &&
                        !entity.isSpectator() &&
                        // skip armor stands, players and villagers
                        isValidObservationTarget(entity)
        );
        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (LivingEntity entity : entities) {
            // Both vectors are unit length, so the dot product is the cosine of the angle, and
            // 0.95 allows about 18.2 degrees. The direction points at the entity's position, which
            // is its feet, not its eyes.
            Vec3 toEntity = entity.position().subtract(start).normalize();
            double dot = toEntity.dot(lookVec);

            if (dot > 0.95) {
                // Distance is measured from the player's position, not the eyes; on a tie, the
                // entity found first is kept.
                double dist = player.distanceTo(entity);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = entity;
                }
            }
        }
        return closest;
    }
    /**
     * Rejects armor stands and any type whose id contains "player" or "villager". As a substring
     * match, this also rejects ids such as minecraft:zombie_villager.
     */
    private boolean isValidObservationTarget(LivingEntity entity){
        if (entity.getType() == EntityType.ARMOR_STAND) return false;
        String entityId = EntityType.getKey(entity.getType()).toString();
        if (entityId.contains("player") || entityId.contains("villager")) return false;
        return true;
    }
    public int getMaxObservation(LivingEntity entity) {
        return getMaxObservation(EntityType.getKey(entity.getType()).toString());
    }
    /**
     * Types with a registered default max health take their cap from healthToObservation. Ids that
     * fail to parse, are not registered or lack that attribute fall through to the substring
     * checks. Any exception during the lookup is swallowed so the fallback still runs.
     */
    public int getMaxObservation(String entityTypeId) {
        try {
            EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(entityTypeId)).orElse(null);
            if (et != null) {
                AttributeSupplier supplier = DefaultAttributes.getSupplier(et);
                if (supplier != null && supplier.hasAttribute(Attributes.MAX_HEALTH)) {
                    double health = supplier.getBaseValue(Attributes.MAX_HEALTH);
                    return healthToObservation(health);
                }
            }
        } catch (Exception ignored) {}

        String id = entityTypeId.toLowerCase();
        // This check comes before the guardian rule so that elder_guardian gets 300, not 150.
        if (id.contains("ender_dragon") || id.contains("wither") || id.contains("elder_guardian")) {
            return 300;
        }
        if (id.contains("iron_golem") || id.contains("ravager") || id.contains("guardian")) {
            return 150;
        }
        return MAX_OBSERVATION; // base 100
    }
    /**
     * Triples max health, clamps the result to 75..500, then rounds to the nearest multiple of 25
     * by adding 12 before integer division. Examples: 30 HP gives 90, then 102/25 = 4, so 100; 40
     * HP gives 120, then 132/25 = 5, so 125; 200 HP gives 600, clamped to 500.
     */
    private static int healthToObservation(double health) {
        int raw = (int)Math.round(health * 3); // 20 HP × 3 = 60 → raised floor below
        int capped = Math.max(75, Math.min(500, raw));
        return (capped + 12) / 25 * 25;
    }
    /**
     * Only a ServerPlayer can open the menu; the observation data and the evolution limit travel
     * to the client in the open buffer.
     */
    private void openEvolutionMenu(ManasSkillInstance instance, Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        CompoundTag tag = instance.getOrCreateTag();
        CompoundTag observations = tag.getCompound("observations");
        // Type 10 is the NBT compound tag, so the list is read only when its elements are
        // compounds; otherwise an empty list is returned.
        ListTag activeEvolutions = tag.getList("activeEvolutions", 10);
        int maxEvolutions = getMaxActiveEvolutions(instance, player);
        serverPlayer.openMenu(
                new SimpleMenuProvider(
                        (containerId, inv, p) -> new EvolutionMenu(containerId, inv, p),
                        Component.translatable("valrolix.menu.evolution")
                ),
                buf -> {
                    // Whatever reads this buffer must take the fields in this order: a 0 byte, the
                    // observations compound, the evolution limit as an int, then a compound
                    // holding a copy of activeEvolutions.
                    CompoundTag screenTag = new CompoundTag();
                    screenTag.put("activeEvolutions", tag.getList("activeEvolutions", 10).copy());
                    buf.writeByte(0);
                    buf.writeNbt(observations);
                    buf.writeInt(maxEvolutions);
                    buf.writeNbt(screenTag);
                }
        );
        serverPlayer.playNotifySound(SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
    /**
     * Limit on simultaneous evolutions: 3 when mastered, 2 at mastery 50 or more, otherwise 1.
     */
    public int getMaxActiveEvolutions(ManasSkillInstance instance, Player player) {
        if (instance.isMastered(player)) {
            return 3;
        }else if (instance.getMastery() >= 50.0){
            return 2;
        } else {
            return 1;
        }
    }
    /**
     * Grants an evolution skill for a fully observed type. The checks run in order: a registered
     * type, observation at its cap, a free slot, then the factory returning a skill, then the
     * player not already having it. The slot check runs before entries of the same type are
     * dropped, so such an entry still counts against the limit.
     */
    public void createEvolutionSkill(ManasSkillInstance instance, Player player, String entityTypeId) {
        CompoundTag tag = instance.getOrCreateTag();
        CompoundTag observations = tag.getCompound("observations");
        ListTag activeEvolutions = tag.getList("activeEvolutions", 10);
        // A missing key reads as 0, so a type never observed fails the completeness check.
        int observationValue = observations.getInt(entityTypeId);
        EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(entityTypeId)).orElse(null);
        if (entityType == null) {
            player.displayClientMessage(
                    Component.literal("Invalid entity type!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
            );
            return;
        }
        int maxObs = getMaxObservation(entityTypeId);
        if (observationValue < maxObs) {
            player.displayClientMessage(
                    Component.literal("Observation not complete yet! (" + observationValue + "/" + maxObs + ")")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
            );
            return;
        }
        int maxEvolutions = getMaxActiveEvolutions(instance, player);
        if (activeEvolutions.size() >= maxEvolutions) {
            player.displayClientMessage(
                    Component.literal("Maximum active evolutions reached! (" + maxEvolutions + ")")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
            );
            return;
        }
        // Walks backwards so removing index i does not shift entries still to be visited; each
        // match also strips the matching skill from the player.
        for (int i = activeEvolutions.size() - 1; i >= 0; i--) {
            CompoundTag evo = activeEvolutions.getCompound(i);
            if (evo.getString("entityType").equals(entityTypeId)) {
                activeEvolutions.remove(i);
                removeEvolutionSkillFromPlayer(player, entityTypeId);
            }
        }
        // A null result means no evolution skill is defined for this type id.
        ManasSkill evolutionSkill = EvolutionSkillFactory.createEvolutionSkill(entityTypeId);
        if (evolutionSkill == null) {
            player.displayClientMessage(
                    Component.literal("No evolution skill available for this entity yet!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)),
                    true
            );
            return;
        }
        boolean alreadyHas = SkillAPI.getSkillsFrom(player)
                .getSkill(evolutionSkill)
                .isPresent();
        player.displayClientMessage(
                Component.literal("DEBUG: Already has skill: " + alreadyHas)
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)),
                false
        );

        if (alreadyHas) {
            player.displayClientMessage(
                    Component.literal("You already have this evolution skill!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
            );
            return;
        }
        player.displayClientMessage(
                Component.literal("DEBUG: Granting skill: " + evolutionSkill.getClass().getSimpleName())
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)),
                false
        );
        TensuraSkillInstance evolutionInstance = new TensuraSkillInstance(evolutionSkill);
        player.displayClientMessage(
                Component.literal("DEBUG: Created instance, about to grant")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)),
                false
        );

        // The boolean from learnSkill, not the later lookup, decides between the success path and
        // the failure message.
        boolean learned = SkillAPI.getSkillsFrom(player).learnSkill(evolutionInstance);
        player.displayClientMessage(
                Component.literal("DEBUG: Learn result: " + learned)
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)),
                false
        );
        boolean hasSkill = SkillAPI.getSkillsFrom(player)
                .getSkill(evolutionSkill)
                .isPresent();
        player.displayClientMessage(
                Component.literal("DEBUG: Has skill after learn: " + hasSkill)
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)),
                false
        );
        if (learned) {
            SkillAPI.getSkillsFrom(player).getSkill(evolutionSkill).ifPresent(evoInst -> {
                // If the parent skill is mastered, the new evolution skill starts at mastery 100.
                if (evoInst instanceof TensuraSkillInstance ti && instance.isMastered(player)) {
                    ti.setMastery(100.0);
                }
            });
            // Records the type id that the other methods match on, plus the world game time at
            // creation.
            CompoundTag newEvolution = new CompoundTag();
            newEvolution.putString("entityType", entityTypeId);
            newEvolution.putLong("createdTime", player.level().getGameTime());
            activeEvolutions.add(newEvolution);
            tag.put("activeEvolutions", activeEvolutions);

            instance.markDirty();
            String entityName = entityType.getDescription().getString();
            player.displayClientMessage(
                    Component.literal("Evolved! Gained abilities of: " + entityName)
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)),
                    false
            );

            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.2F);
            // A successful evolution also earns the parent skill a mastery point.
            addMasteryPoint(instance, player);
        } else {
            player.displayClientMessage(
                    Component.literal("Failed to grant evolution skill! (Already have it?)")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
            );
        }
    }

    /**
     * Searches from the end and removes only the first match found, then removes the player's
     * skill. If no entry matches, the tag and the player's skills are left untouched.
     */
    public void forgetEvolutionSkill(ManasSkillInstance instance, Player player, String entityTypeId) {
        CompoundTag tag = instance.getOrCreateTag();

        ListTag activeEvolutions = tag.getList("activeEvolutions", 10);
        boolean found = false;
        for (int i = activeEvolutions.size() - 1; i >= 0; i--) {
            CompoundTag evo = activeEvolutions.getCompound(i);
            if (evo.getString("entityType").equals(entityTypeId)) {
                activeEvolutions.remove(i);
                found = true;
                break;
            }
        }
        if (!found) {
            player.displayClientMessage(
                    Component.literal("Evolution not found!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
            );
            return;
        }
        tag.put("activeEvolutions", activeEvolutions);
        instance.markDirty();

        removeEvolutionSkillFromPlayer(player, entityTypeId);
        player.displayClientMessage(
                Component.literal("Evolution forgotten!")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)),
                false
        );

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5F, 1.0F);
    }

    /**
     * Strips each listed evolution's skill from the player, then empties the list; it shows no
     * message and plays no sound.
     */
    public void clearEvolutions(ManasSkillInstance instance, Player player) {
        CompoundTag tag = instance.getOrCreateTag();
        ListTag activeEvolutions = tag.getList("activeEvolutions", 10);
        for (int i = 0; i < activeEvolutions.size(); i++) {
            CompoundTag evo = activeEvolutions.getCompound(i);
            String entityTypeId = evo.getString("entityType");
            removeEvolutionSkillFromPlayer(player, entityTypeId);
        }
        activeEvolutions.clear();
        tag.put("activeEvolutions", activeEvolutions);
        instance.markDirty();
    }
    /**
     * Asks the factory for a skill only to learn its class. It then takes the first learned skill
     * of exactly that class, undoes that skill's body changes and forgets it. A null from the
     * factory means nothing is removed.
     */
    private void removeEvolutionSkillFromPlayer(Player player, String entityTypeId) {
        ManasSkill targetSkill = EvolutionSkillFactory.createEvolutionSkill(entityTypeId);
        if (targetSkill == null) return;
        SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(inst -> inst.getSkill().getClass().equals(targetSkill.getClass()))
                .findFirst()
                .ifPresent(skillInstance -> {
                    // undo the effects granted by the specific evolution skill before forgetting it
                    if (skillInstance.getSkill() instanceof ShizuEvolutionSkill shizuSkill) {
                        shizuSkill.removeBlessedStatus(player);
                    }
                    if (skillInstance.getSkill() instanceof OrcEvolutionSkill orcSkill) {
                        orcSkill.removeHPBoost(player);
                    }
                    if (skillInstance.getSkill() instanceof HellMothEvolutionSkill mothSkill) {
                        mothSkill.removeMothFur(player);
                    }
                    if (skillInstance.getSkill() instanceof SissieEvolutionSkill sissieSkill) {
                        sissieSkill.removeSissieHorn(player);
                    }
                    if (skillInstance.getSkill() instanceof  SpiderEvolutionSkill spiderSkill) {
                        spiderSkill.removeSpiderLegs(player);
                    }
                    if (skillInstance.getSkill() instanceof BatEvolutionSkill batSkill){
                        batSkill.removeBatWings(player);
                    }
                    if (skillInstance.getSkill() instanceof ChickenEvolutionSkill chickenSkill){
                        chickenSkill.removeChickenWings(player);
                    }
                    if (skillInstance.getSkill() instanceof RavagerEvolutionSkill ravagerSkill){
                        ravagerSkill.removeGoatHorns(player);
                    }
                    // The skill storage is marked dirty after the skill is forgotten.
                    SkillAPI.getSkillsFrom(player).forgetSkill(skillInstance.getSkill());
                    SkillAPI.getSkillsFrom(player).markDirty();
                });
    }
}
