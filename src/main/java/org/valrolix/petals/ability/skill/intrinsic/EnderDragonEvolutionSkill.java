/*
 * Intrinsic skill that fires a spatial breath while its key is held. onPressed resets the
 * BreathEntity tag to 0, then onHeld runs for the held ticks. Each onHeld call checks magicule
 * every 20 ticks, adds mastery every 100, and spawns one SpatialBreathProjectile. Its damage
 * depends on mastery, and it is passed the 100 magicule cost from getMagiculeCost. canTick is
 * false, so the skill does nothing passively.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.entity.magic.breath.SpatialBreathProjectile;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

public class EnderDragonEvolutionSkill extends Skill {
    
    /**
     * Returned for every mode, so the chosen mode does not change the cost handed to the
     * projectile.
     */
    private static final double MAGICULE_COST = 100.0;

    public EnderDragonEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/ender_dragon.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.ender_dragon");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int maxUnlock) {
        return 0.0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return MAGICULE_COST;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int ticksHeld, int modeEnergyCost) {
        CompoundTag nbt = instance.getOrCreateTag();
        // Each press starts the tag at 0, so no value carries over from a previous hold. markDirty
        // flags the changed instance so the new tag is kept.
        nbt.putInt("BreathEntity", 0);
        instance.markDirty();
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int modeKeyDown) {
        // The check runs only on ticks 0, 20, 40 and so on; on ticks in between, such as 25, the
        // breath spawns without looking at magicule, and returning false ends that call before any
        // projectile is made.
        if (heldTicks % 20 == 0) {
            var existance = TensuraStorages.getExistenceFrom(entity);
            if (existance.getMagicule() <= 0) {
                return false;
            }
        }

        // heldTicks > 0 skips tick 0, so mastery is first added at tick 100 and then at 200, 300
        // and so on.
        if (heldTicks % 100 == 0 && heldTicks > 0) {
            this.addMasteryPoint(instance, entity);
        }

        // Mastered instances deal 20 per projectile, others 12.
        float damage = instance.isMastered(entity) ? 20.0f : 12.0f;
        
        // Spawn black and blue breath projectile (Spatial Breath)
        SpatialBreathProjectile.spawn((EntityType) PetalsEntityTypes.SPATIAL_BREATH.get(), entity, instance, damage, this, (int)getMagiculeCost(entity, instance, modeKeyDown));

        // With a null player, playSound plays the sound to everyone nearby, including the caster.
        entity.level().playSound((Player) null, entity.getX(), entity.getY(), entity.getZ(),
            SoundEvents.ENDER_DRAGON_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F);

        return true;
    }
}
