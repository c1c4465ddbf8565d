/*
 * Drives the car selection screen, reached from the main menu by DOWN then SELECT, through the
 * host's key queue. It checks which car is centred, whether a slide animation runs and where
 * SELECT and BACK lead. The pixel at the frame's middle tells a locked car from an unlocked one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class CarSelectTest
{
    CarSelectCanvas select;

    @Before
    public void openFromTheMainMenu() throws Exception
    {
        Host.start();
        Host.menu();
        Host.press(Host.DOWN, Host.SELECT);
        select = Host.waitFor(CarSelectCanvas.class);
    }

    @Test
    public void slidesOneCarAtATimeAndStartsOnlyAnUnlockedOne() throws Exception
    {
        assertEquals(0, centre());
        // Car 0 is the first car, so LEFT starts no slide.
        Host.press(Host.LEFT);
        assertFalse(select.animating);

        slide(Host.RIGHT);
        assertEquals(1, Jeep.getInstance().selectedCar);
        // car 1 is locked: the lock is drawn and select does nothing
        assertEquals(0xC81E1E, centre());
        Host.press(Host.SELECT);
        assertEquals(select, Host.current());

        slide(Host.RIGHT);
        // Car 2 is the last, so RIGHT there starts no slide either.
        Host.press(Host.RIGHT);
        assertFalse(select.animating);
        assertEquals(2, Jeep.getInstance().selectedCar);
        slide(Host.LEFT);
        assertEquals(1, Jeep.getInstance().selectedCar);

        // Unlocks car 1 in memory only: its flag is entry 1 + 2 = 3.
        CarProgress.getInstance().data[3] = 1;
        assertEquals(0, centre());
        Host.press(Host.SELECT);
        assertNotNull(Host.waitFor(RaceCanvas.class));
        // The race returns to the main menu on any key.
        Host.press(Host.SELECT);
        assertNotNull(Host.waitFor(MenuCanvas.class));
    }

    @Test
    public void backReturnsToTheMenu() throws Exception
    {
        Host.press(Host.BACK);
        assertNotNull(Host.waitFor(MenuCanvas.class));
    }

    private void slide(int key) throws Exception
    {
        Host.press(key);
        for (int i = 0; i < 200 && select.animating; ++i)
        {
            Thread.sleep(50);
        }
    }

    /**
     * The colour at the middle of a frame: the locked image where it is drawn.
     */
    private int centre()
    {
        Image frame = Image.createImage(176, 220);
        select.paint(frame.getGraphics());
        int[] pixel = new int[1];
        frame.getRGB(pixel, 0, 1, 88, 120, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }
}
