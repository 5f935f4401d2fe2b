/*
 * Draws the windpump's container screen from filled rectangles and text: a three-section panel,
 * brass-framed pump slots and dark-framed player slots. Labels name the six upgrade slots and the
 * banner and blade dye slots. When the menu has a pump, the bottom section lists its wind, water,
 * surge and status readings. A button made at init is relabeled every tick from the pump's manual
 * shut-off flag, and hovering an empty pump slot with nothing carried shows a hint in place of the
 * normal tooltip.
 */
package com.elvelix.windpump.client;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.elvelix.windpump.menu.WindpumpMenu;
import com.elvelix.windpump.registry.ModItems;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Control screen of the windpump: upgrade slots, banner and blade dye slots, live wind and water
 * readings and a brake toggle.
 */
public class WindpumpScreen extends AbstractContainerScreen<WindpumpMenu> {

    /**
     * ARGB with full alpha, used for the top strip, the section lines and the pump slot frames.
     */
    private static final int BRASS = 0xFFB8862B;

    /**
     * Indexed by upgrade slot 0 to 5, in the same order the labels are drawn.
     */
    private static final String[] NAMES = {
            "Phantom", "Lightning", "Beacon", "Silencer", "Storm", "Efficiency"};
    /**
     * Indexed by slot index 0 to 7: the six upgrades, then banner at 6 and blade dye at 7; a pump
     * slot index of 8 or more would run past this array.
     */
    private static final String[] HINTS = {
            "Phantom Repeller: scares phantoms away from the tower",
            "Lightning Rod: draws lightning to the top; a strike gives extra water for a minute",
            "Beacon Light: red night signal lights under the platform",
            "Silencer: sound-damping pads, the machine runs much quieter",
            "Storm Guard: brakes the pump before a storm arrives",
            "Efficiency Upgrade: about 50% more water from the same wind",
            "Banner: hangs on the tail vane (any banner, patterns included)",
            "Blade dye: tints the blades, the metal shine stays"};

    // label rows for the six upgrade slots
    private static final int[] LABEL_Y = {45, 45, 45, 79, 79, 79};

    private ItemStack[] ghosts;
    /**
     * Kept so the tick handler can change its label; it sits 112, 127 from the panel corner, 54 by
     * 20, inside the bottom section, and its press handler passes 0 as the last argument.
     */
    private Button brakeButton;

    public WindpumpScreen(WindpumpMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Width 176 and height 258 bound the panel drawn by the background pass.
        this.f_97726_ = 176;
        this.f_97727_ = 258;
        this.f_97731_ = 165; // player inventory label under the player's own slot rows
        this.f_97729_ = 5;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.ghosts = new ItemStack[]{
                new ItemStack(ModItems.PHANTOM_REPELLER.get()),
                new ItemStack(Items.f_151041_),
                new ItemStack(ModItems.BEACON_LIGHT.get()),
                new ItemStack(ModItems.SILENCER.get()),
                new ItemStack(ModItems.STORM_GUARD.get()),
                new ItemStack(ModItems.EFFICIENCY_UPGRADE.get())};

        // "Brake" button in the footer, label flips with the state
        this.brakeButton = this.m_142416_(Button.m_253074_(
                Component.m_237113_("Brake"),
                b -> this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0))
                .m_252987_(this.f_97735_ + 112, this.f_97736_ + 127, 54, 20).m_253136_());
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        WindpumpBlockEntity pump = this.f_97732_.getPump();
        // The null checks cover a tick before init and a menu without a pump; in either case the
        // label keeps its last text.
        if (this.brakeButton != null && pump != null) {
            this.brakeButton.m_93666_(Component.m_237113_(
                    pump.isManualShutOff() ? "Release" : "Brake"));
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_, y = this.f_97736_;
        // An outer dark frame, a gray fill 1 px inside it, then a 2 px brass strip along the top.
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFF151617); // outer panel
        g.m_280509_(x + 1, y + 1, x + this.f_97726_ - 1, y + this.f_97727_ - 1, 0xFF3B3E42);
        g.m_280509_(x + 1, y + 1, x + this.f_97726_ - 1, y + 3, BRASS);
        // three panel sections, each with a brass top line
        g.m_280509_(x + 6, y + 16, x + 170, y + 90, 0xFF232528);
        // The sections span rows 16–90, 92–120 and 122–160, and each gets a 1 px brass line on its
        // top edge below.
        g.m_280509_(x + 6, y + 92, x + 170, y + 120, 0xFF232528);
        g.m_280509_(x + 6, y + 122, x + 170, y + 160, 0xFF232528);
        g.m_280509_(x + 6, y + 16, x + 170, y + 17, BRASS);
        g.m_280509_(x + 6, y + 92, x + 170, y + 93, BRASS);
        g.m_280509_(x + 6, y + 122, x + 170, y + 123, BRASS);
        // slot frames: brass for the pump's own slots, dark for the player inventory
        for (Slot slot : this.f_97732_.f_38839_) {
            int sx = x + slot.f_40220_, sy = y + slot.f_40221_;
            // Slot indices below WindpumpMenu.SLOTS belong to the pump; an 18 px frame surrounds a
            // 16 px fill.
            boolean upgrade = slot.f_40219_ < WindpumpMenu.SLOTS;
            g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, upgrade ? BRASS : 0xFF0B0B0C);
            g.m_280509_(sx, sy, sx + 16, sy + 16, 0xFF2B2D30);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Positions here leave out the x and y offsets that the background adds.
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0xE8E8E8, false);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0xC8C8C8, false);
        // upgrade names centered on their slots
        for (int i = 0; i < WindpumpMenu.UPGRADES; i++) {
            // Centers each name on its 16 px slot: a slot at 26 with a 30 px name gives 26 + 8 -
            // 15 = 19. This assumes the first UPGRADES slots are the upgrade slots, in NAMES
            // order.
            Slot slot = this.f_97732_.f_38839_.get(i);
            g.m_280056_(this.f_96547_, NAMES[i], slot.f_40220_ + 8 - this.f_96547_.m_92895_(NAMES[i]) / 2,
                    LABEL_Y[i], 0xD9B45A, false);
        }
        // banner and blade dye labels sit to the right of their slots
        g.m_280056_(this.f_96547_, "Banner", this.f_97732_.f_38839_.get(6).f_40220_ + 21,
                this.f_97732_.f_38839_.get(6).f_40221_ + 4, 0xD9B45A, false);
        // Both labels start 21 px right of the slot's left edge, which is 5 px past its 16 px
        // width, and 4 px down.
        g.m_280056_(this.f_96547_, "Blade dye", this.f_97732_.f_38839_.get(7).f_40220_ + 21,
                this.f_97732_.f_38839_.get(7).f_40221_ + 4, 0xD9B45A, false);
        // live readings in the bottom section
        WindpumpBlockEntity pump = this.f_97732_.getPump();
        // Without a pump the reading lines are skipped, leaving the section blank.
        if (pump == null) return;
        // One decimal: 7.25 gives round(72.5) = 73, shown as 7.3.
        double wind = Math.round(pump.getWindSpeedMps() * 10f) / 10.0;
        g.m_280056_(this.f_96547_, "Wind: " + wind + " m/s", 10, 126, 0xE0E0E0, false);
        g.m_280056_(this.f_96547_, "Water: " + Math.round(pump.getWaterMbPerSecond()) + " mB/s",
                10, 135, 0xE0E0E0, false);
        // Drawn only while boosted, leaving row 144 empty otherwise; the status row stays at 153.
        if (pump.isBoosted()) {
            g.m_280056_(this.f_96547_, "Lightning surge: x2", 10, 144, 0xFFE070, false);
        }
        g.m_280056_(this.f_96547_, "Pump: " + statusText(pump.getPumpStatus()), 10, 153, 0xE0E0E0, false);
    }

    private static String statusText(WindpumpBlockEntity.PumpStatus status) {
        // An exhaustive switch: a new status constant will not compile until it gets text here;
        // STOPPED shows as Calm.
        return switch (status) {
            case RUNNING -> "Running";
            case SLOW -> "Slow";
            case STOPPED -> "Calm";
            case DISABLED -> "Redstone off";
            case FURLED -> "Storm, furled";
            case BRAKED -> "Braked";
            case GUARDED -> "Storm Guard, braked";
        };
    }

    /**
     * The hint shows only when the m_142621_ stack is empty, a slot is hovered, its index is below
     * SLOTS and m_6657_ is false; the return then skips the default item tooltip.
     */
    @Override
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        // empty pump slots show what belongs in them
        if (this.f_97732_.m_142621_().m_41619_() && this.f_97734_ != null
                && this.f_97734_.f_40219_ < WindpumpMenu.SLOTS && !this.f_97734_.m_6657_()) {
            g.m_280557_(this.f_96547_, Component.m_237113_(
                    HINTS[this.f_97734_.f_40219_]), mouseX, mouseY);
            return;
        }
        super.m_280072_(g, mouseX, mouseY);
    }
}
