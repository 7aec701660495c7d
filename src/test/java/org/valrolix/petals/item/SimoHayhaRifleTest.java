/*
 * Checks the Simo Häyhä rifle on the test server: loading it by using a magazine, scoping by
 * holding use, and firing with a click of the client's attack key, which Support.attackKey
 * simulates. Rounds live in the SIMO_AMMO_DATA component of both rifle and magazine, written and
 * read through LoadedAmmo. Further tests cover splitting a stack of magazines, and the rule that
 * only an owner with White Death may scope while copies held or dropped elsewhere are deleted.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.custom.SimoHayhaRifleItem;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.simo.AmmoType;
import org.valrolix.petals.simo.LoadedAmmo;

/** Job 109: the Simo Häyhä rifle, its magazines, and firing with the client's attack key while scoped. */
class SimoHayhaRifleTest {
    /**
     * Builds a magazine stack whose ammo component holds the given type and count, encoded the
     * same way the items store it.
     */
    private static ItemStack magazine(AmmoType type, int rounds) {
        ItemStack stack = new ItemStack(ReincarnationToolItems.SIMO_HAYHA_MAGAZINE.get());
        stack.set(PetalsDataComponents.SIMO_AMMO_DATA.get(), new LoadedAmmo(type, rounds).encode());
        return stack;
    }

    /**
     * Decodes the ammo component of a rifle or magazine, so the tests compare type and count
     * rather than raw component data.
     */
    private static LoadedAmmo loaded(ItemStack rifle) {
        return LoadedAmmo.decode(rifle.get(PetalsDataComponents.SIMO_AMMO_DATA.get()));
    }

    @Test
    void ownerLoadsScopesAndFiresOneRoundPerShot() {
        ServerPlayer player = TestHost.game().player(); // the client's: it scopes and presses attack
        TestHost.learn(player, AllSkills.WHITE_DEATH.get());
        ItemStack rifle = SimoHayhaRifleItem.createFor(player); // what the White Death skill hands out
        Support.hold(player, rifle, magazine(AmmoType.NORMAL, 3));
        ArmorStand target = Support.dummy(player, 6, 500);
        // Unlike newPlayer, this player belongs to the client and is not created by the test. The
        // finally block therefore undoes the skill, the scope and the hand contents even when an
        // assertion fails.
        try {
            player.useItem(InteractionHand.MAIN_HAND);
            assertTrue(player.isUsingItem());
            Support.attackKey();
            // Scoped but empty: the click is refused, and the last action-bar text names the
            // reason.
            assertTrue(Support.actionBar(player).contains("not_loaded"));

            player.stopUsingItem();
            // Using the magazine in slot 1 loads its three rounds into the rifle in slot 0.
            player.getInventory().selected = 1;
            player.useItem(InteractionHand.MAIN_HAND);
            assertEquals(3, loaded(rifle).count());
            assertTrue(player.getInventory().getItem(1).isEmpty(), "an emptied magazine is used up");

            player.getInventory().selected = 0;
            player.useItem(InteractionHand.MAIN_HAND);
            Support.attackKey();
            assertEquals(2, loaded(rifle).count());
            // A normal round deals 8 times its speed of 9, so the 500-health dummy loses 72.
            assertEquals(8.0F * 9, Support.lost(target), 0.01F, "normal round: 8 x speed 9");
            assertTrue(player.getCooldowns().isOnCooldown(rifle.getItem()));
            Support.attackKey();
            assertEquals(2, loaded(rifle).count(), "refused while cooling down");

            // Another ammo type ejects the loaded rounds into a magazine of their own.
            player.stopUsingItem();
            // Incendiary rounds cannot join the two normal ones still in the rifle, so loading
            // swaps them. The rifle ends with the incendiary pair, and a new magazine somewhere in
            // the inventory holds the ejected normal pair.
            player.getInventory().setItem(1, magazine(AmmoType.INCENDIARY, 2));
            player.getInventory().selected = 1;
            player.useItem(InteractionHand.MAIN_HAND);
            assertEquals(new LoadedAmmo(AmmoType.INCENDIARY, 2), loaded(rifle));
            assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(ReincarnationToolItems.SIMO_HAYHA_MAGAZINE.get())
                    && loaded(s).equals(new LoadedAmmo(AmmoType.NORMAL, 2))));
            // Waits 30 ticks so the cooldown from the earlier shot does not refuse the next one.
            TestHost.tick(30);
            player.getInventory().selected = 0;
            player.useItem(InteractionHand.MAIN_HAND);
            Support.attackKey();
            assertTrue(target.isOnFire(), "incendiary rounds set the target alight");
        } finally {
            target.discard();
            player.stopUsingItem();
            Support.hold(player);
            SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.WHITE_DEATH.get());
        }
    }

    @Test
    void aMagazineFromAStackIsTheOnlyOneThatKeepsFewerRounds() {
        ServerPlayer player = TestHost.newPlayer();
        ItemStack rifle = SimoHayhaRifleItem.createFor(player);
        ItemStack magazines = magazine(AmmoType.NORMAL, 8);
        // Two magazines of 8 rounds share one stack in slot 0, with the rifle in slot 1 and slot 0
        // selected.
        magazines.setCount(2);
        Support.hold(player, magazines, rifle);
        player.useItem(InteractionHand.MAIN_HAND);
        // The rifle takes 5 of the 8, so one magazine is split off with 8 - 5 = 3 left, and the
        // other stays in slot 0 with its full 8.
        assertEquals(5, loaded(rifle).count());
        assertEquals(1, player.getInventory().getItem(0).getCount());
        assertEquals(8, loaded(player.getInventory().getItem(0)).count(), "the untouched magazine keeps its 8");
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(ReincarnationToolItems.SIMO_HAYHA_MAGAZINE.get())
                && s.getCount() == 1 && loaded(s).count() == 3), "the used one keeps the 3 left over");
    }

    @Test
    void onlyTheSkilledOwnerMayScopeAndOtherRiflesAreDeleted() {
        ServerPlayer owner = TestHost.newPlayer();
        ServerPlayer other = TestHost.newPlayer();
        TestHost.learn(other, AllSkills.WHITE_DEATH.get());
        ItemStack ownersRifle = SimoHayhaRifleItem.createFor(owner);

        Support.hold(owner, ownersRifle);
        // The owner lacks White Death here, so scoping is refused even on their own rifle.
        owner.useItem(InteractionHand.MAIN_HAND);
        assertFalse(owner.isUsingItem(), "the owner without White Death cannot scope");

        // A copy still names the first player as owner, so the second player's skill is not enough
        // and the action bar says not_owner.
        Support.hold(other, ownersRifle.copy());
        other.useItem(InteractionHand.MAIN_HAND);
        assertFalse(other.isUsingItem());
        assertTrue(Support.actionBar(other).contains("not_owner"));

        ItemEntity dropped = owner.drop(ownersRifle.copy(), false);
        // Deletion is not immediate, so the test waits 21 ticks before checking the non-owner's
        // hand, the dropped item entity and the owner's own rifle.
        TestHost.tick(21);
        assertTrue(other.getMainHandItem().isEmpty(), "a rifle held by a non-owner is deleted");
        assertTrue(dropped.isRemoved(), "a dropped rifle is deleted");
        assertFalse(owner.getMainHandItem().isEmpty(), "the owner keeps their rifle");
    }
}
