/**
 * 实体基类
 */
class Entity implements IDefines {
	Entity next;
	static Entity root;

	/** 类型 */
	int m_type = -1;
	int m_uniqueID;
	int m_flags;
	/** 位置 8.8*/
	int X, Y;
	/** 像素坐标*/
	int x = 0, y = 0;

	/** 边界矩形 */
	int[] m_rect;
	/**OBJ相关*/
	int[] m_data;

	/** 动画对象 */
	GLLibPlayer animationPlayer;

	/** 方向 */
	int m_dir;// 人物用
	int m_actionDir;// 动作用
	/** 速度 */
	int m_vX, m_vY;

	/** 状态 */
	int m_state;
	int m_hp;
	byte m_attackFlag;

	/** ****************************************************************************************************************************************
	 * AI
	 **************************************************************************************************************************************** */
	public static int[][] s_wayPoint;
	public static int s_wayPoint_count;
	/***
	 * 状态标志位
	 */
	short booldata = 0;

	int s_bulletsCounter = 0;
	int s_DroneCounter = 10; 

	public static boolean m_HeroIsInVehicle;
	/** 在载具上 */
	public static boolean m_isInVirtualVehicle;
	/** 掩护点坐标 */
	private int[] m_coverpoint;

	public static boolean path_iniFlag; // 路点数据是否已初始化
	int[] pathEntity;// 路点数据
	public short[] PP_queue;// 路点队列
	public byte[] PPAction_queue;// 动作
	public byte[] PPAction_T_queue;// 动作时间

	/** 当前路点 */
	public int curPP; // 当前路点

	public int curPPstep; // 当前步，初始化为0
	/** 当前动作时间 */
	public int curPPAction_T;
	public int curPPAction_T_Total;
	public int[] PPonit;

	public int m_intcation;// 初始动作

	/** 无敌时间 */
	public int m_godtime;
	/** 上次伤害类型 */
	public int m_DamageType;
	/** 敌人感受范围参数 */
	public int m_sightRang;
	private Entity m_lasttarget;

	/** 掩护点 */
	public Entity m_coverId;

	public int[] m_trackData;
	public int[] m_pathData;
	public static Entity m_damageActor;
	public int m_findpathResult;// 寻路结果为1时为-1，为3时为0，为2时记录失败的帧
	private static int HURT_MOVE;
	
	/** 允许坦克放电 */
	public static boolean canTankRealseElc;
	


	/** 移动到掩护点 */
	private void TurnToMove() {
		if (FindPositon(m_coverpoint))
		{
			m_state = 14;
			SetAction(5, -1);
		}
		m_lasttarget = cGame.gameMainMerc;
		m_sightRang = 3;
	}

	/** 受伤 */
	private void TurnToHurt() { 
		if (m_damageActor != null) {

			int[] faceDir = cGame.Vector2DSub(new int[]{ X, Y }, new int[]{m_damageActor.X, m_damageActor.Y } );
			cGame.Vector2DNormalize(faceDir);
			cGame.Vector2DScaleFP24_8(HURT_MOVE, faceDir);
			m_vX = faceDir[0];
			m_vY = faceDir[1];

		}

		m_state = 5;
		SetAction(15, 1);
		m_sightRang = 3;
	}

	/** 站岗 */
	private void TurnToGuard() {
		m_state = 1;
		if (m_type == 17) {
			SetAction(5, -1);
		} else {
			SetAction(0, -1);
		}
	}

	/** 死亡 */
	private void TurnToDead() {
		if (m_data[12] == 1 || m_data[11] == 1) {
			m_data[12] = 0;
			m_data[11] = 0;
			booldata |= 0x01;
		}
		m_state = 7;
		m_attackFlag |= 0x10;
	}

	/** 巡逻 */
	private void TurnToPatrol() {
		m_state = 3;
		SetAction(5, -1);

	}

	/** 接近英雄 */
	private void TurnToApproach() {
		m_state = 16;
		SetAction(5, -1);

	}

	/**
	 * Damge from an Actor 设置负责击中物体的单位
	 * 
	 * @param damageActor
	 *            负责击中物体的单位
	 * @param DamageType
	 *            伤害类型
	 */
	public void Damage(Entity damageActor, int DamageType) {

		if (this == cGame.gameMainMerc) {
			if (m_state == 138 || m_state == 145) {
				return;
			}
		}
		m_damageActor = damageActor;
		Damage(DamageType);
	}

	/**
	 * Damage with out actor 不设置负责击中物体的单位
	 * 
	 * @param DamageType
	 *            伤害类型
	 */
	public void Damage(int DamageType) {
		if (m_godtime > 0) {
			return;
		}
		m_DamageType = DamageType;
		EntityDamage(getDamageFromDiff(m_DamageType));
		if (m_hp <= 0) {
		}

	}

	public int getDamageFromDiff(int DamageType) { 
		switch (cGame.gameDifficulty)
		{
		case 1:
			if (m_type == 5) {
				DamageType = (DamageType * 100) / 100;
			} else if (m_type == 6 || m_type == 11 || m_type == 15 || m_type == 17
					|| m_type == 19) {
				DamageType = (DamageType * 100) / 100;
			}
			break;
		case 2:
			if (m_type == 5) {
				DamageType = (DamageType * 200) / 100;
			} else if (m_type == 6 || m_type == 11 || m_type == 15 || m_type == 17
					|| m_type == 19) {
				DamageType = (DamageType * 90) / 100;
			}
			break;
		case 3:
			if (m_type == 5) {
				DamageType = (DamageType * 300) / 100;
			} else if (m_type == 6 || m_type == 11 || m_type == 15 || m_type == 17
					|| m_type == 19) {
				DamageType = (DamageType * 60) / 100;
			}
			break;
		default:
			break;
		}

		return DamageType;
	}

	/**
	 * 计算寻路 到达目的地
	 */
	public boolean FindPositon(int[] toPos) {
		Entity merc = cGame.gameMainMerc;
		if (m_HeroIsInVehicle) {
			return false;
		}
		if (!path_iniFlag) {
			return false;
		}
		if (toPos == null) {
			return false;
		}
		if (m_findpathResult > 0 && !cGame.isTimeEnable(m_findpathResult, 100)) {
			return false; // 防止短时间内重复计算寻路
		}
		if (m_type == 6 && m_data[7] > 0 && m_data[7] < 9000) {
			return false;
		}
		int findpath = FindPath(new int[]{X, Y}, toPos);
		switch (findpath) {
		case 1:
		case 3:
		{ 
			if (findpath == 1) {
				m_findpathResult = -1;
			} else if (findpath == 3) {
				m_findpathResult = 0;
			}
			m_pathData = GetCurrentPathData();
			TrackDataReset(m_trackData, new int[]{X, Y}, toPos);
			return true;						
			}
		case 2:
			m_findpathResult = cGame.game_iStateFrameCounter;
		default:
			return false;
		}
	}

	/** 初始化本敌人 | Entity */
	public void ResetEnemy() {
		for (int i = 0; i < PP_queue.length; i++) {
			PP_queue[i] = -1;
		}
		if (pathEntity == null) {
			PP_queue[0] = -1;
			PP_queue[1] = -1;
			PP_queue[2] = -1;
			PP_queue[3] = -1;
		} else {
			PP_queue[0] = (short) pathEntity[0];
			PP_queue[1] = (short) pathEntity[1];
			PP_queue[2] = (short) pathEntity[2];
			PP_queue[3] = (short) pathEntity[3];


		}
		m_coverId = getEntity(m_data[3]);
		if (m_coverId != null) {
			SetProperty(4, 1);
			m_coverpoint = new int[2];
		}
		if (pathEntity == null) {
			return;
		}
		curPP = 0;
		booldata |= 1 << 10;
		LoadPP(PP_queue[curPP]);
		SetPPAction(curPPstep);
		curPP = -1;
	}

	/**
	 * 载入路点动作
	 */
	public void LoadPP(int ptnum) { 
		int i;
		// 初始化
		if (ptnum <= 0) {
			for (i = 0; i < PPAction_queue.length; i++) {
				PPAction_queue[i] = -1;
				PPAction_T_queue[i] = -1;
			}
			PPAction_queue[0] = (byte) (m_intcation * 8 + m_dir);
			PPAction_T_queue[0] = 0;			
			return;
		} else if (ptnum > 0) {
			PPonit = getWayPoint(ptnum);// 当前路点
		}
		if (PPonit == null) {
			return;
		}
		if (m_uniqueID == 58) { 
		}

		PPAction_queue[0] = (byte) pathEntity[4];
		PPAction_T_queue[0] = (byte) pathEntity[5];
		PPAction_queue[1] = (byte) pathEntity[6];
		PPAction_T_queue[1] = (byte) pathEntity[7];
		PPAction_queue[2] = (byte) pathEntity[8];
		PPAction_T_queue[2] = (byte) pathEntity[9];
		PPAction_queue[3] = (byte) pathEntity[10];
		PPAction_T_queue[3] = (byte) pathEntity[11];
		curPPAction_T = cGame.game_iStateFrameCounter;
		curPPstep = 0;// 刷新路点动作队列
		booldata |= 1 << 11;

	}

	/**
	 * 获取路点在路线中的数据
	 */
	public static int[] getWayPoint(int id) {
		for (int i = 0; i < s_wayPoint_count; i++) {
			if (s_wayPoint[i][0] == id) {
				return s_wayPoint[i];
			}
		}
		return null;
	}

	/**
	 * 用于判别敌人的巡逻状态; return \ 0：未到动作时间 \ 1：继续站岗 \ 2：下一路点
	 */
	public int nextStep() { 
		if (!cGame.isTimeEnable(curPPAction_T, curPPAction_T_Total) || curPPAction_T_Total <= 0) {

			return 0;
		}
		if (PP_queue[1] >= 0) {
			if (curPPstep < 3 && PPAction_queue[curPPstep + 1] >= 0)// 若当前站位后续仍有动作 curPPstep++
			{
				curPPstep += 1;
				return 1;
			}
			if ((booldata & (1 << 10)) != 0)// 当前路线正序 curPP++
			{
				if (curPP >= 3 || PP_queue[curPP + 1] < 0) {
					booldata ^= 1 << 10; // 到达末尾点 改为逆序
				}
			} else if (curPP <= 0 || PP_queue[curPP - 1] < 0) {
				booldata ^= 1 << 10; // 到达第一点 改为正序
			}
			int k = -1;
			if ((booldata & (1 << 10)) != 0) // k取正负改变了curPP
			{
				k = 1;
			}

			curPP += k;
			LoadPP(PP_queue[curPP]);// 载入路点 生成下一路点动作
			return 2;// 站位切换 重新开始计算时间
		} else if (PPAction_queue[1] < 0 && PPAction_queue[0] > 0)
		{
			curPPstep = 0;
		} else {
			if ((booldata & (1 << 11)) != 0)// 当前动作正序
			{
				if (curPPstep >= 3 || PPAction_queue[curPPstep + 1] < 0) {
					booldata ^= 1 << 11; // 到达末尾动作 改为逆序
				}
			} else if (curPPstep <= 0 || PPAction_queue[curPPstep - 1] < 0) {
				booldata ^= 1 << 11; // 到达第一动作 改为正序
			}
			int k = -1;
			if ((booldata & (1 << 11)) != 0) // k取正负改变了curPPstep
			{
				k = 1;
			}
			curPPstep += k;
		}
		return 1;
	}


	/**
	 * 输入路点索引号即可得到相应路点的坐标
	 * 
	 * @return int[] 坐标
	 */
	public int[] GetPPposition(int ptnum) {
		int[] result = new int[2];
		int[] ptdata = null;
		if (ptnum > 0) {
			ptdata = getWayPoint(ptnum);
		}
		if (ptdata != null) {
			result[0] = ptdata[1];
			result[1] = ptdata[2]; 
		} else {
			result[0] = X;
			result[1] = Y; 
		}
		return result;
	}
	

	/** IM2 检查组内敌人 是否全部被消灭 */
	public boolean checkGroupKilled(int guid ) {
		int count = 0;
		for (Entity entity = root; entity != null; entity = entity.next ) {
			if (entity.m_type == 6 || entity.m_type == 15
					|| entity.m_type == 17 || entity.m_type == 11|| entity.m_type == 19) {
				if (entity.m_data[5] == guid)// GUID一样就是一组数据
					if (entity.m_hp > 0) {
						return false; 
					} else if (++count >= 3) {
						return true; 
					}
			}
		}
		return true;
	}

	

	/** 显示实体数据 */
	public void drawEntityRect() {
		int[] rect = new int[4];
		if (m_rect == null)
			GetRect();

		rect[0] = (m_rect[0] >> 8) - GLLibPlayer.s_TilesetLayerInfo[1][13] + 0;
		rect[1] = (m_rect[1] >> 8) - GLLibPlayer.Tileset_GetCameraY(1) + 42;
		rect[2] = (m_rect[2] >> 8) - GLLibPlayer.s_TilesetLayerInfo[1][13] + 0;
		rect[3] = (m_rect[3] >> 8) - GLLibPlayer.Tileset_GetCameraY(1) + 42;
		GLLib.g.setColor(0xAA00AA);
		GLLib.DrawLine(rect[0], rect[1], rect[2], rect[1]);
		GLLib.DrawLine(rect[0], rect[3], rect[2], rect[3]);
		GLLib.DrawLine(rect[0], rect[1], rect[0], rect[3]);
		GLLib.DrawLine(rect[2], rect[1], rect[2], rect[3]);
	}
	

	private void EnemyAttack_IM2() {

		if (m_type == 15) {
			if( (y + 36 > cGame.gameMainMerc.y)) {
				canTankRealseElc = true;
			} else {
				canTankRealseElc = false;
			}
		}

		if (CanAttackHero()) {
			if (m_type != 6 && m_type != 15) {
				SetAction(10, - 1);
			}
			if (m_type == 15 && canTankRealseElc) {
				animationPlayer.SetAnim(30, -1);
			}else
			if (m_type == 15 ) {
				SetAction(10, -1);
			}
			switch (m_type) {
			case 6:
				if (m_data[18] == 0) {
					SetAction(10, 1);
					if (s_bulletsCounter % 6 == 0) { 
						CreateBullets(X, Y - 11520, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
								cGame.gameMainMerc, this, 3);
					}
				} else if (m_data[18] == 1) {
					if (s_DroneCounter % 11 == 0 || s_DroneCounter % 12 == 0 || s_DroneCounter % 13 == 0) {
						SetAction(10, 1);
						CreateBullets(X, Y - 11520, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
								cGame.gameMainMerc, this, 3);
					} else {
						animationPlayer.SetAnim(50, 1);
					}
				}
				break;
			case 15:
				if (s_bulletsCounter % 5 == 0) {
					if (m_dir == 3 || m_dir == 2 || m_dir == 4) {
						CreateBullets(X + 6912, Y - 1536, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
								cGame.gameMainMerc, this, 4);
					} else if (m_dir == 5 || m_dir == 6) {
						CreateBullets(X - 6912, Y - 1536, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
								cGame.gameMainMerc, this, 4);
					}
				}
				break;
			case 19:
				if (s_bulletsCounter % (cGame.bBossLevel ? 10 : 5) == 0) {
					CreateBullets(X + 6144, Y - 7680, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
							cGame.gameMainMerc, this, 4);
					CreateBullets(X - 6144, Y - 7680, cGame.gameMainMerc.X, cGame.gameMainMerc.Y,
							cGame.gameMainMerc, this, 4);
				}
				break;
			case 11:
				if (s_bulletsCounter % 12 == 0) {// 一次发射三个方向的子弹
					CreateMGBullets(X, Y - 11520, cGame.gameMainMerc.X, cGame.gameMainMerc.Y, cGame.gameMainMerc, this,
							3, 0);
					CreateMGBullets(X, Y - 11520, cGame.gameMainMerc.X, cGame.gameMainMerc.Y, cGame.gameMainMerc, this,
							3, 1);
					CreateMGBullets(X, Y - 11520, cGame.gameMainMerc.X, cGame.gameMainMerc.Y, cGame.gameMainMerc, this,
							3, 2);
				}
				break;
			default:

				break;
			}
		} else {
			TurnToState(1);
		}
	}

	private void FlyerMoveAttack() {
		SetAction(10, 1);
		if (s_bulletsCounter % 10 == 0) {
			CreateBullets(X, Y, cGame.gameMainMerc.X, cGame.gameMainMerc.Y, cGame.gameMainMerc, this, 3);
		}
		int[] pp = new int[2];

		switch (m_actionDir) {
		case 1:
			pp[0] = X + 61440;
			pp[1] = Y - 40960;
			break;
		case 2:
			pp[0] = X + 61440;
			pp[1] = Y;
			break;
		case 3:
			pp[0] = X + 61440;
			pp[1] = Y + 40960;
			break;
		case 5:
			pp[0] = X - 61440;
			pp[1] = Y + 40960;
			break;
		case 6:
			pp[0] = X - 61440;
			pp[1] = Y;
			break;
		case 7:
			pp[0] = X - 61440;
			pp[1] = Y - 40960;
			break;
		default:
			break;
		}

		TracKTarget(X, Y, m_vX, m_vY, pp, m_data[10]);// 使用obj数据第十位作为速度

		UpdateMove(false);// 更新移动

		ZeroVelocity();// 清零速度
		m_dir = (byte) cGame.GetOrientation8Way(pp, new int[]{X, Y});

		if (onscreentest() || (booldata & 0x08) == 0)
			;// 裁剪
		else {
			remove();
		}
	}

	/**
	 * IM2 敌人巡逻方法
	 */
	private void EnemyPatrol_IM2() { 
		if (m_type == 15 && cGame.gameMainMerc.onscreentest()) {
			m_dir = getDirection(cGame.gameMainMerc.X, cGame.gameMainMerc.Y, false);
		}
		if (CanAttackHero()) {
			ZeroVelocity();
			TurnToState(2);
		} else { 
			// 移动巡逻
			int[] pp = GetPPposition(PP_queue[curPP]);
			if (PPonit != null) {
				if (IsPointInRect(PPonit[1], PPonit[2], GetPhyRect()))// 自身碰撞盒碰到路点
				{
					ZeroVelocity();
					TurnToState(1);
				} else {
					TracKTarget(X, Y, m_vX, m_vY, pp, m_data[10]);
					UpdateMove(true);// 更新移动
					ZeroVelocity();// 清零速度
					m_dir = (byte) cGame.GetOrientation8Way(pp, new int[]{X, Y});
				}
			} else {
				ZeroVelocity();
				TurnToState(1);
			}
		}
	}





	private void EnemyApproach_IM2() {
		if (CanAttackHero()) {
			ZeroVelocity();
			TurnToState(2);
		} else if (!CanApproachHero()) {
			ZeroVelocity();
			TurnToState(1);
		} else {
			int[] pp;
			// 移动到主角附近
			pp = new int[2];
			if (X > cGame.gameMainMerc.X && Y > cGame.gameMainMerc.Y) { // 在下方 在右边
				pp[0] = cGame.gameMainMerc.X + 15360;
				pp[1] = cGame.gameMainMerc.Y - 20480;
			} else if (X < cGame.gameMainMerc.X && Y > cGame.gameMainMerc.Y) { // 在下方 在左边
				pp[0] = cGame.gameMainMerc.X - 15360;
				pp[1] = cGame.gameMainMerc.Y - 20480;
			} else {
				pp[0] = cGame.gameMainMerc.X;
				pp[1] = cGame.gameMainMerc.Y - 15360;
			}

			TracKTarget(X, Y, m_vX, m_vY, pp, m_dir == 0 ? m_data[10] >> 1 : m_data[10]);// 使用obj数据第十位作为速度
																								// 方向为0时减速
			UpdateMove(true);// 更新移动
			ZeroVelocity();// 清零速度
			m_dir = (byte) cGame.GetOrientation8Way(pp, new int[]{X, Y});
			SetAction(5, 1);
		}
	}

	private void EnemyGuard_IM2() {
		if (m_type == 17) {
			FlyerMoveAttack();
			animationPlayer.curFlags = m_flags;
			return;
		}

		if (CanAttackHero()) {
			TurnToState(2);
		} else { 
			if (CanApproachHero()) {
				Entity merc = cGame.gameMainMerc;
				if (m_isInVirtualVehicle && (m_type == 6 || m_type == 11)) {
					TurnToState(1); // 在载具上时保持站岗
				} else {
					TurnToState(16);
				}
			} else {
				if (m_type == 15) {
					if( (y + 36 > cGame.gameMainMerc.y)) {
						canTankRealseElc = true;
					} else {
						canTankRealseElc = false;
					}
					animationPlayer.curFlags = m_flags;
					animationPlayer.SetAnim(canTankRealseElc ? 31 : 0, -1);
				} else
				{				
					animationPlayer.curFlags = m_flags;
					animationPlayer.SetAnim(0, -1);
				} 

				CheckNextPathPoint_IM2();
			}
		}
	}

	public void CheckNextPathPoint_IM2() {
		int iPathResult;

		iPathResult = nextStep();// 检查动作
		if (iPathResult == 0)// 未到动作时间
		{
		} else if (iPathResult == 1) // 继续当前站位动作
		{
		} else if (iPathResult == 2) // 移动到下一路点
		{
			int[] ptpos;
			ptpos = GetPPposition(PP_queue[curPP]);
			m_dir = (byte) cGame.GetOrientation8Way(ptpos, new int[]{X, Y});// 方向旋转
			TurnToState(3);
		}

	}
	
	/***
	 * 判断是否可以攻击到英雄
	 */
	private boolean CanAttackHero() {
		if (cGame.cheat_invisible) {
			return false;
		}
		if (cGame.gameMainMerc == null) {
			return false;
		}
		if (cGame.gameMainMerc.m_state == 1) {

			return false;
		}
		if (m_type == 19) {
			return onscreentest() && cGame.gameMainMerc.onscreentest() && y <= cGame.gameMainMerc.y - 36;
		} else if (m_type == 15) {

			if (m_dir == 1 || m_dir == 7 || m_dir == 0) {
				return false;
			} else {
				return onscreentest() && cGame.gameMainMerc.onscreentest() && y <= cGame.gameMainMerc.y - 36;
			}
		} else {
			if (cGame.FastDistance2D(cGame.gameMainMerc.X - X, cGame.gameMainMerc.Y - Y) < 38400) {

				if (cGame.gameMainMerc.y - y <= 24) { 
					if (cGame.gameMainMerc.y - y != 0) {
						if (Math.abs(cGame.gameMainMerc.x - x) * 10 / Math.abs(cGame.gameMainMerc.y - y) <= 10) {
							if (cGame.gameMainMerc.y > y) {
								return true;
							}
						}
					}
					return false;
				} 
				return true;

			} else {
				return false;
			}
		}

	}

	/***
	 * IM2 判断是否在接近范围
	 */
	private boolean CanApproachHero() {
		if(cGame.cheat_invisible)
			return false;
		if(cGame.gameMainMerc == null)
			return false;
		if(cGame.gameMainMerc.m_state == 1)
			return false;
		if (m_type == 15) { 
			return false;
		} else { 

			if (cGame.FastDistance2D(cGame.gameMainMerc.X - X, cGame.gameMainMerc.Y - Y) < 48384) {
				return true;
			} else {
				return false;
			}
		}
	}
 
}
