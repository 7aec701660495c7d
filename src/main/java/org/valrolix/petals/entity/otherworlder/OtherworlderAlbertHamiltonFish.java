/*
 * Defines a melee otherworlder that hunts non-creative, non-spectator players, villagers,
 * wandering traders, four illager types and witches, plus entity types whose registry id matches
 * two prefixes. It turns stronger once it drops below half health. It starts with the Lunatic
 * Cleaver, and on the server tick watches health and calls enterPhase2 once. That call swaps the
 * weapon, adds three permanent attribute modifiers and sets a synced flag that the client reads to
 * pick the phase-2 texture. The server-side phase2 field gates the kill-heal and is saved; loading
 * a saved phase-2 entity replays enterPhase2 to restore the weapon, flag and modifiers.
 */
package org.valrolix.petals.entity.otherworlder;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;

import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Albert Hamilton Fish — melee Otherworlder that hunts humanoid targets,
 * spawning with the Lunatic Cleaver.
 *
 * Phase 2 (below 50% HP):
 * - Swaps weapon to Instrument of Hell
 * - Movement speed +0.18, attack damage +22, scale +0.45
 * - Switches to the phase 2 texture
 * - Heals 30% of a killed entity's max health on each kill
 */
public class OtherworlderAlbertHamiltonFish extends PetalsOtherworlderBase<OtherworlderAlbertHamiltonFish> {

    /**
     * Fixed modifier ids let enterPhase2 test hasModifier and avoid stacking the same bonus when
     * it runs again, such as after a load.
     */
    private static final ResourceLocation PHASE2_SPEED = ResourceLocation.fromNamespaceAndPath("petals", "fish_p2_speed");
    private static final ResourceLocation PHASE2_DAMAGE = ResourceLocation.fromNamespaceAndPath("petals", "fish_p2_damage");
    private static final ResourceLocation PHASE2_SCALE = ResourceLocation.fromNamespaceAndPath("petals", "fish_p2_scale");

    private static final ResourceLocation TEXTURE_PHASE1 = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon",
            "textures/entity/otherworlder/albert_hamilton_fish.png");
    private static final ResourceLocation TEXTURE_PHASE2 = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon",
            "textures/entity/otherworlder/albert_hamilton_fish_phase2.png");

    /**
     * Synced copy of the phase flag: the server writes it and getTextureLocation reads it on the
     * client, where tick never sets the phase2 field.
     */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> DATA_PHASE2 =
            net.minecraft.network.syncher.SynchedEntityData.defineId(
                    OtherworlderAlbertHamiltonFish.class,
                    net.minecraft.network.syncher.EntityDataSerializers.BOOLEAN);

    /**
     * Server-side phase state; once true it stays true and stops the per-tick health check.
     */
    private boolean phase2 = false;

    public OtherworlderAlbertHamiltonFish(EntityType<? extends OtherworlderAlbertHamiltonFish> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder setAttributes() {
        return createBaseAttributes();
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every entity starts in phase 1; the super call comes first so the parent's entries are
        // defined.
        builder.define(DATA_PHASE2, false);
    }

    public ResourceLocation getTextureLocation() {
        return entityData.get(DATA_PHASE2) ? TEXTURE_PHASE2 : TEXTURE_PHASE1;
    }

    @Override
    public List<ManasSkill> getUniqueSkills() {
        return List.of(AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL.get());
    }

    @Override
    public net.minecraft.world.entity.SpawnGroupData finalizeSpawn(
            net.minecraft.world.level.ServerLevelAccessor level,
            net.minecraft.world.DifficultyInstance difficulty,
            net.minecraft.world.entity.MobSpawnType spawnType,
            net.minecraft.world.entity.SpawnGroupData spawnGroupData) {
        net.minecraft.world.entity.SpawnGroupData data =
                super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        // Runs after the parent's spawn setup, so the cleaver replaces whatever that setup put in
        // the main hand.
        this.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                new net.minecraft.world.item.ItemStack(ReincarnationToolItems.LUNATIC_CLEAVER.get()));
        return data;
    }

    private static boolean isHumanoidTarget(net.minecraft.world.entity.LivingEntity entity) {
        if (entity instanceof net.minecraft.world.entity.player.Player player) {
            // Players in creative or spectator mode are never chosen as targets.
            return !player.isCreative() && !player.isSpectator();
        }
        if (entity instanceof net.minecraft.world.entity.npc.Villager
                || entity instanceof net.minecraft.world.entity.npc.WanderingTrader
                || entity instanceof net.minecraft.world.entity.monster.Pillager
                || entity instanceof net.minecraft.world.entity.monster.Vindicator
                || entity instanceof net.minecraft.world.entity.monster.Evoker
                || entity instanceof net.minecraft.world.entity.monster.Illusioner
                || entity instanceof net.minecraft.world.entity.monster.Witch) {
            return true;
        }
        // Accept Tensura mobs and this addon's Otherworlders via registry id check
        String id = net.minecraft.world.entity.EntityType.getKey(entity.getType()).toString();
        // Falls back to the type's registry id: any type in the tensura namespace, or whose id
        // starts with the addon's otherworlder prefix, passes, while an id such as
        // minecraft:zombie fails.
        return id.startsWith("tensura:") || id.startsWith("valrolix_tensura_addon:otherworlder");
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderAlbertHamiltonFish> getIdleTasks() {
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<>(
                        new TargetOrRetaliate<>().attackablePredicate(OtherworlderAlbertHamiltonFish::isHumanoidTarget),
                        new SubordinateFollowOwner<>(),
                        new SetRandomWalkTarget<OtherworlderAlbertHamiltonFish>().startCondition(e -> !e.isOrderedToSit()),
                        new SetRandomLookTarget<>()
                )
        );
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderAlbertHamiltonFish> getFightTasks() {
        // Fighting is a straight chase: walk to the target and try a vanilla melee hit every 20
        // ticks. The hit uses the attack-damage attribute, which includes the phase-2 bonus once
        // added.
        return BrainActivityGroup.fightTasks(
                new InvalidateNeutralAttackTarget<OtherworlderAlbertHamiltonFish>()
                        .invalidateIf((mob, target) -> ((ISubordinate) this).shouldStopTarget(mob, target)),
                new SetWalkTargetToAttackTarget<>(),
                new net.tslat.smartbrainlib.api.core.behaviour.custom.attack.ConditionlessAttack<OtherworlderAlbertHamiltonFish>(20)
                        .attack(e -> {
                            net.minecraft.world.entity.LivingEntity t = e.getTarget();
                            // The hit lands only when the target is within melee reach and sight.
                            // Otherwise the attack action does nothing.
                            if (t != null && e.isWithinMeleeAttackRange(t) && e.getSensing().hasLineOfSight(t)) e.doHurtTarget(t);
                        })
        );
    }

    @Override
    public void tick() {
        super.tick();
        // The check runs only on the server and stops once phase 2 has started, so tick calls
        // enterPhase2 at most once per entity.
        if (level().isClientSide() || phase2) return;
        // The test is strictly below half: with 100 max health, 50 keeps phase 1 and 49.5 triggers
        // phase 2.
        if (this.getHealth() < this.getMaxHealth() * 0.5f) {
            enterPhase2();
        }
    }

    private void enterPhase2() {
        // Read before the field is set, so it tells a first transition apart from a replay on
        // load.
        boolean alreadyPhase2 = phase2;
        phase2 = true;
        // Phase 2 skin via SynchedEntityData (client-read)
        entityData.set(DATA_PHASE2, true);

        // The Instrument of Hell replaces the main-hand item every time this runs, including on
        // load.
        this.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                new net.minecraft.world.item.ItemStack(ReincarnationToolItems.INSTRUMENT_OF_HELL.get()));

        var speedAttr = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
        // Each bonus is ADD_VALUE onto the base, so attack damage 10 becomes 32; the hasModifier
        // check keeps a modifier that is already present from being added twice.
        if (speedAttr != null && !speedAttr.hasModifier(PHASE2_SPEED)) {
            speedAttr.addPermanentModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    PHASE2_SPEED, 0.18, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
        }
        var dmgAttr = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        if (dmgAttr != null && !dmgAttr.hasModifier(PHASE2_DAMAGE)) {
            dmgAttr.addPermanentModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    PHASE2_DAMAGE, 22.0, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
        }

        var scaleAttr = this.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.SCALE);
        if (scaleAttr != null && !scaleAttr.hasModifier(PHASE2_SCALE)) {
            scaleAttr.addPermanentModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    PHASE2_SCALE, 0.45, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
            // Scale changes the hitbox only after refreshDimensions, and that call is made only
            // when the scale modifier was newly added.
            this.refreshDimensions();
        }

        // Plays only on the actual phase change, not when a phase-2 entity is loaded from save.
        if (!alreadyPhase2) {
            level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    net.minecraft.sounds.SoundEvents.ENDER_DRAGON_GROWL, this.getSoundSource(), 1.0f, 0.7f);
        }
    }

    @Override
    public boolean killedEntity(net.minecraft.server.level.ServerLevel serverLevel, net.minecraft.world.entity.LivingEntity killed) {
        boolean result = super.killedEntity(serverLevel, killed);
        // Healing uses the killed entity's max health, not its remaining health: killing a
        // villager with 20 max health heals 6.
        if (phase2) {
            // Cannibal healing: always on in phase 2
            this.heal(killed.getMaxHealth() * 0.3f);
        }

        return result;
    }

    @Override
    public void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the server field is saved; the synced flag, weapon and modifiers are restored from
        // it on load through enterPhase2.
        tag.putBoolean("Phase2", phase2);
    }

    @Override
    public void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing or false Phase2 tag leaves the entity in phase 1; setting the field before the
        // call makes enterPhase2 treat this as a reload.
        if (tag.getBoolean("Phase2")) {
            phase2 = true;
            enterPhase2();
        }
    }
}
