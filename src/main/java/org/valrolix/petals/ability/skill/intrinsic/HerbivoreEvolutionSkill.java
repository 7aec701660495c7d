/*
 * Lets a sneaking player who is below full hunger eat grass through the static tryEatGrass. The
 * method first checks the block under the feet for a grass block, and otherwise checks the block
 * at body height for short or tall grass or either fern. On a hit it restores hunger and turns the
 * grass block to dirt or breaks the plant. It also plays a sheep sound, shows an action-bar
 * message and, on a server level, spawns ten slime particles. The skill costs nothing and ticks
 * only for players.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * カンジロロの草食性進化スキル
 *
 * パッシブ効果:
 * - 常に所持
 *
 * アクティブ効果:
 * - しゃがんで草を探知・食事
 * - 足元に草があると満腹度+2
 */
public class HerbivoreEvolutionSkill extends Skill {

    // 草を食べる検知クールダウン（ティック）
    private static final int COOLDOWN_TICKS = 60; // 3秒
    /**
     * These values go to FoodData.eat, where vanilla derives saturation as 2 × 1.0 × 2 = 4, capped
     * by the resulting food level.
     */
    private static final int HUNGER_RESTORED = 2;
    private static final float SATURATION_RESTORED = 1.0F;

    public HerbivoreEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/herbivore.png"
        );
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.herbivore");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    /**
     * しゃがんで草を探知・食事
     * @param player プレイヤー
     * @return 草を食べて満腹度を回復した場合はtrue
     */
    public static boolean tryEatGrass(Player player) {
        // しゃがんでいるかチェック
        if (!player.isShiftKeyDown()) {
            return false;
        }

        // 満腹度が最大なら回復しない
        if (player.getFoodData().getFoodLevel() >= 20) {
            // The "full" hint shows only when the player's tickCount is a multiple of 20, so a
            // caller running this every tick shows it about once a second.
            if (player.tickCount % 20 == 0) {
                player.displayClientMessage(Component.translatable("valrolix.skill.herbivore.full"), true);
            }
            return false;
        }

        // 草の検知
        var playerPos = player.blockPosition();
        // blockPosition is the block holding the player's feet, so below() is the block stood on
        // and playerPos is where a plant would grow.
        var blockBelow = playerPos.below(); // プレイヤーの足元
        var currentState = player.level().getBlockState(blockBelow);
        var blockState = player.level().getBlockState(playerPos); // 体の位置も確認

        // 草ブロックまたは草を検出
        boolean canEat = false;
        net.minecraft.core.BlockPos grassPos = null;

        // 足元のブロックチェック
        if (currentState.is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK)) {
            // The ground block takes priority: when the player stands on a grass block, a plant at
            // body height is neither checked nor removed.
            canEat = true;
            grassPos = blockBelow;
        }
        // 体の位置の草チェック
        else if (blockState.is(net.minecraft.world.level.block.Blocks.TALL_GRASS) ||
                 blockState.is(net.minecraft.world.level.block.Blocks.SHORT_GRASS) ||
                 blockState.is(net.minecraft.world.level.block.Blocks.FERN) ||
                 blockState.is(net.minecraft.world.level.block.Blocks.LARGE_FERN)) {
            canEat = true;
            grassPos = playerPos;
        }

        if (canEat && grassPos != null) {
            // 満腹度を回復
            player.getFoodData().eat(HUNGER_RESTORED, SATURATION_RESTORED);

            // 草ブロックを土に変える、草は壊す
            if (player.level().getBlockState(grassPos).is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK)) {
                // The state is read again to choose the action. Flag 3 notifies neighbors and
                // sends the change to clients, so the grass-to-dirt swap shows at once.
                player.level().setBlock(grassPos, net.minecraft.world.level.block.Blocks.DIRT.defaultBlockState(), 3);
            } else if (!player.level().getBlockState(grassPos).isAir()) {
                // Passing false breaks the plant without dropping items; the isAir test skips a
                // position that is already empty.
                player.level().destroyBlock(grassPos, false);
            }

            // 食事音（羊の鳴き声）
            player.level().playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.SHEEP_AMBIENT,
                net.minecraft.sounds.SoundSource.PLAYERS,
                0.8F, 1.0F + (player.level().random.nextFloat() - 0.5F) * 0.2F
            );

            // 草を食べたメッセージ
            player.displayClientMessage(
                Component.translatable("valrolix.skill.herbivore.ate_grass")
                    .append(" (+" + HUNGER_RESTORED + " ")
                    .append(Component.translatable("valrolix.skill.herbivore.hunger"))
                    .append(")"),
                true
            );

            // パーティクルエフェクト
            if (player.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                // This runs on the server only, so the particles are sent to the clients from there.
                for (int i = 0; i < 10; i++) {
                    // With a count of 0, sendParticles treats the three offsets as a motion
                    // direction scaled by speed 1.0. Each particle therefore starts within ±0.4
                    // blocks of the player's feet and moves up to ±0.1 sideways and 0.1 upward.
                    serverLevel.sendParticles(
                        net.minecraft.core.particles.ParticleTypes.ITEM_SLIME,
                        player.getX() + (player.level().random.nextDouble() - 0.5) * 0.8,
                        player.getY() + 0.1,
                        player.getZ() + (player.level().random.nextDouble() - 0.5) * 0.8,
                        0,
                        (player.level().random.nextDouble() - 0.5) * 0.2,
                        0.1,
                        (player.level().random.nextDouble() - 0.5) * 0.2,
                        1.0
                    );
                }
            }

            // True is returned only after hunger was restored and the block changed.
            return true;
        } else {
            // 草がない場合のメッセージ
            if (player.tickCount % 20 == 0) {
                // The same once-per-second throttle applies; returning false tells the caller
                // nothing was eaten.
                player.displayClientMessage(Component.translatable("valrolix.skill.herbivore.no_grass"), true);
            }
            return false;
        }
    }
}
