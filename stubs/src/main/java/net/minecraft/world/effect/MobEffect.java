// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final List<Template> attributeModifiers = new ArrayList<>();
    @Nullable private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** Called on each tick that shouldApplyEffectTickThisTick allowed; false removes the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

    public void applyInstantenousEffect(@Nullable Entity source, @Nullable Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        applyEffectTick(entity, amplifier);
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    public void onEffectStarted(LivingEntity entity, int amplifier) { }

    public void onEffectAdded(LivingEntity entity, int amplifier) { }

    public boolean isInstantenous() { return false; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
            // An unregistered effect gets "effect.unregistered" here, where Minecraft gives
            // "effect.unregistered_sadface".
            descriptionId = id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        // Appends to a list, so a second modifier for the same attribute is kept beside the first;
        // Minecraft keeps one template per attribute in a map, so the later call replaces it.
        attributeModifiers.add(new Template(attribute, id, amount, operation));
        return this;
    }

    public void removeAttributeModifiers(AttributeMap map) {
        for (Template t : attributeModifiers) {
            AttributeInstance inst = map.getInstance(t.attribute);
            if (inst != null) inst.removeModifier(t.id);
        }
    }

    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        for (Template t : attributeModifiers) {
            AttributeInstance inst = map.getInstance(t.attribute);
            if (inst != null) {
                inst.removeModifier(t.id);
                inst.addPermanentModifier(new AttributeModifier(t.id, t.amount * (amplifier + 1), t.operation));
            }
        }
    }

    private record Template(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) { }
}
