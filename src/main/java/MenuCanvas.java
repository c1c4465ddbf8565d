/*
 * Draws and drives the game's front-end menu on a full-screen MIDP canvas: a first-run language
 * and sound prompt, an intro panel, the main menu, and the settings, credits and help screens. All
 * captions are looked up by index in wordPool, which is filled from a per-language UTF-8 text
 * resource split into lines. keyPressed only changes flags and indices on this canvas and on the
 * Jeep and CarProgress singletons. paint reads those same flags to choose a screen: the intro
 * first, then first-run, then the main menu, then the sub-screens. Saved bytes in CarProgress.data
 * carry the player name, language, difficulty and progress markers that the menu reads and writes.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas {

    /**
     * Scratch state for text loading: the open resource stream, its raw bytes and the decoded
     * buffer, reused on every reload.
     */
    InputStream textStream;
    StringBuffer wordBuffer;
    /**
     * Working copy of nameInput while one letter is being stepped. It is rebuilt on each up press.
     */
    StringBuffer nameBuffer;
    byte[] wordData;
    /**
     * Drawn at the origin under everything else on every paint.
     */
    Image menuBackground;
    Image portrait;
    // translucent pixels drawn behind the menu panel
    int[] panelPixels;
    /**
     * Wrapped rows of wordPool[64] and wordPool[67] for the help screen, and of wordPool[70] for
     * credits. They are rebuilt only while textChanged is set.
     */
    String[] helpLines;
    String[] secondHelpLines;
    String[] creditLines;
    /**
     * Set on every select press and cleared by the back key. It is also cleared by whichever of
     * credits or help wraps its text first. Credits and help share it, so one select press
     * triggers only one rewrap.
     */
    boolean textChanged = true;
    /**
     * One entry per line of the language text file, addressed by fixed index throughout paint.
     * Only slots 0..124 are ever written, and slots 125..149 stay null.
     */
    String[] wordPool = new String[150];
    /**
     * The three letters of the player name, stored as bytes data[29..31] in CarProgress.
     */
    char[] nameChars = new char[3];
    String nameInput = "nnm";
    boolean isInIntro;
    boolean skipIntro;
    boolean showAlert;
    boolean showMenu;
    boolean playSetup;
    boolean settingsEnabled;
    boolean creditsEnabled;
    boolean choosingPlayOption;
    boolean helpEnabled;
    // vertical offset of the menu panel
    int cursorY;
    /**
     * Main menu row 0..4; up and down wrap at both ends.
     */
    int mainMenuIndex;
    int alertChoice;
    /**
     * First-run language row 0..5, matching the six names drawn on that screen.
     */
    int languageIndex;
    int playOption;
    /**
     * Settings row 0..4: reset, sound, option, language, help, in the order select and left/right
     * act on them.
     */
    int settingsIndex;
    int nameIndex;
    /**
     * 1 when sound is on and 0 when off, kept in step with Jeep.soundEnabled by every handler that
     * changes either.
     */
    int sliderIndex;
    /**
     * Row offsets for help (capped at 30) and credits (capped at 55); each step scrolls the text
     * up one 12-pixel row.
     */
    int helpScroll;
    int difficultyIndex;
    int toggleState;
    int creditScroll;
    boolean choosingLanguage;
    boolean editingName;
    boolean optionToggle;
    boolean myLevel;
    boolean difficultyEnabled = true;
    /**
     * First-run sound prompt row: 0 turns sound on, 1 leaves it off.
     */
    int soundPromptIndex;

    /**
     * Restores the three-letter name from saved data[29..31] and the sound setting. It then
     * consumes Jeep's one-shot pendingMyLevel, menuRequested and showIntro flags, so each one
     * affects a single menu visit.
     * It always ends on the main menu, or on the intro if Jeep asked for it.
     */
    public MenuCanvas() {
        setFullScreenMode(true);
        myLevel = Jeep.getInstance().pendingMyLevel;
        choosingLanguage = true;
        // Each saved byte is cast straight to a char, so the name shows whatever three values
        // data[29..31] last held. The name-confirm step in keyPressed writes them back the same
        // way.
        nameChars[0] = (char) CarProgress.getInstance().data[29];
        nameChars[1] = (char) CarProgress.getInstance().data[30];
        nameChars[2] = (char) CarProgress.getInstance().data[31];
        nameInput = new String(nameChars);
        sliderIndex = Jeep.getInstance().soundEnabled ? 1 : 0;
        skipIntro = true;
        choosingPlayOption = true;
        if (Jeep.getInstance().pendingMyLevel == true) {
            myLevel = true;
            Jeep.getInstance().pendingMyLevel = false;
        }
        try {
            // A failure while loading is only printed, so construction still completes.
            loadAssets();
        } catch (Exception e) {
            e.printStackTrace();
        }
        choosingPlayOption = true;
        Jeep.getInstance().menuRequested = false;
        skipIntro = false;
        // While showMenu is set, left, right and back are ignored. It stays set through the
        // first-run prompts, because those select steps never touch it, until a main-menu choice
        // clears it.
        showMenu = true;
        if (Jeep.getInstance().showIntro == true) {
            isInIntro = true;
            Jeep.getInstance().showIntro = false;
        }
    }

    /**
     * Refills wordPool from the resource for the current Jeep.language. The language handlers in
     * keyPressed call it so that the next paint shows text in the new language.
     */
    private void loadText() throws Exception {
        try {
            textStream = getClass().getResourceAsStream(
                    "/text" + Jeep.getInstance().languageCodes[Jeep.getInstance().language] + ".txt");
            // available() is taken as the whole resource length, and the single read() call is
            // expected to fill the array.
            wordData = new byte[textStream.available()];
            textStream.read(wordData);
            textStream.close();
            wordBuffer = new StringBuffer(new String(wordData, "UTF-8"));
            // Parsing starts at index 1, so the character at index 0 never becomes part of any
            // line.
            int pos = 1;
            int lineIndex = 0;
            int lineStart = 1;
            // Slots 1..124 are blanked first, so any slot the loop below does not reach reads as
            // empty. It does not keep text from the previous language.
            wordPool[0] = "" + wordBuffer.charAt(1);
            for (int i = 1; i < 125; i++) {
                wordPool[i] = "";
            }
            // Stops at the end of the text or after 125 lines, whichever comes first. Every entry
            // past 124 is left alone.
            while (pos != wordBuffer.length() && lineIndex != 125) {
                while (wordBuffer.charAt(pos) != '\n'
                        && pos != wordBuffer.length() - 1) {
                    ++pos;
                }
                // The copy ends one character before the break. With lineStart 1 and a break found
                // at pos 5, the line holds indices 1..3, and index 4 is dropped.
                char[] line = new char[pos - lineStart - 1];
                wordBuffer.getChars(lineStart, pos - 1, line, 0);
                wordPool[lineIndex] = new String(line);
                ++lineIndex;
                // Steps past the break so the next line starts on the character after it.
                ++pos;
                lineStart = pos;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Runs the same line parsing as loadText, then loads the background image and builds the panel
     * pixel buffer that paint blends over it.
     */
    private void loadAssets() throws Exception {
        // Consumes Jeep's one-shot returnToMenu flag, so a return from the game lands on the main
        // menu once.
        if (Jeep.getInstance().returnToMenu == true) {
            skipIntro = false;
            showMenu = true;
            Jeep.getInstance().returnToMenu = false;
        }
        try {
            textStream = getClass().getResourceAsStream(
                    "/text" + Jeep.getInstance().languageCodes[Jeep.getInstance().language] + ".txt");
            wordData = new byte[textStream.available()];
            textStream.read(wordData);
            textStream.close();
            wordBuffer = new StringBuffer(new String(wordData, "UTF-8"));
            int pos = 1;
            int lineIndex = 0;
            int lineStart = 1;
            wordPool[0] = "" + wordBuffer.charAt(1);
            for (int i = 1; i < 125; i++) {
                wordPool[i] = "";
            }
            while (pos != wordBuffer.length() && lineIndex != 125) {
                while (wordBuffer.charAt(pos) != '\n'
                        && pos != wordBuffer.length() - 1) {
                    ++pos;
                }
                char[] line = new char[pos - lineStart - 1];
                wordBuffer.getChars(lineStart, pos - 1, line, 0);
                wordPool[lineIndex] = new String(line);
                ++lineIndex;
                ++pos;
                lineStart = pos;
            }

            this.menuBackground = Image.createImage("/res/menu_pic.png");

            Image panel = Image.createImage(150, 110);
            Graphics panelGraphics = panel.getGraphics();
            panelGraphics.setColor(0, 0, 0);
            panelGraphics.fillRoundRect(0, 0, 128, 110, 20, 20);
            this.panelPixels = new int[panel.getWidth() * panel.getHeight()];
            panel.getRGB(this.panelPixels, 0, panel.getWidth(), 0, 0,
                    panel.getWidth(), panel.getHeight());
            // Every entry of the 150 by 110 buffer ends up holding the same ARGB value. Reading it
            // in paint with a scan length of 128 therefore still yields a uniform block.
            for (int i = 0; i < panel.getWidth() * panel.getHeight(); ++i) {
                this.panelPixels[i] = -1728053248;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Greedy word wrap. It keeps appending words to the current line while the font width stays
     * under wrapWidth, then keeps the last version that fit. For "aa bb cc", where "aa bb" fits
     * but "aa bb cc" does not, the result is ["aa bb", "cc"]. The word that overflowed starts the
     * next line, because wordIndex still points at it.
     */
    private String[] wrapText(String text, int wrapWidth, Font font) {
        String[] tokens = splitWords(text);

        int lineIndex = 0;
        int wordIndex = 0;
        String fittingLine = null;
        Vector lines = new Vector();
        // Drops to 0 once the last token has been appended and still fits, which ends both loops.
        int more = 1;

        while (more != 0 && wordIndex < tokens.length) {
            lines.addElement(tokens[wordIndex]);
            // A word wider than wrapWidth on its own keeps a line to itself, and the next pass
            // starts after it.
            fittingLine = tokens[wordIndex];
            if (font.stringWidth(fittingLine) >= wrapWidth) {
                ++wordIndex;
            }

            // fittingLine always trails the candidate line by one word. When the candidate reaches
            // wrapWidth, fittingLine still holds the text without the overflowing word.
            while (more != 0 && font.stringWidth(
                    (String) lines.elementAt(lineIndex)) < wrapWidth) {
                fittingLine = (String) lines.elementAt(lineIndex);
                if (wordIndex < tokens.length - 1) {
                    ++wordIndex;
                    lines.setElementAt(((String) lines.elementAt(lineIndex)).concat(" ").concat(tokens[wordIndex]), lineIndex);
                } else {
                    more = 0;
                }
            }
            // Replaces the overflowing candidate with the last text that fit.
            lines.setElementAt(fittingLine, lineIndex);
            ++lineIndex;
        }
        lines.trimToSize();
        String[] wrappedWords = new String[lines.size()];
        lines.copyInto(wrappedWords);
        return wrappedWords;
    }

    /**
     * Splits text on spaces into an array of words, in order.
     */
    private static String[] splitWords(String text) {
        StringBuffer buffer = new StringBuffer(text);
        // The scan starts at index 1, so index 0 always opens the first word, even if it is a
        // space. A one-character text yields no words, because pos already equals the length.
        int pos = 1;
        int start = 0;
        Vector words = new Vector();
        while (pos != buffer.length()) {
            // The scan also halts at the last character, so the final word ends the loop even
            // without a trailing space. That character then belongs to the word.
            while (buffer.charAt(pos) != ' ' && pos != buffer.length() - 1) {
                ++pos;
            }

            // For "ab cd", the first scan stops on the space at 2, which gives "ab" from 0..1. The
            // second stops on the last character at 4, and end becomes 5, which gives "cd". Two
            // spaces in a row produce an empty word between them.
            int end = buffer.charAt(pos) == ' ' ? pos : pos + 1;
            char[] word = new char[end - start];
            buffer.getChars(start, end, word, 0);
            words.addElement(new String(word));
            // Skips the separator so the next word starts just after it.
            ++pos;
            start = pos;
        }

        words.trimToSize();
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    /**
     * Draws one frame. First the background, the two soft-key buttons and the translucent panel,
     * then exactly one screen chosen by the flags in the order intro, first run, main menu. Only
     * in the last case can the play-setup, settings, credits and help blocks each add to the
     * frame. Panel content is placed in coordinates shifted by translate calls and by cursorY.
     */
    protected final void paint(Graphics graphics) {

        graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        int height = getHeight();

        // left soft key
        graphics.setColor(0, 0, 0);
        graphics.fillRoundRect(2, height - 24, 60, 21, 18, 8);
        graphics.setColor(100, 100, 100);
        graphics.drawRoundRect(2, height - 24, 60, 21, 18, 8);
        graphics.setColor(230, 230, 230);
        graphics.drawRoundRect(3, height - 23, 58, 19, 18, 8);

        // right soft key
        graphics.setColor(0, 0, 0);
        graphics.fillRoundRect(getWidth() - 2 - 60, height - 24, 60, 21, 18, 8);
        graphics.setColor(100, 100, 100);
        graphics.drawRoundRect(getWidth() - 2 - 60, height - 24, 60, 21, 18, 8);
        graphics.setColor(230, 230, 230);
        graphics.drawRoundRect(getWidth() - 1 - 60, height - 23, 58, 19, 18, 8);
        // draw captions
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        graphics.setColor(255, 255, 255);
        // Each caption is centred on its 60-pixel button, with its baseline 6 pixels above the
        // screen bottom.
        graphics.drawString(wordPool[22], 32, height - 6, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawString(wordPool[23], getWidth() - 31, height - 6, Graphics.BOTTOM | Graphics.HCENTER);

        graphics.setColor(0, 0, 0);
        // Moves the origin left 13 and up 34 so the panel coordinates below land on screen. The
        // panel at x 16, y 59 appears at 3, 25 plus cursorY.
        graphics.translate(-13, -34);
        // processAlpha is true, so the buffer's alpha channel blends the panel over the background
        // instead of covering it.
        graphics.drawRGB(this.panelPixels, 0, 128, 16, 59 + cursorY, 128, 110, true);

        graphics.setColor(130, 130, 130);
        graphics.drawRoundRect(13, 59 + cursorY, 128, 110, 20, 20);

        graphics.setColor(230, 230, 230);
        graphics.drawRoundRect(15, 61 + cursorY, 124, 106, 20, 20);

        // A further shift of 14 left. From here text x values sit 27 pixels right of their screen
        // column, so 51 lands at 24.
        graphics.translate(-14, 0);
        if (isInIntro) {
            graphics.setColor(100, 100, 100);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            graphics.setColor(255, 255, 255);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            // data[8] picks between two sets of intro lines. The select handler checks the same
            // byte to choose between the level list and starting the game.
            if (CarProgress.getInstance().data[8] == 0) {
                graphics.drawString(this.wordPool[16], 35, 65 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(this.wordPool[17], 35, 77 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(this.wordPool[18], 35, 89 + cursorY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawString(this.wordPool[40], 35, 65 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(this.wordPool[41], 35, 77 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(this.wordPool[42], 35, 89 + cursorY, Graphics.TOP | Graphics.LEFT);
            }
        } else if (Jeep.getInstance().firstRun) // first run: language and sound
        {
            if (choosingLanguage) {
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                graphics.drawString("Language", 33, 39, Graphics.TOP | Graphics.LEFT);
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                // Lifts the language list 10 pixels for this screen only. The matching += 10 below
                // restores cursorY before the next frame.
                cursorY -= 10;
                graphics.setColor(130, 130, 130);
                // Rows are 12 pixels apart from y 78. The bar at 80 - 2 + 12 * languageIndex
                // starts level with the top of the chosen row; for languageIndex 2 it covers y
                // 102, "Polish".
                graphics.fillRect(18, 80 + cursorY + languageIndex * 12 - 2, 143, 12);
                graphics.setColor(255, 255, 255);

                graphics.drawString("English", 58, 78 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Russian", 58, 90 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Polish", 58, 102 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Deutsch", 58, 114 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Spanish", 58, 126 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Czech", 58, 138 + cursorY, Graphics.TOP | Graphics.LEFT);
                cursorY += 10;

            } else {
                graphics.setColor(255, 0, 0);
                graphics.setColor(130, 130, 130);
                // Row 0 of soundPromptIndex sits at y 84, under the question. The selection
                // therefore starts one 20-pixel row down.
                graphics.fillRect(18, 64 + cursorY + 20 * (soundPromptIndex + 1), 143, 20);
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                graphics.drawString("Sound enable?", 51, 65 + cursorY, Graphics.TOP | Graphics.LEFT);
                // wordPool[6] and wordPool[7] are the two answers. The settings screen reuses them
                // as 7 - sliderIndex to label the sound value.
                graphics.drawString(this.wordPool[6], 51, 85 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(this.wordPool[7], 51, 105 + cursorY, Graphics.TOP | Graphics.LEFT);
            }
        } // main menu
        else if (this.showMenu) {
            graphics.setColor(230, 230, 230);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            graphics.drawString(this.wordPool[8], 33, 39, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(255, 0, 0);

            graphics.setColor(130, 130, 130);
            // Each row is 20 pixels tall from y 65; the bar at 64 + 20 * mainMenuIndex starts one
            // pixel above the chosen row's text.
            graphics.fillRect(18, 64 + cursorY + this.mainMenuIndex * 20, 143, 20);
            graphics.setColor(255, 255, 255);

            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

            // The first entry's caption depends on data[10]. Choosing that entry sets data[10] to
            // 0, so later frames show wordPool[12] in that row.
            if (CarProgress.getInstance().data[10] == 1) {
                graphics.drawString(this.wordPool[0], 51, 65 + cursorY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawString(this.wordPool[12], 51, 65 + cursorY, Graphics.TOP | Graphics.LEFT);
            }

            graphics.drawString(this.wordPool[1], 51, 85 + cursorY, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(this.wordPool[2], 51, 105 + cursorY, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(this.wordPool[3], 51, 125 + cursorY, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(this.wordPool[4], 51, 145 + cursorY, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(255, 255, 255);
        } else {
            // The play screen is drawn only when playSetup and choosingPlayOption are both set.
            // Together with !choosingPlayOption, the same flags route left and right to the name
            // cursor.
            if (playSetup && choosingPlayOption) {
                graphics.setColor(230, 230, 230);
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                graphics.drawString(this.wordPool[0], 4, 39, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(portrait, 15, 81, Graphics.TOP | Graphics.LEFT);

                graphics.setColor(255, 255, 255);
                graphics.drawString(this.wordPool[0], 64, 88, Graphics.TOP | Graphics.LEFT);

                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                graphics.drawString(this.wordPool[26], 72, 106, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(this.wordPool[27], 72, 120, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(this.wordPool[28], 72, 134, Graphics.TOP | Graphics.LEFT);
                if (Jeep.getInstance().language == 3) {
                    graphics.drawString(this.wordPool[32], 72, 148, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            }

            // Settings text sits 5 pixels further right than the other sub-screens. The -5 after
            // the block undoes this before credits and help draw.
            graphics.translate(5, 0);

            // settings
            if (settingsEnabled) {
                graphics.setColor(100, 100, 100);
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                graphics.setColor(255, 0, 0);

                graphics.setColor(130, 130, 130);
                // 74 - 9 = 65 lines the bar up with the title row. Each step of settingsIndex
                // moves it down 20 pixels, one text row.
                graphics.fillRect(18, 74 + 20 * this.settingsIndex - 9 + cursorY, 143, 20);
                graphics.setColor(255, 255, 255);

                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                graphics.drawString(this.wordPool[15], 31, 65 + cursorY, Graphics.TOP | Graphics.LEFT);
                // sliderIndex 1 is sound on and shows wordPool[6], the answer that turns it on;
                // 0 shows wordPool[7].
                graphics.drawString(this.wordPool[29] + ": " + this.wordPool[7 - this.sliderIndex], 33, 85 + cursorY, Graphics.TOP | Graphics.LEFT);

                // optionState 0 shows wordPool[6] and 1 shows wordPool[7]. This is the opposite of
                // the sound row's 7 - sliderIndex lookup.
                graphics.drawString(this.wordPool[30] + ": " + this.wordPool[6 + Jeep.getInstance().optionState], 33, 105 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(this.wordPool[5], 33, 125 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(this.wordPool[10], 33, 145 + cursorY, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(255, 0, 0);
                graphics.setColor(255, 255, 255);

            }

            graphics.translate(-5, 0);
            if (creditsEnabled) {
                graphics.setColor(100, 100, 100);

                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

                // credits
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                // Wrapping runs only on the first frame after a select press, not on every paint.
                // The result stays in creditLines until the next select.
                if (textChanged) {
                    creditLines = wrapText(wordPool[70], 122, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    textChanged = false;
                }

                graphics.translate(5, 0);

                // Row 0 is the heading wordPool[69] and rows 1.. are the wrapped lines, so the
                // loop runs creditLines.length + 1 times.
                for (int line = 0; line < creditLines.length + 1; ++line) {
                    if (line < 1) {
                        // The row's y is 65 + 12 * (line - creditScroll), and it is drawn only
                        // between 65 and 149. That leaves eight visible rows: with creditScroll 2,
                        // rows 2..9 show and row 2 sits at y 65. The test leaves out cursorY, but
                        // the drawn position includes it.
                        if (74 + line * 12 - 9 - 12 * this.creditScroll >= 65 && 74 + line * 12 - 9 - 12 * this.creditScroll <= 149) {
                            graphics.drawString(this.wordPool[69], 28, 74 + line * 12 - 9 - 12 * this.creditScroll + cursorY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    if (line >= 1) {
                        if (74 + line * 12 - 9 - 12 * this.creditScroll >= 65 && 74 + line * 12 - 9 - 12 * this.creditScroll <= 149) {
                            graphics.drawString(creditLines[line - 1], 28, 74 + line * 12 - 9 - 12 * this.creditScroll + cursorY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                graphics.translate(-5, 0);
            }

            if (helpEnabled) {
                graphics.setColor(100, 100, 100);

                // help
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                graphics.setColor(255, 255, 255);
                graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                if (textChanged) {
                    helpLines = wrapText(wordPool[64], 122, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    secondHelpLines = wrapText(wordPool[67], 122, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    textChanged = false;
                }

                graphics.translate(5, 0);

                // The rows are, in order: the wrapped wordPool[64], two single heading rows
                // wordPool[65] and wordPool[66], then the wrapped wordPool[67]. The total is
                // helpLines.length + 2 + secondHelpLines.length.
                for (int line = 0; line < helpLines.length + 2 + secondHelpLines.length; ++line) {
                    if (line < helpLines.length) {
                        // The same 65..149 window as credits, keyed on helpScroll instead. All
                        // four row kinds below share this formula so the text scrolls as one list.
                        if (74 + line * 12 - 9 - 12 * this.helpScroll >= 65 && 74 + line * 12 - 9 - 12 * this.helpScroll <= 149) {
                            graphics.drawString(helpLines[line], 28, 74 + line * 12 - 9 - 12 * this.helpScroll + cursorY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    if (line == helpLines.length) {
                        if (74 + line * 12 - 9 - 12 * this.helpScroll >= 65 && 74 + line * 12 - 9 - 12 * this.helpScroll <= 149) {
                            graphics.drawString(this.wordPool[65], 28, 74 + line * 12 - 9 - 12 * this.helpScroll + cursorY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    if (line == helpLines.length + 1) {
                        if (74 + line * 12 - 9 - 12 * this.helpScroll >= 65 && 74 + line * 12 - 9 - 12 * this.helpScroll <= 149) {
                            graphics.drawString(this.wordPool[66], 28, 74 + line * 12 - 9 - 12 * this.helpScroll + cursorY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    if (line > helpLines.length + 1) {
                        if (74 + line * 12 - 9 - 12 * this.helpScroll >= 65 && 74 + line * 12 - 9 - 12 * this.helpScroll <= 149) {
                            // Subtracting the helpLines rows and the two heading rows gives the
                            // index into secondHelpLines; the first such row maps to index 0.
                            graphics.drawString(secondHelpLines[line - helpLines.length - 2], 28, 74 + line * 12 - 9 - 12 * this.helpScroll + cursorY, Graphics.TOP | Graphics.LEFT);
                        }

                    }
                }

                graphics.translate(-5, 0);
            }
        }

        // Undoes both earlier shifts so the origin is back where paint received it.
        graphics.translate(14, 0);
        graphics.translate(13, 34);

        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        graphics.setColor(255, 255, 255);

        graphics.setColor(255, 0, 0);

        graphics.setColor(0, 0, 0);
    }

    // Handle key release
    public final void keyReleased(int keyCode) {
    }

    /**
     * Maps each key to state changes for whichever screen the flags select. Several independent if
     * blocks run in sequence, so a block later in a press can see flags set by an earlier block of
     * the same press.
     */
    public final void keyPressed(int keyCode) {

        // right
        if ((keyCode == -62 || keyCode == KEY_NUM6 || keyCode == -4) && !skipIntro && !showAlert && !showMenu) {
            if (playSetup && !choosingPlayOption) {
                // The name cursor is clamped to 0..2, the three letters of nameChars, and does not
                // wrap.
                if (nameIndex < 2) {
                    ++nameIndex;
                }
            }

            if (this.settingsEnabled) {
                // On the sound row, left and right both toggle. Music starts or stops at once, and
                // sliderIndex follows so the row label changes.
                if (this.settingsIndex == 1) {
                    if (this.sliderIndex == 0) {
                        this.sliderIndex = 1;
                        Jeep.getInstance().soundEnabled = true;
                        Jeep.getInstance().startMusic();
                    } else {
                        this.sliderIndex = 0;
                        Jeep.getInstance().soundEnabled = false;
                        Jeep.getInstance().stopMusic();
                    }
                }

                if (this.settingsIndex == 2) {
                    if (Jeep.getInstance().optionState == 0) {
                        Jeep.getInstance().optionState = 1;
                    } else {
                        Jeep.getInstance().optionState = 0;

                    }
                }

                if (this.settingsIndex == 3) {

                    // Right raises the language up to 5 and stops there. The saved byte and the
                    // text reload still happen at the limit.
                    if (Jeep.getInstance().language < 5) {
                        ++Jeep.getInstance().language;
                    }
                    // data[13] stores the language so it survives a restart. save() writes it out
                    // before the text is reloaded.
                    CarProgress.getInstance().data[13] = (byte) Jeep.getInstance().language;
                    CarProgress.getInstance().save();
                    try {
                        loadText();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }

        // down
        if (keyCode == -60 || keyCode == KEY_NUM8 || keyCode == -2) {
            // During first run, down moves either the six-row language list, which wraps from 5 to
            // 0, or the two-row sound prompt, where any move just flips between the rows.
            if (Jeep.getInstance().firstRun) {
                if (this.choosingLanguage) {
                    if (this.languageIndex < 5) {
                        ++this.languageIndex;
                    } else {
                        this.languageIndex = 0;
                    }
                } else {
                    if (this.soundPromptIndex == 0) {
                        ++this.soundPromptIndex;
                    } else {
                        --this.soundPromptIndex;
                    }
                }
            } else if (!Jeep.getInstance().firstRun) {

                if (this.showMenu) {
                    if (this.mainMenuIndex < 4) {
                        ++this.mainMenuIndex;
                    } else {
                        this.mainMenuIndex = 0;
                    }
                } else {
                    // Down is not exclusive below here: every sub-screen flag that is set gets its
                    // own step.
                    if (playSetup && choosingPlayOption) {
                        if (playOption < 1) {
                            ++playOption;
                        } else {
                            playOption = 0;
                        }
                    }

                    if (this.settingsEnabled) {
                        if (this.settingsIndex < 4) {
                            ++this.settingsIndex;
                        } else {
                            this.settingsIndex = 0;
                        }
                    }

                    if (creditsEnabled) {
                        // The credit scroll stops at 55 rows down.
                        if (creditScroll < 55) {
                            ++this.creditScroll;
                        }
                    }

                    if (helpEnabled) {
                        // The help scroll stops at 30 rows down.
                        if (helpScroll < 30) {
                            ++this.helpScroll;
                        }
                    }

                }
            }
        }

        // up
        if (keyCode == -59 || keyCode == KEY_NUM2 || keyCode == -1) {
            if (Jeep.getInstance().firstRun) {
                if (this.choosingLanguage) {
                    if (this.languageIndex > 0) {
                        --this.languageIndex;
                    } else {
                        this.languageIndex = 5;
                    }
                } else {
                    if (this.soundPromptIndex == 0) {
                        ++this.soundPromptIndex;
                    } else {
                        --this.soundPromptIndex;
                    }
                }
            } else if (!Jeep.getInstance().firstRun) {
                if (this.showMenu) {
                    if (this.mainMenuIndex > 0) {
                        --this.mainMenuIndex;
                    } else {
                        this.mainMenuIndex = 4;
                    }
                } else {
                    if (this.playSetup) {
                        if (choosingPlayOption) {
                            if (this.playOption > 0) {
                                --this.playOption;
                            } else {
                                this.playOption = 1;
                            }
                        } else {
                            if (difficultyEnabled) {
                                if (this.difficultyIndex > 0) {
                                    --this.difficultyIndex;
                                } else {
                                    // Wrapping below 0 goes to one less than the saved difficulty
                                    // in data[26]. This matches the select handler, which stores
                                    // difficultyIndex + 1 there.
                                    this.difficultyIndex = CarProgress.getInstance().data[26] - 1;
                                }
                            }
                            if (editingName) {
                                nameBuffer = new StringBuffer(nameInput);

                                // Copies the current name into nameChars so the one letter at
                                // nameIndex can be stepped.
                                nameBuffer.getChars(0, 3, nameChars, 0);
                                // Letters only step downward and stop at 'a'.
                                if (nameChars[nameIndex] > 'a') {
                                    --nameChars[nameIndex];
                                }
                                nameInput = new String(nameChars);
                            }

                            if (myLevel) {
                                if (toggleState == 0) {
                                    toggleState = 1;
                                } else {
                                    toggleState = 0;
                                }
                            }
                        }
                    }

                    if (settingsEnabled) {
                        if (this.settingsIndex > 0) {
                            --this.settingsIndex;
                        } else {
                            this.settingsIndex = 4;
                        }
                    }

                    if (creditsEnabled) {
                        // In credits, up also lowers helpScroll.
                        if (this.helpScroll > 0) {
                            --this.helpScroll;
                        }
                        if (this.creditScroll > 0) {
                            --this.creditScroll;
                        }

                    }

                    if (this.helpEnabled) {
                        if (this.helpScroll > 0) {
                            --this.helpScroll;
                        }
                    }

                }
            }
        }

        // left
        if ((keyCode == -61 || keyCode == KEY_NUM4 || keyCode == -3) && !skipIntro && !showAlert && !showMenu) {
            if (playSetup && !choosingPlayOption) {
                if (this.nameIndex > 0) {
                    --this.nameIndex;
                }
            }

            if (settingsEnabled) {
                if (settingsIndex == 1) {
                    if (sliderIndex == 0) {
                        sliderIndex = 1;
                        Jeep.getInstance().soundEnabled = true;
                        Jeep.getInstance().startMusic();
                    } else {
                        sliderIndex = 0;
                        Jeep.getInstance().soundEnabled = false;
                        Jeep.getInstance().stopMusic();
                    }
                }

                if (this.settingsIndex == 2) {
                    if (Jeep.getInstance().optionState == 0) {
                        Jeep.getInstance().optionState = 1;
                    } else {
                        Jeep.getInstance().optionState = 0;

                    }
                }

                if (settingsIndex == 3) {

                    if (Jeep.getInstance().language > 0) {
                        --Jeep.getInstance().language;
                    }
                    CarProgress.getInstance().data[13] = (byte) Jeep.getInstance().language;
                    CarProgress.getInstance().save();
                    try {
                        loadText();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }

        // select / fire / right soft key
        if (keyCode == -26 || keyCode == KEY_NUM5 || keyCode == -5 || keyCode == -7) {
            // Any select press marks the wrapped text stale, so credits or help rewrap on their
            // next frame after the language may have changed.
            textChanged = true;

            // The intro branch does not clear isInIntro, and the if/else chain below is still
            // evaluated in the same press.
            if (this.isInIntro) {
                if (CarProgress.getInstance().data[8] == 0) {
                    Jeep.getInstance().showLevels();
                } else {
                    Jeep.getInstance().startGame();
                }
            }

            // --------------LANGUAGE + choosing-----------------
            if (Jeep.getInstance().firstRun) {
                if (this.choosingLanguage) {
                    if (this.languageIndex < 7) {
                        Jeep.getInstance().language = this.languageIndex;
                    }

                    // Stores the choice and clears data[12], then saves, before leaving the
                    // language step.
                    CarProgress.getInstance().data[13] = (byte) this.languageIndex;
                    CarProgress.getInstance().data[12] = 0;

                    CarProgress.getInstance().save();
                    this.choosingLanguage = false;
                    try {
                        // Reloading here means the sound prompt that follows already shows its
                        // answers, wordPool[6] and wordPool[7], in the new language.
                        loadText();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Clearing firstRun ends the first-run screens. paint then falls through to
                    // the main menu, because showMenu is still set from construction.
                    Jeep.getInstance().firstRun = false;
                    if (this.soundPromptIndex == 0) {
                        Jeep.getInstance().soundEnabled = true;
                        Jeep.getInstance().startMusic();
                        this.sliderIndex = 1;
                    } else {
                        Jeep.getInstance().soundEnabled = false;
                    }
                }
            } else if (this.showAlert) {
                this.showAlert = false;
                this.showMenu = true;
                // alertChoice 0 turns sound on. Music then starts if sound is on, whether it was
                // turned on here or was already on.
                if (this.alertChoice == 0) {
                    Jeep.getInstance().soundEnabled = true;
                }
                if (Jeep.getInstance().soundEnabled == true) {
                    Jeep.getInstance().startMusic();
                }
            } else if (this.showMenu) {
                // The main menu branch is an else-if, so the sub-screen flags set here are not
                // acted on until the next select press.
                Jeep.getInstance().firstRun = false;

                if (this.mainMenuIndex == 0) {
                    // Choosing the first entry clears data[10] and starts a new game directly,
                    // bypassing the level list.
                    CarProgress.getInstance().data[10] = 0;

                    this.choosingPlayOption = false;
                    this.playSetup = false;

                    Jeep.getInstance().newGame = true;
                    Jeep.getInstance().startGame();

                }

                if (this.mainMenuIndex == 1) {
                    Jeep.getInstance().newGame = false;

                    this.choosingPlayOption = false;
                    this.playSetup = false;
                    Jeep.getInstance().newGame = false;
                    Jeep.getInstance().fromMenu = true;
                    Jeep.getInstance().state = 1;
                    Jeep.getInstance().showLevels();
                }

                if (mainMenuIndex == 2) {
                    settingsEnabled = true;
                }

                if (mainMenuIndex == 3) {
                    creditsEnabled = true;
                }

                if (mainMenuIndex == 4) {
                    Jeep.quitApp();
                }

                // Runs after whichever choice was made, so the canvas leaves the main menu even
                // when a game or level list was just started.
                showMenu = false;
            } else {
                // Successive presses step through stages: confirm the name into data[29..31], then
                // clear myLevel, then fix the difficulty, then start the game. Each press
                // completes only the first stage still pending.
                if (playSetup && !choosingPlayOption) {
                    if (editingName) {
                        editingName = false;
                        CarProgress.getInstance().data[29] = (byte) this.nameChars[0];
                        CarProgress.getInstance().data[30] = (byte) this.nameChars[1];
                        CarProgress.getInstance().data[31] = (byte) this.nameChars[2];

                    } else if (myLevel) {
                        myLevel = false;
                    } else {
                        if (difficultyEnabled) {
                            difficultyEnabled = false;

                            if (this.difficultyIndex == 0) {
                                // difficultyIndex 0, 1 and 2 are saved as 1, 2 and 3.
                                CarProgress.getInstance().data[26] = 1;
                            }
                            if (this.difficultyIndex == 1) {
                                CarProgress.getInstance().data[26] = 2;
                            }
                            if (this.difficultyIndex == 2) {
                                CarProgress.getInstance().data[26] = 3;
                            }
                        } else {
                            Jeep.getInstance().startGame();
                        }
                    }
                }

                if (settingsEnabled) {
                    if (settingsIndex == 0) {
                        // Restores every saved byte from index 2 upward to its default, leaving
                        // data[0] and data[1] unchanged. The current language is then written back
                        // into data[13] so a reset does not change the language.
                        for (int i = 2; i < CarProgress.getInstance().data.length; ++i) {
                            CarProgress.getInstance().data[i] = (byte) CarProgress.getInstance().defaults[i];
                        }

                        Jeep.getInstance().level = CarProgress.getInstance().data[8];

                        CarProgress.getInstance().data[12] = 0;
                        CarProgress.getInstance().data[13] = (byte) Jeep.getInstance().language;

                        CarProgress.getInstance().save();
                    }

                    if (settingsIndex == 3) {
                        if (optionToggle) {
                            optionToggle = false;
                        } else {
                            optionToggle = true;
                        }
                    }

                    // Any select in settings leaves it. Row 4 opens help, and every other row,
                    // including reset and language, returns to the main menu.
                    if (this.settingsIndex == 4) {
                        helpEnabled = true;
                        settingsEnabled = false;
                    } else {
                        settingsEnabled = false;
                        this.showMenu = true;
                    }
                }

                // A select in credits returns to the main menu and sets level and altMode from the
                // current scroll. For example, creditScroll 4 gives level 2 with altMode true.
                if (creditsEnabled) {
                    creditsEnabled = false;
                    showMenu = true;

                    // creditScroll values 0..8 map to level (creditScroll % 3) + 1. altMode is set
                    // only for values 3..5. Any other value leaves level unchanged.
                    if (creditScroll == 0) {
                        Jeep.getInstance().level = 1;
                        Jeep.getInstance().altMode = false;
                    }

                    if (creditScroll == 1) {
                        Jeep.getInstance().level = 2;
                        Jeep.getInstance().altMode = false;
                    }

                    if (creditScroll == 2) {
                        Jeep.getInstance().level = 3;
                        Jeep.getInstance().altMode = false;
                    }

                    if (creditScroll == 3) {
                        Jeep.getInstance().level = 1;
                        Jeep.getInstance().altMode = true;
                    }

                    if (creditScroll == 4) {
                        Jeep.getInstance().level = 2;
                        Jeep.getInstance().altMode = true;
                    }

                    if (creditScroll == 5) {
                        Jeep.getInstance().level = 3;
                        Jeep.getInstance().altMode = true;
                    }

                    if (creditScroll == 6) {
                        Jeep.getInstance().level = 1;
                        Jeep.getInstance().altMode = false;
                    }

                    if (creditScroll == 7) {
                        Jeep.getInstance().level = 2;
                        Jeep.getInstance().altMode = false;
                    }

                    if (creditScroll == 8) {
                        Jeep.getInstance().level = 3;
                        Jeep.getInstance().altMode = false;
                    }
                }
            }
        }
        // left soft key: back
        if (keyCode == -6) {
            // A back press leaves the wrap cache as it is.
            textChanged = false;
            // Back does nothing on the main menu, and that includes the first-run prompts, where
            // showMenu is still set.
            if (skipIntro) {
                return;
            } else if (showAlert) {
                return;
            } else if (showMenu) {
                return;
            }

            if (playSetup && choosingPlayOption) {
                playSetup = false;

                this.showMenu = true;
            }

            if (settingsEnabled) {
                // On the first three settings rows, leaving applies sliderIndex to the sound and
                // music switches: 0 sets both active, 1 keeps sound and turns music off.
                if (this.settingsIndex == 0 || this.settingsIndex == 1 || settingsIndex == 2) {
                    if (sliderIndex == 0) {
                        Jeep.getInstance().soundActive = true;
                        Jeep.getInstance().musicActive = true;
                    }

                    if (sliderIndex == 1) {
                        Jeep.getInstance().soundActive = true;
                        Jeep.getInstance().musicActive = false;
                    }
                    if (sliderIndex == 2) {
                        Jeep.getInstance().soundActive = false;
                        Jeep.getInstance().musicActive = false;
                    }
                }

                settingsEnabled = false;

                this.showMenu = true;
            }

            if (creditsEnabled) {
                creditsEnabled = false;
                this.showMenu = true;
            }

            // This check comes after the settings block. Setting settingsEnabled here therefore
            // leaves the player in settings, and the same press does not fall into the block above
            // and close settings to the main menu.
            if (helpEnabled) {
                helpEnabled = false;
                settingsEnabled = true;
            }

        }
    }


}
