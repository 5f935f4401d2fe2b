/*
 * Exercises the controller's interactions through the host. A sneak-use toggles the brake without
 * opening a menu, and a plain use opens WindpumpMenu together with its WindpumpScreen. The screen
 * is rendered and clicked at coordinates measured from a centred panel. render points the mouse at
 * a given slot, so that slot's hover hint is drawn along with the labels. clicks counts f_12088_
 * sounds in the server level, so each toggle must make exactly one click.
 */
package com.elvelix.windpump;

import static com.elvelix.windpump.blockentity.WindpumpBlockEntity.PumpStatus.BRAKED;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.elvelix.windpump.client.WindpumpScreen;
import com.elvelix.windpump.menu.WindpumpMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

/** Jobs 5 and 6: the shut-off lever and the controller's menu and screen. */
class ControlScreenTest extends Fixture {
    /**
     * Top-left corner of the panel in a 640 by 360 window: (640 - 176) / 2 = 232 and (360 - 258) /
     * 2 = 51.
     */
    static final int LEFT = (640 - 176) / 2, TOP = (360 - 258) / 2;

    /**
     * Set by open() or by a test, so assertions can read the server-side entity after acting on
     * the screen.
     */
    static WindpumpBlockEntity pump;

    static WindpumpScreen open() {
        host.level.biome = Holder.m_205709_(new Biome(true), BiomeTags.f_207606_);
        pump = raise();
        useEmpty(PUMP);
        // The cast assumes the empty-hand use just opened a WindpumpScreen and stored it in
        // f_91080_.
        return (WindpumpScreen) host.minecraft.f_91080_;
    }

    static List<String> render(WindpumpScreen s, int slot) {
        var sl = host.player.f_36096_.f_38839_.get(slot);
        GuiGraphics g = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        // The mouse is placed at the slot's position plus 8 on both axes, which is the middle of
        // the slot, so that slot's hover text is drawn.
        s.m_88315_(g, LEFT + sl.f_40220_ + 8, TOP + sl.f_40221_ + 8, 0f);
        return g.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    static long clicks() {
        return host.level.sounds.stream().filter(x -> x.sound() == SoundEvents.f_12088_).count();
    }

    @Test
    void sneakUseTogglesTheShutOffLever() {
        pump = raise();
        host.player.m_20260_(true);
        assertTrue(useEmpty(PUMP).startsWith("Shut-off lever pulled: "));
        assertEquals(BRAKED, pump.getPumpStatus());
        assertEquals(1, clicks());
        // A sneak-use must not open the menu, so the player's f_36096_ stays null.
        assertNull(host.player.f_36096_);
        int amount = pump.getTank().getFluidAmount();
        host.tick(40);
        assertEquals(BRAKED, pump.getPumpStatus());
        assertEquals(amount, pump.getTank().getFluidAmount());
        assertTrue(useEmpty(PUMP).startsWith("Shut-off lever released: "));
        assertTrue(pump.isOperating());
        assertEquals(2, clicks());
    }

    @Test
    void useOpensTheMenuWithSingleItemFilteredUpgradeSlots() {
        open();
        WindpumpMenu menu = assertInstanceOf(WindpumpMenu.class, host.player.f_36096_);
        ItemStack[] items = {item("phantom_repeller", 1), new ItemStack(Items.f_151041_), item("beacon_light", 1),
                item("silencer", 1), item("storm_guard", 1), item("efficiency_upgrade", 1),
                new ItemStack(Items.f_42660_), new ItemStack(Items.f_42497_),
                new ItemStack(Items.f_42727_), new ItemStack(Items.f_42494_), item("windpump_gear", 1)};
        // Each of the first eight slots holds one item and accepts exactly one index of items.
        // Index j maps to slot j below 8, and otherwise to slot j - 2. So slot 6 takes items 6 and
        // 8, slot 7 takes items 7 and 9, and item 10, the gear, fits no slot.
        for (int i = 0; i < 8; i++) {
            assertEquals(1, menu.f_38839_.get(i).m_6641_());
            for (int j = 0; j < items.length; j++)
                assertEquals(i == (j < 8 ? j : j - 2), menu.f_38839_.get(i).m_5857_(items[j]), i + "/" + j);
        }
        Inventory inv = host.player.m_150109_();
        host.hold(item("storm_guard", 16));
        // Menu index = 8 upgrade slots + 27 main slots + hotbar index, so 35 is hotbar 0 and 36 is
        // hotbar 1. Quick-moving from hotbar 0 puts one storm guard in slot 4 and leaves 15.
        menu.m_7648_(host.player, 35);
        assertEquals(1, menu.f_38839_.get(4).m_7993_().m_41613_());
        assertEquals(15, inv.m_8020_(0).m_41613_());
        assertTrue(pump.hasStormGuard());
        inv.m_6836_(1, item("windpump_gear", 1));
        menu.m_7648_(host.player, 36);
        // No upgrade slot accepts the gear, so the quick-move sends it to inventory slot 9
        // instead.
        assertTrue(inv.m_8020_(9).m_150930_(items[10].m_41720_()));
        assertTrue(inv.m_8020_(1).m_41619_());
        for (int i = 0; i < 8; i++) assertEquals(i == 4, menu.f_38839_.get(i).m_6657_());
        // Quick-moving upgrade slot 4 returns the storm guard to the stack in hotbar 0, so 15 + 1
        // = 16.
        menu.m_7648_(host.player, 4);
        assertFalse(pump.hasStormGuard());
        assertEquals(16, inv.m_8020_(0).m_41613_());
    }

    @Test
    void screenShowsLabelsLiveReadingsAndHintsOnEmptySlots() {
        WindpumpScreen screen = open();
        // Hovering empty slot 4, the storm slot, should draw its hint.
        List<String> texts = render(screen, 4);
        // The wind and water lines repeat the screen's rounding. Wind is rounded to one decimal,
        // so 8.46 becomes 8.5, and water is rounded to whole mB/s.
        for (String t : List.of("Windpump Controller", "Phantom", "Lightning", "Beacon", "Silencer", "Storm",
                "Efficiency", "Banner", "Blade dye", "Pump: Running",
                "Storm Guard: brakes the pump before a storm arrives",
                "Wind: " + Math.round(pump.getWindSpeedMps() * 10f) / 10.0 + " m/s",
                "Water: " + Math.round(pump.getWaterMbPerSecond()) + " mB/s"))
            assertTrue(texts.contains(t), t + " in " + texts);
        host.hold(item("storm_guard", 1));
        host.player.f_36096_.m_7648_(host.player, 35);
        // Filling slot 4 removes its hint, while the still-empty silencer slot 3 shows its own.
        assertFalse(render(screen, 4).contains("Storm Guard: brakes the pump before a storm arrives"));
        assertTrue(render(screen, 3).contains("Silencer: sound-damping pads, the machine runs much quieter"));
    }

    @Test
    void brakeButtonTogglesThePumpAndItsLabel() {
        WindpumpScreen screen = open();
        assertTrue(render(screen, 0).contains("Brake"));
        for (String label : List.of("Release", "Brake")) {
            // The brake button is at offset 130, 135 in the panel. Each click flips the manual
            // shut-off, and one tick lets the label and the status follow.
            screen.m_6375_(LEFT + 130, TOP + 135, 0);
            assertEquals(label.equals("Release"), pump.isManualShutOff());
            host.tick(1);
            List<String> texts = render(screen, 0);
            assertTrue(texts.contains(label), label + " in " + texts);
            assertEquals(label.equals("Release"), texts.contains("Pump: Braked"));
        }
        assertTrue(pump.isOperating());
        // Two button clicks produce two click sounds, the same as the lever does.
        assertEquals(2, clicks());
    }
}
