/*
 * Drives the Perfect Spatial Transference waypoint menu through its screen buttons. It checks the
 * results in two places the screen does not show: the "waypoints" list in the skill instance's tag
 * and the player's magicule count. Each test learns the skill with a known magicule amount, so
 * every cost shows up as a difference. The first test shows that registering costs 100 and
 * teleporting costs 1000. The second test writes seven waypoints straight into the tag, and the
 * third registers a waypoint with too little left for a teleport.
 */
package org.valrolix.petals.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.ability.skill.unique.PerfectSpatialTransferenceSkill;
import org.valrolix.petals.client.screen.WaypointScreen;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 126: Perfect Spatial Transference mode 2 opens the waypoint menu; its buttons register, teleport to and delete. */
class WaypointMenuTest {
    private final ServerPlayer player = Ui.player();

    @AfterEach
    void reset() {
        Ui.reset();
    }

    private ListTag waypoints(ManasSkillInstance instance) {
        // Type 10 is the NBT compound tag, so only compound entries are returned, and a missing
        // key gives an empty list.
        return instance.getOrCreateTag().getList("waypoints", 10);
    }

    private double magicules() {
        return TensuraStorages.getExistenceFrom(player).getMagicule();
    }

    @Test
    void registersTeleportsToAndDeletesAWaypoint() {
        PerfectSpatialTransferenceSkill skill = AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL.get();
        ManasSkillInstance instance = Ui.learn(skill, 5000);
        // The registered waypoint takes the player's position, so this is where the later teleport
        // must land.
        player.teleportTo(3.5, 64, 3.5);
        Ui.press(skill, 2);
        Ui.screen(WaypointScreen.class);
        Ui.click("Name");
        Ui.type("Home");
        Ui.click("Register");
        assertNull(Ui.mc().screen);
        assertEquals("Home", waypoints(instance).getCompound(0).getString("name"));
        // 5000 learned minus 4900 left means registering cost 100.
        assertEquals(4900, magicules(), 1e-6);

        // Moving away first makes the teleport back measurable on x and z.
        player.teleportTo(20.5, 64, -7.5);
        Ui.press(skill, 2);
        Ui.click("Home");
        assertEquals(3.5, player.getX(), 1e-6);
        assertEquals(3.5, player.getZ(), 1e-6);
        // 4900 before and 3900 after means the teleport cost 1000.
        assertEquals(3900, magicules(), 1e-6);

        Ui.press(skill, 2);
        Ui.click("X");
        // "Home" was the only waypoint, so deleting it must leave the list empty.
        assertTrue(waypoints(instance).isEmpty());
    }

    @Test
    void theFooterOfAFullPageNeitherTeleportsNorDeletes() {
        PerfectSpatialTransferenceSkill skill = AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL.get();
        ManasSkillInstance instance = Ui.learn(skill, 5000);
        ListTag list = new ListTag();
        // Seven entries, W0 to W6, all at z 30.5, so any teleport set off by a footer click would
        // move the player away from z 3.5.
        for (int i = 0; i < 7; i++) {
            CompoundTag waypoint = new CompoundTag();
            waypoint.putString("name", "W" + i);
            waypoint.putDouble("x", i + 0.5);
            waypoint.putDouble("y", 64);
            waypoint.putDouble("z", 30.5);
            waypoint.putString("dimension", "minecraft:overworld");
            list.add(waypoint);
        }
        instance.getOrCreateTag().put("waypoints", list);
        player.teleportTo(3.5, 64, 3.5);
        Ui.press(skill, 2);
        Ui.click("Nxt >");
        // All seven entries remain after the page change, so that footer click deleted nothing.
        assertEquals(7, waypoints(instance).size());
        Ui.click("Close");
        assertNull(Ui.mc().screen);
        // The untouched 5000 and z 3.5 show that neither footer click teleported the player or
        // charged magicules.
        assertEquals(5000, magicules(), 1e-6);
        assertEquals(3.5, player.getZ(), 1e-6);
    }

    @Test
    void teleportWithTooFewMagiculesIsRefused() {
        PerfectSpatialTransferenceSkill skill = AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL.get();
        // 600 covers the 100 for registering but leaves 500, which is under the 1000 a teleport
        // costs.
        Ui.learn(skill, 600);
        player.teleportTo(3.5, 64, 3.5);
        Ui.press(skill, 2);
        Ui.click("Register");
        player.teleportTo(20.5, 64, -7.5);
        TestHost.tick(1);
        Ui.press(skill, 2);
        // The waypoint was registered without typing a name, so its button reads "Waypoint 1".
        Ui.click("Waypoint 1");
        // The refused teleport leaves the player at x 20.5 and the magicules at 500.
        assertEquals(20.5, player.getX(), 1e-6);
        assertEquals(500, magicules(), 1e-6);
        // The refusal is reported as the last chat message the player received.
        assertEquals("Not enough magicules!", player.getReceivedMessages().get(player.getReceivedMessages().size() - 1).getString());
    }
}
