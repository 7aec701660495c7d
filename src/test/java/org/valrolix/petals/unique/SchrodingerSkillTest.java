/*
 * Tests the world and combat modifiers of Choice of the Cat. Values are set as the selector screen
 * would set them, by sending a config packet and ticking once, then read back from
 * SchrodingerConfigData or observed in play: damage, drops, breeding, crop growth, fire, sculk,
 * mob paths, mastery, dodge, enchanting and engraving. Before each test the shared main player
 * gets the perfect skill, mastered, so any slider can reach 100. After each test both skills are
 * forgotten and the stored config is removed, so no setting leaks into the next test.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.unique.SecondHalfSkills.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.event.TensuraEntityEvents;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.enchantment.TensuraEnchantments;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SchrodingerConfigPacket;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.schrodinger.SchrodingerCategory;
import org.valrolix.petals.schrodinger.SchrodingerConfigData;

/**
 * Job 47: the Schrodinger world and combat modifiers, set through the selector's config packet by the
 * client's player with a mastered Perfect Choice of the Cat (every percent reaches 100).
 */
class SchrodingerSkillTest {
    /**
     * Reassigned before every test by learn, which tests may also call directly to restore the
     * mastered perfect skill.
     */
    private ServerPlayer player;

    @BeforeAll
    static void boot() {
        TestHost.game();
    }

    @BeforeEach
    void learn() {
        player = mainPlayer();
        TestHost.learn(player, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL.get());
        master(player, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL.get());
    }

    @AfterEach
    void forget() {
        SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL.get());
        SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.CHOICE_OF_THE_CAT.get());
        // The stored config is removed as well, because forgetting the skills alone would keep
        // earlier slider values.
        player.getPersistentData().remove("SchrodingerConfig");
    }

    /** Moves a slider of the selector screen (its packet). */
    private static void configure(String key, float value) {
        PetalsNetworkHandler.sendToServer(new SchrodingerConfigPacket(key, value));
        // One tick lets the server apply the packet before the caller reads or relies on the
        // value.
        TestHost.tick(1);
    }

    private static float hitOnce(ServerPlayer player, LivingEntity target) {
        // Every swing comes after the same 10-tick wait, so the plain and critical hits are made
        // at equal charge. The result is the health the target lost.
        TestHost.tick(10);
        float before = target.getHealth();
        player.attack(target);
        return before - target.getHealth();
    }

    @Test
    void critChanceForcesCriticalHitsWithinTheSkillsRange() {
        SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL.get());
        configure("crit_chance", 100);
        // With no Choice skill held, the slider is ignored and the value stays 0.
        assertEquals(0, SchrodingerConfigData.getFrom(player).getValue(SchrodingerCategory.CRIT_CHANCE));
        TestHost.learn(player, AllSkills.CHOICE_OF_THE_CAT.get());
        configure("crit_chance", 100);
        // The base skill clamps the same request of 100 down to 50.
        assertEquals(50, SchrodingerConfigData.getFrom(player).getValue(SchrodingerCategory.CRIT_CHANCE));

        learn();
        Zombie zombie = zombie(player, 2, 0);
        configure("crit_chance", 0);
        float plain = hitOnce(player, zombie);
        configure("crit_chance", 100);
        // A forced critical deals the vanilla 1.5 × a plain hit. Checking two hits in a row shows
        // it happens every time, not by chance.
        assertEquals(plain * 1.5F, hitOnce(player, zombie), 0.05);
        assertEquals(plain * 1.5F, hitOnce(player, zombie), 0.05);
        zombie.discard();
    }

    @Test
    void killedMobsDropOnlyTheConfiguredItemsAtTheirChance() {
        // The key is "loot/", then the mob id, a slash, and the drop's item id.
        configure("loot/minecraft:zombie/minecraft:rotten_flesh", 100);
        for (int i = 0; i < 2; i++) {
            Zombie zombie = zombie(player, 2, 2);
            zombie.hurt(player.damageSources().playerAttack(player), 100);
            List<ItemEntity> drops = player.level().getEntitiesOfClass(ItemEntity.class, zombie.getBoundingBox().inflate(2), e -> true);
            // Each of two kills drops exactly one rotten flesh and no iron ingot, so only the
            // configured item drops.
            assertEquals(1, drops.stream().filter(e -> e.getItem().is(Items.ROTTEN_FLESH)).mapToInt(e -> e.getItem().getCount()).sum());
            assertTrue(drops.stream().noneMatch(e -> e.getItem().is(Items.IRON_INGOT)));
            drops.forEach(ItemEntity::discard);
        }
        configure("loot/minecraft:zombie/minecraft:rotten_flesh", 0);
        Zombie zombie = zombie(player, 2, 2);
        zombie.hurt(player.damageSources().playerAttack(player), 100);
        List<ItemEntity> drops = player.level().getEntitiesOfClass(ItemEntity.class, zombie.getBoundingBox().inflate(2), e -> true);
        // At 0 the configured drop is suppressed completely.
        assertTrue(drops.stream().noneMatch(e -> e.getItem().is(Items.ROTTEN_FLESH)));
        drops.forEach(ItemEntity::discard);
    }

    private static List<Horse> breed(ServerPlayer breeder, double dx) {
        Horse a = EntityType.HORSE.create(breeder.level());
        Horse b = EntityType.HORSE.create(breeder.level());
        a.moveTo(breeder.getX() + dx, breeder.getY(), breeder.getZ() + 3, 0, 0);
        b.moveTo(breeder.getX() + dx + 1, breeder.getY(), breeder.getZ() + 3, 0, 0);
        for (Horse horse : List.of(a, b)) {
            // AI is turned off so the horses stay where they were placed, and each is fed wheat
            // from the breeder's hand.
            horse.setNoAi(true);
            breeder.level().addFreshEntity(horse);
            breeder.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT));
            breeder.interactOn(horse, InteractionHand.MAIN_HAND);
        }
        TestHost.tick(2);
        // After 2 ticks, babies are counted within 3 blocks of the first horse. Every horse found
        // is then discarded so the next call starts clean.
        List<Horse> all = breeder.level().getEntitiesOfClass(Horse.class, a.getBoundingBox().inflate(3), h -> true);
        List<Horse> babies = all.stream().filter(Horse::isBaby).toList();
        all.forEach(Horse::discard);
        return babies;
    }

    @Test
    void breedingByTheHolderGivesTwinBabies() {
        configure("breeding", 100);
        assertEquals(2, breed(player, -6).size());
        // A fresh player without the skill gets the usual single baby, which shows the twins come
        // from the holder.
        assertEquals(1, breed(TestHost.newPlayer(), -6).size());
    }

    @Test
    void cropsNearTheHolderGrowOnEveryRandomTick() {
        ServerLevel level = player.serverLevel();
        configure("crop_growth", 100);
        BlockPos near = player.blockPosition().east(3);
        BlockPos far = player.blockPosition().west(14);
        level.setBlockAndUpdate(near, Blocks.WHEAT.defaultBlockState());
        level.setBlockAndUpdate(far, Blocks.WHEAT.defaultBlockState());
        int speed = level.randomTickSpeed;
        // The random tick speed is raised so 7 ticks give many growth attempts, and the finally
        // block restores it even if a tick fails.
        level.randomTickSpeed = 4096;
        try {
            TestHost.tick(7);
        } finally {
            level.randomTickSpeed = speed;
        }
        CropBlock wheat = (CropBlock) Blocks.WHEAT;
        assertTrue(wheat.isMaxAge(level.getBlockState(near)));
        // Only the wheat 3 blocks east reaches full age; the wheat 14 blocks west does not, so the
        // effect is limited to the holder's vicinity.
        assertTrue(!wheat.isMaxAge(level.getBlockState(far)));
        level.setBlockAndUpdate(near, Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(far, Blocks.AIR.defaultBlockState());
    }

    @Test
    void fireNearTheHolderSpreadsOrDiesOutBySign() {
        ServerLevel level = player.serverLevel();
        BlockPos fire = player.blockPosition().north(2);
        level.setBlockAndUpdate(fire, Blocks.FIRE.defaultBlockState());
        level.setBlockAndUpdate(fire.east(2), Blocks.VINE.defaultBlockState());
        configure("fire_spread_proximity", 100);
        TestHost.tick(20);
        // At +100, the fire spreads into the air block between it and the vine within 20 ticks.
        assertTrue(level.getBlockState(fire.east()).is(Blocks.FIRE));

        configure("fire_spread_proximity", -75);
        TestHost.tick(20 * 12);
        // At −75, within 240 ticks both the original fire and the spread fire have gone out.
        assertTrue(level.getBlockState(fire).isAir());
        assertTrue(level.getBlockState(fire.east()).isAir());
        level.setBlockAndUpdate(fire.east(2), Blocks.AIR.defaultBlockState());
    }

    @Test
    void sculkSpreadsIntoSolidBlocksButSparesAChest() {
        ServerLevel level = player.serverLevel();
        BlockPos sculk = player.blockPosition().north(2).above(2);
        level.setBlockAndUpdate(sculk, Blocks.SCULK.defaultBlockState());
        level.setBlockAndUpdate(sculk.east(), Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(sculk.west(1), Blocks.STONE.defaultBlockState());
        configure("sculk_spread", 100);
        TestHost.tick(20 * 10);
        // After 200 ticks the stone to the west has become sculk, while the chest to the east is
        // left as it was.
        assertTrue(level.getBlockState(sculk.west(1)).is(Blocks.SCULK));
        assertTrue(level.getBlockState(sculk.east()).is(Blocks.CHEST));
        for (BlockPos pos : List.of(sculk, sculk.east(), sculk.west(1))) level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    @Test
    void idleMobsAreSentTowardTheHolder() {
        Zombie zombie = zombie(player, 10, 0);
        configure("mob_wandering", 100);
        TestHost.tick(40);
        assertNotNull(zombie.getNavigation().getPath());
        // Within 40 ticks, the idle zombie 10 blocks away has a path whose end is within 2 blocks
        // of the holder.
        assertTrue(zombie.getNavigation().getPath().getTarget().closerToCenterThan(player.position(), 2));
        zombie.discard();
    }

    @Test
    void masteryGainScalesOtherSkillsMastery() {
        TestHost.learn(player, AllSkills.ENIGMA.get());
        configure("mastery_gain", 100);
        toggle(player, AllSkills.ENIGMA.get());
        TestHost.tick(1);
        // With the gain at 100, one tick of the toggled Enigma skill leaves its mastery at 2.
        assertEquals(2, instance(player, AllSkills.ENIGMA.get()).getMastery(), 1e-6);
        toggle(player, AllSkills.ENIGMA.get());
        SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.ENIGMA.get());
    }

    @Test
    void dodgeBoostIsCappedWithoutAnExistingDodgeAndBlockedForTheBaseSkill() {
        configure("dodge_boost_melee", 100);
        // A player with no dodge of their own is capped at 50 even with the slider at 100.
        assertEquals(50, player.getAttributeValue(TensuraAttributes.AUTO_MELEE_DODGE_CHANCE), 1e-6);
        SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL.get());
        TestHost.learn(player, AllSkills.CHOICE_OF_THE_CAT.get());
        configure("dodge_boost_melee", 25);
        // Under the base skill the melee dodge boost is not granted at all, so the attribute stays
        // 0.
        assertEquals(0, player.getAttributeValue(TensuraAttributes.AUTO_MELEE_DODGE_CHANCE), 1e-6);
    }

    @Test
    void enchantingABiasedItemAtTheTableOffersLevelThirtyAndGivesOnlyThePick() {
        ServerPlayer enchanter = TestHost.newPlayer();
        TestHost.learn(enchanter, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL.get());
        master(enchanter, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL.get());
        BlockPos table = enchanter.blockPosition().north(2);
        enchanter.level().setBlockAndUpdate(table, Blocks.ENCHANTING_TABLE.defaultBlockState());
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.set(PetalsDataComponents.CHOSEN_ENCHANT_BIAS.get(), List.of("minecraft:mending"));
        enchanter.getInventory().setItem(0, sword);
        enchanter.getInventory().setItem(1, new ItemStack(Items.LAPIS_LAZULI, 3));
        enchanter.experienceLevel = 30;

        // Using an item on the table's centre from the south face opens the vanilla enchantment
        // menu.
        enchanter.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(table), Direction.SOUTH, table, false));
        EnchantmentMenu menu = assertInstanceOf(EnchantmentMenu.class, enchanter.containerMenu);
        // Menu slots 29 and 30 are hotbar slots 0 and 1, after the table's two slots and the 27
        // main-inventory slots. Shift-clicking them moves the sword and the lapis into the table.
        menu.clicked(29, 0, ClickType.QUICK_MOVE, enchanter);
        menu.clicked(30, 0, ClickType.QUICK_MOVE, enchanter);
        // The biased item's first option costs 30 levels.
        assertEquals(30, menu.costs[0]);
        assertTrue(menu.clickMenuButton(enchanter, 0));
        var mending = enchanter.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.MENDING);
        assertEquals(java.util.Set.of(mending), menu.getSlot(0).getItem().getEnchantments().keySet());
        assertEquals(1, menu.getSlot(0).getItem().getEnchantments().getLevel(mending));
        // Button 0 spends the vanilla one level and one lapis (30 becomes 29, 3 becomes 2) and
        // applies only the chosen mending, at level 1.
        assertEquals(29, enchanter.experienceLevel);
        assertEquals(2, menu.getSlot(1).getItem().getCount());
        enchanter.closeContainer();
        enchanter.level().setBlockAndUpdate(table, Blocks.AIR.defaultBlockState());
    }

    @Test
    void engravingAnItemWithPicksEngravesTheFirstPickItTakes() {
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.set(PetalsDataComponents.CHOSEN_ENGRAVING.get(), List.of("tensura:magic_ward", "tensura:heavy_strike"));
        var engravings = player.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // Keen edge at level 2 is requested, yet the call succeeds with heavy strike as the
        // sword's only enchantment, at that same level 2.
        assertTrue(TensuraEntityEvents.engrave(player, sword, engravings.getHolderOrThrow(TensuraEnchantments.KEEN_EDGE), 2));
        var heavy = engravings.getHolderOrThrow(TensuraEnchantments.HEAVY_STRIKE);
        assertEquals(java.util.Set.of(heavy), sword.getEnchantments().keySet());
        assertEquals(2, sword.getEnchantments().getLevel(heavy));
    }
}
