/*
 * Defines the resource ids for eighty-two races and adds one newly built race object under each id
 * to the race registry when the mod bus posts its RegisterEvent. The public constants are created
 * when the class loads. The race objects are only constructed inside the registration callback, so
 * no race class is instantiated until that callback runs. The ids follow a fixed scheme: one base
 * id, then twenty names that each appear as a bare id plus complete_returner_, high_returner_ and
 * divine_returner_ variants, and one extra id, the_nobel_casing, declared and registered within
 * the divine group.
 */
package org.valrolix.petals.registry.race;

import io.github.manasmods.manascore.race.api.RaceAPI;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.valrolix.petals.race.revenant.BaseReturnerRace;
import org.valrolix.petals.race.revenant.albert_einstein.AlbertEinsteinRace;
import org.valrolix.petals.race.revenant.albert_einstein.CompleteReturnerAlbertEinstein;
import org.valrolix.petals.race.revenant.albert_einstein.DivineReturnerAlbertEinstein;
import org.valrolix.petals.race.revenant.albert_einstein.HighReturnerAlbertEinstein;
import org.valrolix.petals.race.revenant.alberthamiltonfish.AlbertHamiltonFishRace;
import org.valrolix.petals.race.revenant.alberthamiltonfish.CompleteReturnerAlbertHamiltonFish;
import org.valrolix.petals.race.revenant.alberthamiltonfish.DivineReturnerAlbertHamiltonFish;
import org.valrolix.petals.race.revenant.alberthamiltonfish.HighReturnerAlbertHamiltonFish;
import org.valrolix.petals.race.revenant.alfred_nobel.AlfredNobelRace;
import org.valrolix.petals.race.revenant.alfred_nobel.CompleteReturnerAlfredNobel;
import org.valrolix.petals.race.revenant.alfred_nobel.DivineReturnerAlfredNobel;
import org.valrolix.petals.race.revenant.alfred_nobel.HighReturnerAlfredNobel;
import org.valrolix.petals.race.revenant.alfred_nobel.TheNobelCasingRace;
import org.valrolix.petals.race.revenant.charles_darwin.CharlesDarwinRace;
import org.valrolix.petals.race.revenant.charles_darwin.CompleteReturnerCharlesDarwin;
import org.valrolix.petals.race.revenant.charles_darwin.DivineReturnerCharlesDarwin;
import org.valrolix.petals.race.revenant.charles_darwin.HighReturnerCharlesDarwin;
import org.valrolix.petals.race.revenant.eric_i_haraldsson.CompleteReturnerEricIHaraldsson;
import org.valrolix.petals.race.revenant.eric_i_haraldsson.DivineReturnerEricIHaraldsson;
import org.valrolix.petals.race.revenant.eric_i_haraldsson.EricIHaraldssonRace;
import org.valrolix.petals.race.revenant.eric_i_haraldsson.HighReturnerEricIHaraldsson;
import org.valrolix.petals.race.revenant.gaius_julius_caesar.CompleteReturnerGaiusJuliusCaesar;
import org.valrolix.petals.race.revenant.gaius_julius_caesar.DivineReturnerGaiusJuliusCaesar;
import org.valrolix.petals.race.revenant.gaius_julius_caesar.GaiusJuliusCaesarRace;
import org.valrolix.petals.race.revenant.gaius_julius_caesar.HighReturnerGaiusJuliusCaesar;
import org.valrolix.petals.race.revenant.hans_ulrich_rudel.CompleteReturnerHansUlrichRudel;
import org.valrolix.petals.race.revenant.hans_ulrich_rudel.DivineReturnerHansUlrichRudel;
import org.valrolix.petals.race.revenant.hans_ulrich_rudel.HansUlrichRudelRace;
import org.valrolix.petals.race.revenant.hans_ulrich_rudel.HighReturnerHansUlrichRudel;
import org.valrolix.petals.race.revenant.hansdriesch.CompleteReturnerHansDriesch;
import org.valrolix.petals.race.revenant.hansdriesch.DivineReturnerHansDriesch;
import org.valrolix.petals.race.revenant.hansdriesch.HansDrieschRace;
import org.valrolix.petals.race.revenant.hansdriesch.HighReturnerHansDriesch;
import org.valrolix.petals.race.revenant.harisedoral.CompleteReturnerHariseDoral;
import org.valrolix.petals.race.revenant.harisedoral.DivineReturnerHariseDoral;
import org.valrolix.petals.race.revenant.harisedoral.HariseDoralRace;
import org.valrolix.petals.race.revenant.harisedoral.HighReturnerHariseDoral;
import org.valrolix.petals.race.revenant.hiroshifunasaka.CompleteReturnerHiroshiFunasaka;
import org.valrolix.petals.race.revenant.hiroshifunasaka.DivineReturnerHiroshiFunasaka;
import org.valrolix.petals.race.revenant.hiroshifunasaka.HighReturnerHiroshiFunasaka;
import org.valrolix.petals.race.revenant.hiroshifunasaka.HiroshiFunasakaRace;
import org.valrolix.petals.race.revenant.isaac_newton.CompleteReturnerIsaacNewton;
import org.valrolix.petals.race.revenant.isaac_newton.DivineReturnerIsaacNewton;
import org.valrolix.petals.race.revenant.isaac_newton.HighReturnerIsaacNewton;
import org.valrolix.petals.race.revenant.isaac_newton.IsaacNewtonRace;
import org.valrolix.petals.race.revenant.ishikawagoemon.CompleteReturnerIshikawaGoemon;
import org.valrolix.petals.race.revenant.ishikawagoemon.DivineReturnerIshikawaGoemon;
import org.valrolix.petals.race.revenant.ishikawagoemon.HighReturnerIshikawaGoemon;
import org.valrolix.petals.race.revenant.ishikawagoemon.IshikawaGoemonRace;
import org.valrolix.petals.race.revenant.jeanhenrifabre.CompleteReturnerJeanHenriFabre;
import org.valrolix.petals.race.revenant.jeanhenrifabre.DivineReturnerJeanHenriFabre;
import org.valrolix.petals.race.revenant.jeanhenrifabre.HighReturnerJeanHenriFabre;
import org.valrolix.petals.race.revenant.jeanhenrifabre.JeanHenriFabreRace;
import org.valrolix.petals.race.revenant.leonardo_da_vinci.CompleteReturnerLeonardoDaVinci;
import org.valrolix.petals.race.revenant.leonardo_da_vinci.DivineReturnerLeonardoDaVinci;
import org.valrolix.petals.race.revenant.leonardo_da_vinci.HighReturnerLeonardoDaVinci;
import org.valrolix.petals.race.revenant.leonardo_da_vinci.LeonardoDaVinciRace;
import org.valrolix.petals.race.revenant.nightingale.CompleteReturnerNightingale;
import org.valrolix.petals.race.revenant.nightingale.DivineReturnerNightingale;
import org.valrolix.petals.race.revenant.nightingale.HighReturnerNightingale;
import org.valrolix.petals.race.revenant.nightingale.NightingaleRace;
import org.valrolix.petals.race.revenant.peter_i_the_great.CompleteReturnerPeterITheGreat;
import org.valrolix.petals.race.revenant.peter_i_the_great.DivineReturnerPeterITheGreat;
import org.valrolix.petals.race.revenant.peter_i_the_great.HighReturnerPeterITheGreat;
import org.valrolix.petals.race.revenant.peter_i_the_great.PeterITheGreatRace;
import org.valrolix.petals.race.revenant.pol_pot.CompleteReturnerPolPot;
import org.valrolix.petals.race.revenant.pol_pot.DivineReturnerPolPot;
import org.valrolix.petals.race.revenant.pol_pot.HighReturnerPolPot;
import org.valrolix.petals.race.revenant.pol_pot.PolPotRace;
import org.valrolix.petals.race.revenant.rollo.CompleteReturnerRollo;
import org.valrolix.petals.race.revenant.rollo.DivineReturnerRollo;
import org.valrolix.petals.race.revenant.rollo.HighReturnerRollo;
import org.valrolix.petals.race.revenant.rollo.RolloRace;
import org.valrolix.petals.race.revenant.schrodinger.CompleteReturnerSchrodinger;
import org.valrolix.petals.race.revenant.schrodinger.DivineReturnerSchrodinger;
import org.valrolix.petals.race.revenant.schrodinger.HighReturnerSchrodinger;
import org.valrolix.petals.race.revenant.schrodinger.SchrodingerRace;
import org.valrolix.petals.race.revenant.simo_hayha.CompleteReturnerSimoHayha;
import org.valrolix.petals.race.revenant.simo_hayha.DivineReturnerSimoHayha;
import org.valrolix.petals.race.revenant.simo_hayha.HighReturnerSimoHayha;
import org.valrolix.petals.race.revenant.simo_hayha.SimoHayhaRace;

/**
 * The MOD bus is required because RegisterEvent is posted on the mod event bus, not the game bus.
 * A handler on the wrong bus would never run, and no race below would exist. The modid given here
 * only tells the subscriber which mod's bus to join. It is separate from the
 * "valrolix" namespace used in every race id below.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon", bus = EventBusSubscriber.Bus.MOD)
public class AllRaces {
    /**
     * fromNamespaceAndPath joins the two parts with a colon, so this constant is the id
     * valrolix:returner. Apart from THE_NOBEL_CASING, it is the only id outside the twenty-name
     * scheme, and the callback registers it before any other race.
     */
    public static final ResourceLocation RETURNER = ResourceLocation.fromNamespaceAndPath("valrolix", "returner");
    /**
     * The twenty bare-name ids start here and run through NIGHTINGALE. Each path is also the
     * suffix of three tiered ids further down, so jean_henri_fabre pairs with
     * complete_returner_jean_henri_fabre, high_returner_jean_henri_fabre and
     * divine_returner_jean_henri_fabre. The registry stores a race under the full id, so changing
     * a path string changes the key the race is found by.
     */
    public static final ResourceLocation JEAN_HENRI_FABRE = ResourceLocation.fromNamespaceAndPath("valrolix", "jean_henri_fabre");
    /**
     * ResourceLocation accepts only a limited character set in paths, such as lowercase letters,
     * digits and underscores. A path outside that set throws while this class is being
     * initialized, so the failure would surface before the register handler could add any race.
     */
    public static final ResourceLocation ISHIKAWA_GOEMON = ResourceLocation.fromNamespaceAndPath("valrolix", "ishikawa_goemon");
    /**
     * Other classes can read these constants at any time because they are public and static. A
     * constant existing does not mean its race is in the registry yet; that only holds once the
     * register handler's callback has run.
     */
    public static final ResourceLocation HANS_DRIESCH = ResourceLocation.fromNamespaceAndPath("valrolix", "hans_driesch");
    public static final ResourceLocation HIROSHI_FUNASAKA = ResourceLocation.fromNamespaceAndPath("valrolix", "hiroshi_funasaka");
    public static final ResourceLocation ROLLO = ResourceLocation.fromNamespaceAndPath("valrolix", "rollo");
    /**
     * The registry key comes from the path string, albert_hamilton_fish, not from the constant's
     * name. The three tiered ids ending in albert_hamilton_fish line up with this one by that
     * path.
     */
    public static final ResourceLocation ALBER_HAMILTON_FISH = ResourceLocation.fromNamespaceAndPath("valrolix", "albert_hamilton_fish");
    public static final ResourceLocation HANS_ULRICH_RUDEL = ResourceLocation.fromNamespaceAndPath("valrolix", "hans_ulrich_rudel");
    public static final ResourceLocation ALBERT_EINSTEIN = ResourceLocation.fromNamespaceAndPath("valrolix", "albert_einstein");
    public static final ResourceLocation CHARLES_DARWIN = ResourceLocation.fromNamespaceAndPath("valrolix", "charles_darwin");
    public static final ResourceLocation POL_POT = ResourceLocation.fromNamespaceAndPath("valrolix", "pol_pot");
    public static final ResourceLocation GAIUS_JULIUS_CAESAR = ResourceLocation.fromNamespaceAndPath("valrolix", "gaius_julius_caesar");
    public static final ResourceLocation SCHRODINGER = ResourceLocation.fromNamespaceAndPath("valrolix", "schrodinger");
    public static final ResourceLocation HARISE_DORAL = ResourceLocation.fromNamespaceAndPath("valrolix", "harise_doral");
    public static final ResourceLocation LEONARDO_DA_VINCI = ResourceLocation.fromNamespaceAndPath("valrolix", "leonardo_da_vinci");
    public static final ResourceLocation ALFRED_NOBEL = ResourceLocation.fromNamespaceAndPath("valrolix", "alfred_nobel");
    public static final ResourceLocation ISAAC_NEWTON = ResourceLocation.fromNamespaceAndPath("valrolix", "isaac_newton");
    public static final ResourceLocation SIMO_HAYHA = ResourceLocation.fromNamespaceAndPath("valrolix", "simo_hayha");
    public static final ResourceLocation ERIC_I_HARALDSSON = ResourceLocation.fromNamespaceAndPath("valrolix", "eric_i_haraldsson");
    public static final ResourceLocation PETER_I_THE_GREAT = ResourceLocation.fromNamespaceAndPath("valrolix", "peter_i_the_great");
    /**
     * NIGHTINGALE closes the bare-name group. The three tier groups that follow list the same
     * twenty suffixes, but each group uses its own order. To check a group for completeness, match
     * suffixes rather than positions.
     */
    public static final ResourceLocation NIGHTINGALE = ResourceLocation.fromNamespaceAndPath("valrolix", "nightingale");
    /**
     * The complete_returner_ ids begin here. There are twenty of them, one for each bare-name
     * suffix, and each path is complete_returner_ followed by that suffix. For example,
     * hans_driesch gives valrolix:complete_returner_hans_driesch.
     */
    public static final ResourceLocation COMPLETE_RETURNER_HANS_DRIESCH = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_hans_driesch");
    public static final ResourceLocation COMPLETE_RETURNER_ALBERT_HAMILTON_FISH = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_albert_hamilton_fish");
    public static final ResourceLocation COMPLETE_RETURNER_HIROSHI_FUNASAKA = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_hiroshi_funasaka");
    public static final ResourceLocation COMPLETE_RETURNER_ROLLO = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_rollo");
    public static final ResourceLocation COMPLETE_RETURNER_ISHIKAWA_GOEMON = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_ishikawa_goemon");
    public static final ResourceLocation COMPLETE_RETURNER_JEAN_HENRI_FABRE = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_jean_henri_fabre");
    public static final ResourceLocation COMPLETE_RETURNER_HANS_ULRICH_RUDEL = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_hans_ulrich_rudel");
    public static final ResourceLocation COMPLETE_RETURNER_ALBERT_EINSTEIN = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_albert_einstein");
    public static final ResourceLocation COMPLETE_RETURNER_CHARLES_DARWIN = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_charles_darwin");
    public static final ResourceLocation COMPLETE_RETURNER_POL_POT = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_pol_pot");
    public static final ResourceLocation COMPLETE_RETURNER_GAIUS_JULIUS_CAESAR = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_gaius_julius_caesar");
    public static final ResourceLocation COMPLETE_RETURNER_SCHRODINGER = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_schrodinger");
    public static final ResourceLocation COMPLETE_RETURNER_HARISE_DORAL = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_harise_doral");
    public static final ResourceLocation COMPLETE_RETURNER_LEONARDO_DA_VINCI = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_leonardo_da_vinci");
    public static final ResourceLocation COMPLETE_RETURNER_ALFRED_NOBEL = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_alfred_nobel");
    public static final ResourceLocation COMPLETE_RETURNER_ISAAC_NEWTON = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_isaac_newton");
    public static final ResourceLocation COMPLETE_RETURNER_SIMO_HAYHA = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_simo_hayha");
    public static final ResourceLocation COMPLETE_RETURNER_ERIC_I_HARALDSSON = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_eric_i_haraldsson");
    public static final ResourceLocation COMPLETE_RETURNER_PETER_I_THE_GREAT = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_peter_i_the_great");
    public static final ResourceLocation COMPLETE_RETURNER_NIGHTINGALE = ResourceLocation.fromNamespaceAndPath("valrolix", "complete_returner_nightingale");
    /**
     * The twenty high_returner_ ids begin here, again one for each bare-name suffix.
     * HIGH_RETURNER_HIROSHI_FUNASAKA resolves to valrolix:high_returner_hiroshi_funasaka.
     */
    public static final ResourceLocation HIGH_RETURNER_HIROSHI_FUNASAKA = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_hiroshi_funasaka");
    public static final ResourceLocation HIGH_RETURNER_ROLLO = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_rollo");
    public static final ResourceLocation HIGH_RETURNER_ISHIKAWA_GOEMON = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_ishikawa_goemon");
    public static final ResourceLocation HIGH_RETURNER_HANS_DRIESCH = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_hans_driesch");
    public static final ResourceLocation HIGH_RETURNER_JEAN_HENRI_FABRE = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_jean_henri_fabre");
    public static final ResourceLocation HIGH_RETURNER_ALBERT_HAMILTON_FISH = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_albert_hamilton_fish");
    public static final ResourceLocation HIGH_RETURNER_HANS_ULRICH_RUDEL = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_hans_ulrich_rudel");
    public static final ResourceLocation HIGH_RETURNER_ALBERT_EINSTEIN = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_albert_einstein");
    public static final ResourceLocation HIGH_RETURNER_CHARLES_DARWIN = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_charles_darwin");
    public static final ResourceLocation HIGH_RETURNER_POL_POT = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_pol_pot");
    public static final ResourceLocation HIGH_RETURNER_GAIUS_JULIUS_CAESAR = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_gaius_julius_caesar");
    public static final ResourceLocation HIGH_RETURNER_SCHRODINGER = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_schrodinger");
    public static final ResourceLocation HIGH_RETURNER_HARISE_DORAL = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_harise_doral");
    public static final ResourceLocation HIGH_RETURNER_LEONARDO_DA_VINCI = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_leonardo_da_vinci");
    public static final ResourceLocation HIGH_RETURNER_ALFRED_NOBEL = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_alfred_nobel");
    public static final ResourceLocation HIGH_RETURNER_ISAAC_NEWTON = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_isaac_newton");
    public static final ResourceLocation HIGH_RETURNER_SIMO_HAYHA = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_simo_hayha");
    public static final ResourceLocation HIGH_RETURNER_ERIC_I_HARALDSSON = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_eric_i_haraldsson");
    public static final ResourceLocation HIGH_RETURNER_PETER_I_THE_GREAT = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_peter_i_the_great");
    public static final ResourceLocation HIGH_RETURNER_NIGHTINGALE = ResourceLocation.fromNamespaceAndPath("valrolix", "high_returner_nightingale");
    /**
     * The divine group holds twenty divine_returner_ ids, one per bare-name suffix. It also holds
     * THE_NOBEL_CASING, placed between DIVINE_RETURNER_ALFRED_NOBEL and
     * DIVINE_RETURNER_ISAAC_NEWTON, which gives this block twenty-one constants.
     */
    public static final ResourceLocation DIVINE_RETURNER_ALBERT_HAMILTON_FISH = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_albert_hamilton_fish");
    public static final ResourceLocation DIVINE_RETURNER_HANS_DRIESCH = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_hans_driesch");
    public static final ResourceLocation DIVINE_RETURNER_HIROSHI_FUNASAKA = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_hiroshi_funasaka");
    public static final ResourceLocation DIVINE_RETURNER_ROLLO = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_rollo");
    public static final ResourceLocation DIVINE_RETURNER_ISHIKAWA_GOEMON = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_ishikawa_goemon");
    public static final ResourceLocation DIVINE_RETURNER_JEAN_HENRI_FABRE = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_jean_henri_fabre");
    public static final ResourceLocation DIVINE_RETURNER_HANS_ULRICH_RUDEL = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_hans_ulrich_rudel");
    public static final ResourceLocation DIVINE_RETURNER_ALBERT_EINSTEIN = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_albert_einstein");
    public static final ResourceLocation DIVINE_RETURNER_CHARLES_DARWIN = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_charles_darwin");
    public static final ResourceLocation DIVINE_RETURNER_POL_POT = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_pol_pot");
    public static final ResourceLocation DIVINE_RETURNER_GAIUS_JULIUS_CAESAR = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_gaius_julius_caesar");
    public static final ResourceLocation DIVINE_RETURNER_SCHRODINGER = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_schrodinger");
    public static final ResourceLocation DIVINE_RETURNER_HARISE_DORAL = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_harise_doral");
    public static final ResourceLocation DIVINE_RETURNER_LEONARDO_DA_VINCI = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_leonardo_da_vinci");
    public static final ResourceLocation DIVINE_RETURNER_ALFRED_NOBEL = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_alfred_nobel");
    /**
     * This path carries no tier prefix and has no bare-name counterpart, so it sits outside the
     * four-ids-per-suffix pattern. Declaring it inside the divine block only places it there
     * visually; its key is just valrolix:the_nobel_casing.
     */
    public static final ResourceLocation THE_NOBEL_CASING = ResourceLocation.fromNamespaceAndPath("valrolix", "the_nobel_casing");
    public static final ResourceLocation DIVINE_RETURNER_ISAAC_NEWTON = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_isaac_newton");
    public static final ResourceLocation DIVINE_RETURNER_SIMO_HAYHA = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_simo_hayha");
    public static final ResourceLocation DIVINE_RETURNER_ERIC_I_HARALDSSON = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_eric_i_haraldsson");
    public static final ResourceLocation DIVINE_RETURNER_PETER_I_THE_GREAT = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_peter_i_the_great");
    /**
     * This is the last of the eighty-two constants. Each one is passed to exactly one e.register
     * call in the handler below. An id added without a matching call would have no race in the
     * registry. Passing the same id to two calls makes the registry reject the second.
     */
    public static final ResourceLocation DIVINE_RETURNER_NIGHTINGALE = ResourceLocation.fromNamespaceAndPath("valrolix", "divine_returner_nightingale");

    /**
     * The class-level subscriber annotation registers the class itself with the mod bus, and only
     * static methods are subscribed that way. This handler must therefore stay static. The
     * parameter type, RegisterEvent, is what selects which event it receives.
     */
    @SubscribeEvent
    public static void register(RegisterEvent event) {
        // RegisterEvent is posted once for each registry. event.register runs the callback only
        // when the event's registry matches the key from RaceAPI.getRaceRegistryKey(). As a
        // result, the race objects below are built once, for the race registry alone. The callback
        // receives a helper, e, whose register method takes an id and the object to store under
        // it.
        event.register(RaceAPI.getRaceRegistryKey(), e -> {

            //Base
            e.register(RETURNER, new BaseReturnerRace());

            //Normal
            e.register(JEAN_HENRI_FABRE, new JeanHenriFabreRace());
            // Each call constructs a fresh race object and hands it to the registry. The registry
            // keeps that exact instance as the single entry for the id, so the object built here
            // is what a lookup by this id returns.
            e.register(ISHIKAWA_GOEMON, new IshikawaGoemonRace());
            e.register(HANS_DRIESCH, new HansDrieschRace());
            e.register(HIROSHI_FUNASAKA, new HiroshiFunasakaRace());
            e.register(ROLLO, new RolloRace());
            // The id and the race object are paired only by their position as arguments in the
            // same call. Every constant has the same type, and every race goes into the same
            // registry. A race placed beside the wrong constant would therefore compile and run,
            // just stored under the other id.
            e.register(ALBER_HAMILTON_FISH, new AlbertHamiltonFishRace());
            e.register(HANS_ULRICH_RUDEL, new HansUlrichRudelRace());
            e.register(ALBERT_EINSTEIN, new AlbertEinsteinRace());
            e.register(CHARLES_DARWIN, new CharlesDarwinRace());
            e.register(POL_POT, new PolPotRace());
            e.register(GAIUS_JULIUS_CAESAR, new GaiusJuliusCaesarRace());
            e.register(SCHRODINGER, new SchrodingerRace());
            e.register(HARISE_DORAL, new HariseDoralRace());
            e.register(LEONARDO_DA_VINCI, new LeonardoDaVinciRace());
            // The bare-name suffix alfred_nobel is the only one whose package supplies a fifth
            // race class, TheNobelCasingRace, besides its four tiered entries. That fifth class is
            // registered in the divine group under its own id.
            e.register(ALFRED_NOBEL, new AlfredNobelRace());
            e.register(ISAAC_NEWTON, new IsaacNewtonRace());
            e.register(SIMO_HAYHA, new SimoHayhaRace());
            e.register(ERIC_I_HARALDSSON, new EricIHaraldssonRace());
            e.register(PETER_I_THE_GREAT, new PeterITheGreatRace());
            // The bare-name group ends here with twenty calls, one for each of the twenty
            // bare-name constants. Each new name added to the scheme needs its own call here as
            // well as in each of the three tier groups.
            e.register(NIGHTINGALE, new NightingaleRace());

            //Complete

            e.register(COMPLETE_RETURNER_HANS_DRIESCH, new CompleteReturnerHansDriesch());
            // The complete-tier calls follow the same order as the complete-tier constants, not
            // the bare-name list. The order of calls inside this callback does not decide which
            // race an id maps to, because each entry is keyed by its own id.
            e.register(COMPLETE_RETURNER_ALBERT_HAMILTON_FISH, new CompleteReturnerAlbertHamiltonFish());
            e.register(COMPLETE_RETURNER_HIROSHI_FUNASAKA, new CompleteReturnerHiroshiFunasaka());
            e.register(COMPLETE_RETURNER_ROLLO, new CompleteReturnerRollo());
            e.register(COMPLETE_RETURNER_ISHIKAWA_GOEMON, new CompleteReturnerIshikawaGoemon());
            e.register(COMPLETE_RETURNER_JEAN_HENRI_FABRE, new CompleteReturnerJeanHenriFabre());
            e.register(COMPLETE_RETURNER_HANS_ULRICH_RUDEL, new CompleteReturnerHansUlrichRudel());
            e.register(COMPLETE_RETURNER_ALBERT_EINSTEIN, new CompleteReturnerAlbertEinstein());
            e.register(COMPLETE_RETURNER_CHARLES_DARWIN, new CompleteReturnerCharlesDarwin());
            e.register(COMPLETE_RETURNER_POL_POT, new CompleteReturnerPolPot());
            e.register(COMPLETE_RETURNER_GAIUS_JULIUS_CAESAR, new CompleteReturnerGaiusJuliusCaesar());
            e.register(COMPLETE_RETURNER_SCHRODINGER, new CompleteReturnerSchrodinger());
            e.register(COMPLETE_RETURNER_HARISE_DORAL, new CompleteReturnerHariseDoral());
            e.register(COMPLETE_RETURNER_LEONARDO_DA_VINCI, new CompleteReturnerLeonardoDaVinci());
            e.register(COMPLETE_RETURNER_ALFRED_NOBEL, new CompleteReturnerAlfredNobel());
            e.register(COMPLETE_RETURNER_ISAAC_NEWTON, new CompleteReturnerIsaacNewton());
            e.register(COMPLETE_RETURNER_SIMO_HAYHA, new CompleteReturnerSimoHayha());
            e.register(COMPLETE_RETURNER_ERIC_I_HARALDSSON, new CompleteReturnerEricIHaraldsson());
            e.register(COMPLETE_RETURNER_PETER_I_THE_GREAT, new CompleteReturnerPeterITheGreat());
            // This is the twentieth complete-tier call, so every complete_returner_ constant now
            // has a race object.
            e.register(COMPLETE_RETURNER_NIGHTINGALE, new CompleteReturnerNightingale());

            //High
            e.register(HIGH_RETURNER_HIROSHI_FUNASAKA, new HighReturnerHiroshiFunasaka());
            // The high-tier calls begin here. Like the other groups, they each pair one id with a
            // freshly constructed object of the class whose name shares that suffix. For example,
            // HIGH_RETURNER_ROLLO goes with HighReturnerRollo.
            e.register(HIGH_RETURNER_ROLLO, new HighReturnerRollo());
            e.register(HIGH_RETURNER_ISHIKAWA_GOEMON, new HighReturnerIshikawaGoemon());
            e.register(HIGH_RETURNER_HANS_DRIESCH, new HighReturnerHansDriesch());
            e.register(HIGH_RETURNER_JEAN_HENRI_FABRE, new HighReturnerJeanHenriFabre());
            e.register(HIGH_RETURNER_ALBERT_HAMILTON_FISH, new HighReturnerAlbertHamiltonFish());
            e.register(HIGH_RETURNER_HANS_ULRICH_RUDEL, new HighReturnerHansUlrichRudel());
            e.register(HIGH_RETURNER_ALBERT_EINSTEIN, new HighReturnerAlbertEinstein());
            e.register(HIGH_RETURNER_CHARLES_DARWIN, new HighReturnerCharlesDarwin());
            e.register(HIGH_RETURNER_POL_POT, new HighReturnerPolPot());
            e.register(HIGH_RETURNER_GAIUS_JULIUS_CAESAR, new HighReturnerGaiusJuliusCaesar());
            e.register(HIGH_RETURNER_SCHRODINGER, new HighReturnerSchrodinger());
            e.register(HIGH_RETURNER_HARISE_DORAL, new HighReturnerHariseDoral());
            e.register(HIGH_RETURNER_LEONARDO_DA_VINCI, new HighReturnerLeonardoDaVinci());
            e.register(HIGH_RETURNER_ALFRED_NOBEL, new HighReturnerAlfredNobel());
            e.register(HIGH_RETURNER_ISAAC_NEWTON, new HighReturnerIsaacNewton());
            e.register(HIGH_RETURNER_SIMO_HAYHA, new HighReturnerSimoHayha());
            e.register(HIGH_RETURNER_ERIC_I_HARALDSSON, new HighReturnerEricIHaraldsson());
            e.register(HIGH_RETURNER_PETER_I_THE_GREAT, new HighReturnerPeterITheGreat());
            // The high group ends with twenty calls, matching the twenty high_returner_ constants
            // declared above.
            e.register(HIGH_RETURNER_NIGHTINGALE, new HighReturnerNightingale());

            //Divine

            e.register(DIVINE_RETURNER_ALBERT_HAMILTON_FISH, new DivineReturnerAlbertHamiltonFish());
            // The divine-tier calls run in the same order as the divine constants. That includes
            // THE_NOBEL_CASING, which this group registers among the divine_returner_ entries.
            e.register(DIVINE_RETURNER_HANS_DRIESCH, new DivineReturnerHansDriesch());
            e.register(DIVINE_RETURNER_HIROSHI_FUNASAKA, new DivineReturnerHiroshiFunasaka());
            e.register(DIVINE_RETURNER_ROLLO, new DivineReturnerRollo());
            e.register(DIVINE_RETURNER_ISHIKAWA_GOEMON, new DivineReturnerIshikawaGoemon());
            e.register(DIVINE_RETURNER_JEAN_HENRI_FABRE, new DivineReturnerJeanHenriFabre());
            e.register(DIVINE_RETURNER_HANS_ULRICH_RUDEL, new DivineReturnerHansUlrichRudel());
            e.register(DIVINE_RETURNER_ALBERT_EINSTEIN, new DivineReturnerAlbertEinstein());
            e.register(DIVINE_RETURNER_CHARLES_DARWIN, new DivineReturnerCharlesDarwin());
            e.register(DIVINE_RETURNER_POL_POT, new DivineReturnerPolPot());
            e.register(DIVINE_RETURNER_GAIUS_JULIUS_CAESAR, new DivineReturnerGaiusJuliusCaesar());
            e.register(DIVINE_RETURNER_SCHRODINGER, new DivineReturnerSchrodinger());
            e.register(DIVINE_RETURNER_HARISE_DORAL, new DivineReturnerHariseDoral());
            e.register(DIVINE_RETURNER_LEONARDO_DA_VINCI, new DivineReturnerLeonardoDaVinci());
            e.register(DIVINE_RETURNER_ALFRED_NOBEL, new DivineReturnerAlfredNobel());
            // This is the only call whose id has neither a tier prefix nor a bare-name form. Its
            // class, TheNobelCasingRace, comes from the alfred_nobel package. Moving the call
            // elsewhere in the callback would leave the key and the stored race unchanged.
            e.register(THE_NOBEL_CASING, new TheNobelCasingRace());
            // The divine group resumes after THE_NOBEL_CASING with the remaining divine_returner_
            // suffixes, keeping the same id-to-class pairing used throughout.
            e.register(DIVINE_RETURNER_ISAAC_NEWTON, new DivineReturnerIsaacNewton());
            e.register(DIVINE_RETURNER_SIMO_HAYHA, new DivineReturnerSimoHayha());
            e.register(DIVINE_RETURNER_ERIC_I_HARALDSSON, new DivineReturnerEricIHaraldsson());
            e.register(DIVINE_RETURNER_PETER_I_THE_GREAT, new DivineReturnerPeterITheGreat());
            // This is the final call. Once the callback returns, all eighty-two ids declared above
            // have a race object in the registry: one base, twenty bare-name, twenty complete,
            // twenty high, twenty divine and THE_NOBEL_CASING. The handler adds nothing when the
            // event is posted for other registries.
            e.register(DIVINE_RETURNER_NIGHTINGALE, new DivineReturnerNightingale());
        });
    }
}
