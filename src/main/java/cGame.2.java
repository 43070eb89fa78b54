public final class cGame extends GLLib implements IDefines {
    // ========= vars =========
    // game loading
    public static int loading_iLoadingType;
    public static int loading_iCurrentStep;
    public static int loading_iTotalSteps;
    public static int loading_NextState;
    public static int loading_iDisplayType;
    public static boolean loading_bIsStarted;
    public static boolean loading_bIsFinished;
    public static boolean loading_bShowProgressBar;
    public static boolean loading_bShowPercentage;
    public static boolean loading_bClearFullScreen;
    public static String loading_sMessage;
    // mission
    static Entity[] _aryTrackObjects;
    static Entity[] _aryTrackSprites;
    public static long m_missionStartTime;
    public static boolean m_gameEnded;
    // resource
    public static boolean gameplay_bSystem;
    public static ASprite[] game_sprites;
    public static ASprite tileset_sprite;
    public static ASprite tileset_sky_sprite;
    public static byte[] tileset_mask = null;
    public static ASprite menu_MercSprite;
    public static GLLibPlayer menu_MercAnim;
    // menu key delay
    public static int softkey_delay = 0;

    public static Entity gameBG;
    public static Entity gameMainMerc;
    public static Entity gameBattleCamera;
    public static int gameMercCarID = -20;

    // ========= methods =========
    // --------- loading ---------
    public static void loading_Reset(int loading_iLoadingType) {
        loading_bIsFinished = false;
        loading_bIsStarted = true;
        loading_iCurrentStep = 0;
        cGame.loading_iLoadingType = loading_iLoadingType;
        loading_sMessage = "";
        switch (cGame.loading_iLoadingType) {
            case 0:
                loading_iTotalSteps = 7 + 4 + 7 + 9;
                gameplay_bSystem = true;
                break;

            case 1:
            case 3:
                // close res pack
                GLLib.Pack_Close();
                try {
                    Entity.removeAll();
                    _aryTrackObjects = null;
                    _aryTrackSprites = null;
                    Entity.ReleaseStaticActors();
                } catch (Exception e) {
                }
                Entity.unloadSprites();
                FreeHUDPoolModule();
                if (tileset_sprite != null) {
                    tileset_sprite.unload();
                    tileset_sprite = null;
                    GLLibPlayer.Tileset_Destroy(1);
                }
                if (tileset_sky_sprite != null) {
                    tileset_sky_sprite.unload();
                    tileset_sky_sprite = null;
                    GLLibPlayer.Tileset_Destroy(0);
                }

                System.gc();
                m_gameEnded = false;

                if (game_sprites != null) {
                    if (game_sprites[18] != null) {
                        game_sprites[18].FreeCacheData(true);
                        game_sprites[18].FreeMemory();
                        game_sprites[18] = null;
                    }
                }
                game_sprites[15] = null;
                menu_MercAnim = null;
                menu_MercSprite = null;
                // reset
                Entity.bloodHurt_Count = 0;


                loading_iTotalSteps = 28;


                gameplay_bSystem = false;
                break;

            case 2:
                loading_iTotalSteps = 3 + 1;
                gameplay_bSystem = (loading_NextState == 7)
                        || (loading_NextState == 6);
                break;

        }
        loading_bShowProgressBar = true;
        loading_bClearFullScreen = true;
        loading_bShowPercentage = true;
    }

    public static boolean loading_CheckComplete() {
        if (loading_bIsStarted && loading_bIsFinished) {
            if ((loading_iDisplayType == 0)
                    || (loading_iDisplayType == 4)
                    || GLLib.WasKeyPressed(11)
                    || GLLib.WasKeyPressed(5)
                    || (loading_NextState == 6)
                    || (loading_NextState == 7)) {
                softkey_delay = 4;
                game_SwitchState(loading_NextState);
                loading_bIsStarted = false;
                loading_NextState = -1;
                GLLib.ResetKey();
                return true;
            } else {
                m_missionStartTime = System.currentTimeMillis();
            }
        }
        GLLib.ResetKey();
        return false;
    }

    public static void loading_entities(byte data[]) {
        int pos = 0;
        int entityID = 0;

        //BackGround
        gameBG = Entity.create_withID(new int[]{
                3, -1, 0, 1270, 0
        }, entityID++);
        gameBattleCamera = Entity.create_withID(new int[]{
                -2, -3, 0, 0, 0
        }, entityID++);

        Entity.s_wayPoint_count = 0;
        Entity.s_path_count = 0;

        while (pos < data.length) {
            // records are little-endian 16-bit values; the fifth value plus 5 gives the record length
            final int count = ((data[pos + (8 + 1)] & 0x00FF) << 8 | data[pos + 8] & 0x00FF) + 5;
            int values[] = new int[count];
            for (int k = 0; k < count; k++) {
                values[k] = (data[pos + 1] & 0x00FF) << 8 | data[pos + 0] & 0x00FF;
                pos += 2;
            }

            if (values[0] == 9) { //CWayPoint
                Entity.s_wayPoint[Entity.s_wayPoint_count][0] = values[1];
                Entity.s_wayPoint[Entity.s_wayPoint_count][1] = values[2] << 8;
                Entity.s_wayPoint[Entity.s_wayPoint_count][2] = values[3] << 8;
                Entity.s_wayPoint_count++;
            } else if (values[0] == 10) {
                Entity.s_path[Entity.s_path_count][12] = values[1];
                Entity.s_path[Entity.s_path_count][13] = values[2] << 8;
                Entity.s_path[Entity.s_path_count][14] = values[3] << 8;
                Entity.s_path[Entity.s_path_count][0] = (values[5] == 0 ? -1 : values[5]);
                Entity.s_path[Entity.s_path_count][1] = (values[6] == 0 ? -1 : values[6]);
                Entity.s_path[Entity.s_path_count][2] = (values[7] == 0 ? -1 : values[7]);
                Entity.s_path[Entity.s_path_count][3] = (values[8] == 0 ? -1 : values[8]);
                Entity.s_path[Entity.s_path_count][4] = (values[9] == 0 ? -1 : values[9]);
                Entity.s_path[Entity.s_path_count][5] = (values[10] == 0 ? -1 : values[10]);
                Entity.s_path[Entity.s_path_count][6] = (values[11] == 0 ? -1 : values[11]);
                Entity.s_path[Entity.s_path_count][7] = (values[12] == 0 ? -1 : values[12]);
                Entity.s_path[Entity.s_path_count][8] = (values[13] == 0 ? -1 : values[13]);
                Entity.s_path[Entity.s_path_count][9] = (values[14] == 0 ? -1 : values[14]);
                Entity.s_path[Entity.s_path_count][10] = (values[15] == 0 ? -1 : values[15]);
                Entity.s_path[Entity.s_path_count][11] = (values[16] == 0 ? -1 : values[16]);
                Entity.s_path_count++;
            } else {
                Entity.create_withID(values, entityID++);
            }
        }

        gameMainMerc.m_linkCar = Entity.getEntity(gameMercCarID);
    }

    // unpacks each byte into two 4-bit mask values, high nibble first
    public static void loading_tilesetmask(byte data[]) {
        tileset_mask = new byte[data.length << 1];
        int outIndex = 0;
        for (int srcIndex = 0; srcIndex < data.length; srcIndex++) {
            tileset_mask[outIndex++] = (byte) ((data[srcIndex] >> 4) & 0x0F);
            tileset_mask[outIndex++] = (byte) (data[srcIndex] & 0x0F);
        }
    }

}
