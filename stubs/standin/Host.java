// The host stand-in: loads the mod the way Forge does, and runs one flat world with a server and a client side.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
    /** Registries in the order the game fills them. */
    private static final String[] REGISTRY_ORDER = {"sound_event", "block", "item", "block_entity_type", "menu", "creative_mode_tab"};
    /** The flat world's surface: blocks below this height are ground. */
    public static final int GROUND_Y = 64;

    public final String modId;
    public final Object mod;
    public final IEventBus modBus;
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new LinkedHashMap<>();
    public final Minecraft minecraft = Minecraft.m_91087_();

    public ServerLevel level;
    public Level client;
    public ServerPlayer player;
    public Player clientPlayer;

    private Host(String modId, Object mod, IEventBus modBus) {
        this.modId = modId;
        this.mod = mod;
        this.modBus = modBus;
    }

    /** Finds the mod by its mods.toml, builds it, fills the registries and runs the client setup. */
    public static Host boot() throws Exception {
        ClassLoader loader = Host.class.getClassLoader();
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No mod on the classpath (META-INF/mods.toml)");
        Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(read(toml));
        if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
        String modId = m.group(1);
        URI root = URI.create(toml.toString().substring(0, toml.toString().length() - "META-INF/mods.toml".length()));
        List<Class<?>> annotated = scan(root, loader);

        IEventBus modBus = new IEventBus();
        FMLJavaModLoadingContext.begin(modBus);
        Class<?> modClass = annotated.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
        Host host = new Host(modId, modClass.getConstructor().newInstance(), modBus);
        for (Class<?> c : annotated) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber counts only when its modid names this mod outright: the default empty
            // modid is skipped here, where Forge takes it as the mod's own id, and the Dist list
            // is never checked, where Forge registers a subscriber only on the sides it lists.
            if (sub == null || !sub.modid().equals(modId)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            host.subscribers.add(c);
        }
        // Only these six registries get a RegisterEvent, in this fixed order; Forge fires one for
        // every registry, so a DeferredRegister aimed at any other registry is never filled here.
        for (String registry : REGISTRY_ORDER)
            modBus.post(new RegisterEvent(ResourceKey.m_135788_(new ResourceLocation(registry))));
        I18n.load(loader, List.of("minecraft", modId));

        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(host.minecraft.f_91062_);
        renderers.blockEntityRenderers().forEach((type, provider) -> host.renderers.put(type, provider.m_173570_(context)));
        return host;
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Classes under the mod's root that carry @Mod or @Mod.EventBusSubscriber, found by their class files. */
    private static List<Class<?>> scan(URI root, ClassLoader loader) throws IOException, ClassNotFoundException {
        FileSystem jar = null;
        Path base;
        if ("jar".equals(root.getScheme())) {
            jar = FileSystems.newFileSystem(URI.create(root.toString().replaceFirst("!/$", "")), Map.of());
            base = jar.getPath("/");
        } else {
            base = Path.of(root);
        }
        // Forge finds annotated classes from scanned annotation data; here any class file whose
        // bytes hold this descriptor prefix is loaded without being initialised, which also
        // catches Mod$EventBusSubscriber and classes that merely use either annotation, so the
        // annotations are checked again by reflection afterwards.
        byte[] mark = "Lnet/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.UTF_8);
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(base)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                if (!contains(Files.readAllBytes(p), mark)) continue;
                String name = base.relativize(p).toString().replace('/', '.').replace('\\', '.');
                out.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        } finally {
            if (jar != null) jar.close();
        }
        return out;
    }

    private static boolean contains(byte[] data, byte[] mark) {
        outer:
        for (int i = 0; i + mark.length <= data.length; i++) {
            for (int j = 0; j < mark.length; j++) if (data[i + j] != mark[j]) continue outer;
            return true;
        }
        return false;
    }

    // --- the world ---------------------------------------------------------------------------

    /** Opens a new flat world in the dimension (the previous one's server stops first), with a player in it. */
    public void newWorld(ResourceKey<Level> dimension) {
        // Only ServerStoppedEvent is posted between worlds; the starting and stopping events Forge
        // also fires around a server's life are not.
        if (level != null) MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        level = new ServerLevel(dimension, GROUND_Y, 42L);
        client = new Level(true, dimension, GROUND_Y, 42L);
        level.clientCopy = client;
        player = new ServerPlayer(level);
        clientPlayer = new Player(client);
        player.client = clientPlayer;
        level.m_7967_(player);
        client.m_7967_(clientPlayer);
        moveTo(0.5, GROUND_Y, -5.5, 0f);
        minecraft.f_91073_ = client;
        minecraft.f_91074_ = clientPlayer;
        minecraft.f_91072_ = new MultiPlayerGameMode(player);
        minecraft.m_91152_(null);
    }

    /** Puts the player (and its client twin) at a spot, looking along the yaw. */
    public void moveTo(double x, double y, double z, float yaw) {
        for (Player p : List.of(player, clientPlayer)) {
            p.m_6034_(x, y, z);
            p.m_146922_(yaw);
        }
        minecraft.f_91063_.m_109153_().setPosition(new Vec3(x, y + 1.62, z));
    }

    /** Runs the world: the server side, then the client side, then the open screen. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            client.tick();
            if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
        }
    }

    /** Puts a stack in the player's selected hotbar slot. */
    public void hold(ItemStack stack) {
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, stack);
    }

    /** The player uses what it holds on a face of a block (a right click). */
    public InteractionResult use(BlockPos target, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.f_82478_.m_82520_(target.m_123341_() + 0.5,
                target.m_123342_() + 0.5, target.m_123343_() + 0.5), face, target, false);
        return player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }

    /** The player breaks a block (a held left click). */
    public boolean breakBlock(BlockPos pos) {
        return player.f_8941_.m_9280_(pos);
    }

    /** Saves a block entity and loads it again, as unloading and reloading its chunk does. */
    public BlockEntity reload(Level side, BlockPos pos) {
        BlockEntity old = side.m_7702_(pos);
        var tag = old.m_187482_().m_6426_();
        side.m_46747_(pos);
        BlockEntity fresh = old.m_58903_().m_155264_(pos, side.m_8055_(pos));
        fresh.m_142466_(tag);
        side.m_151523_(fresh);
        return fresh;
    }

    /** Renders the client copy of the block entity at pos into the buffers. */
    @SuppressWarnings("unchecked")
    public void render(BlockPos pos, float partialTick, MultiBufferSource buffers) {
        BlockEntity be = client.m_7702_(pos);
        BlockEntityRenderer<BlockEntity> r = (BlockEntityRenderer<BlockEntity>) renderers.get(be.m_58903_());
        PoseStack ps = new PoseStack();
        r.m_6922_(be, partialTick, ps, buffers, LevelRenderer.m_109541_(client, pos), OverlayTexture.f_118083_);
        if (!ps.clear()) throw new IllegalStateException("Pose stack not emptied by " + r);
    }
}
