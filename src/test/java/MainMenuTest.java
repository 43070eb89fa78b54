/*
 * Checks main-menu movement. Down and the 2 and 8 keys move the selection, skipping the greyed
 * Missions item (40) and wrapping at both ends. New game then opens the difficulty menu (state
 * 14), where Down never lands on greyed Hard (60). The right soft key returns with New game still
 * selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void movesAndWrapsSkippingGreyedMissionsThenNewGameOpensDifficulty() {
        GameDriver.startToMainMenu(false);
        assertEquals(41, GameDriver.selectedItem());
        assertTrue("Missions is greyed before mission 1 is done", GameDriver.greyed(40));

        GameDriver.press(GameDriver.DOWN);
        assertEquals("Down skips Missions", 47, GameDriver.selectedItem());
        // The 2 key moves up: from 47 it skips greyed 40 again and lands on 41.
        GameDriver.type("2");
        assertEquals(41, GameDriver.selectedItem());
        GameDriver.press(GameDriver.UP);
        assertEquals("Up wraps to the last item", 53, GameDriver.selectedItem());
        GameDriver.type("8");
        assertEquals("8 wraps to the first item", 41, GameDriver.selectedItem());

        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(14);
        assertTrue("Hard is greyed until the game is finished", GameDriver.greyed(60));
        // Every one of the four Downs is checked, so the selection never stops on Hard along the
        // way.
        for (int i = 0; i < 4; i++) {
            GameDriver.press(GameDriver.DOWN);
            assertNotEquals(60, GameDriver.selectedItem());
        }
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(6);
        assertEquals("New game is still offered", 41, GameDriver.selectedItem());
    }
}
