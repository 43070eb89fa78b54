// Stand-in for Gameloft's sprite and bitmap-font renderer ASprite, written for this project from what
// cGame and Entity call. The art is a blank placeholder: a sprite entry is a small text file that gives
// each frame's box and each animation's frames and times, and a frame is drawn as a plain box of that
// size. Text is drawn with the phone's font, and measured, wrapped and paged for real.
//
// Sprite entry format, one item a line ('#' starts a comment):
//   color RRGGBB ...    the colour of palette 0, 1, ... (boxes and text)
//   font small|medium|large [bold]
//   frame X Y W H [RRGGBB [LABEL]]   a frame: its box relative to the drawing point, its own colour
//                       (- for the palette's) and a word written in it, '_' standing for a space
//   anim F T F T ...    an animation: pairs of frame index and time in animation ticks

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ASprite {

    static int _text_w, _text_h;
    /** Substring window of DrawString; -1 draws the whole string. */
    static int _index1 = -1, _index2 = -1;
    static int _old_pal;

    /** Cached module images; this stand-in caches nothing. */
    Image[][] _module_image_imageAA;
    int _nLineSpacing;

    private int[] m_colors = {0x808080};
    private int[][] m_frames = new int[0][];
    private String[] m_labels = new String[0];
    private int[][] m_anims = new int[0][];
    private Font m_font = Font.getDefaultFont();
    private int m_palette;
    private int m_spaceWidth = -1;

    void Load(byte[] data, int offset) {
        Vector frames = new Vector();
        Vector anims = new Vector();
        Vector labels = new Vector();
        String[] lines = GLLib.Text_SplitLines(new String(data, offset, data.length - offset));
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n];
            int hash = line.indexOf('#');
            String[] t = Split(hash < 0 ? line : line.substring(0, hash));
            if (t.length == 0) {
                continue;
            }
            if (t[0].equals("color")) {
                m_colors = new int[t.length - 1];
                for (int i = 1; i < t.length; i++) {
                    m_colors[i - 1] = Integer.parseInt(t[i], 16);
                }
            } else if (t[0].equals("font")) {
                int size = t[1].equals("small") ? Font.SIZE_SMALL : t[1].equals("large") ? Font.SIZE_LARGE : Font.SIZE_MEDIUM;
                int style = t.length > 2 && t[2].equals("bold") ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
                m_font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
            } else if (t[0].equals("frame")) {
                frames.addElement(new int[]{Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]),
                        Integer.parseInt(t[4]), t.length > 5 && !t[5].equals("-") ? Integer.parseInt(t[5], 16) : -1});
                labels.addElement(t.length > 6 ? t[6].replace('_', ' ') : null);
            } else if (t[0].equals("anim")) {
                int[] a = new int[t.length - 1];
                for (int i = 0; i < a.length; i++) {
                    a[i] = Integer.parseInt(t[i + 1]);
                }
                anims.addElement(a);
            }
        }
        m_frames = new int[frames.size()][];
        frames.copyInto(m_frames);
        m_labels = new String[labels.size()];
        labels.copyInto(m_labels);
        m_anims = new int[anims.size()][];
        anims.copyInto(m_anims);
    }

    private static String[] Split(String line) {
        Vector v = new Vector();
        int i = 0;
        while (i < line.length()) {
            while (i < line.length() && line.charAt(i) <= ' ') i++;
            int s = i;
            while (i < line.length() && line.charAt(i) > ' ') i++;
            if (i > s) v.addElement(line.substring(s, i));
        }
        String[] r = new String[v.size()];
        v.copyInto(r);
        return r;
    }

    // ------------------------------------------------------------------ image cache (nothing to cache)

    static void InitCachePool(int pools) {
    }

    static void InitPoolSize(int pool, int size) {
    }

    static void ResetCachePool(int pool) {
    }

    void SetPool(int pool) {
    }

    void BuildCacheImages(int pal, int firstModule, int lastModule, int pal2) {
    }

    void FreeCacheData(boolean all) {
    }

    void FreeModuleImage(int pal, int module) {
    }

    void FreeMemory() {
    }

    void unload() {
    }

    // ------------------------------------------------------------------ frames and animations

    void SetCurrentPalette(int pal) {
        m_palette = pal;
    }

    int GetCurrentPalette() {
        return m_palette;
    }

    private int Color() {
        return m_colors[m_palette >= 0 && m_palette < m_colors.length ? m_palette : 0];
    }

    /** Draws frame as a box at (x, y); flags bit 0 flips it horizontally, bit 1 vertically. */
    void PaintFrame(Graphics g, int frame, int x, int y, int flags, int hx, int hy) {
        if (frame < 0 || frame >= m_frames.length) {
            return;
        }
        int[] f = m_frames[frame];
        int[] rc = new int[4];
        FrameRect(rc, f, x, y, flags);
        int color = f[4] >= 0 ? f[4] : Color();
        g.setColor(color);
        g.fillRect(rc[0], rc[1], rc[2] - rc[0], rc[3] - rc[1]);
        if (m_labels[frame] != null) {
            Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(font);
            g.setColor((color >> 16 & 0xFF) + (color >> 8 & 0xFF) + (color & 0xFF) > 384 ? 0 : 0xFFFFFF);
            g.drawString(m_labels[frame], (rc[0] + rc[2]) >> 1, ((rc[1] + rc[3]) >> 1) - (font.getHeight() >> 1),
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    private static void FrameRect(int[] rc, int[] f, int x, int y, int flags) {
        int left = (flags & 1) != 0 ? -f[0] - f[2] : f[0];
        int top = (flags & 2) != 0 ? -f[1] - f[3] : f[1];
        rc[0] = x + left;
        rc[1] = y + top;
        rc[2] = x + left + f[2];
        rc[3] = y + top + f[3];
    }

    /** left, top, right, bottom of an animation frame's box drawn at (x, y). */
    void GetAFrameRect(int[] rc, int anim, int aframe, int x, int y, int flags) {
        int frame = GetAnimFrameIndex(anim, aframe);
        if (frame < 0 || frame >= m_frames.length) {
            rc[0] = rc[1] = rc[2] = rc[3] = 0;
            return;
        }
        FrameRect(rc, m_frames[frame], x, y, flags);
    }

    int GetAFrames(int anim) {
        return anim >= 0 && anim < m_anims.length ? m_anims[anim].length / 2 : 0;
    }

    /** The sprite frame that an animation frame shows, or -1. */
    int GetAnimFrameIndex(int anim, int aframe) {
        return aframe >= 0 && aframe < GetAFrames(anim) ? m_anims[anim][2 * aframe] : -1;
    }

    int GetAFrameTime(int anim, int aframe) {
        return aframe >= 0 && aframe < GetAFrames(anim) ? m_anims[anim][2 * aframe + 1] : 0;
    }

    int GetFrameHeight(int frame) {
        return frame >= 0 && frame < m_frames.length ? m_frames[frame][3] : 0;
    }

    // ------------------------------------------------------------------ text

    /** The phone's font draws the characters, so the font's character map is not needed. */
    void SetCharMap(short[] map) {
    }

    int GetFontHeight() {
        return m_font.getHeight();
    }

    int GetLineHeight() {
        return m_font.getHeight();
    }

    int GetLineSpacing() {
        return _nLineSpacing;
    }

    void SetLineSpacingToDefault() {
        _nLineSpacing = 0;
    }

    int GetSpaceWidth() {
        return m_spaceWidth >= 0 ? m_spaceWidth : m_font.charWidth(' ');
    }

    void SetSpaceWidth(int w) {
        m_spaceWidth = w;
    }

    /** Width of s[from, to) on one line, spaces counted at the sprite's space width. */
    int StringWidth(String s, int from, int to) {
        int w = 0;
        for (int i = from; i < to; i++) {
            char c = s.charAt(i);
            w += c == ' ' ? GetSpaceWidth() : c == '\n' ? 0 : m_font.charWidth(c);
        }
        return w;
    }

    /** Measures s into _text_w (widest line) and _text_h (lines times line height). */
    void UpdateStringOrCharsSize(String s, char[] unused) {
        int w = 0, lines = 1, start = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == '\n') {
                w = Math.max(w, StringWidth(s, start, i));
                if (i < s.length()) lines++;
                start = i + 1;
            }
        }
        _text_w = w;
        _text_h = lines * GetLineHeight() + (lines - 1) * _nLineSpacing;
    }

    /** Draws s (or s[_index1, _index2) when _index1 >= 0), its lines split at '\n', with a Graphics anchor. */
    void DrawString(Graphics g, String s, int x, int y, int anchor, boolean unused) {
        int from = 0, to = s.length();
        if (_index1 >= 0) {
            from = Math.min(_index1, to);
            to = Math.max(from, Math.min(_index2, to));
        }
        int lines = 1;
        for (int i = from; i < to; i++) {
            if (s.charAt(i) == '\n') lines++;
        }
        int step = GetLineHeight() + _nLineSpacing;
        if ((anchor & Graphics.VCENTER) != 0) y -= (lines * step - _nLineSpacing) >> 1;
        else if ((anchor & Graphics.BOTTOM) != 0) y -= lines * step - _nLineSpacing;
        g.setFont(m_font);
        g.setColor(Color());
        int start = from;
        for (int i = from; i <= to; i++) {
            if (i == to || s.charAt(i) == '\n') {
                DrawLine(g, s, start, i, x, y, anchor);
                y += step;
                start = i + 1;
            }
        }
    }

    /** Draws s[from, to) on one line from its top, placed across by the anchor; spaces at the space width. */
    private void DrawLine(Graphics g, String s, int from, int to, int x, int y, int anchor) {
        int w = StringWidth(s, from, to);
        if ((anchor & Graphics.HCENTER) != 0) x -= w >> 1;
        else if ((anchor & Graphics.RIGHT) != 0) x -= w;
        int start = from;
        for (int i = from; i <= to; i++) {
            if (i == to || s.charAt(i) == ' ') {
                if (i > start) {
                    g.drawSubstring(s, start, i - start, x, y, Graphics.TOP | Graphics.LEFT);
                }
                x += StringWidth(s, start, i < to ? i + 1 : i);
                start = i + 1;
            }
        }
    }

    /** Draws text whose lines are separated by '\n'. */
    void DrawPage(Graphics g, String s, int x, int y, int anchor) {
        DrawString(g, s, x, y, anchor, true);
    }

    /**
     * Word-wraps s to width w: {line count, end of line 0, width of line 0, end of line 1, ...}.
     * A line ends before the '\n' that breaks it, or after the space at which it wraps.
     */
    short[] WraptextB(String s, int w, int h, boolean unused) {
        short[] out = new short[2 * s.length() + 3];
        int lines = 0;
        int start = 0;
        int len = s.length();
        while (start < len || lines == 0) {
            if (lines > 0 && s.charAt(start) == '\n') {
                start++;
            }
            int end = start;
            int lastSpace = -1;
            int width = 0;
            while (end < len && s.charAt(end) != '\n') {
                if (s.charAt(end) == ' ') lastSpace = end;
                width += StringWidth(s, end, end + 1);
                if (width > w && end > start) {
                    break;
                }
                end++;
            }
            if (end < len && s.charAt(end) != '\n' && lastSpace > start) {
                end = lastSpace + 1;
            }
            int visible = end;
            while (visible > start && s.charAt(visible - 1) == ' ') visible--;
            out[2 * lines + 1] = (short) end;
            out[2 * lines + 2] = (short) StringWidth(s, start, visible);
            lines++;
            if (end >= len) break;
            start = end;
        }
        out[0] = (short) lines;
        return out;
    }

    /** Draws nLines lines of a WraptextB layout from firstLine on (-1 or past the end: all of them). */
    void DrawPageB(Graphics g, String s, short[] info, int x, int y, int firstLine, int nLines, int anchor, int maxChars) {
        int count = info[0];
        if (nLines < 0 || firstLine + nLines > count) {
            nLines = count - firstLine;
        }
        int step = GetLineHeight() + _nLineSpacing;
        if ((anchor & Graphics.VCENTER) != 0) y -= (nLines * step - _nLineSpacing) >> 1;
        else if ((anchor & Graphics.BOTTOM) != 0) y -= nLines * step - _nLineSpacing;
        int lineAnchor = anchor & ~(Graphics.VCENTER | Graphics.BOTTOM);
        int old1 = _index1, old2 = _index2;
        for (int i = firstLine; i < firstLine + nLines; i++) {
            _index1 = i > 0 ? info[2 * i - 1] : 0;
            if (_index1 < s.length() && s.charAt(_index1) == '\n') _index1++;
            _index2 = info[2 * i + 1];
            DrawString(g, s, x, y, lineAnchor, true);
            y += step;
        }
        _index1 = old1;
        _index2 = old2;
    }

    /** s with a '\n' put where a line must break to fit width w. */
    String TextFitToFixedWidth(String s, int w) {
        short[] info = WraptextB(s, w, 0, false);
        StringBuffer sb = new StringBuffer(s.length() + info[0]);
        int start = 0;
        for (int i = 0; i < info[0]; i++) {
            if (start < s.length() && s.charAt(start) == '\n' && i > 0) start++;
            int end = info[2 * i + 1];
            int visible = end;
            while (visible > start && s.charAt(visible - 1) == ' ') visible--;
            if (i > 0) sb.append('\n');
            sb.append(s.substring(start, visible));
            start = end;
        }
        return sb.toString();
    }
}
