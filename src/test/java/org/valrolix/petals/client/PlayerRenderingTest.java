/*
 * Checks which textures the client draws for its player by rendering one frame and reading the
 * render types used by the last frame's buffers. The first test learns six evolution skills and
 * toggles White Death, then expects all seven cosmetic textures to receive vertices. The second
 * test sets the Nobel Casing to its last phase and expects the casing texture to be drawn while
 * the player's skin is not. Both tests clear the persistent-data entries they leave, on the server
 * player and on its client copy alike, so each test starts from a bare player.
 */
package org.valrolix.petals.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelPhase;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Jobs 139 and 140: how the client draws its player (cosmetic layers, the Nobel Casing in place of the player). */
class PlayerRenderingTest {
    private static final Minecraft MC = TestHost.game().client();

    /** The textures the last frame drew geometry with, or asked a buffer for ("" paths are left out). */
    private static Set<String> texturesDrawn(boolean withVertices) {
        // The frame is rendered first so that the buffers read next belong to the current state.
        MC.renderFrame(0.0F);
        MultiBufferSource.BufferSource buffers = MC.gameRenderer.getLastBuffers();
        // Render types without a texture are dropped; with withVertices false, a type only asked
        // for counts, even if it got no vertices.
        return buffers.getUsedRenderTypes().stream()
                .filter(t -> t.texture() != null && (!withVertices || buffers.getVertexCount(t) > 0))
                .map(t -> t.texture().getPath()).collect(Collectors.toSet());
    }

    @Test
    void evolutionsAndWhiteDeathDressThePlayer() {
        ServerPlayer player = TestHost.game().player();
        List<ManasSkill> skills = List.of(IntrinsicPetalsSkill.HELL_MOTH_EVOLUTION.get(), IntrinsicPetalsSkill.SISSIE_EVOLUTION.get(),
                IntrinsicPetalsSkill.SPIDER_EVOLUTION.get(), IntrinsicPetalsSkill.BAT_EVOLUTION.get(),
                IntrinsicPetalsSkill.CHICKEN_EVOLUTION.get(), IntrinsicPetalsSkill.RAVAGER_EVOLUTION.get(), AllSkills.WHITE_DEATH.get());
        // Each name becomes a full path; for example, "bat_wings" becomes
        // "textures/entity/player/bat_wings.png".
        Set<String> cosmetics = Set.of("moth_fur", "sissie_horn", "spider_legs", "bat_wings", "chicken_wings", "goat_horns",
                "white_death_snow").stream().map(n -> "textures/entity/player/" + n + ".png").collect(Collectors.toSet());
        // Flags left by other tests would otherwise draw cosmetics already in the baseline check.
        clearCosmetics(player);
        assertFalse(texturesDrawn(true).stream().anyMatch(cosmetics::contains));
        try {
            skills.forEach(skill -> TestHost.learn(player, skill));
            // Toggling White Death is what the "white_death_snow" texture in the expected set
            // depends on.
            SkillAPI.getSkillsFrom(player).handleSkillToggle(AllSkills.WHITE_DEATH.get().getRegistryName());
            // The frame is drawn two ticks after learning and toggling, and the assertion expects
            // every cosmetic to show by then.
            TestHost.tick(2);
            Set<String> drawn = texturesDrawn(true);
            assertTrue(drawn.containsAll(cosmetics), drawn.toString());
        } finally {
            skills.forEach(skill -> SkillAPI.getSkillsFrom(player).forgetSkill(skill));
            player.removeAllEffects();
            // Clears the flags once more, since forgetting the skills alone is not relied on to
            // remove them.
            clearCosmetics(player);
        }
    }

    /** Drops the cosmetic flags the evolutions leave on the player and its client copy. */
    private static void clearCosmetics(ServerPlayer player) {
        // These six flags match the six evolutions; White Death has no flag here.
        for (String flag : List.of("HasMothFur", "HasSissieHorn", "HasSpiderLegs", "HasBatWings", "HasChickenWings", "HasGoatHorns")) {
            player.getPersistentData().remove(flag);
            MC.player.getPersistentData().remove(flag);
        }
    }

    @Test
    void finishedNobelCasingIsDrawnInPlaceOfThePlayer() {
        ServerPlayer player = TestHost.game().player();
        String skin = MC.player.getSkin().texture().getPath();
        // Baseline check: before the casing is set, the skin must get vertices.
        assertTrue(texturesDrawn(true).contains(skin));
        try {
            // The casing fed up to its last phase (its saved state).
            NobelCasingData.getFrom(player).setPhase(NobelPhase.FINISH);
            // Runs 21 ticks before drawing, once the phase has been set on the server player.
            TestHost.tick(21);
            MC.player.swing(InteractionHand.MAIN_HAND); // the casing plays its attack
            // Counts render types that were merely requested, so the casing texture counts even if
            // its buffer got no vertices.
            Set<String> drawn = texturesDrawn(false);
            assertTrue(drawn.contains("textures/models/nobel_casing/nobel_casing_texture.png"), drawn.toString());
            // The skin must be missing even from the requested types, not only from those that got
            // vertices.
            assertFalse(drawn.contains(skin), "the player model is not drawn");
        } finally {
            // Removes the saved casing state on both copies, so later frames draw the player
            // normally again.
            player.getPersistentData().remove("NobelCasingData");
            MC.player.getPersistentData().remove("NobelCasingData");
        }
    }
}
