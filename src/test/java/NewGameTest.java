import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void choosingEasyStartsMissionOneAndSavesTheDifficulty() {
        GameDriver.startToMainMenu(false);
        GameDriver.choose(41);
        GameDriver.waitForState(14);
        GameDriver.choose(58);
        GameDriver.waitForState(4);
        assertEquals(0, cGame.gameLevel);
        assertEquals(17, cGame.loading_NextState);
        assertEquals(1, GameDriver.record()[8]);
    }
}
