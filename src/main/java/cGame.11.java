import javax.microedition.lcdui.Image;

public final class cGame extends GLLib implements IDefines
{
	public static int game_iNextState, game_iStateTime;
	public static int loading_iLoadingType, loading_iCurrentStep;
	public static int loading_iTotalSteps;
	public static int loading_Type;
	public static int loading_NextState;
	public static int loading_iDisplayType;
	public static boolean loading_bIsFinished;
	public static boolean loading_bShowProgressBar;
	public static boolean loading_bClearFullScreen;
	public static String loading_sHint;
	public static boolean softkey_DrawBar = false;
	public static int[] menu_LastIndex = new int[8];
	public static int menu_SubState;

	public static final int[] LANGUAGE_MAPPING = 
	{
		-1
	};

	public static boolean bUS_Version = false;
	public static boolean bH3G_Version = false;
	public static boolean isSoundOn = false;
	public static int REPAINT_HUD_FLAG = 0x7FFFFFFF;
	///////////////////////////////////////////////////////////////////////////////////////////////
	/////CHEAT
	///////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean cheat_invincible;
	public static boolean cheat_invisible;
	public static int cheatInvisible_count = 0;
	public static int[] cheatInvisible_code = new int[]
	{
		17, 9, 13, 15, 7
	}; //cheatInvisible_code
	public static int cheatInvincible_count = 0;
	public static int[] cheatInvincible_code = new int[]
	{
		17, 12, 7, 6, 9, 7
	}; //cheatInvincible_code
	public static int cheatUnlock_count = 0;
	public static int[] cheatUnlock_code = new int[]
	{
		17, 8, 6, 7, 6
	}; //cheatUnlock_code
	public static boolean cheatRms = false;
	public static int cheatUnlockOne_count = 0;
	public static int[] cheatUnlockOne_code = new int[]
	{
		16, 8, 6, 7, 6
	}; //cheatUnlockOne_code
	public static boolean cheat_noPhyCollsion;
	public static int cheatNoPhyCollsion_count = 0;
	public static int[] cheatNoPhyCollsion_code = new int[]
	{
		17, 8, 10, 12, 14
	}; //cheatNoPhyCollsion_code
	public static boolean cheat_godmode;
	public static int cheatGodMode_count = 0;
	public static int[] cheatGodMode_code = new int[]
	{
		17, 7, 9, 11, 15, 13
	}; //cheatGodMode_code
	public static boolean cheat_beatBoss;
	public static int cheatbeatBoss_count = 0;
	public static int[] cheatbeatBoss_code = new int[]
	{
		7, 9, 7, 9, 8, 6, 16
	}; //cheatbeatBoss_code
	public static int[] m_stats = new int[6];
	
	public static boolean bBossLevel = false;
	public static int m_display_orbs = 0;
	public static int s_McCurGrade = 1;
	
	

	public static long m_totletimeInGame = 0L;
	public static long m_missionStartTime;
	public static int m_missionTime = 0;
	public static int m_stats_mission_score = 0;
	public static boolean m_gameEnded = false;
	
	public static boolean m_ScoreDisEnd = false;
	
	
	public static int CopyRightPageIdx = 0;
	public static int s_LvLstart_bgmCounter = -1;
	
	
	public static boolean gameplay_bPaused = false;
	
	public static Image[] game_images = null;
	public static ASprite[] game_sprites = null;
	public static ASprite game_font_sprites;
	
	public static GLLibPlayer diamondPlayer;
	
	public static String m_genericStringBuffer;
	public static boolean failsave = false;

	    public static int softkey_delay = 0;


	    public static GLLibPlayer gameloftAnim = null;


	    /** Runtime Generic Game Variables  ==================================================  */
	    public static int gameLevel = 0;


	    public static int gameDifficulty = 1;
	    public static boolean arcadeMode = false;

	    public static byte []gameRMSData; 
	    public static int gameDialogPageIndex, gameDialogPageTotal; //hold the rolling dialog stats
	    public static short[] gameRefSizes = null;

	    static boolean redrawAll = false;
	    static boolean redrawpart = false;
	    static boolean bredrawchange;
	    
	    
	    public static boolean cheat_GameplayUpdate()
	    {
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
			int dummy = -1;
			if ( gameRMSData[56] == 0)
			{
                        	gameRMSData[56] = 1;
				dummy = 0;
                	}
			else if (gameRMSData[29] == 0)
			{
                        	gameRMSData[29] = 1;
				dummy = 1;
                	}
			else if (gameRMSData[30] == 0)
			{
                        	gameRMSData[30] = 1;
				dummy = 2;
                	}
           		else if (gameRMSData[31] == 0)
			{
                       		gameRMSData[31] = 1;
				dummy = 3;
                	}
			
			else if (gameRMSData[67] == 0)
			{
				gameRMSData[67] = 1;
				dummy = 10;              
			}			
            		else if (gameRMSData[32] == 0)
			{
                        	gameRMSData[32] = 1;
				dummy = 4;
                	} 
			else if (gameRMSData[33] == 0)
			{
                        	gameRMSData[33] = 1;
				dummy = 5;
                	}
			else if (gameRMSData[34] == 0)
			{
                        	gameRMSData[34] = 1;
				dummy = 6;
                	}
			else if (gameRMSData[68] == 0)
			{	
				 gameRMSData[68] = 1;
				dummy = 11;			
			}
 	
        		else if (gameRMSData[35] == 0)
			{
                        	gameRMSData[35] = 1;
				dummy = 7;
                	}
            		else if (gameRMSData[36] == 0)
			{
                        	gameRMSData[36] = 1;
				dummy = 8;
                	} 
			else if (gameRMSData[57] == 0)
			{
                        	gameRMSData[57] = 1; 
				dummy = 9;               
                	}
			
			if (dummy >= 0)
			{
				rms_Save();
				// Reload the menu:
				menu_LastIndex[ 0] = 0; // main menu
				menu_InitMainMenu();
	
				//Feedback:
				m_genericStringBuffer = GetString( 103 );					
				m_genericStringBuffer = game_StringFormat(m_genericStringBuffer, GetString( 216 + dummy));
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
		    softkey_Init(-1, !bBossLevel ? 4 : -1, true);
		    startSound(0, 6, false);
		    failsave = true;
		    m_missionTime = (int) (m_totletimeInGame / (long) (1000)); //seconds
		    m_ScoreDisEnd = bBossLevel ? true : false;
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
			GLLibPlayer player = gameloftAnim;
			int y = 320  - game_sprites[0].GetFrameHeight(0) >> 1;
			int x = 120;
			player.posX = x;
			player.posY = y;
			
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
}
