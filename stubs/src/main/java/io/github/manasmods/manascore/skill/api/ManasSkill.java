// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/** A skill type registered in SkillAPI.getSkillRegistry(); its callbacks are run through ManasSkillInstance. */
public class ManasSkill {
    private record HeldModifier(Holder<Attribute> attribute, AttributeModifier modifier) {
    }

    private final List<HeldModifier> heldModifiers = new ArrayList<>();

    /** The id this skill is registered under (null before it is registered). */
    @Nullable
    public ResourceLocation getRegistryName() {
        return SkillAPI.getSkillRegistry().getId(this);
    }

    public ManasSkillInstance createDefaultInstance() {
        return new ManasSkillInstance(this);
    }

    @Nullable
    public MutableComponent getName() {
        ResourceLocation id = getRegistryName();
        if (id == null) return null;
        return Component.translatable(id.getNamespace() + ".skill." + id.getPath().replace('/', '.'));
    }

    public int getMaxMastery() {
        return 100;
    }

    /** An attribute modifier the owner has while this skill's key is held. */
    public void addHeldAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        heldModifiers.add(new HeldModifier(attribute, new AttributeModifier(id, amount, operation)));
    }

    /** Host: key pressed, the held modifiers are applied. */
    public void addHeldAttributeModifiers(ManasSkillInstance instance, LivingEntity entity) {
        for (HeldModifier held : heldModifiers) {
            AttributeInstance attribute = entity.getAttribute(held.attribute());
            if (attribute != null && !attribute.hasModifier(held.modifier().id())) attribute.addTransientModifier(held.modifier());
        }
    }

    /** Host: key released, the held modifiers are removed. */
    public void removeHeldAttributeModifiers(ManasSkillInstance instance, LivingEntity entity) {
        for (HeldModifier held : heldModifiers) {
            AttributeInstance attribute = entity.getAttribute(held.attribute());
            if (attribute != null) attribute.removeModifier(held.modifier().id());
        }
    }

    /** Host hook run before a press and each held tick; Tensura's skills pay their magicule cost here. */
    public boolean consumeActivationCost(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return true;
    }

    // ---- callbacks (neutral defaults) ----
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    /** Whether the entity may press / hold / release / scroll this skill now. */
    public boolean canInteractSkill(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
    }

    /** Called every tick while the key is held; return true to keep the hold going. */
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        return false;
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode, int releaseMode) {
    }

    public void onScroll(ManasSkillInstance instance, LivingEntity entity, double delta, int mode) {
    }

    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onSkillMastered(ManasSkillInstance instance, LivingEntity entity) {
    }

    /** The owner is being attacked; true cancels the damage, false lets it through. */
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float amount) {
        return false;
    }

    /** The owner damages another entity (LivingIncomingDamageEvent of the target). */
    public void onDamageEntity(ManasSkillInstance instance, LivingEntity entity, LivingIncomingDamageEvent event) {
    }

    /** The owner takes damage (amount settable through event.setNewDamage). */
    public void onTakenDamage(ManasSkillInstance instance, LivingDamageEvent.Pre event) {
    }

    /** The owner dies; false cancels the death. */
    public boolean onDeath(ManasSkillInstance instance, LivingEntity entity, DamageSource source) {
        return true;
    }
}
