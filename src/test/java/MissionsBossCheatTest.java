/*
 * Continues to gameLevel 6, enters Whiplash's arena and types 131320*. His last-words dialog
 * (string 288) must then open while his HP is still 150, so the code ends the fight without
 * damage.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Mission 7 (gameLevel 6): the cheat 131320* beats Whiplash once the fight has begun. */
public class MissionsBossCheatTest {

    @Test
    public void cheatBeatsWhiplash() {
        MissionsPlay.continueTo(6);
        MissionsBossTest.enterArena();
        // Digits go through press(), while the trailing '*' goes through the emulator's keyboard
        // path in type().
        GameDriver.type("131320*");
        GameDriver.waitFor("his last words", new GameDriver.Condition() {
            public boolean met() {
                return cGame.gameplay_state == 1;
            }
        });
        assertEquals(cGame.GetString(288), cGame.gameDialogPages);
        assertEquals("still unhurt", 150, MissionsBossTest.boss().m_hp);
    }
}
