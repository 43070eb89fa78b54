// Stand-in for Gameloft's engine core GLLib, written for this project from what cGame and Entity call:
// the frame loop and MIDlet lifecycle, keys, fixed-point math and random numbers, resource packs,
// the record store, the string tables, debug output and a few drawing helpers on the frame's Graphics.
// A pack "/N" is the folder N/ on the class path, one file per entry named by its index.

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public abstract class GLLib extends Canvas implements Runnable {

    /** The frame's target: a persistent off-screen image, so what a frame does not redraw stays. */
    static Graphics g;
    static int s_game_state;
    static int s_game_frameDT;
    static boolean s_game_interruptNotify;
    static boolean s_game_isPaused;
    static long s_game_keyPressedTime;
    static int s_screenWidth = GLLibConfiguration.screenWidth;
    static MIDlet s_application;
    static Display s_display;
    static String text_encoding = "UTF-8";

    static final int s_math_F_1 = 1 << GLLibConfiguration.math_fixedPointBase;
    /** Angle units in a full turn. */
    static final int Math_AngleMUL = 1024;
    static final int Math_Angle90 = Math_AngleMUL / 4;
    private static final int[] s_math_cosTable = new int[Math_AngleMUL];
    private static Random s_math_random = new Random();

    static {
        for (int a = 0; a < Math_AngleMUL; a++) {
            s_math_cosTable[a] = (int) Math.floor(Math.cos(a * 2 * Math.PI / Math_AngleMUL) * s_math_F_1 + 0.5);
        }
    }

    private Image m_buffer;
    private long m_lastFrameTime;

    GLLib(Object midlet, Object display) {
        s_application = (MIDlet) midlet;
        s_display = (Display) display;
        s_game_state = 0;
        m_buffer = Image.createImage(GLLibConfiguration.screenWidth, GLLibConfiguration.screenHeight);
    }

    abstract void Game_update() throws Exception;

    /** Shows the canvas full screen and starts the game thread. */
    public void Init() {
        setFullScreenMode(true);
        s_display.setCurrent(this);
        new Thread(this).start();
    }

    protected void Pause() {
        s_game_isPaused = true;
        if (GLLibConfiguration.sound_useStopSoundsOnInterrupt) {
            GLLibPlayer.Snd_StopAllSounds();
        }
    }

    protected void Resume() {
        s_game_isPaused = false;
        s_game_interruptNotify = true;
    }

    protected void hideNotify() {
        if (!s_game_isPaused) {
            Pause();
        }
    }

    protected void showNotify() {
        if (s_game_isPaused) {
            Resume();
        }
    }

    public void run() {
        m_lastFrameTime = System.currentTimeMillis();
        while (s_game_state >= 0) {
            long start = System.currentTimeMillis();
            if (GLLibConfiguration.useFakeInterruptHandling
                    && start - m_lastFrameTime > GLLibConfiguration.FakeInterruptThreshold) {
                s_game_interruptNotify = true;
            }
            m_lastFrameTime = start;
            if (!s_game_isPaused) {
                Game_runFrame();
            }
            long wait = 1000 / GLLibConfiguration.FPSLimiter - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
                break;
            }
        }
        GLLibPlayer.Snd_StopAllSounds();
        s_application.notifyDestroyed();
    }

    /** One frame: latches the keys, runs the game into the off-screen image and shows it. */
    void Game_runFrame() {
        synchronized (s_keyLock) {
            s_keyPressed = s_keyPressedNext;
            s_keyReleased = s_keyReleasedNext;
            s_keyPressedNext = 0;
            s_keyReleasedNext = 0;
        }
        g = m_buffer.getGraphics();
        boolean notified = s_game_interruptNotify;
        try {
            Game_update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notified) {
            s_game_interruptNotify = false;
        }
        repaint();
        serviceRepaints();
    }

    public void paint(Graphics gr) {
        gr.drawImage(m_buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // ------------------------------------------------------------------ keys

    private static final Object s_keyLock = new Object();
    private static int s_keyHeld, s_keyPressed, s_keyReleased, s_keyPressedNext, s_keyReleasedNext;
    private static int[] s_keyCustomCodes = new int[0];
    private static int[] s_keyCustomKeys = new int[0];

    static void Game_KeySetKeyCode(boolean unused, int keyCode, int gameKey) {
        int n = s_keyCustomCodes.length;
        int[] codes = new int[n + 1];
        int[] keys = new int[n + 1];
        System.arraycopy(s_keyCustomCodes, 0, codes, 0, n);
        System.arraycopy(s_keyCustomKeys, 0, keys, 0, n);
        codes[n] = keyCode;
        keys[n] = gameKey;
        s_keyCustomCodes = codes;
        s_keyCustomKeys = keys;
    }

    /** The game-key index of a raw key code: 1-4 arrows, 5 fire, 6-15 digits, 16 '*', 17 '#', 18/19 soft keys. */
    static int Game_GetKeyIndex(int keyCode) {
        for (int i = 0; i < s_keyCustomCodes.length; i++) {
            if (s_keyCustomCodes[i] == keyCode) {
                return s_keyCustomKeys[i];
            }
        }
        if (keyCode == GLLibDeviceConfig.keycodeUp) return 1;
        if (keyCode == GLLibDeviceConfig.keycodeDown) return 2;
        if (keyCode == GLLibDeviceConfig.keycodeLeft) return 3;
        if (keyCode == GLLibDeviceConfig.keycodeRight) return 4;
        if (keyCode == GLLibDeviceConfig.keycodeFire) return 5;
        if (keyCode == GLLibDeviceConfig.keycodeLeftSoftkey) return 18;
        if (keyCode == GLLibDeviceConfig.keycodeRightSoftkey) return 19;
        if (keyCode >= '0' && keyCode <= '9') return 6 + keyCode - '0';
        if (keyCode == '*') return 16;
        if (keyCode == '#') return 17;
        return 0;
    }

    protected void keyPressed(int keyCode) {
        int bit = 1 << Game_GetKeyIndex(keyCode);
        synchronized (s_keyLock) {
            s_keyHeld |= bit;
            s_keyPressedNext |= bit;
        }
        s_game_keyPressedTime = System.currentTimeMillis();
    }

    /** The emulator sends '#' and '*' again as repeats once their release came as a digit: a repeat of a key that is not down is a press. */
    protected void keyRepeated(int keyCode) {
        if ((s_keyHeld & (1 << Game_GetKeyIndex(keyCode))) == 0) {
            keyPressed(keyCode);
        }
    }

    /**
     * A release counts for a key that is down. The emulator's desktop keyboard releases '#' and '*' as
     * the digit key under them, so a release of a key that is not down stands for '*' or '#' if one is down.
     */
    protected void keyReleased(int keyCode) {
        int bit = 1 << Game_GetKeyIndex(keyCode);
        synchronized (s_keyLock) {
            if ((s_keyHeld & bit) == 0) {
                bit = s_keyHeld & (1 << 16 | 1 << 17);
            }
            s_keyHeld &= ~bit;
            s_keyReleasedNext |= bit;
        }
    }

    /** Down now, or pressed since the last frame (a tap within one frame counts). */
    static boolean IsKeyDown(int key) {
        return key > 0 && ((s_keyHeld | s_keyPressed) & (1 << key)) != 0;
    }

    static boolean WasKeyPressed(int key) {
        return key > 0 && (s_keyPressed & (1 << key)) != 0;
    }

    static boolean WasKeyReleased(int key) {
        return key > 0 && (s_keyReleased & (1 << key)) != 0;
    }

    static int WasAnyKeyPressed() {
        return Game_LowestKey(s_keyPressed);
    }

    static int WasAnyKeyReleased() {
        return Game_LowestKey(s_keyReleased);
    }

    private static int Game_LowestKey(int keys) {
        for (int k = 1; k < 32; k++) {
            if ((keys & (1 << k)) != 0) {
                return k;
            }
        }
        return -1;
    }

    static void ResetKey() {
        synchronized (s_keyLock) {
            s_keyHeld = s_keyPressed = s_keyReleased = s_keyPressedNext = s_keyReleasedNext = 0;
        }
    }

    // ------------------------------------------------------------------ math

    static void Math_Init(String pack, int cosEntry, int sqrtEntry) {
        // the tables are computed in the static initialiser: Entity's static initialiser needs them first
    }

    /** cos(angle) in 8-bit fixed point, the angle in Math_AngleMUL units a turn, any int. */
    static int Math_Cos(int angle) {
        return s_math_cosTable[angle & (Math_AngleMUL - 1)];
    }

    static int Math_FixedPointToInt(int fp) {
        return fp >> GLLibConfiguration.math_fixedPointBase;
    }

    static int Math_FixedPoint_Divide(int a, int b) {
        return (int) (((long) a << GLLibConfiguration.math_fixedPointBase) / b);
    }

    static int Math_FixedPoint_Sqrt(int fp) {
        return (int) Math.sqrt((double) fp * s_math_F_1);
    }

    /** A random int in [min, max). */
    static int Math_Rand(int min, int max) {
        return max <= min ? min : min + s_math_random.nextInt(max - min);
    }

    static void Math_RandSetSeed(long seed) {
        s_math_random = new Random(seed);
    }

    // ------------------------------------------------------------------ packs and resources

    private static String s_pack_name;

    static InputStream GetResourceAsStream(String name) {
        return GLLib.class.getResourceAsStream(name);
    }

    static void Pack_Open(String name) {
        s_pack_name = name;
    }

    static void Pack_Close() {
        s_pack_name = null;
    }

    static void Pack_LoadMIME(String pack) {
        // sounds are not decoded by this stand-in, so there are no MIME types to read
    }

    /** The bytes of an entry of the open pack; empty, never null, when the entry is missing. */
    static byte[] Pack_ReadData(int entry) {
        InputStream in = GetResourceAsStream(s_pack_name + "/" + entry);
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** An entry of the open pack read as an array of little-endian 16-bit values. */
    static Object Pack_ReadArray(int entry) {
        byte[] data = Pack_ReadData(entry);
        short[] array = new short[data.length / 2];
        for (int i = 0; i < array.length; i++) {
            array[i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
        }
        return array;
    }

    static void Mem_ArrayCopy(Object src, int srcOffset, Object dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    // ------------------------------------------------------------------ record store

    /** The first record of a record store, or null when the store does not exist. */
    static byte[] Rms_Read(String store) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            try {
                return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (Exception e) {
            Dbg("Rms_Read " + store + ": " + e);
            return null;
        }
    }

    static void Rms_Write(String store, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            try {
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(1, data, 0, data.length);
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            Dbg("Rms_Write " + store + ": " + e);
        }
    }

    // ------------------------------------------------------------------ text

    /** Ids at which the strings of a level chunk (2 + level) follow the global chunk 0. */
    static final int TEXT_LEVEL_FIRST_ID = 286;
    private static String[] s_text = new String[0];

    /** Loads a chunk of a text pack: UTF-8 lines, one string per line, "\n" standing for a line break. */
    static void Text_LoadTextFromPack(String pack, int unused, int chunk) throws Exception {
        String open = s_pack_name;
        Pack_Open(pack);
        String all = new String(Pack_ReadData(chunk), text_encoding);
        Pack_Open(open);
        int first = chunk == 0 ? 0 : TEXT_LEVEL_FIRST_ID;
        String[] lines = Text_SplitLines(all);
        String[] text = new String[first + lines.length];
        System.arraycopy(s_text, 0, text, 0, Math.min(first, s_text.length));
        for (int i = 0; i < lines.length; i++) {
            text[first + i] = Text_Unescape(lines[i]);
        }
        s_text = text;
    }

    /** The lines of a text, split at '\n'; a final '\n' ends the last line. */
    static String[] Text_SplitLines(String all) {
        Vector lines = new Vector();
        int start = 0;
        while (start < all.length()) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = all.length();
            }
            lines.addElement(all.substring(start, end));
            start = end + 1;
        }
        String[] r = new String[lines.size()];
        lines.copyInto(r);
        return r;
    }

    private static String Text_Unescape(String line) {
        StringBuffer sb = new StringBuffer(line.length());
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                sb.append('\n');
                i++;
            } else if (c != '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The string with that id, or null. */
    static String Text_GetString(int id) {
        return id >= 0 && id < s_text.length ? s_text[id] : null;
    }

    // ------------------------------------------------------------------ debug and drawing

    static void Dbg(String s) {
        System.out.println(s);
    }

    static void Print(String s) {
        System.out.println(s);
    }

    static void DrawLine(int x0, int y0, int x1, int y1) {
        g.drawLine(x0, y0, x1, y1);
    }

    static void DrawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    static void DrawString(String s, int x, int y, int anchor) {
        g.drawString(s, x, y, anchor);
    }

    static void FillRect(Graphics gr, int x, int y, int w, int h) {
        gr.fillRect(x, y, w, h);
    }

    static void SetClip(Graphics gr, int x, int y, int w, int h) {
        gr.setClip(x, y, w, h);
    }
}
