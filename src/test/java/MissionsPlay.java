import static org.junit.Assert.assertEquals;

/** Helpers of the Missions tests: a save record to start from, and the hero's place. */
class MissionsPlay {

    /** Starts the game to the main menu, with a save record in which missions 0 .. done-1 are finished. */
    static void menuWithSave(int done) {
        GameDriver.startToMainMenu(false);
        byte[] rms = cGame.gameRMSData;
        // Mission 0's flag is byte 56 and mission m's is byte 28 + m; for example, done 3 sets
        // bytes 56, 29 and 30.
        rms[8] = 2;
        for (int m = 0; m < done; m++) {
            rms[m == 0 ? 56 : 28 + m] = 1;
        }
        rms[44] = 10;
        rms[63] = 1;
        // The record is also written to the store, so a later load reads the same bytes.
        GLLib.Rms_Write("Ironman2", rms);
        cGame.gameDifficulty = 2;
        cGame.arcadeMode = false;
        cGame.menu_InitMainMenu();
        GameDriver.frames(2);
    }

    /** Continue from the main menu into the first unfinished mission. */
    static void continueTo(int done) {
        menuWithSave(done);
        GameDriver.choose(70);
        GameDriver.play();
        assertEquals(done, cGame.gameLevel);
    }

    /** Puts the hero at (x, y) pixels. */
    static void place(int x, int y) {
        // Positions are 8.8 fixed point: pixel 126 is 126 << 8 = 32256.
        cGame.gameMainMerc.X = x << 8;
        cGame.gameMainMerc.Y = y << 8;
        GameDriver.frames(3);
    }
}
