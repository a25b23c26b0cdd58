/*
 * Stand-in for the Nokia handset's tone player, com.nokia.mid.sound.Sound, which no registry
 * serves. The phone's sound device is not rebuilt: this plain stand-in takes the tone data and
 * accepts play and stop without making a sound.
 */
package com.nokia.mid.sound;

public class Sound
{
  public static final int FORMAT_TONE = 1;

  public Sound(byte[] data, int type)
  {
  }

  /**
   * Play makes no sound in this stub, whereas Nokia's Sound plays the tone.
   */
  public void play(int loop)
  {
  }

  public void stop()
  {
  }
}
