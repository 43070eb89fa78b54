import static org.junit.Assert.assertEquals;

/** Helpers of the Missions tests: a save record to start from, menus, and the hero's place. */
class MissionsPlay {

    /** Starts the game to the main menu, with a save record in which missions 0 .. done-1 are finished. */
    static void menuWithSave(int done) {
        GameDriver.start();
        GameDriver.waitForState(3);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(6);
        byte[] rms = cGame.gameRMSData;
        rms[8] = 2;
        for (int m = 0; m < done; m++) {
            rms[m == 0 ? 56 : 28 + m] = 1;
        }
        rms[44] = 10;
        rms[63] = 1;
        GLLib.Rms_Write("Ironman2", rms);
        cGame.gameDifficulty = 2;
        cGame.arcadeMode = false;
        cGame.menu_InitMainMenu();
        GameDriver.frames(2);
    }

    /** Chooses the main-menu item with this string id. */
    static void choose(int item) {
        for (int i = 0; i < 12 && cGame.menu_Current[cGame.menu_Selection] != item; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        assertEquals(item, cGame.menu_Current[cGame.menu_Selection]);
        GameDriver.press(GameDriver.FIRE);
    }

    /** From the loading screen of a mission into play. */
    static void play() {
        GameDriver.waitFor("the mission to load", new GameDriver.Condition() {
            public boolean met() {
                return cGame.game_iCurrentState == 4 && cGame.loading_bIsFinished;
            }
        });
        GameDriver.frames(3);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(17);
    }

    /** Continue from the main menu into the first unfinished mission. */
    static void continueTo(int done) {
        menuWithSave(done);
        choose(70);
        play();
        assertEquals(done, cGame.gameLevel);
    }

    /** Puts the hero at (x, y) pixels. */
    static void place(int x, int y) {
        cGame.gameMainMerc.X = x << 8;
        cGame.gameMainMerc.Y = y << 8;
        GameDriver.frames(3);
    }

    /** Holds a key for a number of frames. */
    static void hold(int keyCode, int frames) {
        GloftIRO2.m_gameInstance.keyPressed(keyCode);
        GameDriver.frames(frames);
        GloftIRO2.m_gameInstance.keyReleased(keyCode);
        GameDriver.frames(2);
    }
}
