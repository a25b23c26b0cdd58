/*
 * Canvas shown at start-up that loads the logo and intro images and runs two threads. One steps
 * through a timeline of logo then intro; the other creates the game's singletons and loads the
 * button and menu images. Both threads and paint share three boolean flags. Paint hands over to
 * the main menu through ScreenCanvas once loading is done and the flags allow it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends BaseCanvas
{
  public static SplashScreen createSplashScreen()
  {
    return new SplashScreen();
  }

  private SplashScreen()
  {
    try
    {
      logoImage = Image.createImage("/images/logo.gif");
    }
    catch (Exception exception)
    {
      logoImage = null;
    }
    try
    {
      introImage = Image.createImage("/images/intro.gif");
    }
    catch (Exception exception)
    {
      introImage = null;
    }

    logoActive = true;
    // Timeline: the logo alone for 4 s, the intro alone for 2 s, then both flags true, which paint
    // reads as the end of the sequence.
    Thread timelineThread = new Thread()
    {
      public void run()
      {
        logoActive = true;
        introActive = false;
        repaint();

        try
        {
          Thread.sleep(4000);
        }
        catch (Exception exception)
        {
        }

        logoActive = false;
        introActive = true;
        repaint();

        try
        {
          Thread.sleep(2000);
        }
        catch (Exception exception)
        {
        }

        logoActive = true;
        introActive = true;
        repaint();
      }
    };
    timelineThread.start();

    // Creating the singletons here does their set-up work off the paint thread; the images are
    // loaded last, after GameImages already exists.
    Thread initThread = new Thread()
    {
      public void run()
      {
        loadingDone = false;

        GameImages.getInstance();
        SoundPlayer.getInstance();
        SoundPlayer.getInstance().stopAll();
        MainMenuScreen.getInstance();
        MenuScreen.getInstance();
        HighScoreScreen.getInstance();
        HelpScreen.getInstance();
        GameCanvas.getInstance();
        GameImages.getInstance().loadButtons();
        GameImages.getInstance().loadMenuAndSelectImages();

        loadingDone = true;
        repaint();
      }
    };
    initThread.start();
  }

  public void paint(Graphics graphics)
  {
    // Leaves for the menu only when loading is done and the flags are both set or both clear. If
    // loading ends after the timeline, the loader's own repaint makes this check pass.
    if (loadingDone && ((!logoActive && !introActive) || (logoActive && introActive)))
    {
      // unload the logo images
      logoImage = null;
      introImage = null;

      // enter the main menu screen
      ScreenCanvas.getInstance().setScreen(MainMenuScreen.getInstance());
      Main.getInstance().showGame();
    }
    else if (logoActive && !introActive)
    {
      graphics.drawImage(logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
    else
    {
      // Covers the intro phase, and also the time after the timeline ends while loading continues.
      graphics.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
  }

  boolean logoActive = false;
  boolean introActive = false;
  boolean loadingDone = false;

  private Image logoImage = null;
  private Image introImage = null;
}
