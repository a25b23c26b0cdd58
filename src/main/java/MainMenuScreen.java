/*
 * Singleton main menu that keeps a list of labels and a selected index. Up and down move the
 * selection with wrap-around, and fire acts by comparing the selected label's text. It switches to
 * other screens through the ScreenCanvas singleton and toggles the SoundPlayer flag in place. It
 * paints the labels centred below a header image, highlights the selected one and appends On or
 * Off to the sound entry.
 */
import javax.microedition.lcdui.Graphics;

public class MainMenuScreen extends GameScreen
{
  public static MainMenuScreen getInstance()
  {
    if (instance == null)
      instance = new MainMenuScreen();

    return instance;
  }

  private MainMenuScreen()
  {
    showDefaultItems();
  }

  /**
   * Both lists use the labels matched in fire and paintScreen, so a label renamed here must be
   * renamed there too.
   */
  public void showDefaultItems()
  {
    items = MENU_LABELS;
  }

  public void showResumeItems()
  {
    items = MENU_LABELS_WITH_RESUME;
  }

  // Screen override
  public void start()
  {
    super.start();
  }

  public void startMoveUp(boolean repeat)
  {
    SoundPlayer.getInstance().playClick();
    // Wraps to the last entry; with five labels, moving up from 0 gives 4.
    selectedIndex--;
    if (selectedIndex < 0)
      selectedIndex = items.length - 1;

    repaint();
  }

  public void startMoveDown(boolean repeat)
  {
    SoundPlayer.getInstance().playClick();
    selectedIndex++;
    if (selectedIndex >= items.length)
      selectedIndex = 0;

    repaint();
  }

  public void fire(boolean repeat)
  {
    SoundPlayer.getInstance().playClick();
    // Actions are chosen by exact label text, so the trailing space in "Sound: " is needed for a
    // match.
    if (items[selectedIndex].equals("Resume"))
    {
      // resume the current game
      GameImages.getInstance().unloadMenuAndSelectImages();
      GameImages.getInstance().loadGameImages();
      ScreenCanvas.getInstance().setScreen(GameCanvas.getInstance());
    }
    else if (items[selectedIndex].equals("New game"))
    {
      ScreenCanvas.getInstance().setScreen(MenuScreen.getInstance());
    }
    else if (items[selectedIndex].equals("Help"))
    {
      // show the help screen
      ScreenCanvas.getInstance().setScreen(HelpScreen.getInstance());
    }
    else if (items[selectedIndex].equals("High scores"))
    {
      // show the high scores
      HighScoreScreen.getInstance().setBrowseState();
      ScreenCanvas.getInstance().setScreen(HighScoreScreen.getInstance());
    }
    else if (items[selectedIndex].equals("Sound: "))
    {
      // toggle sound
      SoundPlayer.getInstance().enabled = !SoundPlayer.getInstance().enabled;
      repaint();
    }
    else if (items[selectedIndex].equals("Exit"))
    {
      Main.getInstance().notifyDestroyed();
    }
  }

  public void select()
  {
    fire(true);
  }

  public void back()
  {
    Main.getInstance().notifyDestroyed();
  }

  public void paintScreen(Graphics graphics)
  {
    super.paintScreen(graphics);

    GameImages images = GameImages.getInstance();

    // menu items
    int itemHeight = (VIEW_HEIGHT - 22 - 8) / items.length;
    int currentOffset = BaseCanvas.HEADER_HEIGHT;
    
    // draw the start frame
    if (images.menuHeaderImage != null)
    {
      graphics.drawImage(images.menuHeaderImage, VIEW_WIDTH >> 1, 15, Graphics.VCENTER | Graphics.HCENTER);
    }

    graphics.setFont(BaseCanvas.MENU_FONT);
    // Moves the first text top down so each label sits vertically centred in its slot rather than
    // at the slot's top.
    currentOffset += (itemHeight >> 1) - (graphics.getFont().getHeight() >> 1);

    for (int i = 0; i < items.length; i++)
    {
      int color = WHITE;
      String text = items[i];

      if (i == selectedIndex)
        color = HIGHLIGHT_COLOR;

      if (text.equals("Sound: "))
      {
        // Only the drawn text gets On or Off; the stored label keeps "Sound: " so fire can still
        // match it.
        if (SoundPlayer.getInstance().enabled)
          text += "On";
        else
          text += "Off";
      }

      BaseCanvas.drawOutlinedText(graphics, text, VIEW_WIDTH >> 1, currentOffset, Graphics.TOP | Graphics.HCENTER, color);
      currentOffset += itemHeight;
    }
  }

  private static MainMenuScreen instance = null;

  private static final String[] MENU_LABELS = { "New game", "Help", "High scores", "Sound: ", "Exit" };
  private static final String[] MENU_LABELS_WITH_RESUME = { "Resume", "New game", "Help", "High scores", "Sound: ", "Exit" };

  private String[] items = MENU_LABELS;
  private int selectedIndex = 0;
}
