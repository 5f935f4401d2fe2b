// Stand-in for Minecraft's net.minecraft.world.level.Level: one side (server or client) of a plain flat world.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level implements BlockGetter {
    private static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    /** OVERWORLD, NETHER */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_nether"));

    public static final int MIN_Y = -64, MAX_Y = 320;

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();

    /** Flat world: the ground block below groundY, air above, unless a block was set. */
    private final BlockState ground = Blocks.f_50069_.m_49966_();
    private final int groundY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime, dayTime;
    private float rainLevel, thunderLevel;
    /** The level's one biome. */
    public Holder<Biome> biome = Holder.m_205709_(new Biome(true));
    /** The client's copy of this server level, kept in step as the network would. */
    public Level clientCopy;

    /** What a run can read back: sounds and particles made here. */
    public record Sound(SoundEvent sound, double x, double y, double z, float volume, float pitch) {}
    public record Particle(ParticleOptions type, double x, double y, double z, int count) {}
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    public Level(boolean clientSide, ResourceKey<Level> dimension, int groundY, long seed) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.groundY = groundY;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    // --- blocks ---------------------------------------------------------------------

    private static boolean outsideHeight(BlockPos pos) { return pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y; }
    private static long chunk(BlockPos pos) { return ((long) (pos.m_123341_() >> 4) << 32) ^ (pos.m_123343_() >> 4 & 0xFFFFFFFFL); }

    public void setChunkLoaded(BlockPos pos, boolean loaded) {
        if (loaded) unloadedChunks.remove(chunk(pos));
        else unloadedChunks.add(chunk(pos));
        if (clientCopy != null) clientCopy.setChunkLoaded(pos, loaded);
    }

    /** hasChunkAt */
    public boolean m_46805_(BlockPos pos) { return !unloadedChunks.contains(chunk(pos)); }
    /** isLoaded */
    public boolean m_46749_(BlockPos pos) { return !outsideHeight(pos) && m_46805_(pos); }
    /** getMaxBuildHeight */
    public int m_151558_() { return MAX_Y; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Minecraft gives void air outside the build height; this stub gives plain air.
        if (outsideHeight(pos)) return Blocks.f_50016_.m_49966_();
        BlockState s = blocks.get(pos);
        return s != null ? s : pos.m_123342_() < groundY ? ground : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    public List<BlockEntity> blockEntities() { return List.copyOf(blockEntities.values()); }

    /** setBlock: stores the state, then the old block's onRemove and the new block's onPlace (server),
     *  then the block entity; flag 1 tells the neighbours. The client copy follows. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (outsideHeight(pos)) return false;
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old.equals(state)) return false;
        blocks.put(key, state);
        if (f_46443_) {
            if (!old.m_60713_(state.m_60734_())) m_46747_(key);
        } else {
            old.m_60734_().m_6810_(old, this, key, state, (flags & 64) != 0);
            if (!m_8055_(key).equals(state)) return true; // replaced meanwhile
            state.m_60734_().m_6807_(state, this, key, old, (flags & 64) != 0);
        }
        if (state.m_60734_() instanceof EntityBlock eb && m_8055_(key).equals(state)) {
            BlockEntity be = blockEntities.get(key);
            if (be != null) be.m_155250_(state);
            else if ((be = eb.m_142194_(key, state)) != null) m_151523_(be);
        }
        // The client copy follows whatever the flags are; Minecraft sends a change to clients only
        // when flag 2 is set.
        if (clientCopy != null) {
            clientCopy.m_7731_(key, state, flags);
            m_7260_(key, old, state, flags);
        }
        // Only neighbourChanged runs here; Minecraft also updates neighbour shapes unless flag 16
        // is set.
        if (!f_46443_ && (flags & 1) != 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = key.m_121945_(d);
                BlockState ns = m_8055_(n);
                ns.m_60734_().m_6861_(ns, this, n, state.m_60734_(), key, false);
            }
        }
        return true;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0)); }

    /** destroyBlock: drops the block's loot when asked, then removes it */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && !f_46443_) Block.m_49950_(state, this, pos);
        // Always leaves air, with no break effects; Minecraft puts the block's fluid back and
        // plays the break event.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** setBlockEntity: joins the level and is told so */
    public void m_151523_(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.m_58899_(), be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.onLoad();
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** sendBlockUpdated: the block entity's update packet reaches the client copy */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = m_7702_(pos);
        if (f_46443_ || clientCopy == null || be == null) return;
        Packet<?> packet = be.m_58483_();
        BlockEntity twin = clientCopy.m_7702_(pos);
        if (packet instanceof ClientboundBlockEntityDataPacket data && twin != null) twin.onDataPacket(data);
    }

    /** updateNeighbourForOutputSignal: only comparators listen, and the flat world has none */
    public void m_46717_(BlockPos pos, Block block) {
    }

    /** hasNeighborSignal: a neighbour is a block of redstone */
    public boolean m_276867_(BlockPos pos) {
        // Only redstone blocks give power here; Minecraft reads each neighbour's signal, so levers
        // or powered dust would count too.
        for (Direction d : Direction.values())
            if (m_8055_(pos.m_121945_(d)).m_60713_(Blocks.f_50330_)) return true;
        return false;
    }

    // --- time, weather, place -----------------------------------------------------------

    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }

    public void setDayTime(long time) {
        dayTime = time;
        if (clientCopy != null) clientCopy.setDayTime(time);
    }

    /** setWeatherParameters */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        // Levels jump straight to 1 or 0 and the times are ignored; Minecraft stores the times and
        // fades rain and thunder in over ticks.
        rainLevel = raining ? 1f : 0f;
        thunderLevel = thundering ? 1f : 0f;
        if (clientCopy != null) clientCopy.m_8606_(clearTime, rainTime, raining, thundering);
    }

    public boolean m_46471_() { return rainLevel > 0.2f; }
    public boolean m_46470_() { return m_46471_() && thunderLevel > 0.9f; }
    /** getRainLevel */
    public float m_46722_(float partialTick) { return rainLevel; }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public DimensionType m_6042_() { return new DimensionType(dimension != f_46428_); }
    /** getBiome */
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }
    public DamageSources m_269111_() { return damageSources; }

    // --- entities ---------------------------------------------------------------------

    /** addFreshEntity: Forge's EntityJoinLevelEvent first; a cancelled entity stays out */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        // The same entity can join twice here; Minecraft's server rejects an entity whose UUID is
        // already in the level.
        entities.add(entity);
        return true;
    }

    public List<Entity> entities() { return List.copyOf(entities); }

    /** getEntitiesOfClass(Class, AABB) */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    /** getEntitiesOfClass(Class, AABB, Predicate) */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** getNearestPlayer within distance (negative: any); spectators never, creative players only when asked */
    public Player m_45924_(double x, double y, double z, double distance, boolean skipCreative) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Entity e : entities) {
            if (!(e instanceof Player p) || p.m_5833_() || skipCreative && p.m_7500_()) continue;
            double d = p.m_20182_().m_82531_(x, y, z);
            // A player exactly at the limit counts and a tie goes to the later one, since this
            // uses <=, where Minecraft compares strictly.
            if (d <= bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    // --- sounds and particles -------------------------------------------------------------

    /** playSound(Player, BlockPos, ...) */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound(Player, x, y, z, ...) */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Recorded on both sides whatever the excepted player; in Minecraft the server skips that
        // player and the client plays the sound only for the local one.
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }

    /** playLocalSound: heard only on the client */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
        if (f_46443_) sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }

    /** addParticle */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded on both sides, without velocity; Minecraft's server ignores addParticle and
        // only the client shows particles.
        particles.add(new Particle(type, x, y, z, 1));
    }

    // --- ticking ------------------------------------------------------------------------

    /** One game tick: time moves on, block entities run their side's ticker, entities tick. */
    public void tick() {
        gameTime++;
        // Day time always advances here; Minecraft's server stops it when doDaylightCycle is off.
        dayTime++;
        // Block entities tick before entities here, while Minecraft's server ticks entities first.
        for (BlockEntity be : blockEntities()) {
            if (be.m_58901_() || !(be.m_58900_().m_60734_() instanceof EntityBlock eb) || !be.m_58903_().m_155262_(be.m_58900_())) continue;
            tickBlockEntity(eb, be);
        }
        for (Entity e : entities()) {
            e.m_8119_();
            if (e.m_213877_()) entities.remove(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T be) {
        BlockEntityTicker<T> ticker = block.m_142354_(this, be.m_58900_(), (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, be.m_58899_(), be.m_58900_(), be);
    }
}
