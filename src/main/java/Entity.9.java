class Entity implements IDefines {
	int MY_ID;

	int m_flags;

	/** 實體座標 */
	int X;
	int Y;

	/** 繪圖座標 */
	int x = 0;
	int y = 0;

	int[] m_rect;

	int[] m_data;

	GLLibPlayer animationPlayer;
	int m_dir;
	int m_vX;
	int m_v;
	int m_state;
	int m_hp;
	int m_hpBak;
	byte m_attackFlag;
	public int m_nLayer;
	static boolean inlimit;
	static int limitRect[];
	static int[] EntityRecord;
	static int s_hitPct;

	public int m_hitPct;
	public int curPPAction_T = 0;

	static int powerupTime;
	static final int[] LASER_WHIPLASH_CTRLID;
	static final int[][] LASER_CTRL_WAY;
	static int[] LASER_CTRL;
	static int LASER_CRTL_DELAY_COUNT;
	static int LASER_CRTL_STEP;
	static int Whiplash_Target_X;
	static int Whiplash_Waiting_Time;
	public static boolean CannonAtk;

	/**
	 * 瞄準點的更新函數
	 */
	public void cursorUpdate() {
		m_v += m_hitPct;
		if (m_v >= m_hpBak) {
			m_v = m_hpBak;
			m_hitPct = -m_hitPct;
		} else if (m_v <= m_nLayer) {
			m_v = m_nLayer;
			m_hitPct = -m_hitPct;
		}

		s_hitPct += 2;
		if (cGame.gameMainMerc != null && s_hitPct > cGame.gameMainMerc.m_hitPct) {
			s_hitPct = cGame.gameMainMerc.m_hitPct;
		} else if (s_hitPct < 0) {
			s_hitPct = 0;
		}

		m_hp = 0xa00;
	}

	/**
	 * 瞄準點的渲染
	 * 
	 * @return true once the cursor has shrunk to its smallest size
	 */
	boolean drawAimCursor(int ai_x, int ai_y) {
		int dir = m_dir & 0xff;
		int radius = Math.max(7, dir);
		m_dir = (m_dir & 0xffffff00) | ((dir * 4) / 5);
		int color = (m_dir & 0x100) == 0 ? m_v : 0xffffff;
		GLLib.g.setColor(color);
		m_dir &= 0xfffffeff;
		drawCursor(ai_x, ai_y, radius);
		return radius == 7;
	}

	void drawCursor(int ai_x, int ai_y, int ai_r) {
		if (Whiplash_Target_X != 0)
			return;
		GLLib.g.fillTriangle(ai_x, ai_y - ai_r,
				ai_x - 3, ai_y - ai_r - 3,
				ai_x + 3, ai_y - ai_r - 3);
		GLLib.g.fillTriangle(ai_x + ai_r, ai_y,
				ai_x + ai_r + 3, ai_y - 3,
				ai_x + ai_r + 3, ai_y + 3);
		GLLib.g.fillTriangle(ai_x, ai_y + ai_r,
				ai_x - 3, ai_y + ai_r + 3,
				ai_x + 3, ai_y + ai_r + 3);
		GLLib.g.fillTriangle(ai_x - ai_r, ai_y,
				ai_x - ai_r - 3, ai_y - 3,
				ai_x - ai_r - 3, ai_y + 3);
	}

	void triggerActivate() {
		if ((m_flags & 0x4000) != 0) {
			return;
		}
		m_flags |= 0x4000;
		if ((m_flags & 0x2000) != 0) {
			m_flags &= ~(0x1000);
		}
		switch (m_data[0]) {
			case 0:
				m_flags &= ~(0x4000);
				break;
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
				int result = 1;
				if (EntityRecord != null && MY_ID >= 0 && MY_ID < EntityRecord.length) {
					EntityRecord[MY_ID] = -999;
				}
				if (result == 1) {
					if (m_data[5] <= 0) {
						cGame.ExecuteEvent(m_data[6], m_data[7], m_data[8], m_data[9], -1);
					} else {
						cGame.RunEventForID(m_data[5], m_data[6], m_data[7], m_data[8]);
					}
				}
				break;
			default:
				break;
		}
	}

	void triggerUpdate() {
		if (m_data[0] == 7 || m_data[0] == 8) {
			// types 7 and 8 are not updated here
		} else if ((m_flags & 0x1000) != 0) {
			int ai_x, ai_y;
			int entity_id;
			Entity entity;

			ai_x = ai_y = 0;
			entity_id = m_data[14];

			entity = getEntity(entity_id);
			if (entity != null) {
				m_rect[0] = entity.X - ((m_data[1] >> 1) << 8);
				m_rect[1] = entity.Y - ((m_data[2] >> 1) << 8);
				m_rect[2] = entity.X + ((m_data[1] >> 1) << 8);
				m_rect[3] = entity.Y + ((m_data[2] >> 1) << 8);
				X = entity.X - ((m_data[1] >> 1) << 8);
				Y = entity.Y - ((m_data[2] >> 1) << 8);
			}

			if (m_data[4] > 0) {
				entity = getEntity(m_data[4]);
			} else {
				ai_x = cGame.gameMainMerc.X;
				ai_y = cGame.gameMainMerc.Y;
			}

			// 玩家未進入觸發區域
			if (ai_x < m_rect[0]) {
				m_flags &= ~(0x4000);
				return;
			}
			if (ai_x > m_rect[2]) {
				m_flags &= ~(0x4000);
				return;
			}
			if (ai_y < m_rect[1]) {
				m_flags &= ~(0x4000);
				return;
			}
			if (ai_y > m_rect[3]) {
				m_flags &= ~(0x4000);
				return;
			}
			if (cGame.gameplay_state != 2
					&& cGame.gameplay_state != 1) {
				// 跟隨主角的觸發在主角死亡後不再執行
				if (!(m_data[4] <= 0
						&& cGame.gameMainMerc.m_hp <= 0)) {
					triggerActivate();
				}
			}
		}
	}

	void triggerDraw() {
		int color = 0;
		if ((m_flags & 0x1000) == 0) {
			return;
		}
		switch (m_data[0]) {
			case 0:
				color = 0xff0000;
				break;
			case 1:
				color = 0x00ff00;
				break;
			case 2:
				color = 0xffff00;
				break;
			case 3:
				color = 0x0000ff;
				break;
			case 4:
				color = 0x880000;
				break;
			case 5:
				color = 0xff00ff;
				break;
			case 7:
				break;
			case 8:
				color = 0x00ffff;
				break;
			case 9:
				color = 0xffffff;
				break;
		}

		GLLib.g.setColor(color);
		GLLib.DrawRect(x, y, (m_rect[2] - m_rect[0]) >> 8,
				(m_rect[3] - m_rect[1]) >> 8);
	}

	/**
	 * 繪製並更新能力提升字串
	 */
	public static void PaintAndUpdatePowerUpString() {
		if (cGame.powerupString == null)
			return;

		if (cGame.gameMainMerc != null) {

			if (cGame.powerupString == cGame.GetString(236)) {
				cGame.game_sprites[3].DrawString(GLLib.g,
						cGame.powerupString, 15, 10 - 0, 20, true);
			} else {
				int posx = cGame.gameMainMerc.x;
				int posy = cGame.gameMainMerc.y - 47;

				int offset = (1500 - powerupTime) / 20;
				offset = Math.min(45, offset);

				cGame.game_sprites[3].UpdateStringOrCharsSize(
						cGame.powerupString, null);

				// keep the text inside the screen
				if (posx - (ASprite._text_w >> 1) < 8) {
					posx = 8 + (ASprite._text_w >> 1);
				} else if (posx
						+ (ASprite._text_w >> 1) > 232) {
					posx = 232 - (ASprite._text_w >> 1);
				}

				cGame.game_sprites[3].SetCurrentPalette(2);
				cGame.game_sprites[3].DrawString(GLLib.g,
						cGame.powerupString, posx, posy - offset, 1 << 4
								| 1,
						true);
			}

			if (cGame.gameplay_bPaused)
				return;
			powerupTime -= GLLib.s_game_frameDT;
			if (powerupTime <= 0) {
				cGame.powerupString = null;
				powerupTime = 0;
			}
		}
	}

	public void Update_Whiplash(int state) {

		if (!inlimit)
			return;

		if (cGame.cheat_beatBoss) {
			Set_Whiplash_newState(12);
		}

		switch (state) {
			case 0:// idle
				if (LASER_CRTL_DELAY_COUNT >= 0) {
					LASER_CRTL_DELAY_COUNT = Math.max(0, LASER_CRTL_DELAY_COUNT - 1);
				}
				if (LASER_CRTL_DELAY_COUNT == 0) {
					LASER_CRTL_DELAY_COUNT = -1;
					m_flags |= 0x1000;
					m_attackFlag |= 0x2;
				}
				if ((m_flags & 0x1000) != 0) {
					Whiplash_Waiting_Time = Math.max(0, Whiplash_Waiting_Time - 1);
					if (Whiplash_Waiting_Time == 0) {
						Set_Whiplash_newState(2);
					}
				}
				break;

			case 2:// move
				animationPlayer.Update(GLLib.s_game_frameDT);
				if (LASER_CRTL_DELAY_COUNT >= 200) {
					CannonAtk = false;
					Set_Whiplash_newState(3);
					break;
				}

				LASER_CRTL_DELAY_COUNT++;
				int lastAnim = animationPlayer.curAnim;
				if (cGame.gameMainMerc.m_vX > 0 && lastAnim != 1) {
					animationPlayer.SetAnim(1, 1);
					m_flags = cGame.RemoveFlag(m_flags, 1);
					animationPlayer.curFlags = m_flags;
					curPPAction_T = cGame.game_iStateFrameCounter;
				} else if (cGame.gameMainMerc.m_vX < 0 && lastAnim != 2) {
					animationPlayer.SetAnim(2, 1);
					m_flags = cGame.RemoveFlag(m_flags, 1);
					animationPlayer.curFlags = m_flags;
					curPPAction_T = cGame.game_iStateFrameCounter;
				}

				if (animationPlayer.IsAnimOver()) {
					Set_Whiplash_newState(2);
				} else if (lastAnim == 0) {
					Set_Whiplash_newState(2);
				} else if (cGame.gameMainMerc.m_vX != -1
						&& (m_vX / (cGame.gameMainMerc.m_vX + 1)) < 0) {
					Set_Whiplash_newState(2);
				}

				if (lastAnim != 0) {
					m_vX = (((X - cGame.gameMainMerc.X) < 0) ? 7 : -7) * 3 / 2;
					m_vX <<= 8;
					MercUpdateMove();
					if (inlimit) {
						X = Math.min(limitRect[1] - 13440, Math.max(X, limitRect[0] + 13440));
					}
				}
				break;

			case 3:// 遥控眼冒光
				if (LASER_CRTL_STEP > 4) {
					Set_Whiplash_newState(4);
					break;
				}

				if (LASER_CRTL_DELAY_COUNT == 0) {
					Entity e = getEntity(LASER_WHIPLASH_CTRLID[LASER_CTRL[LASER_CRTL_STEP]]);
					e.m_flags |= 0x1000;
					e.m_data[0] = 1;
					LASER_CRTL_STEP++;
					LASER_CRTL_DELAY_COUNT = 12;
				} else {
					LASER_CRTL_DELAY_COUNT--;
				}
				break;

			case 4:
				animationPlayer.Update(GLLib.s_game_frameDT);
				int oanim = animationPlayer.curAnim;
				if (oanim == 0) {
					Set_Whiplash_newState(5);
				} else if (oanim == 1) {
					m_vX = 2048;
					MercUpdateMove();
					X = Math.min(X, Whiplash_Target_X);
				} else if (oanim == 2) {
					m_vX = -2048;
					MercUpdateMove();
					X = Math.max(X, Whiplash_Target_X);
				}

				if (X == Whiplash_Target_X) {
					Set_Whiplash_newState(5);
				}
				break;

			case 5:// wait
				animationPlayer.Update(GLLib.s_game_frameDT);
				if (animationPlayer.IsAnimOver()) {
					cGame.QTE_FRAME_DRAW_X = x;
					if (cGame.QTE_FRAME_DRAW_X >= 192) {
						cGame.QTE_FRAME_DRAW_X -= 15;
					}
					cGame.QTE_SUCCESS_START = GLLib.Math_Rand(0, 24);
					cGame.QTE_SUCCESS_END = cGame.QTE_SUCCESS_START + GLLib.Math_Rand(15, 22);
					cGame.QTE_FRAME_DRAW_Y = y + (cGame.gameMainMerc.y) >> 1;
					cGame.QTE_BLOCK_VX = 4;
					cGame.QTE_TEST_COUNT = 1;
					cGame.QTE_SUCCESS_TIME = 0;
					Whiplash_Target_X = 2010;
					Set_Whiplash_newState(6);
					cGame.IN_QTE_MODE = true;
					cGame.candrawwhip = false;
					cGame.boss_whip_data[0] = x - 12;
					cGame.boss_whip_data[1] = y - 30;
					cGame.boss_whip_data[2] = x + 6;
					cGame.boss_whip_data[3] = y - 30;
					cGame.gameMainMerc.animationPlayer.SetAnim(85, 1);
					for (int i = 0; i < LASER_CRTL_STEP; i++) {
						Entity e = getEntity(LASER_WHIPLASH_CTRLID[i]);
						e.m_flags &= ~(0x1000);
						e.m_data[0] = 2;
					}
					LASER_CRTL_STEP = 0;
				}
				break;

			case 6:// qte
				if (cGame.QTE_BLOCK_VX == 0) {
					if (LASER_CRTL_DELAY_COUNT == 0) {
						cGame.QTE_TEST_COUNT = Math.max(cGame.QTE_TEST_COUNT - 1, 0);
						int diff = cGame.QTE_BLOCK_DRAW_X - cGame.QTE_FRAME_DRAW_X;
						if (diff >= cGame.QTE_SUCCESS_START && diff <= (cGame.QTE_SUCCESS_END - 4)) {
							cGame.QTE_SUCCESS_TIME++;
						}
						boolean rv = (GLLib.Math_Rand(0, 2) > 0);
						cGame.QTE_BLOCK_VX = 4 * (1 << (1 - cGame.QTE_TEST_COUNT)) * (rv ? 1 : -1);
						cGame.QTE_SUCCESS_START = GLLib.Math_Rand(0, 24);
						cGame.QTE_SUCCESS_END = cGame.QTE_SUCCESS_START + GLLib.Math_Rand(15, 22);
					} else {
						LASER_CRTL_DELAY_COUNT--;
					}
				}
				if (Whiplash_Waiting_Time++ > 40) {
					cGame.QTE_TEST_COUNT = 0;
					Whiplash_Waiting_Time = 0;
				}

				if (cGame.QTE_TEST_COUNT == 0) {
					Whiplash_Target_X = 0;
					if (cGame.QTE_SUCCESS_TIME >= 1) {
						Set_Whiplash_newState(8);
						cGame.gameMainMerc.animationPlayer.SetAnim(87, 1);
					} else {
						Set_Whiplash_newState(7);
						cGame.gameMainMerc.animationPlayer.SetAnim(88, 2);
						cGame.gameMainMerc.Damage(70);
					}
					break;
				}
				break;

			case 7:
				CannonAtk = true;
				// falls through
			case 10:
				animationPlayer.Update(GLLib.s_game_frameDT);
				if (animationPlayer.IsAnimOver()) {
					Set_Whiplash_newState(0);
				}
				break;

			case 8:
				animationPlayer.Update(GLLib.s_game_frameDT);
				if (animationPlayer.IsAnimOver()) {
					Set_Whiplash_newState(9);
				}
				break;

			case 9:
				if (m_hp <= 0) {
					Set_Whiplash_newState(11);
					break;
				}
				if (LASER_CRTL_DELAY_COUNT == 0) {
					CannonAtk = true;
					Set_Whiplash_newState(10);
				} else {
					LASER_CRTL_DELAY_COUNT--;
				}
				break;

			case 11:
				animationPlayer.Update(GLLib.s_game_frameDT);
				if (animationPlayer.IsAnimOver()) {
					Set_Whiplash_newState(12);
				}
				break;

			case 12:
				CannonAtk = false;
				if (LASER_CRTL_DELAY_COUNT == 1) {
					cGame.ExecuteEvent(111, 2, 0, cGame.gameMainMercID, -1);
					LASER_CRTL_DELAY_COUNT = 0;
					break;
				} else if (LASER_CRTL_DELAY_COUNT == 0) {
					cGame.ExecuteEvent(114, 50, 0, -1, -1);
					LASER_CRTL_DELAY_COUNT = -1;
					break;
				} else if (LASER_CRTL_DELAY_COUNT > 0) {
					LASER_CRTL_DELAY_COUNT--;
				}
				break;

		}
	}

	public void Set_Whiplash_newState(int state) {
		m_state = state;
		switch (m_state) {
			case 0:
				animationPlayer.SetAnim(0, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				LASER_CRTL_DELAY_COUNT = 12;
				break;

			case 2:
				int anim = 0;
				int sub = X - cGame.gameMainMerc.X;
				if (sub < 0) {
					anim = 1;
				} else if (sub > 0) {
					anim = 2;
				}
				sub = Math.abs(sub >> 8);
				if (sub < 15) {
					anim = 0;
				}

				animationPlayer.SetAnim(anim, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 3:
				animationPlayer.SetAnim(0, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				LASER_CRTL_DELAY_COUNT = 12;
				LASER_CRTL_STEP = 0;
				final int rand = GLLib.Math_Rand(0, LASER_CTRL_WAY.length);
				LASER_CTRL = LASER_CTRL_WAY[rand];
				break;

			case 4:
				sub = X - Whiplash_Target_X;
				int adir = 0;
				if (sub < 0) {
					adir = 1;
				} else if (sub > 0) {
					adir = 2;
				}
				animationPlayer.SetAnim(adir, -1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 5:
				animationPlayer.SetAnim(3, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 6:
				animationPlayer.SetAnim(4, -1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 7:
				animationPlayer.SetAnim(5, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 8:
				animationPlayer.SetAnim(6, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 9:
				animationPlayer.SetAnim(7, -1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				LASER_CRTL_DELAY_COUNT = 12;
				break;

			case 10:
				animationPlayer.SetAnim(8, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;

			case 11:
				animationPlayer.SetAnim(9, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;
			case 12:
				animationPlayer.SetAnim(10, 1);
				curPPAction_T = cGame.game_iStateFrameCounter;
				break;
		}

		m_state = state;
	}
}
