// The start of the host stand-in: loads the mod, then a player tries it in a small flat world and the readings are printed.
package standin;

import java.util.List;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class Launcher {
    /** Usage: [clear|rain|thunder] [ticks] */
    public static void main(String[] args) throws Exception {
        String weather = args.length > 0 ? args[0] : "clear";
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 600;
        if (!List.of("clear", "rain", "thunder").contains(weather)) throw new IllegalArgumentException("weather: clear, rain or thunder");

        Host host = Host.boot();
        String ns = host.modId;
        System.out.println("Loaded mod " + ns + " (" + host.mod.getClass().getName() + ")");
        System.out.println("  blocks: " + ids(ForgeRegistries.BLOCKS, ns));
        System.out.println("  items: " + ids(ForgeRegistries.ITEMS, ns).size() + " " + ids(ForgeRegistries.ITEMS, ns));
        System.out.println("  block entity types: " + ids(ForgeRegistries.BLOCK_ENTITY_TYPES, ns));
        System.out.println("  menus: " + ids(ForgeRegistries.MENU_TYPES, ns));
        System.out.println("  sounds: " + ids(ForgeRegistries.SOUND_EVENTS, ns));
        Registry<CreativeModeTab> tabs = Registry.of(Registries.f_279569_);
        for (CreativeModeTab tab : tabs.getValues())
            System.out.println("  creative tab " + tabs.getKey(tab) + " \"" + tab.m_40786_().getString() + "\": "
                    + tab.m_261235_().size() + " entries, icon " + tab.m_40787_());
        ForgeRegistries.MENU_TYPES.getValues().forEach(t -> System.out.println("  screen for menu "
                + ForgeRegistries.MENU_TYPES.getKey(t) + ": " + (MenuScreens.isRegistered(t) ? "registered" : "none")));
        host.renderers.forEach((type, r) -> System.out.println("  renderer for " + ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type)
                + ": " + r.getClass().getSimpleName()));
        System.out.println("  event subscribers: " + host.subscribers.stream().map(Class::getSimpleName).toList());

        host.newWorld(Level.f_46428_);
        host.level.m_8606_(0, 0, !weather.equals("clear"), weather.equals("thunder"));
        System.out.println();
        System.out.println("World: flat, " + weather + ", the player at " + host.player.m_20183_() + " looking south");

        // raise a windpump in front of the player
        BlockPos pump = new BlockPos(0, Host.GROUND_Y, 0);
        host.hold(item(ns, "windpump_controller", 1));
        host.use(pump.m_7495_(), Direction.UP);
        String refusal = host.player.lastActionBar();
        if (!(host.level.m_7702_(pump) instanceof WindpumpBlockEntity be)) {
            System.out.println("The windpump was not raised: " + refusal);
            return;
        }
        Direction facing = be.m_58900_().m_61143_(com.elvelix.windpump.block.WindpumpControllerBlock.FACING);
        System.out.println("Raised a windpump at " + pump + " facing " + facing);

        // a storm guard into its slot through the control screen, shift-clicked from the inventory
        host.hold(item(ns, "storm_guard", 1));
        host.player.m_20260_(false);
        host.player.m_150109_().f_35977_ = 1;
        host.use(pump, Direction.NORTH);
        AbstractContainerMenu menu = host.player.f_36096_;
        menu.m_7648_(host.player, 8 + 27);
        System.out.println("Opened \"" + host.minecraft.f_91080_.m_96636_().getString() + "\" and put in: "
                + be.getUpgrades().m_8020_(WindpumpBlockEntity.SLOT_STORM_GUARD));

        // a Water Tank in the pump's slot, beside the tower on its lever side
        BlockPos tank = pump.m_121945_(facing.m_122428_()).m_121945_(facing.m_122428_()).m_121945_(facing.m_122428_());
        host.hold(item(ns, "water_output", 1));
        host.use(tank.m_7495_(), Direction.UP);
        // a patch of farmland with a sprinkler in the middle, and a weather monitor
        BlockPos sprinkler = tank.m_7918_(7 * facing.m_122428_().m_122429_(), 0, 7 * facing.m_122428_().m_122431_());
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                if (dx != 0 || dz != 0) host.level.m_46597_(sprinkler.m_7918_(dx, -1, dz), Blocks.f_50093_.m_49966_());
        host.hold(item(ns, "sprinkler", 1));
        host.use(sprinkler.m_7495_(), Direction.UP);
        BlockPos monitor = pump.m_7918_(-4, 0, -3);
        host.hold(item(ns, "weather_monitor", 1));
        host.use(monitor.m_7495_(), Direction.UP);

        host.tick(ticks);

        System.out.println();
        System.out.println("After " + ticks + " ticks:");
        System.out.printf("  pump: %s, wind %.1f m/s, water %.1f mB/s, tank %d / %d mB, weather %s%n", be.getPumpStatus(),
                be.getWindSpeedMps(), be.getWaterMbPerSecond(), be.getTank().getFluidAmount(), be.getTank().getCapacity(), be.getWeather());
        GuiGraphics g = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        host.minecraft.f_91080_.m_88315_(g, 0, 0, 0f);
        System.out.println("  control screen: " + g.texts.stream().map(GuiGraphics.Text::text).toList());
        System.out.println("  tank: " + message(host, tank));
        System.out.println("  sprinkler: " + message(host, sprinkler));
        host.minecraft.f_91062_.drawn.clear();
        host.render(monitor, 0f, type -> new Sink());
        System.out.println("  monitor: " + host.minecraft.f_91062_.drawn.stream().map(d -> d.text()).toList());
        StringBuilder moisture = new StringBuilder();
        for (int dz = -2; dz <= 2; dz++) {
            for (int dx = -2; dx <= 2; dx++) {
                var s = host.level.m_8055_(sprinkler.m_7918_(dx, -1, dz));
                moisture.append(s.m_60734_() instanceof FarmBlock ? String.valueOf(s.m_61143_(FarmBlock.f_53243_)) : "S");
            }
            moisture.append(' ');
        }
        System.out.println("  farmland moisture around the sprinkler (S: its stone): " + moisture.toString().trim());
    }

    private static List<String> ids(IForgeRegistry<?> registry, String ns) {
        return registry.getValues().stream().map(v -> key(registry, v)).filter(id -> id.m_135827_().equals(ns))
                .map(ResourceLocation::m_135815_).toList();
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceLocation key(IForgeRegistry<T> registry, Object value) { return registry.getKey((T) value); }

    private static ItemStack item(String ns, String id, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(ns, id)), count);
    }

    /** What the block tells the player who uses it with an empty hand. */
    private static String message(Host host, BlockPos pos) {
        host.hold(ItemStack.f_41583_);
        host.use(pos, Direction.UP);
        return host.player.lastActionBar();
    }

    /** Takes the monitor's geometry; only its text is read. */
    static final class Sink implements com.mojang.blaze3d.vertex.VertexConsumer {
        /**
         * Each method drops its arguments and returns this consumer, so the renderer can chain
         * vertex calls that draw nothing, and only the text the font records is read.
         */
        public Sink m_5483_(double x, double y, double z) { return this; }
        public Sink m_6122_(int r, int g, int b, int a) { return this; }
        public Sink m_7421_(float u, float v) { return this; }
        public Sink m_7122_(int u, int v) { return this; }
        public Sink m_7120_(int u, int v) { return this; }
        public Sink m_5601_(float x, float y, float z) { return this; }
        public void m_5752_() {}
    }
}
