/*
 * Shared base for the game's canvases. It holds the fixed 128 by 128 screen size, the layout, font
 * and motion constants, and static drawing helpers that any screen can call without an instance.
 * The text helpers return early on null or empty text and leave the Graphics colour set to the
 * last one they used. drawButtons resets the clip to the full screen first, then draws button
 * images from the GameImages singleton in the two bottom corners.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// base class for all canvases in the game, contains all common functionality
public abstract class BaseCanvas extends FullCanvas
{
  public BaseCanvas()
  {
  }

  /**
   * Restores a full-screen clip. Sprite.draw narrows the clip to a single sprite cell, so anything
   * drawn after a sprite needs this first.
   */
  public static void setClipToScreen(Graphics graphics)
  {
    graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
  }

  public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int color)
  {
    if (text == null || text.length() <= 0)
      return;

    // Four black copies, offset one pixel up, down, right and left, form a one-pixel outline
    // before the coloured text is drawn on top.
    graphics.setColor(0x000000);
    graphics.drawString(text, x, y - 1, anchor);
    graphics.drawString(text, x, y + 1, anchor);
    graphics.drawString(text, x + 1, y, anchor);
    graphics.drawString(text, x - 1, y, anchor);
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
  }

  public static void drawShadowText(Graphics graphics, String text, int x, int y, int anchor, int color)
  {
    if (text == null || text.length() <= 0)
      return;

    // Black copies one pixel up-left and one pixel down-right give a diagonal shadow with two
    // extra draws instead of four.
    graphics.setColor(0x000000);
    graphics.drawString(text, x - 1, y - 1, anchor);
    graphics.drawString(text, x + 1, y + 1, anchor);

    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
  }

  public static void drawText(Graphics graphics, String text, int x, int y, int anchor, int color)
  {
    if (text == null || text.length() <= 0)
      return;

    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
  }

  public static void drawButtons(Graphics graphics, int left, int right)
  {
    setClipToScreen(graphics);

    GameImages images = GameImages.getInstance();

    // An index outside the button array skips that corner, so passing -1 draws only the other
    // button.
    if (left >= 0 && left < images.buttonImages.length)
      graphics.drawImage(images.buttonImages[left], 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

    if (right >= 0 && right < images.buttonImages.length)
      graphics.drawImage(images.buttonImages[right], SCREEN_WIDTH, SCREEN_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
  }

  public static final int SCREEN_WIDTH = 128;
  public static final int SCREEN_HEIGHT = 128;

  public static final int FRAME_RATE = 60;

  public static final int MARGIN = 8;
  public static final int PADDING = 8;

  public static final int BUTTON_SIZE = 32;

  /**
   * With no acceleration, Sprite.update multiplies velocity by FRICTION and shifts right by 8, so
   * each update keeps 230/256 of the speed; 1000 becomes 898.
   */
  public static final int FRICTION = 230;
  public static final int PLAYER_MAX_SPEEDS[] = { 2000, 3000, 2000, 2000 };
  public static final int PLAYER_ACCELERATIONS[] = { 400, 500, 400, 400 };
  public static final int ENEMY_MAX_SPEEDS[][] =
  {
    { 1000, 2000, 1000, 1000 }, { 700, 1400, 700, 700 }, { 500, 1000, 500, 500 }
  };
  public static final int ENEMY_ACCELERATIONS[][] =
  {
    { 180, 360, 180, 180 }, { 120, 240, 120, 120 }, { 60, 120, 60, 60 }
  };
  public static final int WANDERER_MAX_SPEEDS[] = { 1400, 2600, 1400, 1400 };
  public static final int WANDERER_ACCELERATIONS[] = { 220, 400, 220, 220 };

  public static final int LINE_GAP = 12;
  public static final int HEADER_HEIGHT = 30;

  public static final Font MENU_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);    
  public static final Font BOLD_SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);    
  public static final Font PLAIN_SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static final int OUTLINE_OFFSET = 2;
  /**
   * Evaluated once at class load from the font's reported height, plus one pixel of spacing.
   */
  public static final int SMALL_LINE_HEIGHT = PLAIN_SMALL_FONT.getHeight() + 1;

  public static final Font  PROPORTIONAL_BOLD_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);    
  public static final int ITEM_SPACING = 6;

  /**
   * Sprite positions use these units, and Sprite.draw shifts them right by 8 to get pixels, so
   * 163840 units make a world 640 pixels (five screens) across; positions wrap at this size.
   */
  public static final int WORLD_SIZE = 160 << 10;
}
