/*
 * Tests play on the game canvas. startLevel picks a mode through the menus, as a player would, and
 * each level waits STOPPED until the first move sets it RUNNING. Private fields are read and set
 * by reflection. park moves sprites out of the way or under the player, so that shots hit or miss
 * on purpose. Timing depends on real sleeps of the running game loop.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PlayTest
{
  /**
   * These are the values of the game's private state field.
   */
  private static final int STOPPED = 0, PAUSED = 1, RUNNING = 2;

  private GameCanvas game;

  /** Starts a level of the given mode from the main menu, the way a player does. */
  static void startLevel(int mode) throws Exception
  {
    Program.toMainMenu();
    Program.choose("New game");
    Program.keys(Program.SELECT);
    // The mode menu remembers its last highlight, so it is reset to 0 to make the number of Downs
    // equal the mode.
    Program.set(MenuScreen.getInstance(), "selected", 0);
    for (int i = 0; i < mode; i++)
      Program.keys(Program.DOWN);
    Program.keys(Program.SELECT);
    assertSame(GameCanvas.getInstance(), Program.screen());
  }

  @Before
  public void game() throws Exception
  {
    Program.start();
    game = GameCanvas.getInstance();
  }

  private boolean flashing()
  {
    return (Integer) Program.get(player(), "phase") != 0;
  }

  private int state()
  {
    return (Integer) Program.get(game, "state");
  }

  private Blinker player()
  {
    return (Blinker) Program.get(game, "player");
  }

  /** Parks a sprite at the given spot, or half a world away from the player, nearly still. */
  private void park(Sprite sprite, boolean underPlayer)
  {
    // An offset of half the world size on both axes puts the sprite well away from the player's
    // spot, so shots fired there miss it.
    int offset = underPlayer ? 0 : BaseCanvas.WORLD_SIZE / 2;
    sprite.setPosition(player().posX + offset, player().posY + offset);
    // With velocity and acceleration zeroed and maxSpeed at 1, a parked sprite can drift at most
    // slowly.
    sprite.velX = sprite.velY = sprite.accX = sprite.accY = 0;
    sprite.maxSpeed = 1;
  }

  /** Parks every enemy and wanderer away from the player; returns the enemies. */
  private Enemy[][] clearAround()
  {
    Enemy[][] enemies = (Enemy[][]) Program.get(game, "enemies");
    // Both the enemies array and each of its kinds may be null, so they are checked before they
    // are walked.
    for (int i = 0; enemies != null && i < enemies.length; i++)
      for (int j = 0; enemies[i] != null && j < enemies[i].length; j++)
        park(enemies[i][j], false);
    Wanderer[] wanderers = (Wanderer[]) Program.get(game, "wanderers");
    for (int i = 0; wanderers != null && i < wanderers.length; i++)
      park(wanderers[i], false);
    return enemies;
  }

  @Test
  public void everyModeStartsOnTheFirstMoveThenMovesAndFires() throws Exception
  {
    for (int mode = 0; mode < 4; mode++)
    {
      startLevel(mode);
      assertEquals(mode, game.getMode());
      assertEquals(STOPPED, state());

      Program.press(Program.RIGHT);
      assertEquals(RUNNING, state());
      assertTrue(player().accX > 0);
      Program.release(Program.RIGHT);
      // Releasing the key drops the player's acceleration back to 0.
      assertEquals(0, player().accX);

      Program.keys('8', '5');
      // A nonzero player phase is taken as the flash of firing.
      assertTrue(flashing());
    }
  }

  @Test
  public void eachFurtherHitInOneFrameAddsFifty() throws Exception
  {
    startLevel(0);
    Enemy[][] enemies = clearAround();
    int kind = 0;
    // Finds the first kind with at least two enemies, so that two of them can sit under the player
    // together.
    while (enemies[kind] == null || enemies[kind].length < 2)
      kind++;
    park(enemies[kind][0], true);
    park(enemies[kind][1], true);

    Program.keys(Program.SELECT, Program.SELECT);
    Program.waitFor(new Program.Condition() { public boolean holds() { return (Integer) Program.get(game, "killCount") == 2; } });
    Thread.sleep(200);
    // The score is the kind's base of (1 + kind) * 5 plus 50 for the second hit. For example, kind
    // 0 gives 55 and kind 2 gives 65. The short sleep lets the score settle after the kill count
    // reaches 2.
    assertEquals((1 + kind) * 5 + 50, Program.get(game, "score"));
  }

  @Test
  public void aMissInDontMissCostsAPointButNeverGoesBelowZero() throws Exception
  {
    startLevel(2);
    clearAround();
    // Starting at 1, the first miss takes the score to 0, and the second miss must leave it at 0
    // rather than -1. The 800 ms sleep lets both shots run out.
    Program.set(game, "score", 1);
    Program.keys(Program.SELECT, Program.SELECT);
    Thread.sleep(800);
    assertEquals(0, Program.get(game, "score"));

    // At a score of 0 the player can still fire, and a miss still costs nothing.
    Program.keys(Program.SELECT);
    assertTrue(flashing());
    Thread.sleep(300);
    assertEquals(0, Program.get(game, "score"));
  }

  @Test
  public void aStillSpriteWithNoSpeedLimitStaysStill()
  {
    // A new sprite with no speed limit set must not gain velocity from update.
    Sprite sprite = new Sprite(8, 8);
    sprite.update();
    assertEquals(0, sprite.velX + sprite.velY);
  }

  @Test
  public void theTimerCountsDownWhileRunningOnly() throws Exception
  {
    startLevel(0);
    // Before the first move the clock stands still; Up starts it, so 1.2 seconds later at least
    // one second has counted.
    Thread.sleep(1200);
    assertEquals(0, Program.get(game, "seconds"));

    Program.keys(Program.UP);
    Thread.sleep(1200);
    assertTrue((Integer) Program.get(game, "seconds") >= 1);
  }

  @Test
  public void leftSoftKeyPausesAndResumes() throws Exception
  {
    startLevel(1);
    // Up starts the level so that the pause acts on a running game; the clock must then stay
    // frozen.
    Program.keys(Program.UP, Program.LEFT_SOFT);
    assertEquals(PAUSED, state());
    int seconds = (Integer) Program.get(game, "seconds");
    Thread.sleep(1200);
    assertEquals(seconds, Program.get(game, "seconds"));

    Program.keys(Program.LEFT_SOFT);
    assertEquals(RUNNING, state());
  }

  @Test
  public void rightSoftKeyLeavesToTheMenuAndResumeGoesOn() throws Exception
  {
    startLevel(3);
    // The score and clock are taken mid-level. Leaving must keep the menu background image loaded,
    // and resuming must bring back the same game with its mode, score and sprite images. After the
    // move, the clock keeps counting past its earlier value.
    Program.keys(Program.LEFT);
    Program.set(game, "score", 7);
    Thread.sleep(1200);
    int seconds = (Integer) Program.get(game, "seconds");
    Program.keys(Program.RIGHT_SOFT);
    assertSame(MainMenuScreen.getInstance(), Program.screen());
    assertNotNull(GameImages.getInstance().menuBackImage);

    Program.choose("Resume");
    Program.keys(Program.SELECT);
    assertSame(game, Program.screen());
    assertEquals(3, game.getMode());
    assertEquals(7, Program.get(game, "score"));
    assertNotNull(GameImages.getInstance().spriteImages[0]);
    Program.keys(Program.LEFT);
    Thread.sleep(1200);
    assertTrue((Integer) Program.get(game, "seconds") > seconds);
  }
}
