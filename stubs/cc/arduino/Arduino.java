/*
 * Stand-in for an Arduino board running Firmata and its Processing library, with only what the
 * sketch calls. There is no board: the keys '2' to '9' of the sketch's window are the switches on
 * pins 2 to 9. A pin reads LOW while its key is held down and HIGH otherwise.
 */
package cc.arduino;

import processing.core.PApplet;
import processing.event.KeyEvent;

public class Arduino {
  public static final int INPUT = 0;
  public static final int LOW = 0;
  public static final int HIGH = 1;

  private final boolean[] closed = new boolean[10]; // every switch starts open

  /**
   * Port and rate are ignored; the real constructor opens that serial port.
   */
  public Arduino(PApplet parent, String port, int rate) {
    parent.registerMethod("keyEvent", this);
  }

  public static String[] list() {
    return new String[] { "COM1", "COM2", "COM3", "COM4", "COM5" };
  }

  public void pinMode(int pin, int mode) {
  }

  public int digitalRead(int pin) {
    return closed[pin] ? LOW : HIGH;
  }

  public void keyEvent(KeyEvent event) {
    int pin = event.getKey() - '0';
    if (pin >= 2 && pin <= 9 && event.getAction() != KeyEvent.TYPE) {
      closed[pin] = event.getAction() == KeyEvent.PRESS;
    }
  }
}
