/*
 * Tests the Price of Progress casing, its upgrades and the Anathema Bomb. Each test drives the
 * server as the client would, by opening the casing through a skill press, moving items into it
 * and sending the casing screen's packets, then ticking once so the server handles them. The
 * casing's state is read back through NobelCasingData. Tests share the main player, so each one
 * must end through forgetAll or an equivalent cleanup, or its skills, menu, inventory or
 * attributes leak into the next test.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.unique.SecondHalfSkills.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.block.TensuraBlocks;
import io.github.manasmods.tensura.registry.item.TensuraMaterialItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.menu.NobelCasingMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.NobelFeedCorePacket;
import org.valrolix.petals.network.packet.NobelFeedResourcePacket;
import org.valrolix.petals.network.packet.NobelFeedUpgradePacket;
import org.valrolix.petals.network.packet.NobelSetActiveUpgradePacket;
import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.nobel.NobelPhase;
import org.valrolix.petals.nobel.NobelUpgrade;
import org.valrolix.petals.registry.skill.AllSkills;

/** Jobs 51-53: Price of Progress casing construction, Perfect modding upgrades, Anathema Bomb. */
class PriceOfProgressSkillTest {
    @BeforeAll
    static void boot() {
        // The game is booted once, before any test in the class runs.
        TestHost.game();
    }

    /** Shift-clicks the stack from the hotbar into the casing and presses the screen's feed button (its packet). */
    private static void feed(ServerPlayer player, ItemStack stack, CustomPacketPayload button) {
        player.getInventory().setItem(0, stack);
        player.containerMenu.clicked(29, 0, ClickType.QUICK_MOVE, player);
        // The packet stands in for pressing the screen's button, and the tick that follows lets
        // the server apply it before the caller asserts.
        PetalsNetworkHandler.sendToServer(button);
        TestHost.tick(1);
    }

    private static void forgetAll(ServerPlayer player) {
        // The menu is closed before the skills are forgotten and the inventory cleared, so the
        // shared player starts the next test without stale casing state or items.
        player.closeContainer();
        SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.PRICE_OF_PROGRESS.get());
        SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get());
        player.getInventory().clearContent();
    }

    @Test
    void fedMaterialsBankPointsAndRaiseTheCasingPhaseUntilTheSkillIsGone() {
        ServerPlayer player = mainPlayer();
        TestHost.learn(player, AllSkills.PRICE_OF_PROGRESS.get());
        TestHost.learn(player, AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get());
        // The starting maximum health is kept so the test can check both the +60 gain and the
        // return to this value once the skills are forgotten.
        double health = player.getAttributeValue(Attributes.MAX_HEALTH);
        press(player, AllSkills.PRICE_OF_PROGRESS.get(), 0);
        NobelCasingMenu menu = assertInstanceOf(NobelCasingMenu.class, player.containerMenu);
        assertFalse(menu.isPerfect());

        magicules(player, 10);
        feed(player, new ItemStack(Items.IRON_INGOT), new NobelFeedResourcePacket());
        // Ten magicules is too few to feed: the action bar shows the no-magicule key and nothing
        // is banked.
        assertTrue(bar(player).contains("valrolix.menu.nobel_casing.no_magicule"));
        assertEquals(0, NobelCasingData.getFrom(player).getBankedPoints());

        magicules(player, 1000);
        // The packet is re-sent without feeding again, so the iron ingot left in the casing by the
        // refused attempt is the one banked. It gives 2 points for 50 magicules (1000 becomes
        // 950).
        PetalsNetworkHandler.sendToServer(new NobelFeedResourcePacket());
        TestHost.tick(1);
        assertEquals(2, NobelCasingData.getFrom(player).getBankedPoints());
        assertEquals(950, magicules(player), 1e-6);
        assertEquals(NobelPhase.PLANNING, NobelCasingData.getFrom(player).getPhase());

        feed(player, new ItemStack(TensuraBlocks.HIHIIROKANE_BLOCK.get()), new NobelFeedResourcePacket());
        // A hihiirokane block is enough to jump the phase from PLANNING straight to FINISH, and
        // the open menu reports the same phase.
        assertEquals(NobelPhase.FINISH, NobelCasingData.getFrom(player).getPhase());
        assertEquals(NobelPhase.FINISH, menu.getPhase());
        assertEquals(health + 60, player.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
        assertTrue(instance(player, AllSkills.PRICE_OF_PROGRESS.get()).isMastered(player));

        SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.PRICE_OF_PROGRESS.get());
        // Forgetting only the base skill keeps FINISH, because the perfect skill is still held.
        // The phase and the +60 health end only after forgetAll removes both skills.
        assertEquals(NobelPhase.FINISH, NobelCasingData.getFrom(player).getPhase());
        forgetAll(player);
        assertEquals(NobelPhase.PLANNING, NobelCasingData.getFrom(player).getPhase());
        assertEquals(health, player.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
    }

    @Test
    void perfectCasingBuysUpgradesInOrderAndTheirEffectsApply() {
        ServerPlayer player = mainPlayer();
        TestHost.learn(player, AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get());
        magicules(player, 100_000);
        press(player, AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get(), 0);
        assertTrue(assertInstanceOf(NobelCasingMenu.class, player.containerMenu).isPerfect());

        PetalsNetworkHandler.sendToServer(new NobelSetActiveUpgradePacket("second_core"));
        TestHost.tick(1);
        // The second core cannot be chosen ahead of the upgrades before it, so no upgrade becomes
        // active.
        assertEquals("", NobelCasingData.getFrom(player).getActiveUpgradeId());

        PetalsNetworkHandler.sendToServer(new NobelSetActiveUpgradePacket("thermic_view"));
        feed(player, new ItemStack(TensuraMaterialItems.HIHIIROKANE_INGOT.get(), 2), new NobelFeedUpgradePacket());
        // With the ingots fed, the first feed packet does not buy thermic view; the second packet,
        // below, completes the purchase.
        assertFalse(NobelCasingData.getFrom(player).isUpgradeOwned(NobelUpgrade.THERMIC_VIEW));
        PetalsNetworkHandler.sendToServer(new NobelFeedUpgradePacket());
        TestHost.tick(1);
        assertTrue(NobelCasingData.getFrom(player).isUpgradeOwned(NobelUpgrade.THERMIC_VIEW));
        Zombie zombie = zombie(player, 10, 0);
        TestHost.tick(10);
        // Thermic view makes a zombie 10 blocks away glow within 10 ticks.
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
        zombie.discard();

        PetalsNetworkHandler.sendToServer(new NobelSetActiveUpgradePacket("fireproof_isolation"));
        // Fireproof isolation is bought with 3 ingots and three feed packets in total, one with
        // the feed and two sent directly. The two ticks let the server handle them.
        feed(player, new ItemStack(TensuraMaterialItems.HIHIIROKANE_INGOT.get(), 3), new NobelFeedUpgradePacket());
        PetalsNetworkHandler.sendToServer(new NobelFeedUpgradePacket());
        PetalsNetworkHandler.sendToServer(new NobelFeedUpgradePacket());
        TestHost.tick(2);
        assertTrue(player.hasEffect(MobEffects.FIRE_RESISTANCE));

        BlockPos rock = player.blockPosition().east(2);
        // Without multitool, breaking stone by hand yields no stone.
        assertEquals(0, brokenStoneDrops(player, rock));
        PetalsNetworkHandler.sendToServer(new NobelSetActiveUpgradePacket("multitool"));
        feed(player, new ItemStack(TensuraMaterialItems.HIHIIROKANE_INGOT.get(), 4), new NobelFeedUpgradePacket());
        for (int i = 0; i < 3; i++) PetalsNetworkHandler.sendToServer(new NobelFeedUpgradePacket());
        TestHost.tick(1);
        // With multitool bought (4 ingots, four packets), the same bare-hand break drops one
        // stone.
        assertEquals(1, brokenStoneDrops(player, rock));
        forgetAll(player);
    }

    /** Breaks a stone block with the empty hand and counts the stone dropped. */
    private static int brokenStoneDrops(ServerPlayer player, BlockPos pos) {
        player.level().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        player.gameMode.destroyBlock(pos);
        // Every item entity within a block of the broken block is collected and discarded, so
        // earlier drops don't carry into the next count. Only stone is summed.
        List<ItemEntity> drops = player.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> true);
        drops.forEach(ItemEntity::discard);
        assertTrue(player.level().getBlockState(pos).isAir());
        return drops.stream().filter(e -> e.getItem().is(Blocks.STONE.asItem())).mapToInt(e -> e.getItem().getCount()).sum();
    }

    private static double armorBuff(ServerPlayer player) {
        AttributeModifier buff = player.getAttribute(Attributes.ARMOR).getModifier(
                ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "anathema_bomb_armor_buff"));
        // The buff is looked up by its fixed modifier id; 0 means the bomb's armor is absent or
        // already removed.
        return buff == null ? 0 : buff.amount();
    }

    @Test
    void anathemaBombNeedsAFullCoreThenFlattensTheAreaAndArmorsTheCaster() {
        ServerPlayer player = mainPlayer();
        TestHost.learn(player, AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get());
        // Mastered: the caster is immune to the bomb's own explosion.
        master(player, AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get());
        magicules(player, 100_000);
        double x = player.getX(), y = player.getY(), z = player.getZ();
        // Far from everyone, on a floor of its own: the bomb reaches 50 blocks.
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                // Builds a 13 × 13 stone floor at y 63 around x 3000, z 3000, away from the spawn
                // area.
                player.level().setBlockAndUpdate(new BlockPos(3000 + dx, 63, 3000 + dz), Blocks.STONE.defaultBlockState());
            }
        }
        // The .5 coordinates put the player in the middle of the floor's centre block, standing on
        // it at y 64.
        player.teleportTo(3000.5, 64, 3000.5);
        // Hovering: the bomb takes the floor away.
        player.getAbilities().flying = true;
        try {
            press(player, AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get(), 1);
            // Without core fuel, the bomb press is refused with the core-not-full message.
            assertTrue(bar(player).contains("valrolix.skill.perfect_price_of_progress.core_not_full"));

            press(player, AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get(), 0);
            PetalsNetworkHandler.sendToServer(new NobelSetActiveUpgradePacket("build_core"));
            feed(player, new ItemStack(TensuraMaterialItems.HIHIIROKANE_INGOT.get(), 2), new NobelFeedUpgradePacket());
            PetalsNetworkHandler.sendToServer(new NobelFeedUpgradePacket());
            TestHost.tick(1);
            // The build core is bought first (2 ingots, two packets). Feeding one daemon core then
            // fills it with 2000 fuel.
            feed(player, new ItemStack(TensuraMaterialItems.DAEMON_CORE.get()), new NobelFeedCorePacket());
            assertEquals(2000, NobelCasingData.getFrom(player).getCoreFuel(), 1e-6);
            player.closeContainer();

            Zombie zombie = zombie(player, 5, 0);
            zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(300);
            // The zombie is given 300 health, so its death shows the bomb's damage rather than a
            // weak target.
            zombie.setHealth(300);
            float health = player.getHealth();
            press(player, AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get(), 1);
            assertFalse(zombie.isAlive());
            // Being mastered, the caster loses no health to the blast.
            assertEquals(health, player.getHealth(), 1e-6);
            assertEquals(60, armorBuff(player), 1e-6);
            // The bomb empties the core and grants 60 armor.
            assertEquals(0, NobelCasingData.getFrom(player).getCoreFuel(), 1e-6);
            BlockPos floor = new BlockPos(3004, 63, 3000);
            // The floor block 4 blocks east still stands right after the blast and is air 200
            // ticks later, so the flattening is spread over time.
            assertFalse(player.level().getBlockState(floor).isAir());
            TestHost.tick(200);
            assertTrue(player.level().getBlockState(floor).isAir());
            // The buff decays linearly over 1200 ticks: after 200 ticks, 60 × 1000 / 1200 = 50
            // remains.
            assertEquals(60.0 * 1000 / 1200, armorBuff(player), 0.1);
        } finally {
            // Cleanup runs even if an assertion fails: the skills, the armor modifier, flight,
            // position, motion and fall distance are all reset so later tests start as before.
            forgetAll(player);
            player.getAttribute(Attributes.ARMOR).removeModifier(
                    ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "anathema_bomb_armor_buff"));
            player.getAbilities().flying = false;
            player.teleportTo(x, y, z);
            player.setDeltaMovement(0, 0, 0);
            player.resetFallDistance();
        }
    }

    @Test
    void masteredPerfectHoldersShrugOffExplosions() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get());
        player.hurt(player.damageSources().explosion(null, null), 4);
        // Before mastery, an explosion hurts as usual: 4 damage takes 20 health to 16.
        assertEquals(16, player.getHealth(), 1e-4);
        master(player, AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get());
        // The 20 ticks clear the post-hit window, so unchanged health on the second blast proves
        // immunity rather than a blocked hit.
        TestHost.tick(20);
        float health = player.getHealth();
        player.hurt(player.damageSources().explosion(null, null), 4);
        assertEquals(health, player.getHealth(), 1e-4);
    }
}
