/*
 * Drives the pick screen reached from the rows of the Choice of the Cat selector. open() learns
 * the skill, opens the selector with mode 0, pages forward with Nxt > the given number of times
 * and clicks the row's button, which lands on the enchant screen. Bias and engraving tests move an
 * iron sword into the screen's tile slot, click enchantment buttons found by their display names,
 * validate and close, then read the chosen ids from the sword's data components. Spirit tests read
 * picks from SchrodingerConfigData, and one test follows a spirit-magic grant to the skills it
 * hands out.
 */
package org.valrolix.petals.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.block.entity.PrayingPathBlockEntity;
import io.github.manasmods.tensura.registry.enchantment.TensuraEnchantments;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.screen.SchrodingerEnchantScreen;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.schrodinger.SchrodingerCategory;
import org.valrolix.petals.schrodinger.SchrodingerConfigData;

/**
 * Job 129: the selector's bias/engraving/spirit rows open the pick screen; bias and engraving picks are validated onto
 * the tile's item, spirit picks toggle (and, job 47, a spirit grant outside them brings the picked spirit too).
 */
class SchrodingerEnchantMenuTest {
    /**
     * Menu index of the first hotbar slot in this screen; the casing menu uses 29 for the same
     * purpose.
     */
    private static final int HOTBAR_0 = 28;

    @BeforeAll
    static void boot() {
        TestHost.game();
    }

    @AfterEach
    void reset() {
        Ui.reset();
        Ui.player().getPersistentData().remove("SchrodingerConfig");
        Ui.player().getInventory().setItem(0, ItemStack.EMPTY);
    }

    private void open(String row, int page) {
        ManasSkill skill = AllSkills.CHOICE_OF_THE_CAT.get();
        Ui.learn(skill, 1000);
        Ui.press(skill, 0);
        for (int i = 0; i < page; i++) Ui.click("Nxt >");
        // Row buttons are labelled with the category key followed by " >".
        Ui.click("valrolix.schrodinger.category." + row + " >");
        Ui.screen(SchrodingerEnchantScreen.class);
    }

    private String name(net.minecraft.resources.ResourceKey<net.minecraft.world.item.enchantment.Enchantment> key) {
        // Looks the key up in the client level's enchantment registry and returns its description
        // text, which is the string the pick buttons show.
        return Ui.mc().level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).get(key).description().getString();
    }

    @Test
    void biasPicksAreValidatedOntoTheTileItem() {
        Ui.player().getInventory().setItem(0, new ItemStack(Items.IRON_SWORD));
        open("enchant_bias", 0);
        // Moves the sword from the hotbar into menu slot 0, the tile.
        Ui.clickSlot(HOTBAR_0);
        Ui.clickSlot(0);
        Ui.click(name(Enchantments.SHARPNESS));
        Ui.click("valrolix.schrodinger.enchant_screen.validate");
        Ui.click("Close");
        // Close must leave no open container, and the sword must be back in slot 0 carrying the
        // validated pick.
        assertNull(Ui.player().containerMenu);
        ItemStack sword = Ui.player().getInventory().getItem(0);
        assertEquals(Items.IRON_SWORD, sword.getItem());
        assertEquals(List.of("minecraft:sharpness"), sword.get(PetalsDataComponents.CHOSEN_ENCHANT_BIAS.get()));
    }

    @Test
    void engravePicksListTheItemsEngravingsAndToggleBeforeValidation() {
        Ui.player().getInventory().setItem(0, new ItemStack(Items.IRON_SWORD));
        open("engraving", 0);
        Ui.clickSlot(HOTBAR_0);
        Ui.clickSlot(0);
        // Neither the Magic Ward engraving nor vanilla Sharpness gets a button for this sword.
        assertTrue(Ui.widgets(name(TensuraEnchantments.MAGIC_WARD)).isEmpty());
        assertTrue(Ui.widgets(name(Enchantments.SHARPNESS)).isEmpty());
        Ui.click(name(TensuraEnchantments.KEEN_EDGE));
        // Clicking Heavy Strike twice toggles it on and off again, so only Keen Edge is stored on
        // validation.
        Ui.click(name(TensuraEnchantments.HEAVY_STRIKE));
        Ui.click(name(TensuraEnchantments.HEAVY_STRIKE));
        Ui.click("valrolix.schrodinger.enchant_screen.validate");
        Ui.click("Close");
        ItemStack sword = Ui.player().getInventory().getItem(0);
        assertEquals(List.of("tensura:keen_edge"), sword.get(PetalsDataComponents.CHOSEN_ENGRAVING.get()));
    }

    @Test
    void biasPickNeedsAnItemInTheTile() {
        open("enchant_bias", 0);
        Ui.click(name(Enchantments.BANE_OF_ARTHROPODS));
        // The pick keeps its plain label, which still matches once, while validate stays inactive
        // because the tile holds no item.
        assertEquals(1, Ui.widgets(name(Enchantments.BANE_OF_ARTHROPODS)).size());
        assertFalse(Ui.widget("valrolix.schrodinger.enchant_screen.validate").active);
    }

    @Test
    void spiritPicksToggleInTheConfig() {
        // The spirit row sits on the third selector page, reached with two Nxt clicks.
        open("spirit_chance", 2);
        Ui.click("tensura.spirit.lesser.flame");
        // Spirit picks are stored as ELEMENT:LEVEL strings.
        assertEquals(List.of("FLAME:LESSER"), SchrodingerConfigData.getFrom(Ui.player()).getPicks(SchrodingerCategory.SPIRIT_CHANCE));
        assertEquals(2, Ui.widgets("tensura.spirit.lesser.flame").size());
        Ui.click("tensura.spirit.lesser.flame");
        assertTrue(SchrodingerConfigData.getFrom(Ui.player()).getPicks(SchrodingerCategory.SPIRIT_CHANCE).isEmpty());
    }

    @Test
    void aSpiritualMagicGrantOutsideThePicksAlsoGrantsThePickedSpirit() {
        open("spirit_chance", 2);
        Ui.click("tensura.spirit.lesser.flame");
        // Granting lesser water magic while lesser flame is picked must also grant the flame
        // spirit. Two ticks give the grant time to complete.
        PrayingPathBlockEntity.grantSpiritMagic(Ui.player(), Element.WATER, SpiritualMagic.SpiritLevel.LESSER);
        TestHost.tick(2);
        assertEquals(1, TensuraStorages.getSpiritFrom(Ui.player()).getSpiritLevelId(Element.FLAME));
        var skills = SkillAPI.getSkillsFrom(Ui.player());
        // These are the tensura ids of the three skills expected after the grant: the water spirit
        // that was granted directly, plus the two skills that come with the picked flame spirit.
        List<ManasSkill> granted = List.of("lesser_water_spirit", "flame_manipulation", "lesser_flame_spirit").stream()
                .map(id -> SkillAPI.getSkillRegistry().get(ResourceLocation.fromNamespaceAndPath("tensura", id))).toList();
        // The registry name is used as the failure message, so a missing skill is named in the
        // report.
        granted.forEach(skill -> assertTrue(skills.getSkill(skill).isPresent(), skill.getRegistryName().toString()));
        // These skills were not learned through Ui.learn, so Ui.reset() would not remove them and
        // they must be forgotten here.
        granted.forEach(skills::forgetSkill);
    }
}
