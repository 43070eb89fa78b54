/*
 * Places the hero at y 1070 to reach mission 1's checkpoint and records the y it saved. The
 * soldiers then kill him twice. The first time, Fire on the retry screen (state 28) respawns him
 * near the saved y with HP left. The second time, the right soft key goes back to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Mission1CheckpointTest {

    @Test
    public void afterDeathFireRestartsAtTheCheckpointAndTheRightSoftKeyQuits() {
        Entity hero = GameDriver.playMission1();
        // Positions are fixed point with 8 fraction bits, so y 1070 is 1070 << 8 = 273920.
        hero.Y = 1070 << 8;
        GameDriver.waitFor("the checkpoint", new GameDriver.Condition() {
            public boolean met() {
                return cGame.loadFromCheckpoint;
            }
        });
        assertEquals("its message", cGame.GetString(236), cGame.powerupString);
        int savedY = Entity.save_Y >> 8;
        // The saved y, shifted back to pixels, must lie above 990 and at most 1040.
        assertTrue(savedY <= 1040 && savedY > 990);

        dieByTheSoldiers();
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(17);
        GameDriver.waitFor("the respawn", new GameDriver.Condition() {
            public boolean met() {
                return cGame.gameplay_iRespawn == 0 && cGame.gameMainMerc != null;
            }
        });
        hero = cGame.gameMainMerc;
        // He keeps flying up after the respawn, so his y may be up to 60 pixels above the saved
        // one, never below it.
        assertTrue("back at the checkpoint", (hero.Y >> 8) <= savedY && (hero.Y >> 8) > savedY - 60);
        assertTrue(hero.m_hp > 0);

        dieByTheSoldiers();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(6);
    }

    /** With 1 HP left the hero flies on (skipping the dialog) until the second group shoots him down. */
    private static void dieByTheSoldiers() {
        // With 1 HP, a single hit kills him.
        cGame.gameMainMerc.m_hp = 1;
        GameDriver.waitFor("death and the retry screen", new GameDriver.Condition() {
            public boolean met() {
                // A dialog stops play, so the left soft key skips it and lets him fly on into the
                // soldiers.
                if (cGame.gameplay_state == 1) {
                    GameDriver.press(GameDriver.LEFT_SOFT);
                }
                return cGame.game_iCurrentState == 28;
            }
        });
        // waitForState also waits until game_bEnterNextState clears and then two more frames, so
        // the retry text is set before it is read.
        GameDriver.waitForState(28);
        assertEquals(cGame.GetString(224), cGame.gameDialogPages);
    }
}
