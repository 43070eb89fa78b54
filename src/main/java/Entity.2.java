class Entity implements IDefines {
    Entity next;
    Entity prev;
    static Entity root;
    int MY_ID;

    public static int[][] UNIT_VECTOR2D_16_DRIVING;

    public static int[][] UNIT_VECTOR2D_16_DRIVING2;
    public static final int[] ZERO_VECTOR2D = new int[]{0, 0};
    public static int[][] s_wayPoint = new int[150][3];
    public static int[][] s_path = new int[80][15];

    public static int GetFireOffsetPoint(final int weaponId, int useSocketOffset, final boolean isSecondPoint, final int charAniNo) {
        // each weapon owns 16 values, stored as x/y pairs
        final int id = weaponId * 16;
        if (charAniNo != 11) {
            useSocketOffset = useSocketOffset * 2;
        }

        int index = id + useSocketOffset;
        if (isSecondPoint) ++index;

        return BULLET_ORIGINAL_OFFSET[index];
    }

    public static final byte[] GRENADE_ORIGINAL_OFFSET = new byte[]{6, -33, 9, -24, 7, -21, 4, -23, -11, -28};
    public static final byte[] BULLET_ORIGINAL_OFFSET = new byte[]{0, -45, 16, -43, 26, -29, 17, -12, -2, -6, -17,
      -12, -26, -29, -16, -43, 0, -75, 26, -60, 43, -53, 52, -35, 60, -10, 57, 21, 45, 32, 28, 39, 0, 60, -28, 39,
      -45, 32, -57, 21, -60, -10, -52, -35, -43, -53, -26, -60};

    static final byte[] ENTITY_LABEL_ID = new byte[]{0, 0, 0, 0, 13, 0, 0, 0, 0, 0, 0};
    static int[] limitRect;
    public static final int[][] GUN_PROPERTY;
    final static int RECOVER_TRIGGER_RANGE[] = {1280, 2816, 1280, 768};
    final static int GRENDADA_TRIGGER_RANGE[] = {2304, 2816, 2816, 1536};
    final static int BARREL_SMOKE_RANGE[] = {4096, 3840, 2560, 0};
    public static final int k_deltasFixed[] = {256, 0, 236, -98, 181, -181, 98, -236, 0, -256, -98, -236, -181,
      -181, -236, -98, -256, 0, -236, 98, -181, 181, -98, 236, 0, 256, 98, 236, 181, 181, 236, 98};

    static int s_car_currentPlayerCar = 0;
    static int s_isPlayerCarRelativeControls = 1; // 0 - no,  1 - yes
    static byte s_playerCar_spinTarget = -1;
    static int s_car_timer = 0;

    static int hitx = 0;
    static int hity = 0;

    final static int[] s_delta = new int[4];
    final static byte[] k_keyToDirectionMapping = new byte[24];

    static Entity s_nearestCanThrowEntity = null;
    static int s_throw_ainmToplay = 0;
    public static boolean s_isRushLevelShootPart = false;

    public static boolean AUTO_FIRE = false;

    final static short[] s_car_speedPerGearRatio = new short[]{-1200, 0, 1200, 1400, 1600, 1800, 2000};
    final static short[] s_car_speedIncrement = new short[]{-196, 0, 160, 150, 100, 80, 40};

    public static boolean m_isInVirtualVehicle = false;
    static int[] s_point = new int[2];
    static boolean bossInInterim = false;
    static final int HERO_SPEED_REVISION = 1 * GLLib.s_math_F_1 * 3 / 2;
    static final int[] keyDef = new int[]{1, 3, 5, 7, 0, 2, 4, 6};
    static final int[] keyDefReversed = new int[]{5, 7, 1, 3, 4, 6, 0, 2};
    static int m_Zoneflag = 0;
    public static boolean testHurdle = false;
    static int[] s_tmpphyRect = new int[4];
    public static int[] pf_history = null;
    public static short HistoryIdx = 0;
    public static byte[] pf_walkability = null;
    private static int[] s_pathDataArray = null;
    private static final byte[] PathMashX = new byte[]{1, 1, -1, -1, 1, 0, -1, 0};
    private static final byte[] PathMashY = new byte[]{1, -1, 1, -1, 0, 1, 0, -1};
    private static final short DirNum = (short) PathMashX.length;
    public static boolean path_iniFlag = false;
    public static int s_Talert = 0;
    public static Entity m_damageActor = null;
    private static int HURT_MOVE = 512;
    static boolean showMG = true;
    static int mgOffsetX = 15;
    static int mgOffsetY = 0;
    static final int[] LASER_WHIPLASH_CTRLID = new int[]{7, 9, 12, 14, 19};
    static final int[][] LASER_CTRL_WAY = new int[][]{{4, 3, 2, 1, 0}, {0, 1, 2, 3, 4}, {2, 1, 3, 0, 4},
      {2, 3, 1, 4, 0}, {4, 0, 3, 1, 2}, {0, 4, 1, 3, 2}};
    static int[] LASER_CTRL = new int[]{0, 0, 0, 0, 0};
    public static boolean CannonAtk = true;
    public static int m_McLBWIDTH = 30;
    public static int m_McLSWIDTH = 10;

    static {

        UNIT_VECTOR2D_16_DRIVING = new int[][]{new int[]{0, 256},
          new int[]{-GLLib.Math_Cos(84 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 84 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(78 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 78 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(72 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 72 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(66 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 66 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(60 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 60 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(54 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 54 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(48 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 48 * GLLib.Math_AngleMUL / 360)},
          new int[]{0, 0},
          new int[]{
            GLLib.Math_Cos(48 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 48 * GLLib.Math_AngleMUL / 360)},
          new int[]{
            GLLib.Math_Cos(54 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 54 * GLLib.Math_AngleMUL / 360)},
          new int[]{
            GLLib.Math_Cos(60 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 60 * GLLib.Math_AngleMUL / 360)},
          new int[]{
            GLLib.Math_Cos(66 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 66 * GLLib.Math_AngleMUL / 360)},
          new int[]{
            GLLib.Math_Cos(72 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 72 * GLLib.Math_AngleMUL / 360)},
          new int[]{
            GLLib.Math_Cos(78 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 78 * GLLib.Math_AngleMUL / 360)},
          new int[]{
            GLLib.Math_Cos(84 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 84 * GLLib.Math_AngleMUL / 360)}};
        UNIT_VECTOR2D_16_DRIVING2 = new int[][]{new int[]{0, 256},
          new int[]{-GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{-GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)},
          new int[]{GLLib.Math_Cos(70 * GLLib.Math_AngleMUL / 360),
            GLLib.Math_Cos(GLLib.Math_Angle90 - 70 * GLLib.Math_AngleMUL / 360)}};

        limitRect = new int[]{1, 1, 1, 1};
        GUN_PROPERTY = new int[][]{
          {1, 15, 150, 250, 0xC600, 512, 12, 0x28},
          {0, 30, 50, 200, 0xC600, 204, 0x14, 0x3C},
          {1, 20, 9, 9, 0x9000, 0x100, 0, 0x64},
          {0, 20, 40, 200, 0x9000, 204, 20, 50},
          {0, 1, 25, 200, 0x1200, 204, 0x1E, 0x1E},
          {0, 40, 50, 50000, 0xA200, 204, 0x12, 50},
          {1, 60, 10000, 10000, 0x10E00, 204, 6, 50},
          {0, 50, 200, 20000, 0x9000, 204, 0, 0x1E},
          {0, 250, 5, 10, 0x4800, 256, 6, 20},
          {10, 200, 8, 10000, 0xB400, 0x100, 5, 100},
          {0, 27, 2000, 2000, 0x6C00, 0x500, 0x19, 0x32},
          {0, 250, 3, 3, 0x3600, 0x100, 6, 20},
          {1, 26, 30, 120, 0xC600, 204, 18, 0x28},
          {1, 33, 30, 120, 0xC600, 204, 18, 0x28},
          {1, 40, 30, 120, 0xC600, 204, 18, 0x28},
          {1, 20, 40, 120, 0xC600, 204, 18, 0x28}};

    }

    public static final int[] PHY_COL_BOX = new int[]{-1920, -3072, 1920, 0};
    public static final int[] TAXI_PHY_COL_BOX = new int[]{-10752, -7680, 12288, 0};
    public static final int[] WHIPLASH_COL_RECT = new int[]{-10752, -16896, 10752, 0};

    public static final int[] ENEMY_COL_RECT = new int[]{-18, -51, 18, 0};

    public static final int[] FLYER_COL_RECT = new int[]{-42, -63, 42, 63};
    // boss cannon
    public static final int[] CANNON_COL_RECT = new int[]{-42, -73, 42, 0};
    public static final int[] TANK_COL_RECT = new int[]{-63, -66, 63, 0};
    public static final int[] MERC_COL_RECT = new int[]{-16, -55, 16, 0};

    public static final int[] BUL_COL_RECT = new int[]{-768, -768, 768, 768};

    static Entity create_withID(int[] data, int id) {
        Entity entity = create(data);
        entity.MY_ID = id;
        return entity;
    }

    static Entity create(int[] data) {
        Entity entity = new Entity();
        entity.set(data);
        entity.MY_ID = -1;
        entity._3Dto2D();
        root = insertInList(entity, root);
        return entity;
    }

    // Re-sorts the entity in the list when its Z order no longer fits between its neighbours.
    static void updateList(Entity entity) {
        if (entity.next != null && entity.getZOrder() > entity.next.getZOrder()
                || entity.prev != null && entity.getZOrder() < entity.prev.getZOrder()) {
            Entity next = entity.next;
            Entity prev = entity.prev;
            if (next != null) {
                next.prev = prev;
            }
            if (prev == null) {
                root = next;
            } else {
                prev.next = next;
            }
            root = insertInList(entity, root);
        }
    }

    // Inserts the entity into the list sorted by Z order and returns the new head.
    static Entity insertInList(Entity entity, Entity head) {
        Entity before = null;
        Entity after;
        for (after = head; after != null && entity.getZOrder() > after.getZOrder(); after = after.next) {
            before = after;
        }
        entity.prev = before;
        entity.next = after;
        if (before == null) {
            head = entity;
        } else {
            before.next = entity;
        }
        if (after != null) {
            after.prev = entity;
        }
        return head;
    }

    static void removeAll() {
        while (Entity.root != null) {
            Entity.root.remove();
        }
        cGame.gameBG = null;
        cGame.gameBattleCamera = null;
        cGame.gameMainMerc = null;
        cGame.gameTrackEntity = null;
        cGame.gamePrp_SusEntity = null;
        cGame.m_onScreenObject = null;
        if (0 != 0) {
            System.gc();
        }
    }

}
