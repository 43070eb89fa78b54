import static org.junit.Assert.assertTrue;

import org.microemu.app.Headless;

/**
 * Starts GloftIRO2 the way the phone does, in MicroEmulator without a window (its system class loader,
 * an in-memory record store, the MIDlet's attributes from its descriptor), runs the game's own frame loop fast, and sends keys to the game's canvas.
 */
class GameDriver {

    /**
     * Raw key codes as the canvas gets them; digits are sent as their characters, such as '5'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the MIDlet; frames run every few milliseconds instead of every 100. */
    static cGame start() {
        // This is set before the MIDlet starts, so the very first frames already run fast.
        GLLibConfiguration.FPSLimiter = 250;
        Thread phone = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory",
                        "--propertiesjad", "target/IronMan2.jad", "GloftIRO2"});
            }
        });
        // A daemon thread, so the emulator never keeps the test JVM alive once the tests are done.
        phone.setDaemon(true);
        phone.start();
        // Headless.main runs on its own thread, so the game instance can only be polled for until
        // the MIDlet has created it.
        waitFor("the game to start", new Condition() {
            public boolean met() {
                return GloftIRO2.m_gameInstance != null;
            }
        });
        return GloftIRO2.m_gameInstance;
    }

    /** Starts the game and answers the sound question; the splash then leads to the main menu. */
    static cGame startToMainMenu(boolean sound) {
        cGame game = start();
        waitForState(3);
        // Up picks the other answer; without it, Fire takes the default.
        if (sound) {
            press(UP);
        }
        press(FIRE);
        press(FIRE);
        waitForState(6);
        return game;
    }

    /** The string id of the selected menu item. */
    static int selectedItem() {
        // The low 28 bits hold the string id; bit 31 marks a greyed item (see greyed()).
        return cGame.menu_Current[cGame.menu_Selection] & 0x0FFFFFFF;
    }

    /** Whether the menu shows the item greyed. */
    static boolean greyed(int itemId) {
        for (int i = 0; i < cGame.menu_NumItems; i++) {
            if ((cGame.menu_Current[i] & 0x0FFFFFFF) == itemId) {
                // With bit 31 set, a greyed entry is negative as an int.
                return (cGame.menu_Current[i] & 0x80000000) != 0;
            }
        }
        // This throws instead of returning false, so a missing item is never read as "not greyed".
        throw new AssertionError("no item " + itemId + " in the menu");
    }

    /** Moves down the menu to an item and picks it with Fire. */
    static void choose(int itemId) {
        // At most menu_NumItems + 1 presses, which is enough to visit every reachable item once.
        // An item the menu skips fails the assert below.
        for (int i = 0; i <= cGame.menu_NumItems && selectedItem() != itemId; i++) {
            press(DOWN);
        }
        assertTrue("item " + itemId + " can be selected", selectedItem() == itemId);
        press(FIRE);
    }

    /** The saved record of the game. */
    static byte[] record() {
        return GLLib.Rms_Read("Ironman2");
    }

    /** From the start to the loaded screen of mission 1: no sound, New game, Easy. */
    static void newGameEasy() {
        startToMainMenu(false);
        choose(41);
        waitForState(14);
        choose(58);
        waitForMissionLoaded();
    }

    static void waitForMissionLoaded() {
        waitFor("the mission to load", new Condition() {
            public boolean met() {
                // Both checks are needed, because state 4 is entered before loading has finished.
                return cGame.game_iCurrentState == 4 && cGame.loading_bIsFinished;
            }
        });
    }

    /** From a mission's loading screen into play: Fire once it has loaded. */
    static Entity play() {
        waitForMissionLoaded();
        frames(3);
        press(FIRE);
        waitForState(17);
        // Returns the hero entity the game now plays with.
        return cGame.gameMainMerc;
    }

    /** New game, Easy, then Fire on the loading screen: mission 1 in play. */
    static Entity playMission1() {
        newGameEasy();
        return play();
    }

    static void hold(int keyCode) {
        // Leaves the key down with no frames waited; release() ends it.
        GloftIRO2.m_gameInstance.keyPressed(keyCode);
    }

    static void release(int keyCode) {
        GloftIRO2.m_gameInstance.keyReleased(keyCode);
        // Two frames let the game see the release before the next key arrives.
        frames(2);
    }

    /** Holds a key down for a number of frames. */
    static void hold(int keyCode, int frames) {
        hold(keyCode);
        frames(frames);
        release(keyCode);
    }

    /** The pixels of the game's screen (its off-screen image), row by row. */
    static int[] screen() {
        try {
            // m_buffer is not visible here, so it is read by reflection from the game instance.
            java.lang.reflect.Field f = GLLib.class.getDeclaredField("m_buffer");
            f.setAccessible(true);
            // 240 by 320 pixels, row by row: pixel (x, y) is at y * 240 + x, so row 7, x 69 is
            // index 1749.
            int[] rgb = new int[240 * 320];
            ((javax.microedition.lcdui.Image) f.get(GloftIRO2.m_gameInstance)).getRGB(rgb, 0, 240, 0, 0, 240, 320);
            return rgb;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Enemy shots flying now (the shots sprite's animation 3). */
    static int enemyShots() {
        int n = 0;
        // Entities form a list from Entity.root through next.
        for (Entity e = Entity.root; e != null; e = e.next) {
            if (e.m_type == -3 && e.m_currentanim == 3) n++;
        }
        return n;
    }

    interface Condition {
        boolean met();
    }

    static void waitFor(String what, Condition c) {
        // Twenty seconds, after which the assert fails with the description.
        long end = System.currentTimeMillis() + 20000;
        while (!c.met()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(5);
        }
    }

    static void waitForState(final int state) {
        // The message is built once, so "now" shows the state when the wait began.
        waitFor("state " + state + " (now " + cGame.game_iCurrentState + ")", new Condition() {
            public boolean met() {
                // The wait also requires no pending state change, so the state has been fully
                // entered.
                return cGame.game_iCurrentState == state && !cGame.game_bEnterNextState;
            }
        });
        // Two more frames let the new state run before any key is sent.
        frames(2);
    }

    /** Lets a number of frames run. */
    static void frames(int n) {
        // game_iStateFrameCounter counts frames within the current state.
        int target = cGame.game_iStateFrameCounter + n;
        long end = System.currentTimeMillis() + 5000;
        // The loop also ends when the counter falls below its start (a state change resets it) or
        // after five seconds. It never fails; it just returns.
        while (cGame.game_iStateFrameCounter < target && cGame.game_iStateFrameCounter >= target - n
                && System.currentTimeMillis() < end) {
            sleep(2);
        }
    }

    /** Presses and releases a key (a raw key code of the phone), a few frames apart. */
    static void press(int keyCode) {
        GloftIRO2.m_gameInstance.keyPressed(keyCode);
        // Two frames down and three after the release, so the game reads the press and the release
        // in separate frames.
        frames(2);
        GloftIRO2.m_gameInstance.keyReleased(keyCode);
        frames(3);
    }

    /** '#' and '*' as the emulator's keyboard leaves them: their release came as the digit under them, so it still holds them. */
    private static String stuck = "";

    /**
     * Types keys: digits and '*' / '#' as characters, other codes as they are. '#' and '*' come as the emulator's
     * desktop keyboard sends them (Shift+3, Shift+8): the release as '3' or '8', and a later press as a repeat.
     */
    static void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            char key = keys.charAt(i);
            if (key != '#' && key != '*') {
                press(key);
            } else {
                org.microemu.DisplayAccess display = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
                // The first '#' or '*' is a press. Later ones are repeats, since the emulator
                // still holds the key. stuck is static and never cleared, so this lasts for the
                // whole test JVM.
                if (stuck.indexOf(key) < 0) {
                    display.keyPressed(key);
                    stuck += key;
                } else {
                    display.keyRepeated(key);
                }
                frames(2);
                // The release arrives as the digit under the symbol: '3' for '#', '8' for '*'.
                display.keyReleased(key == '#' ? '3' : '8');
                frames(3);
            }
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
