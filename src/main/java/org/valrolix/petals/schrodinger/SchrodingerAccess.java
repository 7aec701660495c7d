/*
 * Finds which Choice of the Cat skill a player has learned and returns a handle that reads that
 * player's Schrödinger config through the skill's limits. The get method scans the learned skills.
 * A Perfect instance wins and ends the scan; otherwise the base instance is used. The resulting
 * perfect and mastered flags pick the clamp range in getPercent, and mastery points go to
 * whichever instance was chosen.
 */
package org.valrolix.petals.schrodinger;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.ability.skill.unique.ChoiceOfTheCatSkill;
import org.valrolix.petals.ability.skill.unique.PerfectChoiceOfTheCatSkill;

/**
 * Player access handle for Schrödinger config.
 */
public class SchrodingerAccess {
    public final SchrodingerConfigData data;
    public final boolean perfect;
    public final boolean mastered;
    private final ManasSkillInstance instance;

    private SchrodingerAccess(SchrodingerConfigData data, boolean perfect, boolean mastered, ManasSkillInstance instance) {
        this.data = data;
        this.perfect = perfect;
        this.mastered = mastered;
        this.instance = instance;
    }

    /** Adds a mastery point to the active skill instance. */
    public void addMasteryPoint(LivingEntity entity) {
        instance.addMasteryPoint(entity);
    }

    /**
     * Submenu and toggle categories that are tier A still pass through the clamp. For example, a
     * stored CROP_GROWTH value of 90 reads as 25 with the base skill, 75 with an unmastered
     * Perfect skill, and 90 with a mastered Perfect skill, whose limit rises to 100.
     */
    public float getPercent(SchrodingerCategory category) {
        if (!category.tierA) return 0f;
        return category.clamp(data.getValue(category), perfect, mastered);
    }

    public boolean isToggleOn(SchrodingerCategory category) {
        if (!category.tierA) return false;
        // An unset value reads as 0, so toggles start off.
        return data.getValue(category) >= 1f;
    }

    public static Optional<SchrodingerAccess> get(Player player) {
        boolean hasPerfect = false;
        boolean hasBase = false;
        boolean mastered = false;
        ManasSkillInstance active = null;
        ManasSkillInstance baseInstance = null;
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            // The break makes Perfect override any base instance already seen, including its
            // mastered flag, and stops later base instances from overwriting it.
            if (instance.getSkill() instanceof PerfectChoiceOfTheCatSkill) {
                hasPerfect = true;
                mastered = instance.isMastered(player);
                active = instance;
                break;
            }
            if (instance.getSkill() instanceof ChoiceOfTheCatSkill) {
                hasBase = true;
                mastered = instance.isMastered(player);
                baseInstance = instance;
            }
        }
        if (!hasPerfect && !hasBase) return Optional.empty();
        // This is reached only when no Perfect instance was found, so the base instance found in
        // the scan becomes the target for mastery points.
        if (active == null) active = baseInstance;
        return Optional.of(new SchrodingerAccess(SchrodingerConfigData.getFrom(player), hasPerfect, mastered, active));
    }
}
