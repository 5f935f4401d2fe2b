/*
 * Backs the controller's container screen with eight filtered one-item slots bound to the pump's
 * upgrade container, followed by 27 main-inventory and 9 hotbar slots of the player. Menu indices
 * run 0-7 for upgrades, 8-34 for main inventory and 35-43 for the hotbar, and the index constants
 * and the transfer ranges in m_7648_ depend on that add order. Button id 0 toggles the pump's
 * manual shut-off through the level access. The same access, built from the player's level and the
 * controller pos, drives the check in m_6875_.
 */
package com.elvelix.windpump.menu;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.elvelix.windpump.registry.ModBlocks;
import com.elvelix.windpump.registry.ModItems;
import com.elvelix.windpump.registry.ModMenus;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Controller GUI: 8 single-item upgrade slots + player inventory.
 * Slots 0-5 accept specific upgrade items, slot 6 a banner and slot 7 a dye.
 */
public class WindpumpMenu extends AbstractContainerMenu {

    public static final int UPGRADES = 6;
    public static final int SLOTS = 8;
    /**
     * Worked values: INV_START is 8, INV_END is 35 and HOTBAR_END is 44, matching the three slot
     * groups added in the constructor.
     */
    private static final int INV_START = SLOTS;
    private static final int INV_END = INV_START + 27;
    private static final int HOTBAR_END = INV_END + 9;

    private final ContainerLevelAccess access;
    private final Level level;
    private final BlockPos pos;

    public WindpumpMenu(int id, Inventory inv, BlockPos pos) {
        // Used by the menu type factory in ModMenus; it resolves the upgrade container from the
        // block entity at pos in the same level the main constructor reads.
        this(id, inv, upgradesAt(inv.f_35978_.m_9236_(), pos), pos);
    }

    public WindpumpMenu(int id, Inventory inv, Container upgrades, BlockPos pos) {
        super(ModMenus.WINDPUMP.get(), id);
        this.m_38869_(upgrades, SLOTS);
        this.level = inv.f_35978_.m_9236_();
        this.pos = pos;
        this.access = ContainerLevelAccess.m_39289_(level, pos);

        // Menu slot order 0-7 is fixed by the order of these calls, while the second argument
        // picks the container index from WindpumpBlockEntity's constants, so the two numberings
        // need not match.
        m_38897_(new UpgradeSlot(upgrades, WindpumpBlockEntity.SLOT_REPELLER, 26, 26, s -> s.m_150930_(ModItems.PHANTOM_REPELLER.get())));
        m_38897_(new UpgradeSlot(upgrades, WindpumpBlockEntity.SLOT_ROD, 80, 26, s -> s.m_150930_(Items.f_151041_)));
        m_38897_(new UpgradeSlot(upgrades, WindpumpBlockEntity.SLOT_BEACON, 134, 26, s -> s.m_150930_(ModItems.BEACON_LIGHT.get())));
        m_38897_(new UpgradeSlot(upgrades, WindpumpBlockEntity.SLOT_SILENCER, 26, 60, s -> s.m_150930_(ModItems.SILENCER.get())));
        m_38897_(new UpgradeSlot(upgrades, WindpumpBlockEntity.SLOT_STORM_GUARD, 80, 60, s -> s.m_150930_(ModItems.STORM_GUARD.get())));
        m_38897_(new UpgradeSlot(upgrades, WindpumpBlockEntity.SLOT_EFFICIENCY, 134, 60, s -> s.m_150930_(ModItems.EFFICIENCY_UPGRADE.get())));
        // The banner and dye slots accept any item of those classes rather than one specific item.
        m_38897_(new UpgradeSlot(upgrades, WindpumpBlockEntity.SLOT_BANNER, 14, 98, s -> s.m_41720_() instanceof BannerItem));
        m_38897_(new UpgradeSlot(upgrades, WindpumpBlockEntity.SLOT_DYE, 92, 98, s -> s.m_41720_() instanceof DyeItem));

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices start at 9 because 0-8 are the hotbar slots added below; rows
                // sit 18 pixels apart from y 176.
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 176 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 234));
        }
    }

    /**
     * Falls back to a fresh eight-slot SimpleContainer when no pump is at pos, so the menu is
     * still built with its full slot layout.
     */
    private static Container upgradesAt(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof WindpumpBlockEntity pump
                ? pump.getUpgrades()
                : new SimpleContainer(SLOTS);
    }

    /** The pump bound to this menu, or null if it was removed. */
    @Nullable
    public WindpumpBlockEntity getPump() {
        // Looks the block entity up again on every call instead of caching it, so a removed or
        // replaced block yields null.
        return level.m_7702_(pos) instanceof WindpumpBlockEntity pump ? pump : null;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Only button id 0 is handled; any other id returns false and changes nothing.
        if (id != 0) {
            return false;
        }
        access.m_39292_((lvl, p) -> {
            if (lvl.m_7702_(p) instanceof WindpumpBlockEntity pump) {
                // Toggling before reading isManualShutOff makes the pitch follow the new state:
                // 0.5 when now shut off, 0.6 when running, always at volume 0.6.
                pump.toggleManualShutOff();
                lvl.m_5594_(null, p, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.6F,
                        pump.isManualShutOff() ? 0.5F : 0.6F);
            }
        });
        // Returns true even when the pump is gone and the lambda did nothing.
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        // This copy is taken before any move: its count is compared at the end to detect no
        // progress, and it is what gets returned on success.
        ItemStack original = stack.m_41777_();
        // Upgrade slots 0-7 send their stack to player slots 8-43; a player slot first tries the
        // upgrade slots, and only if that fails does main inventory fall back to the hotbar and
        // the hotbar to main inventory.
        if (index < INV_START) {
            if (!m_38903_(stack, INV_START, HOTBAR_END, true)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, 0, INV_START, false)) {
            if (index < INV_END) {
                if (!m_38903_(stack, INV_END, HOTBAR_END, false)) {
                    return ItemStack.f_41583_;
                }
            } else if (!m_38903_(stack, INV_START, INV_END, false)) {
                return ItemStack.f_41583_;
            }
        }
        // An emptied source slot is set to the empty stack; a partly moved one is only told that
        // its contents changed.
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // An unchanged count means nothing moved, so the empty stack is returned instead of the
        // copy.
        if (stack.m_41613_() == original.m_41613_()) {
            return ItemStack.f_41583_;
        }
        slot.m_142406_(player, stack);
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Uses the access built in the constructor, so the check is tied to this menu's pos and to
        // the controller block, the same block ModBlockEntities binds the pump type to.
        return m_38889_(access, player, ModBlocks.WINDPUMP_CONTROLLER.get());
    }

    /** Single-item slot with an item filter. */
    private static class UpgradeSlot extends Slot {
        /**
         * Decides which items this slot accepts; each slot gets its own predicate in the
         * WindpumpMenu constructor.
         */
        private final Predicate<ItemStack> filter;

        UpgradeSlot(Container container, int index, int x, int y, Predicate<ItemStack> filter) {
            super(container, index, x, y);
            this.filter = filter;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return filter.test(stack);
        }

        @Override
        public int m_6641_() {
            // Whatever an item's own stack size (16 for the upgrade items in ModItems), this slot
            // holds one.
            return 1;
        }
    }
}
