// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

/** A potion item's contents: the base potion, an optional colour and extra effects. */
public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());

    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion), Optional.empty(), List.of()); }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().is(other); }
    public boolean hasEffects() { return !customEffects.isEmpty() || potion.map(p -> !p.value().getEffects().isEmpty()).orElse(false); }

    /** Fresh copies of the potion's effects followed by the custom ones. */
    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> p.value().getEffects().forEach(e -> all.add(new MobEffectInstance(e))));
        all.addAll(customEffects);
        return all;
    }

    public PotionContents withPotion(Holder<Potion> p) { return new PotionContents(Optional.of(p), customColor, customEffects); }
    public PotionContents withEffectAdded(MobEffectInstance effect) {
        List<MobEffectInstance> l = new ArrayList<>(customEffects);
        l.add(effect);
        return new PotionContents(potion, customColor, List.copyOf(l));
    }
}
