/*
 * Runs each returner line from its base race through Complete, High and Divine, checking the race
 * and the learned skills at each stage. A Line record holds one line's data. Its EP thresholds are
 * suppliers that read the line's config class through ManasCore's config registry only when the
 * run reaches them. run() is the common path: set the base race, pass the base gate either by
 * Branch and mastery or by EP, tick once, then step to High and Divine by EP. evolveAtEp proves
 * each EP threshold from both sides. Most tests only build a Line, and a few add checks before or
 * after run() for a rule of their own line. Several helpers are static and package-visible because
 * ReturnerRacesTest imports them.
 */
package org.valrolix.petals.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.client.screen.templates.SettingsOptions;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.race.RaceHelper;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.List;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.config.race.*;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Jobs 16-35: each revenant line, from its base race set through Tensura's reincarnation menu, up
 * the host's evolution step base -> Complete -> High -> Divine.
 */
class RevenantLinesTest {
    /**
     * Divine Ki Release, the skill that lines passing KI must have at Divine.
     */
    private static final List<Supplier<? extends ManasSkill>> KI = List.of(IntrinsicSkills.DIVINE_KI_RELEASE);

    /**
     * One line: base race path, its intrinsic skills (unique first), the Complete and Divine skills,
     * the EP that Complete -> High and High -> Divine need, whether Complete clears the Branch flag
     * on its first tick, and (Nightingale) the EP that replaces Branch + mastery at the base.
     */
    record Line(String name, List<Supplier<? extends ManasSkill>> base, List<Supplier<? extends ManasSkill>> complete,
                List<Supplier<? extends ManasSkill>> divine, DoubleSupplier toHigh, DoubleSupplier toDivine,
                boolean clearsBranch, DoubleSupplier baseEp, String high) {
        /**
         * The short form leaves baseEp null, which sends run() down the Branch path, and builds
         * the High id as high_returner_ followed by the name.
         */
        Line(String name, List<Supplier<? extends ManasSkill>> base, List<Supplier<? extends ManasSkill>> complete,
             List<Supplier<? extends ManasSkill>> divine, DoubleSupplier toHigh, DoubleSupplier toDivine, boolean clearsBranch) {
            this(name, base, complete, divine, toHigh, toDivine, clearsBranch, null, "high_returner_" + name);
        }
    }

    /**
     * Returns the registered instance of a config class. The Line suppliers call it lazily, so a
     * value is read when the run needs it.
     */
    static <C extends ManasConfig> C cfg(Class<C> type) {
        return ConfigRegistry.getConfig(type);
    }

    static ManasRace race(String path) {
        ManasRace race = RaceAPI.getRaceRegistry().get(ResourceLocation.fromNamespaceAndPath("valrolix", path));
        // Fails with the missing path instead of letting a null fail somewhere later.
        assertTrue(race != null, "no race valrolix:" + path);
        return race;
    }

    static ManasRace raceOf(ServerPlayer player) {
        // Gives null when the player has no race, so assertSame reports that as a mismatch.
        return RaceAPI.getRaceFrom(player).getRace().map(ManasRaceInstance::getRace).orElse(null);
    }

    static void assertLearned(ServerPlayer player, List<Supplier<? extends ManasSkill>> skills) {
        // Checks the skills in list order, and the message names the first one that is missing.
        for (Supplier<? extends ManasSkill> skill : skills)
            assertTrue(SkillAPI.getSkillsFrom(player).getSkill(skill.get()).isPresent(), "not learned: " + skill.get().getRegistryName());
    }

    static void master(ServerPlayer player, ManasSkill skill) {
        var instance = SkillAPI.getSkillsFrom(player).getSkill(skill).orElseThrow();
        // Sets mastery to the skill's own maximum, which is the level the Branch path and The
        // Nobel Casing check for.
        instance.setMastery(instance.getMaxMastery());
    }

    /** Right-clicks a Branch of Reincarnation held in the main hand. */
    static void useBranch(ServerPlayer player) {
        // Overwrites whatever is in the main hand, so useItem always acts on a fresh Branch.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ReincarnationToolItems.BRANCH_OF_REINCARNATION.get()));
        player.useItem(InteractionHand.MAIN_HAND);
    }

    static boolean branchUsed(ServerPlayer player) {
        return BranchUsageCapability.getFrom(player).orElseThrow().hasUsedBranch();
    }

    /** The evolution step is refused a little under ep and taken at ep, into target. */
    static void evolveAtEp(ServerPlayer player, double ep, String target) {
        // The step must be refused at 1% under the threshold; for 100000 EP the refused try is at
        // 99000.
        TensuraStorages.getExistenceFrom(player).setEP(ep * 0.99);
        assertFalse(RaceHelper.evolveRace(player), "evolved with too little EP towards " + target);
        // At exactly the threshold the step must succeed, which pins the requirement between
        // 0.99·ep and ep.
        TensuraStorages.getExistenceFrom(player).setEP(ep);
        assertTrue(RaceHelper.evolveRace(player), "did not evolve at " + ep + " EP towards " + target);
        // The step must land on the named target and not on any other race.
        assertSame(race(target), raceOf(player));
    }

    /** Runs the line from its base race to Divine and returns the player, now Divine. */
    static ServerPlayer run(Line line) {
        ServerPlayer player = TestHost.newPlayer();
        // Both flags false, as in RaceSelectionMixinTest.
        ReincarnationMenu.setRace(player, race(line.name()), false, false);
        assertSame(race(line.name()), raceOf(player));
        // The base skills come with the race; the unique skill is listed first because it is the
        // one mastered below.
        assertLearned(player, line.base());
        if (line.baseEp() == null) {
            // Branch path: a mastered unique skill alone must not be enough, so the first evolve
            // must fail until the Branch is used.
            master(player, line.base().get(0).get());
            assertFalse(RaceHelper.evolveRace(player), "evolved without the Branch");
            useBranch(player);
            assertTrue(branchUsed(player));
            assertTrue(RaceHelper.evolveRace(player), "did not evolve with the Branch and the mastered unique skill");
            assertSame(race("complete_returner_" + line.name()), raceOf(player));
        } else {
            // EP path, used only when baseEp is set: no Branch and no mastery, just the Complete
            // threshold.
            evolveAtEp(player, line.baseEp().getAsDouble(), "complete_returner_" + line.name());
        }
        // The Complete skills are checked before any tick, right after the race change.
        assertLearned(player, line.complete());
        // One tick lets Complete's first-tick work run, such as the skill purge and the Branch
        // flag reset.
        TestHost.tick(1);
        // Lines with clearsBranch false skip the flag check entirely.
        if (line.clearsBranch()) assertFalse(branchUsed(player), "Complete's first tick keeps the Branch flag");
        // The High id comes from line.high() instead of being composed here, so a line can give
        // its own.
        evolveAtEp(player, line.toHigh().getAsDouble(), line.high());
        evolveAtEp(player, line.toDivine().getAsDouble(), "divine_returner_" + line.name());
        assertLearned(player, line.divine());
        return player;
    }

    static void runToEnd(Line line) {
        // A Divine race must refuse any further step.
        assertFalse(RaceHelper.evolveRace(run(line)), "Divine evolved further");
    }

    @Test // job 16
    void jeanHenriFabre() {
        runToEnd(new Line("jean_henri_fabre", List.of(AllSkills.THE_WATCHER, ExtraSkills.ANALYTICAL_APPRAISAL),
                List.of(AllSkills.PERFECT_THE_WATCHER_SKILL), KI,
                () -> cfg(JeanHenriFabreConfig.class).CompleteReturner.epRequirement,
                () -> cfg(JeanHenriFabreConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 17
    void ishikawaGoemon() {
        runToEnd(new Line("ishikawa_goemon", List.of(AllSkills.ARMS_OF_THIEVERY), List.of(AllSkills.PERFECT_ARMS_OF_THIEVERY_SKILL), KI,
                () -> cfg(IshikawaGoemonConfig.class).CompleteReturner.epRequirement,
                () -> cfg(IshikawaGoemonConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 18
    void hansDriesch() {
        // Self Regeneration is expected both at the base and after the step to Complete.
        runToEnd(new Line("hans_driesch", List.of(AllSkills.REPLICATOR, CommonSkills.SELF_REGENERATION),
                List.of(AllSkills.PERFECT_REPLICATOR_SKILL, CommonSkills.SELF_REGENERATION), KI,
                () -> cfg(HansDrieschConfig.class).CompleteReturner.epRequirement,
                () -> cfg(HansDrieschConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 19
    void hiroshiFunasaka() {
        // Complete must bring Pain Resistance and Strength along with the Perfect skill.
        runToEnd(new Line("hiroshi_funasaka", List.of(AllSkills.IMMORTAL_SOLDIER),
                List.of(AllSkills.PERFECT_IMMORTAL_SOLDIER_SKILL, ResistanceSkills.PAIN_RESISTANCE, CommonSkills.STRENGTH), KI,
                () -> cfg(HiroshiFunasakaConfig.class).CompleteReturner.epRequirement,
                () -> cfg(HiroshiFunasakaConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 20: Complete -> High reads the HighReturner section (requirements declared one stage early)
    void rollo() {
        // The High threshold comes from the HighReturner section, and the Branch flag is not
        // checked after Complete.
        runToEnd(new Line("rollo", List.of(AllSkills.WALKER),
                List.of(AllSkills.PERFECT_WALKER_SKILL, ResistanceSkills.PAIN_RESISTANCE, CommonSkills.STRENGTH), KI,
                () -> cfg(RolloConfig.class).HighReturner.epRequirement,
                () -> cfg(RolloConfig.class).DivineReturner.epRequirement, false));
    }

    @Test // job 21: Complete's first tick also takes back the max health Lunatic Behavior gave for raw meat
    void albertHamiltonFish() {
        // This player is separate from the fresh one that runToEnd creates below.
        ServerPlayer player = TestHost.newPlayer();
        ReincarnationMenu.setRace(player, race("albert_hamilton_fish"), false, false);
        master(player, AllSkills.LUNATIC_BEHAVIOR.get());
        var maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        double before = maxHealth.getValue();
        // An empty food bar lets the player eat the beef.
        player.getFoodData().setFoodLevel(0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BEEF));
        player.useItem(InteractionHand.MAIN_HAND);
        // 40 ticks is longer than the 32 ticks a normal food item takes to eat, so the meal is
        // finished before max health is read.
        TestHost.tick(40);
        // The meal raised max health by 0.5; the message text describes the failure case.
        assertEquals(before + 0.5, maxHealth.getValue(), 1e-6, "no max health for a mastered raw meat meal");
        useBranch(player);
        // Lunatic Behavior was already mastered, so using the Branch completes the gate.
        assertTrue(RaceHelper.evolveRace(player));
        TestHost.tick(1);
        // One tick into Complete, max health is back to its value from before the meal.
        assertEquals(before, maxHealth.getValue(), 1e-6);

        // The full line then runs on a new player.
        runToEnd(new Line("albert_hamilton_fish", List.of(AllSkills.LUNATIC_BEHAVIOR),
                List.of(AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL, CommonSkills.SELF_REGENERATION,
                        ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE, ResistanceSkills.PAIN_RESISTANCE), KI,
                () -> cfg(AlbertHamiltonFishConfig.class).CompleteReturner.epRequirement,
                () -> cfg(AlbertHamiltonFishConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 22
    void hansUlrichRudel() {
        runToEnd(new Line("hans_ulrich_rudel", List.of(AllSkills.PHOENIX_SKILL), List.of(AllSkills.PERFECT_PHOENIX_SKILL), KI,
                () -> cfg(HansUlrichRudelConfig.class).CompleteReturner.epRequirement,
                () -> cfg(HansUlrichRudelConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 23
    void albertEinstein() {
        runToEnd(new Line("albert_einstein", List.of(AllSkills.SPATIAL_TRANSFERENCE_SKILL),
                List.of(AllSkills.PERFECT_SPATIAL_TRANSFERENCE_SKILL), KI,
                () -> cfg(AlbertEinsteinConfig.class).CompleteReturner.epRequirement,
                () -> cfg(AlbertEinsteinConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 24
    void charlesDarwin() {
        // Analytical Appraisal appears in the base list and again in the Complete list.
        runToEnd(new Line("charles_darwin", List.of(AllSkills.THEORY_OF_EVOLUTION_SKILL, ExtraSkills.ANALYTICAL_APPRAISAL),
                List.of(AllSkills.PERFECT_THEORY_OF_EVOLUTION_SKILL, ExtraSkills.ANALYTICAL_APPRAISAL), KI,
                () -> cfg(CharlesDarwinConfig.class).CompleteReturner.epRequirement,
                () -> cfg(CharlesDarwinConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 25
    void polPot() {
        // Pol Pot's line follows the default path: Branch gate, Complete and Divine thresholds
        // from their own sections, KI at Divine, flag cleared.
        runToEnd(new Line("pol_pot", List.of(AllSkills.FRUIT_OF_CORRUPTION_SKILL), List.of(AllSkills.PERFECT_FRUIT_OF_CORRUPTION_SKILL), KI,
                () -> cfg(PolPotConfig.class).CompleteReturner.epRequirement,
                () -> cfg(PolPotConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 26
    void gaiusJuliusCaesar() {
        runToEnd(new Line("gaius_julius_caesar", List.of(AllSkills.HERO_TESTAMENT_SKILL), List.of(AllSkills.PERFECT_HERO_TESTAMENT_SKILL), KI,
                () -> cfg(GaiusJuliusCaesarConfig.class).CompleteReturner.epRequirement,
                () -> cfg(GaiusJuliusCaesarConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 27
    void schrodinger() {
        // Self Regeneration appears in the base list and again in the Complete list.
        runToEnd(new Line("schrodinger", List.of(AllSkills.CHOICE_OF_THE_CAT, CommonSkills.SELF_REGENERATION),
                List.of(AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL, CommonSkills.SELF_REGENERATION), KI,
                () -> cfg(SchrodingerConfig.class).CompleteReturner.epRequirement,
                () -> cfg(SchrodingerConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 28: High is stored as high_returner_harise_doral, spelt as the other stages; the settings toggle switches the race's name
    void hariseDoral() {
        // run() is used instead of runToEnd so the Divine player can be inspected afterwards; the
        // next line repeats the end check.
        ServerPlayer player = run(new Line("harise_doral", List.of(AllSkills.ENIGMA), List.of(AllSkills.PERFECT_ENIGMA_SKILL), KI,
                () -> cfg(HariseDoralConfig.class).CompleteReturner.epRequirement,
                () -> cfg(HariseDoralConfig.class).DivineReturner.epRequirement, true));
        assertFalse(RaceHelper.evolveRace(player));
        // The toggle is found by its translated name in the MISC settings category, and the cast
        // fails if that option is not a boolean option.
        SettingsOptions.BooleanOption toggle = (SettingsOptions.BooleanOption) SettingsOptions.BuiltinCategories.MISC.getCategory()
                .getOptions().stream().filter(o -> o.getName().getString().equals("valrolix.settings.alternative_text")).findFirst().orElseThrow();
        // Each press flips the option, so the second press in finally restores it even when the
        // assertion fails.
        toggle.press(null, false);
        try {
            // With the option on, the race's name key carries the -alt suffix.
            assertEquals("valrolix.race.divine_returner_harise_doral-alt", raceOf(player).getName().getString());
        } finally {
            toggle.press(null, false);
        }
        assertEquals("valrolix.race.divine_returner_harise_doral", raceOf(player).getName().getString());
    }

    @Test // job 29: Divine keeps Perfect Uomo Universale
    void leonardoDaVinci() {
        // The Divine list holds the Perfect skill instead of KI, so Divine must keep that skill.
        runToEnd(new Line("leonardo_da_vinci", List.of(AllSkills.UOMO_UNIVERSALE), List.of(AllSkills.PERFECT_UOMO_UNIVERSALE_SKILL),
                List.of(AllSkills.PERFECT_UOMO_UNIVERSALE_SKILL),
                () -> cfg(LeonardoDaVinciConfig.class).CompleteReturner.epRequirement,
                () -> cfg(LeonardoDaVinciConfig.class).DivineReturner.epRequirement, false));
    }

    @Test // job 30: Divine -> The Nobel Casing once both Price of Progress skills are mastered, no EP
    void alfredNobelAndTheNobelCasing() {
        ServerPlayer player = run(new Line("alfred_nobel", List.of(AllSkills.PRICE_OF_PROGRESS), List.of(AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL), KI,
                () -> cfg(AlfredNobelConfig.class).CompleteReturner.epRequirement,
                () -> cfg(AlfredNobelConfig.class).DivineReturner.epRequirement, true));
        // EP is set to zero so the step to The Nobel Casing cannot pass on EP.
        TensuraStorages.getExistenceFrom(player).setEP(0);
        // The base Price of Progress was mastered inside run(), but the Perfect skill is still
        // unmastered here.
        assertFalse(RaceHelper.evolveRace(player), "became The Nobel Casing with Perfect Price of Progress unmastered");
        master(player, AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get());
        assertTrue(RaceHelper.evolveRace(player));
        assertSame(race("the_nobel_casing"), raceOf(player));
        // The Nobel Casing must be the end of the line.
        assertFalse(RaceHelper.evolveRace(player), "The Nobel Casing evolved further");
    }

    @Test // job 31: Divine keeps Perfect Fruit of Gravity
    void isaacNewton() {
        runToEnd(new Line("isaac_newton", List.of(AllSkills.FRUIT_OF_GRAVITY), List.of(AllSkills.PERFECT_FRUIT_OF_GRAVITY_SKILL),
                List.of(AllSkills.PERFECT_FRUIT_OF_GRAVITY_SKILL),
                () -> cfg(IsaacNewtonConfig.class).CompleteReturner.epRequirement,
                () -> cfg(IsaacNewtonConfig.class).DivineReturner.epRequirement, false));
    }

    @Test // job 32: Divine keeps Perfect White Death
    void simoHayha() {
        // The Divine stage must keep Perfect White Death instead of KI, and this line still checks
        // that Complete clears the Branch flag.
        runToEnd(new Line("simo_hayha", List.of(AllSkills.WHITE_DEATH), List.of(AllSkills.PERFECT_WHITE_DEATH_SKILL),
                List.of(AllSkills.PERFECT_WHITE_DEATH_SKILL),
                () -> cfg(SimoHayhaConfig.class).CompleteReturner.epRequirement,
                () -> cfg(SimoHayhaConfig.class).DivineReturner.epRequirement, true));
    }

    @Test // job 33
    void ericIHaraldsson() {
        // Analytical Appraisal is only checked at the base, and the Branch flag is not checked
        // after Complete.
        runToEnd(new Line("eric_i_haraldsson", List.of(AllSkills.BLOOD_AXE, ExtraSkills.ANALYTICAL_APPRAISAL),
                List.of(AllSkills.PERFECT_BLOOD_AXE_SKILL), KI,
                () -> cfg(EricIHaraldssonConfig.class).CompleteReturner.epRequirement,
                () -> cfg(EricIHaraldssonConfig.class).DivineReturner.epRequirement, false));
    }

    @Test // job 34: Complete -> High reads the HighReturner section (requirements declared one stage early)
    void peterITheGreat() {
        // Like Rollo, the High threshold comes from the HighReturner section.
        runToEnd(new Line("peter_i_the_great", List.of(AllSkills.GRAND_SILVER_ARMOR),
                List.of(AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL, CommonSkills.STRENGTH, ResistanceSkills.PAIN_RESISTANCE), KI,
                () -> cfg(PeterITheGreatConfig.class).HighReturner.epRequirement,
                () -> cfg(PeterITheGreatConfig.class).DivineReturner.epRequirement, false));
    }

    @Test // job 35: EP only at every stage (the base declares the Complete requirement, no Branch)
    void florenceNightingale() {
        // Uses the full constructor. toHigh reads HighReturner, and baseEp reads CompleteReturner,
        // which sends run() down the EP path. The High id is given explicitly and matches the
        // default form.
        runToEnd(new Line("nightingale", List.of(AllSkills.ANGEL_OF_CRIMEA),
                List.of(AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL, ResistanceSkills.PAIN_RESISTANCE, CommonSkills.STRENGTH), KI,
                () -> cfg(NightingaleConfig.class).HighReturner.epRequirement,
                () -> cfg(NightingaleConfig.class).DivineReturner.epRequirement, false,
                () -> cfg(NightingaleConfig.class).CompleteReturner.epRequirement, "high_returner_nightingale"));
    }
}
