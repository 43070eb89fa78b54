class Entity implements IDefines {

    static Entity root;
    int MY_ID;
    int m_type = -1;
    int m_uniqueID;
    int m_flags;
    int X;
    int Y;
    int Z;
    int[] m_rect;
    int[] m_data;
    int m_sprite = -1;
    static ASprite[] m_char_sprites = null;
    GLLibPlayer animationPlayer;
    int m_dir;
    int m_vX;
    int m_vY;
    int m_state;
    int m_hp;
    static boolean inlimit;
    static int[] limitRect;
    static int[] EntityRecord;
    short booldata = 0;
    public static boolean m_HeroIsInVehicle;
    public static boolean m_isInVirtualVehicle;
    static final int HERO_SPEED_REVISION;
    public static boolean m_getContinueDamage;
    public int curPPAction_T;
    public int m_godtime;
    public Entity m_curCover;
    public int[] m_gotoPosition;
    static int LASER_CRTL_DELAY_COUNT;
    public int[] tmpBox;

    public void UpdateMove(boolean sweep) {
        if (this.m_vX != 0 || this.m_vY != 0) {
            if (this.m_type == 5) {
                this.m_vX = (this.m_vX << 2) / 3;
            }
            int[] rect = GetPhyRect();
            int vX = this.m_vX;
            int vY = this.m_vY;
            if (!sweep && (this.m_type == 6 || this.m_type == 15 || this.m_type == 11)) {
                this.tmpBox[0] = rect[0] + this.m_vX;
                this.tmpBox[1] = rect[1] + this.m_vY;
                this.tmpBox[2] = rect[2] + this.m_vX;
                this.tmpBox[3] = rect[3] + this.m_vY;
                if (IsRectCrossing(this.tmpBox, cGame.gameMainMerc.GetPhyRect())) {
                    cGame.gameMainMerc.X += this.m_vX;
                    cGame.gameMainMerc.Y += this.m_vY;
                }
            }
            // Try the full step, then X only, then Y only; the step shrinks while it hits physics
            int i = 0;
            block15:
            while (i < 3) {
                if (!sweep) {
                    this.X += this.m_vX;
                    this.Y += this.m_vY;
                    return;
                }
                this.m_vX = vX * 3;
                this.m_vY = vY * 3;
                while (true) {
                    if (i == 0) {
                        this.m_vX /= 3;
                        this.m_vY /= 3;
                    } else if (i == 1) {
                        this.m_vX /= 3;
                        this.m_vY = 0;
                    } else if (i == 2) {
                        this.m_vX = 0;
                        this.m_vY /= 3;
                    }
                    if (this.m_vX != 0 || this.m_vY != 0) {
                        this.tmpBox[0] = rect[0] + this.m_vX;
                        this.tmpBox[1] = rect[1] + this.m_vY;
                        this.tmpBox[2] = rect[2] + this.m_vX;
                        this.tmpBox[3] = rect[3] + this.m_vY;
                        if (this.IsOnPhy(this.tmpBox, false)) continue;
                    }
                    if (this.m_vX == 0 && this.m_vY == 0) {
                        ++i;
                        continue block15;
                    }
                    break;
                }
                break;
            }
            if (this.m_uniqueID == cGame.gameMainMercID) {
                if (vX != 0 && this.m_vX == 0 && vY == 0) {
                    this.m_vY = this.adjustMoveSpeed(rect, false, vX) * HERO_SPEED_REVISION;
                }
                if (vY != 0 && this.m_vY == 0 && vX == 0) {
                    this.m_vX = this.adjustMoveSpeed(rect, true, vY) * HERO_SPEED_REVISION;
                }
            }
            if (!cGame.s_ghostMode) {
                this.CollisionDetectWithActor(true);
            }
            this.X += this.m_vX;
            this.Y += this.m_vY;
        }
        if (cGame.last_limit_Y != -1) {
            this.Y = Math.min(this.Y, cGame.last_limit_Y + 71680);
        }
        if (inlimit) {
            this.Y = Math.min(limitRect[3], Math.max(this.Y, limitRect[2]));
            this.X = Math.min(limitRect[1], Math.max(this.X, limitRect[0]));
        }
    }

    public boolean IsOnPhy(int[] rect, boolean noDamage) {
        if (cGame.cheat_noPhyCollsion) {
            return false;
        }
        if (rect[0] <= 0 || rect[1] <= 0 || rect[1] >> 8 <= cGame.m_cameraY + 25 || rect[2] >> 8 >= 18 * cGame.Layer_Tile_Count_Width_1 || rect[3] >> 8 >= 18 * cGame.Layer_Tile_Count_Height_1) {
            return true;
        }
        int i2 = 0;
        int tX = rect[0] >> 8;
        int tY = rect[1] >> 8;
        int bR = rect[2] >> 8;
        int bT = rect[3] >> 8;
        tX /= 18;
        tY /= 18;
        bR /= 18;
        bT /= 18;
        int x = tX;
        while (x <= bR) {
            int y = tY;
            while (y <= bT) {
                if (!cGame.MAP_TileIsEmpty(x, y)) {
                    return true;
                }
                if (cGame.Map_TileTestPhy(x, y, 16)) {
                    if (!noDamage) {
                        cGame.gameMainMerc.EntityDamage(20);
                    }
                    return true;
                }
                ++y;
            }
            ++x;
        }
        Entity root_e = root;
        int i3 = 0;
        while (i3 < cGame.m_onScreenCount) {
            Entity et = cGame.m_onScreenObject[i3];
            if (et.m_type == 4 && (et.m_data[0] == 0 || et.m_data[0] == 8)) {
                if ((et.m_flags & 4096) != 0 && IsRectCrossing(rect, et.m_rect)) {
                    return true;
                }
            } else if (et.m_type == 4 && et.m_data[0] == 9) {
                if ((et.m_flags & 4096) != 0 && IsRectCrossing(rect, et.m_rect) && i2 == 0 && et.m_data[3] != 0) {
                    if (!cGame.cheat_godmode) {
                        cGame.gameMainMerc.EntityDamage(15);
                    }
                    et.m_data[3] = 0;
                    return true;
                }
            } else if (et.m_sprite == 6 && IsRectCrossing(rect, et.GetRect())) {
                return true;
            }
            if (et.m_uniqueID != cGame.gameMainMerc.m_uniqueID && et.m_type == 5 && IsRectCrossing(rect, et.GetPhyRect())) {
                return true;
            }
            ++i3;
        }
        return false;
    }

    public boolean WillBlast() {
        if (this.m_type == 8 && this.m_data[1] == 1) {
            return true;
        }
        return false;
    }

    public boolean CollisionDetectWithActor(boolean checkProperty) {
        Entity firstColEt = null;
        int iMinimumTime = Integer.MAX_VALUE;
        int[] rect1 = this.GetPhyRect();
        Entity root_e = root;
        int i = 0;
        while (i < cGame.m_onScreenCount) {
            Entity et2 = cGame.m_onScreenObject[i];
            boolean bContinue = false;
            switch (this.m_type) {
                case 5: {
                    switch (et2.m_type) {
                        case 6:
                        case 11: {
                            bContinue = true;
                            break;
                        }
                    }
                    break;
                }
                case 6:
                case 11: {
                    switch (et2.m_type) {
                        case 5:
                        case 6:
                        case 11: {
                            bContinue = true;
                            break;
                        }
                    }
                    break;
                }
            }
            if (!(bContinue || (et2.booldata & 8) == 0 || (et2.booldata & 1) != 0 || et2.m_type != 1 && et2.m_type != 7 && et2.m_type != 8 && et2.m_type != 6 && et2.m_type != 15 && et2.m_type != 19 && et2.m_type != 11 && et2.m_type != 12 && et2.m_type != 14 || et2 == this || checkProperty && !et2.HasCollisionProperty() || !checkProperty && !et2.isCollisionAgainstObject() || et2.m_type == 6 && et2.Z > this.Z && cGame.gameLevel == 6)) {
                int[] rect2 = et2.GetPhyRect();
                int iTime = cGame.IntersectMovingAABB(rect2, rect1, cGame.Vector2DNew(this.m_vX, this.m_vY));
                if (iTime >= 0 && iTime < iMinimumTime) {
                    firstColEt = et2;
                    iMinimumTime = iTime;
                }
            }
            ++i;
        }
        if (firstColEt == null) {
            return false;
        }
        if (firstColEt.m_type == 6 && firstColEt.Z != this.Z && !m_HeroIsInVehicle) {
            return false;
        }
        if (firstColEt.m_type == 6 && this.m_type == 5 && this.m_state == 138) {}
        if (this == cGame.gameMainMerc && this.m_state == 138) {
            return true;
        }
        if (this == cGame.gameMainMerc && firstColEt.m_type == 21) {
            this.EntityDamage(99999);
        }
        int[] newpos = new int[4];
        int dX = this.m_vX * iMinimumTime >> 16;
        newpos[0] = rect1[0] + dX;
        newpos[2] = rect1[2] + dX;
        int dY = this.m_vY * iMinimumTime >> 16;
        newpos[1] = rect1[1] + dY;
        newpos[3] = rect1[3] + dY;
        this.X += newpos[0] - rect1[0];
        this.Y += newpos[1] - rect1[1];
        int[] newrect = this.GetPhyRect();
        if ((firstColEt.m_type == 6 || firstColEt.m_type == 15) && (newrect[0] >= firstColEt.m_rect[0] && newrect[0] <= firstColEt.m_rect[2] && newrect[0] >= firstColEt.m_rect[1] && newrect[0] <= firstColEt.m_rect[3] || newrect[1] >= firstColEt.m_rect[0] && newrect[1] <= firstColEt.m_rect[2] && newrect[1] >= firstColEt.m_rect[1] && newrect[1] <= firstColEt.m_rect[3] || newrect[2] >= firstColEt.m_rect[0] && newrect[2] <= firstColEt.m_rect[2] && newrect[2] >= firstColEt.m_rect[1] && newrect[2] <= firstColEt.m_rect[3] || newrect[3] >= firstColEt.m_rect[0] && newrect[3] <= firstColEt.m_rect[2] && newrect[3] >= firstColEt.m_rect[1] && newrect[3] <= firstColEt.m_rect[3])) {
            return false;
        }
        if (firstColEt.m_type != 12) {
            this.ZeroVelocity();
        }
        return true;
    }

    public void SetAction(int iAction, int iSpeed) {
        int idx;
        block15:
        {
            int iDir;
            int iDirSpecial;
            if (this.m_type == 5 && cGame.IN_QTE_MODE) {
                return;
            }
            if ((this.m_type == 11 || this.m_type == 6) && iAction == 0 && this.m_hp <= 0) {
                return;
            }
            if (this.m_type == 11) {
                iAction += 25;
            }
            iDir = 1;
            idx = 0;
            if (this.m_uniqueID == cGame.gameMainMercID && m_isInVirtualVehicle && cGame.gameLevel == 2) {
                idx = 1;
            }
            int iStateSub = iAction;
            block5:
            do {
                if (this.m_dir == 3) {
                    iDirSpecial = 2;
                    break block5;
                }
                if (this.m_dir == 5) {
                    iDirSpecial = 6;
                    break block5;
                }
                if (this.m_dir == 4) {
                    if (iStateSub == 1) {
                        iDirSpecial = 0;
                        break block5;
                    }
                    iDirSpecial = this.m_dir;
                    break block5;
                }
                iDirSpecial = this.m_dir;
                break;
            } while (true);
            if (this.m_type != 15) {
                if (iDirSpecial < 5) {
                    iAction = iAction + (iDirSpecial * iDir + idx);
                    this.m_flags = cGame.RemoveFlag(this.m_flags, 1);
                } else {
                    iAction += (8 - iDirSpecial) * iDir + idx;
                    int n = this.m_flags | 1;
                    this.m_flags = n;
                }
            }
            this.animationPlayer.curFlags = this.m_flags;
            this.animationPlayer.SetAnim(iAction, iSpeed);
            if (this.m_type != 15) {
                break block15;
            }
            if (this.m_dir != 6) {
                if (this.m_dir != 5) break block15;
            }
            this.m_flags = 1;
            this.animationPlayer.curFlags = this.m_flags;
        }
        this.curPPAction_T = cGame.game_iStateFrameCounter;
    }

    public void SetActionDir_2_for_4(int iActionWhenDir02, int iSpeed) {
        int iDir = this.m_dir / 2;
        if (iActionWhenDir02 == 37) {
            if (this.m_dir == 4) {
                boolean leftOk = !cGame.Map_TestPhy((this.X >> 8) - 12, (this.Y >> 8) + 12, 8);
                boolean rightOk = !cGame.Map_TestPhy((this.X >> 8) + 12, (this.Y >> 8) + 12, 8);
                if (leftOk && rightOk || !leftOk && rightOk) {
                    this.m_flags = cGame.RemoveFlag(this.m_flags, 1);
                } else if (leftOk && !rightOk) {
                    int n = this.m_flags | 1;
                    this.m_flags = n;
                }
                this.animationPlayer.curFlags = this.m_flags;
                this.animationPlayer.SetAnim(iActionWhenDir02 + 1, iSpeed);
                return;
            }
            if (this.m_dir == 0) {
                boolean leftOk = !cGame.Map_TestPhy((this.X >> 8) - 12, (this.Y >> 8) - 12, 8);
                boolean rightOk = !cGame.Map_TestPhy((this.X >> 8) + 12, (this.Y >> 8) - 12, 8);
                if (leftOk && rightOk || !leftOk && rightOk) {
                    this.m_flags = cGame.RemoveFlag(this.m_flags, 1);
                } else if (leftOk && !rightOk) {
                    int n = this.m_flags | 1;
                    this.m_flags = n;
                }
                this.animationPlayer.curFlags = this.m_flags;
                this.animationPlayer.SetAnim(iActionWhenDir02 + 0, iSpeed);
                return;
            }
        }
        if (iDir > 1) {
            iDir -= 2;
            this.m_flags |= 1;
        } else {
            this.m_flags &= 0xFFFFFFFE;
        }
        this.animationPlayer.SetAnim(iActionWhenDir02 + iDir, iSpeed);
    }

    public void SetActionDir_3_for_4(int iActionWhenDir02, int iSpeed) {
        int iDir = this.m_dir / 2;
        if (iDir > 2) {
            iDir -= 2;
            this.m_flags |= 1;
        } else {
            this.m_flags &= 0xFFFFFFFE;
        }
        this.animationPlayer.SetAnim(iActionWhenDir02 + iDir, iSpeed);
    }

    public int getDirection(int nxtX, int nxtY, boolean eightway) {
        if (eightway) {
            return cGame.GetOrientation8Way(new int[]{nxtX, nxtY}, new int[]{this.X, this.Y});
        }
        return cGame.GetOrientation4Way(new int[]{nxtX, nxtY}, new int[]{this.X, this.Y});
    }

    public boolean isCollisionAgainstObject() {
        return false;
    }

    public boolean HasCollisionProperty() {
        switch (this.m_type) {
            case 1: {
                return true;
            }
            case 2: {
                return false;
            }
            case 6:
            case 11:
            case 15:
            case 19: {
                if (this.m_hp <= 0) {
                    return false;
                }
                return true;
            }
            case 7:
            case 14: {
                return true;
            }
        }
        return false;
    }

    public void EntityDamage(int iHitPoint) {
        if (this.m_godtime > 0) {
            return;
        }
        if (this.m_type == 22) {
            if (iHitPoint == 100) {
                iHitPoint /= 3;
            }
            if (this.m_state != 9) {
                if (this.m_state == 2) {
                    LASER_CRTL_DELAY_COUNT += iHitPoint;
                    if (LASER_CRTL_DELAY_COUNT > 200) {
                        LASER_CRTL_DELAY_COUNT = 200;
                    }
                }
                return;
            }
        }
        int iActualHP = this.m_type == 5 ? iHitPoint * cGame.gameDifficulty / 3 : iHitPoint * (4 - cGame.gameDifficulty) / 3;
        if (this.m_type == 5) {
            cGame.startSound(1, 13, false, 7);
            cGame.UPDATE_HP = true;
            if (this == cGame.gameMainMerc && (this.m_state == 138 || this.m_state == 145)) {
                return;
            }
        }
        if (this.m_hp > 0) {
            this.m_hp -= iActualHP;
            if (this.m_hp <= 0) {
                this.m_hp = 0;
                if (EntityRecord != null && this.MY_ID >= 0 && this.MY_ID < EntityRecord.length) {
                    EntityRecord[this.MY_ID] = -999;
                }
            }
            if (iActualHP >= 0) {
                this.booldata = (short)(this.booldata | 0x10);
                if (this.m_type == 19 || this.m_type == 15) {
                    this.m_godtime = 12;
                }
                if (this.m_type == 5 && m_getContinueDamage) {
                    this.m_godtime = 6;
                }
                if (iActualHP > 0 && cGame._warningTimer <= 0 && this.m_type == 5) {
                    cGame._warningTimer = 2;
                }
            }
        }
    }

    int TotalAnimFra(int animID) {
        int iFames = m_char_sprites[this.m_sprite].GetAFrames(animID);
        int tot = 0;
        int i = 0;
        while (i < iFames) {
            tot += m_char_sprites[this.m_sprite].GetAFrameTime(animID, i);
            ++i;
        }
        return tot;
    }

    int getAimCusorOffSetY() {
        if (this.m_type == 6 || this.m_type == 15 || this.m_type == 19) {
            if (this.m_data[11] == 1) {
                return 768;
            }
            return -6912;
        }
        if (this.m_type == 17) {
            return -2560;
        }
        if (this.m_type == 11) {
            return -6144;
        }
        if (this.m_type == 22) {
            switch (this.m_state) {
                case 8: {
                    return -4608;
                }
                case 9: {
                    return 0;
                }
                case 10: {
                    return -5376;
                }
            }
            return -10752;
        }
        return 0;
    }

    public Entity GetCover() {
        if (this.m_type == 6 && this.m_state == 13) {
            return this.m_curCover;
        }
        return null;
    }

    public void updateMovingCine() {
        int[] endPosition = new int[2];
        this.X = this.m_gotoPosition[0];
        this.Y = this.m_gotoPosition[1];
        this.ZeroVelocity();
        this.SetAction(this.m_type == 5 ? 1 : 0, -1);
        this.booldata = (short)(this.booldata & 0xFFFFFDFF);
        if (cGame.gameMoveToCount > 0) {
            --cGame.gameMoveToCount;
        }
        if (cGame.gameMoveToCount <= 0) {
            cGame.inCine = false;
            cGame.gameMoveToCount = 0;
        }
    }

    private void getStickOffset(Entity host) {
        if (host != null) {
            if (this.m_type == 6) {
                this.m_data[8] = this.X - host.X;
                this.m_data[9] = this.Y - host.Y;
            } else if (this.m_type == 1) {
                this.m_data[6] = this.X - host.X;
                this.m_data[7] = this.Y - host.Y;
            } else if (this.m_type == 2) {
                this.m_data[7] = this.X - host.X;
                this.m_data[8] = this.Y - host.Y;
            }
        }
    }

    private void applyStickOffset(Entity host) {
        if (host != null) {
            if (this.m_type == 6) {
                this.X = host.X + this.m_data[8];
                this.Y = host.Y + this.m_data[9];
            } else if (this.m_type == 1) {
                this.X = host.X + this.m_data[6];
                this.Y = host.Y + this.m_data[7];
            } else if (this.m_type == 2) {
                this.X = host.X + this.m_data[7];
                this.Y = host.Y + this.m_data[8];
            }
        }
    }
}
