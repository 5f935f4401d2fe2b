/*
 * Checks item tooltips. storm_guard shows its name plus a gray usage line and a dark-aqua recipe
 * line, while windpump_gear and a vanilla item show one line each. No tooltip line of any item
 * registered under windpumpforge may still contain a raw key starting with "windpumpforge.".
 */
package com.elvelix.windpump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Job 14: a mod item's tooltip gets its gray usage and dark-aqua recipe lines from the lang file. */
class TooltipTest extends Fixture {

    /**
     * Each line becomes its text, followed by a space and its formatting when it is a
     * MutableComponent with formatting set, so colour is compared as part of the string.
     */
    static List<String> lines(ItemStack stack) {
        return stack.m_41651_(host.player).stream()
                .map(c -> c.getString() + (c instanceof MutableComponent m && m.formatting() != null ? " " + m.formatting() : ""))
                .toList();
    }

    @Test
    void anUpgradeGetsUsageAndRecipeLinesOthersOnlyTheirNameAllResolved() {
        assertEquals(List.of("Storm Guard",
                "Controller upgrade: brakes the pump before a storm arrives. " + ChatFormatting.GRAY,
                "Recipe: lightning rod, gauge window and gear. " + ChatFormatting.DARK_AQUA),
                lines(item("storm_guard", 1)));
        assertEquals(List.of("Windpump Gear"), lines(item("windpump_gear", 1)));
        assertEquals(1, lines(new ItemStack(Items.f_151041_)).size());
        // Walks the whole item registry but checks only items in the windpumpforge namespace.
        for (Item i : ForgeRegistries.ITEMS.getValues())
            if (ForgeRegistries.ITEMS.getKey(i).m_135827_().equals("windpumpforge"))
                for (String l : lines(new ItemStack(i))) assertFalse(l.contains("windpumpforge."), l);
    }
}
