/*
 * Intrinsic skill that scales Tensura elemental damage both ways. Hits this entity deals of one of
 * eight elemental types are raised by a quarter, and elemental hits it takes are cut by a quarter.
 * Both handlers share isElementalDamage, so the same list of types is checked in each direction.
 * The skill costs nothing to acquire or learn.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import java.util.stream.Stream;

public class DirewolfEvolutionSkill extends Skill {

    public DirewolfEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/direwolf.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.direwolf");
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
        return true;
    }

    // A source of one of Tensura's elemental damage types
    private boolean isElementalDamage(DamageSource source) {
        // anyMatch stops at the first type the source matches and only yields a boolean, so a
        // source that matches several elemental types is still scaled once per handler.
        return Stream.of(TensuraDamageTypes.FIRE_ELEMENTAL, TensuraDamageTypes.WATER_ELEMENTAL,
                TensuraDamageTypes.WIND_ELEMENTAL, TensuraDamageTypes.EARTH_ELEMENTAL,
                TensuraDamageTypes.SPACE_ELEMENTAL, TensuraDamageTypes.LIGHT_ELEMENTAL,
                TensuraDamageTypes.DARKNESS_ELEMENTAL, TensuraDamageTypes.GRAVITY_ELEMENTAL).anyMatch(source::is);
    }

    /**
     * +25% outgoing elemental damage.
     * Called when this entity attacks another entity.
     */
    @Override
    public void onDamageEntity(ManasSkillInstance instance, LivingEntity attacker,
                                LivingIncomingDamageEvent event) {
        if (isElementalDamage(event.getSource())) {
            // Multiplies the amount as the event holds it at this point, for example 8.0 becomes
            // 10.0. An amount already changed by earlier handlers is scaled as it stands.
            event.setAmount(event.getAmount() * 1.25f);
        }
    }

    /**
     * +25% resistance to elemental attacks.
     * This method handles resistance when the entity is being damaged.
     */
    public void onTakenDamage(ManasSkillInstance instance, LivingDamageEvent.Pre event) {
        DamageSource source = event.getSource();
        
        // Check if this is elemental damage
        if (isElementalDamage(source)) {
            // getNewDamage is the damage after earlier changes in this event, and the cut applies
            // to that value, for example 8.0 becomes 6.0. If one holder hits another with
            // elemental damage and both handlers fire, 8 becomes 10 on the way out and then 7.5 on
            // the way in.
            float originalDamage = event.getNewDamage();
            float reducedDamage = originalDamage * 0.75f; // 25% resistance
            event.setNewDamage(reducedDamage);
        }
    }
}
