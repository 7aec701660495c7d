// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity.human;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.entity.template.TensuraHumanoidEntity;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A human from another world; each kind brings its own unique skills (granted by the subclass). */
public class OtherworlderEntity extends TensuraHumanoidEntity {
    public OtherworlderEntity(EntityType<? extends OtherworlderEntity> type, Level level) {
        super(type, level);
    }

    /** Skin used by OtherworlderRenderer; subclasses give their own. */
    public ResourceLocation getTextureLocation() {
        return ResourceLocation.fromNamespaceAndPath("tensura", "textures/entity/otherworlder/otherworlder.png");
    }

    /** The unique skills this otherworlder owns. */
    public List<ManasSkill> getUniqueSkills() {
        return List.of();
    }
}
