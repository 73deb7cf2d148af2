import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RanMinMIDlet extends MIDlet {
  public Display display = Display.getDisplay(this);
  private GameCanvas mainScreen = new GameCanvas(this);

  /**
   * startApp runs again after every resume from pauseApp, so the canvas is restarted each time.
   */
  public void startApp() {
    mainScreen.start();
    display.setCurrent(mainScreen);
  }

  public final void pauseApp() {
    mainScreen.pauseGame();
  }

  public void destroyApp(boolean unconditional) {
  }
}
