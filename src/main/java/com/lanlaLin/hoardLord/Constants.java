/*
 * Holds the game's shared tuning numbers, collision bit flags, preference key names and asset file
 * and region names as static fields. Many values are derived from others when the class
 * initialises, such as the tile fractions from TILE_SIZE and the rubble and fur gravities from
 * GRAVITY, so changing a base value moves its dependents too. Several fields are static but not
 * final and can be reassigned at run time, which does not recompute values already derived from
 * them.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.graphics.Color;

public class Constants {
    public final static float PREF_VERSION_NUM = 9.0f;

    // Quality levels.
    public final static int HIGH_QUALITY_FRAMES = 48;
    /**
     * Each lower level halves the frame count of the one above: 48, 24, 12.
     */
    public final static int MED_QUALITY_FRAMES = 24;
    public final static int LOW_QUALITY_FRAMES = 12;


    /**
     * The category values are distinct powers of two (1, 2, 4, 8), so they combine with | without
     * overlapping.
     */
    public static final short CATEGORY_CREATURE = 1;
    public static final short CATEGORY_JUNK = 2;
    public static final short CATEGORY_PASSABLEJUNK = 4;
    public static final short CATEGORY_WALL = 8;
    /**
     * 1 | 2 | 8 = 11, which is every category except CATEGORY_PASSABLEJUNK (4).
     */
    public static final short MASK_CREATURE = CATEGORY_CREATURE |
            CATEGORY_JUNK |
            CATEGORY_WALL;
    /**
     * Only the wall bit, 8.
     */
    public static final short MASK_PASSABLEJUNK = CATEGORY_WALL;
    /**
     * As a short, -1 has all sixteen bits set, so this mask matches every category bit, including
     * any added later.
     */
    public static final short MASK_JUNK = -1;
    public final static short MASK_WALL = -1;

    public static final float DENSITY_JUNK = 0.7f;
    public static final float FRICTION_JUNK = 0.05f;
    public static final float RESTITUTION_JUNK = 0.01f;

    public final static float GRAPHICS_SCALE = 0.0073f;
    /**
     * The fractions below halve in turn to 0.25, 0.125 and 0.0625. TILE_SIZE_THIRTYTWO is a
     * quarter of the eighth, 0.015625, which is 1/32 of TILE_SIZE.
     */
    public static final float TILE_SIZE = 0.5f;
    public static final float TILE_SIZE_HALF = TILE_SIZE * 0.5f;
    public static final float TILE_SIZE_QTR = TILE_SIZE_HALF * 0.5f;
    public static final float TILE_SIZE_EIGHTH = TILE_SIZE_QTR * 0.5f;
    /**
     * With TILE_SIZE at 0.5 this is 0.01.
     */
    public static final float TILE_UNDERSIZE = TILE_SIZE * 0.02f; // Reduction below full size.
    public static final float TILE_SIZE_THIRTYTWO = TILE_SIZE_EIGHTH * 0.25f;
    public static final float WORLD_WIDTH_TILES = 10.0f;
    public static final float WORLD_HEIGHT_TILES = 40.0f;
    /**
     * 0.5 / 12, about 0.0417.
     */
    public static final float CORNER_ROUNDOFF = TILE_SIZE / 12.0f;
    public static final float RUBBLE_AREA = 0.75f;

    /**
     * One thirtieth of a second, the reciprocal of PHYSICS_TIME_STEPS_PER_SECOND; the two express
     * the same rate and must change together.
     */
    public static final float PHYSICS_TIME_STEP = 1.0f / 30.0f;
    public static final int PHYSICS_TIME_STEPS_PER_SECOND = 30;
    public static final int VELOCITY_ITER = 8;
    public static final int POSITION_ITER = 8;

    public static final float GOAL_HEIGHT = 5.0f;
    public static final float MAX_ABOVE_GOAL = 2.5f;
    /**
     * Tied to WORLD_WIDTH_TILES, so the viewport spans the 10-tile world width.
     */
    public final static float VIEWPORT_WIDTH = WORLD_WIDTH_TILES;
    public final static float JUMP_TIMEOUT = 6.0f;
    public final static float Y_VEL_SETTLED = 0.15f;
    public final static float XMAXSPEED = 2.5f; // Maximum X velocity allowed.
    public final static float QUERY_SPEED_MAX = 2.5f;
    public final static float BOUNCE_MAX = 10.0f;
    public final static float ZOOM_MIN = 0.75f;

    public final static float Y_VEL_BOUNCELIMIT = 0.15f;
    public static final float BOUNDARIES_INCREASE = 40.0f / 7.0f; // 5.71428571429f
    /**
     * Twice BOUNDARIES_INCREASE: 80/7, about 11.43.
     */
    public static final float BOUNDARY_HEIGHT_LIMIT = BOUNDARIES_INCREASE * 2.0f;
    public final static float CAT_SWAT_EXHAUST = 2.0f;
    public final static float CAT_EAT_EXHAUST = 3.0f;
    public final static float CAT_EXHAUST_LIMIT = 2.0f;
    public final static int BODY_LIMIT = 250;
    public final static float FLOOR_TIMELIMIT = 100.0f;

    public static final float SUPERJUMP_BOOST_FORCE = 1.375f;
    public static final float TRAMPOLINE_POWER = 3.34f;
    public final static float TOUCH_TIMEOUT = 0.1f;

    public static double HEIGHT_CONVERSION = 3.0;
    /**
     * Math.round on a float returns an int, 2, which is widened here to long.
     */
    public static long HEIGHT_THRESHOLD = Math.round(2.0f);
    public static float CAT_SWAT_TIMEOUT = 0.5f;
    public static final float UNFREEZE_INTERVAL = 2.0f;
    public static final float UNFREEZE_MIN_HEIGHT_DIFF = 5.0f;

    public static float CAMERA_ZOOM_RATE = 0.1f;
    public static float CAMERA_MIN_ZOOM = 0.5f;
    public static float CAMERA_MAX_ZOOM = 10.0f;

    public static final String PREF_NAME = "hlprefs";
    public static final String PREF_COMMANDKEYS_SUFFIX = "_keymap";
    public static final String PREF_SOUNDVOL_FIELD = "sound_vol";
    public static final String PREF_MUSICVOL_FIELD = "music_vol";
    public static final String PREF_VERSION_FIELD = "version";
    public static final String PREF_QUALITY_FIELD = "quality";
    public static final String PREF_LEFTHANDED_FIELD = "lefthand";

    public static final float HEIGHT_DEGRADE = 2.0f;

    public static final float MIN_TOUCHING_GRAB_TIME = 0.6f;
    public static final float MIN_TIME_SPEEDUP = 60.0f;
    public static final float DROPSPEED_STATIC = 0.005f;
    public static final float DROPSPEED_MIN = 0.1f;
    public static final float DROPSPEED_INC_INTERVAL = 15.0f;

    public final static float TRAPPED_COUNTDOWN_BEGIN = 25.0f;
    public final static int TRAPPED_ACTOR_MIN = 30;
    public final static int TRAPPED_MIN_FLOOR_TIME = 15;
    public final static float TRAPPED_BURIED_DIST = 5.0f;
    public final static float TRAPPED_MIN_TIME = 6.0f;
    public final static float TRAPPED_MINJUMPSEP = 2.0f;
    public final static float TRAPPED_DEAD_LIMIT = 35.0f;

    public final static float COMBO_REDUCTION = 0.55f;
    /**
     * Integer arithmetic: 250 * 3 = 750, then / 10 = 75. Multiplying first keeps the result exact,
     * whereas 3 / 10 evaluated first would give 0.
     */
    public final static int FLOORJUNK_BODYLIMT = BODY_LIMIT * 3 / 10;
    public final static int FLOORJUNK_QTY = 9;
    public final static float PUSH_POWER_LIMIT = 1.0f;
    public final static float SUPPORT_LIMIT_SUPERJUMP = 0.1666666666667f;
    public final static float SUPPORT_MIN_SUPERJUMP = 0.0f;
    /**
     * 2/30 of a second, the length of two PHYSICS_TIME_STEP steps.
     */
    public static final float HOLDTIME_LIMIT_SUPERJUMP = 2.0f / 30.0f;
    public static float PUSH_POWER_DEFAULT = 0.1f;
    public static float MIN_PUSH_X = 0.05f;
    public final static float STUN_TIME = 1.0f;
    public final static float STUN_MAX_TIME = 1.5f;
    public final static float SWAT_STUN_TIME = 0.5f;
    public final static float SAFE_START_IMPULSE = -4.0f;
    public static final float STRESSED_JOINT_LIMIT = 0.33f;

    public final static float GRAVITY = -9.65f;
    /**
     * Equal to 0.2 of GRAVITY but written as a literal, so it does not follow a change to GRAVITY
     * the way the next two values do.
     */
    public final static float GRAVITY_GIRDER_RUBBLE = -1.93f;
    /**
     * 0.6 * -9.65 = -5.79; GRAVITY_FUR below is 0.4 * -9.65 = -3.86.
     */
    public final static float GRAVITY_CHUNK_RUBBLE = 0.6f * GRAVITY;
    public final static float GRAVITY_FUR = 0.4f * GRAVITY;
    public final static float SHADERLIGHT_VERTICAL = 6.0f;

    public final static float DROP_ABOVEGOAL_HEIGHT = 7.5f;
    public final static float DROPRATE_BEGIN = 0.66f;

    public final static float SWAT_POWER = 0.5f;

    public final static float TRANSITION_TIME = 0.4f; // Time letting transitions take place.
    public final static float TRANSITION_TIME_LONG = 1.75f;
    /**
     * Three quarters of a physics step: 0.025 s.
     */
    public static final float MIN_TRANSITION_DELTA = PHYSICS_TIME_STEP * 0.75f;
    /**
     * 1.0 * 0.5, so half a second.
     */
    public final static float TUTORIAL_FADE_TIME = 1.0f * 0.5f;
    public final static float MIN_FIXTIME = 1.0f;

    public final static float ESCAPE_MIN_TIME = 11.0f;
    public static float OFFSCREEN_SAFE_HEIGHT = 14.0f;

    public static float DESTRUCT_DELAY = 0.05f;

    public static float GRAB_PRIOR_CREATURE = 10.0f;
    public static float GRAB_PRIOR_JUNK = 6.0f;
    public static float GRAB_PRIOR_GIRDER = 1.0f;
    public static float GRAB_PRIOR_CATCAGE = 9.0f;
    public static float GRAB_PRIOR_SAFE = 8.0f;

    public static float COLLECT_GRABTIME = 0.7f;
    /**
     * 0.7 * 0.75 = 0.525, computed once at class load, so reassigning COLLECT_GRABTIME later does
     * not update it.
     */
    public static float COLLECT_GRABTIME_TRAPPED = COLLECT_GRABTIME * 0.75f;
    /**
     * 0.7 * 1.9 = 1.33. Being final, it stays fixed to the initial COLLECT_GRABTIME.
     */
    public final static float COMBO_TIMELIMIT = COLLECT_GRABTIME * 1.9f;

    /**
     * RGBA components in the 0 to 1 range. A libGDX Color is mutable, and this one instance is
     * shared by every reader.
     */
    public static Color DANGEROUS_COLOR = new Color(0.894f, 0.6235f, 0.6235f, 1.0f);
    public static float DANGEROUS_SPEED = -2.8f;
    public final static float VELOCITY_THRESHOLD = 1.5f;
    public final static String SHELF_EMPTY_FILENAME = "shelfempty";
    public final static String SKIN_FILENAME = "skin/uiskin.json";
    public final static String SCORES_FILENAME = "data/bundle.isc";
    public final static String ACHIEVEMENTS_FILENAME = "data/bundle2.isc";
    public final static String SHELF_SHADOW_FILENAME = "shelf";
    public static final String COBWEB_FILENAME_1 = "cobweb1";
    public static final String COBWEB_FILENAME_0 = "cobweb0";
    public static final String DROPFILEPATH = "drops/";
    public static final String ANGRYCAT_GRAPHICS = "catmad";
    public static final String PREF_SILENT_SOUND = "silent_sound_loop";

    public static final String GAMEPLAY_ATLAS_FILE = "packed/gameplay.atlas";
    public static final String BACKGROUND_ATLASFILE = "background/bgs.atlas";
    /**
     * Requested by AchievementsScreen.getAssetsToLoad; ACH_EXITIMAGE names a region inside this
     * atlas.
     */
    public static final String ACH_SHELVES_ATLASFILE = "achievements/achievements.atlas";

    public static final int BGJUNK_QTY = 32;
    public static final float BGJUNK_SPEEDMIN = 100.0f;
    public static final float BGJUNK_SPEEDMAX = 400.0f;
    /**
     * One twenty-fourth of a second, about 0.0417.
     */
    public static final float BGJUNK_RENDERTIME = (1.0f / 24.0f);
    public static final float BGJUNK_TIME_STEP = 0.025f;

    public static final String ACH_SHELVES_TOP = "shelftopleft";
    public static final String ACH_TEXTBG_FILE = "textbackground";

    public static final String ACH_MUGFRAME_FILE = "mugframe";
    public static String ACH_NEWICON_NAME = "newicon";
    /**
     * Passed to TextureAtlas.findRegion on the achievements atlas, which returns null for a name
     * the atlas does not contain.
     */
    public static String ACH_EXITIMAGE = "achexit";
    /**
     * 1600 virtual units wide by 2845 high, used for the menu, game-over and achievements stages.
     */
    static final float VIRTUAL_WIDTH = 0.5f * 3200.0f;
    /**
     * Package-private like VIRTUAL_WIDTH, so only classes in this package, such as
     * AchievementsScreen, can read the virtual size.
     */
    static final float VIRTUAL_HEIGHT = 2845.0f;

    public static final int ANVIL_DESTROY_LIMIT = 7;
}
