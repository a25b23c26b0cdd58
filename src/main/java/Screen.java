/*
 * Abstract base for the game's screens, giving empty default bodies for lifecycle, input and
 * control hooks, so each subclass overrides only the events it handles. paintScreen is the one
 * method a subclass must supply, and repaint asks the shared ScreenCanvas to redraw.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen {

	/**
	 * Public and settable from outside; nothing in this class reads it.
	 */
	public boolean visible = true;

	// SCREEN PREPARATION/HOUSEKEEPING

	public void start() {
	}

	public void stop() {
	}

	public void onShow() {
	}

	public void onHide() {
	}
	
	// PUBLIC GAME INPUT ACTIONS FOR CANVAS FASCADING

	public void startMoveUp(boolean repeat) {
	}

	public void startMoveDown(boolean repeat) {
	}

	public void startMoveLeft(boolean repeat) {
	}

	public void startMoveRight(boolean repeat) {
	}

	public void fire(boolean repeat) {
	}

	public void select() {
	}

	public void back() {
	}

	public void delete() {
	}

	/**
	 * Receives the digit key as a plain code; subclasses decide how to map it.
	 */
	public void pressKey(int keyCode) {
	}

	public void pressStar() {
	}

	public void pressPound() {
	}

	public void digitReleased(int digit) {
	}

	public void releaseDelete() {
	}

	public void releaseSoftRight() {
	}

	public void releaseSelect() {
	}

	public void stopFire(boolean repeat) {
	}

	public void releaseStar() {
	}

	public void releasePound() {
	}
	
	// PUBLIC CONTROL METHODS

	public void update() {
	}

	public void tick() {
	}

	public void stopMoveUp(boolean repeat) {
	}

	public void stopMoveDown(boolean repeat) {
	}

	public void stopMoveLeft(boolean repeat) {
	}

	public void stopMoveRight(boolean repeat) {
	}

	public void setActive(boolean active) {
	}

	public void onEnter() {
	}

	public void onExit() {
	}

	public void clearInput() {
	}

	public void setLevel(int level) {
	}

	public void reset() {
	}

	public void refresh() {
	}

	// RENDERING

	public abstract void paintScreen(Graphics g);

	/**
	 * Redraws the whole canvas rather than this screen alone, because the screen has no surface of
	 * its own.
	 */
	public void repaint() {
		ScreenCanvas.getInstance().repaint();
	}

}
