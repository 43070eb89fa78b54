import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hacking terminal of mission 3 (gameLevel 2) and the laser door it is linked to. */
public class MissionsHackingTest {

    /**
     * Entity 16 of the mission 3 level; its m_data[5] turns -1 once the puzzle is solved and stays
     * other than -1 after a failure.
     */
    static Entity terminal() {
        return Entity.getEntity(16);
    }

    /**
     * Entity 17's m_data[0] is 1 while the door is on and 2 once the solved puzzle has turned it
     * off.
     */
    static Entity laser() {
        return Entity.getEntity(17);
    }

    /** Walks up to the terminal and presses Fire on it. */
    static void openTerminal() {
        // From this spot, four frames of Up bring the hero close enough for m_linkTerminal to be
        // set, which Fire needs.
        MissionsPlay.place(200, 500);
        GameDriver.hold(GameDriver.UP, 4);
        assertNotNull("the terminal offers itself", cGame.m_linkTerminal);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(25);
    }

    /** The tiles in order 0 1 / 2 3 at the centre, less one turn of the box at the centre. */
    static void almostSolved() {
        // n starts at 4, so rows 0 to 3 read 4..7, 8..11, 12..15, 0..3 before the centre four
        // cells are overwritten.
        int[][] map = cGame.MiniGameMap;
        int n = 4;
        for (int i = 0; i < 16; i++) {
            map[i / 4][i % 4] = n++ % 16;
        }
        // The centre reads 1 3 / 0 2; one clockwise turn of it gives 0 1 / 2 3.
        map[1][1] = 1;
        map[1][2] = 3;
        map[2][2] = 2;
        map[2][1] = 0;
    }

    static void moveBoxToCentre() {
        // Row 1, column 1 puts the box on the centre cells that almostSolved writes.
        while (cGame.MiniGameBoxRow < 1) {
            GameDriver.press(GameDriver.DOWN);
        }
        while (cGame.MiniGameBoxColumn < 1) {
            GameDriver.press(GameDriver.RIGHT);
        }
        while (cGame.MiniGameBoxRow > 1) {
            GameDriver.press(GameDriver.UP);
        }
        while (cGame.MiniGameBoxColumn > 1) {
            GameDriver.press(GameDriver.LEFT);
        }
    }

    @Test
    public void terminalOpensThePuzzleWhichOpensTheDoorOnlyWhenSolved() {
        MissionsPlay.continueTo(2);
        assertEquals("the laser door is on", 1, laser().m_data[0]);

        // Fire on the terminal: the puzzle, its steps and its timer
        openTerminal();
        // Every opening starts at 30 steps; the out-of-time part checks the reset.
        int steps = cGame.MiniGameStepNumber;
        assertEquals(30, steps);
        int x = cGame.MiniGameBoxX, y = cGame.MiniGameBoxY;
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.DOWN);
        assertTrue("the box moved right", cGame.MiniGameBoxX > x);
        assertTrue("the box moved down", cGame.MiniGameBoxY > y);
        // After Right, Down, Left the box covers map[1][0], so the turn below must change that
        // cell.
        GameDriver.press(GameDriver.LEFT);
        assertEquals(x, cGame.MiniGameBoxX);
        int[] before = cGame.MiniGameMap[1].clone();
        int timer = cGame.MiniGameTimer;
        GameDriver.press(GameDriver.FIRE);
        assertEquals("a turn costs a step", steps - 1, cGame.MiniGameStepNumber);
        assertNotEquals("the tiles turned", before[0], cGame.MiniGameMap[1][0]);
        assertTrue("the timer runs down", cGame.MiniGameTimer < timer);

        // the right soft key pauses it; Resume returns to it
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(10);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(25);
        assertEquals(steps - 1, cGame.MiniGameStepNumber);

        // out of steps: back in the level, the door still on and the terminal still usable
        cGame.MiniGameStepNumber = 1;
        cGame.MiniGameMap[0][0] = 5;
        cGame.MiniGameMap[1][1] = 6;
        // With one step left, this turn spends the last step, and state 17 means the game is back
        // in the level.
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(17);
        assertEquals(1, laser().m_data[0]);
        assertTrue(terminal().m_data[5] != -1);

        // out of time: the same
        openTerminal();
        assertEquals("steps are reset", 30, cGame.MiniGameStepNumber);
        // A timer of 2 runs out within a few frames without any key.
        cGame.MiniGameTimer = 2;
        GameDriver.waitForState(17);
        assertEquals(1, laser().m_data[0]);

        // solved: the door goes off and the terminal is used up
        openTerminal();
        // The box is placed before the tiles are set, so the single Fire turns exactly the centre
        // cells.
        moveBoxToCentre();
        almostSolved();
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(17);
        assertEquals("the door is off", 2, laser().m_data[0]);
        assertEquals(-1, terminal().m_data[5]);
        // Once m_data[5] is -1, walking up to the terminal no longer offers it.
        GameDriver.hold(GameDriver.UP, 2);
        assertEquals(null, cGame.m_linkTerminal);
        int hp = cGame.gameMainMerc.m_hp;
        // The hero stands here for 5 frames; with the door off, his HP must not drop.
        MissionsPlay.place(126, 402);
        GameDriver.frames(5);
        assertEquals("the door no longer hurts", hp, cGame.gameMainMerc.m_hp);
        assertFalse(cGame.m_isInMinigame);
    }
}
