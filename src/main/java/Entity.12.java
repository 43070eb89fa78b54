class Entity implements IDefines {
	int m_type = -1;
	int m_flags;
	short booldata = 0;

	public static boolean m_isInVirtualVehicle;

	int X, Y, Z;
	int x = 0, y = 0;
	int[] m_rect, m_data;
	int m_zOrderOffset; // added to the ground depth when sorting by z order

	int m_sprite = -1;
	static ASprite m_char_sprites[] = null;

	GLLibPlayer animationPlayer; // Entity 's Sprite & frame id

	public static int getMcLSLengthfromGrade() {
		if (cGame.s_McCurGrade == 1)
			return 10;
		else if (cGame.s_McCurGrade == 2)
			return 20;
		else if (cGame.s_McCurGrade == 3)
			return 30;
		else if (cGame.s_McCurGrade == 4)
			return 40;
		return 40;

	}

	public static int getMcHPfromGrade() {
		if (cGame.s_McCurGrade == 1)
			return 200;
		else if (cGame.s_McCurGrade == 2)
			return 300;
		else if (cGame.s_McCurGrade == 3)
			return 400;
		else if (cGame.s_McCurGrade == 4)
			return 500;
		return 500;
	}

	public static int getMcHPLengthfromGrade() {
		if (cGame.s_McCurGrade == 1)
			return 30;
		else if (cGame.s_McCurGrade == 2)
			return 40;
		else if (cGame.s_McCurGrade == 3)
			return 50;
		else if (cGame.s_McCurGrade == 4)
			return 60;
		return 60;
	}

	public void detectCornerCase() {
		int cornerCase = 0;
	}

	// approximate distance without a square root
	public static int fastDistance(int sx, int sy, int dx, int dy) {
		int xDis = sx - dx, yDis = sy - dy;

		if (xDis < 0)
			xDis = -xDis;
		if (yDis < 0)
			yDis = -yDis;

		if (yDis >= xDis) {
			if (yDis == 0)
				return 0;

			return ((yDis + (xDis * xDis * 110 / yDis >> 8)));
		}

		if (xDis == 0)
			return 0;

		return ((xDis + (yDis * yDis * 110 / xDis >> 8)));
	}

	void MoveToXY(int x2, int y2, int spd) {
		int dx = x2 - X;
		int dy = y2 - Y;
		int tmp = spd * GLLib.s_game_frameDT >> 10;

		if (Math.abs(dx) > tmp)
			dx = ((dx < 0) ? -1 : 1) * tmp;
		if (Math.abs(dy) > tmp)
			dy = ((dy < 0) ? -1 : 1) * tmp;

		X += dx;
		Y += dy;
	}

	static boolean IsRectCrossing(int[] r1, int[] r2) {
		if (r1[0] > r2[2])
			return false;
		if (r1[2] < r2[0])
			return false;
		if (r1[1] > r2[3])
			return false;
		if (r1[3] < r2[1])
			return false;

		return true;
	}

	static boolean IsRectContain(int[] r1, int[] r2) {
		if (IsPointInRect(r1[0], r1[1], r2) && IsPointInRect(r1[2], r1[3], r2))
			return true;
		return false;
	}

	static boolean IsPointInRect(int x, int y, int[] r) {
		if (x < r[0])
			return false;
		if (x > r[2])
			return false;
		if (y < r[1])
			return false;
		if (y > r[3])
			return false;
		return true;
	}

	void _3Dto2D() {
		x = (X >> 8) - cGame.m_cameraX + 0;
		y = (Y >> 8) - cGame.m_cameraY + 42;
	}

	int getZOrder() {
		int tmp_zOrderOffset = m_zOrderOffset;
		if(m_type == 5 && m_isInVirtualVehicle )
		{
			tmp_zOrderOffset += 100;
		}
		return ((Z << 20) + ((((Y >> 8) + tmp_zOrderOffset) << 10) + (X >> 8)));
}

	boolean onscreentest() {
		if (m_type == 5) {
			return true;
		}

		if(m_type == 20)
		{
			return true;
		}
		
		if (m_type == 4) {
			if (y + m_data[2] < 42 || y > cGame.gameAreaHeight || x + m_data[1] < 0 || x > cGame.gameAreaWidth) {
				return false;
			}
			;
		} else if (m_type == -3) {
			if (y + 10 < 42 || y - 10 > cGame.gameAreaHeight || x + 10 < 0 || x - 10 > cGame.gameAreaWidth) {
				return false;
			}
		} else {
			if (y + 36 < 42 || y - 36 > cGame.gameAreaHeight || x + 36 < 0 || x - 36 > cGame.gameAreaWidth) {
				return false;
			}
		}

		return true;
	}

	int[] GetRect() {
		if (m_rect == null)
			m_rect = new int[4];

		{
			if (m_sprite != -1) {
				switch (m_type) {
				case -3:
					m_rect[0] = X + BUL_COL_RECT[0];
					m_rect[1] = Y + BUL_COL_RECT[1];
					m_rect[2] = X + BUL_COL_RECT[2];
					m_rect[3] = Y + BUL_COL_RECT[3];
					break;

				case -6:
				case -5:

					cGame.game_sprites[8].GetAFrameRect(m_rect, animationPlayer.curAnim,
							animationPlayer.curFrame, 0, 0, m_flags);

					m_rect[0] = (m_rect[0] << 8) + X;
					m_rect[1] = (m_rect[1] << 8) + Y;
					m_rect[2] = (m_rect[2] << 8) + X;
					m_rect[3] = (m_rect[3] << 8) + Y;
					break;
				case 2:
					if (m_sprite != 6 && m_sprite != 7 && m_sprite != 0)
						break;
					animationPlayer.sprite.GetAFrameRect(m_rect, animationPlayer.curAnim,
							animationPlayer.curFrame, 0, 0, m_flags);
					m_rect[0] = (m_rect[0] << 8) + X;
					m_rect[1] = (m_rect[1] << 8) + Y;
					m_rect[2] = (m_rect[2] << 8) + X;
					m_rect[3] = (m_rect[3] << 8) + Y;
					break;
				case 5:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (MERC_COL_RECT[0] << 8) + X;
						m_rect[1] = (MERC_COL_RECT[1] << 8) + Y;
						m_rect[2] = (MERC_COL_RECT[2] << 8) + X;
						m_rect[3] = (MERC_COL_RECT[3] << 8) + Y;
					}
					break;

				case 6:
				case 11:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (ENEMY_COL_RECT[0] << 8) + X;
						m_rect[1] = (ENEMY_COL_RECT[1] << 8) + Y;
						m_rect[2] = (ENEMY_COL_RECT[2] << 8) + X;
						m_rect[3] = (ENEMY_COL_RECT[3] << 8) + Y;
					}
					break;
				case 7:
					{
					animationPlayer.sprite.GetAFrameRect(m_rect, animationPlayer.curAnim, animationPlayer.curFrame, 0, 0,
							m_flags);

					m_rect[0] = (m_rect[0] << 8) + X;
					m_rect[1] = (m_rect[1] << 8) + Y;
					m_rect[2] = (m_rect[2] << 8) + X;
					m_rect[3] = (m_rect[3] << 8) + Y;

					int len_x = Math.abs(m_rect[0] - m_rect[2]);
					int len_y = Math.abs(m_rect[1] - m_rect[3]);
					m_rect[0] = m_rect[0] - len_x;
					m_rect[2] = m_rect[2] + len_y;
					m_rect[3] = m_rect[3] + len_x;
					}
					
				break;
				case 22:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (WHIPLASH_COL_RECT[0]) + X + m_vX;
						m_rect[1] = (WHIPLASH_COL_RECT[1]) + Y + m_vY;
						m_rect[2] = (WHIPLASH_COL_RECT[2]) + X + m_vX;
						m_rect[3] = (WHIPLASH_COL_RECT[3]) + Y + m_vY;
					}
					break;

				case 19:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (CANNON_COL_RECT[0] << 8) + X;
						m_rect[1] = (CANNON_COL_RECT[1] << 8) + Y;
						m_rect[2] = (CANNON_COL_RECT[2] << 8) + X;
						m_rect[3] = (CANNON_COL_RECT[3] << 8) + Y;
					}
					break;

				case 17:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (FLYER_COL_RECT[0] << 8) + X;
						m_rect[1] = (FLYER_COL_RECT[1] << 8) + Y;
						m_rect[2] = (FLYER_COL_RECT[2] << 8) + X;
						m_rect[3] = (FLYER_COL_RECT[3] << 8) + Y;
					}
					break;

				case 15:
					if (m_char_sprites[m_sprite] != null) {
						m_rect[0] = (TANK_COL_RECT[0] << 8) + X;
						m_rect[1] = (TANK_COL_RECT[1] << 8) + Y;
						m_rect[2] = (TANK_COL_RECT[2] << 8) + X;
						m_rect[3] = (TANK_COL_RECT[3] << 8) + Y;
					}
					break;

				// a strip m_data[7] pixels long, running from the anchor in direction m_data[6]
				case 20:
					switch (m_data[6]) {
					case 0:
						m_rect[0] = X - (2 << 8);
						m_rect[1] = Y - (m_data[7] << 8);
						m_rect[2] = X + (2 << 8);
						m_rect[3] = Y;
						break;
					case 2:
						m_rect[0] = X;
						m_rect[1] = Y - (2 << 8);
						m_rect[2] = X + (m_data[7] << 8);
						m_rect[3] = Y + (2 << 8);
						break;
					case 4:
						m_rect[0] = X - (2 << 8);
						m_rect[1] = Y;
						m_rect[2] = X + (2 << 8);
						m_rect[3] = Y + (m_data[7] << 8);
						break;
					case 6:
						m_rect[0] = X - (m_data[7] << 8);
						m_rect[1] = Y - (2 << 8);
						m_rect[2] = X;
						m_rect[3] = Y + (2 << 8);
						break;
					}
					break;
				}
			}
		}

		return m_rect;
	}

	void RunEvent(int evt, int param, int priority) {
		if (m_type == 4) {
			switch (evt) {
			case 10:
				m_flags &= ~0x4000;
				triggerActivate();
				break;
			case 11:
				m_flags |= 0x1000;
				m_flags &= ~0x4000;
				return;

			case 12:
				m_flags &= ~0x1000;
				return;

			} // end switch eventid
		}

		switch (evt) {
		case 20:
			booldata &= ~1;
			if (m_type == 18 || m_type == 20)
				booldata |= 8;

			break;
		case 21:
			booldata |= 1;
			if (m_type == 6 || m_type == 11 || m_type == 18
					|| m_type == 20)
				booldata &= ~8;
			if (m_type == 20)
				m_data[8] = 0;

			break;
		case 22:
			booldata |= 2;
			break;
		case 23:
			booldata &= ~2;
			break;

		case 24:
			m_type = -1;

			break;
		case 25:
			Z = param;
			break;
		case 26:
			m_dir = param;
			break;
		}
	}

	public static void ReleaseStaticActors() {
		m_damageActor = null;
		s_fixedCursor = null;
		cGame.gamePrp_SusEntity = null;
	}

	static int IncByDirX(int x, int dir, int dist) {
		switch (dir) {
		case 1:
		case 3:
			x += dist * 7 / 10;
			break;
		case 7:
		case 5:
			x -= dist * 7 / 10;
			break;
		case 6:
			x -= dist;
			break;
		case 2:
			x += dist;
			break;
		default:
			break;
		}
		return x;
	}

	static int IncByDirY(int y, int dir, int dist) {
		switch (dir) {
		case 7:
		case 1:
			y -= dist * 7 / 10;
			break;
		case 3:
		case 5:
			y += dist * 7 / 10;
			break;
		case 4:
			y += dist;
			break;
		case 0:
			y -= dist;
			break;
		default:
			break;
		}
		return y;
	}

	static int IncByDirX16(int x, int dir, int dist) {
		int unused = 0;
		int f = dir < 8 ? 1 : -1;
		if (dir == 1 || dir == 7 || dir == 15 || dir == 9)
			x += dist * 100 / 1000 * f;
		else if (dir == 2 || dir == 6 || dir == 10 || dir == 14)
			x += dist * 320 / 1000 * f;
		else if (dir == 3 || dir == 5 || dir == 11 || dir == 13)
			x += dist * 400 / 1000 * f;
		else if (dir == 4 || dir == 12)
			x += dist * 1000 / 1000 * f;
		return x;
	}

	static int IncByDirY16(int y, int dir, int dist) {
		int unused = 0;
		int f = dir >= 4 && dir <= 12 ? 1 : -1;
		if (dir == 1 || dir == 7 || dir == 15 || dir == 9)
			y += dist * 924 / 1000 * f;
		else if (dir == 2 || dir == 6 || dir == 10 || dir == 14)
			y += dist * 830 / 1000 * f;
		else if (dir == 3 || dir == 5 || dir == 11 || dir == 13)
			y += dist * 707 / 1000 * f;
		else if (dir == 0 || dir == 8)
			y += dist * 1000 / 1000 * f;
		return y;
	}

	void UpdateSpeed(int spd) {
		m_v = spd;
		UpdateSpeed();
	}

	int m_dir, m_vX, m_vY, m_v;

	public final static int UNIT_VECTOR2D[][] = { { 0, -256 }, { 181, -181 }, { 256, 0 }, { 181, 181 },
			{ 0, 256 }, { -181, 181 }, { -256, 0 }, { -181, -181 } };

	public void UpdateSpeed() {

		m_vX = UNIT_VECTOR2D[m_dir][0] * m_v / 256;
		m_vY = UNIT_VECTOR2D[m_dir][1] * m_v / 256;
	}

	public static Entity m_damageActor;
	static Entity s_fixedCursor;

	static final int HERO_SPEED_REVISION;

	// ////////// PHY RECT

	int[] GetPhyRect() {
		switch (m_type) {
		case 2:
			return m_rect;
			
		case 5:
		case 6:
		case 11:
			s_phyrect[0] = X + PHY_COL_BOX[0];
			s_phyrect[1] = Y + PHY_COL_BOX[1];
			s_phyrect[2] = X + PHY_COL_BOX[2];
			s_phyrect[3] = Y + PHY_COL_BOX[3];
			break;
		case 7:
			if(animationPlayer.curAnim == 4 || animationPlayer.curAnim == 8)
			{
				s_phyrect[0] = X + (TAXI_PHY_COL_BOX[0]>>1);
				s_phyrect[1] = Y + TAXI_PHY_COL_BOX[1];
				s_phyrect[2] = X + (TAXI_PHY_COL_BOX[2]>>1);
				s_phyrect[3] = Y + TAXI_PHY_COL_BOX[3];
			}
			else
			{
				s_phyrect[0] = X + TAXI_PHY_COL_BOX[0];
				s_phyrect[1] = Y + TAXI_PHY_COL_BOX[1];
				s_phyrect[2] = X + TAXI_PHY_COL_BOX[2];
				s_phyrect[3] = Y + TAXI_PHY_COL_BOX[3];
			}
			
			break;
		default:
			return m_rect;
		}

		return s_phyrect;
	}

	public int adjustMoveSpeed(int[] phyRect, boolean autoClimb, int delta_y) {
		int leftup_x = phyRect[0] >> 8;
		int leftup_y = phyRect[1] >> 8;
		int rowdown_x = phyRect[2] >> 8;
		int rowdown_y = phyRect[3] >> 8;

		leftup_x = leftup_x / 18;
		leftup_y = leftup_y / 18;

		rowdown_x = rowdown_x / 18;
		rowdown_y = rowdown_y / 18;

		int sm1 = leftup_x - 1;
		int s0 = rowdown_x + 1;
		int tm1 = leftup_y - 1;
		int t0 = rowdown_y + 1;

		if (autoClimb) {
			if ((delta_y < 0 && cGame.MAP_TileIsEmpty(sm1, tm1))
					|| (delta_y > 0 && cGame.MAP_TileIsEmpty(sm1, t0))) {
				// try left
				tmpBox[0] = phyRect[0] - HERO_SPEED_REVISION;
				tmpBox[1] = phyRect[1];
				tmpBox[2] = phyRect[2] - HERO_SPEED_REVISION;
				tmpBox[3] = phyRect[3];

				if (!IsOnPhy(tmpBox, false))
					return -1;
			} else if ((delta_y < 0 && cGame.MAP_TileIsEmpty(s0, tm1))
					|| (delta_y > 0 && cGame.MAP_TileIsEmpty(s0, t0))) {
				// try right
				tmpBox[0] = phyRect[0] + HERO_SPEED_REVISION;
				tmpBox[1] = phyRect[1];
				tmpBox[2] = phyRect[2] + HERO_SPEED_REVISION;
				tmpBox[3] = phyRect[3];

				if (!IsOnPhy(tmpBox, false))
					return 1;
			}
		} else {
			if ((delta_y < 0 && cGame.MAP_TileIsEmpty(sm1, tm1))
					|| (delta_y > 0 && cGame.MAP_TileIsEmpty(s0, tm1))) {
				// try up
				tmpBox[0] = phyRect[0];
				tmpBox[1] = phyRect[1] - HERO_SPEED_REVISION;
				tmpBox[2] = phyRect[2];
				tmpBox[3] = phyRect[3] - HERO_SPEED_REVISION;

				if (!IsOnPhy(tmpBox, false))
					return -1;
			} else if ((delta_y < 0 && cGame.MAP_TileIsEmpty(sm1, t0))
					|| (delta_y > 0 && cGame.MAP_TileIsEmpty(s0, t0))) {
				// try down
				tmpBox[0] = phyRect[0];
				tmpBox[1] = phyRect[1] + HERO_SPEED_REVISION;
				tmpBox[2] = phyRect[2];
				tmpBox[3] = phyRect[3] + HERO_SPEED_REVISION;

				if (!IsOnPhy(tmpBox, false))
					return 1;
			}
		}

		return 0;
	}

	public static final int[] PHY_COL_BOX;

	public static final int[] TAXI_PHY_COL_BOX;

	public static final int[] WHIPLASH_COL_RECT;

	// collide detect
	public static final int ENEMY_COL_RECT[];
	public static final int FLYER_COL_RECT[];
	public static final int CANNON_COL_RECT[];
	public static final int TANK_COL_RECT[];
	public static final int MERC_COL_RECT[];
	public static final int BUL_COL_RECT[];

	public int s_phyrect[];

	public int tmpBox[];
}
