/*
 * Tests the help screen, which is reached from a freshly reset main menu by one Down and Select,
 * as the @Before checks before every test. The help text is kept as wrapped lines, and a trailing
 * asterisk marks a bold heading. Holding Up or Down scrolls the text only while the key is down,
 * and scrolling stops at offset 0 at the top and at a computed bottom. The soft keys jump to the
 * top or leave for the main menu.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

public class HelpTest
{
  private HelpScreen help;

  @Before
  public void help() throws Exception
  {
    Program.toMainMenu();
    help = HelpScreen.getInstance();
    Program.keys(Program.DOWN, Program.SELECT);
    assertSame(help, Program.screen());
  }

  @Test
  public void showsTheTextWrappedWithBoldHeadings()
  {
    Vector lines = (Vector) Program.get(help, "lines");
    assertTrue(lines.size() > 10);
    assertEquals("How to play *", lines.elementAt(0));
    for (int i = 0; i < lines.size(); i++)
    {
      String line = (String) lines.elementAt(i);
      Font font = line.endsWith("*") ? BaseCanvas.BOLD_SMALL_FONT : BaseCanvas.PLAIN_SMALL_FONT;
      // The asterisk marker is blanked and trimmed before measuring, so only the visible words
      // must fit the 124-pixel width, in the font their heading mark picks.
      assertTrue(font.stringWidth(line.replace('*', ' ').trim()) <= 124);
    }
  }

  @Test
  public void scrollsWhileHeldWithinTheText() throws Exception
  {
    Program.hold(Program.UP, 300);
    assertEquals(0, help.scrollOffset);

    Program.hold(Program.DOWN, 500);
    int offset = help.scrollOffset;
    assertTrue(offset < 0);
    // Waiting after the release shows that scrolling stopped with the key rather than coasting on.
    Thread.sleep(300);
    assertEquals(offset, help.scrollOffset);

    // Pushes the offset far past the end so that holding Down must clamp it to the bottom instead
    // of moving further.
    help.scrollOffset = -100000;
    Program.hold(Program.DOWN, 300);
    // The bottom is 86 less the height of all lines; for example, 20 lines of 10 pixels would give
    // 86 - 200 = -114.
    int bottom = 86 - ((Vector) Program.get(help, "lines")).size() * BaseCanvas.SMALL_LINE_HEIGHT;
    assertEquals(bottom, help.scrollOffset);
  }

  @Test
  public void softKeysGoToTheTopAndBack() throws Exception
  {
    Program.hold(Program.DOWN, 300);
    Program.keys(Program.LEFT_SOFT);
    assertEquals(0, help.scrollOffset);

    Program.keys(Program.RIGHT_SOFT);
    assertSame(MainMenuScreen.getInstance(), Program.screen());
  }
}
