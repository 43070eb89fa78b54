/*
 * Checks gameplay_GetContinueMission against saves with 0 to 7 missions finished, then takes
 * Continue from the two-mission save into gameLevel 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Continue loads the first mission not yet finished. */
public class MissionsProgressTest {

    @Test
    public void continueLoadsTheFirstUnfinishedMission() {
        MissionsPlay.menuWithSave(2);
        assertEquals("Continue is offered", 70, cGame.menu_Current[0]);
        for (int done = 0; done <= 7; done++) {
            // The clone is copied back after each pass, so Continue below still uses the record
            // menuWithSave(2) wrote.
            byte[] rms = cGame.gameRMSData.clone();
            java.util.Arrays.fill(cGame.gameRMSData, 29, 35, (byte) 0);
            cGame.gameRMSData[56] = 0;
            // Mission 0 lives at byte 56 and mission m at 28+m, so done 3 sets bytes 56, 29 and
            // 30.
            for (int m = 0; m < done; m++) {
                cGame.gameRMSData[m == 0 ? 56 : 28 + m] = 1;
            }
            assertEquals("with missions 0.." + (done - 1) + " done", done, cGame.gameplay_GetContinueMission());
            System.arraycopy(rms, 0, cGame.gameRMSData, 0, rms.length);
        }

        GameDriver.choose(70);
        GameDriver.play();
        assertEquals(2, cGame.gameLevel);
        assertEquals(0, cGame.gameRMSData[30]);

    }
}
