/*
 * Walks the pause menu (state 10) during mission 1: Resume, then a MIDlet pause and restart that
 * reopens the menu, then the sound toggle and help and back. Restart (question 100) puts the hero
 * back at the start. Quit (question 73) leads to the main menu, and Exit (question 34) from a
 * later pause closes the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Mission1PauseTest {

    @Test
    public void theInGameMenuResumesRestartsTogglesSoundShowsHelpQuitsAndExits() {
        Entity hero = GameDriver.playMission1();
        GameDriver.frames(5);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(10);
        assertEquals("Resume comes first", 71, GameDriver.selectedItem());
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(17);

        // Pausing and restarting the MIDlet lands in the pause menu (state 10), not in play.
        GloftIRO2.s_pGloftFarcry2Instance.pauseApp();
        GameDriver.sleep(50);
        GloftIRO2.s_pGloftFarcry2Instance.startApp();
        GameDriver.waitForState(10);

        GameDriver.choose(27);
        assertTrue("Sound on", cGame.isSoundOn);
        GameDriver.choose(48);
        GameDriver.waitForState(13);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(10);

        // The hero has flown up from his start, so after Restart his y must be more than 30 pixels
        // larger.
        int y = hero.Y >> 8;
        assertTrue(y < 1700);
        GameDriver.choose(72);
        confirm(100);
        GameDriver.waitForState(17);
        assertTrue("restarted at the start", (cGame.gameMainMerc.Y >> 8) > y + 30);

        GameDriver.frames(5);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(10);
        GameDriver.choose(39);
        confirm(73);
        GameDriver.waitForState(6);

        // Fire on the main menu's selected item leads to a mission's loading screen, which play()
        // waits on.
        GameDriver.press(GameDriver.FIRE);
        GameDriver.play();
        GameDriver.frames(5);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(10);
        GameDriver.choose(53);
        confirm(34);
        // A negative s_game_state means the application has been closed, as in the exit test.
        assertTrue("the game closes", GLLib.s_game_state < 0);
    }

    /** Answers Yes to the question asked: Up from the default No, then Fire. */
    private static void confirm(int question) {
        // The question must be open with the expected id before it is answered, so a wrong menu
        // item fails here.
        assertTrue(cGame.game_bOverlay);
        assertEquals(question, cGame.game_OverlayID);
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.FIRE);
    }
}
