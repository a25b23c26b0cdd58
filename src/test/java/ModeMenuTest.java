/*
 * Tests the mode menu opened by New game. Up wraps from the first mode to mode 3. The menu
 * remembers its highlight between visits, so the second pass starts from mode 3 and two Downs wrap
 * through mode 0 to mode 1, which the digit 5 selects.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ModeMenuTest
{
  @Before
  public void modeMenu() throws Exception
  {
    Program.toMainMenu();
    Program.keys(Program.SELECT);
    assertSame(MenuScreen.getInstance(), Program.screen());
  }

  @Test
  public void upAndDownWrapAndSelectStartsTheHighlightedMode() throws Exception
  {
    Program.keys(Program.UP);
    Program.keys(Program.SELECT);
    assertSame(GameCanvas.getInstance(), Program.screen());
    assertEquals(3, GameCanvas.getInstance().getMode());

    modeMenu();
    Program.keys(Program.DOWN, Program.DOWN, '5');
    assertSame(GameCanvas.getInstance(), Program.screen());
    assertEquals(1, GameCanvas.getInstance().getMode());
  }

  @Test
  public void rightSoftKeyReturnsToTheMainMenu() throws Exception
  {
    Program.keys(Program.RIGHT_SOFT);
    assertSame(MainMenuScreen.getInstance(), Program.screen());
  }
}
