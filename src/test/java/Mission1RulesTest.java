import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Mission1RulesTest {

    @Test
    public void theLevelDataAsTheGameReadsItAndTheAnimationsItWaitsOn() {
        Entity hero = GameDriver.playMission1();

        // entities (entry 4, loading_entities)
        assertEquals(1, cGame.gameMainMercID);
        assertEquals(126, hero.X >> 8);
        assertTrue((hero.Y >> 8) > 1650);
        int[][] soldiers = {{10, 5}, {11, 5}, {12, 5}, {13, 6}, {14, 6}};
        for (int[] s : soldiers) {
            Entity e = Entity.getEntity(s[0]);
            assertEquals(6, e.m_type);
            assertEquals("group", s[1], e.m_data[5]);
            assertEquals(60, e.m_hp);
            assertTrue("active", (e.booldata & 8) != 0);
        }
        assertEquals("health pack", 0, Entity.getEntity(20).m_currentanim);
        assertEquals(50, Entity.getEntity(20).m_hp);
        assertEquals("orb", 2, Entity.getEntity(21).m_currentanim);
        int[][] triggers = {{29, 136, 0, 0}, {30, 100, 0, 10}, {31, 112, 1, 0}, {32, 114, 1, 0}};
        for (int[] t : triggers) {
            Entity e = Entity.getEntity(t[0]);
            assertEquals(4, e.m_type);
            assertEquals("fires on entering", 1, e.m_data[0]);
            assertEquals(t[1], e.m_data[6]);
            assertEquals(t[2], e.m_data[7]);
            assertEquals(t[3], e.m_data[8]);
        }
        assertEquals("save byte", 56, Entity.getEntity(31).m_data[9]);
        assertEquals("cinematic (entry 5)", 10, cGame._aryCinematicID[0]);

        // tiles (entry 0) and mask (entry 3)
        assertEquals(14, cGame.Layer_Tile_Count_Width_1);
        assertEquals(256, cGame.tileset_mask.length);
        assertEquals(0xFF, GLLibPlayer.Tileset_GetTile(1, 14, 0));
        assertTrue("wall", cGame.Map_TestPhy(240, 900, 8));
        assertFalse("sky", cGame.Map_TestPhy(100, 900, 8 | 4 | 16));
        assertTrue("outside the map", cGame.Map_TestPhy(100, 1900, 8));

        // animations of the hero's sprite: flight loops, death ends (and the game then shows the retry screen)
        GLLibPlayer p = new GLLibPlayer(Entity.m_char_sprites[0], 0, 0);
        p.SetAnim(58, -1);
        boolean wrapped = false;
        for (int i = 0; i < 40; i++) {
            p.Update(142);
            wrapped |= i > 0 && p.GetAnimFrame() == 0;
        }
        assertFalse(p.IsAnimOver());
        assertTrue("loops", wrapped);
        p.SetAnim(74, 1);
        int updates = 0;
        while (!p.IsAnimOver() && updates < 40) {
            p.Update(142);
            updates++;
        }
        assertTrue("three frames of two ticks", updates >= 6 && updates < 10);
        assertEquals(2, p.GetAnimFrame());
    }
}
