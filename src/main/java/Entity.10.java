class Entity implements IDefines
{
    int m_type = -1;
    int m_uniqueID;
    int m_flags;
    int X;
    int Y;
    int Z;
    int x = 0;
    int y = 0;
    int m_rect[];
    int m_data[];
    int m_sprite = -1;
     int m_currentframe = 0;
     int m_currentanim = 0;
     int m_currentmmap = 0;
    static ASprite m_obj_sprites[] = null;
    static boolean m_obj_used_sprites[] = null;
    static int m_obj_used_pal[] = null;
    static ASprite m_char_sprites[] = null;
    static boolean m_char_used_sprites[] = null;
    static int m_char_used_pal[] = null;
    GLLibPlayer animationPlayer;
     int m_dir;
     int m_actionDir;
     int m_linkedobj_index;
     int m_hp;
     int m_hpBak;
    short booldata = 0;
    static boolean m_lastActionDone;
    public static boolean m_HeroIsInVehicle;
    public static boolean m_isInVirtualVehicle;
    public static boolean m_HeroIsInBoat;
    public static boolean s_showCursor;
    public static boolean s_freeCursorMode;
    public static boolean s_showFixedCursor;
    static boolean sniperCine;
    public static int sniper_target[];
    Entity m_cursor;
    static int bloodHurt_Count;
    static Entity s_fixedCursor;
    Entity m_linkCar;
    boolean m_FlyMode;
    static int s_hurdleDistance;
    static int m_EnemyLifeBar[];
    public int m_trackData[];
    static boolean showMG;
    static int LASER_CRTL_DELAY_COUNT;
    static int Whiplash_Waiting_Time;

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

        case -3:
            m_data = new int[14];
            Z = 20;
            m_sprite = 0x10000004;
            booldata &= ~1;
            m_currentanim = params[4];
            break;

        case 3:
            Z = 0xffffffff;
            break;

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
            m_rect[0] = params[2] << 8;
            m_rect[1] = params[3] << 8;
            m_rect[2] = params[2] + m_data[1] << 8;
            m_rect[3] = params[3] + m_data[2] << 8;
            if(m_data[0] == 2)
                m_data[10] = params[15];
            m_data[14] = -20;
            break;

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
            if(m_currentmmap / 10 > 0)
            {
                palFlags = 1 << m_currentmmap / 10;
                if(!cGame.hasBlood)
                    palFlags = 1 << m_currentmmap / 10 + 3;
            } else
            if(!cGame.hasBlood)
                palFlags = 8;
            m_data = new int[26];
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

        if(m_type == 5)
            m_hpBak = getMcHPfromGrade();
        else
            m_hpBak = m_hp;
        if(m_sprite > -1)
            if(m_type == 5 || m_type == 6 || m_type == 11 || m_type == 22 || m_type == 15 || m_type == 17 || m_type == 19)
            {
                m_char_used_sprites[m_sprite & 0xfffffff] = true;
                m_char_used_pal[m_sprite & 0xfffffff] |= palFlags;
            } else
            if((m_sprite & 0xfffffff) < 9)
            {
                int spriteIndex = m_sprite & 0xfffffff;
                m_obj_used_sprites[m_sprite & 0xfffffff] = true;
                m_obj_used_pal[m_sprite & 0xfffffff] |= palFlags;
            }
    }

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
            s_hurdleDistance = 2880 * TotalAnimFra(37);
            m_trackData = NewTrackData();
            sniper_target = new int[2];
            m_HeroIsInVehicle = false;
            m_HeroIsInBoat = false;
            m_FlyMode = m_isInVirtualVehicle = cGame.gameLevel == 0 || cGame.gameLevel == 1 || cGame.gameLevel == 3;
            m_lastActionDone = true;
            m_linkCar = null;
            cGame.missilesAreOn = false;
            resetGameVars();
            break;
        }
    }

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

    static boolean molotov_bDisable;
}
