/*
 * Tests the main menu, whose items wrap around from New game at the top to Exit at the bottom,
 * with Sound just above Exit. Each test starts from a reset menu with the first item highlighted.
 * The letter prefixes together with NAME_ASCENDING make the tests run in alphabetical order, so
 * the exit test runs last and the MIDlet it ends is not needed again.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest
{
  @Before
  public void mainMenu() throws Exception
  {
    Program.toMainMenu();
  }

  /**
   * Reads the private items array and selectedIndex by reflection to give the label under the
   * highlight.
   */
  private static String highlighted()
  {
    MainMenuScreen menu = MainMenuScreen.getInstance();
    return ((String[]) Program.get(menu, "items"))[(Integer) Program.get(menu, "selectedIndex")];
  }

  @Test
  public void a_upAndDownMoveTheHighlightAndWrap() throws Exception
  {
    Program.keys(Program.UP);
    assertEquals("Exit", highlighted());
    Program.keys(Program.DOWN, Program.DOWN);
    assertEquals("Help", highlighted());
    // The digit 2 moves the highlight up like the Up key, from Help to New game.
    Program.keys('2');
    assertEquals("New game", highlighted());
  }

  @Test
  public void b_selectOpensNewGameHelpAndHighScores() throws Exception
  {
    Program.keys(Program.SELECT);
    assertSame(MenuScreen.getInstance(), Program.screen());

    Program.toMainMenu();
    // The left soft key selects just as Select does; later, the digit 5 does too.
    Program.keys(Program.DOWN, Program.LEFT_SOFT);
    assertSame(HelpScreen.getInstance(), Program.screen());

    Program.toMainMenu();
    Program.keys(Program.DOWN, Program.DOWN, '5');
    assertSame(HighScoreScreen.getInstance(), Program.screen());
  }

  @Test
  public void c_soundTogglesOffAndOn() throws Exception
  {
    Program.keys(Program.UP, Program.UP);
    assertEquals("Sound: ", highlighted());
    Program.keys(Program.SELECT);
    assertFalse(SoundPlayer.getInstance().enabled);
    Program.keys(Program.SELECT);
    assertTrue(SoundPlayer.getInstance().enabled);
  }

  @Test
  public void d_exitEndsTheMidlet() throws Exception
  {
    Program.keys(Program.UP);
    // Exiting takes effect asynchronously, so the test only presses the key and then polls until
    // MIDletBridge no longer reports Main's instance as current.
    Program.press(Program.SELECT);
    Program.waitFor(new Program.Condition() { public boolean holds() { return MIDletBridge.getCurrentMIDlet() != Main.getInstance(); } });
  }
}
