import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mission 3 (gameLevel 2) on foot: moving, cover, vaulting, throwing, the Unibeam and levelling up. */
public class MissionsOnFootTest {

    /**
     * The anonymous Condition can set this static field. It records state 138 if it shows on any
     * frame of the wait.
     */
    static boolean vaulting;

    static Entity hero() {
        return cGame.gameMainMerc;
    }

    /** Holds a key and returns how far the hero went, in pixels {dx, dy}. */
    static int[] step(int key) {
        // Each key starts from the same spot, so earlier moves don't leave the hero against a
        // wall.
        MissionsPlay.place(126, 600);
        int x = hero().X, y = hero().Y;
        GameDriver.hold(key, 5);
        // Positions are 8.8 fixed point. The shift is arithmetic, so a move of under one pixel
        // gives 0 to the right but -1 to the left.
        return new int[]{(hero().X - x) >> 8, (hero().Y - y) >> 8};
    }

    static void assertMoves(int key, int sx, int sy) {
        int[] d = step(key);
        assertEquals("x sign for key " + key, sx, Integer.signum(d[0]));
        assertEquals("y sign for key " + key, sy, Integer.signum(d[1]));
    }

    @Test
    public void heroWalksTakesCoverVaultsThrowsFiresTheUnibeamAndLevelsUp() {
        MissionsPlay.continueTo(2);
        assertFalse("mission 3 is on foot", hero().m_FlyMode);

        // eight directions, with the arrows and with the number keys
        assertMoves(GameDriver.UP, 0, -1);
        assertMoves(GameDriver.DOWN, 0, 1);
        assertMoves(GameDriver.LEFT, -1, 0);
        assertMoves(GameDriver.RIGHT, 1, 0);
        // The number keys 2, 8, 4 and 6 move like the arrows; 1, 3, 7 and 9 move diagonally.
        assertMoves('2', 0, -1);
        assertMoves('8', 0, 1);
        assertMoves('4', -1, 0);
        assertMoves('6', 1, 0);
        assertMoves('1', -1, -1);
        assertMoves('3', 1, -1);
        assertMoves('7', -1, 1);
        assertMoves('9', 1, 1);

        // walking up to the low wall stops on a cover tile, in cover; holding Up vaults it
        MissionsPlay.place(63, 660);
        GameDriver.hold(GameDriver.UP, 8);
        GameDriver.frames(5);
        // Either 133 or 134 counts as cover.
        assertTrue("in cover, state " + hero().m_state, hero().m_state == 133 || hero().m_state == 134);
        int coverY = hero().Y >> 8;
        assertTrue("stopped below the wall (row 33 ends at 612)", coverY > 612);
        // Up is pressed without being released, so it stays held through every frame of the wait.
        // The release below must follow, or later steps would see Up still down.
        GloftIRO2.m_gameInstance.keyPressed(GameDriver.UP);
        GameDriver.waitFor("the vault over the wall (row 33 begins at 594)", new GameDriver.Condition() {
            public boolean met() {
                // The vault state may be over by the time Y passes 594, so a hit on any frame is
                // kept.
                vaulting |= hero().m_state == 138;
                return (hero().Y >> 8) < 594;
            }
        });
        GloftIRO2.m_gameInstance.keyReleased(GameDriver.UP);
        assertTrue("it was a vault (state 138)", vaulting);

        // Fire next to the crate throws it
        Entity crate = Entity.getEntity(15);
        MissionsPlay.place(200, 585);
        GameDriver.press(GameDriver.FIRE);
        // This is checked right after the press: a curAnim above 0 shows the throw has started.
        assertTrue("the crate flies", crate.animationPlayer.curAnim > 0);
        GameDriver.waitFor("the crate to burst", new GameDriver.Condition() {
            public boolean met() {
                return Entity.getEntity(15) == null;
            }
        });

        // holding 0 fires the Unibeam for 10 energy, and is refused below 10
        MissionsPlay.place(126, 620);
        // With exactly 10 energy the lowest level must reach 0. With 9 it must never go below 9.
        cGame.s_McEp = 10;
        int low = lowestEnergyWhileHolding('0', 30);
        assertEquals("the Unibeam costs 10", 0, low);
        cGame.s_McEp = 9;
        low = lowestEnergyWhileHolding('0', 30);
        assertTrue("no Unibeam below 10", low >= 9);

        // walking into a press-5 trigger (data[0] 2) runs its event, and 5 inside it runs the event again
        MissionsPlay.place(126, 620);
        Entity.create(new int[]{4, 99, 106, 600, 11, 2, 40, 40, 1, 0, 0, 128, 2, 5, 0, 0});
        GameDriver.frames(3);
        assertEquals("on entering", 5, cGame.gameTEMPData[0]);
        // Clearing the value shows that the press of 5 ran the event again, rather than leaving
        // the value from entering.
        cGame.gameTEMPData[0] = 0;
        GameDriver.press('5');
        assertEquals("on 5", 5, cGame.gameTEMPData[0]);

        // the 30th item raises the grade, refills HP and energy and shows the tip
        cGame.m_collect_item = 29;
        // The count is 29, so the orb picked up here is the 30th item.
        hero().m_hp = 50;
        cGame.s_McEp = 0;
        Entity orb = Entity.root;
        // This takes the first entity in the list of type 2, sprite 0 showing animation 2. The
        // level must hold one, or the walk runs off the end.
        while (!(orb.m_type == 2 && orb.m_sprite == 0 && orb.animationPlayer.curAnim == 2)) {
            orb = orb.next;
        }
        MissionsPlay.place(orb.X >> 8, orb.Y >> 8);
        GameDriver.waitFor("the grade to rise", new GameDriver.Condition() {
            public boolean met() {
                return cGame.s_McCurGrade == 2;
            }
        });
        // Three more frames let the HP and energy refill land after the grade change.
        GameDriver.frames(3);
        assertEquals(Entity.getMcHPfromGrade(), hero().m_hp);
        assertEquals(Entity.getMcLSLengthfromGrade(), cGame.s_McEp);
        assertTrue("the level-up tip shows", cGame.m_showToturial);
        assertEquals(cGame.GetString(226), cGame.gameDialogPages);
    }

    /**
     * The lowest level is taken over all frames because energy can refill after a shot. The key is
     * released and two frames pass, so the next call starts with the key up.
     */
    static int lowestEnergyWhileHolding(int key, int frames) {
        int low = cGame.s_McEp;
        GloftIRO2.m_gameInstance.keyPressed(key);
        for (int i = 0; i < frames; i++) {
            GameDriver.frames(1);
            low = Math.min(low, cGame.s_McEp);
        }
        GloftIRO2.m_gameInstance.keyReleased(key);
        GameDriver.frames(2);
        return low;
    }
}
