package org.valrolix.petals.event;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

/**
 * Player-only Dodge Boost enforcement. On login, respawn and dimension
 * change we re-evaluate the rule set and set the melee/ranged boost
 * modifiers to what the gates allow:
 *
 *   - non-perfect players only get a boost in a dimension where they
 *     already have a dodge floor ({@code existing >= EXISTING_THRESHOLD}),
 *     capped at 75pp;
 *   - perfect players always get a boost, capped at +50pp without an
 *     existing dodge floor and +100pp with one.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class SchrodingerDodgeBoostHandler {

    /**
     * existingDodge and apply both locate our modifier by this id. The melee and ranged ids must
     * differ so the two boosts never overwrite each other.
     */
    public static final ResourceLocation MELEE_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("valrolix", "schrodinger_dodge_boost_melee");
    public static final ResourceLocation RANGED_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("valrolix", "schrodinger_dodge_boost_ranged");

    /** Existing dodge in a dimension at or above this is treated as a
     *  "nonzero floor". */
    private static final float EXISTING_THRESHOLD = 1.0f;

    /**
     * Gate predicate: should we suppress the boost entirely for a dimension
     * because the player has no dodge floor and is not perfect?
     * Returns true = blocked (apply 0).
     */
    public static boolean isBlocked(boolean perfect, float existing) {
        // Example: existing 0.5 blocks a non-perfect player. A perfect player with 0.5 is not
        // blocked and gets the 50 cap.
        return !perfect && existing < EXISTING_THRESHOLD;
    }

    /**
     * Compute the maximum allowable bonus for a dimension. Non-perfect
     * players get a 75pp cap; the apply-side caps to their actual skill %.
     * Perfect players get +50pp if no existing dodge, otherwise +100pp.
     */
    public static float maxBonus(boolean perfect, float existing) {
        // Examples: perfect with existing 0 gives 50, perfect with existing 5 gives 100. A
        // non-perfect player only reaches here with existing >= 1, because isBlocked is checked
        // first.
        boolean hasExisting = existing >= EXISTING_THRESHOLD;
        if (perfect) return hasExisting ? 100f : 50f;
        return 75f;
    }

    /** Read the existing dodge attribute (sans our modifier). */
    public static float existingDodge(ServerPlayer player,
                                      net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute,
                                      ResourceLocation ourModifierId) {
        AttributeInstance instance = player.getAttribute(attribute);
        // A missing attribute counts as 0, which blocks non-perfect players.
        if (instance == null) return 0f;
        float total = (float) instance.getValue();
        AttributeModifier ours = instance.getModifier(ourModifierId);
        // Our own modifier is subtracted so our earlier boost never counts toward the threshold or
        // cap. Example: total 30 with our 25 gives existing 5.
        return ours != null ? total - (float) ours.amount() : total;
    }

    /**
     * Re-evaluate the entire rule set against {@code player}'s current
     * state, setting each modifier to exactly what the gates allow (or 0).
     * Idempotent — repeat calls converge on the same state. Player-only.
     */
    public static void refresh(ServerPlayer player) {
        // Without access these defaults give amount 0 for both modifiers, which zeroes any earlier
        // boost.
        float meleeWanted = 0f;
        float rangedWanted = 0f;
        boolean perfect = false;

        Optional<SchrodingerAccess> accessOpt = SchrodingerAccess.get(player);
        if (accessOpt.isPresent()) {
            meleeWanted = accessOpt.get().getPercent(SchrodingerCategory.DODGE_BOOST_MELEE);
            rangedWanted = accessOpt.get().getPercent(SchrodingerCategory.DODGE_BOOST_RANGED);
            perfect = accessOpt.get().perfect;
        }

        applyGated(player, TensuraAttributes.AUTO_MELEE_DODGE_CHANCE, MELEE_MODIFIER_ID, meleeWanted, perfect);
        applyGated(player, TensuraAttributes.AUTO_PROJECTILE_DODGE_CHANCE, RANGED_MODIFIER_ID, rangedWanted, perfect);
    }

    private static void applyGated(ServerPlayer player,
                                   net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute,
                                   ResourceLocation id, float wanted, boolean perfect) {
        float existing = existingDodge(player, attribute, id);
        float amount = isBlocked(perfect, existing)
                ? 0f
                : Math.min(wanted, maxBonus(perfect, existing));
        // A blocked dimension still writes a 0 modifier rather than removing it.
        apply(player, attribute, id, amount);
    }

    private static void apply(ServerPlayer player,
                              net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute,
                              ResourceLocation id, float amount) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) return;
        // Updating by id replaces our previous modifier, which keeps refresh idempotent. Transient
        // modifiers are not saved with the player, so login and respawn must reapply them.
        instance.addOrUpdateTransientModifier(
                new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    // ────────── Lifecycle hooks: refresh on every relevant transition ──────────

    @SubscribeEvent
    public static void onPlayerLogin(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) refresh(sp);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) refresh(sp);
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) refresh(sp);
    }
}
