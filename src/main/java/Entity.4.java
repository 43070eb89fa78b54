class Entity implements IDefines {
	Entity m_linkActor;
	Entity m_mcShootTarget;

	public void ExplosionUpdate() {
		if (this.animationPlayer.IsAnimOver()) {
			remove();
		}
	}

	void UpdateThrowableObj() throws Exception {
		int ani_type = this.animationPlayer.curAnim;
		switch (ani_type) {
		case 0:
		case 4:
		case 8: {
			if (this.Y < cGame.gameMainMerc.Y && cGame.gameMainMerc.Y - this.Y < 7680) {
				int temp = cGame.gameMainMerc.X - this.X < 0 ? -(cGame.gameMainMerc.X - this.X) : cGame.gameMainMerc.X - this.X;

				if (temp < 0x1000 && !m_FlyMode && !m_isInVirtualVehicle) {
					s_nearestCanThrowEntity = this;
					s_throw_ainmToplay = ani_type + 1;
				}
			}
		}
			break;
		case 1:
		case 5:
		case 9: {
			cGame.s_ghostMode = true;
			m_lastActionDone = false;
			cGame.m_linkPress5Obj = null;
			s_nearestCanThrowEntity = null;
			if (this.animationPlayer.IsAnimOver()) {
				this.animationPlayer.SetAnim(ani_type + 1, 1);
			}
		}
			break;
		case 2:
		case 6:
		case 10: {
			// Move up
			if (this.animationPlayer.IsAnimOver()) {
				this.animationPlayer.SetAnim(ani_type + 1, 1);
				s_nearestCanThrowEntity = null;
			} else
				this.Y -= 1024 * 3;
		}
			break;
		case 3:
		case 7:
		case 11: {
			cGame.s_ghostMode = false;
			if (this.animationPlayer.IsAnimOver()) {
				Entity entity = Entity.create(new int[] { -9, 0, this.X >> 8, this.Y >> 8, 1, 0 });
				entity.init();
				entity.animationPlayer.SetAnim(-1, 1);
				entity.animationPlayer.SetAnim(entity.m_currentanim, 1);
				this.remove();
				m_lastActionDone = true;
			}

			Entity e1, e2;
			e2 = root;
			for (int i = 0; i < cGame.m_onScreenCount; i++) {
				e1 = cGame.m_onScreenObject[i];

				if ((e1.m_type == 6 || e1.m_type == 11) && e1.Y <= cGame.gameMainMerc.Y && Math.abs(e1.X - X) < (12 << 10)) {
					int rect1[] = GetRect();
					rect1[0] -= (6 << 10);
					rect1[1] -= (6 << 10);
					rect1[2] += (6 << 10);
					rect1[3] += (6 << 10);

					if (IsRectCrossing(e1.GetRect(), rect1)) {
						e1.m_vX = 0;
						e1.m_vY = (-5 << 10);
						e1.UpdateMove(true);
						e1.EntityDamage(99999);
					}
				}
			}
		}
			break;
		}
	}

	public void AirminesUpdate() {
		if (Entity.IsRectCrossing(cGame.gameMainMerc.GetRect(), GetRect())) {
			int i = this.MY_ID;
			if (Entity.EntityRecord != null && i >= 0 && i < Entity.EntityRecord.length) {
				Entity.EntityRecord[i] = -999;
			}
			Entity entity = Entity.create(new int[] { -9, 0, this.X >> 8, (this.Y - (10 << 8)) >> 8, 1, 1 });
			entity.init();
			entity.animationPlayer.SetAnim(-1, 1);
			entity.animationPlayer.SetAnim(entity.m_currentanim, 1);
			this.remove();
			if (!cGame.cheat_godmode)
				cGame.gameMainMerc.EntityDamage(45);
		}
	}

	public void BulletsUpdate() {
		boolean canDamage = this.animationPlayer.curAnim == 5;

		if (this.m_state == 3) {
			if (canDamage) {
				if (Math.abs(this.y - cGame.gameMainMerc.y) >= 105)
					inmcLaser = true;
			}

			int[] line = new int[4];
			line[2] = this.m_data[3] - this.m_data[1];
			line[3] = this.m_data[4] - this.m_data[2];

			if (this.m_linkActor != null) {
				int sx = line[2] > 0 ? line[2] >> 8 : -(line[2] >> 8);
				int sy = line[3] > 0 ? line[3] >> 8 : -(line[3] >> 8);
				switch (this.m_linkActor.m_type) {

				case 5: {
					int rise = 0;
					if (m_isInVirtualVehicle)
						rise += (15 << 8);
					if (m_mcShootTarget != null && !canDamage) {
						if (line[2] > 0 && sx > 8) {
							animationPlayer.SetAnim(1, -1);
						} else if (line[2] < 0 && sx > 8) {
							animationPlayer.SetAnim(2, -1);
						}
						this.TracKTarget(this.X, this.Y, m_vX, m_vY, new int[] {
								m_mcShootTarget.X,
								m_mcShootTarget.Y - (30 << 8) },
								(15 << 8) + rise);
						this.X += m_vX;
						this.Y += m_vY;
					} else
						this.Y -= ((12 << 8) + rise);// move up
					if (laser_k != 0 && laser_k != 9999) {
						if (canDamage)
							this.X += -(3145728 / laser_k);
					}
				}
					break;

				case 6:
				case 11:
				case 19: {
					if (sx > 120) {
						if (line[2] > 0)
							this.X += (1536 * 3 / 2);
						else
							this.X -= (1536 * 3 / 2);
						if (sy >= 168) {
							this.Y += 2304;
						} else if (sy >= 108 && sy < 168) {
							this.Y += 1920;
						} else {
							this.Y += 1152;
						}
					} else if (sx > 90 && sx <= 120) {
						if (line[2] > 0)
							this.X += (1280 * 3 / 2);
						else
							this.X -= (1280 * 3 / 2);
						if (sy >= 150) {
							this.Y += 3072;
						} else if (sy >= 108 && sy < 150) {
							this.Y += 1920;
						} else {
							this.Y += 1152;
						}
					} else if (sx > 60 && sx <= 90) {
						if (line[2] > 0)
							this.X += (1024 * 3 / 2);
						else
							this.X -= (1024 * 3 / 2);
						if (sy >= 168) {
							this.Y += 3072;
						} else if (sy >= 108 && sy < 168) {
							this.Y += 2304;
						} else {
							this.Y += 1152;
						}
					} else if (sx > 36 && sx <= 60) {
						if (line[2] > 0)
							this.X += (768 * 3 / 2);
						else
							this.X -= (768 * 3 / 2);
						if (sy >= 168) {
							this.Y += 3072;
						} else if (sy >= 108 && sy < 168) {
							this.Y += 2688;
						} else {
							this.Y += 1152;
						}
					} else if (sx > 18 && sx <= 36) {
						if (line[2] > 0)
							this.X += (512 * 3 / 2);
						else
							this.X -= (256 * 3 / 2);
						if (sy >= 168) {
							this.Y += 3072;
						} else {
							this.Y += 2304;
						}
					} else if (sx > 9 && sx <= 18) {
						if (line[2] > 0)
							this.X += 256;
						else
							this.X -= 256;
						this.Y += 2688;
					} else {
						this.Y += 2304;
					}
				}

					break;
				case 15: {
					int offset = 0;
					if (this.m_dir == 3 || this.m_dir == 2) {
						offset = -27;
					} else if (this.m_dir == 5 || this.m_dir == 6) {
						offset = 27;
					}
					if (sx - offset >= 102) {
						if (line[2] > 0)
							this.X += (1536 * 3 / 2);
						else
							this.X -= (1536 * 3 / 2);
						if (sy >= 180) {
							this.Y += 2688;
						} else if (sy > 108 && sy < 180) {
							this.Y += 2304;
						} else {
							this.Y += 1152;
						}
					} else if (sx - offset >= 60 && sx - offset < 102) {
						if (line[2] > 0)
							this.X += (1280 * 3 / 2);
						else
							this.X -= (1280 * 3 / 2);
						if (sy >= 180) {
							this.Y += 2688;
						} else if (sy > 108 && sy < 180) {
							this.Y += 1920;
						} else {
							this.Y += 1152;
						}
					} else if (sx - offset > 12 && sx - offset < 60) {
						if (line[2] > 0)
							this.X += (512 * 3 / 2);
						else
							this.X -= (512 * 3 / 2);
						if (sy >= 144) {
							this.Y += 2688;
						} else if (sy >= 72 && sy < 144) {
							this.Y += 1536;
						} else {
							this.Y += 1152;
						}
					} else {
						this.Y += 2688;
					}
				}
					break;

				case 17:
					if (line[2] > 0)
						this.X += (512 * 3 / 2);
					else
						this.X -= (512 * 3 / 2);
					this.Y += 1152;
					break;

				}

			}

			if (m_mcShootTarget == cGame.gameMainMerc)// Target is
														// mercenary
			{
				if (cGame.gameMainMerc.m_data[18] != 1 && !cGame.s_ghostMode)// No
																				// defence
					// condition
				{
					int[] rect = new int[4];
					if (cGame.gameMainMerc.m_rect == null) {
						cGame.gameMainMerc.GetRect();
					}
					for (int i = 0; i < 4; i++) {
						rect[i] = cGame.gameMainMerc.m_rect[i];
					}
					rect[1] += (3 << 10);
					rect[3] -= (15 << 8);
					if (IsRectCrossing(rect, GetRect()) || IsRectContain(GetRect(), rect)) {
						if (m_linkActor != null && !cGame.cheat_godmode) {
							switch (m_linkActor.m_type) {
							case 6:
								cGame.gameMainMerc.EntityDamage(30);
								break;
							case 11:
								cGame.gameMainMerc.EntityDamage(45);
								break;
							case 17:
								cGame.gameMainMerc.EntityDamage(24);
								break;

							case 19:
								cGame.gameMainMerc.EntityDamage(cGame.bBossLevel ? 30 : 60);
								break;
							case 15:
								cGame.gameMainMerc.EntityDamage(60);
								break;

							}
						}
						this.Y = this.X = -100; // Bullet disappear
						this.animationPlayer.posX = -100;
						this.animationPlayer.posY = -100;
						this.m_state = 1;

					}
				}
			} else {
				if (m_mcShootTarget != cGame.gameMainMerc && m_mcShootTarget != null) // Target
																						// is
																						// not
																						// mercenary
				{
					int[] rect = new int[4];
					if (m_mcShootTarget.m_rect == null) {
						m_mcShootTarget.GetRect();
					}
					for (int i = 0; i < 4; i++) {
						rect[i] = m_mcShootTarget.m_rect[i];
					}
					if (!m_isInVirtualVehicle) {
						rect[3] -= 7680;
					}

					if (IsRectCrossing(rect, GetRect()) || IsRectContain(GetRect(), rect)) {
						if (canDamage) {
							m_mcShootTarget.EntityDamage(100);
						} else 
						// Laser damage keeps the beam alive, other bullets vanish
						{

							if (m_mcShootTarget.m_godtime <= 0)
								m_mcShootTarget.EntityDamage(24);
							this.Y = this.X = -100; // Bullet disappear
							this.animationPlayer.posX = -100;
							this.animationPlayer.posY = -100;
							this.m_state = 1;
						}
					}
				} else if (this.y < 0 || this.x < 0 || this.x > 240) // Bullet left the screen
				{
					this.Y = this.X = -100; // Bullet disappear
					this.animationPlayer.posX = -100;
					this.animationPlayer.posY = -100;
					this.m_state = 1;
				}
			}
		} else {
			this.m_type = -1;
		}
	}

	static Entity root;
	int MY_ID;
	// Selected object
	static int m_selectedObj = -20;
	static int m_linkObj = -20;
	static int m_camlimitObj = -20;
	// Entity
	int m_type = -1;
	int m_uniqueID;
	int m_flags;
	int X, Y;
	int x = 0, y = 0;
	int[] m_rect;
	int[] m_data;
	int m_currentanim = 0;
	GLLibPlayer animationPlayer;
	int m_dir;
	int m_vX, m_vY;
	int m_state;
	int m_hp;
	// Camera
	static boolean inlimit;
	static int skip_screenlock_once;
	static int[] EntityRecord;
	static int laser_k;
	static boolean inmcLaser;
	static Entity s_nearestCanThrowEntity;
	static int s_throw_ainmToplay;
	static boolean m_lastActionDone;
	public static int s_facedirCount, s_lastdir;
	public static boolean m_isInVirtualVehicle;
	public static int s_numUnibeam;
	public static boolean m_getContinueDamage;
	boolean m_FlyMode = false;
	public int m_godtime;
	public static boolean canTankRealseElc;
	static int LASER_CRTL_STEP;
	static int Whiplash_Target_X;

	public void mercUpdate() {

		if (cGame.deadFromCine) {
			if ((this.m_state != 1)) {
				this.m_state = 1;
			}
		}

		if (this.m_godtime > 0)
		{
			this.m_godtime--;			
		}
		Entity.s_numUnibeam = (cGame.s_McEp) / 10;
			
		if (cGame.gameplay_state == 1 || cGame.gameplay_state == 5 
				) {
			return;
		}

		if (cGame.m_collect_item >= cGame.m_num_items2nextGrade) {
			this.m_state = 147;
		}
		this.m_data[16] = 0;

		if (m_uniqueID == cGame.gameMainMercID) {
			UpdateTeamLeader();

			if (m_dir == s_lastdir)
				s_facedirCount++;
			else
				s_facedirCount = 0;
			s_lastdir = m_dir;
		}

		
		if (cGame.IN_QTE_MODE) {
			int anim = this.animationPlayer.curAnim;
			if (anim == 87 || anim == 88) {
				if (this.animationPlayer.IsAnimOver()) {
					cGame.IN_QTE_MODE = false;
					this.SetAction(1, 1);
				}
			}
		}

		if (this.m_state != 138)
			MercUpdateMove();


		this.m_data[9] = this.m_data[9] > 0 ? --this.m_data[9] : 0;


		if (this == cGame.gameMainMerc) {
			if (this.m_hp <= 0) {

				if (m_state != 1) {
					cGame.startSound(0, 5, false);
				}
				this.m_state = 1;

			}

			m_selectedObj = -20;


			
			Entity entity = root;

			for (int i = 0; i < cGame.m_onScreenCount; i++) {
				entity = cGame.m_onScreenObject[i];

				if (!(entity.m_type == 4 && (entity.m_flags & 0x1000) != 0 && entity.m_data[0] != 1
						&& (entity.m_data[0]) != 3
						 && entity.m_data[0] != 5 && (entity.m_data[0]) != 8)) {
					if (entity.m_type == 17) {
						int rect[] = new int[4];

						if (entity.m_rect == null) {
							entity.GetRect();
						}
						for (int j = 0; j < 4; j++) {
							rect[j] = entity.m_rect[j];
						}
						rect[3] -= 9984;
						if (IsRectCrossing(rect, this.GetRect())) {
							entity.EntityDamage(99999);

							if (entity.m_state == 1) {
								this.EntityDamage(45);
							}
						}
						continue;
					} else if (entity.m_type == 15) {

						if (Entity.IsRectCrossing(entity.GetRect(), GetRect()) && Entity.canTankRealseElc) {
							Entity.m_getContinueDamage = true;
							if (!cGame.cheat_godmode)
								this.EntityDamage(150);
						} else
							Entity.m_getContinueDamage = false;
						continue;
					} else
						continue;
				}
				if (IsPointInRect(this.X, this.Y, entity.m_rect)) {
					m_selectedObj = entity.m_uniqueID;
					m_linkObj = entity.m_data[10];

					if (entity.m_type == 4 && entity.m_data[0] == 12 && (entity.m_flags & 0x1000) != 0) {
						m_camlimitObj = entity.m_data[10];
						if (Entity.getEntity(m_camlimitObj) != null) {

							if (Entity.skip_screenlock_once == m_camlimitObj) {
								Entity.skip_screenlock_once = -999;
								Entity.inlimit = false;
								Entity.m_camlimitObj = -20;
							}
							entity.m_flags &= -4097;
							cGame.start_limit_Y_record = (cGame.gameBG.Y + (80 << 10));
							cGame.start_limit_XL_record = cGame.gameBG.X;
							cGame.start_limit_XR_record = (cGame.gameBG.X + (60 << 10));
						}
					} else if (entity.m_type == 4 && entity.m_data[0] == 14 && (entity.m_flags & 0x1000) != 0) {
						Entity camlimitob = getEntity(m_camlimitObj);

						if (camlimitob != null) {
							Entity.EntityRecord[camlimitob.MY_ID] = -999;
						}
						Entity.m_camlimitObj = -20;
						entity.m_flags &= -4097;
						inlimit = false;
					} else if (entity.m_data[0] == 4 && LASER_CRTL_STEP > 4) {
						Whiplash_Target_X = (entity.X + entity.m_rect[2]) >> 1;
					}

				}

				if (entity.m_type == 4 && entity.m_data[0] == 11) {

					if (Entity.IsRectCrossing(this.GetRect(), entity.GetRect()) && (entity.m_data[3]) != 0) {

						m_lastActionDone = false;
						m_FlyMode = !m_FlyMode;
						cGame.s_LvLstart_bgmCounter = 5;
						if (m_FlyMode) {
							m_isInVirtualVehicle = true;

						} else {
							m_isInVirtualVehicle = false;
							cGame.last_limit_Y = cGame.gameBG.Y;
							SetAction(74, 1);
							this.m_state = 145;
							GLLib.ResetKey();
						}
						entity.m_data[3] = 0;
						Entity.EntityRecord[entity.MY_ID] = -999;
					} else
						m_lastActionDone = true;

				} else if (entity.m_type == 4 && entity.m_data[0] == 2) {
					if (IsPointInRect(this.X, this.Y, entity.GetRect()) && entity.m_data[10] != 0) {
						Entity e = getEntity(entity.m_data[10]);

						if (e != null && e.animationPlayer.curAnim % 4 == 0) {
							cGame.m_linkPress5Obj = e;
						}
					} else
						cGame.m_linkPress5Obj = null;
				}
			}

			if (cGame.gameplay_state != 0) {
				return;
			}
			Entity mcMod = cGame.gameMainMerc;
			
			if (m_isInVirtualVehicle || !(GLLib.WasKeyPressed(11) || GLLib.WasKeyPressed(5))) {
				return;
			}

			if (Whiplash_Target_X != 0x7DA) {
				return;
			}

			entity = getEntity(m_selectedObj);
			if (entity != null && entity.m_type == 4 && entity.m_data[0] == 2) {
				if (entity.m_data[5] <= 0) {

					Stop();
					cGame.ExecuteEvent(entity.m_data[6], entity.m_data[7], entity.m_data[8], entity.m_data[9], -1);
				} else {
					Stop();
					cGame.RunEventForID(entity.m_data[5], entity.m_data[6], entity.m_data[7], entity.m_data[8]);
				}

				if (!m_isInVirtualVehicle) {
					this.SetAction(1, -1);
				}
				GLLib.ResetKey();
			}
		}
	}

	public void MercUpdateMove()
	{
		UpdateMove(this.m_data[2] == 1);
	}

	public void updateEntClipState() {
		

	}

}
