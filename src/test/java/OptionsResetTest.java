/*
 * After #2010 and Fire, item 64 in menu 47 raises overlay 66; Up then Fire moves to overlay 67,
 * and Fire again returns to state 6 with a record whose bytes 8, 56 and 59 are zero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsResetTest {

    @Test
    public void resetAsksThenErasesTheProgressAndOffersNewGameAgain() {
        GameDriver.startToMainMenu(false);
        GameDriver.type("#2010");
        GameDriver.press(GameDriver.FIRE);
        GameDriver.choose(47);
        GameDriver.waitForState(8);
        GameDriver.choose(64);
        assertEquals(66, cGame.game_OverlayID);
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(67, cGame.game_OverlayID);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(6);

        // Item 41 is selected and item 40 greyed once the record is erased.
        assertEquals(41, GameDriver.selectedItem());
        assertTrue(GameDriver.greyed(40));
        byte[] saved = GameDriver.record();
        assertEquals(0, saved[8]);
        assertEquals(0, saved[56]);
        assertEquals(0, saved[59]);
    }
}
