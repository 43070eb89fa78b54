// Stand-in for Gameloft's GLLibPlayer, written for this project from what cGame and Entity call:
// - the animation player, for real: it plays a sprite's animations with the frame times of its data;
// - the tile layer: a map of tile ids, each tile drawn as the tileset sprite's frame of that id (a plain box);
//   a layer entry is u16 LE width, u16 LE height (in tiles), then width x height tile ids, row by row;
// - sound, a plain stand-in: there is no sound data, so it keeps which sound plays on which channel
//   and for how long, and plays nothing.

import javax.microedition.lcdui.Graphics;

class GLLibPlayer {

    ASprite sprite;
    int posX, posY;
    int curFlags;
    int curAnim = -1;
    int curFrame;
    private int m_loops;
    private int m_time;
    private boolean m_over = true;

    GLLibPlayer(ASprite sprite, int x, int y) {
        this.sprite = sprite;
        posX = x;
        posY = y;
    }

    /** Starts anim, looping for ever when loops is -1, else playing it loops times; -1 as anim clears. */
    void SetAnim(int anim, int loops) {
        if (anim == curAnim && anim >= 0) {
            return;
        }
        curAnim = anim;
        curFrame = 0;
        m_time = 0;
        m_loops = loops;
        m_over = anim < 0;
    }

    void SetFrame(int frame) {
        curFrame = frame;
        m_time = 0;
    }

    int GetAnimFrame() {
        return curFrame;
    }

    boolean IsAnimOver() {
        return m_over;
    }

    /** Advances the animation by dt milliseconds; a frame time counts in ticks of 1/sprite_animFPS s. */
    void Update(int dt) {
        if (m_over || sprite == null) {
            return;
        }
        int frames = sprite.GetAFrames(curAnim);
        if (frames == 0) {
            m_over = m_loops > 0;
            return;
        }
        m_time += dt;
        int tick = 1000 / GLLibConfiguration.sprite_animFPS;
        while (!m_over) {
            int length = Math.max(1, sprite.GetAFrameTime(curAnim, curFrame)) * tick;
            if (m_time < length) {
                break;
            }
            m_time -= length;
            if (curFrame + 1 < frames) {
                curFrame++;
            } else if (m_loops < 0 || --m_loops > 0) {
                curFrame = 0;
            } else {
                m_over = true;
            }
        }
    }

    /** Draws the current frame on GLLib.g at (posX, posY); only the flip bits of curFlags count. */
    void Render() {
        if (sprite != null && curAnim >= 0) {
            sprite.PaintFrame(GLLib.g, sprite.GetAnimFrameIndex(curAnim, curFrame), posX, posY, curFlags & 3, 0, 0);
        }
    }

    // ------------------------------------------------------------------ tile layers

    /** Per layer: [2] width and [3] height in tiles, [13] camera X and [14] camera Y in pixels. */
    static int[][] s_TilesetLayerInfo = new int[2][15];
    private static byte[][] s_tilesetMap = new byte[2][];
    private static ASprite[] s_tilesetSprite = new ASprite[2];
    private static int s_tilesetViewW, s_tilesetViewH, s_tilesetTileW, s_tilesetTileH;

    static void Tileset_Init(int viewW, int viewH, int tileW, int tileH) {
        s_tilesetViewW = viewW;
        s_tilesetViewH = viewH;
        s_tilesetTileW = tileW;
        s_tilesetTileH = tileH;
    }

    static void Tileset_LoadLayer(int layer, byte[] map, byte[] flip, byte[] unused, ASprite tiles, boolean useFlip,
                                  int a, int b, int c) {
        int w = (map[0] & 0xFF) | (map[1] & 0xFF) << 8;
        int h = (map[2] & 0xFF) | (map[3] & 0xFF) << 8;
        s_tilesetMap[layer] = new byte[w * h];
        System.arraycopy(map, 4, s_tilesetMap[layer], 0, w * h);
        s_tilesetSprite[layer] = tiles;
        s_TilesetLayerInfo[layer][2] = w;
        s_TilesetLayerInfo[layer][3] = h;
    }

    /** The camera stays on the map: 0 .. map size in pixels - view size (0 where the map is smaller than the view). */
    static void Tileset_SetCamera(int layer, int x, int y) {
        int[] info = s_TilesetLayerInfo[layer];
        info[13] = Math.max(0, Math.min(x, info[2] * s_tilesetTileW - s_tilesetViewW));
        info[14] = Math.max(0, Math.min(y, info[3] * s_tilesetTileH - s_tilesetViewH));
    }

    static int Tileset_GetCameraY(int layer) {
        return s_TilesetLayerInfo[layer][14];
    }

    /** The tile id at (tx, ty), 0xFF where there is none. */
    static int Tileset_GetTile(int layer, int tx, int ty) {
        int[] info = s_TilesetLayerInfo[layer];
        if (s_tilesetMap[layer] == null || tx < 0 || ty < 0 || tx >= info[2] || ty >= info[3]) {
            return 0xFF;
        }
        return s_tilesetMap[layer][ty * info[2] + tx] & 0xFF;
    }

    /** Draws the view of the layer from its camera, with its top left corner at (x, y) on screen. */
    static void Tileset_Draw(Graphics g, int x, int y, int layer) {
        int camX = s_TilesetLayerInfo[layer][13], camY = s_TilesetLayerInfo[layer][14];
        g.setClip(x, y, s_tilesetViewW, s_tilesetViewH);
        for (int ty = camY / s_tilesetTileH; ty * s_tilesetTileH < camY + s_tilesetViewH; ty++) {
            for (int tx = camX / s_tilesetTileW; tx * s_tilesetTileW < camX + s_tilesetViewW; tx++) {
                int tile = Tileset_GetTile(layer, tx, ty);
                if (tile != 0xFF && s_tilesetSprite[layer] != null) {
                    s_tilesetSprite[layer].PaintFrame(g, tile, x + tx * s_tilesetTileW - camX,
                            y + ty * s_tilesetTileH - camY, 0, 0, 0);
                }
            }
        }
        g.setClip(0, 0, GLLibConfiguration.screenWidth, GLLibConfiguration.screenHeight);
    }

    static void Tileset_Destroy(int layer) {
        s_tilesetMap[layer] = null;
        s_tilesetSprite[layer] = null;
    }

    // ------------------------------------------------------------------ sound

    static int s_snd_masterVolume = 100;
    private static int[] s_sndDuration = new int[0];
    private static int[] s_sndChannelSound = {-1, -1, -1, -1};
    private static long[] s_sndChannelEnd = new long[4];

    static void Snd_Init(int sounds) {
        s_sndDuration = new int[sounds];
    }

    static void Snd_SetMediaDuration(int id, int ms) {
        s_sndDuration[id] = ms;
    }

    static void Snd_LoadSound(String pack, int id, boolean music) {
    }

    static void Snd_UnLoadSound(int id) {
    }

    static void Snd_SetMasterVolume(int volume) {
        s_snd_masterVolume = volume;
    }

    /** Plays sound id on a channel, loops times, 0 for ever. */
    static void Snd_Play(int channel, int id, int loops, int volume, int priority) {
        s_sndChannelSound[channel] = id;
        int length = id < s_sndDuration.length ? s_sndDuration[id] : 0;
        s_sndChannelEnd[channel] = loops == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + (long) length * loops;
    }

    static void Snd_Stop(int channel) {
        s_sndChannelSound[channel] = -1;
    }

    static void Snd_Pause(int channel) {
        Snd_Stop(channel);
    }

    static void Snd_StopAllSounds() {
        for (int ch = 0; ch < s_sndChannelSound.length; ch++) {
            Snd_Stop(ch);
        }
    }

    static boolean Snd_IsPlaying(int channel) {
        return s_sndChannelSound[channel] >= 0 && System.currentTimeMillis() < s_sndChannelEnd[channel];
    }

    static void Snd_Update() {
        for (int ch = 0; ch < s_sndChannelSound.length; ch++) {
            if (!Snd_IsPlaying(ch)) {
                s_sndChannelSound[ch] = -1;
            }
        }
    }
}
