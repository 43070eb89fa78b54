/**
 * Holds engine-wide settings as public static fields, mostly boolean switches plus a few sizes and
 * rates, grouped into custom, graphics and other blocks. Nothing here reads them. None is final,
 * so other code may change any of them at run time, and a reader always sees the current value
 * rather than one fixed when the code was built.
 */
class GLLibConfiguration
{

    /**
     * This 240 by 320 repeats the screen size in GLLibDeviceConfig, but the two are separate
     * fields, so changing one leaves the other as it was.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;

/* CUSTOM CONFIG */
    public static boolean useSystemGc = false;
    public static boolean useSoftwareDoubleBuffer = false;
    public static int FPSLimiter = 10;
    public static boolean useFakeInterruptHandling = true;
    public static int FakeInterruptThreshold = 3000;
    public static boolean softkeyOKOnLeft = true;
    /**
     * These codes, -21 and -22, differ from GLLibDeviceConfig's -6 and -7. The two sets are
     * independent, so check which class a key handler reads.
     */
    public static int keycodeLeftSoftkey = -21;
    public static int keycodeRightSoftkey = -22;
    public static boolean useAbsoluteValueOfKeyCode = false;
    /**
     * A base of 8 matches the << 8 scaling in IDefines, where 200 << 8 is 51200 and 2 << 8 is 512.
     */
    public static int math_fixedPointBase = 8;
    public static boolean text_useStringCache = false;
    public static boolean text_useInternalUTF8Converter = true;
    public static boolean sound_useCachedPlayers = false;
    public static boolean sound_useSetMediaTimeBeforePlay = false;
    public static boolean sound_useFreeChannelOnStop = true;
    public static boolean sound_useStopSoundsOnInterrupt = true;
    public static boolean sound_useSetLevel = false;
    public static boolean tileset_useTileShift = false;
    public static int sprite_animFPS = 6;
    public static int TMP_BUFFER_SIZE = 13950;
	
	
/* PLATFORM DEPENDENT */

/* GRAPHICS */

    public static boolean sprite_useBSpriteFlags = true;
    public static boolean sprite_useTransfFlip = true;
    public static boolean sprite_useTransMappings = true;
    public static boolean sprite_usePrecomputedFrameRect = true;
    public static boolean sprite_drawRegionFlippedBug = false;
    public static boolean sprite_useSingleImageForAllModules = true;
    public static boolean sprite_useSkipFastVisibilityTest = true;
    public static boolean sprite_useModuleDataOffAsShort = false;
    public static boolean sprite_useCachePool = true;
    public static boolean sprite_useEncodeFormatI16 = true;
    public static boolean sprite_useEncodeFormatI256 = true;
    public static boolean sprite_useModuleXYShort = true;
    public static boolean sprite_useModuleWHShort = true;
    public static boolean sprite_useIndexExFmodules = true;
    public static boolean sprite_useFMOffShort = false;
    public static boolean sprite_useHyperFM = true;
    public static boolean sprite_useIndexExAframes = true;
    public static boolean sprite_useOperationRect = true;
    public static boolean sprite_fontBackslashChangePalette = true;
    public static boolean sprite_useMultipleModuleTypes = true;
    public static boolean sprite_useFrameRects = true;
    public static boolean sprite_useDeactivateSystemGc = true;
    public static int MAX_WRAP_TEXT_INFO = 1024;

/* OTHER */

    public static boolean xplayer_CARRIER_USSPRINT = true;

/* Farcry */
    public static int pathfinding_MaxNode = 500;
}
