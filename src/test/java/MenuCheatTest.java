/*
 * Checks the two main-menu cheat codes. *2010 names mission string 216 in its message, ungreys
 * Missions and saves byte 56 as 1 while byte 29 stays 0. #2010 sets saved bytes 29 to 36, lists
 * all seven missions, and after New game's confirmation leaves Hard selectable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MenuCheatTest {

    @Test
    public void starCodeUnlocksTheNextMissionAndHashCodeEverything() {
        GameDriver.startToMainMenu(false);
        GameDriver.type("*2010");
        assertEquals("Cheat: " + cGame.GetString(216) + " unlocked.", cGame.game_OverlayMessage);
        GameDriver.press(GameDriver.FIRE);
        assertFalse("Missions can be chosen", GameDriver.greyed(40));
        // The record is read after Fire dismisses the cheat message, so the save is checked as
        // stored.
        assertEquals(1, GameDriver.record()[56]);
        assertEquals(0, GameDriver.record()[29]);

        GameDriver.type("#2010");
        assertEquals(cGame.GetString(101), cGame.game_OverlayMessage);
        GameDriver.press(GameDriver.FIRE);
        byte[] saved = GameDriver.record();
        // Bytes 29 through 36 are eight flags, and each must be 1.
        for (int flag = 29; flag <= 36; flag++) {
            assertEquals(1, saved[flag]);
        }
        GameDriver.choose(40);
        GameDriver.waitForState(7);
        assertEquals("all seven missions are listed", 7, cGame.menu_NumItems);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(6);

        GameDriver.choose(41);
        assertEquals("a new game asks first", 37, cGame.game_OverlayID);
        // The question starts on No; Up moves to Yes before Fire.
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(14);
        assertFalse("Hard can be chosen", GameDriver.greyed(60));
    }
}
