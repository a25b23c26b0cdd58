import javax.microedition.lcdui.Graphics;

public class Wanderer extends Sprite
{
  // Image sizes
  private static final int FRAMES_PER_ROW = 4;
  private static final int ROWS = 2;

  // Frame sequences
  private static final int[] idleFrames = new int[] 
  {
    0, 0, 1, 1, 
    0, 0, 2, 2 
  };

  private static final int[] blinkFrames = new int[]
  {
    3, 4, 3, 4, 3, 4, 3, 4,
    3, 4, 3, 4, 3, 4, 3, 4,
    3, 4, 3, 4, 3, 4, 3, 4,
    3, 3, 3, 3, 3, 3, 3, 3,
    3, 3, 3, 3, 3, 3, 3, 3,
    3, 3, 3, 3, 3, 3, 3, 3,
    3, 3, 3, 3, 3, 3, 3, 3,
    3, 3, 3
  };
  
  private static final int[] deadFrames = new int[] 
   { 
     5, 5, 5, 6, 6, 6, 7, 7, 7 
   };
  
  // Wanderer state
  private static final int ALIVE = 0;
  private static final int BLINKING_STATE = ALIVE + 1;
  private static final int DYING_STATE = BLINKING_STATE + 1;
  private static final int GONE_STATE = DYING_STATE + 1;
  
  // State
  private int state = ALIVE;

  // Score
  private int points = 0;
  
  // Interval until the next direction change
  private long moveTimer = 0L;
  
  // Interval at which to start blinking
  private long ageTicks = 0L;
  private long blinkDelay = 0;
  
  // Create a wanderer
  public static Wanderer create (int mode)
  {
    // Get sizes for this animation
    GameImages images = GameImages.getInstance ();
    // The wanderer sheet is four frames across and two rows high.
    int sx = images.spriteImages [4].getWidth () / FRAMES_PER_ROW;
    int sy = images.spriteImages [4].getHeight () / ROWS;
        
    // Create wanderer
    return new Wanderer (sx, sy, mode);
  }
  
  // Construct a new wanderer
  private Wanderer (int sx, int sy, int mode)
  {
    // Init base class
    super (sx, sy);
    
    // Init wanderer
    frames = idleFrames;
    // A random start frame keeps wanderers from animating in step.
    frameIndex = Math.abs (GameCanvas.random.nextInt ()) % frames.length;

    maxSpeed = BaseCanvas.WANDERER_MAX_SPEEDS [mode];
    acceleration = BaseCanvas.WANDERER_ACCELERATIONS [mode];  
    
    // Pick a delay
    blinkDelay = 50 + Math.abs (GameCanvas.random.nextInt ()) % 80;
        
    // Points by mode
    switch (mode)
    {
    case 0:
    case 1:
    case 2:
    {
      // Modes 0 to 2 award 100 per wanderer, mode 3 only 10; any other mode leaves 0.
      points = 100;
      break;
    }
    case 3:
    {
      points = 10;
      break;
    }
    }
  }
  
  // Check if blinking
  public boolean isBlinking ()
  {
    return (state == BLINKING_STATE);
  }
  
  // Check if gone
  public boolean isGone ()
  {
    return (state == GONE_STATE);
  }
  
  // Get score
  public int getScore ()
  {
    return points;
  }
  
  // Kill the wanderer
  public void kill ()
  {
    // DYING_STATE plays the dying frames once, then the wanderer becomes GONE and is no longer
    // updated or drawn.
    state = DYING_STATE;
    frames = deadFrames;
    frameIndex = 0;
        
    SoundPlayer.getInstance ().playWandererKill ();
  }

  // Update the wanderer
  public void update ()
  {
    switch (state)
    {
    case ALIVE:
    {
      if (ticks >= moveTimer)
      {
        // Update acceleration
        accX = (Math.abs (GameCanvas.random.nextInt ()) % acceleration) - (acceleration >> 1);
        accY = (Math.abs (GameCanvas.random.nextInt ()) % acceleration) - (acceleration >> 1);
        
        // Update timer
        moveTimer = 4000 - (Math.abs (GameCanvas.random.nextInt ()) % 2000);
        
        // Reset
        ticks = 0;
      }
      
      // Update wanderer
      nextFrame (true);
      
      if (ageTicks >= blinkDelay)
      {
        // Stops the wanderer in place while its long blink sequence plays; only in this state can
        // the player hit it.
        state = BLINKING_STATE;
        frames = blinkFrames;
        frameIndex = 0;
        velX = 0;
        velY = 0;
        accX = 0;
        accY = 0;
        
        // In mode 3 the sound plays only for visible wanderers, since that mode has many of them.
        if (GameCanvas.getInstance ().getMode () != 3 || isVisible ())
        {
          SoundPlayer.getInstance ().playBlink ();
        }
      }
      
      break;
    }       
    case BLINKING_STATE:
    {
      // Update wanderer
      if (!nextFrame (false))
      {
        // Back to idle
        state = ALIVE;
        frames = idleFrames;
        frameIndex = 0;
        moveTimer = 0L;
        ticks = 0L;

        // Later cycles wait 80 to 159 ticks, longer than the first.
        blinkDelay = 80 + (Math.abs (GameCanvas.random.nextInt ()) % 80);
        ageTicks = 0;
      }
      break;
    }
    case DYING_STATE:
    {
      // Get next frame
      if (!nextFrame (false))
      {
        // Done
        state = GONE_STATE;
      }
    }
    }

    // Update sprite
    if (state != GONE_STATE)
    {
      super.update ();
    }
    
    // Increase age
    ageTicks++;
  }

  // Paint the wanderer
  public void paint (Graphics g, int offsetX, int offsetY)
  {
    // Get the game images
    GameImages images = GameImages.getInstance ();
        
    // Draw wanderer
    switch (state)
    {
    case ALIVE:
    case BLINKING_STATE:
    case DYING_STATE:
    {
      // Draw wanderer
      super.draw (g, images.spriteImages [4], offsetX, offsetY);
      break;
    }      
    }
  }
}
