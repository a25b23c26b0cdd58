/*
 * Base sprite with position, velocity and acceleration in units of 1/256 pixel, moving in a square
 * world that wraps at WORLD_SIZE. update advances position by velocity, applies acceleration or
 * friction, caps the combined speed and wraps the position. draw maps the position to screen
 * pixels relative to a view origin, records whether the sprite is on screen and clips one frame
 * out of a sprite sheet. nextFrame steps through the frames array that draw reads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// base for all sprites in the game, contains bit-wise operations
public class Sprite
{
  public int posX = 0, posY = 0;
  public int velX = 0, velY = 0;
  public int accX = 0, accY = 0;

  /**
   * Width and height are in pixels; on each axis the start position is the random int's absolute
   * value modulo WORLD_SIZE.
   */
  public Sprite(int theWidth, int theHeight)
  {
    width = theWidth;
    height = theHeight;

    posX = Math.abs(GameCanvas.random.nextInt()) % BaseCanvas.WORLD_SIZE;
    posY = Math.abs(GameCanvas.random.nextInt()) % BaseCanvas.WORLD_SIZE;
  }

  public void setPosition(int cx, int cy)
  {
    posX = cx;
    posY = cy;
  }

  public boolean isVisible()
  {
    return visible;
  }

  /**
   * Returns true after advancing. At the last frame it wraps to 0 when repeat is set; otherwise it
   * stays on the last frame and returns false, as it also does when there are no frames.
   */
  public boolean nextFrame(boolean repeat)
  {
    if (frames != null && frames.length > 0)
    {
      frameIndex++;

      if (frameIndex >= frames.length)
      {
        if (repeat)
          frameIndex = 0;
        else
        {
          frameIndex--;
          return false;
        }
      }

      return true;
    }
    else
      return false;
  }

  public boolean hitTest(int spriteX, int spriteY)
  {
    // Size is converted to position units: a 16 pixel sprite is 4096 wide with an inset of 512 on
    // each side, so hits count only in its middle 12 pixels.
    int fullWidth = width << 8;
    int fullHeight = height << 8;
    // shrink the hit box by 32/256 of the size on each side
    int wInc = (fullWidth * 32) >> 8;
    int hInc = (fullHeight * 32) >> 8;

    return (spriteX >= posX - (fullWidth >> 1) + wInc && spriteX < posX + (fullWidth >> 1) - wInc &&
            spriteY >= posY - (fullHeight >> 1) + hInc && spriteY < posY + (fullHeight >> 1) - hInc);
  }

  public void update()
  {
    int measuredSpeed = 0;

    // update position
    posX += velX;
    posY += velY;

    // update velocities
    if (accX != 0)
      velX += accX;
    else
      velX = (velX * BaseCanvas.FRICTION) >> 8;

    if (accY != 0)
      velY += accY;
    else
      velY = (velY * BaseCanvas.FRICTION) >> 8;

    // keep the speed limits
    measuredSpeed = Math.abs(velX) + Math.abs(velY);
    // Scales both axes so their absolute sum equals maxSpeed, keeping direction; only a speed over
    // the limit is scaled, so a zero speed never becomes the divisor.
    if (measuredSpeed > maxSpeed)
    {
      velX = (velX * maxSpeed) / measuredSpeed ;
      velY = (velY * maxSpeed) / measuredSpeed;
    }

    // keep the sprite in boundaries
    while (posX < 0)
      posX += BaseCanvas.WORLD_SIZE;
    while (posX >= BaseCanvas.WORLD_SIZE)
      posX -= BaseCanvas.WORLD_SIZE;

    while (posY < 0)
      posY += BaseCanvas.WORLD_SIZE;
    while (posY >= BaseCanvas.WORLD_SIZE)
      posY -= BaseCanvas.WORLD_SIZE;

    // update ticks
    ticks++;
  }

  public void draw(Graphics graphics, Image image, int startX, int startY)
  {
    // 16384 units is 64 pixels, half the screen, so a sprite at posX equal to startX is drawn at
    // pixel 64.
    int threshInc = (256 << 6);
    int threshDec = threshInc;

    // Near a world edge the sprite is moved one world size across, so it is drawn next to a view
    // on the opposite side. This leaves posX outside the world range until the next update wraps
    // it.
    if (startX < threshInc && posX >= BaseCanvas.WORLD_SIZE - threshDec)
      posX -= BaseCanvas.WORLD_SIZE;

    if (startX >= BaseCanvas.WORLD_SIZE - threshInc && posX < threshDec)
      posX += BaseCanvas.WORLD_SIZE;

    if (startY < threshInc && posY >= BaseCanvas.WORLD_SIZE - threshDec)
      posY -= BaseCanvas.WORLD_SIZE;

    if (startY >= BaseCanvas.WORLD_SIZE - threshInc && posY < threshDec)
      posY += BaseCanvas.WORLD_SIZE;

    int drawX = (threshInc + (posX - startX)) >> 8;
    int drawY = (threshInc + (posY - startY)) >> 8;
    
    // The sprite counts as visible while its centre is within half its size of the screen, so
    // partly shown sprites are still drawn.
    if (drawX >= -(width >> 1) && drawX < BaseCanvas.SCREEN_WIDTH + (width >> 1) &&
        drawY >= -(height >> 1) && drawY < BaseCanvas.SCREEN_HEIGHT + (height >> 1))
    {
      visible = true;

      // actually draw the sprite
      int frame = frames[frameIndex];

      int x = drawX - (width >> 1);
      int y = drawY - (height >> 1);
      // Frames are laid out in rows across the sheet: with a 64 pixel sheet and width 16, frame 5
      // starts at 80, giving column offset 16 and row 1.
      int fx = ((frame * width) % image.getWidth());
      int fy = ((frame * width) / image.getWidth() * height);

      int dx = x, dy = y;
      int dw = width, dh = height;

      // Only left and top overhang shrink the clip. The clip is the sprite's cell, and the whole
      // sheet is drawn offset so that only the chosen frame shows.
      if (dx < 0)
      {
        dw = width + dx;
        dx = 0;
      }

      if (dy < 0)
      {
        dh = height + dy;
        dy = 0;
      }

      if (dw > 0 && dh > 0)
      {
        graphics.setClip(dx, dy, dw, dh);
        graphics.drawImage(image, x - fx, y - fy, Graphics.LEFT | Graphics.TOP);
      }

      BaseCanvas.setClipToScreen(graphics);
    }
    else
    {
      visible = false;
    }
  }

  protected int[] frames = null;
  protected int frameIndex = 0;

  private boolean visible = false;
  private int width = 0, height = 0;

  protected int maxSpeed = 0;
  protected int acceleration = 0;

  protected long ticks = 0;
}
