// Gameplay draw pass, per-frame gameplay update with camera tracking and screen shake,
// gameplay state switching and dialog paging.
public final class cGame extends GLLib implements IDefines {
    public static int game_iStateFrameCounter;
    static int m_cameraX;
    static int m_cameraY;
    static int last_limit_Y;
    static int start_limit_Y_record;
    static int start_limit_XL_record;
    static int start_limit_XR_record;
    public static boolean skipMcPause = false;
    public static int REPAINT_HUD_FLAG = Integer.MAX_VALUE;
    static int _warningTimer;
    static boolean skip_draw;
    public static boolean m_updateTip = false;
    public static boolean REDRAW_UI_BG = true;
    public static boolean UPDATE_ITEM = true;
    public static boolean UPDATE_POWER = true;
    public static boolean UPDATE_HP = true;
    public static boolean m_showToturial = false;
    public static int s_toturialTimer = 0;
    public static int s_McEp;
    public static int gameplay_iRespawn;
    public static ASprite[] game_sprites;
    public static int screenShakeDuration;
    public static int screenShakePower;
    public static int screenShakeDirection;
    public static boolean bLockCamera = false;
    public static boolean bLockCamerafly = false;
    public static int targetoldX;
    public static int targetoldY;
    public static boolean hasCameraRightOffx;
    public static boolean hasCameraLeftOffx;
    public static int recovercount = 0;
    public static int hudFullShowTime = 0;
    public static int gameplay_state;
    public static int gameplay_state_prev;
    static int[] s_cameraBox = new int[4];
    public static int gameHalfAreaWidthFixed;
    public static int gameHalfAreaHeightFixed;
    public static int gameLevel = 0;
    public static Entity gameBG;
    public static Entity gameMainMerc;
    public static Entity gameTrackEntity;
    public static int gameDialogPageIndex;
    public static int gameDialogPageTotal;
    public static String gameDialogPages = null;
    public static short[] gameDialogSizes = new short[100];
    public static int gameDialogNBlines;
    public static int gameDialogTrans;
    public static short[] gameRefSizes = null;
    public static int gameCineTimeElapsed;
    public static int[][] gamePromptMenu = (int[][]) null;
    public static int gamePromptChoice = 0;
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
    public static short[][] gamePrp_ItemTextSizes = (short[][]) null;
    public static short[] gamePrp_MenuSizes = null;
    public static int gamePrp_MenuNBLines;
    public static int gameMoveToCount = 0;
    public static int gameMoveToCounter = 0;

    static void UpdateCinematicEnd() {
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
                RenderHurtEffect(g, 16711680);
                --_warningTimer;
            }

            cheat_GameplayUpdate();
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
            if (game_iStateFrameCounter % 1000 == 0) {
                System.gc();
                Thread.sleep(10L);
            }

            // cinematic tracks advance on a fixed 66 ms tick
            boolean ticked = false;
            gameCineTimeElapsed += s_game_frameDT;
            if (gameCineTimeElapsed >= 66) {
                gameCineTimeElapsed %= 66;
                ticked = true;
            }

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
            if ((gameMainMerc.booldata & 2) != 0 || gameplay_state == 1 || gameplay_state == 5 || gameplay_state == 9) {
                offsetX = 0;
                offsetY = 0;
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

                    if (gameMainMerc.m_data[7] == 1) {
                        facing = 4;
                    }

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

                if (bLockCamerafly && Math.abs(targetoldX - gameTrackEntity.X) > 11520) {
                    bLockCamerafly = false;
                }

                if (bLockCamera) {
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
                        if (limitObj != null && limitObj.m_type == 4 && limitObj.m_data[0] == 13) {
                            int limitBottom = Math.max(limitObj.m_rect[3], start_limit_Y_record);
                            if (gameLevel == 6) {
                                limitBottom = 77952;
                            }

                            int limitLeft = Math.min(limitObj.m_rect[0], start_limit_XL_record);
                            int limitRight = Math.max(limitObj.m_rect[2], start_limit_XR_record);
                            int pixels = limitRight >> 8;
                            int limitXRight = (pixels - 240) << 8;
                            int limitYTop = limitObj.m_rect[1];
                            pixels = limitBottom >> 8;
                            int limitYBottom = (pixels - 320) << 8;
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

                    if (last_limit_Y != -1) {
                        cameraY = Math.min(cameraY, last_limit_Y);
                    }

                    gameBG.MoveToXY(targetX, cameraY, 30720);
                    targetoldX = gameTrackEntity.X;
                    targetoldY = gameTrackEntity.Y;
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
                if (gamePrp_SusEntity.m_type == 2) {
                    gamePrp_SusPorAnim = new GLLibPlayer(Entity.m_obj_sprites[gamePrp_SusEntity.m_sprite], 0, 0);
                } else {
                    gamePrp_SusPorAnim = new GLLibPlayer(Entity.m_char_sprites[gameMainMerc.m_sprite], 0, 0);
                }

                gamePrp_SusPorAnim.SetAnim(0, -1);
                gamePrp_SusPorAnim.posX = 140;
                gamePrp_SusPorAnim.posY = 111;
                short[] sneakDialog = game_sprites[2].WraptextB(gamePrp_SusText, 100, 45, false);
                gamePrp_SusTextSizes = new short[sneakDialog.length];

                try {
                    Mem_ArrayCopy(sneakDialog, 0, gamePrp_SusTextSizes, 0, sneakDialog.length);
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
                    itemText = "- (" + (index + 1) + ") " + itemText + "\n";
                    short[] tmp = game_sprites[2].WraptextB(itemText, 143, 56, false);
                    gamePrp_ItemTextNBLines[index] = tmp[0];
                    gamePrp_ItemTextSizes[index] = tmp;
                    gamePrp_MercText += itemText;
                }

                short[] sArray2 = game_sprites[2].WraptextB(gamePrp_MercText, 143, 56, false);
                gamePrp_MenuSizes = new short[sArray2.length];

                try {
                    Mem_ArrayCopy(sArray2, 0, gamePrp_MenuSizes, 0, sArray2.length);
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
        if (gameplay_state != 2 && !m_showToturial) {
            gameMainMerc.StopNormal();
        }

        gameDialogPages = s;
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
        int lineCount = wd[0];
        int outIndex = 0;
        short lineStart = 0;

        for (int line = 0; line < wd[0]; ++line) {
            if (wd[2 * line + 2] != 0 || line == lineCount - 1) {
                wo[2 * outIndex + 1] = wd[2 * line + 1];
                wo[2 * outIndex + 2] = wd[2 * line + 2];
                ++outIndex;
            } else if (sInput.charAt(lineStart) == '\n' && sInput.charAt(lineStart + 1) == '\n') {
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

}
