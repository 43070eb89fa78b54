import javax.microedition.lcdui.Graphics;

public final class cGame extends GLLib implements IDefines{
	public static 		int game_iStateFrameCounter = 0;
	public static 		int game_iStateTime = 0;
	public static final String[] level_packs = { "/11","/12", "/13", "/14", "/15", "/16","/17"};
	public static String loading_sMessage;
	public static int softkey_Left = -1, softkey_Right = -1;
	public static int[] menu_Current = new int[20];
	public static int menu_Selection, menu_StartIndex, menu_NumItems;
	public static int menu_MaxItemsShown;
	public static final int[][] MISSIONS_DEF = new int[][]{
			{0,		56, -1},
			{1,		29, 56},//1
			{2,		30, 29},//2
			{3,		31, 30},//3
			{4,		32, 31},//4
			{5,		33, 32},//5
			{6,		34, 33},//6
			{7,		-1, 34},//7
			{8,		-1, 57},//8
	};
	public static final int[] LANGUAGE_MAPPING = {
		-1,
	};
	public static final int[] MAP_DIR_8 = new int[]{
		7, 6,
		5, 4,
		1, 0,
		3, 2
	};
	
	static int last_limit_Y;
	public static int  respwanCounter;
	
	static int canselect_hard = 0;

	static int gameQuickTimeShowOutcomeTimer = 0;
	
	public static boolean REDRAW_UI_BG = true;
	public static boolean UPDATE_ITEM = true;
	public static boolean UPDATE_POWER = true;
	public static boolean UPDATE_HP = true;
	static boolean redrawpart = false;
	static int sel1, sel2;
	static int currentMission;
	public static int m_collect_item = 0;  
	public static int s_McEp;
	public static int s_McCurGrade = 1;
	public static int m_num_items2nextGrade = 30;
	public static ASprite[]		 game_sprites;
	
	public static int      			rmsMcHp;
	public static int			    rmsMcEp;
	public static int				rmsMcItems;
	public static int               rmsMcCurGrade;
	public static boolean loadFromCheckpoint = false;

	
	public static boolean m_bSkipPaint = false;
	public static boolean s_ghostMode = false;
	public static int    gameLevel = 0;
	
	public static Entity gameMainMerc = null;
	public static Entity gameTrackEntity = null;
	public static int 	 gameDifficulty = 1;
	public static boolean arcadeMode = false;
	public static byte[] gameRMSData = null;
	public static int gameDialogPageIndex = 0, gameDialogPageTotal = 0;
	public static int gameQuickTimeKey = 0;
	public static boolean gameQuickTimeKeyShow = false;
	public static boolean gameQuickTimeKeySuccess = false;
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
			int type = currentMission;
			
			boolean isSelectable = ((cGame.MISSIONS_DEF[type][1]==-1)||(cGame.gameRMSData[cGame.MISSIONS_DEF[type][1]]!=0));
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
		y -= 17*(((menu_NumItems<menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown)-1);
		game_sprites[9].PaintFrame(GLLib.g,15,120,y-20,0,0,0);
		for(int i=0; i<((menu_NumItems<menu_MaxItemsShown)?menu_NumItems:menu_MaxItemsShown); i++)
		{
			int idx = (menu_StartIndex + i)%menu_NumItems;
			int shift_x = 0;
			if ((!redrawpart || (sel1 == (i+menu_StartIndex))|| (sel2 == (i+menu_StartIndex))) && idx>=0){
			String text = GetString(menu_Current[idx]&0x0fffffff);
			if((menu_Current[idx]&0x0fffffff)==27)
			{
				boolean isMusic = isSoundEnabled();
				if(isMusic)
					text += "  "+GetString(29);
				else
					text += "  "+GetString(30);
						
			}
			game_sprites[3].UpdateStringOrCharsSize( text.toUpperCase(), null );
			int fontwidth = ASprite._text_w; 
			int fontheight = ASprite._text_h; 
			int textX = 119 + shift_x;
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
		int timex = (game_iStateTime>>1);
		int SIN1_12 = 10 + ((2*Math_Cos((Math_Angle90)-timex))>>8);
	}
	
	public static String game_StringFormat(String pt, String p0)
	{
		return game_StringFormat(pt, new String[]{p0});
	}

	public static String game_StringFormat(String pt, String[] p0)
	{
		String p;
		p = "";
		if (pt.indexOf('%') < 0)
			return pt;
		int i, j=0, c1=0;
		do {
			c1 = pt.indexOf('%', c1);
			if (c1 < 0 || c1 == pt.length()-1) {
				p += pt.substring(j);
				break;
			}
			if (pt.charAt(c1+1) != 's') {
				GLLib.Dbg("Invalid string format pattern '" + pt + "'");
			}
			i = pt.charAt(c1+2) - 48;
			if (i < 0 || i > 9) {
				c1++;
			} else {
				p += pt.substring(j, c1);
				p += p0[i];
				j = c1 = c1 + 3;
			}
		} while (true);
		return p;
	}
	
	static String GetString( int id )
	{
		String line = GLLib.Text_GetString( id );
		if( line != null )	return line;
		return "";
	}
	
	static boolean inCine = false;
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
		long keyPressedTime = 0;
		keyPressedTime = GLLib.s_game_keyPressedTime;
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
		int iX = x;
		int iY = y;
		int iMin;
		iMin = Math.min(iX, iY);
		return iX + iY - (iMin>>1) - (iMin>>2) + (iMin>>4);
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
		if (len < 4) return;
		v[0] = (v[0]<<8) / len;
		v[1] = (v[1]<<8) / len;
	}

	// calculate the fixed point dot product between two fixed point normalized vectors
	public static final int Vector2DDot(int[] v1, int[] v2)
	{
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

		adx = ((dx < 0) ? (-dx) : dx) >> 10;
		ady = ((dy < 0) ? (-dy) : dy) >> 10;

		out  = 0;
		if (adx==0) return (dy>0) ? 4 : 0;
		if (ady==0) return (dx>0) ? 2 : 6;
		slope = (( dy < 0) ? (-dy) : dy) / adx;
		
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
		int t;
		diff4  = Vector2DSub(Pos1, Pos2);	

		Vector2DNormalize(diff4);
		if ((t = Vector2DDot(Entity.UNIT_VECTOR2D[2],diff4)) > 181) return 2;
		if ((t = Vector2DDot(Entity.UNIT_VECTOR2D[4],diff4)) > 181) return 4;
		if ((t = Vector2DDot(Entity.UNIT_VECTOR2D[6],diff4)) > 181) return 6;
		if ((t = Vector2DDot(Entity.UNIT_VECTOR2D[0],diff4)) > 181) return 0;
		return 2;
	}
	public static final void Vector2DScaleFP24_8(int i, int[] v)
	{
			v[0] = (i * v[0]) >> 8;
			v[1] = (i * v[1]) >> 8;
	}
	public static  boolean isTimeEnable( int c, int cmpc ){
		return ( game_iStateFrameCounter - c >= (cmpc));
	}
	// boxes are {left, top, right, bottom}; returns the time of first contact
	// along the velocity (256 = a full step), or -1 when the boxes never meet
	public static int IntersectMovingAABB(int[] boxA, int[] boxB, int[] velocity)
	{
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
		return (int)(tFirst >> 8);
	}
	public static void gameRespawn() {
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
	static Entity m_linkTerminal ;
	static Entity  m_linkPress5Obj;
	static Entity m_linkCombatEnemy;
	public static boolean cheatRms = false;

	private static void rms_Init() throws Exception 
	{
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
    		if(arcadeMode ==false){
    		rmsMcEp = s_McEp;
    		if(gameMainMerc!=null)
    			rmsMcHp = gameMainMerc.m_hp;
    		else
    			rmsMcHp = 200;
            rmsMcCurGrade = s_McCurGrade;
    		rmsMcItems = m_collect_item;
    		
    		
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
			
    		GLLib.Rms_Write((String)"Ironman2",gameRMSData);
    		}catch(Exception e)
		{
			
		}
	}
}
