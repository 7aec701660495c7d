/*
 * Adds a flat bonus to melee or ranged damage dealt by a player who has learned a
 * HeroTestamentSkill and holds a weapon in the main hand. onEntityHurt finds the skill instance,
 * checks the main-hand stack with isWeapon, chooses the base or mastered bonus, and adds more when
 * isTestamentWeapon finds the testament key in the stack's custom data. After the damage change, a
 * 5% roll may award one mastery point through the skill.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.ability.skill.unique.HeroTestamentSkill;

@EventBusSubscriber
public class HeroTestamentDamageHandler {

    private static final float BASE_DAMAGE_BONUS = 6.0f;
    private static final float MASTERED_DAMAGE_BONUS = 10.0f;
    private static final float TESTAMENT_EXTRA_BONUS = 2.0f;

    @SubscribeEvent
    public static void onEntityHurt(LivingIncomingDamageEvent event) {
        // getEntity is the causing entity, so a player's arrows also qualify; the main hand is
        // checked at the moment of the hit.
        if (!(event.getSource().getEntity() instanceof Player player)) return;

        // Only the first learned instance of the skill is used.
        Optional<ManasSkillInstance> skillOpt = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(inst -> inst.getSkill() instanceof HeroTestamentSkill)
                .findFirst();
        if (skillOpt.isEmpty()) return;

        ManasSkillInstance skillInstance = skillOpt.get();
        ItemStack mainHand = player.getMainHandItem();
        if (!isWeapon(mainHand)) return;

        boolean mastered = skillInstance.isMastered(player);
        // Worked numbers: unmastered 6, mastered 10; with a testament item these become 8 and 12,
        // so a 7-point hit becomes 15 or 19.
        float bonus = mastered ? MASTERED_DAMAGE_BONUS : BASE_DAMAGE_BONUS;

        if (isTestamentWeapon(mainHand)) bonus += TESTAMENT_EXTRA_BONUS;

        event.setAmount(event.getAmount() + bonus);

        // Award mastery XP on hit (5% chance per hit)
        if (player.getRandom().nextFloat() < 0.05f) {
            // Mastery points are only awarded when the instance is a TensuraSkillInstance; other
            // instance types never gain any.
            if (skillInstance instanceof TensuraSkillInstance tensuraSkill) {
                ((HeroTestamentSkill) skillInstance.getSkill()).addMasteryPoint(tensuraSkill, player);
            }
        }
    }

    private static boolean isWeapon(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.getItem() instanceof SwordItem) return true;
        if ((Object) stack.getItem() instanceof AxeItem) return true;
        if ((Object) stack.getItem() instanceof BowItem) return true;
        if ((Object) stack.getItem() instanceof TridentItem) return true;
        // Marked items count as weapons even when they are not swords, axes, bows or tridents.
        return isTestamentWeapon(stack);
    }

    private static boolean isTestamentWeapon(ItemStack stack) {
        if (stack.isEmpty()) return false;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // Only the key's presence is checked, not its value.
        return cd != null && cd.contains("TestamentWeaponKey");
    }
}
