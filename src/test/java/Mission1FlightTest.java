/*
 * Checks the hero's flight in mission 1. He rises with the camera by himself from x 126, and Left,
 * Right, 1 and 3 steer him. A held Left keeps working after 5 is released. Map_TestPhy reports the
 * wall column as solid, so steering left stops him between x 18 and 40 with the camera at x 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Mission1FlightTest {

    @Test
    public void theHeroFliesUpByItselfSteersAndStopsAtTheWalls() {
        Entity hero = GameDriver.playMission1();
        int y = hero.Y >> 8, camY = GLLibPlayer.Tileset_GetCameraY(1);
        GameDriver.frames(5);
        assertTrue("it advances up the map", (hero.Y >> 8) < y - 30);
        assertTrue("the camera follows", GLLibPlayer.Tileset_GetCameraY(1) < camY - 30);
        assertEquals("straight on", 126, hero.X >> 8);

        // steer returns X after the key is released, and each later check compares with the value
        // before it.
        int x = steer(GameDriver.LEFT, 3);
        assertTrue("Left steers left", x < 126);
        assertTrue("Right steers right", steer(GameDriver.RIGHT, 3) > x);
        x = hero.X >> 8;
        y = hero.Y >> 8;
        assertTrue("1 steers up and left", steer('1', 3) < x && (hero.Y >> 8) < y);
        x = hero.X >> 8;
        assertTrue("3 steers up and right", steer('3', 3) > x);
        // The order is 5 down, Left down, 5 up, so releasing one key must not clear another still
        // held.
        GameDriver.hold('5');
        GameDriver.hold(GameDriver.LEFT);
        GameDriver.release('5');
        x = hero.X >> 8;
        GameDriver.frames(3);
        assertTrue("Left still held after 5 is let go", (hero.X >> 8) < x);
        GameDriver.release(GameDriver.LEFT);

        assertTrue("wall tiles are solid", cGame.Map_TestPhy(9, hero.Y >> 8, 8));
        assertFalse(cGame.Map_TestPhy(126, hero.Y >> 8, 8));
        // The third argument is a set of bit flags, and the sky must test clear for all three ORed
        // here.
        assertFalse("sky", cGame.Map_TestPhy(100, 900, 8 | 4 | 16));
        assertTrue("outside the map", cGame.Map_TestPhy(100, 1900, 8));
        steer(GameDriver.LEFT, 25);
        assertTrue("the wall column stops the hero", (hero.X >> 8) >= 18 && (hero.X >> 8) < 40);
        // The left wall sits near the map's edge, so the horizontal camera is clamped at 0.
        assertEquals("the camera stays on the map", 0, cGame.m_cameraX);
    }

    /**
     * Holds a key for some frames (plus the two after release) and returns the hero's X in pixels.
     */
    private static int steer(int key, int frames) {
        GameDriver.hold(key, frames);
        return cGame.gameMainMerc.X >> 8;
    }
}
