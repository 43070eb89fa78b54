class Entity implements IDefines {
   
    Entity next;
    static   Entity root;
    int m_type = -1;
    int m_uniqueID;

    int m_flags;
    int X;
    int Y;
    int x = 0;
    int y = 0;
    int[] m_data;
    GLLibPlayer animationPlayer;

    int m_dir;
    int m_vX;
    int m_vY;
    int m_v;

    int m_state;
    int m_hp;
    byte m_attackFlag;
    public int m_nLayer;
    short booldata = 0;
    static boolean m_lastActionDone;
    public static boolean s_isRushLevelShootPart;
    public static boolean m_HeroIsInVehicle;
    public static boolean m_isInVirtualVehicle;
    public static boolean s_freeCursorMode;
    public static boolean s_showFixedCursor;
    static boolean switchFixedTarget;
    public int m_hitPct;
    Entity m_shootTarget;
    Entity m_cursor;
    public static int s_numUnibeam;
    public static int m_mcLastOrder;
    boolean m_FlyMode;
    public static int s_mcActionCounter;
    public static boolean s_releaseUnibeam;
    public static boolean s_playedUnibeamSound;
    static Entity m_McCombat;
    int s_mcShootCooler;
    int[] m_coverZone;
    static int mgOffsetX;
    static int mgOffsetY;
    public static final int PHY_COL_BOX[];
    static int m_oldDir;

    public void processOrder() {
        if (m_data[5] == 2) {
            if (m_dir == m_data[6]) {
                m_data[8]++;
            }
            if (m_state == 133 || m_state == 134 || m_state == 135 || m_state == 136) {
                m_dir = m_data[6];
                setActionInCover(m_state == 135 || m_state == 133 ? 28 : 26);
                m_state = 135;
            } else {
                if (m_dir != 4) {
                    m_oldDir = m_dir;
                }
                m_dir = m_data[6];
                m_state = 129;
                if (m_isInVirtualVehicle) {
                    SetAction(58, -1);
                } else {
                    SetAction(6, -1);
                }
            }
        } else if (m_data[5] == 3 || m_data[5] == 9) {
            if (m_dir == 4) {
                m_dir = 0;
            }
            if (m_state == 134) {
                m_data[11] = 0;
            }
            attack();
        } else if (m_data[5] == 4) {
            m_state = 146;
            cGame.gameMainMerc.animationPlayer.SetAnim(80, 1);
            cGame.startSound(1, 4, false);
        } else if (m_data[5] == 5) {
            m_dir = m_data[17];
            m_data[2] = 0;
            SetActionDir_2_for_4(37, 1);
        } else {
            Stop();
        }
        m_data[5] = 0;
    }

    void Stop() {
        s_playedUnibeamSound = false;
        m_data[8] = 0;
        m_v = 0;
        m_lastActionDone = true;
        if (s_releaseUnibeam) {
            int count = cGame.s_McEp % 10;
            if (count == 0) {
                s_releaseUnibeam = false;
            }
            for (int j = 0; j < count; j++) {
                cGame.s_McEp--;
                cGame.UPDATE_POWER = true;
            }
            s_releaseUnibeam = false;
        }
        if (m_uniqueID == cGame.gameMainMercID) {
            s_mcActionCounter = 0;
            if (cGame.s_McEp <= 0) {
                cGame.s_McEp = 0;
            }
            if (m_data[18] == 1) {
                StopInCover();
            } else {
                StopNormal();
                TryToHideWall(true);
            }
        } else {
            if (m_data[18] == 1) {
                StopInCover();
            } else {
                StopNormal();
            }
        }
        m_data[5] = 0;
    }

    void StopNormal() {
        ExitCoverState();
        if (m_state != 128) {
            m_data[10] = 0;
        }
        m_state = 128;
        if (m_HeroIsInVehicle == false && m_data[7] != 1 && m_hp > 0) {
            if (m_isInVirtualVehicle) {
                SetAction(58, -1);
            } else {
                SetAction(1, -1);
            }
        }
        m_vX = 0;
        m_vY = 0;
        if (m_data[23] == 1 || (m_data[24] == 1) && (booldata & 0x40) == 0) {
            m_v = 1152;
        } else {
            m_v = 2304;
        }
    }

    void StopInCover() {
        if (!(m_state == 133 || m_state == 134)) {
            m_data[10] = 0;
        }
        m_vX = 0;
        m_vY = 0;
        if (TryToHideWall(false)) {
            switch (m_data[19]) {
                case 6:
                    m_flags |= 1;
                    break;
                default:
                    break;
            }

        } else {
            StopNormal();
        }
    }

    void computeHitPct(Entity target, int distance) {
        m_hitPct = 100 << 8;

        int range = 50688;
        m_hitPct = (range - distance) * m_hitPct / range + 8960;
        m_hitPct += GLLib.Math_Rand(-3, 3 + 1) << 8;
        if (target.m_vX != 0 || target.m_vY != 0) {
            m_hitPct = m_hitPct * 4 / 5 + 2560;
            m_hitPct += GLLib.Math_Rand(-3, 3 + 1) << 8;
        }
        if (m_state == 131) {
            m_hitPct = m_hitPct * 4 / 5 + 2560;
            m_hitPct += GLLib.Math_Rand(-3, 3 + 1) << 8;
        } else if (m_state == 130) {
            m_hitPct = m_hitPct * 4 / 5 + 2560;
            m_hitPct += GLLib.Math_Rand(-3, 3 + 1) << 8;
        }
        m_hitPct >>= 8;
        if (m_hitPct < 0) {
            m_hitPct = 0;
        } else if (m_hitPct > 100) {
            m_hitPct = 100;
        }
    }

    Entity FindShootTarget() {
        Entity entity = null;
        if (m_state == 138) {
            return null;
        }
        int minDist = 255744;
        int minDirPriority = -1;
        int targetDist = 50688;
        int maxDirPriority = 0;
        int myX, myY;
        Entity candidate;
        myX = X;
        myY = Y;
        boolean lockValid = ActorCanBeLock(m_shootTarget);
        int direction;
        if (switchFixedTarget == false && lockValid) {
            candidate = m_shootTarget;
            entity = candidate;
            // reduce m_shootTarget position because of mg turrent shooting point 
            if (candidate.m_type == 21) {
                targetDist = fastDistance(candidate.X + (mgOffsetX << 8), candidate.Y + ((mgOffsetY << 8) - 27 * 256), myX, myY);
            } else {
                targetDist = fastDistance(candidate.X, candidate.Y, myX, myY);
            }
        } else {
            candidate = Entity.root;
            for (int i = 0; i < cGame.m_onScreenCount; i++) {
                candidate = cGame.m_onScreenObject[i];
                // can ref to entity or not
                if ((candidate.booldata & 8) == 0 || (candidate.booldata & 1) != 0 || candidate.m_hp <= 0) {
                    continue;
                }
                // must be attackable, or a type-8 object flagged in data[1]
                if (((candidate.m_attackFlag & 2) == 0) && !(candidate.m_type == 8 && candidate.m_data[1] == 1)) {
                    continue;
                }
                if (candidate.x <= -15 || candidate.x >= 255 || candidate.y <= -15 || candidate.y >= 335) {
                    continue;
                }
                if (m_data[7] == 1 && candidate.Y < Y) {
                    continue;
                }
                if (m_nLayer != candidate.m_nLayer) {
                    continue;
                }
                if (candidate == this) {
                    continue;
                }
                // can see target or not
                if (!cGame.Map_CanCross(myX >> 8, myY >> 8, candidate.X >> 8, candidate.Y >> 8, 4)) {
                    continue;
                }
                int dirPriority = 0;
                if (candidate.m_type == 6 || candidate.m_type == 11) {
					if (candidate.GetCover() != null) {
						dirPriority = 1;
					} else if (candidate.m_type == 11 && candidate.Y < Y) {
						dirPriority = 0;
					} else {
						dirPriority = 2;
					}
					
				} else if (candidate.WillBlast()) {
					dirPriority = 2;
				}
				if (dirPriority < maxDirPriority) {
					continue;
				}
                // check direction
                int candX = candidate.X,
                 candY = candidate.Y;
                if (candidate.m_type == 21) {
                    candX += mgOffsetX << 8;
                    candY += mgOffsetY << 8;
                }
                if (s_isRushLevelShootPart == true || m_HeroIsInVehicle == true || m_data[7] == 1) {
                    if (candidate.m_type == 21) {
                        direction = cGame.GetOrientation16Way(new int[]{candidate.X + (mgOffsetX << 8), candidate.Y + ((mgOffsetY << 8) - 27 * 256)}, new int[]{X, Y});
                    } else {
                        direction = cGame.GetOrientation16Way(new int[]{candidate.X, candidate.Y}, new int[]{X, Y});
                    }
                } else {
                    direction = getDirection(candX, candY, true);
                }
                if (!isTargetDirInShootRange(direction)) {
                    continue;
                }
                int dist1 = 255744;
                int dist = fastDistance(candX, candY, myX, myY);
                if (dist < dist1) {
                    dist1 = dist;
                }
                // keep only candidates closer than the nearest one seen so far
                if (switchFixedTarget == false) {
                    if (dist >= minDist) {
                        continue;
                    }
                    minDist = dist;
                }
                // too far!
                if (dist1 >= 50688) {
                    continue;
                }
                candidate.DetectedByHero();
                // prefer targets in the facing direction, then closer ones, then higher priority
                if ((minDirPriority != m_dir && direction == m_dir) || ((minDirPriority != m_dir && direction != m_dir || minDirPriority == m_dir && direction == m_dir) && (dist1 < targetDist)) || (dirPriority > maxDirPriority))
                {
                    if (switchFixedTarget == true) { // active switch target selection
                        if (lockValid && candidate == m_shootTarget) {
                            continue;
                        } else {
                            entity = candidate;
                            maxDirPriority = dirPriority;
                            minDirPriority = direction;
                            targetDist = dist1;
                            switchFixedTarget = false;
                            break;
                        }
                    } else {
                        entity = candidate;
                        minDirPriority = direction;
                        targetDist = dist1;
                        maxDirPriority = dirPriority;
                    }
                }
            }
        }
        if (entity != null) {
            computeHitPct(entity, targetDist);
        } else {
            m_hitPct = 0;
        }
        if (entity != null && cGame.gameMainMerc.Y > entity.Y) {
            return (entity);
        }
        return (null);
    }

    private boolean shoot(Entity m_McCombat, int action) {
        m_state = 130;
        if (m_McCombat.m_type == 6 || m_McCombat.m_type == 11) {
            m_data[14] = 1;
            if (m_HeroIsInVehicle == true || m_data[7] == 1) {
                action = 0;
            }
            if (canUseCloseCombat(m_McCombat)) {
                action = 3;
            }
            switch (action) {
                case 3:
                    if (m_isInVirtualVehicle) {
                        SetAction(58, -1);
                    } else {
                        m_state = 139;
                        SetAction(51, 1);
                        Entity.m_McCombat = m_McCombat;
                    }
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    public void attack() {
        if (s_freeCursorMode == true && m_uniqueID == cGame.gameMainMercID) {
            GLLib.ResetKey();
            s_freeCursorMode = false;
            s_showFixedCursor = false;
            cGame.resetCameraAfterBlast = true;
        } else if (m_data[5] == 9) {
            s_mcActionCounter++;
            if (m_mcLastOrder != 9) {
                m_mcLastOrder = 9;
                m_flags = cGame.RemoveFlag(m_flags, 1);
                animationPlayer.curFlags = m_flags;
                animationPlayer.SetAnim(56, 1);
            }

            if (animationPlayer.curAnim == 56 && animationPlayer.IsAnimOver()) {
                s_releaseUnibeam = true;
                m_flags = cGame.RemoveFlag(m_flags, 1);
                animationPlayer.curFlags = m_flags;
                animationPlayer.SetAnim(57, 1);
            }
            if (m_shootTarget == null || s_freeCursorMode) {
                if (s_releaseUnibeam == true && s_numUnibeam >= 0 && cGame.s_McEp > 0 && s_mcActionCounter >= 12 && m_isInVirtualVehicle == false && this.m_FlyMode == false) {
                    GLLib.ResetKey();
                    cGame.UPDATE_POWER = true;
                    cGame.s_McEp -= 10;
                    if (s_playedUnibeamSound == false) {
                        s_playedUnibeamSound = true;
                        cGame.startSound(1, 3, false, 7);
                    }
                    process_laser_k(this, m_shootTarget);
                    CreateBullets(X + 0, Y - 8832, X, 0, null, this, 5);
                    Stop();
                } else {
                    if (s_numUnibeam < 0 || cGame.s_McEp < 10) {
                        Stop();
                        GLLib.ResetKey();
                    }
                }
            } else {
                if (s_releaseUnibeam == true && s_numUnibeam >= 0 && cGame.s_McEp > 0 && s_mcActionCounter >= 12 && m_isInVirtualVehicle == false && this.m_FlyMode == false) {
                    GLLib.ResetKey();
                    cGame.UPDATE_POWER = true;
                    cGame.s_McEp -= 10;
                    if (s_playedUnibeamSound == false) {
                        s_playedUnibeamSound = true;
                        cGame.startSound(1, 3, false, 7);
                    }
                    process_laser_k(this, m_shootTarget);
                    CreateBullets(X + 0, Y - 8832, X, 0, m_shootTarget, this, 5);
                    Stop();
                } else {
                    if (s_numUnibeam < 0 || cGame.s_McEp < 10) {
                        GLLib.ResetKey();
                        Stop();
                    }
                }

            }
        } else {
            boolean melle = false;
            s_mcShootCooler--;
            if (s_mcShootCooler % 3 == 0) {
                melle = true;
            }
            if (s_mcShootCooler < 1) {
                s_mcShootCooler = 12;
            }
            int orgOffsetX = 0, orgOffsetY = 0;
            if (m_isInVirtualVehicle) {
                orgOffsetX = 0;
                orgOffsetY = -6 << 9;
            } else {
                if (m_dir == 2 || m_dir == 1 || m_dir == 3) {
                    orgOffsetX = 3072;
                } else if (m_dir == 6 || m_dir == 7 || m_dir == 5) {
                    orgOffsetX = -4608;
                } else {
                    orgOffsetX = 1152;
                }
            }
            if (m_shootTarget != null && !s_freeCursorMode) {
                if (!m_isInVirtualVehicle) {
                    if (m_shootTarget.x < x) {
                        m_dir = 6;
                    } else if (m_shootTarget.x > x) {
                        m_dir = 2;
                    } else {
                        m_dir = 0;
                    }
                }
                if (melle == true && m_lastActionDone) {
                    CreateBullets(X + orgOffsetX, Y + orgOffsetY - 60 * 256, m_shootTarget.X, m_shootTarget.Y, m_shootTarget, this, 0);
                    cGame.startSound(1, 2, false, 7);
                    if (m_data[11] == 0) {
                        if (m_isInVirtualVehicle) {
                            SetAction(60, 1);
                        } else if (m_data[18] == 1) {
                            SetAction(31, 1);
                        } else {
                            SetAction(11, 1);
                        }
                    }
                } else {
                    if (m_data[11] == 0) {
                        if (m_isInVirtualVehicle) {
                            SetAction(60, 1);
                        } else if (m_data[18] == 1) {
                            SetAction(34, 1);
                        } else {
                            SetAction(16, 1);
                        }
                    }
                }
                if (shoot(m_shootTarget, m_data[11]) == true) {
                    m_data[16] = 1;
                }
            } else {
                if (melle == true && m_lastActionDone) {
                    CreateBullets(X + orgOffsetX, Y + orgOffsetY - 60 * 256, X, 0, null, this, 0);
                    cGame.startSound(1, 2, false, 7);
                    if (m_isInVirtualVehicle) {
                        SetAction(60, 1);
                    } else if (m_data[18] == 1) {
                        SetAction(31, 1);
                    } else {
                        SetAction(11, 1);
                    }
                } else {
                    if (m_isInVirtualVehicle) {
                        SetAction(60, 1);
                    } else if (m_data[18] == 1) {
                        SetAction(34, 1);
                    } else {
                        SetAction(16, 1);
                    }
                }
                if (shoot(m_cursor, 0) == true) {
                    m_data[16] = 1;
                }
            }
        }
    }

    int TestOnCoverZone2(int X, int Y, boolean ignoreAttacking) {
        int tmpX = X >> 8, tmpY = Y >> 8;
        int zone = -1;
        if (cGame.Map_TestPhy(tmpX, tmpY + 18, 8) && cGame.Map_TestPhy(tmpX, tmpY + 36, 8)) {
            zone = 4;
        }
        return zone;
    }

    int TestOnCoverZone(int X, int Y, boolean ignoreAttacking) {
        int tmpX = X >> 8, tmpY = Y >> 8;
        int zone = -1;
        // top
        if (cGame.Map_TestPhy(tmpX, tmpY, 64) && cGame.Map_TestPhy(tmpX, tmpY - 18, 8)) {
            zone = 0;
            m_coverZone[0] = X - 4608;
            m_coverZone[1] = Y;
            m_coverZone[2] = X + 13824;
            m_coverZone[3] = Y + 4608;
        } else // bottom
        if (cGame.Map_TestPhy(tmpX, tmpY, 64) && cGame.Map_TestPhy(tmpX, tmpY + 18, 8)) {
            zone = 4;
            m_coverZone[0] = X - 4608;
            m_coverZone[1] = Y;
            m_coverZone[2] = X + 13824;
            m_coverZone[3] = Y + 4608;
        } else // right
        if (cGame.Map_TestPhy(tmpX, tmpY, 64) && cGame.Map_TestPhy(tmpX + 18, tmpY, 8)) {
            zone = 2;
            m_coverZone[0] = X;
            m_coverZone[1] = Y - 4608;
            m_coverZone[2] = X + 13824;
            m_coverZone[3] = Y + 4608;
        } else // left
        if (cGame.Map_TestPhy(tmpX, tmpY, 64) && cGame.Map_TestPhy(tmpX - 18, tmpY, 8)) {
            zone = 6;
            m_coverZone[0] = X;
            m_coverZone[1] = Y - 4608;
            m_coverZone[2] = X + 13824;
            m_coverZone[3] = Y + 4608;
        }
        return zone;
    }

    boolean TryToHideWall(boolean ignoreAttacking) {
        int tmpX = X >> 8, tmpY = Y >> 8;
        int newX = X, newY = Y;

        int zone = TestOnCoverZone(X, Y, ignoreAttacking);
        if (zone == 0) {
            switch (m_dir) {
                case 0:
                case 6:
                case 7:
                    m_flags |= 1;
                    break;
                case 1:
                case 2:
                    m_flags &= ~1;
                    break;
            }
            newX = X;
            newY = (tmpY / (18)) * 4608 - PHY_COL_BOX[1] + 2 * 256;
        } else if (zone == 4) {
            m_flags &= ~1;
            newX = X;
            newY = ((tmpY / (18)) + 1) * 4608 - PHY_COL_BOX[3] - 2 * 256;
        } else if (zone == 2) {
            m_flags &= ~1;
            newX = ((tmpX / (18)) + 1) * 4608 - PHY_COL_BOX[2] - 2 * 256;
            newY = Y;
        } else if (zone == 6) {
            newX = (tmpX / (18)) * 4608 - PHY_COL_BOX[0] + 2 * 256;
            newY = Y;
            m_flags |= 1;
        }
        if (zone != -1) {
            X = newX;
            Y = newY;
            UpdateSpeed(0);
            m_data[17] = zone;
            m_data[6] = zone;
            if (m_data[18] == 0) {
                m_data[6] = zone;
            }
            if (cGame.Map_TestPhy(tmpX, tmpY, 128)) {
                animationPlayer.SetAnim(24, -1);
                m_state = 134;

            } else {
                animationPlayer.SetAnim(24, -1);
                m_state = 133;

            }
            EnterCoverState();
            return true;
        }
        return false;
    }
}
