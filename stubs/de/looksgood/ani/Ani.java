/*
 * Replaces the Ani animation library with only what the sketch calls: init(), to() on a number
 * field of an object, and the EXPO_OUT easing. Animations run on the sketch's time (millis()) and
 * step once a frame, before draw().
 */
package de.looksgood.ani;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;

public class Ani {

  /** Maps the share of the time gone (0 to 1) to the share of the way gone. */
  public interface Easing {
    float calc(float t);
  }

  /** Exponential ease-out: fast at first, slowing towards the end. */
  public static final Easing EXPO_OUT = new Easing() {
    public float calc(float t) {
      return 1 - (float) Math.pow(2, -10 * t);
    }
  };

  private static PApplet papplet;
  private static final List<Ani> running = new ArrayList<Ani>();

  private final Object target;
  private final Field field;
  private final float begin, end, duration;
  private final int start;
  private final Easing easing;

  private Ani(Object target, float seconds, Field field, float end, Easing easing) throws IllegalAccessException {
    this.target = target;
    this.field = field;
    this.begin = field.getFloat(target);
    this.end = end;
    this.duration = seconds * 1000;
    this.start = papplet.millis();
    this.easing = easing;
  }

  public static void init(PApplet sketch) {
    papplet = sketch;
    running.clear();
    sketch.registerMethod("pre", new Stepper());
  }

  /** Animates the target's field of that name from its value now to end; replaces the animation running on it. */
  public static void to(Object target, float seconds, String fieldName, float end, Easing easing) {
    try {
      Field field = target.getClass().getDeclaredField(fieldName);
      field.setAccessible(true);
      running.removeIf(ani -> ani.target == target && ani.field.equals(field));
      running.add(new Ani(target, seconds, field, end, easing));
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  /** Registered with the sketch: steps every running animation, once a frame. */
  public static class Stepper {
    public void pre() {
      running.removeIf(Ani::step);
    }
  }

  /** Sets the field to where the animation stands now; true once it has ended. */
  private boolean step() {
    float t = (papplet.millis() - start) / duration;
    float value = t >= 1 ? end : begin + (end - begin) * easing.calc(t);
    try {
      if (field.getType() == int.class) field.setInt(target, Math.round(value));
      else field.setFloat(target, value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
    return t >= 1;
  }
}
