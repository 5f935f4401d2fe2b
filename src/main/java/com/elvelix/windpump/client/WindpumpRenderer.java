/*
 * Draws a windpump block entity as a tall lattice tower with a turning wind head, pump parts below
 * the deck and optional modules, all built from flat-shaded boxes, octagonal prisms and beams that
 * sample tiles of one texture sheet. The main render method reads rotor, yaw, furl, lever and
 * module state from the block entity, sets up a controller-local frame and calls the part methods
 * in a fixed order, and each part works inside its own nested transform. The dye tint and the
 * level of detail are kept in static fields, and the current dye and banner in instance fields;
 * the main method sets all of them before any part reads them. Banner frame poses are captured as
 * matrix copies during the geometry pass and replayed afterwards on fresh pose stacks for the
 * banner model.
 */
package com.elvelix.windpump.client;

import com.elvelix.windpump.block.WindpumpControllerBlock;
import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.elvelix.windpump.util.TowerGeometry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * One instance serves every windpump drawn, so curDye, curBanner, bannerPoses and bannersReady
 * only describe the block entity currently being rendered and are overwritten at the start of each
 * render call.
 */
public class WindpumpRenderer implements BlockEntityRenderer<WindpumpBlockEntity> {

    /**
     * The parts sheet is split into a 4 x 4 grid; each grid Tile constant picks one cell of it.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("windpumpforge", "textures/entity/windpump_parts.png");
    /**
     * Lamp sheet used with the free-region tiles LAMP_OFF, LAMP_ON and LAMP_METAL, which split it
     * into quarters.
     */
    private static final ResourceLocation LIGHT_TEXTURE =
            new ResourceLocation("windpumpforge", "textures/entity/red_light.png");
    /**
     * Glow sheet drawn through a separate render type, with glowQuad mapping the full 0..1 UV
     * range onto each quad.
     */
    private static final ResourceLocation GLOW_TEXTURE =
            new ResourceLocation("windpumpforge", "textures/entity/glow_red.png");

    private static final boolean ROUND_PARTS = true;

    /** Tower height in blocks. */
    private static final float TOWER_HEIGHT = 12f;
    /** Lattice sections (6 x 2 = 12 blocks). */
    private static final int SECTIONS = 6;

    // Bellows
    private static final float BELLOWS_BASE = 1.64f;
    /**
     * Height range of the fold stack; renderBellowsAndRod blends between these by the extended
     * value, and the guide rails are sized from BELLOWS_MAX so they cover the full stroke.
     */
    private static final float BELLOWS_MIN = 0.55f;
    private static final float BELLOWS_MAX = 1.25f;
    private static final int BELLOWS_FOLDS = 8;
    /**
     * Measured upward from the rod's bottom, which rises and falls with the bellows top, so the
     * rod top moves by the same stroke.
     */
    private static final float ROD_LENGTH = 9.24f;

    // Wind head
    private static final float HUB_Y = 0.75f;
    /**
     * Rotor hub offset along local z from the head post, at height HUB_Y above the deck.
     */
    private static final float HUB_Z = 1.7f;
    /**
     * Tail hinge z; both the vane pivot and the spring endpoint math in renderHead use it, so the
     * two stay aligned.
     */
    private static final float HINGE_Z = -0.55f;
    /**
     * Sets the angular step of the rotor (2π / 18, i.e. 20 degrees per blade) and the number of
     * rim chords.
     */
    private static final int BLADES = 18;
    /** Current level of detail: 0 = full, 1 = reduced, 2 = coarsest. */
    private static int lod;
    /** Squared camera distances for the LOD steps. */
    private static final double LOD1_DIST_SQ = Double.MAX_VALUE;
    private static final double LOD2_DIST_SQ = Double.MAX_VALUE;
    /**
     * Indexes SLAT_WIDTH and SLAT_PITCH in renderWheel, so both arrays need at least this many
     * entries.
     */
    private static final int SLATS = 5;
    /**
     * Distance from the rotor axis to the start of the first slat; each later slat starts
     * slatLength further out.
     */
    private static final float BLADE_ROOT = 0.3f;
    private static final float BLADE_TIP = 4.0f;

    // Blade slats, root to tip: width and pitch angle (degrees)
    private static final float[] SLAT_WIDTH = {0.16f, 0.22f, 0.29f, 0.36f, 0.44f};
    /**
     * Pitch falls from root to tip; each slat is turned by its own angle about its spoke
     * direction.
     */
    private static final float[] SLAT_PITCH = {40f, 34f, 28f, 23f, 18f};

    /**
     * Flag part taken from the baked banner model layer and reused for every banner drawn.
     */
    private final ModelPart bannerFlag;

    /** Current rotor's blade dye; null = undyed. */
    private DyeColor curDye;
    /**
     * Read by vertex for every vertex emitted; 255 on all channels leaves the texture untinted, so
     * any box drawn with a dye must be followed by resetTint or later parts keep the colour.
     */
    private static int tintR = 255, tintG = 255, tintB = 255;

    /**
     * Moves each channel 85% of the way from white to the dye channel, lifts it by 1.2 and clamps
     * at 255; a channel of 0 gives (255 - 216.75) * 1.2 = 45.9, cut to 45, while a channel of 255
     * gives 306, clamped to 255.
     */
    private static void setTint(DyeColor dye) {
        int c = dye.m_41070_();
        // ~85% toward the dye, then a brightness lift
        tintR = Math.min(255, (int) ((255 + (((c >> 16) & 0xFF) - 255) * 0.85f) * 1.2f));
        tintG = Math.min(255, (int) ((255 + (((c >> 8) & 0xFF) - 255) * 0.85f) * 1.2f));
        tintB = Math.min(255, (int) ((255 + ((c & 0xFF) - 255) * 0.85f) * 1.2f));
    }

    /**
     * Restores the untinted white that all undyed parts rely on.
     */
    private static void resetTint() {
        tintR = tintG = tintB = 255;
    }
    /** Current controller's banner stack. */
    private ItemStack curBanner = ItemStack.f_41583_;

    /** Banner mount poses (controller-local), cached for the banner pass. */
    private final Matrix4f[] bannerPoses = new Matrix4f[4];
    /**
     * Normal matrices stored next to the pose matrices, by the same side index, so the banner is
     * lit with the orientation it was placed at.
     */
    private final Matrix3f[] bannerNormals = new Matrix3f[4];
    /**
     * Cleared at the start of each render call and set only after renderBannerMounts has filled
     * the arrays, so the banner pass never reads poses left by another block entity.
     */
    private boolean bannersReady;
    /**
     * Distance of each lamp from the tower axis on both x and z, shared by the lamp bodies and the
     * glow quads so they line up.
     */
    private static final float BEACON_OFFSET = 0.62f;
    /**
     * The same index turns the ladder in renderLadder and skips the banner frame in
     * renderBannerMounts, which keeps the ladder face free of a banner.
     */
    private static final int LADDER_SIDE = 2;

    /**
     * Takes the flag part from the banner model layer once, at renderer creation.
     */
    public WindpumpRenderer(BlockEntityRendererProvider.Context ctx) {
        this.bannerFlag = ctx.m_173582_(ModelLayers.f_171264_).m_171324_("flag");
    }

    /**
     * Builds a banner frame on each tower side except the ladder side, with the side picked by
     * rotating a quarter turn per index about the tower axis, and records where the banner hangs
     * on each side.
     */
    private void renderBannerMounts(PoseStack ps, VertexConsumer vc, int light) {
        for (int i = 0; i < 4; i++) {
            // A null pose marks the side so the banner pass in the main render method skips it.
            if (i == LADDER_SIDE) { bannerPoses[i] = null; continue; } // this side gets no banner
            ps.m_85836_();
            // Origin moves to the tower top centre, so every y below is negative and measured down
            // from the deck.
            ps.m_85837_(0.5, TOWER_HEIGHT, 0.5);
            ps.m_252781_(new Quaternionf().rotateY(i * ((float) Math.PI / 2f)));
            // rectangular frame: top bar, bottom bar, side bars
            float zf = 0.64f;
            box(ps, vc, light, Tile.TUBE, -0.44f, -0.60f, zf - 0.03f, 0.44f, -0.54f, zf + 0.03f);
            box(ps, vc, light, Tile.TUBE, -0.44f, -2.02f, zf - 0.03f, 0.44f, -1.97f, zf + 0.03f);
            box(ps, vc, light, Tile.TUBE, -0.44f, -2.02f, zf - 0.03f, -0.38f, -0.54f, zf + 0.03f);
            box(ps, vc, light, Tile.TUBE, 0.38f, -2.02f, zf - 0.03f, 0.44f, -0.54f, zf + 0.03f);

            // brass end plates at the top-bar ends
            box(ps, vc, light, Tile.BRASS, -0.47f, -0.63f, zf - 0.05f, -0.41f, -0.51f, zf + 0.05f);
            box(ps, vc, light, Tile.BRASS, 0.41f, -0.63f, zf - 0.05f, 0.47f, -0.51f, zf + 0.05f);
            // three brackets tying the frame to the tower legs
            for (float py : new float[]{-0.57f, -1.25f, -1.93f}) {
                // py is relative to the tower top, so the leg half-width is taken at the absolute
                // height TOWER_HEIGHT + py; the plate sits at the leg face z0 and the arms reach
                // out to the frame at zf.
                float z0 = TowerGeometry.legHalf(TOWER_HEIGHT + py);
                box(ps, vc, light, Tile.DARK, -0.5f, py - 0.09f, z0 - 0.03f, 0.5f, py + 0.09f, z0 + 0.05f); // plate
                box(ps, vc, light, Tile.DARK, -0.43f, py - 0.03f, z0, -0.39f, py + 0.03f, zf + 0.03f);  // arm left
                box(ps, vc, light, Tile.DARK, 0.39f, py - 0.03f, z0, 0.43f, py + 0.03f, zf + 0.03f);    // arm right
            }

            // pivot strap with brass clamps, and diagonal stays from the lower bracket
            float zt = TowerGeometry.legHalf(TOWER_HEIGHT - 0.57f);
            box(ps, vc, light, Tile.DARK, -0.47f, -0.64f, zt - 0.03f, 0.47f, -0.50f, zf + 0.05f);
            box(ps, vc, light, Tile.BRASS, -0.40f, -0.66f, 0.63f, -0.34f, -0.52f, 0.70f);
            box(ps, vc, light, Tile.BRASS, 0.34f, -0.66f, 0.63f, 0.40f, -0.52f, 0.70f);
            float zl = TowerGeometry.legHalf(TOWER_HEIGHT - 1.93f);
            for (float sx : new float[]{-0.41f, 0.41f}) {
                // Stays run from the bottom bracket at the leg face up to the middle bracket
                // height on the frame plane.
                beam(ps, vc, light, Tile.TUBE, new Vec3(sx, -1.93, zl + 0.03),
                        new Vec3(sx, -1.25, zf), 0.02f);
            }

            // pose for the banner pass
            ps.m_85837_(0, -0.55, 0.68f);
            // Copies are needed because the stack's matrices keep changing as later parts are
            // drawn; the offset just before places the banner's origin under the frame's top bar.
            bannerPoses[i] = new Matrix4f(ps.m_85850_().m_252922_());
            bannerNormals[i] = new Matrix3f(ps.m_85850_().m_252943_());
            ps.m_85849_();
        }
        // Marks the cached poses as valid for the banner pass of this render call.
        bannersReady = true;
    }

    /**
     * Draws the current banner stack on a pose stack seeded from a cached mount pose.
     */
    private void renderBanner(PoseStack ps, MultiBufferSource buffers, int light) {
        // An empty stack or an item that is not a BannerItem draws nothing, so the frames can
        // still show without a banner model.
        if (curBanner.m_41619_() || !(curBanner.m_41720_() instanceof BannerItem bi)) return;
        List<Pair<Holder<BannerPattern>, DyeColor>> patterns =
                BannerBlockEntity.m_58484_(bi.m_40545_(), BannerBlockEntity.m_58487_(curBanner));
        // Resets the flag part's f_104203_ to a fixed value on every draw, since the part is
        // shared with all banners this renderer draws.
        this.bannerFlag.f_104203_ = -0.03926991f;
        float s = 0.55f;
        // Scales to 0.55 and negates y and z, turning the banner model's own axes into the frame's
        // orientation.
        ps.m_85841_(s, -s, -s);
        BannerRenderer.m_112065_(ps, buffers, light, OverlayTexture.f_118083_, bannerFlag,
                ModelBakery.f_119224_, true, patterns);
    }

    @Override
    public boolean m_5932_(WindpumpBlockEntity be) {
        return true;
    }

    /** Render range follows the player's view distance. */
    @Override
    public int m_142163_() {
        // The render range grows with the chunk count but never drops below 160; for example 12
        // chunks give 12 * 16 + 32 = 224, while 8 chunks give 160 from either side.
        int chunks = Minecraft.m_91087_().f_91066_.m_193772_();
        return Math.max(160, chunks * 16 + 32); // view distance * 16 + margin
    }

    /**
     * Draws one windpump: picks a level of detail, loads the per-call state, draws the geometry in
     * a controller-local frame, then draws banners from the cached poses.
     */
    @Override
    public void m_6922_(WindpumpBlockEntity be, float partialTick, PoseStack ps, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        BlockPos bp = be.m_58899_();
        // Distance is measured to the tower's mid height, 6 blocks above the controller, so the
        // level of detail follows the bulk of the structure rather than its base.
        double dsq = cam.m_82531_(bp.m_123341_() + 0.5, bp.m_123342_() + TOWER_HEIGHT / 2,
                bp.m_123343_() + 0.5);
        // A squared distance above LOD1_DIST_SQ gives 2, otherwise one above LOD2_DIST_SQ gives 1,
        // and anything else gives full detail 0.
        lod = dsq > LOD1_DIST_SQ ? 2 : dsq > LOD2_DIST_SQ ? 1 : 0;
        // These instance fields are read later by renderWheel and the banner code instead of being
        // passed as arguments.
        curDye = be.getBladeDye();
        curBanner = be.getBanner();
        bannersReady = false;
        Level level = be.m_58904_();
        // The light value is sampled from the level at a position offset by 13 from the controller
        // rather than taken from packedLight, which is used only when the level is null; one value
        // lights the whole structure.
        int light = level != null ? LevelRenderer.m_109541_(level, be.m_58899_().m_6630_(13)) : packedLight;
        // One consumer for the parts sheet serves every part except the lamps and the glow.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(TEXTURE));

        // The rotor angle is blended between the previous and current stored angle by partialTick
        // and then converted to radians for the rotor and the stroke.
        float angle = (float) Math.toRadians(Mth.m_14179_(partialTick, be.getPrevRotorAngle(), be.getRotorAngle()));
        // Stroke value driven by the rotor angle, ranging from 0 to 1 as the rotor turns, so the
        // bellows pump in step with the rotor.
        float extended = 0.5f + 0.5f * Mth.m_14031_(angle);
        // facing rotation: controller front -> world
        Direction facing = be.m_58900_().m_61138_(WindpumpControllerBlock.FACING)
                ? be.m_58900_().m_61143_(WindpumpControllerBlock.FACING) : Direction.NORTH;
        // Falls back to NORTH when the block state lacks FACING, so the frame rotation is always
        // defined.
        float rot = -facing.m_122435_(); // Y degrees to rotate back to north
        // The head yaw is stored in world terms; subtracting rot cancels the frame rotation
        // applied below so the head points the way the block entity reports.
        float yawDeg = be.getHeadYaw(partialTick) - rot;   // tracking, local frame
        float furlDeg = be.getFurlAngle(partialTick);

        float leverAnim = be.getLeverAnim(partialTick);
        // Turns about the block centre (0.5, 0, 0.5), so the local frame keeps the 1 x 1 x 1 block
        // at the origin whatever the facing.
        ps.m_85836_();
        ps.m_85837_(0.5, 0, 0.5);
        ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(rot)));
        ps.m_85837_(-0.5, 0, -0.5); // local frame = 1x1x1 block

        // Underground pipe, well head, efficiency pipes and bellows are drawn only at full detail.
        if (lod == 0) {            // pump works only at full detail
            renderWell(ps, vc, light);
            renderWellHead(ps, vc, light);
            if (be.hasEfficiency()) {
                renderEfficiencyPipes(ps, vc, light);
            }
            renderBellowsAndRod(ps, vc, light, extended);
        }
        // renderTower itself cuts rungs, bracing and the ladder as lod rises.
        renderTower(ps, vc, light);
        if (lod < 2) {             // levers are not readable from afar
            renderLever(ps, vc, light, leverAnim);
        }
        // The head is drawn at every level of detail; renderWheel inside it switches to flat
        // blades when lod is above 0.
        renderHead(ps, vc, buffers, light, be.hasLightningRod(), angle, yawDeg, furlDeg);
        if (lod < 2) {
            renderUnderPlatform(ps, vc, light, be, partialTick);
        }
        // Mount poses are captured only when a banner will be drawn, which matches the banner pass
        // condition below.
        if (lod == 0 && !curBanner.m_41619_()) {
            renderBannerMounts(ps, vc, light);
        }
        // beacon lamps under the deck, glowing when lit
        if (be.hasBeacon()) {
            // Lit lamps use a fixed light value for their bodies instead of the world light, and
            // only lit lamps get the glow pass.
            boolean lampOn = be.isBeaconLit();
            VertexConsumer lampVc = buffers.m_6299_(RenderType.m_110458_(LIGHT_TEXTURE));
            int lampLight = lampOn ? 0xF000F0 : light;
            renderBeaconLamps(ps, lampVc, light, lampLight, lampOn);
            if (lampOn) {
                VertexConsumer glowVc = buffers.m_6299_(RenderType.m_110473_(GLOW_TEXTURE));
                renderBeaconGlow(ps, glowVc);
            }
        }
        // Closes the controller-local frame opened before the parts were drawn.
        ps.m_85849_();

        // banners on the cached mount poses
        if (lod == 0 && bannersReady && !curBanner.m_41619_()) {
            for (int i = 0; i < 4; i++) {
                if (bannerPoses[i] == null) continue;
                PoseStack bps = new PoseStack();
                bps.m_85850_().m_252922_().set(bannerPoses[i]);
                bps.m_85850_().m_252943_().set(bannerNormals[i]);
                renderBanner(bps, buffers, light);
            }
        }
    }

    // ------------------------------------------------------------------
    // Underground
    // ------------------------------------------------------------------

    private static void renderWell(PoseStack ps, VertexConsumer vc, int light) {
        // Segments are stacked along y around the block centre, each spanning y1 to y2 with its
        // own half-width, from the pipe top at 0.80 down to the cap ending at -4.32.
        ps.m_85836_();
        ps.m_85837_(0.5, 0, 0.5);
        // well pipe with its casing segments down the shaft
        prismY(ps, vc, light, Tile.TUBE, 0, 0, 0.16f, -2.65f, 0.80f);
        prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.26f, -2.75f, -2.65f);
        prismY(ps, vc, light, Tile.BRASS, 0, 0, 0.22f, -3.70f, -2.75f);
        prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.26f, -3.78f, -3.70f);
        prismY(ps, vc, light, Tile.CAST, 0, 0, 0.20f, -4.00f, -3.78f);
        prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.14f, -4.22f, -4.00f);
        prismY(ps, vc, light, Tile.DARK, 0, 0, 0.07f, -4.32f, -4.22f);
        ps.m_85849_();
    }

    /**
     * Collar, body and rings stacked from y 1.00 to 1.70 around the block centre.
     */
    private static void renderWellHead(PoseStack ps, VertexConsumer vc, int light) {
        ps.m_85836_();
        ps.m_85837_(0.5, 0, 0.5);
        prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.42f, 1.00f, 1.06f);
        prismY(ps, vc, light, Tile.CAST, 0, 0, 0.24f, 1.06f, 1.45f);
        prismY(ps, vc, light, Tile.BRASS, 0, 0, 0.29f, 1.45f, 1.58f);
        prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.20f, 1.58f, 1.70f);
        ps.m_85849_();
    }

    /** Bellows from local y 1.64, with the pump rod above them. */
    private static void renderBellowsAndRod(PoseStack ps, VertexConsumer vc, int light, float extended) {
        // At extended 0 the stack is 0.55 high and at 1 it is 1.25, the full range of the stroke.
        float height = Mth.m_14179_(extended, BELLOWS_MIN, BELLOWS_MAX);
        // Fully compressed (extended 0) adds 0.05 to the wide folds; fully extended adds nothing.
        float bulge = (1f - extended) * 0.05f; // folds bulge slightly when compressed
        float baseY = BELLOWS_BASE;

        ps.m_85836_();
        ps.m_85837_(0.5, 0, 0.5);

        // base plates + leather folds
        box(ps, vc, light, Tile.DARK, -0.44f, baseY, -0.44f, 0.44f, baseY + 0.10f, 0.44f);
        box(ps, vc, light, Tile.BRASS, -0.46f, baseY + 0.10f, -0.46f, 0.46f, baseY + 0.14f, 0.46f);
        float y = baseY + 0.14f;
        // Folds split the current height evenly; a height of 0.8 gives 8 folds of 0.1, and y ends
        // at the top of the stack.
        float fold = height / BELLOWS_FOLDS;
        for (int i = 0; i < BELLOWS_FOLDS; i++) {
            // Even folds are wide (0.30 plus bulge), odd folds narrow (0.21), giving the pleated
            // outline.
            float half = (i % 2 == 0 ? 0.30f + bulge : 0.21f); // every other fold bulges
            prismY(ps, vc, light, Tile.LEATHER, 0, 0, half, y, y + fold);
            y += fold;
        }
        // Top plates sit on the final y, so they ride up and down with the stroke.
        box(ps, vc, light, Tile.BRASS, -0.46f, y, -0.46f, 0.46f, y + 0.04f, 0.46f);
        box(ps, vc, light, Tile.DARK, -0.44f, y + 0.04f, -0.44f, 0.44f, y + 0.14f, 0.44f);

        // rod with octagonal collar, riding on the bellows top
        prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.07f, y + 0.14f, y + 0.50f);
        prismY(ps, vc, light, Tile.BRASS, 0, 0, 0.11f, y + 0.50f, y + 0.58f);
        // With the stack at 0.55 the top plates end at y 2.33, so the rod starts at 2.91 and ends
        // at 12.15; at 1.25 it runs from 3.61 to 12.85.
        float rodBottom = y + 0.58f;
        box(ps, vc, light, Tile.CHROME, -0.045f, rodBottom, -0.045f, 0.045f, rodBottom + ROD_LENGTH, 0.045f);

        // steel rails guiding the bellows
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // Rails are fixed in height at BELLOWS_MAX + 0.25 above the base plates, so they
                // stay tall enough at any stroke.
                box(ps, vc, light, Tile.CHROME, sx * 0.4f - 0.03f, baseY + 0.14f, sz * 0.4f - 0.03f,
                        sx * 0.4f + 0.03f, baseY + 0.14f + BELLOWS_MAX + 0.25f, sz * 0.4f + 0.03f);
            }
        }
        // rod guide bearing at the top
        prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.11f, 11.74f, 11.95f);
        ps.m_85849_();
    }

    /** Lever on the +x side, pivot at local (1.09, 0.45, 0.5); a wire runs
     * from its tip up to the top of the tower. */
    private static void renderLever(PoseStack ps, VertexConsumer vc, int light, float leverAnim) {
        // The tip is worked out by hand because the wire is drawn outside the rotated frame:
        // rotating the arm's end (0, 0.62, 0) about x by angle gives (0, 0.62·cos, 0.62·sin),
        // which is what tipY and tipZ add to the pivot at (0.45, 0.5).
        float armLength = 0.62f;
        // leverAnim 0 gives 0.35 radians and 1 gives 2.45, so the arm swings through 2.1 radians.
        float angle = Mth.m_14179_(leverAnim, 0.35f, 2.45f);
        float tipY = 0.45f + armLength * Mth.m_14089_(angle);
        float tipZ = 0.50f + armLength * Mth.m_14031_(angle);

        ps.m_85836_();
        // wall bracket
        box(ps, vc, light, Tile.DARK, 1.00f, 0.22f, 0.28f, 1.06f, 0.68f, 0.72f);
        // The pivot pin and arm are drawn relative to the pivot; the arm alone sits in a further
        // nested frame with the swing rotation.
        ps.m_85837_(1.09, 0.45, 0.5);
        prismX(ps, vc, light, Tile.BRASS, 0, 0, 0.07f, -0.12f, 0.04f); // pivot pin
        ps.m_85836_();
        ps.m_252781_(new Quaternionf().rotateX(angle));
        box(ps, vc, light, Tile.CHROME, -0.03f, 0, -0.03f, 0.03f, armLength, 0.03f);
        prismY(ps, vc, light, Tile.BRASS, 0, 0, 0.07f, armLength, armLength + 0.12f); // handle knob
        ps.m_85849_();
        // Back in the controller-local frame, so the wire uses the tipY and tipZ computed above
        // rather than the rotated arm frame.
        ps.m_85849_();

        // wire from the lever tip to the top of the tower
        beam(ps, vc, light, Tile.CHROME, new Vec3(1.09, tipY, tipZ),
                new Vec3(0.5, 11.74, 0.62), 0.012f);
    }

    // ------------------------------------------------------------------
    // Wind head
    // ------------------------------------------------------------------

    private void renderHead(PoseStack ps, VertexConsumer vc, MultiBufferSource buffers, int light,
                           boolean hasRod, float angleRad, float yawDeg, float furlDeg) {
        // Kept in radians for the vane rotation and the spring endpoint; the head rotation uses
        // the degree value.
        var furl = (float) Math.toRadians(furlDeg);
        ps.m_85836_();
        // Origin at the tower top centre; the deck sits just below y 0 and the railing above it.
        ps.m_85837_(0.5, TOWER_HEIGHT, 0.5);

        // deck on top of the tower
        float deck = 0.57f;
        // Deck half-width 0.57, with the trim 0.03 wider on each side.
        box(ps, vc, light, Tile.DARK, -deck, -0.14f, -deck, deck, -0.02f, deck);
        box(ps, vc, light, Tile.CHROME, -deck - 0.03f, -0.04f, -deck - 0.03f, deck + 0.03f, 0f, deck + 0.03f); // edge trim
        prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.5f, -0.02f, 0.05f); // turntable ring
        // railing: corner posts and top rails
        float rail = deck - 0.03f;
        // Four posts at the rail corners, found by combining ±1 signs on x and z.
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                box(ps, vc, light, Tile.TUBE, sx * rail - 0.025f, 0f, sz * rail - 0.025f, sx * rail + 0.025f, 0.4f,
                        sz * rail + 0.025f);
            }
        }
        // Four beams close the loop of top rails, each starting at the previous beam's end corner.
        beam(ps, vc, light, Tile.TUBE, new Vec3(-rail, 0.4, -rail), new Vec3(rail, 0.4, -rail), 0.02f);
        beam(ps, vc, light, Tile.TUBE, new Vec3(rail, 0.4, -rail), new Vec3(rail, 0.4, rail), 0.02f);
        beam(ps, vc, light, Tile.TUBE, new Vec3(rail, 0.4, rail), new Vec3(-rail, 0.4, rail), 0.02f);
        beam(ps, vc, light, Tile.TUBE, new Vec3(-rail, 0.4, rail), new Vec3(-rail, 0.4, -rail), 0.02f);

        // ---- yaw assembly: the whole head turns ------
        ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(yawDeg + furlDeg)));
        // From here on, parts turn by yawDeg plus furlDeg, so the nacelle and rotor swing with the
        // furl while the vane is turned back by furl below and keeps a net heading of yawDeg.
        prismY(ps, vc, light, Tile.DARK, 0, 0, 0.46f, 0.05f, 0.12f);      // turntable
        prismY(ps, vc, light, Tile.TUBE, 0, 0, 0.20f, 0.06f, 0.50f);      // post
        // nacelle along z
        prismZ(ps, vc, light, Tile.DARK, 0, HUB_Y, 0.34f, -0.55f, 0.50f);
        prismZ(ps, vc, light, Tile.BRASS, 0, HUB_Y, 0.38f, 0.30f, 0.42f);
        prismZ(ps, vc, light, Tile.CHROME, 0, HUB_Y, 0.26f, -0.65f, -0.55f);
        prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.10f, 1.00f, 1.17f);    // top stub
        prismZ(ps, vc, light, Tile.BRASS, 0, HUB_Y, 0.15f, 0.50f, 0.62f); // front bearing
        // The rod's layers are stacked upward from the top stub at b = 1.17.
        if (hasRod) {
            float b = 1.17f;  // lightning rod on the top stub
            box(ps, vc, light, Tile.BRASS, -0.11f, b, -0.11f, 0.11f, b + 0.05f, 0.11f);
            prismY(ps, vc, light, Tile.BRASS, 0, 0, 0.035f, b + 0.05f, b + 1.15f);
            prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.07f, b + 0.55f, b + 0.62f);
            prismY(ps, vc, light, Tile.BRASS, 0, 0, 0.055f, b + 1.15f, b + 1.30f);
            prismY(ps, vc, light, Tile.BRASS, 0, 0, 0.03f, b + 1.30f, b + 1.45f);
        }
        // tail hinge post and spring anchor
        prismY(ps, vc, light, Tile.BRASS, 0, HINGE_Z, 0.07f, 0.47f, 1.03f);
        box(ps, vc, light, Tile.CHROME, 0.27f, 0.70f, -0.63f, 0.33f, 1.05f, -0.57f);
        // tail vane, turned by the furl angle around the hinge
        ps.m_85836_();
        // Pivot at hub height on the hinge; the boom points toward negative z behind the head.
        ps.m_85837_(0, HUB_Y, HINGE_Z);
        ps.m_252781_(new Quaternionf().rotateY(-furl));
        box(ps, vc, light, Tile.TUBE, -0.06f, -0.06f, -3.75f, 0.06f, 0.06f, -0.05f);  // boom
        box(ps, vc, light, Tile.DARK, -0.1f, -0.1f, -0.3f, 0.1f, 0.1f, 0f);
        box(ps, vc, light, Tile.TUBE, 0f, -0.03f, -1.08f, 0.33f, 0.03f, -1.02f);      // spring arm
        // Six panels of height 0.27 stacked from y -0.5 up to 1.12, each with its back edge 0.16
        // further forward, from z -4.75 for the lowest to -3.95 for the highest, while all share
        // the front edge at -3.25.
        for (int i = 0; i < 6; i++) {
            float y0 = -0.5f + i * 0.27f;
            float zBack = -4.75f + i * 0.16f;  // staggered back edge
            box(ps, vc, light, Tile.RED, -0.03f, y0, zBack, 0.03f, y0 + 0.27f, -3.25f);
        }
        ps.m_85849_();
        // spring from the anchor to the spring arm on the furled boom
        {
            // The anchor is fixed on the head; the other end is the spring arm point (0.3, -1.05)
            // rotated about y by -furl, the same turn as the vane frame, so the spring follows the
            // arm; with furl 0 it lands at (0.3, 0.87, -1.6).
            Vec3 anchor = new Vec3(0.30, 0.87, -0.6);
            double bx = 0.3, bz = -1.05; // spring arm point relative to the hinge
            double c = Math.cos(-furl), s = Math.sin(-furl);
            Vec3 boomPoint = new Vec3(bx * c + bz * s, 0.87, HINGE_Z + (-bx * s + bz * c));
            spring(ps, vc, light, anchor, boomPoint);
        }
        // Rotor turns about local z by the rotor angle, around the hub at (0, HUB_Y, HUB_Z).
        ps.m_85836_();
        ps.m_85837_(0, HUB_Y, HUB_Z);
        ps.m_252781_(new Quaternionf().rotateZ(angleRad));
        renderWheel(ps, vc, light);
        ps.m_85849_();
        ps.m_85849_();
    }

    // ------------------------------------------------------------------
    // Modules under the deck
    // ------------------------------------------------------------------

    /** Silencer pads, repeller radar and storm-guard anemometer, when installed. */
    private static void renderUnderPlatform(PoseStack ps, VertexConsumer vc,
                                           int light, WindpumpBlockEntity be, float pt) {
        // Returns before any transform when none of the three modules is installed.
        boolean radar = be.hasRepeller();
        boolean pads = be.hasSilencer();
        boolean guard = be.hasStormGuard();
        if (!radar && !pads && !guard) return;
        Level level = be.m_58904_();
        // Game time plus partialTick gives a smooth clock; with no level it starts from 0.
        float time = (level != null ? level.m_46467_() : 0L) + pt;
        ps.m_85836_();
        ps.m_85837_(0.5, TOWER_HEIGHT, 0.5);
        // Four foam slabs, one per side of the deck, each with a dark plate just below it.
        if (pads) {
            // 4 foam slabs under the deck
            float y0 = -0.4f, y1 = -0.14f;
            box(ps, vc, light, Tile.FOAM, -0.30f, y0, 0.28f, 0.30f, y1, 0.66f);
            box(ps, vc, light, Tile.FOAM, -0.30f, y0, -0.66f, 0.30f, y1, -0.28f);
            box(ps, vc, light, Tile.FOAM, 0.28f, y0, -0.30f, 0.66f, y1, 0.30f);
            box(ps, vc, light, Tile.FOAM, -0.66f, y0, -0.30f, -0.28f, y1, 0.30f);
            // backing plates under the slabs
            box(ps, vc, light, Tile.DARK, -0.32f, y0 - 0.03f, 0.26f, 0.32f, y0, 0.68f);
            box(ps, vc, light, Tile.DARK, -0.32f, y0 - 0.03f, -0.68f, 0.32f, y0, -0.26f);
            box(ps, vc, light, Tile.DARK, 0.26f, y0 - 0.03f, -0.32f, 0.68f, y0, 0.32f);
            box(ps, vc, light, Tile.DARK, -0.68f, y0 - 0.03f, -0.32f, -0.26f, y0, 0.32f);
        }
        // The quarter turn about y moves the boom, which is built along +z, onto another side of
        // the deck.
        if (radar) {
            // boom out from under the deck, mast and a spinning radar arm
            ps.m_85836_();
            ps.m_252781_(new Quaternionf().rotateY((float) (Math.PI / 2)));
            float mz = 0.95f;       // mast offset from the centre
            box(ps, vc, light, Tile.DARK, -0.04f, -0.14f, 0.57f, 0.04f, -0.07f, mz + 0.04f);
            beam(ps, vc, light, Tile.TUBE, new Vec3(0, -0.14, 0.70), new Vec3(0, -0.42, mz), 0.015f); // strut
            prismY(ps, vc, light, Tile.TUBE, 0, mz, 0.03f, -0.72f, -0.07f); // mast
            prismY(ps, vc, light, Tile.DARK, 0, mz, 0.07f, -0.78f, -0.72f);
            ps.m_85836_();
            ps.m_85837_(0, -0.78, mz);
            // Spins 6 degrees per unit of time, so the arm turns with the game clock rather than
            // with rotor state.
            ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(time * 6f)));
            prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.05f, -0.05f, 0f);
            box(ps, vc, light, Tile.STEEL, -0.2f, -0.14f, -0.015f, 0.2f, -0.05f, 0.015f); // spinning arm
            box(ps, vc, light, Tile.BRASS, -0.02f, -0.12f, 0.015f, 0.02f, -0.07f, 0.09f);
            prismY(ps, vc, light, Tile.RED, 0.19f, 0, 0.025f, -0.19f, -0.14f); // red tip
            ps.m_85849_();
            ps.m_85849_();
        }
        // Boom extends along -x from the deck edge to the mast at mx = -1.25.
        if (guard) {
            // anemometer on a boom out to -x
            float mx = -1.25f;
            box(ps, vc, light, Tile.DARK, mx - 0.05f, -0.14f, -0.05f, -0.57f, -0.06f, 0.05f);
            beam(ps, vc, light, Tile.TUBE, new Vec3(-0.70, -0.14, 0), new Vec3(mx, -0.50, 0), 0.018f);
            prismY(ps, vc, light, Tile.TUBE, mx, 0, 0.03f, -0.62f, -0.14f);
            ps.m_85836_();
            ps.m_85837_(mx, -0.62, 0);
            // Cup angle comes from the block entity, interpolated by the partial tick.
            ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(be.getAnemoAngle(pt))));
            prismY(ps, vc, light, Tile.BRASS, 0, 0, 0.06f, -0.06f, 0f);    // hub
            // Three arms spaced 120 degrees apart, each ending in a red cup 0.33 out from the hub.
            for (int k = 0; k < 3; k++) {                                   // 3 red cups
                ps.m_85836_();
                ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(k * 120f)));
                box(ps, vc, light, Tile.CHROME, 0.04f, -0.04f, -0.012f, 0.30f, -0.02f, 0.012f);
                prismY(ps, vc, light, Tile.RED, 0.33f, 0, 0.07f, -0.12f, 0.01f);
                ps.m_85849_();
            }
            ps.m_85849_();
        }
        ps.m_85849_();
    }

    /** Four beacon lamps hanging under the deck corners: mount, lamp body
     * (lit or unlit tile, with its own light value) and bottom cap. */
    private static void renderBeaconLamps(PoseStack ps, VertexConsumer vc, int light, int lampLight,
                                         boolean lampOn) {
        // Lamps hang from the four deck corners, below the tower top.
        ps.m_85836_();
        ps.m_85837_(0.5, TOWER_HEIGHT, 0.5);
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // Only the lamp body takes lampLight and the on/off tile; the mount and cap use
                // the world light so they don't glow.
                float px = sx * BEACON_OFFSET, pz = sz * BEACON_OFFSET;
                // mount
                box(ps, vc, light, Tile.LAMP_METAL, px - 0.10f, -0.19f, pz - 0.10f, px + 0.10f, -0.14f, pz + 0.10f);
                // lamp body
                prismY(ps, vc, lampLight, lampOn ? Tile.LAMP_ON : Tile.LAMP_OFF, px, pz, 0.12f, -0.52f, -0.19f);
                // bottom cap
                box(ps, vc, light, Tile.LAMP_METAL, px - 0.09f, -0.56f, pz - 0.09f, px + 0.09f, -0.52f, pz + 0.09f);
            }
        }
        ps.m_85849_();
    }

    /** Red glow around the lit beacon lamps. */
    private static void renderBeaconGlow(PoseStack ps, VertexConsumer vc) {
        // Glow quads are emitted directly with the full light value, bypassing box so they have no
        // thickness.
        ps.m_85836_();
        ps.m_85837_(0.5, TOWER_HEIGHT, 0.5);
        var pose = ps.m_85850_();
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        // Each glow quad is 1.1 on a side, larger than the lamp body.
        float r = 0.55f;   // half-size of each glow quad
        int full = 0xF000F0;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // cy = -0.35 is near the midpoint of the lamp body, which spans -0.52 to -0.19.
                float cx = sx * BEACON_OFFSET, cy = -0.35f, cz = sz * BEACON_OFFSET;
                // three crossed quads through the lamp centre
                glowQuad(vc, m, n, full, cx - r, cy - r, cz, cx + r, cy - r, cz,
                        cx + r, cy + r, cz, cx - r, cy + r, cz);
                glowQuad(vc, m, n, full, cx, cy - r, cz - r, cx, cy - r, cz + r,
                        cx, cy + r, cz + r, cx, cy + r, cz - r);
                glowQuad(vc, m, n, full, cx - r, cy, cz - r, cx + r, cy, cz - r,
                        cx + r, cy, cz + r, cx - r, cy, cz + r);
            }
        }
        ps.m_85849_();
    }

    /**
     * UV spans the whole glow texture, and every vertex gets an upward normal regardless of the
     * quad's plane.
     */
    private static void glowQuad(VertexConsumer vc, Matrix4f m, Matrix3f n, int light,
                                float ax, float ay, float az, float bx, float by, float bz,
                                float cx, float cy, float cz, float dx, float dy, float dz) {
        vertex(vc, m, n, light, ax, ay, az, 0f, 1f, 0, 1, 0);
        vertex(vc, m, n, light, bx, by, bz, 1f, 1f, 0, 1, 0);
        vertex(vc, m, n, light, cx, cy, cz, 1f, 0f, 0, 1, 0);
        vertex(vc, m, n, light, dx, dy, dz, 0f, 0f, 0, 1, 0);
    }

    // ------------------------------------------------------------------
    // Efficiency module: pipework next to the well head.
    // ------------------------------------------------------------------

    private static void renderEfficiencyPipes(PoseStack ps, VertexConsumer vc, int light) {
        // Pipes start from the block centre; prismX takes its height first, so the first run is a
        // horizontal pipe at y 0.55 from x -0.93 to -0.16, the riser stands at x -0.84 from y 0.46
        // to 1.34, and a top run at y 1.25 returns toward the centre.
        final float r = 0.09f;   // pipe half size
        ps.m_85836_();
        ps.m_85837_(0.5, 0, 0.5);
        prismX(ps, vc, light, Tile.BRASS, 0.55f, 0, r, -0.93f, -0.16f);
        prismY(ps, vc, light, Tile.BRASS, -0.84f, 0, r, 0.46f, 1.34f);
        prismX(ps, vc, light, Tile.BRASS, 1.25f, 0, r, -0.84f, -0.22f);
        prismX(ps, vc, light, Tile.CHROME, 1.25f, 0, r + 0.04f, -0.40f, -0.34f);          // flange
        prismX(ps, vc, light, Tile.CHROME, 0.55f, 0, r + 0.04f, -0.30f, -0.24f);          // flange
        prismX(ps, vc, light, Tile.BRASS, 0.55f, 0, 0.15f, -0.72f, -0.52f);
        // valve: body, stem, red handwheel with cross spokes
        prismY(ps, vc, light, Tile.BRASS, -0.62f, 0, 0.1f, 0.6f, 0.76f);
        prismY(ps, vc, light, Tile.CHROME, -0.62f, 0, 0.03f, 0.76f, 0.94f);
        prismY(ps, vc, light, Tile.RED, -0.62f, 0, 0.12f, 0.94f, 0.98f);
        box(ps, vc, light, Tile.CHROME, -0.74f, 0.975f, -0.012f, -0.5f, 0.995f, 0.012f);
        box(ps, vc, light, Tile.CHROME, -0.632f, 0.975f, -0.12f, -0.608f, 0.995f, 0.12f);
        ps.m_85849_();
    }

    /** Coil spring drawn as a zigzag of thin beams from a to b. */
    private static void spring(PoseStack ps, VertexConsumer vc, int light, Vec3 a, Vec3 b) {
        // Ten segments; each point lies at fraction i/10 of the straight path from a to b.
        int coils = 10;
        Vec3 prev = a;
        for (int i = 1; i <= coils; i++) {
            double t = (double) i / coils;
            // alternating offsets form the coils; the last point sits on b
            double wobble = (i == coils) ? 0 : (i % 2 == 0 ? 0.045 : -0.045);
            Vec3 p = new Vec3(
                    Mth.m_14139_(t, a.f_82479_, b.f_82479_),
                    Mth.m_14139_(t, a.f_82480_, b.f_82480_) + wobble,
                    Mth.m_14139_(t, a.f_82481_, b.f_82481_));
            beam(ps, vc, light, Tile.CHROME, prev, p, 0.012f);
            prev = p;
        }
    }

    /** Rotor around local z: hub, blades and (at full detail) the rim. */
    private void renderWheel(PoseStack ps, VertexConsumer vc, int light) {
        // Hub parts are stacked along local z, from the rear shaft at -1.2 to the nose at 0.72.
        prismZ(ps, vc, light, Tile.CHROME, 0, 0, 0.09f, -1.2f, 0f);   // shaft
        prismZ(ps, vc, light, Tile.BRASS, 0, 0, 0.38f, -0.22f, 0.22f); // brass hub
        prismZ(ps, vc, light, Tile.CHROME, 0, 0, 0.46f, -0.26f, -0.20f);  // rear ring
        prismZ(ps, vc, light, Tile.CHROME, 0, 0, 0.46f, 0.20f, 0.26f);  // front ring
        prismZ(ps, vc, light, Tile.BRASS, 0, 0, 0.26f, 0.26f, 0.46f);
        prismZ(ps, vc, light, Tile.BRASS, 0, 0, 0.16f, 0.46f, 0.60f);
        prismZ(ps, vc, light, Tile.CHROME, 0, 0, 0.07f, 0.60f, 0.72f);  // nose

        // Radial spacing of the slats; the spoke length is derived from it, 0.30 + 0.74 * 3.2 =
        // 2.668.
        float slatLength = 0.74f;
        // At reduced detail each blade becomes one flat box 3.7 long, pitched at 28 degrees, and
        // the spokes and rim are skipped.
        if (lod > 0) {
            // reduced detail: one flat blade per position
            for (int i = 0; i < BLADES; i++) {
                ps.m_85836_();
                ps.m_252781_(new Quaternionf().rotateZ((float) (i * (2 * Math.PI / BLADES))));
                ps.m_85837_(0, BLADE_ROOT, 0);
                ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(28)));
                // Tint is set for the blade box alone and reset right after, so the hub, spokes
                // and rim stay untinted.
                if (curDye != null) setTint(curDye);
                box(ps, vc, light, Tile.IRON, -0.16f, 0f, -0.022f, 0.16f, 3.7f, 0.022f);
                if (curDye != null) resetTint();
                ps.m_85849_();
            }
            return;
        }
        // Full detail: a spoke plus five slats per blade, each slat starting BLADE_ROOT + k * 0.74
        // from the axis.
        for (int i = 0; i < BLADES; i++) {
            float baseAngle = (float) (i * (2 * Math.PI / BLADES));
            ps.m_85836_();
            ps.m_252781_(new Quaternionf().rotateZ(baseAngle));
            // spoke
            box(ps, vc, light, Tile.CHROME, -0.035f, 0.2f, -0.035f, 0.035f, 0.30f + slatLength * 3.2f, 0.035f);
            ps.m_85849_();
            // slats along the spoke, each with its own width and pitch
            for (int k = 0; k < SLATS; k++) {
                ps.m_85836_();
                ps.m_252781_(new Quaternionf().rotateZ(baseAngle));
                // The slat frame is rebuilt from the base angle for each slat rather than shared
                // with the spoke, so each slat's pitch rotation stays independent.
                ps.m_85837_(0, BLADE_ROOT + k * slatLength, 0);
                ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(SLAT_PITCH[k])));
                float w = SLAT_WIDTH[k] * 0.5f;
                if (curDye != null) setTint(curDye);
                box(ps, vc, light, Tile.IRON, -w, 0f, -0.022f, w, slatLength + 0.03f, 0.022f);
                if (curDye != null) resetTint();
                ps.m_85849_();
            }
        }
        // rim: a ring of chord tubes, one per blade
        float radius = 2.4f;
        // Half a side of a regular 18-gon with apothem 2.4 is 2.4 * tan(10°) ≈ 0.423; adding 0.03
        // makes each chord 0.906 long, so neighbours overlap at the joints.
        float half = radius * (float) Math.tan(Math.PI / BLADES) + 0.03f; // chords slightly overlapping
        for (int i = 0; i < BLADES; i++) {
            ps.m_85836_();
            ps.m_252781_(new Quaternionf().rotateZ((float) (i * (2 * Math.PI / BLADES))));
            ps.m_85837_(0, radius, 0);
            box(ps, vc, light, Tile.CHROME, -half, -0.035f, -0.035f, half, 0.035f, 0.035f);
            ps.m_85849_();
        }
    }

    // ------------------------------------------------------------------
    // Lattice tower + ladder
    // ------------------------------------------------------------------

    /** Position of a tower leg at height y. */
    private static Vec3 legPoint(int[] corner, float y) {
        // The corner signs place the leg at the block centre plus or minus the half-width at
        // height y; corner {1, -1} gives (0.5 + half, y, 0.5 - half).
        float half = TowerGeometry.legHalf(y);
        return new Vec3(0.5 + corner[0] * half, y, 0.5 + corner[1] * half);
    }

    private static void renderTower(PoseStack ps, VertexConsumer vc, int light) {
        // Corners are listed in order around the square, so index i and (i + 1) % 4 are always
        // neighbours on one side, never a diagonal.
        int[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        // Six sections over 12 blocks gives a section height of 2.
        float sectionHeight = TOWER_HEIGHT / SECTIONS;

        // footing and leg per corner
        for (int[] c : corners) {
            // Each footing is placed at the leg's base position, and the leg runs as one beam from
            // y 0 to the tower top.
            Vec3 foot = legPoint(c, 0f);
            ps.m_85836_();
            ps.m_85837_(foot.f_82479_, 0, foot.f_82481_);
            box(ps, vc, light, Tile.STONE, -0.24f, -0.05f, -0.24f, 0.24f, 0.26f, 0.24f);
            prismY(ps, vc, light, Tile.CHROME, 0, 0, 0.14f, 0.26f, 0.34f);
            ps.m_85849_();
            beam(ps, vc, light, Tile.TUBE, legPoint(c, 0f), legPoint(c, TOWER_HEIGHT), TowerGeometry.LEG_RADIUS);
        }
        // At the coarsest level only footings and legs are drawn.
        if (lod >= 2) return;
        // horizontal rungs between the legs at each section
        for (int s = 1; s <= SECTIONS; s++) {
            float y = s * sectionHeight;
            for (int i = 0; i < 4; i++) {
                beam(ps, vc, light, Tile.TUBE, legPoint(corners[i], y), legPoint(corners[(i + 1) % 4], y), 0.04f);
            }
        }
        // Bracing and the ladder are drawn only at full detail.
        if (lod >= 1) return;
        // diagonal cross bracing per section and side
        for (int s = 0; s < SECTIONS; s++) {
            float y0 = s * sectionHeight;
            float y1 = (s + 1) * sectionHeight;
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                beam(ps, vc, light, Tile.CHROME, legPoint(corners[i], y0), legPoint(corners[j], y1), 0.026f);
                beam(ps, vc, light, Tile.CHROME, legPoint(corners[j], y0), legPoint(corners[i], y1), 0.026f);
            }
        }
        renderLadder(ps, vc, light);
    }

    /** Ladder on one tower face: two rails with rungs, every fourth rung
     * braced back to the tower face. */
    private static void renderLadder(PoseStack ps, VertexConsumer vc, int light) {
        // The ladder is built on the +z face and then turned a quarter turn per LADDER_SIDE about
        // the tower axis, the same rotation the banner mounts use for their side index.
        ps.m_85836_();
        ps.m_85837_(0.5, 0, 0.5);
        ps.m_252781_(new Quaternionf().rotateY(LADDER_SIDE * ((float) Math.PI / 2f)));
        float top = TOWER_HEIGHT - 0.15f;
        for (int s = -1; s <= 1; s += 2) {
            // Rails stand 0.22 either side of centre and 0.10 outside the leg half-width, at both
            // the foot and the top.
            float x = s * 0.22f;
            beam(ps, vc, light, Tile.IRON, new Vec3(x, 0, TowerGeometry.legHalf(0f) + 0.10),
                    new Vec3(x, top, TowerGeometry.legHalf(top) + 0.10), 0.03f);
        }
        int n = 0;
        // Rungs every 0.35, stopping just under 11.85; n counts rungs so every fourth one,
        // starting with the first, gets braced.
        for (float y = 0.35f; y < top; y += 0.35f, n++) {
            float z = TowerGeometry.legHalf(y) + 0.10f;
            box(ps, vc, light, Tile.CHROME, -0.22f, y - 0.025f, z - 0.025f, 0.22f, y + 0.025f, z + 0.025f);
            // every fourth rung: brackets from the rails back to the tower face
            if (n % 4 == 0) {
                float z0 = TowerGeometry.legHalf(y);
                box(ps, vc, light, Tile.DARK, -0.245f, y - 0.03f, z0, -0.195f, y + 0.03f, z + 0.03f);
                box(ps, vc, light, Tile.DARK, 0.195f, y - 0.03f, z0, 0.245f, y + 0.03f, z + 0.03f);
            }
        }
        ps.m_85849_();
    }

    /** Landing heights of the stair flights; each flight rises 1.8 times the
     * leg half-width at its start, scaled so the last one ends at 11.84. */
    private static final float[] FLIGHT_Y = buildFlightHeights();

    /**
     * Starting at 0, each landing is 1.8 times the leg half-width above the previous one until the
     * height reaches 11.95; every height, the start at 0 included, is then scaled so the last
     * lands on 11.84.
     */
    private static float[] buildFlightHeights() {
        List<Float> ys = new ArrayList<>();
        float y = 0f;
        ys.add(y);
        while (y < 11.95f) {
            y += 1.8f * TowerGeometry.legHalf(y);
            ys.add(y);
        }
        // scale so the last landing ends exactly at the target height
        float scale = 11.84f / y;
        float[] out = new float[ys.size()];
        for (int i = 0; i < out.length; i++) out[i] = ys.get(i) * scale;
        return out;
    }

    /** Stair flights spiralling around the tower from corner to corner. */
    private static void renderStairs(PoseStack ps, VertexConsumer vc, int light, int[][] corners) {
        // A negative inset moves the flight end points away from the tower along the side's inward
        // direction.
        float inset = -0.20f; // negative: pushes the flights outward
        for (int k = 0; k + 1 < FLIGHT_Y.length; k++) {
            // Each flight climbs from one corner to the next in the corner ring, so four flights
            // circle the tower once.
            int[] ca = corners[k % 4], cb = corners[(k + 1) % 4];
            float y0 = FLIGHT_Y[k], y1 = FLIGHT_Y[k + 1];
            // inward direction of this tower side
            float mx = (ca[0] + cb[0]) * 0.5f, mz = (ca[1] + cb[1]) * 0.5f;
            float nl = Mth.m_14116_(mx * mx + mz * mz);
            float inX = -mx / nl, inZ = -mz / nl;
            Vec3 a = legPoint(ca, y0).m_82520_(inX * inset, 0, inZ * inset);
            Vec3 b = legPoint(cb, y1).m_82520_(inX * inset, 0, inZ * inset);
            double dxh = b.f_82479_ - a.f_82479_, dzh = b.f_82481_ - a.f_82481_;
            float run = (float) Math.sqrt(dxh * dxh + dzh * dzh);
            // Horizontal heading of the flight, used to turn each tread so its length runs along
            // the climb.
            float yawDir = (float) Math.atan2(-dzh, dxh); // steps face the ascending direction

            // step count from a target rise of about 0.27 per step
            int steps = Math.max(4, Math.round((y1 - y0) / 0.27f));
            // Each tread covers an equal share of the horizontal run.
            float depth = run / steps;
            // side rails left/right
            for (int side = -1; side <= 1; side += 2) {
                // Unit vector perpendicular to the run in the horizontal plane, scaled to 0.12, so
                // the two rails sit either side of the treads and 0.06 below them.
                double ox = (-dzh / run) * 0.12 * side;
                double oz = (dxh / run) * 0.12 * side;
                beam(ps, vc, light, Tile.TUBE, a.m_82520_(ox, -0.06, oz), b.m_82520_(ox, -0.06, oz), 0.018f);
            }
            for (int i = 0; i < steps; i++) {
                // Treads sit at the middle of each equal slice, (i + 0.5) / steps along the
                // flight, so none sits exactly on a landing.
                double t = (i + 0.5) / steps;
                ps.m_85836_();
                ps.m_85837_(Mth.m_14139_(t, a.f_82479_, b.f_82479_),
                        Mth.m_14139_(t, a.f_82480_, b.f_82480_),
                        Mth.m_14139_(t, a.f_82481_, b.f_82481_));
                ps.m_252781_(new Quaternionf().rotateY(yawDir));
                // tread plate, slightly overlapping its neighbours
                box(ps, vc, light, Tile.DARK, -depth * 0.5f - 0.01f, -0.03f, -0.13f, depth * 0.5f + 0.01f, 0f, 0.13f);
                ps.m_85849_();
            }
            // landing at corner b
            if (k + 2 < FLIGHT_Y.length) {
                // The last flight gets no landing at its end; the others get a small plate just
                // outside corner b at the flight's top height.
                float half = TowerGeometry.legHalf(y1) + 0.20f;
                ps.m_85836_();
                ps.m_85837_(0.5 + cb[0] * half, y1, 0.5 + cb[1] * half);
                box(ps, vc, light, Tile.DARK, -0.15f, -0.05f, -0.15f, 0.15f, 0f, 0.15f);
                ps.m_85849_();
            }
        }
    }

    /** A thin square beam from 'from' to 'to', built by rotating local +y
     * onto the direction (handles vertical, horizontal and diagonal). */
    private static void beam(PoseStack ps, VertexConsumer vc, int light, Tile tile, Vec3 from, Vec3 to, float r) {
        // Length is measured before normalising; a beam shorter than 1e-4 is skipped, which also
        // avoids dividing by a zero length.
        Vec3 d = to.m_82546_(from);
        float len = (float) d.m_82553_();
        if (len < 1e-4f) return;
        float dx = (float) (d.f_82479_ / len), dy = (float) (d.f_82480_ / len), dz = (float) (d.f_82481_ / len);
        ps.m_85836_();
        ps.m_85837_(from.f_82479_, from.f_82480_, from.f_82481_);
        // rotate local +y onto the direction: axis = normalize(cross(+y, d)) = (dz, 0, -dx)
        float ax = dz, az = -dx, axisLen = Mth.m_14116_(ax * ax + az * az);
        // A vertical direction makes the cross product vanish; pointing up needs no turn, while
        // pointing down is flipped half a turn about x.
        if (axisLen > 1e-5f) {
            float angle = (float) Math.acos(Mth.m_14036_(dy, -1f, 1f));
            ps.m_252781_(new Quaternionf().rotateAxis(angle, ax / axisLen, 0f, az / axisLen));
        } else if (dy < 0f) {
            ps.m_252781_(new Quaternionf().rotateX((float) Math.PI));
        }
        // The box is built along local +y from 0 to len with a square section of side 2r, so after
        // the turn it spans from 'from' to 'to'.
        box(ps, vc, light, tile, -r, 0f, -r, r, len, r);
        ps.m_85849_();
    }

    // ------------------------------------------------------------------
    // Geometry helpers: octagonal prisms along x, y or z, and boxes,
    // flat-shaded per face.
    // ------------------------------------------------------------------

    private static void prismY(PoseStack ps, VertexConsumer vc, int light, Tile t, float cx, float cz, float h, float y1, float y2) {
        prism(ps, vc, light, t, 1, cx, cz, h, y1, y2);
    }

    private static void prismZ(PoseStack ps, VertexConsumer vc, int light, Tile t, float cx, float cy, float h, float z1, float z2) {
        prism(ps, vc, light, t, 2, cx, cy, h, z1, z2);
    }

    /**
     * The two centre arguments are the coordinates on the other two axes in x, y, z order: prismX
     * takes (y, z), prismY (x, z) and prismZ (x, y).
     */
    private static void prismX(PoseStack ps, VertexConsumer vc, int light, Tile t, float cy, float cz, float h, float x1, float x2) {
        prism(ps, vc, light, t, 0, cy, cz, h, x1, x2);
    }

    /** axis 0=x, 1=y, 2=z; c1,c2 = centre on the other two axes, p,q = offset from it */
    private static void point(float[] out, int axis, float c1, float c2, float p, float q, float along) {
        // Places the two offsets p and q on the two axes other than the prism axis, in x, y, z
        // order, and puts 'along' on the prism axis.
        switch (axis) {
            case 0: out[0] = along; out[1] = c1 + p; out[2] = c2 + q; break;
            case 1: out[0] = c1 + p; out[1] = along; out[2] = c2 + q; break;
            default: out[0] = c1 + p; out[1] = c2 + q; out[2] = along; break;
        }
    }

    /**
     * Builds an eight-sided prism along the chosen axis from a1 to a2: eight side quads plus a
     * triangle fan on each end.
     */
    private static void prism(PoseStack ps, VertexConsumer vc, int light, Tile t, int axis, float c1, float c2, float h, float a1, float a2) {
        var pose = ps.m_85850_();
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        // octagon whose centre-to-flat distance is h
        float radius = h / (float) Math.cos(Math.PI / 8);
        float[] p0 = new float[3], p1 = new float[3], p2 = new float[3], p3 = new float[3];
        float[] nrm = new float[3], cap = new float[3];
        final int n8 = 8;
        for (int k = 0; k < n8; k++) {
            // Corners sit at odd multiples of 22.5 degrees, so the flats face the axis directions
            // and the diagonals.
            double a = (k + 0.5) * Math.PI / (n8 / 2), b = (k + 1.5) * Math.PI / (n8 / 2);
            float pa = (float) (radius * Math.cos(a)), qa = (float) (radius * Math.sin(a));
            float pb = (float) (radius * Math.cos(b)), qb = (float) (radius * Math.sin(b));
            point(p0, axis, c1, c2, pa, qa, a1);
            point(p1, axis, c1, c2, pb, qb, a1);
            point(p2, axis, c1, c2, pb, qb, a2);
            point(p3, axis, c1, c2, pa, qa, a2);
            // flat shade per facet
            point(nrm, axis, 0, 0, (float) Math.cos((k + 1) * Math.PI / (n8 / 2)), (float) Math.sin((k + 1) * Math.PI / (n8 / 2)), 0);
            vertex(vc, m, n, light, p0[0], p0[1], p0[2], t.u0, t.v1, nrm[0], nrm[1], nrm[2]);
            vertex(vc, m, n, light, p1[0], p1[1], p1[2], t.u1, t.v1, nrm[0], nrm[1], nrm[2]);
            vertex(vc, m, n, light, p2[0], p2[1], p2[2], t.u1, t.v0, nrm[0], nrm[1], nrm[2]);
            vertex(vc, m, n, light, p3[0], p3[1], p3[2], t.u0, t.v0, nrm[0], nrm[1], nrm[2]);
            // caps: fan from the center (UV sampled around the tile midpoint)
            float ua = Mth.m_14179_(0.5f + pa / (2f * radius), t.u0, t.u1), va = Mth.m_14179_(0.5f + qa / (2f * radius), t.v0, t.v1);
            float ub = Mth.m_14179_(0.5f + pb / (2f * radius), t.u0, t.u1), vb = Mth.m_14179_(0.5f + qb / (2f * radius), t.v0, t.v1);
            float uc = Mth.m_14179_(0.5f, t.u0, t.u1), vc2 = Mth.m_14179_(0.5f, t.v0, t.v1);
            // End 0 faces -axis at a1 and end 1 faces +axis at a2; the cap normal is the unit axis
            // vector with that sign.
            for (int end = 0; end < 2; end++) {
                float along = end == 0 ? a1 : a2;
                float dir = end == 0 ? -1f : 1f;
                point(cap, axis, 0, 0, 0, 0, dir);
                point(p0, axis, c1, c2, 0, 0, along);
                point(p1, axis, c1, c2, pa, qa, along);
                point(p2, axis, c1, c2, pb, qb, along);
                vertex(vc, m, n, light, p0[0], p0[1], p0[2], uc, vc2, cap[0], cap[1], cap[2]);
                vertex(vc, m, n, light, p1[0], p1[1], p1[2], ua, va, cap[0], cap[1], cap[2]);
                vertex(vc, m, n, light, p2[0], p2[1], p2[2], ub, vb, cap[0], cap[1], cap[2]);
                // The third corner is emitted twice so the triangle fills the same four-vertex
                // group that every quad in this renderer uses.
                vertex(vc, m, n, light, p2[0], p2[1], p2[2], ub, vb, cap[0], cap[1], cap[2]);
            }
        }
    }

    /**
     * Emits six quads for an axis-aligned box in the current pose, each face stretched over the
     * full tile with a fixed axis normal.
     */
    private static void box(PoseStack ps, VertexConsumer vc, int light, Tile t,
                           float x1, float y1, float z1, float x2, float y2, float z2) {
        var pose = ps.m_85850_();
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        // six faces, each mapped onto the full tile
        quad(vc, m, n, light, t, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, 0, -1, 0);
        quad(vc, m, n, light, t, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, 0, 1, 0);
        quad(vc, m, n, light, t, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, 0, 0, -1);
        quad(vc, m, n, light, t, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, 0, 0, 1);
        quad(vc, m, n, light, t, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, -1, 0, 0);
        quad(vc, m, n, light, t, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, 1, 0, 0);
    }

    /**
     * Maps a to the tile's (u0, v1), b to (u1, v1), c to (u1, v0) and d to (u0, v0), so a-b is the
     * bottom edge of the tile image.
     */
    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f n, int light, Tile t, float ax, float ay, float az,
                            float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz,
                            float nx, float ny, float nz) {
        vertex(vc, m, n, light, ax, ay, az, t.u0, t.v1, nx, ny, nz);
        vertex(vc, m, n, light, bx, by, bz, t.u1, t.v1, nx, ny, nz);
        vertex(vc, m, n, light, cx, cy, cz, t.u1, t.v0, nx, ny, nz);
        vertex(vc, m, n, light, dx, dy, dz, t.u0, t.v0, nx, ny, nz);
    }

    /**
     * Writes one vertex in the current pose with the static tint, the no-overlay value and the
     * given light; the normal is transformed by the normal matrix.
     */
    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n, int light, float x, float y, float z,
                              float u, float v, float nx, float ny, float nz) {
        vc.m_252986_(m, x, y, z).m_6122_(tintR, tintG, tintB, 255).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
    }

    /**
     * UV regions on the texture sheets: grid cells for the parts sheet and explicit rectangles for
     * the lamp sheet.
     */
    private enum Tile {
        STEEL(0, 0), DARK(1, 0), BLADE(2, 0), RED(3, 0),
        BRASS(0, 1), STONE(1, 1), CAST(2, 1), ROD(3, 1),
        TUBE(0, 2), LEATHER(1, 2), CHROME(2, 2), IRON(3, 2), FOAM(0, 3),
        LAMP_OFF(0.0f, 0.0f, 0.5f, 0.5f), LAMP_ON(0.5f, 0.0f, 1.0f, 0.5f),
        LAMP_METAL(0.0f, 0.5f, 0.5f, 1.0f);

        /**
         * Stored already inset, so every quad that uses them stays slightly inside its region.
         */
        final float u0, v0, u1, v1;

        /** free-region tile (beacon assets) */
        Tile(float u0, float v0, float u1, float v1) {
            // Shrinks the region by 0.004 on each side; LAMP_ON becomes u 0.504 to 0.996 and v
            // 0.004 to 0.496.
            float e = 0.004f;
            this.u0 = u0 + e;
            this.v0 = v0 + e;
            this.u1 = u1 - e;
            this.v1 = v1 - e;
        }

        /**
         * Column and row pick a 0.25 cell, shrunk by 0.002 on each side so sampling at the edges
         * does not pick up the neighbouring tile; DARK (1, 0) gives u 0.252 to 0.498 and v 0.002
         * to 0.248.
         */
        Tile(int col, int row) {
            float e = 0.002f;
            this.u0 = col * 0.25f + e;
            this.v0 = row * 0.25f + e;
            this.u1 = (col + 1) * 0.25f - e;
            this.v1 = (row + 1) * 0.25f - e;
        }
    }
}
