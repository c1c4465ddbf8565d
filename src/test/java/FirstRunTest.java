/*
 * On a first run the language list comes up before the main menu. Picking a language saves it and
 * loads its text, and answering the sound prompt opens the main menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class FirstRunTest
{
    @Test
    public void languageThenSoundLeadToTheMainMenuInThatLanguage() throws Exception
    {
        Host.start();
        MenuCanvas menu = Host.waitFor(MenuCanvas.class);
        // the language list wraps at both ends
        Host.press(Host.UP);
        assertEquals(5, menu.languageIndex);
        // From 5, three DOWN presses wrap to 0 and go on to 2, code pl.
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.SELECT);

        assertEquals(2, Jeep.getInstance().language);
        // A new instance rereads the record, so this checks what was saved.
        CarProgress saved = new CarProgress();
        assertEquals(2, saved.data[13]);
        assertEquals(0, saved.data[12]);
        String[] polish = Host.text("pl");
        assertArrayEquals(polish, Arrays.copyOf(menu.wordPool, polish.length));

        // row 0 of the sound prompt turns the sound on
        Host.press(Host.SELECT);
        assertTrue(Jeep.getInstance().soundEnabled);
        assertFalse(Jeep.getInstance().firstRun);
        assertTrue(menu.showMenu);
    }
}
