import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts RanMinMIDlet in MicroEmulator, in-process and headless, as the emulator starts it, and
 * drives the canvas with key presses. One start per JVM; surefire forks a JVM per test class.
 */
final class Game {
    interface Check {
        boolean ok() throws Exception;
    }

    static RanMinMIDlet midlet;
    static RanMinCanvas canvas;

    static RanMinCanvas start() throws Exception {
        Thread host = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "RanMinMIDlet"});
            }
        });
        host.setDaemon(true);
        host.start();
        await(new Check() {
            public boolean ok() {
                return MIDletBridge.getCurrentMIDlet() instanceof RanMinMIDlet
                        && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null;
            }
        });
        midlet = (RanMinMIDlet) MIDletBridge.getCurrentMIDlet();
        canvas = (RanMinCanvas) midlet.display.getCurrent();
        return canvas;
    }

    static void await(Check check) throws Exception {
        await(check, 30000);
    }

    static void await(Check check, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for the game");
            Thread.sleep(20);
        }
    }

    /** Holds the key until the check passes, so the 100 ms game loop sees it. */
    static void hold(int key, Check check) throws Exception {
        hold(key, check, 30000);
    }

    static void hold(int key, Check check, long millis) throws Exception {
        canvas.keyPressed(key);
        try {
            await(check, millis);
        } finally {
            canvas.keyReleased(key);
        }
        Thread.sleep(150);
    }

    /** Holds the key across a few frames, for a press that should change nothing. */
    static void tap(int key) throws Exception {
        canvas.keyPressed(key);
        Thread.sleep(500);
        canvas.keyReleased(key);
        Thread.sleep(150);
    }

    static Object get(String name) throws Exception {
        return get(canvas, name);
    }

    static int num(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static Object call(Object owner, String name) throws Exception {
        Method method = owner.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(owner);
    }

    static Fighter player() throws Exception {
        return (Fighter) get("player");
    }

    static Check is(final String name, final int value) {
        return new Check() {
            public boolean ok() throws Exception {
                return num(name) == value;
            }
        };
    }

    static Check not(final String name, final int value) {
        return new Check() {
            public boolean ok() throws Exception {
                return num(name) != value;
            }
        };
    }

    /** From the logo, a key leads to the main menu. */
    static void toMenu() throws Exception {
        hold(53, not("screen", 0));
        await(is("screen", 1));
    }

    /** Entry 0 of the main menu starts a new game with its intro. */
    static void newGame() throws Exception {
        hold(53, is("screen", 102));
        await(is("gameState", 30));
    }

    /** A new game from the logo, through the intro and the first dialog, into battle. */
    static void toBattle() throws Exception {
        toMenu();
        battle();
    }

    /** A new game from menu entry 0, through the intro and the first dialog, into battle. */
    static void battle() throws Exception {
        newGame();
        hold(53, is("gameState", 26));
        hold(48, not("gameState", 26));
        await(is("gameState", 24));
        spendPoints();
    }

    /** On the level-up screen: both points into strength, then confirm. */
    static void spendPoints() throws Exception {
        hold(52, is("skillPoints", 0));
        hold(56, is("levelUpIndex", 4));
        hold(53, is("gameState", 22));
    }

    /**
     * Keeps the player's life full while the check is polled, so a walk past the enemies tests
     * the route and not the fight.
     */
    static Check alive(final Check check) {
        return new Check() {
            public boolean ok() throws Exception {
                Fighter player = player();
                player.hp = player.maxHp;
                return check.ok();
            }
        };
    }

    /** Holds two direction keys at once until the check passes. */
    static void walk(int key1, int key2, Check check, long millis) throws Exception {
        canvas.keyPressed(key1);
        Thread.sleep(250);
        canvas.keyPressed(key2);
        try {
            await(check, millis);
        } finally {
            canvas.keyReleased(key2);
            canvas.keyReleased(key1);
        }
        Thread.sleep(150);
    }
}
