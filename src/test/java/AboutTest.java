/*
 * Checks the About screen. Choosing item 50 from the main menu opens state 18, whose text holds
 * the version string. The credits' start y then moves up over frames, and the right soft key
 * returns to the main menu (state 6).
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutScrollsTheCreditsWithTheVersionAndGoesBack() {
        GameDriver.startToMainMenu(false);
        GameDriver.choose(50);
        GameDriver.waitForState(18);
        // The shown text is passed as the assertion message, so a failure prints what the screen
        // actually held.
        assertTrue(cGame.m_genericStringBuffer, cGame.m_genericStringBuffer.contains("Version 1.0.0"));
        int top = GloftIRO2.m_gameInstance.m_about_startY;
        GameDriver.frames(5);
        // m_about_startY decreases as the credits scroll, so after five frames it must be below
        // the value read before them.
        assertTrue("the credits scroll up", GloftIRO2.m_gameInstance.m_about_startY < top);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForState(6);
    }
}
