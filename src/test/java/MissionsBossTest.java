import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 7 (gameLevel 6): Whiplash's timing bar, shooting him down in the windows it opens, the ending, the credits and the new menu. */
public class MissionsBossTest {

    static Entity boss() {
        // Whiplash is the entity with uid 30.
        return Entity.getEntity(30);
    }

    static void waitForBossState(final int state) {
        GameDriver.waitFor("Whiplash in state " + state + " (now " + boss().m_state + ")", new GameDriver.Condition() {
            public boolean met() {
                return boss().m_state == state;
            }
        });
    }

    /** Waits for a state at or after this one (the window ends in 10, or in 11 when he is beaten). */
    static void waitForBossStateFrom(final int state) {
        GameDriver.waitFor("Whiplash in state " + state + " or after (now " + boss().m_state + ")", new GameDriver.Condition() {
            public boolean met() {
                return boss().m_state >= state;
            }
        });
    }

    /** Whether the marker's offset in the bar is in (or out of) the part that hits, now and a frame after now. */
    static boolean markerIn(boolean hit) {
        // The marker's offset from the bar's left edge.
        int now = cGame.QTE_BLOCK_DRAW_X - cGame.QTE_FRAME_DRAW_X;
        // Checking one frame ahead too keeps the marker on the same side when the game reads Fire.
        int next = now + cGame.QTE_BLOCK_VX;
        // The end is pulled in by 4 as a margin.
        int start = cGame.QTE_SUCCESS_START, end = cGame.QTE_SUCCESS_END - 4;
        return hit ? now >= start && next >= start && now <= end && next <= end
                : now < start && next < start || now > end && next > end;
    }

    /** Waits for the timing bar, then presses Fire with the marker in (hit) or out of (miss) the red zone. */
    static void timingBar(final boolean hit) {
        waitForBossState(6);
        assertTrue(cGame.IN_QTE_MODE);
        // Fire has been held since the fight began; releasing it makes the next press a new one.
        GloftIRO2.m_gameInstance.keyReleased(GameDriver.FIRE);
        GameDriver.waitFor("the marker " + (hit ? "in" : "out of") + " the red zone", new GameDriver.Condition() {
            public boolean met() {
                return markerIn(hit);
            }
        });
        // Fire is left down so the shots keep coming during the window.
        GloftIRO2.m_gameInstance.keyPressed(GameDriver.FIRE);
    }

    /** Yellow pixels of Whiplash's health bar at the left edge, read from the game's screen. */
    static int bossBar() {
        int[] screen = GameDriver.screen();
        int n = 0;
        // Column x 4, rows 71 to 177, is 107 pixels, the full bar at 150 HP.
        for (int y = 71; y < 71 + 107; y++) {
            if ((screen[y * 240 + 4] & 0xFFFFFF) == 0xFFFF00) n++;
        }
        return n;
    }

    /** Waits until his bar shows his health. */
    static void waitForBossBar() {
        // HP scaled to the bar with integer division: 150 gives 107, and 100 gives 71.
        final int length = boss().m_hp * 107 / 150;
        GameDriver.waitFor("his bar to be " + length + " long (now " + bossBar() + ")", new GameDriver.Condition() {
            public boolean met() {
                return bossBar() == length;
            }
        });
    }

    /** Enters the arena: the camera locks and the fight begins. */
    static void enterArena() {
        // y 230 makes the arena lock the camera (Entity.inlimit); y 170 is inside it.
        MissionsPlay.place(126, 230);
        GameDriver.waitFor("the arena to hold the camera", new GameDriver.Condition() {
            public boolean met() {
                return Entity.inlimit;
            }
        });
        MissionsPlay.place(126, 170);
    }

    @Test
    public void timingBarThenShootingBeatsWhiplashAndEndsTheGame() {
        MissionsPlay.continueTo(6);
        assertEquals(150, boss().m_hp);
        enterArena();
        waitForBossBar();
        GloftIRO2.m_gameInstance.keyPressed(GameDriver.FIRE);

        // a miss costs HP and leaves him unhurt
        timingBar(false);
        int hp = cGame.gameMainMerc.m_hp;
        waitForBossState(7);
        // A miss costs at least 70 * difficulty / 3; on Easy that is 23.
        assertTrue("the miss hurts: " + hp + " -> " + cGame.gameMainMerc.m_hp, cGame.gameMainMerc.m_hp <= hp - 70 * cGame.gameDifficulty / 3);
        assertEquals(150, boss().m_hp);
        // Turned on after the miss, so the windows that follow cannot kill the hero.
        cGame.cheat_godmode = true;

        // a hit makes him vulnerable (states 8 and 9): Fire held then hurts him and shortens his bar, till it is empty.
        // The game scales its shots' homing speed by FPSLimiter (Entity.TracKTarget): aim and shoot at the phone's rate
        for (int window = 1; boss().m_hp > 0; window++) {
            assertTrue("beaten within 5 windows", window <= 5);
            final int before = boss().m_hp;
            waitForBossState(6);
            // The phone's rate only during the window; 250 again while waiting for the next one.
            GLLibConfiguration.FPSLimiter = 10;
            timingBar(true);
            waitForBossStateFrom(10);
            assertTrue("the shots hurt him: " + before + " -> " + boss().m_hp, boss().m_hp < before);
            waitForBossBar();
            GLLibConfiguration.FPSLimiter = 250;
            GloftIRO2.m_gameInstance.keyReleased(GameDriver.FIRE);
        }

        // his last words, then the ending text, the credits once, and the main menu
        GameDriver.waitFor("his last words", new GameDriver.Condition() {
            public boolean met() {
                return cGame.gameplay_state == 1;
            }
        });
        assertEquals(cGame.GetString(288), cGame.gameDialogPages);
        // Each Fire turns a dialog page until play (state 17) ends.
        while (cGame.game_iCurrentState == 17) {
            GameDriver.press(GameDriver.FIRE);
        }
        GameDriver.waitForState(23);
        assertTrue(cGame.m_gameEnded);
        assertEquals(1, cGame.gameRMSData[34]);
        GameDriver.press(GameDriver.FIRE);
        // The credits (state 18) run once and then return to the main menu (state 6).
        GameDriver.waitForState(18);
        GameDriver.waitForState(6);
        assertEquals("New game is offered", 41, cGame.menu_Current[0]);
        GameDriver.choose(41);
        assertEquals("it asks first", 37, cGame.game_OverlayID);
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(14);
        for (int i = 0; i < cGame.menu_NumItems; i++) {
            // A negative entry has the greyed bit set.
            assertFalse("no greyed difficulty", cGame.menu_Current[i] < 0);
        }
        // This loop ends only because Hard (60) is not greyed and can be reached.
        while ((cGame.menu_Current[cGame.menu_Selection] & 0xFFFFFFF) != 60) {
            GameDriver.press(GameDriver.DOWN);
        }
        assertEquals("Hard can be chosen", 1, cGame.canselect_hard);
    }
}
