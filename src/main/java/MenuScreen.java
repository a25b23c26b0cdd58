import javax.microedition.lcdui.Graphics;

public class MenuScreen extends GameScreen
{
  private static MenuScreen instance = null;
  
  // Get the only instance of this class
  public static MenuScreen getInstance ()
  {
    if (instance == null)
    {
      instance = new MenuScreen ();
    }

    return instance;
  }

  // Construct the menu
  private MenuScreen ()
  {
  }

  // Size of the view
  protected static final int viewSize = 128; 

  protected static final int barY = 116;

  // Menu options
  private static final String[] optionNames = new String[]
  {
    "Unlimited",
    "Move faster",
    "Don't miss",
    "Flashers"
  };

  /**
   * Shares the static array rather than copying it; the selected index doubles as the game mode
   * passed to startLevel, so its order must match the per-mode tables.
   */
  private String[] options = optionNames;

  // Current selection
  private int selected = 0;

  // Previous option
  public void startMoveUp (boolean repeating)
  {
    SoundPlayer.getInstance ().playClick ();
    
    selected--;

    if (selected < 0)
    {
      // Wraps from the first option to the last, so selection never leaves 0..length-1.
      selected = options.length - 1;
    }

    repaint ();
  }

  // Next option
  public void startMoveDown (boolean repeating)
  {
    SoundPlayer.getInstance ().playClick ();
    
    selected++;

    if (selected >= options.length)
    {
      // Wraps from the last option back to the first.
      selected = 0;
    }

    repaint ();
  }

  // Start level
  public void fire (boolean repeating)
  {
    SoundPlayer.getInstance ().playClick ();
    
    // Menu images are unloaded before game images load, so both sets are never held at once; the
    // level is started before the screen switch so the first paint sees it.
    GameImages.getInstance ().unloadMenuAndSelectImages ();
    GameImages.getInstance ().loadGameImages ();          
    GameCanvas.getInstance ().startLevel (selected);
    ScreenCanvas.getInstance ().setScreen (GameCanvas.getInstance ());
  }

  // Select item
  public void select ()
  {
    fire (true);
  }

  // Go back
  public void back ()
  {
    SoundPlayer.getInstance ().playClick ();
    
    ScreenCanvas.getInstance ().setScreen (MainMenuScreen.getInstance ());
  }

  // Paint screen
  public void paintScreen (Graphics g)
  {
    super.paintScreen (g);
   
    // Get the game images
    GameImages images = GameImages.getInstance ();

    // Get tile size
    int tileSize = 86 / options.length;

    // Draw selection title
    if (images.selectHeaderImage != null)
    {
      // Draw header
      g.drawImage (images.selectHeaderImage, 64, 15, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    // Apply menu font
    g.setFont (BaseCanvas.MENU_FONT);

    // Compute vertical offset
    int offset = BaseCanvas.HEADER_HEIGHT + (tileSize >> 1) - (g.getFont ().getHeight () >> 1);

    // Draw menu options
    for (int i = 0; i < options.length; i++)
    {
      // Get menu option
      String text = options[i];

      // Draw selected or unselected option
      int color = WHITE;
      if (i == selected)
      {
        color = HIGHLIGHT_COLOR; 
      }

      // Draw menu option
      BaseCanvas.drawOutlinedText (g, text, 64, offset, Graphics.HCENTER | Graphics.TOP, color);

      // Add offset
      offset += tileSize;
    }

    // Only the back button is shown
    // -1 leaves the left button empty; 4 is the same right-button id the game screen uses.
    BaseCanvas.drawButtons (g, -1, 4);
  }
}
