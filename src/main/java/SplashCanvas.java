/*
 * Shows a full-screen splash: reclamaImage for 4 seconds after construction, then the logo sliding
 * left by 4 px per paint until the menu is opened through Jeep. State moves one way, from
 * showingAd to logoShown, driven only by paint calls.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas
{
    int startTime;
    int slideX;
    Image reclamaImage;
    Image logoImage;
    boolean logoShown;
    boolean showingAd = true;

    public SplashCanvas()
    {
        setFullScreenMode(true);

        try
        {
            loadImages();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Truncating to int still gives correct elapsed times, since paint also subtracts in int
        // arithmetic and the wrap cancels.
        startTime = (int) System.currentTimeMillis();
    }

    private void loadImages() throws Exception
    {
        try
        {
            reclamaImage = Image.createImage("/reclama.png");
            logoImage = Image.createImage("/logo.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    protected final void paint(Graphics graphics)
    {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (showingAd)
        {
            graphics.drawImage(reclamaImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            if ((int) System.currentTimeMillis() - startTime >= 4000)
            {
                showingAd = false;
                logoShown = true;
            }
        }
        else if (logoShown)
        {
            // slideX goes 0, 4, ..., 148 over 37 paints; at 148 the logo's x is 176-148-28 = 0,
            // and the next paint opens the menu.
            if (slideX < 147)
            {
                slideX += 4;
            }
            else
            {
                goToMenu();
            }

            graphics.drawImage(logoImage, 176 - slideX - 28, 44, Graphics.TOP | Graphics.LEFT);
        }

        graphics.setColor(255, 0, 0);
        graphics.setColor(0, 0, 0);
    }

    public final void keyReleased(int keyCode)
    {
    }

    public final void keyPressed(int keyCode)
    {
    }

    private static void goToMenu()
    {
        Jeep.getInstance().showMenu();
    }
}
