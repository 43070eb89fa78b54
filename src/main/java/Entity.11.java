class Entity implements IDefines
{
    int MY_ID;
    static boolean skipcursordraw = false;
    int m_type = -1;
    int m_uniqueID;
    int m_flags;
    int X;
    int Y;
    int x = 0;
    int y = 0;
    int[] m_rect;//[0-3]:view rect
    int[] m_data;
    int m_sprite = -1;

    int m_currentframe = 0;
    int m_currentanim = 0;
    int m_currentmmap = 0;

    static ASprite[] m_obj_sprites = null;
    static ASprite[] m_char_sprites = null;
    GLLibPlayer animationPlayer;
    int m_state;
    int m_hp;
    static int[] EntityRecord;
    short booldata = 0;
    int s_bulletsCounter = 0;
    int s_DroneCounter = 10;
    static int laser_k;
    static boolean inmcLaser;

    public static boolean m_HeroIsInVehicle = false;
    public static boolean m_HeroIsInBoat = false;
    public static boolean s_showCursor = false;
    public static boolean s_showFixedCursor = false;
    static Entity s_fixedCursor = null;
    Entity m_linkCar;

    public static boolean m_getContinueDamage = false;
    static int unibeam_StartX;
    static int unibeam_StartY;
    boolean m_isOnScr;

    void update() throws Exception {
        m_isOnScr = true;
        if (!onscreentest() && m_uniqueID != cGame.gameMainMercID && m_type != -4 && m_type != 21 && m_type != 20) {
            _3Dto2D();
            m_isOnScr = false;
            return;
        }
        switch (m_type) {
            case -9:
                animationPlayer.Update(GLLib.s_game_frameDT);
                ExplosionUpdate();
                break;
            case -6:
                if ((booldata & 2) != 0 && (booldata & 0x200) != 0) {}
                break;
            case -3:
                animationPlayer.Update(GLLib.s_game_frameDT);
                BulletsUpdate();
                break;
            case -1:
                remove();
                break;
            case 0:
                animationPlayer.Update(GLLib.s_game_frameDT);
                if ((booldata & 2) != 0 && (booldata & 0x200) == 0) {
                    break;
                }
                cursorUpdate();
                break;
            case 1:
                if (m_data[4] > 1) {
                    m_data[4]--;
                }
                if (m_data[5] > 0) {
                    Entity stickTarget = getEntity(m_data[5]);
                    if (m_data[6] == 0 && m_data[7] == 0) {
                        getStickOffset(stickTarget);
                    }
                    if (stickTarget != null) {
                        applyStickOffset(stickTarget);
                    }
                }
                break;
            case 2:
                if (animationPlayer == null) {
                    break;
                }
                animationPlayer.Update(GLLib.s_game_frameDT);
                if (((booldata & 2) == 0 || (booldata & 0x200) != 0) && animationPlayer.IsAnimOver()) {
                    m_type = -1;
                }
                if (m_sprite == 7) {
                    AirminesUpdate();
                }
                if (m_sprite == 0) {
                    int curAnim = animationPlayer.curAnim;
                    switch (curAnim) {
                        case 0:
                            if (IsRectCrossing(cGame.gameMainMerc.GetRect(), GetRect())) {
                                animationPlayer.SetAnim(curAnim + 1, 1);
                                cGame.startSound(1, 1, false, 15);
                            }
                            break;
                        case 1:
                            if (animationPlayer.IsAnimOver()) {
                                if (EntityRecord != null && MY_ID >= 0 && MY_ID < EntityRecord.length) {
                                    EntityRecord[MY_ID] = -999;
                                }
                                remove();
                                if (cGame.gameMainMerc.m_hp > 0) {
                                    cGame.gameMainMerc.addHealth(m_hp);
                                }
                            }
                            break;
                        case 2:
                            if (IsRectCrossing(cGame.gameMainMerc.GetRect(), GetRect())) {
                                animationPlayer.SetAnim(curAnim + 1, 1);
                                cGame.startSound(1, 1, false, 15);
                            }
                            break;
                        case 3:
                            if (animationPlayer.IsAnimOver()) {
                                if (EntityRecord != null && MY_ID >= 0 && MY_ID < EntityRecord.length) {
                                    EntityRecord[MY_ID] = -999;
                                }
                                remove();
                                if (cGame.s_McCurGrade < 4 && cGame.gameMainMerc.m_hp > 0) {
                                    cGame.m_collect_item++;
                                    cGame.UPDATE_ITEM = true;
                                    cGame.UPDATE_POWER = true;
                                    cGame.UPDATE_HP = true;
                                    cGame.REDRAW_UI_BG = true;
                                    cGame.m_display_orbs++;
                                    cGame.gameMainMerc.addHealth(10);
                                    cGame.UPDATE_ITEM = true;
                                    cGame.UPDATE_POWER = true;
                                    cGame.UPDATE_HP = true;
                                    cGame.REDRAW_UI_BG = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (m_sprite == 6) {
                    if (IsRectCrossing(m_rect, cGame.gameMainMerc.m_rect) && m_data[5] != -1) {
                        cGame.m_linkTerminal = this;
                    } else if (cGame.m_linkTerminal == this) {
                        cGame.m_linkTerminal = null;
                    }
                }
                if (m_data[6] > 0 && animationPlayer != null) {
                    Entity stickTarget = getEntity(m_data[6]);
                    if (m_data[7] == 0 && m_data[8] == 0) {
                        getStickOffset(stickTarget);
                    }
                    if (stickTarget != null) {
                        applyStickOffset(stickTarget);
                    }
                }
                break;
            case 4:
                if ((booldata & 2) != 0 && (booldata & 0x200) == 0) {
                    break;
                }
                triggerUpdate();
                break;
            case 5:
                {
                    animationPlayer.Update(GLLib.s_game_frameDT);
                    int curAnim = animationPlayer.curAnim;
                    if ((curAnim == 37 || curAnim == 38) && animationPlayer.IsAnimOver()) {
                        animationPlayer.SetAnim(curAnim + 2, 1);
                    }
                    if ((booldata & 2) != 0 && (booldata & 0x200) == 0) {
                        break;
                    }
                    updateEntClipState();
                    if (cGame.inCine) {
                        if ((booldata & 0x200) != 0) {
                            updateMovingCine();
                            if (m_data[22] == 1) {
                                m_data[22] = 0;
                            }
                        }
                        break;
                    }
                    mercUpdate();
                    if (cGame.gameMainMercID == m_uniqueID && cGame.invinciblecount > 0) {
                        cGame.invinciblecount--;
                    }
                    break;
                }
            case 6:
                s_DroneCounter = s_DroneCounter++ > 15 ? 1 : s_DroneCounter;
                // falls through
            case 11:
            case 15:
            case 17:
            case 19:
                s_bulletsCounter = s_bulletsCounter++ > 60 ? 1 : s_bulletsCounter;
                if (m_data[7] != -1) {
                    Entity stickTarget = getEntity(m_data[7]);
                    if (m_data[8] == 0 && m_data[9] == 0) {
                        getStickOffset(stickTarget);
                    }
                    if (stickTarget != null) {
                        applyStickOffset(stickTarget);
                    }
                }
                if (cGame.gameplay_state == 1 && animationPlayer.curAnim >= 5 && animationPlayer.curAnim < 10
                        && (cGame.gameLevel != 0 || m_uniqueID != 96 && m_uniqueID != 94)) {
                    SetAction(0, -1);
                }
                if (cGame.gameplay_state == 1) {
                    if (animationPlayer.IsAnimOver()) {
                        animationPlayer.SetAnim(animationPlayer.curAnim, -1);
                    }
                    return;
                }
                animationPlayer.Update(GLLib.s_game_frameDT);
                if ((booldata & 2) == 0 || (booldata & 0x200) != 0) {
                    updateEntClipState();
                    if (cGame.inCine) {
                        if ((booldata & 0x200) != 0) {
                            updateMovingCine();
                        }
                        break;
                    }
                    if (((booldata & 1) == 0 || m_data[16] == 1) && cGame.gameplay_state != 1
                            && cGame.gameplay_state != 5) {
                        enemyUpdate();
                    }
                }
                // damage entities lying on the line of the unibeam
                if (inmcLaser && y < cGame.gameMainMerc.y) {
                    boolean onBeam = false;
                    if (laser_k != 9999) {
                        if ((Y - unibeam_StartY << 10) / (X - unibeam_StartX + 1) >> 10 == laser_k >> 10) {
                            onBeam = true;
                        }
                    } else if (Math.abs(X - unibeam_StartX) <= 5120) {
                        onBeam = true;
                    }
                    if (onBeam) {
                        EntityDamage(100);
                    }
                }
                break;
            case 7:
                animationPlayer.Update(GLLib.s_game_frameDT);
                UpdateThrowableObj();
                break;
            case 16:
                if (cGame.gameLevel <= 9) {}
                animationPlayer.Update(GLLib.s_game_frameDT);
                break;
            case 20:
                if (m_data[0] == 1) {
                    m_data[4] = 0;
                    m_data[5] = m_data[1];
                } else if (m_data[0] == 2) {
                    m_data[4] = 1;
                    m_data[5] = m_data[2];
                } else if (m_data[5] == 0) {
                    if (m_data[4] == 0) {
                        m_data[4] = 1;
                        m_data[5] = m_data[2];
                    } else {
                        m_data[4] = 0;
                        m_data[5] = m_data[1];
                    }
                } else {
                    m_data[5]--;
                }
                if (m_data[4] == 0) {
                    Entity gameMainMerc = cGame.gameMainMerc;
                    if (IsRectCrossing(gameMainMerc.GetPhyRect(), GetRect())) {
                        if (!cGame.cheat_godmode) {
                            gameMainMerc.EntityDamage(m_data[3]);
                        }
                        m_getContinueDamage = true;
                        break;
                    }
                    m_getContinueDamage = false;
                }
                break;
            case 22:
                {
                    Update_Whiplash(m_state);
                    GetRect();
                    break;
                }
            default:
                break;
        }
        _3Dto2D();
    }

    void draw() {
        if ((booldata & 1) == 0 && onscreentest() || m_type == 3) {
            GLLib.g.setClip(0, 42, 240, 278);
            if (cGame.m_showToturial) {
                GLLib.g.setClip(0, 60, 240, 260);
            }
            done: {
                plainAnim: {
                    withDebugRect: {
                        switch (m_type) {
                            case -102:
                            case -100:
                            case -9:
                            case -6:
                            case -5:
                            case 16:
                                break plainAnim;
                            case -3:
                                break withDebugRect;
                            case 0:
                            case 2:
                            case 7:
                                if (m_type == 0) {
                                    if (!s_showFixedCursor && m_uniqueID == s_fixedCursor.m_uniqueID) {
                                        return;
                                    }
                                    if (!s_showCursor && m_uniqueID == cGame.gameMainMerc.m_cursor.m_uniqueID) {
                                        return;
                                    }
                                    if (this.animationPlayer.curAnim == 4) {
                                        if (!skipcursordraw) {
                                            drawAimCursor(this.x, this.y);
                                        }
                                        return;
                                    }
                                }
                                break withDebugRect;
                            case 1:
                                if (m_obj_sprites[m_sprite] == null) {
                                    break done;
                                }
                                m_obj_sprites[m_sprite].SetCurrentPalette(m_data[3]);
                                m_obj_sprites[m_sprite].PaintFrame(GLLib.g, m_currentframe, this.x, this.y, 0, 0, 0);
                                break done;
                            case 3:
                                GLLib.g.setColor(-16777216);
                                GLLib.FillRect(GLLib.g, 0, 0, 240, 42);
                                GLLibPlayer.Tileset_Draw(GLLib.g, 0, 42, 1);
                                GLLib.g.setClip(0, 0, 240, 320);
                                break done;
                            case 4:
                                if (cGame.DEBUG) {
                                    triggerDraw();
                                }
                                break done;
                            case 5:
                                // "press 5" button above the linked car, terminal, object or enemy
                                if (m_linkCar != null && !m_HeroIsInVehicle && cGame.gameLevel < 10
                                        && cGame.fiveButton != null) {
                                    cGame.fiveButton.posX = m_linkCar.x;
                                    cGame.fiveButton.posY = m_linkCar.y - 67;
                                    cGame.fiveButton.Update(GLLib.s_game_frameDT);
                                    cGame.fiveButton.Render();
                                }
                                if (cGame.m_linkTerminal != null && cGame.fiveButton != null) {
                                    cGame.fiveButton.posX = cGame.m_linkTerminal.x;
                                    cGame.fiveButton.posY = cGame.m_linkTerminal.y - 67;
                                    cGame.fiveButton.Update(GLLib.s_game_frameDT);
                                    cGame.fiveButton.Render();
                                }
                                if (cGame.m_linkPress5Obj != null && cGame.fiveButton != null) {
                                    cGame.fiveButton.posX = cGame.m_linkPress5Obj.x;
                                    cGame.fiveButton.posY = cGame.m_linkPress5Obj.y - 67;
                                    cGame.fiveButton.Update(GLLib.s_game_frameDT);
                                    cGame.fiveButton.Render();
                                }
                                if (cGame.m_linkCombatEnemy != null && cGame.m_linkCombatEnemy.m_hp > 0) {
                                    int curAnim = cGame.m_linkCombatEnemy.animationPlayer.curAnim;
                                    boolean showButton = true;
                                    if (curAnim == 5 || curAnim == 6 || curAnim == 30 || curAnim == 31) {
                                        showButton = false;
                                    }
                                    if (showButton && cGame.fiveButton != null) {
                                        cGame.fiveButton.posX = cGame.m_linkCombatEnemy.x;
                                        cGame.fiveButton.posY = cGame.m_linkCombatEnemy.y - 67;
                                        cGame.fiveButton.Update(GLLib.s_game_frameDT);
                                        cGame.fiveButton.Render();
                                    }
                                }
                                break;
                            case 6:
                            case 11:
                            case 15:
                            case 17:
                            case 19:
                            case 22:
                                break;
                            case 20:
                                m_obj_sprites[m_sprite].PaintFrame(GLLib.g, m_currentframe, this.x, this.y, 0, 0, 0);
                                if (m_data[4] == 0) {
                                    int thickness = 1;
                                    if (m_data[3] < 500) {
                                        GLLib.g.setColor(-16711936);
                                    } else {
                                        GLLib.g.setColor(-65536);
                                    }
                                    if (cGame.gameLevel == 6) {
                                        thickness = 2;
                                        GLLib.g.setColor(-65536);
                                    }
                                    switch (m_data[6]) {
                                        case 0:
                                            GLLib.FillRect(GLLib.g, this.x, this.y - m_data[7], thickness, m_data[7]);
                                            break;
                                        case 2:
                                            GLLib.FillRect(GLLib.g, this.x + 1, this.y, m_data[7] - 9, thickness);
                                            break;
                                        case 4:
                                            GLLib.FillRect(GLLib.g, this.x, this.y + 2, thickness, m_data[7] - 9);
                                            break;
                                        case 6:
                                            GLLib.FillRect(GLLib.g, this.x - m_data[7] + 9 + 1, this.y, m_data[7] - 9, thickness);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break done;
                            default:
                                break done;
                        }
                        if (cGame.cheat_godmode) {
                            drawEntityRect();
                        }
                        int[] rect = new int[4];
                        if (this.animationPlayer == null) {
                            this.animationPlayer = new GLLibPlayer(m_char_sprites[m_sprite], this.x, this.y);
                            this.animationPlayer.SetAnim(m_currentanim, -1);
                        }
                        this.animationPlayer.curFlags = m_flags;
                        int palette = m_currentmmap / 10;
                        this.animationPlayer.sprite.SetCurrentPalette(palette);
                        this.animationPlayer.posX = this.x;
                        this.animationPlayer.posY = this.y;
                        if (((m_type != 6 || m_data[11] != 1) && (m_type != 5 || m_data[23] != 1)
                                || this.animationPlayer == null || this == cGame.gameMainMerc && m_HeroIsInBoat)
                                && ((m_type != 6 || m_data[12] != 1) && (m_type != 5 || m_data[24] != 1)
                                || this.animationPlayer == null)) {
                            if (m_type != 11 && (m_type != 6 || m_uniqueID <= 10000) && (m_type != 5 || m_data[7] != 1)) {
                                if (m_type == 5 && m_data[7] == 1) {
                                    this.animationPlayer.Render();
                                } else {
                                    cGame.antiClip = false;
                                    detectCornerCase();
                                    if (m_uniqueID == cGame.gameMainMercID && cGame.gameplay_state == 0
                                            && !m_HeroIsInVehicle && m_data[23] == 0 && m_data[24] == 0) {}
                                    if (!cGame.antiClip) {
                                        if (cGame.currentMission == 3 && cGame.gameplay_state == 2 && m_type == 5
                                                && m_uniqueID == cGame.gameMainMercID) {
                                            this.animationPlayer.curFlags = 1;
                                        }
                                        this.animationPlayer.Render();
                                    }
                                    cGame.antiClip = false;
                                    GLLib.g.setClip(0, 0, 240, 320);
                                }
                            } else {
                                this.animationPlayer.Render();
                                GLLib.g.setClip(0, 0, 240, 42);
                            }
                        }
                        GLLib.g.setClip(0, 0, 240, 320);
                        if (m_type == 5 || m_type == 6 || m_type == 15 || m_type == 17 || m_type == 11 || m_type == 19) {}
                        if (m_type == 22) {
                            if (m_state == 6) {
                                if (cGame.candrawwhip) {
                                    GLLib.g.setColor(16773120);
                                    GLLib.DrawLine(cGame.boss_whip_data[0], cGame.boss_whip_data[1],
                                            cGame.boss_whip_data[4], cGame.boss_whip_data[5]);
                                    GLLib.DrawLine(cGame.boss_whip_data[2], cGame.boss_whip_data[3],
                                            cGame.boss_whip_data[6], cGame.boss_whip_data[7]);
                                }
                                cGame.QTE_DRAW(cGame.QTE_FRAME_DRAW_X, cGame.QTE_FRAME_DRAW_Y);
                            }
                            // health bar at the left edge
                            GLLib.g.setColor(7803669);
                            GLLib.FillRect(GLLib.g, 1, 70, 8, 109);
                            GLLib.g.setColor(13107);
                            GLLib.FillRect(GLLib.g, 2, 71, 6, 107);
                            GLLib.g.setColor(16776960);
                            int barHeight = m_hp * 107 / 150;
                            GLLib.FillRect(GLLib.g, 2, 178 - barHeight, 6, barHeight);
                        }
                        break done;
                    }
                    if (cGame.cheat_godmode) {
                        drawEntityRect();
                    }
                    if (m_state == 1) {
                        return;
                    }
                }
                if (this.animationPlayer != null) {
                    if (m_type == 2) {
                        this.animationPlayer.sprite.SetCurrentPalette(m_data[4]);
                    }
                    this.animationPlayer.posX = this.x;
                    this.animationPlayer.posY = this.y;
                    if (m_type == -3 && this.animationPlayer.curAnim == 5) {
                        draw_laserbullet(this);
                        break done;
                    }
                    if (cGame.gameLevel > 9 || m_type != 16 || cGame.gameMainMerc == null
                            || cGame.FastDistance2D(cGame.gameMainMerc.X - X, cGame.gameMainMerc.Y - Y) >> 8
                            < (m_HeroIsInVehicle ? 200 : 100)) {
                        this.animationPlayer.Render();
                    }
                }
                if (m_type == -100) {}
                int unusedFlag = 0;
                if (m_type == -6) {
                    int unusedValue = 1;
                } else if (m_type == 8) {}
            }
            GLLib.g.setClip(0, 0, 240, 320);
        }
    }
}
