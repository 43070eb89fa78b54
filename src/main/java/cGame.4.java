import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class cGame extends GLLib implements IDefines
{
	public static int game_iCurrentState;
	public static int game_iStateTime;

	// these specify what the softkeys show (-1 = none, -2 = inactive)
	public static int softkey_Left = -1;
	public static int softkey_Right = -1;

	/** Flag controlling whether the softkeys are drawn with a black background. */
	public static boolean softkey_DrawBar = false;
	public static boolean game_bOverlay = false;
	public static boolean game_bOverlayEvent = false;
	public static int game_OverlayType;
	public static int game_OverlayID;
	public static String game_OverlayMessage;
	public static int game_OverlayStatus;
	public static boolean game_OverlayAllowBack;
	public static int game_OverlayTextHeight;
	public static int game_OverlaySafeChoice;

	public static int menu_LastIndex[] = new int[8];

	public static int menu_ID[];
	public static int menu_Current[] = new int[20];
	public static int menu_Selection;
	public static int menu_StartIndex;
	public static int menu_NumItems;
	public static int menu_MaxItemsShown;
	public static int menu_LastArrowOffset = 9999;
	static boolean scroll_menuword = false;
	static int igpArrowX = -1;
	static int igpArrowY = -1;

	public static final int MENU_MAIN_DEF[] =
	{
		70, 41, 40,
		43, 54, 47,
		48, 50, 53
	};

	public static final int MISSIONS_DEF[][] = {
		{ 0, 56, -1 },
		{ 1, 29, 56 },
		{ 2, 30, 29 },
		{ 3, 31, 30 },
		{ 4, 32, 31 },
		{ 5, 33, 32 },
		{ 6, 34, 33 },
		{ 7, -1, 34 },
		{ 8, -1, 57 },
	};

	static int m_menu_main_arrow_offset = 0;
	static int m_menu_main_arrow_dir = 0;


	public static void softkey_Paint(Graphics g)
	{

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
		cGame.m_genericStringBuffer = game_sprites[3].TextFitToFixedWidth(cGame.game_OverlayMessage, 228);
		game_sprites[3].UpdateStringOrCharsSize(m_genericStringBuffer, null);
		cGame.game_OverlayTextHeight = game_sprites[3]._text_h;
		cGame.game_bOverlay = true;
		redrawAll = true;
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
		int halfScreenY = 156+20;
		int halfScreenx = 120;

		if(cGame.game_OverlayType == 0)
		{
			game_sprites[3]._nLineSpacing = 3;

			game_sprites[3].DrawPage(g, m_genericStringBuffer, halfScreenx, halfScreenY, 3);
			game_sprites[3]._nLineSpacing = 0;
		}
		else if(cGame.game_OverlayType == 1)
		{
			int boxTop;
			int linesH = 92 + 8;
			boxTop = halfScreenY - (linesH / 2);

			if(!cGame.redrawpart)
			{
				game_sprites[3]._nLineSpacing = 3;
				game_sprites[3].SetCurrentPalette(0);
				game_sprites[3].DrawPage(g, cGame.m_genericStringBuffer, halfScreenx , boxTop-20, 3);
				game_sprites[3]._nLineSpacing = 0;
			}
			int optionY = (boxTop+ ((linesH / 2)+20));
			game_sprites[3].UpdateStringOrCharsSize(GetString(6), null);

			game_sprites[9].PaintFrame(GLLib.g, 15, halfScreenx, optionY-19, 0, 0, 0);
			game_sprites[9].PaintFrame(GLLib.g, 15, halfScreenx, optionY +19+33, 2, 0, 0);
			if(game_OverlayStatus == 0)
			game_sprites[9].PaintFrame(GLLib.g, 23, halfScreenx,optionY-1+32,  0, 0, 0);
				else
			game_sprites[9].PaintFrame(GLLib.g, 23, halfScreenx,optionY-1,  0, 0, 0);
			game_sprites[3].SetCurrentPalette((game_OverlayStatus == 1)? 0 : 1);
			game_sprites[3].DrawString(g, GetString(6), halfScreenx, optionY -1, 3,true);
			optionY += 32;
			game_sprites[3].SetCurrentPalette((game_OverlayStatus == 0)? 0 : 1);
			game_sprites[3].DrawString(g, GetString(7),halfScreenx, optionY -1, 3,true);
		}
    }

	public static void overlay_PaintSoftkeys(Graphics g)
	{
		int l = softkey_Left;
		int r = softkey_Right;
		boolean b=softkey_DrawBar;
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
			softkey_Init(r, l, b);
		else
			softkey_Init(l, r, b);
	}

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

		if(gameDifficulty != 0 && gameplay_GetContinueMission() != 7)
		menu_DisableItem(41, true);
		else
		menu_DisableItem(70, true);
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
		currentMission = menu_LastIndex[5];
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

	  static boolean redrawAll = false;
		static boolean redrawpart = false;

	static boolean bredrawchange;
	static int sel1,sel2;

	static int currentMission;

    public static void gamemenu_Paint(Graphics g, int menuY)
    {
		int x=0, y;
		int i = 0;
		int dy = 1;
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
		y = menuY - (((((menu_NumItems < menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown)-1) * 32) >> 1);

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
			int curpos=0;
			int curOption = (menu_StartIndex + i) % menu_NumItems;
			if(curOption >= 0)
			{

			String TEXTH = GetString(menu_Current[curOption] & 0x0FFFFFFF);

			if((menu_Current[curOption] & 0x0FFFFFFF) == 27)
			{
				if(isSoundEnabled()){
					TEXTH =TEXTH+"  "+GetString(29);
			}
				else{
				TEXTH =TEXTH+"  "+GetString(30);
			}
			}



			game_sprites[3].UpdateStringOrCharsSize(TEXTH.toUpperCase(), null);

			int width=game_sprites[3]._text_w;
			int height=game_sprites[3]._text_h+1;

			boolean drawword = false;
			if((menu_Current[curOption] == 43) || (menu_Current[curOption] == 44)|| (menu_Current[curOption] == 54)||(menu_Current[curOption] == 45) )
			{
				drawword = true;
				scroll_menuword= TEXTH.length() > 12;
			}
		if((redrawpart == false)||(sel1 == i + menu_StartIndex)||(sel2 == i + menu_StartIndex)||(drawword))
			{
			game_sprites[3].SetCurrentPalette(1);

			if((menu_Current[curOption] & 0x80000000) == 0x80000000)
			{
				game_sprites[3].SetCurrentPalette(1);
				game_sprites[9].PaintFrame(GLLib.g,  24, 119+curpos, y, 0, 0, 0);
					game_sprites[9].PaintFrame(GLLib.g,  32, 119+curpos+58, y-10, 0, 0, 0);
			}
			else
			{
			if((i + menu_StartIndex) == menu_Selection)
			{
			game_sprites[3].SetCurrentPalette(0);
			}
			}
			if( ((menu_Current[curOption] & 0x80000000) != 0x80000000) )
				game_sprites[9].PaintFrame(GLLib.g,  23, 119+curpos, y, 0, 0, 0);


			}
			 int j1 = game_sprites[3].GetSpaceWidth();


		if(drawword)
			{
			game_sprites[3].SetCurrentPalette(2);
			if((menu_Current[curOption]==45))
				game_sprites[3].SetSpaceWidth(j1-2);

			}



		if( (redrawpart == false)||(sel1 == i + menu_StartIndex)||(sel2 == i + menu_StartIndex)||(drawword))
			{
				if((i + menu_StartIndex) != menu_Selection)
				{
			 game_sprites[3].DrawString(g, TEXTH.toUpperCase(), 119+curpos, y, 3, true);
				}
			// the selected item blinks
			if(((i + menu_StartIndex) == menu_Selection))
				{
				if(((System.currentTimeMillis() & (512))!= 0))
				{
				game_sprites[3].DrawString(g, TEXTH.toUpperCase(), 119+curpos, y, 3, true);
				}

				}

			}
		game_sprites[3].SetSpaceWidth(j1);
			if(  (IGP.IsAvailable()) &&  (menu_Current[curOption] == 43))
			{
				igpArrowX=200+curpos; igpArrowY= y+2;
			}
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

		game_sprites[9].PaintFrame(GLLib.g,  15, 120, y-32+20, 2, 0, 0);
    }

    // Returns true if the splash sprite is loaded and was drawn
    public static boolean drawSplash(Graphics g)
    {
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

		int j1 = y -
				(((((menu_NumItems < menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown)-1)
						* 32) >> 1);
		{
		int spd = (game_iStateTime >> 1);
		int offset = (20
				+ ((2*GLLib.Math_Cos(GLLib.Math_Angle90 - (spd))) >> 8) );
		GLLib.g.setClip(110, j1-offset-9, 20, 18);
		game_sprites[9].PaintFrame(GLLib.g,  15, 120, j1-offset, 0, 0, 0);

		int j3=j1;
		j3+=( 32*((menu_NumItems < menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown));
		j3-=32;

		GLLib.g.setClip(110, j3+offset-9, 20, 18);

		game_sprites[9].PaintFrame(GLLib.g,  13, 120, j3+offset, 0, 0, 0);

		menu_LastArrowOffset = offset;

		}

		GLLib.g.setClip(0, 0, 240, 320);
	}

	//-----------------------------------------------------------------------------
	//  GLOBAL VARIABLES
	//-----------------------------------------------------------------------------

	public static Image[]			game_images;
	public static ASprite[]		game_sprites;
	public static String			m_genericStringBuffer;

	public static int softkey_delay = 0;

   public static int igpXoffset;
   public static int gameDifficulty = 1;
/**
* Array of bytes storing RMS data.
*/
public static byte[] gameRMSData;
}
