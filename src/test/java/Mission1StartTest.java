/*
 * Checks the start of a new Easy game: difficulty 1 and level 0 are set and saved at record byte
 * 8. The loading screen shows mission 1's name (string 216) and briefing (string 200). It stays in
 * state 4 until Fire, which starts play with the hero at x 126 and 200 HP.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Mission1StartTest {

    @Test
    public void newGameOnEasyShowsTheBriefingOfMission1AndFireStartsIt() {
        GameDriver.newGameEasy();
        assertEquals("Easy", 1, cGame.gameDifficulty);
        assertEquals(0, cGame.gameLevel);
        assertEquals("saved", 1, GameDriver.record()[8]);
        // 17 is the play state that the other tests wait for after Fire.
        assertEquals(17, cGame.loading_NextState);
        assertEquals("the screen with the mission's name and briefing", 1, cGame.loading_iDisplayType);
        assertEquals("Mission 1: Expo", cGame.GetString(216 + cGame.gameLevel));
        assertTrue(cGame.GetString(200 + cGame.gameLevel).startsWith("Fly over the expo"));
        GameDriver.frames(20);
        // Twenty frames after loading, the state is still 4, so the briefing needs a key and does
        // not time out.
        assertEquals("it waits for Fire", 4, cGame.game_iCurrentState);

        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(17);
        assertNotNull(cGame.gameMainMerc);
        assertEquals(126, cGame.gameMainMerc.X >> 8);
        assertEquals("full health at grade 1", 200, cGame.gameMainMerc.m_hp);
    }
}
