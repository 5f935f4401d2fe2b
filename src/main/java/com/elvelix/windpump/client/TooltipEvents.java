package com.elvelix.windpump.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Lang tooltips for the mod's own items: a GRAY usage line and a DARK_AQUA recipe line from the
 * "tooltip.windpumpforge.<id>" keys. Other mods' items are skipped by namespace.
 */
@Mod.EventBusSubscriber(modid = "windpumpforge", value = Dist.CLIENT)
public final class TooltipEvents {

    /**
     * Holds only the static event handler and is never instantiated.
     */
    private TooltipEvents() {
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
        // Skips unregistered items and every namespace but windpumpforge.
        if (id == null || !id.m_135827_().equals("windpumpforge")) return;

        // An item with path silencer reads tooltip.windpumpforge.silencer.use and .recipe.
        String key = "tooltip.windpumpforge." + id.m_135815_();

        // items without a usage entry get no extra lines
        if (!I18n.m_118936_(key + ".use")) return;

        // Once .use exists, .recipe is added unchecked, so a missing entry shows the bare key.
        event.getToolTip().add(Component.m_237115_(key + ".use").m_130940_(ChatFormatting.GRAY));
        event.getToolTip().add(Component.m_237115_(key + ".recipe").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
