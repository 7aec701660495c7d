/*
 * Tests the mod's HUD layers by rendering real frames in the booted client and reading back the
 * strings, blitted textures and fill count of the last GuiGraphics. Each test learns a skill on
 * the client's own player through playerWith, sets up the state that skill's overlay reads, and
 * ticks so the data reaches the client. It then renders with frame or drawn. Its finally block
 * undoes the setup, mostly through forget, because every test shares that player.
 */
package org.valrolix.petals.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.custom.SimoHayhaRifleItem;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.race.AllRaces;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.simo.AmmoType;
import org.valrolix.petals.simo.LoadedAmmo;

/** Jobs 134-138: each HUD layer draws from the client data its packets set, in the booted client's frame. */
class HudLayersTest {
    /**
     * Read once when the class loads. TestHost.game() gives back the same booted game each time,
     * so all tests here share this client.
     */
    private static final Minecraft MC = TestHost.game().client();
    private static final ResourceLocation SCOPE =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/gui/simo_hayha/scope.png");

    /** The client's player, with the skill learned. */
    private static ServerPlayer playerWith(ManasSkill skill) {
        ServerPlayer player = TestHost.game().player();
        TestHost.learn(player, skill);
        return player;
    }

    private static void forget(ServerPlayer player, ManasSkill skill) {
        SkillAPI.getSkillsFrom(player).forgetSkill(skill);
        player.getInventory().clearContent();
        // Two ticks let the forgotten skill and the emptied inventory reach the client before the
        // next test reads a frame.
        TestHost.tick(2);
    }

    private static GuiGraphics frame() {
        MC.renderFrame(0.0F);
        return MC.gameRenderer.getLastGuiGraphics();
    }

    private static List<String> drawn() {
        return frame().getDrawnStrings();
    }

    private static ArmorStand dummyInFront(ServerPlayer player) {
        ArmorStand dummy = new ArmorStand(EntityType.ARMOR_STAND, player.level());
        // Max health is raised before setHealth because setHealth clamps to the current maximum.
        // At 1000, the 300-point hit in the blood axe test leaves the stand standing.
        dummy.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
        dummy.setHealth(1000.0F);
        dummy.moveTo(player.getX(), player.getY(), player.getZ() + 3, 0.0F, 0.0F);
        player.level().addFreshEntity(dummy);
        return dummy;
    }

    @Test
    void newtonOverlayShowsTheSelectedApple() {
        ServerPlayer player = playerWith(AllSkills.FRUIT_OF_GRAVITY.get());
        try {
            RaceAPI.getRaceFrom(player).setRace(RaceAPI.getRaceRegistry().get(AllRaces.ISAAC_NEWTON));
            // The race ability has to activate for the overlay line to appear, so its result is
            // asserted first.
            assertTrue(RaceAPI.getRaceFrom(player).activateRaceAbility());
            TestHost.tick(2);
            GuiGraphics g = frame();
            // Drawn text is compared as raw translation keys: the label key, then a colon, then
            // the selected apple's key, push here.
            assertTrue(g.getDrawnStrings().contains("valrolix.overlay.fruit_of_gravity.apple: valrolix.skill.mode.fruit_of_gravity.apple_type.push"),
                    g.getDrawnStrings().toString());
            assertTrue(g.getBlitTextures().stream().anyMatch(t -> t.getPath().endsWith("push_apple.png")));
        } finally {
            // The cast picks the setRace overload that takes an instance, and null clears the
            // race.
            RaceAPI.getRaceFrom(player).setRace((ManasRaceInstance) null);
            forget(player, AllSkills.FRUIT_OF_GRAVITY.get());
        }
    }

    private static ItemStack magazine(int rounds) {
        ItemStack stack = new ItemStack(ReincarnationToolItems.SIMO_HAYHA_MAGAZINE.get());
        stack.set(PetalsDataComponents.SIMO_AMMO_DATA.get(), new LoadedAmmo(AmmoType.NORMAL, rounds).encode());
        return stack;
    }

    /** The owner's rifle in slot 0, loaded from a magazine used from slot 1. */
    private static ServerPlayer rifleman(int rounds) {
        ServerPlayer player = playerWith(AllSkills.WHITE_DEATH.get());
        player.getInventory().clearContent();
        player.getInventory().setItem(0, SimoHayhaRifleItem.createFor(player));
        if (rounds > 0) {
            player.getInventory().setItem(1, magazine(rounds));
            player.getInventory().selected = 1;
            player.useItem(InteractionHand.MAIN_HAND);
        }
        // Selecting slot 0 after the magazine was used puts the rifle in the main hand for the
        // checks that follow.
        player.getInventory().selected = 0;
        TestHost.tick(1);
        return player;
    }

    @Test
    void simoScopeZoomsAndDrawsTheReticleWhileTheRifleIsUsed() {
        ServerPlayer player = rifleman(0);
        try {
            assertEquals(1.0F, MC.player.getFieldOfViewModifier());
            // This is the fill count of an unscoped frame, the baseline from which the 4 extra
            // fills below are counted.
            int fills = frame().getFillCount();
            player.useItem(InteractionHand.MAIN_HAND);
            TestHost.tick(1);
            assertEquals(0.35F, MC.player.getFieldOfViewModifier(), 1.0E-6F);
            GuiGraphics g = frame();
            assertTrue(g.getBlitTextures().contains(SCOPE));
            assertEquals(fills + 4, g.getFillCount(), "black bars around the scope");
            int slot = MC.player.getInventory().selected;
            MC.mouseHandler.onScroll(0, 1);
            assertEquals(slot, MC.player.getInventory().selected, "the wheel does not change the hotbar slot while scoped");
            float yaw = MC.player.getYRot();
            MC.mouseHandler.turnPlayer(100, 0);
            // The same 100-unit mouse move is measured scoped here and unscoped below, so the two
            // yaw changes can be compared.
            float scopedTurn = MC.player.getYRot() - yaw;

            player.stopUsingItem();
            TestHost.tick(1);
            assertEquals(1.0F, MC.player.getFieldOfViewModifier());
            assertFalse(frame().getBlitTextures().contains(SCOPE));
            yaw = MC.player.getYRot();
            MC.mouseHandler.turnPlayer(100, 0);
            // Scoped turning must be under half the unscoped turn: for example, a 10 degree
            // unscoped turn allows less than 5 degrees scoped.
            assertTrue(scopedTurn < (MC.player.getYRot() - yaw) / 2, "aiming turns slower");
        } finally {
            player.stopUsingItem();
            forget(player, AllSkills.WHITE_DEATH.get());
        }
    }

    @Test
    void simoAmmoHudShowsTheHeldRiflesRounds() {
        ServerPlayer player = rifleman(3);
        try {
            assertTrue(drawn().contains("3 x valrolix.simo_ammo.normal"), drawn().toString());
            // A fresh rifle replaces the loaded one, so the held rifle has no rounds and the line
            // reads Empty.
            player.getInventory().setItem(0, SimoHayhaRifleItem.createFor(player));
            TestHost.tick(1);
            assertTrue(drawn().contains("Empty"));
            // Slot 2 was emptied by rifleman, so nothing is held and the ammo line must vanish.
            player.getInventory().selected = 2;
            TestHost.tick(1);
            assertFalse(drawn().contains("Empty"), "no rifle in hand, no ammo line");
        } finally {
            forget(player, AllSkills.WHITE_DEATH.get());
        }
    }

    @Test
    void bloodAxeGaugeShowsTheBloodTheAxeGathered() {
        ServerPlayer player = playerWith(AllSkills.BLOOD_AXE.get());
        ArmorStand dummy = dummyInFront(player);
        try {
            // One 300-point player attack lands on the stand. The gauge is expected to read 30 of
            // a 1000 cap and a 20% charge.
            dummy.hurt(player.damageSources().playerAttack(player), 300.0F);
            TestHost.tick(2);
            List<String> lines = drawn();
            assertTrue(lines.contains("30 / 1000"), lines.toString());
            assertTrue(lines.stream().anyMatch(l -> l.startsWith("Charge: 20% (Tier ")), lines.toString());
        } finally {
            dummy.discard();
            forget(player, AllSkills.BLOOD_AXE.get());
        }
        assertFalse(drawn().contains("30 / 1000"), "without the axe skill there is no gauge");
    }

    @Test
    void walkerHudCountsSteepsWalkedAndStepsOfTheMark() {
        ServerPlayer player = playerWith(AllSkills.WALKER.get());
        try {
            // zza is the forward input. Holding 1.0 for 40 ticks walks the player forward, then 0
            // stops it before the count is read.
            player.zza = 1.0F;
            TestHost.tick(40);
            player.zza = 0.0F;
            TestHost.tick(2);
            // At least one steep is needed: the pattern accepts Steeps: 12 but not Steeps: 0 or a
            // number with a leading zero.
            assertTrue(drawn().stream().anyMatch(l -> l.matches("Steeps: [1-9]\\d*")), drawn().toString());

            dummyInFront(player);
            TensuraStorages.getExistenceFrom(player).setMagicule(1000.0);
            // The press goes to the skill by its registry name, petals:walker, with 0 for the
            // remaining two arguments, and must be accepted.
            assertTrue(SkillAPI.getSkillsFrom(player).handleSkillPress(AllSkills.WALKER.get().getRegistryName(), 0, 0));
            TestHost.tick(2);
            assertTrue(drawn().contains("Steps: 0"), drawn().toString());
        } finally {
            // The armor stand from dummyInFront is not discarded here, because Isolation removes
            // entities that were not there before the test.
            forget(player, AllSkills.WALKER.get());
        }
    }
}
