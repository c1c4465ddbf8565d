/*
 * Each test opens the main menu as it is after the first run, then presses keys and reads the
 * canvas's fields and the saved record. It covers navigation, the settings rows, help and credits.
 * In key order the settings rows used here are reset, sound, option and language, and help is
 * reached by UP from the first row.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
    MenuCanvas menu;

    @Before
    public void openTheMainMenu() throws Exception
    {
        Host.start();
        menu = Host.menu();
    }

    @Test
    public void mainMenuWrapsAndStartsANewGame() throws Exception
    {
        Host.press(Host.UP);
        assertEquals(4, menu.mainMenuIndex);
        // DOWN wraps from 4 back to 0, the new-game entry.
        Host.press(Host.DOWN, Host.SELECT);
        assertNotNull(Host.waitFor(RaceCanvas.class));
        assertTrue(Jeep.getInstance().newGame);
    }

    @Test
    public void settingsResetKeepsTheFirstTwoBytesAndTheLanguage() throws Exception
    {
        CarProgress progress = CarProgress.getInstance();
        progress.data[0] = 7;
        progress.data[4] = 1;
        progress.data[26] = 3;
        Jeep.getInstance().language = 4;
        // Opens settings, entry 2, and selects its first row, the reset. Byte 0 keeps 7, and car
        // 2's flag and the difficulty go back to their defaults, 0 and 1. The first-run flag stays
        // 0, and the language comes from Jeep.
        Host.press(Host.DOWN, Host.DOWN, Host.SELECT, Host.SELECT);

        CarProgress saved = new CarProgress();
        assertEquals(7, saved.data[0]);
        assertEquals(0, saved.data[4]);
        assertEquals(1, saved.data[26]);
        assertEquals(0, saved.data[12]);
        assertEquals(4, saved.data[13]);
        assertTrue(menu.showMenu);
    }

    @Test
    public void settingsToggleSoundAndOptionAndStepTheLanguage() throws Exception
    {
        Jeep.getInstance().language = 0;
        // a menu opened while the music plays starts the sound row at on
        Jeep.getInstance().soundEnabled = true;
        // Builds a new menu, so it starts from language 0 with sound on.
        menu = Host.menu();
        Host.press(Host.DOWN, Host.DOWN, Host.SELECT, Host.DOWN, Host.RIGHT);
        assertFalse(Jeep.getInstance().soundEnabled);
        Host.press(Host.LEFT);
        assertTrue(Jeep.getInstance().soundEnabled);
        Host.press(Host.DOWN, Host.RIGHT);
        assertEquals(1, Jeep.getInstance().optionState);

        // each step right loads the next language's text at once, and stops at the last
        Host.press(Host.DOWN);
        // Six RIGHT presses from 0: the first five reach 1..5 and the sixth stays at 5, hence the
        // min.
        for (int language = 1; language <= 6; ++language)
        {
            Host.press(Host.RIGHT);
            String[] text = Host.text(Jeep.getInstance().languageCodes[Math.min(language, 5)]);
            assertArrayEquals(text, Arrays.copyOf(menu.wordPool, text.length));
        }
        assertEquals(5, new CarProgress().data[13]);
        // Five LEFT presses reach 0; the sixth shows the language stops there.
        Host.press(Host.LEFT, Host.LEFT, Host.LEFT, Host.LEFT, Host.LEFT, Host.LEFT);
        assertEquals(0, Jeep.getInstance().language);
    }

    @Test
    public void helpScrollsAndBackReturnsToSettings() throws Exception
    {
        Host.press(Host.DOWN, Host.DOWN, Host.SELECT, Host.UP, Host.SELECT);
        assertTrue(menu.helpEnabled);
        for (int i = 0; i < 32; ++i)
        {
            Host.press(Host.DOWN);
        }
        // 32 DOWN presses leave the scroll at 30, where it stops.
        assertEquals(30, menu.helpScroll);
        Host.press(Host.BACK);
        assertTrue(menu.settingsEnabled);
        assertFalse(menu.helpEnabled);
    }

    @Test
    public void creditsWrapTheirTextAndSelectSetsTheLevelFromTheScroll() throws Exception
    {
        // UP, UP goes from 0 to 4 to 3, the credits; four DOWN presses give creditScroll 4.
        Host.press(Host.UP, Host.UP, Host.SELECT, Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN);
        assertEquals(4, menu.creditScroll);
        // creditLines may come later than the key press, so it is polled for up to 5 s.
        for (int i = 0; i < 100 && menu.creditLines == null; ++i)
        {
            Thread.sleep(50);
        }
        // Proportional, bold, small. Every line must be under 122 pixels wide, and joining the
        // lines with single spaces must give back entry 70.
        Font font = Font.getFont(32, 1, 8);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < menu.creditLines.length; ++i)
        {
            assertTrue(font.stringWidth(menu.creditLines[i]) < 122);
            joined.append(i > 0 ? " " : "").append(menu.creditLines[i]);
        }
        assertTrue(menu.creditLines.length > 1);
        assertEquals(menu.wordPool[70], joined.toString());

        Host.press(Host.SELECT);
        assertEquals(2, Jeep.getInstance().level);
        assertTrue(Jeep.getInstance().altMode);
        assertTrue(menu.showMenu);
    }

    @Test
    public void creditsGiveAWordWiderThanTheLineALineOfItsOwn() throws Exception
    {
        // Set before the credits open, so the wrap sees it; the middle word is wider than a line
        // on its own.
        menu.wordPool[70] = "Visit www.example-racing-studio.com for more";
        Host.press(Host.UP, Host.UP, Host.SELECT);
        for (int i = 0; i < 100 && menu.creditLines == null; ++i)
        {
            Thread.sleep(50);
        }
        assertArrayEquals(new String[] {"Visit", "www.example-racing-studio.com", "for more"}, menu.creditLines);
    }
}
