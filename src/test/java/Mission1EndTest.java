import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Mission1EndTest {

    @Test
    public void theExitShowsTheStatsAndSavesAndAfterARestartContinueAndMissionsAreOffered() {
        final Entity hero = GameDriver.playMission1();
        GameDriver.waitFor("the orb", new GameDriver.Condition() {
            public boolean met() {
                return cGame.m_collect_item == 1;
            }
        });
        hero.Y = 300 << 8;
        GameDriver.waitForState(23);
        assertEquals("orbs", 1, cGame.m_stats[5]);
        assertEquals("soldiers", 0, cGame.m_stats[0]);
        assertTrue("time", cGame.m_missionTime >= 0);
        assertEquals("next: mission 2", 1, cGame.gameLevel);

        byte[] saved = GLLib.Rms_Read("Ironman2");
        assertEquals("mission 1 done", 1, saved[56]);
        assertEquals("Easy", 1, saved[8]);
        assertEquals("items", 1, saved[48]);

        // as at the start of the application: STATE_INIT reads the record store again
        cGame.game_SwitchState(1);
        GameDriver.waitForState(3);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(6);
        assertEquals("Continue", 70, cGame.menu_Current[0]);
        int i = 0;
        while ((cGame.menu_Current[i] & 0x0FFFFFFF) != 40) i++;
        assertEquals("Missions is enabled", 40, cGame.menu_Current[i]);
        for (int k = 0; k < i; k++) GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(7);
        assertTrue(cGame.menu_NumItems >= 1);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(4);
        assertEquals("mission 1 can be played again", 0, cGame.gameLevel);
    }
}
