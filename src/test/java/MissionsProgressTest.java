import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Continue and the mission order: a mission's exit saves its flag and leads into the next one. */
public class MissionsProgressTest {

    @Test
    public void continueLoadsTheFirstUnfinishedMissionWhoseExitLeadsToTheNext() {
        MissionsPlay.menuWithSave(2);
        assertEquals("Continue is offered", 70, cGame.menu_Current[0]);
        for (int done = 0; done <= 7; done++) {
            byte[] rms = cGame.gameRMSData.clone();
            java.util.Arrays.fill(cGame.gameRMSData, 29, 35, (byte) 0);
            cGame.gameRMSData[56] = 0;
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

        // the exit at the top of mission 3 ends it: its flag is set and saved, then mission 4 loads
        MissionsPlay.place(126, 50);
        GameDriver.waitForState(23);
        assertEquals(1, cGame.gameRMSData[30]);
        assertEquals(1, GLLib.Rms_Read("Ironman2")[30]);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.play();
        assertEquals(3, cGame.gameLevel);
        assertEquals(4, cGame.gameplay_GetContinueMission() + 1);
    }
}
