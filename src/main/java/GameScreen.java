import javax.microedition.lcdui.Graphics;

// base class for all screens in the game, contains all common functionality
public class GameScreen extends Screen implements Runnable
{
  @Override
  public void start()
  {
    onShow();
  }

  @Override
  public void stop()
  {
    onHide();
  }

  public void onShow()
  {
  }

  public void onHide()
  {
  }

  public void paintScreen(Graphics graphics)
  {
    GameImages images = GameImages.getInstance();

    BaseCanvas.setClipToScreen(graphics);
    // Draws menuBackImage with no null check, so menu images must be loaded while any GameScreen
    // is shown.
    graphics.drawImage(images.menuBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);
  }

  /**
   * Runs update at most once per 100 ms; a slow update skips the sleep and the loop continues
   * without catching up.
   */
  public final void run()
  {
    GameImages.getInstance();
    long time = 0;

    while (!finished)
    {
      // update the logic
      time = System.currentTimeMillis();
      update();
      try
      {
        // wait for the rest of the 100 ms frame
        long sleep = 100 - System.currentTimeMillis() + time;
        if (sleep > 0)
          Thread.sleep(sleep);
      }
      catch (Exception exception)
      {
      }
    }
  }

  protected static final int VIEW_WIDTH = BaseCanvas.SCREEN_WIDTH;
  protected static final int VIEW_HEIGHT = BaseCanvas.SCREEN_HEIGHT;

  // custom colors
  protected static final int HIGHLIGHT_COLOR = 0xFF4040;
  protected static final int WHITE = 0xFFFFFF;

  private boolean finished = false;
}
