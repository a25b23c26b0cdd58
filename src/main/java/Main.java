import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet
{
  // MIDlet
  private static Main instance = null;
  
  // Display
  private static Display display = null;
  
  // Get MIDlet
  public static Main getInstance ()
  {
    return instance;
  }
  
  // Construct the MIDlet
  public Main ()
  {       
    // Init MIDlet
    instance = this;
        
    // Init display manager
    display = Display.getDisplay (this);    
    // The splash screen is shown from the constructor, so it appears before startApp runs;
    // instance must be set first so later callers of getInstance see this MIDlet.
    display.setCurrent (SplashScreen.createSplashScreen ());
  }

  // Show game screen
  public void showGame ()
  {
    display.setCurrent (ScreenCanvas.getInstance ());
  }

  // Start the game
  protected void startApp ()
  {
  }

  // Pause the game
  protected void pauseApp ()
  {
  }

  // Destroy the game
  protected void destroyApp (boolean unconditional)
  {
    // Clearing the current displayable on destroy; startApp and pauseApp do nothing, so no game
    // thread is stopped here.
    display.setCurrent (null);
  }
}
