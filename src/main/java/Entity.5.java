class Entity implements IDefines {
  int m_type = -1;
  int m_uniqueID;
  int m_flags;
  int X;
  int Y;
  int Z;
  int x = 0;
  int y = 0;
  int[] m_data;
  int m_dir;
  int m_vX;
  int m_vY;
  int m_v;
  int m_state;
  int m_hp;
  int m_hpBak;
  byte m_attackFlag;
  public int m_nLayer;
  short booldata = 0;
  public static boolean s_isRushLevelShootPart;
  public static boolean AUTO_FIRE;
  public static boolean m_HeroIsInVehicle;
  public static boolean m_isInVirtualVehicle;
  public static boolean m_HeroIsInBoat;
  public static boolean s_showCursor;
  public static boolean s_freeCursorMode;
  public static boolean s_showFixedCursor;
  public static int m_mcLastOrder;
  boolean m_FlyMode;
  static Entity m_McCombat;
  static byte s_McCombatcounter;

  // Colours the cursor by this entity's remaining health.
  public void setCursorColor(Entity cursor) {
    if (m_hp * 100 / m_hpBak > 75) {
      cursor.m_nLayer = 0xFF00;
      cursor.m_hitPct = 0;
      cursor.m_hpBak = 0xff00;
    } else if (m_hp * 100 / m_hpBak > 50) {
      cursor.m_nLayer = 0xFFFF00;
      cursor.m_hitPct = 0;
      cursor.m_hpBak = 0xffff00;
    } else if (m_hp * 100 / m_hpBak > 25) {
      cursor.m_nLayer = 0xFF0000;
      cursor.m_hitPct = 0;
      cursor.m_hpBak = 0xff0000;
    } else {
      cursor.m_nLayer = 0xFF002B;
      cursor.m_hitPct = 0xFFF500FF;
      cursor.m_hpBak = 0xba0624;
    }
    cursor.m_v = cursor.m_nLayer;
  }

  public void resetCursor(Entity target) {
    m_cursor.m_dir = (m_cursor.m_dir & 0xffffff00 | 0x32);

    target.setCursorColor(m_cursor);
    s_hitPct = m_hitPct;
    m_cursor.m_currentframe = 0;
    m_cursor.animationPlayer.SetFrame(m_cursor.m_currentframe);
  }

  Entity m_shootTarget;
  Entity m_cursor;
  static int bloodHurt_Count;
  static int bloodHurt_LastHP;

  public void UpdateTeamLeader() {
    m_data[2] = 1;

    if (m_isInVirtualVehicle && m_hp > 0 && m_FlyMode)
      SetAction(58, -1);

    if (!s_freeCursorMode) {
      s_showCursor = false;
      s_showFixedCursor = false;
      DealInput();
    }

    if (!s_freeCursorMode && !m_HeroIsInBoat) {
      booldata &= ~0x80;

      Entity shootTarget = FindShootTarget();
      if (shootTarget != null) {
        if (shootTarget.m_type == 19
            && cGame.bBossLevel)
          shootTarget = null;
      }

      if (shootTarget == null) {
        s_showCursor = false;
        if (setCursorPosition(120)) {
          booldata |= 0x80;
        } else {
          booldata &= (~0x80);
        }
      } else {
        if (shootTarget != null) {
          if (shootTarget != m_shootTarget) {
            resetCursor(shootTarget);
          }
          shootTarget.setCursorColor(m_cursor);

          m_cursor.X = shootTarget.X + shootTarget.getAimCusorOffSetX();
          m_cursor.Y = shootTarget.Y + shootTarget.getAimCusorOffSetY();

          if (m_state == 131) {
            int forceX = 1536 * (X - shootTarget.X) / 50688;
            int forceY = 1536 * (Y - shootTarget.Y) / 50688;

            m_cursor.X += m_data[20] * forceX / 5;
            m_cursor.Y += m_data[20] * forceY / 5;

            if (m_data[20] > 0) {
              m_data[20]--;
            }
          }

          s_showCursor = IsPointInRect(m_cursor.X, m_cursor.Y,
              cGame.s_cameraBox);

          if (!canUseCloseCombat(shootTarget)
              || m_uniqueID != cGame.gameMainMercID || m_hp <= 0) {
            shootTarget.GetCover();

            if (m_cursor.m_currentanim != 4) {
              m_cursor.animationPlayer.SetAnim(4, 1);
              m_cursor.m_attackFlag |= 0x10;
            }

            m_data[11] = 0;
          }
        }
      }
      m_shootTarget = shootTarget;
    }

    if (!m_HeroIsInBoat)
      try {
        m_cursor.update();
      } catch (Exception e) {
      }

    if ((booldata & 0x10) != 0) {
      booldata &= ~0x10;
      ZeroVelocity();
      if (m_hp <= 0) {
        m_dir = 0;
        if (m_isInVirtualVehicle)
          SetAction(74, 1);
        else
          SetAction(41, 1);
        if (m_state != 1)
          cGame.startSound(0, 5, false);
        m_state = 1;

        s_showCursor = false;
        s_showFixedCursor = false;
        s_freeCursorMode = false;
        cGame.gameTrackEntity = cGame.gameMainMerc;
        cGame.gameBG.X = cGame.gameTrackEntity.X - cGame.gameHalfAreaWidthFixed;
        cGame.gameBG.Y = cGame.gameTrackEntity.Y - cGame.gameHalfAreaHeightFixed
            - 10240;

        GLLibPlayer.Tileset_SetCamera(1, GLLib
            .Math_FixedPointToInt(cGame.gameBG.X),
            GLLib.Math_FixedPointToInt(cGame.gameBG.Y));
        return;
      } else {
        if (m_state != 131) {
          int diffHp = m_hpBak / 8;

          if (bloodHurt_Count == 0) {
            if (bloodHurt_LastHP - m_hp < diffHp)
              bloodHurt_LastHP = m_hp + diffHp;
          }
          while ((bloodHurt_LastHP - m_hp) >= diffHp) {
            bloodHurt_LastHP -= diffHp;
          }
          m_state = 131;
          if (m_data[7] == 0 && !cGame.deadFromCine)
            if (m_isInVirtualVehicle)
              SetAction(69, 1);
            else
              SetAction(46, 1);
          return;
        }
      }
    } else {
      if (bloodHurt_Count == 0) {
        bloodHurt_LastHP = m_hp;
      }
    }

    switch (m_state) {
      case 1:
        if (animationPlayer.IsAnimOver() || cGame.deadFromCine) {
          if (cGame.gameplay_iRespawn == 0) {
            cGame.gameplay_iRespawn = 1;
            cGame.game_SwitchState(28);
          }
        }

        if (m_data[24] == 1
            || m_data[23] == 1) {
          m_data[24] = 0;
          m_data[23] = 0;
          booldata |= 0x01;
        }
        return;
      case 128:
        m_data[10] += 1;
        if (cGame.IN_QTE_MODE) {
          switch (animationPlayer.curAnim) {
            default:
              if (animationPlayer.IsAnimOver()) {
                m_flags = cGame.RemoveFlag(m_flags, 1);
                animationPlayer.curFlags = m_flags;
                animationPlayer.SetAnim(86, -1);
              }
              break;
            case 87:

              break;
            case 86:
              boolean bFlip = (animationPlayer.GetAnimFrame() & 1) != 0
                  ? false
                  : true;
              cGame.boss_whip_data[4] = x
                  + ((bFlip ? -5 : -4) * 3 / 2);
              cGame.boss_whip_data[5] = y
                  + ((bFlip ? -30 : -31) * 3 / 2);

              cGame.boss_whip_data[6] = x
                  + ((bFlip ? 7 : 10) * 3 / 2);
              cGame.boss_whip_data[7] = y - 46;
              cGame.candrawwhip = true;
              break;
            case 88:
              break;
          }
        }
        if (m_data[5] == 2) {
          if (tryToHurdle(true)) {
            m_attackFlag &= ~0x10;
            processOrder();
            return;
          }
        }
        break;
      case 129:
        m_data[18] = 0;
        m_data[8] += 1;

        if (m_data[5] != 2) {
          if (!m_isInVirtualVehicle)
            Stop();
          break;
        }
        if ((m_data[23] != 1
            && (m_data[24] != 1
                || (booldata & 0x40) != 0))) {
          UpdateSpeed(2304);
        } else {
          UpdateSpeed(1152);
        }

        m_data[5] = 0;

        if (m_data[6] != m_dir) {
          m_dir = m_data[6];

          // Counter to switch to state when turning is executed.
          m_data[8] = 0;

          // Either in car or human.
          if (m_isInVirtualVehicle)
            SetAction(58, -1);
          else
            SetAction(6, -1);
        }
        if (animationPlayer.IsAnimOver()) {
        }
        return;
      case 130:
        m_data[11] = 0;
        if (((GLLib.IsKeyDown(11)
            || GLLib.IsKeyDown(5))
            && cGame.gameLevel < 10 && !m_HeroIsInVehicle)
            || (m_shootTarget != null
                && m_HeroIsInVehicle && AUTO_FIRE)
            || (m_data[7] == 1))  {
          if (Whiplash_Target_X == 2010 && cGame.gameLevel == 6) {
            return;
          }
          // Fire command.
          attack();
        } else {
          // Order finished.
          if (animationPlayer.IsAnimOver() || m_isInVirtualVehicle)
            Stop();
        }
        if (m_isInVirtualVehicle) {
          if (m_data[23] != 1
              && (m_data[24] != 1
                  || (booldata & 0x40) != 0)) {
            UpdateSpeed(2304);
          } else {
            UpdateSpeed(1152);
          }

          m_data[5] = 0;
          if (m_data[6] != m_dir) {
            {
              m_dir = m_data[6];

              // Counter to switch to state when turning is executed.
              m_data[8] = 0;

              SetAction(58, -1);
            }
          }

        }
        return;

      case 131:
        if (m_data[20] == 0)
          m_data[20] = 5;
        if (animationPlayer.IsAnimOver()) {
          m_data[20] = 0;
          Stop();
        }
        break;
      case 133:
      case 134:

        m_data[10] += 1;
        if (m_data[5] == 2) {
          if (Math.abs(m_data[17] - m_data[6]) > 1
              && Math.abs(m_data[17] - m_data[6]) != 7) {
            if (Math.abs(((m_data[17] + 4) % 8) - m_data[6]) > 1
                && Math.abs(((m_data[17] + 4) % 8) - m_data[6]) != 7) {
              m_data[19] = m_data[6];
              m_data[5] = 2;
              processOrder();
              return;
            }
            m_data[5] = 2;
            m_state = 129;
            ExitCoverState();
            m_attackFlag &= ~0x10;
            processOrder();
            return;

          }
          if (!tryToHurdle(false)) {
            m_data[5] = 0;
            m_dir = m_data[6];
            break;
          }
          m_attackFlag &= ~0x10;
          processOrder();
          ExitCoverState();
          return;
        }
        break;
      // Wall cover: move along the wall.
      case 135:
      case 136:
        m_data[8] += 1;
        if (m_data[5] == 2) {
          // Merc left wall cover.
          if (TestOnCoverZone(X, Y, true) == -1) {
            m_state = 129;
          }

          else if (Math.abs(m_data[17] - m_data[6]) > 1
              && Math.abs(m_data[17] - m_data[6]) != 7) {
            if (Math.abs(((m_data[17] + 4) % 8) - m_data[6]) > 1
                && Math.abs(((m_data[17] + 4) % 8) - m_data[6]) != 7) {
              // Continue moving along wall cover.
              m_dir = m_data[6];
              m_state = cGame.Map_TestPhy(X >> 8,
                  Y >> 8,
                  128)
                  ? 136
                  : 135;
              setActionInCover(m_state == 135
                  ? 28
                  : 26);
              UpdateSpeed((int) 1920);
              m_data[5] = 0;
              return;
            } else {
              m_data[5] = 2;
              m_state = 129;

              m_attackFlag &= ~0x10;
              processOrder();
              return;
            }
          } else {
            m_data[19] = m_data[6];
            if (!tryToHurdle(false)) {
              m_data[5] = 0;
            } else {
              m_attackFlag &= ~0x10;
              processOrder();
              return;
            }
          }
        } else {
          Stop();
        }
        break;
      case 138: {
        boolean onFloor = true;
        int anim = animationPlayer.curAnim;
        m_data[5] = 0;

        if (anim != 39
            && anim != 40)
          ;
        // Checking collision.
        else if (!CollisionDetectWithActor(true))
          onFloor = false;
        if (onFloor) {
          m_data[5] = 0;
          m_data[2] = 0;
        }
        else if (afterOneFrame) {
          {
            StopNormal();
            afterOneFrame = false;
            Y += m_dir == 0 ? -54 << 8
                : 54 << 8;
          }
        } else {
          UpdateSpeed(0);
          afterOneFrame = true;
        }
        return;
      }
      case 139:
        cGame.m_linkCombatEnemy = null;
        if (animationPlayer.IsAnimOver()) {
          m_McCombat = null;
          s_McCombatcounter = 0;
          Stop();
        } else if (s_McCombatcounter++ > 2) {
          m_McCombat.m_vX = 0;
          m_McCombat.m_vY = -5120;
          m_McCombat.UpdateMove(true);
          m_McCombat.Damage(this, 99999);
          s_McCombatcounter = 0;
        }
        return;
      case 140:
        return;
      case 145:
        if (animationPlayer.IsAnimOver()) {
          Stop();
        }
        break;
      case 147:// level up
        cGame.s_McCurGrade++;
        cGame.UPDATE_ITEM = true;
        cGame.UPDATE_POWER = true;
        cGame.UPDATE_HP = true;
        cGame.REDRAW_UI_BG = true;
        if (cGame.s_McCurGrade == 2)
          cGame.ExecuteEvent(111,
              226,
              1,
              0,
              0);
        if (cGame.s_McCurGrade < 4)
          cGame.m_collect_item -= cGame.m_num_items2nextGrade;
        else
          cGame.m_collect_item = 0;
        cGame.m_num_items2nextGrade = cGame.getNums2nextGrade();
        if (cGame.s_McEp < getMcLSLengthfromGrade())
          cGame.s_McEp = getMcLSLengthfromGrade();
        if (cGame.gameMainMerc.m_hp < getMcHPfromGrade())
          cGame.gameMainMerc.m_hp = getMcHPfromGrade();
        break;
      default:
        break;
    }
    if ((AUTO_FIRE || m_data[5] == 3) && m_HeroIsInVehicle
        && m_shootTarget != null) {

      // Enter attack state.
      m_state = 130;

      // Fire command.
      attack();
    }
    if (animationPlayer.IsAnimOver() || !isProcessOrderNeedAnimEnd()) {
      // Clear state lock.
      m_attackFlag &= ~0x10;
      processOrder();
    }
  }

  public boolean isProcessOrderNeedAnimEnd() {
    if (m_state == 138 || m_state == 130 || m_state == 146) {
      return true;
    }
    return false;
  }

  int m_currentframe = 0;
  int m_currentanim = 0;
  GLLibPlayer animationPlayer;

  static Entity s_nearestCanThrowEntity;
  static int s_throw_ainmToplay;
  final static int[] keyDef;
  final static int[] keyDefReversed;
  public void DealInput() {
    if (m_state == 1) {
      GLLib.ResetKey();
      m_data[5] = 0;
      return;
    }
    byte direction = -1;

    for (byte i = 0; i < keyDef.length; ++i) {
      if (cGame.IsKeyHold(keyDef[i])) {
        if (cGame.mercReversed) {
          direction = (byte) keyDefReversed[i];
        } else {
          direction = (byte) keyDef[i];
        }
        break;
      }
    }

    byte newDir = direction;
    if (m_isInVirtualVehicle) {
      if (newDir != 4 && newDir != 5 && newDir != 3) {
        if (newDir == 6) {
          newDir = 7;
        } else if (newDir == 2) {
          newDir = 1;
        } else if (newDir == -1) {
          newDir = 0;
        }
      } else {
        newDir = 0;
      }
    }

    if (newDir < 0 || (cGame.IN_QTE_MODE) || !m_lastActionDone) {
    } else {
      m_data[6] = newDir;
      m_data[5] = 2;
    }

    if (!GLLib.WasKeyPressed(11) && !GLLib.WasKeyPressed(5)
        || Whiplash_Target_X != 2010 || cGame.gameLevel != 6) {
      if ((GLLib.IsKeyDown(11) || GLLib.IsKeyDown(5)) && cGame.gameLevel < 7) {
        m_mcLastOrder = -1;
        if (cGame.IN_QTE_MODE) {
          cGame.gameMainMerc.m_state = 128;
          return;
        }

        else if (cGame.m_linkTerminal != null) {
          GLLib.ResetKey();
          cGame.game_SwitchState(25);
          cGame.MiniGameStepNumber = 30;

          cGame.MiniGameTimerMax = 60 * 10;
          cGame.MiniGameTimer = cGame.MiniGameTimerMax;
          return;
        } else if (cGame.inCine) {
          return;
        }

        if (s_nearestCanThrowEntity != null
            && s_nearestCanThrowEntity.Y < Y
            && Y - s_nearestCanThrowEntity.Y < 7680
            && (Math.abs(s_nearestCanThrowEntity.X - X) < 4096)
            && m_state != 146 && m_state != 129) {
          m_data[5] = 4;
          s_nearestCanThrowEntity.animationPlayer.SetAnim(s_throw_ainmToplay, 1);
          hackyBoolean = true;
        } else {
          if (!cGame.s_ghostMode) {
            if (m_state != 145)
              m_data[5] = 3;
          }
          hackyBoolean = true;
        }
      } else if (GLLib.WasKeyReleased(17)) {
        switchFixedTarget = true;
        m_mcLastOrder = -1;
      } else if (GLLib.IsKeyDown(6) && !m_FlyMode && !cGame.IN_QTE_MODE) {
        m_data[5] = 9;
        hackyBoolean = true;
      } else {
        m_mcLastOrder = -1;
        hackyBoolean = false;
      }
    } else {
      cGame.QTE_BLOCK_VX = 0;
      LASER_CRTL_DELAY_COUNT = 12;
    }
  }

  static boolean afterOneFrame;
  static boolean hackyBoolean;
  static boolean switchFixedTarget;
  public int m_hitPct;

  static int s_hitPct;

  boolean canUseCloseCombat(Entity entity) {
    if (entity == null || entity.m_hp <= 0 || entity.Y > Y)
      return false;

    if (!(entity.m_type == 6
        || entity.m_type == 11)
        || Math.abs(entity.Z - Z) >= 2)
      return false;

    switch (entity.animationPlayer.curAnim) {
      case 5:
      case 6:
      case 30:
      case 31:
        return false;
    }

    if (m_isInVirtualVehicle)
      return false;

    if (nearEnough(entity.X,
        entity.Y,
        9216)) {
      cGame.m_linkCombatEnemy = entity;
      return true;
    }
    cGame.m_linkCombatEnemy = null;
    return false;
  }

  static int[] s_point;

  boolean setCursorPosition(int dis) {
    int offx = 0;
    int offy = 0;

    boolean isAimZoom = false;
    int dtype = 0;
    if (s_isRushLevelShootPart || (m_HeroIsInVehicle) || m_data[7] == 1) {
      isAimZoom = true;
      dtype = 1;
    } else {
      isAimZoom = false;
      dtype = 0;
    }

    offx = GetFireOffsetPoint(dtype, m_dir, false, m_type);
    offy = GetFireOffsetPoint(dtype, m_dir, true, m_type);
    if (isAimZoom) {
      m_cursor.X = IncByDirX16(X + (offx << 8),
          m_dir,
          dis << 8);
      m_cursor.Y = IncByDirY16(Y + (offy << 8),
          m_dir,
          dis << 8);
    } else {
      m_cursor.X = IncByDirX(X + (offx << 8),
          m_dir,
          dis << 8);
      m_cursor.Y = IncByDirY(Y + (offy << 8),
          m_dir,
          dis << 8);
    }
    if (!cGame.Map_CanCross(X >> 8,
        Y >> 8,
        m_cursor.X >> 8,
        m_cursor.Y >> 8,
        4,
        s_point)) {
      m_cursor.X = s_point[0] << 8;
      m_cursor.Y = s_point[1] << 8;
      return true;
    }
    return false;
  }

  static int LASER_CRTL_DELAY_COUNT;

  static int Whiplash_Target_X;

  public static boolean m_lastActionDone;
}
