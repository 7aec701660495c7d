/*
 * Enlarges its holder and extends reach by registering three fixed attribute modifiers under one
 * id in the constructor. SCALE gains half of its total value, so a size of 1.0 becomes 1.5. Block
 * and entity interaction range each rise by a flat 1.
 */
package org.valrolix.petals.effect;

import io.github.manasmods.tensura.effect.template.TensuraMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PandaSizeEffect extends TensuraMobEffect {
    protected static final ResourceLocation PANDA_SIZE;
    public PandaSizeEffect(MobEffectCategory pCategory, int pColor) {
        super(pCategory, pColor);

        this.addAttributeModifier(Attributes.ENTITY_INTERACTION_RANGE, PANDA_SIZE,1, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.BLOCK_INTERACTION_RANGE, PANDA_SIZE, 1, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.SCALE, PANDA_SIZE, 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    static {
        PANDA_SIZE = ResourceLocation.fromNamespaceAndPath("valrolix", "panda_size");
    }
}
