package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.valrolix.petals.ability.skill.intrinsic.OrcDisasterEvolutionSkill;

/**
 * Handles passive effects for Orc Disaster Evolution skill:
 * - Adds corrosion to attacks made by the player
 * - Instantly consumes food/potion/milk/honey when right-clicked
 */
@EventBusSubscriber
public class OrcDisasterEvolutionEventHandler {

    @SubscribeEvent
    public static void onEntityHurt(LivingIncomingDamageEvent event) {
        // getEntity is the responsible entity, so indirect player damage such as projectiles also
        // applies corrosion.
        if (event.getSource().getEntity() instanceof Player player) {
            // Check if player has the Orc Disaster Evolution skill
            boolean hasOrcDisasterEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .anyMatch(inst -> inst.getSkill() instanceof OrcDisasterEvolutionSkill);
            
            if (!hasOrcDisasterEvolution) return;
            
            LivingEntity victim = event.getEntity();
            
            // Apply corrosion effect to the target
            victim.addEffect(new MobEffectInstance(
                TensuraMobEffects.getReference(TensuraMobEffects.CORROSION), 50, 0, false, true));
        }
    }
    

    
    /**
     * Handle right-clicking with items to consume them immediately
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack itemStack = event.getItemStack();
        
        // Check if player has the Orc Disaster Evolution skill
        boolean hasOrcDisasterEvolution = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .anyMatch(inst -> inst.getSkill() instanceof OrcDisasterEvolutionSkill);
                
        if (!hasOrcDisasterEvolution) {
            return;
        }
        
        // Only handle server-side
        if (player.level().isClientSide) {
            return;
        }
        
        Item item = itemStack.getItem();
        
        // Check if item is consumable
        boolean consumed = false;
        
        // Check for food
        FoodProperties foodProperties = itemStack.get(net.minecraft.core.component.DataComponents.FOOD);
        // Honey bottles also carry a FOOD component, so they take this branch whenever the player
        // can eat; the honey branch below is only reached when the player cannot. Food refused by
        // canEat matches no later branch, so nothing is consumed and the event is not cancelled.
        if (foodProperties != null && player.canEat(foodProperties.canAlwaysEat())) {
            // Restore nutrition and saturation
            player.getFoodData().eat(foodProperties.nutrition(), foodProperties.saturation());
            
            // Apply food effects
            foodProperties.effects().forEach(possibleEffect -> {
                MobEffectInstance effect = null;
                if (!player.level().isClientSide && possibleEffect.effect() != null) {
                    // nextFloat is in [0, 1): a probability of 1.0 always applies, and 0.3 applies
                    // about three times in ten.
                    if (player.level().random.nextFloat() < possibleEffect.probability()) {
                        // A copy is added, so the instance held by the food properties is never
                        // given to the player directly.
                        effect = new MobEffectInstance(possibleEffect.effect());
                        player.addEffect(effect);
                    }
                }
            });
            
            consumed = true;
        }
        // Check for potions
        else if (item == Items.POTION || item == Items.SPLASH_POTION || item == Items.LINGERING_POTION) {
            PotionContents potionContents = itemStack.get(net.minecraft.core.component.DataComponents.POTION_CONTENTS);
            
            if (potionContents != null) {
                potionContents.getAllEffects().forEach(effect -> 
                    player.addEffect(new MobEffectInstance(effect)));
            }
            // Marked consumed even without potion contents, so such a potion item is still used
            // up.
            consumed = true;
        }
        // Check for milk (removes all effects)
        else if (item == Items.MILK_BUCKET) {
            if (!player.level().isClientSide) {
                player.removeAllEffects();
            }
            consumed = true;
        }
        // Check for honey (removes all effects)
        else if (item == Items.HONEY_BOTTLE) {
            player.removeAllEffects();
            consumed = true;
        }
        
        // When consumed, one item is used up (except in creative), its container is returned, and
        // an eating sound plays. The pitch is 1.0 plus the difference of two random floats times
        // 0.4, so it ranges from 0.6 to 1.4.
        if (consumed) {
            // Remove the consumed item from inventory
            if (!player.getAbilities().instabuild) { // Don't consume in creative mode
                itemStack.shrink(1);
            }
            
            // Give back the container item (e.g. bucket or bottle), if any
            Item remainder = item.getCraftingRemainingItem();
            // Items that declare a crafting remainder, foods that convert on use and drinkable
            // potions give a container back; other items return nothing.
            ItemStack containerItem = remainder == null ? ItemStack.EMPTY : remainder.getDefaultInstance();
            if (containerItem.isEmpty() && foodProperties != null) {
                containerItem = foodProperties.usingConvertsTo().map(ItemStack::copy).orElse(ItemStack.EMPTY);
            } else if (containerItem.isEmpty() && item == Items.POTION) {
                containerItem = new ItemStack(Items.GLASS_BOTTLE);
            }
            if (!containerItem.isEmpty()) {
                // If the last item was used, the container takes its place in the same hand.
                // Otherwise it goes to the inventory, or is dropped at the player's feet when the
                // inventory is full.
                if (itemStack.isEmpty()) {
                    player.setItemInHand(event.getHand(), containerItem);
                } else if (!player.getInventory().add(containerItem)) {
                    player.drop(containerItem, false);
                }
            }
            
            // Play eating sound
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                player.getEatingSound(itemStack), player.getSoundSource(), 1.0F,
                1.0F + (player.level().random.nextFloat() - player.level().random.nextFloat()) * 0.4F);
                
            // Cancel the right-click event to prevent normal behavior
            event.setCanceled(true);
        }
    }
}
