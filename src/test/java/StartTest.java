/*
 * Launches the MIDlet, checks that the splash shows its logo first and then its intro, and finally
 * waits for the screen canvas to show the main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
  @Test
  public void showsTheSplashThenTheMainMenu() throws Exception
  {
    org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "Main" });
    Program.waitFor(new Program.Condition() { public boolean holds() { return Program.current() instanceof SplashScreen; } });
    SplashScreen splash = (SplashScreen) Program.current();
    assertTrue(splash.logoActive && !splash.introActive);

    Program.waitFor(new Program.Condition() { public boolean holds() { return !splash.logoActive && splash.introActive; } });

    Program.start();
    assertSame(MainMenuScreen.getInstance(), Program.screen());
  }
}
