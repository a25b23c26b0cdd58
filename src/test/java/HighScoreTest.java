/*
 * Tests the high score tables that appear when a level ends. A ranked score opens the table in
 * edit state, where multi-tap digit keys spell a name. Saving writes a record holding a UTF name
 * followed by an int score to the store "hs" plus the mode number; row 1 is the top rank. A score
 * that does not rank goes into the last row, labelled "Last game", and the table opens in browse
 * state. From the main menu the table browses the four modes' stores in a ring.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoreTest
{
  /**
   * These are the values that table.state is compared with.
   */
  private static final int BROWSE = 0, EDIT = 1;

  /** Plays a level of the given mode to its end with the given score, then waits for the table. */
  private static HighScoreScreen finishLevel(int mode, int score, boolean timeOut) throws Exception
  {
    PlayTest.startLevel(mode);
    GameCanvas game = GameCanvas.getInstance();
    Program.set(game, "score", score);
    // A level ends either by running its clock to 60 seconds or by clearing every enemy and
    // wanderer. Up is the first move, which starts the level. waitFor then polls until the table
    // replaces the game, which happens asynchronously.
    if (timeOut)
      Program.set(game, "seconds", 60);
    else
    {
      Program.set(game, "enemies", null);
      Program.set(game, "wanderers", null);
    }
    Program.keys(Program.UP);
    Program.waitFor(new Program.Condition() { public boolean holds() { return Program.screen() instanceof HighScoreScreen; } });
    return HighScoreScreen.getInstance();
  }

  /**
   * Opening with create set to false makes a missing store fail the test instead of creating it.
   * The record is copied into bytes before the store is closed, so reading after the close is
   * fine. Record ids count from 1.
   */
  private static Object[] row(String store, int row) throws Exception
  {
    RecordStore records = RecordStore.openRecordStore(store, false);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.getRecord(row)));
    records.closeRecordStore();
    return new Object[] { in.readUTF(), in.readInt() };
  }

  @Test
  public void aRankedScoreTakesAMultiTapNameThatIsSaved() throws Exception
  {
    HighScoreScreen table = finishLevel(1, 120, true);
    assertEquals(EDIT, table.state);

    // 777 is R; 2 commits it and starts A, which clear cancels; 88 is U, which the right soft key
    // cancels; 6 starts M, which the left soft key commits before saving
    Program.keys('7', '7', '7', '2', Program.CLEAR, '8', '8', Program.RIGHT_SOFT, '6', Program.LEFT_SOFT);
    assertSame(MainMenuScreen.getInstance(), Program.screen());
    // The name "RM" keeps only the two committed letters; the cancelled A and U left no trace.
    assertArrayEquals(new Object[] { "RM", 120 }, row("hs1", 1));

    // the next ranked score in the same session starts with an empty name
    finishLevel(1, 130, true);
    Program.keys('2', Program.LEFT_SOFT);
    assertArrayEquals(new Object[] { "A", 130 }, row("hs1", 1));
  }

  @Test
  public void anyOtherScoreGoesIntoTheLastGameRow() throws Exception
  {
    Program.start();
    // Seeds seven scores from 1000 down to 994, so record 6 holds P5 with 995, and a score of 5
    // cannot rank.
    RecordStore records = RecordStore.openRecordStore("hs2", true);
    for (int i = 0; i < 7; i++)
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeUTF("P" + i);
      out.writeInt(1000 - i);
      records.addRecord(bytes.toByteArray(), 0, bytes.size());
    }
    records.closeRecordStore();

    HighScoreScreen table = finishLevel(2, 5, false);
    assertEquals(BROWSE, table.state);
    assertArrayEquals(new Object[] { "P5", 995 }, row("hs2", 6));
    // The unranked score lands in the row after the seven seeded ones.
    assertArrayEquals(new Object[] { "Last game", 5 }, row("hs2", 7));
  }

  @Test
  public void theMainMenuBrowsesTheTablesOfEveryMode() throws Exception
  {
    Program.toMainMenu();
    HighScoreScreen table = HighScoreScreen.getInstance();
    // The table is forced into edit state first, so the check below proves that opening it from
    // the menu switches it to browse.
    table.setEditState();
    Program.choose("High scores");
    Program.keys(Program.SELECT);
    assertSame(table, Program.screen());
    assertEquals(BROWSE, table.state);

    int store = (Integer) Program.get(table, "storeIndex");
    Program.keys(Program.LEFT);
    // Left steps back with wrap-around. From store 0, Left gives (0 + 3) % 4 = 3, and the two
    // Rights then give 1.
    assertEquals((store + 3) % 4, Program.get(table, "storeIndex"));
    Program.keys(Program.RIGHT, Program.RIGHT);
    assertEquals((store + 1) % 4, Program.get(table, "storeIndex"));

    Program.keys(Program.RIGHT_SOFT);
    assertSame(MainMenuScreen.getInstance(), Program.screen());
  }
}
