/*
 * Melee otherworlder whose main-hand weapon is redrawn from the PetalsWeapons tables at spawn and
 * again before every swing; the four phantom armor pieces are put on at spawn. At spawn,
 * finalizeSpawn runs the base setup first and then fills the weapon and armor slots. While idle,
 * the brain tries these in order: pick a target that isAggressive accepts, follow its owner,
 * wander when not told to sit, or look around. While fighting, it drops targets that the
 * subordinate rules reject, walks to the target and tries a swing every 20 ticks. Each swing goes
 * through doHurtTarget, which swaps the weapon before dealing damage.
 */
package org.valrolix.petals.entity.otherworlder;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.subclass.ISubordinate;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.ConditionlessAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;

import org.valrolix.petals.registry.PetalsWeapons;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Melee otherworlder that wears the phantom testament armor and draws a new
 * random non-ranged weapon before every swing.
 */
public class OtherworlderGaiusJuliusCaesar extends PetalsOtherworlderBase<OtherworlderGaiusJuliusCaesar> {

    public OtherworlderGaiusJuliusCaesar(EntityType<? extends OtherworlderGaiusJuliusCaesar> entityType,
                                         Level level) {
        super(entityType, level);
    }

    /**
     * Returns the shared base attributes unchanged; this type makes no adjustment of its own.
     */
    public static AttributeSupplier.Builder setAttributes() {
        return createBaseAttributes();
    }

    public ResourceLocation getTextureLocation() {
        return ResourceLocation.fromNamespaceAndPath("tensura", "textures/entity/otherworlder/shizu.png");
    }

    @Override
    public List<ManasSkill> getUniqueSkills() {
        return List.of(AllSkills.PERFECT_HERO_TESTAMENT_SKILL.get());
    }

    /** Ranged weapon keys that are never equipped. */
    private static final java.util.Set<String> RANGED_KEYS = java.util.Set.of(
            "longbow", "ribaudequin", "flamethrower", "javelin");

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, SpawnGroupData spawnGroupData) {
        // The base spawn setup runs first and the weapon and armor slots are written afterwards,
        // so these items are what the mob holds once spawning finishes.
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        equipRandomWeapon();
        // Equip the phantom armor set
        equipTestamentArmor();
        return data;
    }

    private void equipTestamentArmor() {
        // Each slot gets whatever PerfectHeroTestamentSkill.phantomArmorFor returns for that slot,
        // replacing anything worn before.
        this.setItemSlot(EquipmentSlot.HEAD,
                org.valrolix.petals.ability.skill.unique.PerfectHeroTestamentSkill.phantomArmorFor(EquipmentSlot.HEAD));
        this.setItemSlot(EquipmentSlot.CHEST,
                org.valrolix.petals.ability.skill.unique.PerfectHeroTestamentSkill.phantomArmorFor(EquipmentSlot.CHEST));
        this.setItemSlot(EquipmentSlot.LEGS,
                org.valrolix.petals.ability.skill.unique.PerfectHeroTestamentSkill.phantomArmorFor(EquipmentSlot.LEGS));
        this.setItemSlot(EquipmentSlot.FEET,
                org.valrolix.petals.ability.skill.unique.PerfectHeroTestamentSkill.phantomArmorFor(EquipmentSlot.FEET));
    }

    private void equipRandomWeapon() {
        // Up to 10 draws; ranged keys are skipped.
        for (int attempt = 0; attempt < 10; attempt++) {
            // group is 0 to 4 and face is 1 to 6, so there are at most 30 combinations; for
            // example, nextInt results of 2 and 5 pass (2, 6) to getWeaponKeyForGroup.
            int group = this.random.nextInt(5);
            int face = this.random.nextInt(6) + 1;
            String key = PetalsWeapons.getWeaponKeyForGroup(group, face);
            // A ranged key still uses up one of the ten attempts. If all ten draws are ranged or
            // give an empty stack, the main hand keeps what it held before, which at spawn may be
            // nothing.
            if (RANGED_KEYS.contains(key)) continue;
            var weapon = PetalsWeapons.createStack(key);
            if (!weapon.isEmpty()) {
                // The first non-empty stack ends the loop, so the sound plays only when a weapon
                // is actually swapped in. With a null player the sound reaches every nearby
                // listener, at volume 0.6 and pitch 1.4.
                this.setItemSlot(EquipmentSlot.MAINHAND, weapon);
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        net.minecraft.sounds.SoundEvents.ANVIL_LAND, this.getSoundSource(), 0.6F, 1.4F);
                return;
            }
        }
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderGaiusJuliusCaesar> getIdleTasks() {
        // FirstApplicableBehaviour starts only the first entry whose conditions hold, so following
        // the owner and wandering happen only when no target is being chosen.
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<>(
                        new TargetOrRetaliate<OtherworlderGaiusJuliusCaesar>()
                                .attackablePredicate(PetalsOtherworlderBase::isAggressive),
                        new SubordinateFollowOwner(),
                        new SetRandomWalkTarget<OtherworlderGaiusJuliusCaesar>().startCondition(e -> !e.isOrderedToSit()),
                        new SetRandomLookTarget<>()
                )
        );
    }

    @Override
    public BrainActivityGroup<? extends OtherworlderGaiusJuliusCaesar> getFightTasks() {
        // The swing lambda calls doHurtTarget on the entity, so every melee hit made by the brain
        // also draws a new weapon.
        return BrainActivityGroup.fightTasks(
                new InvalidateNeutralAttackTarget<OtherworlderGaiusJuliusCaesar>()
                        .invalidateIf((entity, target) ->
                                ((ISubordinate) this).shouldStopTarget(entity, target)),
                new SetWalkTargetToAttackTarget<>(),
                new ConditionlessAttack<OtherworlderGaiusJuliusCaesar>(20)
                        .attack(e -> {
                            // The swing is skipped when the target was cleared between ticks or is
                            // out of melee reach or sight.
                            var target = e.getTarget();
                            if (target != null && e.isWithinMeleeAttackRange(target) && e.getSensing().hasLineOfSight(target)) e.doHurtTarget(target);
                        })
        );
    }

    /**
     * Draws a new random weapon before every melee swing.
     */
    @Override
    public boolean doHurtTarget(net.minecraft.world.entity.Entity target) {
        // The swap happens before super.doHurtTarget, so the hit is made holding the newly drawn
        // weapon; if the draw fails, the old weapon stays in place.
        this.equipRandomWeapon();
        return super.doHurtTarget(target);
    }
}
