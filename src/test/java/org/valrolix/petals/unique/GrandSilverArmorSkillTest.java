/*
 * JUnit checks for the grand silver armor skills, which turn worn armor pieces into a hammer, a
 * dome or attack fragments and later give them back. The wear helper equips a fixed chestplate and
 * boots. The power helper sums an item's armor and toughness modifiers, and the tests compare that
 * sum with the hammer's stored power or use it for the dome's absorb pool. The test on the main
 * player unbinds its slot, strips the armor and calls cleanUp at the end, because that player is
 * reused.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.unique.SecondHalfSkills.*;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.skill.GrandSilverFragmentEntity;
import org.valrolix.petals.item.custom.GrandSilverHammerItem;
import org.valrolix.petals.registry.item.AllArmorItems;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 61: Grand Silver Armor / Perfect Grand Silver Armor (passive, hammer, dome, attack fragments). */
class GrandSilverArmorSkillTest {
    @BeforeAll
    static void boot() {
        TestHost.game();
    }

    /**
     * Only chest and feet are equipped, so these tests have exactly two pieces, and the boots are
     * the piece taken first.
     */
    private static void wear(ServerPlayer player) {
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(AllArmorItems.TESTAMENT_CHESTPLATE.get()));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(AllArmorItems.TESTAMENT_BOOTS.get()));
    }

    /**
     * Sums the amounts of the ARMOR and ARMOR_TOUGHNESS modifiers on the stack, skipping every
     * other attribute. A stack without such modifiers gives 0.
     */
    private static double power(ItemStack stack) {
        return stack.getAttributeModifiers().modifiers().stream()
                .filter(e -> e.attribute().equals(Attributes.ARMOR) || e.attribute().equals(Attributes.ARMOR_TOUGHNESS))
                .mapToDouble(e -> e.modifier().amount()).sum();
    }

    @Test
    void passiveAddsThirtyPercentArmorAndMakesWornArmorUnbreakable() {
        ServerPlayer player = playerWith();
        wear(player);
        // One tick lets the worn armor count toward the attribute before the plain value is read.
        TestHost.tick(1);
        double plain = player.getAttributeValue(Attributes.ARMOR);
        TestHost.learn(player, AllSkills.GRAND_SILVER_ARMOR.get());
        TestHost.tick(2);
        // The passive is expected to scale the plain armor by 1.3, for example 10 armor becoming
        // 13. Only the chestplate is checked for the UNBREAKABLE component.
        assertEquals(plain * 1.3, player.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).has(DataComponents.UNBREAKABLE));
    }

    @Test
    void hammerTakesTheScrolledNumberOfPiecesAndAnotherPressGivesThemBack() {
        ServerPlayer player = mainPlayer();
        TestHost.learn(player, AllSkills.GRAND_SILVER_ARMOR.get());
        // The skill is bound to slot 1 of the ability storage and pressed through pressSlot, the
        // same path a key press takes.
        AbilityStorage slots = TensuraStorages.getAbilityFrom(player);
        slots.setSlot(1, AllSkills.GRAND_SILVER_ARMOR.get(), 0);
        wear(player);
        // Both powers are read before any press, because a hammered piece leaves its slot.
        double bootsPower = power(player.getItemBySlot(EquipmentSlot.FEET));
        double chestPower = power(player.getItemBySlot(EquipmentSlot.CHEST));
        TestHost.tick(12);

        // With the default count, the first press takes only the boots, and the hammer's power
        // equals the boots' power.
        slots.pressSlot(1);
        assertTrue(player.getItemBySlot(EquipmentSlot.FEET).isEmpty());
        assertFalse(player.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        assertEquals(bootsPower, GrandSilverHammerItem.getPower(player.getMainHandItem()), 1e-6);
        // A press right after keeps the hammer in hand. Only after 10 more ticks does the third
        // press give the boots back and empty the hand.
        slots.pressSlot(1);
        assertInstanceOf(GrandSilverHammerItem.class, player.getMainHandItem().getItem());
        TestHost.tick(10);
        slots.pressSlot(1);
        assertTrue(player.getMainHandItem().isEmpty());
        assertFalse(player.getItemBySlot(EquipmentSlot.FEET).isEmpty());

        // the mode key leaves this one-mode skill on its hammer mode
        slots.switchMode(1, false);
        Minecraft mc = Minecraft.getInstance();
        // Key 340 is held down only around the scroll and released in finally, so a failure inside
        // cannot leave it held for later tests.
        mc.keyboardHandler.keyPress(340, 0, 1, 0);
        try {
            mc.mouseHandler.onScroll(0, 1);
            TestHost.tick(2);
        } finally {
            mc.keyboardHandler.keyPress(340, 0, 0, 0);
        }
        // The bar must now show a piece count of 2. The next hammer then takes both pieces and
        // carries their summed power.
        assertTrue(bar(player).contains("valrolix.skill.perfect_grand_silver_armor.piece_count_selected[2]"));
        TestHost.tick(10);
        slots.pressSlot(1);
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        assertEquals(bootsPower + chestPower, GrandSilverHammerItem.getPower(player.getMainHandItem()), 1e-6);
        TestHost.tick(10);
        slots.pressSlot(1);
        assertFalse(player.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        // The main player is reused, so the slot is unbound, both armor slots are emptied and
        // cleanUp is called.
        slots.setSlot(1, null, 0);
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        cleanUp(player, "PeterConfig", AllSkills.GRAND_SILVER_ARMOR.get());
    }

    @Test
    void domeAbsorbsHitsUntilItBreaksThenItsModeCoolsDown() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get());
        // Pressing mode 1 with no armor worn must only report dome_no_power.
        press(player, AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get(), 1);
        assertTrue(bar(player).contains("valrolix.skill.perfect_grand_silver_armor.dome_no_power"));
        wear(player);
        // The pool is 25 times the summed power of boots and chest; for example, a power sum of 4
        // would give 100.
        double pool = 25 * (power(player.getItemBySlot(EquipmentSlot.FEET)) + power(player.getItemBySlot(EquipmentSlot.CHEST)));
        TestHost.tick(10);
        press(player, AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get(), 1);
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        // A magic hit of the pool minus 1 is fully absorbed, so health stays at 20.
        player.hurt(player.damageSources().magic(), (float) (pool - 1));
        assertEquals(20, player.getHealth(), 1e-6);
        TestHost.tick(1);
        // invulnerableTime is zeroed so the next hurt is not ignored as falling within the hurt
        // cooldown.
        player.invulnerableTime = 0;
        // Against the 1 left in the pool, a hit of 4 lets 3 through, so health ends at 17. The
        // dome breaks and the chestplate returns.
        player.hurt(player.damageSources().magic(), 4);
        assertEquals(17, player.getHealth(), 1e-4);
        assertFalse(player.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        assertTrue(bar(player).stream().anyMatch(s -> s.startsWith("valrolix.skill.perfect_grand_silver_armor.dome_broken")));
        TestHost.tick(10);
        // Ten ticks after the break, the dome mode must still refuse a press.
        assertFalse(press(player, AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get(), 1));
    }

    @Test
    void attackFragmentsStrikeTheCrosshairTargetOnACrouchedPressAndRevertOnAPlainOne() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get());
        wear(player);
        Zombie zombie = zombie(player, 0, 6);
        TestHost.tick(10);
        // An uncrouched mode 2 press turns the boots into exactly one fragment near the player.
        press(player, AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get(), 2);
        assertTrue(player.getItemBySlot(EquipmentSlot.FEET).isEmpty());
        List<GrandSilverFragmentEntity> fragments = player.level().getEntitiesOfClass(GrandSilverFragmentEntity.class,
                player.getBoundingBox().inflate(4), f -> true);
        assertEquals(1, fragments.size());

        lookAt(player, zombie);
        // A crouched press must send the fragment at the target under the crosshair. The fragment
        // has to survive the strike.
        player.setShiftKeyDown(true);
        TestHost.tick(10);
        press(player, AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get(), 2);
        player.setShiftKeyDown(false);
        TestHost.tick(20);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        assertTrue(fragments.get(0).isAlive());

        // A plain press while the fragment exists reverts it: the entity dies and the boots return
        // to the feet slot.
        press(player, AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get(), 2);
        assertFalse(fragments.get(0).isAlive());
        assertFalse(player.getItemBySlot(EquipmentSlot.FEET).isEmpty());
        zombie.discard();
    }

    @Test
    void aDomeRaisedOverANewPieceKeepsTheFragmentsArmor() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get());
        wear(player);
        TestHost.tick(10);
        press(player, AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get(), 2);
        // The carrot fills the feet slot after the boots have become a fragment, so the dome press
        // finds something there that it must not take.
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.GOLDEN_CARROT));
        TestHost.tick(10);
        press(player, AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get(), 1);
        assertTrue(player.getItemBySlot(EquipmentSlot.FEET).is(Items.GOLDEN_CARROT), "what is worn there now is not taken");
        // the dome runs out and gives the fragment back
        TestHost.tick(10);
        // Counting only living fragments shows that the fragment is back once the dome ends.
        assertEquals(1, player.level().getEntitiesOfClass(GrandSilverFragmentEntity.class, player.getBoundingBox().inflate(4), f -> f.isAlive()).size());
        TestHost.tick(10);
        press(player, AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get(), 2);
        // With the feet slot still taken by the carrot, the reverted boots must land in the main
        // inventory instead.
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(AllArmorItems.TESTAMENT_BOOTS.get())));
    }

    @Test
    void deathGivesTheHammeredArmorBack() {
        ServerPlayer player = playerWith(AllSkills.GRAND_SILVER_ARMOR.get());
        wear(player);
        TestHost.tick(10);
        press(player, AllSkills.GRAND_SILVER_ARMOR.get(), 0);
        assertTrue(player.getItemBySlot(EquipmentSlot.FEET).isEmpty());
        // A genericKill of 1000 kills outright. Afterwards no GrandSilverHammerItem may remain in
        // the inventory.
        player.hurt(player.damageSources().genericKill(), 1000);
        assertFalse(player.isAlive());
        assertFalse(player.getInventory().items.stream().anyMatch(s -> s.getItem() instanceof GrandSilverHammerItem));
    }
}
