/*
 * From a cold start the game reaches state 3 with overlay 26; the first Fire leaves sound off, and
 * the second reaches state 6 with item 41 selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsThroughTheSoundQuestionToTheMainMenu() {
        GameDriver.start();
        GameDriver.waitForState(3);
        assertTrue("the sound question is asked", cGame.game_bOverlay);
        assertEquals(26, cGame.game_OverlayID);

        GameDriver.press(GameDriver.FIRE);
        assertFalse(cGame.isSoundOn);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(6);
        // menu_Current indexed by menu_Selection gives the highlighted item's id.
        assertEquals("New game is offered first", 41, cGame.menu_Current[cGame.menu_Selection]);
    }
}
