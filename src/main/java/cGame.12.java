public final class cGame extends GLLib implements IDefines
{

	public static int game_iLastState;
	public static int game_iCurrentState;
	public static int game_iStateFrameCounter = 0;
	public static int loading_Type, loading_NextState;
	public static int loading_iDisplayType;

	public static boolean game_bOverlay = false;
	public static boolean game_bOverlayEvent = false;
	public static int game_OverlayID, game_OverlayStatus;

	public static int[] menu_LastIndex = new int[8];
	public static int[] menu_Current = new int[20];
	public static int menu_Selection, menu_StartIndex, menu_NumItems,
			menu_MaxItemsShown, menu_SubState;
	public static int menu_LastArrowOffset = 9999;

	static boolean scroll_menuword = false;

	// ------------------------------------------------------------------------------------------------------
	// GAME DEFINITIONS ======================================================================================
	// ------------------------------------------------------------------------------------------------------

	// Missions def
	public static final int[][] MISSIONS_DEF = {
		// GAME_LEVEL, RMS_FLAGS_INDEX
			{ 0, 56, -1 },
			{ 1, 29, 56 },
			{ 2, 30, 29 },
			{ 3, 31, 30 },
			{ 4, 32, 31 },
			{ 5, 33, 32 },
			{ 6, 34, 33 },
			{ 7, -1, 34 },
			{ 8, -1, 57 } };

	// Missions Hub def
	public static final int[] MISSIONS_HUB_DEF = { -1, 7,
			7, 7, 7, 7,
			7, -1, -1, -1, -1, -1, -1, -1 };

	// In-Game menu def
	public static final int[] MENU_INGAME_DEF = { 71,
			72, 27, 48, 39,
			53 };
	// Difficulty menu def
	public static final int[] MENU_DIFFICULTY_DEF = { 58,
			59, 60 };

	// Options menu def
	public static final int[] MENU_OPTIONS_DEF = { 27, 57,
			64 };
	// ------------------------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------------------

	public static ASprite[] game_sprites;

	public static boolean isSoundOn = false;

	public static int REPAINT_HUD_FLAG = 0x7fffffff;

	public static int s_LvLstart_bgmCounter = -1;

	public static boolean gameplay_bSystem;

	public static boolean failsave = false;

	public static int softkey_delay = 0;

	public void game_handleMessage_STATE_SOUND_QUESTION(int message)
			throws Exception
	{
		if(message == 0)
		{

			softkey_Init(-1, -1, false);
			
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
			if(GLLib.s_game_interruptNotify)
			{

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

	static int m_menu_main_arrow_offset = 0;

	public void game_handleMessage_STATE_MENU_MAIN(int message) throws Exception
	{
		if(message == 0)
		{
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

			if(cheat_Update())
			{
				return;
			}

			menu_Update();

			// scroll the label of the selected item when it is too long
			for(int m = 0; m < (menu_NumItems < menu_MaxItemsShown ? menu_NumItems
					: menu_MaxItemsShown); ++m)
			{
				int YOffset = m;
				int index = (menu_StartIndex + m) % menu_NumItems;
				int horzOffset = 0;

				if(YOffset == 0 || YOffset == menu_MaxItemsShown - 1)
				{
					horzOffset = 22;
				}
				else if(YOffset == 1 || YOffset == menu_MaxItemsShown - 2)
				{
					horzOffset = 11;
				}
				else
				{
					horzOffset = -1;
				}

				String txt = GetString(menu_Current[index] & 268435455);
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

				if((menu_Current[menu_Selection] & 268435455) == 41)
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
				else if((menu_Current[menu_Selection] & 268435455) == 70)
				{
					gameLevel = gameplay_GetContinueMission();
					loadFromCheckpoint = false;
					loading_iDisplayType = 1;
					arcadeMode = false;
					Math_RandSetSeed(game_iStateFrameCounter);

					loading_NextState = 17;
					loading_Type = 1;
					game_SwitchState(4);
				}
				else if((menu_Current[menu_Selection] & 268435455) == 40)
				{
					menu_LastIndex[5] = 0;
					game_SwitchState(7);
				}
				else if((menu_Current[menu_Selection] & 268435455) == 43
						|| (menu_Current[menu_Selection] & 268435455) == 44
						|| (menu_Current[menu_Selection] & 268435455) == 45)
				{
					game_SwitchState(24);
				}
				else if((menu_Current[menu_Selection] & 268435455) == 54)
				{
					game_SwitchState(26);
				}
				else if((menu_Current[menu_Selection] & 268435455) == 47)
				{
					menu_LastIndex[1] = 0;
					game_SwitchState(8);
				}
				else if((menu_Current[menu_Selection] & 268435455) == 48)
				{
					game_SwitchState(13);
				}
				else if((menu_Current[menu_Selection] & 268435455) == 50)
				{
					game_SwitchState(18);
				}
				else if((menu_Current[menu_Selection] & 268435455) == 53)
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

	static boolean redrawAll = false;
	static boolean redrawBG = false;
	static boolean redrawpart = false;

	static int currentMission;

	public void game_handleMessage_STATE_MENU_MISSIONS(int message)
			throws Exception
	{
		if(message == 0)
		{
			menu_Init(6, MENU_DIFFICULTY_DEF, 7);

			softkey_Init(2, 0, false);

			menu_LastArrowOffset = -999;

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
				if((menu_Current[menu_Selection] & 268435455) != 27)
				{
					playMenuSoundConfirm();
				}

				if((menu_Current[menu_Selection] & 268435455) == 27)
				{
					ChangeSoundSet();
				}

				else if((menu_Current[menu_Selection] & 268435455) == 57)
				{
					menu_LastIndex[6] = gameDifficulty - 1;
					menu_SubState = 2;
					game_SwitchState(14);
				}

				else if((menu_Current[menu_Selection] & 268435455) == 64)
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

			if(!game_bOverlay)
			{
			}
		}
	}

	// ------------------------------------------------------------------------------------------------
	// IN-GAME MENU ===================================================
	// ------------------------------------------------------------------------------------------------

	static boolean skip_draw;

	public static boolean m_updateTip = false;
	public static boolean REDRAW_UI_BG = true;
	public static boolean UPDATE_ITEM = true;
	public static boolean UPDATE_POWER = true;
	public static boolean UPDATE_HP = true;

	public static boolean m_showToturial = false;
	public static boolean m_isInMinigame = false;

	public static long m_totletimeInGame;
	public static long m_missionStartTime;

	public void game_handleMessage_STATE_MENU_INGAME(int message)
			throws Exception
	{

		if(message == 0)
		{

			menu_Init(3, MENU_INGAME_DEF, 6);
			skip_draw = false;
			softkey_Init(2, 0, false);
			if(game_iLastState != 12)
			{
				stopSound(0);
				stopSound(1);
			}

			redrawBG = true;
			{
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
				if(m_isInMinigame)
					game_iLastState = 25;
				menu_Update();
				int nKey = WasAnyKeyReleased();
				if((nKey == 18) || (nKey == 5) || (nKey == 11))
				{
					if((menu_Current[menu_Selection] & 268435455) == 71)
					{
						playMenuSoundConfirm();
						if(game_iLastState == 25)
							game_SwitchState(25);
						else
							game_SwitchState(17);
					}
					else if((menu_Current[menu_Selection] & 268435455) == 72)
					{
						overlay_Confirm(100, 0, true);
					}
					else if((menu_Current[menu_Selection] & 268435455) == 27)
					{
						ChangeSoundSet();
					}
					else if((menu_Current[menu_Selection] & 268435455) == 48)
					{
						playMenuSoundConfirm();
						game_SwitchState(13);
					}
					else if((menu_Current[menu_Selection] & 268435455) == 39)
					{
						overlay_Confirm(73, 0, true);
					}
					else if((menu_Current[menu_Selection] & 268435455) == 53)
					{
						overlay_Confirm(34, 0, true);
					}
					else if((menu_Current[menu_Selection] & 268435455) == 51)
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

			if(GLLib.s_game_interruptNotify)
			{

			}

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

	public static boolean playsplash = false;

	public static int igpXoffset = 0; // menu string scroll offset

	public static int rmsMoneyDisplay;

	public static int rmsMoney;

	public static boolean loadFromCheckpoint = false;

	public static int checkPointVehicleID;

	public static int gameLevel = 0;

	public static int gameDifficulty = 1;

	public static int gameMercSelected;

	public static boolean arcadeMode = false;
	// ------------------------------------------------------

	// Rms data
	public static byte[] gameRMSData;

	// Text pages
	public static int gameDialogPageIndex, gameDialogPageTotal;
	//------------------------------------------------------
	public static String gameDialogPages = null;
	public static short[] gameDialogSizes = new short[100];
	public static int gameDialogNBlines;
	public static short gameRefSizes[] = null;
	
	public static boolean gameAboutRefsDamaged;

	static Entity m_linkTerminal;

}
