package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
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

import org.valrolix.petals.ability.skill.unique.PerfectHeroTestamentSkill;
import org.valrolix.petals.entity.skill.BannerEntity;

/**
 * Adds flat bonus damage for "Perfect Hero Testament" holders and for attackers
 * under the Banner Skill's buff.
 *
 * If the attacking player has "Perfect Hero Testament" and holds a weapon:
 * - Adds a flat bonus damage (additive, pre-armor), higher when mastered, with an
 *   extra bonus for Testament weapons.
 * - 5% per-hit chance to add 1 mastery point.
 *
 * If the attacker does NOT have "Perfect Hero Testament" but is under the
 * Banner Skill's buff, deal a smaller flat bonus instead.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class PerfectHeroTestamentDamageHandler {

    /** Base bonus damage when skill is not mastered. */
    private static final float BASE_DAMAGE_BONUS = 8.0f;
    /** Bonus damage when skill is mastered. */
    private static final float MASTERED_DAMAGE_BONUS = 12.0f;
    /**
     * Additional flat bonus when the held weapon is a Testament weapon (carries
     * the {@code TestamentWeaponKey} flag).
     */
    private static final float TESTAMENT_EXTRA_BONUS = 3.0f;

    /** Banner Skill flat bonus damage by default. */
    private static final float BANNER_BASE_BONUS = 6.0f;
    /** Banner Skill flat bonus damage when the attacker has mastered Perfect Hero Testament. */
    private static final float BANNER_MASTERED_BONUS = 10.0f;

    // ── 1. DAMAGE BONUS (additive, pre-armor) ─────────────────────────────────

    @SubscribeEvent
    public static void onEntityHurt(LivingIncomingDamageEvent event) {
        // Only hits with a living causing entity get a bonus. For projectiles this is the shooter,
        // so the check uses whatever the shooter holds when the hit lands.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;

        // Players with the Testament skill get the weapon bonus and never the banner bonus.
        if (attacker instanceof Player player) {
            // findFirst takes one Testament instance even if several are learned; its mastery
            // decides the tier.
            Optional<ManasSkillInstance> skillOpt = SkillAPI.getSkillsFrom(player)
                    .getLearnedSkills().stream()
                    .filter(inst -> inst.getSkill() instanceof PerfectHeroTestamentSkill)
                    .findFirst();
            if (skillOpt.isPresent()) {
                ManasSkillInstance skillInstance = skillOpt.get();
                ItemStack mainHand = player.getMainHandItem();
                // A Testament holder without a weapon gets nothing here, but still returns below
                // and so never falls through to the banner bonus.
                if (isWeapon(mainHand)) {
                    boolean mastered = skillInstance.isMastered(player);
                    // Worked values: unmastered with a plain sword gives +8; mastered with a
                    // Testament-flagged weapon gives 12 + 3 = +15.
                    float bonus = mastered ? MASTERED_DAMAGE_BONUS : BASE_DAMAGE_BONUS;
                    // Testament-marked weapons earn an extra bonus on top.
                    if (isTestamentWeapon(mainHand)) {
                        bonus += TESTAMENT_EXTRA_BONUS;
                    }
                    // Added to the raw incoming amount, so armor and other reductions later act on
                    // the sum.
                    event.setAmount(event.getAmount() + bonus);

                    // Mastery random-point: 5% per hit while holding a weapon.
                    if (player.getRandom().nextFloat() < 0.05f
                            && skillInstance instanceof TensuraSkillInstance ti) {
                        ((PerfectHeroTestamentSkill) skillInstance.getSkill()).addMasteryPoint(ti, player);
                    }
                }
                // Returning here keeps the weapon bonus and the banner bonus from ever both
                // landing on one hit.
                return;
            }
        }

        // Attacker has no Testament skill — check whether they're under the Banner Skill's buff.
        if (!BannerEntity.hasBannerBuff(attacker)) return;

        // Non-player attackers under the banner always get the base +6.
        float bannerBonus = BANNER_BASE_BONUS;
        if (attacker instanceof Player playerAttacker) {
            boolean mastered = SkillAPI.getSkillsFrom(playerAttacker).getLearnedSkills().stream()
                    .anyMatch(i -> i.getSkill() instanceof PerfectHeroTestamentSkill
                            && i.isMastered(playerAttacker));
            if (mastered) bannerBonus = BANNER_MASTERED_BONUS;
        }
        event.setAmount(event.getAmount() + bannerBonus);
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private static boolean isWeapon(ItemStack stack) {
        // An empty hand is never a weapon, whatever its components.
        if (stack.isEmpty()) return false;
        if (stack.getItem() instanceof SwordItem) return true;
        if (stack.getItem() instanceof AxeItem) return true;
        if (stack.getItem() instanceof BowItem) return true;
        // A bow counts as held, so a melee hit with a bow in hand also gets the bonus.
        if (stack.getItem() instanceof TridentItem) return true;
        // Allow any item carrying the Testament weapon flag in custom data.
        return isTestamentWeapon(stack);
    }

    /**
     * Only the key's presence matters; its stored value is never read.
     */
    private static boolean isTestamentWeapon(ItemStack stack) {
        if (stack.isEmpty()) return false;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.contains("TestamentWeaponKey");
    }
}
