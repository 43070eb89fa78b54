/*
 * Turns the help pages forward with Right and the 6 key in turn, then back with Left and 4, and
 * leaves with the right soft key.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpTurnsItsFivePagesBothWaysAndGoesBack() {
        GameDriver.startToMainMenu(false);
        GameDriver.choose(48);
        GameDriver.waitForState(13);
        // These are the expected menu_Selection values after each press: 0, 1, 2, 3, then 7, and
        // one more press wraps back to 0.
        int[] next = {0, 1, 2, 3, 7, 0};
        for (int i = 1; i < next.length; i++) {
            GameDriver.press(i % 2 == 0 ? '6' : GameDriver.RIGHT);
            assertEquals(next[i], cGame.menu_Selection);
        }
        assertEquals(cGame.GetString(81), cGame.gameHelpPageBuffer);
        GameDriver.press(GameDriver.LEFT);
        GameDriver.type("4");
        // Two steps back from the first page reach the page whose text is string 81 + 2 * 3 = 87.
        assertEquals(cGame.GetString(81 + 2 * 3), cGame.gameHelpPageBuffer);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(6);
    }
}
