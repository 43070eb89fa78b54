/*
 * Checks mission 1's cinematic dialog. A trigger that watches the orb entity is created around it
 * and waited on until its event sets gameTEMPData[1] to 7. The hero, moved to y 880, then opens
 * dialog string 286 with the radio portrait, and play freezes while it shows. Fire turns to the
 * next page, and the left soft key skips the rest.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Mission1DialogTest {

    @Test
    public void theCinematicsDialogTurnsPagesWithFireAndTheLeftSoftKeySkipsIt() {
        Entity hero = GameDriver.playMission1();
        // a trigger that watches another entity (data[4]: the item orb 21) runs its event once that entity is inside it
        Entity orb = Entity.getEntity(21);
        // The trigger's position is given in pixels, so the orb's fixed-point X and Y are shifted
        // right by 8 before the offset.
        Entity.create(new int[]{4, 99, (orb.X >> 8) - 10, (orb.Y >> 8) - 10, 10, 1, 20, 20, 1, 21, 0, 128, 2, 7, 1});
        GameDriver.waitFor("the watching trigger's event", new GameDriver.Condition() {
            public boolean met() {
                return cGame.gameTEMPData[1] == 7;
            }
        });

        hero.Y = 880 << 8;
        GameDriver.waitFor("the dialog", new GameDriver.Condition() {
            public boolean met() {
                return cGame.gameplay_state == 1;
            }
        });
        GameDriver.frames(2);
        assertEquals(cGame.GetString(286), cGame.gameDialogPages);
        assertEquals("the radio speaks", 2, cGame.m_DiaPortrait);
        assertEquals(0, cGame.gameDialogPageIndex);
        // gameDialogPageIndex counts lines, and the second page starts at index 3, so a total
        // above 3 means a second page exists.
        assertTrue("two pages of three lines", cGame.gameDialogPageTotal > 3);
        int y = hero.Y;
        GameDriver.frames(5);
        // An unchanged Y across five frames shows the automatic flight is halted by the dialog.
        assertEquals("play waits", y, hero.Y);

        GameDriver.press(GameDriver.FIRE);
        assertEquals("the next page", 3, cGame.gameDialogPageIndex);
        assertEquals(1, cGame.gameplay_state);

        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.frames(10);
        assertEquals("play goes on", 0, cGame.gameplay_state);
        // The dialog text is still string 286, so no later dialog of the cinematic replaced it; a
        // Y below the old one shows flight resumed.
        assertEquals("the rest of the cinematic is skipped", cGame.GetString(286), cGame.gameDialogPages);
        assertTrue(hero.Y < y);
    }
}
