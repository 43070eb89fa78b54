public final class cGame extends GLLib implements IDefines {

    static int m_cameraX;
    static int m_cameraY;

    public static int loading_Type;

    public static int loading_NextState;

    public static int loading_iDisplayType;

    public static String loading_sHint;

    public static int[] menu_LastIndex = new int[8];

    public static final int[][] MISSIONS_DEF = {
        {0, 56, -1},
        {1, 29, 56},
        {2, 30, 29},
        {3, 31, 30},
        {4, 32, 31},
        {5, 33, 32},
        {6, 34, 33},
        {7, -1, 34},
        {8, -1, 57}
    };

    static int last_limit_Y;

    public static boolean skipMcPause = false;

    public static boolean m_updateTip = false;

    public static boolean m_showToturial = false;

    public static int m_collect_item = 0;

    public static int m_display_orbs = 0;

    public static int m_display_orbs_save = 0;

    public static int s_McEp = 0;

    public static int s_McCurGrade = 1;

    public static boolean m_gameEnded = false;
    public static int oldLevel;
    public static ASprite[] game_sprites;
    static Entity _pCameraFocus;
    public static boolean mercReversed;
    static int gameQuickTimeShowOutcomeTimer;
    public static String powerupString;
    public static int rmsMoney;
    public static int checkpointMoney;
    public static int m_DiaPortrait;

    public static boolean loadFromCheckpoint = false;
    public static short[] checkPointDigit = new short[6];
    public static int checkPointMcState = 0;
    public static int checkPointCinematic;
    public static int checkPointVehicleID = 0;
    public static boolean m_bUpdatingEntities = false;
    public static boolean m_bSkipPaint = false;
    public static int gameAreaWidth;

    public static int gameAreaHeight;

    public static int gameLevel = 0;

    public static Entity gameBG;

    public static Entity gameMainMerc;

    public static boolean arcadeMode;

    public static byte[] gameRMSData;

    public static int[] gameTEMPData;

    public static boolean gameCondResult, gameCondOr;

    public static int gameCondVal1, gameCondVal2;

    public static int[][] gamePromptMenu = null;
    public static int gamePromptChoice = 0;
    public static int gamePromptTotal = 0;
    public static String gamePrp_SusText = null;
    public static Entity gamePrp_SusEntity = null;
    public static int gameMoveToCount = 0;
    public static int gameMoveToCounter = 0;

    public static int gameShowHelp = 0;

    static boolean inCine;

    static int currentMission;
    public static int ROOM_SPECIALEFFECT_DRAW = -1;
    public static int ROOM_SPECIALEFFECT_TIMER = 0;
    public static int ROOM_SPECIALEFFECT_MAX_TIMER = 0;
    public static int ROOM_SPECIALEFFECT_WAIT_TIMER = 0;

    static void ExecuteEvent(int iType, int iType2, int iX2, int iY2, int iFlag) {
        Entity pTE;

        switch (iType) {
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
                RunEventForID(iType2, iType, -1, -1);
                break;

            case 100:
                skipMcPause = (iY2 == 328);
                switch (iType2) {
                    case 0:
                        StartCinematicID(iX2);
                        break;
                    case 1:
                        StartBackgroundCinematicID(iX2, false);
                        break;
                    case 2:
                        StartBackgroundCinematicID(iX2, true);
                        break;
                }

                break;

            case 101:
                StopCinematicID(iType2, iX2);
                break;

            case 102:
                StopCinematicIDEnd(iType2);
                break;

            case 103:   // start an AND (0) or OR (1) condition chain
                switch (iType2) {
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
                if (iType2 < 2) // NUMBERS 0, 1
                {
                    gameCondVal1 = iType2;
                } // VALUES
                else if (iType2 == 2) {
                    gameCondVal1 = iX2;
                } // COMPARE
                else if (iType2 == 3) {
                    if (gameCondResult) {
                        gameCondVal1 = 1;
                    } else {
                        gameCondVal1 = 0;
                    }
                } // RMS
                else if (iType2 == 4) {
                    gameCondVal1 = gameRMSData[iX2];
                } else if (iType2 == 5) {
                    gameCondVal1 = gameTEMPData[iX2];
                }
                break;

            case 105:   // second operand
                if (iType2 < 2) // NUMBERS 0, 1
                {
                    gameCondVal2 = iType2;
                } // VALUES
                else if (iType2 == 2) {
                    gameCondVal2 = iX2;
                } // COMPARE
                else if (iType2 == 3) {
                    if (gameCondResult) {
                        gameCondVal2 = 1;
                    } else {
                        gameCondVal2 = 0;
                    }
                } // RMS
                else if (iType2 == 4) {
                    gameCondVal2 = gameRMSData[iX2];
                } else if (iType2 == 5) {
                    gameCondVal2 = gameTEMPData[iX2];
                }
                break;

            case 106:   // compare the two operands into the condition result
                switch (iType2) {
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
                    switch (iType2) {
                        case 0:
                            StartCinematicID(iX2);
                            break;
                        case 1:
                            StartBackgroundCinematicID(iX2, false);
                            break;
                        case 2:
                            StartBackgroundCinematicID(iX2, true);
                            break;
                    }
                }
                break;

            case 108:     // param: condition
                if (gameCondResult) {
                    ExecuteEvent(iType2, iX2, iY2, iFlag, -1);
                }
                break;

            case 109:
                if (!gameCondResult) {
                    switch (iType2) {
                        case 0:
                            StartCinematicID(iX2);
                            break;
                        case 1:
                            StartBackgroundCinematicID(iX2, false);
                            break;
                        case 2:
                            StartBackgroundCinematicID(iX2, true);
                            break;
                    }
                }
                break;

            case 110:     // param: condition
                if (!gameCondResult) {
                    ExecuteEvent(iType2, iX2, iY2, iFlag, -1);
                }
                break;

            case 111:

                if (iY2 == 0) {
                    m_DiaPortrait = 2;
                } else {
                    pTE = Entity.getEntity(iY2);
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
                if (iX2 != 0) {
                    m_showToturial = true;
                    m_updateTip = true;
                }

                if (iFlag != -1) {
                    setDialog(GetString(iType2));
                } else {
                    setDialog(GetString(286 + (iType2 % 1000)));
                }
                if (iX2 == 0) {
                    SetGPS(1);
                }

                break;

            case 112:
                if (iType2 < 2) // NUMBERS 0, 1
                {
                    gameRMSData[iY2] = (byte) iType2;
                } // VALUES
                else if (iType2 == 2) {
                    gameRMSData[iY2] = (byte) iX2;
                } // COMPARE
                else if (iType2 == 3) {
                    if (gameCondResult) {
                        gameRMSData[iY2] = 1;
                    } else {
                        gameRMSData[iY2] = 0;
                    }
                } // RMS
                else if (iType2 == 4) {
                    gameRMSData[iY2] = gameRMSData[iX2];
                } else if (iType2 == 5) {
                    gameRMSData[iY2] = (byte) gameTEMPData[iX2];
                }
                break;

            case 113:   // center the camera on an entity
                if ((pTE = Entity.getEntity(iType2)) != null) {
                    int sx;
                    int sy;
                    final int X = pTE.X >> 8;
                    final int Y = pTE.Y >> 8;

                    sx = X - (gameAreaWidth / 2);
                    sy = Y - ((gameAreaHeight - 42) >> 1);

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

                } else if (iType2 == 50) {
                    menu_LastIndex[0] = 0;
                    loading_Type = 2;
                    loading_NextState = 18;
                    loading_iDisplayType = 2;

                    m_gameEnded = true;
                    if (gameLevel > 0) {
                        gameRMSData[29 + (gameLevel - 1)] = 1;
                    }
                    loadFromCheckpoint = false;
                    checkPointVehicleID = 0;

                } else if (iType2 == -1) { /// GET NEXT LEVEL
                    rms_Save();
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
                    gameLevel = iType2;
                    currentMission = MISSIONS_DEF[gameLevel][0];
                    loading_NextState = 17;
                    loading_Type = 3;
                    loadFromCheckpoint = false;
                    loading_iDisplayType = 1;
                    checkPointVehicleID = 0;

                }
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
                startSound(iType2 < 0 ? 0 : 1, iType2, false);

                break;

            case 118:
                loading_iDisplayType = 2;
                loading_sHint = game_sprites[2].TextFitToFixedWidth(GetString(iType2 % 1000), 220);
                break;

            case 119:   // create a prompt
                gamePromptChoice = 0;
                gamePromptMenu = null;
                System.gc();
                gamePrp_SusText = GetString(286 + (iType2 % 1000));

                gamePromptMenu = new int[iX2][];
                for (int i = 0; i < iX2; i++) {
                    gamePromptMenu[i] = new int[2];       // text, flag
                }

                gamePrp_SusEntity = Entity.getEntity(iY2);
                gamePromptTotal = 0;
                break;

            case 120:   // add a prompt option
                try {
                    gamePromptMenu[gamePromptTotal][0] = (286 + (iType2 % 1000));   // text
                    gamePromptMenu[gamePromptTotal][1] = iX2;                        // flag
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
                if (iType2 == 0) {
                    entity = gameMainMerc;
                } else {
                    entity = Entity.getEntity(iType2);
                }

                Entity checkpoint = Entity.getEntity(iX2);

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
                if (gameMoveToCount > 0) {
                    gameMoveToCounter = 0;
                    SetGPS(7);
                }
                break;

            case 125:
                SetGPS(9);
                break;

            case 128:
                if (iType2 < 2) // NUMBERS 0, 1
                {
                    gameTEMPData[iY2] = (byte) iType2;
                } // VALUES
                else if (iType2 == 2) {
                    gameTEMPData[iY2] = (byte) iX2;
                } // COMPARE
                else if (iType2 == 3) {
                    if (gameCondResult) {
                        gameTEMPData[iY2] = 1;
                    } else {
                        gameTEMPData[iY2] = 0;
                    }
                } // TMP
                else if (iType2 == 4) {
                    gameTEMPData[iY2] = (byte) gameTEMPData[iX2];
                } else if (iType2 == 5) {
                    gameTEMPData[iY2] = (byte) gameTEMPData[iX2];
                }
                break;

            case 129:
                pTE = Entity.getEntity(iType2);
                if (pTE != null && pTE.m_type == 4) {
                    pTE.m_data[14] = iX2;
                }
                break;

            case 131:

                // alert
                for (Entity se = Entity.root; se != null; se = se.next) {
                    if (iType2 == 999) {
                        if (se.m_type == 21) {
                            se.booldata |= 8;
                        }
                    } else if ((se.m_type == 6
                            || se.m_type == 15
                            || se.m_type == 19
                            || se.m_type == 17
                            || se.m_type == 11) && se.m_data[5] == iType2 && se.m_hp > 0) {
                        if (iX2 == 1) {
                            se.booldata |= 8;
                        } else {
                            se.booldata &= (~8);
                        }
                        Entity.s_Talert = 100;
                    }
                }
                break;

            case 132:
                switch (iType2) {
                    case 0:
                        switch (iX2) {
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
                        switch (iX2) {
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
                        ROOM_SPECIALEFFECT_WAIT_TIMER = iY2;
                        break;
                    default:
                        break;
                }
                break;
            case 134:
                if (iType2 == 0) {
                    entity = gameMainMerc;
                } else {
                    entity = Entity.getEntity(iType2);
                }
                checkpoint = Entity.getEntity(iX2);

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
                for (int i = 0; i < Entity.EntityRecord.length; i++) {
                    int v = Entity.EntityRecord[i];
                    Entity.CheckPointRecord[i] = v;
                }
                m_display_orbs_save = m_display_orbs;
                Entity.save_X = gameMainMerc.X;
                Entity.save_Y = gameMainMerc.Y;
                Entity.save_limitY = last_limit_Y;
                Entity.save_flymode = gameMainMerc.m_FlyMode;
                Entity.getWayPoint(iType2);
                loadFromCheckpoint = true;
                checkPointCinematic = iX2;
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
                gameShowHelp = iType2;
                break;
            case 143:
                mercReversed = !mercReversed;
                break;
            case 144:
                gameMainMerc.booldata |= 0x10;
                gameMainMerc.ZeroVelocity();
                gameQuickTimeShowOutcomeTimer = 0;
                gameMainMerc.m_hp = 0;
                break;
        }
    }
}
