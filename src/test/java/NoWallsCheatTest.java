import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NoWallsCheatTest {

    /** #2468 on foot (mission 3): Up stops under the wall at row 20 (y 360-378), then goes through it. */
    @Test
    public void hash2468LetsTheHeroWalkThroughWalls() {
        MissionsPlay.continueTo(2);
        Entity hero = cGame.gameMainMerc;
        MissionsPlay.place(18, 430);
        GameDriver.hold(GameDriver.UP, 25);
        // Without the cheat the hero stops at the wall's bottom edge, y 378 (row 20 is 18 pixels
        // tall).
        assertTrue("the wall stops him: y " + (hero.Y >> 8), (hero.Y >> 8) >= 378);

        // Typing the code on foot sets cheat_noPhyCollsion; the same climb then passes above y
        // 360.
        GameDriver.type("#2468");
        assertTrue(cGame.cheat_noPhyCollsion);
        MissionsPlay.place(18, 430);
        GameDriver.hold(GameDriver.UP, 25);
        assertTrue("through the wall: y " + (hero.Y >> 8), (hero.Y >> 8) < 360);
    }
}
