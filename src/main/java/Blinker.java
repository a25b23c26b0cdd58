import javax.microedition.lcdui.Graphics;

public class Blinker extends Sprite
{
  // Image sizes
  private static final int COLUMNS = 4;
  private static final int ROWS = 1;

  // Frame sequences
  private static final int[] idleFrames = new int[] 
  {
    0, 0, 0, 0, 
    1, 1, 1, 1 
  };

  private static final int[] flashFrames = new int[] 
  {
    2, 2, 2, 2, 
    3, 3, 3, 3, 
    2, 2, 2 
  };

  // Blinker phase
  private static final int ALIVE = 0;
  private static final int TRIGGERED = ALIVE + 1;
  private static final int FLASHING = TRIGGERED + 1;
  
  // Blinker phase
  private int phase = ALIVE; 
  
  // Create a blinker
  public static Blinker create (int mode)
  {
    // Get sizes for this animation
    GameImages images = GameImages.getInstance ();
    // The blinker strip is four frames across and one row high, so each frame is a quarter of the
    // width.
    int sx = images.spriteImages [0].getWidth () / COLUMNS;
    int sy = images.spriteImages [0].getHeight () / ROWS;
        
    // Create blinker
    return new Blinker (sx, sy, mode);
  }
  
  // Construct a new blinker
  private Blinker (int sx, int sy, int mode)
  {
    // Init base class
    super (sx, sy);
    
    // Init blinker
    frames = idleFrames;
    frameIndex = 0;
    
    // Speed and acceleration come from per-mode tables indexed by the menu selection, so mode must
    // be a valid index into both.
    maxSpeed = BaseCanvas.PLAYER_MAX_SPEEDS [mode];
    acceleration = BaseCanvas.PLAYER_ACCELERATIONS [mode];
  }

  // Check if a flash was just triggered
  public boolean isTriggered ()
  {
    // TRIGGERED is the first step of a flash, before its hit test; the game loop polls this once
    // per frame.
    return (phase == TRIGGERED);
  }
  
  // Finish the blinker and load the next step
  public void finish ()
  {
    // FLASHING keeps the flash animation running like TRIGGERED but no longer reports it, so the
    // caller sees isTriggered true for a single frame only.
    phase = FLASHING;
  }
  
  // Take blinker action
  public void trigger ()
  {
    switch (phase)
    {
    // Triggering outside ALIVE is ignored, so a new flash cannot start until the previous one
    // finishes.
    case ALIVE:
    {
      // Start flashing
      phase = TRIGGERED;
      frames = flashFrames;
      frameIndex = 0;

      // Play a sound
      SoundPlayer.getInstance ().playFlash ();      
      break;
    }
    }
  }
  
  // Update the blinker
  public void update ()
  {
    switch (phase)
    {
    case ALIVE:
    {
      // Update blinker
      nextFrame (true);
      break;
    }       
    // Both flash phases play the non-looping sequence; when nextFrame returns false the idle loop
    // resumes and trigger works again.
    case FLASHING:
    case TRIGGERED:
    {
      // Update blinker
      if (!nextFrame (false))
      {
        // Back to normal--can fire
        phase = ALIVE;
        frames = idleFrames;
        frameIndex = 0;
      }
      break;
    }
    }

    // Update sprite
    super.update ();
  }

  // Paint the blinker
  public void paint (Graphics g)
  {
    // Get the game images
    GameImages images = GameImages.getInstance ();
        
    // Draw blinker
    super.draw (g, images.spriteImages [0], posX, posY);
  }
}
