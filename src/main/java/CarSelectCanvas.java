/*
 * Shows a 3D car-selection screen: loadScene builds an M3G world holding a turntable mesh, six car
 * groups assembled from per-model meshes and textures, a camera, and a label table read from a
 * language text file. Cars come in pairs, so the shared selectedCar index k shows groups 2k and
 * 2k+1 and ranges from 0 to 2. keyPressed only sets the animating and movingRight flags. Each
 * paint call then advances the slide one step, swaps the visible pair at the slide's far end,
 * renders the world and draws the 2D overlay. Confirming starts the game only when the saved
 * unlock flag for the car is 1.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

public final class CarSelectCanvas extends Canvas
{
    /**
     * Replaced by the world loaded in loadScene, so anything added to this first instance would be
     * lost.
     */
    World world = new World();
    private Graphics3D graphics3D;
    private Light light;
    /**
     * Camera X offset during a car change; it moves between -17 and 17 in steps of 0.5 and rests
     * at 0 when idle.
     */
    float slide;
    private Background background = new Background();
    private Camera camera = new Camera();
    float cameraX;
    float cameraY;
    /**
     * Degrees the whole car set turns about Z on each paint call.
     */
    float spinSpeed = 5;
    float[] translation = new float[3];
    Mesh turntable;
    /**
     * Indexed by car group 0..5; groups 2k and 2k+1 hold separately loaded copies of model k.
     */
    Mesh[] bodies = new Mesh[6];
    Mesh[][] wheels = new Mesh[6][4];
    StringBuffer textBuffer;
    /**
     * Holds up to 114 lines of the language file; entries from 114 upward stay null.
     */
    String[] labels = new String[150];
    Image arrowRight;
    Image arrowLeft;
    Image lockedImage;
    /**
     * Set by keyPressed and cleared by paint when slide returns to 0; movingRight picks the
     * direction.
     */
    boolean animating;
    boolean movingRight;
    Image menuImage;
    /**
     * Parent of all six car groups, so spinning this one node turns every visible car together.
     */
    Group carsRoot = new Group();
    Group[] carGroups = new Group[6];
    InputStream stream;
    byte[] buffer;

    public CarSelectCanvas()
    {
        setFullScreenMode(true);
        // Every visit to this screen starts at the first car pair.
        Jeep.getInstance().selectedCar = 0;

        try
        {
            loadScene();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Created after loadScene because loadScene replaces world; added any earlier, the light
        // would sit in the discarded World.
        light = new Light();
        light.setColor(16777215);
        light.setIntensity(1.9F);
        light.setMode(Light.AMBIENT);
        world.addChild(light);
    }

    private void loadScene() throws Exception
    {
        graphics3D = Graphics3D.getInstance();
        // Element 0 of the loaded object array is taken as the World; the turntable is found in it
        // later by user ID 12.
        world = (World)Loader.load("/res/rot.m3g")[0];
        camera.setPerspective(55.0F, 0.8F, 1.0F, 200.0F);
        world.setActiveCamera(camera);

        for (int carIndex = 0; carIndex < 6; ++carIndex)
        {
            carGroups[carIndex] = new Group();
            // The model file is loaded once per group, so the two groups of a pair get distinct
            // meshes, since a node can have only one parent.
            World modelWorld = (World)Loader.load("/res/cars/" + Jeep.getInstance().carModels[carIndex / 2] + ".m3g")[0];

            // Car 0 takes its body from carModels[0] but its four wheels from carModels[1]. The
            // body must be detached from its first world before that world is replaced.
            if (carIndex / 2 == 0)
            {
                bodies[carIndex] = (Mesh) modelWorld.find(22);
                modelWorld.removeChild(bodies[carIndex]);
                modelWorld = (World)Loader.load("/res/cars/" + Jeep.getInstance().carModels[1] + ".m3g")[0];
                wheels[carIndex][0] = (Mesh) modelWorld.find(22);
                wheels[carIndex][1] = (Mesh) modelWorld.find(28);
                wheels[carIndex][2] = (Mesh) modelWorld.find(34);
                wheels[carIndex][3] = (Mesh) modelWorld.find(40);
            }

            // Each model stores its body and wheels under different user IDs, so each model index
            // has its own set of find calls.
            if (carIndex / 2 == 1)
            {
                bodies[carIndex] = (Mesh) modelWorld.find(12);
                modelWorld.removeChild(bodies[carIndex]);
                wheels[carIndex][0] = (Mesh) modelWorld.find(22);
                wheels[carIndex][1] = (Mesh) modelWorld.find(28);
                wheels[carIndex][2] = (Mesh) modelWorld.find(34);
                wheels[carIndex][3] = (Mesh) modelWorld.find(40);
            }

            if (carIndex / 2 == 2)
            {
                bodies[carIndex] = (Mesh) modelWorld.find(40);
                modelWorld.removeChild(bodies[carIndex]);
                wheels[carIndex][0] = (Mesh) modelWorld.find(12);
                wheels[carIndex][1] = (Mesh) modelWorld.find(18);
                wheels[carIndex][2] = (Mesh) modelWorld.find(24);
                wheels[carIndex][3] = (Mesh) modelWorld.find(30);
            }

            // Each wheel is detached from its loaded world first, because M3G refuses to add a
            // node that already has a parent.
            for (int part = 0; part < 4; ++part)
            {
                modelWorld.removeChild(wheels[carIndex][part]);
                carGroups[carIndex].addChild(wheels[carIndex][part]);
            }

            carGroups[carIndex].addChild(bodies[carIndex]);
            carsRoot.addChild(carGroups[carIndex]);
            // All groups start hidden; only the first pair is enabled after the loop.
            carGroups[carIndex].setRenderingEnable(false);
            carGroups[carIndex].setTranslation(0.0F, 0.0F, 0.0F);
            carGroups[carIndex].setScale(0.16F, 0.16F, 0.16F);

            try
            {
                stream = this.getClass().getResourceAsStream("/res/cars/" + Jeep.getInstance().carTextures[carIndex / 2] + "_.png");
                buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();
                // the image data starts after a 100-byte header
                Image image = Image.createImage(buffer, 100, buffer.length - 100);
                Image2D image2D = new Image2D(Image2D.RGB, image);
                Texture2D texture2D = new Texture2D(image2D);
                // The new texture replaces unit 0 of the body's first submesh appearance.
                Appearance appearance = bodies[carIndex].getAppearance(0);
                appearance.setTexture(0, texture2D);
                bodies[carIndex].setAppearance(0, appearance);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Only car 0 shifts its wheels, moving each one 4 units in X and Y. The signs differ
            // per wheel.
            if (carIndex / 2 == 0)
            {
                wheels[carIndex][0].translate(-4.0F, -4.0F, 0.0F);
                wheels[carIndex][1].translate(4.0F, -4.0F, 0.0F);
                wheels[carIndex][2].translate(4.0F, -4.0F, 0.0F);
                wheels[carIndex][3].translate(-4.0F, -4.0F, 0.0F);
            }

            // The odd group of each pair is turned 180 degrees about X relative to its partner.
            if (carIndex % 2 != 0)
            {
                carGroups[carIndex].setOrientation(180.0F, 1.0F, 0.0F, 0.0F);
            }
        }

        // Pair 0 is visible at start, matching selectedCar = 0 set in the constructor.
        carGroups[0].setRenderingEnable(true);
        carGroups[1].setRenderingEnable(true);
        turntable = (Mesh)world.find(12);
        world.addChild(camera);
        world.addChild(carsRoot);
        lockedImage = Image.createImage("/res/locked.png");
        arrowLeft = Image.createImage("/res/s_left.png");
        arrowRight = Image.createImage("/res/s_right.png");
        menuImage = Image.createImage("/res/menu_up665.png");

        try
        {
            // The file name is built from the language code at the current language index.
            stream = this.getClass().getResourceAsStream("/text" + Jeep.getInstance().languageCodes[Jeep.getInstance().language] + ".txt");
            buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            textBuffer = new StringBuffer(new String(buffer, "UTF-8"));
            // Parsing starts at index 1, so the first character of the decoded text is skipped.
            int position = 1;
            int lineIndex = 0;
            int lineStart = 1;
            labels[0] = "" + textBuffer.charAt(1);

            // Entries 1..113 default to empty, so a short file still leaves non-null labels such
            // as labels[22] and labels[23] for paint.
            for (int index = 1; index < 114; ++index)
            {
                labels[index] = "";
            }

            // split the text into lines, dropping the character before each line break
            while (position != textBuffer.length() && lineIndex != 114)
            {
                while (textBuffer.charAt(position) != '\n' && position != textBuffer.length() - 1)
                {
                    ++position;
                }

                // For text "xAB\r\n", the scan stops at position 4 on the newline, so the length
                // is 4-1-1 = 2 and indices 1..2 are copied, giving "AB"; the next line starts at
                // 5.
                char[] line = new char[position - lineStart - 1];
                textBuffer.getChars(lineStart, position - 1, line, 0);
                labels[lineIndex] = new String(line);
                ++lineIndex;
                ++position;
                lineStart = position;
            }
        }
        catch (Exception e)
        {
        }

        camera.setOrientation(90.0F, 1.0F, 0.0F, 0.0F);
        camera.getTranslation(translation);
        cameraX = translation[0];
        cameraY = translation[1];
        cameraX = 0.0F;
        cameraY = 0.0F;
        // The turntable texture is a 64x64 image filled with grey.
        Image texture = Image.createImage(64, 64);
        Graphics textureGraphics = texture.getGraphics();
        textureGraphics.setColor(100, 100, 100);
        textureGraphics.fillRect(0, 0, 64, 64);
        int[] pixels = new int[texture.getWidth() * texture.getHeight()];
        texture.getRGB(pixels, 0, texture.getWidth(), 0, 0, texture.getWidth(), texture.getHeight());

        for (int index = 0; index < texture.getWidth() * texture.getHeight(); ++index)
        {
            pixels[index] = -1150917018;
        }

        background.setColor(0);
        world.setBackground(background);
        turntable.setTranslation(0.0F, 0.0F, 0.0F);
        turntable.setScale(0.85F, 0.85F, 0.85F);
        turntable.postRotate(90.0F, 0.0F, 0.0F, 1.0F);
        // paint later changes only the X of this position, so this Y of -20 and Z of 9.5 must
        // match the values in paint's setTranslation.
        camera.setTranslation(0.0F, -20.0F, 9.5F);
        // Combined with the 90-degree orientation set above, this leaves the camera tilted 70
        // degrees about X.
        camera.postRotate(-20.0F, 1.0F, 0.0F, 0.0F);
        Image2D image2D = new Image2D(Image2D.RGB, texture);
        Texture2D texture2D = new Texture2D(image2D);
        Appearance appearance = turntable.getAppearance(0);
        appearance.setTexture(0, texture2D);
        CompositingMode mode = new CompositingMode();
        // ALPHA_ADD adds the turntable's colour onto what is already drawn instead of replacing
        // it.
        mode.setBlending(CompositingMode.ALPHA_ADD);
        appearance.setCompositingMode(mode);
        turntable.setAppearance(0, appearance);
    }

    protected final void paint(Graphics graphics)
    {
        // The cars spin on every frame whether or not a change is running, so the spin rate
        // follows the paint rate.
        carsRoot.postRotate(spinSpeed, 0.0F, 0.0F, 1.0F);
        if (animating)
        {
            if (!movingRight)
            {
                // Sliding left: slide drops from 0 toward -17, then at -17 it jumps to 17 and the
                // previous pair is shown, then it keeps dropping to 0, where animating clears.
                // That is 34 steps out and 34 back.
                if (slide > -17.0F)
                {
                    slide -= 0.5F;
                    // Steps of 0.5 are exact in float, so slide lands on exactly 0 on the way
                    // back; the first step away from 0 gives ±0.5, so the animation cannot stop at
                    // once.
                    if (slide == 0.0F)
                    {
                        animating = false;
                    }
                }
                else
                {
                    slide = 17.0F;
                    // The bound check keeps the index within pairs 0..2 even at the far end of the
                    // slide.
                    if (Jeep.getInstance().selectedCar > 0)
                    {
                        carGroups[Jeep.getInstance().selectedCar * 2].setRenderingEnable(false);
                        carGroups[Jeep.getInstance().selectedCar * 2 + 1].setRenderingEnable(false);
                        carGroups[(Jeep.getInstance().selectedCar - 1) * 2].setRenderingEnable(true);
                        carGroups[(Jeep.getInstance().selectedCar - 1) * 2 + 1].setRenderingEnable(true);
                        --Jeep.getInstance().selectedCar;
                    }
                }
            }
            else if (slide < 17.0F)
            {
                slide += 0.5F;
                if (slide == 0.0F)
                {
                    animating = false;
                }
            }
            else
            {
                slide = -17.0F;
                // Mirror of the left case: at 17 slide jumps to -17 and the next pair is shown,
                // then slide rises back to 0.
                if (Jeep.getInstance().selectedCar < 2)
                {
                    carGroups[Jeep.getInstance().selectedCar * 2].setRenderingEnable(false);
                    carGroups[Jeep.getInstance().selectedCar * 2 + 1].setRenderingEnable(false);
                    carGroups[(Jeep.getInstance().selectedCar + 1) * 2].setRenderingEnable(true);
                    carGroups[(Jeep.getInstance().selectedCar + 1) * 2 + 1].setRenderingEnable(true);
                    ++Jeep.getInstance().selectedCar;
                }
            }

            // The camera moves only while animating; between changes it stays at X 0, where the
            // last step left it.
            camera.setTranslation(slide, -20.0F, 9.5F);
        }

        // The 3D target must be bound and released around render before 2D drawing continues on
        // the same Graphics.
        graphics3D.bindTarget(graphics);
        graphics3D.setViewport(0, 0, this.getWidth(), this.getHeight());
        graphics3D.render(world);
        graphics3D.releaseTarget();
        graphics.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        int height = getHeight();
        graphics.setColor(0, 0, 0);
        // Two framed softkey boxes, 60x21 px, sit 2 px from the bottom-left and bottom-right
        // corners, each with a light inner outline offset by 1 px.
        graphics.fillRoundRect(2, height - 24, 60, 21, 18, 8);
        graphics.setColor(100, 100, 100);
        graphics.drawRoundRect(2, height - 24, 60, 21, 18, 8);
        graphics.setColor(230, 230, 230);
        graphics.drawRoundRect(3, height - 23, 58, 19, 18, 8);
        graphics.setColor(0, 0, 0);
        graphics.fillRoundRect(getWidth() - 2 - 60, height - 24, 60, 21, 18, 8);
        graphics.setColor(100, 100, 100);
        graphics.drawRoundRect(getWidth() - 2 - 60, height - 24, 60, 21, 18, 8);
        graphics.setColor(230, 230, 230);
        graphics.drawRoundRect(getWidth() - 1 - 60, height - 23, 58, 19, 18, 8);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        graphics.setColor(255, 255, 255);
        // Labels 22 and 23 from the language file are the box captions, centred in each box.
        graphics.drawString(labels[22], 32, height - 6, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawString(labels[23], getWidth() - 31, height - 6, Graphics.BOTTOM | Graphics.HCENTER);
        // Arrows appear only where another pair exists in that direction, matching keyPressed's
        // guards.
        if (Jeep.getInstance().selectedCar > 0)
        {
            graphics.drawImage(arrowLeft, 2, 78, Graphics.TOP | Graphics.LEFT);
        }

        if (Jeep.getInstance().selectedCar < 2)
        {
            graphics.drawImage(arrowRight, getWidth() - 12, 78, Graphics.TOP | Graphics.LEFT);
        }

        // The unlock flags are saved data[2..4], so car k reads entry k+2. A value of exactly 1
        // means unlocked.
        if (CarProgress.getInstance().data[Jeep.getInstance().selectedCar + 2] != 1)
        {
            // Drawn with its top edge at the screen's vertical centre.
            graphics.drawImage(lockedImage, getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        }

        graphics.setColor(230, 230, 230);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    }

    public final void keyReleased(int keyCode)
    {
    }

    public final void keyPressed(int keyCode)
    {
        // Movement keys are ignored while a change is running, so one press moves at most one
        // pair; selectedCar itself changes only in paint, at the slide's far end.
        if ((keyCode == -62 || keyCode == KEY_NUM6 || keyCode == -4) && !animating && Jeep.getInstance().selectedCar < 2)
        {
            animating = true;
            movingRight = true;
        }

        if ((keyCode == -61 || keyCode == KEY_NUM4 || keyCode == -3) && !animating && Jeep.getInstance().selectedCar > 0)
        {
            animating = true;
            movingRight = false;
        }

        // Confirm is not blocked by animating, so it acts on whichever pair selectedCar holds at
        // that moment, which switches halfway through a slide.
        if (keyCode == -26 || keyCode == KEY_NUM5 || keyCode == -5 || keyCode == -7)
        {
            // On a locked car the key does nothing.
            if (CarProgress.getInstance().data[Jeep.getInstance().selectedCar + 2] != 1)
            {
                return;
            }

            Jeep.getInstance().startGame();
        }

        // This key opens the menu whatever the animation state.
        if (keyCode == -6)
        {
            Jeep.getInstance().showMenu();
        }

    }
}
