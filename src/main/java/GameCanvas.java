import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Screen implements Runnable
{
  private static GameCanvas instance = null;

  public static GameCanvas getInstance ()
  {    
    if (instance == null)
    {
      instance = new GameCanvas ();
    }
    
    return instance;
  }

  // Random number generator
  public static final Random random = new Random ();
  
  // Wanderer count
  private static final int[] wandererCounts = 
  {     
    1,
    1, 
    1,
    20
  };
  
  // Enemy count
  private static final int[] enemyCounts = 
  { 
    20,
    20, 
    20,
    0
  };

  // Game phases
  private static final int STOPPED_STATE = 0;
  private static final int PAUSED_STATE = STOPPED_STATE + 1;
  private static final int RUNNING_STATE = PAUSED_STATE + 1;
  private static final int TIME_UP_STATE = RUNNING_STATE + 1;
  private static final int CLEARED_STATE = TIME_UP_STATE + 1;

  // State
  private int state = STOPPED_STATE;
  
  // Game mode 
  private int mode = 0;
  
  // Score
  private int score = 0;
  
  // Set when the player has fired
  private boolean hitFlag = true;
  
  // Time
  private int seconds = 0;
  private long startTime = 0L;
  
  // Kill count
  private int killCount = 0;
  private int wandererKills = 0;
  
  // Player
  private Blinker player = null;

  // Wanderers
  private Wanderer[] wanderers = null;
  
  // Enemies
  private Enemy[][] enemies = null;
  
  // Background scroll
  private int scrollX = 0;
  private int scrollY = 0;

  // Stop flag
  private boolean stopped = false;

  // Game thread
  private volatile Thread thread = null;

  // Drawing flag
  private boolean drawing = false;
  
  // Phase start
  private long phaseStart = 0;

  // Win blink
  private boolean blink = true;
  private long blinkTime = 0;

  // Sound interval
  private int nextSound = 0;
  private int soundTick = 0;
  
  // Constructor
  private GameCanvas ()
  {
  }

  // Start a level
  public void startLevel (int modeIndex)
  {
    // Reset game
    state = STOPPED_STATE;
    mode = modeIndex;
    score = 0;
    hitFlag = false;
    seconds = 0;
    startTime = System.currentTimeMillis ();
    killCount = 0;
    wandererKills = 0;
    
    // Player
    player = Blinker.create (mode);
    
    // Wanderers
    if (wandererCounts [modeIndex] > 0)
    {
      wanderers = new Wanderer [wandererCounts [modeIndex]];
      for (int i = 0; i < wanderers.length; i++)
      {
        wanderers [i] = Wanderer.create (mode);
      }
    }
    else
    {
      wanderers = null;
    }
    
    // Enemies
    if (enemyCounts [modeIndex] > 0)
    {
      int[] counts = new int[] 
      {
        0, 
        0, 
        0 
      };
      enemies = new Enemy [counts.length][];
      
      for (int i = 0; i < enemyCounts [modeIndex]; i++)
      {
        // Distributes the enemies randomly among the three enemy kinds; a kind may receive none.
        counts [Math.abs (random.nextInt ()) % counts.length]++;
      }
      
      for (int i = 0; i < counts.length; i++)
      {
        if (counts [i] > 0)
        {
          enemies [i] = new Enemy [counts [i]]; 
          
          for (int j = 0; j < enemies [i].length; j++)
          {
            enemies [i] [j] = Enemy.create (i, mode);
          }
        }
        else
        {
          enemies [i] = null;
        }
      }
    }
    else
    {
      enemies = null;
    }
  }
  
  // Get game mode
  public int getMode ()
  {
    return mode;
  }

  // Resume game
  public void start ()
  {
    startThread ();
  }

  // Pause game
  public void stop ()
  {
    stopThread ();
    
    // Wait till the game stops drawing
    while (drawing)
    {      
    }

    GameImages.getInstance ().unloadGameImages ();
    GameImages.getInstance ().loadMenuAndSelectImages ();
  }

  // Start game thread
  public void startThread ()
  {
    stopped = false;
    thread = new Thread (this);
    // Lowest priority leaves time for key handling and painting.
    thread.setPriority (Thread.MIN_PRIORITY);
    thread.start ();
  }

  // Stop game thread
  public void stopThread ()
  {
    switch (state)
    {
    case RUNNING_STATE:
    {
      state = STOPPED_STATE;
      break;
    }
    }

    stopped = true;
  }

  // Start moving player up
  public void startMoveUp (boolean repeating)
  {
    switch (state)
    {
    case STOPPED_STATE:
    {
      state = RUNNING_STATE;
    }
    case RUNNING_STATE:
    {
      player.accY = -BaseCanvas.PLAYER_ACCELERATIONS [mode];
      break;
    }
    }
  }

  // Stop moving player up
  public void stopMoveUp (boolean repeating)
  {
    switch (state)
    {
    case RUNNING_STATE:
    {
      player.accY = 0;
      break;
    }
    }
  }

  // Start moving player down
  public void startMoveDown (boolean repeating)
  {
    switch (state)
    {
    case STOPPED_STATE:
    {
      state = RUNNING_STATE;
    }
    case RUNNING_STATE:
    {
      player.accY = BaseCanvas.PLAYER_ACCELERATIONS [mode];
      break;
    }
    }
  }

  // Stop moving player down
  public void stopMoveDown (boolean repeating)
  {
    switch (state)
    {
    case RUNNING_STATE:
    {
      player.accY = 0;
      break;
    }
    }
  }

  // Start moving player left
  public void startMoveLeft (boolean repeating)
  {
    switch (state)
    {
    case STOPPED_STATE:
    {
      state = RUNNING_STATE;
    }
    case RUNNING_STATE:
    {
      player.accX = -BaseCanvas.PLAYER_ACCELERATIONS [mode];
      break;
    }
    }
  }

  // Stop moving player left
  public void stopMoveLeft (boolean repeating)
  {
    switch (state)
    {
    case RUNNING_STATE:
    {
      player.accX = 0;
      break;
    }
    }
  }

  // Start moving player right
  public void startMoveRight (boolean repeating)
  {
    switch (state)
    {
    case STOPPED_STATE:
    {
      state = RUNNING_STATE;
    }
    case RUNNING_STATE:
    {
      player.accX = BaseCanvas.PLAYER_ACCELERATIONS [mode];
      break;
    }
    }
  }

  // Stop moving player right
  public void stopMoveRight (boolean repeating)
  {
    switch (state)
    {
    case RUNNING_STATE:
    {
      player.accX = 0;
      break;
    }
    }
  }

  // Fire
  public void fire (boolean repeating)
  {
    switch (state)
    {
    case STOPPED_STATE:
    {
      // The first fire only starts the game; it does not trigger the player.
      state = RUNNING_STATE;
      break;
    }
    case RUNNING_STATE:
    {
      player.trigger ();
      break;
    }
    }
  }

  // Pause/resume game
  public void select ()
  {
    switch (state)
    {
    case STOPPED_STATE:
    case RUNNING_STATE:
    {
      state = PAUSED_STATE;
      break;
    }
    case PAUSED_STATE:
    {
      state = RUNNING_STATE;
      break;
    }
    }
  }

  // Exit to menu
  public void back ()
  {
    switch (state)
    {
    case RUNNING_STATE:
    {
      state = STOPPED_STATE;
    }
    case STOPPED_STATE:
    case PAUSED_STATE:
    {
      MainMenuScreen.getInstance ().showResumeItems ();
      ScreenCanvas.getInstance ().setScreen (MainMenuScreen.getInstance ());
      break;
    }
    }
  }

  // Run game
  public void run ()
  {
    // Run until we've stopped      
    while (!stopped && thread == Thread.currentThread ())
    {
      long frameStart = System.currentTimeMillis ();

      // Only the waiting and result states blink
      boolean blinking = false;

      switch (state)
      {
      case STOPPED_STATE:
      {
        blinking = true;
        break;
      }
      case RUNNING_STATE:
      {
        // Update player state
        if (player.isTriggered ())
        {
          // Hits are tested only in the one frame after the player triggers a flash.
          hitFlag = true;
          player.finish ();
        }
        
        // See if missed
        boolean missed = true;
        int points = 0;
        boolean hitEnemy = false;
        
        // Update enemies
        if (enemies != null)
        {
          boolean gone = true;
          
          for (int i = 0; i < enemies.length; i++)
          {
            if (enemies [i] != null)
            {
              boolean lost = true;
              
              for (int j = 0; j < enemies [i].length; j++)
              {
                if (enemies [i] [j] != null)
                {
                  // Enemy gone already
                  if (enemies [i] [j].isDead ())
                  {
                    // Recreate by mode
                    switch (mode)
                    {
                    case 0:
                    case 1:
                    {
                      enemies [i] [j] = Enemy.create (enemies [i] [j].getType (), mode);
                      // 81920 is 320 pixels in the 8.8 fixed point used for positions, placing a
                      // respawned object away from the player.
                      enemies [i] [j].posX = player.posX + 81920;
                      enemies [i] [j].posY = player.posY + 81920;
                      break;
                    }
                    case 2:
                    case 3:
                    {
                      enemies [i] [j] = null;
                      break;
                    }
                    }
                  }
                  else
                  {
                    if (hitFlag && enemies [i] [j].isAlive () && enemies [i] [j].hitTest (player.posX, player.posY))
                    {
                      killCount++;
                      enemies [i] [j].startDiving ();
                      missed = false;

                      // The first enemy hit in a frame scores its own value; each further one
                      // adds 50.
                      if (hitEnemy)
                      {
                        points += 50;  
                      }
                      else
                      {
                        points = enemies [i] [j].getScore ();  
                        hitEnemy = true;
                      }
                    }

                    enemies [i] [j].update ();
                  }
                  
                  if (enemies [i] [j] != null)
                  {
                    lost = false;
                  }
                }
              }
              
              if (lost)
              {
                // A fully emptied kind is nulled so the end-of-level check can see all enemies are
                // gone.
                enemies [i] = null;
              }
              
              if (enemies [i] != null)
              {
                gone = false;
              }
            }
          }
          
          if (gone)
          {
            enemies = null;
          }
        }
        
        // Update wanderers
        if (wanderers != null)
        {
          boolean gone = true;
          
          for (int i = 0; i < wanderers.length; i++)
          {
            if (wanderers [i] != null)
            {
              // Check if gone already
              if (wanderers [i].isGone ())
              {
                // Recreate it by mode
                switch (mode)
                {
                case 0:
                case 1:
                case 2:
                {
                  wanderers [i] = null;
                  break;
                }
                case 3:
                {
                  wanderers [i] = Wanderer.create (mode);
                  wanderers [i].posX = player.posX + 81920;
                  wanderers [i].posY = player.posY + 81920;
                  break;
                }
                }
              }
              else
              {
                // Check if the wanderer is hit by the player
                if (hitFlag && wanderers [i].isBlinking () && wanderers [i].hitTest (player.posX, player.posY))
                {
                  // Only wanderers in their blinking state can be hit.
                  wandererKills++;  
                  wanderers [i].kill ();
                  missed = false;

                  points += wanderers [i].getScore ();
                }

                wanderers [i].update ();
              }
              
              if (wanderers [i] != null)
              {
                gone = false;
              }
            }
          }
          
          if (gone)
          {
            wanderers = null;
          }
        }
        
        // Check for miss
        if (hitFlag && missed)
        {
          switch (mode)
          {
          case 2:
          {
            // Count as a miss
            points--;
            break;
          }
          }
        }
        
        // Update score
        score += points;
        // Score never goes below zero.
        if (score < 0)
        {
          score = 0;
        }
        
        // Clear for next update
        hitFlag = false;
        
        // Update player
        player.update ();
        
        // Modes with a recurring sound
        switch (mode)
        {
        case 0:
        case 1:
        case 2:
        {
          // Play the sound at random intervals
          if (soundTick >= nextSound)
          {
            SoundPlayer.getInstance ().playAmbient ();
            
            // Pick next interval
            nextSound = 70 + (Math.abs (random.nextInt ()) % 50);
            
            // Reset time
            soundTick = 0;
          }

          break;
        }
        }
        
        // Check for end of level
        if (enemies == null && wanderers == null)
        {
          // End of game
          state = CLEARED_STATE;

          // Start phase timer
          phaseStart = System.currentTimeMillis ();

          // Save blink flag
          blink = true;
          blinkTime = phaseStart;
        }
        // Game timeout
        else if (seconds >= 60)
        {
          // End of game
          state = TIME_UP_STATE;

          // Start phase timer
          phaseStart = System.currentTimeMillis ();
          
          // Save blink flag
          blink = true;          
          blinkTime = phaseStart;
        }
        
        // Scroll background
        scrollX += player.velX;
        scrollY += player.velY;
        
        // Bump the time
        if (System.currentTimeMillis () > startTime + 1000)
        {
          seconds++;
          startTime = System.currentTimeMillis ();
        }
        
        soundTick++;
        break;
      }
      case TIME_UP_STATE:
      case CLEARED_STATE:
      {
        blinking = true;

        // Results show three seconds after the level ends.
        if (System.currentTimeMillis () > phaseStart + 3000)
        {
          // Clear menu items
          MainMenuScreen.getInstance ().showDefaultItems ();
          
          // Reset screen
          HighScoreScreen.getInstance ().setStoreIndex (mode);
          
          // Check high score
          if (HighScoreScreen.getInstance ().addScore (score))
          {
            HighScoreScreen.getInstance ().setEditState ();
            ScreenCanvas.getInstance ().setScreen (HighScoreScreen.getInstance ());
          }
          else
          {
            HighScoreScreen.getInstance ().setBrowseState ();
            ScreenCanvas.getInstance ().setScreen (HighScoreScreen.getInstance ());
          }
        }
        
        break;
      }
      }

      // Blink graphic
      if (blinking && System.currentTimeMillis () > blinkTime + 500)
      {
        blinkTime = System.currentTimeMillis ();
        blink = !blink;
      }

      // Update display
      repaint ();

      // Compute sleep time
      long sleepTime = 60 - System.currentTimeMillis () + frameStart;

      // Sleep for time left
      if (sleepTime > 0)
      {
        try
        {
          Thread.sleep (sleepTime);
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  // Paint the Screen
  public void paintScreen (Graphics g)
  {
    // Quit if we dont have focus
    if (stopped)
    {
      return;
    }
    
    // Set drawing flag
    drawing = true;

    // Get the game images
    GameImages images = GameImages.getInstance ();
    
    // Set clip
    BaseCanvas.setClipToScreen (g);
    
    // Draw background if available
    if (images.backImage != null)
    {
      // Compute scrolling size
      int backWidth = images.backImage.getWidth () << 8;
      int backHeight = images.backImage.getHeight () << 8;

      // Normalize scroll
      while (scrollX < 0)
      {
        scrollX += backWidth;
      }
      while (scrollX >= backWidth)
      {
        scrollX -= backWidth;
      }
      while (scrollY < 0)
      {
        scrollY += backHeight;
      }
      while (scrollY >= backHeight)
      {
        scrollY -= backHeight;
      }
      
      // Compute viewing offset
      int viewWidth = backWidth >> 8;
      int viewHeight = backHeight >> 8;
      int offsetX = -(scrollX >> 8); 
      int offsetY = -(scrollY >> 8);

      // Scroll view
      for (int i = offsetY; i < BaseCanvas.SCREEN_HEIGHT; i += viewHeight)
      {
        for (int j = offsetX; j < BaseCanvas.SCREEN_WIDTH; j += viewWidth)
        {
          g.drawImage (images.backImage, j, i, Graphics.LEFT | Graphics.TOP);
        }
      }
    }

    // Draw enemies if available; the game thread may null them meanwhile, so each is read once
    Enemy[][] enemies = this.enemies;
    if (enemies != null)
    {
      for (int i = enemies.length - 1; i >= 0; i--)
      {
        Enemy[] kind = enemies [i];
        if (kind != null)
        {
          for (int j = 0; j < kind.length; j++)
          {
            Enemy enemy = kind [j];
            if (enemy != null)
            {
              enemy.paintAt (g, player.posX, player.posY);
            }
          }
        }
      }
    }

    // Draw wanderers if available
    Wanderer[] wanderers = this.wanderers;
    if (wanderers != null)
    {
      for (int i = 0; i < wanderers.length; i++)
      {
        Wanderer wanderer = wanderers [i];
        if (wanderer != null)
        {
          wanderer.paint (g, player.posX, player.posY);
        }
      }
    }
    
    // Draw player by state
    switch (state)
    {
    // No break; the player is hidden only in CLEARED_STATE.
    case STOPPED_STATE:
    case RUNNING_STATE:
    case PAUSED_STATE:
    case TIME_UP_STATE:
    {
      // Draw player
      player.paint (g);
    }
    }    
    
    // Set text font
    g.setFont (BaseCanvas.PLAIN_SMALL_FONT);
    
    // Get font height
    int fontHeight = g.getFont ().getHeight ();

    // Get remaining time
    String statusText = null;
    // Clamped so the timer shows 0:00 rather than a negative time; e.g. 5 seconds left shows 0:05.
    int remaining = 60 - seconds;
    if (remaining < 0)
    {
      remaining = 0;  
    }
    String minutes = String.valueOf (remaining / 60); 
    String secondsText = String.valueOf (remaining % 60);
    if (secondsText.length () < 2)
    {
      secondsText = "0" + secondsText;
    }
    
    // Draw time text
    statusText = minutes + ":" + secondsText;
    BaseCanvas.drawText (g, statusText, 64, 126, Graphics.HCENTER | Graphics.BOTTOM, 0xFF0000);
    
    // Draw mode-based status
    switch (mode)
    {
    case 0:
    case 1:
    {
      statusText = "Killed:" + killCount;
      break;
    }
    case 2:
    {
      statusText = "Left:" + (enemyCounts [mode] - killCount);
      break;
    }
    case 3:
    {
      statusText = "Killed:" + wandererKills;
      break;
    }
    }
    BaseCanvas.drawText (g, statusText, 2, 2, Graphics.LEFT | Graphics.TOP, 0xFF0000);
    
    // Draw score in corner
    statusText = "Score: " + score;
    BaseCanvas.drawText (g, statusText, BaseCanvas.SCREEN_WIDTH - 2, 2, Graphics.RIGHT | Graphics.TOP, 0xFF0000);
    
    // Draw screen by state
    switch (state)
    {
    case STOPPED_STATE:
    {
      // Draw play message
      if (blink)
      {
        g.drawImage (images.iconImages [0], 64, 64, Graphics.HCENTER | Graphics.VCENTER);  
      }
      
      // Draw menu buttons
      BaseCanvas.drawButtons (g, 2, 4);
      
      break;
    }
    case PAUSED_STATE:
    {
      // Draw paused message
      g.drawImage (images.iconImages [1], 64, 64, Graphics.HCENTER | Graphics.VCENTER);
      
      // Draw menu buttons
      BaseCanvas.drawButtons (g, 3, 4);
      
      break;
    }
    case RUNNING_STATE:
    {
      // Draw pause button
      BaseCanvas.drawButtons (g, 2, 4);  
      break;
    }
    case TIME_UP_STATE:
    {
      // Draw time-up message
      if (blink)
      {
        g.drawImage (images.iconImages [2], 64, 64, Graphics.HCENTER | Graphics.VCENTER);
      }
      break;
    }
    case CLEARED_STATE:
    {
      // Draw cleared message
      if (blink)
      {
        g.drawImage (images.iconImages [3], 64, 64, Graphics.HCENTER | Graphics.VCENTER);
      }
      break;
    }
    }
    
    // Reset drawing flag
    drawing = false;
  }
}
