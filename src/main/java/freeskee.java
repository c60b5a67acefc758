import cc.arduino.Arduino;

import de.looksgood.ani.Ani;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PShape;

public class freeskee extends PApplet {

//set up Arduino and variables
Arduino arduino;

// variables for switches
int[] holePin = { 2, 3, 4, 5, 6, 7, 8 };

int[] holeValue = { 10, 20, 30, 40, 50, 100, 100 }; //values for each hole

int[] streakValue = { 0, 10, 15, 25, 35, 80, 80 }; //increase in streak from each hole

int[] combo = new int[7]; //number of hits in each hole

int combo_image1_1;
int combo_image1_2;
int combo_image1_3;
int combo_image1_4;
int combo_image1_5;
int combo_image1_6;
int combo_image1_7;
int combo_image1_8;
int[] combo1_target = { 100, 100 };

int combo_image2_1;
int combo_image2_2;
int combo_image2_3;
int combo_image2_4;
int combo_image2_5;
int combo_image2_6;
int combo_image2_7;
int combo_image2_8;
int[] combo2_target = { 50, 100 };

int ballCount = 0;

int newScore = 0, score = 0; //game score variable
int scoreJump = 100;

int streak = 1; // streaks multiply your points
int lastHole = 0; //hole that ball last fell into

int lastTime; // keeps track of last ball and controls timing restraints
int introTime; // keeps track of time when the GameOn splash appears

/**
 * The -10000 start values keep both combo images hidden at launch, because 10000 is more than
 * 5000.
 */
int[] comboTimer = { 0, -10000, -10000 }; //The last time grand prize or combo was earned

int introFade;
int introSlide;
int combo1;
int combo2;
float easing = 0.05F;
float xGameOn;


final int DELAY_TIME = 1000; //minimum time between switch contacts
final int GAME_INTRO = 2500;
final int[] COMBO_TIMER = {0, 5000, 5000}; //how long the grand prize / combo images stay on screen

PShape[] img = new PShape[10];
PShape[] scoreImages = new PShape[4];

float angle = 3.14F; //phase of the score pulse animation
float speed = 0.1F; //speed of the score pulse animation
float scoreCenterX = 0.0F;
float scoreCenterY = 0;


int numWidth = 200, numHeight = 200, spacing = 150; //game numbers
int scoreLocationX = 530, scoreLocationY = 100;


PShape comboImages1[] = new PShape[5];
PShape comboImages2[] = new PShape[5];

PImage backgroundImage;

/////////////////// IO Setup ////////////////
//-----for text-------

PFont font;
PShape scoreText, gameOn;
PShape ballsText;
PShape streakText;

//----set colors for switches
int off = color(4, 79, 111);
int on = color(84,145,158);


public void setup() 
{
  //set up screen
  size(1280,720);
  smooth();

  //instantiate Arduino
  arduino = new Arduino(this, Arduino.list()[4], 57600);
 
  //Set up font
  font = loadFont("BlackoakStd-48.vlw"); 
  textFont(font);
  
  ballCount = 0; //set number of balls to 0
  
  //set up switches
  for (int i = 2; i <= 9; i++) arduino.pinMode(i, Arduino.INPUT);
  
  lastTime = millis(); //set user contact wait timer
  
  //load sprites
  backgroundImage = loadImage("back2.gif");  
 
  for (int i = 0; i < 10; i++) {
    String svgName = "carnival_numbers_" + i + ".svg";
    img[i] = loadShape(svgName);
  }

  // Index 0 is never loaded. Only 1 to 4 are drawn.
  for (int i = 1; i < 5; i++) {
    String svgName = "combo1_" + i + ".svg";
    comboImages1[i] = loadShape(svgName);
  }

  for (int i = 1; i < 5; i++) {
    String svgName = "combo2_" + i + ".svg";
    comboImages2[i] = loadShape(svgName);
  }

  scoreText = loadShape("carnival_score.svg");  
  gameOn = loadShape("gameon_big.svg");  
  ballsText = loadShape("message_balls.svg");  
  streakText = loadShape("message_streak.svg");
  // Leading digits show the blank sprite, so a score of 0 shows only the last digit.
  for (int i = 0; i < 3; i++) scoreImages[i] = loadShape("carnival_numbers_null.svg");
  scoreImages[3] = loadShape("carnival_numbers_0.svg");
  scoreCenterY = scoreLocationY + numHeight / 2;


  //initialize animation library
  Ani.init(this);
}

public void draw() 
{
  background(120);
  stroke(on);

  image(backgroundImage, 0, 0);
  switchBoxes();
   
  //if no balls are left and the arduino signals that the user
  //hit start...
  if (arduino.digitalRead(9) == Arduino.LOW && ballCount == 0) {
    startTheGame();  
  }
 
//***detect balls and assign values should only happen if playing mode
//is active
  for (int i = 2; i <= 8; i++) {
    // LOW means the switch is closed. The DELAY_TIME wait keeps one ball from counting twice.
    if (arduino.digitalRead(i) == Arduino.LOW 
      && ballCount > 0 
      && millis() - lastTime >= DELAY_TIME) {
      scoreJump = holeValue[i-2]; //this number jumps for increment
      ballCount--; //ball counter is decremented
      lastTime = millis();
      combo[i-2] ++;
      // Holes are matched by point value, not pin, so the two 100-point holes count as the same
      // hole for a streak. The 10-point hole never starts a streak.
      if (holeValue[i-2] == lastHole && lastHole != 10) { //if streak continues...
        // The bonus grows with the streak. Two 30-point hits in a row give 30 + 1*15 = 45, and a
        // third gives 30 + 2*15 = 60.
        scoreJump += streak * streakValue[i-2]; //extra is added
        streak++;
      } else { //if streak is broken...
        streak = 1;
        lastHole = holeValue[i-2];
      }
      // This check comes before the combo1 and combo2 checks. When all seven holes fill on the
      // same ball, combo3 sets both flags, so the other two don't also fire.
      if (combo[0] > 0 && combo[1] > 0 && combo[2] > 0 && combo[3] > 0 && combo[4] > 0 && combo[5] > 0 && combo[6] > 0 && combo1 == 0 && combo2 == 0) {
      combo3();
    }

    if (combo[0] > 0 && combo[1] > 0 && combo[2] > 0 && combo[3] > 0 && combo[4] > 0 && combo1 == 0) {
    combo1();
    }
    if (combo[0] > 0 && combo[1] > 0 && combo[2] > 0 && combo[3] > 0 && combo[4] > 0 && combo[5] > 0 && combo[6] > 0 && combo2 == 0) {
    combo2();
    }
      // This is added after the combo calls because they add their bonus to scoreJump.
      newScore += scoreJump; //add score
    }
  }


  //display score and stuff
  shape(scoreText, 40, 138, 500, 125);
  shape(ballsText, 40, 550, 80, 80);
  // img holds the digits 0 to 9. ballCount stays between 0 and 9.
  shape(img[ballCount], 430, 530, 110, 130);
  if (streak > 1) {
    shape(streakText, 630, 550, 80, 80);
    shape(img[streak], 1110, 530, 110, 130);
  }
  
  
  //set score parameters
  scoreIncrement();
  scoreImage(score);
  //animate score if applicable
  if (angle < 3.1) {
    // angle runs from 0 to about 3.1 in 0.1 steps, so the pulse lasts about 31 frames. A jump of
    // 100 peaks at a scale of 1 + 100/400 = 1.25.
    float scaling = 1.0F + sin(angle) * scoreJump / 400.0F;
    pushMatrix();
    // This shift keeps the point (scoreCenterX, scoreCenterY) still while scaling: p*s + c*(1-s)
    // leaves c at c.
    translate(scoreCenterX * (1 - scaling), scoreCenterY * (1 - scaling));
    scale(scaling);
    scoreDisplay();    
    popMatrix();
    angle = angle + speed;
  } else {
    scoreDisplay();
  }

  
  if (millis() - introTime <= GAME_INTRO) {
    textSize(72);
    // Each frame moves 5% of the remaining distance from -200 toward 100, so the banner slows as
    // it nears 100.
    xGameOn += (100 - xGameOn) * easing;
    shape(gameOn, xGameOn, 30, 100, 100);
  }
  fill(255);
  
  if(millis() - comboTimer[1] <= COMBO_TIMER[1]){  
    shape(comboImages1[4], combo_image1_7, combo_image1_8, 1100, 1100);
    shape(comboImages1[1], combo_image1_1, combo_image1_2, 1100, 1100);
    shape(comboImages1[2], combo_image1_3, combo_image1_4, 1100, 1100);
    shape(comboImages1[3], combo_image1_5, combo_image1_6, 1100, 1100);
  }
  if(millis() - comboTimer[2] <= COMBO_TIMER[2]){  
    shape(comboImages2[1], combo_image2_1, combo_image2_2, 100, 100);
    shape(comboImages2[2], combo_image2_3, combo_image2_4, 100, 100);
    shape(comboImages2[3], combo_image2_5, combo_image2_6, 100, 100);
    shape(comboImages2[4], combo_image2_7, combo_image2_8, 100, 100);
  }
}


//state setting functions
public void startTheGame() {
  score = 0;
  newScore = 0;
  streak = 1;
  lastHole = 0;
  // Each game gives nine balls.
  ballCount = 9;


  combo1 = 0;
  combo2 = 0;
  
    // These are the off-screen start positions the combo animations move from. The y values reach
    // 6000.
    combo_image1_1 = 100;
    combo_image1_2 = 2000;
    combo_image1_3 = 300;
    combo_image1_4 = 3000;
    combo_image1_5 = 500;
    combo_image1_6 = 4000;
    combo_image1_7 = 300;
    combo_image1_8 = 6000;
    
    combo_image2_1 = 100;
    combo_image2_2 = 2000;
    combo_image2_3 = 300;
    combo_image2_4 = 3000;
    combo_image2_5 = 500;
    combo_image2_6 = 4000;
    combo_image2_7 = 300;
    combo_image2_8 = 6000;

  
  introTime = millis();

  for (int i = 0; i <= 6; ++i){
    combo[i] = 0;
  }
  xGameOn = -200;
}

public void switchBoxes() {
  for ( int i=2; i<=9; i++ ) {
    if ( arduino.digitalRead(i) == Arduino.HIGH ) {
      fill(on);
    }
    else  fill(off);
    rect( 20 + i*40, 30, 20, 20 );
  }
}

public void scoreIncrement() { //increases displayed score by chunks of the newScore 
                        //difference
  if (score < newScore - 10) {
    score = score + 10;
  }
  else if (score == newScore - 10) {
    score = score + 10;
    angle = 0;
  }
    else if (score == newScore - 5) {
    score = score + 5;
    angle = 0;
  }
}

public void combo1() {
  combo1 = 1;
  scoreJump += 500;
  comboTimer[1] = millis(); //store time that grand prize was earned
  for(int i = 1; i < 9; ++i){
    
  // Ani animates the field named by this string. Odd indices are x positions and take target[0].
  // Even indices are y positions and take target[1].
  String fieldName = "combo_image1_" + i;
  
  if(i % 2 == 0){
  
  Ani.to(this, 2, fieldName, combo1_target[1], Ani.EXPO_OUT);}
  
  else Ani.to(this, 2, fieldName, combo1_target[0], Ani.EXPO_OUT);
  
  }
}

public void combo2() {
  combo2 = 1;
  scoreJump += 1000;
  comboTimer[2] = millis(); //store time that combo was earned
  for(int i = 1; i < 9; ++i){
    
  String fieldName = "combo_image2_" + i;
  
  if(i % 2 == 0){
  
  Ani.to(this, 2, fieldName, combo2_target[1], Ani.EXPO_OUT);}
  
  else Ani.to(this, 2, fieldName, combo2_target[0], Ani.EXPO_OUT);
  
  }
 }

public void combo3() {
  combo2 = 1;
  combo1 = 1;
  scoreJump += 1500;
  // Setting this 2000 ms ahead keeps the combo2 images on screen for 7000 ms. millis() minus this
  // time starts at -2000, which already passes the 5000 check.
  comboTimer[2] = millis()+2000;
  comboTimer[1] = millis(); //store time that grand prize was earned
  for(int i = 1; i < 9; ++i){
    
  String fieldName = "combo_image1_" + i;
  
  if(i % 2 == 0){
  
  Ani.to(this, 2, fieldName, combo1_target[1], Ani.EXPO_OUT);}
  
  else Ani.to(this, 2, fieldName, combo1_target[0], Ani.EXPO_OUT);
  
  }

  for(int i = 1; i < 9; ++i){
    
  String fieldName = "combo_image2_" + i;
  
  if(i % 2 == 0){
  
  // These move over 6 seconds, slower than the 2 seconds used for the combo1 images.
  Ani.to(this, 6, fieldName, combo2_target[1], Ani.EXPO_OUT);}
  
  else Ani.to(this, 6, fieldName, combo2_target[0], Ani.EXPO_OUT);
  
  }

}


//display scores
public void scoreDisplay() { //draw the 4 digit sprites
  for (int i = 0; i < 4; i++) {
    shape(scoreImages[i], scoreLocationX + spacing * i , scoreLocationY, numWidth, numHeight);
  }
}

public void scoreImage(int scr) { //selects and initializes scores
  if (scr == 0) {
    // Blanks are reloaded when the score returns to 0, so digits from the last game don't stay on
    // screen.
    for (int i = 0; i < 3; i++) {
      scoreImages[i] = loadShape("carnival_numbers_null.svg");
    }
    scoreImages[3] = loadShape("carnival_numbers_0.svg");
  } else {
    if (scr < 100) {
      // 47 gives the sprites 4 and 7. scoreCenterX is placed under the digits actually shown, so
      // the pulse grows from their middle.
      scoreImages[2] = img[floor(scr/10)];
    scoreImages[3] = img[scr % 10];
    scoreCenterX = scoreLocationX + 3 * spacing;
    } else if (scr < 1000) {
      scoreImages[1] = img[floor(scr/100)];
      scoreImages[2] = img[floor(scr/10) % 10];
      scoreImages[3] = img[scr % 10];
      scoreCenterX = scoreLocationX + 2.5F * spacing;
    } else {
      // 1234 gives 1, 2, 3, 4. Here all four slots are used, and the centre sits at 2 * spacing.
      scoreImages[0] = img[floor(scr/1000)];//now set up our 1000 digit
      scoreImages[1] = img[floor(scr/100) % 10];
      scoreImages[2] = img[floor(scr/10) % 10];
      scoreImages[3] = img[scr % 10];
      scoreCenterX = scoreLocationX + 2 * spacing;
    }
  }
}

static public void main(String[] passedArgs) {
  String[] appletArgs = new String[] { "--full-screen", "--bgcolor=#666666", "--stop-color=#cccccc", "freeskee" };
  if (passedArgs != null) {
    PApplet.main(concat(appletArgs, passedArgs));
  } else {
    PApplet.main(appletArgs);
  }
}
}
