/*
 * Checks that UP from the main menu's first entry, which wraps to the last, then SELECT ends the
 * Jeep MIDlet.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        Host.start();
        Host.menu();
        Host.press(Host.UP, Host.SELECT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Jeep);
    }
}
