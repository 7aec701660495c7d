package org.valrolix.petals.item.custom;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;

/**
 * Raw humanoid flesh dropped by the Lunatic Cleaver. Eating it counts as the "humanoid_flesh" meat
 * for the Lunatic Behavior skills (see LunaticBehaviorSkillListener).
 */
public class HumanoidFlesh extends Item {
    /**
     * Raw-meat food values: 3 hunger points, low saturation.
     */
    private static final FoodProperties FOOD = new FoodProperties.Builder()
            .nutrition(3)
            .saturationModifier(0.3F)
            .build();

    public HumanoidFlesh() {
        super(new Item.Properties().food(FOOD));
    }
}
