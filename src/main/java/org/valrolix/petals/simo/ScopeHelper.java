package org.valrolix.petals.simo;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;

import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.item.custom.SimoHayhaRifleItem;

/**
 * Determines whether a player should see the SIMO scope view, and looks up
 * the player's Farsight skill.
 *
 * The scope view is shown while the player is using a SIMO Hayha rifle item.
 */
public class ScopeHelper {
    /**
     * Compared with the full registry name string, so the namespace must stay in this value.
     */
    public static final String FARSIGHT_REGISTRY_NAME = "tensura:farsight";

    /**
     * Checks if a player is in scoped/aiming mode.
     *
     * @param player The player to check
     * @return true if currently using a SIMO Hayha rifle
     */
    public static boolean isScoped(Player player) {
        // True only while the use action is held; subclasses of SimoHayhaRifleItem also count.
        return player.isUsingItem()
                && player.getUseItem().getItem() instanceof SimoHayhaRifleItem;
    }

    /**
     * Checks if a player has mastered the Farsight skill.
     *
     * @param player The player to check
     * @return true if Farsight is fully mastered
     */
    public static boolean isFarsightMastered(Player player) {
        TensuraSkillInstance farsight = findFarsight(player);
        // A player without Farsight gives false rather than an error.
        return farsight != null && farsight.isMastered(player);
    }

    /**
     * Checks if a player has learned the Farsight skill at all.
     *
     * @param player The player to check
     * @return true if Farsight is learned (any mastery level)
     */
    public static boolean hasFarsight(Player player) {
        return findFarsight(player) != null;
    }

    /**
     * Finds the Farsight skill instance on a player.
     */
    private static TensuraSkillInstance findFarsight(Player player) {
        // Scans all learned skills on every call; nothing is cached.
        for (ManasSkillInstance skillInstance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            // Skill instances that are not TensuraSkillInstance are skipped.
            if (skillInstance instanceof TensuraSkillInstance tensuraInstance) {
                // A null registry name is checked before toString and does not match.
                if (tensuraInstance.getSkill().getRegistryName() != null
                        && tensuraInstance.getSkill().getRegistryName().toString().equals(FARSIGHT_REGISTRY_NAME)) {
                    return tensuraInstance;
                }
            }
        }
        // null means the skill is not learned; both public callers check for it.
        return null;
    }
}
