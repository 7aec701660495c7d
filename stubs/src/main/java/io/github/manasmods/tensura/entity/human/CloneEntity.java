// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity.human;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.InvalidateNeutralAttackTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.attack.RetaliateOrTarget;
import io.github.manasmods.tensura.entity.ai.behaviour.path.SubordinateFollowOwner;
import io.github.manasmods.tensura.entity.template.TensuraHumanoidEntity;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.AnimatableMeleeAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.look.LookAtTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.move.MoveToWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.HurtBySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyLivingEntitySensor;

/** A copy of its owner: same race, stats and (per CopySkill) skills; follows the owner and fights its enemies. */
public class CloneEntity extends TensuraHumanoidEntity implements SmartBrainOwner<CloneEntity> {
    /** Which of the owner's skills a clone gets. */
    public enum CopySkill { NONE, ALL, NON_UNIQUE }

    private static final List<Holder<Attribute>> COPIED_ATTRIBUTES = List.of(Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE,
            Attributes.ATTACK_SPEED, Attributes.MOVEMENT_SPEED, Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS,
            Attributes.KNOCKBACK_RESISTANCE, TensuraAttributes.MAX_MAGICULE, TensuraAttributes.MAX_AURA,
            TensuraAttributes.MAX_SPIRITUAL_HEALTH);

    public CloneEntity(EntityType<? extends CloneEntity> type, Level level) {
        super(type, level);
    }

    /** Gives this clone the owner's race. */
    public void copyRace(LivingEntity owner) {
        RaceAPI.getRaceFrom(owner).getRace().ifPresent(race -> RaceAPI.getRaceFrom(this).setRace(race.getRace()));
    }

    /** Copies the owner's base attribute values, the chosen skills and, if copyEnergy, its aura/magicule/spiritual health. */
    public void copyStatsAndSkills(LivingEntity owner, CopySkill copySkill, boolean copyEnergy) {
        for (Holder<Attribute> attribute : COPIED_ATTRIBUTES) {
            AttributeInstance from = owner.getAttribute(attribute);
            AttributeInstance to = getAttribute(attribute);
            if (from != null && to != null) to.setBaseValue(from.getBaseValue());
        }
        setHealth(getMaxHealth());
        if (copySkill != CopySkill.NONE) {
            SkillStorage target = SkillAPI.getSkillsFrom(this);
            for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(owner).getLearnedSkills()) {
                if (copySkill == CopySkill.NON_UNIQUE && instance.getSkill() instanceof Skill s
                        && s.getType() == Skill.SkillType.UNIQUE) continue;
                target.learnSkill(instance.copy(), null);
            }
        }
        if (copyEnergy) {
            IExistence from = TensuraStorages.getExistenceFrom(owner);
            IExistence to = TensuraStorages.getExistenceFrom(this);
            if (from != null && to != null) {
                to.setAura(from.getAura());
                to.setMagicule(from.getMagicule());
                to.setSpiritualHealth(from.getSpiritualHealth());
                to.markDirty();
            }
        }
    }

    /** Turns the clone (body, head, pitch) the way the owner faces. */
    public static void copyRotation(LivingEntity owner, Entity clone) {
        clone.setYRot(owner.getYRot());
        clone.setXRot(owner.getXRot());
        clone.setYHeadRot(owner.getYHeadRot());
        if (clone instanceof LivingEntity living) living.yBodyRot = owner.yBodyRot;
    }

    @Override
    protected Brain.Provider<?> brainProvider() {
        return new SmartBrainProvider<>(this);
    }

    @Override
    protected void customServerAiStep() {
        tickBrain(this);
    }

    @Override
    public List<? extends ExtendedSensor<? extends CloneEntity>> getSensors() {
        return List.of(new NearbyLivingEntitySensor<>(), new HurtBySensor<>());
    }

    @Override
    public BrainActivityGroup<? extends CloneEntity> getCoreTasks() {
        return BrainActivityGroup.coreTasks(new LookAtTarget<>(), new MoveToWalkTarget<>());
    }

    @Override
    public BrainActivityGroup<? extends CloneEntity> getIdleTasks() {
        return BrainActivityGroup.idleTasks(new FirstApplicableBehaviour<CloneEntity>(
                new RetaliateOrTarget<>(), new SubordinateFollowOwner<>(), new SetRandomLookTarget<>()));
    }

    @Override
    public BrainActivityGroup<? extends CloneEntity> getFightTasks() {
        return BrainActivityGroup.fightTasks(new InvalidateNeutralAttackTarget<>(),
                new SetWalkTargetToAttackTarget<>(), new AnimatableMeleeAttack<>(0));
    }
}
