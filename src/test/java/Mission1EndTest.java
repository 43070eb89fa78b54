/*
 * Plays mission 1 until the orb is collected, then places the hero at y 300. This brings the stats
 * screen (state 23) with one orb and no kills. The saved record must hold mission 1 done, Easy and
 * one item, and Fire must lead into gameLevel 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Mission1EndTest {

    @Test
    public void theExitShowsTheStatsSavesAndLeadsToMission2() {
        final Entity hero = GameDriver.playMission1();
        // The orb is collected first so that the items stat and saved byte 48 read 1.
        GameDriver.waitFor("the orb", new GameDriver.Condition() {
            public boolean met() {
                return cGame.m_collect_item == 1;
            }
        });
        hero.Y = 300 << 8;
        GameDriver.waitForState(23);
        assertEquals("orbs", 1, cGame.m_stats[5]);
        assertEquals("soldiers", 0, cGame.m_stats[0]);
        assertEquals("next: mission 2", 1, cGame.gameLevel);

        byte[] saved = GLLib.Rms_Read("Ironman2");
        assertEquals("mission 1 done", 1, saved[56]);
        assertEquals("Easy", 1, saved[8]);
        assertEquals("items", 1, saved[48]);

        GameDriver.press(GameDriver.FIRE);
        GameDriver.play();
        assertEquals("mission 2 follows", 1, cGame.gameLevel);
    }
}
