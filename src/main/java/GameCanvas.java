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
  private static final int[] spawnCounts = 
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
  private static final int WINNER_STATE = RUNNING_STATE + 1;
  private static final int LOSER_STATE = WINNER_STATE + 1;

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
  private int leftKills = 0;
  
  // Player
  private Blinker player = null;

  // Wanderers
  private Wanderer[] enemies = null;
  
  // Bullets
  private Enemy[][] bullets = null;
  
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
  private int nextSpawn = 0;
  private int spawnTick = 0;
  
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
    leftKills = 0;
    
    // Player
    player = Blinker.create (mode);
    
    // Wanderers
    if (spawnCounts [modeIndex] > 0)
    {
      enemies = new Wanderer [spawnCounts [modeIndex]];
      for (int i = 0; i < enemies.length; i++)
      {
        enemies [i] = Wanderer.create (mode);
      }
    }
    else
    {
      enemies = null;
    }
    
    // Bullets
    if (enemyCounts [modeIndex] > 0)
    {
      int[] counts = new int[] 
      {
        0, 
        0, 
        0 
      };
      bullets = new Enemy [counts.length][];
      
      for (int i = 0; i < enemyCounts [modeIndex]; i++)
      {
        // Distributes the enemies randomly among the three bullet kinds; a kind may receive none.
        counts [Math.abs (random.nextInt ()) % counts.length]++;
      }
      
      for (int i = 0; i < counts.length; i++)
      {
        if (counts [i] > 0)
        {
          bullets [i] = new Enemy [counts [i]]; 
          
          for (int j = 0; j < bullets [i].length; j++)
          {
            bullets [i] [j] = Enemy.create (i, mode);
          }
        }
        else
        {
          bullets [i] = null;
        }
      }
    }
    else
    {
      bullets = null;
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
    long timeElapsed = 0;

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
        boolean hitBullet = false;
        
        // Update bullets
        if (bullets != null)
        {
          boolean gone = true;
          
          for (int i = 0; i < bullets.length; i++)
          {
            if (bullets [i] != null)
            {
              boolean lost = true;
              
              for (int j = 0; j < bullets [i].length; j++)
              {
                if (bullets [i] [j] != null)
                {
                  // Bullets gone already
                  if (bullets [i] [j].isDead ())
                  {
                    // Recreate by mode
                    switch (mode)
                    {
                    case 0:
                    case 1:
                    {
                      bullets [i] [j] = Enemy.create (bullets [i] [j].getType (), mode);
                      // 81920 is 320 pixels in the 8.8 fixed point used for positions, placing a
                      // respawned object away from the player.
                      bullets [i] [j].posX = player.posX + 81920;
                      bullets [i] [j].posY = player.posY + 81920;
                      break;
                    }
                    case 2:
                    case 3:
                    {
                      bullets [i] [j] = null;
                      break;
                    }
                    }
                  }
                  else
                  {
                    if (hitFlag && bullets [i] [j].isAlive () && bullets [i] [j].hitTest (player.posX, player.posY))
                    {
                      killCount++;
                      bullets [i] [j].startDiving ();
                      missed = false;

                      // The first bullet hit in a frame scores its own value; each further one
                      // adds 50.
                      if (hitBullet)
                      {
                        points += 50;  
                      }
                      else
                      {
                        points = bullets [i] [j].getScore ();  
                        hitBullet = true;
                      }
                    }

                    bullets [i] [j].update ();
                  }
                  
                  if (bullets [i] [j] != null)
                  {
                    lost = false;
                  }
                }
              }
              
              if (lost)
              {
                // A fully emptied kind is nulled so the end-of-level check can see all bullets are
                // gone.
                bullets [i] = null;
              }
              
              if (bullets [i] != null)
              {
                gone = false;
              }
            }
          }
          
          if (gone)
          {
            bullets = null;
          }
        }
        
        // Update wanderers
        if (enemies != null)
        {
          boolean gone = true;
          
          for (int i = 0; i < enemies.length; i++)
          {
            if (enemies [i] != null)
            {
              // Check if gone already
              if (enemies [i].isGone ())
              {
                // Recreate it by mode
                switch (mode)
                {
                case 0:
                case 1:
                case 2:
                {
                  enemies [i] = null;
                  break;
                }
                case 3:
                {
                  enemies [i] = Wanderer.create (mode);
                  enemies [i].posX = player.posX + 81920;
                  enemies [i].posY = player.posY + 81920;
                  break;
                }
                }
              }
              else
              {
                // Check if the wanderer is hit by the player
                if (hitFlag && enemies [i].isBlinking () && enemies [i].hitTest (player.posX, player.posY))
                {
                  // Only wanderers in their blinking state can be hit.
                  leftKills++;  
                  enemies [i].kill ();
                  missed = false;

                  points += enemies [i].getScore ();
                }

                enemies [i].update ();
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
          if (spawnTick >= nextSpawn)
          {
            SoundPlayer.getInstance ().playAmbient ();
            
            // Pick next interval
            nextSpawn = 70 + (Math.abs (random.nextInt ()) % 50);
            
            // Reset time
            spawnTick = 0;
          }

          break;
        }
        }
        
        // Check for end of level
        if (bullets == null && enemies == null)
        {
          // End of game
          state = LOSER_STATE;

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
          state = WINNER_STATE;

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
        
        spawnTick++;
        break;
      }
      case WINNER_STATE:
      case LOSER_STATE:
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
      repaint2 ();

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
      int mazeWidth = images.backImage.getWidth () << 8;
      int mazeHeight = images.backImage.getHeight () << 8;

      // Normalize scroll
      while (scrollX < 0)
      {
        scrollX += mazeWidth;
      }
      while (scrollX >= mazeWidth)
      {
        scrollX -= mazeWidth;
      }
      while (scrollY < 0)
      {
        scrollY += mazeHeight;
      }
      while (scrollY >= mazeHeight)
      {
        scrollY -= mazeHeight;
      }
      
      // Compute viewing offset
      int viewWidth = mazeWidth >> 8;
      int viewHeight = mazeHeight >> 8;
      int offsetX = -(scrollX >> 8); 
      int offsetY = -(scrollY >> 8);

      // Scroll view
      for (int i = offsetY; i < 128; i += viewHeight)
      {
        for (int j = offsetX; j < 128; j += viewWidth)
        {
          g.drawImage (images.backImage, j, i, Graphics.LEFT | Graphics.TOP);
        }
      }
    }

    // Draw bullets if available; the game thread may null them meanwhile, so each is read once
    Enemy[][] bullets = this.bullets;
    if (bullets != null)
    {
      for (int i = bullets.length - 1; i >= 0; i--)
      {
        Enemy[] kind = bullets [i];
        if (kind != null)
        {
          for (int j = 0; j < kind.length; j++)
          {
            Enemy bullet = kind [j];
            if (bullet != null)
            {
              bullet.paintAt (g, player.posX, player.posY);
            }
          }
        }
      }
    }

    // Draw wanderers if available
    Wanderer[] enemies = this.enemies;
    if (enemies != null)
    {
      for (int i = 0; i < enemies.length; i++)
      {
        Wanderer enemy = enemies [i];
        if (enemy != null)
        {
          enemy.paint (g, player.posX, player.posY);
        }
      }
    }
    
    // Draw player by state
    switch (state)
    {
    // No break; the player is hidden only in LOSER_STATE.
    case STOPPED_STATE:
    case RUNNING_STATE:
    case PAUSED_STATE:
    case WINNER_STATE:
    {
      // Draw player
      player.paint (g);
    }
    }    
    
    // Set text font
    g.setFont (BaseCanvas.PLAIN_FONT);
    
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
    String zeros = String.valueOf (remaining % 60);
    if (zeros.length () < 2)
    {
      zeros = "0" + zeros;
    }
    
    // Draw time text
    statusText = minutes + ":" + zeros;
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
      statusText = "Killed:" + leftKills;
      break;
    }
    }
    BaseCanvas.drawText (g, statusText, 2, 2, Graphics.LEFT | Graphics.TOP, 0xFF0000);
    
    // Draw score in corner
    statusText = "Score: " + score;
    BaseCanvas.drawText (g, statusText, 128 - 2, 2, Graphics.RIGHT | Graphics.TOP, 0xFF0000);
    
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
    case WINNER_STATE:
    {
      // Draw win message
      if (blink)
      {
        g.drawImage (images.iconImages [2], 64, 64, Graphics.HCENTER | Graphics.VCENTER);
      }
      break;
    }
    case LOSER_STATE:
    {
      // Draw lose message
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
