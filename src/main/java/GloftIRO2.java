/*
 * MIDlet entry point whose lifecycle calls drive one shared cGame, created and initialised on the
 * first start and then resumed or paused. Each start and pause also resets the overlay status, and
 * destroy sets the game state to -1.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftIRO2
    extends MIDlet
{

    static cGame m_gameInstance = null;
    public static GloftIRO2 s_pGloftFarcry2Instance;

    public void startApp()
    {
        // Init runs only on the first start, and later starts only call Resume.
        if(m_gameInstance == null)
        {
            m_gameInstance = new cGame(this, Display.getDisplay(this));
            m_gameInstance.Init();
        }
        m_gameInstance.Resume();
        cGame.game_OverlayStatus = cGame.game_OverlaySafeChoice;
    }

    public void pauseApp()
    {
        m_gameInstance.Pause();
        cGame.game_OverlayStatus = cGame.game_OverlaySafeChoice;
    }

    public void destroyApp(boolean unconditional)
    {
        if(m_gameInstance != null)
        {
            GLLib.s_game_state = -1;
        }
    }

    public GloftIRO2()
    {
        s_pGloftFarcry2Instance = this;
    }
}
