/*
 * Checks the skill registry as a whole and the skills that only carry a name and icon. The first
 * test counts every id under the petals namespace, checks one id whose path differs from its
 * constant's name, and has one plain player learn each of them. The second gives one player seven
 * such skills and shows that plain hits, dealt and taken, pass unchanged. It also shows that the
 * Direwolf skill in the set scales Tensura's elemental damage both ways.
 */
package org.valrolix.petals.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.TestHost.newPlayer;
import static org.valrolix.petals.skill.Evo.holder;
import static org.valrolix.petals.skill.Evo.zombie;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Job 1 (skills), job 63 and job 75: every skill is registered at start; the name-and-icon skills are learnable and inert. */
class IntrinsicRegistryTest {
    @Test
    void startRegistersEverySkillUnderPetals() {
        // Starting the game fills the registries before they are read.
        TestHost.game();
        // 40 unique (base + Perfect), Prestidigitation, 52 intrinsic
        assertEquals(93, SkillAPI.getSkillRegistry().getIds().stream().filter(id -> id.getNamespace().equals("petals")).count());
        // The Blaze evolution is registered under the path relapse, so that id, not the constant's
        // name, finds it.
        assertSame(IntrinsicPetalsSkill.BLAZE_EVOLUTION.get(), SkillAPI.getSkillRegistry().get(ResourceLocation.fromNamespaceAndPath("petals", "relapse")));
        ServerPlayer player = holder();
        for (ResourceLocation id : SkillAPI.getSkillRegistry().getIds()) {
            ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
            // Every petals skill must be learnable; the id is the failure message, so a failing
            // skill is named.
            if (id.getNamespace().equals("petals")) assertTrue(SkillAPI.getSkillsFrom(player).learnSkill(skill), id.toString());
        }
    }

    @Test
    void nameAndIconSkillsLeavePlainDamageAloneAndDirewolfScalesElementalDamage() {
        ServerPlayer player = holder(IntrinsicPetalsSkill.IFRIT_EVOLUTION, IntrinsicPetalsSkill.UNDINE_EVOLUTION,
                IntrinsicPetalsSkill.WAR_GNOME_EVOLUTION, IntrinsicPetalsSkill.SYLPHIDE_EVOLUTION,
                IntrinsicPetalsSkill.FISH_EVOLUTION_SKILL, IntrinsicPetalsSkill.SKELETON_EVOLUTION,
                // job 75: Direwolf scales only Tensura's elemental damage, so plain hits stay as they are too
                IntrinsicPetalsSkill.DIREWOLF_EVOLUTION);
        assertEquals(7, SkillAPI.getSkillsFrom(player).getLearnedSkills().size());
        Zombie zombie = zombie(player, 2, 0);
        player.hurt(player.damageSources().mobAttack(zombie), 4.0F);
        // A plain 4-point mob hit takes 4: 20 to 16.
        assertEquals(16.0F, player.getHealth());
        ServerPlayer victim = newPlayer();
        victim.hurt(player.damageSources().playerAttack(player), 5.0F);
        // A plain 5-point hit by the holder deals 5: 20 to 15.
        assertEquals(15.0F, victim.getHealth());
        // Direwolf: 25% less elemental damage taken, 25% more dealt
        player.invulnerableTime = 0;
        player.hurt(TensuraDamageTypes.getEntityDamageSource(player.level(), TensuraDamageTypes.FIRE_ELEMENTAL, zombie), 4.0F);
        // Fire elemental damage taken is 4 × 0.75 = 3: 16 to 13.
        assertEquals(13.0F, player.getHealth());
        victim.invulnerableTime = 0;
        victim.hurt(TensuraDamageTypes.getEntityDamageSource(player.level(), TensuraDamageTypes.GRAVITY_ELEMENTAL, player), 4.0F);
        // Gravity elemental damage dealt is 4 × 1.25 = 5: 15 to 10.
        assertEquals(10.0F, victim.getHealth());
    }
}
