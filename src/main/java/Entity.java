/**
 * Models the game's objects (the main merc, enemies, bullets, pickups, triggers, cursors, the
 * boss) as one class whose behaviour is chosen by m_type, and keeps them in a static doubly linked
 * list headed by root and sorted by getZOrder. create decodes a parameter array through set, which
 * also marks the sprites and palettes each type needs; the loaded sprites are then attached by
 * init. Each frame updateAll runs update on the on-screen objects listed in cGame, updateSortZ
 * re-sorts the ones that moved, and drawAll renders them. update dispatches by type to player
 * input and orders, enemy AI states, bullet flight and trigger checks. World positions X and Y are
 * fixed point with 8 fractional bits, screen pixels x and y are derived from them, and much state
 * is shared through statics and cGame fields, so most routines expect cGame.gameMainMerc to be
 * set.
 */
class Entity implements IDefines {

	/**
	 * Head of the list sorted by ascending getZOrder; create, insertInList, updateList and remove
	 * are the only places that move it, and removeAll empties the list by removing the head until
	 * this is null.
	 */
	static Entity root;
	/**
	 * Neighbour with the next greater or equal z order; remove relinks the neighbours but leaves
	 * this field intact, so a loop that has just removed the current entity can still step on
	 * through it.
	 */
	Entity next;
	Entity prev;
	/**
	 * unique identifier of the entity
	 */
	int MY_ID;

	/**
	 * Target that FindShootTarget chose last frame; UpdateTeamLeader compares the new pick with it
	 * to decide whether the cursor shrink animation must restart, and FindShootTarget keeps it
	 * while ActorCanBeLock still accepts it.
	 */
	Entity m_shootTarget;
	/**
	 * Used only by the hurdle state 138 to spend one frame at zero speed before the landing
	 * correction is applied.
	 */
	static boolean afterOneFrame;
	/**
	 * Set by DealInput whenever fire or key 6 is being handled and cleared when no such key is
	 * down.
	 */
	static boolean hackyBoolean;
	
	/**
	 * Set when key 17 is released; the next FindShootTarget scan then takes the first acceptable
	 * candidate other than the current lock and clears this flag again.
	 */
	static boolean switchFixedTarget;
	static boolean sniperCine;
	
	/**
	 * Together with bloodHurt_LastHP this tracks lost health in steps of one eighth of the
	 * maximum; resetGameVars zeroes the count.
	 */
	static int bloodHurt_Count;
	static int bloodHurt_LastHP;
	
	public static int[] sniper_target;

	/**
	 * uniqueID of a camera-lock object whose lock should be released once; -999 means none,
	 * EnemyDead sets it when a linked group is wiped out and mercUpdate consumes it.
	 */
	static int skip_screenlock_once;

	/**
	 * Type selector for every switch in this class; -1 means the entity is removed by its next
	 * update, and set falls back to -1 for unknown types.
	 */
	int m_type = -1;

	/**
	 * Identifier taken from params[1]; getEntity, triggers and events look entities up by it.
	 */
	int m_uniqueID;

	/**
	 * Bit 1 mirrors the sprite horizontally and is copied into animationPlayer.curFlags; for
	 * triggers 0x1000 means enabled (seeded from m_data[3] in set), 0x2000 means single use and
	 * 0x4000 means already fired while the activator stays inside.
	 */
	int m_flags;

	/**
	 * Collision rectangle [left, top, right, bottom] in fixed point, allocated lazily and
	 * refreshed by GetRect; triggers fill it once in set and triggerUpdate moves it.
	 */
	int[] m_rect;

	/**
	 * Per-type parameter block whose length and slot meanings are fixed by set, for example 26
	 * slots for the merc, 19 for enemies and 15 for triggers.
	 */
	int[] m_data;

	/**
	 * World position in fixed point (pixel << 8); X and Y feed both collision and the sort key.
	 */
	int X;

	int Y;

	/**
	 * Layer value that dominates getZOrder; characters use 10 plus a map value, background type 3
	 * uses -1 so it sorts first.
	 */
	int Z;

	/**
	 * Screen position in pixels, recomputed by _3Dto2D from X, Y and the camera, with 42 pixels
	 * added for the top bar.
	 */
	int x = 0, y = 0;
	/**
	 * Last fixed-point X and Y that updateSortZ saw; -1 forces the first comparison to count as a
	 * move.
	 */
	int old_x = -1, old_y = -1;

	/**
	 * Added to the pixel Y inside getZOrder so an entity can sort in front of or behind others
	 * standing on the same row.
	 */
	int m_zOrderOffset;

	/**
	 * Sprite reference; -1 means none. For the object types handled in init the top nibble selects
	 * the bank (0 for m_obj_sprites, 1 for cGame.game_sprites) and the low 28 bits give the index.
	 */
	int m_sprite = -1;
	int m_currentframe = 0;
	int m_currentanim = 0;
	int m_currentmmap = 0;

	static boolean[] m_merc_used_modules = null;

	/**
	 * Object sprite cache indexed by sprite id: set marks ids as used and ORs palette bits into
	 * m_obj_used_pal, loadObjects loads each used id once, and unloadSprites drops them all.
	 */
	static ASprite[] m_obj_sprites = null;
	static boolean[] m_obj_used_sprites = null;
	static boolean[] m_obj_loaded_sprites = null;
	static int[] m_obj_used_pal = null;

	/**
	 * Character sprite cache handled the same way as the object cache but filled by
	 * loadCharacters; seven slots are allocated in initializeSprites.
	 */
	static ASprite[] m_char_sprites = null;
	static boolean[] m_char_used_sprites = null;
	static boolean[] m_char_loaded_sprites = null;
	static int[] m_char_used_pal = null;

	/**
	 * Animation state and renderer; init or draw creates it once the needed sprite is loaded, and
	 * it stays null for types that never animate.
	 */
	GLLibPlayer animationPlayer;

	/**
	 * Facing 0..7, clockwise from up, used as the index into UNIT_VECTOR2D; the 16-way aiming
	 * paths also store 0..15 here. On the cursor entity the low byte instead holds the aim radius
	 * and bit 0x100 picks a white colour.
	 */
	int m_dir;

	/**
	 * Flight direction for type 17 taken from params[17]; FlyerMoveAttack turns it into a target
	 * point each frame.
	 */
	int m_actionDir;

	int m_vX;

	int m_vY;

	/**
	 * Speed magnitude in fixed point; UpdateSpeed scales the unit vector of m_dir by it to produce
	 * m_vX and m_vY.
	 */
	int m_v;

	/**
	 * uniqueID of an object linked to this enemy (params[21]); -20 means none, and when the
	 * enemy's group is wiped out it becomes skip_screenlock_once.
	 */
	int m_linkedobj_index;

	int m_state;

	int m_hp;

	/**
	 * Reference value for health: maximum hp for characters (grade based for the merc), while the
	 * cursor entity reuses it as the upper bound of its colour pulse.
	 */
	int m_hpBak;

	/**
	 * Entity that fired a bullet; BulletsUpdate chooses both the flight pattern and the damage
	 * dealt from this shooter's m_type.
	 */
	Entity m_linkActor;

	/**
	 * Entity a bullet is aimed at; the main merc gets the enemy-hit rules, any other non-null
	 * target gets the player-shot rules.
	 */
	Entity m_mcShootTarget;

	/**
	 * Bit 2 marks the entity as a valid target for FindShootTarget, and bit 0x10 is a lock that
	 * several places clear before processOrder runs.
	 */
	byte m_attackFlag;

	/**
	 * Eight unit vectors scaled by 256, index 0 pointing up and stepping clockwise; 181 is 256
	 * times cos 45 degrees rounded, so diagonal speed matches straight speed.
	 */
	public static final int[][] UNIT_VECTOR2D = { { 0, -256 },
			{ 181, -181 }, { 256, 0 },
			{ 181, 181 }, { 0, 256 },
			{ -181, 181 }, { -256, 0 },
			{ -181, -181 } };

	/**
	 * Built in the static block from GLLib's fixed-point cosine; entries hold 16 steering vectors
	 * with index 8 as a zero vector.
	 */
	public static int[][] UNIT_VECTOR2D_16_DRIVING;
	public static int[][] UNIT_VECTOR2D_16_DRIVING2;

	/**
	 * Sixteen unit vectors at 22.5 degree steps scaled by 256, starting straight up and turning
	 * clockwise; 98 and 237 are 256 times sin and cos of 22.5 degrees rounded.
	 */
	public static final int[][] UNIT_VECTOR2D_16 = { { 0, -256 },
			{ 98, -237 }, { 181, -181 },
			{ 237, -98 }, { 256, 0 },
			{ 237, 98 }, { 181, 181 },
			{ 98, 237 }, { 0, 256 },
			{ -98, 237 }, { -181, 181 },
			{ -237, 98 }, { -256, 0 },
			{ -237, -98 }, { -181, -181 },
			{ -98, -237 } };

	/**
	 * Number of filled rows in s_wayPoint; getWayPoint scans only this many.
	 */
	public static int s_wayPoint_count;

	/**
	 * Number of filled rows in s_path; getPathEntity scans only this many.
	 */
	public static int s_path_count;

	/**
	 * Layer number that FindShootTarget requires to match between shooter and candidate; the
	 * cursor entity reuses the field as the lower bound of its colour pulse.
	 */
	public int m_nLayer;

	/**
	 * True while a screen lock is active; UpdateMove then clamps every moving entity into
	 * limitRect, and Update_Whiplash does nothing while it is false.
	 */
	static boolean inlimit;

	/**
	 * Lock bounds in fixed point ordered [minX, maxX, minY, maxY], matching how UpdateMove clamps
	 * X with slots 0 and 1 and Y with slots 2 and 3.
	 */
	static int[] limitRect;
	
	/**
	 * One slot per MY_ID; -999 marks an entity as consumed or killed, and initAll allocates it for
	 * a fresh level from the count of entities that have an id.
	 */
	static int[] EntityRecord;
	
	/**
	 * bit field data
	 */
	short booldata = 0;

	/**
	 * Sixteen rows of eight weapon values, assigned in the static block.
	 */
	public static final int[][] GUN_PROPERTY;

	/**
	 * Sized with EntityRecord; on a restart from a save, initAll removes every entity except type
	 * 5 whose slot here is negative.
	 */
	static int CheckPointRecord[];

	/**
	 * Frame counter for each enemy, wrapped in update to the range 1..61; enemy fire cadence is
	 * taken as a modulo of it, for example every fifth value for tanks.
	 */
	int s_bulletsCounter = 0;

	static int laser_k;

	/**
	 * True while a unibeam is in flight; enemies whose positions lie on the beam line take 100
	 * damage per frame in update, and remove clears it when the beam bullet goes.
	 */
	static boolean inmcLaser;

	/**
	 * Per-enemy counter wrapped to 1..16 for type 6; the drone firing rule in EnemyAttack_IM2
	 * fires on 11, 12 and 13, giving a burst of three frames.
	 */
	int s_DroneCounter = 10;

	/**
	 * Lateral spread for the next bullet: -1 or 0 aims straight at the target, 1 and 2 move the
	 * target point 60 pixels left or right; the value stays set for later CreateBullets calls by
	 * the same shooter.
	 */
	int m_MgBullet_dir = -1;

	// these are the variable list used to control the player specific vehicle
	private int[] s_xA = new int[3];
	private int[] s_yA = new int[3];
	private int s_nbRect = 0;
	private int s_cBoxX = 0;
	private int s_cBoxY = 0;
	private int s_cBoxW = 0;
	private int s_cBoxH = 0;
	private int s_oldX = 0;
	private int s_oldY = 0;
	private int s_oldAngle = 0;

	/**
	 * Whole beams available, recomputed each mercUpdate as cGame.s_McEp / 10, so 35 energy gives
	 * 3.
	 */
	public static int s_numUnibeam;

	/**
	 * Last order the merc executed; 9 means the unibeam charge animation has already been started
	 * so attack does not restart it, and -1 resets that.
	 */
	public static int m_mcLastOrder;

	/**
	 * Frames spent in the current unibeam order; attack requires at least 12 before a beam may be
	 * released, and Stop resets it for the main merc.
	 */
	public static int s_mcActionCounter;

	/**
	 * Set when the charge animation ends; Stop uses it to drain the energy left below a multiple
	 * of ten.
	 */
	public static boolean s_releaseUnibeam;

	public static boolean s_playedUnibeamSound;

	/**
	 * Enemy held in close combat; state 139 launches and kills it after a few frames and then
	 * clears this.
	 */
	static Entity m_McCombat;

	static byte s_McCombatcounter;

	/**
	 * Screen-independent origin of the current unibeam, set by process_laser_k and used by update
	 * to test whether an enemy lies on the beam.
	 */
	static int unibeam_StartX, unibeam_StartY;


	/**
	 * Frames the main merc has kept the same facing; compared with s_lastdir each mercUpdate.
	 */
	public static int s_facedirCount;

	public static int s_lastdir;
	public static boolean s_freeCursorMode;
	/**
	 * For a shooter, the 0..100 hit chance computed by computeHitPct; for the cursor entity, the
	 * step added to the colour each frame.
	 */
	public int m_hitPct;
	/**
	 * Displayed hit chance; cursorUpdate raises it by 2 per frame up to the main merc's m_hitPct,
	 * and resetCursor restarts it.
	 */
	static int s_hitPct;

	/**
	 * Aiming cursor entity created in set for the main merc; it is moved onto the current target
	 * or projected ahead each frame.
	 */
	Entity m_cursor;

	Entity m_linkCar;

	/**
	 * Hurdle length in fixed point, set in init to 2880 times the total frame time of animation
	 * 37.
	 */
	static int s_hurdleDistance;

	private static int pf_tileSizeWidth;
	private static int pf_tileSizeHeight;

	/**
	 * Allocated once, when the first enemy is decoded, and shared by all enemies.
	 */
	static int[] m_EnemyLifeBar;

	/**
	 * Bitmask built from the decimal digits of m_data[2] by ConvertPropertyFlag; ResetEnemy adds
	 * bit 4 when the enemy has a cover entity.
	 */
	int m_enemyProperty;
	/**
	 * Row of s_path selected by the enemy's path id; columns 0..3 hold waypoint ids, 4..11 action
	 * and duration pairs, and 12 the path id.
	 */
	int []pathEntity;
	private int m_subState;
	/**
	 * Current waypoint row from s_wayPoint, laid out as [id, x, y].
	 */
	public int[] PPonit;
	private int m_checkTime;
	/**
	 * True while a tank is close enough vertically to use its electric attack; mercUpdate damages
	 * the main merc on contact only while this is set.
	 */
	public static boolean canTankRealseElc;
	/**
	 * Remaining display time of the power-up text, reduced by the frame delta in
	 * PaintAndUpdatePowerUpString.
	 */
	static int powerupTime;
	/**
	 * Shared countdown for the boss: frame delays in most states, damage plus frames in state 2,
	 * and the event sequence at the end.
	 */
	static int LASER_CRTL_DELAY_COUNT;
	static int LASER_CRTL_STEP;
	/**
	 * X the boss walks to in state 4; the value 2010 marks the whip QTE as running, which blocks
	 * firing and the use key, and any non-zero value hides the aim cursor in drawCursor.
	 */
	static int Whiplash_Target_X;
	static int Whiplash_Waiting_Time;

	/**
	 * Per-instance scratch rectangle returned by GetPhyRect for characters, so callers must not
	 * keep it across another GetPhyRect call on the same entity.
	 */
	public int[] s_phyrect;
	public int[] tmpBox;

	/**
	 * Last facing before a move order that was not straight down, saved by processOrder.
	 */
	static int m_oldDir;
	/**
	 * Position and limit saved at a checkpoint and restored by initAll when it is called for a
	 * saved restart.
	 */
	static int save_X;
	static int save_Y;
	static int save_limitY;
	static boolean save_flymode;
	static boolean skipcursordraw = false;
	static int worldoffsetX = 0;
	static int worldoffsetY = 0;
	static boolean bShowMarkers = true;
	/**
	 * uniqueID of the trigger the main merc stands in this frame; -20 means none, and mercUpdate
	 * resets it every frame.
	 */
	static int m_selectedObj = -20;
	static int m_linkObj = -20;
	/**
	 * uniqueID of the object that holds the current camera lock, -20 when no lock is set.
	 */
	static int m_camlimitObj = -20;
	static boolean molotov_bDisable;
    public static final int[] ZERO_VECTOR2D = new int[]{0, 0};
    /**
     * Waypoint table with rows [id, x, y]; only the first s_wayPoint_count rows are valid.
     */
    public static int[][] s_wayPoint = new int[150][3];
    /**
     * Path table with 15 columns per row; only the first s_path_count rows are valid.
     */
    public static int[][] s_path = new int[80][15];

    /**
     * Returns one pixel coordinate of a muzzle offset from BULLET_ORIGINAL_OFFSET, which holds 16
     * values per weapon as x/y pairs; directions are doubled except for type 11, so weapon 1,
     * direction 2, second point reads index 16 + 4 + 1 = 21.
     */
    public static int GetFireOffsetPoint(final int weaponId, int dir, final boolean isSecondPoint, final int entityType) {
        // each weapon owns 16 values, stored as x/y pairs
        final int id = weaponId * 16;
        if (entityType != 11) {
            dir = dir * 2;
        }

        int index = id + dir;
        if (isSecondPoint) ++index;

        return BULLET_ORIGINAL_OFFSET[index];
    }

    public static final byte[] GRENADE_ORIGINAL_OFFSET = new byte[]{6, -33, 9, -24, 7, -21, 4, -23, -11, -28};
    public static final byte[] BULLET_ORIGINAL_OFFSET = new byte[]{0, -45, 16, -43, 26, -29, 17, -12, -2, -6, -17,
      -12, -26, -29, -16, -43, 0, -75, 26, -60, 43, -53, 52, -35, 60, -10, 57, 21, 45, 32, 28, 39, 0, 60, -28, 39,
      -45, 32, -57, 21, -60, -10, -52, -35, -43, -53, -26, -60};

    static final byte[] ENTITY_LABEL_ID = new byte[]{0, 0, 0, 0, 13, 0, 0, 0, 0, 0, 0};
    /**
     * Per-level ranges indexed by a four-entry table; the values are in fixed point.
     */
    final static int RECOVER_TRIGGER_RANGE[] = {1280, 2816, 1280, 768};
    final static int GRENDADA_TRIGGER_RANGE[] = {2304, 2816, 2816, 1536};
    final static int BARREL_SMOKE_RANGE[] = {4096, 3840, 2560, 0};
    /**
     * Sixteen x/y pairs of a length-256 vector, starting along +x and turning toward -y in 22.5
     * degree steps.
     */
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

    /**
     * Throwable object the main merc stands just below, set by UpdateThrowableObj; DealInput turns
     * a fire press into a throw order when this is set.
     */
    static Entity s_nearestCanThrowEntity = null;
    /**
     * Animation the nominated throwable plays when the throw starts, one more than its idle
     * animation.
     */
    static int s_throw_ainmToplay = 0;
    /**
     * When true, aiming uses 16 directions (GetOrientation16Way and IncByDirX16/IncByDirY16)
     * instead of the 8-way ones.
     */
    public static boolean s_isRushLevelShootPart = false;

    public static boolean AUTO_FIRE = false;

    final static short[] s_car_speedPerGearRatio = new short[]{-1200, 0, 1200, 1400, 1600, 1800, 2000};
    final static short[] s_car_speedIncrement = new short[]{-196, 0, 160, 150, 100, 80, 40};

    /**
     * True while the main merc is in the flying or vehicle mode; it changes the animations,
     * restricts steering and disables cover, hurdling and close combat.
     */
    public static boolean m_isInVirtualVehicle = false;
    /**
     * Output of Map_CanCross: the point where a line of sight was cut by the map.
     */
    static int[] s_point = new int[2];
    /**
     * While true, tryToHurdle refuses every hurdle.
     */
    static boolean bossInInterim = false;
    /**
     * One and a half of GLLib's fixed-point unit; adjustMoveSpeed nudges the merc by this distance
     * to slide round a corner.
     */
    static final int HERO_SPEED_REVISION = 1 * GLLib.s_math_F_1 * 3 / 2;
    /**
     * Direction keys scanned in this order, diagonals first; the key code itself is used as the
     * direction 0..7.
     */
    static final int[] keyDef = new int[]{1, 3, 5, 7, 0, 2, 4, 6};
    /**
     * Mirrors keyDef to the opposite direction, (d + 4) % 8, so key 1 gives 5 and key 0 gives 4
     * when cGame.mercReversed is set.
     */
    static final int[] keyDefReversed = new int[]{5, 7, 1, 3, 4, 6, 0, 2};
    static int m_Zoneflag = 0;
    /**
     * Raised only around the TestOnCoverZone2 call in tryToHurdle.
     */
    public static boolean testHurdle = false;
    static int[] s_tmpphyRect = new int[4];
    /**
     * Tiles visited by the current FindPath run, each packed as x << 16 | y; HistoryIdx counts the
     * used entries.
     */
    public static int[] pf_history = null;
    public static short HistoryIdx = 0;
    public static byte[] pf_walkability = null;
    /**
     * Path produced by the last successful FindPath as tile x/y pairs; GetCurrentPathData hands it
     * over once and clears it.
     */
    private static int[] s_pathDataArray = null;
    /**
     * Eight neighbour offsets for the path walk, the four diagonals first and then the four
     * straight steps; ties in FindPath go to the earlier entry.
     */
    private static final byte[] PathMashX = new byte[]{1, 1, -1, -1, 1, 0, -1, 0};
    private static final byte[] PathMashY = new byte[]{1, -1, 1, -1, 0, 1, 0, -1};
    private static final short DirNum = (short) PathMashX.length;
    /**
     * FindPositon refuses to search for a path until this is set.
     */
    public static boolean path_iniFlag = false;
    /**
     * Alert countdown decremented in updateAll; once it reaches 0, enemyUpdate clears each enemy's
     * alert bit and last target.
     */
    public static int s_Talert = 0;
    /**
     * Last entity passed to Damage with an attacker; TurnToHurt pushes the victim away from it.
     */
    public static Entity m_damageActor = null;
    /**
     * Knockback length in fixed point (2 pixels) used by TurnToHurt.
     */
    private static int HURT_MOVE = 512;
    static boolean showMG = true;
    /**
     * Pixel offset added to a type 21 target's position when aiming and measuring distance.
     */
    static int mgOffsetX = 15;
    static int mgOffsetY = 0;
    /**
     * uniqueIDs of the five entities the boss lights up, indexed through the order chosen from
     * LASER_CTRL_WAY.
     */
    static final int[] LASER_WHIPLASH_CTRLID = new int[]{7, 9, 12, 14, 19};
    /**
     * Six orders in which the five lamps can light; Set_Whiplash_newState picks one at random.
     */
    static final int[][] LASER_CTRL_WAY = new int[][]{{4, 3, 2, 1, 0}, {0, 1, 2, 3, 4}, {2, 1, 3, 0, 4},
      {2, 3, 1, 4, 0}, {4, 0, 3, 1, 2}, {0, 4, 1, 3, 2}};
    static int[] LASER_CTRL = new int[]{0, 0, 0, 0, 0};
    /**
     * On boss levels TurnToState sends type 19 to attack while this is true and to approach while
     * it is false; the boss state machine toggles it.
     */
    public static boolean CannonAtk = true;
    public static int m_McLBWIDTH = 30;
    public static int m_McLSWIDTH = 10;

    static {

        // Steering table for driving: index 0 points straight up, 1..7 hold (-cos a, sin a) for a
        // from 84 down to 48 degrees in 6 degree steps, 8 is zero and 9..15 mirror 1..7; degrees
        // become GLLib angle units through deg * Math_AngleMUL / 360.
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
        // Same layout as the first steering table, but every left and right entry uses a fixed 70
        // degree angle.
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

        // Placeholder bounds, replaced before a lock is used.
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

    /**
     * Feet-anchored physics box in fixed point: 1920 is 7.5 pixels, so the box spans 15 pixels
     * across and 12 pixels up from Y.
     */
    public static final int[] PHY_COL_BOX = new int[]{-1920, -3072, 1920, 0};
    public static final int[] TAXI_PHY_COL_BOX = new int[]{-10752, -7680, 12288, 0};
    /**
     * Boss box already in fixed point, so GetRect adds it without shifting, unlike the pixel
     * rectangles below.
     */
    public static final int[] WHIPLASH_COL_RECT = new int[]{-10752, -16896, 10752, 0};

    /**
     * Pixel rectangles relative to the feet; GetRect shifts them left by 8 before adding X and Y.
     */
    public static final int[] ENEMY_COL_RECT = new int[]{-18, -51, 18, 0};

    public static final int[] FLYER_COL_RECT = new int[]{-42, -63, 42, 63};
    // boss cannon
    public static final int[] CANNON_COL_RECT = new int[]{-42, -73, 42, 0};
    public static final int[] TANK_COL_RECT = new int[]{-63, -66, 63, 0};
    public static final int[] MERC_COL_RECT = new int[]{-16, -55, 16, 0};

    /**
     * Bullet box in fixed point, 3 pixels each side of the bullet's position.
     */
    public static final int[] BUL_COL_RECT = new int[]{-768, -768, 768, 768};

    /**
     * Same as create but tags the entity with MY_ID, the index into EntityRecord and
     * CheckPointRecord.
     */
    static Entity create_withID(int[] data, int id) {
        Entity entity = create(data);
        entity.MY_ID = id;
        return entity;
    }

    /**
     * Decodes the parameters, computes screen coordinates and links the entity into the sorted
     * list; init is not called here except by type 1 inside set, so callers that need an animation
     * player call init themselves.
     */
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
        // Out of order means bigger than the next key or smaller than the previous one; the entity
        // is unlinked and reinserted by a walk from the head, which costs one pass over the list.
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
        // The walk stops at the first entity whose key is not smaller, so an entity inserted with
        // a key equal to others lands before them; for keys 5, 7, 7 inserting 7 goes between 5 and
        // the first 7.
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

    /**
     * Removes the head until the list is empty, then drops the cGame references into the old list;
     * System.gc runs only when GLLibConfiguration asks for it.
     */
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
        if (GLLibConfiguration.useSystemGc) {
            System.gc();
        }
    }
	boolean m_FlyMode = false;
	int s_mcShootCooler = 12;

	private final int ACTION_WAIT_UP = 0;
	private final int ACTION_RUN_UP = 5;
	private final int ACTION_SHOOT_UP = 10;
	private final int ACTION_HURT_UP = 15;
	private final int ACTION_TOSS_UP = 0;
	private final int ACTION_DIE_UP = 20;
	private final int ACTION_BOMBDEAD_UP = 0;
	private final int ACTION_WALK_UP = 5;
	private final int ACTION_SLEEP_UP = 0;
	private final int ACTION_FIND_UP = 0;
	private final int ACTION_COMBAT_UP = 0;
	public final int ACTION_AIM_UP = 10;
	private final int ACTION_COVER_UP = 0;
	private final int ACTION_MOVE_UP = 5;
	private final int ENEMY_SPEED_RUN = 768;
	private final int FB_SPEED_RUN = 1280;
	private int[] m_coverpoint = null;
	private final int COVER_OFFSET = 2304;
	private boolean m_patrol_started = false;

	public short[] PP_queue = new short[4];
	public byte[] PPAction_queue = new byte[4];
	public byte[] PPAction_T_queue = new byte[4];
	public int curPP = 0;
	public int curPPstep = 0;
	public int curPPAction_T = 0;
	public int curPPAction_T_Total = 0;
	public int m_intcation = 0;
	public int m_godtime = 0;
	public int m_DamageType = 0;
	public int m_grenadetime = 0;
	public int m_missProframe = 0;
	public int m_curPro = 0;
	public Entity m_Sighttarget = null;
	public Entity m_Sightbody = null;
	public int m_sightRang = 0;
	private int m_targetIndex = -1;
	private Entity m_lasttarget = null;
	public Entity m_curCover = null;
	public Entity m_coverId = null;
	public int m_attackedNo = 0;
	public int[] m_trackData = null;
	public int[] m_pathData = null;
	public byte m_dirCount = 1;
	public int m_findpathResult = -1;
	int s_cooltime = 20;
	public int m_ATTstateframe = 0;
	public int[] m_gotoPosition = null;
	boolean m_isOnScr = false;

	/**
	 * Updates only the on-screen objects that cGame has collected, and skips everything while
	 * paused, respawning, or when drawAll has marked skip_draw in gameplay states 1 and 2.
	 */
	static void updateAll() throws Exception {
		if (cGame.skip_draw && (cGame.gameplay_state == 1 || cGame.gameplay_state == 2)) {
			return;
		}
		if (cGame.gameplay_bPaused || cGame.gameplay_iRespawn != 0) {
			return;
		}
		// Brackets the update loop so other code can tell an entity update is in progress.
		cGame.m_bUpdatingEntities = true;
		for (int i = 0; i < cGame.m_onScreenCount; i++) {
			cGame.m_onScreenObject[i].update();
		}
		// The alert countdown stops at zero.
		if (s_Talert > 0) {
			s_Talert--;
		} else {
			s_Talert = 0;
		}
		cGame.m_bUpdatingEntities = false;
	}

	/**
	 * With save_ false the level starts fresh and the record arrays are rebuilt; with save_ true
	 * the records are kept and used to restore a checkpoint.
	 */
	static void initAll(boolean save_) {
		int i;
		if (!save_) {
			cGame.m_display_orbs = 0;
			EntityRecord = null;
			CheckPointRecord = null;
			cGame.last_limit_Y = -1;
		}
		Entity j = root;
		// Screen lock, on-screen list, modes and link targets are cleared on both paths before the
		// entities are initialised.
		inlimit = false;
		skip_screenlock_once = -999;
		cGame.m_onScreenObject = null;
		cGame.m_onScreenCount = 0;
		cGame.skip_draw = false;
		cGame.m_showToturial = false;
		cGame.m_isInMinigame = false;
		cGame.IN_QTE_MODE = false;
		cGame.m_linkTerminal = null;
		cGame.m_linkPress5Obj = null;
		cGame.m_linkCombatEnemy = null;
		if (cGame.boss_whip_data == null) {
			cGame.boss_whip_data = new int[8];
		}
		Whiplash_Target_X = 0;
		LASER_CRTL_STEP = 0;
		LASER_CRTL_DELAY_COUNT = 12;
		m_camlimitObj = -20;
		// initialise every entity and count those with a record slot
		for (i = 0; j != null; j = j.next) {
			j.init();
			if (j.MY_ID >= 0) {
				i++;
			}
		}
		// The arrays get one slot per entity that has an id, so any MY_ID at or beyond that count
		// is ignored by the bounds checks elsewhere.
		if (!save_) {
			if (i > 0) {
				EntityRecord = new int[i];
				CheckPointRecord = new int[i];
			}
		}
	
		// Entities whose checkpoint slot is negative were consumed before the save and are removed
		// again; the walk can continue through e.next because remove leaves the removed entity's
		// own links intact.
		if (save_ && CheckPointRecord != null) {
			Entity e = root;
			while (e != null) {
				if (e.MY_ID >= 0 && e.MY_ID < CheckPointRecord.length) {
					if(e.m_type != 5 && CheckPointRecord[e.MY_ID] < 0){
						e.remove();
					}
				}
				e = e.next;
			}
			// The main merc returns to the saved position and the saved limit and orb count are
			// restored.
			cGame.gameMainMerc.X = save_X;
			cGame.gameMainMerc.Y = save_Y;
			cGame.last_limit_Y = save_limitY;
			cGame.m_display_orbs = cGame.m_display_orbs_save;
		}
	}

	/**
	 * Only entities whose fixed-point position changed since the last call are re-sorted, and the
	 * characters among them also get a fresh collision rectangle.
	 */
	static void updateSortZ() {
		if (cGame.skip_draw && (cGame.gameplay_state == 1 || cGame.gameplay_state == 2)) {
			return;
		}
		for (int i = 0; i < cGame.m_onScreenCount; i++) {
			Entity e = cGame.m_onScreenObject[i];
			if (((e.old_x == e.X) && (e.old_y == e.Y)) == false) {
				e.old_x = e.X;
				e.old_y = e.Y;
				updateList(e);
				if (e.m_type == 5 || e.m_type == 6 || e.m_type == 15 || e.m_type == 11 || e.m_type == 19 || e.m_type == 17) {
					if (e.m_rect != null) {
						e.GetRect();
					}
				}
			}
		}
	}

	/**
	 * Sets skip_draw so the next updateAll, updateSortZ and drawAll in gameplay states 1 and 2
	 * return early until something clears it.
	 */
	static void drawAll() {
		if (cGame.skip_draw && (cGame.gameplay_state == 1 || cGame.gameplay_state == 2)) {
			return;
		}
		cGame.skip_draw = true;
		// skipcursordraw stops the cursor's aim drawing in the main pass; the cursors are drawn
		// after the loop so they appear on top of every entity.
		skipcursordraw = true;
		cGame.m_hazecount = 0;
		for (int i = 0; i < cGame.m_onScreenCount; i++) {
			cGame.m_onScreenObject[i].draw();
		}
		skipcursordraw = false;
		if (s_showCursor) {
			cGame.gameMainMerc.m_cursor.draw();
		}
		if (s_showFixedCursor) {
			s_fixedCursor.draw();
		}
	}

	Entity() {
		s_phyrect = new int[4];
		tmpBox = new int[4];
		animationPlayer = null;
	}

	public final boolean AUTO_FIRE_MG = true;

	/**
	 * Records the spread direction in the shooter's field and then creates an ordinary bullet that
	 * reads it.
	 */
	public void CreateMGBullets(int x, int y, int targetX, int targetY, Entity aTarget, Entity linkActor, int type, int dir) {
		m_MgBullet_dir = dir;
		CreateBullets(x, y, targetX, targetY, aTarget, linkActor, type);
	}

	public void CreateBullets(int x, int y, int targetX, int targetY, Entity aTarget, Entity linkActor, int type) {
		// The main merc cannot shoot during the QTE.
		if (cGame.IN_QTE_MODE && m_type == 5)
			return;
		// Bullet of type -3 at the given fixed-point position converted to pixels; params[4]
		// becomes the bullet animation, and animation 5 is the unibeam.
		Entity j = create(new int[] { -3, 0, x >> 8, y >> 8, type });
		j.init();
		j.m_linkActor = linkActor;
		j.m_mcShootTarget = aTarget;
		// Setting animation -1 first makes the following SetAnim start the bullet animation from
		// its beginning.
		j.animationPlayer.SetAnim(-1, 1);
		j.animationPlayer.SetAnim(type, -1);
		// Slots 1..4 keep source and target in fixed point; BulletsUpdate reads them to find
		// direction and distance.
		j.m_data[1] = x;
		j.m_data[2] = y;
		// machine-gun direction shifts the target point sideways
		switch (m_MgBullet_dir) {
		case -1:
		case 0:
			j.m_data[3] = targetX;
			j.m_data[4] = targetY;
			break;
		case 1:
			j.m_data[3] = targetX - 15360;
			j.m_data[4] = targetY;
			break;
		case 2:
			j.m_data[3] = targetX + 15360;
			j.m_data[4] = targetY;
			break;
		default:
			break;
		}
		// State 3 marks a flying bullet; any other state makes BulletsUpdate set type -1.
		j.m_state = 3;
	}

	// laser_k is the beam slope scaled by 1024; 9999 marks a (nearly) vertical beam
	static void process_laser_k(Entity targetEnt, Entity bEnt) {
		// The slope uses screen pixels; for a 20 pixel gap across and -40 pixels down it is (-40
		// << 10) / 20 = -2048, and a gap of 7 pixels or less, or no second entity, gives 9999.
		unibeam_StartX = targetEnt.X;
		unibeam_StartY = targetEnt.Y;
		if (bEnt != null && Math.abs(targetEnt.x - bEnt.x) > 7) {
			laser_k = ((targetEnt.y - bEnt.y) << 10) / (targetEnt.x - bEnt.x);
		} else {
			laser_k = 9999;
		}
	}

	/**
	 * Draws the beam as two triangles that join a 20 pixel wide base at the entity's screen
	 * position to a top edge 84 pixels higher.
	 */
	static void draw_laserbullet(Entity targetNPC) {
		int[] xy = new int[8];
		xy[4] = targetNPC.x - 10;
		xy[5] = targetNPC.y;
		xy[6] = targetNPC.x + 9;
		xy[7] = targetNPC.y;
		// With a slope the top edge shifts across by 84 * 1024 / laser_k pixels, for example 42
		// pixels when laser_k is 2048; vertical or zero slopes keep it straight.
		if (laser_k != 9999 && laser_k != 0) {
			int xa = targetNPC.x - ((84 << 10) / laser_k);
			xy[0] = xa - 10;
			xy[1] = targetNPC.y - 84;
			xy[2] = xa + 9;
			xy[3] = targetNPC.y - 84;

		} else {
			xy[0] = targetNPC.x - 10;
			xy[1] = targetNPC.y - 84;
			xy[2] = targetNPC.x + 9;
			xy[3] = targetNPC.y - 84;
		}
		GLLib.g.setColor(0xffff94);
		GLLib.g.fillTriangle(xy[0], xy[1], xy[2], xy[3], xy[4], xy[5]);
		GLLib.g.fillTriangle(xy[2], xy[3], xy[4], xy[5], xy[6], xy[7]);
	}

	/**
	 * Allocates the caches for nine object and seven character sprites; slot 0 of the object cache
	 * is always requested with palette bit 1.
	 */
	static void initializeSprites() {
		m_merc_used_modules = new boolean[8];
		m_obj_sprites = new ASprite[9];
		m_obj_used_sprites = new boolean[9];
		m_obj_loaded_sprites = new boolean[9];
		m_obj_used_pal = new int[9];
		m_char_sprites = new ASprite[7];
		m_char_used_sprites = new boolean[7];
		m_char_loaded_sprites = new boolean[7];
		m_char_used_pal = new int[7];
		m_obj_used_sprites[0] = true;
		m_obj_used_pal[0] = 1;
	}

	/**
	 * Loads an object sprite only if set marked it as used and it is not loaded yet, so repeated
	 * calls do nothing.
	 */
	static void loadObjects(int id) {
		if (m_obj_used_sprites[id] == true && m_obj_loaded_sprites[id] == false) {
			m_obj_sprites[id] = cGame.game_LoadSprite(id, m_obj_used_pal[id], false, false);
			m_obj_sprites[id].SetPool(2);
			m_obj_loaded_sprites[id] = true;
		}
	}

	/**
	 * Character sprites 1 to 6 go to cache pool 2; any other id first resets pool 0 to 55 entries
	 * and uses that pool.
	 */
	static void loadCharacters(int id) {
		if (m_char_used_sprites[id] == true && m_char_loaded_sprites[id] == false) {
			if (id == 1 || id == 2 || id == 6 || id == 3 || id == 4 || id == 5) {
				m_char_sprites[id] = cGame.game_LoadSprite(id, m_char_used_pal[id], false, false);
				m_char_sprites[id].SetPool(2);
			} else {
				m_char_sprites[id] = cGame.game_LoadSprite(id, m_char_used_pal[id], false, false);
				ASprite.ResetCachePool(0);
				ASprite.InitPoolSize(0, 55);
				m_char_sprites[id].SetPool(0);
			}
			m_char_loaded_sprites[id] = true;
		}
	}

	/**
	 * Unloads and clears every slot and drops the bookkeeping arrays, so initializeSprites must
	 * run before the next set call.
	 */
	static void unloadSprites() {
		int i = 0;
		if (m_char_sprites != null) {
			for (i = 0; i < 7; i++) {
				if (m_char_sprites[i] != null) {
					m_char_sprites[i].unload();
				}
				m_char_sprites[i] = null;
			}
		}
		m_char_used_sprites = null;
		m_char_loaded_sprites = null;
		m_char_used_pal = null;
		if (m_obj_sprites != null) {
			for (i = 0; i < 9; i++) {
				if (m_obj_sprites[i] != null) {
					m_obj_sprites[i].unload();
				}
				m_obj_sprites[i] = null;
			}
		}
		m_merc_used_modules = null;
		m_obj_used_sprites = null;
		m_obj_loaded_sprites = null;
		m_obj_used_pal = null;
	}

	/**
	 * Linear walk from the head; returns the first entity with that uniqueID, or null.
	 */
	static Entity getEntity(int i) {
		Entity j = root;
		Entity entity = null;
		while (j != null) {
			if (j.m_uniqueID == i) {
				entity = j;
				break;
			}
			j = j.next;
		}
		return entity;
	}

	/**
	 * Unlinks the entity only; its own next and prev stay as they were, and removing a unibeam
	 * bullet ends the beam's damage.
	 */
	void remove() {

		if (m_type == -3 && animationPlayer.curAnim == 5)
			inmcLaser = false;
		if (prev != null) {
			prev.next = next;
		} else {
			root = next;
		}
		if (next != null) {
			next.prev = prev;
		}
	}

	/**
	 * Stops motion this frame but only halves m_v, so the next UpdateSpeed call without an
	 * argument restarts at half the old speed.
	 */
	public final void ZeroVelocity() {
		m_vY = 0;
		m_vX = 0;
		m_v /= 2;
	}

	/**
	 * Distance comes from cGame.FastDistance2D in fixed point, so r is also fixed point.
	 */
	public boolean nearEnough(int x0, int y0, int r) {
		return cGame.FastDistance2D(X - x0, Y - y0) <= r;
	}

	/**
	 * Rectangle around the cover tile found by TestOnCoverZone, in fixed point.
	 */
	int[] m_coverZone = new int[4];

	/**
	 * Explosions remove themselves when their one-shot animation ends.
	 */
	public void ExplosionUpdate() {
		if (this.animationPlayer.IsAnimOver()) {
			remove();
		}
	}

	/**
	 * Throwables use groups of four animations per variant: idle (0, 4, 8), lift, rise and throw,
	 * each step advancing to ani_type + 1 when the current animation ends.
	 */
	void UpdateThrowableObj() throws Exception {
		int ani_type = this.animationPlayer.curAnim;
		switch (ani_type) {
		case 0:
		case 4:
		case 8: {
			// The main merc must be below the object by less than 7680 (30 pixels) and within
			// 0x1000 (16 pixels) horizontally, and not flying or in the vehicle, to nominate it.
			if (this.Y < cGame.gameMainMerc.Y && cGame.gameMainMerc.Y - this.Y < 7680) {
				int distX = cGame.gameMainMerc.X - this.X < 0 ? -(cGame.gameMainMerc.X - this.X) : cGame.gameMainMerc.X - this.X;

				if (distX < 0x1000 && !m_FlyMode && !m_isInVirtualVehicle) {
					s_nearestCanThrowEntity = this;
					s_throw_ainmToplay = ani_type + 1;
				}
			}
		}
			break;
		case 1:
		case 5:
		case 9: {
			// During the lift ghost mode is on and the merc's next action is held back by clearing
			// m_lastActionDone.
			cGame.s_ghostMode = true;
			m_lastActionDone = false;
			cGame.m_linkPress5Obj = null;
			s_nearestCanThrowEntity = null;
			if (this.animationPlayer.IsAnimOver()) {
				this.animationPlayer.SetAnim(ani_type + 1, 1);
			}
		}
			break;
		case 2:
		case 6:
		case 10: {
			// Move up
			if (this.animationPlayer.IsAnimOver()) {
				this.animationPlayer.SetAnim(ani_type + 1, 1);
				s_nearestCanThrowEntity = null;
			} else
				this.Y -= 1024 * 3;
		}
			break;
		case 3:
		case 7:
		case 11: {
			// On the throw animation's end an explosion replaces the object and the merc may act
			// again.
			cGame.s_ghostMode = false;
			if (this.animationPlayer.IsAnimOver()) {
				Entity entity = Entity.create(new int[] { -9, 0, this.X >> 8, this.Y >> 8, 1, 0 });
				entity.init();
				entity.animationPlayer.SetAnim(-1, 1);
				entity.animationPlayer.SetAnim(entity.m_currentanim, 1);
				this.remove();
				m_lastActionDone = true;
			}

			Entity e1;
			for (int i = 0; i < cGame.m_onScreenCount; i++) {
				e1 = cGame.m_onScreenObject[i];

				// Soldiers and type 11 enemies level with or above the merc and within 48 pixels
				// horizontally are tested against the object rectangle grown by 24 pixels on each
				// side; GetRect rebuilds that rectangle on every pass, so the growth does not
				// accumulate.
				if ((e1.m_type == 6 || e1.m_type == 11) && e1.Y <= cGame.gameMainMerc.Y && Math.abs(e1.X - X) < (12 << 10)) {
					int rect1[] = GetRect();
					rect1[0] -= (6 << 10);
					rect1[1] -= (6 << 10);
					rect1[2] += (6 << 10);
					rect1[3] += (6 << 10);

					if (IsRectCrossing(e1.GetRect(), rect1)) {
						// A hit enemy is knocked 20 pixels upward through UpdateMove and killed
						// with a damage value larger than any health.
						e1.m_vX = 0;
						e1.m_vY = (-5 << 10);
						e1.UpdateMove(true);
						e1.EntityDamage(99999);
					}
				}
			}
		}
			break;
		}
	}

	public void AirminesUpdate() {
		// On contact the mine is recorded as used, replaced by an explosion 10 pixels higher and
		// removed, and the main merc takes 45 damage unless godmode is on.
		if (Entity.IsRectCrossing(cGame.gameMainMerc.GetRect(), GetRect())) {
			int i = this.MY_ID;
			if (Entity.EntityRecord != null && i >= 0 && i < Entity.EntityRecord.length) {
				Entity.EntityRecord[i] = -999;
			}
			Entity entity = Entity.create(new int[] { -9, 0, this.X >> 8, (this.Y - (10 << 8)) >> 8, 1, 1 });
			entity.init();
			entity.animationPlayer.SetAnim(-1, 1);
			entity.animationPlayer.SetAnim(entity.m_currentanim, 1);
			this.remove();
			if (!cGame.cheat_godmode)
				cGame.gameMainMerc.EntityDamage(45);
		}
	}

	public void BulletsUpdate() {
		// Animation 5 is the unibeam, which damages every frame it touches instead of disappearing
		// on the first hit.
		boolean canDamage = this.animationPlayer.curAnim == 5;

		if (this.m_state == 3) {
			if (canDamage) {
				// The beam starts hurting enemies on its line only once it is 105 pixels or more
				// above or below the main merc.
				if (Math.abs(this.y - cGame.gameMainMerc.y) >= 105)
					inmcLaser = true;
			}

			int[] line = new int[4];
			// Slots 2 and 3 become the target minus the source in fixed point; sx and sy are their
			// pixel sizes.
			line[2] = this.m_data[3] - this.m_data[1];
			line[3] = this.m_data[4] - this.m_data[2];

			if (this.m_linkActor != null) {
				int sx = line[2] > 0 ? line[2] >> 8 : -(line[2] >> 8);
				int sy = line[3] > 0 ? line[3] >> 8 : -(line[3] >> 8);
				switch (this.m_linkActor.m_type) {

				// Player shots home on a point 30 pixels above the target's feet at 15 pixels per
				// frame, 30 in the vehicle; animations 1 and 2 tilt the shot when it is more than
				// 8 pixels off to a side.
				case 5: {
					int rise = 0;
					if (m_isInVirtualVehicle)
						rise += (15 << 8);
					if (m_mcShootTarget != null && !canDamage) {
						if (line[2] > 0 && sx > 8) {
							animationPlayer.SetAnim(1, -1);
						} else if (line[2] < 0 && sx > 8) {
							animationPlayer.SetAnim(2, -1);
						}
						this.TracKTarget(this.X, this.Y, m_vX, m_vY, new int[] {
								m_mcShootTarget.X,
								m_mcShootTarget.Y - (30 << 8) },
								(15 << 8) + rise);
						this.X += m_vX;
						this.Y += m_vY;
					} else
						this.Y -= ((12 << 8) + rise);// move up
					// 3145728 is 3072 << 10, so each frame the beam moves 12 / slope pixels
					// across, keeping it on the line computed by process_laser_k.
					if (laser_k != 0 && laser_k != 9999) {
						if (canDamage)
							this.X += -(3145728 / laser_k);
					}
				}
					break;

				// Enemy shots fall toward the target with the sideways step chosen from distance
				// bands; for sx 100 and sy 120 the step is 1920 sideways (7.5 pixels) and 1920
				// down.
				case 6:
				case 11:
				case 19: {
					if (sx > 120) {
						if (line[2] > 0)
							this.X += (1536 * 3 / 2);
						else
							this.X -= (1536 * 3 / 2);
						if (sy >= 168) {
							this.Y += 2304;
						} else if (sy >= 108 && sy < 168) {
							this.Y += 1920;
						} else {
							this.Y += 1152;
						}
					} else if (sx > 90 && sx <= 120) {
						if (line[2] > 0)
							this.X += (1280 * 3 / 2);
						else
							this.X -= (1280 * 3 / 2);
						if (sy >= 150) {
							this.Y += 3072;
						} else if (sy >= 108 && sy < 150) {
							this.Y += 1920;
						} else {
							this.Y += 1152;
						}
					} else if (sx > 60 && sx <= 90) {
						if (line[2] > 0)
							this.X += (1024 * 3 / 2);
						else
							this.X -= (1024 * 3 / 2);
						if (sy >= 168) {
							this.Y += 3072;
						} else if (sy >= 108 && sy < 168) {
							this.Y += 2304;
						} else {
							this.Y += 1152;
						}
					} else if (sx > 36 && sx <= 60) {
						if (line[2] > 0)
							this.X += (768 * 3 / 2);
						else
							this.X -= (768 * 3 / 2);
						if (sy >= 168) {
							this.Y += 3072;
						} else if (sy >= 108 && sy < 168) {
							this.Y += 2688;
						} else {
							this.Y += 1152;
						}
					} else if (sx > 18 && sx <= 36) {
						if (line[2] > 0)
							this.X += (512 * 3 / 2);
						else
							this.X -= (512 * 3 / 2);
						if (sy >= 168) {
							this.Y += 3072;
						} else {
							this.Y += 2304;
						}
					} else if (sx > 9 && sx <= 18) {
						if (line[2] > 0)
							this.X += 256;
						else
							this.X -= 256;
						this.Y += 2688;
					} else {
						this.Y += 2304;
					}
				}

					break;
				case 15: {
					// Tanks shift the band limits by 27 pixels depending on which side they face,
					// so the side they face gets wider steps sooner.
					int offset = 0;
					if (this.m_dir == 3 || this.m_dir == 2) {
						offset = -27;
					} else if (this.m_dir == 5 || this.m_dir == 6) {
						offset = 27;
					}
					if (sx - offset >= 102) {
						if (line[2] > 0)
							this.X += (1536 * 3 / 2);
						else
							this.X -= (1536 * 3 / 2);
						if (sy >= 180) {
							this.Y += 2688;
						} else if (sy > 108 && sy < 180) {
							this.Y += 2304;
						} else {
							this.Y += 1152;
						}
					} else if (sx - offset >= 60 && sx - offset < 102) {
						if (line[2] > 0)
							this.X += (1280 * 3 / 2);
						else
							this.X -= (1280 * 3 / 2);
						if (sy >= 180) {
							this.Y += 2688;
						} else if (sy > 108 && sy < 180) {
							this.Y += 1920;
						} else {
							this.Y += 1152;
						}
					} else if (sx - offset > 12 && sx - offset < 60) {
						if (line[2] > 0)
							this.X += (512 * 3 / 2);
						else
							this.X -= (512 * 3 / 2);
						if (sy >= 144) {
							this.Y += 2688;
						} else if (sy >= 72 && sy < 144) {
							this.Y += 1536;
						} else {
							this.Y += 1152;
						}
					} else {
						this.Y += 2688;
					}
				}
					break;

				// Flyer shots move a fixed 6 pixels across and 4.5 pixels down each frame.
				case 17:
					if (line[2] > 0)
						this.X += (512 * 3 / 2);
					else
						this.X -= (512 * 3 / 2);
					this.Y += 1152;
					break;

				}

			}

			if (m_mcShootTarget == cGame.gameMainMerc)// Target is mercenary
			{
				// Shots at the main merc do nothing while it is in cover (m_data[18] == 1) or
				// ghost mode.
				if (cGame.gameMainMerc.m_data[18] != 1 && !cGame.s_ghostMode)// No defence condition
				{
					int[] rect = new int[4];
					if (cGame.gameMainMerc.m_rect == null) {
						cGame.gameMainMerc.GetRect();
					}
					for (int i = 0; i < 4; i++) {
						rect[i] = cGame.gameMainMerc.m_rect[i];
					}
					// The merc's rectangle is cut down: its top moves down 12 pixels and its
					// bottom up 6 pixels before the overlap test.
					rect[1] += (3 << 10);
					rect[3] -= (15 << 8);
					if (IsRectCrossing(rect, GetRect()) || IsRectContain(GetRect(), rect)) {
						// Damage depends on the shooter type, and type 19 hits for half outside
						// boss levels' value of 60; godmode skips damage but the bullet is still
						// consumed.
						if (m_linkActor != null && !cGame.cheat_godmode) {
							switch (m_linkActor.m_type) {
							case 6:
								cGame.gameMainMerc.EntityDamage(30);
								break;
							case 11:
								cGame.gameMainMerc.EntityDamage(45);
								break;
							case 17:
								cGame.gameMainMerc.EntityDamage(24);
								break;

							case 19:
								cGame.gameMainMerc.EntityDamage(cGame.bBossLevel ? 30 : 60);
								break;
							case 15:
								cGame.gameMainMerc.EntityDamage(60);
								break;

							}
						}
						// A spent bullet is parked at -100 and set to state 1, so its next update
						// turns it into type -1 and removes it.
						this.Y = this.X = -100; // Bullet disappear
						this.animationPlayer.posX = -100;
						this.animationPlayer.posY = -100;
						this.m_state = 1;

					}
				}
			} else {
				if (m_mcShootTarget != cGame.gameMainMerc && m_mcShootTarget != null) // Target is not mercenary
				{
					int[] rect = new int[4];
					if (m_mcShootTarget.m_rect == null) {
						m_mcShootTarget.GetRect();
					}
					for (int i = 0; i < 4; i++) {
						rect[i] = m_mcShootTarget.m_rect[i];
					}
					// Outside the vehicle the target's rectangle loses 30 pixels at the bottom.
					if (!m_isInVirtualVehicle) {
						rect[3] -= 7680;
					}

					if (IsRectCrossing(rect, GetRect()) || IsRectContain(GetRect(), rect)) {
						// The beam does 100 per frame and keeps flying; an ordinary shot does 24
						// only when the target is not in its invulnerable frames and then
						// disappears.
						if (canDamage) {
							m_mcShootTarget.EntityDamage(100);
						} else 
						// Laser damage keeps the beam alive, other bullets vanish
						{

							if (m_mcShootTarget.m_godtime <= 0)
								m_mcShootTarget.EntityDamage(24);
							this.Y = this.X = -100; // Bullet disappear
							this.animationPlayer.posX = -100;
							this.animationPlayer.posY = -100;
							this.m_state = 1;
						}
					}
				} else if (this.y < 0 || this.x < 0 || this.x > 240) // Bullet left the screen
				{
					this.Y = this.X = -100; // Bullet disappear
					this.animationPlayer.posX = -100;
					this.animationPlayer.posY = -100;
					this.m_state = 1;
				}
			}
		} else {
			// Non-flying bullets become type -1 and are removed by the next update.
			this.m_type = -1;
		}
	}

	/**
	 * Per-frame driver for a type 5 character: timers, then UpdateTeamLeader for the main merc,
	 * then movement, then contact with on-screen objects and finally the use key.
	 */
	public void mercUpdate() {

		if (cGame.deadFromCine) {
			if ((this.m_state != 1)) {
				this.m_state = 1;
			}
		}

		if (this.m_godtime > 0)
		{
			this.m_godtime--;			
		}
		// Energy is counted in units of ten per beam, so 35 energy allows 3 beams.
		Entity.s_numUnibeam = (cGame.s_McEp) / 10;
			
		if (cGame.gameplay_state == 1 || cGame.gameplay_state == 5 
				) {
			return;
		}

		// Enough collected items switch to state 147, which UpdateTeamLeader handles in this same
		// frame as a grade increase.
		if (cGame.m_collect_item >= cGame.m_num_items2nextGrade) {
			this.m_state = 147;
		}
		// Cleared every frame and set again by attack when a shot goes out.
		this.m_data[16] = 0;

		if (m_uniqueID == cGame.gameMainMercID) {
			UpdateTeamLeader();

			if (m_dir == s_lastdir)
				s_facedirCount++;
			else
				s_facedirCount = 0;
			s_lastdir = m_dir;
		}

		
		// The QTE ends when its success or failure animation (87 or 88) has played out.
		if (cGame.IN_QTE_MODE) {
			int anim = this.animationPlayer.curAnim;
			if (anim == 87 || anim == 88) {
				if (this.animationPlayer.IsAnimOver()) {
					cGame.IN_QTE_MODE = false;
					this.SetAction(1, 1);
				}
			}
		}

		// In the hurdle state 138 movement is handled by UpdateTeamLeader instead.
		if (this.m_state != 138)
			MercUpdateMove();


		// m_data[9] counts down to zero and stays there.
		this.m_data[9] = this.m_data[9] > 0 ? --this.m_data[9] : 0;


		if (this == cGame.gameMainMerc) {
			if (this.m_hp <= 0) {

				if (m_state != 1) {
					cGame.startSound(0, 5, false);
				}
				this.m_state = 1;

			}

			// The trigger the merc stands in is found anew each frame.
			m_selectedObj = -20;


			
			Entity entity = root;

			for (int i = 0; i < cGame.m_onScreenCount; i++) {
				entity = cGame.m_onScreenObject[i];

				// Only enabled triggers whose kind is not 1, 3, 5 or 8 reach the point tests
				// below; other entities only get the flyer and tank contact checks.
				if (!(entity.m_type == 4 && (entity.m_flags & 0x1000) != 0 && entity.m_data[0] != 1
						&& (entity.m_data[0]) != 3
						 && entity.m_data[0] != 5 && (entity.m_data[0]) != 8)) {
					if (entity.m_type == 17) {
						// The flyer's rectangle loses 9984 (39 pixels) at the bottom; touching it
						// kills the flyer and, once it is dead, costs the merc 45.
						int rect[] = new int[4];

						if (entity.m_rect == null) {
							entity.GetRect();
						}
						for (int j = 0; j < 4; j++) {
							rect[j] = entity.m_rect[j];
						}
						rect[3] -= 9984;
						if (IsRectCrossing(rect, this.GetRect())) {
							entity.EntityDamage(99999);

							if (entity.m_state == 1) {
								this.EntityDamage(45);
							}
						}
						continue;
					} else if (entity.m_type == 15) {

						// Tank contact hurts for 150 only while the electric attack is active;
						// m_getContinueDamage gives the merc 6 invulnerable frames after each hit.
						if (Entity.IsRectCrossing(entity.GetRect(), GetRect()) && Entity.canTankRealseElc) {
							Entity.m_getContinueDamage = true;
							if (!cGame.cheat_godmode)
								this.EntityDamage(150);
						} else
							Entity.m_getContinueDamage = false;
						continue;
					} else
						continue;
				}
				// Standing with the feet point inside a trigger selects it and its linked object
				// for the use key below.
				if (IsPointInRect(this.X, this.Y, entity.m_rect)) {
					m_selectedObj = entity.m_uniqueID;
					m_linkObj = entity.m_data[10];

					// Kind 12 starts a camera lock and disables itself; 80 << 10 is 320 pixels and
					// 60 << 10 is 240 pixels, so the recorded limits span one screen from the
					// background position.
					if (entity.m_type == 4 && entity.m_data[0] == 12 && (entity.m_flags & 0x1000) != 0) {
						m_camlimitObj = entity.m_data[10];
						if (Entity.getEntity(m_camlimitObj) != null) {

							if (Entity.skip_screenlock_once == m_camlimitObj) {
								Entity.skip_screenlock_once = -999;
								Entity.inlimit = false;
								Entity.m_camlimitObj = -20;
							}
							entity.m_flags &= -4097;
							cGame.start_limit_Y_record = (cGame.gameBG.Y + (80 << 10));
							cGame.start_limit_XL_record = cGame.gameBG.X;
							cGame.start_limit_XR_record = (cGame.gameBG.X + (60 << 10));
						}
					} else if (entity.m_type == 4 && entity.m_data[0] == 14 && (entity.m_flags & 0x1000) != 0) {
						Entity camlimitob = getEntity(m_camlimitObj);

						if (camlimitob != null) {
							Entity.EntityRecord[camlimitob.MY_ID] = -999;
						}
						Entity.m_camlimitObj = -20;
						entity.m_flags &= -4097;
						inlimit = false;
					} else if (entity.m_data[0] == 4 && LASER_CRTL_STEP > 4) {
						Whiplash_Target_X = (entity.X + entity.m_rect[2]) >> 1;
					}

				}

				// Kind 11 toggles flying on contact once (data[3] is cleared and the record
				// consumed); landing sets the limit to the background Y, plays landing action 74
				// and enters state 145.
				if (entity.m_type == 4 && entity.m_data[0] == 11) {

					if (Entity.IsRectCrossing(this.GetRect(), entity.GetRect()) && (entity.m_data[3]) != 0) {

						m_lastActionDone = false;
						m_FlyMode = !m_FlyMode;
						cGame.s_LvLstart_bgmCounter = 5;
						if (m_FlyMode) {
							m_isInVirtualVehicle = true;

						} else {
							m_isInVirtualVehicle = false;
							cGame.last_limit_Y = cGame.gameBG.Y;
							SetAction(74, 1);
							this.m_state = 145;
							GLLib.ResetKey();
						}
						entity.m_data[3] = 0;
						Entity.EntityRecord[entity.MY_ID] = -999;
					} else
						m_lastActionDone = true;

				} else if (entity.m_type == 4 && entity.m_data[0] == 2) {
					if (IsPointInRect(this.X, this.Y, entity.GetRect()) && entity.m_data[10] != 0) {
						Entity e = getEntity(entity.m_data[10]);

						if (e != null && e.animationPlayer.curAnim % 4 == 0) {
							cGame.m_linkPress5Obj = e;
						}
					} else
						cGame.m_linkPress5Obj = null;
				}
			}

			// The use key works only in gameplay state 0, outside flying, and not while the whip
			// QTE marker 2010 is set.
			if (cGame.gameplay_state != 0) {
				return;
			}

			if (m_isInVirtualVehicle || !(GLLib.WasKeyPressed(11) || GLLib.WasKeyPressed(5))) {
				return;
			}

			if (Whiplash_Target_X == 0x7DA) {
				return;
			}

			entity = getEntity(m_selectedObj);
			// A kind 2 trigger runs its event by id when data[5] is positive, else the event given
			// directly in data[6..9].
			if (entity != null && entity.m_type == 4 && entity.m_data[0] == 2) {
				if (entity.m_data[5] <= 0) {

					Stop();
					cGame.ExecuteEvent(entity.m_data[6], entity.m_data[7], entity.m_data[8], entity.m_data[9], -1);
				} else {
					Stop();
					cGame.RunEventForID(entity.m_data[5], entity.m_data[6], entity.m_data[7], entity.m_data[8]);
				}

				if (!m_isInVirtualVehicle) {
					this.SetAction(1, -1);
				}
				GLLib.ResetKey();
			}
		}
	}

	/**
	 * Sweep collision applies only when m_data[2] is 1, which UpdateTeamLeader sets for the main
	 * merc every frame and the hurdle path clears.
	 */
	public void MercUpdateMove()
	{
		UpdateMove(this.m_data[2] == 1);
	}

	public void updateEntClipState() {
		

	}

  // Colours the cursor by this entity's remaining health.
  public void setCursorColor(Entity cursor) {
    // Bands are above 75, above 50, above 25 percent, and the rest; for 60 hp out of 200 the
    // result is 30 percent, the red band. m_nLayer and m_hpBak become the pulse bounds and
    // m_hitPct the step, and only the lowest band has a non-zero step so only it pulses.
    if (m_hp * 100 / m_hpBak > 75) {
      cursor.m_nLayer = 0xFF00;
      cursor.m_hitPct = 0;
      cursor.m_hpBak = 0xff00;
    } else if (m_hp * 100 / m_hpBak > 50) {
      cursor.m_nLayer = 0xFFFF00;
      cursor.m_hitPct = 0;
      cursor.m_hpBak = 0xffff00;
    } else if (m_hp * 100 / m_hpBak > 25) {
      cursor.m_nLayer = 0xFF0000;
      cursor.m_hitPct = 0;
      cursor.m_hpBak = 0xff0000;
    } else {
      cursor.m_nLayer = 0xFF002B;
      cursor.m_hitPct = 0xFFF500FF;
      cursor.m_hpBak = 0xba0624;
    }
    cursor.m_v = cursor.m_nLayer;
  }

  /**
   * Sets the cursor's radius byte to 0x32 (50 pixels), which drawAimCursor shrinks each frame, and
   * restarts the displayed hit chance from this shooter's value.
   */
  public void resetCursor(Entity target) {
    m_cursor.m_dir = (m_cursor.m_dir & 0xffffff00 | 0x32);

    target.setCursorColor(m_cursor);
    s_hitPct = m_hitPct;
    m_cursor.m_currentframe = 0;
    m_cursor.animationPlayer.SetFrame(m_cursor.m_currentframe);
  }

  /**
   * Main merc logic each frame: read input, choose a target and place the cursor, update the
   * cursor, handle a pending hit, then run the state machine and start the next order.
   */
  public void UpdateTeamLeader() {
    m_data[2] = 1;

    if (m_isInVirtualVehicle && m_hp > 0 && m_FlyMode)
      SetAction(58, -1);

    // Input and target choice are suspended while the free cursor mode is active.
    if (!s_freeCursorMode) {
      s_showCursor = false;
      s_showFixedCursor = false;
      DealInput();
    }

    if (!s_freeCursorMode && !m_HeroIsInBoat) {
      booldata &= ~0x80;

      Entity shootTarget = FindShootTarget();
      if (shootTarget != null) {
        // On boss levels type 19 cannons are never chosen as the merc's target.
        if (shootTarget.m_type == 19
            && cGame.bBossLevel)
          shootTarget = null;
      }

      if (shootTarget == null) {
        s_showCursor = false;
        // Without a target the cursor is projected 120 pixels ahead; bit 0x80 records that a wall
        // cut the projection short.
        if (setCursorPosition(120)) {
          booldata |= 0x80;
        } else {
          booldata &= (~0x80);
        }
      } else {
        if (shootTarget != null) {
          if (shootTarget != m_shootTarget) {
            resetCursor(shootTarget);
          }
          shootTarget.setCursorColor(m_cursor);

          m_cursor.X = shootTarget.X + shootTarget.getAimCusorOffSetX();
          m_cursor.Y = shootTarget.Y + shootTarget.getAimCusorOffSetY();

          // While hurt, the cursor is pushed toward the merc: 1536 over 50688 is 6 pixels per 198
          // pixels of distance, scaled by m_data[20], which falls from 5 to 0 one step per frame.
          if (m_state == 131) {
            int forceX = 1536 * (X - shootTarget.X) / 50688;
            int forceY = 1536 * (Y - shootTarget.Y) / 50688;

            m_cursor.X += m_data[20] * forceX / 5;
            m_cursor.Y += m_data[20] * forceY / 5;

            if (m_data[20] > 0) {
              m_data[20]--;
            }
          }

          // The cursor is shown only while its point lies inside the camera box.
          s_showCursor = IsPointInRect(m_cursor.X, m_cursor.Y,
              cGame.s_cameraBox);

          // When close combat is not available the enemy's cover is queried and the cursor
          // switches to the aiming animation 4.
          if (!canUseCloseCombat(shootTarget)
              || m_uniqueID != cGame.gameMainMercID || m_hp <= 0) {
            shootTarget.GetCover();

            if (m_cursor.m_currentanim != 4) {
              m_cursor.animationPlayer.SetAnim(4, 1);
              m_cursor.m_attackFlag |= 0x10;
            }

            m_data[11] = 0;
          }
        }
      }
      m_shootTarget = shootTarget;
    }

    if (!m_HeroIsInBoat)
      try {
        // Exceptions from the cursor update are swallowed so the merc update continues.
        m_cursor.update();
      } catch (Exception e) {
      }

    // Bit 0x10 is the pending-hit flag that EntityDamage sets; it is handled once and cleared
    // here.
    if ((booldata & 0x10) != 0) {
      booldata &= ~0x10;
      ZeroVelocity();
      if (m_hp <= 0) {
        m_dir = 0;
        if (m_isInVirtualVehicle)
          SetAction(74, 1);
        else
          SetAction(41, 1);
        if (m_state != 1)
          cGame.startSound(0, 5, false);
        m_state = 1;

        s_showCursor = false;
        s_showFixedCursor = false;
        s_freeCursorMode = false;
        cGame.gameTrackEntity = cGame.gameMainMerc;
        // The camera recentres on the dead merc, 40 pixels (10240) above the middle of the play
        // area.
        cGame.gameBG.X = cGame.gameTrackEntity.X - cGame.gameHalfAreaWidthFixed;
        cGame.gameBG.Y = cGame.gameTrackEntity.Y - cGame.gameHalfAreaHeightFixed
            - 10240;

        GLLibPlayer.Tileset_SetCamera(1, GLLib
            .Math_FixedPointToInt(cGame.gameBG.X),
            GLLib.Math_FixedPointToInt(cGame.gameBG.Y));
        return;
      } else {
        if (m_state != 131) {
          // Health loss is tracked in steps of one eighth: with maximum 200 the step is 25, and
          // for hp 140 with a previous mark of 200 the loop lowers the mark to 150.
          int diffHp = m_hpBak / 8;

          if (bloodHurt_Count == 0) {
            if (bloodHurt_LastHP - m_hp < diffHp)
              bloodHurt_LastHP = m_hp + diffHp;
          }
          while ((bloodHurt_LastHP - m_hp) >= diffHp) {
            bloodHurt_LastHP -= diffHp;
          }
          // A hit enters state 131 and returns; the hurt animation plays only while not in the
          // vehicle mode m_data[7] and not dying in a cut scene.
          m_state = 131;
          if (m_data[7] == 0 && !cGame.deadFromCine)
            if (m_isInVirtualVehicle)
              SetAction(69, 1);
            else
              SetAction(46, 1);
          return;
        }
      }
    } else {
      // Without a hit and while no blood effect counts, the mark follows current health.
      if (bloodHurt_Count == 0) {
        bloodHurt_LastHP = m_hp;
      }
    }

    switch (m_state) {
      case 1:
        // Respawn starts once the death animation has ended and only if none is pending.
        if (animationPlayer.IsAnimOver() || cGame.deadFromCine) {
          if (cGame.gameplay_iRespawn == 0) {
            cGame.gameplay_iRespawn = 1;
            cGame.game_SwitchState(28);
          }
        }

        // Clearing slots 23 and 24 on death also hides the merc by setting booldata bit 1.
        if (m_data[24] == 1
            || m_data[23] == 1) {
          m_data[24] = 0;
          m_data[23] = 0;
          booldata |= 0x01;
        }
        return;
      case 128:
        // Idle counts frames in m_data[10].
        m_data[10] += 1;
        if (cGame.IN_QTE_MODE) {
          switch (animationPlayer.curAnim) {
            default:
              if (animationPlayer.IsAnimOver()) {
                m_flags = cGame.RemoveFlag(m_flags, 1);
                animationPlayer.curFlags = m_flags;
                animationPlayer.SetAnim(86, -1);
              }
              break;
            case 87:

              break;
            case 86:
              // The whip line's far ends alternate on even and odd frames of animation 86, which
              // makes the line jitter.
              boolean bFlip = (animationPlayer.GetAnimFrame() & 1) == 0;
              cGame.boss_whip_data[4] = x
                  + ((bFlip ? -5 : -4) * 3 / 2);
              cGame.boss_whip_data[5] = y
                  + ((bFlip ? -30 : -31) * 3 / 2);

              cGame.boss_whip_data[6] = x
                  + ((bFlip ? 7 : 10) * 3 / 2);
              cGame.boss_whip_data[7] = y - 46;
              cGame.candrawwhip = true;
              break;
            case 88:
              break;
          }
        }
        // A move order while idle first tries to hurdle cover.
        if (m_data[5] == 2) {
          if (tryToHurdle(true)) {
            m_attackFlag &= ~0x10;
            processOrder();
            return;
          }
        }
        break;
      case 129:
        m_data[18] = 0;
        m_data[8] += 1;

        if (m_data[5] != 2) {
          if (!m_isInVirtualVehicle)
            Stop();
          break;
        }
        // Normal speed is 2304 (9 pixels); slots 23 and 24 halve it to 1152 unless bit 0x40 is set
        // for slot 24.
        if ((m_data[23] != 1
            && (m_data[24] != 1
                || (booldata & 0x40) != 0))) {
          UpdateSpeed(2304);
        } else {
          UpdateSpeed(1152);
        }

        m_data[5] = 0;

        // A change of heading restarts the turn counter m_data[8] and the walk or vehicle
        // animation.
        if (m_data[6] != m_dir) {
          m_dir = m_data[6];

          // Counter to switch to state when turning is executed.
          m_data[8] = 0;

          // Either in car or human.
          if (m_isInVirtualVehicle)
            SetAction(58, -1);
          else
            SetAction(6, -1);
        }
        return;
      case 130:
        m_data[11] = 0;
        if (((GLLib.IsKeyDown(11)
            || GLLib.IsKeyDown(5))
            && cGame.gameLevel < 10 && !m_HeroIsInVehicle)
            || (m_shootTarget != null
                && m_HeroIsInVehicle && AUTO_FIRE)
            || (m_data[7] == 1))  {
          // While the whip QTE is running on level 6, firing is blocked.
          if (Whiplash_Target_X == 2010 && cGame.gameLevel == 6) {
            return;
          }
          // Fire command.
          attack();
        } else {
          // Order finished.
          if (animationPlayer.IsAnimOver() || m_isInVirtualVehicle)
            Stop();
        }
        if (m_isInVirtualVehicle) {
          if (m_data[23] != 1
              && (m_data[24] != 1
                  || (booldata & 0x40) != 0)) {
            UpdateSpeed(2304);
          } else {
            UpdateSpeed(1152);
          }

          m_data[5] = 0;
          if (m_data[6] != m_dir) {
            {
              m_dir = m_data[6];

              // Counter to switch to state when turning is executed.
              m_data[8] = 0;

              SetAction(58, -1);
            }
          }

        }
        return;

      case 131:
        // m_data[20] drives the cursor shake and is reset when the hurt animation ends.
        if (m_data[20] == 0)
          m_data[20] = 5;
        if (animationPlayer.IsAnimOver()) {
          m_data[20] = 0;
          Stop();
        }
        break;
      case 133:
      case 134:

        m_data[10] += 1;
        if (m_data[5] == 2) {
          // Directions are compared against the cover side m_data[17] with wrap-around (a
          // difference of 7 counts as adjacent); for cover 0 and heading 2 both checks exceed one
          // step, so the move runs sideways along the cover.
          if (Math.abs(m_data[17] - m_data[6]) > 1
              && Math.abs(m_data[17] - m_data[6]) != 7) {
            if (Math.abs(((m_data[17] + 4) % 8) - m_data[6]) > 1
                && Math.abs(((m_data[17] + 4) % 8) - m_data[6]) != 7) {
              m_data[19] = m_data[6];
              m_data[5] = 2;
              processOrder();
              return;
            }
            // Heading next to the side opposite the cover leaves cover as an ordinary move.
            m_data[5] = 2;
            m_state = 129;
            ExitCoverState();
            m_attackFlag &= ~0x10;
            processOrder();
            return;

          }
          // Heading into the cover tries to hurdle; if that fails the order is dropped and the
          // merc just turns.
          if (!tryToHurdle(false)) {
            m_data[5] = 0;
            m_dir = m_data[6];
            break;
          }
          m_attackFlag &= ~0x10;
          processOrder();
          ExitCoverState();
          return;
        }
        break;
      // Wall cover: move along the wall.
      case 135:
      case 136:
        m_data[8] += 1;
        // Sliding along a wall keeps the cover state while the tile under the merc still counts as
        // cover.
        if (m_data[5] == 2) {
          // Merc left wall cover.
          if (TestOnCoverZone(X, Y, true) == -1) {
            m_state = 129;
          }

          else if (Math.abs(m_data[17] - m_data[6]) > 1
              && Math.abs(m_data[17] - m_data[6]) != 7) {
            if (Math.abs(((m_data[17] + 4) % 8) - m_data[6]) > 1
                && Math.abs(((m_data[17] + 4) % 8) - m_data[6]) != 7) {
              // Continue moving along wall cover.
              m_dir = m_data[6];
              // Physics bit 128 at the merc's tile selects state 136 and animation 26, otherwise
              // state 135 and animation 28; the slide speed is 1920 (7.5 pixels).
              m_state = cGame.Map_TestPhy(X >> 8,
                  Y >> 8,
                  128)
                  ? 136
                  : 135;
              setActionInCover(m_state == 135
                  ? 28
                  : 26);
              UpdateSpeed(1920);
              m_data[5] = 0;
              return;
            } else {
              m_data[5] = 2;
              m_state = 129;

              m_attackFlag &= ~0x10;
              processOrder();
              return;
            }
          } else {
            m_data[19] = m_data[6];
            if (!tryToHurdle(false)) {
              m_data[5] = 0;
            } else {
              m_attackFlag &= ~0x10;
              processOrder();
              return;
            }
          }
        } else {
          Stop();
        }
        break;
      case 138: {
        // During the hurdle the landing is checked on animations 39 and 40; a clear landing ends
        // the order and turns sweep collision off through m_data[2].
        boolean onFloor = true;
        int anim = animationPlayer.curAnim;
        m_data[5] = 0;

        // Checking collision.
        if ((anim == 39 || anim == 40) && !CollisionDetectWithActor(true))
          onFloor = false;
        if (onFloor) {
          m_data[5] = 0;
          m_data[2] = 0;
        }
        else if (afterOneFrame) {
          {
            StopNormal();
            afterOneFrame = false;
            // When blocked, the first frame only stops the speed and the next one stops the merc
            // and moves it 54 pixels up when facing 0 and down otherwise.
            Y += m_dir == 0 ? -54 << 8
                : 54 << 8;
          }
        } else {
          UpdateSpeed(0);
          afterOneFrame = true;
        }
        return;
      }
      case 139:
        cGame.m_linkCombatEnemy = null;
        if (animationPlayer.IsAnimOver()) {
          m_McCombat = null;
          s_McCombatcounter = 0;
          Stop();
        } else if (s_McCombatcounter++ > 2) {
          m_McCombat.m_vX = 0;
          m_McCombat.m_vY = -5120;
          m_McCombat.UpdateMove(true);
          m_McCombat.Damage(this, 99999);
          s_McCombatcounter = 0;
        }
        return;
      case 140:
        return;
      case 145:
        if (animationPlayer.IsAnimOver()) {
          Stop();
        }
        break;
      case 147:// level up
        // A grade increase raises the grade, refreshes the interface, carries surplus items over
        // below grade 4 and tops health and energy up to the new grade's values.
        cGame.s_McCurGrade++;
        cGame.UPDATE_ITEM = true;
        cGame.UPDATE_POWER = true;
        cGame.UPDATE_HP = true;
        cGame.REDRAW_UI_BG = true;
        if (cGame.s_McCurGrade == 2)
          cGame.ExecuteEvent(111,
              226,
              1,
              0,
              0);
        if (cGame.s_McCurGrade < 4)
          cGame.m_collect_item -= cGame.m_num_items2nextGrade;
        else
          cGame.m_collect_item = 0;
        cGame.m_num_items2nextGrade = cGame.getNums2nextGrade();
        if (cGame.s_McEp < getMcLSLengthfromGrade())
          cGame.s_McEp = getMcLSLengthfromGrade();
        if (cGame.gameMainMerc.m_hp < getMcHPfromGrade())
          cGame.gameMainMerc.m_hp = getMcHPfromGrade();
        break;
      default:
        break;
    }
    // In the vehicle an active target with auto fire or a fire order keeps shooting every frame.
    if ((AUTO_FIRE || m_data[5] == 3) && m_HeroIsInVehicle
        && m_shootTarget != null) {

      // Enter attack state.
      m_state = 130;

      // Fire command.
      attack();
    }
    // States 138, 130 and 146 must finish their animation before the next order runs; every other
    // state takes it at once.
    if (animationPlayer.IsAnimOver() || !isProcessOrderNeedAnimEnd()) {
      // Clear state lock.
      m_attackFlag &= ~0x10;
      processOrder();
    }
  }

  public boolean isProcessOrderNeedAnimEnd() {
    if (m_state == 138 || m_state == 130 || m_state == 146) {
      return true;
    }
    return false;
  }
  /**
   * Turns held keys into an order in m_data[5] (2 move with heading in m_data[6], 3 fire, 4 throw,
   * 9 unibeam) for processOrder to consume.
   */
  public void DealInput() {
    if (m_state == 1) {
      GLLib.ResetKey();
      m_data[5] = 0;
      return;
    }
    byte direction = -1;

    // The first held key in keyDef order wins, so a diagonal beats a straight key held at the same
    // time.
    for (byte i = 0; i < keyDef.length; ++i) {
      if (cGame.IsKeyHold(keyDef[i])) {
        if (cGame.mercReversed) {
          direction = (byte) keyDefReversed[i];
        } else {
          direction = (byte) keyDef[i];
        }
        break;
      }
    }

    byte newDir = direction;
    // In the vehicle only upward headings survive: 6 becomes 7, 2 becomes 1, no key means 0, and
    // down or the lower diagonals also become 0.
    if (m_isInVirtualVehicle) {
      if (newDir != 4 && newDir != 5 && newDir != 3) {
        if (newDir == 6) {
          newDir = 7;
        } else if (newDir == 2) {
          newDir = 1;
        } else if (newDir == -1) {
          newDir = 0;
        }
      } else {
        newDir = 0;
      }
    }

    // A move order is only written while no QTE runs and the previous action is done.
    if (newDir < 0 || (cGame.IN_QTE_MODE) || !m_lastActionDone) {
    } else {
      m_data[6] = newDir;
      m_data[5] = 2;
    }

    // This branch is skipped only when fire is pressed during the level 6 whip QTE; the else
    // branch then resets the QTE block speed and delay.
    if (!GLLib.WasKeyPressed(11) && !GLLib.WasKeyPressed(5)
        || Whiplash_Target_X != 2010 || cGame.gameLevel != 6) {
      // Fire held below level 7 goes first to the QTE, then to a terminal, which opens mini game
      // state 25 with a 600 frame timer, and is ignored during cut scenes.
      if ((GLLib.IsKeyDown(11) || GLLib.IsKeyDown(5)) && cGame.gameLevel < 7) {
        m_mcLastOrder = -1;
        if (cGame.IN_QTE_MODE) {
          cGame.gameMainMerc.m_state = 128;
          return;
        }

        else if (cGame.m_linkTerminal != null) {
          GLLib.ResetKey();
          cGame.game_SwitchState(25);
          cGame.MiniGameStepNumber = 30;

          cGame.MiniGameTimerMax = 60 * 10;
          cGame.MiniGameTimer = cGame.MiniGameTimerMax;
          return;
        } else if (cGame.inCine) {
          return;
        }

        // The nominated throwable must still be within 30 pixels above and 16 pixels across, and
        // the merc must be neither throwing nor moving.
        if (s_nearestCanThrowEntity != null
            && s_nearestCanThrowEntity.Y < Y
            && Y - s_nearestCanThrowEntity.Y < 7680
            && (Math.abs(s_nearestCanThrowEntity.X - X) < 4096)
            && m_state != 146 && m_state != 129) {
          m_data[5] = 4;
          s_nearestCanThrowEntity.animationPlayer.SetAnim(s_throw_ainmToplay, 1);
          hackyBoolean = true;
        } else {
          if (!cGame.s_ghostMode) {
            if (m_state != 145)
              m_data[5] = 3;
          }
          hackyBoolean = true;
        }
      } else if (GLLib.WasKeyReleased(17)) {
        switchFixedTarget = true;
        m_mcLastOrder = -1;
      } else if (GLLib.IsKeyDown(6) && !m_FlyMode && !cGame.IN_QTE_MODE) {
        m_data[5] = 9;
        hackyBoolean = true;
      } else {
        m_mcLastOrder = -1;
        hackyBoolean = false;
      }
    } else {
      cGame.QTE_BLOCK_VX = 0;
      LASER_CRTL_DELAY_COUNT = 12;
    }
  }

  /**
   * Close combat needs a living soldier or type 11 enemy above the merc, less than two Z layers
   * away, not in animations 5, 6, 30 or 31, the merc on foot, and within 9216 (36 pixels); the
   * enemy is stored as the link for the button prompt.
   */
  boolean canUseCloseCombat(Entity entity) {
    if (entity == null || entity.m_hp <= 0 || entity.Y > Y)
      return false;

    if (!(entity.m_type == 6
        || entity.m_type == 11)
        || Math.abs(entity.Z - Z) >= 2)
      return false;

    switch (entity.animationPlayer.curAnim) {
      case 5:
      case 6:
      case 30:
      case 31:
        return false;
    }

    if (m_isInVirtualVehicle)
      return false;

    if (nearEnough(entity.X,
        entity.Y,
        9216)) {
      cGame.m_linkCombatEnemy = entity;
      return true;
    }
    cGame.m_linkCombatEnemy = null;
    return false;
  }

  /**
   * Places the cursor dis pixels ahead of the muzzle; 16-way stepping is used in the vehicle and
   * zoom modes. Returns true when the line from the merc is blocked, leaving the cursor at the
   * blocking point.
   */
  boolean setCursorPosition(int dis) {
    int offx = 0;
    int offy = 0;

    boolean isAimZoom = false;
    int dtype = 0;
    // Zoom modes use weapon entry 1 and the 16-way step; facing 2 with dis 120 moves the cursor
    // 120 << 8 to the right in the 8-way case.
    if (s_isRushLevelShootPart || (m_HeroIsInVehicle) || m_data[7] == 1) {
      isAimZoom = true;
      dtype = 1;
    } else {
      isAimZoom = false;
      dtype = 0;
    }

    offx = GetFireOffsetPoint(dtype, m_dir, false, m_type);
    offy = GetFireOffsetPoint(dtype, m_dir, true, m_type);
    if (isAimZoom) {
      m_cursor.X = IncByDirX16(X + (offx << 8),
          m_dir,
          dis << 8);
      m_cursor.Y = IncByDirY16(Y + (offy << 8),
          m_dir,
          dis << 8);
    } else {
      m_cursor.X = IncByDirX(X + (offx << 8),
          m_dir,
          dis << 8);
      m_cursor.Y = IncByDirY(Y + (offy << 8),
          m_dir,
          dis << 8);
    }
    if (!cGame.Map_CanCross(X >> 8,
        Y >> 8,
        m_cursor.X >> 8,
        m_cursor.Y >> 8,
        4,
        s_point)) {
      m_cursor.X = s_point[0] << 8;
      m_cursor.Y = s_point[1] << 8;
      return true;
    }
    return false;
  }

  public static boolean m_lastActionDone;

    /**
     * Executes and clears the order in m_data[5]: 2 moves or slides along cover, 3 and 9 attack, 4
     * starts a throw, 5 starts the hurdle, anything else stops.
     */
    public void processOrder() {
        if (m_data[5] == 2) {
            if (m_dir == m_data[6]) {
                m_data[8]++;
            }
            if (m_state == 133 || m_state == 134 || m_state == 135 || m_state == 136) {
                m_dir = m_data[6];
                setActionInCover(m_state == 135 || m_state == 133 ? 28 : 26);
                m_state = 135;
            } else {
                if (m_dir != 4) {
                    m_oldDir = m_dir;
                }
                m_dir = m_data[6];
                m_state = 129;
                if (m_isInVirtualVehicle) {
                    SetAction(58, -1);
                } else {
                    SetAction(6, -1);
                }
            }
        } else if (m_data[5] == 3 || m_data[5] == 9) {
            // Firing while facing straight down turns the merc to face up first.
            if (m_dir == 4) {
                m_dir = 0;
            }
            if (m_state == 134) {
                m_data[11] = 0;
            }
            attack();
        } else if (m_data[5] == 4) {
            m_state = 146;
            cGame.gameMainMerc.animationPlayer.SetAnim(80, 1);
            cGame.startSound(1, 4, false);
        } else if (m_data[5] == 5) {
            m_dir = m_data[17];
            m_data[2] = 0;
            // The hurdle uses two animations starting at 37, picked and mirrored from the heading.
            SetActionDir_2_for_4(37, 1);
        } else {
            Stop();
        }
        m_data[5] = 0;
    }

    /**
     * Ends the current action: after a beam release the energy below the next multiple of ten is
     * drained, so 37 becomes 30, then the merc stops in cover or stops normally and tries to take
     * wall cover.
     */
    void Stop() {
        s_playedUnibeamSound = false;
        m_data[8] = 0;
        m_v = 0;
        m_lastActionDone = true;
        if (s_releaseUnibeam) {
            int count = cGame.s_McEp % 10;
            if (count == 0) {
                s_releaseUnibeam = false;
            }
            for (int j = 0; j < count; j++) {
                cGame.s_McEp--;
                cGame.UPDATE_POWER = true;
            }
            s_releaseUnibeam = false;
        }
        if (m_uniqueID == cGame.gameMainMercID) {
            s_mcActionCounter = 0;
            if (cGame.s_McEp <= 0) {
                cGame.s_McEp = 0;
            }
            if (m_data[18] == 1) {
                StopInCover();
            } else {
                StopNormal();
                TryToHideWall(true);
            }
        } else {
            if (m_data[18] == 1) {
                StopInCover();
            } else {
                StopNormal();
            }
        }
        m_data[5] = 0;
    }

    /**
     * Leaves cover and returns to idle state 128; the idle frame counter is kept when already
     * idle, and m_v is preset to the walking speed the next move will use.
     */
    void StopNormal() {
        ExitCoverState();
        if (m_state != 128) {
            m_data[10] = 0;
        }
        m_state = 128;
        if (m_HeroIsInVehicle == false && m_data[7] != 1 && m_hp > 0) {
            if (m_isInVirtualVehicle) {
                SetAction(58, -1);
            } else {
                SetAction(1, -1);
            }
        }
        m_vX = 0;
        m_vY = 0;
        if (m_data[23] == 1 || (m_data[24] == 1) && (booldata & 0x40) == 0) {
            m_v = 1152;
        } else {
            m_v = 2304;
        }
    }

    /**
     * Stays in cover only when TryToHideWall finds a cover tile, otherwise falls back to
     * StopNormal.
     */
    void StopInCover() {
        if (!(m_state == 133 || m_state == 134)) {
            m_data[10] = 0;
        }
        m_vX = 0;
        m_vY = 0;
        if (TryToHideWall(false)) {
            switch (m_data[19]) {
                case 6:
                    m_flags |= 1;
                    break;
                default:
                    break;
            }

        } else {
            StopNormal();
        }
    }

    /**
     * Works in 8.8 fixed point: base (range - distance) / range times 100 plus 35 (8960), plus
     * noise of -3..3; moving targets and shooting while hurt or attacking each apply times 0.8
     * plus 10 with more noise, and the result is clamped to 0..100.
     */
    void computeHitPct(Entity target, int distance) {
        m_hitPct = 100 << 8;

        int range = 50688;
        // At 99 pixels (25344) the base is 50 + 35 = 85, and a moving target lowers it to about
        // 78.
        m_hitPct = (range - distance) * m_hitPct / range + 8960;
        m_hitPct += GLLib.Math_Rand(-3, 3 + 1) << 8;
        if (target.m_vX != 0 || target.m_vY != 0) {
            m_hitPct = m_hitPct * 4 / 5 + 2560;
            m_hitPct += GLLib.Math_Rand(-3, 3 + 1) << 8;
        }
        if (m_state == 131) {
            m_hitPct = m_hitPct * 4 / 5 + 2560;
            m_hitPct += GLLib.Math_Rand(-3, 3 + 1) << 8;
        } else if (m_state == 130) {
            m_hitPct = m_hitPct * 4 / 5 + 2560;
            m_hitPct += GLLib.Math_Rand(-3, 3 + 1) << 8;
        }
        m_hitPct >>= 8;
        if (m_hitPct < 0) {
            m_hitPct = 0;
        } else if (m_hitPct > 100) {
            m_hitPct = 100;
        }
    }

    /**
     * Keeps the current lock while ActorCanBeLock accepts it and no switch is requested, otherwise
     * scans the on-screen list; only targets above the merc are returned.
     */
    Entity FindShootTarget() {
        Entity entity = null;
        if (m_state == 138) {
            return null;
        }
        // 255744 is 999 pixels, a start value larger than any real distance; 50688 is 198 pixels,
        // the firing range.
        int minDist = 255744;
        int bestTargetDir = -1;
        int targetDist = 50688;
        int maxDirPriority = 0;
        int myX, myY;
        Entity candidate;
        myX = X;
        myY = Y;
        boolean lockValid = ActorCanBeLock(m_shootTarget);
        int direction;
        if (switchFixedTarget == false && lockValid) {
            candidate = m_shootTarget;
            entity = candidate;
            // reduce m_shootTarget position because of mg turrent shooting point 
            if (candidate.m_type == 21) {
                targetDist = fastDistance(candidate.X + (mgOffsetX << 8), candidate.Y + ((mgOffsetY << 8) - 27 * 256), myX, myY);
            } else {
                targetDist = fastDistance(candidate.X, candidate.Y, myX, myY);
            }
        } else {
            candidate = Entity.root;
            for (int i = 0; i < cGame.m_onScreenCount; i++) {
                candidate = cGame.m_onScreenObject[i];
                // can ref to entity or not
                if ((candidate.booldata & 8) == 0 || (candidate.booldata & 1) != 0 || candidate.m_hp <= 0) {
                    continue;
                }
                // must be attackable, or a type-8 object flagged in data[1]
                if (((candidate.m_attackFlag & 2) == 0) && !(candidate.m_type == 8 && candidate.m_data[1] == 1)) {
                    continue;
                }
                // Candidates must be within 15 pixels of the 240 by 320 screen.
                if (candidate.x <= -15 || candidate.x >= 255 || candidate.y <= -15 || candidate.y >= 335) {
                    continue;
                }
                // In the vehicle mode only targets below the merc count.
                if (m_data[7] == 1 && candidate.Y < Y) {
                    continue;
                }
                if (m_nLayer != candidate.m_nLayer) {
                    continue;
                }
                if (candidate == this) {
                    continue;
                }
                // can see target or not
                if (!cGame.Map_CanCross(myX >> 8, myY >> 8, candidate.X >> 8, candidate.Y >> 8, 4)) {
                    continue;
                }
                // Priority 2 for exposed soldiers and objects that will blast, 1 for soldiers in
                // cover, 0 for a type 11 above the merc; lower priorities than the best so far are
                // skipped.
                int dirPriority = 0;
                if (candidate.m_type == 6 || candidate.m_type == 11) {
					if (candidate.GetCover() != null) {
						dirPriority = 1;
					} else if (candidate.m_type == 11 && candidate.Y < Y) {
						dirPriority = 0;
					} else {
						dirPriority = 2;
					}
					
				} else if (candidate.WillBlast()) {
					dirPriority = 2;
				}
				if (dirPriority < maxDirPriority) {
					continue;
				}
                // check direction
                int candX = candidate.X,
                 candY = candidate.Y;
                if (candidate.m_type == 21) {
                    candX += mgOffsetX << 8;
                    candY += mgOffsetY << 8;
                }
                // Zoom modes measure a 16-way direction; type 21 targets are measured from a point
                // 27 pixels above their gun offset.
                if (s_isRushLevelShootPart == true || m_HeroIsInVehicle == true || m_data[7] == 1) {
                    if (candidate.m_type == 21) {
                        direction = cGame.GetOrientation16Way(new int[]{candidate.X + (mgOffsetX << 8), candidate.Y + ((mgOffsetY << 8) - 27 * 256)}, new int[]{X, Y});
                    } else {
                        direction = cGame.GetOrientation16Way(new int[]{candidate.X, candidate.Y}, new int[]{X, Y});
                    }
                } else {
                    direction = getDirection(candX, candY, true);
                }
                if (!isTargetDirInShootRange(direction)) {
                    continue;
                }
                int dist1 = 255744;
                int dist = fastDistance(candX, candY, myX, myY);
                if (dist < dist1) {
                    dist1 = dist;
                }
                // keep only candidates closer than the nearest one seen so far
                if (switchFixedTarget == false) {
                    if (dist >= minDist) {
                        continue;
                    }
                    minDist = dist;
                }
                // too far!
                if (dist1 >= 50688) {
                    continue;
                }
                candidate.DetectedByHero();
                // prefer targets in the facing direction, then closer ones, then higher priority
                if ((bestTargetDir != m_dir && direction == m_dir) || ((bestTargetDir != m_dir && direction != m_dir || bestTargetDir == m_dir && direction == m_dir) && (dist1 < targetDist)) || (dirPriority > maxDirPriority))
                {
                    // In switch mode the first candidate that passes the tests and is not the
                    // current lock is taken at once.
                    if (switchFixedTarget == true) { // active switch target selection
                        if (lockValid && candidate == m_shootTarget) {
                            continue;
                        } else {
                            entity = candidate;
                            maxDirPriority = dirPriority;
                            bestTargetDir = direction;
                            targetDist = dist1;
                            switchFixedTarget = false;
                            break;
                        }
                    } else {
                        entity = candidate;
                        bestTargetDir = direction;
                        targetDist = dist1;
                        maxDirPriority = dirPriority;
                    }
                }
            }
        }
        if (entity != null) {
            // The hit chance is recomputed for the chosen target, or set to zero when there is
            // none.
            computeHitPct(entity, targetDist);
        } else {
            m_hitPct = 0;
        }
        if (entity != null && cGame.gameMainMerc.Y > entity.Y) {
            return (entity);
        }
        return (null);
    }

    /**
     * Puts the merc into the attack state; against soldiers and type 11 it switches to close
     * combat when possible and returns false when close combat began.
     */
    private boolean shoot(Entity target, int action) {
        m_state = 130;
        if (target.m_type == 6 || target.m_type == 11) {
            m_data[14] = 1;
            if (m_HeroIsInVehicle == true || m_data[7] == 1) {
                action = 0;
            }
            if (canUseCloseCombat(target)) {
                action = 3;
            }
            switch (action) {
                case 3:
                    if (m_isInVirtualVehicle) {
                        SetAction(58, -1);
                    } else {
                        m_state = 139;
                        SetAction(51, 1);
                        Entity.m_McCombat = target;
                    }
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Three paths: a fire press in free cursor mode only leaves that mode, order 9 charges and
     * fires the unibeam, anything else fires the gun.
     */
    public void attack() {
        if (s_freeCursorMode == true && m_uniqueID == cGame.gameMainMercID) {
            GLLib.ResetKey();
            s_freeCursorMode = false;
            s_showFixedCursor = false;
            cGame.resetCameraAfterBlast = true;
        } else if (m_data[5] == 9) {
            // Charging: animation 56 starts once per order and animation 57 follows when it ends,
            // which arms the release.
            s_mcActionCounter++;
            if (m_mcLastOrder != 9) {
                m_mcLastOrder = 9;
                m_flags = cGame.RemoveFlag(m_flags, 1);
                animationPlayer.curFlags = m_flags;
                animationPlayer.SetAnim(56, 1);
            }

            if (animationPlayer.curAnim == 56 && animationPlayer.IsAnimOver()) {
                s_releaseUnibeam = true;
                m_flags = cGame.RemoveFlag(m_flags, 1);
                animationPlayer.curFlags = m_flags;
                animationPlayer.SetAnim(57, 1);
            }
            if (m_shootTarget == null || s_freeCursorMode) {
                // A beam needs the release armed, energy, at least 12 frames held and the merc on
                // foot; it costs 10 energy and starts 8832 (34.5 pixels) above the merc toward
                // world Y 0.
                if (s_releaseUnibeam == true && s_numUnibeam >= 0 && cGame.s_McEp > 0 && s_mcActionCounter >= 12 && m_isInVirtualVehicle == false && this.m_FlyMode == false) {
                    GLLib.ResetKey();
                    cGame.UPDATE_POWER = true;
                    cGame.s_McEp -= 10;
                    if (s_playedUnibeamSound == false) {
                        s_playedUnibeamSound = true;
                        cGame.startSound(1, 3, false, 7);
                    }
                    process_laser_k(this, m_shootTarget);
                    CreateBullets(X + 0, Y - 8832, X, 0, null, this, 5);
                    Stop();
                } else {
                    // Without enough energy for a beam the order is cancelled.
                    if (s_numUnibeam < 0 || cGame.s_McEp < 10) {
                        Stop();
                        GLLib.ResetKey();
                    }
                }
            } else {
                if (s_releaseUnibeam == true && s_numUnibeam >= 0 && cGame.s_McEp > 0 && s_mcActionCounter >= 12 && m_isInVirtualVehicle == false && this.m_FlyMode == false) {
                    GLLib.ResetKey();
                    cGame.UPDATE_POWER = true;
                    cGame.s_McEp -= 10;
                    if (s_playedUnibeamSound == false) {
                        s_playedUnibeamSound = true;
                        cGame.startSound(1, 3, false, 7);
                    }
                    process_laser_k(this, m_shootTarget);
                    CreateBullets(X + 0, Y - 8832, X, 0, m_shootTarget, this, 5);
                    Stop();
                } else {
                    if (s_numUnibeam < 0 || cGame.s_McEp < 10) {
                        GLLib.ResetKey();
                        Stop();
                    }
                }

            }
        } else {
            boolean fireThisTick = false;
            // The cooler counts 11 down to 0 and reloads 12; values 9, 6, 3 and 0 are multiples of
            // three, so the gun fires every third frame.
            s_mcShootCooler--;
            if (s_mcShootCooler % 3 == 0) {
                fireThisTick = true;
            }
            if (s_mcShootCooler < 1) {
                s_mcShootCooler = 12;
            }
            int orgOffsetX = 0, orgOffsetY = 0;
            // Muzzle offsets in fixed point: 12 pixels up in the vehicle, otherwise 12 pixels
            // right, 18 pixels left or 4.5 pixels right depending on facing.
            if (m_isInVirtualVehicle) {
                orgOffsetX = 0;
                orgOffsetY = -6 << 9;
            } else {
                if (m_dir == 2 || m_dir == 1 || m_dir == 3) {
                    orgOffsetX = 3072;
                } else if (m_dir == 6 || m_dir == 7 || m_dir == 5) {
                    orgOffsetX = -4608;
                } else {
                    orgOffsetX = 1152;
                }
            }
            if (m_shootTarget != null && !s_freeCursorMode) {
                // On foot the merc turns left or right toward the target's screen X.
                if (!m_isInVirtualVehicle) {
                    if (m_shootTarget.x < x) {
                        m_dir = 6;
                    } else if (m_shootTarget.x > x) {
                        m_dir = 2;
                    } else {
                        m_dir = 0;
                    }
                }
                if (fireThisTick == true && m_lastActionDone) {
                    // Shots leave 60 pixels above the feet; a new shot also requires the previous
                    // action to be done.
                    CreateBullets(X + orgOffsetX, Y + orgOffsetY - 60 * 256, m_shootTarget.X, m_shootTarget.Y, m_shootTarget, this, 0);
                    cGame.startSound(1, 2, false, 7);
                    if (m_data[11] == 0) {
                        if (m_isInVirtualVehicle) {
                            SetAction(60, 1);
                        } else if (m_data[18] == 1) {
                            SetAction(31, 1);
                        } else {
                            SetAction(11, 1);
                        }
                    }
                } else {
                    if (m_data[11] == 0) {
                        if (m_isInVirtualVehicle) {
                            SetAction(60, 1);
                        } else if (m_data[18] == 1) {
                            SetAction(34, 1);
                        } else {
                            SetAction(16, 1);
                        }
                    }
                }
                if (shoot(m_shootTarget, m_data[11]) == true) {
                    m_data[16] = 1;
                }
            } else {
                if (fireThisTick == true && m_lastActionDone) {
                    CreateBullets(X + orgOffsetX, Y + orgOffsetY - 60 * 256, X, 0, null, this, 0);
                    cGame.startSound(1, 2, false, 7);
                    if (m_isInVirtualVehicle) {
                        SetAction(60, 1);
                    } else if (m_data[18] == 1) {
                        SetAction(31, 1);
                    } else {
                        SetAction(11, 1);
                    }
                } else {
                    if (m_isInVirtualVehicle) {
                        SetAction(60, 1);
                    } else if (m_data[18] == 1) {
                        SetAction(34, 1);
                    } else {
                        SetAction(16, 1);
                    }
                }
                // With no target the shot goes toward world Y 0 and shoot is passed the cursor,
                // which is not an enemy type, so it reports success.
                if (shoot(m_cursor, 0) == true) {
                    m_data[16] = 1;
                }
            }
        }
    }

    /**
     * Reports bottom cover (4) when physics bit 8 is set one and two tiles (18 and 36 pixels)
     * below, otherwise -1.
     */
    int TestOnCoverZone2(int X, int Y, boolean ignoreAttacking) {
        int tmpX = X >> 8, tmpY = Y >> 8;
        int zone = -1;
        if (cGame.Map_TestPhy(tmpX, tmpY + 18, 8) && cGame.Map_TestPhy(tmpX, tmpY + 36, 8)) {
            zone = 4;
        }
        return zone;
    }

    /**
     * Requires physics bit 64 under the merc and bit 8 one tile (18 pixels) away, tested top,
     * bottom, right, left with the first match winning; m_coverZone gets a rectangle around the
     * merc.
     */
    int TestOnCoverZone(int X, int Y, boolean ignoreAttacking) {
        int tmpX = X >> 8, tmpY = Y >> 8;
        int zone = -1;
        // top
        if (cGame.Map_TestPhy(tmpX, tmpY, 64) && cGame.Map_TestPhy(tmpX, tmpY - 18, 8)) {
            zone = 0;
            m_coverZone[0] = X - 4608;
            m_coverZone[1] = Y;
            m_coverZone[2] = X + 13824;
            m_coverZone[3] = Y + 4608;
        } else // bottom
        if (cGame.Map_TestPhy(tmpX, tmpY, 64) && cGame.Map_TestPhy(tmpX, tmpY + 18, 8)) {
            zone = 4;
            m_coverZone[0] = X - 4608;
            m_coverZone[1] = Y;
            m_coverZone[2] = X + 13824;
            m_coverZone[3] = Y + 4608;
        } else // right
        if (cGame.Map_TestPhy(tmpX, tmpY, 64) && cGame.Map_TestPhy(tmpX + 18, tmpY, 8)) {
            zone = 2;
            m_coverZone[0] = X;
            m_coverZone[1] = Y - 4608;
            m_coverZone[2] = X + 13824;
            m_coverZone[3] = Y + 4608;
        } else // left
        if (cGame.Map_TestPhy(tmpX, tmpY, 64) && cGame.Map_TestPhy(tmpX - 18, tmpY, 8)) {
            zone = 6;
            m_coverZone[0] = X;
            m_coverZone[1] = Y - 4608;
            m_coverZone[2] = X + 13824;
            m_coverZone[3] = Y + 4608;
        }
        return zone;
    }

    /**
     * Snaps the merc flush against the cover tile and enters cover state 133 or 134; the heading
     * is mirrored so the merc faces away from the wall.
     */
    boolean TryToHideWall(boolean ignoreAttacking) {
        int tmpX = X >> 8, tmpY = Y >> 8;
        int newX = X, newY = Y;

        int zone = TestOnCoverZone(X, Y, ignoreAttacking);
        if (zone == 0) {
            switch (m_dir) {
                case 0:
                case 6:
                case 7:
                    m_flags |= 1;
                    break;
                case 1:
                case 2:
                    m_flags &= ~1;
                    break;
            }
            newX = X;
            // Tiles are 18 pixels (4608 fixed); for pixel Y 100 the tile row is 5, so Y becomes
            // 23040 + 3072 + 512 = 26624, which is 104 pixels.
            newY = (tmpY / (18)) * 4608 - PHY_COL_BOX[1] + 2 * 256;
        } else if (zone == 4) {
            m_flags &= ~1;
            newX = X;
            newY = ((tmpY / (18)) + 1) * 4608 - PHY_COL_BOX[3] - 2 * 256;
        } else if (zone == 2) {
            m_flags &= ~1;
            newX = ((tmpX / (18)) + 1) * 4608 - PHY_COL_BOX[2] - 2 * 256;
            newY = Y;
        } else if (zone == 6) {
            newX = (tmpX / (18)) * 4608 - PHY_COL_BOX[0] + 2 * 256;
            newY = Y;
            m_flags |= 1;
        }
        if (zone != -1) {
            X = newX;
            Y = newY;
            UpdateSpeed(0);
            // The cover side is stored in both m_data[17] and m_data[6] so a later move can be
            // compared against it.
            m_data[17] = zone;
            m_data[6] = zone;
            if (m_data[18] == 0) {
                m_data[6] = zone;
            }
            // Physics bit 128 at the tile selects state 134 instead of 133.
            if (cGame.Map_TestPhy(tmpX, tmpY, 128)) {
                animationPlayer.SetAnim(24, -1);
                m_state = 134;

            } else {
                animationPlayer.SetAnim(24, -1);
                m_state = 133;

            }
            EnterCoverState();
            return true;
        }
        return false;
    }


/**
 * Jumps over the current cover when the key of its side is held and the landing spot is free.
 */
public boolean tryToHurdle(boolean useTestCover)
{
if(bossInInterim)
{
return false;
}
// Pixel position, used for the physics test at the takeoff point.
int x = X >> 8;
int y = Y >> 8;
int stepX = 0, stepY = 0;
int landX = X, landY = Y;
testHurdle = true;
// The cover side comes from the bottom-cover test when called from idle, otherwise from the stored
// side.
int lastCover = useTestCover ? TestOnCoverZone2(X, Y, true) : m_data[17];
testHurdle = false;
if(lastCover == -1)
{
return false;
}

switch(lastCover)
{
// The key toward the cover side must be held for cGame.KEY_HOLD_CHECK_TIME; the landing point is
// s_hurdleDistance beyond the current position on that axis.
case 0:
if(cGame.KeyIsHold(0, cGame.KEY_HOLD_CHECK_TIME))
{
stepY = -18;
landX = X;
landY = Y - s_hurdleDistance;
} else
{
return false;
}
break;
case 2:
if(cGame.KeyIsHold(2, cGame.KEY_HOLD_CHECK_TIME))
{
stepX = 18;
landX = X + s_hurdleDistance;
landY = Y;
} else
{
return false;
}
break;

case 4:
if(cGame.KeyIsHold(4, cGame.KEY_HOLD_CHECK_TIME))
{
stepY = 18;
landX = X;
landY = Y + s_hurdleDistance;
} else
{
return false;
}
break;
case 6:
if(cGame.KeyIsHold(6, cGame.KEY_HOLD_CHECK_TIME))
{
stepX = -18;
landX = X - s_hurdleDistance;
landY = Y;
} else
{
return false;
}
break;
default:
break;
}
Entity obj = root;
// Make sure the hurdle path has no collision.
for(int i = 0; i < cGame.m_onScreenCount; i++)
{
obj = cGame.m_onScreenObject[i];
// Soldiers, tanks and type 11 enemies less than 30 pixels across from the landing point and less
// than 30 pixels above it block the hurdle.
if((obj.m_type == 6
|| obj.m_type == 15
|| obj.m_type == 11) && Math.abs(obj.X - landX) < 7680 && (landY - obj.Y > 0) && (landY - obj.Y < 7680))
{
return false;
}}

// stepX and stepY are 18 or -18, so each axis shift equals the full hurdle distance; physics bit
// 128 at the takeoff tile also blocks.
if(testOnPhysical(s_hurdleDistance * stepX / 18, s_hurdleDistance * stepY / 18)
&& !cGame.Map_TestPhy(x, y, 128))
{
// Order 5 makes processOrder start the hurdle animation and state 138 stops normal movement until
// landing.
m_data[5] = 5;
m_state = 138;
if(useTestCover)
{
m_data[17] = lastCover;
}
m_dir = m_data[17];
return true;
}
return false;
}

/**
 * True when the physics rectangle moved by dx and dy is free; the shifted copy goes into the
 * shared s_tmpphyRect.
 */
public boolean testOnPhysical(int dx, int dy)
{
int[] rect = GetPhyRect();
s_tmpphyRect[0] = rect[0] + dx;
s_tmpphyRect[1] = rect[1] + dy;
s_tmpphyRect[2] = rect[2] + dx;
s_tmpphyRect[3] = rect[3] + dy;
return !IsOnPhy(s_tmpphyRect, true);
}

public void EnterCoverState()
{
m_data[18] = 1;
}

public void ExitCoverState()
{
m_data[18] = 0;
m_data[19] = -1;
}

public void setActionInCover(int action)
{
SetActionDir_3_for_4(action, 1);
// face away from the cover side
if(m_data[19] == 2)
{
m_flags &= ~1;
} else if(m_data[19] == 6)
{
m_flags |= 1;
}
}

/**
 * Returns the larger axis distance plus the sum of both, so (3, 1) gives 3 + 4 = 7; the short type
 * limits coordinates to tile indexes.
 */
private static short HAMILTON(short srcX, short srcY, short dstX, short dstY)
{
short val = 0;
short dX = (short) (srcX - dstX < 0 ? -(srcX - dstX) : (srcX - dstX));
short dY = (short) (srcY - dstY < 0 ? -(srcY - dstY) : (srcY - dstY));
if(dX < dY)
{
val = (short) (dY + ((dX + dY)));
} else
{
val = (short) (dX + ((dX + dY)));
}
return val;
}

public void enemyUpdate()
{
// Above level 9 enemies do not think.
if(cGame.gameLevel > 9)
{
return;
}

// When the alert countdown has run out each enemy drops its alert bit and forgets its last target.
if(s_Talert <= 0)
{
booldata &= (~0x2000);
m_lasttarget = null;
}

switch(m_type)
{
case 6:
case 11:
case 15:
case 17:
case 19:
UpdateNormalSoldier();
break;
}
}

/**
 * Marks the enemy as seen by the merc's target scan.
 */
void DetectedByHero()
{
booldata |= 0x20;
}

/**
 * Horizontal cursor offset: tanks shift 8 pixels to the side they face, type 8 objects 2 pixels
 * left.
 */
int getAimCusorOffSetX()
{
if(m_type == 15)
{
if(m_dir == 3)
{
return 8 << 8;
} else if(m_dir == 5)
{
return -8 << 8;
}
} else if(m_type == 8)
{
return -2 << 8;
}
return 0;
}

private void SetProperty(int p, int val)
{
m_enemyProperty |= p;
}

/**
 * Each decimal digit of m_data[2] sets one bit: 1 to 1, 2 to 2, 3 to 8, 4 to 16, 5 to 32, 6 to 64,
 * so 31 gives 1 | 8 = 9.
 */
private void ConvertPropertyFlag()
{
int propertyDigits = m_data[2];
while(propertyDigits > 0)
{
if(propertyDigits % 10 == 1)
{
SetProperty(1, 1);
} else if(propertyDigits % 10 == 2)
{
SetProperty(2, 1);
} else if(propertyDigits % 10 == 3)
{
SetProperty(8, 1);
} else if(propertyDigits % 10 == 4)
{
SetProperty(16, 1);
} else if(propertyDigits % 10 == 5)
{
SetProperty(32, 1);
} else if(propertyDigits % 10 == 6)
{
SetProperty(64, 1);
}

propertyDigits = propertyDigits / 10;
}
}

/**
 * Prepares an enemy: property bits, track data, sight range 2, eight directions, marked
 * attackable, its path (flyers excepted) and the patrol queue, then the first state.
 */
private void InitNormalSoldier()
{
ConvertPropertyFlag();

m_trackData = NewTrackData();
m_sightRang = 2;
m_dirCount = 8;

m_attackFlag |= 2;
if(m_data[4] > 0 && m_type != 17)
{
pathEntity = getPathEntity(m_data[4]);
}

ResetEnemy();

// Queue entries pack action * 8 + direction as LoadPP builds them, so a first action of 6 starts
// in state 6.
if((PPAction_queue != null) && (PPAction_queue[0] / 8 == 6))
{
TurnToState(6);

} else
{
TurnToState(1);
}

}

/**
 * Returns the first valid path row whose column 12 matches, or null.
 */
public static int[] getPathEntity(int pathID)
{
final int maxCount = s_path_count;

for(int i = 0; i < maxCount; i++)
{
if(s_path[i][12] == pathID)
{
return s_path[i];
}
}
return null;
}

public static int[] NewTrackData()
{
return new int[7];
}

/**
 * A pending hit is handled in place of the normal AI for that frame; invulnerable frames count
 * down either way.
 */
private void UpdateNormalSoldier()
{
if((booldata & 0x10) != 0)
{
EnemyBeHurted();
booldata &= ~0x10;
} else
{
UpdateEnemyTemplet();
}
m_godtime = m_godtime > 0 ? m_godtime - 1 : 0;
}

private void EnemyBeHurted()
{

// Hits taken while in cover are counted.
if(m_curCover != null)
{
m_attackedNo++;
}
// A living enemy goes to the hurt state unless it is moving to cover; a dead one enters the dead
// state with animation 20.
if(m_hp > 0)
{
if(m_state == 14)
{
return;
}
TurnToState(5);
} else
{

TurnToState(7);
SetAction(20, 1);
}
}

/**
 * Dispatches on the AI state; patrol, guard, approach and attack run only while the enemy is
 * active (booldata bit 8).
 */
private void UpdateEnemyTemplet()
{
switch(m_state)
{
case 3:
if((booldata & 8) != 0)
{
EnemyPatrol_IM2();
}
break;
case 14:
EnemyMove();
break;
case 1:
if((booldata & 8) != 0)
{
EnemyGuard_IM2();
}
break;
case 7:
EnemyDead();
break;
case 5:
EnemyHurt();
break;
case 16:
if((booldata & 8) != 0)
{
EnemyApproach_IM2();
}
break;
case 2:
if((booldata & 8) == 0)
{
break;
}
if(m_type == 19 || m_type == 15)
{
// these types only fire during a short window of their cooldown cycle
s_cooltime--;
// s_cooltime counts down from 20 (40 on boss levels): above 4 (8) the enemy guards, from there
// down to 0 it attacks, and below 0 it reloads.
if(s_cooltime > (cGame.bBossLevel ? 8 : 4))
{
EnemyGuard_IM2();



return;
}
if(s_cooltime < 0)
{
s_cooltime = cGame.bBossLevel ? 40 : 20;

return;
}
}
EnemyAttack_IM2();
break;
}



}

/**
 * Sets m_vX and m_vY toward the target at speed scaled by the frame limiter and the frame delta
 * over 1024.
 */
private void TracKTarget(int srcx, int srcy, int dstx, int dsty, int[] target, int speed)
{

int[] tempVec;

tempVec = cGame.Vector2DSub(target, new int[]{srcx, srcy});
cGame.Vector2DNormalize(tempVec);

int factor = speed * GLLibConfiguration.FPSLimiter * GLLib.s_game_frameDT;
factor = factor >> 10;

cGame.Vector2DScaleFP24_8(factor, tempVec);

m_vX = tempVec[0];
m_vY = tempVec[1];
}

private void EnemyDead()
{
// Death waits for the death animation to end and for the merc not to be in its hurdle animations
// 37 and 38.
if(animationPlayer.IsAnimOver() && (cGame.gameMainMerc.animationPlayer.curAnim != 37) && (cGame.gameMainMerc.animationPlayer.curAnim != 38))
{
m_attackFlag |= 0x10;
int doUpdate;
if((m_type == 15) || (m_type == 19))
{
doUpdate = 0;
} else
{
doUpdate = 1;
}

// Tanks and cannons get an explosion with doUpdate 0, other enemies with 1.
Entity em = create(new int[]{-9, 0, X >> 8, Y >> 8, 1, doUpdate});

em.init();
em.animationPlayer.SetAnim(-1, 1);
em.animationPlayer.SetAnim(em.m_currentanim, 1);

cGame.startSound(1, 12, false, 6);

// m_data[2] picks the drop: 1 a pickup with value 100, 2 another pickup kind, 3 both side by side
// 12 pixels apart.
if(m_data[2] != 0)
{
switch(m_type)
{
case 6:
case 11:
case 15:
case 17:
case 19:
if(m_data[2] == 1)
{
em = create(new int[]{2, 0, X >> 8, Y >> 8, 1, 0, 0, 1, 0, 0, 100, 0, 0, 0, 0, -1});
em.init();
em.animationPlayer.SetAnim(-1, 1);
em.animationPlayer.SetAnim(em.m_currentanim, -1);
} else if(m_data[2] == 2)
{
em = create(new int[]{2, 0, X >> 8, Y >> 8, 1, 0, 2, 1, 0, 0, 0, 0, 0, 0, 0, -1});

em.init();
em.animationPlayer.SetAnim(-1, 1);
em.animationPlayer.SetAnim(em.m_currentanim, -1);
} else if(m_data[2] == 3)
{
em = create(new int[]{2, 0, X >> 8, Y >> 8, 1, 0, 0, 1, 0, 0, 100, 0, 0, 0, 0, -1});
em.init();
em.animationPlayer.SetAnim(-1, 1);
em.animationPlayer.SetAnim(em.m_currentanim, -1);

em = create(new int[]{2, 0, (X - (12 << 8)) >> 8, Y >> 8, 1, 0, 2, 1, 0, 0, 0, 0, 0, 0, 0, -1});
em.init();
em.animationPlayer.SetAnim(-1, 1);
em.animationPlayer.SetAnim(em.m_currentanim, -1);
}
break;
}
}

// m_data[6] guards the group check so it runs once per enemy.
if(m_data[6] == 0)
{
m_data[6] = 1;

if(checkGroupKilled(m_data[5]))
{
if(EntityRecord != null && MY_ID >= 0 && MY_ID < EntityRecord.length)
{
EntityRecord[MY_ID] = -999;
}
// A linked lock object is released once, and if it is the current camera lock of trigger kind 13
// the lock ends now.
if(m_linkedobj_index != -20)
{
skip_screenlock_once = m_linkedobj_index;
if(m_linkedobj_index == m_camlimitObj)
{
Entity limitem = getEntity(m_camlimitObj);
if(limitem != null && limitem.m_type == 4 && limitem.m_data[0] == 13)
{
EntityRecord[limitem.MY_ID] = -999;
m_camlimitObj = -20;
inlimit = false;
}
}


}

// The group event runs only while the merc is alive; a linked entity with sprite 4 is made visible
// first.
if(cGame.gameMainMerc.m_hp > 0)
{
Entity inoutLayer = getEntity(m_data[5]);
if(inoutLayer != null && inoutLayer.m_sprite == 4)
{
inoutLayer.booldata &= ~1;
}


cGame.ExecuteEvent(100, 0, m_data[5], -1, -1);
}
}
}

// The dead enemy leaves the list and is recorded as killed, then its kill is counted in
// cGame.m_stats by type.
m_state = 0;
remove();
if(EntityRecord != null && MY_ID >= 0 && MY_ID < EntityRecord.length)
{
EntityRecord[MY_ID] = -999;
}

if(m_type == 6)
{
cGame.m_stats[0]++;
} else if(m_type == 11)
{
cGame.m_stats[1]++;
} else if(m_type == 15)
{
cGame.m_stats[3]++;
} else if(m_type == 19)
{
cGame.m_stats[4]++;
} else if(m_type == 17)
{
cGame.m_stats[2]++;
}
}
}

private void EnemyHurt()
{
// After the hurt animation the enemy attacks if it can reach the merc, otherwise guards.
if(animationPlayer.IsAnimOver())
{
ZeroVelocity();
if(CanAttackHero() && m_godtime >= 0)
{
TurnToAttack();
} else
{
TurnToGuard();
}
}
}

private void EnemyMove()
{
TurnToState(2);
}

/**
 * Loads the duration of the given action step; negative steps and empty slots are ignored.
 */
public void SetPPAction(int ActionNo)
{
if(ActionNo < 0)
{
return;
}
if(PPAction_queue[ActionNo] < 0)
{
return;
}
curPPAction_T_Total = PPAction_T_queue[ActionNo];
}

/**
 * Attack state with sight 3; with no target index the enemy starts in sub state 3 and checks
 * later, otherwise it targets the merc at once.
 */
private void TurnToAttack()
{
m_state = 2;
SetAction(0, -1);
m_sightRang = 3;
m_ATTstateframe = cGame.game_iStateFrameCounter;
m_grenadetime = cGame.game_iStateFrameCounter;
if(m_targetIndex <= 0)
{
m_subState = 3;
m_checkTime = cGame.game_iStateFrameCounter;
m_lasttarget = null;
} else
{
m_subState = 0;
m_lasttarget = cGame.gameMainMerc;
}
}

public void TurnToState(int state)
{
// Every transition resets sight to 2, and states other than attack, hurt and 13 forget the current
// cover.
m_sightRang = 2;
if(state != 2 && state != 2 && state != 5 && state != 13)
{
m_curCover = null;
}
if(m_type == 19 && cGame.bBossLevel)
{
state = CannonAtk ? 2 : 16;
}
switch(state)
{
case 1:
TurnToGuard();
break;
case 2:
TurnToAttack();
break;
case 3:
TurnToPatrol();
break;
case 5:
TurnToHurt();
break;
case 7:
TurnToDead();
break;
case 14:
TurnToMove();
break;
case 16:
TurnToApproach();
break;
default:
break;
}
}

boolean isTargetDirInShootRange(int targetdir)
{
return true;
}

/**
 * Accepts a living target in line of sight within 198 pixels, and in the vehicle mode only if it
 * is below.
 */
boolean ActorCanBeLock(Entity AimingTarget)
{
if((AimingTarget != null) && (AimingTarget.m_hp > 0))
{
int curX, curY;
int targetX, targetY;
int targetdir;
curX = X;
curY = Y;
if(cGame.Map_CanCross(curX >> 8, curY >> 8, AimingTarget.X >> 8, AimingTarget.Y >> 8, 4))
{
targetX = AimingTarget.X;
targetY = AimingTarget.Y;
if(fastDistance(targetX, targetY, curX, curY) > 198 << 8)
{
return (false);
}
if(s_isRushLevelShootPart || m_HeroIsInVehicle || m_data[7] == 1)
{
targetdir = cGame.GetOrientation16Way(new int[]{AimingTarget.X, AimingTarget.Y}, new int[]{X, Y});
} else
{
targetdir = getDirection(targetX, targetY, true);
}

if(!isTargetDirInShootRange(targetdir))
{
return (false);
}
if(m_data[7] == 1 && AimingTarget.Y < Y)
{
return (false);
}
return (true);
}
}
return (false);
}

/**
 * Health is capped at the current grade's maximum.
 */
public void addHealth(int dmg)
{
m_hp += dmg;
if(m_hp > getMcHPfromGrade())
{
m_hp = getMcHPfromGrade();
}
cGame.UPDATE_HP = true;
}

/**
 * Converts fixed-point points to pixels before searching.
 */
public static int FindPath(int[] from, int[] to)
{
return FindPath(GLLib.Math_FixedPointToInt(from[0]), GLLib.Math_FixedPointToInt(from[1]),
        GLLib.Math_FixedPointToInt(to[0]), GLLib.Math_FixedPointToInt(to[1]));
}

/**
 * Greedy tile walk towards the target, at most ten steps.
 * Positions are in pixels; returns 1 when a path was found, 3 when already on the target tile, 2 otherwise.
 */
private static int FindPath(int posX, int posY, int tarX, int tarY)
{
// Tile coordinates come from the target and start pixels divided by the tile size.
HistoryIdx = 0;
short eX = (short) (tarX / pf_tileSizeWidth);
short eY = (short) (tarY / pf_tileSizeHeight);
short currentX = (short) (posX / pf_tileSizeWidth);
short currentY = (short) (posY / pf_tileSizeHeight);
short select = 0;
short lastMinStep = 9999;
short[] listX = new short[10];
short[] listY = new short[10];
short steps = 0;
short risingCount = 0;
short flatCount = 0;
boolean flat = false;
boolean arrived = false;

// Targets more than 10 by this measure are not searched, and the start tile itself returns 3.
short distance = HAMILTON(currentX, currentY, eX, eY);
if(distance > 10)
{
return 2;
}
if(distance == 0)
{
return 3;
}

if(currentX >= 0 && currentY >= 0
&& currentX <= GLLibPlayer.s_TilesetLayerInfo[1][2] * 18
&& currentY <= GLLibPlayer.s_TilesetLayerInfo[1][3] * 18)
{
if(!CheckWalkable(currentX, currentY))
{
return 2;
}
if(!CheckWalkable(eX, eY))
{
return 2;
}

// Each step moves to the unvisited walkable neighbour with the smallest measure; the walk ends
// after 10 steps or 10 flat or rising steps in a row.
while(steps < 10 && !arrived && risingCount < 10 && flatCount < 10)
{
SavePoint(currentX, currentY);
short minStep = 9999;
boolean found = false;

for(short i = 0; i < DirNum; i++)
{
short nextX = (short) (currentX + PathMashX[i]);
short nextY = (short) (currentY + PathMashY[i]);

if(CheckWalkable(nextX, nextY) && !isPassed(nextX, nextY))
{
short dist = HAMILTON(nextX, nextY, eX, eY);

if(dist < minStep)
{
minStep = dist;
select = i;
}
found = true;
}
}

if(!found)
{
return 2;
}

currentX += PathMashX[select];
currentY += PathMashY[select];
listX[steps] = currentX;
listY[steps] = currentY;

// flatCount counts consecutive steps that did not get closer and risingCount those that got
// farther.
if(lastMinStep <= minStep)
{
if(flat)
{
flatCount++;
} else
{
flat = true;
}
if(lastMinStep < minStep)
{
risingCount++;
}
} else
{
flat = false;
flatCount = 0;
}

lastMinStep = minStep;
steps++;
if(minStep == 0)
{
arrived = true;
}
}

if(!arrived)
{
return 2;
}

// The path is stored as x/y tile pairs for GetCurrentPathData.
s_pathDataArray = new int[steps << 1];
for(int i = 0; i < steps; i++)
{
s_pathDataArray[i << 1] = listX[i];
s_pathDataArray[(i << 1) + 1] = listY[i];
}
return 1;
}

return 2;
}

/**
 * Linear search of the visited tiles recorded so far in this run.
 */
private static boolean isPassed(int nx, int ny)
{
int tile = nx << 16 | ny;
for(int i = 0; i < HistoryIdx; i++)
{
if(pf_history[i] == tile)
{
return true;
}
}
return false;
}

/**
 * Tiles whose mask has bit 8 set are blocked.
 */
public static boolean CheckWalkable(int nx, int ny)
{
int tile = GLLibPlayer.Tileset_GetTile(1, nx, ny);
if(cGame.CheckFlag(cGame.tileset_mask[tile], 8))
{
return false;
}
return true;
}

private static void SavePoint(int x, int y)
{
pf_history[HistoryIdx++] = x << 16 | y;
}

/**
 * Hands the path over and clears it, so a second call returns null.
 */
public static int[] GetCurrentPathData()
{
int[] out = s_pathDataArray;
s_pathDataArray = null;
return out;
}

/**
 * Track layout: index -1, two counters, then source x/y and target x/y.
 */
public static void TrackDataReset(int[] trackData, int[] source, int[] target)
{
trackData[0] = -1;
trackData[1] = 0;
trackData[2] = 0;
trackData[3] = source[0];
trackData[4] = source[1];
trackData[5] = target[0];
trackData[6] = target[1];
}
	


	/** 移动到掩护点 */
	private void TurnToMove() {
		// The move state starts only when a path to the cover point exists.
		if (FindPositon(m_coverpoint))
		{
			m_state = 14;
			SetAction(5, -1);
		}
		m_lasttarget = cGame.gameMainMerc;
		m_sightRang = 3;
	}

	/** 受伤 */
	private void TurnToHurt() { 
		// The victim is pushed 2 pixels away from the attacker along the line between them.
		if (m_damageActor != null) {

			int[] faceDir = cGame.Vector2DSub(new int[]{ X, Y }, new int[]{m_damageActor.X, m_damageActor.Y } );
			cGame.Vector2DNormalize(faceDir);
			cGame.Vector2DScaleFP24_8(HURT_MOVE, faceDir);
			m_vX = faceDir[0];
			m_vY = faceDir[1];

		}

		m_state = 5;
		SetAction(15, 1);
		m_sightRang = 3;
	}

	/** 站岗 */
	private void TurnToGuard() {
		m_state = 1;
		if (m_type == 17) {
			SetAction(5, -1);
		} else {
			SetAction(0, -1);
		}
	}

	/** 死亡 */
	private void TurnToDead() {
		if (m_data[12] == 1 || m_data[11] == 1) {
			m_data[12] = 0;
			m_data[11] = 0;
			booldata |= 0x01;
		}
		m_state = 7;
		m_attackFlag |= 0x10;
	}

	/** 巡逻 */
	private void TurnToPatrol() {
		m_state = 3;
		SetAction(5, -1);

	}

	/** 接近英雄 */
	private void TurnToApproach() {
		m_state = 16;
		SetAction(5, -1);

	}

	/**
	 * Damge from an Actor 设置负责击中物体的单位
	 * 
	 * @param damageActor
	 *            负责击中物体的单位
	 * @param DamageType
	 *            伤害类型
	 */
	public void Damage(Entity damageActor, int DamageType) {

		// The main merc ignores damage while hurdling or in state 145.
		if (this == cGame.gameMainMerc) {
			if (m_state == 138 || m_state == 145) {
				return;
			}
		}
		m_damageActor = damageActor;
		Damage(DamageType);
	}

	/**
	 * Damage with out actor 不设置负责击中物体的单位
	 * 
	 * @param DamageType
	 *            伤害类型
	 */
	public void Damage(int DamageType) {
		// Damage is ignored during invulnerable frames.
		if (m_godtime > 0) {
			return;
		}
		m_DamageType = DamageType;
		EntityDamage(getDamageFromDiff(m_DamageType));

	}

	/**
	 * Scales by difficulty for the merc (x1, x2, x3) and for enemies (x1, x0.9, x0.6);
	 * EntityDamage scales again, so at difficulty 2 a 30 hit on the merc becomes 60 and then 40.
	 */
	public int getDamageFromDiff(int damage) { 
		switch (cGame.gameDifficulty)
		{
		case 1:
			if (m_type == 5) {
				damage = (damage * 100) / 100;
			} else if (m_type == 6 || m_type == 11 || m_type == 15 || m_type == 17
					|| m_type == 19) {
				damage = (damage * 100) / 100;
			}
			break;
		case 2:
			if (m_type == 5) {
				damage = (damage * 200) / 100;
			} else if (m_type == 6 || m_type == 11 || m_type == 15 || m_type == 17
					|| m_type == 19) {
				damage = (damage * 90) / 100;
			}
			break;
		case 3:
			if (m_type == 5) {
				damage = (damage * 300) / 100;
			} else if (m_type == 6 || m_type == 11 || m_type == 15 || m_type == 17
					|| m_type == 19) {
				damage = (damage * 60) / 100;
			}
			break;
		default:
			break;
		}

		return damage;
	}

	/**
	 * 计算寻路 到达目的地
	 */
	public boolean FindPositon(int[] toPos) {
		// Searches are skipped while in a vehicle, before the path data is ready, within 100
		// frames of a failed search, and for soldiers held by a host.
		if (m_HeroIsInVehicle) {
			return false;
		}
		if (!path_iniFlag) {
			return false;
		}
		if (toPos == null) {
			return false;
		}
		if (m_findpathResult > 0 && !cGame.isTimeEnable(m_findpathResult, 100)) {
			return false; // 防止短时间内重复计算寻路
		}
		if (m_type == 6 && m_data[7] > 0 && m_data[7] < 9000) {
			return false;
		}
		int findpath = FindPath(new int[]{X, Y}, toPos);
		switch (findpath) {
		case 1:
		case 3:
		{ 
			if (findpath == 1) {
				m_findpathResult = -1;
			} else if (findpath == 3) {
				m_findpathResult = 0;
			}
			m_pathData = GetCurrentPathData();
			TrackDataReset(m_trackData, new int[]{X, Y}, toPos);
			return true;						
			}
		case 2:
			m_findpathResult = cGame.game_iStateFrameCounter;
		default:
			return false;
		}
	}

	/** 初始化本敌人 | Entity */
	public void ResetEnemy() {
		// Copies the first four waypoint ids from the path row, or -1 when there is no path, and
		// links the cover entity named by m_data[3].
		for (int i = 0; i < PP_queue.length; i++) {
			PP_queue[i] = -1;
		}
		if (pathEntity == null) {
			PP_queue[0] = -1;
			PP_queue[1] = -1;
			PP_queue[2] = -1;
			PP_queue[3] = -1;
		} else {
			PP_queue[0] = (short) pathEntity[0];
			PP_queue[1] = (short) pathEntity[1];
			PP_queue[2] = (short) pathEntity[2];
			PP_queue[3] = (short) pathEntity[3];


		}
		m_coverId = getEntity(m_data[3]);
		if (m_coverId != null) {
			SetProperty(4, 1);
			m_coverpoint = new int[2];
		}
		if (pathEntity == null) {
			return;
		}
		// The enemy loads the first waypoint's actions, then curPP goes to -1 so the next step
		// lands on index 0.
		curPP = 0;
		booldata |= 1 << 10;
		LoadPP(PP_queue[curPP]);
		SetPPAction(curPPstep);
		curPP = -1;
	}

	/**
	 * 载入路点动作
	 */
	public void LoadPP(int ptnum) { 
		// Without a waypoint the queue holds one action built from m_intcation and the facing;
		// otherwise the four action and duration pairs come from the path row.
		int i;
		// 初始化
		if (ptnum <= 0) {
			for (i = 0; i < PPAction_queue.length; i++) {
				PPAction_queue[i] = -1;
				PPAction_T_queue[i] = -1;
			}
			PPAction_queue[0] = (byte) (m_intcation * 8 + m_dir);
			PPAction_T_queue[0] = 0;			
			return;
		} else if (ptnum > 0) {
			PPonit = getWayPoint(ptnum);// 当前路点
		}
		if (PPonit == null) {
			return;
		}

		PPAction_queue[0] = (byte) pathEntity[4];
		PPAction_T_queue[0] = (byte) pathEntity[5];
		PPAction_queue[1] = (byte) pathEntity[6];
		PPAction_T_queue[1] = (byte) pathEntity[7];
		PPAction_queue[2] = (byte) pathEntity[8];
		PPAction_T_queue[2] = (byte) pathEntity[9];
		PPAction_queue[3] = (byte) pathEntity[10];
		PPAction_T_queue[3] = (byte) pathEntity[11];
		curPPAction_T = cGame.game_iStateFrameCounter;
		curPPstep = 0;// 刷新路点动作队列
		booldata |= 1 << 11;

	}

	/**
	 * 获取路点在路线中的数据
	 */
	public static int[] getWayPoint(int id) {
		for (int i = 0; i < s_wayPoint_count; i++) {
			if (s_wayPoint[i][0] == id) {
				return s_wayPoint[i];
			}
		}
		return null;
	}

	/**
	 * 用于判别敌人的巡逻状态; return \ 0：未到动作时间 \ 1：继续站岗 \ 2：下一路点
	 */
	public int nextStep() { 
		// Returns 0 until the current action's time runs out, 1 to keep the current waypoint, 2
		// after moving to the next one.
		if (!cGame.isTimeEnable(curPPAction_T, curPPAction_T_Total) || curPPAction_T_Total <= 0) {

			return 0;
		}
		// With more than one waypoint the route ping-pongs: queue [3, 5, 7, -1] visits 0, 1, 2,
		// then turns back to 1, 0, and turns forward again.
		if (PP_queue[1] >= 0) {
			if (curPPstep < 3 && PPAction_queue[curPPstep + 1] >= 0)// 若当前站位后续仍有动作 curPPstep++
			{
				curPPstep += 1;
				return 1;
			}
			if ((booldata & (1 << 10)) != 0)// 当前路线正序 curPP++
			{
				if (curPP >= 3 || PP_queue[curPP + 1] < 0) {
					booldata ^= 1 << 10; // 到达末尾点 改为逆序
				}
			} else if (curPP <= 0 || PP_queue[curPP - 1] < 0) {
				booldata ^= 1 << 10; // 到达第一点 改为正序
			}
			int k = -1;
			if ((booldata & (1 << 10)) != 0) // k取正负改变了curPP
			{
				k = 1;
			}

			curPP += k;
			LoadPP(PP_queue[curPP]);// 载入路点 生成下一路点动作
			return 2;// 站位切换 重新开始计算时间
		} else if (PPAction_queue[1] < 0 && PPAction_queue[0] > 0)
		{
			curPPstep = 0;
		} else {
			if ((booldata & (1 << 11)) != 0)// 当前动作正序
			{
				if (curPPstep >= 3 || PPAction_queue[curPPstep + 1] < 0) {
					booldata ^= 1 << 11; // 到达末尾动作 改为逆序
				}
			} else if (curPPstep <= 0 || PPAction_queue[curPPstep - 1] < 0) {
				booldata ^= 1 << 11; // 到达第一动作 改为正序
			}
			int k = -1;
			if ((booldata & (1 << 11)) != 0) // k取正负改变了curPPstep
			{
				k = 1;
			}
			curPPstep += k;
		}
		return 1;
	}


	/**
	 * 输入路点索引号即可得到相应路点的坐标
	 * 
	 * @return int[] 坐标
	 */
	public int[] GetPPposition(int ptnum) {
		// Returns the waypoint's stored position, or the entity's own position when the id is
		// missing.
		int[] result = new int[2];
		int[] ptdata = null;
		if (ptnum > 0) {
			ptdata = getWayPoint(ptnum);
		}
		if (ptdata != null) {
			result[0] = ptdata[1];
			result[1] = ptdata[2]; 
		} else {
			result[0] = X;
			result[1] = Y; 
		}
		return result;
	}
	

	/** IM2 检查组内敌人 是否全部被消灭 */
	public boolean checkGroupKilled(int guid ) {
		// False as soon as a member of the group is alive; true after counting three dead members
		// or reaching the end of the list.
		int count = 0;
		for (Entity entity = root; entity != null; entity = entity.next ) {
			if (entity.m_type == 6 || entity.m_type == 15
					|| entity.m_type == 17 || entity.m_type == 11|| entity.m_type == 19) {
				if (entity.m_data[5] == guid)// GUID一样就是一组数据
					if (entity.m_hp > 0) {
						return false; 
					} else if (++count >= 3) {
						return true; 
					}
			}
		}
		return true;
	}

	

	/** 显示实体数据 */
	public void drawEntityRect() {
		// Draws m_rect converted to screen pixels as a debug box.
		int[] rect = new int[4];
		if (m_rect == null)
			GetRect();

		rect[0] = (m_rect[0] >> 8) - GLLibPlayer.s_TilesetLayerInfo[1][13] + 0;
		rect[1] = (m_rect[1] >> 8) - GLLibPlayer.Tileset_GetCameraY(1) + 42;
		rect[2] = (m_rect[2] >> 8) - GLLibPlayer.s_TilesetLayerInfo[1][13] + 0;
		rect[3] = (m_rect[3] >> 8) - GLLibPlayer.Tileset_GetCameraY(1) + 42;
		GLLib.g.setColor(0xAA00AA);
		GLLib.DrawLine(rect[0], rect[1], rect[2], rect[1]);
		GLLib.DrawLine(rect[0], rect[3], rect[2], rect[3]);
		GLLib.DrawLine(rect[0], rect[1], rect[0], rect[3]);
		GLLib.DrawLine(rect[2], rect[1], rect[2], rect[3]);
	}
	

	private void EnemyAttack_IM2() {

		// A tank is within range for its electric attack when it stands less than 36 pixels above
		// the merc's screen Y.
		if (m_type == 15) {
			if( (y + 36 > cGame.gameMainMerc.y)) {
				canTankRealseElc = true;
			} else {
				canTankRealseElc = false;
			}
		}

		if (CanAttackHero()) {
			if (m_type != 6 && m_type != 15) {
				SetAction(10, - 1);
			}
			if (m_type == 15 && canTankRealseElc) {
				animationPlayer.SetAnim(30, -1);
			}else
			if (m_type == 15 ) {
				SetAction(10, -1);
			}
			switch (m_type) {
			case 6:
				if (m_data[18] == 0) {
					SetAction(10, 1);
					// Soldiers fire on every sixth counter value from 45 pixels up; drone soldiers
					// (m_data[18] 1) fire three frames in a row and otherwise play animation 50.
					if (s_bulletsCounter % 6 == 0) { 
						CreateBullets(X, Y - 11520, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
								cGame.gameMainMerc, this, 3);
					}
				} else if (m_data[18] == 1) {
					if (s_DroneCounter % 11 == 0 || s_DroneCounter % 12 == 0 || s_DroneCounter % 13 == 0) {
						SetAction(10, 1);
						CreateBullets(X, Y - 11520, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
								cGame.gameMainMerc, this, 3);
					} else {
						animationPlayer.SetAnim(50, 1);
					}
				}
				break;
			case 15:
				// Tanks fire every fifth value from a muzzle 27 pixels to the side they face.
				if (s_bulletsCounter % 5 == 0) {
					if (m_dir == 3 || m_dir == 2 || m_dir == 4) {
						CreateBullets(X + 6912, Y - 1536, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
								cGame.gameMainMerc, this, 4);
					} else if (m_dir == 5 || m_dir == 6) {
						CreateBullets(X - 6912, Y - 1536, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
								cGame.gameMainMerc, this, 4);
					}
				}
				break;
			case 19:
				// Cannons fire two shots 24 pixels either side, every fifth value, or every tenth
				// on boss levels.
				if (s_bulletsCounter % (cGame.bBossLevel ? 10 : 5) == 0) {
					CreateBullets(X + 6144, Y - 7680, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
							cGame.gameMainMerc, this, 4);
					CreateBullets(X - 6144, Y - 7680, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
							cGame.gameMainMerc, this, 4);
				}
				break;
			case 11:
				// Type 11 fires a three-way spread, straight and 60 pixels either side.
				if (s_bulletsCounter % 12 == 0) {// 一次发射三个方向的子弹
					CreateMGBullets(X, Y - 11520, cGame.gameMainMerc.X, cGame.gameMainMerc.Y, cGame.gameMainMerc, this,
							3, 0);
					CreateMGBullets(X, Y - 11520, cGame.gameMainMerc.X, cGame.gameMainMerc.Y, cGame.gameMainMerc, this,
							3, 1);
					CreateMGBullets(X, Y - 11520, cGame.gameMainMerc.X, cGame.gameMainMerc.Y, cGame.gameMainMerc, this,
							3, 2);
				}
				break;
			default:

				break;
			}
		} else {
			TurnToState(1);
		}
	}

	/**
	 * Flyers fire every tenth counter value and fly toward a point 240 pixels across and up to 160
	 * pixels up or down from them in m_actionDir, at speed m_data[10].
	 */
	private void FlyerMoveAttack() {
		SetAction(10, 1);
		if (s_bulletsCounter % 10 == 0) {
			CreateBullets(X, Y, cGame.gameMainMerc.X, cGame.gameMainMerc.Y, cGame.gameMainMerc, this, 3);
		}
		int[] pp = new int[2];

		switch (m_actionDir) {
		case 1:
			pp[0] = X + 61440;
			pp[1] = Y - 40960;
			break;
		case 2:
			pp[0] = X + 61440;
			pp[1] = Y;
			break;
		case 3:
			pp[0] = X + 61440;
			pp[1] = Y + 40960;
			break;
		case 5:
			pp[0] = X - 61440;
			pp[1] = Y + 40960;
			break;
		case 6:
			pp[0] = X - 61440;
			pp[1] = Y;
			break;
		case 7:
			pp[0] = X - 61440;
			pp[1] = Y - 40960;
			break;
		default:
			break;
		}

		TracKTarget(X, Y, m_vX, m_vY, pp, m_data[10]);// 使用obj数据第十位作为速度

		UpdateMove(false);// 更新移动

		ZeroVelocity();// 清零速度
		m_dir = (byte) cGame.GetOrientation8Way(pp, new int[]{X, Y});

		// An active flyer that leaves the screen is removed.
		if (!onscreentest() && (booldata & 0x08) != 0) {// 裁剪
			remove();
		}
	}

	/**
	 * IM2 敌人巡逻方法
	 */
	private void EnemyPatrol_IM2() { 
		// Patrol turns tanks toward the merc, attacks when possible, walks to the current waypoint
		// and guards on arrival.
		if (m_type == 15 && cGame.gameMainMerc.onscreentest()) {
			m_dir = getDirection(cGame.gameMainMerc.X, cGame.gameMainMerc.Y, false);
		}
		if (CanAttackHero()) {
			ZeroVelocity();
			TurnToState(2);
		} else { 
			// 移动巡逻
			int[] pp = GetPPposition(PP_queue[curPP]);
			if (PPonit != null) {
				if (IsPointInRect(PPonit[1], PPonit[2], GetPhyRect()))// 自身碰撞盒碰到路点
				{
					ZeroVelocity();
					TurnToState(1);
				} else {
					TracKTarget(X, Y, m_vX, m_vY, pp, m_data[10]);
					UpdateMove(true);// 更新移动
					ZeroVelocity();// 清零速度
					m_dir = (byte) cGame.GetOrientation8Way(pp, new int[]{X, Y});
				}
			} else {
				ZeroVelocity();
				TurnToState(1);
			}
		}
	}





	/**
	 * Approaches a point 60 pixels beside and 80 pixels above the merc, or 60 pixels straight
	 * above when level or above; facing up halves the speed.
	 */
	private void EnemyApproach_IM2() {
		if (CanAttackHero()) {
			ZeroVelocity();
			TurnToState(2);
		} else if (!CanApproachHero()) {
			ZeroVelocity();
			TurnToState(1);
		} else {
			int[] pp;
			// 移动到主角附近
			pp = new int[2];
			if (X > cGame.gameMainMerc.X && Y > cGame.gameMainMerc.Y) { // 在下方 在右边
				pp[0] = cGame.gameMainMerc.X + 15360;
				pp[1] = cGame.gameMainMerc.Y - 20480;
			} else if (X < cGame.gameMainMerc.X && Y > cGame.gameMainMerc.Y) { // 在下方 在左边
				pp[0] = cGame.gameMainMerc.X - 15360;
				pp[1] = cGame.gameMainMerc.Y - 20480;
			} else {
				pp[0] = cGame.gameMainMerc.X;
				pp[1] = cGame.gameMainMerc.Y - 15360;
			}

			TracKTarget(X, Y, m_vX, m_vY, pp, m_dir == 0 ? m_data[10] >> 1 : m_data[10]);// 使用obj数据第十位作为速度
																								// 方向为0时减速
			UpdateMove(true);// 更新移动
			ZeroVelocity();// 清零速度
			m_dir = (byte) cGame.GetOrientation8Way(pp, new int[]{X, Y});
			SetAction(5, 1);
		}
	}

	/**
	 * Flyers keep moving and firing while guarding; others attack, approach, or stand and advance
	 * their patrol queue.
	 */
	private void EnemyGuard_IM2() {
		if (m_type == 17) {
			FlyerMoveAttack();
			animationPlayer.curFlags = m_flags;
			return;
		}

		if (CanAttackHero()) {
			TurnToState(2);
		} else { 
			if (CanApproachHero()) {
				if (m_isInVirtualVehicle && (m_type == 6 || m_type == 11)) {
					TurnToState(1); // 在载具上时保持站岗
				} else {
					TurnToState(16);
				}
			} else {
				if (m_type == 15) {
					if( (y + 36 > cGame.gameMainMerc.y)) {
						canTankRealseElc = true;
					} else {
						canTankRealseElc = false;
					}
					animationPlayer.curFlags = m_flags;
					animationPlayer.SetAnim(canTankRealseElc ? 31 : 0, -1);
				} else
				{				
					animationPlayer.curFlags = m_flags;
					animationPlayer.SetAnim(0, -1);
				} 

				CheckNextPathPoint_IM2();
			}
		}
	}

	/**
	 * Only result 2 acts: the enemy faces the next waypoint and starts patrolling.
	 */
	public void CheckNextPathPoint_IM2() {
		int iPathResult;

		iPathResult = nextStep();// 检查动作
		if (iPathResult == 0)// 未到动作时间
		{
		} else if (iPathResult == 1) // 继续当前站位动作
		{
		} else if (iPathResult == 2) // 移动到下一路点
		{
			int[] ptpos;
			ptpos = GetPPposition(PP_queue[curPP]);
			m_dir = (byte) cGame.GetOrientation8Way(ptpos, new int[]{X, Y});// 方向旋转
			TurnToState(3);
		}

	}
	
	/***
	 * 判断是否可以攻击到英雄
	 */
	private boolean CanAttackHero() {
		// Cannons and tanks need both on screen and the merc at least 36 pixels below; tanks
		// facing up never attack.
		if (cGame.cheat_invisible) {
			return false;
		}
		if (cGame.gameMainMerc == null) {
			return false;
		}
		if (cGame.gameMainMerc.m_state == 1) {

			return false;
		}
		if (m_type == 19) {
			return onscreentest() && cGame.gameMainMerc.onscreentest() && y <= cGame.gameMainMerc.y - 36;
		} else if (m_type == 15) {

			if (m_dir == 1 || m_dir == 7 || m_dir == 0) {
				return false;
			} else {
				return onscreentest() && cGame.gameMainMerc.onscreentest() && y <= cGame.gameMainMerc.y - 36;
			}
		} else {
			// Others need the merc within 150 pixels; if the merc is more than 24 pixels below
			// that is enough, otherwise it must be below within 45 degrees, so 10 across and 20
			// down gives 5, which passes.
			if (cGame.FastDistance2D(cGame.gameMainMerc.X - X, cGame.gameMainMerc.Y - Y) < 38400) {

				if (cGame.gameMainMerc.y - y <= 24) { 
					if (cGame.gameMainMerc.y - y != 0) {
						if (Math.abs(cGame.gameMainMerc.x - x) * 10 / Math.abs(cGame.gameMainMerc.y - y) <= 10) {
							if (cGame.gameMainMerc.y > y) {
								return true;
							}
						}
					}
					return false;
				} 
				return true;

			} else {
				return false;
			}
		}

	}

	/***
	 * IM2 判断是否在接近范围
	 */
	private boolean CanApproachHero() {
		// Tanks never approach; others approach within 189 pixels (48384).
		if(cGame.cheat_invisible)
			return false;
		if(cGame.gameMainMerc == null)
			return false;
		if(cGame.gameMainMerc.m_state == 1)
			return false;
		if (m_type == 15) { 
			return false;
		} else { 

			if (cGame.FastDistance2D(cGame.gameMainMerc.X - X, cGame.gameMainMerc.Y - Y) < 48384) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 瞄準點的更新函數
	 */
	public void cursorUpdate() {
		// The colour moves by m_hitPct between the bounds from setCursorColor and reverses at
		// either end.
		m_v += m_hitPct;
		if (m_v >= m_hpBak) {
			m_v = m_hpBak;
			m_hitPct = -m_hitPct;
		} else if (m_v <= m_nLayer) {
			m_v = m_nLayer;
			m_hitPct = -m_hitPct;
		}

		// The displayed hit chance climbs 2 per frame to the main merc's value.
		s_hitPct += 2;
		if (cGame.gameMainMerc != null && s_hitPct > cGame.gameMainMerc.m_hitPct) {
			s_hitPct = cGame.gameMainMerc.m_hitPct;
		} else if (s_hitPct < 0) {
			s_hitPct = 0;
		}

		m_hp = 0xa00;
	}

	/**
	 * 瞄準點的渲染
	 * 
	 * @return true once the cursor has shrunk to its smallest size
	 */
	boolean drawAimCursor(int ai_x, int ai_y) {
		// The radius shrinks by four fifths each frame, 50, 40, 32, 25 and on, but never draws
		// below 7.
		int dir = m_dir & 0xff;
		int radius = Math.max(7, dir);
		m_dir = (m_dir & 0xffffff00) | ((dir * 4) / 5);
		int color = (m_dir & 0x100) == 0 ? m_v : 0xffffff;
		GLLib.g.setColor(color);
		m_dir &= 0xfffffeff;
		drawCursor(ai_x, ai_y, radius);
		return radius == 7;
	}

	void drawCursor(int ai_x, int ai_y, int ai_r) {
		// Draws four small triangles pointing inward at the radius; hidden while the boss target X
		// is set.
		if (Whiplash_Target_X != 0)
			return;
		GLLib.g.fillTriangle(ai_x, ai_y - ai_r,
				ai_x - 3, ai_y - ai_r - 3,
				ai_x + 3, ai_y - ai_r - 3);
		GLLib.g.fillTriangle(ai_x + ai_r, ai_y,
				ai_x + ai_r + 3, ai_y - 3,
				ai_x + ai_r + 3, ai_y + 3);
		GLLib.g.fillTriangle(ai_x, ai_y + ai_r,
				ai_x - 3, ai_y + ai_r + 3,
				ai_x + 3, ai_y + ai_r + 3);
		GLLib.g.fillTriangle(ai_x - ai_r, ai_y,
				ai_x - ai_r - 3, ai_y - 3,
				ai_x - ai_r - 3, ai_y + 3);
	}

	/**
	 * Fires once until the fired bit 0x4000 clears; single-use triggers (0x2000) also disable
	 * themselves.
	 */
	void triggerActivate() {
		if ((m_flags & 0x4000) != 0) {
			return;
		}
		m_flags |= 0x4000;
		if ((m_flags & 0x2000) != 0) {
			m_flags &= ~(0x1000);
		}
		switch (m_data[0]) {
			case 0:
				m_flags &= ~(0x4000);
				break;
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
				// Kinds 1, 2, 5, 6 and 7 mark their record as used and run their event by id when
				// m_data[5] is positive, else directly.
				int result = 1;
				if (EntityRecord != null && MY_ID >= 0 && MY_ID < EntityRecord.length) {
					EntityRecord[MY_ID] = -999;
				}
				if (result == 1) {
					if (m_data[5] <= 0) {
						cGame.ExecuteEvent(m_data[6], m_data[7], m_data[8], m_data[9], -1);
					} else {
						cGame.RunEventForID(m_data[5], m_data[6], m_data[7], m_data[8]);
					}
				}
				break;
			default:
				break;
		}
	}

	void triggerUpdate() {
		// Kinds 7 and 8 are not checked here.
		if (m_data[0] == 7 || m_data[0] == 8) {
			// types 7 and 8 are not updated here
		} else if ((m_flags & 0x1000) != 0) {
			int ai_x, ai_y;
			int entity_id;
			Entity entity;

			ai_x = ai_y = 0;
			// A trigger can follow the entity named in m_data[14], centred on it with size
			// m_data[1] by m_data[2] pixels.
			entity_id = m_data[14];

			entity = getEntity(entity_id);
			if (entity != null) {
				m_rect[0] = entity.X - ((m_data[1] >> 1) << 8);
				m_rect[1] = entity.Y - ((m_data[2] >> 1) << 8);
				m_rect[2] = entity.X + ((m_data[1] >> 1) << 8);
				m_rect[3] = entity.Y + ((m_data[2] >> 1) << 8);
				X = entity.X - ((m_data[1] >> 1) << 8);
				Y = entity.Y - ((m_data[2] >> 1) << 8);
			}

			// The activator is the entity in m_data[4], or the main merc when that is zero or
			// less.
			if (m_data[4] > 0) {
				entity = getEntity(m_data[4]);
				if (entity != null) {
					ai_x = entity.X;
					ai_y = entity.Y;
				}
			} else {
				ai_x = cGame.gameMainMerc.X;
				ai_y = cGame.gameMainMerc.Y;
			}

			// 玩家未進入觸發區域
			if (ai_x < m_rect[0]) {
				m_flags &= ~(0x4000);
				return;
			}
			if (ai_x > m_rect[2]) {
				m_flags &= ~(0x4000);
				return;
			}
			if (ai_y < m_rect[1]) {
				m_flags &= ~(0x4000);
				return;
			}
			if (ai_y > m_rect[3]) {
				m_flags &= ~(0x4000);
				return;
			}
			if (cGame.gameplay_state != 2
					&& cGame.gameplay_state != 1) {
				// 跟隨主角的觸發在主角死亡後不再執行
				if (!(m_data[4] <= 0
						&& cGame.gameMainMerc.m_hp <= 0)) {
					triggerActivate();
				}
			}
		}
	}

	/**
	 * Debug box coloured by trigger kind.
	 */
	void triggerDraw() {
		int color = 0;
		if ((m_flags & 0x1000) == 0) {
			return;
		}
		switch (m_data[0]) {
			case 0:
				color = 0xff0000;
				break;
			case 1:
				color = 0x00ff00;
				break;
			case 2:
				color = 0xffff00;
				break;
			case 3:
				color = 0x0000ff;
				break;
			case 4:
				color = 0x880000;
				break;
			case 5:
				color = 0xff00ff;
				break;
			case 7:
				break;
			case 8:
				color = 0x00ffff;
				break;
			case 9:
				color = 0xffffff;
				break;
		}

		GLLib.g.setColor(color);
		GLLib.DrawRect(x, y, (m_rect[2] - m_rect[0]) >> 8,
				(m_rect[3] - m_rect[1]) >> 8);
	}

	/**
	 * 繪製並更新能力提升字串
	 */
	public static void PaintAndUpdatePowerUpString() {
		// Shows the power-up text: string 236 stays fixed at the top, others rise above the merc
		// by up to 45 pixels.
		if (cGame.powerupString == null)
			return;

		if (cGame.gameMainMerc != null) {

			if (cGame.powerupString == cGame.GetString(236)) {
				cGame.game_sprites[3].DrawString(GLLib.g,
						cGame.powerupString, 15, 10 - 0, 20, true);
			} else {
				int posx = cGame.gameMainMerc.x;
				int posy = cGame.gameMainMerc.y - 47;

				// The rise is (1500 - powerupTime) / 20, so 500 ticks in gives 50, capped at 45.
				int offset = (1500 - powerupTime) / 20;
				offset = Math.min(45, offset);

				cGame.game_sprites[3].UpdateStringOrCharsSize(
						cGame.powerupString, null);

				// keep the text inside the screen
				if (posx - (ASprite._text_w >> 1) < 8) {
					posx = 8 + (ASprite._text_w >> 1);
				} else if (posx
						+ (ASprite._text_w >> 1) > 232) {
					posx = 232 - (ASprite._text_w >> 1);
				}

				cGame.game_sprites[3].SetCurrentPalette(2);
				cGame.game_sprites[3].DrawString(GLLib.g,
						cGame.powerupString, posx, posy - offset, 1 << 4
								| 1,
						true);
			}

			if (cGame.gameplay_bPaused)
				return;
			powerupTime -= GLLib.s_game_frameDT;
			if (powerupTime <= 0) {
				cGame.powerupString = null;
				powerupTime = 0;
			}
		}
	}

	/**
	 * Boss state machine: 0 idle, 2 follow the merc, 3 light lamps, 4 walk to a spot, 5 start the
	 * QTE, 6 QTE, 7 failure, 8 success, 9 exposed, 10 recover, 11 death, 12 final events.
	 */
	public void Update_Whiplash(int state) {

		if (!inlimit)
			return;

		if (cGame.cheat_beatBoss) {
			Set_Whiplash_newState(12);
		}

		switch (state) {
			case 0:// idle
				// After a 12 frame delay the boss becomes enabled and attackable, then waits
				// before following the merc.
				if (LASER_CRTL_DELAY_COUNT >= 0) {
					LASER_CRTL_DELAY_COUNT = Math.max(0, LASER_CRTL_DELAY_COUNT - 1);
				}
				if (LASER_CRTL_DELAY_COUNT == 0) {
					LASER_CRTL_DELAY_COUNT = -1;
					m_flags |= 0x1000;
					m_attackFlag |= 0x2;
				}
				if ((m_flags & 0x1000) != 0) {
					Whiplash_Waiting_Time = Math.max(0, Whiplash_Waiting_Time - 1);
					if (Whiplash_Waiting_Time == 0) {
						Set_Whiplash_newState(2);
					}
				}
				break;

			case 2:// move
				animationPlayer.Update(GLLib.s_game_frameDT);
				// Damage in state 2 is added to the counter, which also grows by one per frame; at
				// 200 the boss stops following.
				if (LASER_CRTL_DELAY_COUNT >= 200) {
					CannonAtk = false;
					Set_Whiplash_newState(3);
					break;
				}

				LASER_CRTL_DELAY_COUNT++;
				int lastAnim = animationPlayer.curAnim;
				// The walk animation follows the merc's horizontal movement and is re-chosen when
				// it ends, is idle, or the merc reverses.
				if (cGame.gameMainMerc.m_vX > 0 && lastAnim != 1) {
					animationPlayer.SetAnim(1, 1);
					m_flags = cGame.RemoveFlag(m_flags, 1);
					animationPlayer.curFlags = m_flags;
					curPPAction_T = cGame.game_iStateFrameCounter;
				} else if (cGame.gameMainMerc.m_vX < 0 && lastAnim != 2) {
					animationPlayer.SetAnim(2, 1);
					m_flags = cGame.RemoveFlag(m_flags, 1);
					animationPlayer.curFlags = m_flags;
					curPPAction_T = cGame.game_iStateFrameCounter;
				}

				if (animationPlayer.IsAnimOver()) {
					Set_Whiplash_newState(2);
				} else if (lastAnim == 0) {
					Set_Whiplash_newState(2);
				} else if (cGame.gameMainMerc.m_vX != -1
						&& (m_vX / (cGame.gameMainMerc.m_vX + 1)) < 0) {
					Set_Whiplash_newState(2);
				}

				if (lastAnim != 0) {
					// 7 * 3 / 2 is 10 pixels per frame toward the merc, kept 52.5 pixels (13440)
					// inside the lock.
					m_vX = (((X - cGame.gameMainMerc.X) < 0) ? 7 : -7) * 3 / 2;
					m_vX <<= 8;
					MercUpdateMove();
					if (inlimit) {
						X = Math.min(limitRect[1] - 13440, Math.max(X, limitRect[0] + 13440));
					}
				}
				break;

			case 3:// 遥控眼冒光
				if (LASER_CRTL_STEP > 4) {
					Set_Whiplash_newState(4);
					break;
				}

				// One lamp lights every 12 frames in the chosen order, and five are lit before the
				// boss moves on.
				if (LASER_CRTL_DELAY_COUNT == 0) {
					Entity e = getEntity(LASER_WHIPLASH_CTRLID[LASER_CTRL[LASER_CRTL_STEP]]);
					e.m_flags |= 0x1000;
					e.m_data[0] = 1;
					LASER_CRTL_STEP++;
					LASER_CRTL_DELAY_COUNT = 12;
				} else {
					LASER_CRTL_DELAY_COUNT--;
				}
				break;

			// The boss walks 8 pixels per frame and stops exactly at the target.
			case 4:
				animationPlayer.Update(GLLib.s_game_frameDT);
				int oanim = animationPlayer.curAnim;
				if (oanim == 0) {
					Set_Whiplash_newState(5);
				} else if (oanim == 1) {
					m_vX = 2048;
					MercUpdateMove();
					X = Math.min(X, Whiplash_Target_X);
				} else if (oanim == 2) {
					m_vX = -2048;
					MercUpdateMove();
					X = Math.max(X, Whiplash_Target_X);
				}

				if (X == Whiplash_Target_X) {
					Set_Whiplash_newState(5);
				}
				break;

			case 5:// wait
				animationPlayer.Update(GLLib.s_game_frameDT);
				// When the animation ends the QTE starts: a random success window of 15 to 21
				// starting at 0 to 23, the block moving at 4, one test, and the whip anchored on
				// the boss.
				if (animationPlayer.IsAnimOver()) {
					cGame.QTE_FRAME_DRAW_X = x;
					if (cGame.QTE_FRAME_DRAW_X >= 192) {
						cGame.QTE_FRAME_DRAW_X -= 15;
					}
					cGame.QTE_SUCCESS_START = GLLib.Math_Rand(0, 24);
					cGame.QTE_SUCCESS_END = cGame.QTE_SUCCESS_START + GLLib.Math_Rand(15, 22);
					cGame.QTE_FRAME_DRAW_Y = y + (cGame.gameMainMerc.y) >> 1;
					cGame.QTE_BLOCK_VX = 4;
					cGame.QTE_TEST_COUNT = 1;
					cGame.QTE_SUCCESS_TIME = 0;
					Whiplash_Target_X = 2010;
					Set_Whiplash_newState(6);
					cGame.IN_QTE_MODE = true;
					cGame.candrawwhip = false;
					cGame.boss_whip_data[0] = x - 12;
					cGame.boss_whip_data[1] = y - 30;
					cGame.boss_whip_data[2] = x + 6;
					cGame.boss_whip_data[3] = y - 30;
					cGame.gameMainMerc.animationPlayer.SetAnim(85, 1);
					for (int i = 0; i < LASER_CRTL_STEP; i++) {
						Entity e = getEntity(LASER_WHIPLASH_CTRLID[i]);
						e.m_flags &= ~(0x1000);
						e.m_data[0] = 2;
					}
					LASER_CRTL_STEP = 0;
				}
				break;

			case 6:// qte
				// Each stop of the block counts as a success if it lands inside the window, minus
				// 4 at the end; the next block speed is 4 << (1 - count), so with count 0 it is 8.
				if (cGame.QTE_BLOCK_VX == 0) {
					if (LASER_CRTL_DELAY_COUNT == 0) {
						cGame.QTE_TEST_COUNT = Math.max(cGame.QTE_TEST_COUNT - 1, 0);
						int diff = cGame.QTE_BLOCK_DRAW_X - cGame.QTE_FRAME_DRAW_X;
						if (diff >= cGame.QTE_SUCCESS_START && diff <= (cGame.QTE_SUCCESS_END - 4)) {
							cGame.QTE_SUCCESS_TIME++;
						}
						boolean rv = (GLLib.Math_Rand(0, 2) > 0);
						cGame.QTE_BLOCK_VX = 4 * (1 << (1 - cGame.QTE_TEST_COUNT)) * (rv ? 1 : -1);
						cGame.QTE_SUCCESS_START = GLLib.Math_Rand(0, 24);
						cGame.QTE_SUCCESS_END = cGame.QTE_SUCCESS_START + GLLib.Math_Rand(15, 22);
					} else {
						LASER_CRTL_DELAY_COUNT--;
					}
				}
				// After 40 frames the QTE ends regardless.
				if (Whiplash_Waiting_Time++ > 40) {
					cGame.QTE_TEST_COUNT = 0;
					Whiplash_Waiting_Time = 0;
				}

				// Any success plays the merc's animation 87 and exposes the boss; otherwise the
				// merc plays 88 and takes 70 damage.
				if (cGame.QTE_TEST_COUNT == 0) {
					Whiplash_Target_X = 0;
					if (cGame.QTE_SUCCESS_TIME >= 1) {
						Set_Whiplash_newState(8);
						cGame.gameMainMerc.animationPlayer.SetAnim(87, 1);
					} else {
						Set_Whiplash_newState(7);
						cGame.gameMainMerc.animationPlayer.SetAnim(88, 2);
						cGame.gameMainMerc.Damage(70);
					}
					break;
				}
				break;

			case 7:
				CannonAtk = true;
				// falls through
			case 10:
				animationPlayer.Update(GLLib.s_game_frameDT);
				if (animationPlayer.IsAnimOver()) {
					Set_Whiplash_newState(0);
				}
				break;

			case 8:
				animationPlayer.Update(GLLib.s_game_frameDT);
				if (animationPlayer.IsAnimOver()) {
					Set_Whiplash_newState(9);
				}
				break;

			case 9:
				// The exposed boss dies here when its health is gone, or covers up after 12
				// frames.
				if (m_hp <= 0) {
					Set_Whiplash_newState(11);
					break;
				}
				if (LASER_CRTL_DELAY_COUNT == 0) {
					CannonAtk = true;
					Set_Whiplash_newState(10);
				} else {
					LASER_CRTL_DELAY_COUNT--;
				}
				break;

			case 11:
				animationPlayer.Update(GLLib.s_game_frameDT);
				if (animationPlayer.IsAnimOver()) {
					Set_Whiplash_newState(12);
				}
				break;

			case 12:
				CannonAtk = false;
				// The final countdown runs one event at 1 and another at 0, then stops at -1.
				if (LASER_CRTL_DELAY_COUNT == 1) {
					cGame.ExecuteEvent(111, 2, 0, cGame.gameMainMercID, -1);
					LASER_CRTL_DELAY_COUNT = 0;
					break;
				} else if (LASER_CRTL_DELAY_COUNT == 0) {
					cGame.ExecuteEvent(114, 50, 0, -1, -1);
					LASER_CRTL_DELAY_COUNT = -1;
					break;
				} else if (LASER_CRTL_DELAY_COUNT > 0) {
					LASER_CRTL_DELAY_COUNT--;
				}
				break;

		}
	}

	/**
	 * Sets the state, its animation and the state start time; state 2 faces the merc and stands
	 * still within 15 pixels.
	 */
	public void Set_Whiplash_newState(int state) {
		m_state = state;
		switch (m_state) {
			case 0:
				animationPlayer.SetAnim(0, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				LASER_CRTL_DELAY_COUNT = 12;
				break;

			case 2:
				int anim = 0;
				int sub = X - cGame.gameMainMerc.X;
				if (sub < 0) {
					anim = 1;
				} else if (sub > 0) {
					anim = 2;
				}
				sub = Math.abs(sub >> 8);
				if (sub < 15) {
					anim = 0;
				}

				animationPlayer.SetAnim(anim, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 3:
				animationPlayer.SetAnim(0, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				LASER_CRTL_DELAY_COUNT = 12;
				LASER_CRTL_STEP = 0;
				// State 3 picks a random lamp order.
				LASER_CTRL = LASER_CTRL_WAY[GLLib.Math_Rand(0, LASER_CTRL_WAY.length)];
				break;

			case 4:
				sub = X - Whiplash_Target_X;
				int adir = 0;
				if (sub < 0) {
					adir = 1;
				} else if (sub > 0) {
					adir = 2;
				}
				animationPlayer.SetAnim(adir, -1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 5:
				animationPlayer.SetAnim(3, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 6:
				animationPlayer.SetAnim(4, -1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 7:
				animationPlayer.SetAnim(5, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 8:
				animationPlayer.SetAnim(6, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 9:
				animationPlayer.SetAnim(7, -1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				LASER_CRTL_DELAY_COUNT = 12;
				break;

			case 10:
				animationPlayer.SetAnim(8, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 11:
				animationPlayer.SetAnim(9, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;
			case 12:
				animationPlayer.SetAnim(10, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;
		}

		m_state = state;
	}

    /**
     * Decodes the creation array: [type, uniqueID, x pixels, y pixels, ...] and type-specific
     * fields, then marks the sprite and palette bits that loading must provide.
     */
    void set(int params[])
    {
        // palette bits marked as used for this entity's sprite
        int palFlags = 1;
        m_type = params[0];
        X = params[2] << 8;
        Y = params[3] << 8;
        m_sprite = -1;
         m_uniqueID = params[1];
        switch(m_type)
        {
        case -102:
        case -2:
        case 18:
            break;

        // Explosion types use sprite 8 of the game bank; the animation comes from params[5].
        case -9:
        case -5:
            Z = 20;
            m_sprite = 0x10000008;
            booldata &= ~1;
            m_currentanim = params[5];
            break;

        case -6:
            Z = 0;
            m_sprite = 0x10000008;
            booldata &= ~1;
            m_currentanim = 2;
            break;

        // Bullets use sprite 4 of the game bank and take their animation from params[4].
        case -3:
            m_data = new int[14];
            Z = 20;
            m_sprite = 0x10000004;
            booldata &= ~1;
            m_currentanim = params[4];
            break;

        case 3:
            // Background sorts first because of Z -1.
            Z = 0xffffffff;
            break;

        // Static frame objects keep health in params[9], with -1 meaning they have none, and a
        // palette from params[12].
        case 1:
            m_sprite = params[5];
            m_currentframe = params[6];
            Z = 10 + params[8];
            if(params[7] == 0)
                booldata |= 1;
            m_data = new int[8];
            m_data[2] = params[9] != -1 ? 1 : 0;
            m_hp = params[9];
            m_data[0] = params[10];
            m_data[1] = params[11];
            m_data[3] = params[12];
            palFlags = 1 << m_data[3];
            m_data[5] = params[13];
            booldata |= 8;
            init();
            break;

        case 0:
            Z = 1;
            m_sprite = 0x10000009;
            break;

        case 4:
            // Triggers copy count values from params[5] onward into m_data; m_data[3] becomes the
            // enabled bit.
            int count = params[4];
            if(count > 0)
            {
                m_data = new int[15];
                for(int k = 0; k < count; k++)
                    m_data[k] = params[5 + k];

            }
            Z = 0;
            m_flags |= m_data[3] << 12;
            if(m_rect == null)
                m_rect = new int[4];
            // The rectangle starts at the pixel position and extends by the size, so a trigger at
            // x 10 with width 20 has its right edge at 30 << 8.
            m_rect[0] = params[2] << 8;
            m_rect[1] = params[3] << 8;
            m_rect[2] = params[2] + m_data[1] << 8;
            m_rect[3] = params[3] + m_data[2] << 8;
            if(m_data[0] == 2)
                m_data[10] = params[15];
            m_data[14] = -20;
            break;

        // Pickups and similar objects read optional fields only when the array is long enough;
        // sprite 6 objects also read link data.
        case 2:
            palFlags = 0;
            m_sprite = params[5];
            Z = 10 + params[8];
            if(params[7] == 0)
                booldata |= 1;
            m_currentanim = params[6];
            m_data = new int[11];
            m_data[0] = params[9];
            if(params.length > 10)
                m_hp = params[10];
            if(params.length > 11)
                m_data[1] = params[11];
            if(params.length > 12)
                m_data[2] = params[12];
            if(params.length > 13)
            {
                m_data[4] = params[13];
                palFlags |= 1 << m_data[4];
            }
            if(params.length > 14)
                m_data[6] = params[14];
            if(m_sprite == 6)
            {
                m_data[9] = params[15];
                m_data[10] = params[16];
                m_data[5] = params[10];
            }
            booldata |= 8;
            break;

        case 5:
            m_sprite = 0;
            Z = 10 + params[8];
            if(params[7] == 0)
                booldata |= 1;
            m_currentanim = params[6];
            m_currentmmap = params[5];
            // The tens digit of the map value selects the palette bit, and a second set is used
            // when cGame.hasBlood is off.
            if(m_currentmmap / 10 > 0)
            {
                palFlags = 1 << m_currentmmap / 10;
                if(!cGame.hasBlood)
                    palFlags = 1 << m_currentmmap / 10 + 3;
            } else
            if(!cGame.hasBlood)
                palFlags = 8;
            m_data = new int[26];
            // Level 0 takes health from params[10], other levels from the grade; the main merc
            // gets 10 percent more per medical level.
            if(cGame.gameLevel == 0)
                m_hp = params[10];
            else
                m_hp = getMcHPfromGrade();
            if(this == cGame.gameMainMerc)
            {
                m_hp *= 100 + 10 * cGame.medicalLevel;
                m_hp /= 100;
            }
            if(params[9] == 1)
                booldata |= 8;
            else
                booldata &= 0xfffffff7;
            m_data[0] = params[12];
            m_data[1] = params[11];
            m_data[3] = 0;
            m_data[11] = 0;
            m_data[19] = -1;
            // A map value ending in 0 makes this the main merc and creates its two cursors once.
            if(m_currentmmap % 10 == 0)
            {
                cGame.gameMainMercID = m_uniqueID;
                cGame.gameMainMerc = this;
                if(m_cursor == null)
                    m_cursor = create(new int[] {
                        0, -2, 0, 0, 0
                    });
                if(s_fixedCursor == null)
                    s_fixedCursor = create(new int[] {
                        0, -4, 0, 0, 0
                    });
            }
            // The main merc's units digit is replaced by the selected merc, keeping the palette
            // tens digit.
            if(this == cGame.gameMainMerc)
            {
                if(cGame.arcadeMode)
                    m_currentmmap = cGame.gameMercSelected;
                else
                    m_currentmmap = cGame.gameRMSData[55];
                m_currentmmap += params[5] / 10 * 10;
            }
            break;

        case 6:
        case 11:
        case 15:
        case 17:
        case 19:
        case 22:
        {
		// Soldiers face params[17] % 8, other enemies face down; each type uses a fixed character
		// sprite.
		if (m_type == 6) {
			m_dir = params[17] % 8;
		} else {
			m_dir = 8;
		}

		if (m_type == 15) {
			m_sprite = 2;
			m_dir = 4;
		} else if (m_type == 19) {
			m_sprite = 5;
			m_dir = 4;
		} else if (m_type == 22) {
			m_sprite = 6;
			m_dir = 4;
		} else if (m_type == 17) {
			m_sprite = 3;
			m_dir = 4;
			m_actionDir = params[17];
		} else {
			m_sprite = 1;
		}

		Z = 10 + params[8];
		if (params[7] == 0)
			booldata |= 1;
		m_currentanim = params[6];
		m_currentmmap = params[5];

		// Map value 9 in the units digit is remapped by subtracting 7 outside level 13, so 19
		// becomes 12.
		if ((m_currentmmap % 10) == 9 && cGame.gameLevel != 13) {
			m_currentmmap -= 7;
		}

		if (m_currentmmap / 10 > 0) {
			palFlags = 1 << m_currentmmap / 10;
			if (!cGame.hasBlood)
				palFlags = 1 << (m_currentmmap / 10 + 5);
		} else {
			if (!cGame.hasBlood)
				palFlags = 32;
		}

		m_linkedobj_index = params[21];
		m_data = new int[19];
		m_hp = params[10];
		if (params[9] == 1)
			booldata |= 8;
		else
			booldata &= ~8;
		m_data[0] = params[11];
		m_data[2] = params[12];
		m_data[3] = params[13];
		m_data[4] = params[14];
		m_data[5] = params[15];
		m_data[6] = 0;
		m_data[7] = params[16];
		// Speed becomes fixed point from tenths of a pixel: 15 gives 384, 1.5 pixels per frame.
		m_data[10] = (params[18] * 256) / 10;
		m_data[14] = params[20];
		m_data[15] = 0;

		if (m_type == 6) {
			m_data[18] = params[22];
		}

		if(m_EnemyLifeBar == null)
		m_EnemyLifeBar = new int[7];
        }
        break;

        case 7:
            m_sprite = 3;
            Z = 10 + params[7];
            m_currentanim = params[5];
            booldata |= 8;
            break;

        case 16:
            m_sprite = 4;
            m_currentanim = params[5];
            Z = params[7];
            if(params[6] == 0)
                booldata |= 1;
            else
                booldata &= ~1;
            booldata |= 8;
            m_hp = 1;
            break;

        case 9:
            m_data = new int[2];
            m_data[0] = params[5];
            m_data[1] = params[6];
            m_hp = 1;
            break;

        case 10:
            m_data = new int[12];
            m_data[0] = params[5] == 0 ? -1 : params[5];
            m_data[1] = params[6] == 0 ? -1 : params[6];
            m_data[2] = params[7] == 0 ? -1 : params[7];
            m_data[3] = params[8] == 0 ? -1 : params[8];
            m_data[4] = params[9] == 0 ? -1 : params[9];
            m_data[5] = params[10] == 0 ? -1 : params[10];
            m_data[6] = params[11] == 0 ? -1 : params[11];
            m_data[7] = params[12] == 0 ? -1 : params[12];
            m_data[8] = params[13] == 0 ? -1 : params[13];
            m_data[9] = params[14] == 0 ? -1 : params[14];
            m_data[10] = params[15] == 0 ? -1 : params[15];
            m_data[11] = params[16] == 0 ? -1 : params[16];
            break;

        case 20:
            System.gc();
            m_sprite = 2;
            m_currentframe = 0;
            m_data = new int[9];
            m_data[0] = params[5];
            m_data[1] = params[6];
            m_data[2] = params[7];
            m_data[3] = params[8];
            m_data[4] = m_data[0] != 0 ? 1 : 0;
            m_data[5] = m_data[1];
            m_data[6] = params[9];
            m_data[7] = params[10] * 18;
            m_data[8] = params[11];
            booldata &= ~8;
            break;

        default:
            m_type = -1;
            break;
        }

        // The merc's reference health is its grade maximum; others use their starting health.
        if(m_type == 5)
            m_hpBak = getMcHPfromGrade();
        else
            m_hpBak = m_hp;
        // Character types set flags in the character cache, other types in the object cache below
        // index 9.
        if(m_sprite > -1)
            if(m_type == 5 || m_type == 6 || m_type == 11 || m_type == 22 || m_type == 15 || m_type == 17 || m_type == 19)
            {
                m_char_used_sprites[m_sprite & 0xfffffff] = true;
                m_char_used_pal[m_sprite & 0xfffffff] |= palFlags;
            } else
            if((m_sprite & 0xfffffff) < 9)
            {
                m_obj_used_sprites[m_sprite & 0xfffffff] = true;
                m_obj_used_pal[m_sprite & 0xfffffff] |= palFlags;
            }
    }

    /**
     * Attaches animation players and finishes per-type setup; it runs after sprites are loaded and
     * can be called again safely for types that check for an existing player.
     */
    void init()
    {
        switch(m_type)
        {
        default:
            break;

        case -100:
        case -9:
        case -6:
        case -5:
        case -3:
        case 0:
        case 2:
            if(animationPlayer == null)
            {
                // high nibble selects the sprite bank, the rest is the index
                int spriteBank = (m_sprite & 0xf0000000) >>> 28;
                int spriteIndex = m_sprite & 0xfffffff;
                if(spriteBank == 0)
                {
                    // An unloaded object sprite leaves the entity without a player.
                    if(m_obj_sprites[spriteIndex] == null)
                        return;
                    animationPlayer = new GLLibPlayer(m_obj_sprites[spriteIndex], x, y);
                } else
                if(spriteBank == 1)
                    animationPlayer = new GLLibPlayer(cGame.game_sprites[spriteIndex], x, y);
                animationPlayer.SetAnim(m_currentanim, -1);
                GetRect();
            }
            break;

        case 1:
            GetRect();
            break;

        case 6:
        case 11:
        case 15:
        case 17:
        case 19:
        case 22:
            if(animationPlayer == null)
            {
                animationPlayer = new GLLibPlayer(m_char_sprites[m_sprite], x, y);
                animationPlayer.SetAnim(m_currentanim, -1);
            }
            GetRect();
            if(m_type != 22)
            {
                // Enemies other than the boss run their AI setup; the boss only starts its timers.
                InitNormalSoldier();
                return;
            } else
            {
                LASER_CRTL_DELAY_COUNT = 12;
                Whiplash_Waiting_Time = 12;
                return;
            }

        case 7:
            if(animationPlayer == null)
            {
                animationPlayer = new GLLibPlayer(m_obj_sprites[m_sprite], x, y);
                animationPlayer.SetAnim(m_currentanim, -1);
            }
            GetRect();
            return;

        case 16:
            if(animationPlayer == null)
            {
                animationPlayer = new GLLibPlayer(m_obj_sprites[m_sprite], x, y);
                animationPlayer.SetAnim(m_currentanim, -1);
            }
            break;

        case 5:
            if(animationPlayer == null)
            {
                animationPlayer = new GLLibPlayer(m_char_sprites[m_sprite], x, y);
                animationPlayer.SetAnim(m_currentanim, -1);
            }
            GetRect();
            // Hurdle length is 2880 fixed units per unit of frame time of animation 37.
            s_hurdleDistance = 2880 * TotalAnimFra(37);
            m_trackData = NewTrackData();
            sniper_target = new int[2];
            m_HeroIsInVehicle = false;
            m_HeroIsInBoat = false;
            // Levels 0, 1 and 3 start in the flying mode.
            m_FlyMode = m_isInVirtualVehicle = cGame.gameLevel == 0 || cGame.gameLevel == 1 || cGame.gameLevel == 3;
            m_lastActionDone = true;
            m_linkCar = null;
            cGame.missilesAreOn = false;
            resetGameVars();
            break;
        }
    }

    /**
     * Clears the per-life game state that init sets up for the main merc.
     */
    public static void resetGameVars()
    {
        cGame.alarmNumTripped = 0;
        cGame.alarmTime = 0L;
        cGame.deadFromCine = false;
        cGame.dotX = 0;
        cGame.dotY = 0;
        cGame.mercReversed = false;
        showMG = false;
        s_freeCursorMode = false;
        cGame.gameShowHelp = 0;
        sniperCine = false;
        bloodHurt_Count = 0;
        cGame.powerupString = null;
        cGame.alarmID = -1;
        s_showCursor = false;
        s_showFixedCursor = false;
        molotov_bDisable = false;
    }

    public static boolean m_HeroIsInVehicle = false;
    public static boolean m_HeroIsInBoat = false;
    public static boolean s_showCursor = false;
    public static boolean s_showFixedCursor = false;
    static Entity s_fixedCursor = null;

    public static boolean m_getContinueDamage = false;

    /**
     * Per-frame dispatch by type; entities off screen only get their screen position recomputed,
     * except the main merc and types -4, 21 and 20.
     */
    void update() throws Exception {
        m_isOnScr = true;
        if (!onscreentest() && m_uniqueID != cGame.gameMainMercID && m_type != -4 && m_type != 21 && m_type != 20) {
            _3Dto2D();
            m_isOnScr = false;
            return;
        }
        switch (m_type) {
            case -9:
                animationPlayer.Update(GLLib.s_game_frameDT);
                ExplosionUpdate();
                break;
            case -6:
                break;
            case -3:
                animationPlayer.Update(GLLib.s_game_frameDT);
                BulletsUpdate();
                break;
            case -1:
                remove();
                break;
            case 0:
                animationPlayer.Update(GLLib.s_game_frameDT);
                // Frozen (bit 2) cursors skip their update unless a cut scene moves them (bit
                // 0x200).
                if ((booldata & 2) != 0 && (booldata & 0x200) == 0) {
                    break;
                }
                cursorUpdate();
                break;
            case 1:
                // Static objects can stick to a host named in m_data[5], capturing the offset the
                // first time.
                if (m_data[4] > 1) {
                    m_data[4]--;
                }
                if (m_data[5] > 0) {
                    Entity stickTarget = getEntity(m_data[5]);
                    if (m_data[6] == 0 && m_data[7] == 0) {
                        getStickOffset(stickTarget);
                    }
                    if (stickTarget != null) {
                        applyStickOffset(stickTarget);
                    }
                }
                break;
            case 2:
                if (animationPlayer == null) {
                    break;
                }
                animationPlayer.Update(GLLib.s_game_frameDT);
                // Unfrozen objects turn into type -1 once their animation ends.
                if (((booldata & 2) == 0 || (booldata & 0x200) != 0) && animationPlayer.IsAnimOver()) {
                    m_type = -1;
                }
                if (m_sprite == 7) {
                    AirminesUpdate();
                }
                if (m_sprite == 0) {
                    int curAnim = animationPlayer.curAnim;
                    // Sprite 0 pickups: animations 0 and 1 heal by m_hp, 2 and 3 give an orb and
                    // 10 health below grade 4; touching starts the pickup animation and its end
                    // removes the item.
                    switch (curAnim) {
                        case 0:
                            if (IsRectCrossing(cGame.gameMainMerc.GetRect(), GetRect())) {
                                animationPlayer.SetAnim(curAnim + 1, 1);
                                cGame.startSound(1, 1, false, 15);
                            }
                            break;
                        case 1:
                            if (animationPlayer.IsAnimOver()) {
                                if (EntityRecord != null && MY_ID >= 0 && MY_ID < EntityRecord.length) {
                                    EntityRecord[MY_ID] = -999;
                                }
                                remove();
                                if (cGame.gameMainMerc.m_hp > 0) {
                                    cGame.gameMainMerc.addHealth(m_hp);
                                }
                            }
                            break;
                        case 2:
                            if (IsRectCrossing(cGame.gameMainMerc.GetRect(), GetRect())) {
                                animationPlayer.SetAnim(curAnim + 1, 1);
                                cGame.startSound(1, 1, false, 15);
                            }
                            break;
                        case 3:
                            if (animationPlayer.IsAnimOver()) {
                                if (EntityRecord != null && MY_ID >= 0 && MY_ID < EntityRecord.length) {
                                    EntityRecord[MY_ID] = -999;
                                }
                                remove();
                                if (cGame.s_McCurGrade < 4 && cGame.gameMainMerc.m_hp > 0) {
                                    cGame.m_collect_item++;
                                    cGame.UPDATE_ITEM = true;
                                    cGame.UPDATE_POWER = true;
                                    cGame.UPDATE_HP = true;
                                    cGame.REDRAW_UI_BG = true;
                                    cGame.m_display_orbs++;
                                    cGame.gameMainMerc.addHealth(10);
                                    cGame.UPDATE_ITEM = true;
                                    cGame.UPDATE_POWER = true;
                                    cGame.UPDATE_HP = true;
                                    cGame.REDRAW_UI_BG = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (m_sprite == 6) {
                    // A terminal overlapping the merc becomes the linked terminal while m_data[5]
                    // is not -1.
                    if (IsRectCrossing(m_rect, cGame.gameMainMerc.m_rect) && m_data[5] != -1) {
                        cGame.m_linkTerminal = this;
                    } else if (cGame.m_linkTerminal == this) {
                        cGame.m_linkTerminal = null;
                    }
                }
                if (m_data[6] > 0 && animationPlayer != null) {
                    Entity stickTarget = getEntity(m_data[6]);
                    if (m_data[7] == 0 && m_data[8] == 0) {
                        getStickOffset(stickTarget);
                    }
                    if (stickTarget != null) {
                        applyStickOffset(stickTarget);
                    }
                }
                break;
            case 4:
                if ((booldata & 2) != 0 && (booldata & 0x200) == 0) {
                    break;
                }
                triggerUpdate();
                break;
            case 5:
                {
                    animationPlayer.Update(GLLib.s_game_frameDT);
                    int curAnim = animationPlayer.curAnim;
                    // The merc's hurdle animations 37 and 38 chain into 39 and 40.
                    if ((curAnim == 37 || curAnim == 38) && animationPlayer.IsAnimOver()) {
                        animationPlayer.SetAnim(curAnim + 2, 1);
                    }
                    if ((booldata & 2) != 0 && (booldata & 0x200) == 0) {
                        break;
                    }
                    updateEntClipState();
                    // In cut scenes only scripted movement runs.
                    if (cGame.inCine) {
                        if ((booldata & 0x200) != 0) {
                            updateMovingCine();
                            if (m_data[22] == 1) {
                                m_data[22] = 0;
                            }
                        }
                        break;
                    }
                    mercUpdate();
                    if (cGame.gameMainMercID == m_uniqueID && cGame.invinciblecount > 0) {
                        cGame.invinciblecount--;
                    }
                    break;
                }
            case 6:
                // The post-increment and assignment wrap the counter to 1..16.
                s_DroneCounter = s_DroneCounter++ > 15 ? 1 : s_DroneCounter;
                // falls through
            case 11:
            case 15:
            case 17:
            case 19:
                // Same wrap for the bullet counter, 1..61.
                s_bulletsCounter = s_bulletsCounter++ > 60 ? 1 : s_bulletsCounter;
                if (m_data[7] != -1) {
                    Entity stickTarget = getEntity(m_data[7]);
                    if (m_data[8] == 0 && m_data[9] == 0) {
                        getStickOffset(stickTarget);
                    }
                    if (stickTarget != null) {
                        applyStickOffset(stickTarget);
                    }
                }
                // In gameplay state 1 enemies show an idle pose and loop their animation without
                // AI.
                if (cGame.gameplay_state == 1 && animationPlayer.curAnim >= 5 && animationPlayer.curAnim < 10
                        && (cGame.gameLevel != 0 || m_uniqueID != 96 && m_uniqueID != 94)) {
                    SetAction(0, -1);
                }
                if (cGame.gameplay_state == 1) {
                    if (animationPlayer.IsAnimOver()) {
                        animationPlayer.SetAnim(animationPlayer.curAnim, -1);
                    }
                    return;
                }
                animationPlayer.Update(GLLib.s_game_frameDT);
                if ((booldata & 2) == 0 || (booldata & 0x200) != 0) {
                    updateEntClipState();
                    if (cGame.inCine) {
                        if ((booldata & 0x200) != 0) {
                            updateMovingCine();
                        }
                        break;
                    }
                    // Hidden enemies run their AI only when flagged by m_data[16].
                    if (((booldata & 1) == 0 || m_data[16] == 1) && cGame.gameplay_state != 1
                            && cGame.gameplay_state != 5) {
                        enemyUpdate();
                    }
                }
                // damage entities lying on the line of the unibeam
                if (inmcLaser && y < cGame.gameMainMerc.y) {
                    boolean onBeam = false;
                    if (laser_k != 9999) {
                        if ((Y - unibeam_StartY << 10) / (X - unibeam_StartX + 1) >> 10 == laser_k >> 10) {
                            onBeam = true;
                        }
                    } else if (Math.abs(X - unibeam_StartX) <= 5120) {
                        onBeam = true;
                    }
                    if (onBeam) {
                        EntityDamage(100);
                    }
                }
                break;
            case 7:
                animationPlayer.Update(GLLib.s_game_frameDT);
                UpdateThrowableObj();
                break;
            case 16:
                animationPlayer.Update(GLLib.s_game_frameDT);
                break;
            case 20:
                // Laser barriers: m_data[0] 1 keeps them on, 2 off, otherwise they alternate,
                // counting m_data[5] down from the on time m_data[1] or off time m_data[2].
                if (m_data[0] == 1) {
                    m_data[4] = 0;
                    m_data[5] = m_data[1];
                } else if (m_data[0] == 2) {
                    m_data[4] = 1;
                    m_data[5] = m_data[2];
                } else if (m_data[5] == 0) {
                    if (m_data[4] == 0) {
                        m_data[4] = 1;
                        m_data[5] = m_data[2];
                    } else {
                        m_data[4] = 0;
                        m_data[5] = m_data[1];
                    }
                } else {
                    m_data[5]--;
                }
                // While on, the barrier damages the merc each frame it overlaps by m_data[3].
                if (m_data[4] == 0) {
                    Entity gameMainMerc = cGame.gameMainMerc;
                    if (IsRectCrossing(gameMainMerc.GetPhyRect(), GetRect())) {
                        if (!cGame.cheat_godmode) {
                            gameMainMerc.EntityDamage(m_data[3]);
                        }
                        m_getContinueDamage = true;
                        break;
                    }
                    m_getContinueDamage = false;
                }
                break;
            case 22:
                {
                    Update_Whiplash(m_state);
                    GetRect();
                    break;
                }
            default:
                break;
        }
        _3Dto2D();
    }

    void draw() {
        // Draws visible on-screen entities and the background; the top 42 pixels are clipped off
        // for the status bar, or 60 with the tutorial.
        if ((booldata & 1) == 0 && onscreentest() || m_type == 3) {
            GLLib.g.setClip(0, 42, 240, 278);
            if (cGame.m_showToturial) {
                GLLib.g.setClip(0, 60, 240, 260);
            }
            done: {
                // Labelled blocks pick the drawing path: plainAnim only renders, withDebugRect
                // adds the debug box and skips state 1, the character path falls through to the
                // code after the switch.
                plainAnim: {
                    withDebugRect: {
                        switch (m_type) {
                            case -102:
                            case -100:
                            case -9:
                            case -6:
                            case -5:
                            case 16:
                                break plainAnim;
                            case -3:
                                break withDebugRect;
                            case 0:
                            case 2:
                            case 7:
                                if (m_type == 0) {
                                    // Cursors are hidden when their show flag is off; the aiming
                                    // animation draws the shrinking cursor instead of a sprite.
                                    if (!s_showFixedCursor && m_uniqueID == s_fixedCursor.m_uniqueID) {
                                        return;
                                    }
                                    if (!s_showCursor && m_uniqueID == cGame.gameMainMerc.m_cursor.m_uniqueID) {
                                        return;
                                    }
                                    if (this.animationPlayer.curAnim == 4) {
                                        if (!skipcursordraw) {
                                            drawAimCursor(this.x, this.y);
                                        }
                                        return;
                                    }
                                }
                                break withDebugRect;
                            case 1:
                                if (m_obj_sprites[m_sprite] == null) {
                                    break done;
                                }
                                m_obj_sprites[m_sprite].SetCurrentPalette(m_data[3]);
                                m_obj_sprites[m_sprite].PaintFrame(GLLib.g, m_currentframe, this.x, this.y, 0, 0, 0);
                                break done;
                            case 3:
                                GLLib.g.setColor(0xFF000000);
                                GLLib.FillRect(GLLib.g, 0, 0, 240, 42);
                                GLLibPlayer.Tileset_Draw(GLLib.g, 0, 42, 1);
                                GLLib.g.setClip(0, 0, 240, 320);
                                break done;
                            case 4:
                                if (cGame.DEBUG) {
                                    triggerDraw();
                                }
                                break done;
                            case 5:
                                // "press 5" button above the linked car, terminal, object or enemy
                                if (m_linkCar != null && !m_HeroIsInVehicle && cGame.gameLevel < 10
                                        && cGame.fiveButton != null) {
                                    cGame.fiveButton.posX = m_linkCar.x;
                                    cGame.fiveButton.posY = m_linkCar.y - 67;
                                    cGame.fiveButton.Update(GLLib.s_game_frameDT);
                                    cGame.fiveButton.Render();
                                }
                                if (cGame.m_linkTerminal != null && cGame.fiveButton != null) {
                                    cGame.fiveButton.posX = cGame.m_linkTerminal.x;
                                    cGame.fiveButton.posY = cGame.m_linkTerminal.y - 67;
                                    cGame.fiveButton.Update(GLLib.s_game_frameDT);
                                    cGame.fiveButton.Render();
                                }
                                if (cGame.m_linkPress5Obj != null && cGame.fiveButton != null) {
                                    cGame.fiveButton.posX = cGame.m_linkPress5Obj.x;
                                    cGame.fiveButton.posY = cGame.m_linkPress5Obj.y - 67;
                                    cGame.fiveButton.Update(GLLib.s_game_frameDT);
                                    cGame.fiveButton.Render();
                                }
                                if (cGame.m_linkCombatEnemy != null && cGame.m_linkCombatEnemy.m_hp > 0) {
                                    int curAnim = cGame.m_linkCombatEnemy.animationPlayer.curAnim;
                                    boolean showButton = true;
                                    if (curAnim == 5 || curAnim == 6 || curAnim == 30 || curAnim == 31) {
                                        showButton = false;
                                    }
                                    if (showButton && cGame.fiveButton != null) {
                                        cGame.fiveButton.posX = cGame.m_linkCombatEnemy.x;
                                        cGame.fiveButton.posY = cGame.m_linkCombatEnemy.y - 67;
                                        cGame.fiveButton.Update(GLLib.s_game_frameDT);
                                        cGame.fiveButton.Render();
                                    }
                                }
                                break;
                            case 6:
                            case 11:
                            case 15:
                            case 17:
                            case 19:
                            case 22:
                                break;
                            case 20:
                                m_obj_sprites[m_sprite].PaintFrame(GLLib.g, m_currentframe, this.x, this.y, 0, 0, 0);
                                // The laser strip is drawn only while on, green below 500 damage
                                // and red otherwise, twice as thick on level 6.
                                if (m_data[4] == 0) {
                                    int thickness = 1;
                                    if (m_data[3] < 500) {
                                        GLLib.g.setColor(0xFF00FF00);
                                    } else {
                                        GLLib.g.setColor(-65536);
                                    }
                                    if (cGame.gameLevel == 6) {
                                        thickness = 2;
                                        GLLib.g.setColor(-65536);
                                    }
                                    switch (m_data[6]) {
                                        case 0:
                                            GLLib.FillRect(GLLib.g, this.x, this.y - m_data[7], thickness, m_data[7]);
                                            break;
                                        case 2:
                                            GLLib.FillRect(GLLib.g, this.x + 1, this.y, m_data[7] - 9, thickness);
                                            break;
                                        case 4:
                                            GLLib.FillRect(GLLib.g, this.x, this.y + 2, thickness, m_data[7] - 9);
                                            break;
                                        case 6:
                                            GLLib.FillRect(GLLib.g, this.x - m_data[7] + 9 + 1, this.y, m_data[7] - 9, thickness);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break done;
                            default:
                                break done;
                        }
                        if (cGame.cheat_godmode) {
                            drawEntityRect();
                        }
                        if (this.animationPlayer == null) {
                            this.animationPlayer = new GLLibPlayer(m_char_sprites[m_sprite], this.x, this.y);
                            this.animationPlayer.SetAnim(m_currentanim, -1);
                        }
                        this.animationPlayer.curFlags = m_flags;
                        int palette = m_currentmmap / 10;
                        this.animationPlayer.sprite.SetCurrentPalette(palette);
                        this.animationPlayer.posX = this.x;
                        this.animationPlayer.posY = this.y;
                        if (((m_type != 6 || m_data[11] != 1) && (m_type != 5 || m_data[23] != 1)
                                || this.animationPlayer == null || this == cGame.gameMainMerc && m_HeroIsInBoat)
                                && ((m_type != 6 || m_data[12] != 1) && (m_type != 5 || m_data[24] != 1)
                                || this.animationPlayer == null)) {
                            if (m_type != 11 && (m_type != 6 || m_uniqueID <= 10000) && (m_type != 5 || m_data[7] != 1)) {
                                if (m_type == 5 && m_data[7] == 1) {
                                    this.animationPlayer.Render();
                                } else {
                                    cGame.antiClip = false;
                                    detectCornerCase();
                                    if (!cGame.antiClip) {
                                        if (cGame.currentMission == 3 && cGame.gameplay_state == 2 && m_type == 5
                                                && m_uniqueID == cGame.gameMainMercID) {
                                            this.animationPlayer.curFlags = 1;
                                        }
                                        this.animationPlayer.Render();
                                    }
                                    cGame.antiClip = false;
                                    GLLib.g.setClip(0, 0, 240, 320);
                                }
                            } else {
                                this.animationPlayer.Render();
                                GLLib.g.setClip(0, 0, 240, 42);
                            }
                        }
                        GLLib.g.setClip(0, 0, 240, 320);
                        if (m_type == 22) {
                            if (m_state == 6) {
                                if (cGame.candrawwhip) {
                                    GLLib.g.setColor(0xFFF000);
                                    GLLib.DrawLine(cGame.boss_whip_data[0], cGame.boss_whip_data[1],
                                            cGame.boss_whip_data[4], cGame.boss_whip_data[5]);
                                    GLLib.DrawLine(cGame.boss_whip_data[2], cGame.boss_whip_data[3],
                                            cGame.boss_whip_data[6], cGame.boss_whip_data[7]);
                                }
                                cGame.QTE_DRAW(cGame.QTE_FRAME_DRAW_X, cGame.QTE_FRAME_DRAW_Y);
                            }
                            // health bar at the left edge
                            GLLib.g.setColor(0x771315);
                            // The bar is 107 pixels for 150 health, so 75 health draws 53 pixels.
                            GLLib.FillRect(GLLib.g, 1, 70, 8, 109);
                            GLLib.g.setColor(13107);
                            GLLib.FillRect(GLLib.g, 2, 71, 6, 107);
                            GLLib.g.setColor(0xFFFF00);
                            int barHeight = m_hp * 107 / 150;
                            GLLib.FillRect(GLLib.g, 2, 178 - barHeight, 6, barHeight);
                        }
                        break done;
                    }
                    if (cGame.cheat_godmode) {
                        drawEntityRect();
                    }
                    if (m_state == 1) {
                        return;
                    }
                }
                if (this.animationPlayer != null) {
                    if (m_type == 2) {
                        this.animationPlayer.sprite.SetCurrentPalette(m_data[4]);
                    }
                    this.animationPlayer.posX = this.x;
                    this.animationPlayer.posY = this.y;
                    if (m_type == -3 && this.animationPlayer.curAnim == 5) {
                        draw_laserbullet(this);
                        break done;
                    }
                    // Type 16 below level 10 is drawn only within 100 pixels of the merc, 200 in
                    // the vehicle.
                    if (cGame.gameLevel > 9 || m_type != 16 || cGame.gameMainMerc == null
                            || cGame.FastDistance2D(cGame.gameMainMerc.X - X, cGame.gameMainMerc.Y - Y) >> 8
                            < (m_HeroIsInVehicle ? 200 : 100)) {
                        this.animationPlayer.Render();
                    }
                }
            }
            GLLib.g.setClip(0, 0, 240, 320);
        }
    }

	/**
	 * Energy per grade: 10, 20, 30, 40, and 40 beyond.
	 */
	public static int getMcLSLengthfromGrade() {
		if (cGame.s_McCurGrade == 1)
			return 10;
		else if (cGame.s_McCurGrade == 2)
			return 20;
		else if (cGame.s_McCurGrade == 3)
			return 30;
		else if (cGame.s_McCurGrade == 4)
			return 40;
		return 40;

	}

	/**
	 * Health per grade: 200, 300, 400, 500, and 500 beyond.
	 */
	public static int getMcHPfromGrade() {
		if (cGame.s_McCurGrade == 1)
			return 200;
		else if (cGame.s_McCurGrade == 2)
			return 300;
		else if (cGame.s_McCurGrade == 3)
			return 400;
		else if (cGame.s_McCurGrade == 4)
			return 500;
		return 500;
	}

	public static int getMcHPLengthfromGrade() {
		if (cGame.s_McCurGrade == 1)
			return 30;
		else if (cGame.s_McCurGrade == 2)
			return 40;
		else if (cGame.s_McCurGrade == 3)
			return 50;
		else if (cGame.s_McCurGrade == 4)
			return 60;
		return 60;
	}

	public void detectCornerCase() {
	}

	// approximate distance without a square root
	public static int fastDistance(int sx, int sy, int dx, int dy) {
		// Adds about 0.43 times minor squared over major to the larger axis; for 768 and 1024 it
		// gives 1024 + 247 = 1271, close to the true 1280.
		int xDis = sx - dx, yDis = sy - dy;

		if (xDis < 0)
			xDis = -xDis;
		if (yDis < 0)
			yDis = -yDis;

		if (yDis >= xDis) {
			if (yDis == 0)
				return 0;

			return ((yDis + (int) ((long) xDis * xDis * 110 / yDis >> 8)));
		}

		if (xDis == 0)
			return 0;

		return ((xDis + (int) ((long) yDis * yDis * 110 / xDis >> 8)));
	}

	/**
	 * Moves toward the point with each axis step clamped to spd times frame delta over 1024.
	 */
	void MoveToXY(int x2, int y2, int spd) {
		int dx = x2 - X;
		int dy = y2 - Y;
		int tmp = spd * GLLib.s_game_frameDT >> 10;

		if (Math.abs(dx) > tmp)
			dx = ((dx < 0) ? -1 : 1) * tmp;
		if (Math.abs(dy) > tmp)
			dy = ((dy < 0) ? -1 : 1) * tmp;

		X += dx;
		Y += dy;
	}

	/**
	 * Edges touching count as crossing.
	 */
	static boolean IsRectCrossing(int[] r1, int[] r2) {
		if (r1[0] > r2[2])
			return false;
		if (r1[2] < r2[0])
			return false;
		if (r1[1] > r2[3])
			return false;
		if (r1[3] < r2[1])
			return false;

		return true;
	}

	/**
	 * True when r1's two corners lie inside r2.
	 */
	static boolean IsRectContain(int[] r1, int[] r2) {
		if (IsPointInRect(r1[0], r1[1], r2) && IsPointInRect(r1[2], r1[3], r2))
			return true;
		return false;
	}

	static boolean IsPointInRect(int x, int y, int[] r) {
		if (x < r[0])
			return false;
		if (x > r[2])
			return false;
		if (y < r[1])
			return false;
		if (y > r[3])
			return false;
		return true;
	}

	void _3Dto2D() {
		// 42 pixels leave room for the status bar.
		x = (X >> 8) - cGame.m_cameraX + 0;
		y = (Y >> 8) - cGame.m_cameraY + 42;
	}

	int getZOrder() {
		int tmp_zOrderOffset = m_zOrderOffset;
		if(m_type == 5 && m_isInVirtualVehicle )
		{
			tmp_zOrderOffset += 100;
		}
		// Z dominates, then pixel Y plus offset, then pixel X; Z 10, Y 100, X 50 gives 10485760 +
		// 102400 + 50.
		return ((Z << 20) + ((((Y >> 8) + tmp_zOrderOffset) << 10) + (X >> 8)));
}

	boolean onscreentest() {
		// The merc and laser barriers are always on screen; triggers use their size, bullets a 10
		// pixel margin, others 36.
		if (m_type == 5) {
			return true;
		}

		if(m_type == 20)
		{
			return true;
		}
		
		if (m_type == 4) {
			if (y + m_data[2] < 42 || y > cGame.gameAreaHeight || x + m_data[1] < 0 || x > cGame.gameAreaWidth) {
				return false;
			}
			;
		} else if (m_type == -3) {
			if (y + 10 < 42 || y - 10 > cGame.gameAreaHeight || x + 10 < 0 || x - 10 > cGame.gameAreaWidth) {
				return false;
			}
		} else {
			if (y + 36 < 42 || y - 36 > cGame.gameAreaHeight || x + 36 < 0 || x - 36 > cGame.gameAreaWidth) {
				return false;
			}
		}

		return true;
	}

	int[] GetRect() {
		if (m_rect == null)
			m_rect = new int[4];

		{
			// Without a sprite the rectangle keeps its old values.
			if (m_sprite != -1) {
				switch (m_type) {
				case -3:
					m_rect[0] = X + BUL_COL_RECT[0];
					m_rect[1] = Y + BUL_COL_RECT[1];
					m_rect[2] = X + BUL_COL_RECT[2];
					m_rect[3] = Y + BUL_COL_RECT[3];
					break;

				case -6:
				case -5:

					cGame.game_sprites[8].GetAFrameRect(m_rect, animationPlayer.curAnim,
							animationPlayer.curFrame, 0, 0, m_flags);

					m_rect[0] = (m_rect[0] << 8) + X;
					m_rect[1] = (m_rect[1] << 8) + Y;
					m_rect[2] = (m_rect[2] << 8) + X;
					m_rect[3] = (m_rect[3] << 8) + Y;
					break;
				case 2:
					if (m_sprite != 6 && m_sprite != 7 && m_sprite != 0)
						break;
					animationPlayer.sprite.GetAFrameRect(m_rect, animationPlayer.curAnim,
							animationPlayer.curFrame, 0, 0, m_flags);
					m_rect[0] = (m_rect[0] << 8) + X;
					m_rect[1] = (m_rect[1] << 8) + Y;
					m_rect[2] = (m_rect[2] << 8) + X;
					m_rect[3] = (m_rect[3] << 8) + Y;
					break;
				case 5:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (MERC_COL_RECT[0] << 8) + X;
						m_rect[1] = (MERC_COL_RECT[1] << 8) + Y;
						m_rect[2] = (MERC_COL_RECT[2] << 8) + X;
						m_rect[3] = (MERC_COL_RECT[3] << 8) + Y;
					}
					break;

				case 6:
				case 11:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (ENEMY_COL_RECT[0] << 8) + X;
						m_rect[1] = (ENEMY_COL_RECT[1] << 8) + Y;
						m_rect[2] = (ENEMY_COL_RECT[2] << 8) + X;
						m_rect[3] = (ENEMY_COL_RECT[3] << 8) + Y;
					}
					break;
				case 7:
					{
					animationPlayer.sprite.GetAFrameRect(m_rect, animationPlayer.curAnim, animationPlayer.curFrame, 0, 0,
							m_flags);

					m_rect[0] = (m_rect[0] << 8) + X;
					m_rect[1] = (m_rect[1] << 8) + Y;
					m_rect[2] = (m_rect[2] << 8) + X;
					m_rect[3] = (m_rect[3] << 8) + Y;

					// Throwable rectangles extend left by their width, right by their height and
					// down by their width.
					int len_x = Math.abs(m_rect[0] - m_rect[2]);
					int len_y = Math.abs(m_rect[1] - m_rect[3]);
					m_rect[0] = m_rect[0] - len_x;
					m_rect[2] = m_rect[2] + len_y;
					m_rect[3] = m_rect[3] + len_x;
					}
					
				break;
				case 22:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (WHIPLASH_COL_RECT[0]) + X + m_vX;
						m_rect[1] = (WHIPLASH_COL_RECT[1]) + Y + m_vY;
						m_rect[2] = (WHIPLASH_COL_RECT[2]) + X + m_vX;
						m_rect[3] = (WHIPLASH_COL_RECT[3]) + Y + m_vY;
					}
					break;

				case 19:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (CANNON_COL_RECT[0] << 8) + X;
						m_rect[1] = (CANNON_COL_RECT[1] << 8) + Y;
						m_rect[2] = (CANNON_COL_RECT[2] << 8) + X;
						m_rect[3] = (CANNON_COL_RECT[3] << 8) + Y;
					}
					break;

				case 17:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (FLYER_COL_RECT[0] << 8) + X;
						m_rect[1] = (FLYER_COL_RECT[1] << 8) + Y;
						m_rect[2] = (FLYER_COL_RECT[2] << 8) + X;
						m_rect[3] = (FLYER_COL_RECT[3] << 8) + Y;
					}
					break;

				case 15:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (TANK_COL_RECT[0] << 8) + X;
						m_rect[1] = (TANK_COL_RECT[1] << 8) + Y;
						m_rect[2] = (TANK_COL_RECT[2] << 8) + X;
						m_rect[3] = (TANK_COL_RECT[3] << 8) + Y;
					}
					break;

				// a strip m_data[7] pixels long, running from the anchor in direction m_data[6]
				case 20:
					switch (m_data[6]) {
					case 0:
						m_rect[0] = X - (2 << 8);
						m_rect[1] = Y - (m_data[7] << 8);
						m_rect[2] = X + (2 << 8);
						m_rect[3] = Y;
						break;
					case 2:
						m_rect[0] = X;
						m_rect[1] = Y - (2 << 8);
						m_rect[2] = X + (m_data[7] << 8);
						m_rect[3] = Y + (2 << 8);
						break;
					case 4:
						m_rect[0] = X - (2 << 8);
						m_rect[1] = Y;
						m_rect[2] = X + (2 << 8);
						m_rect[3] = Y + (m_data[7] << 8);
						break;
					case 6:
						m_rect[0] = X - (m_data[7] << 8);
						m_rect[1] = Y - (2 << 8);
						m_rect[2] = X;
						m_rect[3] = Y + (2 << 8);
						break;
					}
					break;
				}
			}
		}

		return m_rect;
	}

	/**
	 * Trigger events 10 fire now, 11 enable and 12 disable; general events 20 show, 21 hide, 22
	 * freeze, 23 unfreeze, 24 remove, 25 set Z, 26 set facing.
	 */
	void RunEvent(int evt, int param, int priority) {
		if (m_type == 4) {
			switch (evt) {
			case 10:
				m_flags &= ~0x4000;
				triggerActivate();
				break;
			case 11:
				m_flags |= 0x1000;
				m_flags &= ~0x4000;
				return;

			case 12:
				m_flags &= ~0x1000;
				return;

			} // end switch eventid
		}

		switch (evt) {
		case 20:
			booldata &= ~1;
			if (m_type == 18 || m_type == 20)
				booldata |= 8;

			break;
		case 21:
			booldata |= 1;
			if (m_type == 6 || m_type == 11 || m_type == 18
					|| m_type == 20)
				booldata &= ~8;
			if (m_type == 20)
				m_data[8] = 0;

			break;
		case 22:
			booldata |= 2;
			break;
		case 23:
			booldata &= ~2;
			break;

		case 24:
			m_type = -1;

			break;
		case 25:
			Z = param;
			break;
		case 26:
			m_dir = param;
			break;
		}
	}

	/**
	 * Drops static entity references so they do not outlive a level.
	 */
	public static void ReleaseStaticActors() {
		m_damageActor = null;
		s_fixedCursor = null;
		cGame.gamePrp_SusEntity = null;
	}

	/**
	 * Diagonals move 0.7 of the distance on each axis.
	 */
	static int IncByDirX(int x, int dir, int dist) {
		switch (dir) {
		case 1:
		case 3:
			x += dist * 7 / 10;
			break;
		case 7:
		case 5:
			x -= dist * 7 / 10;
			break;
		case 6:
			x -= dist;
			break;
		case 2:
			x += dist;
			break;
		default:
			break;
		}
		return x;
	}

	static int IncByDirY(int y, int dir, int dist) {
		switch (dir) {
		case 7:
		case 1:
			y -= dist * 7 / 10;
			break;
		case 3:
		case 5:
			y += dist * 7 / 10;
			break;
		case 4:
			y += dist;
			break;
		case 0:
			y -= dist;
			break;
		default:
			break;
		}
		return y;
	}

	/**
	 * 16-way step with fixed ratios per direction group; directions 8 and above go left, so facing
	 * 4 with 120 << 8 adds 30720.
	 */
	static int IncByDirX16(int x, int dir, int dist) {
		int f = dir < 8 ? 1 : -1;
		if (dir == 1 || dir == 7 || dir == 15 || dir == 9)
			x += dist * 100 / 1000 * f;
		else if (dir == 2 || dir == 6 || dir == 10 || dir == 14)
			x += dist * 320 / 1000 * f;
		else if (dir == 3 || dir == 5 || dir == 11 || dir == 13)
			x += dist * 400 / 1000 * f;
		else if (dir == 4 || dir == 12)
			x += dist * 1000 / 1000 * f;
		return x;
	}

	/**
	 * Directions 4 to 12 go down, others up.
	 */
	static int IncByDirY16(int y, int dir, int dist) {
		int f = dir >= 4 && dir <= 12 ? 1 : -1;
		if (dir == 1 || dir == 7 || dir == 15 || dir == 9)
			y += dist * 924 / 1000 * f;
		else if (dir == 2 || dir == 6 || dir == 10 || dir == 14)
			y += dist * 830 / 1000 * f;
		else if (dir == 3 || dir == 5 || dir == 11 || dir == 13)
			y += dist * 707 / 1000 * f;
		else if (dir == 0 || dir == 8)
			y += dist * 1000 / 1000 * f;
		return y;
	}

	/**
	 * Sets speed and updates velocity; facing 1 at 2304 gives 181 * 2304 / 256 = 1629 on each
	 * axis.
	 */
	void UpdateSpeed(int spd) {
		m_v = spd;
		UpdateSpeed();
	}

	public void UpdateSpeed() {

		m_vX = UNIT_VECTOR2D[m_dir][0] * m_v / 256;
		m_vY = UNIT_VECTOR2D[m_dir][1] * m_v / 256;
	}

	// ////////// PHY RECT

	int[] GetPhyRect() {
		// Characters and throwables share the per-instance scratch box; other types return m_rect
		// itself.
		switch (m_type) {
		case 2:
			return m_rect;
			
		case 5:
		case 6:
		case 11:
			s_phyrect[0] = X + PHY_COL_BOX[0];
			s_phyrect[1] = Y + PHY_COL_BOX[1];
			s_phyrect[2] = X + PHY_COL_BOX[2];
			s_phyrect[3] = Y + PHY_COL_BOX[3];
			break;
		case 7:
			if(animationPlayer.curAnim == 4 || animationPlayer.curAnim == 8)
			{
				s_phyrect[0] = X + (TAXI_PHY_COL_BOX[0]>>1);
				s_phyrect[1] = Y + TAXI_PHY_COL_BOX[1];
				s_phyrect[2] = X + (TAXI_PHY_COL_BOX[2]>>1);
				s_phyrect[3] = Y + TAXI_PHY_COL_BOX[3];
			}
			else
			{
				s_phyrect[0] = X + TAXI_PHY_COL_BOX[0];
				s_phyrect[1] = Y + TAXI_PHY_COL_BOX[1];
				s_phyrect[2] = X + TAXI_PHY_COL_BOX[2];
				s_phyrect[3] = Y + TAXI_PHY_COL_BOX[3];
			}
			
			break;
		default:
			return m_rect;
		}

		return s_phyrect;
	}

	/**
	 * Looks at the tiles past the blocked corners and returns -1 or 1 when a nudge of
	 * HERO_SPEED_REVISION toward the open side fits, 0 otherwise.
	 */
	public int adjustMoveSpeed(int[] phyRect, boolean autoClimb, int delta) {
		int leftup_x = phyRect[0] >> 8;
		int leftup_y = phyRect[1] >> 8;
		int rightdown_x = phyRect[2] >> 8;
		int rightdown_y = phyRect[3] >> 8;

		leftup_x = leftup_x / 18;
		leftup_y = leftup_y / 18;

		rightdown_x = rightdown_x / 18;
		rightdown_y = rightdown_y / 18;

		int sm1 = leftup_x - 1;
		int s0 = rightdown_x + 1;
		int tm1 = leftup_y - 1;
		int t0 = rightdown_y + 1;

		if (autoClimb) {
			if ((delta < 0 && cGame.MAP_TileIsEmpty(sm1, tm1))
					|| (delta > 0 && cGame.MAP_TileIsEmpty(sm1, t0))) {
				// try left
				tmpBox[0] = phyRect[0] - HERO_SPEED_REVISION;
				tmpBox[1] = phyRect[1];
				tmpBox[2] = phyRect[2] - HERO_SPEED_REVISION;
				tmpBox[3] = phyRect[3];

				if (!IsOnPhy(tmpBox, false))
					return -1;
			} else if ((delta < 0 && cGame.MAP_TileIsEmpty(s0, tm1))
					|| (delta > 0 && cGame.MAP_TileIsEmpty(s0, t0))) {
				// try right
				tmpBox[0] = phyRect[0] + HERO_SPEED_REVISION;
				tmpBox[1] = phyRect[1];
				tmpBox[2] = phyRect[2] + HERO_SPEED_REVISION;
				tmpBox[3] = phyRect[3];

				if (!IsOnPhy(tmpBox, false))
					return 1;
			}
		} else {
			if ((delta < 0 && cGame.MAP_TileIsEmpty(sm1, tm1))
					|| (delta > 0 && cGame.MAP_TileIsEmpty(s0, tm1))) {
				// try up
				tmpBox[0] = phyRect[0];
				tmpBox[1] = phyRect[1] - HERO_SPEED_REVISION;
				tmpBox[2] = phyRect[2];
				tmpBox[3] = phyRect[3] - HERO_SPEED_REVISION;

				if (!IsOnPhy(tmpBox, false))
					return -1;
			} else if ((delta < 0 && cGame.MAP_TileIsEmpty(sm1, t0))
					|| (delta > 0 && cGame.MAP_TileIsEmpty(s0, t0))) {
				// try down
				tmpBox[0] = phyRect[0];
				tmpBox[1] = phyRect[1] + HERO_SPEED_REVISION;
				tmpBox[2] = phyRect[2];
				tmpBox[3] = phyRect[3] + HERO_SPEED_REVISION;

				if (!IsOnPhy(tmpBox, false))
					return 1;
			}
		}

		return 0;
	}

	// collide detect

    public void UpdateMove(boolean sweep) {
        // Moves with physics: the merc's horizontal speed is raised by a third first, and
        // non-sweeping enemies push the merc along when their step would touch it.
        if (this.m_vX != 0 || this.m_vY != 0) {
            if (this.m_type == 5) {
                this.m_vX = (this.m_vX << 2) / 3;
            }
            int[] rect = GetPhyRect();
            int vX = this.m_vX;
            int vY = this.m_vY;
            if (!sweep && (this.m_type == 6 || this.m_type == 15 || this.m_type == 11)) {
                this.tmpBox[0] = rect[0] + this.m_vX;
                this.tmpBox[1] = rect[1] + this.m_vY;
                this.tmpBox[2] = rect[2] + this.m_vX;
                this.tmpBox[3] = rect[3] + this.m_vY;
                if (IsRectCrossing(this.tmpBox, cGame.gameMainMerc.GetPhyRect())) {
                    cGame.gameMainMerc.X += this.m_vX;
                    cGame.gameMainMerc.Y += this.m_vY;
                }
            }
            // Try the full step, then X only, then Y only; the step shrinks while it hits physics
            int i = 0;
            tries:
            while (i < 3) {
                if (!sweep) {
                    this.X += this.m_vX;
                    this.Y += this.m_vY;
                    return;
                }
                // Each axis choice starts at the full step and divides by 3 while blocked, so 900
                // tries 900, 300, 100, 33, 11, 3, 1 before giving up on that choice.
                this.m_vX = vX * 3;
                this.m_vY = vY * 3;
                while (true) {
                    if (i == 0) {
                        this.m_vX /= 3;
                        this.m_vY /= 3;
                    } else if (i == 1) {
                        this.m_vX /= 3;
                        this.m_vY = 0;
                    } else if (i == 2) {
                        this.m_vX = 0;
                        this.m_vY /= 3;
                    }
                    if (this.m_vX != 0 || this.m_vY != 0) {
                        this.tmpBox[0] = rect[0] + this.m_vX;
                        this.tmpBox[1] = rect[1] + this.m_vY;
                        this.tmpBox[2] = rect[2] + this.m_vX;
                        this.tmpBox[3] = rect[3] + this.m_vY;
                        if (this.IsOnPhy(this.tmpBox, false)) continue;
                    }
                    if (this.m_vX == 0 && this.m_vY == 0) {
                        ++i;
                        continue tries;
                    }
                    break;
                }
                break;
            }
            // A merc blocked on one axis slides round the corner using adjustMoveSpeed.
            if (this.m_uniqueID == cGame.gameMainMercID) {
                if (vX != 0 && this.m_vX == 0 && vY == 0) {
                    this.m_vY = this.adjustMoveSpeed(rect, false, vX) * HERO_SPEED_REVISION;
                }
                if (vY != 0 && this.m_vY == 0 && vX == 0) {
                    this.m_vX = this.adjustMoveSpeed(rect, true, vY) * HERO_SPEED_REVISION;
                }
            }
            if (!cGame.s_ghostMode) {
                this.CollisionDetectWithActor(true);
            }
            this.X += this.m_vX;
            this.Y += this.m_vY;
        }
        // Movement is kept within 280 pixels (71680) below the recorded limit.
        if (cGame.last_limit_Y != -1) {
            this.Y = Math.min(this.Y, cGame.last_limit_Y + 71680);
        }
        if (inlimit) {
            this.Y = Math.min(limitRect[3], Math.max(this.Y, limitRect[2]));
            this.X = Math.min(limitRect[1], Math.max(this.X, limitRect[0]));
        }
    }

    /**
     * True when the rectangle leaves the map, reaches within 25 pixels of the camera top, overlaps
     * a solid tile, spikes (bit 16, which cost the merc 20 unless noDamage), enabled walls, a
     * one-shot laser trap (15), a terminal or another merc.
     */
    public boolean IsOnPhy(int[] rect, boolean noDamage) {
        if (cGame.cheat_noPhyCollsion) {
            return false;
        }
        if (rect[0] <= 0 || rect[1] <= 0 || rect[1] >> 8 <= cGame.m_cameraY + 25 || rect[2] >> 8 >= 18 * cGame.Layer_Tile_Count_Width_1 || rect[3] >> 8 >= 18 * cGame.Layer_Tile_Count_Height_1) {
            return true;
        }
        int tX = rect[0] >> 8;
        int tY = rect[1] >> 8;
        int bR = rect[2] >> 8;
        int bT = rect[3] >> 8;
        tX /= 18;
        tY /= 18;
        bR /= 18;
        bT /= 18;
        int x = tX;
        while (x <= bR) {
            int y = tY;
            while (y <= bT) {
                if (!cGame.MAP_TileIsEmpty(x, y)) {
                    return true;
                }
                if (cGame.Map_TileTestPhy(x, y, 16)) {
                    if (!noDamage) {
                        cGame.gameMainMerc.EntityDamage(20);
                    }
                    return true;
                }
                ++y;
            }
            ++x;
        }
        int i3 = 0;
        while (i3 < cGame.m_onScreenCount) {
            Entity et = cGame.m_onScreenObject[i3];
            if (et.m_type == 4 && (et.m_data[0] == 0 || et.m_data[0] == 8)) {
                if ((et.m_flags & 4096) != 0 && IsRectCrossing(rect, et.m_rect)) {
                    return true;
                }
            } else if (et.m_type == 4 && et.m_data[0] == 9) {
                if ((et.m_flags & 4096) != 0 && IsRectCrossing(rect, et.m_rect) && et.m_data[3] != 0) {
                    if (!cGame.cheat_godmode) {
                        cGame.gameMainMerc.EntityDamage(15);
                    }
                    et.m_data[3] = 0;
                    return true;
                }
            } else if (et.m_sprite == 6 && IsRectCrossing(rect, et.GetRect())) {
                return true;
            }
            if (et.m_uniqueID != cGame.gameMainMerc.m_uniqueID && et.m_type == 5 && IsRectCrossing(rect, et.GetPhyRect())) {
                return true;
            }
            ++i3;
        }
        return false;
    }

    public boolean WillBlast() {
        if (this.m_type == 8 && this.m_data[1] == 1) {
            return true;
        }
        return false;
    }

    /**
     * Finds the earliest moving-box hit against on-screen solid entities, moves up to it and
     * stops; iTime acts as a 16-bit fraction of the step, so 32768 moves half.
     */
    public boolean CollisionDetectWithActor(boolean checkProperty) {
        Entity firstColEt = null;
        int iMinimumTime = Integer.MAX_VALUE;
        int[] rect1 = this.GetPhyRect();
        int i = 0;
        while (i < cGame.m_onScreenCount) {
            Entity et2 = cGame.m_onScreenObject[i];
            boolean bContinue = false;
            switch (this.m_type) {
                case 5: {
                    switch (et2.m_type) {
                        case 6:
                        case 11: {
                            bContinue = true;
                            break;
                        }
                    }
                    break;
                }
                case 6:
                case 11: {
                    switch (et2.m_type) {
                        case 5:
                        case 6:
                        case 11: {
                            bContinue = true;
                            break;
                        }
                    }
                    break;
                }
            }
            if (!(bContinue || (et2.booldata & 8) == 0 || (et2.booldata & 1) != 0 || et2.m_type != 1 && et2.m_type != 7 && et2.m_type != 8 && et2.m_type != 6 && et2.m_type != 15 && et2.m_type != 19 && et2.m_type != 11 && et2.m_type != 12 && et2.m_type != 14 || et2 == this || checkProperty && !et2.HasCollisionProperty() || !checkProperty && !et2.isCollisionAgainstObject() || et2.m_type == 6 && et2.Z > this.Z && cGame.gameLevel == 6)) {
                int[] rect2 = et2.GetPhyRect();
                int iTime = cGame.IntersectMovingAABB(rect2, rect1, cGame.Vector2DNew(this.m_vX, this.m_vY));
                if (iTime >= 0 && iTime < iMinimumTime) {
                    firstColEt = et2;
                    iMinimumTime = iTime;
                }
            }
            ++i;
        }
        if (firstColEt == null) {
            return false;
        }
        if (firstColEt.m_type == 6 && firstColEt.Z != this.Z && !m_HeroIsInVehicle) {
            return false;
        }
        // During the hurdle a hit only reports collision without moving.
        if (this == cGame.gameMainMerc && this.m_state == 138) {
            return true;
        }
        if (this == cGame.gameMainMerc && firstColEt.m_type == 21) {
            this.EntityDamage(99999);
        }
        int[] newpos = new int[4];
        int dX = this.m_vX * iMinimumTime >> 16;
        newpos[0] = rect1[0] + dX;
        newpos[2] = rect1[2] + dX;
        int dY = this.m_vY * iMinimumTime >> 16;
        newpos[1] = rect1[1] + dY;
        newpos[3] = rect1[3] + dY;
        this.X += newpos[0] - rect1[0];
        this.Y += newpos[1] - rect1[1];
        int[] newrect = this.GetPhyRect();
        if ((firstColEt.m_type == 6 || firstColEt.m_type == 15) && (newrect[0] >= firstColEt.m_rect[0] && newrect[0] <= firstColEt.m_rect[2] && newrect[0] >= firstColEt.m_rect[1] && newrect[0] <= firstColEt.m_rect[3] || newrect[1] >= firstColEt.m_rect[0] && newrect[1] <= firstColEt.m_rect[2] && newrect[1] >= firstColEt.m_rect[1] && newrect[1] <= firstColEt.m_rect[3] || newrect[2] >= firstColEt.m_rect[0] && newrect[2] <= firstColEt.m_rect[2] && newrect[2] >= firstColEt.m_rect[1] && newrect[2] <= firstColEt.m_rect[3] || newrect[3] >= firstColEt.m_rect[0] && newrect[3] <= firstColEt.m_rect[2] && newrect[3] >= firstColEt.m_rect[1] && newrect[3] <= firstColEt.m_rect[3])) {
            return false;
        }
        if (firstColEt.m_type != 12) {
            this.ZeroVelocity();
        }
        return true;
    }

    /**
     * Picks the animation as base action plus a facing offset: facings 5 to 7 mirror 3 to 1 with
     * flip, 3 counts as 2 and 5 as 6, so action 5 facing 6 plays 7 flipped; type 11 actions are
     * shifted by 25 and tanks use no offset.
     */
    public void SetAction(int iAction, int iSpeed) {
        int idx;
        setFlags:
        {
            int iDir;
            int iDirSpecial;
            if (this.m_type == 5 && cGame.IN_QTE_MODE) {
                return;
            }
            if ((this.m_type == 11 || this.m_type == 6) && iAction == 0 && this.m_hp <= 0) {
                return;
            }
            if (this.m_type == 11) {
                iAction += 25;
            }
            iDir = 1;
            idx = 0;
            if (this.m_uniqueID == cGame.gameMainMercID && m_isInVirtualVehicle && cGame.gameLevel == 2) {
                idx = 1;
            }
            int iStateSub = iAction;
            pickDir:
            do {
                if (this.m_dir == 3) {
                    iDirSpecial = 2;
                    break pickDir;
                }
                if (this.m_dir == 5) {
                    iDirSpecial = 6;
                    break pickDir;
                }
                if (this.m_dir == 4) {
                    if (iStateSub == 1) {
                        iDirSpecial = 0;
                        break pickDir;
                    }
                    iDirSpecial = this.m_dir;
                    break pickDir;
                }
                iDirSpecial = this.m_dir;
                break;
            } while (true);
            if (this.m_type != 15) {
                if (iDirSpecial < 5) {
                    iAction = iAction + (iDirSpecial * iDir + idx);
                    this.m_flags = cGame.RemoveFlag(this.m_flags, 1);
                } else {
                    iAction += (8 - iDirSpecial) * iDir + idx;
                    this.m_flags |= 1;
                }
            }
            this.animationPlayer.curFlags = this.m_flags;
            this.animationPlayer.SetAnim(iAction, iSpeed);
            if (this.m_type != 15) {
                break setFlags;
            }
            if (this.m_dir != 6) {
                if (this.m_dir != 5) break setFlags;
            }
            this.m_flags = 1;
            this.animationPlayer.curFlags = this.m_flags;
        }
        this.curPPAction_T = cGame.game_iStateFrameCounter;
    }

    /**
     * Two animations for four facings; the hurdle animation 37 also flips toward the open side
     * when facing up or down.
     */
    public void SetActionDir_2_for_4(int iActionWhenDir02, int iSpeed) {
        int iDir = this.m_dir / 2;
        if (iActionWhenDir02 == 37) {
            if (this.m_dir == 4) {
                boolean leftOk = !cGame.Map_TestPhy((this.X >> 8) - 12, (this.Y >> 8) + 12, 8);
                boolean rightOk = !cGame.Map_TestPhy((this.X >> 8) + 12, (this.Y >> 8) + 12, 8);
                if (leftOk && rightOk || !leftOk && rightOk) {
                    this.m_flags = cGame.RemoveFlag(this.m_flags, 1);
                } else if (leftOk && !rightOk) {
                    this.m_flags |= 1;
                }
                this.animationPlayer.curFlags = this.m_flags;
                this.animationPlayer.SetAnim(iActionWhenDir02 + 1, iSpeed);
                return;
            }
            if (this.m_dir == 0) {
                boolean leftOk = !cGame.Map_TestPhy((this.X >> 8) - 12, (this.Y >> 8) - 12, 8);
                boolean rightOk = !cGame.Map_TestPhy((this.X >> 8) + 12, (this.Y >> 8) - 12, 8);
                if (leftOk && rightOk || !leftOk && rightOk) {
                    this.m_flags = cGame.RemoveFlag(this.m_flags, 1);
                } else if (leftOk && !rightOk) {
                    this.m_flags |= 1;
                }
                this.animationPlayer.curFlags = this.m_flags;
                this.animationPlayer.SetAnim(iActionWhenDir02 + 0, iSpeed);
                return;
            }
        }
        if (iDir > 1) {
            iDir -= 2;
            this.m_flags |= 1;
        } else {
            this.m_flags &= 0xFFFFFFFE;
        }
        this.animationPlayer.SetAnim(iActionWhenDir02 + iDir, iSpeed);
    }

    /**
     * Three animations for four facings, mirroring the rest.
     */
    public void SetActionDir_3_for_4(int iActionWhenDir02, int iSpeed) {
        int iDir = this.m_dir / 2;
        if (iDir > 2) {
            iDir -= 2;
            this.m_flags |= 1;
        } else {
            this.m_flags &= 0xFFFFFFFE;
        }
        this.animationPlayer.SetAnim(iActionWhenDir02 + iDir, iSpeed);
    }

    public int getDirection(int nxtX, int nxtY, boolean eightway) {
        if (eightway) {
            return cGame.GetOrientation8Way(new int[]{nxtX, nxtY}, new int[]{this.X, this.Y});
        }
        return cGame.GetOrientation4Way(new int[]{nxtX, nxtY}, new int[]{this.X, this.Y});
    }

    public boolean isCollisionAgainstObject() {
        return false;
    }

    public boolean HasCollisionProperty() {
        switch (this.m_type) {
            case 1: {
                return true;
            }
            case 2: {
                return false;
            }
            case 6:
            case 11:
            case 15:
            case 19: {
                if (this.m_hp <= 0) {
                    return false;
                }
                return true;
            }
            case 7:
            case 14: {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies damage after difficulty scaling: the merc takes times difficulty over 3, enemies
     * times (4 - difficulty) over 3; the boss only counts damage toward its counter except when
     * exposed.
     */
    public void EntityDamage(int iHitPoint) {
        if (this.m_godtime > 0) {
            return;
        }
        if (this.m_type == 22) {
            if (iHitPoint == 100) {
                iHitPoint /= 3;
            }
            if (this.m_state != 9) {
                if (this.m_state == 2) {
                    LASER_CRTL_DELAY_COUNT += iHitPoint;
                    if (LASER_CRTL_DELAY_COUNT > 200) {
                        LASER_CRTL_DELAY_COUNT = 200;
                    }
                }
                return;
            }
        }
        int iActualHP = this.m_type == 5 ? iHitPoint * cGame.gameDifficulty / 3 : iHitPoint * (4 - cGame.gameDifficulty) / 3;
        if (this.m_type == 5) {
            cGame.startSound(1, 13, false, 7);
            cGame.UPDATE_HP = true;
            if (this == cGame.gameMainMerc && (this.m_state == 138 || this.m_state == 145)) {
                return;
            }
        }
        if (this.m_hp > 0) {
            this.m_hp -= iActualHP;
            if (this.m_hp <= 0) {
                this.m_hp = 0;
                if (EntityRecord != null && this.MY_ID >= 0 && this.MY_ID < EntityRecord.length) {
                    EntityRecord[this.MY_ID] = -999;
                }
            }
            if (iActualHP >= 0) {
                // A hit sets the pending-hit bit; tanks and cannons get 12 invulnerable frames.
                this.booldata = (short)(this.booldata | 0x10);
                if (this.m_type == 19 || this.m_type == 15) {
                    this.m_godtime = 12;
                }
                if (this.m_type == 5 && m_getContinueDamage) {
                    this.m_godtime = 6;
                }
                if (iActualHP > 0 && cGame._warningTimer <= 0 && this.m_type == 5) {
                    cGame._warningTimer = 2;
                }
            }
        }
    }

    /**
     * Sums frame times of the animation in the character sprite.
     */
    int TotalAnimFra(int animID) {
        int iFames = m_char_sprites[this.m_sprite].GetAFrames(animID);
        int tot = 0;
        int i = 0;
        while (i < iFames) {
            tot += m_char_sprites[this.m_sprite].GetAFrameTime(animID, i);
            ++i;
        }
        return tot;
    }

    /**
     * Vertical cursor offset: -6912 is 27 pixels above the feet.
     */
    int getAimCusorOffSetY() {
        if (this.m_type == 6 || this.m_type == 15 || this.m_type == 19) {
            if (this.m_data[11] == 1) {
                return 768;
            }
            return -6912;
        }
        if (this.m_type == 17) {
            return -2560;
        }
        if (this.m_type == 11) {
            return -6144;
        }
        if (this.m_type == 22) {
            switch (this.m_state) {
                case 8: {
                    return -4608;
                }
                case 9: {
                    return 0;
                }
                case 10: {
                    return -5376;
                }
            }
            return -10752;
        }
        return 0;
    }

    public Entity GetCover() {
        if (this.m_type == 6 && this.m_state == 13) {
            return this.m_curCover;
        }
        return null;
    }

    /**
     * Snaps to the scripted point, idles, and ends the cut scene when the move count reaches zero.
     */
    public void updateMovingCine() {
        this.X = this.m_gotoPosition[0];
        this.Y = this.m_gotoPosition[1];
        this.ZeroVelocity();
        this.SetAction(this.m_type == 5 ? 1 : 0, -1);
        this.booldata = (short)(this.booldata & 0xFFFFFDFF);
        if (cGame.gameMoveToCount > 0) {
            --cGame.gameMoveToCount;
        }
        if (cGame.gameMoveToCount <= 0) {
            cGame.inCine = false;
            cGame.gameMoveToCount = 0;
        }
    }

    /**
     * Offsets live in type-specific slots; a zero pair means none has been captured yet.
     */
    private void getStickOffset(Entity host) {
        if (host != null) {
            if (this.m_type == 6) {
                this.m_data[8] = this.X - host.X;
                this.m_data[9] = this.Y - host.Y;
            } else if (this.m_type == 1) {
                this.m_data[6] = this.X - host.X;
                this.m_data[7] = this.Y - host.Y;
            } else if (this.m_type == 2) {
                this.m_data[7] = this.X - host.X;
                this.m_data[8] = this.Y - host.Y;
            }
        }
    }

    private void applyStickOffset(Entity host) {
        if (host != null) {
            if (this.m_type == 6) {
                this.X = host.X + this.m_data[8];
                this.Y = host.Y + this.m_data[9];
            } else if (this.m_type == 1) {
                this.X = host.X + this.m_data[6];
                this.Y = host.Y + this.m_data[7];
            } else if (this.m_type == 2) {
                this.X = host.X + this.m_data[7];
                this.Y = host.Y + this.m_data[8];
            }
        }
    }
}
