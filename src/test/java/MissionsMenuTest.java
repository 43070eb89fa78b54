/*
 * Starts from a save with missions 0 to 2 finished and opens menu item 40: Fire on mission index 3
 * leaves the game in state 7, while index 1 starts gameLevel 1 in fly mode.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Missions menu replays a finished mission and refuses the next, unfinished one. */
public class MissionsMenuTest {

    @Test
    public void missionsMenuReplaysAFinishedMissionOnly() {
        MissionsPlay.menuWithSave(3);
        GameDriver.choose(40);
        GameDriver.waitForState(7);
        // At most eight Down presses; if index 3 never comes up, the assertion below fails instead
        // of looping forever.
        for (int i = 0; i < 8 && cGame.currentMission != 3; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        assertEquals("mission 4 is listed", 3, cGame.currentMission);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.frames(10);
        assertEquals("mission 4 is not finished yet", 7, cGame.game_iCurrentState);
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.DOWN);
        int[] screen = GameDriver.screen();
        // With the screen 240 pixels wide, pixels 0 to 51 of row 315 must match the one at column
        // 120, index 315*240+120 = 75720.
        for (int x = 0; x < 52; x++) {
            assertEquals("no OK on it, only the background", screen[315 * 240 + 120], screen[315 * 240 + x]);
        }

        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.UP);
        assertEquals(1, cGame.currentMission);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.play();
        assertEquals("mission 2 is replayed", 1, cGame.gameLevel);
        assertEquals("it flies", true, cGame.gameMainMerc.m_FlyMode);
    }
}
