import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet Jeep in MicroEmulator's headless runner, once for each test JVM, and presses
 * its keys as the device does.
 */
final class Host
{
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int SELECT = -5;
    static final int BACK = -6;

    static void start()
    {
        // This runs once per JVM, and later tests reuse the running MIDlet and its state.
        if (Jeep.getInstance() == null)
        {
            // The system class loader lets the tests and the MIDlet share one Jeep class and its
            // statics.
            Headless.main(new String[] {"--usesystemclassloader", "Jeep"});
        }
    }

    static Displayable current()
    {
        return Display.getDisplay(Jeep.getInstance()).getCurrent();
    }

    /**
     * Waits up to 10 s for the display to show a screen of the given class.
     */
    static <T> T waitFor(Class<T> type) throws InterruptedException
    {
        // On timeout, cast returns null when nothing is shown and throws ClassCastException for
        // another screen.
        for (int i = 0; i < 200 && !type.isInstance(current()); ++i)
        {
            Thread.sleep(50);
        }
        return type.cast(current());
    }

    /**
     * Sends the keys to the current screen through the host's event queue and waits until they
     * are handled.
     */
    static void press(int... keys) throws InterruptedException
    {
        Display display = Display.getDisplay(Jeep.getInstance());
        for (int key : keys)
        {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        }
        CountDownLatch handled = new CountDownLatch(1);
        // The runnable is queued behind the key events, so the latch opens once they are handled.
        // After 5 s the wait gives up without an error.
        display.callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
    }

    /**
     * The main menu as it is after the first run, once the splash has passed.
     */
    static MenuCanvas menu() throws InterruptedException
    {
        waitFor(MenuCanvas.class);
        // With firstRun cleared, the new MenuCanvas opens on the main menu instead of the
        // first-run prompts.
        Jeep.getInstance().firstRun = false;
        Jeep.getInstance().showMenu();
        // An empty press waits until the screen change is handled.
        press();
        return (MenuCanvas) current();
    }

    /**
     * The entries of a language's text file, read here independently of the canvases: a UTF-8
     * byte-order mark, then one entry a line, each line ended by CRLF.
     */
    static String[] text(String code)
    {
        String text = new Scanner(Host.class.getResourceAsStream("/text" + code + ".txt"), "UTF-8").useDelimiter("\\A").next();
        // The "\\A" delimiter reads the whole file as one token. substring(1) drops the byte-order
        // mark, which the UTF-8 decoder keeps as U+FEFF.
        return text.substring(1).split("\r\n");
    }
}
