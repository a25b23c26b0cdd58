/*
 * Checks which clip SoundPlayer queues in its pending field. requested reads the clip and resets
 * the field to -1, so each check sees only new requests: 2 for a move, 1 for a shot and 0 for a
 * menu step. Once sound is off, nothing is queued.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SoundTest
{
  private SoundPlayer sound;

  private int requested()
  {
    int clip = (Integer) Program.get(sound, "pending");
    Program.set(sound, "pending", -1);
    return clip;
  }

  @Test
  public void gameEventsRequestTheirSoundsUnlessSoundIsOff() throws Exception
  {
    PlayTest.startLevel(0);
    sound = SoundPlayer.getInstance();
    requested();
    Program.keys(Program.RIGHT);
    Thread.sleep(200);
    assertEquals(2, requested());
    Program.keys(Program.SELECT);
    assertEquals(1, requested());

    Program.toMainMenu();
    Program.keys(Program.DOWN);
    assertEquals(0, requested());
    Program.choose("Sound: ");
    Program.keys(Program.SELECT);
    assertFalse(sound.enabled);
    // Clears whatever the toggle itself queued, so that only the menu moves are checked.
    requested();
    Program.keys(Program.DOWN, Program.UP);
    assertEquals(-1, requested());
  }
}
