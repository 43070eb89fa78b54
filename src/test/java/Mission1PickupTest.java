/*
 * Lets the hero fly over mission 1's pickups. Passing y 1540 collects the orb with HP still 200.
 * After he is moved to y 1180 with 100 HP, passing y 1080 heals him by 50 to 150.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Mission1PickupTest {

    @Test
    public void theOrbCountsAnItemAndTheHealthPackHeals() {
        final Entity hero = GameDriver.playMission1();
        assertEquals(0, cGame.m_collect_item);
        passY(1540);
        assertEquals("the orb", 1, cGame.m_collect_item);
        assertEquals(200, hero.m_hp);

        hero.Y = 1180 << 8;
        hero.m_hp = 100;
        passY(1080);
        assertEquals("the health pack heals 50", 150, hero.m_hp);
    }

    private static void passY(final int y) {
        GameDriver.waitFor("the hero above y " + y, new GameDriver.Condition() {
            public boolean met() {
                // Y is fixed point, so the pixel limit is shifted left by 8 before comparing.
                return cGame.gameMainMerc.Y < y << 8;
            }
        });
        // Two more frames give the pickup time to be applied before the caller reads its effect.
        GameDriver.frames(2);
    }
}
