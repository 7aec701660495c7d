package org.valrolix.petals.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;

/**
 * Job 6: the global loot modifier named by the shipped data (valrolix_tensura_addon:add_branch_of_reincarnation,
 * chance 0.25) adds one Branch of Reincarnation to mob-death and block-break loot, and to no other loot.
 */
class BranchLootModifierTest {
    private static final int ROLLS = 60;

    @Test
    void killedMobsAndBrokenBlocksSometimesDropOneBranch() {
        ServerPlayer player = TestHost.newPlayer();
        ServerLevel level = TestHost.level();
        int kills = 0;
        for (int i = 0; i < ROLLS; i++) {
            Zombie zombie = EntityType.ZOMBIE.create(level);
            zombie.moveTo(44.5, 64, -44.5, 0, 0);
            level.addFreshEntity(zombie);
            zombie.hurt(level.damageSources().playerAttack(player), 1000.0F);
            assertTrue(zombie.isDeadOrDying());
            kills += branches(pickUp(level, zombie.position()));
        }
        int breaks = 0;
        BlockPos pos = new BlockPos(44, 64, 44);
        for (int i = 0; i < ROLLS; i++) {
            level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
            assertTrue(player.gameMode.destroyBlock(pos));
            List<ItemStack> drops = pickUp(level, Vec3.atCenterOf(pos));
            // The block's own drop is kept.
            assertTrue(drops.stream().anyMatch(s -> s.is(Blocks.DIRT.asItem())));
            breaks += branches(drops);
        }
        // One in four on average: 15 of 60 (a binomial draw; 3..32 holds except about once in 10^5 runs).
        assertTrue(kills >= 3 && kills <= 32, "branches from kills: " + kills);
        assertTrue(breaks >= 3 && breaks <= 32, "branches from breaks: " + breaks);
    }

    /** Loot that is neither a death nor a block break (fishing here) never gains the Branch. */
    @Test
    void otherLootNeverGetsTheBranch() {
        ServerPlayer player = TestHost.newPlayer();
        ServerLevel level = TestHost.level();
        LootParams params = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, player.position())
                .withParameter(LootContextParams.TOOL, new ItemStack(Items.FISHING_ROD))
                .withParameter(LootContextParams.THIS_ENTITY, player).create(LootContextParamSets.FISHING);
        for (int i = 0; i < ROLLS; i++) {
            List<ItemStack> loot = level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING).getRandomItems(params);
            assertEquals(1, loot.size());
            assertEquals(0, branches(loot));
        }
    }

    /** Takes the item entities lying around the spot out of the world and returns their stacks. */
    private static List<ItemStack> pickUp(ServerLevel level, Vec3 at) {
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, new AABB(at, at).inflate(2));
        items.forEach(ItemEntity::discard);
        return items.stream().map(ItemEntity::getItem).toList();
    }

    /** Counts Branch stacks; each one added holds exactly one item. */
    private static int branches(List<ItemStack> stacks) {
        int n = 0;
        for (ItemStack stack : stacks) {
            if (BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(ResourceLocation.fromNamespaceAndPath("valrolix", "branch_of_reincarnation"))) {
                assertEquals(1, stack.getCount());
                n++;
            }
        }
        assertTrue(n <= 1, "more than one Branch in one drop");
        return n;
    }
}
