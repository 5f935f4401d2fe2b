// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a player with inventory, abilities and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** containerMenu: the open menu, or null */
    public AbstractContainerMenu f_36096_;
    /** Messages shown to the player: the text and whether it went to the action bar. */
    public final List<Message> messages = new ArrayList<>();

    public record Message(Component text, boolean actionBar) {}

    public Player(Level level) {
        super(level, 0.6f, 1.8f);
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    /** getMainHandItem */
    public ItemStack m_21205_() { return inventory.m_36056_(); }

    /** isCreative */
    public boolean m_7500_() { return abilities.f_35937_; }

    /** Creative or survival, as a game mode change sets the abilities. */
    public void setCreative(boolean creative) {
        abilities.f_35937_ = creative;
        abilities.f_35934_ = creative;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The source is ignored here, while Minecraft lets damage that bypasses invulnerability
        // reach an invulnerable player.
        return !abilities.f_35934_ && super.m_6469_(source, amount);
    }

    /** displayClientMessage */
    public void m_5661_(Component text, boolean actionBar) { messages.add(new Message(text, actionBar)); }

    /** The text of the last action-bar message, or null. */
    public String lastActionBar() {
        for (int i = messages.size() - 1; i >= 0; i--)
            if (messages.get(i).actionBar()) return messages.get(i).text().getString();
        return null;
    }
}
