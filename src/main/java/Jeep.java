import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet and the program's start. It holds the state the canvases share, switches between
 * them, repaints the current one every frame and plays the music.
 */
public final class Jeep extends MIDlet implements Runnable
{
    private static Jeep instance;
    int selectedCar;
    String[] carModels = {"car1", "car2", "car3"};
    String[] carTextures = {"car1", "car2", "car3"};
    // text file codes, in the order of the menu's language list
    String[] languageCodes = {"en", "ru", "pl", "de", "es", "cs"};
    int language;
    int level;
    boolean altMode;
    boolean newGame;
    boolean fromMenu;
    int state;
    boolean firstRun;
    boolean soundEnabled;
    boolean soundActive;
    boolean musicActive;
    int optionState;
    boolean pendingMyLevel;
    boolean menuRequested;
    boolean showIntro;
    boolean returnToMenu;
    private Display display;
    private Thread loop;
    private Player music;

    public Jeep()
    {
        // getInstance returns null until the MIDlet is constructed. Host.start relies on that to
        // launch it only once.
        instance = this;
    }

    public static Jeep getInstance()
    {
        return instance;
    }

    protected void startApp()
    {
        // startApp runs again after a pause; the canvases and the loop are still there then.
        if (loop != null)
        {
            return;
        }

        // The saved settings are copied into fields only at the first start, not on a resume.
        language = CarProgress.getInstance().data[13];
        level = CarProgress.getInstance().data[8];
        // Any nonzero byte counts as a first run.
        firstRun = CarProgress.getInstance().data[12] != 0;
        display = Display.getDisplay(this);
        display.setCurrent(new SplashCanvas());
        loop = new Thread(this);
        loop.start();
    }

    /**
     * Repaints the current canvas every frame. The canvases step their animations in paint.
     */
    public void run()
    {
        // destroyApp clears loop, which ends this thread within one frame.
        while (loop != null)
        {
            Displayable current = display.getCurrent();
            if (current instanceof Canvas)
            {
                ((Canvas) current).repaint();
                ((Canvas) current).serviceRepaints();
            }

            try
            {
                // At 40 ms a frame there are at most 25 frames a second, fewer by the paint time.
                Thread.sleep(40);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the loop for good.
                return;
            }
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        loop = null;
        stopMusic();
    }

    void showMenu()
    {
        display.setCurrent(new MenuCanvas());
    }

    void showLevels()
    {
        display.setCurrent(new CarSelectCanvas());
    }

    void startGame()
    {
        display.setCurrent(new RaceCanvas());
    }

    static void quitApp()
    {
        // notifyDestroyed does not make the host call destroyApp, so it is called first here to
        // stop the loop and the music.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    /**
     * Plays the music in a loop. Where the host has no sound device the failure is only logged.
     */
    void startMusic()
    {
        try
        {
            // The player is made once and reused, so start after stopMusic plays the same player
            // again.
            if (music == null)
            {
                InputStream stream = getClass().getResourceAsStream("/music.mid");
                music = Manager.createPlayer(stream, "audio/midi");
                // A loop count of -1 repeats without end.
                music.setLoopCount(-1);
            }

            music.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void stopMusic()
    {
        try
        {
            if (music != null)
            {
                music.stop();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
