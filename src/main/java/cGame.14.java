// This file is an excerpt of the cGame class. It shows the later part of the class, which handles
// pausing and building the list of entities that are on screen for the current camera position.
public final class cGame extends GLLib implements IDefines {

    public static int game_iCurrentState;
    static int m_cameraX;
    static int m_cameraY;
    public static int s_LvLstart_bgmCounter = -1;
    public static boolean Paused = false;
    public static Entity[] m_onScreenObject;
    public static int m_onScreenCount;

    protected void Pause() {
        super.Pause();
        Paused = true;
        if (game_iCurrentState != 17) {
            s_LvLstart_bgmCounter = 10;
        }
    }

    public void checkOnCamObject() {
        Entity entity;
        if (skip_draw && gameplay_state == 1) {
            return;
        }
        if (gameplay_iRespawn <= 0 && gameMainMerc != null) {
            entity = Entity.root;
            if (entity != null) {
                m_onScreenObject = new Entity[50];
            }
            m_onScreenCount = 0;
            m_cameraX = GLLibPlayer.s_TilesetLayerInfo[1][13];
            m_cameraY = GLLibPlayer.Tileset_GetCameraY(1);
            while (entity != null) {
                if (entity.onscreentest() || entity.m_type == 3 || entity.m_type == 7
                        || (entity.m_type == 4 && entity.m_data[0] == 0)) {
                    m_onScreenObject[m_onScreenCount] = entity;
                    entity.m_isOnScr = true;
                    if (m_onScreenCount < 49) {
                        m_onScreenCount++;
                    }
                } else {
                    if (entity.m_type == -3 || entity.m_type == -1 || entity.m_type == -9 || entity.m_type == -5) {
                        entity.remove();
                    }
                    entity.x = entity.X >> 8;
                    entity.x = entity.x - m_cameraX + 0;
                    entity.y = entity.Y >> 8;
                    entity.y = entity.y - m_cameraY + 42;
                    entity.m_isOnScr = false;
                }
                entity = entity.next;
            }
        }
    }

    static boolean skip_draw;
    public static int gameplay_iRespawn;
    public static int gameplay_state;
    public static Entity gameMainMerc;
}
