/*
 * Checks the start-up sequence and that the progress record round-trips through the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void splashPassesToTheFirstRunMenu() throws Exception
    {
        Host.start();
        // The splash comes first and then the menu, with the first-run flag read from byte 12.
        assertNotNull(Host.waitFor(SplashCanvas.class));
        assertNotNull(Host.waitFor(MenuCanvas.class));
        assertTrue(Jeep.getInstance().firstRun);
    }

    @Test
    public void progressSurvivesASaveAndAFreshLoad() throws Exception
    {
        Host.start();
        CarProgress progress = CarProgress.getInstance();
        // a new player: car 0 unlocked, cars 1 and 2 locked, first run, difficulty 1, name nnm
        assertEquals(1, progress.data[2]);
        assertEquals(0, progress.data[3] + progress.data[4]);
        assertEquals(1, progress.data[12]);
        assertEquals(1, progress.data[26]);
        // ISO-8859-1 maps each of bytes 29..31 to one character.
        assertEquals("nnm", new String(progress.data, 29, 3, "ISO-8859-1"));

        progress.data[13] = 4;
        progress.data[3] = 1;
        // A new instance reads the record back. All 32 bytes must match, including the changed
        // language and car 1's flag.
        progress.save();
        assertArrayEquals(progress.data, new CarProgress().data);
    }
}
