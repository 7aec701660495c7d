/*
 * Registers two ManasCore skill listeners when init runs. Both always return pass, so the event
 * itself goes ahead. On unlock, a server player gaining a Spiritual Magic skill that is not among
 * their SPIRIT_CHANCE picks gets a random pick scheduled through SchrodingerSpiritBiasHandler for
 * one tick later. On mastery gain, a positive MASTERY_GAIN percent raises the incoming amount.
 */
package org.valrolix.petals.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.davinci.UomoUniversaleUnlockContext;
import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

/**
 * Skill hooks for Schrodinger effects:
 *  - SPIRIT_CHANCE: on a Spiritual Magic unlock that is not one of the picks,
 *    schedule a random pick 1 tick later via SchrodingerSpiritBiasHandler.
 *  - MASTERY_GAIN: scale mastery amount up.
 */
public class SchrodingerSkillEventHandler {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private SchrodingerSkillEventHandler() {}

    /**
     * Neither listener exists until this is called, and each call registers another copy of both.
     */
    public static void init() {
        SkillEvents.UNLOCK_SKILL.register((instance, entity, message) -> {
            // Non-player entities and players without Schrodinger access are passed through
            // untouched.
            if (!(entity instanceof Player player)) return EventResult.pass();
            // Unlocks made through Uomo Universale are left alone.
            if (UomoUniversaleUnlockContext.isActive()) return EventResult.pass();
            java.util.Optional<SchrodingerAccess> accessOpt = SchrodingerAccess.get(player);
            if (accessOpt.isEmpty()) return EventResult.pass();
            SchrodingerAccess access = accessOpt.get();

            // Scheduling needs a ServerPlayer, so client-side unlocks skip the pick logic.
            if (player instanceof ServerPlayer serverPlayer) {
                Element granted = elementOf(instance.getSkill());
                SpiritualMagic.SpiritLevel grantedLevel = levelOf(instance.getSkill());
                // Both helpers return null for any skill that is not SpiritualMagic.
                if (granted == null || grantedLevel == null) return EventResult.pass(); // not a Spiritual Magic skill

                java.util.List<String> picks = access.data.getPicks(SchrodingerCategory.SPIRIT_CHANCE);
                // The key is the element name and level name joined by a colon, the same form the
                // stored picks are parsed from below.
                String grantedKey = granted.name() + ":" + grantedLevel.name();

                // Granted skill is outside the picks: schedule one of the picks instead.
                if (!picks.isEmpty() && !picks.contains(grantedKey)) {
                    // With an empty pick list nothing is scheduled; if the granted key is already
                    // a pick, the unlock stands as it is.
                    String pick = picks.get(player.getRandom().nextInt(picks.size()));
                    // The limit of 2 splits only at the first colon; an entry without a colon
                    // yields one part and is skipped.
                    String[] parts = pick.split(":", 2);
                    if (parts.length == 2) {
                        try {
                            // valueOf throws IllegalArgumentException for a name the enum does not
                            // have; it is caught and that unlock schedules nothing.
                            Element e = Element.valueOf(parts[0]);
                            SpiritualMagic.SpiritLevel l = SpiritualMagic.SpiritLevel.valueOf(parts[1]);
                            // The original unlock still goes ahead, and the pick arrives on a
                            // later tick.
                            SchrodingerSpiritBiasHandler.schedule(serverPlayer, e, l);
                        } catch (IllegalArgumentException ignored) {
                            // stored pick invalidated
                        }
                    }
                }
            }
            return EventResult.pass();
        });

        SkillEvents.SKILL_MASTERY.register((instance, entity, amount) -> {
            if (!(entity instanceof Player player)) return EventResult.pass();
            java.util.Optional<SchrodingerAccess> accessOpt = SchrodingerAccess.get(player);
            if (accessOpt.isEmpty()) return EventResult.pass();
            SchrodingerAccess access = accessOpt.get();
            float bonus = access.getPercent(SchrodingerCategory.MASTERY_GAIN);
            // Zero or negative bonuses leave the amount unchanged, so this category can only
            // increase mastery.
            if (bonus <= 0f) return EventResult.pass();
            // +bonus% to the incoming mastery amount
            double newAmt = amount.get() * (1.0 + bonus / 100.0);
            // For example, an amount of 10 with a bonus of 25 becomes 10 × 1.25 = 12.5.
            amount.set(newAmt);
            return EventResult.pass();
        });
    }

    private static Element elementOf(ManasSkill skill) {
        return skill instanceof SpiritualMagic sm ? sm.getElemental() : null;
    }

    private static SpiritualMagic.SpiritLevel levelOf(ManasSkill skill) {
        return skill instanceof SpiritualMagic sm ? sm.getLevel() : null;
    }
}
