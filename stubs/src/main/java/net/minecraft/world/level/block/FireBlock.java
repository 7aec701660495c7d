// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends Block {
    private final Map<Block, Integer> igniteOdds = new HashMap<>();
    private final Map<Block, Integer> burnOdds = new HashMap<>();

    public FireBlock(BlockBehaviour.Properties properties) { super(properties); }

    /** The vanilla flammability of the blocks the host knows. */
    public static void bootStrap() {
        // Only leaves, grasses, vine, glow lichen and bamboo are set here; Minecraft's bootStrap
        // also makes planks, logs, wool and many other blocks flammable.
        FireBlock fire = (FireBlock) Blocks.FIRE;
        for (Block leaves : new Block[]{Blocks.OAK_LEAVES, Blocks.SPRUCE_LEAVES, Blocks.BIRCH_LEAVES, Blocks.JUNGLE_LEAVES,
                Blocks.ACACIA_LEAVES, Blocks.DARK_OAK_LEAVES, Blocks.MANGROVE_LEAVES, Blocks.AZALEA_LEAVES, Blocks.FLOWERING_AZALEA_LEAVES}) {
            fire.setFlammable(leaves, 30, 60);
        }
        for (Block plant : new Block[]{Blocks.SHORT_GRASS, Blocks.FERN, Blocks.DEAD_BUSH, Blocks.TALL_GRASS, Blocks.LARGE_FERN}) {
            fire.setFlammable(plant, 60, 100);
        }
        fire.setFlammable(Blocks.VINE, 15, 100);
        fire.setFlammable(Blocks.GLOW_LICHEN, 15, 100);
        fire.setFlammable(Blocks.BAMBOO, 60, 60);
    }

    public void setFlammable(Block block, int ignite, int burn) {
        igniteOdds.put(block, ignite);
        burnOdds.put(block, burn);
    }

    /** How readily fire spreads onto the block (0 = not flammable). */
    public int getIgniteOdds(BlockState state) { return igniteOdds.getOrDefault(state.getBlock(), 0); }
}
