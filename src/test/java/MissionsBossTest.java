import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 7 (gameLevel 6): Whiplash's timing bar, the cheat that beats him, the ending, the credits and the new menu. */
public class MissionsBossTest {

    static Entity boss() {
        return Entity.getEntity(30);
    }

    static void waitForBossState(final int state) {
        GameDriver.waitFor("Whiplash in state " + state + " (now " + boss().m_state + ")", new GameDriver.Condition() {
            public boolean met() {
                return boss().m_state == state;
            }
        });
    }

    /** The marker's offset in the bar, a frame after now. */
    static int nextOffset() {
        return cGame.QTE_BLOCK_DRAW_X + cGame.QTE_BLOCK_VX - cGame.QTE_FRAME_DRAW_X;
    }

    /** Waits for the timing bar, then presses Fire with the marker in (hit) or out of (miss) the red zone. */
    static void timingBar(final boolean hit) {
        waitForBossState(6);
        assertTrue(cGame.IN_QTE_MODE);
        GloftIRO2.m_gameInstance.keyReleased(GameDriver.FIRE);
        GameDriver.waitFor("the marker " + (hit ? "in" : "out of") + " the red zone", new GameDriver.Condition() {
            public boolean met() {
                int d = nextOffset();
                boolean in = d >= cGame.QTE_SUCCESS_START + 2 && d <= cGame.QTE_SUCCESS_END - 6;
                boolean out = d < cGame.QTE_SUCCESS_START - 6 || d > cGame.QTE_SUCCESS_END + 2;
                return hit ? in : out;
            }
        });
        GloftIRO2.m_gameInstance.keyPressed(GameDriver.FIRE);
    }

    @Test
    public void timingBarThenCheatBeatsWhiplashAndEndsTheGame() {
        MissionsPlay.continueTo(6);
        assertEquals(150, boss().m_hp);

        // into the arena: the camera locks and the fight begins
        MissionsPlay.place(126, 230);
        GameDriver.waitFor("the arena to hold the camera", new GameDriver.Condition() {
            public boolean met() {
                return Entity.inlimit;
            }
        });
        MissionsPlay.place(126, 170);
        GloftIRO2.m_gameInstance.keyPressed(GameDriver.FIRE);

        // a miss costs HP and leaves him unhurt
        timingBar(false);
        int hp = cGame.gameMainMerc.m_hp;
        waitForBossState(7);
        assertTrue("the miss hurts: " + hp + " -> " + cGame.gameMainMerc.m_hp, cGame.gameMainMerc.m_hp <= hp - 70 * cGame.gameDifficulty / 3);
        assertEquals(150, boss().m_hp);
        cGame.cheat_godmode = true;

        // a hit makes him vulnerable (states 8 and 9)
        timingBar(true);
        waitForBossState(9);
        GloftIRO2.m_gameInstance.keyReleased(GameDriver.FIRE);
        waitForBossState(0);

        // the cheat 131320* beats him
        GameDriver.type("131320*");
        // his last words, then the ending text, the credits once, and the main menu
        GameDriver.waitFor("his last words", new GameDriver.Condition() {
            public boolean met() {
                return cGame.gameplay_state == 1;
            }
        });
        assertEquals(cGame.GetString(288), cGame.gameDialogPages);
        while (cGame.game_iCurrentState == 17) {
            GameDriver.press(GameDriver.FIRE);
        }
        GameDriver.waitForState(23);
        assertTrue(cGame.m_gameEnded);
        assertEquals(1, cGame.gameRMSData[34]);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(18);
        GameDriver.waitForState(6);
        assertEquals("New game is offered", 41, cGame.menu_Current[0]);
        MissionsPlay.choose(41);
        assertEquals("it asks first", 37, cGame.game_OverlayID);
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(14);
        for (int i = 0; i < cGame.menu_NumItems; i++) {
            assertFalse("no greyed difficulty", cGame.menu_Current[i] < 0);
        }
        while ((cGame.menu_Current[cGame.menu_Selection] & 0xFFFFFFF) != 60) {
            GameDriver.press(GameDriver.DOWN);
        }
        assertEquals("Hard can be chosen", 1, cGame.canselect_hard);
    }
}
