// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

public record ArmorMaterial(Map<ArmorItem.Type, Integer> defense, int enchantmentValue, Holder<SoundEvent> equipSound,
                            Supplier<Ingredient> repairIngredient, List<Layer> layers, float toughness, float knockbackResistance) {

    public int getDefense(ArmorItem.Type type) { return defense.getOrDefault(type, 0); }

    /**
     * The game's Layer also exposes texture(boolean) and dyeable(); this stub keeps the built
     * textures and the flag private, with no accessor.
     */
    public static final class Layer {
        private final ResourceLocation assetName;
        private final String suffix;
        private final boolean dyeable;
        private final ResourceLocation innerTexture;
        private final ResourceLocation outerTexture;

        public Layer(ResourceLocation assetName, String suffix, boolean dyeable) {
            this.assetName = assetName; this.suffix = suffix; this.dyeable = dyeable;
            this.innerTexture = assetName.withPath(p -> "textures/models/armor/" + p + "_layer_2" + suffix + ".png");
            this.outerTexture = assetName.withPath(p -> "textures/models/armor/" + p + "_layer_1" + suffix + ".png");
        }
        public Layer(ResourceLocation assetName) { this(assetName, "", false); }
    }
}
