import java.io.InputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

public final class cGame extends GLLib implements IDefines {

	// Game states management
	public static int game_iLastState;
	public static int game_iCurrentState;
	public static int game_iNextState;

	public static boolean game_bExitCurrentState;
	public static boolean game_bEnterNextState;

	// Common static stuff
	static int m_cameraX;
	static int m_cameraY;

	// Loading
	public static int loading_iLoadingType;
	public static int loading_iCurrentStep;
	public static int loading_iTotalSteps;
	public static int loading_Type;
	public static int loading_NextState;
	public static int loading_iDisplayType;
	public static boolean loading_bIsStarted;
	public static boolean loading_bIsFinished;
	public static boolean loading_bShowProgressBar;
	public static boolean loading_bShowPercentage;
	public static boolean loading_bClearFullScreen;
	public static String loading_sHint;
	public static int Layer_Tile_Count_Width_1 = 0;
	public static int Layer_Tile_Count_Height_1 = 0;
	public static String loading_sMessage;

	// ** Softkeys
	public static int softkey_Left = -1;
	public static int softkey_Right = -1;
	public static boolean softkey_DrawBar = false;

	// ** Overlay (dialog box)
	public static boolean game_bOverlay = false;
	public static boolean game_bOverlayEvent = false;
	public static int game_OverlayType;
	public static int game_OverlayID;
	public static String game_OverlayMessage;
	public static int game_OverlayStatus;
	public static boolean game_OverlayAllowBack;
	public static int game_OverlayTextHeight;
	public static int game_OverlaySafeChoice;

	// ** Menu Option
	public static int[] menu_LastIndex = new int[8];
	public static int[] menu_ID;

	/**
	 * Working copy of the current menu: bit 31 marks a disabled item and the low 28 bits are the
	 * string ID.
	 */
	public static int[] menu_Current = new int[20];
	public static int menu_Selection;
	public static int menu_StartIndex;
	public static int menu_NumItems;
	public static int menu_MaxItemsShown;
	public static int menu_SubState;

	/**
	 * 9999 and -999 are sentinels meaning that no arrow offset has been drawn yet.
	 */
	public static int menu_LastArrowOffset = 9999;
	static boolean scroll_menuword = false;
	static int igpArrowX = -1;
	static int igpArrowY = -1;

	public static final int[] MENU_MAIN_DEF = {
			70, 41, 40, 43,
			54, 47, 48, 50, 53 };
	
	/**
	 * Rows are {level, RMS flag needed to play it, RMS flag needed to list it}; -1 means no flag.
	 */
	public static final int[][] MISSIONS_DEF = {
			{ 0, 56, -1 }, { 1, 29, 56 }, { 2, 30, 29 },
			{ 3, 31, 30 }, { 4, 32, 31 }, { 5, 33, 32 },
			{ 6, 34, 33 }, { 7, -1, 34 }, { 8, -1, 57 } };

	/**
	 * Per level, the hub level that item 51 returns to; -1 means none.
	 */
	public static final int[] MISSIONS_HUB_DEF = { -1, 7, 7, 7,
			7, 7, 7, -1, -1, -1, -1, -1, -1, -1, };

	public static final int[] MENU_HELP_POWERUPS_DEF = { 0, };

	public static final int[] MENU_INGAME_DEF = { 71, 72, 27, 48, 39, 53 };
	
	public static final int[] MENU_ONOFF_DEF = { 29, 30, };

	public static final int[] MENU_DIFFICULTY_DEF = { 58, 59,
			60, };

	public static final int[] MENU_CONFIRM_DEF = { 6, 7, };
	public static final int[] MENU_OPTIONS_DEF = { 27, 57, 64 };
	
	
	public static final int[] LANGUAGE_MAPPING = { -1 };

	/**
	 * Indexed by the 3-bit code built in GetOrientation8Way.
	 */
	public static final int[] MAP_DIR_8 = { 7, 6, 5, 4, 1, 0, 3, 2 };

	static int last_limit_Y;

	static int start_limit_Y_record;
	static int start_limit_XL_record;
	static int start_limit_XR_record;

	public static int respwanCounter;
	
	public static boolean game_bFirstLaunch = false;
	
	static String[] APP_LANGS = IGP.AvailableLanguages;

	static int canselect_hard = 0;

	// Game Object Fields
	public static final int[] COLOR_SHOOTLINES = { 0xffff00, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, };

	static int music_LoopingID = -1;
	static int music_RestartTimer = 0;

	public static boolean isSoundOn = false;
	static long timeBala = System.currentTimeMillis();

	static int cur_sound_priority = 100;

	static long bgm_channel_starttime;
	static long sfx_channel_starttime;

	static long sound_time_get;

	// Cinematics
	static int _nCinematicsCount;
	static short[] _aryCinematicID;
	static byte[] _aryCinematicSize;
	static int _nTracks;
	static short[] _aryTracksStart;
	static byte[] _aryTracks;
	static boolean[] _aryTrackRunning;
	static int[] _aryTrackTime;
	static byte[] _aryTrackType;
	static byte[] _aryTrackFlags;
	static int[] _aryTrackPrev;
	static int[] _aryTrackNext;
	static int[] _aryTrackEnd;
	static int[] _aryTrackSpeedX;
	static int[] _aryTrackSpeedY;
	static Entity[] _aryTrackObjects;
	static Entity[] _aryTrackSprites;
	static int _nRunningCinematicIndex;
	static int _nRunningCinematicSize;
	static int _nRunningCinematicFirstTrack;
	static boolean _bCanSkipCinematic;
	static Entity _pCameraTarget;
	static Entity _pCameraFocus;
	static int _nCameraFocusOffsetX;
	static int _nCameraFocusOffsetY;
	/**
	 * Keys of cinematics already seen, (level << 8) + index + 1; 0 marks a free slot.
	 */
	static short[] _aryCompletedCinematic = new short[128];

	static Entity _pSavedCameraTarget;

	public static boolean skipMcPause = false;

	public static int REPAINT_HUD_FLAG = Integer.MAX_VALUE;

	static int _warningTimer;
	static boolean skip_draw;

	// Popup System
	public static boolean m_updateTip = false;
	int m_textPackOffset;
	
	public static boolean REDRAW_UI_BG = true;
	public static boolean UPDATE_ITEM = true;
	public static boolean UPDATE_POWER = true;
	public static boolean UPDATE_HP = true;

	public static boolean m_showToturial = false;
	public static int s_toturialTimer = 0;

	public static boolean s_scanlineFlag = true;
	public static Entity s_dirturber = null;

	static boolean IN_QTE_MODE = false;
	static int[] boss_whip_data;
	static boolean candrawwhip = false;

	public static byte[][] m_PhysicsMap = null;
	public static byte[] m_CollisionMap = null;

	public static GLLibPathFinding m_PathFinding = new GLLibPathFinding();

	// Minigame Settings
	static int[][] MiniGameMap;
	static int MiniGameRows = 4;
	static int MiniGameColumns = 4;
	static int MiniGameTileWidth = 39;
	static int MiniGameTileHeight = 39;
	/**
	 * (240 - 156) >> 1 = 42 and (320 - 156) >> 1 = 82.
	 */
	static int MiniGameMapBordersX = (240 - MiniGameTileWidth * MiniGameRows) >> 1;
	static int MiniGameMapBordersY = (320 - MiniGameTileHeight * MiniGameColumns) >> 1;
	static int MiniGameBoxX = 4;
	static int MiniGameBoxY = 8;

	static int MiniGameBoxColumn = 0;
	static int MiniGameBoxRow = 0;

	static int MiniGameBoxTileX = 0;
	static int MiniGameBoxTileY = 0;

	static int MiniGameStepNumber = 0;

	static int MiniGameStepNumberX = 75 + 144;
	static int MiniGameStepNumberY = 277;

	static int MiniGameTimerBG_X = 132;
	static int MiniGameTimerBG_Y = 27;

	static int MiniGameTimerX = 73;
	static int MiniGameTimerY = 12;
	static int MiniGameTimerW = 117;
	static int MiniGameTimerH = 12;

	static int MiniGameBG_X = 117;
	static int MiniGameBG_Y = 120;
	static int MiniGameTimer = 0;
	/**
	 * 600 frames, about 85 s at 142 ms a frame.
	 */
	static int MiniGameTimerMax = 60 * 10;

	static int MiniGameWinScript = 0;
	static int MiniGameLoseScript = 0;

	public static boolean m_isInMinigame = false;

	static int QTE_SUCCESS_START;
	static int QTE_SUCCESS_END;
	static int QTE_FRAME_DRAW_X;
	static int QTE_FRAME_DRAW_Y;
	static int QTE_BLOCK_DRAW_X;
	static int QTE_BLOCK_DRAW_Y;
	static int QTE_BLOCK_VX;
	static int QTE_TEST_COUNT;
	static int QTE_SUCCESS_TIME;

	// Cheats
	public static boolean cheat_invincible = false;
	public static boolean cheat_invisible = false;
	public static int cheatInvisible_count = 0;
	/**
	 * Each code is a sequence of released key codes.
	 */
	public static int[] cheatInvisible_code = { 17, 9, 13, 15, 7 };
	public static int cheatAchievement_count = 0;
	public static int[] cheatAchievement_code = { 13, 10, 10, 9, 11, 9 };
	public static boolean cheat_bInvincible = false;
	public static int cheatInvincible_count = 0;
	public static int[] cheatInvincible_code = { 17, 12, 7, 6, 9, 7 };
	public static int cheatUnlock_count = 0;
	public static int[] cheatUnlock_code = { 17, 8, 6, 7, 6 };
	public static boolean cheatRms = false;
	public static int cheatUnlockOne_count = 0;
	public static int[] cheatUnlockOne_code = { 16, 8, 6, 7, 6 };
	public static boolean cheat_noPhyCollsion = false;
	public static int cheatNoPhyCollsion_count = 0;
	public static int[] cheatNoPhyCollsion_code = { 17, 8, 10, 12, 14 };
	public static boolean cheat_godmode = false;
	public static int cheatGodMode_count = 0;
	public static int[] cheatGodMode_code = { 17, 7, 9, 11, 15, 13 };
	public static boolean cheat_beatBoss = false;
	public static int cheatbeatBoss_count = 0;
	public static int[] cheatbeatBoss_code = { 7, 9, 7, 9, 8, 6, 16 };

	public static int[] m_stats = new int[6];
	public static boolean bBossLevel = false;

	public static int m_collect_item = 0;
	public static int m_display_orbs = 0;
	public static int m_display_orbs_save = 0;
	public static int s_McCurGrade = 1;
	public static int m_num_items2nextGrade = 30;

	static byte[] m_stats_score = { 10, 25, 20, 5 };
	public static long m_missionStartTime;

	public static boolean m_gameEnded = false;

	public static boolean m_ScoreDisEnd = false;

	public static int CopyRightPageIdx = 0;

	static int m_menu_main_arrow_offset = 0;
	static int m_menu_main_arrow_dir = 0;

	public static int m_in_game_menu_arrow_dir = 0;
	public static int m_in_game_menu_arrow_offset = 0;

	public static int s_LvLstart_bgmCounter = -1;

	int m_ScrollStep;

	int m_about_TotalHeight;
	int m_about_startY;
	static Image loadBuf;

	public static long KEY_HOLD_CHECK_TIME = 50;

	// Game Object Gameplay Fields
	public static boolean gameplay_bSystem;

	public static int gameplay_iRespawn;
	public static int oldLevel;
	// Game Gameplay Data Structures

	public static ASprite game_font_sprites;

	public static ASprite tileset_sprite, tileset_sky_sprite;
	public static byte[] tileset_mask = null;

	public static ASprite menu_MercSprite;
	public static GLLibPlayer menu_MercAnim;

	public static GLLibPlayer diamondPlayer;

	public static String m_genericStringBuffer;

	public static int m_firecount = 0;
	public static int m_flamecount = 0;
	public static int m_hazecount = 0;

	public static boolean antiClip = false;

	public static int[] antiClipRect = new int[4];

	public static GLLibPlayer fiveButton;

	public static boolean missilesAreOn = false;

	public static boolean failsave = false; // for the failsave screen

	public static boolean flashSnipeFrame = true;

	public static boolean bShowExclamation = false;
	public static int softkey_delay = 0;

	public static boolean playsplash = false;

	public static boolean mercReversed = false;

	public static int journalNotes = 0;

	public static int igpXoffset = 0;

	public static String powerupString;

	public static int dotX, dotY;

	public static int rmsMoneyDisplay;
	public static int rmsMoney;

	public static int checkpointMoney;
	public static boolean hasBlood = false;
	public static int medicalLevel;

	public static int rmsMcHp;

	public static boolean deadFromCine = false;

	public static int m_DiaPortrait;

	// Checkpoint save / load
	public static boolean loadFromCheckpoint = false;
	public static int[] checkPointCoord = new int[2]; // x,y of checkpoint
	public static short[] checkPointDigit = new short[6];
	public static int checkPointMcState = 0;

	public static int checkPointCinematic; // current cinematic

	public static int screenShakeDuration = 0;
	public static int screenShakePower = 0;
	public static int screenShakeDirection;

	public static boolean m_bUpdatingEntities = false;

	public static boolean m_bSkipPaint = false;
	public static boolean extraDbg = false;

	public static boolean s_ghostMode = false;
	public static boolean bLockCamera = false;

	public static boolean bLockCamerafly = false;

	public static int targetoldX;
	public static int targetoldY;
	public static boolean resetCamera = false;
	public static boolean hasCameraRightOffx;
	public static boolean hasCameraLeftOffx;
	public static int recovercount = 0;
	public static int invinciblecount = 0;
	public static int hudFullShowTime = 0;

	public static boolean s_bIsMachineGunDead = false;

	public static int gameplay_state = 0;
	public static int gameplay_state_prev = 0;
	public static GLLibPlayer gameloftAnim = null;

	public static boolean DEBUG = false;
	static int[] s_cameraBox = new int[4];

	public static int gameLevel = 0;

	public static Entity gameBG;
	public static Entity gameBattleCamera;

	public static int gameFirsttime = 0;
	public static int gameDifficulty = 1;
	public static int gameMercSelected;

	public static int gameMercCarID = -20;

	public static int gameHUDNewPortraitID = 0;
	public static int gameHUDPrePortraitID = 0;

	public static String gameMainMercName = null;
	public static int gameMainMercID;

	public static boolean gameHasMedkit = false;

	public static boolean gameRadarOn = true;
	public static int[] gameTEMPData;

	public static boolean gameCondResult;
	public static boolean gameCondOr;
	public static int gameCondVal1;
	public static int gameCondVal2;

	public static String gameDialogPages = null;
	public static short[] gameDialogSizes = new short[100];

	public static int gameDialogNBlines;

	public static String gameDialogLabel = null;

	public static int gameDialogTrans;

	public static String gameHelpPageBuffer;
	public static short[] gameRefSizes = null;
	public static boolean gameAboutRefsDamaged;
	public static int gameCineTimeElapsed;

	public static int[][] gamePromptMenu = null;
	public static int gamePromptChoice = 0;

	public static int gamePrp_PreChoice = 0;
	public static int gamePrp_MercTextIdx = 0;
	public static int gamePrp_MercArrY = 0;
	public static int gamePrp_MercArrIdx = 0;
	public static int[] gamePrp_ItemTextNBLines = null;
	public static int gamePromptTotal = 0;
	public static String gamePrp_SusText = null;
	public static Entity gamePrp_SusEntity = null;
	public static GLLibPlayer gamePrp_MercPorAnim = null;
	public static GLLibPlayer gamePrp_SusPorAnim = null;

	public static short[] gamePrp_SusTextSizes;
	public static String gamePrp_MercText = null;
	public static short[][] gamePrp_ItemTextSizes = null;

	public static short[] gamePrp_MenuSizes = null;

	public static int gamePrp_MenuNBLines;

	public static int gameMoveToCount = 0;
	public static int gameMoveToCounter = 0;

	public static int gameFramesToLightning = 50;

	public static int gameShowHelp = 0;

	public static boolean resetCameraAfterBlast = false;

	/**
	 * Rows are {mission, RMS flag that makes it the continue point}.
	 */
	public static final int[][] gameplay_Progression = { { 1, 56 }, { 2, 29 }, { 3, 30 },
			{ 4, 31 }, { 5, 32 }, { 6, 33 }, { 7, 34 }, };

	/**
	 * Running sums: 0, 240, 352, 466, 580, 637, 738, 852, 966.
	 */
	public static final int[] merc_module_range = { 0, 240, 240 + 112, 240 + 112 + 114, 240 + 112 + 114 + 114,
			240 + 112 + 114 + 114 + 57, 240 + 112 + 114 + 114 + 57 + 101, 240 + 112 + 114 + 114 + 57 + 101 + 114,
			240 + 112 + 114 + 114 + 57 + 101 + 114 + 114, };

	/**
	 * The level arrays are indexed by gameLevel and hold 7 entries, so gameLevel must be below 7
	 * wherever they are used.
	 */
	public static final String[] level_packs = { "/11", "/12", "/13", "/14", "/15", "/16", "/17" };

	public static final int[] level_tilesets = { 0, 0, 2, 1, 1, 2, 2 };

	public static final int[] level_bgms = { 8, 8, 9, 10, 10, 9, 11 };

	/**
	 * Bit masks of palettes, not palette numbers.
	 */
	public static final int[] level_tilesets_pal = { 1, 1, 2, 2, 1, 1, 1 };

	static boolean useStandardTextInsteadOfFont = false;

	static int[] fontPaletteStdText;
	static boolean redrawAll = false;
	static boolean redrawBG = false;
	static boolean redrawpart = false;
	static boolean bredrawchange;
	long redrawTime = 0;

	static int sel1, sel2;

	static int currentMission;

	public static GLLibPlayer gameCopAnim = null;

	public static long alarmTime;
	public static int alarmID = -10;
	public static int alarmNumTripped;

	// Room special effect
	public static int ROOM_SPECIALEFFECT_DRAW = -1;
	public static int ROOM_SPECIALEFFECT_TIMER = 0;
	public static int ROOM_SPECIALEFFECT_MAX_TIMER = 0;
	public static int ROOM_SPECIALEFFECT_WAIT_TIMER = 0;

	// Health bar
	static final int[][] BAR_COL_SET = { { 0x84f5ec, 0x539e98 }, { 0xff2020, 0xe01010 } };

	static int isDamege = 0;
	static Entity m_linkPress5Obj, m_linkCombatEnemy;
	static int[] keyToIGPMap = null;
	public static boolean Paused = false;
	
	public static Entity[] m_onScreenObject;
	public static int m_onScreenCount;

	/*******************************************************************************
	 * State Machine
	 ******************************************************************************/

	/** <p>
	 * Initialize the State Machine
	 * </p>
	 * This function should be called at first, or at least before any loop to
	 * reset every thing. Place it in your initGame() function
	 */
	public static void game_InitStateMachine() {
		game_iLastState = -1;
		game_iNextState = -1;

		game_bExitCurrentState = false;
		// The enter flag starts set, so the first game_Update sends message 0 to whatever state
		// game_iCurrentState holds; the constructor sets it to 1.
		game_bEnterNextState = true;

		game_iStateFrameCounter = 0;
		game_iStateTime = 0;
	}

	/**
	 * <p>
	 * Switch to the next state in state machine
	 * </p>
	 * This function will exit the current state and enter the next state in next loop
	 * 
	 * @param _iState
	 *            Next State ID
	 */
	public static void game_SwitchState(int _iState) {
		// Only records the request. The current state keeps running this frame and gets its exit
		// message at the end of game_Update. A second call in the same frame replaces the first.
		game_iNextState = _iState;
		game_bExitCurrentState = true;
	}

	/*******************************************************************************
	 * Main loop
	 ******************************************************************************/
	// Counts down the level start delay and starts the given sound when it reaches zero
	static void check_musicresume(int soundID, boolean loop) {
		// -1 means idle. After the counter is set to 10 the sound starts on the tenth call, and
		// the next call takes the counter to -1, so it fires once.
		if (s_LvLstart_bgmCounter >= 0) {
			s_LvLstart_bgmCounter--;

			if (s_LvLstart_bgmCounter == 0) {
				startSound(0, soundID, loop);
			}
		}
	}

	/**
	 * Dispatches a message (0 = enter, 1 = update, 2 = paint, 3 = exit) to the
	 * handler of the current state.
	 */
	public void game_SendMessage(int message) throws Exception {
		// Messages: 0 enter, 1 update, 2 paint, 3 exit. IDs without a case only log, and no
		// handler runs.
		switch (game_iCurrentState) {
		case 1:
			game_handleMessage_STATE_INIT(message);
			break;
		case 2:
			game_handleMessage_STATE_GAMELOFT_LOGO(message);
			break;
		case 3:
			game_handleMessage_STATE_SOUND_QUESTION(message);
			break;
		case 4:
			game_handleMessage_STATE_LOADING(message);
			break;
		case 6:
			game_handleMessage_STATE_MENU_MAIN(message);
			break;
		case 7:
			game_handleMessage_STATE_MENU_MISSIONS(message);
			break;
		case 8:
			game_handleMessage_STATE_MENU_OPTIONS(message);
			break;
		case 10:
			game_handleMessage_STATE_MENU_INGAME(message);
			break;
		case 13:
			game_handleMessage_STATE_MENU_HELP(message);
			break;
		case 14:
			game_handleMessage_STATE_MENU_DIFFICULTY(message);
			break;
		case 17:
			game_handleMessage_STATE_GAMEPLAY(message);
			break;
		case 18:
			game_handleMessage_STATE_ABOUT(message);
			break;
		case 23:
			game_handleMessage_STATE_END_OF_MISSION(message);
			break;
		case 24:
			game_handleMessage_STATE_IGP(message);
			break;
		case 25:
			game_handleMessage_STATE_MINIGAME(message);
			break;
		case 26:
			game_handleMessage_STATE_ZVIP(message);
			break;
		case 27:
			game_handleMessage_STATE_LIKETHISGAME(message);
			break;
		case 28:
			game_handleMessage_STATE_RETRY(message);
			break;
		default:
			GLLib.Dbg("State [" + game_iCurrentState + "] is undefined." );
			GLLib.Dbg("Please make sure to register any state" );
			GLLib.Dbg("Going to Main Menu" );
			break;
		}
	}

	/**
	 * <p>
	 * This function is called from the main loop once per frame. It runs the
	 * current state (enter, update, paint, exit), the overlay, state switching
	 * and sound update.
	 * </p>
	 */
	public void game_Update() throws Exception {
		// LANGUAGE_MAPPING[0] starts at -1, so /lan is read on the first frame only. It holds
		// three bytes: the language, then the two version flags. On failure the language is 0.
		if (LANGUAGE_MAPPING[0] == -1) {
			try {
				InputStream is = GetResourceAsStream("/lan");
				LANGUAGE_MAPPING[0] = is.read();

				bUS_Version = (is.read() != 0);
				
				bH3G_Version = (is.read() != 0);
				
				is.close();
				is = null;
			} catch (Exception e) {
				LANGUAGE_MAPPING[0] = 0;
			}
		}

		// bredrawchange becomes redrawpart at the end of the frame. Overlays and state switches
		// clear it, so the next frame repaints in full instead of partly.
		bredrawchange = true;
		// For 3 seconds after the last interruption every frame repaints in full.
		if (System.currentTimeMillis() - redrawTime < 3000) {
			redrawpart = false;
			redrawAll = true;
		}
		if (s_game_interruptNotify) {
			redrawTime = System.currentTimeMillis();
			redrawpart = false;
		}

		// During gameplay the cached camera is refreshed from tileset layer 1 before any handler
		// runs.
		if (game_iCurrentState == 17) {
			m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
			m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
		}

		// Enter runs before update in the same frame. menu_LastArrowOffset goes back to its 9999
		// sentinel afterwards.
		if (game_bEnterNextState) {
			game_bEnterNextState = false;
			game_SendMessage(0);
			menu_LastArrowOffset = 9999;
			redrawAll = true;
		}
		
		// While an overlay is up the state gets no update message, and it paints under the overlay
		// only on full repaints. When the overlay closes this frame, keys are reset and the state
		// gets one update to read game_bOverlayEvent.
		if (game_bOverlay) {
			overlay_Update();
			if(redrawAll || s_game_interruptNotify)
			{
			game_SendMessage(2);
				redrawAll = false;
				if(game_bOverlay)
				{
					overlay_Paint(g);
					overlay_PaintSoftkeys(g);
				}
			}

			if (!game_bOverlay) {
				ResetKey();
				game_SendMessage(1);
			}
		} else {
				// Update comes before paint. If the update opened an overlay, this frame's paint
				// and softkeys are skipped.
				game_SendMessage(1);
			if (!game_bOverlay)
			{
				game_SendMessage(2);
				softkey_Paint(g);
			}
		}
		// Exit runs after update and paint, so a state that switches in its own update still
		// paints once. The new state is entered at the start of the next frame.
		if (game_bExitCurrentState) {
			game_SendMessage(3);

			game_bExitCurrentState = false;
			game_bEnterNextState = true;

			game_iLastState = game_iCurrentState;
			game_iCurrentState = game_iNextState;
			game_iNextState = -1;
			bredrawchange = false;
		}

		// These totals are never reset here; states that need a fresh clock reset them in their
		// enter message.
		game_iStateFrameCounter++;
		game_iStateTime += s_game_frameDT;

		// Menu-like states resume the menu music (sound 7) through the delay counter; gameplay
		// resumes its own music in its update.
		switch (game_iCurrentState) {
		case 3:
		case 6:
		case 7:
		case 8:
		case 13:
		case 14:
		case 18:
			check_musicresume(7, true);
			break;
		default:
			break;
		}

		updateSound();

		// While this counts down after gameRespawn, an interruption does not pause gameplay.
		if (respwanCounter > 0)
			respwanCounter--;
		redrawpart = bredrawchange;
	}

    // --------- loading ---------
    public static void loading_Reset(int loading_iLoadingType) {
        loading_bIsFinished = false;
        loading_bIsStarted = true;
        loading_iCurrentStep = 0;
        cGame.loading_iLoadingType = loading_iLoadingType;
        loading_sMessage = "";
        switch (cGame.loading_iLoadingType) {
            case 0:
                // Steps 0 to 27 each run once. Step 21 jumps ahead, so steps 22 and 23 never run.
                loading_iTotalSteps = 7 + 4 + 7 + 9;
                gameplay_bSystem = true;
                break;

            case 1:
            case 3:
                // close res pack
                GLLib.Pack_Close();
                // Teardown failures are ignored so the rest of the release still runs.
                try {
                    Entity.removeAll();
                    _aryTrackObjects = null;
                    _aryTrackSprites = null;
                    Entity.ReleaseStaticActors();
                } catch (Exception e) {
                }
                Entity.unloadSprites();
                FreeHUDPoolModule();
                if (tileset_sprite != null) {
                    tileset_sprite.unload();
                    tileset_sprite = null;
                    GLLibPlayer.Tileset_Destroy(1);
                }
                if (tileset_sky_sprite != null) {
                    tileset_sky_sprite.unload();
                    tileset_sky_sprite = null;
                    GLLibPlayer.Tileset_Destroy(0);
                }

                System.gc();
                m_gameEnded = false;

                if (game_sprites != null) {
                    if (game_sprites[18] != null) {
                        game_sprites[18].FreeCacheData(true);
                        game_sprites[18].FreeMemory();
                        game_sprites[18] = null;
                    }
                }
                game_sprites[15] = null;
                menu_MercAnim = null;
                menu_MercSprite = null;
                // reset
                Entity.bloodHurt_Count = 0;


                // Steps 0 to 28 run. Steps 9 to 24 each load one character or object sprite set.
                loading_iTotalSteps = 28;


                gameplay_bSystem = false;
                break;

            case 2:
                // Steps 0 to 3 free the level and, when going back to a menu, reload the menu
                // sprites and music.
                loading_iTotalSteps = 3 + 1;
                // The help state reads gameplay_bSystem to decide whether to return to the main
                // menu (6) or the in-game menu (10).
                gameplay_bSystem = (loading_NextState == 7)
                        || (loading_NextState == 6);
                break;

        }
        loading_bShowProgressBar = true;
        loading_bClearFullScreen = true;
        loading_bShowPercentage = true;
    }

    public static boolean loading_CheckComplete() {
        // Display types 0 and 4, and loads that return to the main or mission menu, switch as soon
        // as loading ends. Other display types wait for key 11 or 5. While they wait,
        // m_missionStartTime is kept at the current time, so the mission timer starts when the
        // player continues. Keys are reset on every call, so no press made during loading carries
        // over.
        if (loading_bIsStarted && loading_bIsFinished) {
            if ((loading_iDisplayType == 0)
                    || (loading_iDisplayType == 4)
                    || GLLib.WasKeyPressed(11)
                    || GLLib.WasKeyPressed(5)
                    || (loading_NextState == 6)
                    || (loading_NextState == 7)) {
                softkey_delay = 4;
                game_SwitchState(loading_NextState);
                loading_bIsStarted = false;
                loading_NextState = -1;
                GLLib.ResetKey();
                return true;
            } else {
                m_missionStartTime = System.currentTimeMillis();
            }
        }
        GLLib.ResetKey();
        return false;
    }

    /**
     * Reads the entity records of a level. Each record is a run of little-endian unsigned 16-bit
     * values, and the fifth value (bytes 8 and 9) plus 5 is its value count; a fifth value of 3
     * gives 8 values, 16 bytes. values[0] is the type: 9 a waypoint, 10 a path, anything else an
     * entity.
     */
    public static void loading_entities(byte data[]) {
        // IDs 0 and 1 always go to the background and battle camera created first; level entities
        // take 2 onward in record order.
        int pos = 0;
        int entityID = 0;

        //BackGround
        gameBG = Entity.create_withID(new int[]{
                3, -1, 0, 1270, 0
        }, entityID++);
        gameBattleCamera = Entity.create_withID(new int[]{
                -2, -3, 0, 0, 0
        }, entityID++);

        // Waypoints and paths are rebuilt from scratch on every load and respawn.
        Entity.s_wayPoint_count = 0;
        Entity.s_path_count = 0;

        while (pos < data.length) {
            // records are little-endian 16-bit values; the fifth value plus 5 gives the record length
            final int count = ((data[pos + 9] & 0x00FF) << 8 | data[pos + 8] & 0x00FF) + 5;
            // Both bytes are masked, so every value is unsigned, 0 to 65535.
            int values[] = new int[count];
            for (int k = 0; k < count; k++) {
                values[k] = (data[pos + 1] & 0x00FF) << 8 | data[pos] & 0x00FF;
                pos += 2;
            }

            if (values[0] == 9) { //CWayPoint
                Entity.s_wayPoint[Entity.s_wayPoint_count][0] = values[1];
                // Pixel coordinates are kept in 8-bit fixed point: 100 becomes 25600.
                Entity.s_wayPoint[Entity.s_wayPoint_count][1] = values[2] << 8;
                Entity.s_wayPoint[Entity.s_wayPoint_count][2] = values[3] << 8;
                Entity.s_wayPoint_count++;
            } else if (values[0] == 10) {
                Entity.s_path[Entity.s_path_count][12] = values[1];
                Entity.s_path[Entity.s_path_count][13] = values[2] << 8;
                Entity.s_path[Entity.s_path_count][14] = values[3] << 8;
                // A zero link slot means no link and is stored as -1.
                Entity.s_path[Entity.s_path_count][0] = (values[5] == 0 ? -1 : values[5]);
                Entity.s_path[Entity.s_path_count][1] = (values[6] == 0 ? -1 : values[6]);
                Entity.s_path[Entity.s_path_count][2] = (values[7] == 0 ? -1 : values[7]);
                Entity.s_path[Entity.s_path_count][3] = (values[8] == 0 ? -1 : values[8]);
                Entity.s_path[Entity.s_path_count][4] = (values[9] == 0 ? -1 : values[9]);
                Entity.s_path[Entity.s_path_count][5] = (values[10] == 0 ? -1 : values[10]);
                Entity.s_path[Entity.s_path_count][6] = (values[11] == 0 ? -1 : values[11]);
                Entity.s_path[Entity.s_path_count][7] = (values[12] == 0 ? -1 : values[12]);
                Entity.s_path[Entity.s_path_count][8] = (values[13] == 0 ? -1 : values[13]);
                Entity.s_path[Entity.s_path_count][9] = (values[14] == 0 ? -1 : values[14]);
                Entity.s_path[Entity.s_path_count][10] = (values[15] == 0 ? -1 : values[15]);
                Entity.s_path[Entity.s_path_count][11] = (values[16] == 0 ? -1 : values[16]);
                Entity.s_path_count++;
            } else {
                Entity.create_withID(values, entityID++);
            }
        }

        // One of the records must have set gameMainMerc. The car link is resolved only after all
        // entities exist.
        gameMainMerc.m_linkCar = Entity.getEntity(gameMercCarID);
    }

    // unpacks each byte into two 4-bit mask values, high nibble first
    public static void loading_tilesetmask(byte data[]) {
        // The output is twice the input length; byte 0xA5 yields 10 then 5.
        tileset_mask = new byte[data.length << 1];
        int outIndex = 0;
        for (int srcIndex = 0; srcIndex < data.length; srcIndex++) {
            tileset_mask[outIndex++] = (byte) ((data[srcIndex] >> 4) & 0x0F);
            tileset_mask[outIndex++] = (byte) (data[srcIndex] & 0x0F);
        }
    }
    public static int s_McEp = 0;
    public static boolean gameplay_bPaused = false;
    public static int rmsMcEp = 0;
    public static int rmsMcItems = 0;
    public static int rmsMcCurGrade = 0;

    public static int gameAreaWidth = 0;
    public static int gameAreaHeight = 0;
    public static int gameHalfAreaWidthFixed = 0;
    public static int gameHalfAreaHeightFixed = 0;
    public static int gameQuickTimeKey = 0;
    public static boolean gameQuickTimeKeyShow = false;
    public static boolean gameQuickTimeKeySuccess = false;
    static boolean inCine = false;

    /**
     * Runs one loading step per call, then advances the counter. loading_bIsFinished is set once
     * the counter passes loading_iTotalSteps. Steps without a case do nothing but still count
     * toward the progress bar. Nothing advances while the application is paused.
     */
    public void loading_Update() {
        if (GLLib.s_game_isPaused) {
            return;
        }
        if (loading_iLoadingType == 0) {
            switch (loading_iCurrentStep) {
                case 1:
                    // Pool sizes are set before any sprite is told to use a pool.
                    ASprite.InitCachePool(4);
                    ASprite.InitPoolSize(0, 55);
                    ASprite.InitPoolSize(1, 10);
                    ASprite.InitPoolSize(3, 80);
                    loading_sMessage = "OPEN FONT PACK --";
                    GLLib.Pack_Open("/2");
                    break;
                case 2:
                    loading_sMessage = "FONTS --";
                    if (game_sprites[3] == null) {
                        game_sprites[3] = game_LoadSprite(1, 7, false, false);
                        game_sprites[3].SetPool(3);
                    }
                    break;
                case 3:
                    if (game_sprites[2] == null) {
                        game_sprites[2] = game_LoadSprite(2, 1, false, false);
                        game_sprites[2].SetPool(3);
                    }
                    game_sprites[2].SetCurrentPalette(0);
                    loading_sMessage = "CHARACTER MAPPING TABLE --";
                    // Both font sprites share the character map read from the font pack, which
                    // must still be open at this step.
                    short[] charMap = (short[]) GLLib.Pack_ReadArray(0);
                    game_sprites[2].SetCharMap(charMap);
                    game_sprites[3].SetCharMap(charMap);
                    break;
                case 4:
                    loading_sMessage = "CLOSE FONT PACK --";
                    GLLib.Pack_Close();
                    // The sound engine is set up after the font pack is closed, with the same
                    // loading message mechanism.
                    game_LoadSoundSystem();
                    break;
                case 6:
                    loading_sMessage = "LOAD ARROW IMAGE --";
                    game_LoadIGPArrow();
                    break;
                case 7:
                    // Key codes map to 16-way directions. Keys 4 and 12 map to 0, 1 and 8 to 4, 3
                    // and 10 to 8, 2 and 14 to 12, and the single keys 9, 7, 13 and 15 to the
                    // diagonals. All other keys stay -1.
                    for (int i = 0; i < Entity.k_keyToDirectionMapping.length; i++) {
                        Entity.k_keyToDirectionMapping[i] = -1;
                    }
                    Entity.k_keyToDirectionMapping[4] = 0;
                    Entity.k_keyToDirectionMapping[3] = 8;
                    Entity.k_keyToDirectionMapping[1] = 4;
                    Entity.k_keyToDirectionMapping[2] = 12;

                    Entity.k_keyToDirectionMapping[12] = 0;
                    Entity.k_keyToDirectionMapping[10] = 8;
                    Entity.k_keyToDirectionMapping[8] = 4;
                    Entity.k_keyToDirectionMapping[14] = 12;

                    Entity.k_keyToDirectionMapping[9] = 2;
                    Entity.k_keyToDirectionMapping[7] = 6;
                    Entity.k_keyToDirectionMapping[13] = 10;
                    Entity.k_keyToDirectionMapping[15] = 14;

                    loading_sMessage = "OPEN SPRITES PACK --";
                    GLLib.Pack_Open("/4");
                    loading_sMessage = "SPRITES --";
                    break;
                case 8:
                    game_sprites[4] = game_LoadSprite(3, 1, true, true);
                    break;
                case 11:
                    game_sprites[18] = game_LoadSprite(17, 3, true, true);
                    break;
                case 12:
                    game_sprites[8] = game_LoadSprite(7, 1, true, true);
                    break;
                case 13:
                    game_sprites[9] = game_LoadSprite(8, 1, false, false);
                    game_sprites[9].SetPool(1);
                    break;
                case 16:
                    game_sprites[19] = game_LoadSprite(9, 1, false, false);
                    break;
                case 17:
                    game_sprites[13] = game_LoadSprite(12, 1, true, true);
                    break;
                case 18:
                    game_sprites[14] = game_LoadSprite(13, 1, true, true);
                    break;
                case 20:
                    GLLib.Pack_Close();
                    GLLib.Pack_Open("/8");
                    Entity.m_obj_sprites = new ASprite[9];
                    Entity.m_obj_sprites[0]=game_LoadSprite(0, 1, true, true);
                    Entity.m_obj_sprites[4] = game_LoadSprite(4, 1, true, true);
                    break;
                case 21:
                    // Closing the sprite pack ends the sprite steps; steps 22 and 23 are skipped
                    // and loading resumes at 24.
                    loading_sMessage = "CLOSE SPRITES PACK --";
                    GLLib.Pack_Close();
                    // the step counter is incremented once more below
                    loading_iCurrentStep = 23;
                    break;
                case 25:
                    loading_sMessage = "MERC --";
                    break;
                case 26:
                    loading_sMessage = "INITIALIZE IGP --";
                    // Holds the same key-to-action values as GetIGPActionFromKeycode, as a table.
                    // Entries 20 to 23 stay 0.
                    keyToIGPMap = new int[24];
                    keyToIGPMap[0] = 0;
                    keyToIGPMap[1] = 21;
                    keyToIGPMap[2] = 32;
                    keyToIGPMap[3] = 23;
                    keyToIGPMap[4] = 24;
                    keyToIGPMap[5] = 25;
                    keyToIGPMap[6] = 0;
                    keyToIGPMap[7] = 0;
                    keyToIGPMap[8] = 21;
                    keyToIGPMap[9] = 0;
                    keyToIGPMap[10] = 23;
                    keyToIGPMap[11] = 25;
                    keyToIGPMap[12] = 24;
                    keyToIGPMap[13] = 0;
                    keyToIGPMap[14] = 32;
                    keyToIGPMap[15] = 0;
                    keyToIGPMap[16] = 0;
                    keyToIGPMap[17] = 0;
                    keyToIGPMap[18] = 25;
                    keyToIGPMap[19] = 26;
                    break;
                default:
                    break;
            }
        } else if (loading_iLoadingType == 1) {
            // Every level step forces a garbage collection first.
            System.gc();
            switch (loading_iCurrentStep) {
                case 4: {
                    // A save still pending from the end-of-mission screen is written before the
                    // new level changes the state.
                    if (failsave == true) {
                        rms_Save();
                        failsave = false;
                    }
                    // The menu music is freed before the level's music from level_bgms is loaded.
                    game_UnLoadSound(7);
                    try {
                        GLLibPlayer.Snd_LoadSound("/3", level_bgms[gameLevel], true);
                    } catch (Exception e) {
                    }
                    // RMS bytes 53 and 54 are cleared at the start of every level; byte 53 is
                    // cleared again when loading ends.
                    gameRMSData[53] = (byte) 0;
                    gameRMSData[54] = (byte) 0;
                    Dbg("GAMEPLAY CREATE --");

                    Entity.initializeSprites();

                    ASprite.ResetCachePool(2);
                    ASprite.InitPoolSize(2, 40);
                    break;
                }
                case 5: {
                    Dbg("GAMEPLAY TILESETS --");
                    GLLib.Pack_Open("/7");
                    tileset_sprite = game_LoadSprite(level_tilesets[gameLevel], level_tilesets_pal[gameLevel], true, true);
                    // level_tilesets_pal is a bit mask of palettes. game_LoadSprite caches every
                    // palette set in the mask, and the loop below makes the lowest set bit
                    // current; mask 2 selects palette 1. A mask of 0 leaves the palette unchanged.
                    int paletteMask = cGame.level_tilesets_pal[gameLevel];
                    int i = 0;
                    // use the lowest palette enabled in the mask
                    while (true) {
                        if (paletteMask >> i == 0) {
                            break;
                        } else {
                            if (((paletteMask >> i) & 1) != 0) {
                                tileset_sprite.SetCurrentPalette(i);
                                break;
                            } else {
                                i++;
                            }
                        }
                    }
                    GLLib.Pack_Close();

                    Dbg("CREATE TILESET BUFFER --");
                    GLLib.Pack_Open(level_packs[gameLevel]);

                    try
                    {
                        boolean mr_flip = true;
                        // The play area is the full 240x320 screen. Its halves in fixed point are
                        // 30720 and 40960, used to centre the camera on the tracked entity.
                        gameAreaWidth = 240;
                        gameAreaHeight = 320;
                        // 8-bit fixed point
                        gameHalfAreaWidthFixed = (gameAreaWidth >> 1) << 8;
                        gameHalfAreaHeightFixed = (gameAreaHeight >> 1) << 8;
                    // The 240x278 viewport leaves the top 42 rows to the HUD. Tiles are 18x18
                    // pixels, the same 18 that Map_TestPhy divides by.
                    GLLibPlayer.Tileset_Init(240, 278, 18, 18);
                    GLLibPlayer.Tileset_LoadLayer(1,
                            GLLib.Pack_ReadData(0),
                            GLLib.Pack_ReadData(1), null, tileset_sprite, mr_flip, 16, 0, 0);
                        GLLib.Pack_Close();
                    System.gc();
                        Thread.sleep( 50);
                    }
                    catch(Exception error)
                    {
                        Dbg("Exception : " + error.toString());
                    }
                    break;
                }
                case 6: {
                    boolean mr_flip = true;
                    Dbg("GAMEPLAY MAPS --");
                    GLLib.Pack_Open(level_packs[gameLevel]);
                    try {
                        GLLibPlayer.Tileset_LoadLayer(1,
                                GLLib.Pack_ReadData(0),
                                GLLib.Pack_ReadData(1), null, tileset_sprite, mr_flip, 16, 0, 0);
                    GLLibPlayer.Tileset_SetCamera(1, 0, 0);
                        // Cached for the bounds check in Map_TileTestPhy.
                        Layer_Tile_Count_Width_1 = GLLibPlayer.s_TilesetLayerInfo[1][2];
                        Layer_Tile_Count_Height_1 = GLLibPlayer.s_TilesetLayerInfo[1][3];
                    // Pack entry 3 is the collision mask of the tiles, two tiles per byte.
                    loading_tilesetmask(GLLib.Pack_ReadData(3));
                    } catch (Exception error) {
                        Dbg("Exception : " + error.toString());

                    }
                    break;
                }
                // Cleared so that one of the entity records sets it again.
                case 7: {
                    Dbg("GAMEPLAY ENTITIES --");
                    gameMainMerc = null;
                    loading_entities(GLLib.Pack_ReadData(4));
                    break;
                }
                case 8: {
                    Dbg("GAMEPLAY CINEMATICS --");
                    InitCinematics(GLLib.Pack_ReadData(5));
                    GLLib.Pack_Close();
                    break;
                }
                // Step 9 opens the character pack and loads set 0. The default branch loads sets 1
                // to 6 from it on steps 10 to 15. Step 16 opens the object pack, and objects 0 to
                // 8 load over steps 16 to 24.
                case 9: {
                    Dbg("GAMEPLAY CHARACTERS --");
                    GLLib.Pack_Close();
                    GLLib.Pack_Open("/9");
                    Dbg("load char sprite step " + (loading_iCurrentStep - 9));
                    Entity.loadCharacters(loading_iCurrentStep - 9);

                    break;
                }
                case 16:{
                    Dbg("GAMEPLAY OBJECTS --");
                    GLLib.Pack_Open("/8");
                    Dbg("load obj sprite step " + (loading_iCurrentStep - 16));
                    Entity.loadObjects(loading_iCurrentStep - 16);
                    break;
                }

                case 25: {
                    Dbg("GAMEPLAY MMAPS --");
                    GLLib.Pack_Close();
                    // Only levels 2 and 5 keep game_sprites[20]; on every other level it is freed.
                    if ((gameLevel == 2) || (gameLevel == 5)) {
                        if (game_sprites[20] == null) {
                            GLLib.Pack_Open("/4");
                            game_sprites[20] = game_LoadSprite(18, 1, false, false);
                            GLLib.Pack_Close();
                            game_sprites[20].SetPool(1);
                        }
                    } else {
                        if (game_sprites[20] != null) {
                            game_sprites[20].FreeMemory() ;
                            game_sprites[20] = null;
                        }
                    }
                    break;
                }
                case 26: {
                    Dbg("GAMEPLAY INIT --");
                    Entity.initAll( false);
                    if (Entity.m_obj_sprites[4] != null) {
                        fiveButton = new GLLibPlayer(Entity.m_obj_sprites[4], 0, 0);
                        fiveButton.SetAnim(0, -1);
                    }
                    gameQuickTimeKey = 0;
                    gameQuickTimeKeySuccess = false;
                    gameQuickTimeKeyShow = false;
                    gameQuickTimeShowOutcomeTimer = 0;
                    inCine=false;
                    gameMoveToCount = 0;
                    ResetMissionStatsData();
                    break;
                }
                case 27: {
                    Dbg("GAMEPLAY STRINGS --");

                    try {
                        // On failure the previous strings stay loaded. Dialog string IDs are 286
                        // plus the event parameter modulo 1000.
                        GLLib.Text_LoadTextFromPack("/18", 1, 2 + gameLevel);
                    } catch (Exception e) {
                    }
                    m_textPackOffset = 286;
                    gameTEMPData = new int[2];
                    gameTrackEntity = gameMainMerc;
                    // Starts the background so the hero is at screen centre. A hero at x 200 px
                    // (51200) gives gameBG.X = 51200 - 30720 = 20480, 80 px.
                    gameBG.X = gameTrackEntity.X - gameHalfAreaWidthFixed;
                    gameBG.Y = gameTrackEntity.Y - gameHalfAreaHeightFixed;

                    ROOM_SPECIALEFFECT_DRAW = -1;
                    ROOM_SPECIALEFFECT_TIMER = 4;
                    ROOM_SPECIALEFFECT_MAX_TIMER = 5;

                    gameShowHelp = 0;
                    SetGPS(0);
                    break;
                }
                default:
                if (loading_iCurrentStep > 16 &&
                    loading_iCurrentStep < 25)
                {
                    Dbg("load obj sprite step " + (loading_iCurrentStep - 16));
                    Entity.loadObjects(loading_iCurrentStep - 16);
                    break;
                }
            if (loading_iCurrentStep > 9 &&
                    loading_iCurrentStep < 16)
                {
                    Dbg("*load char sprite step " + (loading_iCurrentStep - 9));
                    Entity.loadCharacters(loading_iCurrentStep - 9);
                    break;
                }
                break;
            }
        } else if (loading_iLoadingType == 2 || loading_iLoadingType == 3) {
            // Sprites and menu music are reloaded only when returning to the main menu (6), the
            // mission menu (7) or the IGP state (24).
            int aLoadSprites = ((loading_NextState != 6) && (loading_NextState != 7)) ? 0 : 1;
            if (loading_NextState == 24)
                aLoadSprites = 1;
            switch (loading_iCurrentStep) {
                case 0:
                    loading_sMessage = "ENTITIES --";
                    try {
                        Entity.removeAll();
                        _aryTrackObjects = null;
                        _aryTrackSprites = null;
                        Entity.ReleaseStaticActors();
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    loading_sMessage = "SPRITES --";
                    Entity.unloadSprites();
                    FreeHUDPoolModule();
                    break;
                case 2:

                    loading_sMessage = "TILESETS --";

                    if (tileset_sprite != null) {
                        tileset_sprite.unload();
                        tileset_sprite = null;
                        GLLibPlayer.Tileset_Destroy(1);
                    }
                    if (tileset_sky_sprite != null) {
                        tileset_sky_sprite.unload();
                        tileset_sky_sprite = null;
                        GLLibPlayer.Tileset_Destroy(0);
                    }
                    // Type 3 is an unload followed by a level load. After freeing the tilesets it
                    // continues as type 1 from step 3, with the 28-step total set by
                    // loading_Reset.
                    if (loading_iLoadingType == 3)
                        loading_iLoadingType = 1;
                    gameTEMPData = null;
                    break;
                case 3:
                    ASprite.ResetCachePool(0);
                    if (aLoadSprites != 0) {
                        if (game_sprites[18] == null) {
                            GLLib.Pack_Open("/4");
                            game_sprites[18] = game_LoadSprite(17, 2, true, true);
                            GLLib.Pack_Close();
                        }
                        game_UnLoadSound(8);
                        game_UnLoadSound(9);
                        game_UnLoadSound(10);
                        game_UnLoadSound(11);
                        game_LoadSound(7);
                    }
                    if (aLoadSprites != 0) {
                        GLLib.Pack_Open("/4");
                        game_sprites[15] = game_LoadSprite(14, 1, true, true);
                        GLLib.Pack_Close();
                        GLLib.Pack_Open("/8");
                        Entity.m_obj_sprites = new ASprite[9];
                        Entity.m_obj_sprites[0]=game_LoadSprite(0, 1, true, true);
                        GLLib.Pack_Close();
                        playsplash = true;
                        gameplay_bPaused=false;
                    }
                    break;
                default:
                    break;
            }
        }
        // The counter stops once loading is finished; only loading_Reset clears
        // loading_bIsFinished again.
        Dbg(loading_sMessage);
        if (!loading_bIsFinished) {
            loading_iCurrentStep++;

            if (loading_iCurrentStep > loading_iTotalSteps) {
                loading_bIsFinished = true;
                // At the end of a level load there are three cases. A checkpoint resume restores
                // the checkpoint. A story start copies the hero's stats from the save. With the
                // unlock cheat, play starts from fixed stats. Level 0 skips reading the save and
                // uses the values already in memory.
                if (loading_iLoadingType == 1 && loadFromCheckpoint && !arcadeMode) {
                    loadFromCheckpoint();
                } else if (loading_iLoadingType == 1 && gameLevel < 10 && arcadeMode) {

                } else if (loading_iLoadingType == 1 && !loadFromCheckpoint && !arcadeMode) {
                    if (cheatRms == true) {
                        s_McEp = 10;
                        gameMainMerc.m_hp = 200;
                        s_McCurGrade = 1;
                        m_collect_item = 0;
                    } else {
                      if(gameLevel!=0)
                        try {
                            rms_Load();
                        } catch (Exception ex) {
                        }
                        s_McEp = rmsMcEp;
                        s_McCurGrade = rmsMcCurGrade;
                        gameMainMerc.m_hp = Entity.getMcHPfromGrade();
                        m_collect_item = rmsMcItems;
                        m_num_items2nextGrade = getNums2nextGrade();

                    }
                    // Level 6 is the boss level, which changes the end-of-mission screen.
                    bBossLevel = gameLevel == 6;
                }
                gameRMSData[53] = (byte) 0;
            }
            System.gc();
        }
    }

    /**
     * Needs game_sprites[9]. Drops its module images and puts it back in pool 1.
     */
    static void FreeHUDPoolModule() {
        game_sprites[9].FreeModuleImage(0, -1);
        game_sprites[9]._module_image_imageAA = null;

        game_sprites[9].SetPool(1);
    }

    static ASprite game_LoadSprite(int index, int palette, boolean _buildCache, boolean _freeCacheOnBuild) {
        return game_LoadSprite(index, palette, 0, 0, _buildCache, _freeCacheOnBuild);
    }

    /**
     * palette is a bit mask: a cache is built for every set bit, so 3 builds palettes 0 and 1.
     * Reads from whichever pack the caller has opened. Returns null when the pack entry is empty.
     */
    static ASprite game_LoadSprite(int index, int palette, int cacheIdx, int poolID, boolean _buildCache, boolean _freeCacheOnBuild) {
        ASprite spr = new ASprite();
        byte[] sprData = Pack_ReadData(index);

        if (sprData.length > 0) {
            spr.Load(sprData, 0);
            int pal = 0;
            // build the cache for every palette set in the mask
            while (true) {
                if (palette >> pal == 0) {
                    break;
                } else if (((palette >> pal) & 1) != 0) {
                    if (_buildCache) {
                       spr.BuildCacheImages(pal, 0, -1, -1);

                    }
                    pal++;
                } else {
                    pal++;
                }
            }
            if (_buildCache && _freeCacheOnBuild) {
                spr.FreeCacheData(true);
            }
            return spr;
        }
        return null;
    }

    /**
     * Sets up 14 sound slots with their lengths and preloads the listed sounds. Any failure is
     * ignored, so the game continues without sound.
     */
    void game_LoadSoundSystem() {
        loading_sMessage = "-- LOAD SOUND ENGINE --";
        try {
            GLLib.Pack_LoadMIME("/0");
            GLLibPlayer.Snd_Init(14);
            GLLibPlayer.Snd_SetMasterVolume(100);
            for (int i = 0; i < 14; i++) {
                GLLibPlayer.Snd_SetMediaDuration(i, ISoundPack.SOUND_LENGTH[i]);
            }
            for (int i = 0; i < ISoundPack.LOAD_SOUND_PACK.length; i++) {
                GLLibPlayer.Snd_LoadSound("/3", ISoundPack.LOAD_SOUND_PACK[i], false);
            }

        } catch (Exception error) {
        }
        Dbg(loading_sMessage);
    }

    static void game_LoadSound(int aSoundID) {
        try {
            GLLibPlayer.Snd_LoadSound("/3", aSoundID, false);
        } catch (Exception error) {
        }
    }

    static void game_UnLoadSound(int aSoundID) {
        try {
            GLLibPlayer.Snd_UnLoadSound(aSoundID);
        } catch (Exception error) {
        }
    }

    /**
     * Menu entries 0 to 2 use strings 43 to 45. Any other entry loads no arrow image.
     */
    public static void game_LoadIGPArrow() {

        byte[] imageData;
        int aSelectedStringID;
        int entry=IGP.getMenuEntry();
        aSelectedStringID = -1;
        if (entry == 0)
            aSelectedStringID = 43;
        else if (entry == 1)
            aSelectedStringID = 44;
        else if (entry == 2)
            aSelectedStringID = 45;
        if (aSelectedStringID > 0) {
            GLLib.Pack_Open("/5");
            game_sprites[3].UpdateStringOrCharsSize(GetString(aSelectedStringID).toUpperCase(), null);
            imageData = GLLib.Pack_ReadData(0);
            game_images[0] = Image.createImage(imageData, 0, imageData.length);
            imageData = null;
        }
    }

    /**
     * With FLIP_SOFTKEYS the arguments keep their names; otherwise the first argument goes to the
     * left key and the second to the right. -1 shows nothing, -2 an inactive key, and any other
     * value the normal frame.
     */
    public static void softkey_Init(int iRightSoft, int iLeftSoft, boolean aDrawBar) {
        if (FLIP_SOFTKEYS) {
            softkey_Left = iLeftSoft;
            softkey_Right = iRightSoft;
        } else {
            softkey_Left = iRightSoft;
            softkey_Right = iLeftSoft;
        }
        softkey_DrawBar = aDrawBar;
    }

	// these specify what the softkeys show (-1 = none, -2 = inactive)


	public static void softkey_Paint(Graphics g)
	{

		// While softkey_delay counts down, a state with an inactive softkey draws no softkeys at
		// all.
		if( (softkey_delay > 0) && ((softkey_Left == -2)||(softkey_Right == -2)))
			{
			return;
			}

		// draw backup black bar for softkeys
		if(softkey_DrawBar)
		{
		GLLib.g.setColor(0xFF000000);
		GLLib.FillRect(GLLib.g, 0, 300, 240, 20);
		}

		if(game_sprites[3] != null)
		{
			game_sprites[3].SetCurrentPalette(0);
			if(FLIP_SOFTKEYS)
			{
		if(softkey_Left!=-1){
			if(softkey_Left == -2)
				game_sprites[9].PaintFrame(GLLib.g, 11, 0, 320, 0, 0, 0);
			else
				game_sprites[9].PaintFrame(GLLib.g, 25, 0+26, 320, 0, 0, 0);

		}
		if(softkey_Right!=-1){
			if(softkey_Right == -2)
				game_sprites[9].PaintFrame(GLLib.g, 10, 240, 320, 0, 0, 0);

			else
				game_sprites[9].PaintFrame(GLLib.g, 26, 240-26, 320, 0, 0, 0);

		}
			}
			else // FLIP_SOFTKEYS
			{

		if(softkey_Left!=-1){
			if(softkey_Left == -2)
				game_sprites[9].PaintFrame(GLLib.g, 11, 0, 320, 0, 0, 0);

			else
				game_sprites[9].PaintFrame(GLLib.g, 26, 0, 320, 0, 0, 0);

		}
		if(softkey_Right!=-1){
			if(softkey_Right == -2)
				game_sprites[9].PaintFrame(GLLib.g, 10, 240, 320, 0, 0, 0);
			else
				game_sprites[9].PaintFrame(GLLib.g, 25, 240, 320, 0, 0, 0);
		}
			}

		}
	}

	public static void overlay_Message(int stringID)
	{
		cGame.game_OverlayType = 0;
		cGame.game_OverlayID = stringID;
		cGame.game_OverlayMessage = GetString(stringID);
		// Text is wrapped to 228 px; its height is kept for layout.
		cGame.m_genericStringBuffer = game_sprites[3].TextFitToFixedWidth(cGame.game_OverlayMessage, 228);
		game_sprites[3].UpdateStringOrCharsSize(m_genericStringBuffer, null);
		cGame.game_OverlayTextHeight = game_sprites[3]._text_h;
		cGame.game_bOverlay = true;
		redrawAll = true;
		// Clearing bredrawchange makes the next frame repaint in full under the new overlay.
		bredrawchange = false;
	}

	public static void overlay_Message(String message)
	{
		cGame.game_OverlayType = 0;
		cGame.game_OverlayID = -1;
		cGame.game_OverlayMessage = message;
		cGame.m_genericStringBuffer = game_sprites[3].TextFitToFixedWidth(cGame.game_OverlayMessage, 228);
		game_sprites[3].UpdateStringOrCharsSize(m_genericStringBuffer, null);
		cGame.game_OverlayTextHeight = game_sprites[3]._text_h;
		cGame.game_bOverlay = true;
		redrawAll = true;
		bredrawchange = false;
	}

	/**
	 * defaultStatus is both the starting selection and the safe choice restored on interruption.
	 * Status 1 is the upper option (string 6), 0 the lower (string 7), and 2 a cancel by key 19.
	 */
	public static void overlay_Confirm(int stringID, int defaultStatus, boolean allow_cancel)
	{
		cGame.game_OverlayType = 1;
		cGame.game_OverlayAllowBack = allow_cancel;
		cGame.game_OverlayID = stringID;
		cGame.game_OverlayMessage = GetString(stringID);
		cGame.game_OverlayStatus = defaultStatus;
		cGame.game_OverlaySafeChoice = defaultStatus;
		cGame.m_genericStringBuffer = game_sprites[3].TextFitToFixedWidth(cGame.game_OverlayMessage, 228);
		game_sprites[3].UpdateStringOrCharsSize(cGame.m_genericStringBuffer, null);
		cGame.game_OverlayTextHeight = game_sprites[3]._text_h;
		cGame.game_bOverlay = true;
		redrawAll = true;
		playMenuSoundConfirm();
		bredrawchange = false;
	}

	public static void overlay_Update()
	{
		// Keys 1, 2, 8 and 14 toggle a confirm overlay between 0 and 1; keys 18, 5 and 11 close
		// any overlay. The interruption check runs after the close checks, so an overlay closed in
		// the same frame as an interruption reports the safe choice.
		int iKey = WasAnyKeyReleased();

		if(cGame.game_OverlayType == 1 && (iKey == 2 || iKey == 14 || iKey == 1 || iKey == 8) )
		{

			playMenuSoundSelect();
			cGame.game_OverlayStatus = (cGame.game_OverlayStatus + 1) % 2;
			redrawAll = true;
		}

		if(iKey == 18 || iKey == 5  || iKey== 11)
		{
			playMenuSoundConfirm();
			cGame.game_bOverlayEvent = true;
			cGame.game_bOverlay = false;
			bredrawchange = false;
		}
		else if(cGame.game_OverlayType == 1 && game_OverlayAllowBack && (iKey == 19))
		{
			playMenuSoundBack();
			cGame.game_bOverlayEvent = true;
			cGame.game_bOverlay = false;
			bredrawchange = false;
			cGame.game_OverlayStatus = 2;

		}

		// an interruption falls back to the safe choice
		if(GLLib.s_game_interruptNotify)
			cGame.game_OverlayStatus = game_OverlaySafeChoice;
	}

	public static void overlay_Paint(Graphics g)
	{
		// With linesH 100, the box top is 176 - 50 = 126, and the two options sit at y 196 and
		// 228, 32 px apart.
		int centerY = 156+20;
		int centerX = 120;

		if(cGame.game_OverlayType == 0)
		{
			game_sprites[3]._nLineSpacing = 3;

			game_sprites[3].DrawPage(g, m_genericStringBuffer, centerX, centerY, 3);
			game_sprites[3]._nLineSpacing = 0;
		}
		else if(cGame.game_OverlayType == 1)
		{
			int boxTop;
			int linesH = 92 + 8;
			boxTop = centerY - (linesH / 2);

			// On partial repaints only the options are redrawn, not the message.
			if(!cGame.redrawpart)
			{
				game_sprites[3]._nLineSpacing = 3;
				game_sprites[3].SetCurrentPalette(0);
				game_sprites[3].DrawPage(g, cGame.m_genericStringBuffer, centerX , boxTop-20, 3);
				game_sprites[3]._nLineSpacing = 0;
			}
			int optionY = (boxTop+ ((linesH / 2)+20));
			game_sprites[3].UpdateStringOrCharsSize(GetString(6), null);

			game_sprites[9].PaintFrame(GLLib.g, 15, centerX, optionY-19, 0, 0, 0);
			game_sprites[9].PaintFrame(GLLib.g, 15, centerX, optionY +19+33, 2, 0, 0);
			if(game_OverlayStatus == 0)
			game_sprites[9].PaintFrame(GLLib.g, 23, centerX,optionY-1+32,  0, 0, 0);
				else
			game_sprites[9].PaintFrame(GLLib.g, 23, centerX,optionY-1,  0, 0, 0);
			game_sprites[3].SetCurrentPalette((game_OverlayStatus == 1)? 0 : 1);
			game_sprites[3].DrawString(g, GetString(6), centerX, optionY -1, 3,true);
			optionY += 32;
			game_sprites[3].SetCurrentPalette((game_OverlayStatus == 0)? 0 : 1);
			game_sprites[3].DrawString(g, GetString(7),centerX, optionY -1, 3,true);
		}
    }

	public static void overlay_PaintSoftkeys(Graphics g)
	{
		// The overlay's softkeys replace the state's softkeys only for this paint.
		int savedLeft = softkey_Left;
		int savedRight = softkey_Right;
		boolean savedDrawBar=softkey_DrawBar;
		if(cGame.game_OverlayType == 1)
		{
			if(game_OverlayAllowBack)
				{
				softkey_Init(2, 0, false);
				}
			else
				softkey_Init(-1, 0, false);
		}
		else
		{
			softkey_Init(-1, 1, false);
		}
		softkey_Paint(g);

		// restore the softkeys that were set before the overlay
		if(FLIP_SOFTKEYS)
			softkey_Init(savedRight, savedLeft, savedDrawBar);
		else
			softkey_Init(savedLeft, savedRight, savedDrawBar);
	}

	/**
	 * The menu is copied into menu_Current, so disabling items never touches the constant arrays.
	 * It must fit the 20 slots.
	 */
	public static void menu_Init(int parentIndex, int[] menu, int numShown)
	{
		menu_ID = menu;
		menu_NumItems = menu.length;
		for(int i = 0; i < menu_NumItems; i++)
		{
			menu_Current[i] = menu[i];
		}
		menu_Reset(parentIndex, numShown);
	}


	public static void menu_InitMainMenu()
	{
		if(game_sprites[18] == null)
		{
			GLLib.Pack_Open("/4");
			game_sprites[18] = game_LoadSprite(17,2,true, true);
			GLLib.Pack_Close();
		}


		menu_Init(0, MENU_MAIN_DEF, 10);

		igpXoffset=-40;

		// Item 70 continues the saved mission and 41 starts over. Only one of them stays: 70 while
		// a game is in progress and not yet at mission 7, otherwise 41.
		if(gameDifficulty != 0 && gameplay_GetContinueMission() != 7)
		menu_DisableItem(41, true);
		else
		menu_DisableItem(70, true);
		// Without RMS flag 56 the missions item stays but is greyed out.
		if(gameRMSData[56] ==0)
			{
			menu_DisableItem(40, false);
			}

		if(!IGP.IsAvailable())
			menu_DisableItem(43, true);
		if(!IGP.isZVipAvailable())
			{
			menu_DisableItem(54, true);
			}
	}

	public static void menu_InitMissionMenu()
	{
		// Starts on the last selected mission.
		currentMission = menu_LastIndex[5];
		// The list stops before the first mission whose listing flag, from column 2 of
		// MISSIONS_DEF, is still 0. With RMS 56 set and 29 clear, two missions are listed. When
		// none is missing, all 7 are.
		int i = 0;
		int missionCount = 7;
		menu_NumItems = 0;

		// The list ends with the first mission whose unlock flag is not yet set
		for(i = 0; i < missionCount; i++)
		{
			for(int j = 2; j < MISSIONS_DEF[i].length; j++)
			{
				if(MISSIONS_DEF[i][j] > 0)
				{
					if(gameRMSData[MISSIONS_DEF[i][j]] == 0)
					{
						menu_NumItems = i;
						break;
					}
				}
			}

			if(menu_NumItems != 0)
				break;
		}

		if(menu_NumItems == 0)
			menu_NumItems = missionCount;

	}

			public static int GetNextMission()
			{
				// Returns 1 plus the index of the first clear flag among RMS 29 to 36: with 29 and
				// 30 set and 31 clear, 3. Returns 0 when all are set.
				for(int i = 29; i <= 36; i++)
				{
					if(gameRMSData[i] == 0)
					{
						return i-29+1;
					}
				}
				return 0;
			}

	public static void menu_Reset(int parentIndex, int numShown)
	{
		// A negative parentIndex starts at item 0. The list scrolls so the selection is the last
		// visible row: selection 7 with 5 rows shown starts at 3.
		menu_StartIndex = 0;
		menu_MaxItemsShown = numShown;
		menu_Selection = ((parentIndex < 0) ? 0 : menu_LastIndex[parentIndex]);
		if(menu_Selection >  menu_NumItems)
		{
			menu_Selection = 0;
		}
		if(menu_Selection > menu_MaxItemsShown - 1)
		{
			menu_StartIndex = menu_Selection - (menu_MaxItemsShown - 1);
		}
	}

	public static void menu_DisableItem(int item,boolean completeRemove)
	{
		// Bit 31 marks a disabled item, which menu_Update skips and painting greys out. With
		// completeRemove, the item and everything after it move up one slot instead. The move
		// reads the slot after the last item, so menu_Current needs one spare slot.
		boolean beginRemove = false;
		for(int i = 0; i < menu_NumItems; i++)
		{
			if(menu_Current[i] == item)
			{
				// the high bit marks the item as disabled
				menu_Current[i] |= 0x80000000;
				if(completeRemove)
					beginRemove = true;
			}
			if(beginRemove)
				menu_Current[i] = menu_Current[i+1];
		}
		if(beginRemove)
		{
			menu_NumItems--;
			if(menu_Selection >  menu_NumItems)
				menu_Selection = 0;
			if(menu_Selection > menu_MaxItemsShown - 1)
				menu_StartIndex = menu_Selection - (menu_MaxItemsShown - 1);
		}
	}

	public void menu_Update()
	{
		// Keys 1 and 8 move up and 2 and 14 down, wrapping at both ends. Disabled items are
		// skipped by repeating the move, so at least one item must be enabled.
		int k = WasAnyKeyReleased();

		if(k== 1 || k== 8 )
		{

			playMenuSoundSelect();
			do
			{
			menu_Selection--;
			if(menu_Selection < menu_StartIndex)
			{
				menu_StartIndex--;
			}
			if(menu_Selection < 0)
			{
				menu_Selection = menu_NumItems - 1;
				// Wrapping to the bottom shows the last page.
				menu_StartIndex = menu_NumItems - menu_MaxItemsShown;
			if(menu_StartIndex < 0)
			{
				menu_StartIndex = 0;
			}
		}
		redrawAll = true;
		redrawpart = false;
		}while((menu_Current[menu_Selection] & 0x80000000) == 0x80000000);
		redrawAll = true;
	}
	if(k== 2 || k== 14)
		{
			playMenuSoundSelect();
			do
			{
			menu_Selection++;
			if(menu_Selection > ((menu_StartIndex + menu_MaxItemsShown) - 1))
			{
				menu_StartIndex++;
			}
			if(menu_Selection == menu_NumItems)
			{
				menu_Selection = 0;
				menu_StartIndex = 0;
			}
			redrawAll = true;
			redrawpart = false;
		}while((menu_Current[menu_Selection] & 0x80000000) == 0x80000000);
		redrawAll = true;
	}

	}

    public static void gamemenu_Paint(Graphics g, int menuY)
    {
		int y;
		int i = 0;
		igpArrowX = -1;
		igpArrowY = -1;

		if(!redrawpart)
		{
		game_sprites[9].PaintFrame(GLLib.g,  27, 0, -4, 0, 0, 0);
		if(game_iCurrentState == 8)
		{

			  txtDraw(3, 2, GetString(47), 128, 18, 3);

		}
		else
		if(game_iCurrentState == 14)
			txtDraw(3, 2, GetString(57), 128, 18, 3);
		else
			txtDraw(3, 2, GetString(38), 128, 18, 3);
		}
		// Rows are 32 px apart and centred on menuY: 4 rows at 179 start at 179 - 48 = 131.
		y = menuY - (((((menu_NumItems < menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown)-1) * 32) >> 1);

		// The arrow offset bounces between 0 and 4.
		if(m_menu_main_arrow_dir == 0)
		{
			m_menu_main_arrow_offset++;
			if(m_menu_main_arrow_offset == 4)
				m_menu_main_arrow_dir = 1;
		}
		else if((m_menu_main_arrow_dir == 1) && (--m_menu_main_arrow_offset == 0))
		{
			m_menu_main_arrow_dir = 0;
		}

		game_sprites[9].PaintFrame(GLLib.g,  15, 120, y-17, 0, 0, 0);
		// remember the current and previous selection for partial redraws
		if((redrawpart == false))
		{
			sel1 = menu_Selection;
			sel2 = menu_Selection;
		}
		else
		{
			if(sel1 == menu_Selection)
			{}
			else
			{
				sel2 = sel1;
				sel1 = menu_Selection;
			}

		}
		for(i = 0; (i < ((menu_NumItems < menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown)); i++)
		{
			int curOption = (menu_StartIndex + i) % menu_NumItems;
			if(curOption >= 0)
			{

			// The mask drops bit 31, so disabled items still show their text.
			String text = GetString(menu_Current[curOption] & 0x0FFFFFFF);

			if((menu_Current[curOption] & 0x0FFFFFFF) == 27)
			{
				if(isSoundEnabled()){
					text =text+"  "+GetString(29);
			}
				else{
				text =text+"  "+GetString(30);
			}
			}



			game_sprites[3].UpdateStringOrCharsSize(text.toUpperCase(), null);


			boolean drawword = false;
			// IGP items repaint every frame. Labels over 12 characters turn on scrolling.
			if((menu_Current[curOption] == 43) || (menu_Current[curOption] == 44)|| (menu_Current[curOption] == 54)||(menu_Current[curOption] == 45) )
			{
				drawword = true;
				scroll_menuword= text.length() > 12;
			}
		if((redrawpart == false)||(sel1 == i + menu_StartIndex)||(sel2 == i + menu_StartIndex)||(drawword))
			{
			game_sprites[3].SetCurrentPalette(1);

			if((menu_Current[curOption] & 0x80000000) == 0x80000000)
			{
				game_sprites[3].SetCurrentPalette(1);
				game_sprites[9].PaintFrame(GLLib.g,  24, 119, y, 0, 0, 0);
					game_sprites[9].PaintFrame(GLLib.g,  32, 177, y-10, 0, 0, 0);
			}
			else
			{
			if((i + menu_StartIndex) == menu_Selection)
			{
			game_sprites[3].SetCurrentPalette(0);
			}
			}
			if( ((menu_Current[curOption] & 0x80000000) != 0x80000000) )
				game_sprites[9].PaintFrame(GLLib.g,  23, 119, y, 0, 0, 0);


			}
			 int spaceWidth = game_sprites[3].GetSpaceWidth();


		if(drawword)
			{
			game_sprites[3].SetCurrentPalette(2);
			if((menu_Current[curOption]==45))
				game_sprites[3].SetSpaceWidth(spaceWidth-2);

			}



		if( (redrawpart == false)||(sel1 == i + menu_StartIndex)||(sel2 == i + menu_StartIndex)||(drawword))
			{
				if((i + menu_StartIndex) != menu_Selection)
				{
			 game_sprites[3].DrawString(g, text.toUpperCase(), 119, y, 3, true);
				}
			// the selected item blinks
			if(((i + menu_StartIndex) == menu_Selection))
				{
				// Shown while bit 9 of the millisecond clock is set: 512 ms on, 512 ms off.
				if(((System.currentTimeMillis() & (512))!= 0))
				{
				game_sprites[3].DrawString(g, text.toUpperCase(), 119, y, 3, true);
				}

				}

			}
		game_sprites[3].SetSpaceWidth(spaceWidth);
			if(  (IGP.IsAvailable()) &&  (menu_Current[curOption] == 43))
			{
				igpArrowX=200; igpArrowY= y+2;
			}
			// Repaints the splash under a 36x13 patch before drawing the arrow, so the previous
			// arrow frame is erased.
			if((igpArrowX != -1) || (igpArrowY != -1))
			{
				int arrowClipX = igpArrowX + 5;
				int arrowClipY = igpArrowY - 6;
				GLLib.SetClip(GLLib.g, arrowClipX, arrowClipY, 36, 13);
				game_sprites[18].PaintFrame(GLLib.g,  0, 0, 0, 0, 0, 0);
				GLLib.SetClip(GLLib.g, 0, 0, 240, 320);
				IGP.drawNewArrow(g, game_images[0], igpArrowX, igpArrowY, 6);
			}

			}
			y += 32;

   }

		// Transform 2 flips the top frame for the bottom edge.
		game_sprites[9].PaintFrame(GLLib.g,  15, 120, y-32+20, 2, 0, 0);
    }

    // Returns true if the splash sprite is loaded and was drawn
    public static boolean drawSplash(Graphics g)
    {
		// The sound question state uses palette 0 and adds frame 1. Other states use palette 1 and
		// drop the palette 0 module images first. Returns false when the splash sprite is not
		// loaded.
		if(  (game_sprites[18] != null)){
			if(game_iCurrentState == 3){
				game_sprites[18].SetCurrentPalette(0);
				}

			else{
				game_sprites[18].SetCurrentPalette(1);
				game_sprites[18].FreeModuleImage(0, -1);
				}
		game_sprites[18].PaintFrame(GLLib.g,  0, 0, 0, 0, 0, 0);
		if(game_iCurrentState  == 3  ){
			game_sprites[18].PaintFrame(GLLib.g,  1, 0, 210, 0, 0, 0);
			}

		return true;
	}
	else
	return false;
    }
	public static void gamemenu_PaintArrows(Graphics g, int y)
    {

		int topY = y -
				(((((menu_NumItems < menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown)-1)
						* 32) >> 1);
		{
		// The arrow offset moves with game_iStateTime, halved, as the angle.
		int spd = (game_iStateTime >> 1);
		int offset = (20
				+ ((2*GLLib.Math_Cos(GLLib.Math_Angle90 - (spd))) >> 8) );
		GLLib.g.setClip(110, topY-offset-9, 20, 18);
		game_sprites[9].PaintFrame(GLLib.g,  15, 120, topY-offset, 0, 0, 0);

		int bottomY=topY;
		bottomY+=( 32*((menu_NumItems < menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown));
		bottomY-=32;

		GLLib.g.setClip(110, bottomY+offset-9, 20, 18);

		game_sprites[9].PaintFrame(GLLib.g,  13, 120, bottomY+offset, 0, 0, 0);

		menu_LastArrowOffset = offset;

		}

		GLLib.g.setClip(0, 0, 240, 320);
	}

	//-----------------------------------------------------------------------------
	//  GLOBAL VARIABLES
	//-----------------------------------------------------------------------------


	public static 		int game_iStateFrameCounter = 0;
	/**
	 * Game time in ms since the state machine started; some states reset it in their enter
	 * message.
	 */
	public static 		int game_iStateTime = 0;

	static int gameQuickTimeShowOutcomeTimer = 0;
	
	public static Entity gameMainMerc = null;
	public static Entity gameTrackEntity = null;
	public static boolean arcadeMode = false;
	/**
	 * Save bytes, 69 in all: 0 language, 2 master volume, 8 difficulty, 24 to 27 HP, 29 to 36
	 * mission flags, 41 to 44 energy, 45 to 48 items, 55 selected merc, 59 hard mode allowed, 60
	 * to 63 grade. Multi-byte values are big-endian.
	 */
	public static byte[] gameRMSData = null;
	public static int gameDialogPageIndex = 0, gameDialogPageTotal = 0;
	public static void missionMenu_Paint(Graphics g)
	{
		int y = 153;	
		if ( !redrawpart )
		{
			game_sprites[9].PaintFrame( GLLib.g, 27, 0, -4, 0, 0, 0 );
			txtDraw(3, 2, GetString(40), 128, 18, 3);
		}

		if( game_sprites[3]!=null )
		{
			game_sprites[3].SetCurrentPalette( 0 );
			if ( IDefines.FLIP_SOFTKEYS ) 
			{
				if( softkey_Left == -1 )	game_sprites[18].PaintFrame( GLLib.g, 3, 26, 320, 0, 0, 0 );
				if( softkey_Right == -1 )	game_sprites[18].PaintFrame( GLLib.g, 4, 214, 320, 0, 0, 0 );
			}
			else
			{
				if( softkey_Left == -1 )	game_sprites[18].PaintFrame( GLLib.g, 4, 0, 320, 0, 0, 0 );
				if( softkey_Right == -1 )	game_sprites[18].PaintFrame( GLLib.g, 3, 240, 320, 0, 0, 0 );
			}
		}
		if ( !redrawpart )
		{
		sel1 = currentMission;
		sel2 = currentMission;
		} else 	if ( sel1 != currentMission )
		{
		sel2 = sel1;
		sel1 = currentMission;
		}
		y = 180 - (((((menu_NumItems<menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown) - 1)*32) >> 1);
		// An up arrow shows when a mission lies above; otherwise a patch of the splash erases it.
		if (currentMission > 0)
		{
			game_sprites[9].PaintFrame(GLLib.g,15,120,y-19,0,0,0);
		} else
		{
			g.setClip(104, y-30, 32, 14);
			game_sprites[18].PaintFrame(GLLib.g,0,0,0,0,0,0);
			g.setClip(0, 0, 240, 320);
		}
		for(int i=0; i<((menu_NumItems<menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown); i++)
		{
			int idx = (menu_StartIndex + i)%menu_NumItems;
			if(idx>=0) 
			{
			String text = GetString(216 + i);
			if((i+menu_StartIndex)==currentMission)
			{
				game_sprites[3].SetCurrentPalette( 0 );
				game_sprites[9].PaintFrame( GLLib.g, 23, 120, y-1, 0, 0, 0 );
			} else {
				game_sprites[3].SetCurrentPalette( 1 );
				game_sprites[9].PaintFrame( GLLib.g, 24, 120, y-1, 0, 0, 0 );
			}
			int spaceWidth = game_sprites[3].GetSpaceWidth();
			
			// Column 1 of MISSIONS_DEF is the flag needed to start a mission; -1 means always
			// playable.
			boolean isSelectable = ((cGame.MISSIONS_DEF[currentMission][1]==-1)||(cGame.gameRMSData[cGame.MISSIONS_DEF[currentMission][1]]!=0));
			// a selectable current mission blinks, anything else is drawn steadily
			if(!((i+menu_StartIndex==currentMission)&&(isSelectable))){
				game_sprites[3].DrawString(g, text.toUpperCase(), 120, y, 3, true);
			}
			if((i+menu_StartIndex==currentMission)&&(System.currentTimeMillis()&0x200L)!=0L&&isSelectable)
				game_sprites[3].DrawString(g, text.toUpperCase(), 120, y, 3, true);
			game_sprites[3].SetSpaceWidth(spaceWidth);
			}
			y+=32;
			
		}
		y -= 32;		
		if (currentMission < menu_NumItems-1)
		{
			game_sprites[9].PaintFrame(GLLib.g,15,120,y+19+1,2,0,0);
		} else
		{
			g.setClip(104, y+19-1, 32, 14);
			game_sprites[18].PaintFrame(GLLib.g,0,0,0,0,0,0);
			g.setClip(0, 0, 240, 320);
		}
	}

	public static void ingamemenu_Paint(Graphics g, int y)
	{
		if (!redrawpart ) {
		game_sprites[9].PaintFrame( GLLib.g, 27, 0, 0, 0, 0, 0 );
		txtDraw(3, 2, GetString(68), 128, 18, 3);
		game_sprites[3].SetCurrentPalette( 1 );
		}
		if ( !redrawpart )
		{
		sel1 = menu_Selection;
		sel2 = menu_Selection;	
		} else 	if ( sel1 != menu_Selection )
		{
		sel2 = sel1;
		sel1 = menu_Selection;
		}
		// Rows are 35 px apart and centred: 6 rows at 188 start at 103.
		y -= 17*(((menu_NumItems<menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown)-1);
		game_sprites[9].PaintFrame(GLLib.g,15,120,y-20,0,0,0);
		for(int i=0; i<((menu_NumItems<menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown); i++)
		{
			int idx = (menu_StartIndex + i)%menu_NumItems;
			if ((!redrawpart || (sel1 == (i+menu_StartIndex))|| (sel2 == (i+menu_StartIndex))) && idx>=0){
			String text = GetString(menu_Current[idx]&0x0fffffff);
			if((menu_Current[idx]&0x0fffffff)==27)
			{
				if(isSoundEnabled())
					text += "  "+GetString(29);
				else
					text += "  "+GetString(30);
						
			}
			game_sprites[3].UpdateStringOrCharsSize( text.toUpperCase(), null );
			int fontheight = ASprite._text_h; 
			int textX = 119;
			if((i+menu_StartIndex)==menu_Selection)
			{
				game_sprites[3].SetCurrentPalette( 0 );
			} else {
				game_sprites[3].SetCurrentPalette( 1 );
			}
			game_sprites[9].PaintFrame( GLLib.g, 23, textX, y-(fontheight>>1)+8, 0, 0, 0 );
			//Font Painting
			game_sprites[3].DrawString(g, text.toUpperCase(), textX, y, 3, true);
			} 
			y+=35;
			
		}
		y -= 35;		
		game_sprites[9].PaintFrame(GLLib.g,15,120,y+20,2,0,0);
	}
	
	public static String game_StringFormat(String template, String arg)
	{
		return game_StringFormat(template, new String[]{arg});
	}

	/**
	 * %sN with a single digit N from 0 to 9 is replaced by args[N]. The character after '%' is
	 * checked only for a debug log. A '%' must be last or be followed by two more characters, and
	 * N must be below args.length. "Lv %s0 of %s1" with {"3", "7"} gives "Lv 3 of 7".
	 */
	public static String game_StringFormat(String template, String[] args)
	{
		String result;
		result = "";
		if (template.indexOf('%') < 0)
			return template;
		int i, j=0, percentPos=0;
		do {
			percentPos = template.indexOf('%', percentPos);
			if (percentPos < 0 || percentPos == template.length()-1) {
				result += template.substring(j);
				break;
			}
			if (template.charAt(percentPos+1) != 's') {
				GLLib.Dbg("Invalid string format pattern '" + template + "'");
			}
			i = template.charAt(percentPos+2) - 48;
			if (i < 0 || i > 9) {
				percentPos++;
			} else {
				result += template.substring(j, percentPos);
				result += args[i];
				j = percentPos = percentPos + 3;
			}
		} while (true);
		return result;
	}
	
	/**
	 * A missing string comes back empty, never null.
	 */
	static String GetString( int id )
	{
		String line = GLLib.Text_GetString( id );
		if( line != null )	return line;
		return "";
	}
	public static final boolean CheckFlag(int bits, int flag){
		return ((bits & flag) != 0);
	}
	public static final int RemoveFlag(int bits, int flag){
		bits &= (~flag);
		return bits;
	}
	public static boolean KeyIsHold(int dir, long time)
	{
		if( !IsKeyHold( dir ) )
		{
			return false;
		}
		// Measures milliseconds since GLLib.s_game_keyPressedTime.
		long keyPressedTime = GLLib.s_game_keyPressedTime;
		return((System.currentTimeMillis()-keyPressedTime) >= time);
	}
	// dir is an 8-way orientation index, 0 = north, going clockwise
	public static boolean IsKeyHold( int dir )
	{
		boolean iKeyHold = false;
		switch( dir )
		{
			case 0:
				if ( (GLLib.IsKeyDown(1))||GLLib.IsKeyDown(8)) iKeyHold = true;
				break;
			case 1:
				// A diagonal counts from two orthogonal keys held together or from its own single
				// key.
				if ( (GLLib.IsKeyDown(1) && GLLib.IsKeyDown(4))||
						GLLib.IsKeyDown(9)||
						(GLLib.IsKeyDown(8)&&GLLib.IsKeyDown(12))) iKeyHold = true;
				break;
			case 2:
				if ( (GLLib.IsKeyDown(4))||GLLib.IsKeyDown(12)) iKeyHold = true;
				break;
			case 3:
				if ( (GLLib.IsKeyDown(2) && GLLib.IsKeyDown(4))||
						GLLib.IsKeyDown(15)||
						(GLLib.IsKeyDown(14)&&GLLib.IsKeyDown(12))) iKeyHold = true;
				break;
			case 4:
				if ( (GLLib.IsKeyDown(2))||GLLib.IsKeyDown(14)) iKeyHold = true;
				break;
			case 5:
				if ( (GLLib.IsKeyDown(2) && GLLib.IsKeyDown(3))||
						GLLib.IsKeyDown(13)||
						(GLLib.IsKeyDown(14)&&GLLib.IsKeyDown(10))) iKeyHold = true;
				break;
			case 6:
				if ( (GLLib.IsKeyDown(3))||GLLib.IsKeyDown(10)) iKeyHold = true;
				break;
			case 7:
				if ( (GLLib.IsKeyDown(1) && GLLib.IsKeyDown(3))||
						GLLib.IsKeyDown(7)||
						(GLLib.IsKeyDown(8)&&GLLib.IsKeyDown(10))) iKeyHold = true;
				break;
		}
		return iKeyHold;
	}
	// get the distance between two 2D points
	public static int FastDistance2D(int x,int y)
	{
		if (x < 0)
		{
			x = -x;
		}
		if (y < 0)
		{
			y = -y;
		}
		int iMin = Math.min(x, y);
		// Approximates sqrt(x² + y²) as max + 0.3125 × min: exact on an axis and up to about 7%
		// low on a diagonal. (300, 400) gives 493 against 500.
		return x + y - (iMin>>1) - (iMin>>2) + (iMin>>4);
	}
	// calcule vector2d resultant = v1 - v2
	public static final int[] Vector2DSub( int[] v1, int[] v2)
	{
		int res[] = new int[2];
		res[0] = v1[0] - v2[0];
		res[1] = v1[1] - v2[1];
		return res;
	}
	// create a new vector2d with the given components
	public static final int[] Vector2DNew(int x, int y)
	{
		int[] v = new int[2];
		Vector2DInit(v,x,y);
		return v;
	}

	// set the vector2d components
	public static final void Vector2DInit(int[] v, int x,int y)
	{
		v[0] = (x);
		v[1] = (y);
	}

	// set the vector2d resultant normalized, based on the vector parameter components
	public static final void Vector2DNormalize(int[] v)
	{
		int len;
		len = FastDistance2D(v[0], v[1]);
		// The result is 8-bit fixed point with a length of about 256; (300, 400) becomes (155,
		// 207). Vectors shorter than 4 are left as they are.
		if (len < 4) return;
		v[0] = (v[0]<<8) / len;
		v[1] = (v[1]<<8) / len;
	}

	// calculate the fixed point dot product between two fixed point normalized vectors
	public static final int Vector2DDot(int[] v1, int[] v2)
	{
		// For normalized inputs, 256 means parallel and 0 perpendicular.
		return ((v1[0]*v2[0]) >> 8) + ((v1[1]*v2[1]) >> 8);
	}
	public static int GetOrientation16Way(int[] Pos1, int[] Pos2)
	{
		int i, best;
		int[] diff8;
		
		best = GetOrientation8Way(Pos1,Pos2);
		diff8 = Vector2DSub(Pos1,Pos2);

				Vector2DNormalize(diff8);
		best <<= 1;

		// 251 of 256 is within about 11 degrees of the doubled 8-way direction. Otherwise the
		// closer of its two 16-way neighbours is taken, and a tie keeps the 8-way direction.
		if (Vector2DDot(Entity.UNIT_VECTOR2D_16[best],diff8) >= 251)
		{
			return best;
		} else
		{
			if((best+15)%16>(best+1)%16)
			{
				i = Vector2DDot(Entity.UNIT_VECTOR2D_16[(best+15)%16],diff8);
				if (i > Vector2DDot(Entity.UNIT_VECTOR2D_16[(best+1)%16],diff8)) best  =((best+15)%16);
				else
				if (i < Vector2DDot(Entity.UNIT_VECTOR2D_16[(best+1)%16],diff8)) best =((best+1)%16);
			}else
			{
				i = Vector2DDot(Entity.UNIT_VECTOR2D_16[(best+1)%16],diff8);
				if (i > Vector2DDot(Entity.UNIT_VECTOR2D_16[(best+15)%16],diff8)) best =((best+1)%16);
				else
				if (i < Vector2DDot(Entity.UNIT_VECTOR2D_16[(best+15)%16],diff8)) best =((best+15)%16);
			}
		}
		return best;
	}
	public static int GetOrientation8Way(int[] Pos1, int[] Pos2)
	{
		int dx, dy, adx, ady, slope, out;
		dx  = Pos1[0] - Pos2[0];
		dy  = Pos1[1] - Pos2[1];	

		// >> 10 drops the low 10 bits, so an axis difference below 1024 counts as zero and yields
		// a pure axis direction.
		adx = ((dx < 0) ? (-dx) : dx) >> 10;
		ady = ((dy < 0) ? (-dy) : dy) >> 10;

		out  = 0;
		if (adx==0) return (dy>0) ? 4 : 0;
		if (ady==0) return (dx>0) ? 2 : 6;
		// slope is about 1024 × |dy| / |dx|. 424/1024 ≈ 0.414 and 2472/1024 ≈ 2.414 are the
		// tangents of 22.5 and 67.5 degrees.
		slope = (( dy < 0) ? (-dy) : dy) / adx;
		
		// The index bits are 4 for dx > 0, 2 for dy > 0 and 1 for near an axis; MAP_DIR_8 turns
		// the index into a direction.
		if (dx >  0)  out |= 4;
		if (dy >  0)  out |= 2;
		if ((out == 0)||(out == 6)  )
		{ 
			if (slope < 424 ) out  |= 1 ;
		} else
		{
			if (slope > 2472) out |= 1;
		}
		return MAP_DIR_8[out];
	}
	public static int GetOrientation4Way(int[] Pos1, int[] Pos2)
	{
		int diff4[];
		diff4  = Vector2DSub(Pos1, Pos2);	

		Vector2DNormalize(diff4);
		// 181/256 is about cos 45°. A zero-length difference matches none of the tests and falls
		// back to 2.
		if (Vector2DDot(Entity.UNIT_VECTOR2D[2],diff4) > 181) return 2;
		if (Vector2DDot(Entity.UNIT_VECTOR2D[4],diff4) > 181) return 4;
		if (Vector2DDot(Entity.UNIT_VECTOR2D[6],diff4) > 181) return 6;
		if (Vector2DDot(Entity.UNIT_VECTOR2D[0],diff4) > 181) return 0;
		return 2;
	}
	public static final void Vector2DScaleFP24_8(int i, int[] v)
	{
			// i is 8-bit fixed point: 128 halves the vector and 512 doubles it.
			v[0] = (i * v[0]) >> 8;
			v[1] = (i * v[1]) >> 8;
	}
	public static  boolean isTimeEnable( int c, int cmpc ){
		// True once cmpc frames have passed since frame c.
		return ( game_iStateFrameCounter - c >= (cmpc));
	}
	// boxes are {left, top, right, bottom}; returns the time of first contact
	// along the velocity (256 = a full step), or -1 when the boxes never meet
	public static int IntersectMovingAABB(int[] boxA, int[] boxB, int[] velocity)
	{
		// Times are 16.16 fractions of one step, clipped to [0, 1], and returned as 0 to 256. On
		// an axis with zero velocity the boxes must overlap strictly; touching edges count as
		// apart.
		long tFirst = 0 << 16;
		long tLast = 1 << 16;
		if (velocity[0] == 0)
		{
			if (boxA[0] >= boxB[2] || boxA[2] <= boxB[0]) return -1;
		} else
		{
			long tMin = ((long)(boxA[0] - (velocity[0] > 0 ? 256 : -256) - boxB[2]) << 16) / velocity[0];
			long tMax = ((long)(boxA[2] - (velocity[0] > 0 ? 256 : -256) - boxB[0]) << 16) / velocity[0];
			if (tMin > tMax)
			{
				long tmp = tMin;
				tMin = tMax;
				tMax = tmp;
			}
			if (tMin > tFirst) tFirst = tMin;
			if (tMax < tLast) tLast = tMax;
			if (tFirst > tLast) return -1;
		}
		if (velocity[1] == 0)
		{
			if (boxA[1] >= boxB[3] || boxA[3] <= boxB[1]) return -1;
		} else
		{
			long tMin = ((long)(boxA[1] - (velocity[1] > 0 ? 256 : -256) - boxB[3]) << 16) / velocity[1];
			long tMax = ((long)(boxA[3] - (velocity[1] > 0 ? 256 : -256) - boxB[1]) << 16) / velocity[1];
			if (tMin > tMax)
			{
				long tmp = tMin;
				tMin = tMax;
				tMax = tmp;
			}
			if (tMin > tFirst) tFirst = tMin;
			if (tMax < tLast) tLast = tMax;
			if (tFirst > tLast) return -1;
		}
		// The 16-bit fraction is cut to the 8 bits the callers use.
		return (int)(tFirst >> 8);
	}
	public static void gameRespawn() {
		// Rebuilds every entity from the level pack, so anything not saved at the checkpoint
		// returns to its start state. The counter stops an interruption from pausing during the
		// next 3 frames.
		respwanCounter = 3;
		inCine = false;
		m_bSkipPaint = true;
		gameQuickTimeKeyShow = false;
		gameQuickTimeKey = 0;
		gameQuickTimeKeySuccess = false;
		gameQuickTimeShowOutcomeTimer = 0;
		gameDialogPageIndex = 0;
		gameDialogPageTotal = 0;
		StopAllTracks();
	    // Clears any room effect before the reload.
	    ExecuteEvent(132,0,0,-1,-1);
	    loading_sMessage = "UNLOAD ENTITIES --";

	    // reset entity system
	    try{
	    Entity.removeAll();
	    Entity.ReleaseStaticActors();
	    }catch(Exception e){
	    	
	    }
	    GLLib.Dbg("GAMEPLAY ENTITIES --");
	    gameMainMerc = null;
	    GLLib.Pack_Open(level_packs[cGame.gameLevel]);
	    loading_entities( GLLib.Pack_ReadData( 4 ) );
	    GLLib.Pack_Close();
		GLLib.Dbg("GAMEPLAY INIT --");
		//reload entity
		Entity.initAll( loadFromCheckpoint );
		// A checkpoint resume restores stats, position, camera limit and fly mode; otherwise the
		// hero starts with saved or cheat stats.
		if(loadFromCheckpoint)
		{
			loadFromCheckpoint();
            gameMainMerc.X = Entity.save_X;
            gameMainMerc.Y = Entity.save_Y;
            last_limit_Y = Entity.save_limitY;
			gameMainMerc.m_FlyMode = Entity.save_flymode;
    	}else {
			if (cheatRms ){
				s_McEp = 10;
				gameMainMerc.m_hp = 200;
				s_McCurGrade = 1;
            	m_collect_item = 0;
			}
			else  {
				s_McEp = rmsMcEp;
				s_McCurGrade = rmsMcCurGrade;
				gameMainMerc.m_hp = Entity.getMcHPfromGrade();
				m_collect_item = rmsMcItems;
				m_num_items2nextGrade = getNums2nextGrade();
			}
            ExecuteEvent(113, gameMainMerc.m_uniqueID,
                    -1, -1, -1);
			gameTrackEntity = gameMainMerc;
        }
		//clear temp pointer
		m_linkTerminal = null;
		m_linkPress5Obj = null;
		m_linkCombatEnemy = null;
		s_ghostMode = false;
    	UPDATE_ITEM = true;
		UPDATE_POWER = true;
		UPDATE_HP = true;
	    REDRAW_UI_BG = true;
	    System.gc();
		}

	private static void rms_Init() throws Exception 
	{
		 // Starts a fresh save: the language from LANGUAGE_MAPPING, difficulty 0 and grade 1
		 // stats. Nothing is written until rms_Save.
		 gameRMSData = new byte[69];
		 gameRMSData[9] = (byte) 1;
		 gameRMSData[4] = (byte) 1;
		 gameRMSData[8] = (byte) 0;
		 gameRMSData[0] = (byte)  LANGUAGE_MAPPING[0];
		 gameDifficulty = 0;
		 canselect_hard = 0;

		 rmsMcHp = 200;
		 rmsMcEp = 10;
		 s_McEp = 10;
         rmsMcCurGrade =	1;
         s_McCurGrade = 1;
		 rmsMcItems = 0;
         m_collect_item = 0;
	}
	private static void rms_Save(){
    	try{
    		gameRMSData[2] = (byte) GLLibPlayer.s_snd_masterVolume;
    		// In arcade mode only the volume byte changes; the stored stats stay as last saved.
    		if(arcadeMode ==false){
    		rmsMcEp = s_McEp;
    		if(gameMainMerc!=null)
    			rmsMcHp = gameMainMerc.m_hp;
    		else
    			rmsMcHp = 200;
            rmsMcCurGrade = s_McCurGrade;
    		rmsMcItems = m_collect_item;
    		
    		
    		// Big-endian: 200 is stored as 0, 0, 0, 200.
    		gameRMSData[41] = (byte)(rmsMcEp>>>24);
    		gameRMSData[42] = (byte)(rmsMcEp>>>16);
    		gameRMSData[43] = (byte)(rmsMcEp>>>8);
    		gameRMSData[44] = (byte)(rmsMcEp);
    		
    		gameRMSData[45] = (byte)(rmsMcItems>>>24);
    		gameRMSData[46] = (byte)(rmsMcItems>>>16);
    		gameRMSData[47] = (byte)(rmsMcItems>>>8);
    		gameRMSData[48] = (byte)(rmsMcItems);
    		
    		gameRMSData[24] = (byte)(rmsMcHp>>>24);
    		gameRMSData[25] = (byte)(rmsMcHp>>>16);
    		gameRMSData[26] = (byte)(rmsMcHp>>>8);
    		gameRMSData[27] = (byte)(rmsMcHp);
    		
    		gameRMSData[8] = (byte) gameDifficulty;
    		gameRMSData[59] = (byte)canselect_hard;
    		
    		gameRMSData[60] = (byte) (rmsMcCurGrade >>> 24);
    		gameRMSData[61] = (byte) (rmsMcCurGrade >>> 16);
    		gameRMSData[62] = (byte) (rmsMcCurGrade >>> 8);
    		gameRMSData[63] = (byte) (rmsMcCurGrade);
    		}
			
    		// Write failures are ignored, and the in-memory copy stays as it is.
    		GLLib.Rms_Write("Ironman2",gameRMSData);
    		}catch(Exception e)
		{
			
		}
	}
	
	private static void rms_Load() throws Exception{
		gameRMSData = Rms_Read("Ironman2");
		// No record means a first launch. The defaults are saved with arcadeMode on, so the stat
		// bytes are written as zero, and arcadeMode stays on.
		if (gameRMSData == null) {
			game_bFirstLaunch = true;
			rms_Init();
			arcadeMode = true;
			rms_Save(); // Save 
		} else {
			GLLibPlayer.Snd_SetMasterVolume(gameRMSData[2]);
			
			if( !arcadeMode ){
				rmsMcHp = ((gameRMSData[24]&0xFF) << 24 | (gameRMSData[25]&0xFF)<< 16 | (gameRMSData[26]&0xFF)<<8 | (gameRMSData[27]&0xFF));
				rmsMcEp = ((gameRMSData[41]&0xFF) << 24 | (gameRMSData[42]&0xFF)<< 16 | (gameRMSData[43]&0xFF)<<8 | (gameRMSData[44]&0xFF));
				rmsMcItems = ((gameRMSData[45]&0xFF) << 24 | (gameRMSData[46]&0xFF)<< 16 | (gameRMSData[47]&0xFF)<<8 | (gameRMSData[48]&0xFF));
				// Bytes 8 and 59 are read as signed.
				gameDifficulty	= gameRMSData[8];
				canselect_hard	= gameRMSData[59]; // can select hard mode;
				rmsMcCurGrade = ((gameRMSData[60]&0xFF) << 24 | (gameRMSData[61]&0xFF)<< 16 |(gameRMSData[62]&0xFF)<<8 | (gameRMSData[63]&0xFF)) ;
			}
		}

		// LANGUAGE_MAPPING has a single entry, so any stored language other than the current one
		// is replaced by it.
		boolean languageFound = false;

		for( int m = 0; m < LANGUAGE_MAPPING.length; m++ )
		{
			if( LANGUAGE_MAPPING[ m ] == gameRMSData[ 0 ] )
			{
				languageFound = true;
				break;
			}
		}

		// in case language is changed
		if( !languageFound )
		{
			gameRMSData[0] = (byte) LANGUAGE_MAPPING[0];
		}
	}
	
	private static void rms_Reset() {
		try {
			// Keeps bytes 0 to 6 and resets everything else. Saving with arcadeMode on writes
			// rms_Init's zeroed stat bytes, which the reload then reads back.
			final byte saved[] = new byte[7];
			for( int k=0; k<7; k++ )	saved[k] = gameRMSData[k]; // save 0-6
			rms_Init(); // reset
			for( int k=0; k<7; k++ )	gameRMSData[k] = saved[k]; // reset back 0-6
			arcadeMode = true;
			rms_Save(); // Save with new config 
			arcadeMode = false;
			rms_Load(); // reload with new config
		} catch( Exception e ) { }
	}

	public static void	txtDraw(int spriteIndex, int paletteIndex, String text, int x, int y, int alignment ) {
		if (useStandardTextInsteadOfFont) {
			int color = fontPaletteStdText[paletteIndex];
			g.setColor(color);
			DrawString(text, x, y, alignment);
		} else {
			game_sprites[spriteIndex].SetCurrentPalette(paletteIndex);
			game_sprites[spriteIndex].DrawString(g, text, x, y, alignment, true);
		}
	}
	
	public static void txtDraw(int spriteIndex, int paletteIndex, int x, int y, int alignment ) {
		game_sprites[spriteIndex].SetCurrentPalette(paletteIndex);
		game_sprites[spriteIndex].DrawPageB(g, gameDialogPages, gameDialogSizes, x, y, gameDialogPageIndex, gameDialogNBlines, alignment, -1);
	}
	
	
	public static void DrawSpecialEffects(Graphics graphics) {
		// Codes 0, 5 and 6 reset to -1 the first time they are drawn here, so a respawn waiting
		// for -1 continues on the next frame. Code 1 draws a black bar with string 280 and stays.
		switch (ROOM_SPECIALEFFECT_DRAW) {
		case 0:	// Draw Nothing
			ROOM_SPECIALEFFECT_DRAW = -1;
			break;
		case 1:
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 21);
			cGame.txtDraw( 2, 0, GetString(280), GLLib.s_screenWidth >> 1, 3, Graphics.TOP|Graphics.HCENTER);
			break;
		case 5:
		case 6:
			ROOM_SPECIALEFFECT_TIMER = 0;
			ROOM_SPECIALEFFECT_DRAW = -1;
			break;
		}
	}

	static boolean isSoundEnabled() {
		return isSoundOn;
	}
	
	static void startSound(int channelID, int soundID, boolean bLooping ) {
		startSound(channelID, soundID, bLooping, 0);
	}
	
	/**
	 * Sounds 1 and 2 never play. Every sound that gets past these checks uses channel 0, and only
	 * one sound plays at a time, since all are stopped first.
	 */
	static void startSound(int channelID, int soundID, boolean bLooping, int priority ) {
		if( soundID == 2 ) {
			return;
		}
		
		if (soundID == 1) {
			return;
		}
		
		if (!isSoundEnabled())
		{
			return;
		}
		
		// BGM and special sounds reset both channel timers
		if (soundID == 5 || soundID == 6 || soundID == level_bgms[gameLevel]) {
			sfx_channel_starttime = 0;
			bgm_channel_starttime = 0;
		}
		
		if( soundID != 2 )	channelID = 0;
		
		// In gameplay the update refreshes sound_time_get each frame; elsewhere it is refreshed
		// here.
		if (game_iCurrentState != 17) {
			sound_time_get = System.currentTimeMillis();
		}
		
		// On channel 0 a new sound is dropped within 1000 ms of the last start, except sound 7.
		if (channelID == 0) {
			if (sound_time_get - bgm_channel_starttime < 1000 && soundID != 7 ){
				return ;
			} 
		}else {
			if (sound_time_get - sfx_channel_starttime < 800 || sound_time_get - bgm_channel_starttime < 1000) {
				return ;
			}
		}
		
		try
		{
			if( !isSoundEnabled() ) {
				return;
			}
			
			// A lower number wins: priority 0 always plays over 7. The stored priority lasts until
			// stopSound resets it to 100 or both channels fall silent.
			if( priority <= cur_sound_priority ||
				( !GLLibPlayer.Snd_IsPlaying( 0 ) && !GLLibPlayer.Snd_IsPlaying( 1 ) ))
			{
				GLLibPlayer.Snd_StopAllSounds();
				cur_sound_priority  = priority;
				GLLibPlayer.Snd_Play( channelID, soundID, bLooping ? 0 : 1, 100, priority);
				
				if (channelID == 0) {
					bgm_channel_starttime = sound_time_get;
				}else {
					sfx_channel_starttime = sound_time_get;
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	static	void stopSound(int channelID ) throws Exception
	{
		try
		{
			if( isSoundEnabled() ) {
				GLLibPlayer.Snd_Stop( channelID );
				cur_sound_priority = 100;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	static	void pauseSound(int channelID ) throws Exception
	{
		if( isSoundEnabled() ) {
			GLLibPlayer.Snd_Pause( channelID );
		}
	}
	
	static void playMenuSoundSelect ( ) {
	}
	static void playMenuSoundConfirm ( ) {	// play Menu Sound Confirm
		startSound(1,0,false,7);
	}
	static void playMenuSoundBack ( ) {
	}
	static void updateSound() {
		// After an interruption with a looping track set and play not paused, the track restarts
		// after 1250 ms (9 frames of 142 ms). For up to 5000 ms more it is retried each frame
		// until channel 0 reports playing.
		boolean requestStartBGM = false;
		if( s_game_interruptNotify) {
			if( music_LoopingID >= 0 && !gameplay_bPaused) {
				music_RestartTimer = 1250;
			}
		}
		
		if( music_RestartTimer > 0 )
		{
			music_RestartTimer -= s_game_frameDT;
			
			if( music_RestartTimer <= 0 )
			{
				music_RestartTimer = -5000;
				requestStartBGM = true;
			}
		}
		else if( music_RestartTimer < 0 )
		{
			music_RestartTimer += s_game_frameDT;
			
			if( music_RestartTimer >= 0 )
			{
				music_RestartTimer = 0;
			} else {
				try {
					if(	GLLibPlayer.Snd_IsPlaying(0) ) {
						// once BGM, always BGM
						music_RestartTimer = 0;
					} else {
						requestStartBGM = true;
					}		
				} catch( Exception e ) { }

			}
		}
		
		if( requestStartBGM )
		{
			cGame.startSound( 0, music_LoopingID, true );
		}
		GLLibPlayer.Snd_Update();
	}

	static void ChangeSoundSet() throws Exception{
		// Turning sound on schedules the music through the delay counter, except from the in-game
		// menu.
		isSoundOn = !isSoundOn;
		if (isSoundEnabled()) {
			playMenuSoundConfirm();
			if (game_iCurrentState != 10 ) {
				s_LvLstart_bgmCounter = 10;
			}
		} else {
			if( GLLibPlayer.Snd_IsPlaying( 1 )  || GLLibPlayer.Snd_IsPlaying(0)){
				GLLibPlayer.Snd_Stop(0 );
				GLLibPlayer.Snd_Stop( 1 );
			}
			music_LoopingID = -1;
		}
		redrawAll = true;
	}
	
	/**
	 * Parses the cinematic table of a level. All 16-bit values are little-endian. The layout is
	 * one count byte, then for each cinematic a 16-bit ID and a track-count byte, then every track
	 * back to back. A track is a type byte, a flags byte, a 16-bit object or sprite ID (types 2
	 * and 3 only), a 16-bit event count, and its events. An event is a 16-bit time, a
	 * command-count byte, and that many commands, each an ID byte followed by its parameters. Only
	 * offsets are recorded here; RunNextCinematicStep later reads the commands from the same
	 * array.
	 */
	static void InitCinematics( final byte[] aryData ) {
		Dbg( "Init cinematics..." );
		
		_nTracks = 0;
		
		int dataPtr = 0;
		_nCinematicsCount = aryData[dataPtr++] & 0xFF;
		_aryCinematicID = new short[_nCinematicsCount];
		_aryCinematicSize = new byte[_nCinematicsCount];
		
		for( int j = 0; j < _nCinematicsCount; j++ ) {
			_aryCinematicID[j] = (short)(((aryData[dataPtr + 1] & 0xFF) << 8) | (aryData[dataPtr] & 0xFF));
			dataPtr += 2;
			_aryCinematicSize[j] = aryData[dataPtr++];
			// Track counts are signed bytes, so one cinematic holds at most 127 tracks. Tracks of
			// all cinematics share one consecutive numbering, in table order.
			_nTracks += _aryCinematicSize[j];
		}

		// One extra slot holds the end offset of the data. Track t then always spans from
		// _aryTracksStart[t] to _aryTracksStart[t + 1], the last track included.
		_aryTracksStart = new short[_nTracks + 1];
		_aryTrackRunning = new boolean[_nTracks];
		_aryTrackTime = new int[_nTracks];
		_aryTrackType = new byte[_nTracks];
		_aryTrackFlags = new byte[_nTracks];
		_aryTrackPrev = new int[_nTracks];
		_aryTrackNext = new int[_nTracks];
		_aryTrackEnd = new int[_nTracks];
		_aryTrackSpeedX = new int[_nTracks];
		_aryTrackSpeedY = new int[_nTracks];
		_aryTrackObjects = new Entity[_nTracks];
		_aryTrackSprites = new Entity[_nTracks];
		_aryTracks = aryData;
		
		int t = 0;
		for( int i = 0; i < _nCinematicsCount; i++ ) {
			for( int j = 0; j < _aryCinematicSize[i]; j++ ) {
				// Offsets are stored as short, so the cinematic data must stay below 32768 bytes
				// or the offsets turn negative.
				_aryTracksStart[t] = (short)dataPtr;
				
				_aryTrackType[t] = aryData[dataPtr];
				_aryTrackFlags[t] = aryData[dataPtr + 1];
				
				int skippedBytes = 2;
				
				// Object declaration
				if( _aryTrackType[t] == 2 || _aryTrackType[t] == 3 ) {
					// Types 2 and 3 carry a 16-bit object or sprite ID before the event count;
					// other types go straight to it.
					skippedBytes += 2;
				}
				
				dataPtr += skippedBytes;
				
				short eventsCount = (short)((aryData[dataPtr + 1] & 0xFF) << 8 | aryData[dataPtr] & 0xFF);
				dataPtr += 2;
				
				// parse track events
				for( int k = 0; k < eventsCount; k++ ) {
					// time
					dataPtr += 2;
					
					final byte cmdCount = aryData[dataPtr++];
					for( int l = 0; l < cmdCount; l++ ) {
						// These byte counts must equal what RunNextCinematicStep reads for each
						// command. An ID that has no case here skips no parameter bytes, and every
						// later offset of the track shifts.
						final byte id = aryData[dataPtr++];
						// skip the command's parameter bytes
						switch( id ) {
							case 11:
								dataPtr += 4;
								break;
							case 12:
								dataPtr += 4;
								break;
							case 13:
								dataPtr += 5;
								break;
							case 21:
								dataPtr += 4;
								break;
							case 22:
								dataPtr += 1;
								break;
							case 23:
								dataPtr += 4;
								break;
							case 24:
								dataPtr += 4;
								break;
							case 31:
								dataPtr += 4;
								break;
							case 32:
								dataPtr += 2;
								break;
							case 34:
								dataPtr += 4;
								break;
							case 35:
								dataPtr += 6;
								break;
							case 36:
								dataPtr += 8;
								break;
							case 37:
								dataPtr += 2;
								break;
							case 38:
								dataPtr += 4;
								break;
							case 39:
								dataPtr += 6;
								break;
							case 41:
								dataPtr += 4;
								break;
							case 42:
								dataPtr += 1;
								break;
							case 43:
								dataPtr += 4;
								break;
							case 44:
								dataPtr += 4;
								break;
							case 50:
								dataPtr += 4;
								break;
							case 51:
								dataPtr += 4;
								break;
							case 52:
								dataPtr += 4;
								break;
							case 53:
								dataPtr += 2;
								break;
							case 54:
								dataPtr += 2;
								break;
							case 55:
								dataPtr += 10;
								break;
							case 56:
								dataPtr += 4;
								break;
							case 57:
								dataPtr += 8;
								break;
							case 58:
								dataPtr += 4;
								break;
							case 59:
								dataPtr += 8;
								break;
							case 60:
								dataPtr += 6;
								break;
							case 61:
								dataPtr += 6;
								break;
							case 62:
								dataPtr += 2;
								break;
							case 63:
								dataPtr += 8;
								break;
							case 64:
								dataPtr += 4;
								break;
							case 65:
								dataPtr += 2;
								break;
							case 66:
								dataPtr += 6;
								break;
							case 67:
								dataPtr += 4;
								break;
							case 68:
								dataPtr += 4;
								break;
							case 69:
								dataPtr += 2;
								break;
							case 70:
								dataPtr += 2;
								break;
							case 71:
								dataPtr += 6;
								break;
							case 72:
								dataPtr += 4;
								break;
							case 73:
								dataPtr += 4;
								break;
							case 74:
								dataPtr += 4;
								break;
							case 75:
								dataPtr += 4;
								break;
							case 76:
								dataPtr += 4;
								break;
							case 77:
								dataPtr += 4;
								break;
							case 78:
								dataPtr += 6;
								break;
							case 79:
								dataPtr += 4;
								break;
							case 80:
								dataPtr += 4;
								break;
							case 82:
								dataPtr += 6;
								break;
							case 83:
								dataPtr += 6;
								break;
							case 84:
								dataPtr += 6;
								break;
							case 85:
								dataPtr += 2;
								break;
						}
					}
				}
				t++;
			}
		}
		// Closing entry: the end of the last track.
		_aryTracksStart[_nTracks] = (short)dataPtr;
	}

	static void StartTrack( int trackIdx, boolean bLooping ) {
		StopTrack( trackIdx );
		
		// Marks the track running and points its end at the next track's start.
		_aryTrackRunning[trackIdx] = true;
		_aryTrackTime[trackIdx] = -1;
		_aryTrackPrev[trackIdx] = -1;
		_aryTrackEnd[trackIdx] = _aryTracksStart[trackIdx + 1];
		_aryTrackSpeedX[trackIdx] = 0;
		_aryTrackSpeedY[trackIdx] = 0;
		
		// Skips the type and flags bytes; types 2 and 3 also consume their 16-bit ID below.
		int nextPtr = _aryTracksStart[trackIdx] + 2;
		switch( _aryTrackType[trackIdx] ) {
			case 2:
				final short objID = (short)((_aryTracks[nextPtr + 1] & 0xFF) << 8 | _aryTracks[nextPtr] & 0xFF);
				nextPtr += 2;
	
				final Entity trackObject = Entity.getEntity(objID);
				if( trackObject != null ) {
					_aryTrackObjects[trackIdx] = trackObject;
					
					// Event 22 reaches only entities of these types, while StopTrack sends event
					// 23 to any bound entity.
					if( trackObject.m_type == 0 || trackObject.m_type == 3 || trackObject.m_type == 1 || trackObject.m_type == 2
							|| trackObject.m_type == 6 || trackObject.m_type == 14 || trackObject.m_type == 11 || trackObject.m_type == 5 ) {
						trackObject.RunEvent( 22, -1, -1 );
					}
				}
				break;
			case 3:
				final short spriteID = (short)((_aryTracks[nextPtr + 1] & 0xFF) << 8 | _aryTracks[nextPtr] & 0xFF);
				nextPtr += 2;
			
				// Creates the sprite entity, passing the track index in its record.
				Entity.create( new int[] { 2, trackIdx, 0, 0, 0, spriteID } );
				break;
		}
		
		// Skips the 16-bit event count, so the pointer lands on the time of the first event.
		_aryTrackNext[trackIdx] = nextPtr + 2;
		
		// Flag bit 1 (value 2) is the loop bit read by UpdateBackgroundCinematicTracks; bit 0
		// enables interpolation between moves.
		if( bLooping ) {
			_aryTrackFlags[trackIdx] |= (1 << 1);
		} else {
			_aryTrackFlags[trackIdx] &= ~(1 << 1);
		}
	}
	
	
	static void StopTrack( int trackIdx ) {
		_aryTrackRunning[trackIdx] = false;
		
		// A bound entity receives event 23 before the track forgets it.
		final Entity pEntity = _aryTrackObjects[trackIdx];
		if( pEntity != null ) {
			pEntity.RunEvent(23, -1, -1 );
			
		}

		
		_aryTrackObjects[trackIdx] = null;
		_aryTrackSprites[trackIdx] = null;
	}
	
	static void StopTrackEnd( int trackIdx ){
		_aryTrackFlags[trackIdx] &= ~(1 << 1);
	}

	static void StopAllTracks() {
		// A running foreground cinematic is closed properly before its tracks are stopped along
		// with the others.
		if (gameplay_state == 2) {
			StopCinematic();
		}
		for( int t = 0; t < _nTracks; t++ ) {
			StopTrack( t );
		}
	}
	static boolean StopCinematicID(int cinematicID, int mode){
		 
	    for( int i = 0; i < _nCinematicsCount; i++ ) {
	        if( _aryCinematicID[i] == cinematicID )
	        {
	        	StopCinematicTrack(i,mode);
	            Dbg( "Stop Cinematic Track " + i );
	            inCine = false;
	            return true;
	        }
	    }
	    Dbg( "Fail to Stop Cinematic" );
	 
	    return false;
	}
	static boolean StopCinematicIDEnd(int cinematicID){
	 
	    for( int i = 0; i < _nCinematicsCount; i++ ) {
	        if( _aryCinematicID[i] == cinematicID )
	        {
	        	Dbg("Stop Cinematic End = " + i);
	        	StopCinematicTrackEnd(i);
	            return true;
	        }
	    }
	    Dbg( "Fail to Stop Cinematic End" );
	 
	    return false;
	}
	
	static void StopCinematicTrack ( int cinematicIndex, int mode )  {
		// Keys are (level << 8) + index + 1; level 3, index 4 gives 773. The +1 keeps every key
		// non-zero, because 0 marks the end of the used slots in the 128-entry list.
		int cinematicKey = (gameLevel << 8) + cinematicIndex + 1; // Current Cinematic ID
		int slot = 0;
		
		while( slot < 128 && _aryCompletedCinematic[slot] != 0 && !_bCanSkipCinematic ) 
		{
			if( cinematicKey == _aryCompletedCinematic[slot] ) { // Already Completed Cinematic, So this is possible to be skip
				_bCanSkipCinematic = true;
			}
			slot++;
		}

		if( !_bCanSkipCinematic )
		{
			slot = 0;
			while( slot < 128 && _aryCompletedCinematic[slot] != 0 ) {
				slot++;
			}
			
			if( slot < 128 ) {
				_aryCompletedCinematic[slot] = (short)cinematicKey;
			}
		}
		_nRunningCinematicIndex = cinematicIndex;
		
		int startTrack = 0;
		for( int i = 0; i < cinematicIndex; i++ ) {
			startTrack += _aryCinematicSize[i];
		}
		
		_nRunningCinematicFirstTrack = startTrack;
		
		_nRunningCinematicSize = _aryCinematicSize[cinematicIndex];
		
		// Mode 0 stops and unbinds the tracks, 1 pauses them, and 2 resumes them from where they
		// were.
		for( int i = 0; i < _nRunningCinematicSize; i++ ) {
			switch (mode) {
			case 0:
				StopTrack( _nRunningCinematicFirstTrack + i );
				break;
			case 1:
				_aryTrackRunning[_nRunningCinematicFirstTrack + i] = false;
				break;
			case 2:
				_aryTrackRunning[_nRunningCinematicFirstTrack + i] = true;
				break;
			}
		}
		
	}
	
	static void StopCinematicTrackEnd( int cinematicIndex){
		int startTrack = 0;
		for( int i = 0; i < cinematicIndex; i++ ) {
			startTrack += _aryCinematicSize[i];
		}
		for( int i = 0; i < _aryCinematicSize[cinematicIndex]; i++ ) {
		    StopTrackEnd( startTrack + i );
		}
	}
	
	static boolean StartCinematicID(int cinematicID){
			    
	    for( int i = 0; i < _nCinematicsCount; i++ ) {
	        if( _aryCinematicID[i] == cinematicID )
	        {		    		
		    	Dbg("StartCinematicID    CINE ID STORAGE   " + cinematicID);
		        StartCinematic(i);

	            return true;
	        }
	    }
	    Dbg( "Fail to Start Cinematic  : " + cinematicID );	 
	    return false;
	}
	
	static void StartCinematic ( int cinematicIndex )  {
		Dbg("Set Game State to Cinematic");
		SetGPS(2);
		
		// Allows skipping before the completed-cinematic list is consulted.
		_bCanSkipCinematic = true;
		
		int cinematicKey = (gameLevel << 8) + cinematicIndex + 1; // Current Cinematic ID
		int slot = 0;
		
		while( slot < 128 && _aryCompletedCinematic[slot] != 0 && !_bCanSkipCinematic ) {
			if( cinematicKey == _aryCompletedCinematic[slot] ) { // Already Completed Cinematic, So this is possible to be skip
				_bCanSkipCinematic = true;
			}
			slot++;
		}

		if( !_bCanSkipCinematic ) {
			slot = 0;
			while( slot < 128 && _aryCompletedCinematic[slot] != 0 ) {
				slot++;
			}
			
			if( slot < 128 )
			{
				_aryCompletedCinematic[slot] = (short)cinematicKey;
			}
		}
		
		// The camera target is saved and both camera links are cleared, so the tracks alone drive
		// the camera.
		_pSavedCameraTarget = _pCameraTarget;
		
		_pCameraTarget = null;
		_pCameraFocus = null;
		
		// A skipMcPause of true (event 100 with param3 328) lets the hero keep moving through the
		// cinematic.
		if ((gameMainMerc != null && !skipMcPause)) {
			gameMainMerc.StopNormal ();
			GLLib.Dbg( "TODO Stop Main Character from Moving" );
		}
		
		inCine = true;
		
		Entity.s_freeCursorMode = false;
		Entity.s_showCursor = false;

		_nRunningCinematicIndex = cinematicIndex;
		
		int startTrack = 0;
		for( int i = 0; i < cinematicIndex; i++ ) {
			startTrack += _aryCinematicSize[i];
		}
		
		_nRunningCinematicFirstTrack = startTrack;
		
		_nRunningCinematicSize = _aryCinematicSize[cinematicIndex];
		
		for( int i = 0; i < _nRunningCinematicSize; i++ ) {
			StartTrack( _nRunningCinematicFirstTrack + i, false );
		}
	}
	
	static void StartBackgroundCinematicID( int cinematicID, boolean bLoop )  {
		for( int i = 0; i < _nCinematicsCount; i++ ) {
	        if( _aryCinematicID[i] == cinematicID )
	        {
	            StartBackgroundCinematic( i , bLoop);
	            return;
	        }
	    }
	}
	
	static void StartBackgroundCinematic( int cinematicIndex, boolean bLoop ) {
		int index = 0;
		for( int i = 0; i < cinematicIndex; i++ ) {
			index += _aryCinematicSize[i];
		}
		
		for( int i = 0; i < _aryCinematicSize[cinematicIndex]; i++ ) {
			StartTrack( index + i, bLoop );
		}
	}
	
	static void StopCinematic () {
		// Ends the cinematic. SetGPS(3) makes the next 66 ms tick run UpdateCinematicEnd, which
		// returns gameplay to state 0.
		_nRunningCinematicIndex = -1;

		inCine = false;				
		// Held keys are kept when the hero was left moving, so the player's input carries on.
		if(!skipMcPause ) {
			GLLib.ResetKey();
		}
		
		for( int i = 0; i < _nRunningCinematicSize; i++ ) {
			StopTrack( _nRunningCinematicFirstTrack + i );
		}
		
		SetGPS(3);
		
	}


	
	/** Run ONE step of a single cinematic track.
	 *  @param i the track ID. Must exist from [0, _nTracks - 1].
	 *  @return true if are no more commands left to run in this track, false otherwise. */
	static boolean RunNextCinematicStep(int i)
	{
		// Event times are compared with ==, so they must strictly increase within a track. A time
		// already passed is never matched and the track never finishes. One call is one tick;
		// during gameplay a tick is 66 ms of game time.
		if (_aryTrackNext[i] == -1)
			return true;

		// The counter starts at -1 (set by StartTrack), so the first call raises it to 0 and runs
		// the events stamped 0 at once.
		_aryTrackTime[i]++;
		int commands;
		short time = (short)(((_aryTracks[_aryTrackNext[i] + 1] & 0xFF) << 8) | (_aryTracks[_aryTrackNext[i]] & 0xFF));
		if (_aryTrackTime[i] == time)
		{
			int pos = _aryTrackNext[i] + 2;
			commands = _aryTracks[pos ++] & 0xFF;
			for (int c = 0; c < commands; c ++)
			{
				int command = _aryTracks[pos ++] & 0xFF;
				switch (command)
				{
					case 11:
						// Move the camera to the given position.
						short cameraX = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						int cameraY = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						// Camera moves add 21 to y. The interpolation set up for this command adds
						// the same 21, so both land on one target.
						cameraY += 21;
						GLLibPlayer.Tileset_SetCamera(1, cameraX, cameraY);
						// gameBG and the cached camera are read back from the tileset rather than
						// taken from the requested values, so all three stay in step.
						gameBG.X = GLLibPlayer.s_TilesetLayerInfo[1][13] << 8;
						gameBG.Y = GLLibPlayer.Tileset_GetCameraY(1) << 8;
						m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
						m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
						_pCameraFocus = null;
						break;

					case 12:
						// Center the camera on the given map position.
						cameraX = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						cameraY = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						// Centres the map position in the 240x278 view: x minus 120, and y minus
						// 139, half of the 320 screen less the 42-pixel HUD.
						GLLibPlayer.Tileset_SetCamera(1, cameraX - gameAreaWidth / 2, cameraY - ((gameAreaHeight - 42) >> 1));
						gameBG.X = GLLibPlayer.s_TilesetLayerInfo[1][13] << 8;
						gameBG.Y = GLLibPlayer.Tileset_GetCameraY(1) << 8;
						m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
						m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
						_pCameraFocus = null;
						break;
						
					case 13:
						// Set the camera focus offset; the focus type byte is read and ignored.
						int ctype = _aryTracks[pos ++] & 0xFF;
						_nCameraFocusOffsetX = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						_nCameraFocusOffsetY = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						break;
						
					case 21:
						// Move the track object to the given map position.
						short x = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short y = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						// Both coordinates are consumed before the null check, so continue still
						// leaves pos on the next command.
						if (_aryTrackObjects[i] == null)
							continue;
						_aryTrackObjects[i].X = x << 8;
						_aryTrackObjects[i].Y = y << 8;
						break;
						
					case 22:
						// Set the animation of the track object.
						int anim = _aryTracks[pos ++] & 0xFF;
						if (_aryTrackObjects[i].animationPlayer == null)
							continue;
						_aryTrackObjects[i].animationPlayer.SetAnim(anim, -1);
						break;
							
					case 23:
						// Set the flags (uint32) on the track object.
						int flags = ((_aryTracks[pos + 3] & 0xFF) << 24) | ((_aryTracks[pos + 2] & 0xFF) << 16) | ((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF);
						pos += 4;
						// Bit 0x800000 is mirrored into booldata bit 0, and m_flags is then
						// replaced by the whole value. The sprite variant (43) sets either
						// booldata or m_flags, never both.
						if ((flags & 0x800000) != 0)
							_aryTrackObjects[i].booldata |= 1;
						_aryTrackObjects[i].m_flags = flags;
						break;
							
					case 24:
						// Disable the flags (uint32) on the track object.
						flags = ((_aryTracks[pos + 3] & 0xFF) << 24) | ((_aryTracks[pos + 2] & 0xFF) << 16) | ((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF);
						pos += 4;
						if ((flags & 0x800000) != 0)
							_aryTrackObjects[i].booldata &= ~1;
						_aryTrackObjects[i].m_flags &= ~flags;
						break;

					case 41:
						// Move the track sprite (not an object) to the given world position.
						x = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						y = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						_aryTrackSprites[i].X = x << 8;
						_aryTrackSprites[i].Y = y << 8;
						break;

					case 42:
						// Set the animation of the track sprite (not an object).
						anim = _aryTracks[pos ++] & 0xFF;
						if (_aryTrackSprites[i].animationPlayer == null)
							continue;
						_aryTrackSprites[i].animationPlayer.SetAnim(anim, -1);
						break;
					
					case 43:
						// Enable the flags (uint32) on the track sprite (not an object).
						flags = ((_aryTracks[pos + 3] & 0xFF) << 24) | ((_aryTracks[pos + 2] & 0xFF) << 16) | ((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF);
						pos += 4;
						if ((flags & 0x800000) != 0)
							_aryTrackSprites[i].booldata |= 1;
						else
							_aryTrackSprites[i].m_flags |= flags;
						break;
							
					case 44:
						// Disable the flags (uint32) on the track sprite (not an object).
						flags = ((_aryTracks[pos + 3] & 0xFF) << 24) | ((_aryTracks[pos + 2] & 0xFF) << 16) | ((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF);
						pos += 4;
						if ((flags & 0x800000) != 0)
							_aryTrackSprites[i].booldata &= ~1;
						else
							_aryTrackSprites[i].m_flags &= ~flags;
						break;

					case 31:
						// Two (uint16) values that are read and skipped.
						short titleTextIndex = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short textIndex = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						break;
						
					case 32:
						// One (uint16) value that is read and skipped.
						textIndex = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						break;
						
					case 34:
						// The track runs an event by ID.
						// (uint16) event code
						// (uint16) gameCondition
						short eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short gameCondition = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						// The second word is passed as the event number, which matches how
						// ExecuteEvent forwards events 10 to 26 to an entity.
						RunEventForID(eventCode, gameCondition, -1, -1);
						break;
						
					case 35:
						// The track runs an event by ID with 1 parameter.
						// (uint16) event code
						// (uint16) gameCondition
						// (uint16) param1
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						gameCondition = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						RunEventForID(eventCode, gameCondition, param1, -1);
						break;
						
					case 36:
						// The track runs an event by ID with 2 parameters.
						// (uint16) event code
						// (uint16) gameCondition
						// (uint16) param1
						// (uint16) param2
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						gameCondition = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						RunEventForID(eventCode, gameCondition, param1, param2);
						break;
						
					case 37:
						// The track executes an event directly.
						// (uint16) event code
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(eventCode, -1, -1, -1, -1);
						break;
						
					case 38:
						// The track executes an event directly with 1 parameter.
						// (uint16) event code
						// (uint16) param1
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(eventCode, param1, -1, -1, -1);
						break;
						
					case 39:
						// The track executes an event directly with 2 parameters.
						// (uint16) event code
						// (uint16) param1
						// (uint16) param2
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(eventCode, param1, param2, -1, -1);
						break;

					// The following commands execute a fixed event with the (uint16) parameters read from the track.
					case 50:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(100, param1, param2, -1, -1);
						break;

					case 51:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(104, param1, param2, -1, -1);
						break;

					case 52:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(105, param1, param2, -1, -1);
						break;

					case 53:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(103, param1, -1, -1, -1);
						break;

					case 54:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(106, param1, -1, -1, -1);
						break;

					case 55:
						// Runs events 104, 105 and 106 in a row.
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short param4 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						short param5 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						// The five words are used in this order: the first operand from words 1
						// and 2, the second operand from words 4 and 5, then the comparison with
						// word 3.
						ExecuteEvent(104, param1, param2, -1, -1);
						ExecuteEvent(105, param4, param5, -1, -1);
						ExecuteEvent(106, param3, -1, -1, -1);
						break;

					case 56:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(107, param1, param2, -1, -1);
						break;

					case 57:
						// Executes the given event only if the last game condition was true.
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						// Uses gameCondResult as left by earlier chain commands in this or an
						// earlier event. Command 53 starts a chain, and 55 loads both operands and
						// compares them.
						if (gameCondResult)
							ExecuteEvent(eventCode, param1, param2, param3, -1);
						break;

					case 58:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(109, param1, param2, -1, -1);
						break;

					case 59:
						// Executes event 110 only if the last game condition was false.
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param4 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						if (!gameCondResult)
							ExecuteEvent(110, param1, param2, param3, param4);
						break;

					case 60:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(111, param1, param2, param3, -1);
						break;

					case 61:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(112, param1, param2, param3, -1);
						break;

					case 62:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(113, param1, -1, -1, -1);
						break;

					case 63:
						// Executes the given event with 3 parameters.
						eventCode = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(eventCode, param1, param2, param3, -1);
						break;

					case 64:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(116, param1, param2, -1, -1);
						break;

					case 65:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(117, param1, -1, -1, -1);
						break;

					case 66:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(119, param1, param2, param3, -1);
						break;

					case 67:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(120, param1, param2, -1, -1);
						break;

					case 68:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(122, param1, param2, -1, -1);
						break;

					case 71:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param3 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(128, param1, param2, param3, -1);
						break;

					case 72:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(129, param1, param2, -1, -1);
						break;

					case 73:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(130, param1, param2, -1, -1);
						break;

					case 74:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(131, param1, param2, -1, -1);
						break;

					case 75:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(132, param1, param2, -1, -1);
						break;

					case 77:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(134, param1, param2, -1, -1);
						break;

					case 79:
						param1 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						param2 = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
						pos += 2;
						ExecuteEvent(136, param1, param2, -1, -1);
						break;

					default:
						break;
				}
			}

			// Speeds are cleared every time an event fires. They are recomputed below only when
			// the next event starts with a move.
			_aryTrackSpeedX[i] = 0;
			_aryTrackSpeedY[i] = 0;

			// Update the next Track Command.
			_aryTrackPrev[i] = _aryTrackNext[i];
			// Passing the track end marks the track finished with -1.
			if (pos >= _aryTrackEnd[i])
				_aryTrackNext[i] = -1;
			else
			{
				_aryTrackNext[i] = pos;
				int nowTime = _aryTrackTime[i];
				short endTime = (short)(((_aryTracks[pos + 1] & 0xFF) << 8) | (_aryTracks[pos] & 0xFF));
				// Compute the per-step speed needed to reach the next move target in time.
				switch (_aryTrackType[i])
				{
					case 1:
						if (_pCameraFocus != null)
							break;
						// Peeks at the next event: its time at +0, command count at +2, first
						// command ID at +3 and that command's parameters from +4. Only this first
						// command is checked for a move.
						if (_aryTracks[pos + 3] == 11)
						{
							short cameraX = (short)(((_aryTracks[pos + 4 + 1] & 0xFF) << 8) | (_aryTracks[pos + 4] & 0xFF));
							int cameraY = (short)(((_aryTracks[pos + 6 + 1] & 0xFF) << 8) | (_aryTracks[pos + 6] & 0xFF));
							cameraY += 21;
							// Speed is the remaining distance over the remaining ticks, both
							// shifted into 8-bit fixed point. It is added once per tick to a
							// fixed-point position, so the move ends as the next event fires.
							_aryTrackSpeedX[i] = GLLib.Math_FixedPoint_Divide((cameraX - GLLibPlayer.s_TilesetLayerInfo[1][13]) << 8, ((endTime - nowTime) << 8));
							_aryTrackSpeedY[i] = GLLib.Math_FixedPoint_Divide((cameraY - GLLibPlayer.Tileset_GetCameraY(1)) << 8, ((endTime - nowTime) << 8));
						}
						else if (_aryTracks[pos + 3] == 12)
						{
							int cameraX = (short)(((_aryTracks[pos + 4 + 1] & 0xFF) << 8) | (_aryTracks[pos + 4] & 0xFF));
							cameraX -= (gameAreaWidth / 2);
							int cameraY = (short)(((_aryTracks[pos + 6 + 1] & 0xFF) << 8) | (_aryTracks[pos + 6] & 0xFF));
							cameraY -= ((gameAreaHeight - 42) >> 1);
							_aryTrackSpeedX[i] = GLLib.Math_FixedPoint_Divide((cameraX - GLLibPlayer.s_TilesetLayerInfo[1][13]) << 8, ((endTime - nowTime) << 8));
							_aryTrackSpeedY[i] = GLLib.Math_FixedPoint_Divide((cameraY - GLLibPlayer.Tileset_GetCameraY(1)) << 8, ((endTime - nowTime) << 8));
						}
						break;

					case 2:
						if (_aryTracks[pos + 3] == 21)
						{
							short x = (short)(((_aryTracks[pos + 4 + 1] & 0xFF) << 8) | (_aryTracks[pos + 4] & 0xFF));
							short y = (short)(((_aryTracks[pos + 6 + 1] & 0xFF) << 8) | (_aryTracks[pos + 6] & 0xFF));
							_aryTrackSpeedX[i] = GLLib.Math_FixedPoint_Divide(((x << 8) - _aryTrackObjects[i].X), ((endTime - nowTime) << 8));
							_aryTrackSpeedY[i] = GLLib.Math_FixedPoint_Divide(((y << 8) - _aryTrackObjects[i].Y), ((endTime - nowTime) << 8));
						}
						break;

					case 3:
						if (_aryTracks[pos + 3] == 41)
						{
							short x = (short)(((_aryTracks[pos + 4 + 1] & 0xFF) << 8) | (_aryTracks[pos + 4] & 0xFF));
							short y = (short)(((_aryTracks[pos + 6 + 1] & 0xFF) << 8) | (_aryTracks[pos + 6] & 0xFF));
							_aryTrackSpeedX[i] = GLLib.Math_FixedPoint_Divide(((x << 8) - _aryTrackSprites[i].X), ((endTime - nowTime) << 8));
							_aryTrackSpeedY[i] = GLLib.Math_FixedPoint_Divide(((y << 8) - _aryTrackSprites[i].Y), ((endTime - nowTime) << 8));
						}
						break;

					default:
						break;
				}
			}
		}
		else if ((_aryTrackFlags[i] & 1) != 0)
		{
			// Interpolate toward the next target between two commands.
			switch (_aryTrackType[i])
			{
				case 1:
					// Steps the camera, then reads the camera back from the tileset, so gameBG
					// never drifts from the view actually shown.
					gameBG.X = ((GLLibPlayer.s_TilesetLayerInfo[1][13] << 8)) + _aryTrackSpeedX[i];
					gameBG.Y = (GLLibPlayer.Tileset_GetCameraY(1) << 8) + _aryTrackSpeedY[i];
					GLLibPlayer.Tileset_SetCamera(1, gameBG.X >> 8, gameBG.Y >> 8);
					gameBG.X = GLLibPlayer.s_TilesetLayerInfo[1][13] << 8;
					gameBG.Y = GLLibPlayer.Tileset_GetCameraY(1) << 8;
					m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
					m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
					try
					{
						// Entities are updated on every interpolating camera step, on top of the
						// update in RunNextCinematicStep().
						Entity.updateAll();
					}
					catch (Exception e)
					{
					}
					break;

				case 2:
					if (_aryTrackObjects[i] == null)
						break;
					_aryTrackObjects[i].X += _aryTrackSpeedX[i];
					_aryTrackObjects[i].Y += _aryTrackSpeedY[i];
					_aryTrackObjects[i]._3Dto2D();
					break;

				case 3:
					_aryTrackSprites[i].X += _aryTrackSpeedX[i];
					_aryTrackSprites[i].Y += _aryTrackSpeedY[i];
					break;

				default:
					break;
			}
		}
		return false;
	}

	/** Run ONE step of all the tracks of the running cinematic.
	 *  @return true if no track of the running cinematic has commands left to run, false otherwise. */
	static boolean RunNextCinematicStep()
	{
		boolean ret = true;
		try
		{
			Entity.updateAll();
		}
		catch (Exception e)
		{
		}
		// &= evaluates every track, so all tracks advance on each tick even after some have
		// finished. The result is true only when all of them are done.
		for (int i = 0; i < _nRunningCinematicSize; i++)
			ret &= RunNextCinematicStep(_nRunningCinematicFirstTrack + i);
		return ret;
	}

	/** Updates all the tracks that are supposed to run in a background while the game is playing. */
	static void UpdateBackgroundCinematicTracks()
	{
		// Tracks of the running foreground cinematic are left to RunNextCinematicStep(). A
		// finished track with loop bit 2 restarts from its first event; any other finished track
		// is stopped.
		for (int i = 0; i < _nTracks; i++)
		{
			if (_aryTrackRunning[i])
			{
				if (i >= _nRunningCinematicFirstTrack && i < _nRunningCinematicFirstTrack + _nRunningCinematicSize)
					continue;

				if (RunNextCinematicStep(i))
				{
					if ((_aryTrackFlags[i] & 2) != 0)
						StartTrack(i, true);
					else
					{
						StopTrack(i);
						Dbg("Background Cinematic " + i + " Stopped");
					}
				}
			}
		}
	}

	/** This function runs the current cinematic, letting the player skip it when allowed. */
	static void UpdateCinematic()
	{
		// Check if we can skip the cinematic.
		if (_bCanSkipCinematic && (GLLib.WasKeyPressed(11)
				|| GLLib.WasKeyPressed(5)))
		{
			// Skip the cinematic so simply run until we reach the end.
			while (!RunNextCinematicStep()) {}
			// The loop above ran every remaining step within one frame, so all events of the
			// skipped cinematic still took effect before the normal end sequence.
			StopCinematic();
			UpdateCinematicEnd();
			return;
		}

		// Run the next cinematic step.
		if (RunNextCinematicStep())
			StopCinematic();
	}
    public static int checkPointVehicleID = 0;

    static void ExecuteEvent(int eventCode, int param1, int param2, int param3, int param4) {
        Entity pTE;

        switch (eventCode) {
            case 10:
            case 11:
            case 12:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                // Events 10 to 26 are entity events. param1 is the entity ID, and the event code
                // is passed on unchanged.
                RunEventForID(param1, eventCode, -1, -1);
                break;

            case 100:
                // A param3 of 328 lets the hero keep moving during the cinematic.
                skipMcPause = (param3 == 328);
                // param1 0 plays a foreground cinematic, 1 a background one once, and 2 a looping
                // background one. Events 107 and 109 use the same codes.
                switch (param1) {
                    case 0:
                        StartCinematicID(param2);
                        break;
                    case 1:
                        StartBackgroundCinematicID(param2, false);
                        break;
                    case 2:
                        StartBackgroundCinematicID(param2, true);
                        break;
                }

                break;

            case 101:
                StopCinematicID(param1, param2);
                break;

            case 102:
                StopCinematicIDEnd(param1);
                break;

            case 103:   // start an AND (0) or OR (1) condition chain
                // AND starts true and can only be cleared; OR starts false and can only be set.
                // For example, an OR chain testing RMS byte 29 == 1 and then byte 30 == 1 ends
                // true if either flag is set.
                switch (param1) {
                    case 0:
                        gameCondResult = true;
                        gameCondOr = false;
                        break;

                    case 1:
                        gameCondResult = false;
                        gameCondOr = true;
                        break;
                }
                break;

            case 104:   // first operand
                // Source codes shared by events 104, 105, 112 and 128: 0 or 1 is a literal, 2 the
                // value param2, 3 the current result as 0 or 1, 4 RMS byte param2, 5 temp slot
                // param2. Any other code leaves the operand unchanged.
                if (param1 < 2) // NUMBERS 0, 1
                {
                    gameCondVal1 = param1;
                } // VALUES
                else if (param1 == 2) {
                    gameCondVal1 = param2;
                } // COMPARE
                else if (param1 == 3) {
                    if (gameCondResult) {
                        gameCondVal1 = 1;
                    } else {
                        gameCondVal1 = 0;
                    }
                } // RMS
                else if (param1 == 4) {
                    gameCondVal1 = gameRMSData[param2];
                } else if (param1 == 5) {
                    gameCondVal1 = gameTEMPData[param2];
                }
                break;

            case 105:   // second operand
                if (param1 < 2) // NUMBERS 0, 1
                {
                    gameCondVal2 = param1;
                } // VALUES
                else if (param1 == 2) {
                    gameCondVal2 = param2;
                } // COMPARE
                else if (param1 == 3) {
                    if (gameCondResult) {
                        gameCondVal2 = 1;
                    } else {
                        gameCondVal2 = 0;
                    }
                } // RMS
                else if (param1 == 4) {
                    gameCondVal2 = gameRMSData[param2];
                } else if (param1 == 5) {
                    gameCondVal2 = gameTEMPData[param2];
                }
                break;

            case 106:   // compare the two operands into the condition result
                // Operators: 0 ==, 1 !=, 2 <, 3 >, 4 >=, 5 <=. In OR mode a false comparison
                // leaves the result as it was.
                switch (param1) {
                    case 0:
                        if (gameCondOr) {
                            if (gameCondVal1 == gameCondVal2) {
                                gameCondResult = true;
                            }
                        } else if (gameCondVal1 == gameCondVal2 && gameCondResult) {
                            gameCondResult = true;
                        } else {
                            gameCondResult = false;
                        }
                        break;

                    case 1:
                        if (gameCondOr) {
                            if (gameCondVal1 != gameCondVal2) {
                                gameCondResult = true;
                            }
                        } else if (gameCondVal1 != gameCondVal2 && gameCondResult) {
                            gameCondResult = true;
                        } else {
                            gameCondResult = false;
                        }
                        break;

                    case 2:
                        if (gameCondOr) {
                            if (gameCondVal1 < gameCondVal2) {
                                gameCondResult = true;
                            }
                        } else if (gameCondVal1 < gameCondVal2 && gameCondResult) {
                            gameCondResult = true;
                        } else {
                            gameCondResult = false;
                        }
                        break;

                    case 3:
                        if (gameCondOr) {
                            if (gameCondVal1 > gameCondVal2) {
                                gameCondResult = true;
                            }
                        } else if (gameCondVal1 > gameCondVal2 && gameCondResult) {
                            gameCondResult = true;
                        } else {
                            gameCondResult = false;
                        }
                        break;

                    case 4:
                        if (gameCondOr) {
                            if (gameCondVal1 >= gameCondVal2) {
                                gameCondResult = true;
                            }
                        } else if (gameCondVal1 >= gameCondVal2 && gameCondResult) {
                            gameCondResult = true;
                        } else {
                            gameCondResult = false;
                        }
                        break;

                    case 5:
                        if (gameCondOr) {
                            if (gameCondVal1 <= gameCondVal2) {
                                gameCondResult = true;
                            }
                        } else if (gameCondVal1 <= gameCondVal2 && gameCondResult) {
                            gameCondResult = true;
                        } else {
                            gameCondResult = false;
                        }
                        break;
                }
                break;

            case 107:
                if (gameCondResult) {
                    switch (param1) {
                        case 0:
                            StartCinematicID(param2);
                            break;
                        case 1:
                            StartBackgroundCinematicID(param2, false);
                            break;
                        case 2:
                            StartBackgroundCinematicID(param2, true);
                            break;
                    }
                }
                break;

            case 108:     // param: condition
                if (gameCondResult) {
                    // Parameters move down one place, so the nested event gets param2 to param4
                    // and -1.
                    ExecuteEvent(param1, param2, param3, param4, -1);
                }
                break;

            case 109:
                if (!gameCondResult) {
                    switch (param1) {
                        case 0:
                            StartCinematicID(param2);
                            break;
                        case 1:
                            StartBackgroundCinematicID(param2, false);
                            break;
                        case 2:
                            StartBackgroundCinematicID(param2, true);
                            break;
                    }
                }
                break;

            case 110:     // param: condition
                if (!gameCondResult) {
                    ExecuteEvent(param1, param2, param3, param4, -1);
                }
                break;

            case 111:

                // Without a speaker the portrait is 2. Entity type 5 selects portrait 0 and type
                // 22 portrait 1; any other type keeps the previous portrait.
                if (param3 == 0) {
                    m_DiaPortrait = 2;
                } else {
                    pTE = Entity.getEntity(param3);
                    switch (pTE.m_type) {
                        case 5:
                            m_DiaPortrait = 0;
                            break;
                        case 22:
                            m_DiaPortrait = 1;
                            break;
                    }
                }

                m_showToturial = false;
                if (param2 != 0) {
                    m_showToturial = true;
                    m_updateTip = true;
                }

                // A param4 other than -1 gives an absolute string ID. Otherwise param1 modulo 1000
                // is offset into the level strings at 286.
                if (param4 != -1) {
                    setDialog(GetString(param1));
                } else {
                    setDialog(GetString(286 + (param1 % 1000)));
                }
                // A non-zero param2 shows the text as a tutorial banner and leaves the gameplay
                // state alone.
                if (param2 == 0) {
                    SetGPS(1);
                }

                break;

            case 112:
                if (param1 < 2) // NUMBERS 0, 1
                {
                    // Writes RMS byte param3, using the same source codes as event 104. Values are
                    // cut to a byte, so 300 becomes 44.
                    gameRMSData[param3] = (byte) param1;
                } // VALUES
                else if (param1 == 2) {
                    gameRMSData[param3] = (byte) param2;
                } // COMPARE
                else if (param1 == 3) {
                    if (gameCondResult) {
                        gameRMSData[param3] = 1;
                    } else {
                        gameRMSData[param3] = 0;
                    }
                } // RMS
                else if (param1 == 4) {
                    gameRMSData[param3] = gameRMSData[param2];
                } else if (param1 == 5) {
                    gameRMSData[param3] = (byte) gameTEMPData[param2];
                }
                break;

            case 113:   // center the camera on an entity
                if ((pTE = Entity.getEntity(param1)) != null) {
                    int sx;
                    int sy;
                    final int X = pTE.X >> 8;
                    final int Y = pTE.Y >> 8;

                    // An entity at (500, 400) pixels puts the camera at (380, 261); 139 is half of
                    // 320 less the 42-pixel HUD.
                    sx = X - (gameAreaWidth / 2);
                    sy = Y - ((gameAreaHeight - 42) >> 1);

                    // When called during entity updates, the next paint is skipped.
                    if (m_bUpdatingEntities) {
                        m_bSkipPaint = true;
                    }

                    GLLibPlayer.Tileset_SetCamera(1, sx, sy);

                    gameBG.X = GLLibPlayer.s_TilesetLayerInfo[1][13] << 8;
                    gameBG.Y = GLLibPlayer.Tileset_GetCameraY(1) << 8;
                    
                    m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
                    m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);

                    _pCameraFocus = null;
                }
                break;

            case 114:   // load a level
                oldLevel = gameLevel;

                // In arcade mode the level ends back in the mission menu, with the finished level
                // selected.
                if (arcadeMode) {
                    for (int i = 0; i < MISSIONS_DEF.length; i++) {
                        if (MISSIONS_DEF[i][0] == gameLevel) {
                            menu_LastIndex[5] = i;
                            break;
                        }
                    }

                    loading_iDisplayType = 3;
                    loading_Type = 2;
                    loading_NextState = 7;

                    loading_iDisplayType = 2;
                    int iHintIndex = GLLib.Math_Rand(184, 189);
                    loading_sHint = game_sprites[2].TextFitToFixedWidth(GetString(iHintIndex), 220);

                } else if (param1 == 50) {
                    menu_LastIndex[0] = 0;
                    loading_Type = 2;
                    loading_NextState = 18;
                    loading_iDisplayType = 2;

                    m_gameEnded = true;
                    // Finishing level L sets RMS flag 29 + L - 1, so level 3 sets byte 31. Level 0
                    // has no flag.
                    if (gameLevel > 0) {
                        gameRMSData[29 + (gameLevel - 1)] = 1;
                    }
                    loadFromCheckpoint = false;
                    checkPointVehicleID = 0;

                } else if (param1 == -1) { /// GET NEXT LEVEL
                    rms_Save();
                    // Saves first, then picks the first mission whose flag is still clear.
                    gameLevel = GetNextMission();
                    currentMission = MISSIONS_DEF[gameLevel][0];
                    loading_NextState = 17;
                    loading_Type = 3;
                    loading_iDisplayType = 1;
                    loadFromCheckpoint = false;
                    checkPointVehicleID = 0;
                } else {
                    m_gameEnded = false;
                    if (gameLevel > 0) {
                        gameRMSData[29 + (gameLevel - 1)] = 1;
                    }
                    GLLib.Math_Rand(184, 189);
                    gameLevel = param1;
                    currentMission = MISSIONS_DEF[gameLevel][0];
                    loading_NextState = 17;
                    loading_Type = 3;
                    loadFromCheckpoint = false;
                    loading_iDisplayType = 1;
                    checkPointVehicleID = 0;

                }
                // Levels below 7 pass through the end-of-mission screen, which then switches to
                // loading. Other levels load directly.
                if (oldLevel < 7) {
                    game_SwitchState(23);
                } else {
                    game_SwitchState(4);
                }
                break;

            case 115:
                rms_Save();
                break;

            case 117:
                startSound(param1 < 0 ? 0 : 1, param1, false);

                break;

            case 118:
                loading_iDisplayType = 2;
                loading_sHint = game_sprites[2].TextFitToFixedWidth(GetString(param1 % 1000), 220);
                break;

            case 119:   // create a prompt
                gamePromptChoice = 0;
                gamePromptMenu = null;
                System.gc();
                gamePrp_SusText = GetString(286 + (param1 % 1000));

                // Holds param2 options. Event 120 fills them in order, and options beyond param2
                // are dropped by its catch.
                gamePromptMenu = new int[param2][];
                for (int i = 0; i < param2; i++) {
                    gamePromptMenu[i] = new int[2];       // text, flag
                }

                gamePrp_SusEntity = Entity.getEntity(param3);
                gamePromptTotal = 0;
                break;

            case 120:   // add a prompt option
                try {
                    gamePromptMenu[gamePromptTotal][0] = (286 + (param1 % 1000));   // text
                    gamePromptMenu[gamePromptTotal][1] = param2;                        // flag
                    gamePromptTotal++;
                } catch (Exception e) {
                }
                break;

            case 121:
                powerupString = null;
                SetGPS(5);
                break;

            case 122:
                Entity entity;
                if (param1 == 0) {
                    entity = gameMainMerc;
                } else {
                    entity = Entity.getEntity(param1);
                }

                Entity checkpoint = Entity.getEntity(param2);

                // Only entity types 5 and 6 can be sent to a checkpoint, and param1 0 means the
                // hero. gameMoveToCount counts the movers that event 123 waits for.
                if (entity == null || checkpoint == null || (entity.m_type != 6 && entity.m_type != 5)) {
                    return;
                }

                entity.m_gotoPosition = new int[]{checkpoint.X, checkpoint.Y};
                entity.FindPositon(entity.m_gotoPosition);
                entity.SetAction(entity.m_type == 5 ? 6 : 5, -1);
                entity.booldata |= 0x200;
                if (entity.m_gotoPosition != null) {
                    gameMoveToCount++;
                }
                break;

            case 123:
                // Waits in gameplay state 7 until the movers are done or 450 frames have passed.
                if (gameMoveToCount > 0) {
                    gameMoveToCounter = 0;
                    SetGPS(7);
                }
                break;

            case 125:
                SetGPS(9);
                break;

            case 128:
                if (param1 < 2) // NUMBERS 0, 1
                {
                    gameTEMPData[param3] = (byte) param1;
                } // VALUES
                else if (param1 == 2) {
                    gameTEMPData[param3] = (byte) param2;
                } // COMPARE
                else if (param1 == 3) {
                    if (gameCondResult) {
                        gameTEMPData[param3] = 1;
                    } else {
                        gameTEMPData[param3] = 0;
                    }
                } // TMP
                else if (param1 == 4) {
                    gameTEMPData[param3] = (byte) gameTEMPData[param2];
                } else if (param1 == 5) {
                    gameTEMPData[param3] = (byte) gameTEMPData[param2];
                }
                break;

            case 129:
                pTE = Entity.getEntity(param1);
                if (pTE != null && pTE.m_type == 4) {
                    pTE.m_data[14] = param2;
                }
                break;

            case 131:

                // alert
                for (Entity se = Entity.root; se != null; se = se.next) {
                    // 999 alerts every type 21 entity. Any other value alerts living entities of
                    // these types whose group m_data[5] equals param1 when param2 is 1, and calms
                    // them otherwise.
                    if (param1 == 999) {
                        if (se.m_type == 21) {
                            se.booldata |= 8;
                        }
                    } else if ((se.m_type == 6
                            || se.m_type == 15
                            || se.m_type == 19
                            || se.m_type == 17
                            || se.m_type == 11) && se.m_data[5] == param1 && se.m_hp > 0) {
                        if (param2 == 1) {
                            se.booldata |= 8;
                        } else {
                            se.booldata &= (~8);
                        }
                        Entity.s_Talert = 100;
                    }
                }
                break;

            case 132:
                // param1 0 and 1 pick matching effect variants from the same param2; variant 2
                // also takes a wait time from param3. An unknown param2 falls back to code 5 in
                // variant 0 and changes nothing in variant 1.
                switch (param1) {
                    case 0:
                        switch (param2) {
                            case 0:
                                ROOM_SPECIALEFFECT_DRAW = 0;
                                break;
                            case 1:
                                ROOM_SPECIALEFFECT_DRAW = 3;
                                ROOM_SPECIALEFFECT_TIMER = 10;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 10;
                                break;
                            case 2:
                                ROOM_SPECIALEFFECT_DRAW = 5;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 4;
                                break;
                            case 3:
                                ROOM_SPECIALEFFECT_DRAW = 9;
                                ROOM_SPECIALEFFECT_TIMER = 5;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 5;
                                break;
                            case 4:
                                ROOM_SPECIALEFFECT_DRAW = 12;
                                ROOM_SPECIALEFFECT_TIMER = 5;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 5;
                                break;
                            case 5:
                                ROOM_SPECIALEFFECT_DRAW = 15;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 5;
                                break;
                            case 6:
                                ROOM_SPECIALEFFECT_DRAW = 17;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 5;
                                break;
                            case 7:
                                ROOM_SPECIALEFFECT_DRAW = 19;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 5;
                                break;
                            case 8:
                                ROOM_SPECIALEFFECT_DRAW = 21;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                break;
                            case 9:
                                ROOM_SPECIALEFFECT_DRAW = 23;
                                ROOM_SPECIALEFFECT_TIMER = 6;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 6;
                                break;
                            default:
                                ROOM_SPECIALEFFECT_DRAW = 5;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 4;
                                break;
                        }
                        break;
                        
                    case 1:
                        switch (param2) {
                            case 0:
                                ROOM_SPECIALEFFECT_DRAW = 1;
                                break;
                            case 1:
                                ROOM_SPECIALEFFECT_DRAW = 4;
                                ROOM_SPECIALEFFECT_TIMER = 10;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 10;
                                break;
                            case 2:
                                ROOM_SPECIALEFFECT_DRAW = 6;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 4;
                                break;
                               
                            case 3:
                                ROOM_SPECIALEFFECT_DRAW = 10;
                                ROOM_SPECIALEFFECT_TIMER = 5;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 5;
                                break;
                            case 4:
                                ROOM_SPECIALEFFECT_DRAW = 13;
                                ROOM_SPECIALEFFECT_TIMER = 5;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 5;
                                break;
                            case 5:
                                ROOM_SPECIALEFFECT_DRAW = 16;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 5;
                                break;
                            case 6:
                                ROOM_SPECIALEFFECT_DRAW = 18;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 5;
                                break;
                            case 7:
                                ROOM_SPECIALEFFECT_DRAW = 20;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 5;
                                break;
                            case 8:
                                ROOM_SPECIALEFFECT_DRAW = 22;
                                ROOM_SPECIALEFFECT_TIMER = 4;
                                break;
                            case 9:
                                ROOM_SPECIALEFFECT_DRAW = 24;
                                ROOM_SPECIALEFFECT_TIMER = 6;
                                ROOM_SPECIALEFFECT_MAX_TIMER = 6;
                                break;
                            default:
                                break;
                        }
                        break;

                    case 2:
                        ROOM_SPECIALEFFECT_DRAW = 11;
                        ROOM_SPECIALEFFECT_TIMER = 10;
                        ROOM_SPECIALEFFECT_MAX_TIMER = 10;
                        ROOM_SPECIALEFFECT_WAIT_TIMER = param3;
                        break;
                    default:
                        break;
                }
                break;
            case 134:
                if (param1 == 0) {
                    entity = gameMainMerc;
                } else {
                    entity = Entity.getEntity(param1);
                }
                checkpoint = Entity.getEntity(param2);

                if (entity == null || checkpoint == null || (entity.m_type != 6 && entity.m_type != 5)) {
                    return;
                }

                entity.m_gotoPosition = new int[]{checkpoint.X, checkpoint.Y};
                entity.FindPositon(entity.m_gotoPosition);
                entity.SetAction(entity.m_type == 5 ? 6 : 5, -1);
                inCine = true;
                entity.booldata |= 0x200;
                break;
            case 136:   // store a checkpoint
                // Snapshot for loadFromCheckpoint. The stats are cut to short. HP is not kept;
                // restoring gives full HP for the saved grade.
                for (int i = 0; i < Entity.EntityRecord.length; i++) {
                    Entity.CheckPointRecord[i] = Entity.EntityRecord[i];
                }
                m_display_orbs_save = m_display_orbs;
                Entity.save_X = gameMainMerc.X;
                Entity.save_Y = gameMainMerc.Y;
                Entity.save_limitY = last_limit_Y;
                Entity.save_flymode = gameMainMerc.m_FlyMode;
                Entity.getWayPoint(param1);
                loadFromCheckpoint = true;
                checkPointCinematic = param2;
                // 10 means the hero was in the virtual vehicle, 20 that he was on foot.
                if (Entity.m_isInVirtualVehicle) {
                    checkPointMcState = 10;
                } else {
                    checkPointMcState = 20;
                }

                checkPointDigit[0] = (short) (s_McEp);
                checkPointDigit[1] = (short) (Entity.m_McLSWIDTH);
                checkPointDigit[2] = (short)(m_collect_item);
                checkPointDigit[3] = (short) s_McCurGrade;

                if (Entity.m_HeroIsInVehicle) {
                    checkPointVehicleID = gameMainMerc.m_linkCar.m_uniqueID;
                } else {
                    checkPointVehicleID = 0;
                }

                Entity.powerupTime = 1500;
                powerupString = GetString(236);

                checkpointMoney = rmsMoney;
                break;
            case 142:
                gameShowHelp = param1;
                break;
            case 143:
                mercReversed = !mercReversed;
                break;
            case 144:
                // Kills the hero at once: velocity cleared and HP set to 0.
                gameMainMerc.booldata |= 0x10;
                gameMainMerc.ZeroVelocity();
                gameQuickTimeShowOutcomeTimer = 0;
                gameMainMerc.m_hp = 0;
                break;
        }
    }

    static void UpdateCinematicEnd() {
        // Sets HUD repaint bit 2, releases the background from event 22 and updates entities once
        // before returning to state 0.
        REPAINT_HUD_FLAG |= 2;
        gameBG.RunEvent(23, -1, -1);
        try {
            Entity.updateAll();
        } catch (Exception e) {
        }

        SetGPS(0);
        UPDATE_ITEM = true;
        UPDATE_POWER = true;
        UPDATE_HP = true;
        REDRAW_UI_BG = true;
        skipMcPause = false;
    }

    static void RunEventForID(int id, int event, int attacker, int vval) {
        Entity ent = Entity.getEntity(id);
        if (ent != null) {
            ent.RunEvent(event, attacker, vval);
        }

    }

    void gameplayDraw() throws Exception {
        // During a respawn or an interruption only the special effects are drawn.
        if (gameplay_iRespawn > 0 || s_game_interruptNotify) {
            DrawSpecialEffects(g);
        } else {
            g.setClip(0, 0, 240, 320);
            if (!disableHud() && gameMainMerc.m_data[21] != 1) {
                drawHUD_IM();
            } else {
                REPAINT_HUD_FLAG = -1;
            }

            Entity.drawAll();
            if (_warningTimer > 0) {
                RenderHurtEffect(g, 0xFF0000);
                --_warningTimer;
            }

            cheat_GameplayUpdate();
            // The 42-pixel HUD strip is excluded while power-up text is drawn.
            g.setClip(0, 42, 240, 278);
            Entity.PaintAndUpdatePowerUpString();
            g.setClip(0, 0, 240, 42);
            g.setClip(0, 0, 240, 320);

            DrawSpecialEffects(g);
            if (gameplay_state == 1) {
                drawDialog();
                m_showToturial = false;
            }

            if (m_showToturial) {
                drawToturial();
                m_updateTip = false;
            }

        }
    }

    void gameplayUpdate() throws Exception {
        if (gameMainMerc != null) {
            // Collects garbage every 1000 frames.
            if (game_iStateFrameCounter % 1000 == 0) {
                System.gc();
                Thread.sleep(10L);
            }

            // cinematic tracks advance on a fixed 66 ms tick
            boolean ticked = false;
            // Tracks advance on a 66 ms tick. With the frame time fixed at 142 ms in Game_update,
            // every frame ticks exactly once and 142 % 66 = 10 ms carries over.
            gameCineTimeElapsed += s_game_frameDT;
            if (gameCineTimeElapsed >= 66) {
                gameCineTimeElapsed %= 66;
                ticked = true;
            }

            // The tutorial banner hides after 31 frames, and the HUD is then redrawn in full over
            // it.
            if (m_showToturial && s_toturialTimer++ >= 30) {
                m_showToturial = false;
                s_toturialTimer = 0;
                UPDATE_ITEM = true;
                UPDATE_POWER = true;
                UPDATE_HP = true;
                REDRAW_UI_BG = true;
            }

            switch (gameplay_state) {
                case 0:
                    if (ticked) {
                        UpdateBackgroundCinematicTracks();
                    }
                    break;
                case 1:
                    switch (gameDialogTrans) {
                        case 0:
                            if (WasKeyPressed(11) || WasKeyPressed(5)) {
                                // Pages advance by the page's line count. Once past the end, the
                                // index steps back to the last page and the previous gameplay
                                // state returns.
                                gameDialogPageIndex += gameDialogNBlines;
                                m_updateTip = true;
                            }

                            if (gameDialogPageIndex >= gameDialogPageTotal) {
                                UPDATE_POWER = true;
                                UPDATE_HP = true;
                                UPDATE_ITEM = true;
                                REDRAW_UI_BG = true;
                                gameDialogPageIndex -= gameDialogNBlines;
                                REPAINT_HUD_FLAG = -1;
                                SetGPS(gameplay_state_prev);
                            }

                            // Key 18 ends the running cinematic from inside a dialog.
                            if (WasKeyPressed(18)) {
                                StopCinematic();
                                UPDATE_POWER = true;
                                UPDATE_HP = true;
                                UPDATE_ITEM = true;
                                REDRAW_UI_BG = true;
                            }
                            break;
                        default:
                            break;
                    }

                    ResetKey();
                    break;
                case 2:
                    if (ticked) {
                        UpdateBackgroundCinematicTracks();
                        UpdateCinematic();
                    }
                    break;
                case 3:
                    if (ticked) {
                        UpdateCinematicEnd();
                    }
                    break;
                case 7:
                case 8:
                    ++gameMoveToCounter;
                    if (gameMoveToCount == 0 || gameMoveToCounter > 450) {
                        gameMoveToCount = 0;
                        SetGPS(gameplay_state_prev);
                    }

                    if (ticked) {
                        UpdateBackgroundCinematicTracks();
                    }
                    break;
                case 11:
                    if (ticked) {
                        UpdateBackgroundCinematicTracks();
                    }
                    break;
                default:
                    break;
            }

            if (skip_draw && (gameplay_state == 1 || gameplay_state == 2)) {
                return;
            }

            int offsetX;
            int offsetY;
            int dir;
            // While the hero has flag 2, or a dialog, a prompt or state 9 is up, the camera stays
            // still and only shakes around gameBG.
            if ((gameMainMerc.booldata & 2) != 0 || gameplay_state == 1 || gameplay_state == 5 || gameplay_state == 9) {
                offsetX = 0;
                offsetY = 0;
                if (screenShakeDuration > 0) {
                    --screenShakeDuration;
                    dir = Math_Rand(0, 4);
                    // The shake never goes the same way twice in a row; a repeated direction is
                    // turned to the opposite one.
                    if (dir == screenShakeDirection) {
                        screenShakeDirection = (dir + 2) % 4;
                    } else {
                        screenShakeDirection = dir;
                    }

                    // Shake directions are 0 up, 1 right, 2 down, 3 left.
                    offsetX = screenShakeDirection == 1 ? screenShakePower : (screenShakeDirection == 3 ? -screenShakePower : 0);
                    offsetY = screenShakeDirection == 0 ? -screenShakePower : (screenShakeDirection == 2 ? screenShakePower : 0);
                    GLLibPlayer.Tileset_SetCamera(1, (gameBG.X >> 8) + offsetX, (gameBG.Y >> 8) + offsetY);
                    m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
                    m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
                }
            } else if (gameTrackEntity != null) {
                // camera look-ahead offset from the hero's facing
                offsetX = 0;
                int moveToY = 0;
                if (gameMainMerc != null) {
                    int facing;
                    if (gameMainMerc.m_data[17] == 0) {
                        facing = 0;
                    } else if (gameMainMerc.m_data[17] == 2) {
                        facing = 2;
                    } else if (gameMainMerc.m_data[17] == 4) {
                        facing = 4;
                    } else {
                        facing = 6;
                    }

                    // m_data[7] equal to 1 forces facing 4.
                    if (gameMainMerc.m_data[7] == 1) {
                        facing = 4;
                    }

                    // The look-ahead is 6144 (24 px) toward the facing side. The side offset is
                    // kept while facing 4, so turning to 4 does not recentre the view; facing 0
                    // clears it.
                    if (facing > 0 && facing < 4 || hasCameraRightOffx && facing == 4) {
                        offsetX = 24576 >> 2;
                        hasCameraRightOffx = true;
                    } else if (facing > 4 && facing < 8 || hasCameraLeftOffx && facing == 4) {
                        offsetX = -24576 >> 2;
                        hasCameraLeftOffx = true;
                    } else {
                        hasCameraRightOffx = false;
                        hasCameraLeftOffx = false;
                    }

                    // Facing 4 looks 16 px (4096) up, and facings 2 and 6 not at all. Facing 0
                    // looks 16 px up, or 70 px (17920) in the virtual vehicle.
                    if (facing >= 2 && facing <= 6) {
                        if (facing > 2 && facing < 6) {
                            moveToY = -16384 >> 2;
                        }
                    } else if (Entity.m_isInVirtualVehicle) {
                        moveToY = -71680 >> 2;
                    } else {
                        moveToY = -16384 >> 2;
                    }
                }

                int targetX;
                int targetY;
                // Target order: the sniper target first, then the midpoint to a shoot target (not
                // in the virtual vehicle), then the tracked entity with its look-ahead, 25 px
                // (6400) higher.
                if (gameMainMerc.m_data[21] == 1) {
                    targetX = Entity.sniper_target[0] - gameHalfAreaWidthFixed;
                    targetY = Entity.sniper_target[1] - gameHalfAreaHeightFixed;
                } else if (gameMainMerc.m_shootTarget != null && !Entity.m_isInVirtualVehicle) {
                    targetX = (gameMainMerc.X + gameMainMerc.m_shootTarget.X >> 1) - gameHalfAreaWidthFixed;
                    targetY = (gameMainMerc.Y + gameMainMerc.m_shootTarget.Y >> 1) - gameHalfAreaHeightFixed;
                } else {
                    targetX = gameTrackEntity.X - gameHalfAreaWidthFixed + offsetX;
                    targetY = gameTrackEntity.Y - 6400 - gameHalfAreaHeightFixed + moveToY;
                }

                // The fly lock lifts once the tracked entity is more than 11520 (45 px) sideways
                // from where it was last followed.
                if (bLockCamerafly && Math.abs(targetoldX - gameTrackEntity.X) > 11520) {
                    bLockCamerafly = false;
                }

                if (bLockCamera) {
                    // The still lock lifts after the same 45 px move on either axis, or in any
                    // gameplay state other than 0.
                    if (Math.abs(targetoldX - gameTrackEntity.X) > 11520 || Math.abs(targetoldY - gameTrackEntity.Y) > 11520 || gameplay_state != 0) {
                        bLockCamera = false;
                    }
                } else if (bLockCamerafly && Entity.m_isInVirtualVehicle) {
                    gameBG.MoveToXY(gameBG.X, targetY, 30720);
                } else if (!bLockCamera) {
                    int cameraY = targetY;
                    // clamp the camera to the active camera-limit zone
                    if (Entity.m_camlimitObj != -20) {
                        Entity limitObj = Entity.getEntity(Entity.m_camlimitObj);
                        // Only a type 4 entity with m_data[0] of 13 acts as a camera limit. The
                        // zone grows to cover the recorded starting limits.
                        if (limitObj != null && limitObj.m_type == 4 && limitObj.m_data[0] == 13) {
                            int limitBottom = Math.max(limitObj.m_rect[3], start_limit_Y_record);
                            if (gameLevel == 6) {
                                limitBottom = 77952;
                            }

                            int limitLeft = Math.min(limitObj.m_rect[0], start_limit_XL_record);
                            int limitRight = Math.max(limitObj.m_rect[2], start_limit_XR_record);
                            int pixels = limitRight >> 8;
                            // The right edge becomes the largest camera x: a zone ending at 1000
                            // px allows camera x up to 760 px (194560).
                            int limitXRight = (pixels - 240) << 8;
                            int limitYTop = limitObj.m_rect[1];
                            pixels = limitBottom >> 8;
                            int limitYBottom = (pixels - 320) << 8;
                            // max is applied before min, so in a zone narrower than the screen the
                            // right limit wins.
                            targetX = Math.min(Math.max(targetX, limitLeft), limitXRight);
                            cameraY = Math.min(Math.max(targetY, limitYTop), limitYBottom);
                            Entity.limitRect[0] = limitLeft;
                            Entity.limitRect[1] = limitRight;
                            Entity.limitRect[2] = limitObj.m_rect[1];
                            Entity.limitRect[3] = limitBottom;
                            Entity.inlimit = true;
                            last_limit_Y = limitYBottom;
                        }
                    }

                    // last_limit_Y persists after leaving the zone, so the camera never drops
                    // below the last zone bottom. Checkpoints save it and restore it.
                    if (last_limit_Y != -1) {
                        cameraY = Math.min(cameraY, last_limit_Y);
                    }

                    gameBG.MoveToXY(targetX, cameraY, 30720);
                    targetoldX = gameTrackEntity.X;
                    targetoldY = gameTrackEntity.Y;
                    // Locks the camera once it is on target while the hero is in state 128, or in
                    // state 130 with no shoot target. A flying hero locks only outside the virtual
                    // vehicle.
                    if (gameBG.X == targetX && gameBG.Y == cameraY && (gameMainMerc.m_state == 128 || gameMainMerc.m_state == 130 && gameMainMerc.m_shootTarget == null)) {
                        if (gameMainMerc.m_FlyMode) {
                            if (!Entity.m_isInVirtualVehicle) {
                                bLockCamera = true;
                            }
                        } else {
                            bLockCamera = true;
                        }
                    }

                    if (gameBG.X == targetX) {
                        if (!gameMainMerc.m_FlyMode) {
                            if (Entity.m_isInVirtualVehicle) {
                                bLockCamerafly = true;
                            }
                        } else {
                            bLockCamerafly = true;
                        }
                    }
                } else {
                    gameBG.MoveToXY(gameBG.X, targetY, 30720);
                }

                offsetX = 0;
                offsetY = 0;
                // recovercount counts down from 50, and only the value 33 passes the test, so one
                // energy point comes back every 50 frames, about 7 s at 142 ms a frame.
                if (recovercount-- % 33 == 0 && !Entity.s_releaseUnibeam) {
                    if (s_McEp < Entity.getMcLSLengthfromGrade()) {
                        ++s_McEp;
                        UPDATE_POWER = true;
                    }

                    hudFullShowTime = 2500;
                } else if (recovercount < 1) {
                    recovercount = 50;
                }

                if (screenShakeDuration > 0) {
                    --screenShakeDuration;
                    dir = Math_Rand(0, 4);
                    if (dir == screenShakeDirection) {
                        screenShakeDirection = (dir + 2) % 4;
                    } else {
                        screenShakeDirection = dir;
                    }

                    offsetX = screenShakeDirection == 1 ? screenShakePower : (screenShakeDirection == 3 ? -screenShakePower : 0);
                    offsetY = screenShakeDirection == 0 ? -screenShakePower : (screenShakeDirection == 2 ? screenShakePower : 0);
                }

                GLLibPlayer.Tileset_SetCamera(1, Math_FixedPointToInt(gameBG.X) + offsetX, (Math_FixedPointToInt(gameBG.Y)) + offsetY);
                s_cameraBox[0] = GLLibPlayer.s_TilesetLayerInfo[1][13] << 8;
                s_cameraBox[1] = GLLibPlayer.Tileset_GetCameraY(1) << 8;
                // + binds tighter than <<, so these are (x + 240) << 8 and (y + 320) << 8, the far
                // edges of the view in fixed point.
                s_cameraBox[2] = GLLibPlayer.s_TilesetLayerInfo[1][13] + 240 << 8;
                s_cameraBox[3] = GLLibPlayer.Tileset_GetCameraY(1) + 320 << 8;
                m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
                m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
            }

            Entity.updateAll();
            Entity.updateSortZ();
        }
    }

    static void SetGPS(int state) {
        // Entering state 3 keeps gameplay_state_prev, so after a cinematic it still names the
        // state from before the cinematic. A dialog opened inside a cinematic returns to state 2.
        if (state != 3) {
            gameplay_state_prev = gameplay_state;
        }

        switch (state) {
            case 0:
                if (gameMainMerc != null) {
                    gameTrackEntity = gameMainMerc;
                } else if (gameMainMerc.m_linkCar != null) {
                    gameTrackEntity = gameMainMerc.m_linkCar;
                }
                break;
            case 1:
                m_updateTip = true;
                skip_draw = false;
                m_showToturial = false;
                break;
            case 2:
                gameBG.RunEvent(22, -1, -1);
                break;
            case 5:
                // Type 2 speakers take their portrait from the object sprites; all others use the
                // character sprites.
                if (gamePrp_SusEntity.m_type == 2) {
                    gamePrp_SusPorAnim = new GLLibPlayer(Entity.m_obj_sprites[gamePrp_SusEntity.m_sprite], 0, 0);
                } else {
                    gamePrp_SusPorAnim = new GLLibPlayer(Entity.m_char_sprites[gamePrp_SusEntity.m_sprite], 0, 0);
                }

                gamePrp_SusPorAnim.SetAnim(0, -1);
                gamePrp_SusPorAnim.posX = 140;
                gamePrp_SusPorAnim.posY = 111;
                short[] susTextSizes = game_sprites[2].WraptextB(gamePrp_SusText, 100, 45, false);
                gamePrp_SusTextSizes = new short[susTextSizes.length];

                try {
                    Mem_ArrayCopy(susTextSizes, 0, gamePrp_SusTextSizes, 0, susTextSizes.length);
                } catch (Exception e) {
                }

                gamePrp_MercPorAnim = new GLLibPlayer(Entity.m_char_sprites[gameMainMerc.m_sprite], 0, 0);
                gamePrp_MercPorAnim.SetAnim(0, -1);
                gamePrp_MercPorAnim.posX = 42;
                gamePrp_MercPorAnim.posY = 162;
                gamePrp_MercText = "";
                gamePrp_ItemTextNBLines = new int[gamePromptTotal];
                gamePrp_ItemTextSizes = new short[gamePromptTotal][];

                for (int index = 0; index < gamePromptTotal; ++index) {
                    String itemText = GetString(gamePromptMenu[index][0]);
                    // Options are numbered from 1, as "- (1) text", one per line.
                    itemText = "- (" + (index + 1) + ") " + itemText + "\n";
                    short[] itemTextSizes = game_sprites[2].WraptextB(itemText, 143, 56, false);
                    gamePrp_ItemTextNBLines[index] = itemTextSizes[0];
                    gamePrp_ItemTextSizes[index] = itemTextSizes;
                    gamePrp_MercText += itemText;
                }

                short[] menuTextSizes = game_sprites[2].WraptextB(gamePrp_MercText, 143, 56, false);
                gamePrp_MenuSizes = new short[menuTextSizes.length];

                try {
                    Mem_ArrayCopy(menuTextSizes, 0, gamePrp_MenuSizes, 0, menuTextSizes.length);
                } catch (Exception e) {
                }

                gamePrp_MenuNBLines = gamePrp_MenuSizes[0];
                gamePrp_MercTextIdx = 0;
                gamePromptChoice = 0;
                gamePrp_MercArrY = 265;
                gamePrp_MercArrIdx = 0;
                break;
            default:
                break;
        }

        gameplay_state = state;
    }

    static void setDialog(String s) {
        // Outside cinematics and tutorials the hero is stopped first.
        if (gameplay_state != 2 && !m_showToturial) {
            gameMainMerc.StopNormal();
        }

        gameDialogPages = s;
        // Three lines per page. Text is wrapped at 240 px for the tutorial banner and at 170 px
        // beside the portrait.
        gameDialogNBlines = 3;
        if (m_showToturial) {
            gameRefSizes = game_sprites[2].WraptextB(gameDialogPages, 240, 60, false);
        } else {
            gameRefSizes = game_sprites[2].WraptextB(gameDialogPages, 170, 60, false);
        }

        processPageBreaks(gameDialogPages, gameRefSizes, gameDialogSizes, gameDialogNBlines);
        gameDialogPageTotal = gameDialogSizes[0];
        gameDialogPageIndex = 0;
    }

    // A blank line ("\n\n") ends the current page: the remaining lines of the page are padded with empty entries.
    static void processPageBreaks(String sInput, short[] wd, short[] wo, int nb) {
        // wd and wo use the WraptextB layout: [0] the line count, then per line its end offset and
        // width. With nb 3, a one-line page closed by a blank line gets two empty entries, so the
        // next text starts on page two. wo must have room for the padding; gameDialogSizes holds
        // 49 lines.
        int lineCount = wd[0];
        int outIndex = 0;
        short lineStart = 0;

        for (int line = 0; line < wd[0]; ++line) {
            if (wd[2 * line + 2] != 0 || line == lineCount - 1) {
                wo[2 * outIndex + 1] = wd[2 * line + 1];
                wo[2 * outIndex + 2] = wd[2 * line + 2];
                ++outIndex;
            } else if (sInput.charAt(lineStart) == '\n' && sInput.charAt(lineStart + 1) == '\n') {
                // The two newline characters of the blank line go onto the end of the previous
                // line, so they are never drawn.
                wo[2 * (outIndex - 1) + 1] = (short) (wo[2 * (outIndex - 1) + 1] + 2);
                --lineCount;

                while (outIndex % nb != 0) {
                    wo[2 * outIndex + 1] = (short) (lineStart + 2);
                    wo[2 * outIndex + 2] = 0;
                    ++outIndex;
                    ++lineCount;
                }
            }

            lineStart = wd[2 * line + 1];
        }

        wo[0] = (short) lineCount;
    }

void drawHUD_IM() throws Exception {
    // Nothing is drawn during a tutorial, a dialog or a cinematic. Each section repaints only when
    // its UPDATE flag is set.
    if (m_showToturial) {
        return;
    }
    final int bg_color = 0x00003333;
    int hp_x;
    int digit0, digit1;
    if (gameplay_state == 1 || gameplay_state == 2) {
        return;
    }
    if (REDRAW_UI_BG) {
        game_sprites[9].PaintFrame(g, 28, 0, 0, 0, 0, 0);
        REDRAW_UI_BG = false;
    }
    if (!(REDRAW_UI_BG == false && UPDATE_ITEM == false && UPDATE_HP == false && UPDATE_POWER == false)) {
        if (s_McCurGrade < 4) {
            if (UPDATE_ITEM) {
                UPDATE_ITEM = false;

                game_sprites[9].PaintFrame(g, 29, 138, 0, 0, 0, 0);
                game_sprites[9].PaintFrame(g, 30, 160, 10, 0, 0, 0);
                game_sprites[9].PaintFrame(g, 31, 195, 18, 0, 0, 0);

                // Two digit frames each, so the counters must stay within 0 to 99.
                digit0 = m_collect_item % 10;
                digit1 = m_collect_item / 10;
                game_sprites[9].PaintFrame(g, 0 + digit1, 181, 10, 0, 0, 0);
                game_sprites[9].PaintFrame(g, 0 + digit0, 193, 10, 0, 0, 0);

                m_num_items2nextGrade = getNums2nextGrade();
                digit0 = m_num_items2nextGrade % 10;
                digit1 = m_num_items2nextGrade / 10;
                game_sprites[9].PaintFrame(g, 0 + digit1, 208, 28, 0, 0, 0);
                game_sprites[9].PaintFrame(g, 0 + digit0, 220, 28, 0, 0, 0);
            }
        } else {
            // From grade 4 on, string 225 replaces the item counters.
            if (UPDATE_HP) {
                txtDraw(3, 2, GetString(225), 190, 22, 3);
            }
        }

        if (UPDATE_HP || UPDATE_POWER) {
            UPDATE_POWER = false;
            UPDATE_HP = false;

		// Draw HP
            int MCTextY = 0;
            int MCTextcolor = 0;

            // HP as a percentage of the grade's maximum: 150 of 200 gives 75, a yellow bar three
            // quarters of the bar length.
            int value = gameMainMerc.m_hp * 100 / Entity.getMcHPfromGrade();
            Entity.m_McLBWIDTH = Entity.getMcHPLengthfromGrade();
            Entity.m_McLSWIDTH = Entity.getMcLSLengthfromGrade();
            hp_x = value * Entity.getMcHPLengthfromGrade() / 100;


            MCTextY = 5;

            if (value >= 80) {
                MCTextcolor = 0x0000FF00;
            } else if (value >= 50 && value < 80) {
                MCTextcolor = 0x00FFFF00;
            } else {
                MCTextcolor = 0x00FF0000;
            }

            g.setClip(0, 0, 240, 21 << 1);
            g.setColor(bg_color);
            g.fillRect(68, MCTextY, Entity.getMcHPLengthfromGrade() + 1, 10);

            g.setColor(MCTextcolor);
            g.fillRect(69, MCTextY + 1, hp_x - 1, 8);

            g.setColor(bg_color);
            g.fillRect(68, MCTextY + 20, Entity.m_McLSWIDTH + 1, 10);

            g.setColor(0x00FFFF99);
            g.fillRect(68, MCTextY + 1 + 20, s_McEp, 8);


            // Grade marks are 10 px apart, and the outline is 10 px per grade: grade 3 draws marks
            // at x 78 and 88 and a 30 px frame.
            if (s_McCurGrade != 1) {
                g.setColor(0x00FF9900);
                for (int i = s_McCurGrade; i > 1; i--) {
                    g.drawLine(68 + 10 * (i - 1), MCTextY + 20, 68 + 10 * (i - 1), MCTextY + 20 + 10 - 1);
                }
            }
            g.setColor(0x00FF9900);
            g.drawRect(68, MCTextY + 20, 10 * s_McCurGrade, 9);


        }

    }


}

void drawToturial() throws Exception {
    // The banner repaints only when m_updateTip asks for it.
    if (m_updateTip) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, 240, 60);
        txtDraw(2, 0, 120, 30, 3);
    }
}

void drawDialog() throws Exception {
    // Draws once per m_updateTip, which is then cleared.
    if (m_updateTip == false) {
        return;
    }

    m_updateTip = false;

    game_sprites[9].PaintFrame(g, 22, 135, 0, 0, 0, 0);
    game_sprites[19].PaintFrame(g, m_DiaPortrait, 0, 0, 0, 0, 0);//left-top
    txtDraw(2, 0, 155, 30, 3);

    // The speaker name is string 76 plus the portrait index.
    txtDraw(2, 0, GetString(76 + m_DiaPortrait), 110, 70, 3);

    if (IDefines.FLIP_SOFTKEYS) {
        txtDraw(2, 0, GetString(5), 5, 315, g.LEFT | g.BOTTOM);
    } else {
        txtDraw(2, 0, GetString(5), 235, 315, g.RIGHT | g.BOTTOM);
    }

    game_sprites[9].PaintFrame(g, 12, 220, 69, 0, 0, 0);
}

public static void paintDarkness(boolean direction) {

    g.setColor(0x00000000);
    g.fillRect(0, 0, 240, 320);


}


public static boolean disableHud() {
    return cGame.gameplay_state == 9 || cGame.gameplay_state == 11 || m_bHideHud;
}

public static void loadFromCheckpoint() {
    // HP is not restored from the checkpoint; the hero gets full HP for the saved grade.
    if (checkPointMcState == 10) {
        Entity.m_isInVirtualVehicle = true;
    } else {
        Entity.m_isInVirtualVehicle = false;
    }

    s_McEp = checkPointDigit[0];
    Entity.m_McLSWIDTH = checkPointDigit[1];
    m_collect_item = checkPointDigit[2];
    s_McCurGrade = checkPointDigit[3];
    gameMainMerc.m_hp = Entity.getMcHPfromGrade();
    rmsMoney = rmsMoneyDisplay = checkpointMoney;


    ExecuteEvent(113, gameMainMerc.m_uniqueID, -1, -1, -1);
    ExecuteEvent(132, 0, 0, -1, -1);
    gameMainMerc.m_linkCar = null;
    gameTrackEntity = gameMainMerc;
    // collected notes, stored big-endian in the RMS data
    journalNotes = (gameRMSData[60] & 0xFF) << 24 | (gameRMSData[61] & 0xFF) << 16 | (gameRMSData[62] & 0xFF) << 8 | (gameRMSData[63] & 0xFF);

}

public static int gameplay_GetContinueMission() {
    int ret;
    // Scans from the last entry backwards and returns the first mission whose flags are all set.
    // With RMS 56, 29 and 30 set and 31 clear, the result is 3. Reaching 7 also allows hard mode.
    // Returns 0 when no flag is set.
    for (int i = gameplay_Progression.length - 1; i >= 0; i--) {
        ret = gameplay_Progression[i].length;
        boolean ok = true;

        // Check all conditions
        for (int j = 1; j < ret && ok; j++) {
            if (gameRMSData[gameplay_Progression[i][j]] == 0) {
                ok = false;
            }
        }

        if (ok) {
            ret = gameplay_Progression[i][0];

            if (ret == 7) {
                canselect_hard = 1;
            }
            return ret;
        }
    }

    return 0;
}

static void RenderHurtEffect(Graphics g, int gameHurt) {
    // The frame stays below the HUD, and below the tutorial banner while it shows.
    GLLib.g.setClip(0, 42, 240, 278);
    if (m_showToturial) {
        GLLib.g.setClip(0, 60, 240, 260);
    }

    if (bH3G_Version) {
        g.setColor(0x00ffff00);
    } else {
        g.setColor(0x00ff0000);
    }
    for (int i = 1; i >= 0; i--) {
        g.drawRect(i, i, 240 - (i << 1) - 1, 320 - (i << 1) - 1);
    }

}

/**
 * Pixels are converted to 18-pixel tiles. Division truncates toward zero, so pixels -17 to -1 map
 * to tile 0, not -1.
 */
public static boolean Map_TestPhy(final int x, final int y, final int bits) {
    return Map_TileTestPhy(x / 18, y / 18, bits);
}

public static boolean MAP_TileIsEmpty(int tx, int ty) {
    // Only bit 8 decides emptiness.
    return !Map_TileTestPhy(tx, ty, 8);
}

public static boolean Map_TileTestPhy(int x, int y, final int bits) {
    // Tiles outside the layer are solid for any bit in 0xC (4 or 8) and clear for the others. Tile
    // 0xFF has no mask.
    if (x >= 0 && y >= 0 && x < Layer_Tile_Count_Width_1 && y < Layer_Tile_Count_Height_1) {
        int tid = GLLibPlayer.Tileset_GetTile(1, x, y);
        // Mask values 15 and 3 both become 16, and 12 becomes 64. Any other value is tested as it
        // is, so 8 matches bit 8.
        byte tmask = tid == 0xFF ? 0 : tileset_mask[tid];
        // remap tileset mask values to collision bits
        if (tmask == 15) {
            tmask = 16;
        } else if (tmask == 12) {
            tmask = 64;
        } else if (tmask == 8) {
            tmask = 8;
        } else if (tmask == 3) {
            tmask = 16;
        }

        // With Entity.testHurdle set, tiles whose raw mask is 14 never block.
        if (Entity.testHurdle && tileset_mask[tid] == 0x0E) {
            return false;
        } else {
            return (tmask & bits) != 0;
        }

    } else {
        return (bits & 0xC) != 0;
    }
}

public static boolean Map_CanCross(int x0, int y0, int x1, int y1, final int mask) {
    return Map_CanCross(x0, y0, x1, y1, mask, null);
}

public static boolean Map_CanCross(int x0, int y0, int x1, int y1, final int mask, int[] hit) {
    if (hit != null) {
        hit[0] = x0;
        hit[1] = y0;
    }

    final int dx = x1 - x0;
    final int dy = y1 - y0;
    // Samples about every 18 px in 20.12 fixed point, and the start point is never tested. (0,0)
    // to (40,10) takes 3 samples, at x 13, 26 and 39; rounding can leave the last sample just
    // short of the end. hit gets the first blocked sample, or keeps the start.
    int incs = Math.max(Math.abs(dx) / 18, Math.abs(dy) / 18);
    incs++;

    final int sx = (dx << 12) / incs;
    final int sy = (dy << 12) / incs;
    x0 <<= 12;
    y0 <<= 12;

    for (int i = 0; i < incs; i++) {
        x0 += sx;
        y0 += sy;

        if (Map_TestPhy(x0 >> 12, y0 >> 12, mask)) {
            if (hit != null) {
                hit[0] = x0 >> 12;
                hit[1] = y0 >> 12;
            }

            return false;
        }

    }

    return true;
}

public static int GetIGPActionFromKeycode(int kcode) {
    int action = 0;

    // Keys outside these pairs map to action 0.
    switch (kcode) {

        case 1:
        case 8: {
            action = 21;
            break;
        }

        case 2:
        case 14: {
            action = 32;
            break;
        }

        case 3:
        case 10: {
            action = 23;
            break;
        }
        case 4:
        case 12: {
            action = 24;
            break;
        }

        case 5:
        case 11:
        case 18: {
            action = 25;
            break;
        }
        case 19: {
            action = 26;
            break;
        }
    }

    return action;
}
static int miniGame_Action = 0;

static int[] RandomArray = null;

public void freeMinigame() {
    m_isInMinigame = false;
    game_sprites[20] = null;
}

public void game_handleMessage_STATE_MINIGAME(int message) throws Exception {
    // The board is shuffled only when no game is in progress, so returning from the in-game menu
    // keeps the board.
    if (message == 0x0) {
        if (!gameplay_bPaused) {
            softkey_Init(-2, -1, false);

            if (!m_isInMinigame) {
                if (cGame.game_sprites[20] == null) {
                    GLLib.Pack_Open("/4");
                    cGame.game_sprites[20] = game_LoadSprite(18, 1, false, false);
                    GLLib.Pack_Close();
                    cGame.game_sprites[20].SetPool(1);
                }

                // The 16 tile values 0 to 15 are shuffled row by row into the 4x4 map.
                RandomArray = new int[MiniGameColumns * MiniGameRows];
                MiniGameMap = new int[MiniGameRows][MiniGameColumns];
                RandomArray = Random_Array(0, MiniGameColumns * MiniGameRows);

                for (int j = 0; j < MiniGameColumns; j++) {
                    for (int i = 0; i < MiniGameRows; i++) {
                        MiniGameMap[i][j] = RandomArray[(i * MiniGameColumns) + j];
                    }
                }

                m_isInMinigame = true;
            }
        }

    } else if (message == 0x1) {

        if (game_iLastState == 10) {
            softkey_Init(-2, -1, false);
        }

        if (softkey_delay > 0) {
            softkey_delay--;
        }
        // Key 19 after the softkey delay, or an interruption, opens the in-game menu.
        if ((WasAnyKeyPressed() == 19 && softkey_delay <= 0)
                || s_game_interruptNotify) {
            ResetKey();
            menu_LastIndex[3] = 0;
            game_iLastState = 25;
            game_SwitchState(10);
        }

        int keyCode = WasAnyKeyReleased();
        miniGame_Action = 0;
        switch (keyCode) {
            case 1:
            case 8: {
                miniGame_Action = 1;
                break;
            }

            case 2:
            case 14: {
                miniGame_Action = 2;
                break;
            }

            case 3:
            case 10: {
                miniGame_Action = 3;
                break;
            }
            case 4:
            case 12: {
                miniGame_Action = 4;
                break;
            }
            case 5:
            case 11: {
                miniGame_Action = 5;
                break;
            }
        }

        MiniGameTimer--;

        // A win updates every type 20 entity linked to the terminal (m_data[8] equal to the
        // terminal's m_data[9]) to the terminal's m_data[10], unless that is -1. The terminal is
        // then marked done with m_data[5] = -1.
        if (MiniGameUpdate(miniGame_Action)) {
            game_SwitchState(17);
            m_isInMinigame = false;
            Entity e = Entity.root;
            while (e != null) {
                if (e.m_type == 20) {
                    if (e.m_data[8] == m_linkTerminal.m_data[9]) {
                        if (m_linkTerminal.m_data[10] != -1) {
                            e.m_data[0] = m_linkTerminal.m_data[10];
                        }
                    }
                }
                e = e.next;
            }
            m_linkTerminal.m_data[5] = -1;
        } else if ((MiniGameStepNumber <= 0) || (MiniGameTimer <= 0)) {
            // The game is lost once the steps or the timer run out.
            game_SwitchState(17);
            m_isInMinigame = false;
        }


    } else if (message == 0x2) {
        MiniGameDraw(g);
    }
}

static void MiniGameDraw(Graphics _g) {

    _g.setColor(0x0000AA);
    _g.fillRect(0, 0, 240, 320);

    game_sprites[20].PaintFrame(_g, 17, MiniGameBG_X, MiniGameMapBordersY + 39, 0, 0, 0);

    txtDraw(3, 0, GetString(227) + MiniGameStepNumber, MiniGameStepNumberX, MiniGameStepNumberY, Graphics.RIGHT | Graphics.BOTTOM);

    MiniGameTimer(_g);

    for (int i = 0; i < MiniGameRows; i++) {
        for (int j = 0; j < MiniGameColumns; j++) {
            // Tiles are 36 px apart, overlapping by 3 px. The borders are (240 - 156) / 2 = 42 and
            // (320 - 156) / 2 = 82.
            game_sprites[20].PaintFrame(_g, MiniGameMap[i][j], (j * (MiniGameTileWidth - 3) + 7) + MiniGameMapBordersX, (i * (MiniGameTileHeight - 3)) + 12 + MiniGameMapBordersY,
                    0, 0, 0);

        }
    }
    game_sprites[20].PaintFrame(_g, 18, MiniGameBoxX + MiniGameMapBordersX, MiniGameBoxY + MiniGameMapBordersY, 0, 0, 0);

}

static void MiniGameTimer(Graphics _g) {
    game_sprites[20].PaintFrame(_g, 16, MiniGameTimerBG_X, MiniGameTimerBG_Y, 0, 0, 0);
    _g.setColor(0xFF0000);
    // The bar shrinks with the timer: 300 of 600 gives 58 of 117 px.
    _g.fillRect(MiniGameTimerX, MiniGameTimerY, MiniGameTimerW * MiniGameTimer / MiniGameTimerMax, MiniGameTimerH);
}

static void MiniGameTileRoundUpdate() {
    // Turns the 2x2 block whose top-left is the cursor clockwise: TL goes to TR, TR to BR, BR to
    // BL and BL to TL. The cursor must be at most row and column 2.
    int tmp = MiniGameMap[MiniGameBoxRow][MiniGameBoxColumn];

    MiniGameMap[MiniGameBoxRow][MiniGameBoxColumn] = MiniGameMap[MiniGameBoxRow + 1][MiniGameBoxColumn];
    MiniGameMap[MiniGameBoxRow + 1][MiniGameBoxColumn] = MiniGameMap[MiniGameBoxRow + 1][MiniGameBoxColumn + 1];
    MiniGameMap[MiniGameBoxRow + 1][MiniGameBoxColumn + 1] = MiniGameMap[MiniGameBoxRow][MiniGameBoxColumn + 1];
    MiniGameMap[MiniGameBoxRow][MiniGameBoxColumn + 1] = tmp;
}

static boolean MiniGameUpdate(int _action) {
    boolean isEnd = false;

    switch (miniGame_Action) {
        case 1: {
            if (MiniGameBoxY > 0) {
                MiniGameBoxY -= MiniGameTileHeight - 3;
                if (MiniGameBoxY < 0) {
                    MiniGameBoxY = 8;
                }
                MiniGameBoxRow--;
                if (MiniGameBoxRow < 0) {
                    MiniGameBoxRow = 0;
                }
            }
            break;
        }
        case 2: {
            // The box moves 36 px at a time from 4 and 8. It stops once past 69 (39 × 2 - 9), so
            // rows and columns run 0 to 2.
            if (MiniGameBoxY < MiniGameTileHeight * (MiniGameRows - 2) - 9) {
                MiniGameBoxY += MiniGameTileHeight - 3;
                MiniGameBoxRow++;
            }
            break;
        }
        case 3: {
            if (MiniGameBoxX > 0) {
                MiniGameBoxX -= MiniGameTileWidth - 3;
                if (MiniGameBoxX < 0) {
                    MiniGameBoxX = 4;
                }
                MiniGameBoxColumn--;
                if (MiniGameBoxColumn < 0) {
                    MiniGameBoxColumn = 0;
                }
            }
            break;
        }
        case 4: {
            if (MiniGameBoxX < MiniGameTileWidth * (MiniGameColumns - 2) - 9) {
                MiniGameBoxX += MiniGameTileWidth - 3;
                MiniGameBoxColumn++;
            }
            break;
        }
        case 5: {
            MiniGameStepNumber--;
            MiniGameTileRoundUpdate();
            // Won when the centre 2x2 block holds 0, 1, 2 and 3 in reading order.
            if (MiniGameMap[(MiniGameRows >> 1) - 1][(MiniGameColumns >> 1) - 1] == 0 && MiniGameMap[(MiniGameRows >> 1) - 1][MiniGameColumns >> 1] == 1 && MiniGameMap[MiniGameRows >> 1][(MiniGameColumns >> 1) - 1] == 2 && MiniGameMap[MiniGameRows >> 1][MiniGameColumns >> 1] == 3) {
                isEnd = true;
            } else {
                isEnd = false;
            }

            break;
        }
    }

    return isEnd;
}

static int[] Random_Array(int begin, int end) {
    // end is exclusive: (0, 16) gives 0 to 15 in random order.
    int array[] = new int[(end - begin)];
    int pos = 0, tmp = 0;

    for (int i = 0; i < end - begin; i++) {
        array[i] = i + begin;
    }

    for (int i = 0; i < end - begin; i++) {
        tmp = array[i];
        pos = Math_Rand(0, end - begin);
        array[i] = array[pos];
        array[pos] = tmp;
    }
    return array;
}
public static boolean m_bHideHud = false;
public static int gameDialogTransOff = 0;

static Entity m_linkTerminal = null;

// bar with a success zone and a marker bouncing between its ends
static void QTE_DRAW(int x, int y) {
    // The marker is 4 px wide, so it bounces between x and x + 44 on the 48 px bar.
    int minX = x;
    int maxX = x + 48 - 4;
    QTE_BLOCK_DRAW_Y = y - 2;
    if (QTE_BLOCK_VX > 0) {
        QTE_BLOCK_DRAW_X = Math.max(minX, Math.min(QTE_BLOCK_DRAW_X + QTE_BLOCK_VX, maxX));
        if (maxX == QTE_BLOCK_DRAW_X) {
            QTE_BLOCK_VX *= -1;
        }
    } else {
        // With zero velocity nothing is drawn at all.
        if (QTE_BLOCK_VX >= 0) {
            return;
        }
        QTE_BLOCK_DRAW_X = Math.max(Math.min(maxX, QTE_BLOCK_DRAW_X + QTE_BLOCK_VX), minX);
        if (minX == QTE_BLOCK_DRAW_X) {
            QTE_BLOCK_VX *= -1;
        }
    }
    g.setClip(0, 0, 240, 320);
    g.setColor(0x00FFFF00);
    g.fillRect(x, y, 48, 6);
    g.setColor(0x00FF0000);
    g.fillRect(x + QTE_SUCCESS_START, y, QTE_SUCCESS_END - QTE_SUCCESS_START, 6);
    g.setColor(0x00000000);
    g.drawRect(x, y, 48, 6);
    g.setColor(0x00FFFF00);
    g.fillRect(QTE_BLOCK_DRAW_X, QTE_BLOCK_DRAW_Y, 4, 10);
    g.setColor(0x00000000);
    g.drawRect(QTE_BLOCK_DRAW_X, QTE_BLOCK_DRAW_Y, 4, 10);
}

	public static boolean bUS_Version = false;
	public static boolean bH3G_Version = false;
	///////////////////////////////////////////////////////////////////////////////////////////////
	/////CHEAT
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	

	public static long m_totletimeInGame = 0L;
	public static int m_missionTime = 0;
	public static int m_stats_mission_score = 0;
	
	public static Image[] game_images = null;
	public static ASprite[] game_sprites = null;
	    
	    
	    public static boolean cheat_GameplayUpdate()
	    {
		// Each code advances on its next key and restarts on any other released key; -1 means no
		// key. The first code completed toggles its cheat and ends the call.
		int key = WasAnyKeyReleased();

		//INVISIBLE
		if (key == cheatInvisible_code[ cheatInvisible_count])
		{
		    cheatInvisible_count++;
		    if (cheatInvisible_count == cheatInvisible_code.length)
		    {
			cheatInvisible_count = 0;
			cheat_invisible = !cheat_invisible;
			return true;
		    }
		}
		else if (key != -1)
		//false key
		{
		    cheatInvisible_count = 0;
		}
		// GOD MODE
		if (key == cheatGodMode_code[ cheatGodMode_count])
		{
		    cheatGodMode_count++;
		    if (cheatGodMode_count == cheatGodMode_code.length)
		    {
			cheatGodMode_count = 0;
			cheat_godmode = !cheat_godmode;
			return true;
		    }
		}
		else if (key != -1)
		//false key
		{
		    cheatGodMode_count = 0;
		}
		//BEAT BOSS
		if (key == cheatbeatBoss_code[ cheatbeatBoss_count])
		{
		    cheatbeatBoss_count++;
		    if (cheatbeatBoss_count == cheatbeatBoss_code.length)
		    {
			cheatbeatBoss_count = 0;
			cheat_beatBoss = !cheat_beatBoss;
			return true;
		    }
		}
		else if (key != -1)
		//false key
		{
		    cheatbeatBoss_count = 0;
		}


		//INVINCIBLE
		if (key == cheatInvincible_code[ cheatInvincible_count])
		{
		    cheatInvincible_count++;
		    if (cheatInvincible_count == cheatInvincible_code.length)
		    {
			cheatInvincible_count = 0;
			cheat_invincible = !cheat_invincible;
			return true;
		    }
		}
		else if (key != -1)
		//false key
		{
		    cheatInvincible_count = 0;
		}

		//NO PHYSICS COLLISION
		if (key == cheatNoPhyCollsion_code[ cheatNoPhyCollsion_count])
		{
		    cheatNoPhyCollsion_count++;
		    if (cheatNoPhyCollsion_count == cheatNoPhyCollsion_code.length)
		    {
			cheatNoPhyCollsion_count = 0;
			cheat_noPhyCollsion = !cheat_noPhyCollsion;
			return true;
		    }
		}
		else if (key != -1)
		//false key
		{
		    cheatNoPhyCollsion_count = 0;
		}
		return false;
	    }

	    public static boolean cheat_Update()
	    {

		
		// The unlock-all code sets every mission flag, hard mode and difficulty 2, saves, and
		// rebuilds the main menu.
		int key = WasAnyKeyReleased();
		
		//UNLOCK EVERYTHING
		if (key == cheatUnlock_code[ cheatUnlock_count])
		{
		   cheatUnlock_count++;
		   if (cheatUnlock_count == cheatUnlock_code.length)
		   {
			cheatUnlock_count = 0;
			cheatRms = true;

			arcadeMode = false;
			
			gameDifficulty = 2;

			gameRMSData[56] = 1;
			gameRMSData[29] = 1;
			gameRMSData[30] = 1;
			gameRMSData[31] = 1;
			gameRMSData[32] = 1;
			gameRMSData[33] = 1;
			gameRMSData[34] = 1; 
			gameRMSData[35] = 1;
			gameRMSData[36] = 1;
			gameRMSData[57] = 1;
			gameRMSData[67] = 1;
			gameRMSData[68] = 1;
			gameRMSData[40] = 1;
			gameRMSData[28] = 1;
			gameRMSData[52] = 1;
			gameRMSData[59] = 1;
			rms_Save();
			// Reload the menu:
			menu_LastIndex[ 0] = 0; // main menu
			menu_InitMainMenu();

			//Feedback:
			overlay_Message( GetString( 101)  );
			return true;
		    }
		}
		else if (key != -1)
		//false key
		{
		    cheatUnlock_count = 0;
		}

		//UNLOCK THE NEXT LOCKED ENTRY
		if (key == cheatUnlockOne_code[ cheatUnlockOne_count])
		{
		   cheatUnlockOne_count++;
		   if (cheatUnlockOne_count == cheatUnlockOne_code.length)
		   {
			cheatUnlockOne_count = 0;
			arcadeMode = false;
			if (gameDifficulty == 0)
			{
				gameDifficulty++;
			}
			// index of the unlocked entry's name, relative to string 216
			int unlockedEntry = -1;
			// Unlocks the next flag in this order, with 67 after 31 and 68 after 34. The overlay
			// names the entry through string 216 plus its index.
			if ( gameRMSData[56] == 0)
			{
                        	gameRMSData[56] = 1;
				unlockedEntry = 0;
                	}
			else if (gameRMSData[29] == 0)
			{
                        	gameRMSData[29] = 1;
				unlockedEntry = 1;
                	}
			else if (gameRMSData[30] == 0)
			{
                        	gameRMSData[30] = 1;
				unlockedEntry = 2;
                	}
           		else if (gameRMSData[31] == 0)
			{
                       		gameRMSData[31] = 1;
				unlockedEntry = 3;
                	}
			
			else if (gameRMSData[67] == 0)
			{
				gameRMSData[67] = 1;
				unlockedEntry = 10;              
			}			
            		else if (gameRMSData[32] == 0)
			{
                        	gameRMSData[32] = 1;
				unlockedEntry = 4;
                	} 
			else if (gameRMSData[33] == 0)
			{
                        	gameRMSData[33] = 1;
				unlockedEntry = 5;
                	}
			else if (gameRMSData[34] == 0)
			{
                        	gameRMSData[34] = 1;
				unlockedEntry = 6;
                	}
			else if (gameRMSData[68] == 0)
			{	
				 gameRMSData[68] = 1;
				unlockedEntry = 11;			
			}
 	
        		else if (gameRMSData[35] == 0)
			{
                        	gameRMSData[35] = 1;
				unlockedEntry = 7;
                	}
            		else if (gameRMSData[36] == 0)
			{
                        	gameRMSData[36] = 1;
				unlockedEntry = 8;
                	} 
			else if (gameRMSData[57] == 0)
			{
                        	gameRMSData[57] = 1; 
				unlockedEntry = 9;               
                	}
			
			if (unlockedEntry >= 0)
			{
				rms_Save();
				// Reload the menu:
				menu_LastIndex[ 0] = 0; // main menu
				menu_InitMainMenu();
	
				//Feedback:
				m_genericStringBuffer = GetString( 103 );					
				m_genericStringBuffer = game_StringFormat(m_genericStringBuffer, GetString( 216 + unlockedEntry));
				overlay_Message(m_genericStringBuffer );
				return true;
			}				
		    }
		}
		else if (key != -1)
		//false key
		{
		    cheatUnlockOne_count = 0;
		}
		
		return false;
	    }
	    public static int getNums2nextGrade()
	    {
		  		
		// 30, 50 and 70 items for grades 1 to 3; every other grade also needs 70.
		if (s_McCurGrade == 1)
		{
		    return 30;
		}
		else if (s_McCurGrade == 2)
		{
		    return 50;
		}
		else if (s_McCurGrade == 3)
		{
		    return 70;
		}
		else
		{
		    return 70;
		}
	    }
	    public void game_handleMessage_STATE_END_OF_MISSION(int action) throws Exception
	    {

		if (action == 0)
		{
		    // Boss levels show no right softkey.
		    softkey_Init(-1, !bBossLevel ? 4 : -1, true);
		    startSound(0, 6, false);
		    // Progress is saved as soon as the screen opens, with arcadeMode turned off.
		    failsave = true;
		    m_missionTime = (int) (m_totletimeInGame / 1000); //seconds
		    m_ScoreDisEnd = bBossLevel;
		    m_stats[ 5] = m_display_orbs;
		    m_display_orbs = 0;
		    if (failsave)
		    {
			arcadeMode = false;
			rms_Save();
			failsave = false;
		    }
		}
		if (action == 1)
		{
		    if (softkey_delay > 0)
		    {
			softkey_delay--;
		    }
		    if ((IsKeyDown(11) || IsKeyDown(5) || IsKeyDown(18)) && softkey_delay <= 0)
		    {
			if (!bBossLevel)
			{
			    // On a non-boss level that ends the game, the first press shows the closing text
			    // and the second goes on to loading.
			    if (m_gameEnded && !m_ScoreDisEnd)
			    {
				softkey_delay = 4;
				m_ScoreDisEnd = true;
				bredrawchange = false;
			    }
			    else
			    {
				game_SwitchState( 4);
			    }
			}

			// On the boss level, continuing goes to the credits through loading.
			if (bBossLevel && m_ScoreDisEnd && m_gameEnded)
			{
			    loading_iDisplayType = 4;
			    loading_NextState = 18;
			    game_SwitchState( 4);
			}
		    }
		}
		if (action == 2)
		{
			if (!redrawpart)
			{
			    paintDarkness(true);
			    if (m_gameEnded && m_ScoreDisEnd)
			    {
				String text = GetString( 281);
				gameRefSizes = game_sprites[ 3].WraptextB(text, 220, 999999, false);
				game_sprites[ 3].SetCurrentPalette(2);
				game_sprites[ 3].DrawPageB(g, text, gameRefSizes, 120, 160, 0, 9999, 3, -1);

			    }
			    else
			    {
				txtDraw( 3, 2, GetString( 198), 120, 25, 17);
				txtDraw( 2, 0, GetString( 265), 20, 45, 20);
				txtDraw( 2, 0, FormatTime((m_missionTime)), 220, 45, 24);

				if (!bBossLevel)
				{
				    txtDraw( 2, 0, GetString( 266), 20, 60, 20);
				    txtDraw( 2, 0, GetString( 230), 30, 75, 20);
				    txtDraw( 2, 0, "" + m_stats[ 0], 220, 75, 24);
				    txtDraw( 2, 0, GetString( 231), 30, 90, 20);
				    txtDraw( 2, 0, "" + m_stats[ 1], 220, 90, 24);
				    txtDraw( 2, 0, GetString( 232), 30, 105, 20);
				    txtDraw( 2, 0, "" + m_stats[ 3], 220, 105, 24);

				    txtDraw( 2, 0, GetString( 234), 30, 135, 20);
				    txtDraw( 2, 0, "" + m_stats[ 4], 220, 135, 24);
				    txtDraw( 2, 0, GetString( 233), 30, 120, 20);
				    txtDraw( 2, 0, "" + m_stats[ 2], 220, 120, 24);
					
				    txtDraw( 2, 0, GetString( 235), 20, 150, 20);
				    txtDraw( 2, 0, "" + m_stats[ 5], 220, 150, 24);
				}
			    }
			}
			g.setColor( 0x000000);
			FillRect( g, 0, 261, 240, 32);
			if (softkey_delay <= 0)
			{
			    // Blink the "cont" text:
			    if ((System.currentTimeMillis() & 512) != 0)
			    {
				txtDraw( 3, 0, GetString( 33), 120, 266, 17);
			    }
			}
			softkey_DrawBar = false;
		}

		if (action == 3)
		{
		    diamondPlayer = null;
		    bBossLevel = false;
		}
	    }

	    static String FormatTime(long secs)
	    {
		String time = "";
		// Minutes and seconds, capped at "99:99" from 5999 s: 125 gives "02:05" and 754 gives
		// "12:34".
		if (secs >= 5999)
		{
		    return "99:99";
		}
		
		time += secs < 600 ? "0" : "";		
		time += (secs / 60);
		time += ":";
		time += (secs % 60 < 10 ? "0" : "");
		time += (secs % 60);
		return time;
	    }

	    static void ResetMissionStatsData()
	    {
		m_totletimeInGame = 0;
		m_stats_mission_score = 0;
		for (int i = 0; i < 6; i++)
		{
		    m_stats[ i] = 0;
		}
		m_missionTime = 0;
	    }

	    public void game_handleMessage_STATE_INIT(int action) throws Exception
	    {
 		if (action == 0)
		{
		    Dbg("Init application");
			// Defaults come first, so a missing save still leaves valid values.
			rms_Init();
			rms_Load();
		    // Init some stuff...
		    Math_Init("/1", 0, 1);
		    // we use UTF-8 encoding
		    text_encoding = "UTF-8";
		    // Init GameVars
		    game_images = new Image[2];
		    game_sprites = new ASprite[21];
			isSoundOn = false;
			gameplay_bPaused = false;
		}
		// The logo state comes next.
		if (action == 1)
		{
		    game_SwitchState( 2);
		}
	    }

	    /**
	     *
	     * @param action The action messageage
	     * @throws Exception
	     */
	    public void game_handleMessage_STATE_GAMELOFT_LOGO(int action) throws Exception
	    {
			// Timeline in game time: the logo animation until 3200 ms, then the legal text (the
			// fonts load once), then the title from 6700 ms, and loading starts after 9200 ms. At
			// 142 ms a frame that is about 65 frames.
			int frame = 0;
		if (action == 0)
		{
			Pack_Open("/4");
			game_sprites[0] = game_LoadSprite(0, 1, true, true); //logo animation
			game_sprites[1] = game_LoadSprite(1, 1, true, true); //title + copyright
			Pack_Close();
			
			gameloftAnim = new GLLibPlayer(game_sprites[0], 0, 0);
			gameloftAnim.SetAnim(0, -1);
			
			// center the animation vertically
			gameloftAnim.posX = 120;
			// Subtraction binds before the shift: (320 - height) >> 1.
			gameloftAnim.posY = 320 - game_sprites[0].GetFrameHeight(0) >> 1;
			
				menu_SubState = 0;
			    game_iStateTime = 0;

		}
		if (action == 1)
		{
			if (game_iStateTime > 9200)
			{
			    loading_NextState = 3;
			    loading_iDisplayType = 4;
			    loading_Type = 0;
			    game_SwitchState( 4);
			}
			else if (game_iStateTime > 3200 && game_iStateTime < 6700)
			{
			    if (game_sprites[2] == null)
			    {
				try
				{
				    Text_LoadTextFromPack("/18", 1, 0);
				}
				catch (Exception ex)
				{
                                    
				}

				Pack_Open("/2");
				game_sprites[2] = game_LoadSprite(2, 1, false, false);
				game_sprites[ 2].SetPool(3);

				game_font_sprites = game_LoadSprite( 3, 3, true, true);
				{
				    short[] copyrightTextCharMap = (short[]) Pack_ReadArray(0);
				    game_sprites[ 2].SetCharMap(copyrightTextCharMap);
				    game_font_sprites.SetCharMap(copyrightTextCharMap);
				}
				Pack_Close();
			    }
			}
			else if (game_iStateTime > 6700)
			{

			    // Stays 0 until 9200 ms, when the state has already left.
			    CopyRightPageIdx = (game_iStateTime - 6700) / 2500;
			    CopyRightPageIdx *= 10;
			}
		    }
		    if (action == 2)
		    {
			// title frame depends on the language
			switch(LANGUAGE_MAPPING[0])
			{
			    case 0:
				    frame = 1;
				    break;
			    case 1:
				    frame = 4;
				    break;
			    case 2:
				    frame = 5;
				    break;
			    case 3:
				    frame = 3;
				    break;
			    case 4:
				    frame = 2;
				    break;
			    default: frame = 1;
			}

			// The title frame depends on the language.
			if (game_iStateTime < 3200)  
			{
			    g.setClip(0, 0, 240, 320);
			    g.setColor( 0xffffff);
			    FillRect(g, 0, 0, 240, 320);
			    gameloftAnim.Update(s_game_frameDT);
			    gameloftAnim.Render();

			}
			else if (game_iStateTime < 6700  )
			{
			    g.setClip(0, 0, 240, 320);
			    g.setColor(0x000000);
			    FillRect(g, 0, 0, 240, 320);
				
				{
				    m_genericStringBuffer = GetString(10);
				}
				
			    gameRefSizes = game_sprites[ 2].WraptextB(m_genericStringBuffer, 210, 999999, false);
			    game_sprites[ 1].PaintFrame(g, 0, 120, 50, 0, 0, 0);
			    game_font_sprites.SetCurrentPalette(0);
			    game_font_sprites.DrawPageB(g, m_genericStringBuffer, gameRefSizes, 120, 250, 0, 9999, 3, -1);
			}
			else
			{
					g.setClip(0, 0, 240, 320);
					g.setColor(0x000000);
					FillRect(g, 0, 0, 240, 320);

					if (bUS_Version && !bH3G_Version)
					{
						m_genericStringBuffer = GetString( 223);
					}
					else
					{
						m_genericStringBuffer = GetString( 9);
					}
					gameRefSizes = game_sprites[ 2].WraptextB(m_genericStringBuffer, 210, 999999, false);
					game_sprites[ 1].PaintFrame(g, frame, 120, 123, 0, 0, 0);
					game_font_sprites.SetCurrentPalette(0);
					game_font_sprites.DrawPageB(g, m_genericStringBuffer, gameRefSizes, 120, 268, 0, 9999, 3, -1);
			}
		    }
		    if (action == 3)
		    {
				gameloftAnim = null;
				game_sprites[0] = null;
				game_sprites[1] = null;
				game_sprites[17] = null;
				game_font_sprites = null;	
		    }
	    }

	    /**
	     * A generic STATE to handle loading stuff, !!! must call game_SwitchState(...) on completion !!!
	     * @param action The action messageage
	     * @throws Exception
	     */
	    public void game_handleMessage_STATE_LOADING( int action) throws Exception
	    {

		if (action == 0)
		{
		    REPAINT_HUD_FLAG |= 2;
		    softkey_Init(-1, -1, false);
		    // loading_Type picks what this load does; loading_NextState is where it ends.
		    loading_Reset(loading_Type);
		    stopSound(0);
		    stopSound(1);

		    if (loading_iDisplayType != 0)
		    {
			if (loading_iDisplayType == 3 || loading_iDisplayType == 1)
			{
			    // pick a random hint
			    int e = Math_Rand(184, 189);
			    loading_sHint = game_sprites[ 2].TextFitToFixedWidth(GetString(e), 220);
			}
		    }
		}

		// Leaves the defaults for the next load: display type 4, loading type 4.
		if (action == 3)
		{
		    loading_iDisplayType = 4;
		    loading_Type = 4;
		    gameDialogPageIndex = 0;
		    gameDialogPageTotal = 0;
		}
		if (action == 1)
		{
			String msg;
			
		    switch (loading_iLoadingType)
		    {
			case 0:
			    msg = "-- LOADING SYSTEM : ";
			    break;
			case 1:
			    msg = "-- LOADING GAMEPLAY : ";
				break;
			case 2:
			    msg = "-- UNLOADING GAMEPLAY : ";
				break;
			default:
			    msg = "-- !Unknown loading type! : ";
				break;
		    }

			Print(msg);
			
		    loading_Update();
		    if (loading_bIsFinished)
		    {
			// Loads back to the menus or the sound question finish through loading_CheckComplete.
			// The credits (18) switch at once, and every other target waits for key 5 or 11.
			if (loading_NextState == 6
			        || loading_NextState == 7
			        || loading_NextState == 3
			        )
			{
			    loading_CheckComplete();
			}
			else
			{
			    if (loading_NextState == 18)
			    {
				game_SwitchState( loading_NextState);

				// Wait if another loading state is pushed to "Next" state:
				loading_NextState = -1;

				ResetKey();
			    }
			    int key = WasAnyKeyReleased();

			    if (key == 5 || key == 11)
			    {
				m_missionStartTime = System.currentTimeMillis();
				ResetKey();
				softkey_delay = 4;			    
				game_SwitchState( loading_NextState);
				// The level music starts 10 frames after the player continues.
				s_LvLstart_bgmCounter = 10;

				// Wait if another loading state is pushed to "Next" state:
				loading_NextState = -1;
				ResetKey();
			    }
			}
		    }
		}
		if (action == 2)
		{
		    if (loading_bShowProgressBar)
		    {
			g.setClip(0,0,240,320);
			
			if (loading_iDisplayType == 0)
			{
			    drawSplash(g);

			}
			else if (loading_iDisplayType == 4)
			{
				if (redrawAll || s_game_interruptNotify)
				{
				 	g.setColor(0x000000);
				 	FillRect(g, 0, 0, 240, 320);
				}
			}
			else
			{
			    if (redrawAll || s_game_interruptNotify)
			    {
				if (loading_bClearFullScreen)
				{
				    g.setColor(0x000000);
				    FillRect(g, 0, 0, 240, 320);
				}
				{
					txtDraw( 3, 0, GetString( 216 + gameLevel), 120, 24, 33);
					txtDraw( 3, 0, game_sprites[ 3].TextFitToFixedWidth(GetString( 200 + gameLevel), 220), 120, 160, 3);
				}
			    }

			    if (loading_bIsFinished && game_iNextState != 6 && loading_NextState != 7 )
			    {
				if (loading_iDisplayType != 3 && !m_gameEnded)

				{
				    g.setColor(0x000000);
				    txtDraw( 3, 0, game_sprites[ 3].TextFitToFixedWidth(GetString( 200 + gameLevel), 220), 120, 160, 3);

				}
				else if (loading_iDisplayType == 2 && m_gameEnded)
				{
				    paintDarkness( true);

				}
				g.setColor(0x000000);
				FillRect(g, 0, 295, 240, 25);

				// Blink the "cont" text:
				if ((System.currentTimeMillis() & 512) != 0)
				{
				    txtDraw( 3, 0, GetString( 33), 120, 317, 33);
				}

			    }
			}

			if ( loading_bShowProgressBar && !loading_bIsFinished)
			{
				if(loading_iDisplayType != 0)
				{
					// Step 14 of 28 fills 79 of the 158 px bar.
					int progressValue = 240 * loading_iCurrentStep / loading_iTotalSteps;
					if (progressValue > 240) { progressValue = 240; }

					// Bar background box
					g.setColor(0xffffff);
					g.fillRect(40, 308, 160, 6);

					// Bar, red
					g.setColor(0xff0000);
					g.fillRect(40 + 1, 308 + 1, 158 * loading_iCurrentStep / loading_iTotalSteps, 4);
				}
				else
				{
					g.setColor( 0xffffff);
		            DrawRect(60, 289, 120, 5);
				    int barWidth = (120 * loading_iCurrentStep) / loading_iTotalSteps;
					if (barWidth > 120) { barWidth = 120; }
				    g.setColor( 0xff0000);
				    FillRect(g, 61, 290, barWidth-2, 4);					
				}
			}
		    }
		}
	    }



	public void game_handleMessage_STATE_SOUND_QUESTION(int message)
			throws Exception
	{
		if(message == 0)
		{

			softkey_Init(-1, -1, false);
			
			// The question opens only when coming from loading (4) or state 16.
			if(game_iLastState == 4 || game_iLastState == 16)
			{
				overlay_Confirm(26, 0, false);
			}

		}
		if(message == 1)
		{
			if(game_bOverlayEvent)
			{
				game_bOverlayEvent = false;

				if(game_OverlayID == 26)
				{
					// Status 1 is yes: sound on and the menu music starts.
					if(game_OverlayStatus == 1)
					{

						isSoundOn = true;
						startSound(0, 7, true);
					}
					else
					{	
						isSoundOn = false;
					}
				}
			}
			if(WasAnyKeyReleased() == 11 || WasAnyKeyReleased() == 5)
			{
				menu_LastIndex[0] = 0;
				game_SwitchState(6);
			}
		}
		if(message == 2)
		{

			if(game_iCurrentState == 3)
			{
				g.setColor(0x000000);
				if(!redrawpart)
				{
					FillRect(g, 0, 0, 240, 320);
				}
				else
				{
					FillRect(g, 28, 165, 186, 80);
				}
			}

			if(game_bOverlay == false)
			{

				if(!drawSplash(g))
				{

					return;
				}

				if((System.currentTimeMillis() & 512) != 0)
				{
					txtDraw(3, 2, GetString(33), 120, 130, 3);
				}

				txtDraw(2, 0, GetString(164), 122, 306, 3);
			}
		}
	}

	// ------------------------------------------------------------------------------------------------
	// MAIN MENU STATE (MENU) =======================================================================
	// ------------------------------------------------------------------------------------------------


	public void game_handleMessage_STATE_MENU_MAIN(int message) throws Exception
	{
		if(message == 0)
		{
			// The main menu always clears any checkpoint resume and pending save.
			loadFromCheckpoint = false;

			failsave = false;
			gameplay_bSystem = true;
			softkey_Init(-1, 0, false);

			menu_InitMainMenu();

			if(playsplash)
			{
				startSound(0, 7, true);
				playsplash = false;
			}
		}

		if(message == 3)
		{
			menu_LastIndex[0] = menu_Selection;
		}

		if(message == 1)
		{
			if(GLLib.s_game_interruptNotify)
			{
				redrawAll = true;
			}

			if(game_bOverlayEvent)
			{
				game_bOverlayEvent = false;

				// Overlay 34 quits the application, and overlay 37 starts over through the
				// difficulty menu.
				if(game_OverlayID == 34 && game_OverlayStatus == 1)
				{
					stopSound(0);
					stopSound(1);
					GLLib.s_game_state = -1;
					return;
				}
				else if(game_OverlayID == 37 && game_OverlayStatus == 1)
				{
					menu_LastIndex[6] = 1;
					menu_SubState = 0;
					game_SwitchState(14);
				}
				else
				{
					redrawAll = true;
				}
				return;
			}

			// A cheat code in progress takes precedence over menu keys this frame.
			if(cheat_Update())
			{
				return;
			}

			menu_Update();

			// scroll the label of the selected item when it is too long
			for(int m = 0; m < (menu_NumItems < menu_MaxItemsShown ? menu_NumItems
					: menu_MaxItemsShown); ++m)
			{
				// Scrolls a long IGP label in 40 px steps and restarts it once it has fully left
				// the left side.
				int index = (menu_StartIndex + m) % menu_NumItems;
				int horzOffset = 0;

				if(m == 0 || m == menu_MaxItemsShown - 1)
				{
					horzOffset = 22;
				}
				else if(m == 1 || m == menu_MaxItemsShown - 2)
				{
					horzOffset = 11;
				}
				else
				{
					horzOffset = -1;
				}

				String txt = GetString(menu_Current[index] & 0x0FFFFFFF);
				game_sprites[3]
						.UpdateStringOrCharsSize(txt.toUpperCase(), null);
				txt = null;
				int text_w = ASprite._text_w;

				if(scroll_menuword
						&& ((menu_Current[index] == 43)
								|| (menu_Current[index] == 44)
								|| (menu_Current[index] == 54) || (menu_Current[index] == 45)))
				{
					if(m + menu_StartIndex == menu_Selection)
					{
						igpXoffset -= 40;
						if(119 + igpXoffset + horzOffset
								- 52 < 35 - text_w)
						{
							igpXoffset = 30;
						}
					}
					else
					{
						igpXoffset = -52;
					}
				}
			}

			int k = WasAnyKeyReleased();
			if((k == 18) || (k == 5) || (k == 11))
			{
				playMenuSoundConfirm();

				// Starting over shows the difficulty menu straight away when no game exists;
				// otherwise it asks first.
				if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 41)
				{
					// Set available difficulties
					if(gameDifficulty == 0)
					{
						menu_LastIndex[6] = 1;
						menu_SubState = 1;
						game_SwitchState(14);
					}
					else
					{
						overlay_Confirm(37, 0, true);
					}
				}
				else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 70)
				{
					gameLevel = gameplay_GetContinueMission();
					loadFromCheckpoint = false;
					loading_iDisplayType = 1;
					arcadeMode = false;
					// The random seed comes from the frame count at the moment of the press.
					Math_RandSetSeed(game_iStateFrameCounter);

					loading_NextState = 17;
					loading_Type = 1;
					game_SwitchState(4);
				}
				else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 40)
				{
					menu_LastIndex[5] = 0;
					game_SwitchState(7);
				}
				else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 43
						|| (menu_Current[menu_Selection] & 0x0FFFFFFF) == 44
						|| (menu_Current[menu_Selection] & 0x0FFFFFFF) == 45)
				{
					game_SwitchState(24);
				}
				else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 54)
				{
					game_SwitchState(26);
				}
				else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 47)
				{
					menu_LastIndex[1] = 0;
					game_SwitchState(8);
				}
				else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 48)
				{
					game_SwitchState(13);
				}
				else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 50)
				{
					game_SwitchState(18);
				}
				else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 53)
				{
					overlay_Confirm(34, 0, true);
				}
			}
		}

		if(message == 2)
		{
			int x1 = 0;
			int y1 = 0;

			if(GLLib.s_game_interruptNotify)
			{
				redrawAll = true;
			}

			{

				if(!redrawpart || game_bOverlay)
				{
					if(redrawpart && game_bOverlay)
					{
						SetClip(g, 28, 165, 186, 80);
					}
					drawSplash(g);
					if(redrawpart && game_bOverlay)
					{
						SetClip(g, 0, 0, 240, 320);
					}
				}

				if (!game_bOverlay)
					gamemenu_Paint(g, 179);
			}

			redrawAll = false;

			// Only clips are set here; nothing is drawn.
			if(menu_NumItems > 10 && !game_bOverlay)
			{ // 10 : total number of lines
				x1 = 110;
				y1 = 120 + (m_menu_main_arrow_offset >> 1) - 12;
				g.setClip(x1, y1, 20, 24);

				x1 = 110;
				y1 = 235 + (m_menu_main_arrow_offset >> 1) - 12;
				g.setClip(x1, y1, 20, 24);

				g.setClip(0, 0, 240, 320);
			}
		}
	}

	// ------------------------------------------------------------------------------------------------
	// MISSSIONS MENU STATE (SUBSTATE SELECT LEVEL) ===================================================
	// ------------------------------------------------------------------------------------------------


	public void game_handleMessage_STATE_MENU_MISSIONS(int message)
			throws Exception
	{
		if(message == 0)
		{
			menu_Init(6, MENU_DIFFICULTY_DEF, 7);

			softkey_Init(2, 0, false);

			menu_LastArrowOffset = -999;

			// Entering the mission list counts as starting a game.
			if(gameDifficulty == 0)
			{
				gameDifficulty++;
			}
			menu_InitMissionMenu();
			redrawAll = true;
		}

		if(message == 3)
		{
			menu_LastIndex[5] = currentMission;
		}

		if(message == 1)
		{
			int k = WasAnyKeyReleased();

			// backup
			int tempIndex = currentMission;

			if((k == 18) || (k == 5) || (k == 11)) // fire
			{
				// only unlocked missions can be started
				if(MISSIONS_DEF[currentMission][1] == -1
						|| gameRMSData[MISSIONS_DEF[currentMission][1]] != 0)
				{
					playMenuSoundConfirm();

					// Set gameLevel
					gameLevel = MISSIONS_DEF[currentMission][0];
					arcadeMode = false;

					rms_Load();
					cGame.gameMercSelected = 0;
					cGame.loadFromCheckpoint = false;
					loading_iDisplayType = 1;

					Math_RandSetSeed(game_iStateFrameCounter);
					loading_NextState = 17;
					loading_Type = 1;
					game_SwitchState(4);
				}

			}
			else if(k == 2 || (k == 14))
			{
				// Selection stops at both ends rather than wrapping.
				if(currentMission < menu_NumItems - 1)
				{
					playMenuSoundSelect();
					currentMission++;
					if(currentMission >= menu_NumItems)
						currentMission = menu_NumItems - 1;
				}
			}
			else if(k == 1 || (k == 8))
			{
				if(currentMission > 0)
				{
					playMenuSoundSelect();
					currentMission--;
					if(menu_Selection < 0)
					{
						menu_Selection = menu_NumItems - 1;
						menu_StartIndex = (0 > menu_NumItems
								- menu_MaxItemsShown) ? 0
								: menu_NumItems - menu_MaxItemsShown;
					}
					if(currentMission < 0)
					{
						currentMission = 0;
					}
				}
			}
			else if(k == 19)
			{
				playMenuSoundBack();

				game_SwitchState(6);
			}

			// The confirm softkey is hidden on locked missions.
			if(tempIndex != currentMission)
			{
				// update item for soft key action
				redrawAll = true;

				// soft key
				if(MISSIONS_DEF[currentMission][1] != -1
						&& gameRMSData[MISSIONS_DEF[currentMission][1]] == 0)
				{
					softkey_Init(2, -1, false);
				}
				else
				{
					softkey_Init(2, 0, false);
				}
				
			}// end of "redraw" handling
		}

		if(message == 2)
		{
			if((redrawAll) || GLLib.s_game_interruptNotify)
			{
				if(!redrawpart)
				{
					drawSplash(g);
				}

				missionMenu_Paint(g);
				g.setClip(0, 0, 240, 320);
				redrawAll = true;
			}

		}

	}

	// ------------------------------------------------------------------------------------------------
	// OPTIONS MENU STATE =================================================================
	// ------------------------------------------------------------------------------------------------

	public void game_handleMessage_STATE_MENU_OPTIONS(int message)
			throws Exception
	{
		if(message == 0)
		{

			menu_Init(1, MENU_OPTIONS_DEF, 10);

			softkey_Init(2, 0, false);

			// Without a game in progress, items 57 and 64 are greyed out.
			if(gameDifficulty == 0)
			{
				menu_DisableItem(57, false);
				menu_DisableItem(64, false);
			}
		}

		if(message == 3)
		{
			menu_LastIndex[1] = menu_Selection;
		}

		if(message == 1)
		{
			if(game_bOverlayEvent)
			{
				game_bOverlayEvent = false;
				redrawAll = true;
				// Overlay 66 confirms the reset and overlay 67 acknowledges it, then play returns
				// to the main menu.
				if(game_OverlayID == 66
						&& game_OverlayStatus == 1)
				{
					rms_Reset();
					overlay_Message(67);
				}
				else if(game_OverlayID == 67)
				{
					menu_LastIndex[0] = 0;
					game_SwitchState(6);
					return;
				}
				return;
			}

			menu_Update();
			int nKey = WasAnyKeyReleased();
			if((nKey == 18) || (nKey == 5)
					|| (nKey == 11))
			{
				// Toggling sound plays its own confirm sound.
				if((menu_Current[menu_Selection] & 0x0FFFFFFF) != 27)
				{
					playMenuSoundConfirm();
				}

				if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 27)
				{
					ChangeSoundSet();
				}

				else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 57)
				{
					// menu_LastIndex[6] starts on the current difficulty, which is numbered 1 to
					// 3.
					menu_LastIndex[6] = gameDifficulty - 1;
					menu_SubState = 2;
					game_SwitchState(14);
				}

				else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 64)
				{
					overlay_Confirm(66, 0, true);
				}
			}
			else if((nKey == 19))
			{
				playMenuSoundBack();
				game_SwitchState(6);
			}
		}

		if(message == 2)
		{
			if(!redrawpart || game_bOverlay)
			{
				if(redrawpart && game_bOverlay)
				{
					SetClip(g, 28, 165, 186, 80);
				}
				drawSplash(g);
				if(redrawpart && game_bOverlay)
				{
					SetClip(g, 0, 0, 240, 320);
				}
			}
			if(!game_bOverlay)
				gamemenu_Paint(g, 179);
			redrawAll = false;

		}
	}

	// ------------------------------------------------------------------------------------------------
	// IN-GAME MENU ===================================================
	// ------------------------------------------------------------------------------------------------


	public void game_handleMessage_STATE_MENU_INGAME(int message)
			throws Exception
	{

		if(message == 0)
		{

			menu_Init(3, MENU_INGAME_DEF, 6);
			skip_draw = false;
			softkey_Init(2, 0, false);
			// Coming from state 12, the sounds keep playing.
			if(game_iLastState != 12)
			{
				stopSound(0);
				stopSound(1);
			}

			redrawBG = true;
			{
				// Item 51 (return to hub) exists only outside arcade mode on a level with a hub.
				if(arcadeMode || MISSIONS_HUB_DEF[gameLevel] < 0)
				{
					menu_DisableItem(51, true);
				}
			}
		}

		if(message == 3)
		{
			REPAINT_HUD_FLAG |= 0x2;
			menu_LastIndex[3] = menu_Selection;
			UPDATE_HP = true;
			UPDATE_POWER = true;
			UPDATE_ITEM = true;
			REDRAW_UI_BG = true;
			m_updateTip = true;
			skip_draw = false;
			softkey_delay = 4;
		}

		if(message == 1)
		{
			if(game_bOverlayEvent)
			{
				game_bOverlayEvent = false;

				// Overlay 73 leaves to the main menu through an unload, overlay 75 loads the hub
				// level, overlay 34 quits, and overlay 100 restarts the mission in place.
				if(game_OverlayID == 73 && game_OverlayStatus == 1)
				{
					m_linkTerminal = null;
					try
					{
						Entity.removeAll();
						Entity.ReleaseStaticActors();
					}
					catch(Exception exception)
					{
					}

					menu_LastIndex[0] = 0;
					
					{
						loading_iDisplayType = 4;
						loading_Type = 2;
						loading_NextState = 6;

						// money stored big-endian in RMS bytes 24..27
						int update_rmsmoney = (gameRMSData[24 + 3] & 0xFF)
								| ((gameRMSData[24 + 2] & 0xFF) << 8)
								| ((gameRMSData[24 + 1] & 0xFF) << 16)
								| ((gameRMSData[24] & 0xFF) << 24);

						cGame.rmsMoney = cGame.rmsMoneyDisplay = update_rmsmoney;

						game_SwitchState(4);
						return;
					}
				}
				else if(game_OverlayID == 75
						&& game_OverlayStatus == 1)
				{
					gameLevel = MISSIONS_HUB_DEF[gameLevel];
					currentMission = MISSIONS_DEF[gameLevel][0];
					loading_iDisplayType = 4;
					loading_Type = 3;
					loading_NextState = 17;
					loadFromCheckpoint = false;
					checkPointVehicleID = 0;
					{
						if(m_isInMinigame)
							freeMinigame();
						game_SwitchState(4);
						return;
					}

				}
				else if(game_OverlayID == 34
						&& game_OverlayStatus == 1)
				{
					stopSound(0);
					stopSound(1);
					if(m_isInMinigame)
						freeMinigame();
					GLLib.s_game_state = -1;
					return;
				}
				else if(game_OverlayID == 100
						&& game_OverlayStatus == 1)
				{
					s_LvLstart_bgmCounter = 10;
					m_missionStartTime = System.currentTimeMillis();
					m_totletimeInGame = 0;
					loadFromCheckpoint = false;
					SetGPS(0);
					ResetMissionStatsData();
					if(m_isInMinigame)
					{
						freeMinigame();
					}
					// A restart rebuilds the level through gameRespawn with the checkpoint
					// cleared.
					gameRespawn();
					Entity.m_linkObj = -20;
					Entity.m_camlimitObj = -20;
					game_SwitchState(17);
					return;
				}
				redrawAll = true;
				return;
			}
			else
			{
				// Resume returns to the minigame when it was interrupted.
				if(m_isInMinigame)
					game_iLastState = 25;
				menu_Update();
				int nKey = WasAnyKeyReleased();
				if((nKey == 18) || (nKey == 5) || (nKey == 11))
				{
					if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 71)
					{
						playMenuSoundConfirm();
						if(game_iLastState == 25)
							game_SwitchState(25);
						else
							game_SwitchState(17);
					}
					else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 72)
					{
						overlay_Confirm(100, 0, true);
					}
					else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 27)
					{
						ChangeSoundSet();
					}
					else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 48)
					{
						playMenuSoundConfirm();
						game_SwitchState(13);
					}
					else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 39)
					{
						overlay_Confirm(73, 0, true);
					}
					else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 53)
					{
						overlay_Confirm(34, 0, true);
					}
					else if((menu_Current[menu_Selection] & 0x0FFFFFFF) == 51)
					{
						overlay_Confirm(75, 0, true);
					}
				}
				else if(nKey == 19)
				{
					playMenuSoundBack();
					if(game_iLastState == 25)
						game_SwitchState(25);
					else
						game_SwitchState(17);
				}
			}
		}

		if(message == 2)
		{

			if((redrawAll) || GLLib.s_game_interruptNotify)
			{
				if(game_bOverlay)
					gameAboutRefsDamaged = true;

				// sub gamescreen
				if(!redrawpart || game_bOverlay)
				{
					if(redrawpart && game_bOverlay)
					{
						SetClip(g, 28, 165, 186, 80);
					}
					{
						g.setColor(0x1C2D60);
						g.fillRect(0, 0, 240, 320);

						if(redrawpart && game_bOverlay)
						{
							SetClip(g, 0, 0, 240, 320);
						}
					}
				}

				redrawBG = false;

				// menu
				if(!game_bOverlay)
				{
					ingamemenu_Paint(g, 188);
				}

				redrawAll = false;
			}
		}
	}

	// ------------------------------------------------------------------------------------------------
	// RETRY ===================================================
	// ------------------------------------------------------------------------------------------------

	public void game_handleMessage_STATE_RETRY(int message) throws Exception
	{

		if(message == 0)
		{

			redrawAll = true;
			softkey_Init(2, 0, false);

		}
		if(message == 1)
		{


			// Keys 11, 5 and 18 resume play, and 19 unloads back to the main menu.
			int nKey = WasAnyKeyPressed();
			if(nKey == 11 || nKey == 5 || nKey == 18)
			{
				s_LvLstart_bgmCounter = 10;
				game_SwitchState(17);
				softkey_delay = 4;
			}
			else if(nKey == 19)
			{
				menu_LastIndex[0] = 0;
				loading_Type = 2;
				loading_NextState = 6;
				game_SwitchState(4);
			}
		}
		if(message == 2)
		{
			// The page is painted only on full repaints.
			if(!(redrawAll || GLLib.s_game_interruptNotify))
				return;
			redrawAll = false;
			if(game_iCurrentState == 28)
			{
				paintDarkness(true);
			}

			if (!game_bOverlay)
			{
				gameDialogPages = GetString(224);

				// default 3 lines
				gameDialogNBlines = 3;

				if(m_showToturial)
					gameDialogNBlines = 4;

				{
					// Find break point
					gameRefSizes = game_sprites[3]
							.WraptextB(gameDialogPages, 240, 160, false);
					processPageBreaks(gameDialogPages, gameRefSizes,
							gameDialogSizes, gameDialogNBlines);
					
					gameDialogPageTotal = gameDialogSizes[0];
					gameDialogPageIndex = 0;
				}

				txtDraw(3, 0, 120, 160, 3);
			}

		}
		if(message == 3)
		{
			stopSound(0);
			stopSound(1);
		}
	}

	public void game_handleMessage_STATE_MENU_HELP(final int message) throws Exception {
		if (message == 0) {
			softkey_Init(2, -1, false);
			menu_Selection = 0;
			// Eight pages, with pages 4 to 6 skipped in both directions, so the player sees pages
			// 0 to 3 and 7.
			menu_NumItems = 9;
			menu_LastArrowOffset = -999;
			menu_NumItems--;
		}
		if (message == 1) {
			int key = WasAnyKeyReleased();
			if (key == 19) {
				playMenuSoundBack();
				game_SwitchState(gameplay_bSystem ? 6 : 10);
			} else if (key == 4 || key == 12) {
				playMenuSoundSelect();

				menu_Selection = (menu_Selection + 1) % menu_NumItems;
				if (menu_Selection == 4) {
					menu_Selection++;
				}
				if (menu_Selection == 5) {
					menu_Selection++;
				}
				if (menu_Selection == 6) {
					menu_Selection++;
				}
				redrawAll = true;
			} else if ((key == 3 || key == 10)) {
				playMenuSoundSelect();

				menu_Selection = (menu_Selection - 1 + menu_NumItems) % menu_NumItems;
				if (menu_Selection == 6) {
					menu_Selection--;
				}
				if (menu_Selection == 5) {
					menu_Selection--;
				}
				if (menu_Selection == 4) {
					menu_Selection--;
				}
				redrawAll = true;
			}
			if (redrawAll) {
				// The page title is string 80 + 2 × page and the body the next string.
				gameHelpPageBuffer = GetString(80 + (menu_Selection << 1) + 1);
			}
		}
		if (message == 2) {
			int y = -10;
			if (redrawAll || s_game_interruptNotify) {
				if (gameplay_bSystem) {
					drawSplash(g);
				} else {
					gameplayDraw();
					paintDarkness(true);
					redrawBG = false;
				}
				game_sprites[9].PaintFrame(g, 27, 0, 0, 0, 0, 0);
				txtDraw(3, 2, GetString(48), 128, 18, 3);
				game_sprites[2].UpdateStringOrCharsSize(gameHelpPageBuffer, null);
				gameRefSizes = game_sprites[2].WraptextB(gameHelpPageBuffer, 218, 999999, false);
				gameAboutRefsDamaged = true;
				game_sprites[3]
				        .SetCurrentPalette(2);
				game_sprites[3]
				        .DrawString(g,
				                    GetString(80 + (menu_Selection << 1)),
				                    120,
				                    90 + y,
				                    Graphics.HCENTER | Graphics.VCENTER, true);
				if (menu_Selection == 4) {
					int obj_Count = MENU_HELP_POWERUPS_DEF.length;
					int pos_X = 240 - ((obj_Count - 1) * 26) >> 1;
					for (int q = 0; q < obj_Count; q++) {
						Entity.m_obj_sprites[0].PaintFrame(g, MENU_HELP_POWERUPS_DEF[q], pos_X, 101 + y, 0, 0, 0);
						pos_X += 26;
					}

					game_sprites[2]
					        .SetCurrentPalette(0);
					game_sprites[2]
					        .DrawPageB(g,
					                   gameHelpPageBuffer,
					                   gameRefSizes,
					                   120,
					                   170 + y + 14,
					                   0,
					                   9999,
					                   Graphics.HCENTER | Graphics.VCENTER,
					                   -1);
				} else {
					game_sprites[2]
					        .SetCurrentPalette(0);
					game_sprites[2]
					        .DrawPageB(g,
					                   gameHelpPageBuffer,
					                   gameRefSizes,
					                   120,
					                   170 + y,
					                   0,
					                   9999,
					                   Graphics.HCENTER | Graphics.VCENTER,
					                   -1);
				}

				// The counter shows five pages: page 7 reads "5/5".
				if (menu_Selection > 4) {
					game_sprites[3]
					        .DrawString(g,
					                    (menu_Selection - 2) + "/" + (menu_NumItems - 3), 120,
					                    310 + y, Graphics.HCENTER | Graphics.VCENTER, true);
				} else {
					game_sprites[3]
					        .DrawString(g,
					                    (menu_Selection + 1) + "/" + (menu_NumItems - 3), 120,
					                    310 + y, Graphics.HCENTER | Graphics.VCENTER, true);
				}
				redrawAll = false;
			}
			// The arrows bob through 0, 1, 2, 3, 2, 1, two frames each.
			int i = ((game_iStateFrameCounter % 12) >> 1);
			if (i > 2) {
				i = 6 - i;
			}
			if (menu_LastArrowOffset == -999) {
				menu_LastArrowOffset = i;
			}

			game_sprites[9].PaintFrame(g, 16, 52 - i, 90 + y, 0, 0, 0);
			game_sprites[9].PaintFrame(g, 14, 188 + i, 90 + y, 0, 0, 0);
			g.setClip(0, 0, 240, 320);
			menu_LastArrowOffset = i;
		}
	}

	public void game_handleMessage_STATE_MENU_DIFFICULTY(int message) throws Exception {
		if (message == 0) {
			menu_Init(6, MENU_DIFFICULTY_DEF, 10);
			// Hard mode (60) is greyed out until mission 7 is reached or hard mode has been
			// allowed.
			if (gameplay_GetContinueMission() != 7
					&& canselect_hard != 1) {
				menu_DisableItem(60, false);
			}
			softkey_Init(2, 0, false);
		}
		if (message == 3) {
			menu_LastIndex[6] = menu_Selection;
		}
		if (message == 1) {
			if (game_bOverlayEvent) {
				game_bOverlayEvent = false;
				redrawAll = true;
				game_SwitchState(8);
			} else {
				menu_Update();
				int keyx = WasAnyKeyReleased();
				if (keyx == 18 || (keyx == 5)
						|| (keyx == 11)) {
					playMenuSoundConfirm();
					if ((menu_Current[menu_Selection] & 0xFFFFFFF) == 58) {
						gameDifficulty = 1;
					} else if ((menu_Current[menu_Selection] & 0xFFFFFFF) == 59) {
						gameDifficulty = 2;
					} else if ((menu_Current[menu_Selection] & 0xFFFFFFF) == 60) {
						if (canselect_hard == 1 || gameplay_GetContinueMission() == 7) {
							gameDifficulty = 3;
						}
					}
					// From the options menu, the change is only saved. Otherwise a new game starts
					// at level 0, keeping only the chosen difficulty and hard-mode permission.
					if (menu_SubState == 2) {
						arcadeMode = false;
						rms_Save();
						m_genericStringBuffer = GetString(63) + GetString(58 + (gameDifficulty - 1));
						overlay_Message(m_genericStringBuffer);
					} else {
						gameLevel = 0;
						arcadeMode = false;
						gameMercSelected = 0;
						int game_diff = gameDifficulty;
						int savedCanSelectHard = canselect_hard;
						rms_Init();
						gameDifficulty = game_diff;
						canselect_hard = savedCanSelectHard;
						gameRMSData[55] = (byte) gameMercSelected;
						arcadeMode = false;
						rms_Save();
						loadFromCheckpoint = false;
						loading_iDisplayType = 1;
						GLLib.Math_RandSetSeed(game_iStateFrameCounter);
						loading_NextState = 17;
						loading_Type = 1;
						game_SwitchState(4);
					}
				} else if (keyx == 19) {
					playMenuSoundBack();
					if (menu_SubState == 2) {
						game_SwitchState(8);
					} else {
						// Backing out of a new game resets difficulty to 0.
						if (menu_SubState == 1) {
							gameDifficulty = 0;
						}
						menu_LastIndex[0] = 0;
						game_SwitchState(6);
					}
				}
			}
		}
		if (message == 2) {
			if (!redrawpart) {
				drawSplash(g);
			}
			if (!game_bOverlay) {
				if (!redrawpart) {
					game_sprites[3]
					        .SetCurrentPalette(0);
					m_genericStringBuffer = GetString(62);
					game_sprites[3]
					        .UpdateStringOrCharsSize(m_genericStringBuffer, null);
					game_sprites[3]._nLineSpacing = game_sprites[3]
							        .GetLineHeight() - 4;
					gameRefSizes = game_sprites[3].WraptextB(m_genericStringBuffer, 150, 999999,
					                                         false);
					game_sprites[3]
					        .SetLineSpacingToDefault();
					game_sprites[3]
					        .DrawPageB(g,
					                   m_genericStringBuffer,
					                   gameRefSizes,
					                   120,
					                   99,
					                   0,
					                   999,
					                   Graphics.HCENTER | Graphics.VCENTER,
					                   -1);
				}
				gamemenu_Paint(g, 204);
			}
			redrawAll = false;
			if (!game_bOverlay && game_iCurrentState != 14) {
				gamemenu_PaintArrows(g, 204);
			}
		}
	}

	public void game_handleMessage_STATE_ABOUT(int message) throws Exception {
		if (message == 0) {
			StringBuffer acredits_buffer = new StringBuffer(15);
			for (int i = 144; i <= 155; i++) {
				acredits_buffer.append(GetString(i));
			}
			m_genericStringBuffer = acredits_buffer.toString();
			// The credits are strings 144 to 155. %s0 is the application version and %s1 string
			// 162.
			m_genericStringBuffer = game_StringFormat(m_genericStringBuffer,
			                                          new String[]{s_application.getAppProperty("MIDlet-Version"),
					                                                GetString(162)});
			gameRefSizes = game_sprites[3].WraptextB(m_genericStringBuffer, 240, 999999, false);
			m_about_TotalHeight = (gameRefSizes[0] * (game_sprites[3].GetFontHeight() + 5));
			// Scrolls 3 px a frame from y 260. Once it has scrolled past its full height it either
			// loops or, when entered from loading, leaves.
			m_about_startY = 260;
			m_ScrollStep = 3;
			if(game_iLastState != 4) {
				softkey_Init(2, -1, false);
			} else {
				softkey_Init(-1, -1, false);
			}
		}
		if (message == 1) {
			int key = WasAnyKeyPressed();

			if (key == 19 && game_iLastState != 4)
			{
                playMenuSoundBack();
				if (IGP.IsAvailable())
					game_SwitchState(game_iLastState == 4 ? 27 : 6);
				else
					game_SwitchState(6);
			}

			// Control the scroll speed
			if (cheatRms) {
				// With the unlock cheat active, keys 8 and 14 change the speed, from 1 up to two
				// line heights.
				if (key == 8) {
					m_ScrollStep--;
				} else if (key == 14) {
					m_ScrollStep++;
				}

				if (m_ScrollStep <= 0) {
					m_ScrollStep = 1;
				}

				if (m_ScrollStep > game_sprites[3]
						.GetFontHeight() * 2) {
					m_ScrollStep = game_sprites[3]
							.GetFontHeight() * 2;
				}
			}

			m_about_startY -= m_ScrollStep;

			if (m_about_startY < -m_about_TotalHeight) {
				if (game_iLastState == 4) {
					if (IGP.IsAvailable())
						game_SwitchState(27);
					else
						game_SwitchState(6);
				} else {
					m_about_startY = 260;
				}
			}
		}
		if (message == 2) {
			g.setColor(0x000000);
			FillRect(g, 0, 0, 240, 320);
			game_sprites[3].
					SetCurrentPalette(2);
			game_sprites[3].
					DrawString(g, GetString(50), 120, 10, Graphics.HCENTER | Graphics.VCENTER, true);
			g.setClip(0, 20, 240, 270);
			game_sprites[3]._nLineSpacing = 5;
			game_sprites[3]
					.SetCurrentPalette(0);
			DrawPageBOP(game_sprites[3], g, m_genericStringBuffer,
						gameRefSizes,
					120, m_about_startY, 0, -1, Graphics.HCENTER | Graphics.TOP);
			game_sprites[3]._nLineSpacing = 0;
			g.setClip(0, 0, 240, 320);
		}
	}

	// Draws a wrapped page line by line, skipping lines that lie outside the scrolling area
	void DrawPageBOP(ASprite _sprite, javax.microedition.lcdui.Graphics g_, String _string, short[] _refSize, int _x, int _y, int _firstLine, int _nLines, int _align) {
		// Lines are drawn one at a time; lines above -40 or below 320 are skipped, and a leading
		// newline is dropped.
		int i = 0;
		int _lineCount, _SLineHeight;
		int _horizontalAligned;

		_lineCount = _refSize[0];
		_SLineHeight = _sprite.GetLineHeight();

		if (_nLines == -1) {
			_nLines = _lineCount;
		}

		if (_firstLine + _nLines > _lineCount) {
			_nLines = _lineCount - _firstLine;
		}

		int totalHeight = _SLineHeight + _sprite.GetLineSpacing();

		if ((_align & Graphics.BOTTOM) != 0) {
			_y -= totalHeight * (_nLines - 1);
		} else if ((_align & Graphics.VCENTER) != 0) {
			_y -= (totalHeight * (_nLines - 1)) >> 1;
		}

		ASprite._old_pal = _sprite.GetCurrentPalette();

		int idx = 0;
		g.setClip(0, 20, 240, 270);

		for (i = _firstLine; i < _lineCount && idx <= (_nLines - 1); i++, idx++) {
			// _index1 and _index2 make DrawString draw only this line's slice of the text.
			ASprite._index1 = (i > 0) ? _refSize[((i - 1) * 2) + 1] : 0;
			ASprite._index2 = _refSize[(i * 2) + 1];

			if (ASprite._index1 < _string.length() && _string.charAt(ASprite._index1) == '\n') {
				ASprite._index1++;
			}

			_horizontalAligned = _x;
			int _verticalAligned = _y + (idx * totalHeight);

			// Fake align
			if ((_align & (Graphics.HCENTER | Graphics.VCENTER | Graphics.RIGHT | Graphics.BOTTOM)) != 0) {
				if ((_align & Graphics.RIGHT) != 0) {
					_horizontalAligned -= _refSize[(i + 1) * 2];
				} else if ((_align & Graphics.HCENTER) != 0) {
					_horizontalAligned -= _refSize[(i + 1) * 2] >> 1;
				}

				if ((_align & Graphics.BOTTOM) != 0) {
					_verticalAligned -= _sprite.GetLineHeight();
				} else if ((_align & Graphics.VCENTER) != 0) {
					_verticalAligned -= _sprite.GetLineHeight() >> 1;
				}
			}


			if (_verticalAligned < -40 || _verticalAligned > 320) {
				continue;
			}

			_sprite.DrawString(g_, _string, _horizontalAligned, _verticalAligned, 0, false);
		}

		// Resets the slice indices and palette, so later DrawString calls draw whole strings.
		ASprite._index1 = -1;
		ASprite._index2 = -1;
		_sprite.SetCurrentPalette(ASprite._old_pal);
	}

	public void game_handleMessage_STATE_GAMEPLAY(int message) throws Exception {
		if (message == 0) {
			_warningTimer = 0;
			softkey_Init(-2, -1,false);
			loading_Type = 4;
			UPDATE_ITEM = true;
			UPDATE_POWER = true;
			UPDATE_HP = true;
			REDRAW_UI_BG = true;
			gameplay_bPaused = false;
		}
		if (message == 1) {
			check_musicresume(level_bgms[gameLevel], false);
			sound_time_get = System.currentTimeMillis();
			m_totletimeInGame = sound_time_get - m_missionStartTime;
			if (softkey_delay > 0) {
				softkey_delay--;
			}
			// An interruption pauses only when play is not already paused and no respawn is
			// settling.
			if ((WasAnyKeyPressed() == 19 && softkey_delay <= 0) ||
			    (s_game_interruptNotify && gameplay_bPaused == false && respwanCounter == 0)) {
				gameplay_bPaused = true;
				pauseSound(0);
				pauseSound(1);
				ResetKey();
				menu_LastIndex[3] = 0;
				game_SwitchState(10);
			} else {
				checkOnCamObject();
				gameplayUpdate();
				// The respawn sequence: at 1 an effect starts and the entities are cleared; at 2
				// it waits for the effect to end, rebuilds the level and starts the closing
				// effect; at 3 it waits for that effect to end.
				if (gameplay_iRespawn > 0 || deadFromCine) {
					if (gameplay_iRespawn == 1) {
						ROOM_SPECIALEFFECT_DRAW = 6;
						ROOM_SPECIALEFFECT_TIMER = 12;
						ROOM_SPECIALEFFECT_MAX_TIMER = 12;

						try {
							Entity.removeAll();
							Entity.ReleaseStaticActors();
						} catch (Exception e) {
						}

						gameplay_iRespawn = 2;
					} else if (gameplay_iRespawn == 2) {
						if (ROOM_SPECIALEFFECT_DRAW == -1) {
							gameRespawn();
							ROOM_SPECIALEFFECT_DRAW = 5;
							ROOM_SPECIALEFFECT_TIMER = 12;
							ROOM_SPECIALEFFECT_MAX_TIMER = 12;
							gameplay_iRespawn++;
						}
					} else if (gameplay_iRespawn == 3) {
						if (ROOM_SPECIALEFFECT_DRAW == -1) {
							gameplay_iRespawn = 0;
						}
					}
				}
			}
		}
		if (message == 2) {
			// A requested paint skip is consumed here.
			if (!m_bSkipPaint) {
				gameplayDraw();
			} else {
				m_bSkipPaint = false;
			}
		}
	}

	public void game_handleMessage_STATE_IGP(int message) throws Exception {
		if (message == 0) {
			if ((game_sprites != null) && (game_sprites[18] != null)) {
				game_sprites[18].FreeCacheData(true);
				game_sprites[18].FreeMemory();
				game_sprites[18] = null;
			}
			// The loading text (string 31) is prerendered into an image shown while IGP is in
			// state 0.
			loadBuf = Image.createImage(150, 26);
			Graphics _g = loadBuf.getGraphics();
			_g.setClip(0, 0, 150, 26);
			_g.setColor(0x000000);
			_g.fillRect(0, 0, 150, 26);

			game_sprites[3].SetCurrentPalette(0);
			game_sprites[3].DrawString(_g, GetString(31), 75, 13, Graphics.HCENTER | Graphics.VCENTER, true);

			_g = null;

			if (game_sprites[8] != null) {
				game_sprites[8].FreeModuleImage(0, -1);
			}

			if (game_sprites[12] != null) {
				game_sprites[12].FreeModuleImage(0, -1);
			}
			System.gc();
			softkey_Init(-1, -1, false);
			stopSound(0);
			IGP.enterIGP(null, 0);
		}

		if (message == 1) {
			if (IGP.update(GetIGPActionFromKeycode(WasAnyKeyReleased())) == true) {
				game_SwitchState(6);
			}
		}

		if (message == 2) {
			IGP.paint(g);
			if (IGP.getCurrentState() == 0) {
				g.drawImage(loadBuf, 120, 155, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}

		if (message == 3) {
			loadBuf = null;
			startSound(0, 7, true);
		}

		// Messages 4 and 5 pass interruptions to IGP.
		if (message == 4) {
			IGP.notifyInterruption(false);
		}

		if (message == 5) {
			IGP.notifyInterruption(true);
		}

	}

	public void game_handleMessage_STATE_LIKETHISGAME(int message) throws Exception {
		if (message == 0) {
			softkey_Init(-1, 0, false);
			m_genericStringBuffer = GLLib.Text_GetString(55);
		}
		if (message == 1) {
			int key = WasAnyKeyReleased();
			if (key == 18 || (key == 5) || (key == 11)) {
				game_SwitchState(24);
			}
		}
		if (message == 2) {
			if (redrawAll || s_game_interruptNotify) {
				g.setColor(0x000000);
				FillRect(g, 0, 0, 240, 320);
				game_sprites[3].SetCurrentPalette(0);
				short[] _refSize = game_sprites[3].WraptextB(m_genericStringBuffer, 170, 204, false);
				game_sprites[3].DrawPageB(g, m_genericStringBuffer, _refSize, 120,
				                          160, 0, -1, Graphics.HCENTER | Graphics.VCENTER, -1);
			}
		}
	}

	public void game_handleMessage_STATE_ZVIP(int message) throws Exception {
		if (message == 0) {
			if ((game_sprites != null) && (game_sprites[18] != null)) {
				game_sprites[18].FreeCacheData(true);
				game_sprites[18].FreeMemory();
				game_sprites[18] = null;
			}
			if (game_sprites[8] != null) {
				game_sprites[8].FreeModuleImage(0, -1);
			}
			if (game_sprites[12] != null) {
				game_sprites[12].FreeModuleImage(0, -1);
			}
			System.gc();
			softkey_Init(-1, -1, false);
			stopSound(0);
			IGP.enterZVIP();
		}
		if (message == 1) {
			if (IGP.update(GetIGPActionFromKeycode(WasAnyKeyReleased()))) {
				game_SwitchState(6);
			}
		}
		if (message == 2) {
			IGP.paint(g);
		}
		if (message == 3) {
			startSound(0, 7, true);
		}

		if (message == 4) {
			IGP.notifyInterruption(false);
		}

		if (message == 5) {
			IGP.notifyInterruption(true);
		}
	}


	protected void keyPressed(int keyCode) {
		// Key codes -50 and -51 are ignored. Every other key clears the previous key state before
		// being passed on.
		switch (keyCode) {
			case -50:
			case -51:
				break;
			default:
				ResetKey();
				super.keyPressed(keyCode);
		}
	}

	cGame(Object o, Object p) {
		super(o, p);

		// Character codes 50, 52, 54, 56 and 53 (the digit keys 2, 4, 6, 8 and 5) map to game keys
		// 8, 10, 12, 14 and 11.
		GLLib.Game_KeySetKeyCode(false, 50, 8);
		GLLib.Game_KeySetKeyCode(false, 52, 10);
		GLLib.Game_KeySetKeyCode(false, 54, 12);
		GLLib.Game_KeySetKeyCode(false, 56, 14);
		GLLib.Game_KeySetKeyCode(false, 53, 11);

		game_InitStateMachine();
		game_iCurrentState = 1;
	}

	public void Init() {
		super.Init();
		IGP.initialize(GloftIRO2.s_pGloftFarcry2Instance, this, 240, 320);
	}

	void Game_update() throws Exception {
		if (Paused == true) {
			Pause();
			Resume();
			Paused = false;
		}

		if (s_game_isPaused) {
			return;
		}
		// The frame time is fixed at 142 ms, whatever time actually passed.
		s_game_frameDT = 142;
		// Runtime exceptions are printed, and the loop carries on with the next frame.
		try {
			game_Update();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	protected void Resume() {
		super.Resume();
		redrawAll = true;
		UPDATE_HP = true;
		UPDATE_POWER = true;
		UPDATE_ITEM = true;
		REDRAW_UI_BG = true;
		m_updateTip = true;
	}

    protected void Pause() {
        super.Pause();
        Paused = true;
        // Outside gameplay the menu music is scheduled to restart 10 frames after resuming.
        if (game_iCurrentState != 17) {
            s_LvLstart_bgmCounter = 10;
        }
    }

    public void checkOnCamObject() {
        Entity entity;
        // Each pass rebuilds the list of on-screen entities, up to 50. Once 49 is reached, later
        // entities overwrite the last slot.
        if (skip_draw && gameplay_state == 1) {
            return;
        }
        if (gameplay_iRespawn <= 0 && gameMainMerc != null) {
            entity = Entity.root;
            if (entity != null) {
                m_onScreenObject = new Entity[50];
            }
            m_onScreenCount = 0;
            m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
            m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
            while (entity != null) {
                if (entity.onscreentest() || entity.m_type == 3 || entity.m_type == 7
                        || (entity.m_type == 4 && entity.m_data[0] == 0)) {
                    m_onScreenObject[m_onScreenCount] = entity;
                    entity.m_isOnScr = true;
                    if (m_onScreenCount < 49) {
                        m_onScreenCount++;
                    }
                } else {
                    // Off-screen entities of these types are removed.
                    if (entity.m_type == -3 || entity.m_type == -1 || entity.m_type == -9 || entity.m_type == -5) {
                        entity.remove();
                    }
                    // Off-screen entities still get screen coordinates, shifted down 42 px for the
                    // HUD.
                    entity.x = entity.X >> 8;
                    entity.x = entity.x - m_cameraX + 0;
                    entity.y = entity.Y >> 8;
                    entity.y = entity.y - m_cameraY + 42;
                    entity.m_isOnScr = false;
                }
                entity = entity.next;
            }
        }
    }
}
