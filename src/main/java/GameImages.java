/*
 * Lazily created single holder of every image the game draws, grouped by the screen that uses it:
 * buttons, menu and select screens, and in-game images. Each group has a load method that reads
 * numbered GIF resources into fixed-size arrays or fields, and an unload method that drops those
 * references again. The splash screen's loader thread loads the buttons and the menu and select
 * images. Choosing Resume in the main menu unloads the menu and select group and loads the game
 * group before switching screens, so only the groups a screen needs are held at once.
 */
import javax.microedition.lcdui.Image;

public class GameImages
{
  private static GameImages instance = null;

  /**
   * Not synchronised; the first call creates the instance and later calls return the same one.
   */
  public static GameImages getInstance()
  {
    if (instance == null)
      instance = new GameImages();

    return instance;
  }

  private GameImages()
  {    
  }

  public void loadButtons()
  {
    // Each index reads its own file, so button 3 comes from /images/buttons/3.gif. The loop
    // follows the array length, so resizing the array changes which files are read.
    for (int i = 0; i < buttonImages.length; i++)
    {
      // Every image has its own try, so a missing or unreadable file leaves only that slot null
      // and the rest still load; drawing code has to allow for null entries.
      try
      {
        buttonImages[i] = Image.createImage("/images/buttons/" + i + ".gif");
      }      
      catch (Exception exception)
      {
        buttonImages[i] = null;
      }
    }
  }

  public void unloadButtons()
  {
    for (int i = 0; i < buttonImages.length; i++)
    {
      buttonImages[i] = null;
    }
  }

  public void loadMenuAndSelectImages()
  { 
    // menu images
    try
    {
      menuBackImage = Image.createImage("/images/menu/back.gif");
    }      
    catch (Exception exception)
    {
      menuBackImage = null;
    }

    try
    {
      menuHeaderImage = Image.createImage("/images/menu/header.gif");
    }      
    catch (Exception exception)
    {
      menuHeaderImage = null;
    }

    // Each menu item has two images, with suffixes _0 and _1, stored in columns 0 and 1.
    for (int i = 0; i < menuItemImages.length; i++)
    {
      try
      {
        menuItemImages[i][0] = Image.createImage("/images/menu/" + i + "_0.gif");
      }      
      catch (Exception exception)
      {
        menuItemImages[i][0] = null;
      }

      try
      {
        menuItemImages[i][1] = Image.createImage("/images/menu/" + i + "_1.gif");
      }      
      catch (Exception exception)
      {
        menuItemImages[i][1] = null;
      }
    }

    // select screen images
    try
    {
      selectHeaderImage = Image.createImage("/images/select/header.gif");
    }      
    catch (Exception exception)
    {
      selectHeaderImage = null;
    }

    for (int i = 0; i < selectItemImages.length; i++)
    {
      try
      {
        selectItemImages[i][0] = Image.createImage("/images/select/" + i + "_0.gif");
      }      
      catch (Exception exception)
      {
        selectItemImages[i][0] = null;
      }

      try
      {
        selectItemImages[i][1] = Image.createImage("/images/select/" + i + "_1.gif");
      }      
      catch (Exception exception)
      {
        selectItemImages[i][1] = null;
      }
    }
  }

  public void unloadMenuAndSelectImages()
  { 
    // menu images
    menuBackImage = null;
    menuHeaderImage = null;

    // Nulling the references lets the images be collected once nothing else refers to them; the
    // arrays themselves are kept for the next load.
    for (int i = 0; i < menuItemImages.length; i++)
    {
      menuItemImages[i][0] = null;
      menuItemImages[i][1] = null;
    }

    // select screen images
    selectHeaderImage = null;

    for (int i = 0; i < selectItemImages.length; i++)
    {
      selectItemImages[i][0] = null;
      selectItemImages[i][1] = null;
    }
  }

  public void loadGameImages()
  {    
    try
    {
      backImage = Image.createImage("/images/back.gif");
    }      
    catch (Exception exception)
    {
      backImage = null;
    }

    for (int i = 0; i < iconImages.length; i++)
    {
      try
      {
        // Icons and sprite sheets use the i_ and e_ prefixes with the index, e.g. /images/e_4.gif
        // for the last of five sprite sheets.
        iconImages[i] = Image.createImage("/images/i_" + i + ".gif");
      }      
      catch (Exception exception)
      {
        iconImages[i] = null;
      }
    }

    for (int i = 0; i < spriteImages.length; i++)
    {
      try
      {
        spriteImages[i] = Image.createImage("/images/e_" + i + ".gif");
      }      
      catch (Exception exception)
      {
        spriteImages[i] = null;
      }
    }
  }

  public void unloadGameImages()
  {
    backImage = null;

    for (int i = 0; i < iconImages.length; i++)
    {
      iconImages[i] = null;
    }

    for (int i = 0; i < spriteImages.length; i++)
    {
      spriteImages[i] = null;
    }
  }

  // game buttons
  public Image[] buttonImages = new Image[7];

  // in menu and select screens
  public Image menuBackImage = null;
  public Image menuHeaderImage = null;
  public Image[][] menuItemImages = new Image[7][2];
  public Image selectHeaderImage = null;
  public Image[][] selectItemImages = new Image[4][2];

  // while playing the game
  public Image backImage = null;
  public Image[] iconImages = new Image[4];
  public Image[] spriteImages = new Image[5];
}
