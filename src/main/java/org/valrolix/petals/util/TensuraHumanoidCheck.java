/*
 * Decides whether a living entity counts as humanoid in two stages. It first tests the entity
 * against a fixed set of vanilla villager, illager, witch and player classes. It then matches the
 * entity type's registry key exactly against a hardcoded list of keys from two mod namespaces. The
 * class holds no state, and an entity that matches neither stage yields false.
 */
package org.valrolix.petals.util;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

/**
 * Check for "is this entity humanoid?" using only vanilla entity classes and the entity's
 * registry key, without referencing any tensura class.
 */
public final class TensuraHumanoidCheck {

    /**
     * Private constructor, so the class is used only through its static method.
     */
    private TensuraHumanoidCheck() {}

    /** Whether {@code target} is a vanilla humanoid, a player, or one of the listed modded humanoids. */
    public static boolean isHumanoid(LivingEntity target) {
        // Vanilla humanoids and players
        if (target instanceof Villager
                || target instanceof Pillager
                || target instanceof Witch
                || target instanceof Player
                || target instanceof Vindicator
                || target instanceof Evoker
                || target instanceof Illusioner) {
            // instanceof also matches subclasses, so any entity extending one of these types
            // counts without its key being listed.
            return true;
        }
        // Reached only for entities outside the class list; from here the decision rests on the
        // type's registry id alone.
        var type = target.getType();
        // getKey gives the namespaced id, and toString renders it as namespace:path, the form
        // every comparison below expects; matching is exact and case-sensitive.
        String key = EntityType.getKey(type).toString();

        // Tensura and addon humanoid keys
        if (key.equals("tensura:goblin")) return true;
        // Each check returns on its first hit, so the order of these lines never changes the
        // result; adding a humanoid means adding one more exact key.
        if (key.equals("tensura:hobgoblin")) return true;
        if (key.equals("tensura:ogre")) return true;
        if (key.equals("tensura:orc")) return true;
        if (key.equals("tensura:orc_disaster")) return true;
        if (key.equals("tensura:lizardman")) return true;
        if (key.equals("tensura:dragonewt")) return true;
        if (key.equals("tensura:falmuth_knight")) return true;
        if (key.equals("tensura:folgen")) return true;
        if (key.equals("tensura:hinata_sakaguchi")) return true;
        if (key.equals("tensura:kirara_mizutani")) return true;
        if (key.equals("tensura:kyoya_tachibana")) return true;
        if (key.equals("tensura:mai_furuki")) return true;
        if (key.equals("tensura:mark_lauren")) return true;
        if (key.equals("tensura:otherworlder")) return true;
        if (key.equals("tensura:shinji_tanimura")) return true;
        if (key.equals("tensura:shin_ryusei")) return true;
        if (key.equals("tensura:shizu")) return true;
        if (key.equals("tensura:shogo_taguchi")) return true;
        // The second namespace follows the same one-key-per-line pattern; splitting a call across
        // lines changes nothing.
        if (key.equals(
                "valrolix_tensura_addon:otherworlder_jean_henri_fabre")) return true;
        if (key.equals("valrolix_tensura_addon:otherworlder_ishikawa_goemon")) return true;
        if (key.equals("valrolix_tensura_addon:otherworlder_hiroshi_funasaka")) return true;
        if (key.equals("valrolix_tensura_addon:otherworlder_hans_driesch")) return true;
        if (key.equals(
                "valrolix_tensura_addon:otherworlder_albert_hamilton_fish")) return true;
        if (key.equals(
                "valrolix_tensura_addon:otherworlder_hans_ulrich_rudel")) return true;
        if (key.equals("valrolix_tensura_addon:otherworlder_albert_einstein")) return true;
        if (key.equals("valrolix_tensura_addon:otherworlder_charles_darwin")) return true;
        if (key.equals("valrolix_tensura_addon:otherworlder_pol_pot")) return true;
        if (key.equals(
                "valrolix_tensura_addon:otherworlder_gaius_julius_caesar")) return true;

        // Any entity with neither a listed class nor a listed key, including every unlisted modded
        // mob, is treated as non-humanoid.
        return false;
    }
}
