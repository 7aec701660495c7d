/*
 * Finds owned mobs around a player and puts on or takes off an armor and attack bonus for them.
 * getNearbyAllies scans a cube around the player and filters it with isSubordinate. That check
 * tries vanilla ownership first, then a reflective getSubordinateOwner call, then a
 * SubordinateOwner UUID in persistent data. applyPackBuff and removePackBuff each act on one
 * entity and use fixed modifier ids, so reapplying replaces the old bonus instead of stacking it.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class PackEvolutionSkill extends Skill {
    /**
     * Fixed ids for the ally armor and damage bonuses; applyPackBuff and removePackBuff must use
     * the same ones.
     */
    private static final ResourceLocation PACK_ARMOR_RL =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "pack_pack-armor");
    private static final ResourceLocation PACK_DAMAGE_RL =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "pack_pack-damage");
    /**
     * Half-width of the search cube: 15 gives a 30 by 30 by 30 box centred on the player.
     */
    private static final double PACK_RADIUS     = 15.0;
    private static final int TICK_INTERVAL      = 20;
    private static final double ARMOR_BONUS     = 4.0;
    private static final double DAMAGE_BONUS    = 2.0;

    public PackEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/pack.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.pack");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0.0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    public static List<LivingEntity> getNearbyAllies(Player player) {
        // The search area is a box, not a sphere, so an ally in a corner can be about 26 blocks
        // away (15 × √3).
        AABB searchBox = new AABB(
                player.getX() - PACK_RADIUS, player.getY() - PACK_RADIUS, player.getZ() - PACK_RADIUS,
                player.getX() + PACK_RADIUS, player.getY() + PACK_RADIUS, player.getZ() + PACK_RADIUS
        );

        return player.level().getEntitiesOfClass(
                LivingEntity.class,
                searchBox,
                entity -> entity != player && isSubordinate(entity, player)
        );
    }

    public static boolean isSubordinate(LivingEntity entity, Player owner) {
        // TamableAnimal also implements OwnableEntity, so this branch must come first to add the
        // isTame check; owners are compared by reference.
        if (entity instanceof TamableAnimal tamable) {
            return tamable.isTame() && tamable.getOwner() == owner;
        }
        // An ownable entity returns here whether it matches or not, so it never reaches the
        // reflective or NBT checks.
        if (entity instanceof OwnableEntity ownable) {
            return ownable.getOwner() == owner;
        }

        try {
            Class<?> entityClass = entity.getClass();
            try {
                // getMethod finds only public methods, inherited ones included; if the method is
                // missing, the check falls through to the NBT tag instead of failing.
                Method method = entityClass.getMethod("getSubordinateOwner");
                Object result = method.invoke(entity);
                if (result instanceof LivingEntity subordinateOwner) {
                    return subordinateOwner.equals(owner);
                }
            } catch (NoSuchMethodException ignored) {}

            // Matches by UUID rather than by object, so an entity that only carries the tag still
            // counts.
            CompoundTag nbt = entity.getPersistentData();
            if (nbt.contains("SubordinateOwner")) {
                UUID ownerUUID = nbt.getUUID("SubordinateOwner");
                return owner.getUUID().equals(ownerUUID);
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void applyPackBuff(LivingEntity entity) {
        AttributeInstance armorAttribute = entity.getAttribute(Attributes.ARMOR);
        if (armorAttribute != null) {
            // The old modifier is removed first because adding a second modifier with the same id
            // throws; this turns every call into a refresh.
            if (armorAttribute.getModifier(PACK_ARMOR_RL) != null) {
                armorAttribute.removeModifier(PACK_ARMOR_RL);
            }

            AttributeModifier armorModifier = new AttributeModifier(
                    PACK_ARMOR_RL,
                    ARMOR_BONUS,
                    AttributeModifier.Operation.ADD_VALUE
            );
            // Transient modifiers are not saved with the entity, so the bonus disappears on reload
            // unless it is applied again.
            armorAttribute.addTransientModifier(armorModifier);
        }

        AttributeInstance damageAttribute = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damageAttribute != null) {
            if (damageAttribute.getModifier(PACK_DAMAGE_RL) != null) {
                damageAttribute.removeModifier(PACK_DAMAGE_RL);
            }

            AttributeModifier damageModifier = new AttributeModifier(
                    PACK_DAMAGE_RL,
                    DAMAGE_BONUS,
                    AttributeModifier.Operation.ADD_VALUE
            );
            damageAttribute.addTransientModifier(damageModifier);
        }

        // About one call in ten shows a heart. The cast means this must run on the server. With
        // count 0, (0, 0.1, 0) is used as a velocity at speed 1.0, so the heart drifts upward.
        if (entity.level().random.nextFloat() < 0.1f) {
            ((ServerLevel) entity.level()).sendParticles(
                    ParticleTypes.HEART,
                    entity.getX() + (entity.level().random.nextDouble() - 0.5) * 0.5,
                    entity.getY() + entity.getBbHeight() + 0.5,
                    entity.getZ() + (entity.level().random.nextDouble() - 0.5) * 0.5,
                    0, 0, 0.1, 0, 1.0
            );
        }
    }

    /**
     * Each attribute is checked both for presence and for the modifier, so calling this on an
     * entity without the buff, or without attack damage, changes nothing.
     */
    public static void removePackBuff(LivingEntity entity) {
        AttributeInstance armorAttribute = entity.getAttribute(Attributes.ARMOR);
        if (armorAttribute != null && armorAttribute.getModifier(PACK_ARMOR_RL) != null) {
            armorAttribute.removeModifier(PACK_ARMOR_RL);
        }

        AttributeInstance damageAttribute = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damageAttribute != null && damageAttribute.getModifier(PACK_DAMAGE_RL) != null) {
            damageAttribute.removeModifier(PACK_DAMAGE_RL);
        }
    }
}
