import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Mission1CombatTest {

    @Test
    public void tapping5OrHoldingFireKillsTheSoldiersWhoseShotsHurtTheHero() {
        final Entity hero = GameDriver.playMission1();
        // the game scales its shots' homing speed by FPSLimiter (Entity.TracKTarget): play at the phone's rate
        GLLibConfiguration.FPSLimiter = 10;
        int barBefore = hpBarLength();
        assertEquals(200, hero.m_hp);

        GameDriver.waitFor("a soldier hit by quick taps of 5", new GameDriver.Condition() {
            public boolean met() {
                // One press and one release per poll with no frames between them, so each tap is
                // as short as possible.
                GloftIRO2.m_gameInstance.keyPressed('5');
                GloftIRO2.m_gameInstance.keyReleased('5');
                return soldiersHp() < 180;
            }
        });
        GameDriver.hold(GameDriver.FIRE);
        GameDriver.waitFor("two kills", new GameDriver.Condition() {
            public boolean met() {
                // m_stats[0] counts the soldiers killed.
                return cGame.m_stats[0] >= 2;
            }
        });
        // Fire has stayed down since hold() above.
        GameDriver.release(GameDriver.FIRE);
        assertTrue("their shots hurt the hero", hero.m_hp < 200);
        // the distance that picks and keeps a target: twenty pixels on both axes is about 28.6 pixels, not an overflow
        assertEquals(7320, Entity.fastDistance(0, 0, 20 << 8, 20 << 8));
        // Two frames let the HUD redraw the bar.
        GameDriver.frames(2);
        assertTrue("the HUD's health bar shrinks", hpBarLength() < barBefore);
    }

    /**
     * Entities 10 to 12. A missing or dead one adds 0, so negative HP never lowers the sum.
     */
    private static int soldiersHp() {
        int hp = 0;
        for (int uid = 10; uid <= 12; uid++) {
            Entity e = Entity.getEntity(uid);
            hp += e == null ? 0 : Math.max(0, e.m_hp);
        }
        return hp;
    }

    /** Coloured pixels of the HUD's health bar, read from the game's screen. */
    private static int hpBarLength() {
        int[] screen = GameDriver.screen();
        int n = 0;
        // Row 7 from x 69 to 188, which is 120 pixels.
        for (int x = 69; x < 189; x++) {
            int p = screen[7 * 240 + x];
            // A pixel counts if it has red and is not the background 0x003333, or if its green is
            // full.
            if ((p & 0xFFFFFF) != 0x003333 && (p & 0xFF0000) != 0 || (p & 0x00FF00) == 0xFF00) n++;
        }
        return n;
    }
}
