/*
 * Stand-in for the Nokia handset's com.nokia.mid.ui.FullCanvas, which no registry serves: a Canvas
 * that takes the whole screen, soft key areas included, with only what this game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, this stub defines none of its key constants, such as KEY_SOFTKEY1.
 */
public abstract class FullCanvas extends Canvas
{
  protected FullCanvas()
  {
    setFullScreenMode(true);
  }
}
