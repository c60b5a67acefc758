/*
 * Drives the freeskee sketch through JUnit by starting it with runSketch, posting key events that
 * the stubbed Arduino reads as closed switches on pins 2 to 9, and polling the sketch's fields.
 * The sketch runs on its own thread, so every check waits on frameCount or a condition through
 * await rather than reading at once. The helpers stack: key posts one event, tap holds a key
 * across frames, ball holds until ballCount drops, and newGame taps '9'.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;
import processing.event.KeyEvent;

/** Plays the sketch, started as main() starts it, with the keys that stand for the board's switches. */
public class FreeskeeTest {
  /**
   * JUnit 4 makes a new test instance per test method, so each test gets a fresh sketch and
   * window.
   */
  final freeskee sketch = new freeskee();

  @Before
  public void start() {
    PApplet.runSketch(new String[] { "--full-screen", "--bgcolor=#666666", "--stop-color=#cccccc", "freeskee" }, sketch);
    // Two frames must have been drawn before any test posts keys or reads fields.
    frames(2);
  }

  @After
  public void stop() {
    sketch.dispose();
    sketch.frame.dispose();
  }

  void await(BooleanSupplier done) {
    // Polls every 5 ms for up to 10 s; the assertion fails the test with "timed out" instead of
    // letting it hang.
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  void frames(int count) {
    // The target comes from the count at the call: at frameCount 100 with count 3 it waits for
    // 103.
    int last = sketch.frameCount + count;
    await(() -> sketch.frameCount >= last);
  }

  void key(char key, int action) {
    // postEvent queues the event for the sketch's thread, so its effect is only seen after a later
    // frame.
    sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, 0, key, key));
  }

  /** Holds a key for a few frames. */
  void tap(char key) {
    key(key, KeyEvent.PRESS);
    // Keeping the key down for three frames lets at least one draw read the pin as LOW.
    frames(3);
    key(key, KeyEvent.RELEASE);
    frames(2);
  }

  /** Rolls a ball into the hole of that key: holds it until the game takes the ball. */
  void ball(char key) {
    // Snapshot taken before the press, so the wait ends on the first ball the game takes.
    int balls = sketch.ballCount;
    key(key, KeyEvent.PRESS);
    await(() -> sketch.ballCount < balls);
    frames(1); // lets the frame that took the ball finish scoring it
    key(key, KeyEvent.RELEASE);
  }

  void newGame() {
    tap('9');
    assertEquals(9, sketch.ballCount);
  }

  @Test
  public void startsAndKeepsDrawing() {
    frames(60);
  }

  @Test
  public void startButtonStartsAGameOnlyWhenNoBallsAreLeft() {
    // Leftover values are planted so the test can check that newGame clears them.
    sketch.score = sketch.newScore = 70;
    sketch.streak = 3;
    sketch.combo[6] = sketch.combo1 = sketch.combo2 = 1;
    newGame();
    assertEquals(0, sketch.score + sketch.newScore + sketch.combo1 + sketch.combo2 + sketch.combo[6]);
    assertEquals(1, sketch.streak);
    // xGameOn is animating: it starts between -200 and 100 and, five frames later, has grown
    // without reaching 100.
    float x = sketch.xGameOn;
    assertTrue(x > -200 && x < 100);
    frames(5);
    assertTrue(sketch.xGameOn > x && sketch.xGameOn < 100);

    ball('2');
    // With 8 balls still left, '9' starts nothing: the count stays 8 and the 10 points from hole
    // '2' remain.
    tap('9');
    assertEquals(8, sketch.ballCount);
    assertEquals(10, sketch.newScore);
  }

  @Test
  public void aBallScoresItsHoleOnlyDuringAGame() {
    // No game is running yet, so this press scores nothing.
    tap('6');
    assertEquals(0, sketch.newScore + sketch.combo[4]);
    newGame();
    ball('6');
    assertEquals(50, sketch.newScore);
    assertEquals(8, sketch.ballCount);
    assertEquals(1, sketch.combo[4]);
    tap('3'); // within 1 s of the last ball
    assertEquals(8, sketch.ballCount);
    assertEquals(0, sketch.combo[1]);

    // Eight more '2' balls at 10 points each: 50 + 80 = 130 with no balls left, and the last tap
    // adds nothing.
    for (int i = 0; i < 8; i++) ball('2');
    tap('2');
    assertEquals(0, sketch.ballCount);
    assertEquals(130, sketch.newScore);
    newGame();
    assertEquals(0, sketch.newScore);
  }

  @Test
  public void sameHoleValueGrowsAStreak() {
    newGame();
    ball('4');
    ball('4');
    ball('4');
    assertEquals(135, sketch.newScore);
    assertEquals(3, sketch.streak);
    ball('3');
    assertEquals(1, sketch.streak);
    ball('2');
    ball('2');
    assertEquals(1, sketch.streak);
    assertEquals(175, sketch.newScore);
    ball('7');
    ball('8');
    assertEquals(2, sketch.streak);
    assertEquals(455, sketch.newScore);
  }

  @Test
  public void scoreCountsUpInDigitSprites() {
    newGame();
    ball('6');
    // Index 3 holds the ones digit and index 2 the tens, so 50 shows img[5] then img[0]; at 150
    // index 1 shows img[1] and index 0 holds no digit sprite.
    await(() -> sketch.score == 50 && sketch.scoreImages[3] == sketch.img[0]);
    assertSame(sketch.img[5], sketch.scoreImages[2]);
    ball('7');
    await(() -> sketch.score == 150 && sketch.scoreImages[1] == sketch.img[1]);
    assertSame(sketch.img[5], sketch.scoreImages[2]);
    assertSame(sketch.img[0], sketch.scoreImages[3]);
    assertFalse(Arrays.asList(sketch.img).contains(sketch.scoreImages[0]));
  }

  /** True when every x field of the pairs stands at x, and every y field at y. */
  boolean at(int x, int y, int... fields) {
    for (int i = 0; i < fields.length; i += 2) {
      if (fields[i] != x || fields[i + 1] != y) return false;
    }
    return true;
  }

  boolean combo1AtTarget() {
    freeskee s = sketch;
    return at(100, 100, s.combo_image1_1, s.combo_image1_2, s.combo_image1_3, s.combo_image1_4,
        s.combo_image1_5, s.combo_image1_6, s.combo_image1_7, s.combo_image1_8);
  }

  boolean combo2AtTarget() {
    freeskee s = sketch;
    return at(50, 100, s.combo_image2_1, s.combo_image2_2, s.combo_image2_3, s.combo_image2_4,
        s.combo_image2_5, s.combo_image2_6, s.combo_image2_7, s.combo_image2_8);
  }

  @Test
  public void fiveHolesGiveCombo1ThenAllSevenCombo2() {
    newGame();
    for (char key = '2'; key <= '6'; key++) ball(key);
    assertEquals(150 + 500, sketch.newScore);
    // The combo 1 timer was set by the last ball and is still inside its window.
    assertTrue(sketch.millis() - sketch.comboTimer[1] <= sketch.COMBO_TIMER[1]);
    // The combo images begin away from the target and only arrive there through animation.
    assertFalse(combo1AtTarget());
    await(this::combo1AtTarget);

    ball('7');
    // Hole 7 alone does not complete combo 2.
    assertEquals(0, sketch.combo2);
    ball('8');
    assertEquals(650 + 100 + 180 + 1000, sketch.newScore);
    await(this::combo2AtTarget);
  }

  @Test
  public void allSevenHolesAtOnceGiveCombo3Only() {
    newGame();
    ball('7');
    ball('8');
    for (char key = '2'; key <= '6'; key++) ball(key);
    assertEquals(280 + 150 + 1500, sketch.newScore);
    await(this::combo1AtTarget);
    // Combo 2's images reach their target later than combo 1's.
    assertFalse(combo2AtTarget());
    await(this::combo2AtTarget);
  }

  @Test
  public void switchBoxesShowWhichSwitchIsClosed() {
    // Point 230,40 lies in the box for switch 5; it shows the on colour while the switch is open
    // and the off colour while its key is held.
    int x = 20 + 5 * 40 + 10, y = 40;
    await(() -> sketch.get(x, y) == sketch.on);
    key('5', KeyEvent.PRESS);
    await(() -> sketch.get(x, y) == sketch.off);
    assertNotEquals(sketch.on, sketch.off);
    key('5', KeyEvent.RELEASE);
    await(() -> sketch.get(x, y) == sketch.on);
  }
}
