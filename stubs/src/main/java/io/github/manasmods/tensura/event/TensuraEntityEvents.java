// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.event;

import dev.architectury.event.EventResult;
import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public final class TensuraEntityEvents {
    /** Fired when an entity engraves an item; listeners may change the enchantment and level, false cancels. */
    public static final Event<EngraveEvent> ENGRAVE_EVENT = EventFactory.createEventResult();

    private TensuraEntityEvents() {
    }

    @FunctionalInterface
    public interface EngraveEvent {
        EventResult engrave(LivingEntity entity, ItemStack stack, Changeable<Holder<Enchantment>> enchantment, Changeable<Integer> level);
    }

    /**
     * Host: what Tensura's engraving does. Fires ENGRAVE_EVENT, then puts the (possibly changed)
     * enchantment on the stack. Returns false if cancelled.
     */
    public static boolean engrave(LivingEntity entity, ItemStack stack, Holder<Enchantment> enchantment, int level) {
        Changeable<Holder<Enchantment>> ench = Changeable.of(enchantment);
        Changeable<Integer> lvl = Changeable.of(level);
        if (ENGRAVE_EVENT.invoker().engrave(entity, stack, ench, lvl).isFalse() || ench.get() == null || lvl.get() == null) return false;
        stack.enchant(ench.get(), lvl.get());
        return true;
    }
}
