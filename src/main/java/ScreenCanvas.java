/*
 * Singleton full-screen canvas that owns the current Screen and forwards everything to it:
 * painting, show and hide notifications, and key presses and releases. Keys are translated into
 * movement, fire, soft-key and digit calls. setScreen is the only place the current screen
 * changes; it stops the old screen before starting the new one, then requests a repaint. While no
 * screen is set, every key, notify and paint call returns at once.
 */
import javax.microedition.lcdui.Graphics;

public class ScreenCanvas extends BaseCanvas
{
  private static ScreenCanvas instance = null;

  public static ScreenCanvas getInstance()
  {
    if (instance == null)
      instance = new ScreenCanvas();

    return instance;
  }

  private ScreenCanvas()
  {    
  }

  /**
   * Passing the same screen again stops and then restarts it; passing null leaves the canvas idle
   * until another screen is set.
   */
  public void setScreen(Screen screen)
  {
    if (currentScreen != null)
      currentScreen.stop();

    currentScreen = screen;

    if (currentScreen != null)
    {
      // visible is set before start, so the new screen is already marked visible when its start
      // code runs.
      currentScreen.visible = true;
      currentScreen.start();
    }

    repaint();
  }

  /**
   * Negative codes are device-specific soft and direction keys; corner digits send two moves, and
   * every digit is also passed on through pressKey.
   */
  public void keyPressed(int keyCode)
  {
    if (currentScreen == null)
      return;

    switch (keyCode)
    {
      // Codes -1 to -4 are the four moves, -5 fires, -6 and -7 are select and back, and -8
      // deletes; these pass true, while the keypad digits pass false.
      case -8:
        currentScreen.delete();
        break;
      case -7:
        currentScreen.back();
        break;
      case -6:
        currentScreen.select();
        break;
      case -5:
        currentScreen.fire(true);
        break;
      case -4:
        currentScreen.startMoveRight(true);
        break;
      case -3:
        currentScreen.startMoveLeft(true);
        break;
      case -2:
        currentScreen.startMoveDown(true);
        break;
      case -1:
        currentScreen.startMoveUp(true);
        break;
      case KEY_NUM1:
        currentScreen.startMoveUp(false);
        currentScreen.startMoveLeft(false);
        break;
      case KEY_NUM2:
        currentScreen.startMoveUp(false);
        break;
      case KEY_NUM3:
        currentScreen.startMoveUp(false);
        currentScreen.startMoveRight(false);
        break;
      case KEY_NUM4:
        currentScreen.startMoveLeft(false);
        break;
      case KEY_NUM5:
        currentScreen.fire(false);
        break;
      case KEY_NUM6:
        currentScreen.startMoveRight(false);
        break;
      case KEY_NUM7:
        currentScreen.startMoveDown(false);
        currentScreen.startMoveLeft(false);
        break;
      case KEY_NUM8:
        currentScreen.startMoveDown(false);
        break;
      case KEY_NUM9:
        currentScreen.startMoveDown(false);
        currentScreen.startMoveRight(false);
        break;
      // Star and pound have their own hooks and, unlike the digits, get no pressKey call.
      case KEY_STAR:
        currentScreen.pressStar();
        break;
      case KEY_POUND:
        currentScreen.pressPound();
        break;
    }

    // Runs after the switch, so a digit key gets both its move call and pressKey; for example
    // KEY_NUM7 yields digit 7.
    if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
      currentScreen.pressKey(keyCode - KEY_NUM0);
  }

  public void keyReleased(int keyCode)
  {
    if (currentScreen == null)
      return;

    // Here the digit release is reported before the switch, the reverse of keyPressed, where
    // pressKey follows the move calls.
    if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
      currentScreen.digitReleased(keyCode - KEY_NUM0);

    // Each press case has a matching release, but -7 and -6 map to releaseSoftRight and
    // releaseSelect even though their presses call back and select.
    switch (keyCode)
    {
      case -8:
        currentScreen.releaseDelete();
        break;
      case -7:
        currentScreen.releaseSoftRight();
        break;
      case -6:
        currentScreen.releaseSelect();
        break;
      case -5:
        currentScreen.stopFire(false);
        break;
      case -4:
        currentScreen.stopMoveRight(false);
        break;
      case -3:
        currentScreen.stopMoveLeft(false);
        break;
      case -2:
        currentScreen.stopMoveDown(false);
        break;
      case -1:
        currentScreen.stopMoveUp(true);
        break;
      // Corner digits release both axes they started, so 9 stops down and right.
      case KEY_NUM1:
        currentScreen.stopMoveUp(false);
        currentScreen.stopMoveLeft(false);
        break;
      case KEY_NUM2:
        currentScreen.stopMoveUp(false);
        break;
      case KEY_NUM3:
        currentScreen.stopMoveUp(false);
        currentScreen.stopMoveRight(false);
        break;
      case KEY_NUM4:
        currentScreen.stopMoveLeft(false);
        break;
      case KEY_NUM5:
        currentScreen.stopFire(false);
        break;
      case KEY_NUM6:
        currentScreen.stopMoveRight(false);
        break;
      case KEY_NUM7:
        currentScreen.stopMoveDown(false);
        currentScreen.stopMoveLeft(false);
        break;
      case KEY_NUM8:
        currentScreen.stopMoveDown(false);
        break;
      case KEY_NUM9:
        currentScreen.stopMoveDown(false);
        currentScreen.stopMoveRight(false);
        break;
      case KEY_STAR:
        currentScreen.releaseStar();
        break;
      case KEY_POUND:
        currentScreen.releasePound();
        break;
    }
  }

  /**
   * MIDP calls showNotify and hideNotify when the canvas itself appears or disappears. They are
   * passed on as onShow and onHide without stop or start, so the current screen stays set.
   */
  public void showNotify()
  {
    if (currentScreen == null)
      return;

    currentScreen.onShow();
  }

  public void hideNotify()
  {
    if (currentScreen == null)
      return;

    currentScreen.onHide();
  }

  public void paint(Graphics graphics)
  {
    if (currentScreen == null)
      return;

    // Starts each paint with a full-screen clip, so the screen's drawing is not limited by a clip
    // left from an earlier call.
    setClipToScreen(graphics);
    currentScreen.paintScreen(graphics);
  }

  private Screen currentScreen = null;
}
