/*
 * Types #3791 during mission 1 with the hero held at y 1400 near the soldiers. For 25 frames no
 * enemy shot may exist and his HP must stay 200. Typing the code again toggles it off, so the
 * soldiers fire.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InvisibleCheatTest {

    /** #3791 in play: the soldiers in range neither shoot nor hurt the hero; typed again, they do. */
    @Test
    public void hash3791MakesTheSoldiersIgnoreTheHero() {
        final Entity hero = GameDriver.playMission1();
        GLLibConfiguration.FPSLimiter = 10;
        GameDriver.type("#3791");
        assertTrue(cGame.cheat_invisible);

        hero.Y = 1400 << 8;
        for (int i = 0; i < 25; i++) {
            // The hero is put back before every frame because the flight would carry him out of
            // the soldiers' range.
            hero.Y = 1400 << 8;
            GameDriver.frames(1);
            assertEquals("no shot at the hero", 0, GameDriver.enemyShots());
        }
        assertEquals(200, hero.m_hp);

        GameDriver.type("#3791");
        GameDriver.waitFor("the soldiers to shoot", new GameDriver.Condition() {
            public boolean met() {
                hero.Y = 1400 << 8;
                return GameDriver.enemyShots() > 0;
            }
        });
    }
}
