/*
 * Starting with true leaves sound on; choosing item 27 in menu 47 turns it off, Fire turns it on
 * again, and the right soft key returns to state 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundQuestionTest {

    @Test
    public void yesTurnsTheSoundOnAndOptionsSwitchesIt() {
        GameDriver.startToMainMenu(true);
        assertTrue(cGame.isSoundOn);

        GameDriver.choose(47);
        GameDriver.waitForState(8);
        GameDriver.choose(27);
        assertEquals(false, cGame.isSoundOn);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(true, cGame.isSoundOn);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(6);
    }
}
