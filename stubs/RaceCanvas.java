/* Stand-in for the race, which is not in this project: it shows what the race would start with. */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class RaceCanvas extends Canvas
{
    public RaceCanvas()
    {
        setFullScreenMode(true);
    }

    protected void paint(Graphics graphics)
    {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(255, 255, 255);
        graphics.drawString("Race (stand-in)", 4, 4, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Car: " + Jeep.getInstance().selectedCar, 4, 24, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Level: " + Jeep.getInstance().level, 4, 40, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Difficulty: " + CarProgress.getInstance().data[26], 4, 56, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Any key: menu", 4, 80, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode)
    {
        Jeep.getInstance().showMenu();
    }
}
