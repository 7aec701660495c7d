/*
 * JUnit checks for the hero testament skills: thrown dice that leave weapons for their owner, a
 * damage bonus for held weapons, command armor that fills empty slots, an ally-buffing banner
 * block that costs magicules while it stands, and a katana parry. The weapons helper finds the
 * player's own TestamentWeaponEntity instances within 20 blocks. The hit helper measures one
 * full-strength blow on a new zombie, so players with and without the skill are compared under the
 * same setup. Banner tests look at the block at the player's position to see whether the banner
 * stands.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.skill.BannerEntity;
import org.valrolix.petals.entity.skill.DiceEntity;
import org.valrolix.petals.entity.skill.TestamentWeaponEntity;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 45: Hero's Testament / Perfect Hero's Testament. */
class HeroTestamentTest {
    /**
     * Filters by owner UUID, so weapons belonging to other players nearby are not counted.
     */
    private static List<TestamentWeaponEntity> weapons(ServerPlayer p) {
        return p.level().getEntitiesOfClass(TestamentWeaponEntity.class, p.getBoundingBox().inflate(20),
                w -> p.getUUID().equals(w.getOwnerUUID()));
    }

    /** Damage a full-strength hit of the held item does to a fresh zombie. */
    private static float hit(ServerPlayer p) {
        // The zombie stands 1.5 blocks ahead so the attack reaches it. The 20 ticks let the attack
        // recharge to full strength before the blow.
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 1.5);
        TestHost.tick(20);
        float before = zombie.getHealth();
        p.attack(zombie);
        // Discarding removes the zombie from the world, but its health still holds the value after
        // the hit, so the difference can be read afterwards.
        zombie.discard();
        return before - zombie.getHealth();
    }

    @Test
    void diceLandAndLeaveTestamentWeaponsForTheOwner() {
        ServerPlayer p = U.player(1000, 0, AllSkills.HERO_TESTAMENT_SKILL);
        // One press throws 2 dice, and the reading drops from 1000 to 850, a cost of 150.
        U.press(p, AllSkills.HERO_TESTAMENT_SKILL, 0);
        assertEquals(2, p.level().getEntitiesOfClass(DiceEntity.class, p.getBoundingBox().inflate(5)).size());
        assertEquals(850, U.mp(p), 1e-6);
        U.press(p, AllSkills.HERO_TESTAMENT_SKILL, 0);
        assertEquals(850, U.mp(p), 1e-6, "cooling down");
        // After 80 ticks the dice must be gone and exactly two weapons left for the owner.
        TestHost.tick(80);
        assertTrue(p.level().getEntitiesOfClass(DiceEntity.class, p.getBoundingBox().inflate(20)).isEmpty());
        List<TestamentWeaponEntity> weapons = weapons(p);
        assertEquals(2, weapons.size());

        TestamentWeaponEntity weapon = weapons.get(0);
        // Teleporting onto a weapon and ticking once picks it up: the entity is removed, and the
        // main hand holds a stack whose custom data has TestamentWeaponKey.
        p.teleportTo(weapon.getX(), weapon.getY(), weapon.getZ());
        TestHost.tick(1);
        assertTrue(weapon.isRemoved());
        ItemStack held = p.getMainHandItem();
        assertTrue(held.get(DataComponents.CUSTOM_DATA).contains("TestamentWeaponKey"));

        // The 1000 damage kills the player. Both the weapon still on the ground and the one picked
        // up must be gone.
        p.hurt(p.damageSources().generic(), 1000);
        assertTrue(weapons(p).isEmpty(), "death takes every testament weapon");
        assertEquals(0, p.getInventory().items.stream().filter(s -> s.has(DataComponents.CUSTOM_DATA)
                && s.get(DataComponents.CUSTOM_DATA).contains("TestamentWeaponKey")).count());
    }

    @Test
    void heldWeaponsHitHarderAndNoMagiculesNoDice() {
        // A player without the skill holds the same iron sword to set the base damage.
        ServerPlayer plain = U.player(0, 0);
        plain.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        float base = hit(plain);

        ServerPlayer p = U.player(0, 0, AllSkills.HERO_TESTAMENT_SKILL);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        // With the skill, the sword must hit 6 harder, within 0.6.
        assertEquals(base + 6, hit(p), 0.6);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
        float apple = hit(p);
        // An apple counts as no weapon, so the hit stays below 2.
        assertTrue(apple < 2, "no bonus without a weapon");

        // This player starts at 0, so the press throws no dice and must not start the cooldown.
        U.press(p, AllSkills.HERO_TESTAMENT_SKILL, 0);
        assertTrue(p.level().getEntitiesOfClass(DiceEntity.class, p.getBoundingBox().inflate(5)).isEmpty());
        assertFalse(U.inst(p, AllSkills.HERO_TESTAMENT_SKILL).onCoolDown(0));
    }

    @Test
    void perfectArmorOfCommandFillsOnlyEmptySlots() {
        ServerPlayer p = U.player(1000, 0, AllSkills.PERFECT_HERO_TESTAMENT_SKILL);
        // An apple occupies the head slot beforehand to show that occupied slots are left alone.
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.APPLE));
        U.toggle(p, AllSkills.PERFECT_HERO_TESTAMENT_SKILL);
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).is(Items.APPLE));
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            assertTrue(p.getItemBySlot(slot).get(DataComponents.CUSTOM_DATA).contains("PerfectTestamentArmor"));
        }
        // Toggling off removes the command armor and still leaves the apple on the head.
        U.toggle(p, AllSkills.PERFECT_HERO_TESTAMENT_SKILL);
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).is(Items.APPLE));
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).isEmpty());

        U.press(p, AllSkills.PERFECT_HERO_TESTAMENT_SKILL, 0);
        // The perfect press throws 5 dice and costs 100, leaving 900.
        assertEquals(5, p.level().getEntitiesOfClass(DiceEntity.class, p.getBoundingBox().inflate(5)).size());
        assertEquals(900, U.mp(p), 1e-6);
    }

    @Test
    void perfectBannerBuffsAlliesWhileItStandsAndIsPaidFor() {
        ServerPlayer p = U.player(1000, 0, AllSkills.PERFECT_HERO_TESTAMENT_SKILL);
        Cat cat = U.spawn(p, EntityType.CAT, 3, 0, 0);
        cat.tame(p);
        Zombie stranger = U.spawn(p, EntityType.ZOMBIE, -3, 0, 0);
        double armor = p.getAttributeValue(Attributes.ARMOR);
        // Mode 1 places a red banner at the player's own block position.
        U.press(p, AllSkills.PERFECT_HERO_TESTAMENT_SKILL, 1);
        BlockPos banner = p.blockPosition();
        assertTrue(p.level().getBlockState(banner).is(Blocks.RED_BANNER));
        TestHost.tick(20);
        // 1000 - 60 after 20 ticks is three per tick.
        assertEquals(1000 - 60, U.mp(p), 1e-6);
        assertTrue(BannerEntity.hasBannerBuff(cat));
        assertTrue(BannerEntity.hasBannerBuff(p));
        // The tamed cat and the owner are buffed, and the untamed zombie is not.
        assertFalse(BannerEntity.hasBannerBuff(stranger));

        float before = stranger.getHealth();
        stranger.hurt(cat.damageSources().mobAttack(cat), 1);
        // A hit of 1 from the buffed cat must deal 7, that is 1 plus the +6 bonus.
        assertEquals(7, before - stranger.getHealth(), 0.6, "a buffed ally hits +6");

        // Breaking the banner without drops must end the buff, clear htBannerActive and return the
        // player's armor to the value read before the banner.
        p.level().destroyBlock(banner, false);
        TestHost.tick(1);
        assertFalse(BannerEntity.hasBannerBuff(cat), "the banner is gone");
        assertFalse(U.inst(p, AllSkills.PERFECT_HERO_TESTAMENT_SKILL).getOrCreateTag().getBoolean("htBannerActive"));
        assertEquals(armor, p.getAttributeValue(Attributes.ARMOR), 1e-9);

        // At three per tick, 10 cannot pay for the 6 ticks run, so the banner must come down. A
        // press with nothing left must place no new banner.
        U.setMp(p, 10);
        U.press(p, AllSkills.PERFECT_HERO_TESTAMENT_SKILL, 1);
        assertTrue(p.level().getBlockState(banner).is(Blocks.RED_BANNER));
        TestHost.tick(6);
        assertTrue(p.level().getBlockState(banner).isAir(), "taken down when the magicules run out");
        U.press(p, AllSkills.PERFECT_HERO_TESTAMENT_SKILL, 1);
        assertTrue(p.level().getBlockState(banner).isAir(), "no magicules, no banner");
    }

    @Test
    void aBlockPutWhereTheBannerStoodIsNoBanner() {
        ServerPlayer p = U.player(1000, 0, AllSkills.PERFECT_HERO_TESTAMENT_SKILL);
        U.press(p, AllSkills.PERFECT_HERO_TESTAMENT_SKILL, 1);
        BlockPos banner = p.blockPosition();
        // Stone replaces the banner straight after it is placed. The next press, treated as a
        // recall, must leave the stone in place.
        p.level().setBlockAndUpdate(banner, Blocks.STONE.defaultBlockState());
        U.press(p, AllSkills.PERFECT_HERO_TESTAMENT_SKILL, 1);
        assertTrue(p.level().getBlockState(banner).is(Blocks.STONE), "the recall takes down a banner only");

        p.level().setBlockAndUpdate(banner, Blocks.AIR.defaultBlockState());
        U.press(p, AllSkills.PERFECT_HERO_TESTAMENT_SKILL, 1);
        // A new banner is placed and then swapped for stone. The reading taken after one tick must
        // not drop over the next five ticks.
        p.level().setBlockAndUpdate(banner, Blocks.STONE.defaultBlockState());
        TestHost.tick(1);
        double mp = U.mp(p);
        TestHost.tick(5);
        assertEquals(mp, U.mp(p), 1e-6, "a stone is not paid for as a banner");
        assertTrue(p.level().getBlockState(banner).is(Blocks.STONE));
        // The block is cleared so no stone is left at that spot.
        p.level().setBlockAndUpdate(banner, Blocks.AIR.defaultBlockState());
    }

    @Test
    void aKatanaParryCutsTheNextHitOnly() {
        ServerPlayer p = U.player(0, 0, AllSkills.HERO_TESTAMENT_SKILL);
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 2);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ReincarnationToolItems.TESTAMENT_KATANA.get()));
        // Using the katana starts the parry. A hit of 10 right after may cost at most 4, that is
        // 40% of 10.
        p.useItem(InteractionHand.MAIN_HAND);
        p.hurt(p.damageSources().mobAttack(zombie), 10);
        assertTrue(20 - p.getHealth() <= 4.0F + 1e-4, "40% of the hit while parrying");
        // Health is reset and 20 ticks pass so the parry window closes. The next hit of 10 lands
        // in full.
        p.setHealth(20);
        TestHost.tick(20);
        p.hurt(p.damageSources().mobAttack(zombie), 10);
        assertEquals(10, 20 - p.getHealth(), 1e-4, "the window is over");
    }
}
