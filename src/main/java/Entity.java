class Entity implements IDefines {

	static Entity root;
	Entity next;
	Entity prev;
	/**
	 * unique identifier of the entity
	 */
	int MY_ID;

	Entity m_shootTarget;
	public static boolean s_showCursor;
	public static boolean s_showFixedCursor;
	static int[] s_point;
	static boolean bossInInterim;
	static boolean afterOneFrame;
	static boolean hackyBoolean;
	
	static boolean switchFixedTarget;
	static boolean sniperCine;

	public final boolean AUTO_FIRE_MG;
	static int m_Zoneflag;
	
	static int bloodHurt_Count;
	static int bloodHurt_LastHP;

	static Entity s_fixedCursor;
	
	public static int[] sniper_target;

	static final int HERO_SPEED_REVISION;

	static final int[] keyDef;
	static final int[] keyDefReversed;

	static int skip_screenlock_once;

	int m_type = -1;

	static int s_car_timer;

	int m_uniqueID;

	int m_flags;

	int[] m_rect;

	int[] m_data;

	int X;

	int Y;

	int Z;

	int x = 0, y = 0;
	int old_x = -1, old_y = -1;

	int m_zOrderOffset;

	int m_sprite = -1;
	int m_currentframe = 0;
	int m_currentanim = 0;
	int m_currentmmap = 0;

	static boolean[] m_merc_used_modules = null;

	static ASprite[] m_obj_sprites = null;
	static boolean[] m_obj_used_sprites = null;
	static boolean[] m_obj_loaded_sprites = null;
	static int[] m_obj_used_pal = null;

	static ASprite[] m_char_sprites = null;
	static boolean[] m_char_used_sprites = null;
	static boolean[] m_char_loaded_sprites = null;
	static int[] m_char_used_pal = null;

	GLLibPlayer animationPlayer;

	int m_dir;

	int m_actionDir;

	int m_vX;

	int m_vY;

	int m_v;

	int m_linkedobj_index;

	int m_state;

	int m_hp;

	int m_hpBak;

	Entity m_linkActor;

	Entity m_mcShootTarget;

	byte m_attackFlag;

	public static final int[][] UNIT_VECTOR2D = { { 0, -256 },
			{ 181, -181 }, { 256, 0 },
			{ 181, 181 }, { 0, 256 },
			{ -181, 181 }, { -256, 0 },
			{ -181, -181 } };

	public static int[][] UNIT_VECTOR2D_16_DRIVING;
	public static int[][] UNIT_VECTOR2D_16_DRIVING2;

	public static final int[][] UNIT_VECTOR2D_16 = { { 0, -256 },
			{ 98, -237 }, { 181, -181 },
			{ 237, -98 }, { 256, 0 },
			{ 237, 98 }, { 181, 181 },
			{ 98, 237 }, { 0, 256 },
			{ -98, 237 }, { -181, 181 },
			{ -237, 98 }, { -256, 0 },
			{ -237, -98 }, { -181, -181 },
			{ -98, -237 } };

	public static final int[] ZERO_VECTOR2D;

	public static int[][] s_wayPoint;

	public static int s_wayPoint_count;

	public static int[][] s_path;

	public static int s_path_count;

	public static final byte[] GRENADE_ORIGINAL_OFFSET;

	public int m_nLayer;

	public static final byte[] BULLET_ORIGINAL_OFFSET;

	static final byte[] ENTITY_LABEL_ID;

	static boolean inlimit;

	static int[] limitRect;
	
	static int[] EntityRecord;
	
	/**
	 * bit field data
	 */
	short booldata = 0;

	public static final int[][] GUN_PROPERTY;

	static final int[] RECOVER_TRIGGER_RANGE;

	static final int[] GRENDADA_TRIGGER_RANGE;

	static final int[] BARREL_SMOKE_RANGE;

	static int CheckPointRecord[];

	public static boolean m_HeroIsInVehicle;

	int s_bulletsCounter = 0;

	static int laser_k;

	static boolean inmcLaser;

	int s_DroneCounter = 10;

	int m_MgBullet_dir = -1;

	public static final int[] k_deltasFixed;

	// these are the variable list used to control the player specific vehicle
	static int s_car_currentPlayerCar;
	static int s_isPlayerCarRelativeControls;

	static byte s_playerCar_spinTarget;
	static int hitx, hity;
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

	static final int s_delta[];

	static final byte [] k_keyToDirectionMapping;


	static Entity s_nearestCanThrowEntity;

	static int s_throw_ainmToplay;

	public static int s_numUnibeam;

	public static boolean m_getContinueDamage;

	public static int m_mcLastOrder;
	boolean m_FlyMode;

	public static int s_mcActionCounter;

	public static boolean s_releaseUnibeam;

	public static boolean s_playedUnibeamSound;

	static Entity m_McCombat;

	static byte s_McCombatcounter;

	int s_mcShootCooler;

	static int unibeam_StartX, unibeam_StartY;

	static boolean m_lastActionDone;

	public static boolean s_isRushLevelShootPart;

	public static boolean AUTO_FIRE;

	static final short[] s_car_speedPerGearRatio;

	static final short[] s_car_speedIncrement;

	int[] m_coverZone;

	static int[] s_tmpphyRect;


	public static int s_facedirCount;

	public static int s_lastdir;

	public static boolean m_HeroIsInBoat, m_isInVirtualVehicle;
	public static boolean s_freeCursorMode;
	public int m_hitPct;
	static int s_hitPct;

	Entity m_cursor;

	public static boolean testHurdle;

	Entity m_linkCar;

	static int s_hurdleDistance;

	private static int pf_tileSizeWidth;
	private static int pf_tileSizeHeight;

	public static int[] pf_history;
	public static short HistoryIdx;
	public static byte[] pf_walkability;

	private static int[] s_pathDataArray;

	private static final byte[] PathMashX;
	private static final byte[] PathMashY;
	private static final short DirNum;

	static int[] m_EnemyLifeBar;

    private final int ACTION_WAIT_UP;
    private final int ACTION_RUN_UP;
    private final int ACTION_SHOOT_UP;
    private final int ACTION_HURT_UP;
    private final int ACTION_TOSS_UP;
    private final int ACTION_DIE_UP;
    private final int ACTION_BOMBDEAD_UP;

    private final int ACTION_WALK_UP;
    private final int ACTION_SLEEP_UP;
    private final int ACTION_FIND_UP;
    private final int ACTION_COMBAT_UP;
    public final int ACTION_AIM_UP;
    private final int ACTION_COVER_UP;
    private final int ACTION_MOVE_UP;

    private final int ENEMY_SPEED_RUN;

    private final int FB_SPEED_RUN;

	int m_enemyProperty;

	private int [] m_coverpoint;
	public static boolean path_iniFlag;
	int []pathEntity;
	private final int COVER_OFFSET;
	private boolean m_patrol_started;
	private int m_subState;

	public short[] PP_queue;
	public byte[] PPAction_queue;
	public byte[] PPAction_T_queue;
	public int curPP;
	public int curPPstep;
	public int curPPAction_T;
	public int curPPAction_T_Total;
	public int[] PPonit;
	public int m_intcation;
	public int m_godtime;
	public int m_DamageType;
	public int m_grenadetime;
	public int m_missProframe;
	public int m_curPro;
	public static int s_Talert;
	public Entity m_Sighttarget;
	public Entity m_Sightbody;
	public int m_sightRang;
	private int m_targetIndex;
	private Entity m_lasttarget;
	public Entity m_curCover;
	public Entity m_coverId;
	public int m_attackedNo;
	private int m_checkTime;
	public int[] m_trackData;
	public int[] m_pathData;
	public byte m_dirCount;
	public static Entity m_damageActor;
	public int m_findpathResult;
	int s_cooltime;
	public int m_ATTstateframe;
	private static int HURT_MOVE;
	public int[] m_gotoPosition;
	public static boolean canTankRealseElc;
	static int powerupTime;
	static boolean showMG;
	static int mgOffsetX, mgOffsetY;
	
	static final int LASER_WHIPLASH_CTRLID [];

	static final int LASER_CTRL_WAY[][];

	static int[] LASER_CTRL;
	static int LASER_CRTL_DELAY_COUNT;
	static int LASER_CRTL_STEP;
	static int Whiplash_Target_X;
	static int Whiplash_Waiting_Time;
	public static boolean CannonAtk;

	boolean m_isOnScr;
	public static int m_McLBWIDTH;
	public static int m_McLSWIDTH;


	public static final int[] PHY_COL_BOX;

	public static final int[] TAXI_PHY_COL_BOX;

	public static final int[] WHIPLASH_COL_RECT;

	public static final int[] ENEMY_COL_RECT;

	public static final int[] FLYER_COL_RECT;

	public static final int[] CANNON_COL_RECT;
	public static final int[] TANK_COL_RECT;
	public static final int[] MERC_COL_RECT;
	public static final int[] BUL_COL_RECT;

	public int[] s_phyrect;
	public int[] tmpBox;

	static int m_oldDir;
	static int save_X;
	static int save_Y;
	static int save_limitY;
	static boolean save_flymode;
	static boolean skipcursordraw = false;
	static int worldoffsetX = 0;
	static int worldoffsetY = 0;
	static boolean bShowMarkers = true;
	static int m_selectedObj = -20;
	static int m_linkObj = -20;
	static int m_camlimitObj = -20;
	static boolean molotov_bDisable;
}  // end of class Entity
