import javax.microedition.lcdui.Image;

public final class cGame extends GLLib implements IDefines {
    public static int loading_iLoadingType;
    public static int loading_iCurrentStep;
    public static int loading_iTotalSteps;
    public static int loading_NextState;
    public static boolean loading_bIsFinished;
    public static int Layer_Tile_Count_Width_1 = 0;
    public static int Layer_Tile_Count_Height_1 = 0;
    public static String loading_sMessage;
    public static int softkey_Left = -1;
    public static int softkey_Right = -1;
    public static boolean softkey_DrawBar = false;
    static Entity[] _aryTrackObjects;
    static Entity[] _aryTrackSprites;
    static int gameQuickTimeShowOutcomeTimer;
    int m_textPackOffset;
    public static boolean cheatRms = false;
    public static boolean bBossLevel = false;
    public static int m_collect_item = 0;
    public static int s_McEp = 0;
    public static int s_McCurGrade = 1;
    public static int m_num_items2nextGrade = 30;
    public static boolean gameplay_bPaused = false;
    public static Image[] game_images;
    public static ASprite[] game_sprites;
    public static ASprite tileset_sprite;
    public static ASprite tileset_sky_sprite;
    public static GLLibPlayer fiveButton;

    public static boolean failsave = false;
    public static boolean playsplash = false;
    public static int rmsMcEp = 0;
    public static int rmsMcItems = 0;
    public static int rmsMcCurGrade = 0;
    public static boolean loadFromCheckpoint = false;

    public static int gameAreaWidth = 0;
    public static int gameAreaHeight = 0;
    public static int gameHalfAreaWidthFixed = 0;
    public static int gameHalfAreaHeightFixed = 0;
    public static int gameLevel = 0;
    public static Entity gameBG;
    public static Entity gameMainMerc;
    public static Entity gameTrackEntity;
    public static boolean arcadeMode;

    public static byte[] gameRMSData;
    public static int[] gameTEMPData;
    public static int gameMoveToCount = 0;
    public static int gameShowHelp = 0;
    public static int gameQuickTimeKey = 0;
    public static boolean gameQuickTimeKeyShow = false;
    public static boolean gameQuickTimeKeySuccess = false;
    public static final String[] level_packs = new String[]{ "/11", "/12", "/13", "/14", "/15","/16","/17"};
    public static final int[] level_tilesets = new int[]{ 0, 0, 2, 1, 1,2,2};
    public static final int[] level_bgms = new int[]{ 8, 8, 9, 10, 10,9,11};
    public static final int[] level_tilesets_pal = new int[]{ 1, 1, 2, 2, 1,1,1};
    static boolean inCine = false;
  public static int ROOM_SPECIALEFFECT_DRAW = -1;
    public static int ROOM_SPECIALEFFECT_TIMER= 0;
    public static int ROOM_SPECIALEFFECT_MAX_TIMER= 0;
    static int[] keyToIGPMap = null;

    public void loading_Update() {
        if (GLLib.s_game_isPaused) {
            return;
        }
        if (loading_iLoadingType == 0) {
            switch (loading_iCurrentStep) {
                case 1:
                    ASprite.InitCachePool(4);
                    ASprite.InitPoolSize(0, 55);
                    ASprite.InitPoolSize(1, 10);
                    ASprite.InitPoolSize(3, 80);
                    loading_sMessage = "OPEN FONT PACK --";
                    GLLib.Pack_Open("/2");
                    break;
                case 2:
                    loading_sMessage = "FONTS --";
                    if (game_sprites[3] == null) {
                        game_sprites[3] = game_LoadSprite(1, 7, false, false);
                        game_sprites[3].SetPool(3);
                    }
                    break;
                case 3:
                    if (game_sprites[2] == null) {
                        game_sprites[2] = game_LoadSprite(2, 1, false, false);
                        game_sprites[2].SetPool(3);
                    }
                    game_sprites[2].SetCurrentPalette(0);
                    loading_sMessage = "CHARACTER MAPPING TABLE --";
                    short[] array = (short[]) GLLib.Pack_ReadArray(0);
                    game_sprites[2].SetCharMap(array);
                    game_sprites[3].SetCharMap(array);
                    break;
                case 4:
                    loading_sMessage = "CLOSE FONT PACK --";
                    GLLib.Pack_Close();
                    game_LoadSoundSystem();
                    break;
                case 6:
                    loading_sMessage = "LOAD ARROW IMAGE --";
                    game_LoadIGPArrow();
                    break;
                case 7:
                    for (int i = 0; i < Entity.k_keyToDirectionMapping.length; i++) {
                        Entity.k_keyToDirectionMapping[i] = -1;
                    }
                    Entity.k_keyToDirectionMapping[4] = 0;
                    Entity.k_keyToDirectionMapping[3] = 8;
                    Entity.k_keyToDirectionMapping[1] = 4;
                    Entity.k_keyToDirectionMapping[2] = 12;

                    Entity.k_keyToDirectionMapping[12] = 0;
                    Entity.k_keyToDirectionMapping[10] = 8;
                    Entity.k_keyToDirectionMapping[8] = 4;
                    Entity.k_keyToDirectionMapping[14] = 12;

                    Entity.k_keyToDirectionMapping[9] = 2;
                    Entity.k_keyToDirectionMapping[7] = 6;
                    Entity.k_keyToDirectionMapping[13] = 10;
                    Entity.k_keyToDirectionMapping[15] = 14;

                    loading_sMessage = "OPEN SPRITES PACK --";
                    GLLib.Pack_Open("/4");
                    loading_sMessage = "SPRITES --";
                    break;
                case 8:
                    game_sprites[4] = game_LoadSprite(3, 1, true, true);
                    break;
                case 11:
                    game_sprites[18] = game_LoadSprite(17, 3, true, true);
                    break;
                case 12:
                    game_sprites[8] = game_LoadSprite(7, 1, true, true);
                    break;
                case 13:
                    game_sprites[9] = game_LoadSprite(8, 1, false, false);
                    game_sprites[9].SetPool(1);
                    break;
                case 16:
                    game_sprites[19] = game_LoadSprite(9, 1, false, false);
                    break;
                case 17:
                    game_sprites[13] = game_LoadSprite(12, 1, true, true);
                    break;
                case 18:
                    game_sprites[14] = game_LoadSprite(13, 1, true, true);
                    break;
                case 20:
                    GLLib.Pack_Close();
                    GLLib.Pack_Open("/8");
                    Entity.m_obj_sprites = new ASprite[9];
                    Entity.m_obj_sprites[0]=game_LoadSprite(0, 1, true, true);
                    Entity.m_obj_sprites[4] = game_LoadSprite(4, 1, true, true);
                    break;
                case 21:
                    loading_sMessage = "CLOSE SPRITES PACK --";
                    GLLib.Pack_Close();
                    // the step counter is incremented once more below
                    loading_iCurrentStep = 23;
                    break;
                case 25:
                    loading_sMessage = "MERC --";
                    break;
                case 26:
                    loading_sMessage = "INITIALIZE IGP --";
                    keyToIGPMap = new int[24];
                    keyToIGPMap[0] = 0;
                    keyToIGPMap[1] = 21;
                    keyToIGPMap[2] = 32;
                    keyToIGPMap[3] = 23;
                    keyToIGPMap[4] = 24;
                    keyToIGPMap[5] = 25;
                    keyToIGPMap[6] = 0;
                    keyToIGPMap[7] = 0;
                    keyToIGPMap[8] = 21;
                    keyToIGPMap[9] = 0;
                    keyToIGPMap[10] = 23;
                    keyToIGPMap[11] = 25;
                    keyToIGPMap[12] = 24;
                    keyToIGPMap[13] = 0;
                    keyToIGPMap[14] = 32;
                    keyToIGPMap[15] = 0;
                    keyToIGPMap[16] = 0;
                    keyToIGPMap[17] = 0;
                    keyToIGPMap[18] = 25;
                    keyToIGPMap[19] = 26;
                    break;
                default:
                    break;
            }
        } else if (loading_iLoadingType == 1) {
            System.gc();
            switch (loading_iCurrentStep) {
                case 4: {
                    if (failsave == true) {
                        rms_Save();
                        failsave = false;
                    }
                    game_UnLoadSound(7);
                    try {
                        GLLibPlayer.Snd_LoadSound("/3", level_bgms[gameLevel], true);
                    } catch (Exception e) {
                    }
                    gameRMSData[53] = (byte) 0;
                    gameRMSData[54] = (byte) 0;
                    Dbg("GAMEPLAY CREATE --");

                    Entity.initializeSprites();

                    ASprite.ResetCachePool(2);
                    ASprite.InitPoolSize(2, 40);
                    break;
                }
                case 5: {
                    Dbg("GAMEPLAY TILESETS --");
                    GLLib.Pack_Open("/7");
                    tileset_sprite = game_LoadSprite(level_tilesets[gameLevel], level_tilesets_pal[gameLevel], true, true);
                    int level_tilesets_pal = cGame.level_tilesets_pal[gameLevel];
                    int i = 0;
                    // use the lowest palette enabled in the mask
                    while (true) {
                        if (level_tilesets_pal >> i == 0) {
                            break;
                        } else {
                            if (((level_tilesets_pal >> i) & 1) != 0) {
                                tileset_sprite.SetCurrentPalette(i);
                                break;
                            } else {
                                i++;
                            }
                        }
                    }
                    GLLib.Pack_Close();

                    Dbg("CREATE TILESET BUFFER --");
                    GLLib.Pack_Open(level_packs[gameLevel]);

                    try
                    {
                        boolean mr_flip = true;
                        gameAreaWidth = 240;
                        gameAreaHeight = 320;
                        // 8-bit fixed point
                        gameHalfAreaWidthFixed = (gameAreaWidth >> 1) << 8;
                        gameHalfAreaHeightFixed = (gameAreaHeight >> 1) << 8;
                        int tmp1;
                        int tmp2;
                        tmp1 = 240;
                    tmp2 = 278;
                    GLLibPlayer.Tileset_Init(tmp1, tmp2, 18, 18);
                    GLLibPlayer.Tileset_LoadLayer(1,
                            GLLib.Pack_ReadData(0),
                            GLLib.Pack_ReadData(1), null, tileset_sprite, mr_flip, 16, 0, 0);
                        GLLib.Pack_Close();
                    System.gc();
                        Thread.sleep( 50);
                    }
                    catch(Exception error)
                    {
                        Dbg("Exception : " + error.toString());
                    }
                    break;
                }
                case 6: {
                    int m_tilesetIndex = 1;
                    boolean mr_flip = true;
                    Dbg("GAMEPLAY MAPS --");
                    GLLib.Pack_Open(level_packs[gameLevel]);
                    try {
                        GLLibPlayer.Tileset_LoadLayer(m_tilesetIndex,
                                GLLib.Pack_ReadData(0),
                                GLLib.Pack_ReadData(1), null, tileset_sprite, mr_flip, 16, 0, 0);
                    GLLibPlayer.Tileset_SetCamera(1, 0, 0);
                        int aXX = GLLibPlayer.s_TilesetLayerInfo[1][2];
                        int bXX = GLLibPlayer.s_TilesetLayerInfo[1][3];
                        Layer_Tile_Count_Width_1 = GLLibPlayer.s_TilesetLayerInfo[1][2];
                        Layer_Tile_Count_Height_1 = GLLibPlayer.s_TilesetLayerInfo[1][3];
                    loading_tilesetmask(GLLib.Pack_ReadData(3));
                    } catch (Exception error) {
                        Dbg("Exception : " + error.toString());

                    }
                    break;
                }
                case 7: {
                    Dbg("GAMEPLAY ENTITIES --");
                    gameMainMerc = null;
                    loading_entities(GLLib.Pack_ReadData(4));
                    break;
                }
                case 8: {
                    Dbg("GAMEPLAY CINEMATICS --");
                    InitCinematics(GLLib.Pack_ReadData(5));
                    GLLib.Pack_Close();
                    break;
                }
                case 9: {
                    Dbg("GAMEPLAY CHARACTERS --");
                    GLLib.Pack_Close();
                    GLLib.Pack_Open("/9");
                    Dbg("load char sprite step " + (loading_iCurrentStep - 9));
                    Entity.loadCharacters(loading_iCurrentStep - 9);

                    break;
                }
                case 16:{
                    Dbg("GAMEPLAY OBJECTS --");
                    GLLib.Pack_Open("/8");
                    Dbg("load obj sprite step " + (loading_iCurrentStep - 16));
                    Entity.loadObjects(loading_iCurrentStep - 16);
                    break;
                }

                case 25: {
                    Dbg("GAMEPLAY MMAPS --");
                    GLLib.Pack_Close();
                    if ((gameLevel == 2) || (gameLevel == 5)) {
                        if (game_sprites[20] == null) {
                            GLLib.Pack_Open("/4");
                            game_sprites[20] = game_LoadSprite(18, 1, false, false);
                            GLLib.Pack_Close();
                            game_sprites[20].SetPool(1);
                        }
                    } else {
                        if (game_sprites[20] != null) {
                            game_sprites[20].FreeMemory() ;
                            game_sprites[20] = null;
                        }
                    }
                    break;
                }
                case 26: {
                    Dbg("GAMEPLAY INIT --");
                    Entity.initAll( false);
                    if (Entity.m_obj_sprites[4] != null) {
                        fiveButton = new GLLibPlayer(Entity.m_obj_sprites[4], 0, 0);
                        fiveButton.SetAnim(0, -1);
                    }
                    gameQuickTimeKey = 0;
                    gameQuickTimeKeySuccess = false;
                    gameQuickTimeKeyShow = false;
                    gameQuickTimeShowOutcomeTimer = 0;
                    inCine=false;
                    gameMoveToCount = 0;
                    ResetMissionStatsData();
                    break;
                }
                case 27: {
                    Dbg("GAMEPLAY STRINGS --");

                    try {
                        GLLib.Text_LoadTextFromPack("/18", 1, 2 + gameLevel);
                    } catch (Exception e) {
                    }
                    m_textPackOffset = 286;
                    gameTEMPData = new int[2];
                    gameTrackEntity = gameMainMerc;
                    gameBG.X = gameTrackEntity.X - gameHalfAreaWidthFixed;
                    gameBG.Y = gameTrackEntity.Y - gameHalfAreaHeightFixed;

                    ROOM_SPECIALEFFECT_DRAW = -1;
                    ROOM_SPECIALEFFECT_TIMER = 4;
                    ROOM_SPECIALEFFECT_MAX_TIMER = 5;

                    gameShowHelp = 0;
                    SetGPS(0);
                    break;
                }
                default:
                if (loading_iCurrentStep > 16 &&
                    loading_iCurrentStep < 25)
                {
                    Dbg("load obj sprite step " + (loading_iCurrentStep - 16));
                    Entity.loadObjects(loading_iCurrentStep - 16);
                    break;
                }
            if (loading_iCurrentStep > 9 &&
                    loading_iCurrentStep < 16)
                {
                    Dbg("*load char sprite step " + (loading_iCurrentStep - 9));
                    Entity.loadCharacters(loading_iCurrentStep - 9);
                    break;
                }
                break;
            }
        } else if (loading_iLoadingType == 2 || loading_iLoadingType == 3) {
            int aLoadSprites = ((loading_NextState != 6) && (loading_NextState != 7)) ? 0 : 1;
            if (loading_NextState == 24)
                aLoadSprites = 1;
            switch (loading_iCurrentStep) {
                case 0:
                    loading_sMessage = "ENTITIES --";
                    try {
                        Entity.removeAll();
                        _aryTrackObjects = null;
                        _aryTrackSprites = null;
                        Entity.ReleaseStaticActors();
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    loading_sMessage = "SPRITES --";
                    Entity.unloadSprites();
                    FreeHUDPoolModule();
                    break;
                case 2:

                    loading_sMessage = "TILESETS --";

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
                    if (loading_iLoadingType == 3)
                        loading_iLoadingType = 1;
                    gameTEMPData = null;
                    break;
                case 3:
                    ASprite.ResetCachePool(0);
                    if (aLoadSprites != 0) {
                        if (game_sprites[18] == null) {
                            GLLib.Pack_Open("/4");
                            game_sprites[18] = game_LoadSprite(17, 2, true, true);
                            GLLib.Pack_Close();
                        }
                        game_UnLoadSound(8);
                        game_UnLoadSound(9);
                        game_UnLoadSound(10);
                        game_UnLoadSound(11);
                        game_LoadSound(7);
                    }
                    if (aLoadSprites != 0) {
                        GLLib.Pack_Open("/4");
                        game_sprites[15] = game_LoadSprite(14, 1, true, true);
                        GLLib.Pack_Close();
                        GLLib.Pack_Open("/8");
                        Entity.m_obj_sprites = new ASprite[9];
                        Entity.m_obj_sprites[0]=game_LoadSprite(0, 1, true, true);
                        GLLib.Pack_Close();
                        playsplash = true;
                        gameplay_bPaused=false;
                    }
                    break;
                default:
                    break;
            }
        }
        Dbg(loading_sMessage);
        if (!loading_bIsFinished) {
            loading_iCurrentStep++;

            if (loading_iCurrentStep > loading_iTotalSteps) {
                loading_bIsFinished = true;
                if (loading_iLoadingType == 1 && loadFromCheckpoint && !arcadeMode) {
                    loadFromCheckpoint();
                } else if (loading_iLoadingType == 1 && gameLevel < 10 && arcadeMode) {

                } else if (loading_iLoadingType == 1 && !loadFromCheckpoint && !arcadeMode) {
                    if (cheatRms == true) {
                        s_McEp = 10;
                        gameMainMerc.m_hp = 200;
                        s_McCurGrade = 1;
                        m_collect_item = 0;
                    } else {
                      if(gameLevel!=0)
                        try {
                            rms_Load();
                        } catch (Exception ex) {
                        }
                        s_McEp = rmsMcEp;
                        s_McCurGrade = rmsMcCurGrade;
                        gameMainMerc.m_hp = Entity.getMcHPfromGrade();
                        m_collect_item = rmsMcItems;
                        m_num_items2nextGrade = getNums2nextGrade();

                    }
                    bBossLevel = gameLevel == 6;
                }
                gameRMSData[53] = (byte) 0;
            }
            System.gc();
        }
    }

    static void FreeHUDPoolModule() {
        game_sprites[9].FreeModuleImage(0, -1);
        game_sprites[9]._module_image_imageAA = null;

        game_sprites[9].SetPool(1);
    }

    static ASprite game_LoadSprite(int index, int palette, boolean _buildCache, boolean _freeCacheOnBuild) {
        return game_LoadSprite(index, palette, 0, 0, _buildCache, _freeCacheOnBuild);
    }

    static ASprite game_LoadSprite(int index, int palette, int cacheIdx, int poolID, boolean _buildCache, boolean _freeCacheOnBuild) {
        ASprite spr = new ASprite();
        byte[] sprData = Pack_ReadData(index);

        if (sprData.length > 0) {
            spr.Load(sprData, 0);
            int pal = 0;
            // build the cache for every palette set in the mask
            while (true) {
                if (palette >> pal == 0) {
                    break;
                } else if (((palette >> pal) & 1) != 0) {
                    if (_buildCache) {
                       spr.BuildCacheImages(pal, 0, -1, -1);

                    }
                    pal++;
                } else {
                    pal++;
                }
            }
            if (_buildCache && _freeCacheOnBuild) {
                spr.FreeCacheData(true);
            }
            return spr;
        }
        return null;
    }

    void game_LoadSoundSystem() {
        loading_sMessage = "-- LOAD SOUND ENGINE --";
        try {
            GLLib.Pack_LoadMIME("/0");
            GLLibPlayer.Snd_Init(14);
            GLLibPlayer.Snd_SetMasterVolume(100);
            for (int i = 0; i < 14; i++) {
                GLLibPlayer.Snd_SetMediaDuration(i, ISoundPack.SOUND_LENGTH[i]);
            }
            for (int i = 0; i < ISoundPack.LOAD_SOUND_PACK.length; i++) {
                GLLibPlayer.Snd_LoadSound("/3", ISoundPack.LOAD_SOUND_PACK[i], false);
            }

        } catch (Exception error) {
        }
        Dbg(loading_sMessage);
    }

    static void game_LoadSound(int aSoundID) {
        try {
            GLLibPlayer.Snd_LoadSound("/3", aSoundID, false);
        } catch (Exception error) {
        }
    }

    static void game_UnLoadSound(int aSoundID) {
        try {
            GLLibPlayer.Snd_UnLoadSound(aSoundID);
        } catch (Exception error) {
        }
    }

    public static void game_LoadIGPArrow() {

        byte[] imageData;
        int aSelectedStringID;
        int entry=IGP.getMenuEntry();
        aSelectedStringID = -1;
        if (entry == 0)
            aSelectedStringID = 43;
        else if (entry == 1)
            aSelectedStringID = 44;
        else if (entry == 2)
            aSelectedStringID = 45;
        if (aSelectedStringID > 0) {
            GLLib.Pack_Open("/5");
            game_sprites[3].UpdateStringOrCharsSize(GetString(aSelectedStringID).toUpperCase(), null);
            imageData = GLLib.Pack_ReadData(0);
            game_images[0] = Image.createImage(imageData, 0, imageData.length);
            imageData = null;
        }
    }

    public static void softkey_Init(int iRightSoft, int iLeftSoft, boolean aDrawBar) {
        if (FLIP_SOFTKEYS) {
            softkey_Left = iLeftSoft;
            softkey_Right = iRightSoft;
        } else {
            softkey_Left = iRightSoft;
            softkey_Right = iLeftSoft;
        }
        softkey_DrawBar = aDrawBar;
    }

 }
