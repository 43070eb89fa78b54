import javax.microedition.lcdui.Graphics;

public final class cGame extends GLLib implements IDefines {

public static int game_iLastState;

public static int Layer_Tile_Count_Width_1 = 0x00, Layer_Tile_Count_Height_1 = 0x00;

public static int[] menu_LastIndex = new int[8];

public static boolean bH3G_Version;
static int canselect_hard = 0;
public static boolean m_updateTip = false;

public static boolean REDRAW_UI_BG = true;
public static boolean UPDATE_ITEM = true;
public static boolean UPDATE_POWER = true;
public static boolean UPDATE_HP = true;
public static boolean m_showToturial = false;

void drawHUD_IM() throws Exception {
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
    if (m_updateTip) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, 240, 60);
        txtDraw(2, 0, 120, 30, 3);
    }
}

void drawDialog() throws Exception {
    if (m_updateTip == false) {
        return;
    }

    m_updateTip = false;
    int gameDRender = gameDialogTransOff >> 8;

    game_sprites[9].PaintFrame(g, 22, 135, 0, 0, 0, 0);
    game_sprites[19].PaintFrame(g, m_DiaPortrait, 0, 0, 0, 0, 0);//left-top
    txtDraw(2, 0, 155, 30, 3);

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


    if (checkPointCinematic > 0) {
    }
    ExecuteEvent(113, gameMainMerc.m_uniqueID, -1, -1, -1);
    ExecuteEvent(132, 0, 0, -1, -1);
    gameMainMerc.m_linkCar = null;
    gameTrackEntity = gameMainMerc;
    // collected notes, stored big-endian in the RMS data
    journalNotes = (gameRMSData[60] & 0xFF) << 24 | (gameRMSData[61] & 0xFF) << 16 | (gameRMSData[62] & 0xFF) << 8 | (gameRMSData[63] & 0xFF);

}

public static final int[][] gameplay_Progression = //stage, conditions...
		{
    {1, 56},
    {2, 29},
    {3, 30},
    {4, 31},
    {5, 32},
    {6, 33},
    {7, 34}
};

public static int gameplay_GetContinueMission() {
    int ret;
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

public static byte[] tileset_mask = null;

static void RenderHurtEffect(Graphics g, int gameHurt) {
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

public static boolean Map_TestPhy(final int x, final int y, final int bits) {
    return Map_TileTestPhy(x / 18, y / 18, bits);
}

public static boolean MAP_TileIsEmpty(int tx, int ty) {
    return !Map_TileTestPhy(tx, ty, 8);
}

public static boolean Map_TileTestPhy(int x, int y, final int bits) {
    if (x >= 0 && y >= 0 && x < Layer_Tile_Count_Width_1 && y < Layer_Tile_Count_Height_1) {
        final int _s = (x + (y * Layer_Tile_Count_Width_1));

        int tid = GLLibPlayer.Tileset_GetTile(1, x, y);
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

public static boolean gameplay_bPaused;

public static ASprite[] game_sprites;

public static int gameplay_state;

public static int GetIGPActionFromKeycode(int kcode) {
    int action = 0;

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

static int MiniGameRows = 4;
static int MiniGameColumns = 4;
static int MiniGameTileWidth = 39;
static int MiniGameTileHeight = 39;
static int MiniGameMapBordersX = (240 - MiniGameTileWidth * MiniGameRows) >> 1;
static int MiniGameMapBordersY = (320 - MiniGameTileHeight * MiniGameColumns) >> 1;

static int MiniGameBoxX = 4, MiniGameBoxY = 8;
static int MiniGameBoxRows = 0, MiniGameBoxColumns = 0;

static int MiniGameStepNumber = 0;
static int MiniGameStepNumberX = 219, MiniGameStepNumberY = 277;

static int MiniGameTimerBG_X = 132, MiniGameTimerBG_Y = (27);
static int MiniGameTimerX = 73, MiniGameTimerY = 12;
static int MiniGameTimerW = 117, MiniGameTimerH = 12;
static int MiniGameBG_X = 117;
static int miniGame_Action = 0;

static int MiniGameTimer = 0, MiniGameTimerMax = 60 * 10;

static int[] RandomArray = null;
static int MiniGameMap[][];

public static boolean m_isInMinigame = false;

public void freeMinigame() {
    m_isInMinigame = false;
    game_sprites[20] = null;
}

public void game_handleMessage_STATE_MINIGAME(int message) throws Exception {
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

        if (MiniGameUpdate(miniGame_Action)) {
            game_SwitchState(17);
            m_isInMinigame = false;
            Entity root = Entity.root;
            while (root != null) {
                if (root.m_type == 20) {
                    if (root.m_data[8] == m_linkTerminal.m_data[9]) {
                        if (m_linkTerminal.m_data[10] != -1) {
                            root.m_data[0] = m_linkTerminal.m_data[10];
                        }
                    }
                }
                root = root.next;
            }
            m_linkTerminal.m_data[5] = -1;
        } else if ((MiniGameStepNumber <= 0) || (MiniGameTimer <= 0)) {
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
            game_sprites[20].PaintFrame(_g, MiniGameMap[i][j], (j * (MiniGameTileWidth - 3) + 7) + MiniGameMapBordersX, (i * (MiniGameTileHeight - 3)) + 12 + MiniGameMapBordersY,
                    0, 0, 0);

        }
    }
    game_sprites[20].PaintFrame(_g, 18, MiniGameBoxX + MiniGameMapBordersX, MiniGameBoxY + MiniGameMapBordersY, 0, 0, 0);

}

static void MiniGameTimer(Graphics _g) {
    game_sprites[20].PaintFrame(_g, 16, MiniGameTimerBG_X, MiniGameTimerBG_Y, 0, 0, 0);
    _g.setColor(0xFF0000);
    _g.fillRect(MiniGameTimerX, MiniGameTimerY, MiniGameTimerW * MiniGameTimer / MiniGameTimerMax, MiniGameTimerH);
}

static void MiniGameTileRoundUpdate() {
    int tmp = MiniGameMap[MiniGameBoxColumns][MiniGameBoxRows];

    MiniGameMap[MiniGameBoxColumns][MiniGameBoxRows] = MiniGameMap[MiniGameBoxColumns + 1][MiniGameBoxRows];
    MiniGameMap[MiniGameBoxColumns + 1][MiniGameBoxRows] = MiniGameMap[MiniGameBoxColumns + 1][MiniGameBoxRows + 1];
    MiniGameMap[MiniGameBoxColumns + 1][MiniGameBoxRows + 1] = MiniGameMap[MiniGameBoxColumns][MiniGameBoxRows + 1];
    MiniGameMap[MiniGameBoxColumns][MiniGameBoxRows + 1] = tmp;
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
                MiniGameBoxColumns--;
                if (MiniGameBoxColumns < 0) {
                    MiniGameBoxColumns = 0;
                }
            }
            break;
        }
        case 2: {
            if (MiniGameBoxY < MiniGameTileHeight * (MiniGameRows - 2) - 9) {
                MiniGameBoxY += MiniGameTileHeight - 3;
                MiniGameBoxColumns++;
            }
            break;
        }
        case 3: {
            if (MiniGameBoxX > 0) {
                MiniGameBoxX -= MiniGameTileWidth - 3;
                if (MiniGameBoxX < 0) {
                    MiniGameBoxX = 4;
                }
                MiniGameBoxRows--;
                if (MiniGameBoxRows < 0) {
                    MiniGameBoxRows = 0;
                }
            }
            break;
        }
        case 4: {
            if (MiniGameBoxX < MiniGameTileWidth * (MiniGameColumns - 2) - 9) {
                MiniGameBoxX += MiniGameTileWidth - 3;
                MiniGameBoxRows++;
            }
            break;
        }
        case 5: {
            MiniGameStepNumber--;
            MiniGameTileRoundUpdate();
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


public static int m_collect_item = 0;
public static int s_McEp;
public static int s_McCurGrade = 1;
public static int m_num_items2nextGrade = 30;

public static int softkey_delay = 0;
public static boolean loadFromCheckpoint = false;
public static short[] checkPointDigit = new short[6];
public static int checkPointMcState = 0;
public static int checkPointCinematic;
public static boolean m_bHideHud = false;
public static Entity gameMainMerc;
public static Entity gameTrackEntity;
public static byte[] gameRMSData;
public static int gameDialogTransOff = 0;
public static int m_DiaPortrait;

static Entity m_linkTerminal = null;
static int QTE_SUCCESS_START;
static int QTE_SUCCESS_END;
static int QTE_BLOCK_DRAW_X;
static int QTE_BLOCK_DRAW_Y;
static int QTE_BLOCK_VX;

// bar with a success zone and a marker bouncing between its ends
static void QTE_DRAW(int x, int y) {
    int minX = x;
    int maxX = x + 48 - 4;
    QTE_BLOCK_DRAW_Y = y - 2;
    if (QTE_BLOCK_VX > 0) {
        QTE_BLOCK_DRAW_X = Math.max(minX, Math.min(QTE_BLOCK_DRAW_X + QTE_BLOCK_VX, maxX));
        if (maxX == QTE_BLOCK_DRAW_X) {
            QTE_BLOCK_VX *= -1;
        }
    } else {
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

public static int journalNotes;
public static int rmsMoneyDisplay;
public static int rmsMoney;
public static int checkpointMoney;
}
