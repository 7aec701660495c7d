/*
 * Tests White Death's rifle and ammo workshop, its toggled heat sense, Perfect White Death's extra
 * damage on indirect hits, and the field. In the field, mode 2 moves a scoped caster and the
 * target in view into a separate level and back again. Entering needs the rifle from mode 0, using
 * it to scope, enough magicules and a target in view. The field ends on a second press, on the
 * target's death, or when the caster leaves the server. Each case checks which level the caster is
 * in and where the caster and target stand afterwards.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.unique.SecondHalfSkills.*;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.custom.SimoHayhaRifleItem;
import org.valrolix.petals.menu.SimoAmmoMenu;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.simo.WhiteDeathFieldHelper;

/** Jobs 55-56: White Death / Perfect White Death and the White Death Field. */
class WhiteDeathSkillTest {
    @BeforeAll
    static void boot() {
        // Starts the shared game once before any test.
        TestHost.game();
    }

    private static long rifles(ServerPlayer player) {
        // Counts the main-inventory stacks that hold a rifle.
        return player.getInventory().items.stream().filter(s -> s.getItem() instanceof SimoHayhaRifleItem).count();
    }

    @Test
    void weaponGivesOneOwnedRifleAndPreparationOpensTheAmmoWorkshop() {
        ServerPlayer player = playerWith(AllSkills.WHITE_DEATH.get());
        // Mode 0 puts one rifle in slot 0, bound to this player.
        press(player, AllSkills.WHITE_DEATH.get(), 0);
        assertEquals(1, rifles(player));
        assertTrue(SimoHayhaRifleItem.isOwnedBy(player.getInventory().getItem(0), player));
        // A second press 620 ticks later still leaves a single rifle, and the action bar gives the
        // rifle already held as the reason.
        TestHost.tick(20 * 31);
        press(player, AllSkills.WHITE_DEATH.get(), 0);
        assertEquals(1, rifles(player));
        assertTrue(bar(player).contains("valrolix.skill.white_death.already_have_rifle"));

        // Mode 1 opens the ammo workshop as the player's container menu, which is closed again
        // before the test ends.
        press(player, AllSkills.WHITE_DEATH.get(), 1);
        assertInstanceOf(SimoAmmoMenu.class, player.containerMenu);
        player.closeContainer();
    }

    @Test
    void toggledHeatSenseMakesNearbyLivingThingsGlow() {
        ServerPlayer player = playerWith(AllSkills.WHITE_DEATH.get());
        Zombie zombie = zombie(player, 5, 5);
        // The zombie glows within 6 ticks only while the toggle is on. It is toggled back off
        // before the zombie is discarded.
        TestHost.tick(6);
        assertFalse(zombie.hasEffect(MobEffects.GLOWING));
        toggle(player, AllSkills.WHITE_DEATH.get());
        TestHost.tick(6);
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
        toggle(player, AllSkills.WHITE_DEATH.get());
        zombie.discard();
    }

    @Test
    void perfectAddsAQuarterToIndirectHitsOnly() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_WHITE_DEATH_SKILL.get());
        Zombie zombie = zombie(player, 3, 0);
        Arrow arrow = new Arrow(player.level(), player, new ItemStack(Items.ARROW), null);
        // An 8-point arrow hit gains a quarter and does 10, taking the zombie from 20 to 10.
        zombie.hurt(player.damageSources().arrow(arrow, player), 8);
        assertEquals(20 - 10, zombie.getHealth(), 0.5);
        // Twenty ticks let the hurt invulnerability run out so the melee hit is not cut. It does
        // just its 4 points, leaving 6.
        TestHost.tick(20);
        zombie.hurt(player.damageSources().playerAttack(player), 4);
        assertEquals(10 - 4, zombie.getHealth(), 0.5);
        zombie.discard();
    }

    @Test
    void fieldTakesTheScopedPlayerAndTargetApartIntoTheFieldAndBack() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_WHITE_DEATH_SKILL.get());
        ServerLevel home = player.serverLevel();
        Zombie target = zombie(player, 0, 12);
        lookAt(player, target);
        // Without a scope, mode 2 reports that the field needs one.
        press(player, AllSkills.PERFECT_WHITE_DEATH_SKILL.get(), 2);
        assertTrue(bar(player).contains("valrolix.skill.white_death.field_not_scoped"));

        // Mode 0 gives the rifle, and using it from the main hand scopes.
        press(player, AllSkills.PERFECT_WHITE_DEATH_SKILL.get(), 0);
        player.useItem(InteractionHand.MAIN_HAND);
        // 10000 magicules is too little: the field is refused and the player stays home.
        magicules(player, 10_000);
        press(player, AllSkills.PERFECT_WHITE_DEATH_SKILL.get(), 2);
        assertTrue(bar(player).contains("valrolix.skill.white_death.no_mp"));
        assertSame(home, player.level());

        magicules(player, 20_000);
        double x = player.getX(), z = player.getZ();
        // With 20000, entering costs 14000 and leaves 6000, and the target is found in the field
        // level by its UUID.
        press(player, AllSkills.PERFECT_WHITE_DEATH_SKILL.get(), 2);
        assertEquals(6_000, magicules(player), 1e-6);
        ServerLevel field = player.server.getLevel(WhiteDeathFieldHelper.FIELD_LEVEL_KEY);
        assertSame(field, player.level());
        Entity moved = field.getEntity(target.getUUID());
        assertNotNull(moved);
        // 150 to 210 blocks from the field's origin, the block corner next to the player's landing spot (0.5, 0.5)
        double apart = Math.hypot(moved.getX(), moved.getZ());
        assertTrue(apart >= 150 && apart <= 210, "apart " + apart);
        // The caster lands at (0.5, 0.5) in the field.
        assertEquals(0.5, player.getX(), 1e-6);
        assertEquals(0.5, player.getZ(), 1e-6);
        // Two ticks in, the target glows and the caster is concealed. A zombie added beside the
        // caster is not found in the field.
        TestHost.tick(2);
        assertTrue(((Zombie) moved).hasEffect(MobEffects.GLOWING));
        assertTrue(player.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.PRESENCE_CONCEALMENT)));
        Zombie intruder = zombie(player, 3, 0);
        assertEquals(null, player.level().getEntity(intruder.getUUID()));

        // A second press puts the caster back at the exact x and z they left from, and the target
        // back 12 blocks ahead, where it stood.
        press(player, AllSkills.PERFECT_WHITE_DEATH_SKILL.get(), 2);
        assertSame(home, player.level());
        assertEquals(x, player.getX(), 1e-6);
        assertEquals(z, player.getZ(), 1e-6);
        Entity back = home.getEntity(target.getUUID());
        assertNotNull(back);
        assertEquals(z + 12, back.getZ(), 1e-6);
        back.discard();
    }

    @Test
    void fieldEndsWhenTheTargetDies() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_WHITE_DEATH_SKILL.get());
        ServerLevel home = player.serverLevel();
        Zombie target = zombie(player, 12, 0);
        lookAt(player, target);
        press(player, AllSkills.PERFECT_WHITE_DEATH_SKILL.get(), 0);
        player.useItem(InteractionHand.MAIN_HAND);
        press(player, AllSkills.PERFECT_WHITE_DEATH_SKILL.get(), 2);
        ServerLevel field = player.server.getLevel(WhiteDeathFieldHelper.FIELD_LEVEL_KEY);
        assertSame(field, player.level());
        // Killing the target inside the field sends the caster home within one tick.
        field.getEntity(target.getUUID()).kill();
        TestHost.tick(1);
        assertSame(home, player.level());
    }

    @Test
    void aCasterWhoLeavesSendsTheTargetBack() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_WHITE_DEATH_SKILL.get());
        ServerLevel home = player.serverLevel();
        Zombie target = zombie(player, 0, 12);
        lookAt(player, target);
        double z = target.getZ();
        press(player, AllSkills.PERFECT_WHITE_DEATH_SKILL.get(), 0);
        player.useItem(InteractionHand.MAIN_HAND);
        press(player, AllSkills.PERFECT_WHITE_DEATH_SKILL.get(), 2);
        assertSame(player.server.getLevel(WhiteDeathFieldHelper.FIELD_LEVEL_KEY), player.level());
        // Removing the caster from the player list ends the field, and the target reappears at
        // home at its original z.
        player.server.getPlayerList().remove(player);
        TestHost.tick(1);
        Entity back = home.getEntity(target.getUUID());
        assertNotNull(back);
        assertEquals(z, back.getZ(), 1e-6);
        back.discard();
    }
}
