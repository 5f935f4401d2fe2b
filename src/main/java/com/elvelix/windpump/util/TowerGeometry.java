package com.elvelix.windpump.util;

/**
 * Shared dimensions of the windpump tower, in blocks. Legs converge linearly
 * from the base half-width to the top half-width over the full height.
 */
public final class TowerGeometry {

    /**
     * Not clamped: legHalf(0) = 1.25, legHalf(6) = 0.825 and legHalf(12) = 0.40, and a y past
     * HEIGHT keeps shrinking, e.g. legHalf(24) = -0.45.
     */
    public static final int HEIGHT = 12; // block layers
    public static final float BASE_HALF = 1.25F; // leg half-width at the ground
    public static final float TOP_HALF = 0.40F; // leg half-width at the top
    public static final float LEG_RADIUS = 0.085F; // leg tube radius

    // Hub pivot position.
    public static final float HUB_Y = 0.75F;
    public static final float HUB_Z = 1.70F;
    public static final float ROTOR_RADIUS = 4.0F;
    public static final float ROD_TIP = 2.62F; // lightning rod top

    /** Leg half-width at height {@code y}, linear from base to top. */
    public static float legHalf(float y) {
        return BASE_HALF + (TOP_HALF - BASE_HALF) * (y / HEIGHT);
    }

    /** Max half-width over layer span (dy, dy+1) + tube radius. */
    public static float footprintHalf(int dy) {
        // Legs narrow upward, so the lower edge of the layer wins; dy = 0 gives 1.25 + 0.085 =
        // 1.335.
        return Math.max(legHalf(dy), legHalf(dy + 1)) + LEG_RADIUS;
    }

    private TowerGeometry() {
    }
}
