package org.valrolix.petals.mixin;

import dev.architectury.registry.registries.Registrar;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.race.revenant.BaseReturnerRace;
import org.valrolix.petals.registry.race.AllRaces;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Targets {@code ReincarnationMenu.setRace(Player, ManasRace, boolean, boolean)}:
 *
 * <ol>
 *   <li>If the race is {@link BaseReturnerRace}, pick a random registered
 *       returner variant race and apply that instead.</li>
 *   <li>Otherwise, fall through to the original method body, which applies the
 *       selected race normally.</li>
 * </ol>
 *
 * <p>If none of the variant races are registered, the redirect is a no-op and
 * the BaseReturnerRace selection still applies.
 */
@Mixin(targets = "io.github.manasmods.tensura.menu.ReincarnationMenu", remap = false)
public class MixinRaceSelectionMenu {

    // Thread-local flag so we can guard against infinite recursion: when we
    // call setRace again with the randomly-picked real race, that call
    // re-enters this inject — the flag short-circuits the redirect the
    // second time around.
    @Unique
    private static final ThreadLocal<Boolean> PETALS_SETTING_VARIANT =
            ThreadLocal.withInitial(() -> false);

    /**
     * This is a stub bound to the real setRace, so calling it re-enters the HEAD inject below.
     */
    @Shadow(remap = false)
    public static void setRace(Player pPlayer, ManasRace race, boolean resetEP, boolean grantUnique) {
    }

    @Inject(
            method = "setRace(Lnet/minecraft/world/entity/player/Player;Lio/github/manasmods/manascore/race/api/ManasRace;ZZ)V",
            at = @At("HEAD"),
            remap = false,
            cancellable = true
    )
    private static void valrolix$interceptBaseReturner(
            Player player, ManasRace race, boolean resetEP, boolean grantUnique, CallbackInfo ci) {
        if (!(race instanceof BaseReturnerRace)) return;
        // The flag is true only while the nested variant call runs. It stops a variant that is
        // itself a BaseReturnerRace from being redirected again.
        if (PETALS_SETTING_VARIANT.get()) return;

        ManasRace variant = valrolix$randomVariant();
        // This is null only when none of the listed races is registered.
        if (variant == null) return; // fall through — Base Returner applies

        // The finally block clears the flag even if setRace throws. A stale true on this thread
        // would let later Base Returner picks apply without a redirect.
        PETALS_SETTING_VARIANT.set(true);
        try {
            setRace(player, variant, resetEP, grantUnique);
            // The message is sent only after the variant has been applied without an exception.
            player.displayClientMessage(
                    Component.translatable("valrolix.race.select_returner",
                            variant.getName()).withStyle(ChatFormatting.GOLD),
                    false);
        } finally {
            PETALS_SETTING_VARIANT.set(false);
        }
        // Cancelling skips the original body, so Base Returner itself is not applied once a
        // variant has been.
        ci.cancel();
    }

    @Unique
    private static ManasRace valrolix$randomVariant() {
        // Races missing from the registry are skipped, so the pick is uniform over the registered
        // ones only. If 3 of the 19 are missing, each of the other 16 has a 1/16 chance.
        List<ManasRace> variants = new ArrayList<>();
        Registrar<ManasRace> reg = RaceAPI.getRaceRegistry();
        ManasRace r;
        if ((r = reg.get(AllRaces.JEAN_HENRI_FABRE))     != null) variants.add(r);
        if ((r = reg.get(AllRaces.ISHIKAWA_GOEMON))      != null) variants.add(r);
        if ((r = reg.get(AllRaces.HIROSHI_FUNASAKA))     != null) variants.add(r);
        if ((r = reg.get(AllRaces.HANS_DRIESCH))         != null) variants.add(r);
        if ((r = reg.get(AllRaces.ALBER_HAMILTON_FISH))  != null) variants.add(r);
        if ((r = reg.get(AllRaces.HANS_ULRICH_RUDEL))    != null) variants.add(r);
        if ((r = reg.get(AllRaces.ALBERT_EINSTEIN))      != null) variants.add(r);
        if ((r = reg.get(AllRaces.CHARLES_DARWIN))       != null) variants.add(r);
        if ((r = reg.get(AllRaces.POL_POT))              != null) variants.add(r);
        if ((r = reg.get(AllRaces.GAIUS_JULIUS_CAESAR))  != null) variants.add(r);
        if ((r = reg.get(AllRaces.SCHRODINGER))           != null) variants.add(r);
        if ((r = reg.get(AllRaces.HARISE_DORAL))         != null) variants.add(r);
        if ((r = reg.get(AllRaces.LEONARDO_DA_VINCI))    != null) variants.add(r);
        if ((r = reg.get(AllRaces.ALFRED_NOBEL))         != null) variants.add(r);
        if ((r = reg.get(AllRaces.ISAAC_NEWTON))         != null) variants.add(r);
        if ((r = reg.get(AllRaces.SIMO_HAYHA))           != null) variants.add(r);
        if ((r = reg.get(AllRaces.ROLLO))                != null) variants.add(r);
        if ((r = reg.get(AllRaces.ERIC_I_HARALDSSON))    != null) variants.add(r);
        if ((r = reg.get(AllRaces.NIGHTINGALE))          != null) variants.add(r);
        if (variants.isEmpty()) return null;
        // nextInt(size) yields 0 to size-1, and size is at least 1 here.
        return variants.get(new Random().nextInt(variants.size()));
    }
}
