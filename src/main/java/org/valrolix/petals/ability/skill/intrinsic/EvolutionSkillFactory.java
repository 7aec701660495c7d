/*
 * Maps an entity type ID string to one of the intrinsic evolution skills registered in
 * IntrinsicPetalsSkill. createEvolutionSkill lowercases the ID, runs through substring tests in a
 * fixed order and returns the first match. Because of that, a more specific name has to be checked
 * before any shorter name it contains. getSkillClassName reuses the lookup to report which skill
 * class an ID resolves to. Neither method keeps state, and each call fetches the skill from its
 * registry holder with get().
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

public class EvolutionSkillFactory {
    
    /**
     * Looks up the evolution skill for an entity type ID.
     * @param entityTypeId The entity type ID (e.g., "minecraft:cod")
     * @return the mapped skill, or null if no mapping exists
     */
    public static ManasSkill createEvolutionSkill(String entityTypeId) {
        // Lowercasing lets IDs in any case match the lowercase patterns. A null ID fails here with
        // a NullPointerException, and an empty ID matches nothing and ends at null.
        String id = entityTypeId.toLowerCase();
        
        // Fish
        if (id.contains("cod") || id.contains("salmon") || id.contains("tropical_fish") || 
            id.contains("pufferfish") || id.contains("dolphin") || id.contains("landfish")) {
            // contains matches anywhere in the string, including the namespace, so "minecraft:cod"
            // and any other ID with one of these words inside it lands here before any later test.
            return IntrinsicPetalsSkill.FISH_EVOLUTION_SKILL.get();
        }
        
        // Megalodon
        if (id.contains("megalodon")) {
            return IntrinsicPetalsSkill.MEGALODON_EVOLUTION.get();
        }
        
        // Beast/Boss mobs
        if (id.contains("sissie") || id.contains("spear_toro")) {
            return IntrinsicPetalsSkill.SISSIE_EVOLUTION.get();
        }
        
        // Goats share the ravager mapping.
        if (id.contains("ravager") || id.contains("goat")) {
            return IntrinsicPetalsSkill.RAVAGER_EVOLUTION.get();
        }
        
        if (id.contains("axolotl")) {
            return IntrinsicPetalsSkill.AXOLOTL_EVOLUTION.get();
        }
        
        if (id.contains("leech_lizard")) {
            return IntrinsicPetalsSkill.LEECH_LIZARD_EVOLUTION.get();
        }
        
        if (id.contains("hover_lizard") || id.contains("lizardman") || id.contains("armoursaurus")) {
            return IntrinsicPetalsSkill.COLD_BLOODED_EVOLUTION.get();
        }
        
        // Insects
        if (id.contains("spider")) {
            // Every spider variant, for example "minecraft:cave_spider", matches here.
            return IntrinsicPetalsSkill.SPIDER_EVOLUTION.get();
        }
        
        if (id.contains("army_wasp") || id.contains("giant_ant") || id.contains("bee")) {
            return IntrinsicPetalsSkill.COMPOUND_EYES_EVOLUTION.get();
        }
        
        // hell_caterpillar contains "cat", so this test must stay ahead of the CLAW_EVOLUTION
        // check.
        if (id.contains("hell_moth") || id.contains("hell_caterpillar")) {
            return IntrinsicPetalsSkill.HELL_MOTH_EVOLUTION.get();
        }
        
        // Hostile Mobs
        if (id.contains("creeper")) {
            return IntrinsicPetalsSkill.CREEPER_EVOLUTION.get();
        }
        
        if (id.contains("zombie") || id.contains("husk") || id.contains("drowned")) {
            return IntrinsicPetalsSkill.ZOMBIE_EVOLUTION.get();
        }
        
        // "minecraft:wither_skeleton" also contains "skeleton" and maps here.
        if (id.contains("skeleton") || id.contains("stray")) {
            return IntrinsicPetalsSkill.SKELETON_EVOLUTION.get();
        }
        
        if (id.contains("witch")) {
            return IntrinsicPetalsSkill.WITCH_EVOLUTION.get();
        }
        
        if (id.contains("shizu") || id.contains("hinata")) {
            // Because this test comes before the human list, any ID containing "shizu" or "hinata"
            // gets SHIZU_EVOLUTION rather than HUMAN_EVOLUTION.
            return IntrinsicPetalsSkill.SHIZU_EVOLUTION.get();
        }
        
        // Human-like entities (other villagers/humans)
        // Note: Hinata already handled above, so exclude her from Human_Evolution
        if (id.contains("villager") || id.contains("illager") || id.contains("pillager") ||
            id.contains("vindicator") || id.contains("evoker") || id.contains("illusioner") ||
            id.contains("wandering_trader") || id.contains("otherworlder") || id.contains("kirara") ||
            id.contains("mark") || id.contains("kyoya") || id.contains("shin") ||
            id.contains("shinji") || id.contains("shogo") || id.contains("folgen") ||
            id.contains("falmuth") || id.contains("jean_henri_fabre") || id.contains("ishikawa_goemon") ||
            id.contains("hiroshi_funasaka") || id.contains("hans_driesch") || id.contains("albert_hamilton_fish") ||
            id.contains("hans_ulrich_rudel") || id.contains("albert_einstein") || id.contains("charles_darwin") ||
            id.contains("pol_pot") || id.contains("gaius_julius_caesar")) {
            return IntrinsicPetalsSkill.HUMAN_EVOLUTION.get();
        }
        
        // Elemental/Spirit Mobs
        if (id.contains("blaze")) {
            return IntrinsicPetalsSkill.BLAZE_EVOLUTION.get();
        }
        
        if (id.contains("ifrit") || id.contains("salamander")) {
            return IntrinsicPetalsSkill.IFRIT_EVOLUTION.get();
        }
        
        // winged_cat is caught here, ahead of the later "cat" test for CLAW_EVOLUTION.
        if (id.contains("akash") || id.contains("winged_cat")) {
            return IntrinsicPetalsSkill.AKASH_EVOLUTION.get();
        }
        
        if (id.contains("war_gnome") || id.contains("beast_gnome")) {
            return IntrinsicPetalsSkill.WAR_GNOME_EVOLUTION.get();
        }
        
        if (id.contains("undine") || id.contains("aqua_frog")) {
            return IntrinsicPetalsSkill.UNDINE_EVOLUTION.get();
        }
        
        if (id.contains("sylphide") || id.contains("feathered-serpent")) {
            return IntrinsicPetalsSkill.SYLPHIDE_EVOLUTION.get();
        }
        
        // Slimes
        if (id.contains("metal_slime")) {
            return IntrinsicPetalsSkill.METAL_SLIME_EVOLUTION.get();
        }
        
        if (id.contains("supermassive_slime")) {
            return IntrinsicPetalsSkill.SUPERMASSIVE_SLIME_EVOLUTION.get();
        }
        
        if (id.contains("magma_cube")) {
            return IntrinsicPetalsSkill.MAGMA_CUBE_EVOLUTION.get();
        }
        
        // Any remaining ID with "slime" in it lands here.
        if (id.contains("slime")) {
            return IntrinsicPetalsSkill.SLIME_EVOLUTION.get();
        }
        
        // Boss Mobs
        if (id.contains("enderman")) {
            return IntrinsicPetalsSkill.ENDERMAN_EVOLUTION.get();
        }
        
        if (id.contains("ender_dragon")) {
            return IntrinsicPetalsSkill.ENDER_DRAGON_EVOLUTION.get();
        }
        
        if (id.contains("charybdis")) {
            return IntrinsicPetalsSkill.CHARYBDIS_EVOLUTION.get();
        }
        
        if (id.contains("elemental_colossus")) {
            return IntrinsicPetalsSkill.ELEMENTAL_COLOSSUS_EVOLUTION.get();
        }
        
        // Others (excluding those already handled above)
        if (id.contains("guardian")) {
            return IntrinsicPetalsSkill.GUARDIAN_EVOLUTION.get();
        }
        
        if (id.contains("squid")) {
            return IntrinsicPetalsSkill.SQUID_EVOLUTION.get();
        }
        
        if (id.contains("ghast")) {
            return IntrinsicPetalsSkill.GHAST_EVOLUTION.get();
        }
        
        if (id.contains("chicken")) {
            return IntrinsicPetalsSkill.CHICKEN_EVOLUTION.get();
        }
        
        if (id.contains("parrot")) {
            return IntrinsicPetalsSkill.PARROT_EVOLUTION.get();
        }
        
        if (id.contains("bear")) {
            return IntrinsicPetalsSkill.BEAR_EVOLUTION.get();
        }
        
        // "cat" catches any ID containing it that reaches this point; hell_caterpillar and
        // winged_cat were already taken by earlier tests.
        if (id.contains("barghest") || id.contains("hound") || id.contains("cat") || id.contains("ocelot")) {
            return IntrinsicPetalsSkill.CLAW_EVOLUTION.get();
        }
        
        if (id.contains("fox")) {
            return IntrinsicPetalsSkill.FOX_EVOLUTION.get();
        }
        
        // direwolf contains "wolf", so it has to be tested before the PACK_EVOLUTION check;
        // "tensura:direwolf" returns DIREWOLF_EVOLUTION only because of this order.
        if (id.contains("direwolf")) {
            return IntrinsicPetalsSkill.DIREWOLF_EVOLUTION.get();
        }
        
        if (id.contains("wolf") || id.contains("goblin")) {
            return IntrinsicPetalsSkill.PACK_EVOLUTION.get();
        }
        
        if (id.contains("pig")) {
            return IntrinsicPetalsSkill.PIG_EVOLUTION.get();
        }
        
        // orc_disaster contains "orc" and would map to ORC_EVOLUTION if this test came later.
        if (id.contains("orc_disaster")) {
            return IntrinsicPetalsSkill.ORC_DISASTER_EVOLUTION.get();
        }
        
        if (id.contains("orc")) {
            return IntrinsicPetalsSkill.ORC_EVOLUTION.get();
        }
        
        if (id.contains("horse")) {
            return IntrinsicPetalsSkill.HORSE_EVOLUTION.get();
        }
        
        if (id.contains("iron_golem")) {
            return IntrinsicPetalsSkill.IRON_GOLEM_EVOLUTION.get();
        }
        
        if (id.contains("strider")) {
            return IntrinsicPetalsSkill.STRIDER_EVOLUTION.get();
        }
        
        if (id.contains("sheep") || id.contains("cow") || id.contains("mooshroom") || id.contains("bulldeer")) {
            return IntrinsicPetalsSkill.HERBIVORE_EVOLUTION.get();
        }
        
        if (id.contains("rabbit")) {
            return IntrinsicPetalsSkill.RABBIT_EVOLUTION.get();
        }
        
        if (id.contains("turtle")) {
            return IntrinsicPetalsSkill.TURTLE_EVOLUTION.get();
        }
        
        // aqua_frog already went to UNDINE_EVOLUTION above, so only other frog IDs reach this
        // branch.
        if (id.contains("frog") || id.contains("tempest_serpent")) {
            return IntrinsicPetalsSkill.FROG_EVOLUTION.get();
        }
        
        if (id.contains("panda")) {
            return IntrinsicPetalsSkill.PANDA_EVOLUTION.get();
        }
        
        // "bat" is tested last, so an ID that also contains any earlier pattern takes the earlier
        // skill.
        if (id.contains("bat")) {
            return IntrinsicPetalsSkill.BAT_EVOLUTION.get();
        }
        
        // No pattern matched, so callers must handle a null result.
        return null;
    }
    
    /**
     * Gets the simple class name of the mapped skill, or null if none.
     */
    public static String getSkillClassName(String entityTypeId) {
        // Runs the full lookup, so the same ordering rules decide which skill's class is named.
        ManasSkill skill = createEvolutionSkill(entityTypeId);
        // An unmapped ID yields null rather than a class name.
        return skill != null ? skill.getClass().getSimpleName() : null;
    }
}
