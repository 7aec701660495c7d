// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.entity;

import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.entity.template.TensuraTamableEntity;
import io.github.manasmods.tensura.registry.TensuraRegistration;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Tensura's human entity types (tensura:<name>). */
public final class HumanEntityTypes {
    private HumanEntityTypes() {}

    public static final DeferredHolder<EntityType<?>, EntityType<CloneEntity>> CLONE = TensuraRegistration.register(
            BuiltInRegistries.ENTITY_TYPE, "clone",
            () -> EntityType.Builder.<CloneEntity>of(CloneEntity::new, MobCategory.CREATURE).sized(0.6F, 1.8F).build("clone"));

    // Tensura's EntityAttributeCreationEvent part: the clone's default attributes.
    static {
        DefaultAttributes.put(CLONE.get(), TensuraTamableEntity.setAttributes().add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3).build());
    }
}
