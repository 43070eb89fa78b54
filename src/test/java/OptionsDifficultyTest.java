/*
 * Opens menu item 47 before and after typing *2010 with Fire: items 57 and 64 start greyed, then
 * 57 opens state 14, where choosing 59 shows strings 63 and 59, and Fire stores byte 8 as 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsDifficultyTest {

    @Test
    public void difficultyIsGreyedUntilAGameIsStartedThenChangesAndIsSaved() {
        GameDriver.startToMainMenu(false);
        GameDriver.choose(47);
        GameDriver.waitForState(8);
        assertTrue(GameDriver.greyed(57));
        assertTrue(GameDriver.greyed(64));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(6);

        // Only after this sequence does item 57 stop being greyed.
        GameDriver.type("*2010");
        GameDriver.press(GameDriver.FIRE);
        GameDriver.choose(47);
        GameDriver.waitForState(8);
        assertFalse(GameDriver.greyed(57));
        GameDriver.choose(57);
        GameDriver.waitForState(14);
        GameDriver.choose(59);
        assertEquals(cGame.GetString(63) + cGame.GetString(59), cGame.game_OverlayMessage);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(8);
        assertEquals(2, GameDriver.record()[8]);
    }
}
