/*
 * Checks the exit question from the main menu. Choosing item 53 raises overlay 34. Fire on the
 * default answer leaves the game running in state 6. Fire again, then Up and Fire, closes the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksAndNoStaysWhileYesClosesTheApplication() {
        GameDriver.startToMainMenu(false);
        GameDriver.choose(53);
        assertEquals(34, cGame.game_OverlayID);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.frames(3);
        assertEquals(6, cGame.game_iCurrentState);
        // A non-negative s_game_state here means the game is still running; compare the -1
        // expected after Yes.
        assertTrue(GLLib.s_game_state >= 0);

        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.UP);
        // This last Fire is sent as raw key calls with no frame waits after it. The wait below
        // polls the emulator's current MIDlet, not the game's frame counter.
        GloftIRO2.m_gameInstance.keyPressed(GameDriver.FIRE);
        GloftIRO2.m_gameInstance.keyReleased(GameDriver.FIRE);
        GameDriver.waitFor("the MIDlet to close", new GameDriver.Condition() {
            public boolean met() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof GloftIRO2);
            }
        });
        // Closing the application leaves the game state at -1.
        assertEquals(-1, GLLib.s_game_state);
    }
}
