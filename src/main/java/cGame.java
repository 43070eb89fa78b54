import java.io.InputStream;
import javax.microedition.lcdui.Image;

public final class cGame extends GLLib implements IDefines {

	// Game states management
	public static int game_iLastState;
	public static int game_iCurrentState;
	public static int game_iNextState;

	public static boolean game_bExitCurrentState;
	public static boolean game_bEnterNextState;

	public static int game_iStateFrameCounter;
	public static int game_iStateTime; // Contains a timer in millisecond between the
									   // current state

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

	public static int[] menu_Current = new int[20];
	public static int menu_Selection;
	public static int menu_StartIndex;
	public static int menu_NumItems;
	public static int menu_MaxItemsShown;
	public static int menu_SubState;

	public static int menu_LastArrowOffset = 9999;
	static boolean scroll_menuword = false;
	static int igpArrowX = -1;
	static int igpArrowY = -1;

	public static final int[] MENU_MAIN_DEF = {
			70, 41, 40, 43,
			54, 47, 48, 50, 53 };
	
	public static final int[][] MISSIONS_DEF = {
			{ 0, 56, -1 }, { 1, 29, 56 }, { 2, 30, 29 },
			{ 3, 31, 30 }, { 4, 32, 31 }, { 5, 33, 32 },
			{ 6, 34, 33 }, { 7, -1, 34 }, { 8, -1, 57 } };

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

	public static boolean bUS_Version;
	public static boolean bH3G_Version;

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
	static short[] _aryCompletedCinematic = new short[128];

	static int gameQuickTimeShowOutcomeTimer;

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
	static int MiniGameMapBordersX = (240 - MiniGameTileWidth * MiniGameRows) >> 1;
	static int MiniGameMapBordersY = (320 - MiniGameTileHeight * MiniGameColumns) >> 1;
	static int MiniGameBoxX = 4;
	static int MiniGameBoxY = 8;

	static int MiniGameBoxRows = 0;
	static int MiniGameBoxColumns = 0;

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

	static int miniGame_Action;
	static int MiniGameTimer = 0;
	static int MiniGameTimerMax = 60 * 10;

	static int MiniGameWinScript = 0;
	static int MiniGameLoseScript = 0;

	static int[] RandomArray;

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
	public static int s_McEp;
	public static int s_McCurGrade = 1;
	public static int m_num_items2nextGrade = 30;

	static byte[] m_stats_score = { 10, 25, 20, 5 };
	public static long m_totletimeInGame;
	public static long m_missionStartTime;
	public static int m_missionTime;
	public static int m_stats_mission_score;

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
	public static boolean gameplay_bPaused;
	public static boolean gameplay_bSystem;

	public static int gameplay_iRespawn;
	public static int oldLevel;
	// Game Gameplay Data Structures
	public static Image[] game_images;
	public static ASprite[] game_sprites;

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
	public static int rmsMcEp;

	public static int rmsMcItems;
	public static int rmsMcCurGrade;

	public static boolean deadFromCine = false;

	public static int m_DiaPortrait;

	// Checkpoint save / load
	public static boolean loadFromCheckpoint = false;
	public static int[] checkPointCoord = new int[2]; // x,y of checkpoint
	public static short[] checkPointDigit = new short[6];
	public static int checkPointMcState = 0;

	public static int checkPointCinematic; // current cinematic
	public static int checkPointVehicleID;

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
	public static boolean m_bHideHud;

	public static boolean s_bIsMachineGunDead = false;

	public static int gameplay_state = 0;
	public static int gameplay_state_prev = 0;
	public static GLLibPlayer gameloftAnim = null;

	public static boolean DEBUG = false;

	public static int gameAreaWidth;
	public static int gameAreaHeight;
	static int[] s_cameraBox = new int[4];
	public static int gameHalfAreaWidthFixed;
	public static int gameHalfAreaHeightFixed;

	public static int gameLevel = 0;

	public static Entity gameBG;

	public static Entity gameMainMerc;
	public static Entity gameTrackEntity;
	public static Entity gameBattleCamera;

	public static int gameFirsttime = 0;
	public static int gameDifficulty = 1;
	public static int gameMercSelected;

	public static boolean arcadeMode;

	public static int gameMercCarID = -20;

	public static int gameHUDNewPortraitID = 0;
	public static int gameHUDPrePortraitID = 0;

	public static String gameMainMercName = null;
	public static int gameMainMercID;

	public static boolean gameHasMedkit = false;

	public static boolean gameRadarOn = true;

	public static byte[] gameRMSData;
	public static int[] gameTEMPData;

	public static boolean gameCondResult;
	public static boolean gameCondOr;
	public static int gameCondVal1;
	public static int gameCondVal2;

	public static int gameDialogPageIndex;
	public static int gameDialogPageTotal;

	public static String gameDialogPages = null;
	public static short[] gameDialogSizes = new short[100];

	public static int gameDialogNBlines;

	public static String gameDialogLabel = null;

	public static int gameDialogTrans;
	public static int gameDialogTransOff;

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

	public static int gameQuickTimeKey;
	public static boolean gameQuickTimeKeyShow;
	public static boolean gameQuickTimeKeySuccess;

	public static boolean resetCameraAfterBlast = false;

	public static final int[][] gameplay_Progression = { { 1, 56 }, { 2, 29 }, { 3, 30 },
			{ 4, 31 }, { 5, 32 }, { 6, 33 }, { 7, 34 }, };

	public static final int[] merc_module_range = { 0, 240, 240 + 112, 240 + 112 + 114, 240 + 112 + 114 + 114,
			240 + 112 + 114 + 114 + 57, 240 + 112 + 114 + 114 + 57 + 101, 240 + 112 + 114 + 114 + 57 + 101 + 114,
			240 + 112 + 114 + 114 + 57 + 101 + 114 + 114, };

	public static final String[] level_packs = { "/11", "/12", "/13", "/14", "/15", "/16", "/17" };

	public static final int[] level_tilesets = { 0, 0, 2, 1, 1, 2, 2 };

	public static final int[] level_bgms = { 8, 8, 9, 10, 10, 9, 11 };

	public static final int[] level_tilesets_pal = { 1, 1, 2, 2, 1, 1, 1 };

	static boolean useStandardTextInsteadOfFont = false;

	static int[] fontPaletteStdText;
	static boolean redrawAll = false;
	static boolean redrawBG = false;
	static boolean redrawpart = false;
	static boolean bredrawchange;
	long redrawTime = 0;

	static int sel1, sel2;

	static boolean inCine;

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
	static Entity m_linkTerminal, m_linkPress5Obj, m_linkCombatEnemy;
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
		game_iNextState = _iState;
		game_bExitCurrentState = true;
	}

	/*******************************************************************************
	 * Main loop
	 ******************************************************************************/
	// Counts down the level start delay and starts the given sound when it reaches zero
	static void check_musicresume(int soundID, boolean loop) {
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

		bredrawchange = true;
		if (System.currentTimeMillis() - redrawTime < 3000) {
			redrawpart = false;
			redrawAll = true;
		}
		if (s_game_interruptNotify) {
			redrawTime = System.currentTimeMillis();
			redrawpart = false;
		}

		if (game_iCurrentState == 17) {
			m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
			m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
		}

		if (game_bEnterNextState) {
			game_bEnterNextState = false;
			game_SendMessage(0);
			menu_LastArrowOffset = 9999;
			redrawAll = true;
		}
		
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
			if (game_bOverlay) {
			}

			if (!game_bOverlay) {
				ResetKey();
				game_SendMessage(1);
			}
		} else {
				game_SendMessage(1);
			if (!game_bOverlay)
			{
				game_SendMessage(2);
				softkey_Paint(g);
			}
		}
		if (game_bExitCurrentState) {
			game_SendMessage(3);

			game_bExitCurrentState = false;
			game_bEnterNextState = true;

			game_iLastState = game_iCurrentState;
			game_iCurrentState = game_iNextState;
			game_iNextState = -1;
			bredrawchange = false;
		}

		game_iStateFrameCounter++;
		game_iStateTime += s_game_frameDT;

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

		if (respwanCounter > 0)
			respwanCounter--;
		redrawpart = bredrawchange;
	}
}
