import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpScreen extends GameScreen {
	
	private static HelpScreen instance = null;
	
	protected static final int LINE_TOP = 128;
	protected static final int LINE_BOTTOM = 116;

	// Vector of lines and the total height
	private int contentHeight = 0;
	private Vector lines = null;
	
	// Scroll
	boolean scrollingUp = false;
	boolean scrollingDown = false;
	int scrollOffset = 0;

	// Termination
	volatile Thread updateThread = null;
	
	public static HelpScreen getInstance() {
		if (instance == null) {
			instance = new HelpScreen();
		}
		return instance;
	}
	
	/**
	 * Constructor - parse the help file
	 */
	private HelpScreen() {
		super();
		lines = new Vector();
		InputStream s = null;
		try {
			// Words end at a space or newline, and lines wrap at 124 px. A '*' makes the rest of
			// the paragraph bold; it never enters the text and is instead appended to each bold
			// line as a marker. Text after the last space or newline is never stored.
			s = getClass().getResourceAsStream("/texts/help.txt");
			String b = ""; // Buffer line
			String w = ""; // Buffer word
			int r = 0; // Read character
			boolean bold = false;
			while ((r = s.read()) != -1) {
				switch (r) {
				case '\n':
				case ' ':
					Font f = (bold) ? BaseCanvas.BOLD_SMALL_FONT : BaseCanvas.PLAIN_SMALL_FONT;
					// Does w make the line too long?
					if (f.stringWidth(b) + f.stringWidth(w) > 124) {
						// Yes
						if (bold) {
							// Bold stays set for the wrapped lines and is cleared only at the
							// newline.
							b += '*';
							// Mark the line as bold
						}
						// Store line
						lines.addElement(b);
						// Start a new line
						b = w + " ";
						// New line + old word
						w = "";
					}
					else {
						// No
						// Add word to line
						b += w + " ";
						w = "";
					}
					if (r == '\n') {
						// Newline
						if (bold) {
							b += '*';
							bold = false;
						}
						// Flush the buffer and start again
						lines.addElement(b);
						b = "";
						w = "";
					}
					break;
				case '*':
					// Bold line
					bold = true;
					break;
				case '\r':
					// Skip
					break;
				default:
					// Accumulate character
					w += (char) r;
				}
			}
		}
		catch (Exception e) {
			// Help will not be available
			lines.removeAllElements();
		}
		finally {
			// Close the help file
			try {
				s.close();
			}
			catch (Exception e) {
			}
		}
		// Content height limit for scrolling etc.
		contentHeight = lines.size() * BaseCanvas.SMALL_LINE_HEIGHT;
	}

	/**
	 * Scroll runs from 0 down to 86 minus the content height, 86 being the visible text height.
	 * For example, 20 lines of 10 px give -114. Content shorter than 86 px stays at 0.
	 */
	public void clampScroll() {
		if (scrollOffset < 86 - contentHeight) {
			scrollOffset = 86 - contentHeight;
		}
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
	}
	
	public void start() {
		super.start();
		
		scrollOffset = 0;
		
		// Start update thread
		Thread t = new Thread() {
			public void run() {
				long t = 0;
				while (updateThread == this) {
					// Frame start
					t = System.currentTimeMillis();
					if (scrollingUp) {
						// 5 px per 100 ms frame while the key is held.
						scrollOffset += 5;
						clampScroll();
					}
					if (scrollingDown) {
						scrollOffset -= 5;
						clampScroll();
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
		// Exit thread
		updateThread = null;
	}

	public void startMoveUp(boolean repeat) {
		scrollingUp = true;
	}
	
	public void stopMoveUp(boolean repeat) {
		scrollingUp = false;
	}

	public void startMoveDown(boolean repeat) {
		scrollingDown = true;
	}
	
	public void stopMoveDown(boolean repeat) {
		scrollingDown = false;
	}
	
	public void select() {
		scrollOffset = 0;
		repaint();
	}

	public void back() {
		ScreenCanvas.getInstance().setScreen(MainMenuScreen.getInstance());
	}

	public void paintScreen(Graphics g) {
		super.paintScreen(g);
		GameImages images = GameImages.getInstance();
		// The help heading
		int y = 15;
		g.drawImage(images.menuItemImages[2][1], 64, y, Graphics.HCENTER | Graphics.VCENTER);
		// The help text
		g.setClip(0, BaseCanvas.HEADER_HEIGHT, BaseCanvas.SCREEN_WIDTH, 86);
		y = BaseCanvas.HEADER_HEIGHT + scrollOffset + 1;
		String s = "";
		for (int i = 0; i < lines.size(); i ++) {
			// Skips lines wholly outside the view; the clip trims partial ones.
			if (y >= BaseCanvas.HEADER_HEIGHT - BaseCanvas.SMALL_LINE_HEIGHT && y < LINE_BOTTOM) {
				s = (String) lines.elementAt(i);
				if (s.endsWith("*")) {
					// Turns the trailing bold marker into a space.
					s = s.replace('*', ' ');
					g.setFont(BaseCanvas.BOLD_SMALL_FONT);
				}
				else {
					g.setFont(BaseCanvas.PLAIN_SMALL_FONT);
				}
				BaseCanvas.drawText(g, s, 2, y, Graphics.LEFT | Graphics.TOP, 0xff0000);
			}
			y += BaseCanvas.SMALL_LINE_HEIGHT;
		}
		// Softkey labels
		BaseCanvas.drawButtons(g, 0, 4);
	}
	
}
