/*
 * Starts the game by running the canvas thread and showing the canvas, and passes pause events on
 * to the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RanMinMIDlet extends MIDlet {
  public Display display = Display.getDisplay(this);
  private RanMinCanvas mainScreen = new RanMinCanvas(this);

  public void startApp() {
    mainScreen.startThread();
    display.setCurrent(mainScreen);
  }

  public final void pauseApp() {
    mainScreen.pauseScreen();
  }

  public void destroyApp(boolean unconditional) {
  }
}
