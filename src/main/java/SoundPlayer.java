import com.nokia.mid.sound.Sound;

import java.util.Random;

public class SoundPlayer implements Runnable
{
  // Sound player
  private static SoundPlayer instance = null;
  
  // Get the only instance
  public static SoundPlayer getInstance ()
  {
    if (instance == null)
    {
      instance = new SoundPlayer ();
    }
    
    return instance;
  }

  // Random number generator
  private static final Random random = new Random ();

  // Sound data
  private static byte[][] soundData = new byte[][]
  { 
    {
      2, 74, 58, 64, 4, 0, 13, 24, 70, -124, -24, 90, -120, 34, -64, 0
    },

    {
      2, 74, 58, 64, 4, 0, 7, 32, -126, 41, 0
    },
    
    {
      2, 74, 58, 64, 4, 0, 7, 32, -126, -87, 0
    },
    
    {
      2, 74, 58, 64, 4, 0, 23, 42, -126, -12, 41, 66, 84, 47, 66, -108, 37, 66, -12, 41, 66, 84, 0
    },
  
    {
      2, 74, 58, 64, 4, 0, 23, 36, -126, -76, 49, 66, -76, 49, 66, -76, 49, 66, -76, 49, 66, -76, 0
    }

  };

  // One entry per clip
  private static int[] loopFlags = 
  { 
    0, 
    1, 
    0, 
    0, 
    1 
  };
  
  // Enabled flag
  public boolean enabled = true;  
  
  // Running flag
  private boolean playing = false;
  
  // Requested and current clip
  private int pending = 0;
  private int current = 0;

  // Sound clips
  private Sound[] clips = null;
  
  // Create the player
  private SoundPlayer ()
  {
    instance = this;
    // One Sound per loop flag; soundData must have at least as many entries as loopFlags.
    clips = new Sound [loopFlags.length];
    
    for (int i = 0; i < clips.length; i++)
    {
      try 
      {
        clips [i] = new Sound (soundData [i], Sound.FORMAT_TONE);
      }
      catch (Exception e)
      {
        // A clip that fails to build stays null; run swallows the resulting exception, so that
        // sound is silent.
        clips [i] = null;
      }
    }
  }

  // Play a sound
  private void request (int clip)
  {
    if (!enabled)
    {
      return;
    }    
    
    // Only the latest request is kept; a newer request before the thread reads pending replaces
    // it.
    pending = clip;
    
    // Each request starts its own thread, so playback does not block the caller.
    new Thread (instance).start ();
  }

  public void stopAll ()
  {
  }

  // Play menu key sound
  public void playClick ()
  {
    request (0);
  }

  // Play player flash sound
  public void playFlash ()
  {
    request (1);
  }

  // Play the recurring game sound
  public void playAmbient ()
  {
    request (2);
  }

  // An enemy hit has no clip
  public void playEnemyHit ()
  {
  }

  // Play enemy attack sound
  public void playAttack ()
  {
    request (3);
  }

  // Play wanderer blink sound
  public void playBlink ()
  {
    request (4);
  }

  // A wanderer kill has no clip
  public void playWandererKill ()
  {
  }

  // Run the sound player thread
  public void run ()
  {
    // Check if playing
    if (playing)
    {
      try
      {
        // Stop current sound
        clips [current].stop ();
      }
      catch (Exception e)
      {
      }
    }

    // Set playing flag
    playing = true;

    try
    {
      // Set current sound
      current = pending;

      // Begin playback once
      clips [current].play (1);
    }
    catch (Exception e)
    {
    }

    // Clear playing flag
    playing = false;    
  }
}
