class Entity implements IDefines {

	Entity next;
	Entity prev;
	static Entity root;
	static int save_X;
	static int save_Y;
	static int save_limitY;
	static int m_camlimitObj = -20;

	int x = 0, y = 0, old_x = -1, old_y = -1;
	int[] m_rect;
	int[] m_data;
	static int[] EntityRecord;
	static int[] CheckPointRecord;

	int X, Y;
	int m_type = -1;
	int MY_ID;

	int m_MgBullet_dir = -1;
	int m_uniqueID;
	int m_vX;
	int m_vY;
	int m_v;
	int m_state;
	Entity m_linkActor;
	Entity m_mcShootTarget;
	static boolean skipcursordraw = false;
	public int[] s_phyrect;
	public int[] tmpBox;

	GLLibPlayer animationPlayer;
	static boolean inmcLaser;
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
	public static int s_Talert;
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
	static int LASER_CRTL_DELAY_COUNT;
	static int LASER_CRTL_STEP;
	static int Whiplash_Target_X;
	boolean m_isOnScr = false;

	static void updateAll() throws Exception {
		if (cGame.skip_draw && (cGame.gameplay_state == 1 || cGame.gameplay_state == 2)) {
			return;
		}
		if (cGame.gameplay_bPaused || cGame.gameplay_iRespawn != 0) {
			return;
		}
		cGame.m_bUpdatingEntities = true;
		Entity j = root;
		for (int i = 0; i < cGame.m_onScreenCount; i++) {
			cGame.m_onScreenObject[i].update();
		}
		if (s_Talert > 0) {
			s_Talert--;
		} else {
			s_Talert = 0;
		}
		cGame.m_bUpdatingEntities = false;
	}

	static void initAll(boolean save_) {
		int i;
		if (!save_) {
			cGame.m_display_orbs = 0;
			EntityRecord = null;
			CheckPointRecord = null;
			cGame.last_limit_Y = -1;
		}
		Entity j = root;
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
		if (!save_) {
			if (i > 0) {
				EntityRecord = new int[i];
				CheckPointRecord = new int[i];
			}
		}
	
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
			cGame.gameMainMerc.X = save_X;
			cGame.gameMainMerc.Y = save_Y;
			cGame.last_limit_Y = save_limitY;
			cGame.m_display_orbs = cGame.m_display_orbs_save;
		}
	}

	static void updateSortZ() {
		if (cGame.skip_draw && (cGame.gameplay_state == 1 || cGame.gameplay_state == 2)) {
			return;
		}
		Entity j = root;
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

	static void drawAll() {
		if (cGame.skip_draw && (cGame.gameplay_state == 1 || cGame.gameplay_state == 2)) {
			return;
		}
		cGame.skip_draw = true;
		skipcursordraw = true;
		cGame.m_hazecount = 0;
		Entity j = root;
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

	public void CreateMGBullets(int x, int y, int vX, int VY, Entity aTarget, Entity linkActor, int type, int dir) {
		m_MgBullet_dir = dir;
		CreateBullets(x, y, vX, VY, aTarget, linkActor, type);
	}

	public void CreateBullets(int x, int y, int vX, int VY, Entity aTarget, Entity linkActor, int type) {
		if (cGame.IN_QTE_MODE && m_type == 5)
			return;
		Entity j = create(new int[] { -3, 0, x >> 8, y >> 8, type });
		j.init();
		j.m_linkActor = linkActor;
		j.m_mcShootTarget = aTarget;
		j.animationPlayer.SetAnim(-1, 1);
		j.animationPlayer.SetAnim(type, -1);
		j.m_data[1] = x;
		j.m_data[2] = y;
		// machine-gun direction shifts the horizontal velocity
		switch (m_MgBullet_dir) {
		case -1:
		case 0:
			j.m_data[3] = vX;
			j.m_data[4] = VY;
			break;
		case 1:
			j.m_data[3] = vX - 15360;
			j.m_data[4] = VY;
			break;
		case 2:
			j.m_data[3] = vX + 15360;
			j.m_data[4] = VY;
			break;
		default:
			break;
		}
		j.m_state = 3;
	}

	static boolean inlimit;
	static int laser_k;
	static int unibeam_StartX;
	static int unibeam_StartY;

	// laser_k is the beam slope scaled by 1024; 9999 marks a (nearly) vertical beam
	static void process_laser_k(Entity targetEnt, Entity bEnt) {
		unibeam_StartX = targetEnt.X;
		unibeam_StartY = targetEnt.Y;
		if (bEnt != null && Math.abs(targetEnt.x - bEnt.x) > 7) {
			laser_k = ((targetEnt.y - bEnt.y) << 10) / (targetEnt.x - bEnt.x);
		} else {
			laser_k = 9999;
		}
	}

	static void draw_laserbullet(Entity targetNPC) {
		int[] xy = new int[8];
		xy[4] = targetNPC.x - 10;
		xy[5] = targetNPC.y;
		xy[6] = targetNPC.x + 9;
		xy[7] = targetNPC.y;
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

	static int skip_screenlock_once;
	public static boolean s_showCursor;
	public static boolean s_showFixedCursor;
	Entity m_cursor;
	static Entity s_fixedCursor;

	static boolean[] m_merc_used_modules = null;

	static ASprite[] m_obj_sprites = null;
	static boolean[] m_obj_used_sprites = null;
	static boolean[] m_obj_loaded_sprites = null;
	static int[] m_obj_used_pal = null;

	static ASprite[] m_char_sprites = null;
	static boolean[] m_char_used_sprites = null;
	static boolean[] m_char_loaded_sprites = null;
	static int[] m_char_used_pal = null;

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

	static void loadObjects(int id) {
		if (m_obj_used_sprites[id] == true && m_obj_loaded_sprites[id] == false) {
			m_obj_sprites[id] = cGame.game_LoadSprite(id, m_obj_used_pal[id], false, false);
			m_obj_sprites[id].SetPool(2);
			m_obj_loaded_sprites[id] = true;
		}
	}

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

	public final void ZeroVelocity() {
		m_vY = 0;
		m_vX = 0;
		m_v /= 2;
	}

	public boolean nearEnough(int x0, int y0, int r) {
		return cGame.FastDistance2D(X - x0, Y - y0) <= r;
	}

	int[] m_coverZone = new int[4];

}
