// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 slots, the first 9 the hotbar.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** player */
    public final Player f_35978_;
    /** items */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    /** selected hotbar slot */
    public int f_35977_;

    public Inventory(Player player) {
        f_35978_ = player;
    }

    /** getSelected */
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    /** getDisplayName */
    public Component m_5446_() { return Component.m_237115_("container.inventory"); }

    /**
     * Minecraft also counts four armour slots and the offhand, giving 41.
     */
    @Override public int m_6643_() { return 36; }
    @Override public ItemStack m_8020_(int slot) { return f_35974_.get(slot); }
    @Override public ItemStack m_7407_(int slot, int count) { return f_35974_.get(slot).m_41620_(count); }
    @Override public void m_6836_(int slot, ItemStack stack) { f_35974_.set(slot, stack); }
    /**
     * Empty here, while Minecraft's Inventory counts each change.
     */
    @Override public void m_6596_() {}
    @Override public void m_6211_() { Collections.fill(f_35974_, ItemStack.f_41583_); }
}
