/*
 * Shares one running MIDlet across every test in the JVM. Call start or toMainMenu first, because
 * every other helper reaches the MIDlet through Main's instance and its Display. Key presses,
 * releases and screen switches are queued with callSerially and block until they have run. As a
 * result, assertions made right after keys see the handled result, and anything the game does
 * later is awaited with waitFor. get and set reach private fields anywhere up the class chain.
 */
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in-process on MicroEmulator's headless host, once per test JVM, and drives
 * it through the canvas keys.
 */
public class Program
{
  /**
   * These codes go straight to keyPressed and keyReleased. Digit keys are sent as their
   * characters, such as '5'.
   */
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;
  public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

  /** Starts the program once and waits for the splash to hand over to the screen canvas. */
  public static void start() throws Exception
  {
    // A null instance means the MIDlet has not been launched in this JVM yet; later calls only
    // wait for the screen canvas.
    if (Main.getInstance() == null)
      Headless.main(new String[] { "--usesystemclassloader", "Main" });

    // This waits out the splash, or fails after 20 seconds if some other display stays current.
    waitFor(new Condition() { public boolean holds() { return current() instanceof ScreenCanvas; } });
  }

  /** Starts the program and leaves it on the main menu with its first item highlighted. */
  public static void toMainMenu() throws Exception
  {
    start();
    // The screen is switched on the event thread, so it does not race key handling or painting.
    // The highlight is then reset directly.
    onEventThread(new Runnable() { public void run() { ScreenCanvas.getInstance().setScreen(MainMenuScreen.getInstance()); } });
    set(MainMenuScreen.getInstance(), "selectedIndex", 0);
    // a screen thread ends after its current frame; a person is never faster than that
    Thread.sleep(150);
  }

  /** Highlights the main menu item with the given label. */
  public static void choose(String label)
  {
    // If no label matches, the highlight is left unchanged; if several match, the last one wins.
    String[] items = (String[]) get(MainMenuScreen.getInstance(), "items");
    for (int i = 0; i < items.length; i++)
      if (items[i].equals(label))
        set(MainMenuScreen.getInstance(), "selectedIndex", i);
  }

  public static Object current()
  {
    return Display.getDisplay(Main.getInstance()).getCurrent();
  }

  public static Screen screen()
  {
    // This gives null while any other displayable, such as the splash, is current.
    return current() == ScreenCanvas.getInstance() ? (Screen) get(ScreenCanvas.getInstance(), "currentScreen") : null;
  }

  /** Runs the action on the emulator's event thread, in turn with key events and painting. */
  public static void onEventThread(final Runnable action) throws InterruptedException
  {
    // The latch makes the caller wait until the action has run. An action that throws never counts
    // down, so the caller then fails with the timeout after 20 seconds.
    final CountDownLatch done = new CountDownLatch(1);
    Display.getDisplay(Main.getInstance()).callSerially(new Runnable()
    {
      public void run()
      {
        action.run();
        done.countDown();
      }
    });
    if (!done.await(20, TimeUnit.SECONDS))
      throw new AssertionError("event thread timed out");
  }

  public static void press(final int keyCode) throws InterruptedException
  {
    onEventThread(new Runnable() { public void run() { ScreenCanvas.getInstance().keyPressed(keyCode); } });
  }

  public static void release(final int keyCode) throws InterruptedException
  {
    onEventThread(new Runnable() { public void run() { ScreenCanvas.getInstance().keyReleased(keyCode); } });
  }

  /** Presses and releases each key in turn. */
  public static void keys(int... keyCodes) throws InterruptedException
  {
    // Each key is released before the next is pressed, so no two keys are ever held together.
    for (int keyCode : keyCodes)
    {
      press(keyCode);
      release(keyCode);
    }
  }

  /** Holds a key down for the given time. */
  public static void hold(int keyCode, long millis) throws InterruptedException
  {
    press(keyCode);
    Thread.sleep(millis);
    release(keyCode);
  }

  public interface Condition
  {
    boolean holds() throws Exception;
  }

  public static void waitFor(Condition condition) throws Exception
  {
    // The condition is polled every 20 ms for up to 20 seconds. Exceptions thrown by the condition
    // itself propagate to the test.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.holds())
    {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      Thread.sleep(20);
    }
  }

  public static Object get(Object object, String name)
  {
    try
    {
      // Primitive fields come back boxed, which is why the tests cast to Integer. In set, a boxed
      // value is unboxed into an int field.
      return field(object.getClass(), name).get(object);
    }
    catch (IllegalAccessException exception)
    {
      throw new RuntimeException(exception);
    }
  }

  public static void set(Object object, String name, Object value)
  {
    try
    {
      field(object.getClass(), name).set(object, value);
    }
    catch (IllegalAccessException exception)
    {
      throw new RuntimeException(exception);
    }
  }

  private static Field field(Class type, String name)
  {
    // The search goes from the object's class up through its superclasses, so inherited private
    // fields are found. A field in a subclass hides one with the same name higher up. An
    // IllegalArgumentException naming the field is thrown when none is found.
    for (; type != null; type = type.getSuperclass())
    {
      try
      {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      }
      catch (NoSuchFieldException exception)
      {
      }
    }
    throw new IllegalArgumentException(name);
  }
}
