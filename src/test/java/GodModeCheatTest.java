/*
 * Unlocks the missions list with the #2010 menu cheat and starts play from it, then types #13597
 * during play. The hero's HP must not change while more than 40 soldier shots are counted near
 * him. The screen must also show more than 20 magenta 0xAA00AA pixels from the drawn boxes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GodModeCheatTest {

    /** #2010 in the main menu, then #13597 in mission 1: the soldiers' shots do no harm, and the entities' boxes are drawn. */
    @Test
    public void hash13597StopsTheDamageAndDrawsTheDebugBoxes() {
        GameDriver.startToMainMenu(false);
        GameDriver.type("#2010");
        GameDriver.press(GameDriver.FIRE);
        GameDriver.choose(40);
        GameDriver.waitForState(7);
        GameDriver.press(GameDriver.FIRE);
        final Entity hero = GameDriver.play();
        int hp = hero.m_hp;
        // The shots' homing speed scales with FPSLimiter, so the fight runs at the phone's rate.
        GLLibConfiguration.FPSLimiter = 10;
        GameDriver.type("#13597");
        assertTrue(cGame.cheat_godmode);

        final int[] shots = {0};
        GameDriver.waitFor("the soldiers' shots to reach the hero", new GameDriver.Condition() {
            public boolean met() {
                // The hero flies up by himself, so each poll puts him back at y 1400 (fixed point,
                // 8 fraction bits) within the soldiers' range.
                hero.Y = 1400 << 8;
                // Counts are summed over polls, so one shot seen in several polls counts each
                // time; 40 is a total of sightings, not of distinct shots.
                shots[0] += GameDriver.enemyShots();
                return shots[0] > 40;
            }
        });
        GameDriver.frames(10);
        assertEquals(hp, hero.m_hp);

        int boxPixels = 0;
        for (int p : GameDriver.screen()) {
            if ((p & 0xFFFFFF) == 0xAA00AA) boxPixels++;
        }
        assertTrue("debug boxes are drawn", boxPixels > 20);
    }
}
