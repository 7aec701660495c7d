/*
 * Checks that the six body-part evolution skills set boolean flags in the player's persistent data
 * and that these reach the client's player. The server player and the client's Minecraft player
 * are read side by side: flags are cleared, the skills learned, one tick run so the change syncs,
 * and then both sides are checked. strip runs before and after, so no flag carries over from or
 * into other tests.
 */
package org.valrolix.petals.skill;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.TestHost.game;
import static org.valrolix.petals.TestHost.learn;
import static org.valrolix.petals.TestHost.tick;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Jobs 66, 70, 83, 99, 101, 103 (cosmetic part): the body-part flags reach the client so its layers draw them. */
class IntrinsicLooksTest {
    /**
     * The flag keys, listed in the same order as the skills that set them.
     */
    private static final List<String> FLAGS = List.of("HasBatWings", "HasChickenWings", "HasMothFur", "HasGoatHorns", "HasSissieHorn", "HasSpiderLegs");

    /** What Theory of Evolution does when these evolutions are lost: the flags go, and the client is told. */
    private static void strip(ServerPlayer player) {
        IntrinsicPetalsSkill.BAT_EVOLUTION.get().removeBatWings(player);
        IntrinsicPetalsSkill.CHICKEN_EVOLUTION.get().removeChickenWings(player);
        IntrinsicPetalsSkill.HELL_MOTH_EVOLUTION.get().removeMothFur(player);
        IntrinsicPetalsSkill.RAVAGER_EVOLUTION.get().removeGoatHorns(player);
        IntrinsicPetalsSkill.SISSIE_EVOLUTION.get().removeSissieHorn(player);
        IntrinsicPetalsSkill.SPIDER_EVOLUTION.get().removeSpiderLegs(player);
        // One tick lets the removal reach the client before any flag is read.
        tick(1);
    }

    @Test
    void bodyPartSkillsFlagTheClientsPlayerUntilRemoved() {
        ServerPlayer player = game().player();
        var skills = List.of(IntrinsicPetalsSkill.BAT_EVOLUTION, IntrinsicPetalsSkill.CHICKEN_EVOLUTION, IntrinsicPetalsSkill.HELL_MOTH_EVOLUTION,
                IntrinsicPetalsSkill.RAVAGER_EVOLUTION, IntrinsicPetalsSkill.SISSIE_EVOLUTION, IntrinsicPetalsSkill.SPIDER_EVOLUTION);
        // Fetched once and read again after each step below.
        CompoundTag client = Minecraft.getInstance().player.getPersistentData();
        strip(player);
        // Starting clear proves that the true values later come from learning.
        FLAGS.forEach(flag -> assertFalse(client.getBoolean(flag), flag));
        skills.forEach(skill -> learn(player, skill.get()));
        try {
            tick(1);
            // After one tick, every flag is set on both the client and the server player.
            FLAGS.forEach(flag -> assertTrue(client.getBoolean(flag), flag));
            FLAGS.forEach(flag -> assertTrue(player.getPersistentData().getBoolean(flag), flag));
        } finally {
            // Runs even on failure, so the shared client player is left without the skills, their
            // effects and their flags.
            skills.forEach(skill -> SkillAPI.getSkillsFrom(player).forgetSkill(skill.get()));
            player.removeAllEffects();
            strip(player);
        }
        FLAGS.forEach(flag -> assertFalse(client.getBoolean(flag), flag));
    }
}
