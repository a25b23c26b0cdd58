/*
 * Shows and edits four high-score tables, each kept in its own record store of seven records that
 * hold a UTF name and an int score. loadScores and saveScores move the table for storeIndex
 * between the store and the names and scores arrays; the left and right keys switch tables while
 * browsing. addScore places a finished game's score, and in edit state multi-tap key presses build
 * a name in nameBuffer that select writes back and saves. A background thread started by start
 * commits a pending character after one second without key presses and blinks the cursor. The
 * synchronized methods share one lock with paintScreen, so the thread's commits never run in the
 * middle of a paint.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class HighScoreScreen extends GameScreen {
	
	private static HighScoreScreen instance = null;
	
	private static final String[] STORE_NAMES = {"hs0", "hs1", "hs2", "hs3"};
	private static final String[] OPTION_LABELS = {"<< Unlimited >>", "<< Move faster >>", "<< Don't miss >>", "<< Flashers >>"};
	private static final int STORE_COUNT = STORE_NAMES.length;
	private static final int ENTRY_COUNT = 7;
	/**
	 * Multi-tap letters: keyCode is used directly as an index here, so pressKey must only receive
	 * 0 to 9, and repeated presses of one key cycle through its string.
	 */
	private static final String[] KEY_CHARS = {" 0",
		"-1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
	private static final int MAX_NAME_LENGTH = 8;
	private static final String LAST_GAME_LABEL = "Last game";

	// State constants
	private static final int STATE_BROWSE = 0;
	private static final int STATE_EDIT = 1;
	int state = STATE_BROWSE;
	
	// High scores
	private String[] names = null;
	private int[] scores = null;

	// Current high-score store index
	private int storeIndex = 0;

	// Edit
	private StringBuffer nameBuffer = null;
	private int pendingKey = -1;
	private int pendingCharIndex = -1;
	boolean cursorVisible = true;
	long lastKeyTime = 0;
	long lastBlinkTime = 0;
	
	// The index of the active high score being edited
	private int editSlot = -1;

	// Timing
	private long unused = 0;

	// Termination
	volatile Thread updateThread = null;
	
	public static HighScoreScreen getInstance() {
		if (instance == null) {
			instance = new HighScoreScreen();
		}
		return instance;
	}

	private HighScoreScreen() {
		super();
		instance = this;
		names = new String[ENTRY_COUNT];
		scores = new int[ENTRY_COUNT];
		nameBuffer = new StringBuffer();
		
		this.loadScores();
	}

	public void loadScores() {
		RecordStore rs = null;
		try {
			// Records are read by id 1 to 7 in table order; any failure, such as a store that does
			// not exist yet, leaves every entry as an empty name with score 0.
			rs = RecordStore.openRecordStore(STORE_NAMES[storeIndex], false);
			ByteArrayInputStream bais = null;
			DataInputStream dis = null;
			byte[] b = null;
			for (int i = 0; i < ENTRY_COUNT; i ++) {
				b = rs.getRecord(i + 1);
				bais = new ByteArrayInputStream(b);
				dis = new DataInputStream(bais);
				names[i] = dis.readUTF();
				scores[i] = dis.readInt();
				dis.close();
				bais.close();
			}
			rs.closeRecordStore();
		}
		catch (Exception e) {
			closeStore(rs);
			// Zero high scores
			for (int i = 0; i < ENTRY_COUNT; i ++) {
				names[i] = "";
				scores[i] = 0;
			}
		}
	}
	
	/**
	 * Closes a store that a failed load or save left open; a store that is null or already closed
	 * is ignored.
	 */
	private static void closeStore(RecordStore rs) {
		try {
			rs.closeRecordStore();
		}
		catch (Exception e) {
		}
	}

	public void saveScores() {
		// Delete any record store that exists!
		try {
			// Deleting first means the new store's record ids start again from 1, matching the
			// getRecord(i + 1) reads in loadScores.
			RecordStore.deleteRecordStore(STORE_NAMES[storeIndex]);
		}
		catch (Exception e) {
		}
		// Re-save
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(STORE_NAMES[storeIndex], true);
			ByteArrayOutputStream baos = null;
			DataOutputStream dos = null;
			byte[] b = null;
			for (int i = 0; i < ENTRY_COUNT; i ++) {
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);
				dos.writeUTF(names[i]);
				dos.writeInt(scores[i]);
				b = baos.toByteArray();
				rs.addRecord(b, 0, b.length);
				dos.close();
				baos.close();
			}
			rs.closeRecordStore();
		}
		catch (Exception e) {
			// A failed save leaves whatever records were added so far; the in-memory table is
			// kept.
			closeStore(rs);
		}
	}

	public void setStoreIndex(int index) {
		storeIndex = index;
		// Wraps the index into 0..3, so -1 becomes 3 and 4 becomes 0, then reloads that table.
		while (storeIndex < 0) {
			storeIndex += OPTION_LABELS.length;
		}
		while (storeIndex >= OPTION_LABELS.length) {
			storeIndex -= OPTION_LABELS.length;
		}
		this.loadScores();
	}
	
	public void setBrowseState() {
		this.state = STATE_BROWSE;
	}

	public void setEditState() {
		this.state = STATE_EDIT;
		nameBuffer.setLength(0);
	}

	public boolean addScore(int score) {
		// Only the first six slots rank; with a table of 50, 40, 30, 20, 10, 5, a score of 25
		// lands at slot 3 and 20, 10 and 5 move down one, pushing out the old last-game row. A tie
		// goes above the equal score because of the <= test.
		for (int i = 0; i < ENTRY_COUNT - 1; i ++) {
			if (this.scores[i] <= score) {
				// Move all lower entries down
				for (int j = ENTRY_COUNT - 1; j > i; j --) {
					names[j] = names[j - 1];
					scores[j] = scores[j - 1];
				}
				names[i] = "";
				scores[i] = score;
				editSlot = i;
				// A ranked score is not saved yet; select saves it after the name is entered.
				return true;
			}
		}
		// An unranked score goes only to the last-game row, which is saved at once.
		names[ENTRY_COUNT - 1] = LAST_GAME_LABEL;
		scores[ENTRY_COUNT - 1] = score;
		editSlot = ENTRY_COUNT - 1;
		this.saveScores();
		return false;
	}

	public synchronized void commitPendingChar() {
		switch (this.state) {
		case STATE_EDIT:
			if (pendingKey >= 0 && pendingCharIndex >= 0) {
				// At eight characters the pending letter is dropped but still cleared.
				if (nameBuffer.length() < MAX_NAME_LENGTH) {
					nameBuffer.append(KEY_CHARS[pendingKey].charAt(pendingCharIndex));
				}
				pendingKey = -1;
				pendingCharIndex = -1;
			}
			break;
		}
	}

	public synchronized void deleteChar() {
		// A pending letter is cancelled first; only with none pending does delete remove the last
		// committed character.
		if (pendingKey >= 0 && pendingCharIndex >= 0) {
			pendingKey = -1;
			pendingCharIndex = -1;
		}
		else {
			switch (this.state) {
			case STATE_EDIT:
				if (nameBuffer.length() > 0) {
					nameBuffer.setLength(nameBuffer.length() - 1);
				}
				break;
			}
		}
	}

	public void start() {
		super.start();
		
		// Start update thread
		Thread t = new Thread() {
			public void run() {
				long t = 0;
				while (updateThread == this) {
					// Frame start
					t = System.currentTimeMillis();
					switch (state) {
					case STATE_EDIT:
						// One second with no key press turns the pending letter into a committed
						// one.
						if (System.currentTimeMillis() > lastKeyTime + 1000L) {
							commitPendingChar();
							lastKeyTime = System.currentTimeMillis();
						}
						// The cursor or pending letter toggles every half second.
						if (System.currentTimeMillis() > lastBlinkTime + 500L) {
							lastBlinkTime = System.currentTimeMillis();
							cursorVisible = !cursorVisible;
						}
						break;
					}
					repaint();
					// Frame end
					t = 100L - System.currentTimeMillis() + t;
					if (t > 0) {
						try {
							Thread.sleep(t);
						}
						catch (Exception e) {
						}
					}
				}
			}
		};
		updateThread = t;
		t.start();
	}
	
	public void stop() {
		super.stop();
		// The update thread sees it is no longer current and ends after its frame.
		updateThread = null;
		
		// Cleanup
		editSlot = -1;
	}
	
	public void startMoveLeft(boolean repeat) {
		switch (this.state) {
		case STATE_BROWSE:
			editSlot = -1;
			this.setStoreIndex(storeIndex - 1);
			break;
		}
	}

	public void startMoveRight(boolean repeat) {
		switch (this.state) {
		case STATE_BROWSE:
			editSlot = -1;
			this.setStoreIndex(storeIndex + 1);
			break;
		}
	}

	public void delete() {
		switch (this.state) {
		case STATE_BROWSE:
		case STATE_EDIT:
			deleteChar();
			break;
		}
	}

	public synchronized void pressKey(int keyCode) {
		switch (this.state) {
		case STATE_EDIT:
			// Pressing the same key again steps to its next letter, wrapping after the last one.
			if (keyCode == pendingKey) {
				pendingCharIndex ++;
				if (pendingCharIndex >= KEY_CHARS[pendingKey].length()) {
					// Wrap to the first character of the key
					pendingCharIndex = 0;
				}
			}
			else {
				// A different key first commits the letter of the previous key.
				this.commitPendingChar();
				pendingKey = keyCode;
				pendingCharIndex = 0;
			}
			lastKeyTime = System.currentTimeMillis();
			break;
		}
	}

	public void select() {
		switch (this.state) {
		case STATE_EDIT:
			commitPendingChar();
			// Store the name
			if (nameBuffer.length() > 0) {
				// editSlot must have been set by addScore before edit state is entered, since it
				// indexes the arrays here.
				names[editSlot] = nameBuffer.toString();
			}
			else {
				// Empty name is OK
				names[editSlot] = "";
			}
			this.saveScores();
			// Back to menu...
			ScreenCanvas.getInstance().setScreen(MainMenuScreen.getInstance());
			break;
		}
	}

	public void back() {
		switch (this.state) {
		case STATE_BROWSE:
			ScreenCanvas.getInstance().setScreen(MainMenuScreen.getInstance());
			break;
		case STATE_EDIT:
			// In edit state back acts as delete instead of leaving the screen.
			this.delete();
			break;
		}
	}

	public synchronized void paintScreen(Graphics g) {
		super.paintScreen(g);
		GameImages images = GameImages.getInstance();
		int x = 0;
		int y = 0;
		String s = null;
		String score = null;
		// The filter label
		y = 7;
		g.drawImage(images.menuItemImages[3][1], 64, y, Graphics.HCENTER | Graphics.VCENTER);
		g.setFont(BaseCanvas.BOLD_SMALL_FONT);
		y = 7 + 14;
		// Moves the label up by half the font height, centring it on y = 21.
		y -= (g.getFont().getHeight() >> 1);
		BaseCanvas.drawOutlinedText(g, OPTION_LABELS[storeIndex], 64, y,
				Graphics.HCENTER | Graphics.TOP, WHITE);
		// The scores
		g.setFont(BaseCanvas.PROPORTIONAL_BOLD_FONT);
		// Centres the first row's text in an 11-pixel row below the header.
		y = BaseCanvas.HEADER_HEIGHT + (11 >> 1) - (g.getFont().getHeight() >> 1);
		for (int i = 0; i < ENTRY_COUNT; i ++) {
			s = "";
			score = "" + scores[i];
			x = 5;
			int color = WHITE;
			if (i == editSlot) {
				color = HIGHLIGHT_COLOR;
				switch (this.state) {
				case STATE_BROWSE:
					s = names[i];
					break;
				case STATE_EDIT:
					s = nameBuffer.toString();
					if (cursorVisible) {
						// Show the pending character, else the cursor
						if (pendingKey >= 0 && pendingCharIndex >= 0) {
							s = s + KEY_CHARS[pendingKey].charAt(pendingCharIndex);
						}
						else {
							s = s + '|';
						}
					}
					break;
				}
			}
			else {
				s = names[i];
			}
			// The last row sits 6 pixels lower under a black bar with a white line, and shows only
			// when its name contains the last-game label.
			if (i == ENTRY_COUNT - 1) {
				y += 6;
				g.setColor(0);
				g.fillRect(2, y - 3 - 3, 124, 3);
				g.setColor(WHITE);
				g.fillRect(3, y - 3 - 2, 122, 1);
				if (s.indexOf(LAST_GAME_LABEL) >= 0) {
					s = "   " + s;
				}
				else {
					// The last row only shows a last game result
					s = "";
					score = "";
				}
			}
			else {
				s = "" + (i + 1) + ". " + s;
			}
			BaseCanvas.drawOutlinedText(g, s, x, y, Graphics.LEFT | Graphics.TOP, color);
			BaseCanvas.drawOutlinedText(g, score, 123, y,
					Graphics.RIGHT | Graphics.TOP, color);
			y += 11;
		}
		// Softkey labels
		switch (this.state) {
		case STATE_BROWSE:
			BaseCanvas.drawButtons(g, -1, 4);
			break;
		case STATE_EDIT:
			BaseCanvas.drawButtons(g, 6, 5);
			break;
		}
	}
	
}
