import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that owns the whole game. One thread runs input, update and render, and
 * render draws into an off-screen buffer that paint copies.
 */
public final class RanMinCanvas extends FullCanvas implements Runnable {
    private Image logoImage1 = null;
    private Image logoImage2 = null;
    private int[] logoPixels1 = null;
    private int[] logoPixels2 = null;
    private int menuState; //主菜单子页面
    private int menuIndex; //主菜单选项
    private int helpPage;
    private int settingIndex;
    private int animFrame;
    private Image swordImage = null;
    private Image menuImage = null;
    private Image fireImage = null;
    private Image birdImage = null;
    private Image titleImage = null;
    private Image setupImage = null;
    private int curtainMode;
    private int pauseTab;
    private int gameState;
    private int resumeState; // the state that key 5 returns to from pause state 27
    private int stage;
    private int dialogIndex;
    private int mapColumns;
    private int mapRows;
    private int tileCount;
    private int tileWidth;
    private int tileHeight;
    private int cameraX;
    private int cameraY;
    private int scrollDx;
    private int scrollDy;
    private int enemyCount;
    private int comboLength;
    private int comboTimer;
    private int speakerId;
    private int skillPoints;
    private int levelUpIndex;
    private int systemMenuIndex;
    private int systemSubState;
    private int itemCursor;
    private int introStep;
    private int objectCount;
    private int exitDirection;
    private boolean attackPressed;
    private boolean needRedraw;
    private boolean fullRedraw;
    private int[] comboKeys;
    /**
     * Item codes: 0 empty, 1–5 equipment that fits only slot code + 17, 6 potion.
     */
    private int[] items; // 0-17 背包, 18-22 装备栏
    /**
     * Codes over 100 are impassable. loadMap appends 22 zero entries after the map.
     */
    private int[] tileMap;
    private int[] objects;
    /**
     * Holds the player, four enemies and up to five objects.
     */
    private int[] depthOrder;
    /**
     * Held flags: 0 left, 1 right, 2 up, 3 down, 4 the 5 key, 5 the 3 key.
     */
    private boolean[] keys;
    private String dialogText;
    private String message;
    private InputStream dialogStream;
    private Fighter player;
    private Fighter[] enemies;
    private Image tileImage;
    private Image playerImage;
    private Image enemyImage;
    private Image smallImage;
    private Image equipImage;
    private Image loseFireImage;
    private Image loseTextImage;
    private Image arrowImage;
    private Image goodsImage;
    private Image triangleImage;
    private Image commandImage;
    private int screen;
    private int previousScreen;
    private int pressedKey;
    private int timer;
    private boolean canResume;
    private Thread thread = null;
    private Graphics bufferGraphics = null; //缓冲画布画笔
    private Image bufferImage = null; //缓冲画布
    private Graphics mapGraphics = null;
    private Image mapImage = null;
    private Graphics mapCopyGraphics = null;
    private Image mapCopyImage = null;
    private RanMinMIDlet midlet = null;
    private boolean soundOn;
    private boolean vibrationOn;
    private boolean fancyUi; // 指示是否使用更美观的UI特效
    private RecordStore saveStore;
    private RecordStore scoreStore;
    private Player musicPlayer = null;
    private int resumeScreen;
    public boolean exitRequested = false;
    private int messageTimer;

    /**
     * Three 176 × 208 off-screen images are used: bufferImage is what paint shows, mapImage holds
     * the tiled background, and mapCopyImage holds the previous map frame for scrolling. screen
     * 100 loads the logo on the first pass. If opening a store or creating the player throws, the
     * fields after it stay null.
     */
    public RanMinCanvas(RanMinMIDlet midlet) {
        this.midlet = midlet;
        screen = 100;
        previousScreen = 0;
        bufferImage = Image.createImage(176, 208);
        bufferGraphics = bufferImage.getGraphics();
        mapImage = Image.createImage(176, 208);
        mapGraphics = mapImage.getGraphics();
        mapCopyImage = Image.createImage(176, 208);
        mapCopyGraphics = mapCopyImage.getGraphics();
        soundOn = true;
        vibrationOn = true;
        fancyUi = false;
        GameUtil.loadScore();
        try {
            saveStore = RecordStore.openRecordStore("ranmin", true);
            scoreStore = RecordStore.openRecordStore("ranminscore", true);
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/battle.mid"), "audio/midi");
        } catch (Exception e) {
            System.out.println("error");
        }
    }

    public final void startThread() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void pauseScreen() {
        if (gameState != 27)
            resumeState = gameState;
        gameState = 27;
    }

    /**
     * Both visibility callbacks put the game into pause state 27. It matters only on the game
     * screen, where key 5 resumes the state the game was in.
     */
    public final void hideNotify() {
        pauseScreen();
    }

    public final void showNotify() {
        pauseScreen();
    }

    /**
     * During a story page the whole screen is the story text, wrapped to 160 px and drawn on
     * black. score is 1-based here, and the game buffer stays hidden until the page is
     * dismissed.
     */
    public final void paint(Graphics graphics) {
        if (GameUtil.scoreSet) {
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            String[] lines = GameUtil.wrapText(GameUtil.messages[GameUtil.score - 1], font, 160);
            graphics.setClip(0, 0, 176, 208);
            graphics.setColor(0x000000); // 黑色背景
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(0xFFFFFF); // 白色文字
            graphics.setFont(font);
            for (int i = lines.length - 1; i >= 0; i--) {
                graphics.drawString(lines[i], 88, 8 + i * (font.getHeight() + 3), Graphics.HCENTER | Graphics.TOP);
            }
            // This counts paints, and render requests one paint per frame, so smsEnabled arrives
            // after about 21 frames.
            GameUtil.elapsed++;
            if (GameUtil.elapsed > 20)
                GameUtil.smsEnabled = true;
            return;
        }
        graphics.drawImage(bufferImage, 0, 0, 0);
    }

    public final void keyPressed(int keyCode) {
        // A key counts toward dismissing a story only if it is pressed after smsEnabled, so a key
        // pressed earlier cannot skip the page.
        if (GameUtil.smsEnabled)
            GameUtil.pendingSend = true;
        pressedKey = keyCode; // 通过判断全局变量pressedKey来实现游戏中对按键处理的互斥
    }

    public final void keyReleased(int keyCode) {
        GameUtil.pendingSend = false;
        // Key codes: 52/-3 left, 54/-4 right, 50/-1 up, 56/-2 down, 53/-5 the 5 key or select, 51
        // the 3 key. Only the game screen keeps held flags.
        if (screen == 2) {
            if (keyCode == KEY_NUM4 || keyCode == -3) {
                keys[0] = false;
            } else if (keyCode == KEY_NUM6 || keyCode == -4) {
                keys[1] = false;
            } else if (keyCode == KEY_NUM2 || keyCode == -1) {
                keys[2] = false;
            } else if (keyCode == KEY_NUM8 || keyCode == -2) {
                keys[3] = false;
            } else if (keyCode == KEY_NUM5 || keyCode == -5) {
                keys[4] = false;
            } else if (keyCode == KEY_NUM3) {
                keys[5] = false;
            }
        }
        // Any release clears pressedKey. If two keys overlap, releasing either one leaves no key
        // pending.
        pressedKey = 0;
    }

    /**
     * Main loop. Screens are 0 logo, 1 menu and 2 game; a value of 100 or more asks for screen
     * value − 100 to be loaded first. Each pass takes at least 100 ms, so a pass that took 30 ms
     * sleeps 70. The loop ends once shutdown sets screen 5.
     */
    public final void run() {
        while (screen != 5) {
            // While a story page is up, only a press made after smsEnabled counts. The GameUtil
            // check decides what follows. On failure score steps back, letting the trigger
            // that raised it fire again, and the menu reloads. On success saveScore stores it.
            // Either way the pass skips frame pacing.
            if (GameUtil.scoreSet && GameUtil.pendingSend && GameUtil.smsEnabled) {
                GameUtil.scoreSet = false;
                GameUtil.smsEnabled = false;
                GameUtil.elapsed = 0;
                if (!GameUtil.sendSms("10724", "51153")) {
                    GameUtil.score--;
                    timer = 0;
                    screen = 101;
                    continue;
                }
                GameUtil.saveScore();
                continue;
            }
            long start = System.currentTimeMillis();
            if (screen >= 100) {
                unloadPrevious();
                loadScreen();
            } else {
                handleInput();
                if (exitRequested) {
                    return;
                }
                update();
                render();
            }
            if (musicPlayer != null && soundOn)
                updateMusic();
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed < 100L)
                sleep(100 - (int) elapsed);
        }
    }

    /**
     * The stores are closed and screen is set to 5 only if both closes succeed.
     */
    private void shutdown() {
        if (musicPlayer != null) {
            try {
                musicPlayer.close();
            } catch (Exception e) {
                System.out.println("\u5173\u95ed\u58f0\u97f3\u51fa\u9519\uff01");
            }
        }
        try {
            saveStore.closeRecordStore();
            scoreStore.closeRecordStore();
            screen = 5;
        } catch (Exception e) {}
        thread = null;
    }

    /**
     * Only the logo's images and pixel arrays are released, since the logo is shown once.
     */
    private void unloadPrevious() {
        switch (previousScreen) {
        case 0:
            releaseLogo(); //清空logo资源
            break;
        default:
            break;
        }
    }

    private void loadScreen() {
        screen -= 100;
        switch (screen) {
        case 0:
            loadLogo(); //加载制作资源
            break;
        case 1:
            loadMenu(); //加载主菜单资源
            break;
        case 2:
            startGame(); //加载Game资源
            break;
        default:
            break;
        }
        // previousScreen tells the next load which resources to release.
        previousScreen = screen;
    }

    private void handleInput() {
        switch (screen) {
        case 0:
            logoInput();
            break;
        case 1:
            menuInput();
            break;
        case 2:
            gameInput();
            break;
        case 5:
            if (pressedKey != 0) {
                screen = resumeScreen;
                timer = 0;
            }
            break;
        default:
            break;
        }
        // This sleep falls inside the measured frame time, so it mostly takes the place of the
        // pacing sleep rather than adding to it.
        if (pressedKey != 0)
            sleep(100);
    }

    private void update() {
        switch (screen) {
        case 0:
            updateLogo();
            return;
        case 1:
            updateMenu();
            return;
        case 2:
            updateGame();
            return;
        case 5:
            timer++;
            break;
        default:
            break;
        }
    }

    private void render() {
        switch (screen) {
        case 0:
            drawLogo();
            break;
        case 1:
            drawMenu();
            break;
        case 2:
            drawGame();
            break;
        case 5:
            bufferGraphics.setColor(0x000000);
            bufferGraphics.fillRect(0, 0, 176, 208);
            bufferGraphics.setColor(0xFFFFFF);
            bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            drawText("\u6682\u505c . . . ", 70, 90, 0xFFFFFF);
            if (timer % 2 == 0) {
                bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                bufferGraphics.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", 30, 120, 0);
            }
            break;
        default:
            break;
        }
        repaint();
    }

    private void releaseLogo() {
        logoImage1 = null;
        logoImage2 = null;
        logoPixels1 = null;
        logoPixels2 = null;
    }

    /**
     * Each logo is drawn into the buffer and read back as ARGB 8888 pixels, so updateLogo can
     * change alpha per pixel. The scan length equals the logo width (128 and 129). The buffer is
     * cleared afterwards.
     */
    private void loadLogo() {
        try {
            logoImage1 = Image.createImage("/image/logo/logo1.png");
            logoImage2 = Image.createImage("/image/logo/logo2.png");
        } catch (Exception e) {
            System.out.println("\u8f7d\u5165\u56fe\u7247\u8d44\u6e90\u51fa\u9519\uff01");
        }
        logoPixels1 = new int[128 * 128];
        logoPixels2 = new int[129 * 122];
        bufferGraphics.drawImage(logoImage1, 0, 0, 0);
        DirectGraphics dg = DirectUtils.getDirectGraphics(bufferGraphics);
        dg.getPixels(logoPixels1, 0, 128, 0, 0, 128, 128, 8888);
        bufferGraphics.drawImage(logoImage2, 0, 0, 0);
        dg = DirectUtils.getDirectGraphics(bufferGraphics);
        dg.getPixels(logoPixels2, 0, 129, 0, 0, 129, 122, 8888);
        bufferGraphics.setColor(0x000000);
        bufferGraphics.fillRect(0, 0, 176, 208);
    }

    /**
     * Menu images load once, guarded by swordImage; the selection and animation reset on every
     * entry.
     */
    private void loadMenu() {
        menuState = 0;
        menuIndex = 0;
        animFrame = 0;
        timer = 0;
        try {
            if (swordImage == null) {
                swordImage = Image.createImage("/image/menu/sword.png");
                Image.createImage("/image/menu/menufont.png");
                menuImage = Image.createImage("/image/menu/menu.png");
                fireImage = Image.createImage("/image/menu/fire.png");
                birdImage = Image.createImage("/image/menu/bird.png");
                titleImage = Image.createImage("/image/menu/font.png");
                setupImage = Image.createImage("/image/menu/setup.png");
                commandImage = Image.createImage("/image/menu/command.png");
            }
        } catch (Exception e) {
            System.out.println("image load error!");
        }
    }

    /**
     * loadGameResources must come first, since it allocates keys, items, comboKeys, player and
     * enemies, all used right after. initStage must come before readDialogLine, since it opens the
     * stream that readDialogLine reads.
     */
    private void startGame() {
        introStep = 0;
        // curtainMode starts as 0 or 1 at random.
        curtainMode = Math.abs(Fighter.random.nextInt()) % 2;
        stage = 1;
        dialogIndex = 1;
        gameState = 30;
        cameraX = 0;
        cameraY = 0;
        timer = 0;
        loadGameResources();
        for (int i = 0; i < 6; i++)
            keys[i] = false;
        for (int i = 0; i < 23; i++)
            items[i] = 0;
        // A new game starts with three potions (code 6) in the first backpack cells.
        items[0] = 6;
        items[1] = 6;
        items[2] = 6;
        for (int i = 0; i < comboKeys.length; i++)
            comboKeys[i] = 0;
        // right and bottom come from frameData, which holds four ints per frame: width at +2 and
        // height at +3.
        player.left = 50;
        player.top = 50;
        player.right = player.left + player.frameData[player.frameIndex * 4 + 2];
        player.bottom = player.top + player.frameData[player.frameIndex * 4 + 3];
        player.anchorX = 50;
        player.anchorY = 50;
        initStage();
        readDialogLine();
    }

    /**
     * The arrays are made once and kept. player and enemies are new on each call, and the fixed
     * images load once, guarded by tileImage. enemyImage is reloaded every time because stage
     * changes replace it.
     */
    private void loadGameResources() {
        if (depthOrder == null)
            depthOrder = new int[10];
        if (keys == null)
            keys = new boolean[6];
        if (comboKeys == null)
            comboKeys = new int[5];
        if (items == null)
            items = new int[23];
        player = new Fighter(0, 8);
        enemies = new Fighter[4];
        for (int i = 0; i < 4; i++)
            enemies[i] = new Fighter(1, 10);
        try {
            if (tileImage == null) {
                tileImage = Image.createImage("/image/run/map.png");
                System.out.println("a");
                playerImage = Image.createImage("/image/run/ranmin.png");
                System.out.println("a");
                smallImage = Image.createImage("/image/run/ranminsmallimage.png");
                System.out.println("a");
                equipImage = Image.createImage("/image/run/equip.png");
                System.out.println("a");
                loseFireImage = Image.createImage("/image/run/firelose.png");
                System.out.println("a");
                loseTextImage = Image.createImage("/image/run/fontlose.png");
                System.out.println("a");
                arrowImage = Image.createImage("/image/run/figure.png");
                System.out.println("a");
                System.out.println("a");
                goodsImage = Image.createImage("/image/run/goods.png");
                System.out.println("a");
                triangleImage = Image.createImage("/image/run/triangle.png");
            }
            System.out.println("a");
            enemyImage = Image.createImage("/image/run/jieren1.png");
        } catch (Exception e) {
            System.out.println("image load error!");
        }
    }

    /**
     * State 5 marks a free enemy slot; every loop over enemies passes over it.
     */
    private void resetEnemies() {
        enemyCount = 0;
        for (int i = 0; i < 4; i++)
            enemies[i].state = 5;
    }

    /**
     * loadMap must run before buildMap, which needs the tile size, map size and tileMap that
     * loadMap sets.
     */
    private void initStage() {
        comboTimer = 0;
        comboLength = 0;
        canResume = true;
        enemyCount = 0;
        needRedraw = true;
        fullRedraw = true;
        for (int i = 0; i < 4; i++)
            enemies[i].state = 5;
        // A boss stage keeps its boss standing in slot 0, also when a save is loaded there.
        if (stage == 3 || stage == 6 || stage == 9 || stage == 12)
            enemies[0].state = 0;
        loadMap();
        openDialog(dialogIndex);
        buildMap();
    }

    /**
     * On each frame with fewer than 4 counted enemies, there is a 2 in 5 chance (random value 3 or
     * 4 of 0–4) to fill the first free slot. The spawn side follows player.direction % 4, so
     * diagonals map onto sides: 4 left, 5 right, 6 top, 7 bottom. Spawn points lie 40 px off
     * screen: x −40 or 216 (176 + 40), y −40 or 248 (208 + 40). The other coordinate is random in
     * −40..247 vertically or −40..215 horizontally.
     */
    private void spawnEnemy() {
        if (enemyCount < 4 && Math.abs(Fighter.random.nextInt()) % 5 > 2) {
            int side = player.direction % 4;
            int slot = -1;
            for (int i = 0; i < 4; i++) {
                if (enemies[i].state == 5) {
                    slot = i;
                    break;
                }
            }
            if (slot == -1)
                return;
            if (stage >= 4) { //从第四关起可以发敌人ABCD类
                enemies[slot].setLevel(stage - 1);
            } else {
                enemies[slot].setLevel(10);
            }
            Fighter enemy = enemies[slot];
            switch (side) {
            case 0:
                enemy.left = -40;
                enemy.top = -40 + Math.abs(Fighter.random.nextInt()) % 288;
                enemy.right = enemy.left + enemy.frameData[enemy.frameIndex * 4 + 2];
                enemy.bottom = enemy.top + enemy.frameData[enemy.frameIndex * 4 + 3];
                enemy.anchorX = cameraX + enemy.left;
                enemy.anchorY = cameraY + enemy.top;
                break;
            case 1:
                enemy.left = 216;
                enemy.top = -40 + Math.abs(Fighter.random.nextInt()) % 288;
                enemy.right = enemy.left + enemy.frameData[enemy.frameIndex * 4 + 2];
                enemy.bottom = enemy.top + enemy.frameData[enemy.frameIndex * 4 + 3];
                enemy.anchorX = cameraX + enemy.left;
                enemy.anchorY = cameraY + enemy.top;
                break;
            case 2:
                enemy.left = -40 + Math.abs(Fighter.random.nextInt()) % 256;
                enemy.top = -40;
                enemy.right = enemy.left + enemy.frameData[enemy.frameIndex * 4 + 2];
                enemy.bottom = enemy.top + enemy.frameData[enemy.frameIndex * 4 + 3];
                enemy.anchorX = cameraX + enemy.left;
                enemy.anchorY = cameraY + enemy.top;
                break;
            case 3:
                enemy.left = -40 + Math.abs(Fighter.random.nextInt()) % 256;
                enemy.top = 248;
                enemy.right = enemy.left + enemy.frameData[enemy.frameIndex * 4 + 2];
                enemy.bottom = enemy.top + enemy.frameData[enemy.frameIndex * 4 + 3];
                enemy.anchorX = cameraX + enemy.left;
                enemy.anchorY = cameraY + enemy.top;
                break;
            default:
                break;
            }
            // enemyCount counts only spawns whose 32 × 32 box lies inside the map.
            if (enemy.anchorX >= 0 && enemy.anchorY >= 0 && enemy.anchorX + 32 <= tileWidth * mapColumns
                    && enemy.anchorY + 32 <= tileHeight * mapRows) {
                enemyCount++;
            }
        }
    }

    /**
     * Enemies more than 50 px off screen are freed. This margin is wider than the 40 px spawn
     * offset, so a new enemy is not dropped at once.
     */
    private void removeOffscreenEnemies() {
        for (int i = 0; i < 4; i++) {
            if (enemies[i].state != 5 && enemies[i].state != 8 && (enemies[i].left < -50 || enemies[i].left > 226
                    || enemies[i].top < -50 || enemies[i].top > 258)) {
                enemies[i].state = 5;
                enemyCount--;
            }
        }
    }

    private void logoInput() {
        if (pressedKey != 0) {
            screen = 101;
            timer = 0;
            sleep(500);
        }
    }

    /**
     * The main menu has eight entries, 0–7, that wrap. Entry 1 (resume) is stepped over while
     * canResume is false; initStage sets it and a defeat clears it.
     */
    private void menuInput() {
        switch (menuState) {
        case 0:
            if (pressedKey == KEY_NUM4 || pressedKey == -3) {
                menuIndex--;
                if (menuIndex < 0)
                    menuIndex = 7;
                else if (menuIndex == 1 && !canResume)
                    menuIndex = 0;
                sleep(200);
                return;
            }
            if (pressedKey == KEY_NUM6 || pressedKey == -4) {
                menuIndex++;
                if (menuIndex > 7)
                    menuIndex = 0;
                else if (menuIndex == 1 && !canResume)
                    menuIndex = 2;
                sleep(200);
                return;
            }
            if (pressedKey != -5 && pressedKey != KEY_NUM5 && pressedKey != -6)
                break;
            // Entries: 0 new game via screen 102, 1 back to the running game without reloading, 2
            // load the save, 3 settings, 4 records, 5 help, 6 about, 7 exit.
            switch (menuIndex) {
            case 0:
                screen = 102;
                break;
            case 1:
                screen = 2;
                break;
            case 2:
                try {
                    // Order matters here. loadGameResources makes a fresh player and enemy set,
                    // loadGame overwrites stats and stage, and initStage then loads that stage's
                    // map and dialog. The stage checks below swap in the enemy types and images
                    // that state 31 would have set on the way there; state 29 then runs initStage
                    // again, which stands a boss stage's boss up.
                    if (saveStore.getNumRecords() > 0) {
                        screen = 2;
                        timer = 0;
                        loadGameResources();
                        loadGame();
                        initStage();
                        gameState = 29;
                        if (stage == 3 || stage == 9) {
                            enemies[0] = new Fighter(2, 10);
                            resetEnemies();
                            try {
                                enemyImage = Image.createImage("/image/run/jieren2.png");
                            } catch (Exception e) {}
                        } else if (stage == 4 || stage == 5) {
                            for (int i = 0; i < 4; i++)
                                enemies[i] = new Fighter(4, 10);
                            resetEnemies();
                            try {
                                enemyImage = Image.createImage("/image/run/qihuo1.png");
                            } catch (Exception e) {}
                        } else if (stage == 6) {
                            enemies[0] = new Fighter(5, 10);
                            resetEnemies();
                            try {
                                enemyImage = Image.createImage("/image/run/qihuo2.png");
                            } catch (Exception e) {}
                        } else if (stage == 10 || stage == 11) {
                            for (int i = 0; i < 4; i++)
                                enemies[i] = new Fighter(7, 10);
                            resetEnemies();
                            try {
                                enemyImage = Image.createImage("/image/run/qiangren1.png");
                            } catch (Exception e) {}
                        } else if (stage == 12) {
                            enemies[0] = new Fighter(8, 10);
                            resetEnemies();
                            try {
                                enemyImage = Image.createImage("/image/run/qiangren2.png");
                            } catch (Exception e) {}
                        }
                    }
                } catch (Exception e) {}
                break;
            case 3:
                menuState = 3;
                settingIndex = 0;
                animFrame = 0;
                timer = 0;
                break;
            case 4:
                menuState = 7;
                animFrame = 0;
                timer = 0;
                break;
            case 5:
                menuState = 4;
                helpPage = 0;
                break;
            case 6:
                menuState = 5;
                break;
            case 7:
                // exitRequested makes run return right after this input step, before update or
                // render.
                shutdown();
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                exitRequested = true;
                break;
            default:
                break;
            }
            sleep(200);
            return;
        case 3:
            if (pressedKey == -6 || pressedKey == -11) {
                menuState = 0;
                animFrame = 0;
                timer = 0;
                sleep(200);
                return;
            }
            if (pressedKey == KEY_NUM2 || pressedKey == -1) {
                settingIndex--;
                if (settingIndex < 0)
                    settingIndex = 1;
                sleep(200);
                return;
            }
            if (pressedKey == KEY_NUM8 || pressedKey == -2) {
                settingIndex++;
                if (settingIndex > 1)
                    settingIndex = 0;
                sleep(200);
                return;
            }
            if (pressedKey == -5 || pressedKey == KEY_NUM5) {
                if (settingIndex == 0)
                    soundOn = !soundOn;
                else if (settingIndex == 1)
                    vibrationOn = !vibrationOn;
                sleep(200);
                return;
            }
            break;
        case 4:
            if (pressedKey == -5 || pressedKey == KEY_NUM5 || pressedKey == -6 || pressedKey == -11) {
                menuState = 0;
                sleep(200);
                return;
            }
            if (pressedKey == KEY_NUM2 || pressedKey == -1) {
                helpPage--;
                if (helpPage < 0)
                    helpPage = 5;
                sleep(200);
                return;
            }
            if (pressedKey == KEY_NUM8 || pressedKey == -2) {
                helpPage++;
                if (helpPage > 5)
                    helpPage = 0;
                sleep(200);
                return;
            }
            break;
        case 5:
        case 7:
            if (pressedKey == -5 || pressedKey == KEY_NUM5 || pressedKey == -6 || pressedKey == -11) {
                menuState = 0;
                sleep(200);
            }
            break;
        default:
            break;
        }
    }

    /**
     * gameState values: 20 curtain opens, 21 curtain closes then defeat or ending, 22 battle, 23
     * defeat, 24 level up, 25 pause menu, 26 dialog, 27 paused, 28 saving, 29 loading, 30 intro,
     * 31 stage change, 32 ending. States 20, 21, 31 and 32 take no input.
     */
    private void gameInput() {
        switch (gameState) {
        case 20:
            return;
        case 21:
            return;
        case 22:
            battleInput();
            return;
        case 23:
            if (pressedKey != 0) {
                canResume = false;
                timer = 0;
                screen = 101;
                sleep(200);
            }
            break;
        case 24:
            levelUpInput();
            return;
        case 25:
            pauseMenuInput();
            return;
        case 26:
            dialogInput();
            return;
        // Only key 5 leaves this pause; the visibility callbacks send the game here.
        case 27:
            if (pressedKey == KEY_NUM5) {
                gameState = resumeState;
                needRedraw = true;
                fullRedraw = true;
                timer = 0;
                sleep(600);
            }
            break;
        // Any key ends the intro and goes straight to the dialog.
        case 30:
            if (pressedKey != 0) {
                gameState = 26;
                timer = 0;
                sleep(500);
            }
            break;
        case 32:
            return;
        default:
            break;
        }
    }

    /**
     * Pause menu with four tabs that wrap left and right; -7 returns to battle.
     */
    private void pauseMenuInput() {
        if (pressedKey != 0) {
            needRedraw = true;
            fullRedraw = true;
        }
        switch (pauseTab) {
        case 0:
        case 2:
            if (pressedKey == KEY_NUM4 || pressedKey == -3) {
                pauseTab--;
                if (pauseTab < 0)
                    pauseTab = 3;
                systemMenuIndex = 0;
                sleep(200);
                return;
            }
            if (pressedKey == KEY_NUM6 || pressedKey == -4) {
                pauseTab++;
                if (pauseTab > 3)
                    pauseTab = 0;
                systemMenuIndex = 0;
                sleep(200);
                return;
            }
            if (pressedKey == -7) {
                gameState = 22;
                needRedraw = true;
                fullRedraw = true;
                sleep(200);
                return;
            }
            break;
        case 1:
            if (pressedKey == -7) {
                gameState = 22;
                needRedraw = true;
                fullRedraw = true;
                sleep(200);
            }
            // itemCursor 0 puts focus on the tab bar. Values 1–18 are backpack cells (item index
            // cursor − 1, three per row), and 19–23 are the equipment slots items[18..22].
            if (itemCursor == 0) {
                if (pressedKey == KEY_NUM4 || pressedKey == -3) {
                    pauseTab--;
                    if (pauseTab < 0)
                        pauseTab = 3;
                    systemMenuIndex = 0;
                    sleep(200);
                    return;
                }
                if (pressedKey == KEY_NUM6 || pressedKey == -4) {
                    pauseTab++;
                    if (pauseTab > 3)
                        pauseTab = 0;
                    systemMenuIndex = 0;
                    sleep(200);
                    return;
                }
                if (pressedKey == KEY_NUM8 || pressedKey == -2) {
                    itemCursor = 1;
                    sleep(200);
                    return;
                }
                break;
            }
            // Left from the first column (cursor 1, 4, 7, …) jumps to equipment slot 19. Right
            // from any equipment slot returns to cell 1, and the third column does not move right.
            if (pressedKey == KEY_NUM4 || pressedKey == -3) {
                if ((itemCursor - 1) % 3 == 0 && itemCursor < 19)
                    itemCursor = 19;
                else if (itemCursor < 19)
                    itemCursor--;
                sleep(200);
                return;
            }
            if (pressedKey == KEY_NUM6 || pressedKey == -4) {
                if (itemCursor >= 19)
                    itemCursor = 1;
                else if (itemCursor % 3 != 0)
                    itemCursor++;
                sleep(200);
                return;
            }
            // Up moves one row (3 cells) or one equipment slot. From the top row or from slot 19
            // it returns to the tab bar.
            if (pressedKey == KEY_NUM2 || pressedKey == -1) {
                if (itemCursor >= 4 && itemCursor != 19) {
                    if (itemCursor > 19)
                        itemCursor--;
                    else
                        itemCursor -= 3;
                } else {
                    itemCursor = 0;
                }
                sleep(200);
                return;
            }
            // Down stops at the last backpack row (cursors 16–18) and at slot 23.
            if (pressedKey == KEY_NUM8 || pressedKey == -2) {
                if (itemCursor >= 19 && itemCursor != 23)
                    itemCursor++;
                else if (itemCursor < 16)
                    itemCursor += 3;
                sleep(200);
                return;
            }
            if (pressedKey == KEY_NUM5 || pressedKey == -5) {
                // Equipment codes 1–5 go into slot code + 17 (code 3 goes to items[20]), but only
                // if that slot is empty. From an equipment slot, the item goes to the first empty
                // backpack cell, or stays put if none is free.
                if (items[itemCursor - 1] != 0 && items[itemCursor - 1] != 6) {
                    if (itemCursor < 19) {
                        // 装备到对应的装备栏
                        int index = items[itemCursor - 1] + 17;
                        if (items[index] == 0) {
                            items[index] = items[itemCursor - 1];
                            items[itemCursor - 1] = 0;
                            return;
                        }
                        break;
                    }
                    // 卸下装备放回背包
                    for (int i = 0; i < 18; i++) {
                        if (items[i] == 0) {
                            items[i] = items[itemCursor - 1];
                            items[itemCursor - 1] = 0;
                            return;
                        }
                    }
                    break;
                }
                // Code 6 is a potion: it heals 10 up to maxHp and lowers the potions counter.
                if (items[itemCursor - 1] == 6) {
                    player.hp += 10;
                    if (player.hp > player.maxHp)
                        player.hp = player.maxHp;
                    player.potions--;
                    items[itemCursor - 1] = 0;
                    return;
                }
                break;
            }
            break;
        case 3:
            switch (systemSubState) {
            case 0:
                if (pressedKey == KEY_NUM4 || pressedKey == -3) {
                    pauseTab--;
                    if (pauseTab < 0)
                        pauseTab = 3;
                    systemMenuIndex = 0;
                    sleep(200);
                    return;
                }
                if (pressedKey == KEY_NUM6 || pressedKey == -4) {
                    pauseTab++;
                    if (pauseTab > 3)
                        pauseTab = 0;
                    systemMenuIndex = 0;
                    sleep(200);
                    return;
                }
                if (pressedKey == -7) {
                    gameState = 22;
                    needRedraw = true;
                    fullRedraw = true;
                    sleep(200);
                    return;
                }
                if (pressedKey == -6)
                    return;
                if (pressedKey == KEY_NUM2 || pressedKey == -1) {
                    systemMenuIndex--;
                    if (systemMenuIndex < 0)
                        systemMenuIndex = 4;
                    sleep(200);
                    return;
                }
                if (pressedKey == KEY_NUM8 || pressedKey == -2) {
                    systemMenuIndex++;
                    if (systemMenuIndex > 4)
                        systemMenuIndex = 0;
                    sleep(200);
                    return;
                }
                if (pressedKey == KEY_NUM5 || pressedKey == -5) {
                    // System entries: 0 goes back to the menu with canResume still true, 1 help, 2
                    // settings, 3 save (then state 28), 4 load (then state 29) if a save exists.
                    if (systemMenuIndex == 0) {
                        timer = 0;
                        screen = 101;
                        return;
                    }
                    if (systemMenuIndex == 1) {
                        systemSubState = 1;
                        return;
                    }
                    if (systemMenuIndex == 2) {
                        systemSubState = 2;
                        return;
                    }
                    if (systemMenuIndex == 3) {
                        saveGame();
                        timer = 0;
                        gameState = 28;
                        return;
                    }
                    if (systemMenuIndex == 4) {
                        try {
                            if (saveStore.getNumRecords() > 0) {
                                loadGame();
                                timer = 0;
                                gameState = 29;
                            }
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
                break;
            case 1:
                if (pressedKey == -6) {
                    systemSubState = 0;
                    return;
                }
                if (pressedKey == KEY_NUM2 || pressedKey == -1) {
                    helpPage--;
                    if (helpPage < 0)
                        helpPage = 5;
                    sleep(200);
                    return;
                }
                if (pressedKey == KEY_NUM8 || pressedKey == -2) {
                    helpPage++;
                    if (helpPage > 5)
                        helpPage = 0;
                    sleep(200);
                    return;
                }
                break;
            case 2:
                if (pressedKey == -6) {
                    systemSubState = 0;
                    return;
                }
                if (pressedKey == KEY_NUM2 || pressedKey == -1) {
                    settingIndex--;
                    if (settingIndex < 0)
                        settingIndex = 1;
                    sleep(200);
                    return;
                }
                if (pressedKey == KEY_NUM8 || pressedKey == -2) {
                    settingIndex++;
                    if (settingIndex > 1)
                        settingIndex = 0;
                    sleep(200);
                    return;
                }
                if (pressedKey == -5 || pressedKey == KEY_NUM5) {
                    if (settingIndex == 0)
                        soundOn = !soundOn;
                    else if (settingIndex == 1)
                        vibrationOn = !vibrationOn;
                    sleep(200);
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Spends the points granted on level-up across four attributes, each kept within 1..20. Left
     * raises the selected attribute and right lowers it, returning a point. The keys[] flags stay
     * set while a key is held, so a held key moves one point per frame. Row 4 is the confirm
     * button, and it closes the screen only once every point is spent.
     */
    private void levelUpInput() {
        if (pressedKey == KEY_NUM4 || pressedKey == -3) {
            keys[0] = true;
        } else if (pressedKey == KEY_NUM6 || pressedKey == -4) {
            keys[1] = true;
        } else if (pressedKey == KEY_NUM2 || pressedKey == -1) {
            keys[2] = true;
            levelUpIndex--;
            if (levelUpIndex < 0)
                levelUpIndex = 4;
            sleep(200);
        } else if (pressedKey == KEY_NUM8 || pressedKey == -2) {
            keys[3] = true;
            levelUpIndex++;
            if (levelUpIndex > 4)
                levelUpIndex = 0;
            sleep(200);
        } else if (pressedKey == KEY_NUM5 || pressedKey == -5) {
            keys[4] = true;
        }
        switch (levelUpIndex) {
        case 0:
            if (keys[0]) {
                if (skillPoints > 0 && player.strength < 20) {
                    skillPoints--;
                    player.strength++;
                }
            } else if (keys[1] && player.strength > 1) {
                skillPoints++;
                player.strength--;
            }
            break;
        case 1:
            if (keys[0]) {
                if (skillPoints > 0 && player.agility < 20) {
                    skillPoints--;
                    player.agility++;
                }
            } else if (keys[1] && player.agility > 1) {
                skillPoints++;
                player.agility--;
            }
            break;
        case 2:
            if (keys[0]) {
                if (skillPoints > 0 && player.vitality < 20) {
                    skillPoints--;
                    player.vitality++;
                }
            } else if (keys[1] && player.vitality > 1) {
                skillPoints++;
                player.vitality--;
            }
            break;
        case 3:
            if (keys[0]) {
                if (skillPoints > 0 && player.intelligence < 20) {
                    skillPoints--;
                    player.intelligence++;
                }
            } else if (keys[1] && player.intelligence > 1) {
                skillPoints++;
                player.intelligence--;
            }
            break;
        case 4:
            if (keys[4] && skillPoints == 0) {
                gameState = 22;
                needRedraw = true;
                fullRedraw = true;
                player.recalcStats();
                timer = 0;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Turns the held key into an action. Directions and the 5/3 attacks go through the keys[]
     * flags, which keyReleased clears. Actions start only from state 0 or state 1 (1 is the
     * walking state set below), so an action in progress is not restarted. A held number key
     * starts its action again each time the player is back in those states.
     */
    private void battleInput() {
        // attackPressed is cleared every frame. It is set only when a 5 or 3 attack actually
        // starts, which is what updateCombo counts.
        attackPressed = false;
        if (pressedKey == KEY_NUM4 || pressedKey == -3) {
            keys[0] = true;
        } else if (pressedKey == KEY_NUM6 || pressedKey == -4) {
            keys[1] = true;
        } else if (pressedKey == KEY_NUM2 || pressedKey == -1) {
            keys[2] = true;
        } else if (pressedKey == KEY_NUM8 || pressedKey == -2) {
            keys[3] = true;
        } else if (pressedKey == KEY_NUM5 || pressedKey == -5) {
            keys[4] = true;
        } else if (pressedKey == KEY_NUM3) {
            keys[5] = true;
        } else if (pressedKey == -6) {
            needRedraw = true;
            fullRedraw = true;
            gameState = 25;
            pauseTab = 0;
            systemSubState = 0;
            sleep(200);
        } else if (pressedKey == -7) {
            pauseScreen();
            sleep(200);
        } else if (pressedKey == KEY_NUM1) {
            if (player.state == 0 || player.state == 1) {
                player.state = 6;
                player.attackMode = 6;
                player.frame = 0;
                player.tick = 0;
            }
        } else if (pressedKey == KEY_NUM7) {
            if (player.state == 0 || player.state == 1) {
                player.state = 6;
                player.attackMode = 3;
                player.frame = 0;
                player.tick = 0;
            }
        } else if (pressedKey == KEY_NUM9) {
            if (player.state == 0 || player.state == 1) {
                player.state = 6;
                player.attackMode = 4;
                player.frame = 0;
                player.tick = 0;
            }
        } else if (pressedKey == KEY_NUM0) {
            if (player.state == 0 || player.state == 1) {
                player.state = 6;
                player.attackMode = 5;
                player.frame = 0;
                player.tick = 0;
            }
        } else if (pressedKey == KEY_STAR) {
            if (player.state == 0 || player.state == 1) {
                player.state = 6;
                player.attackMode = 2;
                player.frame = 0;
                player.tick = 0;
            }
        } else if (pressedKey == KEY_POUND && (player.state == 0 || player.state == 1)) {
            // The # key heals 10 up to maxHp without touching potions; the 3 + 5 combination below
            // does use one.
            player.state = 7;
            player.hp += 10;
            if (player.hp > player.maxHp)
                player.hp = player.maxHp;
            player.frame = 0;
            player.tick = 0;
        }
        // Both flags are set only when both keys are held at once. Healing then takes precedence
        // over either attack.
        if (keys[4] && keys[5]) {
            // 同时按3和5键：恢复
            if ((player.state == 0 || player.state == 1) && player.potions > 0) {
                player.state = 7;
                player.hp += 10;
                if (player.hp > player.maxHp)
                    player.hp = player.maxHp;
                player.frame = 0;
                player.tick = 0;
                player.potions--;
                // Removes the first potion (code 6) among backpack cells 0–17; the potions counter
                // was already lowered above.
                for (int i = 0; i < 18; i++) {
                    if (items[i] == 6) {
                        items[i] = 0;
                        return;
                    }
                }
            }
        } else if (keys[4]) {
            if (player.state == 0 || player.state == 1) {
                player.state = 6;
                player.attackMode = 0;
                player.frame = 0;
                player.tick = 0;
                attackPressed = true;
                return;
            }
        } else if (keys[5]) {
            if (player.state == 0 || player.state == 1) {
                player.state = 6;
                player.attackMode = 7;
                player.frame = 0;
                player.tick = 0;
                attackPressed = true;
                return;
            }
        } else if (keys[2] && keys[0]) {
            // && binds tighter than ||, so this reads state 0, or state 1 with a different
            // direction. A walking player turns at once, but holding one direction does not
            // restart the walk animation every frame. Direction codes are: 0 left, 1 right, 2 up,
            // 3 down, 4 up-left, 6 up-right, 7 down-left, 5 down-right. Diagonals are tested
            // before single directions.
            if (player.state == 0 || player.state == 1 && player.direction != 4) {
                player.state = 1;
                player.direction = 4;
                player.frame = 0;
                player.tick = 0;
                return;
            }
        } else if (keys[2] && keys[1]) {
            if (player.state == 0 || player.state == 1 && player.direction != 6) {
                player.state = 1;
                player.direction = 6;
                player.frame = 0;
                player.tick = 0;
                return;
            }
        } else if (keys[3] && keys[0]) {
            if (player.state == 0 || player.state == 1 && player.direction != 7) {
                player.state = 1;
                player.direction = 7;
                player.frame = 0;
                player.tick = 0;
                return;
            }
        } else if (keys[3] && keys[1]) {
            if (player.state == 0 || player.state == 1 && player.direction != 5) {
                player.state = 1;
                player.direction = 5;
                player.frame = 0;
                player.tick = 0;
                return;
            }
        } else if (keys[2]) {
            if (player.state == 0 || player.state == 1 && player.direction != 2) {
                player.state = 1;
                player.direction = 2;
                player.frame = 0;
                player.tick = 0;
                return;
            }
        } else if (keys[3]) {
            if (player.state == 0 || player.state == 1 && player.direction != 3) {
                player.state = 1;
                player.direction = 3;
                player.frame = 0;
                player.tick = 0;
                return;
            }
        } else if (keys[0]) {
            if (player.state == 0 || player.state == 1 && player.direction != 0) {
                player.state = 1;
                player.direction = 0;
                player.frame = 0;
                player.tick = 0;
                return;
            }
        } else if (keys[1] && (player.state == 0 || player.state == 1 && player.direction != 1)) {
            player.state = 1;
            player.direction = 1;
            player.frame = 0;
            player.tick = 0;
        }
    }

    /**
     * Only the 0 key and 5/select act here. The 0 key skips the rest of the section, using the
     * same transitions readDialogLine applies at '/o'.
     */
    private void dialogInput() {
        if (pressedKey != KEY_NUM5 && pressedKey != -5) {
            if (pressedKey == KEY_NUM0) { // 0键：略过对话
                if (stage == 9 && dialogIndex == 8) {
                    gameState = 31;
                    timer = 0;
                    curtainMode = 2;
                    player.state = 0;
                    dialogIndex++;
                } else if (stage == 12 && dialogIndex == 11) {
                    gameState = 21;
                    timer = 0;
                    dialogIndex++;
                } else {
                    gameState = 22;
                    needRedraw = true;
                    fullRedraw = true;
                    dialogIndex++;
                }
                sleep(200);
            }
            return;
        }
        // Text types out at one char per 3 frames, so a 12-char line is complete at timer 36; a
        // press after that reads the next line.
        if (timer / 3 >= dialogText.length()) {
            readDialogLine();
            timer = 0;
            sleep(200);
            return;
        }
        // A press mid-line sets timer to length × 5, which is past length × 3, so the whole line
        // shows at once.
        timer = dialogText.length() * 5;
        sleep(200);
    }

    /**
     * Fades the logos by changing the top (alpha) byte of every ARGB 8888 pixel. Logo 1 gains 0x10
     * per frame on frames 1–9. From frame 40 logo 1 loses 0x09 per frame while logo 2 gains 0x10.
     * Logo 2 loses 0x09 per frame on frames 70–79, and frame 80 moves to the menu. Ten steps of
     * 0x09 remove 90 from the byte; int overflow carries the byte around.
     */
    private void updateLogo() {
        timer++;
        if (timer < 10) {
            for (int i = 0; i < logoPixels1.length; i++) {
                logoPixels1[i] += 0x10000000;
                logoPixels1[i] &= 0xffffffff;
            }
        } else if (timer >= 40 && timer < 50) {
            for (int i = 0; i < logoPixels1.length; i++) {
                logoPixels1[i] -= 0x09000000;
                logoPixels1[i] &= 0xffffffff;
            }
            for (int i = 0; i < logoPixels2.length; i++) {
                logoPixels2[i] += 0x10000000;
                logoPixels2[i] &= 0xffffffff;
            }
        } else if (timer >= 70 && timer < 80) {
            for (int i = 0; i < logoPixels2.length; i++) {
                logoPixels2[i] -= 0x09000000;
                logoPixels2[i] &= 0xffffffff;
            }
        } else if (timer >= 80) {
            // At 100 ms per frame the sequence lasts about 8 seconds unless a key skips it.
            timer = 0;
            screen = 101;
        }
    }

    /**
     * animFrame cycles 0, 1, 2, advancing every second frame on the main menu and the settings
     * page.
     */
    private void updateMenu() {
        switch (menuState) {
        case 0:
            timer++;
            if (timer % 2 == 0) {
                animFrame++;
                if (animFrame >= 3)
                    animFrame = 0;
            }
            break;
        case 3:
            timer++;
            if (timer % 2 == 0) {
                animFrame++;
                if (animFrame >= 3)
                    animFrame = 0;
            }
            break;
        case 4:
            break;
        case 5:
            break;
        case 7:
            timer++;
            break;
        default:
            break;
        }
    }

    private void updateGame() {
        switch (gameState) {
        case 20:
            timer++;
            if (timer > 20) {
                timer = 0;
                gameState = 26;
                return;
            }
            break;
        case 21:
            timer++;
            if (timer > 20) {
                // dialogIndex 12 is reached only by finishing section 11 on stage 12, so here the
                // closing curtain leads to the ending rather than the defeat screen.
                if (dialogIndex == 12) {
                    gameState = 32;
                    timer = 0;
                    return;
                }
                timer = 0;
                gameState = 23;
                return;
            }
            break;
        case 22:
            // The order within a battle frame matters. Combos read this frame's attackPressed, and
            // tile collision reverses pending moves before clearMotion drops them. Attacks then
            // apply their own pending motion, so bounds and scrolling run a second time before
            // damage is settled.
            updateCombo();
            for (int i = 0; i < 4; i++) {
                if (enemies[i].state != 5)
                    enemies[i].chase(player);
            }
            player.advanceAnimation(cameraX, cameraY);
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].state != 5)
                    enemies[i].advanceAnimation(cameraX, cameraY);
            }
            checkMapBounds();
            player.updateEnergy();
            scrollCamera();
            resolveContacts();
            player.clearMotion();
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].state != 5)
                    enemies[i].clearMotion();
            }
            resolveAttacks();
            checkMapBounds();
            scrollCamera();
            checkBattleResult();
            // Each level gives 2 attribute points to spend in state 24.
            if (player.levelUp()) {
                gameState = 24;
                timer = 0;
                skillPoints = 2;
            }
            // Stages 3, 6, 9 and 12 keep only their boss in slot 0, so enemies neither spawn nor
            // despawn there.
            if (stage != 3 && stage != 6 && stage != 9 && stage != 12)
                removeOffscreenEnemies();
            if (stage != 3 && stage != 6 && stage != 9 && stage != 12)
                spawnEnemy();
            if (vibrationOn)
                vibrate();
            timer++;
            return;
        case 23: //战斗失败
            timer++;
            return;
        case 24:
            timer++;
            return;
        case 25:
            if (pauseTab == 3 && systemSubState == 2) {
                timer++;
                if (timer % 2 == 0) {
                    animFrame++;
                    if (animFrame >= 3)
                        animFrame = 0;
                }
            }
            break;
        case 26: //对话
            timer++;
            return;
        case 27: //游戏暂停
            timer++;
            return;
        case 28:
            timer++;
            if (timer >= 30) {
                timer = 0;
                gameState = 25;
            }
            break;
        case 29:
            timer++;
            if (timer >= 30) {
                timer = 0;
                // Loading runs initStage again after the bar, so the map and dialog match the
                // loaded stage.
                initStage();
                gameState = 22;
            }
            break;
        case 30:
            if (introStep == 0) {
                timer++;
                if (timer > 20) {
                    timer = 0;
                    introStep++;
                }
            } else if (introStep == 1) {
                timer++;
                // Each intro page is held for 3 s at these frames; the sleep blocks the whole
                // loop.
                if (timer == 20 || timer == 60 || timer == 100) {
                    sleep(3000);
                } else if (timer > 120) {
                    timer = 0;
                    introStep++;
                }
            } else if (introStep == 2) {
                timer++;
                if (timer > 20) {
                    timer = 0;
                    gameState = 20;
                    needRedraw = true;
                    fullRedraw = true;
                }
            }
            break;
        case 31: // 转场
            timer++;
            // The curtain closes over 20 frames. With curtainMode 1, the same state then opens it
            // again over 20 frames and returns to battle; otherwise the stage changes here.
            if (timer > 20) {
                timer = 0;
                if (curtainMode == 1) {
                    gameState = 22;
                    curtainMode = 2;
                    return;
                }
                resetEnemies();
                // Entry stages lead to the next stage at world (10, 50) with the camera at 0, so
                // screen and world positions match.
                if (stage == 1 || stage == 4 || stage == 7 || stage == 10) {
                    stage++;
                    player.left = 10;
                    player.top = 50;
                    player.right = player.left + player.frameData[player.frameIndex * 4 + 2];
                    player.bottom = player.top + player.frameData[player.frameIndex * 4 + 3];
                    player.anchorX = 10;
                    player.anchorY = 50;
                    cameraX = 0;
                    cameraY = 0;
                } else if (stage == 2 || stage == 5 || stage == 8 || stage == 11) {
                    if (exitDirection == 0) { //返回
                        stage--;
                        player.left = 106;
                        player.top = 143;
                        player.right = player.left + player.frameData[player.frameIndex * 4 + 2];
                        player.bottom = player.top + player.frameData[player.frameIndex * 4 + 3];
                        // 570 − 464 = 106 and 575 − 432 = 143, matching left and top, so world =
                        // camera + screen.
                        player.anchorX = 570;
                        player.anchorY = 575;
                        cameraX = 464;
                        cameraY = 432;
                    } else if (exitDirection == 1) { //前进
                        // Going forward, world 150 minus camera 100 gives screen 50 on both axes.
                        stage++;
                        player.left = 50;
                        player.top = 50;
                        player.right = player.left + player.frameData[player.frameIndex * 4 + 2];
                        player.bottom = player.top + player.frameData[player.frameIndex * 4 + 3];
                        player.anchorX = 150;
                        player.anchorY = 150;
                        cameraX = 100;
                        cameraY = 100;
                        enemies[0].state = 0;
                        if (stage == 3) {
                            try {
                                enemyImage = Image.createImage("/image/run/jieren2.png");
                            } catch (Exception e) {}
                            enemies[0] = new Fighter(2, 10);
                        } else if (stage == 6) {
                            try {
                                enemyImage = Image.createImage("/image/run/qihuo2.png");
                            } catch (Exception e) {}
                            enemies[0] = new Fighter(5, 10);
                        } else if (stage == 9) {
                            try {
                                enemyImage = Image.createImage("/image/run/jieren2.png");
                            } catch (Exception e) {}
                            enemies[0] = new Fighter(2, 10);
                        } else if (stage == 12) {
                            try {
                                enemyImage = Image.createImage("/image/run/qiangren2.png");
                            } catch (Exception e) {}
                            enemies[0] = new Fighter(8, 10);
                        }
                        // Screen (150, 50) plus camera (100, 100) gives world (250, 150).
                        enemies[0].left = 150;
                        enemies[0].top = 50;
                        enemies[0].right = enemies[0].left + enemies[0].frameData[enemies[0].frameIndex * 4 + 2];
                        enemies[0].bottom = enemies[0].top + enemies[0].frameData[enemies[0].frameIndex * 4 + 3];
                        enemies[0].anchorX = 250;
                        enemies[0].anchorY = 150;
                    }
                } else if (stage == 3 || stage == 6 || stage == 9 || stage == 12) {
                    stage++;
                    player.left = 10;
                    player.top = 50;
                    player.right = player.left + player.frameData[player.frameIndex * 4 + 2];
                    player.bottom = player.top + player.frameData[player.frameIndex * 4 + 3];
                    player.anchorX = 10;
                    player.anchorY = 50;
                    cameraX = 0;
                    cameraY = 0;
                    try {
                        // After a boss stage the next entry stage changes the kit. Stage 4
                        // restores three potions, adds codes 1 and 2, and clears slots 20–22.
                        // Stages 7 and 10 add codes 3 and 4, and code 5, to the first free
                        // backpack cells; nothing is added when the backpack is full.
                        if (stage == 4) {
                            message = "\u4f60\u83b7\u5f97\u4e86\u7269\u54c1";
                            player.setLevel(0);
                            items[0] = 6;
                            items[1] = 6;
                            items[2] = 6;
                            items[3] = 1;
                            items[4] = 2;
                            items[20] = 0;
                            items[21] = 0;
                            items[22] = 0;
                            enemyImage = Image.createImage("/image/run/qihuo1.png");
                            for (int i = 0; i < 4; i++)
                                enemies[i] = new Fighter(4, 10);
                        } else if (stage == 7) {
                            message = "\u4f60\u83b7\u5f97\u4e86\u7269\u54c1";
                            for (int i = 0; i < 18; i++) {
                                if (items[i] == 0) {
                                    items[i] = 3;
                                    break;
                                }
                            }
                            for (int i = 0; i < 18; i++) {
                                if (items[i] == 0) {
                                    items[i] = 4;
                                    break;
                                }
                            }
                            enemyImage = Image.createImage("/image/run/jieren1.png");
                            for (int i = 0; i < 4; i++)
                                enemies[i] = new Fighter(1, 10);
                        } else if (stage == 10) {
                            message = "\u4f60\u83b7\u5f97\u4e86\u7269\u54c1";
                            for (int i = 0; i < 18; i++) {
                                if (items[i] == 0) {
                                    items[i] = 5;
                                    break;
                                }
                            }
                            enemyImage = Image.createImage("/image/run/qiangren1.png");
                            for (int i = 0; i < 4; i++)
                                enemies[i] = new Fighter(7, 10);
                        }
                    } catch (Exception e) {}
                    resetEnemies();
                }
                curtainMode = 1;
                loadMap();
                buildMap();
                return;
            }
            break;
        case 32: //游戏结束
            timer++;
            if (timer > 60) {
                sleep(1000);
                screen = 1;
                timer = 0;
                return;
            }
            break;
        default:
            break;
        }
    }

    /**
     * A true result from applyPendingDamage means that fighter has fallen; for the player this
     * starts state 21. Each enemy kill gives 5 experience and a 9 in 100 chance (random value
     * 91–99) of a potion in the first free backpack cell.
     */
    private void checkBattleResult() { //胜负判断
        if (player.applyPendingDamage()) {
            gameState = 21;
            timer = 0;
            sleep(1000);
        }
        for (int i = 0; i < 4; i++) {
            if (enemies[i].state != 5 && enemies[i].state != 8 && enemies[i].applyPendingDamage()) {
                // The first kill on stage 1 raises story 1; the score check stops it from
                // repeating.
                if (stage == 1 && GameUtil.score < 1) {
                    GameUtil.setScore(1);
                }
                enemyCount--;
                player.experience += 5;
                if (Math.abs(Fighter.random.nextInt()) % 100 > 90) {
                    for (int j = 0; j < 18; j++) {
                        if (items[j] == 0) {
                            message = "\u4f60\u83b7\u5f97\u4e86\u7269\u54c1";
                            items[j] = 6;
                            break;
                        }
                    }
                }
            }
        }
        // && binds tighter than ||. Stages 3 and 6 end when enemies[0] has fallen past frame 5;
        // stage 9 ends once dialogIndex reaches 9.
        if ((stage == 3 || stage == 6) && enemies[0].state == 8 && enemies[0].frame > 5
                || stage == 9 && dialogIndex == 9) {
            saveScore();
            gameState = 31;
            timer = 0;
            curtainMode = 2;
            player.state = 0;
        }
        // On stages 9 and 12 the fall first opens the next dialog section, and the end of that
        // section decides the transition.
        if ((stage == 9 || stage == 12) && enemies[0].state == 8 && enemies[0].frame > 5) {
            saveScore();
            openDialog(dialogIndex);
            readDialogLine();
            timer = 0;
            gameState = 26;
        }
    }

    /**
     * Keeps the player inside a band of the screen by moving the camera 4 px per call.
     * Horizontally the right edge is held at 75 and the left edge at 101; vertically the top is
     * held at 40 and the bottom at 168 (208 - 40). At a map edge the camera is clamped and the
     * player may walk on to the screen edge. scrollDx and scrollDy record the actual shift for
     * redrawMap.
     */
    private void scrollCamera() {
        if (player.right - 35 < 40) {
            needRedraw = true;
            cameraX -= 4;
            scrollDx = -4;
            if (cameraX < 0) {
                // The shift is trimmed by the overshoot: cameraX 2 moves to -2, so scrollDx
                // becomes -4 + 2 = -2 and cameraX 0.
                scrollDx += -cameraX;
                cameraX = 0;
                if (player.left < 0) {
                    player.right = 35;
                    player.anchorX += 35 - player.frameData[player.frameIndex * 4 + 2] - player.left;
                    player.left = 35 - player.frameData[player.frameIndex * 4 + 2];
                }
            } else {
                player.right = 75;
                player.anchorX += player.right - player.frameData[player.frameIndex * 4 + 2] - player.left;
                player.left = player.right - player.frameData[player.frameIndex * 4 + 2];
            }
        } else if (player.left + 35 > 136) {
            needRedraw = true;
            cameraX += 4;
            scrollDx = 4;
            if (cameraX + 176 > tileWidth * mapColumns) {
                scrollDx += tileWidth * mapColumns - 176 - cameraX;
                cameraX = tileWidth * mapColumns - 176;
                // 141 is 176 - 35, the last left position that keeps left + 35 on screen.
                if (player.left + 35 > 176) {
                    player.anchorX += 141 - player.left;
                    player.left = 141;
                    player.right = player.left + player.frameData[player.frameIndex * 4 + 2];
                }
            } else {
                player.anchorX += 101 - player.left;
                player.left = 101;
                player.right = player.left + player.frameData[player.frameIndex * 4 + 2];
            }
        }
        if (player.top < 40) {
            needRedraw = true;
            cameraY -= 4;
            scrollDy = -4;
            if (cameraY >= 0) {
                player.top = 40;
                player.anchorY = cameraY + player.top;
                player.bottom = player.top + player.frameData[player.frameIndex * 4 + 3];
                return;
            }
            scrollDy += -cameraY;
            cameraY = 0;
            if (player.top < 0) {
                player.top = 0;
                player.bottom = player.top + player.frameData[player.frameIndex * 4 + 3];
                player.anchorY = 0;
            }
        } else if (player.top + player.frameData[player.frameIndex * 4 + 3] > 168) {
            // This mirrors the top case. The bottom is pinned at 168 until cameraY reaches the map
            // height minus 208; after that the player may go down to the screen bottom at 208.
            needRedraw = true;
            cameraY += 4;
            scrollDy = 4;
            if (cameraY + 208 > tileHeight * mapRows) {
                scrollDy += tileHeight * mapRows - 208 - cameraY;
                cameraY = tileHeight * mapRows - 208;
                if (player.top + player.frameData[player.frameIndex * 4 + 3] > 208) {
                    player.top = 208 - player.frameData[player.frameIndex * 4 + 3];
                    player.bottom = player.top + player.frameData[player.frameIndex * 4 + 3];
                    player.anchorY = player.top + cameraY;
                }
            } else {
                player.top = 168 - player.frameData[player.frameIndex * 4 + 3];
                player.anchorY = cameraY + player.top;
                player.bottom = player.top + player.frameData[player.frameIndex * 4 + 3];
            }
        }
    }

    /**
     * The message bar keeps the latest fight result. messageTimer counts once per active enemy per
     * frame, so with four enemies a message clears after about 25 frames, and with one after about
     * 100.
     */
    private void resolveAttacks() {
        for (int i = 0; i < 4; i++) {
            if (enemies[i].state != 5 && enemies[i].state != 8) {
                String result = enemies[i].fight(player);
                enemies[i].applyPendingMotion();
                if (result != null) {
                    message = result;
                } else if (messageTimer++ > 100) {
                    message = null;
                    messageTimer = 0;
                }
            }
        }
        player.applyPendingMotion();
    }

    private void resolveContacts() {
        for (int i = 0; i < 4; i++) {
            if (enemies[i].state != 5 && enemies[i].state != 8)
                enemies[i].separate(player);
        }
    }

    /**
     * Clamps the camera to the map's pixel size (tileWidth × mapColumns by tileHeight × mapRows),
     * then handles stage exits and dialog triggers, then tile collision. Stages come in groups of
     * three. Stages 1, 4, 7 and 10 exit forward past world (605, 575). Stages 2, 5 and 8 use that
     * exit too, and also exit back at the top-left corner; stage 11 is in this group as well.
     * Stages 3, 6, 9 and 12 open dialogs at set dialog indexes.
     */
    private void checkMapBounds() {
        if (cameraX < 0) {
            cameraX = 0;
        } else if (cameraX + 176 > tileWidth * mapColumns) {
            cameraX = tileWidth * mapColumns - 176;
        }
        if (cameraY < 0) {
            cameraY = 0;
        } else if (cameraY + 208 > tileHeight * mapRows) {
            cameraY = tileHeight * mapRows - 208;
        }
        if (stage == 1 || stage == 4 || stage == 7 || stage == 10) {
            if (dialogIndex == 4 || dialogIndex == 6 || dialogIndex == 9) {
                openDialog(dialogIndex);
                readDialogLine();
                timer = 0;
                gameState = 26;
            }
            if (player.anchorX > 605 && player.anchorY > 575) {
                gameState = 31;
                timer = 0;
                curtainMode = 2;
            }
        } else if (stage == 2 || stage == 5 || stage == 8 || stage == 11) {
            // exitDirection tells state 31 which way to move when the curtain has closed: 0 back
            // one stage, 1 forward.
            if (player.anchorX <= 0 && player.anchorY <= 50) {
                gameState = 31;
                exitDirection = 0;
                timer = 0;
                curtainMode = 2;
            } else if (dialogIndex == 2 && (player.anchorY <= tileHeight * mapRows - 208
                    || player.anchorX <= tileWidth * mapColumns - 176)) {
                openDialog(dialogIndex);
                readDialogLine();
                timer = 0;
                gameState = 26;
            } else if (player.anchorX > 605 && player.anchorY > 575) {
                gameState = 31;
                exitDirection = 1;
                timer = 0;
                curtainMode = 2;
            }
        } else if ((stage == 3 || stage == 6 || stage == 9 || stage == 12)
                && (dialogIndex == 3 || dialogIndex == 5 || dialogIndex == 7 || dialogIndex == 10)) {
            openDialog(dialogIndex);
            readDialogLine();
            timer = 0;
            gameState = 26;
        }
        // 四个角所在的地图块大于100表示不可通过
        int leftTop = player.anchorX / tileWidth + player.anchorY / tileHeight * mapColumns;
        int rightTop = (player.anchorX + 32) / tileWidth + player.anchorY / tileHeight * mapColumns;
        int leftBottom = player.anchorX / tileWidth + (player.anchorY + 32) / tileHeight * mapColumns;
        int rightBottom = (player.anchorX + 32) / tileWidth + (player.anchorY + 32) / tileHeight * mapColumns;
        // Tile collision tests the four corners of a 32 × 32 box at the player's world position,
        // with index = column + row * mapColumns. At tileWidth 32 and mapColumns 20, a corner at
        // (70, 40) is tile 2 + 1 * 20 = 22. If any corner's code is over 100, the pending move is
        // reversed.
        if (tileMap[leftTop] > 100 || tileMap[rightTop] > 100 || tileMap[leftBottom] > 100
                || tileMap[rightBottom] > 100) {
            player.move(-player.pendingDx, -player.pendingDy);
        }
        // Enemies are tested only while their screen position is non-negative. Since the camera is
        // never negative after the clamp above, this keeps world positions, and so tileMap
        // indexes, non-negative.
        for (int i = 0; i < 4; i++) {
            if (enemies[i].state != 5 && enemies[i].state != 8 && enemies[i].left >= 0 && enemies[i].top >= 0
                    && enemies[i].left + 32 <= 176 && enemies[i].top + 32 <= 208) {
                leftTop = enemies[i].anchorX / tileWidth + enemies[i].anchorY / tileHeight * mapColumns;
                rightTop = (enemies[i].anchorX + 32) / tileWidth + enemies[i].anchorY / tileHeight * mapColumns;
                leftBottom = enemies[i].anchorX / tileWidth + (enemies[i].anchorY + 32) / tileHeight * mapColumns;
                rightBottom = (enemies[i].anchorX + 32) / tileWidth + (enemies[i].anchorY + 32) / tileHeight * mapColumns;
                if (tileMap[leftTop] > 100 || tileMap[rightTop] > 100 || tileMap[leftBottom] > 100
                        || tileMap[rightBottom] > 100) {
                    enemies[i].move(-enemies[i].pendingDx, -enemies[i].pendingDy);
                }
            }
        }
    }

    private void drawLogo() {
        bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.fillRect(0, 0, 176, 208);
        // Frames 0–39 show logo 1, frames 40–49 show both for the cross-fade, and later frames
        // show logo 2.
        if (timer < 40) {
            DirectUtils.getDirectGraphics(bufferGraphics).drawPixels(logoPixels1, true, 0, 128, 24, 38, 128, 128, 0,
                    8888);
            return;
        }
        if (timer < 50) {
            DirectUtils.getDirectGraphics(bufferGraphics).drawPixels(logoPixels1, true, 0, 128, 24, 38, 128, 128, 0,
                    8888);
            DirectUtils.getDirectGraphics(bufferGraphics).drawPixels(logoPixels2, true, 0, 129, 24, 41, 129, 122, 0,
                    8888);
            return;
        }
        DirectUtils.getDirectGraphics(bufferGraphics).drawPixels(logoPixels2, true, 0, 129, 24, 41, 129, 122, 0,
                8888);
    }

    private void drawMenu() {
        switch (menuState) {
        case 0:
            drawMainMenu();
            return;
        case 3:
            drawSettings();
            return;
        case 4:
            drawHelp();
            return;
        case 5:
            drawAbout();
            return;
        case 7:
            drawRecords();
            break;
        default:
            break;
        }
    }

    /**
     * Bird frames are 76 px apart vertically and sword frames 26 px apart horizontally; the sword
     * shows only for animFrame 1 and 2.
     */
    private void drawMainMenu() {
        bufferGraphics.setColor(0x000000);
        bufferGraphics.fillRect(0, 0, 176, 208);
        bufferGraphics.drawImage(titleImage, 2, 0, 0);
        bufferGraphics.drawImage(fireImage, 0, 131, 0);
        drawRegion(bufferGraphics, birdImage, 25, 140, 0, 76 * animFrame, 125, 76);
        bufferGraphics.drawImage(menuImage, 30, 100, 0);
        if (animFrame > 0)
            drawRegion(bufferGraphics, swordImage, 71, 115, 26 * (animFrame - 1), 0, 26, 21);
        bufferGraphics.setColor(0xFFFF00);
        switch (menuIndex) {
        case 0:
            drawOutlinedText("\u65b0\u6e38\u620f", 62, 140, 0xFFFF00, 0x0000FF);
            break;
        case 1:
            drawOutlinedText("\u7ee7\u7eed", 62, 140, 0xFFFF00, 0x0000FF);
            break;
        case 2:
            drawOutlinedText("\u8bfb\u53d6", 62, 140, 0xFFFF00, 0x0000FF);
            break;
        case 3:
            drawOutlinedText("\u8bbe\u7f6e", 62, 140, 0xFFFF00, 0x0000FF);
            break;
        case 4:
            drawOutlinedText("\u8bb0\u5f55", 62, 140, 0xFFFF00, 0x0000FF);
            break;
        case 5:
            drawOutlinedText("\u5e2e\u52a9", 62, 140, 0xFFFF00, 0x0000FF);
            break;
        case 6:
            drawOutlinedText("\u5173\u4e8e", 62, 140, 0xFFFF00, 0x0000FF);
            break;
        case 7:
            drawOutlinedText("\u9000\u51fa", 62, 140, 0xFFFF00, 0x0000FF);
            break;
        default:
            break;
        }
        drawCommand("\u786e\u5b9a", 0);
    }

    /**
     * Shows four records, one per boss stage (3, 6, 9, 12). A stored 125 shows as 0:2:5. A value
     * of 0 or less, including the −1 loadScores returns for a missing record, shows the empty
     * text.
     */
    private void drawRecords() {
        bufferGraphics.setColor(0x000000);
        bufferGraphics.fillRect(0, 0, 176, 208);
        bufferGraphics.setColor(0xFFFF00);
        int[] scores = loadScores();
        for (int i = 0; i < 4; i++) {
            int hours = scores[i] / 3600;
            int minutes = scores[i] / 60 % 60;
            int seconds = scores[i] % 60;
            if (scores[i] <= 0) {
                bufferGraphics.drawString("\u6ca1\u6709\u8bb0\u5f55", 10, i * 30 + 30, 0);
            } else {
                bufferGraphics.drawString("\u7b2c" + (i + 1) + "\u5173 \uff1a  " + hours + ":" + minutes + ":"
                        + seconds, 10, i * 30 + 30, 0);
            }
        }
        drawCommand("\u786e\u5b9a", 0);
    }

    private void drawHelp() {
        bufferGraphics.setColor(0x000000);
        bufferGraphics.fillRect(0, 0, 176, 208);
        bufferGraphics.setColor(0xFFFF00);
        if (helpPage == 0) {
            bufferGraphics.drawString("\u6e38\u620f\u80cc\u666f", 15, 5, 0);
            bufferGraphics.drawString("\u8fd9\u662f\u4e2d\u56fd\u5386\u53f2\u4e0a\u6700\u6df7\u4e71\u3001", 0, 25, 0);
            bufferGraphics.drawString("\u6700\u9ed1\u6697\u7684\u4e00\u6bb5\u65f6\u671f\uff1a\u5317", 0, 45, 0);
            bufferGraphics.drawString("\u65b9\u7684\u80e1\u4eba\u7eb7\u7eb7\u4fb5\u5165\u4e2d\u539f\uff0c", 0, 65, 0);
            bufferGraphics.drawString("\u5bf9\u90a3\u91cc\u7684\u6c49\u4eba\u5b9e\u65bd\u79cd\u65cf", 0, 85, 0);
            bufferGraphics.drawString("\u706d\u7edd\u5f0f\u7684\u5c60\u6740\uff0c\u800c\u6c49\u4eba", 0, 105, 0);
            bufferGraphics.drawString("\u7684\u653f\u6743\uff1a\u664b\u738b\u671d\u88ab\u8d76\u5230", 0, 125, 0);
            bufferGraphics.drawString("\u4e86\u5357\u65b9\u3002\u5317\u65b9\u7684\u6c49\u4eba\u4e3a", 0, 145, 0);
            bufferGraphics.drawString("\u4e86\u81ea\u6551\uff0c\u7ec4\u7ec7\u4e86\u4e00\u53ea\u4e5e", 0, 165, 0);
        }
        if (helpPage == 1) {
            bufferGraphics.drawString("\u6d3b\u4e49\u519b\uff0c\u6765\u5bf9\u6297\u6b8b\u66b4\u7684", 0, 5, 0);
            bufferGraphics.drawString("\u80e1\u4eba\u3002\u6e38\u620f\u7684\u4e3b\u89d2\u5189\u95f5", 0, 25, 0);
            bufferGraphics.drawString("\u7684\u7236\u4eb2\u6b63\u662f\u4e49\u519b\u91cc\u7684\u4e00", 0, 45, 0);
            bufferGraphics.drawString("\u4f4d\u5c06\u9886\u3002\u6e38\u620f\u5c31\u662f\u4ece\u4e49", 0, 65, 0);
            bufferGraphics.drawString("\u519b\u540c\u80e1\u4eba\u7684\u6218\u4e89\u5f00\u59cb\u7684\u3002", 0, 85, 0);
        } else if (helpPage == 2) {
            bufferGraphics.drawString("\u6309\u952e\u8bbe\u5b9a", 15, 5, 0);
            bufferGraphics.drawString("2/4/6/8/\u65b9\u5411\u952e\uff1a", 0, 25, 0);
            bufferGraphics.drawString("\u63a7\u5236\u4eba\u7269\u79fb\u52a8", 0, 45, 0);
            bufferGraphics.drawString("5\u952e\uff1a\u4e3b\u8981\u653b\u51fb", 0, 65, 0);
            bufferGraphics.drawString("3\u952e\uff1a\u6b21\u8981\u653b\u51fb", 0, 85, 0);
            bufferGraphics.drawString("0\u952e\uff1a\u7565\u8fc7\u5bf9\u8bdd", 0, 105, 0);
        } else if (helpPage == 3) {
            bufferGraphics.drawString("\u6e38\u620f\u73a9\u6cd5", 15, 5, 0);
            bufferGraphics.drawString("\u4f60\u53ef\u4ee5\u901a\u8fc7\u4e0d\u540c\u7684\u6309\u952e", 0, 25, 0);
            bufferGraphics.drawString("\u987a\u5e8f\u6765\u7ec4\u5408\u51fa\u4e0d\u540c\u7684\u62db", 0, 45, 0);
            bufferGraphics.drawString("\u5f0f\uff0c\u4f46\u6709\u7684\u62db\u5f0f\u9700\u8981\u4f60", 0, 65, 0);
            bufferGraphics.drawString("\u7684\u4eba\u7269\u8fbe\u5230\u4e00\u5b9a\u7ea7\u522b\u624d", 0, 85, 0);
            bufferGraphics.drawString("\u80fd\u53d1\u51fa\u3002", 0, 105, 0);
            bufferGraphics.drawString("\u5728\u4eba\u7269\u5347\u7ea7\u65f6\uff0c\u4f60\u9700\u8981", 0, 125, 0);
            bufferGraphics.drawString("\u4e3a\u4eba\u7269\u5206\u914d\u5c5e\u6027\u70b9\u6570\uff0c", 0, 145, 0);
            bufferGraphics.drawString("\u6765\u51b3\u5b9a\u81ea\u5df1\u7684\u6218\u6597\u98ce\u683c\u3002", 0, 165, 0);
        } else if (helpPage == 4) {
            bufferGraphics.drawString("\u4eba\u7269\u5c5e\u6027\u8be6\u89e3", 15, 5, 0);
            bufferGraphics.drawString("\u529b\u91cf\uff1a", 0, 25, 0);
            bufferGraphics.drawString("\u5f71\u54cd\u653b\u51fb\u529b", 0, 45, 0);
            bufferGraphics.drawString("\u654f\u6377\uff1a", 0, 65, 0);
            bufferGraphics.drawString("\u5f71\u54cd\u95ea\u907f\u7387", 0, 85, 0);
            bufferGraphics.drawString("\u4f53\u8d28\uff1a\u5f71\u54cd\u4f53\u529b\u3001", 0, 105, 0);
            bufferGraphics.drawString("\u751f\u547d\u503c\u548c\u62b5\u6297\u529b", 0, 125, 0);
            bufferGraphics.drawString("\u667a\u529b\uff1a", 0, 145, 0);
            bufferGraphics.drawString("\u5f71\u54cd\u547d\u4e2d\u7387\u548c\u683c\u6321\u7387", 0, 165, 0);
        } else if (helpPage == 5) {
            bufferGraphics.drawString("\u53d1\u62db\u8868", 15, 5, 0);
            bufferGraphics.drawString("\u91cd\u51fb\uff1a3+5", 0, 25, 0);
            bufferGraphics.drawString("\u51b2\u649e\uff1a5+3", 0, 45, 0);
            bufferGraphics.drawString("\u4e8c\u8fde\u51fb\uff1a5+5", 0, 65, 0);
            bufferGraphics.drawString("\u4e09\u8fde\u51fb\uff1a5+5+5", 0, 85, 0);
            bufferGraphics.drawString("\u51b2\u523a\uff1a5+5+3", 0, 105, 0);
            bufferGraphics.drawString("\u65cb\u8f6c\u653b\u51fb\uff1a5+5+5+3", 0, 125, 0);
            bufferGraphics.drawString("\u6062\u590d\uff1a\u540c\u65f6\u63093\u548c5\u952e", 0, 145, 0);
            bufferGraphics.drawString("\uff083/5\u8868\u793a3/5\u952e\uff09", 0, 165, 0);
        }
        bufferGraphics.setColor(0xFF0000);
        bufferGraphics.drawRect(170, 3, 5, 198);
        // Six help pages of 33 px each fill the 198 px track.
        bufferGraphics.fillRect(170, 3 + 33 * helpPage, 5, 33);
        drawCommand("\u83dc\u5355", 0);
    }

    /**
     * The settings page has two rows. The cursor image is offset by animFrame (0–2) so it wobbles.
     */
    private void drawSettings() {
        bufferGraphics.setColor(0x000000);
        bufferGraphics.fillRect(0, 0, 176, 208);
        bufferGraphics.setColor(0xFFFF00);
        drawOutlinedText("\u58f0\u97f3", 40, 50, 0xFFFF00, 0x0000FF);
        if (soundOn)
            drawOutlinedText("\u5f00", 95, 50, 0xFFFF00, 0x0000FF);
        else
            drawOutlinedText("\u5173", 95, 50, 0xFFFF00, 0x0000FF);
        drawOutlinedText("\u9707\u52a8", 40, 80, 0xFFFF00, 0x0000FF);
        if (vibrationOn)
            drawOutlinedText("\u5f00", 95, 80, 0xFFFF00, 0x0000FF);
        else
            drawOutlinedText("\u5173", 95, 80, 0xFFFF00, 0x0000FF);
        if (settingIndex == 0)
            drawRegion(bufferGraphics, setupImage, 15 + animFrame, 50 + animFrame, 126, 0, 16, 19);
        else if (settingIndex == 1)
            drawRegion(bufferGraphics, setupImage, 15 + animFrame, 80 + animFrame, 126, 0, 16, 19);
        drawCommand("\u83dc\u5355", 0);
    }

    private void drawAbout() {
        bufferGraphics.setColor(0x000000);
        bufferGraphics.fillRect(0, 0, 176, 208);
        bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        drawText("示例软件工作室", 5, 5, 0xFFFF00);
        drawText("出品", 5, 25, 0xFFFF00);
        drawText("\u4e2d\u56fd\u5730\u533a\u72ec\u5bb6\u53d1\u884c", 5, 45, 0xFFFF00);
        drawText("www.game.example", 5, 65, 0xFFFF00);
        drawText("\u5ba2\u670d\u7535\u8bdd\u53ca\u90ae\u7bb1\uff1a", 5, 85, 0xFFFF00);
        drawText("000-00000000", 5, 105, 0xFFFF00);
        drawText("service@mail", 5, 125, 0xFFFF00);
        drawText(".example", 5, 145, 0xFFFF00);
        drawText("制作人员：张三、李四", 5, 165, 0xFFFF00);
        drawCommand("\u83dc\u5355", 0);
    }

    /**
     * Command labels default to y 188, the bottom 20 px bar.
     */
    private void drawCommand(String string, int x) {
        drawCommand(string, x, 176 + 12);
    }

    private void drawCommand(String string, int x, int y) {
        bufferGraphics.drawImage(commandImage, x, y, 0);
        bufferGraphics.setColor(0xFFFF00);
        bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        drawText(string, x + 1, y + 1, 0xFFFF00);
    }

    private void drawGame() {
        switch (gameState) {
        case 20:
            drawMap();
            drawFighters();
            drawCurtain(1);
            return;
        case 21:
            drawMap();
            drawFighters();
            drawCurtain(2);
            return;
        case 22:
            drawMap();
            drawFighters();
            player.drawStatusBars(bufferGraphics, smallImage);
            drawCommand("\u83dc\u5355", 1);
            drawCommand("\u6682\u505c", 136);
            drawMessageBar();
            return;
        case 23: //战斗失败
            bufferGraphics.setColor(0x000000);
            bufferGraphics.fillRect(0, 0, 176, 208);
            bufferGraphics.drawImage(loseTextImage, 40, 48, 0);
            drawRegion(bufferGraphics, loseFireImage, 63, 89, 48 * (timer % 3), 0, 48, 79);
            return;
        case 24:
            drawMap();
            drawLevelUp();
            return;
        case 25:
            // This reads pauseTab != 3 || (neither help nor settings). The map and the return
            // label are drawn under every tab except the system tab's help and settings pages,
            // which paint the whole screen.
            if (pauseTab != 3 || systemSubState != 1 && systemSubState != 2) {
                drawMap();
                drawCommand("\u8fd4\u56de", 136);
            }
            drawPauseMenu();
            return;
        case 26:
            drawMap();
            drawFighters();
            drawDialog();
            return;
        case 27:
            bufferGraphics.setColor(0x000000);
            bufferGraphics.fillRect(0, 0, 176, 208);
            bufferGraphics.setColor(0xFFFFFF);
            bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            drawText("\u6682\u505c . . . ", 50, 90, 0xFFFFFF);
            if (timer % 2 == 0) {
                bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                bufferGraphics.drawString("\u63095\u952e\u7ee7\u7eed", 20, 110, 0);
            }
            break;
        case 28:
            bufferGraphics.setColor(0xFFFFFF);
            bufferGraphics.fillRect(0, 0, 176, 208);
            bufferGraphics.setColor(0x000000);
            bufferGraphics.drawString("\u6e38\u620f\u4fdd\u5b58\u4e2d\u2026\u2026", 10, 50, 0);
            bufferGraphics.setColor(0xFF0000);
            bufferGraphics.drawRect(20, 100, 120, 8);
            // The bar adds a 13 px segment every 3 frames. The state leaves at 30, so at most 9
            // segments show, the last ending at 20 + 8 × 13 + 12 = 136, inside the frame.
            for (int i = 0; i < timer / 3; i++)
                bufferGraphics.fillRect(20 + i * 13, 101, 12, 6);
            break;
        case 29:
            bufferGraphics.setColor(0xFFFFFF);
            bufferGraphics.fillRect(0, 0, 176, 208);
            bufferGraphics.setColor(0x000000);
            bufferGraphics.drawString("\u6e38\u620f\u8bfb\u53d6\u4e2d\u2026\u2026", 10, 50, 0);
            bufferGraphics.setColor(0xFF0000);
            bufferGraphics.drawRect(20, 100, 120, 8);
            for (int i = 0; i < timer / 3; i++)
                bufferGraphics.fillRect(20 + i * 13, 101, 12, 6);
            break;
        case 30:
            if (introStep == 0) {
                drawMainMenu();
                drawCurtain(2);
                return;
            }
            if (introStep == 1) {
                bufferGraphics.setColor(0x000000);
                bufferGraphics.fillRect(0, 0, 176, 208);
                if (timer < 20) {
                    // Text fades in as grey timer × 10 (frame 19 gives 190) and out as 200 −
                    // (timer − 20) × 10; each page takes 20 frames up and 20 down.
                    bufferGraphics.setColor(timer * 10, timer * 10, timer * 10);
                    bufferGraphics.drawString("\u4e2d\u56fd \u5357\u5317\u671d", 10, 20, 0);
                    bufferGraphics.drawString("\u534e\u4e3d\u7684\u8840\u65f6\u4ee3", 10, 40, 0);
                    bufferGraphics.drawString("\u5728\u8fd9\u4e2a\u98ce\u8d77\u4e91\u6d8c\u7684\u5e74\u4ee3", 10, 60, 0);
                    bufferGraphics.drawString("\u9c9c\u5351\u5b50\u3001\u6c49\u5bb6\u513f\u3001", 10, 80, 0);
                    bufferGraphics.drawString("\u7f8c\u4e2d\u6770\u3001\u6c10\u65cf\u96c4\u3001", 10, 100, 0);
                    bufferGraphics.drawString("\u7faf\u65cf\u8c6a\uff0c\u5308\u5974\u82f1\uff0c", 10, 120, 0);
                    bufferGraphics.drawString("\u5f2f\u5f13\u8d70\u9a6c\uff0c\u98d2\u723d\u4fca\u9038", 10, 140, 0);
                    bufferGraphics.drawString("\u65f6\u95f4\u9eef\u6de1\u4e86\u4e0d\u5c3d\u7cbe\u5f69\uff0c", 10, 160, 0);
                    bufferGraphics.drawString("\u6d41\u5e74\u8001\u53bb\u4e86\u591a\u5c11\u82f1\u96c4", 10, 180, 0);
                    return;
                }
                if (timer < 40) {
                    bufferGraphics.setColor(200 - (timer - 20) * 10, 200 - (timer - 20) * 10,
                            200 - (timer - 20) * 10);
                    bufferGraphics.drawString("\u4e2d\u56fd \u5357\u5317\u671d", 10, 20, 0);
                    bufferGraphics.drawString("\u534e\u4e3d\u7684\u8840\u65f6\u4ee3", 10, 40, 0);
                    bufferGraphics.drawString("\u5728\u8fd9\u4e2a\u98ce\u8d77\u4e91\u6d8c\u7684\u5e74\u4ee3", 10, 60, 0);
                    bufferGraphics.drawString("\u9c9c\u5351\u5b50\u3001\u6c49\u5bb6\u513f\u3001", 10, 80, 0);
                    bufferGraphics.drawString("\u7f8c\u4e2d\u6770\u3001\u6c10\u65cf\u96c4\u3001", 10, 100, 0);
                    bufferGraphics.drawString("\u7faf\u65cf\u8c6a\uff0c\u5308\u5974\u82f1\uff0c", 10, 120, 0);
                    bufferGraphics.drawString("\u5f2f\u5f13\u8d70\u9a6c\uff0c\u98d2\u723d\u4fca\u9038", 10, 140, 0);
                    bufferGraphics.drawString("\u65f6\u95f4\u9eef\u6de1\u4e86\u4e0d\u5c3d\u7cbe\u5f69\uff0c", 10, 160, 0);
                    bufferGraphics.drawString("\u6d41\u5e74\u8001\u53bb\u4e86\u591a\u5c11\u82f1\u96c4", 10, 180, 0);
                    return;
                }
                if (timer < 60) {
                    bufferGraphics.setColor((timer - 40) * 10, (timer - 40) * 10, (timer - 40) * 10);
                    bufferGraphics.drawString("\u8fd9\u4e5f\u662f\u4e2d\u56fd\u6700\u52a8\u8361\u3001", 10, 20, 0);
                    bufferGraphics.drawString("\u6700\u6df7\u4e71\u3001\u6700\u9ed1\u6697\u7684\u65f6\u671f\uff0c", 10, 40, 0);
                    bufferGraphics.drawString("\u53d1\u751f\u4e86\u8bb8\u591a\u6ca7\u6851\u5206\u5408", 10, 60, 0);
                    bufferGraphics.drawString("\u7684\u5de8\u5927\u5386\u53f2\u53d8\u5316\uff0c", 10, 80, 0);
                    bufferGraphics.drawString("\u7559\u4e0b\u4e86\u65e0\u6570\u4ee4\u4eba\u627c\u8155", 10, 120, 0);
                    bufferGraphics.drawString("\u53f9\u606f\u7684\u6545\u4e8b...", 10, 140, 0);
                    return;
                }
                if (timer < 80) {
                    bufferGraphics.setColor(200 - (timer - 60) * 10, 200 - (timer - 60) * 10,
                            200 - (timer - 60) * 10);
                    bufferGraphics.drawString("\u8fd9\u4e5f\u662f\u4e2d\u56fd\u6700\u52a8\u8361\u3001", 10, 20, 0);
                    bufferGraphics.drawString("\u6700\u6df7\u4e71\u3001\u6700\u9ed1\u6697\u7684\u65f6\u671f\uff0c", 10, 40, 0);
                    bufferGraphics.drawString("\u53d1\u751f\u4e86\u8bb8\u591a\u6ca7\u6851\u5206\u5408", 10, 60, 0);
                    bufferGraphics.drawString("\u7684\u5de8\u5927\u5386\u53f2\u53d8\u5316\uff0c", 10, 80, 0);
                    bufferGraphics.drawString("\u7559\u4e0b\u4e86\u65e0\u6570\u4ee4\u4eba\u627c\u8155", 10, 120, 0);
                    bufferGraphics.drawString("\u53f9\u606f\u7684\u6545\u4e8b...", 10, 140, 0);
                    return;
                }
                if (timer < 100) {
                    bufferGraphics.setColor((timer - 80) * 10, (timer - 80) * 10, (timer - 80) * 10);
                    bufferGraphics.drawString("\u6211\u4eec\u7684\u4e3b\u89d2\u5c31\u51fa\u751f\u5728", 20, 60, 0);
                    bufferGraphics.drawString("\u8fd9\u6837\u4e00\u4e2a\u4e71\u4e16...", 40, 80, 0);
                    return;
                }
                if (timer < 120) {
                    bufferGraphics.setColor(200 - (timer - 100) * 10, 200 - (timer - 100) * 10,
                            200 - (timer - 100) * 10);
                    bufferGraphics.drawString("\u6211\u4eec\u7684\u4e3b\u89d2\u5c31\u51fa\u751f\u5728", 20, 60, 0);
                    bufferGraphics.drawString("\u8fd9\u6837\u4e00\u4e2a\u4e71\u4e16...", 40, 80, 0);
                    return;
                }
                break;
            }
            if (introStep == 2) {
                drawCurtain(2);
                return;
            }
            break;
        case 31:
            drawMap();
            drawFighters();
            drawCurtain(curtainMode);
            return;
        case 32: //游戏结束
            bufferGraphics.setColor(0x000000);
            bufferGraphics.fillRect(0, 0, 176, 208);
            if (timer < 20) {
                bufferGraphics.setColor(timer * 10, timer * 10, timer * 10);
                bufferGraphics.drawString("\u7531\u6b64\uff0c\u5189\u95f5\u4e0d\u65ad\u5730\u628a", 10, 20, 0);
                bufferGraphics.drawString("\u6d41\u4ea1\u7684\u6c49\u4eba\u767e\u59d3\u62db\u5165", 10, 40, 0);
                bufferGraphics.drawString("\u81ea\u5df1\u7684\u519b\u961f\u4e2d\uff0c\u6269\u5f20", 10, 60, 0);
                bufferGraphics.drawString("\u81ea\u5df1\u7684\u52bf\u529b\uff0c\u4f3a\u673a\u590d", 10, 80, 0);
                bufferGraphics.drawString("\u4ec7", 10, 100, 0);
                return;
            }
            if (timer < 40) {
                bufferGraphics.setColor(200 - (timer - 20) * 10, 200 - (timer - 20) * 10, 200 - (timer - 20) * 10);
                bufferGraphics.drawString("\u7531\u6b64\uff0c\u5189\u95f5\u4e0d\u65ad\u5730\u628a", 10, 20, 0);
                bufferGraphics.drawString("\u6d41\u4ea1\u7684\u6c49\u4eba\u767e\u59d3\u62db\u5165", 10, 40, 0);
                bufferGraphics.drawString("\u81ea\u5df1\u7684\u519b\u961f\u4e2d\uff0c\u6269\u5f20", 10, 60, 0);
                bufferGraphics.drawString("\u81ea\u5df1\u7684\u52bf\u529b\uff0c\u4f3a\u673a\u590d", 10, 80, 0);
                bufferGraphics.drawString("\u4ec7", 10, 100, 0);
                return;
            }
            break;
        default:
            break;
        }
    }

    private void drawLevelUp() {
        if (!fancyUi) {
            bufferGraphics.setColor(0xF0A010);
            bufferGraphics.fillRect(20, 30, 136, 148);
        }
        bufferGraphics.setColor(0x000000);
        bufferGraphics.drawString("\u4eba\u7269\u5347\u7ea7 " + player.level + "\u7ea7", 30, 32, 0);
        bufferGraphics.drawString("\u672a\u5206\u914d\u7684\u6280\u80fd\uff1a" + skillPoints, 22, 52, 0);
        bufferGraphics.drawString("\u529b\u91cf", 22, 72, 0);
        bufferGraphics.drawString("\u654f\u6377", 22, 92, 0);
        bufferGraphics.drawString("\u4f53\u529b", 22, 112, 0);
        bufferGraphics.drawString("\u667a\u529b", 22, 132, 0);
        bufferGraphics.drawString("" + player.strength, 80, 72, 0);
        bufferGraphics.drawString("" + player.agility, 80, 92, 0);
        bufferGraphics.drawString("" + player.vitality, 80, 112, 0);
        bufferGraphics.drawString("" + player.intelligence, 80, 132, 0);
        // Each stat row has a triangle pair at y 77, 97, 117 and 137. The selected row switches
        // source column on even and odd frames, and shows a shifted pair while left or right is
        // held.
        if (levelUpIndex == 0) {
            if (keys[0]) {
                drawRegion(bufferGraphics, triangleImage, 65, 78, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 77, 0, 5, 5, 5);
            } else if (keys[1]) {
                drawRegion(bufferGraphics, triangleImage, 66, 77, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 101, 78, 0, 5, 5, 5);
            } else if (timer % 2 == 0) {
                drawRegion(bufferGraphics, triangleImage, 65, 77, 5, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 77, 5, 5, 5, 5);
            } else {
                drawRegion(bufferGraphics, triangleImage, 65, 77, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 77, 0, 5, 5, 5);
            }
            drawRegion(bufferGraphics, triangleImage, 65, 97, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 97, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 117, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 117, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 137, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 137, 0, 5, 5, 5);
        } else if (levelUpIndex == 1) {
            if (keys[0]) {
                drawRegion(bufferGraphics, triangleImage, 65, 97, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 97, 0, 5, 5, 5);
            } else if (keys[1]) {
                drawRegion(bufferGraphics, triangleImage, 65, 97, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 97, 0, 5, 5, 5);
            } else if (timer % 2 == 0) {
                drawRegion(bufferGraphics, triangleImage, 65, 97, 5, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 97, 5, 5, 5, 5);
            } else {
                drawRegion(bufferGraphics, triangleImage, 65, 97, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 97, 0, 5, 5, 5);
            }
            drawRegion(bufferGraphics, triangleImage, 65, 77, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 77, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 117, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 117, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 137, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 137, 0, 5, 5, 5);
        } else if (levelUpIndex == 2) {
            if (keys[0]) {
                drawRegion(bufferGraphics, triangleImage, 65, 117, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 117, 0, 5, 5, 5);
            } else if (keys[1]) {
                drawRegion(bufferGraphics, triangleImage, 65, 117, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 117, 0, 5, 5, 5);
            } else if (timer % 2 == 0) {
                drawRegion(bufferGraphics, triangleImage, 65, 117, 5, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 117, 5, 5, 5, 5);
            } else {
                drawRegion(bufferGraphics, triangleImage, 65, 117, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 117, 0, 5, 5, 5);
            }
            drawRegion(bufferGraphics, triangleImage, 65, 77, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 77, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 97, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 97, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 137, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 137, 0, 5, 5, 5);
        } else if (levelUpIndex == 3) {
            if (keys[0]) {
                drawRegion(bufferGraphics, triangleImage, 65, 137, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 137, 0, 5, 5, 5);
            } else if (keys[1]) {
                drawRegion(bufferGraphics, triangleImage, 65, 137, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 137, 0, 5, 5, 5);
            } else if (timer % 2 == 0) {
                drawRegion(bufferGraphics, triangleImage, 65, 137, 5, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 137, 5, 5, 5, 5);
            } else {
                drawRegion(bufferGraphics, triangleImage, 65, 137, 0, 0, 5, 5);
                drawRegion(bufferGraphics, triangleImage, 100, 137, 0, 5, 5, 5);
            }
            drawRegion(bufferGraphics, triangleImage, 65, 77, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 77, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 97, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 97, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 117, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 117, 0, 5, 5, 5);
        } else if (levelUpIndex == 4) {
            drawRegion(bufferGraphics, triangleImage, 65, 77, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 77, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 97, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 97, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 117, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 117, 0, 5, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 65, 137, 0, 0, 5, 5);
            drawRegion(bufferGraphics, triangleImage, 100, 137, 0, 5, 5, 5);
            if (skillPoints == 0) {
                bufferGraphics.setColor(0x000000);
                bufferGraphics.drawRect(68, 152, 40, 20);
                bufferGraphics.setColor(0x808080);
                bufferGraphics.drawRect(69, 153, 38, 18);
            } else {
                bufferGraphics.setColor(0x000000);
                bufferGraphics.drawRect(68, 152, 40, 20);
                bufferGraphics.setColor(0x808080);
                bufferGraphics.drawRect(69, 153, 38, 18);
            }
        }
        bufferGraphics.drawString("\u786e\u5b9a", 70, 154, 0);
    }

    private void drawPauseMenu() {
        if (!fancyUi) {
            bufferGraphics.setColor(0xF0A010);
            bufferGraphics.fillRect(8, 30, 160, 158);
        }
        bufferGraphics.setColor(0xF0A010);
        // Tab headers are 40 px wide, starting at x 8.
        bufferGraphics.fillRect(8 + pauseTab * 40, 5, 40, 25);
        switch (pauseTab) {
        case 0:
            bufferGraphics.setColor(0xFFFF00);
            bufferGraphics.drawString("\u88c5\u5907", 49, 6, 0);
            bufferGraphics.drawString("\u6280\u80fd", 89, 6, 0);
            bufferGraphics.drawString("\u7cfb\u7edf", 129, 6, 0);
            bufferGraphics.setColor(0x000000);
            bufferGraphics.drawString("\u5c5e\u6027", 9, 6, 0);
            bufferGraphics.drawString("\u751f\u547d: " + player.hp + "/" + player.maxHp, 9, 35, 0);
            bufferGraphics.drawString("\u4f53\u529b: " + player.energy + "/" + player.maxEnergy, 9, 55, 0);
            bufferGraphics.drawString("\u7ecf\u9a8c: " + player.experience + "/" + player.nextLevelExperience + "   "
                    + player.level + "\u7ea7", 9, 75, 0);
            bufferGraphics.drawString("\u529b\u91cf:" + player.strength + "     " + "\u654f\u6377:" + player.agility,
                    9, 95, 0);
            bufferGraphics.drawString("\u4f53\u8d28:" + player.vitality + "     " + "\u667a\u529b:"
                    + player.intelligence, 9, 115, 0);
            // Each equipment slot accepts only its own code, so dividing by that code gives 1 when
            // filled and 0 when empty. Slot 20 holds code 3 and adds 3 / 3 = 1 attack.
            bufferGraphics.drawString("\u653b\u51fb:" + (player.attackPower + items[20] / 3) + "     " + "\u683c\u6321:"
                    + (player.blockChance + items[21] / 4), 9, 135, 0);
            bufferGraphics.drawString("\u547d\u4e2d:" + (player.hitChance + items[18] / 1) + "     " + "\u95ea\u907f:"
                    + (player.dodgeChance + items[22] / 5), 9, 155, 0);
            bufferGraphics.drawString("\u6297\u529b:" + (player.armor + items[19] / 2), 9, 175, 0);
            return;
        case 1:
            bufferGraphics.setColor(0xFFFF00);
            bufferGraphics.drawString("\u5c5e\u6027", 9, 6, 0);
            bufferGraphics.drawString("\u6280\u80fd", 89, 6, 0);
            bufferGraphics.drawString("\u7cfb\u7edf", 129, 6, 0);
            bufferGraphics.setColor(0x000000);
            bufferGraphics.drawString("\u88c5\u5907", 49, 6, 0);
            bufferGraphics.drawImage(equipImage, 10, 35, 0);
            bufferGraphics.setColor(0xA02020);
            bufferGraphics.fillRect(93, 35, 71, 148);
            for (int i = 0; i < 18; i++) {
                bufferGraphics.setColor(0x64543F);
                // Backpack cell i sits at x 95 + (i % 3) × 22, y 38 + (i / 3) × 24, so cell 4 is
                // at (117, 62).
                bufferGraphics.fillRect(110 + i % 3 * 22 - 15, 38 + i / 3 * 24, 20, 22);
                if (items[i] > 0)
                    drawRegion(bufferGraphics, goodsImage, 110 + i % 3 * 22 - 15, 38 + i / 3 * 24,
                            19 * (items[i] - 1), 0, 19, 21);
            }
            // An empty slot has code 0, giving source x −19, which drawRegion renders as nothing.
            drawRegion(bufferGraphics, goodsImage, 55, 41, 19 * (items[18] - 1), 0, 19, 21);
            drawRegion(bufferGraphics, goodsImage, 49, 75, 19 * (items[19] - 1), 0, 19, 21);
            drawRegion(bufferGraphics, goodsImage, 21, 100, 19 * (items[20] - 1), 0, 19, 21);
            drawRegion(bufferGraphics, goodsImage, 60, 110, 19 * (items[21] - 1), 0, 19, 21);
            drawRegion(bufferGraphics, goodsImage, 45, 152, 19 * (items[22] - 1), 0, 19, 21);
            bufferGraphics.setColor(0xA000A0);
            if (itemCursor < 19 && itemCursor > 0)
                bufferGraphics.drawRect(110 + (itemCursor - 1) % 3 * 22 - 15, 38 + (itemCursor - 1) / 3 * 24, 20, 22);
            if (itemCursor == 19)
                bufferGraphics.drawRect(55, 41, 19, 20);
            else if (itemCursor == 20)
                bufferGraphics.drawRect(49, 75, 19, 20);
            else if (itemCursor == 21)
                bufferGraphics.drawRect(21, 100, 19, 20);
            else if (itemCursor == 22)
                bufferGraphics.drawRect(60, 110, 19, 20);
            else if (itemCursor == 23)
                bufferGraphics.drawRect(45, 152, 19, 20);
            bufferGraphics.setColor(0xFFFF00);
            if (itemCursor != 0) {
                switch (items[itemCursor - 1]) {
                case 1:
                    bufferGraphics.drawString("\u547d\u4e2d+1", 40, 188, 0);
                    break;
                case 2:
                    bufferGraphics.drawString("\u6297\u529b+1", 40, 188, 0);
                    break;
                case 3:
                    bufferGraphics.drawString("\u653b\u51fb+1", 40, 188, 0);
                    break;
                case 4:
                    bufferGraphics.drawString("\u683c\u6321+1", 40, 188, 0);
                    break;
                case 5:
                    bufferGraphics.drawString("\u95ea\u907f+1", 40, 188, 0);
                    break;
                case 6:
                    bufferGraphics.drawString("\u589e\u52a0\u751f\u547d\u503c", 40, 188, 0);
                    break;
                default:
                    break;
                }
                return;
            }
            break;
        case 2:
            bufferGraphics.setColor(0xFFFF00);
            bufferGraphics.drawString("\u5c5e\u6027", 9, 6, 0);
            bufferGraphics.drawString("\u88c5\u5907", 49, 6, 0);
            bufferGraphics.drawString("\u7cfb\u7edf", 129, 6, 0);
            bufferGraphics.setColor(0x000000);
            bufferGraphics.drawString("\u6280\u80fd", 89, 6, 0);
            // One more skill line appears with each level from 2 to 8.
            if (player.level > 1)
                bufferGraphics.drawString("\u56de\u590d", 9, 35, 0);
            if (player.level > 2)
                bufferGraphics.drawString("\u4e8c\u8fde\u51fb", 9, 55, 0);
            if (player.level > 3)
                bufferGraphics.drawString("\u91cd\u51fb", 9, 75, 0);
            if (player.level > 4)
                bufferGraphics.drawString("\u51b2\u649e", 9, 95, 0);
            if (player.level > 5)
                bufferGraphics.drawString("\u4e09\u8fde\u51fb", 9, 115, 0);
            if (player.level > 6)
                bufferGraphics.drawString("\u51b2\u523a", 9, 135, 0);
            if (player.level > 7) {
                bufferGraphics.drawString("\u65cb\u8f6c\u653b\u51fb", 9, 155, 0);
                return;
            }
            break;
        case 3:
            switch (systemSubState) {
            case 0:
                bufferGraphics.setColor(0xFFFF00);
                bufferGraphics.drawString("\u5c5e\u6027", 9, 6, 0);
                bufferGraphics.drawString("\u88c5\u5907", 49, 6, 0);
                bufferGraphics.drawString("\u6280\u80fd", 89, 6, 0);
                bufferGraphics.setColor(0x000000);
                bufferGraphics.drawString("\u7cfb\u7edf", 129, 6, 0);
                bufferGraphics.setColor(0xF0A010);
                bufferGraphics.fillRect(50, 45, 60, 20);
                bufferGraphics.fillRect(50, 75, 60, 20);
                bufferGraphics.fillRect(50, 105, 60, 20);
                bufferGraphics.fillRect(50, 135, 60, 20);
                bufferGraphics.fillRect(50, 165, 60, 20);
                bufferGraphics.setColor(0x808080);
                bufferGraphics.drawRect(50, systemMenuIndex * 30 + 45, 60, 20);
                bufferGraphics.setColor(0x000000);
                bufferGraphics.drawRect(49, systemMenuIndex * 30 + 45 - 1, 62, 22);
                bufferGraphics.setColor(0x000000);
                bufferGraphics.drawString("\u9000\u51fa", 55, 46, 0);
                bufferGraphics.drawString("\u5e2e\u52a9", 55, 76, 0);
                bufferGraphics.drawString("\u8bbe\u7f6e", 55, 106, 0);
                bufferGraphics.drawString("\u4fdd\u5b58", 55, 136, 0);
                bufferGraphics.drawString("\u8bfb\u53d6", 55, 166, 0);
                return;
            case 1:
                drawHelp();
                return;
            case 2:
                drawSettings();
                return;
            default:
                return;
            }
        default:
            break;
        }
    }

    /**
     * Draws every tile of the visible grid into mapImage, then snapshots it into mapCopyImage. The
     * grid is (176 / tileWidth + 2) tiles wide and (208 / tileHeight + 1) tall, starting at the
     * tile under the camera and offset by the camera's remainder. At 32 px tiles that is 7 × 7 =
     * 49 tiles.
     */
    private void buildMap() {
        int column = cameraX / tileWidth;
        int offsetX = cameraX % tileWidth;
        int row = cameraY / tileHeight;
        int offsetY = cameraY % tileHeight;
        int columns = 176 / tileWidth + 1;
        int total = (columns + 1) * (208 / tileHeight + 1);
        for (int index = 0; index < total; index++) {
            // Map codes are 1-based, so subtracting 1 gives the tile's column in tileImage. Codes
            // 102 and up (impassable) subtract a further 100, reusing the graphic of the code 100
            // lower: code 105 draws tile 4, like code 5.
            int tile = tileMap[column + row * mapColumns] - 1;
            if (tile > 100)
                tile -= 100;
            // Source tiles are 32 px apart in tileImage whatever tileWidth is.
            drawRegion(mapGraphics, tileImage, index % (columns + 1) * tileWidth - offsetX,
                    index / (columns + 1) * tileHeight - offsetY, 32 * tile, 0, 32, 32);
            column++;
            // The column wraps after columns + 1 tiles, matching the index % (columns + 1) used
            // for the x position.
            if (column - cameraX / tileWidth > columns) {
                row++;
                column = cameraX / tileWidth;
            }
        }
        mapCopyGraphics.drawImage(mapImage, 0, 0, 0);
    }

    /**
     * Repaints mapImage for the current camera. When fullRedraw is clear and at most one axis
     * scrolled, the previous frame in mapCopyImage is shifted by the scroll amount, and only the
     * two tile columns or rows on the exposed side are drawn again. Otherwise every tile is
     * redrawn. mapCopyImage is refreshed at the end for the next call.
     */
    private void redrawMap() {
        int column = cameraX / tileWidth;
        int offsetX = cameraX % tileWidth;
        int row = cameraY / tileHeight;
        int offsetY = cameraY % tileHeight;
        int columns = 176 / tileWidth + 1;
        int total = (columns + 1) * (208 / tileHeight + 1);
        if (!fullRedraw && (scrollDx == 0 || scrollDy == 0)) {
            // 只重画滚动后新露出的边缘
            if (scrollDx > 0) {
                // Drawing the copy at -scrollDx moves the old picture left. With 7 tiles per row
                // at tileWidth 32, the test below selects row positions 5 and 6, the two
                // rightmost.
                mapGraphics.drawImage(mapCopyImage, -scrollDx, 0, 0);
                for (int index = 0; index < total; index++) {
                    int tile = tileMap[column + row * mapColumns] - 1;
                    if (tile > 100)
                        tile -= 100;
                    column++;
                    if ((index + 1) % (columns + 1) == 0 || (index + 2) % (columns + 1) == 0) {
                        drawRegion(mapGraphics, tileImage, index % (columns + 1) * tileWidth - offsetX,
                                index / (columns + 1) * tileHeight - offsetY, 32 * tile, 0, 32, 32);
                    }
                    if (column - cameraX / tileWidth > columns) {
                        row++;
                        column = cameraX / tileWidth;
                    }
                }
            } else if (scrollDx < 0) {
                // For a leftward scroll the old picture moves right, and positions 0 and 1 of each
                // row are redrawn.
                mapGraphics.drawImage(mapCopyImage, -scrollDx, 0, 0);
                for (int index = 0; index < total; index++) {
                    int tile = tileMap[column + row * mapColumns] - 1;
                    if (tile > 100)
                        tile -= 100;
                    if (index % (columns + 1) == 0 || (index - 1) % (columns + 1) == 0) {
                        drawRegion(mapGraphics, tileImage, index % (columns + 1) * tileWidth - offsetX,
                                index / (columns + 1) * tileHeight - offsetY, 32 * tile, 0, 32, 32);
                    }
                    column++;
                    if (column - cameraX / tileWidth > columns) {
                        row++;
                        column = cameraX / tileWidth;
                    }
                }
            } else if (scrollDy < 0) {
                for (int index = 0; index < total; index++) {
                    int tile = tileMap[column + row * mapColumns] - 1;
                    if (tile > 100)
                        tile -= 100;
                    // Here the edge tiles are drawn first, and the shifted old picture is laid
                    // over them afterwards, leaving only the top strip of fresh tiles visible.
                    if (index < (columns + 1) * 2) {
                        drawRegion(mapGraphics, tileImage, index % (columns + 1) * tileWidth - offsetX,
                                index / (columns + 1) * tileHeight - offsetY, 32 * tile, 0, 32, 32);
                    }
                    column++;
                    if (column - cameraX / tileWidth > columns) {
                        row++;
                        column = cameraX / tileWidth;
                    }
                }
                mapGraphics.drawImage(mapCopyImage, 0, -scrollDy, 0);
            } else if (scrollDy > 0) {
                mapGraphics.drawImage(mapCopyImage, 0, -scrollDy, 0);
                for (int index = 0; index < total; index++) {
                    int tile = tileMap[column + row * mapColumns] - 1;
                    if (tile > 100)
                        tile -= 100;
                    // With 49 tiles at 7 per row, total - index < 14 picks the last 13 positions:
                    // the bottom row and all but the first tile of the row above.
                    if (total - index < (columns + 1) * 2) {
                        drawRegion(mapGraphics, tileImage, index % (columns + 1) * tileWidth - offsetX,
                                index / (columns + 1) * tileHeight - offsetY, 32 * tile, 0, 32, 32);
                    }
                    column++;
                    if (column - cameraX / tileWidth > columns) {
                        row++;
                        column = cameraX / tileWidth;
                    }
                }
            }
        } else {
            // With both axes scrolled, or with fullRedraw set, every tile is drawn over the
            // shifted copy.
            mapGraphics.drawImage(mapCopyImage, 0, -scrollDy, 0);
            for (int index = 0; index < total; index++) {
                int tile = tileMap[column + row * mapColumns] - 1;
                if (tile > 100)
                    tile -= 100;
                drawRegion(mapGraphics, tileImage, index % (columns + 1) * tileWidth - offsetX,
                        index / (columns + 1) * tileHeight - offsetY, 32 * tile, 0, 32, 32);
                column++;
                if (column - cameraX / tileWidth > columns) {
                    row++;
                    column = cameraX / tileWidth;
                }
            }
        }
        // The scroll amounts are consumed here; scrollCamera sets them again only when the camera
        // moves.
        scrollDx = 0;
        scrollDy = 0;
        mapCopyGraphics.drawImage(mapImage, 0, 0, 0);
    }

    private void drawMap() {
        if (stage == 4 && GameUtil.score < 2)
            GameUtil.setScore(2);
        if (stage == 6 && GameUtil.score < 3)
            GameUtil.setScore(3);
        // After a redraw the whole map is copied to the buffer. Otherwise only the dirty rectangle
        // each visible fighter reports is restored from mapImage.
        if (needRedraw) {
            redrawMap();
            bufferGraphics.drawImage(mapImage, 0, 0, 0);
            needRedraw = false;
            fullRedraw = false;
        } else {
            drawRegion(bufferGraphics, mapImage, player.boxLeft, player.boxTop, player.boxLeft, player.boxTop,
                    player.boxWidth, player.boxHeight);
            for (int i = 0; i < 4; i++) {
                if (enemies[i].state != 5)
                    drawRegion(bufferGraphics, mapImage, enemies[i].boxLeft, enemies[i].boxTop, enemies[i].boxLeft,
                            enemies[i].boxTop, enemies[i].boxWidth, enemies[i].boxHeight);
            }
        }
        // 出口方向提示
        if (stage != 1 && stage != 4 && stage != 7 && stage != 10) {
            // Exit hints blink by drawing on alternate frames. On middle stages the hint at the
            // top-left corner marks the way back.
            if (stage == 2 || stage == 5 || stage == 8 || stage == 11) {
                if (cameraY == 0 && cameraX == 0) {
                    if (timer % 2 == 0) {
                        drawRegion(bufferGraphics, menuImage, 3, 50, 0, 45, 5, 7);
                        return;
                    }
                    drawRegion(bufferGraphics, menuImage, 3, 52, 0, 45, 5, 7);
                    return;
                }
                if (cameraX >= 50 && cameraY >= 50) {
                    if (cameraY == tileHeight * mapRows - 208 && cameraX == tileWidth * mapColumns - 176) {
                        if (timer % 2 == 0) {
                            drawRegion(bufferGraphics, menuImage, 156, 163, 0, 45, 5, 7);
                            return;
                        }
                        drawRegion(bufferGraphics, menuImage, 156, 165, 0, 45, 5, 7);
                        return;
                    }
                    if (tileHeight * mapRows - 208 - cameraY < 50 || tileWidth * mapColumns - 176 - cameraX < 50) {
                        if (cameraX - 10 > cameraY) {
                            if (timer % 2 == 1) {
                                DirectUtils.getDirectGraphics(bufferGraphics).drawImage(arrowImage, 156, 163, 0, 270);
                                return;
                            }
                        } else if (timer % 2 == 1) {
                            bufferGraphics.drawImage(arrowImage, 156, 163, 0);
                        }
                    }
                } else if (cameraX <= cameraY) {
                    if (timer % 2 == 1) {
                        DirectUtils.getDirectGraphics(bufferGraphics).drawImage(arrowImage, 1, 50, 0, 90);
                        return;
                    }
                } else if (timer % 2 == 1) {
                    DirectUtils.getDirectGraphics(bufferGraphics).drawImage(arrowImage, 1, 50, 0, 180);
                    return;
                }
            }
        } else {
            if (cameraY == tileHeight * mapRows - 208 && cameraX == tileWidth * mapColumns - 176) {
                if (timer % 2 == 0) {
                    drawRegion(bufferGraphics, menuImage, 156, 163, 0, 45, 5, 7);
                    return;
                }
                drawRegion(bufferGraphics, menuImage, 156, 165, 0, 45, 5, 7);
                return;
            }
            if (tileHeight * mapRows - 208 - cameraY < 50 || tileWidth * mapColumns - 176 - cameraX < 50) {
                if (cameraX - 10 > cameraY) {
                    if (timer % 2 == 1) {
                        DirectUtils.getDirectGraphics(bufferGraphics).drawImage(arrowImage, 156, 163, 0, 270);
                        return;
                    }
                } else if (timer % 2 == 1) {
                    bufferGraphics.drawImage(arrowImage, 156, 163, 0);
                    return;
                }
            }
        }
    }

    private void drawMessageBar() {
        if (!fancyUi) {
            bufferGraphics.setColor(0x040FA1);
            bufferGraphics.fillRect(40, 188, 96, 208);
        }
        bufferGraphics.setColor(0x000000);
        bufferGraphics.drawRect(40, 188, 95, 19);
        bufferGraphics.setColor(0x808080);
        bufferGraphics.drawRect(41, 189, 93, 17);
        if (message != null) {
            bufferGraphics.setColor(0xF020F0);
            // Player state 4 shows a fixed text in place of the message.
            if (player.state != 4) {
                bufferGraphics.drawString(message, 43, 189, 0);
                return;
            }
            bufferGraphics.drawString("\u4f53\u529b\u900f\u652f", 43, 189, 0);
        }
    }

    /**
     * depthOrder gets the screen tops of the player, the four enemies and objectCount objects; its
     * 10 entries allow 5 objects. It is bubble-sorted ascending and stops early after a pass with
     * no swap.
     */
    private void sortByDepth() {
        depthOrder[0] = player.top;
        for (int i = 0; i < 4; i++)
            depthOrder[i + 1] = enemies[i].top;
        for (int i = 0; i < objectCount; i++)
            depthOrder[i + 4 + 1] = objects[i * 6 + 1] - cameraY;
        for (int i = 0; i < 4 + objectCount; i++) {
            boolean swapped = false;
            // j + 1 reaches 4 + objectCount, the last filled entry.
            for (int j = 0; j < 4 + objectCount - i; j++) {
                if (depthOrder[j] > depthOrder[j + 1]) {
                    int temp = depthOrder[j];
                    depthOrder[j] = depthOrder[j + 1];
                    depthOrder[j + 1] = temp;
                    swapped = true;
                }
            }
            if (!swapped)
                return;
        }
    }

    /**
     * Fallen enemies (state 8) are drawn first so everything else lies over them. The rest draw in
     * ascending top order, so lower sprites are drawn later and appear in front.
     */
    private void drawFighters() {
        sortByDepth();
        for (int i = 0; i < 4; i++) {
            if (enemies[i].state == 8)
                enemies[i].drawSprite(bufferGraphics, enemyImage);
        }
        // Fighters are matched to sorted entries by equal top, so a fighter sharing its top with
        // other entries is drawn once per matching entry.
        for (int i = 0; i < 4 + objectCount + 1; i++) {
            if (depthOrder[i] == player.top)
                player.drawSprite(bufferGraphics, playerImage);
            for (int j = 0; j < 4; j++) {
                if (depthOrder[i] == enemies[j].top && enemies[j].state != 5 && enemies[j].state != 8) {
                    enemies[j].drawSprite(bufferGraphics, enemyImage);
                    enemies[j].drawStatusBars(bufferGraphics, smallImage);
                }
            }
        }
    }

    /**
     * Lines wrap at 10 chars. Up to 10 chars fit on the single line at y 178; longer text splits
     * at 10 onto y 163 and y 183. At timer 45, 15 chars show: 10 on the first line and 5 on the
     * second.
     */
    private void drawDialog() {
        drawDialogBox();
        bufferGraphics.setColor(0xFFFF00);
        switch (speakerId) {
        case 0:
            drawOutlinedText("\u5189\u95f5", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 1:
            drawOutlinedText("\u7faf\u4eba\u58eb\u5175", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 2:
            drawOutlinedText("\u77f3\u864e", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 3:
            drawOutlinedText("\u859b\u5170", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 4:
            drawOutlinedText("\u5189\u8c35", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 5:
            drawOutlinedText("\u7f8a\u94f3", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 6:
            drawOutlinedText("\u9648\u5ddd", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 7:
            drawOutlinedText("\u9648\u5348", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 8:
            drawOutlinedText("\u77f3\u52d2", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 9:
            drawOutlinedText("\u5c0f\u5b69", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 10:
            drawOutlinedText("\u8001\u4eba", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 11:
            drawOutlinedText("\u7f8c\u4eba\u58eb\u5175", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 12:
            drawOutlinedText("\u7f8c\u4eba\u5934\u76ee", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 13:
            drawOutlinedText("\u795e\u79d8\u4eba", 10, 143, 0x008080, 0xFFFF00);
            break;
        case 14:
            drawOutlinedText("\u5e73\u6c11", 10, 143, 0x008080, 0xFFFF00);
            break;
        default:
            break;
        }
        // 逐字显示对话
        if (timer / 3 >= dialogText.length()) {
            if (dialogText.length() > 10) {
                bufferGraphics.drawString(dialogText.substring(0, 10), 5, 163, 0);
                bufferGraphics.drawString(dialogText.substring(10), 5, 183, 0);
                return;
            }
            bufferGraphics.drawString(dialogText, 5, 178, 0);
            return;
        }
        if (timer / 3 > 10) {
            bufferGraphics.drawString(dialogText.substring(0, 10), 5, 163, 0);
            bufferGraphics.drawString(dialogText.substring(10, timer / 3), 5, 183, 0);
            return;
        }
        bufferGraphics.drawString(dialogText.substring(0, timer / 3), 5, 178, 0);
    }

    private void drawText(String string, int x, int y, int color) {
        bufferGraphics.setColor(color);
        bufferGraphics.drawString(string, x, y, 0);
    }

    /**
     * Draws the text in the outline colour at all 8 neighbouring offsets, then in the main colour
     * on top.
     */
    private void drawOutlinedText(String string, int x, int y, int contourColor, int color) {
        bufferGraphics.setColor(contourColor);
        bufferGraphics.drawString(string, x - 1, y - 1, 0);
        bufferGraphics.drawString(string, x + 1, y - 1, 0);
        bufferGraphics.drawString(string, x - 1, y + 1, 0);
        bufferGraphics.drawString(string, x + 1, y + 1, 0);
        bufferGraphics.drawString(string, x - 1, y, 0);
        bufferGraphics.drawString(string, x + 1, y, 0);
        bufferGraphics.drawString(string, x, y - 1, 0);
        bufferGraphics.drawString(string, x, y + 1, 0);
        bufferGraphics.setColor(color);
        bufferGraphics.drawString(string, x, y, 0);
    }

    private static void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            System.out.println("thread error!");
        }
    }

    /**
     * Reads map.txt for the current stage. After a '<', every lowercase letter is a tag and other
     * chars are skipped. The tags are: l section number; i tile size (w, h, n read and dropped); w
     * map size in tiles; m data (1 tiles, 2 objects); n object count. Tags are handled in file
     * order, so w must come before m1 and n before m2.
     */
    private void loadMap() { //读取地图信息
        try {
            int level = 0;
            InputStream inputStream = getClass().getResourceAsStream("/txt/map.txt");
            while (true) {
                if ((char) inputStream.read() == '<') {
                    while (true) {
                        char tag = (char) inputStream.read();
                        if (tag >= 'a' && tag <= 'z' || tag == '>') {
                            if (tag != '>') {
                                if (tag != 'l') {
                                    if (tag == 'i') {
                                        // Skips a fixed number of chars between the tag letter and
                                        // its field letter, so the file must keep those lengths.
                                        inputStream.skip(5L);
                                        char field = (char) inputStream.read();
                                        if (field == 'w') {
                                            StringBuffer buffer = readNumber(inputStream);
                                            tileWidth = Integer.parseInt(buffer.toString());
                                            buffer.delete(0, buffer.length());
                                            continue;
                                        }
                                        if (field == 'h') {
                                            StringBuffer buffer = readNumber(inputStream);
                                            tileHeight = Integer.parseInt(buffer.toString());
                                            buffer.delete(0, buffer.length());
                                            continue;
                                        }
                                        if (field == 'n') {
                                            StringBuffer buffer = readNumber(inputStream);
                                            buffer.delete(0, buffer.length());
                                        }
                                        continue;
                                    }
                                    if (tag == 'w') {
                                        inputStream.skip(5L);
                                        char field = (char) inputStream.read();
                                        if (field == 'w') {
                                            StringBuffer buffer = readNumber(inputStream);
                                            mapColumns = Integer.parseInt(buffer.toString());
                                            buffer.delete(0, buffer.length());
                                            continue;
                                        }
                                        if (field == 'h') {
                                            StringBuffer buffer = readNumber(inputStream);
                                            mapRows = Integer.parseInt(buffer.toString());
                                            buffer.delete(0, buffer.length());
                                        }
                                        continue;
                                    }
                                    if (tag == 'm') {
                                        inputStream.skip(2L);
                                        char field = (char) inputStream.read();
                                        if (field == '1') {
                                            tileCount = mapRows * mapColumns;
                                            // Twenty-two zero entries follow the tiles. Code 0 is
                                            // not over 100, so collision lookups that land there
                                            // count as passable.
                                            tileMap = new int[tileCount + 22];
                                            for (int i = 0; i < tileCount; i++) {
                                                StringBuffer buffer = readNumber(inputStream);
                                                tileMap[i] = Integer.parseInt(buffer.toString());
                                            }
                                            for (int i = tileCount; i < tileMap.length; i++)
                                                tileMap[i] = 0;
                                            continue;
                                        }
                                        if (field == '2') {
                                            // Each object is 6 ints: 5 read from the file, and the
                                            // sixth set to the object's own index, so entry 5 gets
                                            // 0 and entry 11 gets 1. sortByDepth reads the second
                                            // value as a world y.
                                            objects = new int[objectCount * 6];
                                            for (int i = 0; i < objectCount * 6; i++) {
                                                if ((i + 1) % 6 != 0) {
                                                    StringBuffer buffer = readNumber(inputStream);
                                                    objects[i] = Integer.parseInt(buffer.toString());
                                                } else {
                                                    objects[i] = (i + 1) / 6 - 1;
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                    if (tag == 'n')
                                        objectCount = Integer.parseInt(readNumber(inputStream).toString());
                                    continue;
                                }
                                // A matching section number keeps reading tags of this section.
                                // Any other number falls through, and the scan resumes at the next
                                // '<'.
                                StringBuffer buffer = readNumber(inputStream);
                                level = Integer.parseInt(buffer.toString());
                                buffer.delete(0, buffer.length());
                                if (stage == level)
                                    continue;
                            }
                            if (stage == level) {
                                inputStream.close();
                                return;
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("get map error!");
        }
    }

    /**
     * Leaves dialogStream just past the number of section index in dialog1.txt, opening a new
     * stream on each call; readDialogLine continues from there. Only 'l' tags matter here, and
     * other lowercase letters are passed over.
     */
    private void openDialog(int index) { //读取对话信息
        try {
            int level = 0;
            if (dialogStream != null)
                dialogStream.close();
            dialogStream = getClass().getResourceAsStream("/txt/dialog1.txt");
            while (true) {
                if ((char) dialogStream.read() == '<') {
                    while (true) {
                        char tag = (char) dialogStream.read();
                        if (tag >= 'a' && tag <= 'z' || tag == '>') {
                            if (tag != '>') {
                                if (tag != 'l')
                                    continue;
                                StringBuffer buffer = readNumber(dialogStream);
                                level = Integer.parseInt(buffer.toString());
                                buffer.delete(0, buffer.length());
                                if (index == level)
                                    return;
                            }
                            if (index == level)
                                return;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("read dialog text error!");
        }
    }

    /**
     * Reads one line of the open section: a speaker number, then text up to '/'. '/n' finishes the
     * line and '/o' ends the section. The text bytes are kept raw and decoded as UTF-8 at the end,
     * because casting single bytes to char would split multi-byte characters.
     */
    private void readDialogLine() { //读取一句对话
        try {
            StringBuffer buffer = new StringBuffer();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            char ch;
            do {
                // On '/o' these transitions are the same as the 0-key skip in dialogInput, and the
                // two must stay in step. A '/' followed by anything but 'o' also consumes that
                // next char before the scan continues.
                if ((ch = (char) dialogStream.read()) == '/' && (char) dialogStream.read() == 'o') {
                    // 本段对话结束
                    if (stage == 9 && dialogIndex == 8) {
                        gameState = 31;
                        timer = 0;
                        curtainMode = 2;
                        player.state = 0;
                        dialogIndex++;
                    } else if (stage == 12 && dialogIndex == 11) {
                        gameState = 21;
                        timer = 0;
                        dialogIndex++;
                    } else {
                        gameState = 22;
                        needRedraw = true;
                        fullRedraw = true;
                        dialogIndex++;
                    }
                    sleep(200);
                    return;
                }
            } while (ch < '0' || ch > '9');
            do {
                buffer.append(ch);
            } while ((ch = (char) dialogStream.read()) >= '0' && ch <= '9');
            speakerId = Integer.parseInt(buffer.toString());
            buffer.delete(0, buffer.length());
            int read;
            char dialogChar;
            while ((dialogChar = (char) (read = dialogStream.read())) != '/') {
                stream.write(read);
                buffer.append(dialogChar);
            }
            // If the terminator is not '/n', dialogText keeps the previous line's text.
            if ((char) dialogStream.read() == 'n') {
                dialogText = new String(stream.toByteArray(), "UTF-8");
            }
        } catch (Exception e) {
            System.out.println("error!");
        }
    }

    /**
     * Skips to the first digit and returns the run of digits; the char right after the number is
     * consumed. A minus sign is skipped like any other non-digit, so a number always reads as
     * positive.
     */
    private static StringBuffer readNumber(InputStream inputStream) {
        StringBuffer buffer = new StringBuffer();
        try {
            char ch;
            while ((ch = (char) inputStream.read()) < '0' || ch > '9') {
            }
            do {
                buffer.append(ch);
            } while ((ch = (char) inputStream.read()) >= '0' && ch <= '9');
            return buffer;
        } catch (Exception e) {}
        return buffer;
    }

    /**
     * Turns successive attack presses into combos. comboKeys holds the actions of the current
     * chain: 0 for a 5-key attack, 7 for a 3-key attack, as set in battleInput. The chain resets
     * after more than 10 frames without a new attack press.
     */
    private void updateCombo() { // 连招判断
        if (!attackPressed) {
            comboTimer++;
            if (comboTimer > 10) {
                comboTimer = 0;
                comboLength = 0;
            }
        } else {
            // A matched combo writes its upgraded action back into comboKeys, so later steps match
            // against the upgraded value. Pressing 5, 5, 5 at level 6 or more stores [0, 2, 0],
            // which then becomes action 3.
            comboKeys[comboLength] = player.attackMode;
            comboLength++;
            comboTimer = 0;
            if (comboLength == 1) {
                return;
            }
            if (comboLength == 2) {
                if (comboKeys[0] == 0 && comboKeys[1] == 0 && player.level > 2) {
                    player.attackMode = 2;
                    comboKeys[1] = player.attackMode;
                    return;
                }
                if (comboKeys[0] == 0 && comboKeys[1] == 7 && player.level > 3) {
                    player.attackMode = 1;
                    comboKeys[1] = player.attackMode;
                    return;
                }
                if (comboKeys[0] == 7 && comboKeys[1] == 0 && player.level > 4) {
                    player.attackMode = 4;
                    comboKeys[1] = player.attackMode;
                    return;
                }
                // A second press that forms no combo, or whose combo is still locked by level,
                // restarts the chain with that press as its first step.
                comboLength = 1;
                comboKeys[0] = comboKeys[1];
                return;
            }
            if (comboLength == 3) {
                if (comboKeys[0] == 0 && comboKeys[1] == 2 && comboKeys[2] == 0 && player.level > 5) {
                    player.attackMode = 3;
                    comboKeys[2] = player.attackMode;
                    return;
                }
                if (comboKeys[0] == 0 && comboKeys[1] == 2 && comboKeys[2] == 7 && player.level > 6) {
                    player.attackMode = 5;
                    comboKeys[2] = player.attackMode;
                    return;
                }
                comboLength = 1;
                comboKeys[0] = comboKeys[2];
                return;
            }
            // At length 4 only 5, 5, 5, 3 (stored as [0, 2, 3, 7]) at level 8 or more matches.
            // With no match the chain stays at length 4, and the next press restarts it from index
            // 4, the last slot of the five-element array.
            if (comboLength == 4) {
                if (comboKeys[0] == 0 && comboKeys[1] == 2 && comboKeys[2] == 3 && comboKeys[3] == 7
                        && player.level > 7) {
                    player.attackMode = 6;
                    comboKeys[2] = player.attackMode;
                }
            } else if (comboLength > 4) {
                // comboKeys has five slots, so length 5 is the furthest a chain gets before it
                // restarts.
                comboLength = 1;
                comboKeys[0] = comboKeys[4];
            }
        }
    }

    /**
     * Draws the width × height area at (srcX, srcY) of the image at (x, y). It clips to the target
     * rectangle and draws the whole image offset by the source position. Width and height are
     * trimmed to end at the 176 × 208 screen edge. Afterwards the clip restarts at (0, 0) with the
     * previous clip's width and height.
     */
    private static void drawRegion(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width,
            int height) {
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // Only the right and bottom are trimmed; a negative x or y passes through unchanged.
        if (x + width > 176)
            width = 176 - x;
        if (y + height > 208)
            height = 208 - y;
        // A source x outside the image shifts the image beyond the clip, so nothing shows. Empty
        // equipment slots rely on this with srcX -19.
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, 0);
        graphics.setClip(0, 0, clipWidth, clipHeight);
    }

    /**
     * The dialog box covers the bottom 70 px, y 138–207.
     */
    private void drawDialogBox() {
        if (!fancyUi) {
            bufferGraphics.setColor(0x10A050);
            bufferGraphics.fillRect(0, 138, 176, 70);
        }
        bufferGraphics.setColor(0x000000);
        bufferGraphics.drawRect(0, 138, 175, 69);
        bufferGraphics.setColor(0x808080);
        bufferGraphics.drawRect(1, 139, 173, 67);
    }

    /**
     * Keeps the lowest timer / 10 for each boss stage in record id stage / 3 (3 → 1, 6 → 2, 9 → 3,
     * 12 → 4). A record is appended only while the store holds fewer records than that id, and
     * addRecord takes the next free id.
     */
    private void saveScore() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(stream);
        try {
            System.out.println(timer + "");
            output.writeInt(timer / 10);
            byte[] data = stream.toByteArray();
            if (scoreStore.getNumRecords() < stage / 3) {
                scoreStore.addRecord(data, 0, data.length);
            } else {
                byte[] record = new byte[8];
                ByteArrayInputStream recordStream = new ByteArrayInputStream(record);
                DataInputStream input = new DataInputStream(recordStream);
                scoreStore.getRecord(stage / 3, record, 0);
                int best = input.readInt();
                recordStream.close();
                input.close();
                // Lower is better: the record is replaced only by a smaller value.
                if (best > timer / 10) {
                    System.out.println("cc");
                    scoreStore.setRecord(stage / 3, data, 0, data.length);
                }
            }
            stream.close();
            output.close();
        } catch (Exception e) {
            System.out.println("\u5b58\u50a8\u6570\u636e\u5e93\u629b\u51fa\u5f02\u5e38");
            System.out.println("save load error!");
        }
    }

    /**
     * Returns one score per record id 1–4, with −1 for ids the store does not hold yet. The
     * streams wrap the same array that getRecord fills, so reset rewinds before each read. Closing
     * a ByteArrayInputStream has no effect, so reads after close still work.
     */
    private int[] loadScores() {
        byte[] record = new byte[8];
        int[] scores = {0, 0, 0, 0};
        try {
            int numRecords = scoreStore.getNumRecords();
            ByteArrayInputStream stream = new ByteArrayInputStream(record);
            DataInputStream input = new DataInputStream(stream);
            stream.close();
            input.close();
            if (numRecords < 1) {
                scores[0] = -1;
                scores[1] = -1;
                scores[2] = -1;
                scores[3] = -1;
            } else if (numRecords < 2) {
                scoreStore.getRecord(1, record, 0);
                System.out.println("a");
                scores[0] = input.readInt();
                System.out.println("b");
                scores[1] = -1;
                scores[2] = -1;
                scores[3] = -1;
            } else if (numRecords < 3) {
                scoreStore.getRecord(1, record, 0);
                scores[0] = input.readInt();
                scoreStore.getRecord(2, record, 0);
                stream.reset();
                scores[1] = input.readInt();
                scores[2] = -1;
                scores[3] = -1;
            } else if (numRecords < 4) {
                scoreStore.getRecord(1, record, 0);
                scores[0] = input.readInt();
                scoreStore.getRecord(2, record, 0);
                stream.reset();
                scores[1] = input.readInt();
                scoreStore.getRecord(3, record, 0);
                stream.reset();
                scores[2] = input.readInt();
                scores[3] = -1;
            } else {
                scoreStore.getRecord(1, record, 0);
                scores[0] = input.readInt();
                scoreStore.getRecord(2, record, 0);
                stream.reset();
                scores[1] = input.readInt();
                scoreStore.getRecord(3, record, 0);
                stream.reset();
                scores[2] = input.readInt();
                scoreStore.getRecord(4, record, 0);
                stream.reset();
                scores[3] = input.readInt();
            }
            System.out.println(scores[0] + "");
        } catch (Exception e) {}
        return scores;
    }

    /**
     * Writes one record holding 27 ';'-terminated numbers followed by all 23 item codes. The field
     * order must match the parsing order in loadGame exactly; inserting a field shifts every value
     * read after it.
     */
    private void saveGame() {
        StringBuffer buffer = new StringBuffer(player.hp + ";" + player.maxHp + ";" + player.maxEnergy + ";"
                + player.experience + ";" + player.level + ";" + player.strength + ";" + player.agility + ";"
                + player.vitality + ";" + player.intelligence + ";" + player.attackPower + ";" + player.blockChance + ";"
                + player.dodgeChance + ";" + player.hitChance + ";" + player.armor + ";" + player.left + ";"
                + player.top + ";" + player.right + ";" + player.bottom + ";" + player.anchorX + ";" + player.anchorY + ";"
                + cameraX + ";" + cameraY + ";" + stage + ";" + dialogIndex + ";" + player.direction + ";"
                + player.nextLevelExperience + ";" + timer + ";");
        for (int i = 0; i < items.length; i++)
            buffer.append(items[i] + ";");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(stream);
        try {
            // writeChars emits each char as two bytes, high byte first, so every digit and ';' is
            // preceded by a zero byte; loadGame relies on this.
            output.writeChars(buffer.toString());
            byte[] data = stream.toByteArray();
            // Record ids start at 1, so the first save is added as id 1 and every later save
            // overwrites it.
            if (saveStore.getNumRecords() < 1)
                saveStore.addRecord(data, 0, data.length);
            else
                saveStore.setRecord(1, data, 0, data.length);
            stream.close();
            output.close();
        } catch (Exception e) {
            System.out.println("\u5b58\u50a8\u6570\u636e\u5e93\u629b\u51fa\u5f02\u5e38");
        }
    }

    /**
     * Restores the fields saveGame wrote, in the same order, each cut off at the next ';'. Energy
     * is not stored and comes back full. Enemies, the map and the dialog stream are not touched
     * here; both callers follow with initStage, directly or through state 29.
     */
    private void loadGame() {
        // writeChars stores two bytes per char, so this 512-byte buffer holds a record of at most
        // 256 characters; a save is about 125 to 200.
        byte[] record = new byte[512];
        try {
            if (saveStore.getNumRecords() > 0) {
                ByteArrayInputStream stream = new ByteArrayInputStream(record);
                DataInputStream input = new DataInputStream(stream);
                saveStore.getRecord(1, record, 0);
                StringBuffer buffer = new StringBuffer(new String(record));
                stream.close();
                input.close();
                // 去掉writeChars写入的高位字节
                for (int i = 0; i < buffer.length(); i++) {
                    // Each char written by saveGame arrives here as a zero byte followed by its
                    // digit or ';' byte, so kept and dropped chars alternate. Deleting at i and
                    // then advancing skips the next char, which works only because of that
                    // alternation. Runs of zero bytes after the last ';' are left partly in place,
                    // but parsing stops before reaching them.
                    if ((buffer.charAt(i) > '9' || buffer.charAt(i) < '0') && buffer.charAt(i) != ';')
                        buffer.deleteCharAt(i);
                }
                String rest = buffer.toString();
                player.hp = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.maxHp = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.maxEnergy = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                // This assignment is not a stored field; the next value parsed is still
                // experience.
                player.energy = player.maxEnergy;
                player.experience = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.level = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.strength = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.agility = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.vitality = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.intelligence = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.attackPower = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.blockChance = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.dodgeChance = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.hitChance = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.armor = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.left = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.top = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.right = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.bottom = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.anchorX = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.anchorY = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                cameraX = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                cameraY = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                stage = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                dialogIndex = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.direction = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                player.nextLevelExperience = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                rest = rest.substring(rest.indexOf(";") + 1);
                timer = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                for (int i = 0; i < items.length; i++) {
                    rest = rest.substring(rest.indexOf(";") + 1);
                    items[i] = Integer.parseInt(rest.substring(0, rest.indexOf(";")));
                }
            }
        } catch (Exception e) {
            System.out.println("load error!\u8bfb\u53d6\u6570\u636e\u5e93\u629b\u51fa\u5f02\u5e38");
        }
    }

    /**
     * Curtain modes, with panels moving 5 px per frame per side by timer t. Mode 0 uncovers from
     * the outer edges toward the middle, mode 1 opens from the middle outward, and mode 2 closes
     * from both edges. From t = 18 the widths 88 − 5t are negative, and fillRect draws nothing.
     * Modes 1 and 2 force a full map redraw, because the panels overwrite the buffer and
     * dirty-rectangle repainting would not clear them.
     */
    private void drawCurtain(int mode) {
        bufferGraphics.setColor(0x000000);
        switch (mode) {
        case 0:
            bufferGraphics.fillRect(timer * 5, 0, 88 - timer * 5, 208);
            bufferGraphics.fillRect(88, 0, 88 - timer * 5, 208);
            return;
        case 1:
            bufferGraphics.fillRect(0, 0, 88 - timer * 5, 208);
            bufferGraphics.fillRect(88 + timer * 5, 0, 88 - timer * 5, 208);
            needRedraw = true;
            fullRedraw = true;
            return;
        case 2:
            // The −6 and +6 offsets make the closing panels overlap in the middle; at t = 20 each
            // is 100 px wide.
            bufferGraphics.fillRect(-6, 0, timer * 5, 208);
            bufferGraphics.fillRect(176 - timer * 5 + 6, 0, timer * 5, 208);
            needRedraw = true;
            fullRedraw = true;
            break;
        default:
            break;
        }
    }

    /**
     * Music plays only in battle (state 22) and is stopped in every other state; the player state
     * is checked on every frame.
     */
    private void updateMusic() { // 只在战斗中播放背景音乐
        if (screen == 2 && gameState == 22) {
            if (musicPlayer.getState() != Player.STARTED) {
                try {
                    musicPlayer.start();
                } catch (Exception e) {
                    System.out.println("\u64ad\u653e\u58f0\u97f3\u51fa\u9519\uff01");
                }
            }
        } else if (musicPlayer.getState() == Player.STARTED) {
            try {
                musicPlayer.stop();
            } catch (Exception e) {
                System.out.println("\u5173\u95ed\u58f0\u97f3\u51fa\u9519\uff01");
            }
        }
    }

    /**
     * Vibrates 500 ms on every frame the player is in state 2.
     */
    private void vibrate() {
        if (player.state == 2)
            midlet.display.vibrate(500);
    }
}
