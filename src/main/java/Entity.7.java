class Entity implements IDefines
{
static Entity root;

static int m_camlimitObj = -20;

int m_type = -1;
int MY_ID;
int m_uniqueID;
int m_flags;
int X;
int Y;
int[] m_data;
int m_sprite = -1;
int m_currentanim = 0;
GLLibPlayer animationPlayer;
int m_dir;
int m_vX;
int m_vY;
int m_linkedobj_index;
int m_state;
int m_hp;
short booldata = 0;
byte m_attackFlag;
public static int[][] s_path;
public static int s_path_count;

static boolean inlimit;

static int skip_screenlock_once;

static int[] EntityRecord;

public static boolean s_isRushLevelShootPart;
public static boolean m_HeroIsInVehicle;

static boolean bossInInterim;

public static boolean testHurdle;
static int[] s_tmpphyRect;
static int s_hurdleDistance;


/**
 * Jumps over the current cover when the key of its side is held and the landing spot is free.
 */
public boolean tryToHurdle(boolean useTestCover)
{
if(bossInInterim)
{
return false;
}
int x = X >> 8;
int y = Y >> 8;
int o = 0, p = 0;
int lastX = X, lastY = Y;
testHurdle = true;
int lastCover = useTestCover ? TestOnCoverZone2(X, Y, true) : m_data[17];
testHurdle = false;
if(lastCover == -1)
{
return false;
}

switch(lastCover)
{
case 0:
if(cGame.KeyIsHold(0, cGame.KEY_HOLD_CHECK_TIME))
{
p = -18;
lastX = X;
lastY = Y - s_hurdleDistance;
} else
{
return false;
}
break;
case 2:
if(cGame.KeyIsHold(2, cGame.KEY_HOLD_CHECK_TIME))
{
o = 18;
lastX = X + s_hurdleDistance;
lastY = Y;
} else
{
return false;
}
break;

case 4:
if(cGame.KeyIsHold(4, cGame.KEY_HOLD_CHECK_TIME))
{
p = 18;
lastX = X;
lastY = Y + s_hurdleDistance;
} else
{
return false;
}
break;
case 6:
if(cGame.KeyIsHold(6, cGame.KEY_HOLD_CHECK_TIME))
{
o = -18;
lastX = X - s_hurdleDistance;
lastY = Y;
} else
{
return false;
}
break;
default:
break;
}
Entity obj = root;
// Make sure the hurdle path has no collision.
for(int i = 0; i < cGame.m_onScreenCount; i++)
{
obj = cGame.m_onScreenObject[i];
if((obj.m_type == 6
|| obj.m_type == 15
|| obj.m_type == 11) && Math.abs(obj.X - lastX) < 7680 && (lastY - obj.Y > 0) && (lastY - obj.Y < 7680))
{
return false;
}}

if(testOnPhysical(s_hurdleDistance * o / 18, s_hurdleDistance * p / 18)
&& !cGame.Map_TestPhy(x, y, 128))
{
m_data[5] = 5;
m_state = 138;
if(useTestCover)
{
m_data[17] = lastCover;
}
m_dir = m_data[17];
return true;
}
return false;
}

public boolean testOnPhysical(int dx, int dy)
{
int[] rect = GetPhyRect();
s_tmpphyRect[0] = rect[0] + dx;
s_tmpphyRect[1] = rect[1] + dy;
s_tmpphyRect[2] = rect[2] + dx;
s_tmpphyRect[3] = rect[3] + dy;
return !IsOnPhy(s_tmpphyRect, true);
}

public void EnterCoverState()
{
m_data[18] = 1;
}

public void ExitCoverState()
{
m_data[18] = 0;
m_data[19] = -1;
}

public void setActionInCover(int action)
{
SetActionDir_3_for_4(action, 1);
// face away from the cover side
if(m_data[19] == 2)
{
m_flags &= ~1;
} else if(m_data[19] == 6)
{
m_flags |= 1;
}
}

/** entity pathfinding related variables*/
private static int pf_tileSizeWidth;
private static int pf_tileSizeHeight;

/** the steps history array for solving dead loop in path finding */
public static int[] pf_history;
public static short HistoryIdx;

private static final byte[] PathMashX;
private static final byte[] PathMashY;
private static final short DirNum;

/**
 * the last found path, handed out once by GetCurrentPathData
 */
private static int[] s_pathDataArray;

private static short HAMILTON(short srcX, short srcY, short dstX, short dstY)
{
short val = 0;
short dX = (short) (srcX - dstX < 0 ? -(srcX - dstX) : (srcX - dstX));
short dY = (short) (srcY - dstY < 0 ? -(srcY - dstY) : (srcY - dstY));
if(dX < dY)
{
val = (short) (dY + ((dX + dY)));
} else
{
val = (short) (dX + ((dX + dY)));
}
return val;
}

public void enemyUpdate()
{
if(cGame.gameLevel > 9)
{
return;
}

if(s_Talert <= 0)
{
booldata &= (~0x2000);
m_lasttarget = null;
}

switch(m_type)
{
case 6:
case 11:
case 15:
case 17:
case 19:
UpdateNormalSoldier();
break;
}
}

void DetectedByHero()
{
booldata |= 0x20;
}

int getAimCusorOffSetX()
{
if(m_type == 15)
{
if(m_dir == 3)
{
return 8 << 8;
} else if(m_dir == 5)
{
return -8 << 8;
}
} else if(m_type == 8)
{
return -2 << 8;
}
return 0;
}

int m_enemyProperty;

private void SetProperty(int p, int val)
{
m_enemyProperty |= p;
}

private void ConvertPropertyFlag()
{
int propertyHex = m_data[2];
while(propertyHex > 0)
{
if(propertyHex % 10 == 1)
{
SetProperty(1, 1);
} else if(propertyHex % 10 == 2)
{
SetProperty(2, 1);
} else if(propertyHex % 10 == 3)
{
SetProperty(8, 1);
} else if(propertyHex % 10 == 4)
{
SetProperty(16, 1);
} else if(propertyHex % 10 == 5)
{
SetProperty(32, 1);
} else if(propertyHex % 10 == 6)
{
SetProperty(64, 1);
}

propertyHex = propertyHex / 10;
}
}

private void InitNormalSoldier()
{
ConvertPropertyFlag();

m_trackData = NewTrackData();
m_sightRang = 2;
m_dirCount = 8;

m_attackFlag |= 2;
if(m_data[4] > 0 && m_type != 17)
{
pathEntity = getPathEntity(m_data[4]);
}

ResetEnemy();

if((PPAction_queue != null) && (PPAction_queue[0] / 8 == 6))
{
TurnToState(6);

} else
{
TurnToState(1);
}

if(m_uniqueID == 58)
{
}
if(m_uniqueID == 17)
{
}
}

public static int[] getPathEntity(int pathID)
{
final int maxCount = s_path_count;

for(int i = 0; i < maxCount; i++)
{
if(s_path[i][12] == pathID)
{
return s_path[i];
}
}
return null;
}

public static int[] NewTrackData()
{
return new int[7];
}

int[] pathEntity;
private int m_subState;
public byte[] PPAction_queue;
public byte[] PPAction_T_queue;
public int curPPAction_T_Total;
public int m_godtime;
public int m_DamageType;
public int m_grenadetime;
public static int s_Talert;
public int m_sightRang;

private void UpdateNormalSoldier()
{
if((booldata & 0x10) != 0)
{
EnemyBeHurted();
booldata &= ~0x10;
} else
{
UpdateEnemyTemplet();
}
m_godtime = m_godtime > 0 ? m_godtime - 1 : 0;
}

private int m_targetIndex;
private Entity m_lasttarget;
public Entity m_curCover;
public int m_attackedNo;
private int m_checkTime;
public int[] m_trackData;
public byte m_dirCount;
int s_cooltime;
public int m_ATTstateframe;
public static boolean CannonAtk;

private void EnemyBeHurted()
{

if(m_curCover != null)
{
m_attackedNo++;
}
if(m_hp > 0)
{
if(m_state == 14)
{
return;
}
TurnToState(5);
} else
{
if(m_DamageType != 90)
{
}

TurnToState(7);
SetAction(20, 1);
}
}

private void UpdateEnemyTemplet()
{
switch(m_state)
{
case 3:
if((booldata & 8) != 0)
{
EnemyPatrol_IM2();
}
break;
case 14:
EnemyMove();
break;
case 1:
if((booldata & 8) != 0)
{
EnemyGuard_IM2();
}
break;
case 7:
EnemyDead();
break;
case 5:
EnemyHurt();
break;
case 16:
if((booldata & 8) != 0)
{
EnemyApproach_IM2();
}
break;
case 2:
if((booldata & 8) == 0)
{
break;
}
if(m_type == 19 || m_type == 15)
{
// these types only fire during a short window of their cooldown cycle
s_cooltime--;
if(s_cooltime > (cGame.bBossLevel ? 8 : 4))
{
EnemyGuard_IM2();



return;
}
if(s_cooltime < 0)
{
s_cooltime = cGame.bBossLevel ? 40 : 20;

return;
}
}
EnemyAttack_IM2();
break;
}



}

private void TracKTarget(int srcx, int srcy, int dstx, int dsty, int[] speed, int modulesp)
{

int[] tempVec;

tempVec = cGame.Vector2DSub(speed, new int[]{srcx, srcy});
cGame.Vector2DNormalize(tempVec);

int factor = modulesp * GLLibConfiguration.FPSLimiter * GLLib.s_game_frameDT;
factor = factor >> 10;

cGame.Vector2DScaleFP24_8(factor, tempVec);

m_vX = tempVec[0];
m_vY = tempVec[1];
}

private void EnemyDead()
{
if(animationPlayer.IsAnimOver() && (cGame.gameMainMerc.animationPlayer.curAnim != 37) && (cGame.gameMainMerc.animationPlayer.curAnim != 38))
{
m_attackFlag |= 0x10;
int doUpdate;
if((m_type == 15) || (m_type == 19))
{
doUpdate = 0;
} else
{
doUpdate = 1;
}

Entity em = create(new int[]{-9, 0, X >> 8, Y >> 8, 1, doUpdate});

em.init();
em.animationPlayer.SetAnim(-1, 1);
em.animationPlayer.SetAnim(em.m_currentanim, 1);

cGame.startSound(1, 12, false, 6);

if(m_data[2] != 0)
{
switch(m_type)
{
case 6:
case 11:
case 15:
case 17:
case 19:
if(m_data[2] == 1)
{
em = create(new int[]{2, 0, X >> 8, Y >> 8, 1, 0, 0, 1, 0, 0, 100, 0, 0, 0, 0, -1});
em.init();
em.animationPlayer.SetAnim(-1, 1);
em.animationPlayer.SetAnim(em.m_currentanim, -1);
} else if(m_data[2] == 2)
{
em = create(new int[]{2, 0, X >> 8, Y >> 8, 1, 0, 2, 1, 0, 0, 0, 0, 0, 0, 0, -1});

em.init();
em.animationPlayer.SetAnim(-1, 1);
em.animationPlayer.SetAnim(em.m_currentanim, -1);
} else if(m_data[2] == 3)
{
em = create(new int[]{2, 0, X >> 8, Y >> 8, 1, 0, 0, 1, 0, 0, 100, 0, 0, 0, 0, -1});
em.init();
em.animationPlayer.SetAnim(-1, 1);
em.animationPlayer.SetAnim(em.m_currentanim, -1);

em = create(new int[]{2, 0, (X - (12 << 8)) >> 8, Y >> 8, 1, 0, 2, 1, 0, 0, 0, 0, 0, 0, 0, -1});
em.init();
em.animationPlayer.SetAnim(-1, 1);
em.animationPlayer.SetAnim(em.m_currentanim, -1);
}
break;
}
}

if(m_data[6] == 0)
{
m_data[6] = 1;

if(checkGroupKilled(m_data[5]))
{
if(EntityRecord != null && MY_ID >= 0 && MY_ID < EntityRecord.length)
{
EntityRecord[MY_ID] = -999;
}
if(m_linkedobj_index != -20)
{
skip_screenlock_once = m_linkedobj_index;
if(m_linkedobj_index == m_camlimitObj)
{
Entity limitem = getEntity(m_camlimitObj);
if(limitem != null && limitem.m_type == 4 && limitem.m_data[0] == 13)
{
EntityRecord[limitem.MY_ID] = -999;
m_camlimitObj = -20;
inlimit = false;
}
}


}

if(cGame.gameMainMerc.m_hp > 0)
{
Entity inoutLayer = getEntity(m_data[5]);
if(inoutLayer != null && inoutLayer.m_sprite == 4)
{
inoutLayer.booldata &= ~1;
}


cGame.ExecuteEvent(100, 0, m_data[5], -1, -1);
}
}
}

m_state = 0;
remove();
if(EntityRecord != null && MY_ID >= 0 && MY_ID < EntityRecord.length)
{
EntityRecord[MY_ID] = -999;
}

if(m_type == 6)
{
cGame.m_stats[0]++;
} else if(m_type == 11)
{
cGame.m_stats[1]++;
} else if(m_type == 15)
{
cGame.m_stats[3]++;
} else if(m_type == 19)
{
cGame.m_stats[4]++;
} else if(m_type == 17)
{
cGame.m_stats[2]++;
}
}
}

private void EnemyHurt()
{
if(animationPlayer.IsAnimOver())
{
ZeroVelocity();
if(CanAttackHero() && m_godtime >= 0)
{
TurnToAttack();
} else
{
TurnToGuard();
}
}
}

private void EnemyMove()
{
TurnToState(2);
}

public void SetPPAction(int ActionNo)
{
if(ActionNo < 0)
{
return;
}
if(PPAction_queue[ActionNo] < 0)
{
return;
}
curPPAction_T_Total = PPAction_T_queue[ActionNo];
}

private void TurnToAttack()
{
m_state = 2;
SetAction(0, -1);
m_sightRang = 3;
m_ATTstateframe = cGame.game_iStateFrameCounter;
m_grenadetime = cGame.game_iStateFrameCounter;
if(m_targetIndex <= 0)
{
m_subState = 3;
m_checkTime = cGame.game_iStateFrameCounter;
m_lasttarget = null;
} else
{
m_subState = 0;
m_lasttarget = cGame.gameMainMerc;
}
}

public void TurnToState(int state)
{
m_sightRang = 2;
if(state != 2 && state != 2 && state != 5 && state != 13)
{
m_curCover = null;
}
if(m_type == 19 && cGame.bBossLevel)
{
state = CannonAtk ? 2 : 16;
}
switch(state)
{
case 1:
TurnToGuard();
break;
case 2:
TurnToAttack();
break;
case 3:
TurnToPatrol();
break;
case 5:
TurnToHurt();
break;
case 7:
TurnToDead();
break;
case 14:
TurnToMove();
break;
case 16:
TurnToApproach();
break;
default:
break;
}
}

boolean isTargetDirInShootRange(int targetdir)
{
return true;
}

boolean ActorCanBeLock(Entity AimingTarget)
{
if((AimingTarget != null) && (AimingTarget.m_hp > 0))
{
int curX, curY;
int targetX, targetY;
int targetdir;
curX = X;
curY = Y;
if(cGame.Map_CanCross(curX >> 8, curY >> 8, AimingTarget.X >> 8, AimingTarget.Y >> 8, 4))
{
targetX = AimingTarget.X;
targetY = AimingTarget.Y;
if(fastDistance(targetX, targetY, curX, curY) > 198 << 8)
{
return (false);
}
if(s_isRushLevelShootPart || m_HeroIsInVehicle || m_data[7] == 1)
{
targetdir = cGame.GetOrientation16Way(new int[]{AimingTarget.X, AimingTarget.Y}, new int[]{X, Y});
} else
{
targetdir = getDirection(targetX, targetY, true);
}

if(!isTargetDirInShootRange(targetdir))
{
return (false);
}
if(m_data[7] == 1 && AimingTarget.Y < Y)
{
return (false);
}
return (true);
}
}
return (false);
}

public void addHealth(int dmg)
{
m_hp += dmg;
if(m_hp > getMcHPfromGrade())
{
m_hp = getMcHPfromGrade();
}
cGame.UPDATE_HP = true;
}

public static int FindPath(int[] X, int[] Y)
{
return FindPath(GLLib.Math_FixedPointToInt(X[0]), GLLib.Math_FixedPointToInt(X[1]),
        GLLib.Math_FixedPointToInt(Y[0]), GLLib.Math_FixedPointToInt(Y[1]));
}

/**
 * Greedy tile walk towards the target, at most ten steps.
 * Positions are in pixels; returns 1 when a path was found, 3 when already on the target tile, 2 otherwise.
 */
private static int FindPath(int posX, int posY, int tarX, int tarY)
{
HistoryIdx = 0;
short eX = (short) (tarX / pf_tileSizeWidth);
short eY = (short) (tarY / pf_tileSizeHeight);
short currentX = (short) (posX / pf_tileSizeWidth);
short currentY = (short) (posY / pf_tileSizeHeight);
short select = 0;
short lastMinStep = 9999;
short[] listX = new short[10];
short[] listY = new short[10];
short steps = 0;
short risingCount = 0;
short flatCount = 0;
boolean flat = false;
boolean arrived = false;

short distance = HAMILTON(currentX, currentY, eX, eY);
if(distance > 10)
{
return 2;
}
if(distance == 0)
{
return 3;
}

if(currentX >= 0 && currentY >= 0
&& currentX <= GLLibPlayer.s_TilesetLayerInfo[1][2] * 18
&& currentY <= GLLibPlayer.s_TilesetLayerInfo[1][3] * 18)
{
if(!CheckWalkable(currentX, currentY))
{
return 2;
}
if(!CheckWalkable(eX, eY))
{
return 2;
}

while(steps < 10 && !arrived && risingCount < 10 && flatCount < 10)
{
SavePoint(currentX, currentY);
short minStep = 9999;
boolean found = false;

for(short i = 0; i < DirNum; i++)
{
short nextX = (short) (currentX + PathMashX[i]);
short nextY = (short) (currentY + PathMashY[i]);

if(CheckWalkable(nextX, nextY) && !isPassed(nextX, nextY))
{
short dist = HAMILTON(nextX, nextY, eX, eY);

if(dist < minStep)
{
minStep = dist;
select = i;
}
found = true;
}
}

if(!found)
{
return 2;
}

currentX += PathMashX[select];
currentY += PathMashY[select];
listX[steps] = currentX;
listY[steps] = currentY;

if(lastMinStep <= minStep)
{
if(flat)
{
flatCount++;
} else
{
flat = true;
}
if(lastMinStep < minStep)
{
risingCount++;
}
} else
{
flat = false;
flatCount = 0;
}

lastMinStep = minStep;
steps++;
if(minStep == 0)
{
arrived = true;
}
}

if(!arrived)
{
return 2;
}

s_pathDataArray = new int[steps << 1];
for(int i = 0; i < steps; i++)
{
s_pathDataArray[i << 1] = listX[i];
s_pathDataArray[(i << 1) + 1] = listY[i];
}
return 1;
}

return 2;
}

private static boolean isPassed(int nx, int ny)
{
int tile = nx << 16 | ny;
for(int i = 0; i < HistoryIdx; i++)
{
if(pf_history[i] == tile)
{
return true;
}
}
return false;
}

public static boolean CheckWalkable(int nx, int ny)
{
int tile = GLLibPlayer.Tileset_GetTile(1, nx, ny);
if(cGame.CheckFlag(cGame.tileset_mask[tile], 8))
{
return false;
}
return true;
}

private static void SavePoint(int x, int y)
{
pf_history[HistoryIdx++] = x << 16 | y;
}

public static int[] GetCurrentPathData()
{
int[] out = s_pathDataArray;
s_pathDataArray = null;
return out;
}

public static void TrackDataReset(int[] trackData, int[] source, int[] target)
{
trackData[0] = -1;
trackData[1] = 0;
trackData[2] = 0;
trackData[3] = source[0];
trackData[4] = source[1];
trackData[5] = target[0];
trackData[6] = target[1];
}

}
