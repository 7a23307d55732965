/*
 * Runs a vertically scrolling climbing game, its menus, shop and story screens on a full-screen
 * canvas with fixed 176 by 208 layout sizes. A background thread calls repaint about every 100 ms,
 * and paint dispatches on currentState; the gameplay state advances the simulation inside paint,
 * calling updateGame before paintGame. Key presses and releases both reach handleKey, which maps
 * soft keys and hands the action to a per-state handler that mostly just changes currentState,
 * subState, selectedIndex or scrollOffset. A stage is built over six paints in loadStage, with
 * loadProgress selecting the step. Images live in static caches that load lazily and are released
 * before play resumes. Saves, high scores, the music setting and the challenge unlock all go
 * through midlet.records.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends FullCanvas implements Runnable {

    /**
     * Returns a constant rather than the device size, so every layout coordinate in this class is
     * computed against a 176 pixel wide screen.
     */
    public int getWidth() {
        return 176;
    }

    /**
     * Constant height; the slideY field initializer calls this during construction, so it must not
     * depend on any instance field.
     */
    public int getHeight() {
        return 208;
    }

    /**
     * Owner used for wrapped text drawing and scrolling, the records store, image loading and
     * notifyDestroyed.
     */
    GameMidlet midlet;

    /**
     * Runs run(); started at the end of the constructor.
     */
    Thread gameThread;

    /**
     * Null on the main menu. loadStage creates it when it is null and otherwise only resets its
     * position, so setting it to null is how a new run drops the old inventory.
     */
    Player2 player;

    /**
     * Built in the third loadStage step; updateGame, paintGame and checkCollisions all read it, so
     * it must exist before gameplayState is entered.
     */
    Scenery stage;

    /**
     * Released and set to null in hideNotify, then re-created in showNotify.
     */
    MusicPlayer sound;

    /**
     * Indexes StoryText tables, villageNames and stageDepthOffsets, so it has to stay below 35,
     * the length of the latter two.
     */
    int stageIndex; //当前关卡

    /**
     * Kept equal to Scenery.segmentHeight times segmentCount by setupStage and extendLevel;
     * clampCamera uses it as the lower limit of cameraY.
     */
    int depthLimit; //当前关卡的总高度

    /**
     * Reused as the splash timer and as the gameplay tick; setupStage sets it back to 0. Interval
     * checks test frameCounter / n < (frameCounter + 1) / n, which is true when frameCounter + 1
     * is a multiple of n: with n = 200, frame 199 gives 0 < 1 and triggers.
     */
    int frameCounter; //帧计数器

    /**
     * Set when a non-final target is collected; isAtStageEnd needs it and rescued both true before
     * the stage can end.
     */
    boolean hitFlag; //是否拿到了第一个目标物

    /**
     * Frames left for the pickup message; paintGame draws the text and counts it down, so a value
     * of 20 shows it for 20 repaints.
     */
    int pickupTimer; //捡起物品的显示时间

    /**
     * Frames left for the reminder drawn when the player reaches the top without both targets;
     * isAtStageEnd keeps refreshing it to 20.
     */
    int messageTimer; //显示消息的时间

    /**
     * setupStage presets it to true on stages below stageTier[2], so only later stages need the
     * second target.
     */
    boolean rescued; //是否拿到了第二个目标物

    int unusedCounter; //无用的计数器

    /**
     * Also indexes startDepths. Mode 2 has no distance readout, no stage end and no save slot; it
     * opens the shop every bonusMeterStep targets and keeps extending the level.
     */
    int gameMode = 0; //模式 0 普通模式 1 挑战模式 2 生存模式

    /**
     * Number of segments in the current level; depthLimit is derived from it and extendLevel
     * raises it.
     */
    int segmentCount; //关卡高度（屏数）

    /**
     * Toggled by both settings handlers, written to the records, and consulted when leaving the
     * paused screen and when the splash ends.
     */
    boolean musicOn = true;

    /**
     * While false, updateGame skips spawning, energy and hp drain and the frameCounter tick, and
     * instead counts idleTimer down.
     */
    boolean autoScroll;

    /**
     * Frames of frozen time left from the time item; reaching zero restores autoScroll and
     * stage.gameRunning.
     */
    int idleTimer;

    /**
     * When false, the fresh load path reuses the existing Scenery instead of building a new one;
     * the character select and stage result handlers set it true.
     */
    boolean needStageLoad;

    /**
     * Current line in the stage dialogue or current page of the stage result text; both screens
     * share it, so each entry path resets it to 0.
     */
    int dialogIndex;

    int dialogType; //0: 开场对话， 1: 拿到目标物后的对话

    /**
     * Set by the main menu start entry; the next fresh load resets stageIndex to 0 and clears it,
     * so later stage loads keep the advanced index.
     */
    boolean firstEntry;

    /**
     * Set when the stage ends with every actor taken; it adds a line to the result panel and
     * loadStage clears it.
     */
    boolean perfectClear; //完美通关

    /**
     * Chooses the saved-game branch of loadStage; the load record handler sets it true and the
     * other entry paths set it false.
     */
    boolean fromSave;

    /**
     * While true, run() sleeps two seconds per loop and stops repainting, so neither drawing nor
     * the simulation advances.
     */
    boolean paused;

    int lastShopTarget;   //生存模式中上次打开商店时的目标序号

    /**
     * Item positions follow mainMenuLabels; handleMainMenuKey maps indexes 0 to 6 to start, load,
     * ranking, settings, help, about and quit.
     */
    TextRoller mainMenu;

    static String[] mainMenuLabels = {
        "\u5f00\u59cb\u6e38\u620f",
        "\u6e38\u620f\u8bfb\u6863",
        "\u6e38\u620f\u6392\u884c",
        "\u6e38\u620f\u8bbe\u7f6e",
        "\u6e38\u620f\u5e2e\u52a9",
        "\u5173\u4e8e\u6211\u4eec",
        "\u9000\u51fa\u6e38\u620f",
    };

    TextRoller pauseMenu;

    /**
     * The order here is the index order used by handlePauseMenuKey and by the pauseMenu.enabled
     * slots: 1 is save and 5 is the shop.
     */
    static String[] pauseMenuLabels = {
        "\u7ee7\u7eed\u6e38\u620f",
        "\u4fdd\u5b58\u8fdb\u5ea6",
        "\u6e38\u620f\u8bbe\u7f6e",
        "\u6e38\u620f\u5e2e\u52a9",
        "\u67e5\u770b\u9053\u5177",
        "\u8d2d\u4e70\u88c5\u5907",
        "\u56de\u4e3b\u83dc\u5355",
    };
    /**
     * A single backdrop shared by most menu screens; loaded into menuImages on demand.
     */
    static String[] menuImagePaths = {
        "/menu0.png",
    };

    TextRoller settingsMenu;
    static String[] musicLabelPrefix = {
        "\u97f3\u4e50\uff1a  ",};
    /**
     * One-element label array; its element is replaced with the on or off text before settingsMenu
     * is rebuilt around it.
     */
    String[] musicToggleLabel = {
        "",};
    /**
     * Static cache; null until loadMenuImages runs and again after unloadMenuImages.
     */
    static Image menuImages[];

    /**
     * Positions match gameMode values 0, 1 and 2 as chosen in handleModeMenuKey.
     */
    static String[] gameModeLabels = {
        "\u666e\u901a\u6a21\u5f0f",
        "\u6311\u6218\u6a21\u5f0f",
        "\u751f\u5b58\u6a21\u5f0f",
    };

    /**
     * locked[1] is refreshed from the records on the splash and the main menu start entry, gating
     * challenge mode.
     */
    TextRoller modeMenu;

    /**
     * Entry 0 reads the normal save slot, entry 1 the challenge slot, entry 2 returns to the main
     * menu.
     */
    static String[] recordLabels = {
        "\u8bfb\u53d6\u666e\u901a\u6a21\u5f0f",
        "\u8bfb\u53d6\u6311\u6218\u6a21\u5f0f",
        "\u8fd4\u56de",
    };

    TextRoller recordMenu;

    /**
     * Text of the help or about resource, read when the screen opens and set back to null when it
     * closes.
     */
    String helpText = null;

    /**
     * Steps from 0 to 50 by 10 across the loadStage calls and doubles as the progress bar width:
     * 30 fills 60 of the 100 pixel bar.
     */
    int loadProgress;

    /**
     * Order matters: index 0 is the faceplate panel and indexes 1 and 2 are character portraits,
     * reached as selectedCharacter + 1.
     */
    static String[] spritePaths = {
        "/faceplate.png",
        "/girl.png",
        "/boy.png",};

    static Image spriteImages[];//(0)faceplate, (1)girl.png (2) boy.png

    static String[] characterNames = {
        "\u9ea6\u742a\u5361",
        "\u6c83\u745e\u5c14",};

    /**
     * Per character: three single-line fields and a description whose '^' marks a line break, the
     * same separator readTextFile puts in place of line breaks.
     */
    static String[][] characterInfo = {
        {"\u59d3\u540d\uff1a \u9ea6\u742a\u5361",
            "\u5e74\u9f84\uff1a 18",
            "\u4ee3\u53f7\uff1a \u6697\u98de\u7ffc",
            "    \u96b6\u5c5e\u4e8e\u6697\u5149\u5929\u6740\u90e8\u961f\u51b7\u8840\u5929\u4f7f\u3002^    \u8eab\u4f53\u8f7b\u76c8\uff0c\u5584\u4e8e\u8df3\u8dc3\u3002"},
        {"\u59d3\u540d\uff1a \u6c83\u745e\u5c14",
            "\u5e74\u9f84\uff1a 22",
            "\u4ee3\u53f7\uff1a \u6cf0\u5766",
            "    \u6697\u5149\u62a4\u536b\u519b\u56e2\u7684\u56db\u5927\u62a4\u536b\u7edf\u9886\u4e4b\u4e00\u3002^    \u529b\u91cf\u5de8\u5927\uff0c\u5584\u4e8e\u5954\u8dd1\u3002"
        },};

    /**
     * Allocated by loadPlayerImages. spriteOffsetsX[1] serves as the y position of the sliding
     * faceplate on character select, starting at minus the image height.
     */
    int spriteOffsetsY[], spriteOffsetsX[];

    /**
     * 0 or 1; passed to Player2 and used to pick the portrait and the characterInfo row.
     */
    int selectedCharacter; //选择的角色 0 girl 1 boy

    /**
     * Number of inventory rows, recomputed before every inventory key so the up and down wrap uses
     * the current holdings.
     */
    int itemCount;

    int currentState;

    /**
     * The state that the paused screen returns to; set when the game is paused by key or by
     * hideNotify.
     */
    int previousState;

    /**
     * Per-screen step: on the load record screen 0 is the list, 1 and 2 are the no-save messages;
     * on the ending screen 0 is the unlock notice and 1 the credits.
     */
    int subState;

    /**
     * Camera position in thousandths of a pixel, like all world coordinates here; clampCamera
     * keeps it between 0 and worldWidth minus the view width.
     */
    int cameraX;

    /**
     * Vertical camera position in thousandths of a pixel; clampCamera keeps it between 1000 *
     * height - depthLimit and 0, so the world extends upward into negative values.
     */
    int cameraY;

    /**
     * True while the two banner images slide in, hold and slide out; paintGame clears it once they
     * are off screen.
     */
    boolean eventActive;

    /**
     * Banner positions and animation step; eventPhase 0 means sliding in, values up to
     * maxEventPhase hold, and anything past that slides out.
     */
    int eventX1,  eventY1,  eventX2,  eventY2,  eventPhase;

    /**
     * The hold lasts while eventPhase climbs from 1 to this value, which is 9 frames at 10.
     */
    static int maxEventPhase = 10;

    static String[] eventImagePaths =
    {
        "/heroic.png",
        "/again.png"
    };
    static Image eventImages[];

    /**
     * Bounds on the gap lastTarget - targetIndex: the first entry must be exceeded before a banner
     * is considered, the other three pair with the random draw in updateGame.
     */
    static int meterThresholds[] =
    {
        15, 25, 40, 60,
    };

    /**
     * Number of targets between survival-mode shop visits.
     */
    static int bonusMeterStep = 30;

    /**
     * Indexed by gameMode; added to the per-stage offset in setupStage to give segmentCount.
     */
    static int startDepths[] = //每种模式的基础高度
    {
        2, 6, 50
    };

    /**
     * 35 entries, one per stage; setupStage adds the entry for the current stage to the mode's
     * base.
     */
    static int stageDepthOffsets[] =
    {
        0, 2, 4, 6, 8, 11, 14, 17, 20, 26, 29, 32, 35, 38,
        41, 44, 47, 50, 53, 56, 61, 66, 71, 76, 81, 86,
        91, 96, 101, 106, 111, 116, 121, 126, 131
    }; //每关增加的高度

    /**
     * One title per stage, drawn on the title card of the opening dialogue.
     */
    static String[] villageNames =
    {
        "\u6751\u5e84\u4e00", "\u6751\u5e84\u4e8c", "\u6751\u5e84\u4e09", "\u6751\u5e84\u56db",
        "\u6751\u5e84\u4e94", "\u6751\u5e84\u516d", "\u6751\u5e84\u4e03", "\u6751\u5e84\u516b",
        "\u6751\u5e84\u4e5d", "\u6751\u5e84\u5341", "\u6751\u5e84\u5341\u4e00", "\u6751\u5e84\u5341\u4e8c",
        "\u6751\u5e84\u5341\u4e09", "\u6751\u5e84\u5341\u56db", "\u6751\u5e84\u5341\u4e94",
        "\u6751\u5e84\u5341\u516d", "\u6751\u5e84\u5341\u4e03", "\u6751\u5e84\u5341\u516b",
        "\u6751\u5e84\u5341\u4e5d", "\u6751\u5e84\u4e8c\u5341", "\u6751\u5e84\u4e8c\u5341\u4e00",
        "\u6751\u5e84\u4e8c\u5341\u4e8c", "\u6751\u5e84\u4e8c\u5341\u4e09", "\u6751\u5e84\u4e8c\u5341\u56db",
        "\u6751\u5e84\u4e8c\u5341\u4e94", "\u6751\u5e84\u4e8c\u5341\u516d", "\u6751\u5e84\u4e8c\u5341\u4e03",
        "\u6751\u5e84\u4e8c\u5341\u516b", "\u6751\u5e84\u4e8c\u5341\u4e5d", "\u6751\u5e84\u4e09\u5341",
        "\u6751\u5e84\u4e09\u5341\u4e00", "\u6751\u5e84\u4e09\u5341\u4e8c", "\u6751\u5e84\u4e09\u5341\u4e09",
        "\u6751\u5e84\u4e09\u5341\u56db", "\u6751\u5e84\u4e09\u5341\u4e94",
    }; //关卡名称

    /**
     * Stage index bounds: below entry 0 is the first tier, below entry 2 the second, below entry 4
     * the third. Entry 2 minus 1 is the last normal-mode stage and entry 4 minus 1 the last
     * challenge stage.
     */
    static int stageTier[] =
    {
        10, 20, 25, 30, 35
    };

    /**
     * In thousandths of a pixel, so the world is 200 pixels wide; with a 176 pixel view cameraX
     * can go up to 24000.
     */
    static int worldWidth = 200000; //世界宽度

    /**
     * Applies only outside survival mode and only from stage 15 on.
     */
    static int scrollInterval = 200; //生成新物体的间隔（帧数）

    /**
     * Returned by mapKeyCode for raw key code -6, so handlers can compare it with game actions in
     * one place.
     */
    static final int KEY_SOFT_LEFT = 900001;

    /**
     * Returned by mapKeyCode for raw key code -7.
     */
    static final int KEY_SOFT_RIGHT = 900002;

    /**
     * State values only need to be distinct; paint() and handleKey() dispatch on them.
     */
    final int splashState = 100001; //开始图像效果

    final int mainMenuState = 200001; //主菜单

    final int helpState = 200002; //帮助

    final int aboutState = 200003; //关于

    final int settingsState = 200004; //游戏设置

    final int recordsViewState = 200005; //查看排行

    final int quitState = 200006; //退出游戏

    final int characterSelectState = 200007; //选择角色

    final int modeSelectState = 200008; //选择模式

    final int loadRecordState = 200009; //读取存档

    final int gameplayState = 300001; //进入游戏后

    final int pauseMenuState = 300002; //游戏过程中的菜单

    final int pausedState = 300003; //暂停画面

    final int stageResultState = 300004; //关卡完成信息

    final int stageClearState = 300005;

    final int shopMenuState = 300006; //商店

    final int savedState = 300007; //保存完毕

    final int helpTextState = 300008; //游戏中间的菜单----查看帮助

    final int inventoryState = 300009; //游戏中间的菜单----查看道具

    final int endState = 400001; //游戏结束

    final int gameSettingsState = 400002; //游戏中间的菜单----游戏设置

    final int unusableState = 400003; //不能使用道具

    final int stageDialogState = 400004; //关卡对话

    final int loadStageState = 500001; //加载关卡

    final int propShopState = 500002; //道具商店

    final int equipmentShopState = 500003; //装备商店

    final int bootsShopState = 500004; //跳跃靴列表

    final int armorShopState = 500005; //装甲列表

    final int oxShopState = 500006; //氧气瓶列表

    final int propConfirmState = 500007; //确认购买道具

    final int bootsConfirmState = 500008; //确认购买跳跃靴

    final int oxConfirmState = 500009; //确认购买氧气瓶

    final int armorConfirmState = 500010; //确认购买装甲

    final int propNoMoneyState = 500011; //买道具的钱不够

    final int bootsNoMoneyState = 500012; //买跳跃靴的钱不够

    final int oxNoMoneyState = 5000013; //买氧气瓶的钱不够

    final int armorNoMoneyState = 500014; //买装甲的钱不够

    final int propSoldOutState = 500015; //道具缺货

    final int bootsSoldOutState = 500016; //跳跃靴缺货

    final int oxSoldOutState = 500017; //氧气瓶缺货

    final int armorSoldOutState = 500018; //装甲缺货

    /**
     * Entered after the last normal-mode stage; its two substates show the unlock notice and then
     * the credits.
     */
    final int endingState = 600001;

    /**
     * Entered after the last challenge-mode stage; one key returns to the main menu.
     */
    final int endingCreditsState = 600002;

    /**
     * Height in pixels of the strip excluded from the player's vertical range and from the
     * stage-end line.
     */
    static int topBarHeight = 16;

    /**
     * True while a press is being handled and false while a release is; handleKey clears it
     * afterwards, so most handlers, which require it, act on presses only.
     */
    private boolean keyHeld; //判断某键是否被按下

    /**
     * Shared by the shop lists and the inventory. With three visible rows the handlers keep
     * selectedIndex - scrollOffset between 0 and 2.
     */
    int selectedIndex;

    int scrollOffset;

    /**
     * Position of the sliding stage result panel; updateGame sets slideY back to minus the screen
     * height before each result screen.
     */
    int slideX = 0, slideY = -this.getHeight();

    TextRoller shopMenu;

    static String[] shopMenuLabels =
    {
        "\u8d2d\u4e70\u88c5\u5907",
        "\u8d2d\u4e70\u9053\u5177",
        "\u9000\u51fa",
    };

    TextRoller equipmentMenu;

    static String[] equipmentMenuLabels =
    {
        "\u8d2d\u4e70\u88c5\u7532",
        "\u8d2d\u4e70\u6c27\u6c14\u74f6",
        "\u8d2d\u4e70\u8df3\u8dc3\u9774",
        "\u8fd4\u56de",
    };

    /**
     * Splash images, loaded once and set to null when the splash ends.
     */
    Image titleImage,  titleImage2,  logoImage;

    int lastKeyCode = -11111111;

    static String[] shopImagePaths =
    {
        "/faceplate.png",
        "/shop.png",
        "/shopkeeper.png",
    };
    /**
     * Index 0 is the faceplate backdrop of the shop menus, 1 the list backdrop, 2 the shopkeeper.
     */
    static Image shopImages[];

    static String[] dialogImagePaths =
    {
        "/dialogbox.png",};

    static Image dialogImages[];

    /**
     * Sprite sheet holding both vertical arrows; drawVerticalArrows shows one half at a time by
     * clipping.
     */
    static Image arrowImageUD;

    /**
     * Sprite sheet holding both horizontal arrows, clipped the same way in drawHorizontalArrows.
     */
    static Image arrowImageLR;

    /**
     * Starts on the splash with the main menu as the pause return target, builds every menu, and
     * starts the loop thread last.
     */
    public GameScreen(GameMidlet midlet) {
        this.midlet = midlet;

        currentState = splashState;

        previousState = mainMenuState;

        lastShopTarget = 0;

        stageIndex = 0;

        firstEntry = true;

        selectedCharacter = 0;

        needStageLoad = false;

        perfectClear = false;

        subState = 0;

        fromSave = false;

        paused = false;

        dialogIndex = 0;

        // Created here and again in showNotify, because hideNotify closes and discards it.
        sound = new MusicPlayer(midlet);

        pauseMenu = new TextRoller(pauseMenuLabels, 65, 74);

        mainMenu = new TextRoller(mainMenuLabels, 65, 74);

        shopMenu = new TextRoller(shopMenuLabels, 50, 125);

        // Built from the label array before its text is set; every settings entry point rebuilds
        // it with the on or off text first.
        settingsMenu = new TextRoller(musicToggleLabel, 60, 90);

        equipmentMenu = new TextRoller(equipmentMenuLabels, 50, 120);

        modeMenu = new TextRoller(gameModeLabels, 65, 90);

        recordMenu = new TextRoller(recordLabels, 65, 90);

        // Started after every menu exists, since run() begins calling repaint immediately and
        // paint reads them.
        gameThread = new Thread(this);

        gameThread.start();
    }

    //画图---------------------------------------
    protected void paint(Graphics graphics) {
        // Clears to white, then draws the screen for currentState; each branch draws a full frame
        // on its own.
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Quitting happens on the repaint after the state changes, not inside the key handler.
        if (currentState == quitState) {
            midlet.notifyDestroyed(); //退出
        } else if (currentState == splashState) {
            // 开始图像效果
            paintSplash(graphics);
        } else if (currentState == mainMenuState) {
            // 主菜单
            paintMainMenu(graphics);
        } else if (currentState == modeSelectState) {
            paintModeMenu(graphics);
        } else if (currentState == characterSelectState) {
            paintCharacterSelect(graphics);
        } else if (currentState == helpState || currentState == helpTextState) {
            // 帮助
            paintHelp(graphics);
        } else if (currentState == aboutState) {
            // 关于
            paintAbout(graphics);
        } else if (currentState == settingsState || currentState == gameSettingsState) {
            // 设置
            paintSettings(graphics);
        } else if (currentState == recordsViewState) {
            // 查看排行榜
            paintRanking(graphics);
        } else if (currentState == gameplayState) {
            // One simulation step per repaint, so game speed follows the roughly 100 ms loop in
            // run().
            updateGame();
            paintGame(graphics);
        } else if (currentState == pauseMenuState) {
            // Any later stage load starts at its first step because the pause menu keeps this at
            // zero.
            loadProgress = 0;
            paintPauseMenu(graphics);
        } else if (currentState == stageResultState) {
            paintStageResult(graphics);
        } else if (currentState == loadStageState) {
            // Draws the bar, then performs one load step; the next repaint draws the advanced bar
            // and runs the next step, until loadStage changes state.
            paintLoading(graphics);
            loadStage(fromSave);
        } else if (currentState == inventoryState) {
            paintInventory(graphics);
        } else if (currentState == shopMenuState) {
            midlet.resetText();
            paintShopMenu(graphics);
        } else if (currentState == equipmentShopState) {
            paintEquipmentShop(graphics);
        } else if (currentState == propShopState) {
            paintPropShop(graphics);
        } else if (currentState == armorShopState) {
            paintArmorShop(graphics);
        } else if (currentState == oxShopState) {
            paintOxShop(graphics);
        } else if (currentState == bootsShopState) {
            paintBootsShop(graphics);
        } else if (currentState == propConfirmState) {
            paintPropConfirm(graphics);
        } else if (currentState == bootsConfirmState) {
            paintBootsConfirm(graphics);
        } else if (currentState == oxConfirmState) {
            paintOxConfirm(graphics);
        } else if (currentState == armorConfirmState) {
            paintArmorConfirm(graphics);
        } else if (currentState == propNoMoneyState) {
            paintPropNoMoney(graphics);
        } else if (currentState == bootsNoMoneyState) {
            paintBootsNoMoney(graphics);
        } else if (currentState == oxNoMoneyState) {
            paintOxNoMoney(graphics);
        } else if (currentState == armorNoMoneyState) {
            paintArmorNoMoney(graphics);
        } else if (currentState == propSoldOutState) {
            paintPropSoldOut(graphics);
        } else if (currentState == bootsSoldOutState) {
            paintBootsSoldOut(graphics);
        } else if (currentState == oxSoldOutState) {
            paintOxSoldOut(graphics);
        } else if (currentState == armorSoldOutState) {
            paintArmorSoldOut(graphics);
        } else if (currentState == endState) {
            paintGameOver(graphics);
        } else if (currentState == unusableState) {
            // 不能使用
            paintItemUnusable(graphics);
        } else if (currentState == stageDialogState) {
            paintStageDialog(graphics, stageIndex);
        } else if (currentState == savedState) {
            paintSaved(graphics);
        } else if (currentState == loadRecordState) {
            paintLoadRecord(graphics);
        } else if (currentState == pausedState) {
            paintPaused(graphics);
        } else if (currentState == endingState) {
            paintEnding(graphics);
        } else if (currentState == endingCreditsState) {
            paintCredits(graphics);
        }
        graphics.setColor(0xffffff);
    } //end paint

    /**
     * Draws the frozen game frame and the faceplate, then either the notice in a centered dialog
     * box (subState 0) or the credits list (subState 1); handleEndingKey advances between them.
     */
    private void paintEnding(Graphics graphics) { //开发信息
        paintGame(graphics);
        loadPlayerImages();
        if (spriteImages[0] != null) {
            graphics.drawImage(spriteImages[0], 0, -10, Graphics.TOP | Graphics.LEFT);
        }
        if (subState == 0) {
            loadDialogImages(); //对话框
            if (dialogImages[0] != null) {
                graphics.drawImage(dialogImages[0], this.getWidth() / 2 - dialogImages[0].getWidth() / 2, this.getHeight() / 2 - dialogImages[0].getHeight() / 2,
                        Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawString("\u6311\u6218\u6a21\u5f0f\u4ee5\u542f\u52a8\uff01",
                    this.getWidth() / 2, this.getHeight() / 2,
                    Graphics.TOP | Graphics.HCENTER);
        } else if (subState == 1) {
            graphics.setColor(0); //黑色
            String creditNames[] = {
                "\u7a0b\u5e8f\uff1a  \u5f20\u4e09",
                "\u7f8e\u5de5\uff1a  \u674e\u56db",
                "\u7b56\u5212\uff1a  \u738b\u4e94",
                "\u5f00\u53d1\u5382\u5546\uff1a", "\u793a\u4f8b\u5de5\u4f5c\u5ba4", "www.studio.example",
            };
            // Lines are left-aligned 55 px left of center, starting at y 60 and spaced 20 px.
            for (int idx = 0; idx < creditNames.length; idx++) {
                graphics.drawString(creditNames[idx], this.getWidth() / 2 - 55, 60 + 20 * idx, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
    }

    /**
     * Frozen game frame with the credits list over it; shown after the last challenge stage.
     */
    private void paintCredits(Graphics graphics) { //开发信息
        paintGame(graphics);
        loadPlayerImages();
        graphics.setColor(0); //黑色
        String creditNames[] = {
            "\u7a0b\u5e8f\uff1a  \u5f20\u4e09",
            "\u7f8e\u5de5\uff1a  \u674e\u56db",
            "\u7b56\u5212\uff1a  \u738b\u4e94",
            "\u5f00\u53d1\u5382\u5546\uff1a", "\u793a\u4f8b\u5de5\u4f5c\u5ba4", "www.studio.example",
        };
        for (int idx = 0; idx < creditNames.length; idx++) {
            graphics.drawString(creditNames[idx], this.getWidth() / 2 - 55, 60 + 20 * idx, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Each sold-out state redraws its list screen and overlays notice type 2, so the list stays
     * visible behind the box.
     */
    private void paintArmorSoldOut(Graphics graphics) {
        paintArmorShop(graphics);
        paintShopNotice(graphics, 2);
    }

    private void paintOxSoldOut(Graphics graphics) {
        paintOxShop(graphics);
        paintShopNotice(graphics, 2);
    }

    private void paintBootsSoldOut(Graphics graphics) {
        paintBootsShop(graphics);
        paintShopNotice(graphics, 2);
    }

    private void paintPropSoldOut(Graphics graphics) {
        paintPropShop(graphics);
        paintShopNotice(graphics, 2);
    }

    /**
     * Menu backdrop, a centered message and soft key labels; any of the three confirm keys returns
     * to previousState.
     */
    private void paintPaused(Graphics graphics) {
        loadMenuImages();
        if (menuImages[0] != null) {
            graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawString("\u6682\u505c\u4e2d\uff01", this.getWidth() / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        drawSoftKeys(graphics, "\u786e\u5b9a", "\u53d6\u6d88");
    }

    /**
     * subState 0 shows the slot list; 1 and 2 show the message for a missing normal or challenge
     * save until a key returns to the list.
     */
    private void paintLoadRecord(Graphics graphics) {
        if (subState == 0) {
            loadMenuImages();
            if (menuImages[0] != null) {
                graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            recordMenu.draw(graphics);
            drawSoftKeys(graphics, "\u9009\u62e9",
                    "\u9000\u51fa");
        } else if (subState == 1) {
            loadMenuImages();
            if (menuImages[0] != null) {
                graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawString("\u65e0\u666e\u901a\u6a21\u5f0f\u5b58\u6863\uff01", this.getWidth() / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            drawSoftKeys(graphics, "\u9009\u62e9",
                    "\u9000\u51fa");
        } else if (subState == 2) {
            loadMenuImages();
            if (menuImages[0] != null) {
                graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawString("\u65e0\u6311\u6218\u6a21\u5f0f\u5b58\u6863\uff01", this.getWidth() / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            drawSoftKeys(graphics, "\u9009\u62e9",
                    "\u9000\u51fa");
        }
    }

    /**
     * saveGame has already run when the pause menu switched here; this screen only confirms it.
     */
    private void paintSaved(Graphics graphics) {
        loadMenuImages();
        if (menuImages[0] != null) {
            graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        TextRoller.drawShadowedText(graphics, "\u4fdd\u5b58\u5b8c\u6bd5", this.getWidth() / 2 - 28, this.getHeight() / 2);
        drawSoftKeys(graphics, "\u786e\u5b9a",
                "\u8fd4\u56de");
    }

    //关卡对话
    private void paintStageDialog(Graphics graphics, int depth) {
        // depth is the stage index. On the last line of the opening dialogue (dialogType 0) a
        // title card is drawn with the stage name and a picture that depends on the stage tier;
        // every other line uses the two portraits and the dialog box.
        loadPlayerImages();
        loadDialogImages();
        if (spriteImages[0] != null) {
            graphics.drawImage(spriteImages[0], 0, -10, Graphics.TOP | Graphics.LEFT);
        }
        // The last opening line is reserved for the title card, so earlier lines go through the
        // dialog box layout below.
        if (dialogIndex == StoryText.dialogueSequence[depth].length - 1 && dialogType == 0) {
            graphics.setColor(0);
            // First tier: animates the picture by advancing Actor.frameIndex once per paint and
            // wrapping it at the frame count.
            if (depth < stageTier[0]) {
                graphics.drawString(villageNames[depth], this.getWidth() / 2, 50, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(StoryText.dialogueSequence[depth][dialogIndex], this.getWidth() / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                Actor.loadIfopImages();
                if (Actor.IFOP_IMAGES[Actor.frameIndex] != null) {
                    graphics.drawImage(Actor.IFOP_IMAGES[Actor.frameIndex], this.getWidth() / 2, 150, Graphics.HCENTER | Graphics.VCENTER);
                }
                Actor.frameIndex += 1;
                Actor.frameIndex %= Actor.IFOP_IMAGES.length;
            } else if (depth < stageTier[2]) {
                graphics.drawString(villageNames[depth], this.getWidth() / 2, 50, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(StoryText.dialogueSequence[depth][dialogIndex], this.getWidth() / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                Actor.loadStoneImages();
                if (Actor.STONE_IMAGES[1] != null) {
                    graphics.drawImage(Actor.STONE_IMAGES[1], this.getWidth() / 2, 150, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else {
                graphics.drawString(villageNames[depth], this.getWidth() / 2, 50, Graphics.TOP | Graphics.HCENTER);
                midlet.drawText(graphics, StoryText.dialogueSequence[depth][dialogIndex], this.getWidth() / 2 - 24, this.getHeight() / 2 - 30, 50, 100);
                Actor.loadKeyImages();
                if (Actor.KEY_IMAGES[0] != null) {
                    graphics.drawImage(Actor.KEY_IMAGES[0], this.getWidth() / 2, 110, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (Actor.KEY_IMAGES[1] != null) {
                    graphics.drawImage(Actor.KEY_IMAGES[1], this.getWidth() / 2, 160, Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            graphics.drawString("\u6309\"\u786e\u8ba4\u952e\"\u7ee7\u7eed\uff01", this.getWidth() / 2, this.getHeight() / 2 + 70, Graphics.TOP | Graphics.HCENTER);

            // Only the up arrow can appear here, since confirming moves past the card rather than
            // scrolling.
            drawVerticalArrows(graphics, dialogIndex > 0, false, this.getWidth() - 30, 170);
        } else {
            graphics.setColor(0xfbc19b);
            if (spriteImages[2] != null) {
                graphics.drawImage(spriteImages[2], 8, 35, Graphics.TOP | Graphics.LEFT);
            }
            if (spriteImages[1] != null) {
                graphics.drawImage(spriteImages[1], 168, 35, Graphics.TOP | Graphics.RIGHT);
            }
            if (dialogImages[0] != null) {
                graphics.drawImage(dialogImages[0], 8, 115, Graphics.TOP | Graphics.LEFT);
            }
            if (dialogType == 0) {
                midlet.drawText(graphics, StoryText.dialogueSequence[depth][dialogIndex], 20, 125, 136, 68);
                // In the opening dialogue the down arrow stays on because the title card still
                // follows every line drawn here.
                drawVerticalArrows(graphics, dialogIndex > 0 || midlet.canScrollUp(), true, this.getWidth() - 30, 170);
            } else if (dialogType == 1) {
                midlet.drawText(graphics, StoryText.dialogueLines[depth][dialogIndex], 20, 125, 136, 68);
                // The post-pickup dialogue shows the down arrow only before its last line.
                drawVerticalArrows(graphics, dialogIndex > 0 || midlet.canScrollUp(), dialogIndex < StoryText.dialogueLines[depth].length - 1, this.getWidth() - 30, 170);
            }
        }
    }

    /**
     * Game over frame: the frozen world, the faceplate, a title, the coin total (the value
     * updateGame inserted into the high scores) and a prompt.
     */
    private void paintGameOver(Graphics graphics) {
        paintGame(graphics);
        loadPlayerImages();
        loadDialogImages();
        if (spriteImages[0] != null) {
            graphics.drawImage(spriteImages[0], 0, -10, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0);
        graphics.drawString("\u6e38\u620f\u7ed3\u675f\uff01", this.getWidth() / 2, 50, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("\u6e38\u620f\u79ef\u5206\uff1a" + player.coins, this.getWidth() / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("\u6309\u786e\u5b9a\u952e\u8fd4\u56de\uff01", this.getWidth() / 2, this.getHeight() - 40, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Each no-money state redraws its list and overlays notice type 1.
     */
    private void paintArmorNoMoney(Graphics graphics) {
        paintArmorShop(graphics);
        paintShopNotice(graphics, 1);
    }

    private void paintOxNoMoney(Graphics graphics) {
        paintOxShop(graphics);
        paintShopNotice(graphics, 1);
    }

    private void paintBootsNoMoney(Graphics graphics) {
        paintBootsShop(graphics);
        paintShopNotice(graphics, 1);
    }

    //0: 确认购买 1: 金钱不足 2: 缺货
    private void paintShopNotice(Graphics graphics, int type) {
        // The box is centered on the screen and the message is drawn 30 px above the center.
        loadDialogImages();
        if (dialogImages[0] != null) {
            graphics.drawImage(dialogImages[0], this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (type == 0) {
            graphics.drawString("\u8bf7\u786e\u8ba4\u8d2d\u4e70\uff01", this.getWidth() / 2, this.getHeight() / 2 - 30, Graphics.TOP | Graphics.HCENTER);
        } else if (type == 1) {
            graphics.drawString("\u4f60\u6ca1\u6709\u8db3\u591f\u7684\u91d1\u94b1\uff01", this.getWidth() / 2, this.getHeight() / 2 - 30, Graphics.TOP | Graphics.HCENTER);
        } else if (type == 2) {
            graphics.drawString("\u7f3a\u8d27\uff01", this.getWidth() / 2, this.getHeight() / 2 - 30, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void paintPropNoMoney(Graphics graphics) {
        paintPropShop(graphics);
        paintShopNotice(graphics, 1);
    }

    /**
     * Each confirm state redraws its list and overlays notice type 0, waiting for
     * handle*ConfirmKey with confirm true.
     */
    private void paintArmorConfirm(Graphics graphics) {
        paintArmorShop(graphics);
        paintShopNotice(graphics, 0);
    }

    private void paintOxConfirm(Graphics graphics) {
        paintOxShop(graphics);
        paintShopNotice(graphics, 0);
    }

    private void paintBootsConfirm(Graphics graphics) {
        paintBootsShop(graphics);
        paintShopNotice(graphics, 0);
    }

    private void paintPropConfirm(Graphics graphics) {
        paintPropShop(graphics);
        paintShopNotice(graphics, 0);
    }

    /**
     * Reads a resource as two-byte little-endian characters into one string with '^' for line
     * breaks. Any exception, including a missing resource, yields a fixed error text instead.
     */
    public String readTextFile(String fileName) {
        InputStream stream = getClass().getResourceAsStream(fileName);
        String txt = null;
        try {
            //read character encoding.
            stream.read();
            // The first two bytes are skipped as the encoding mark before the character loop.
            stream.read();
            StringBuffer stringBuffer = new StringBuffer();
            int ch1;
            char ch2;
            while ((ch1 = stream.read()) >= 0) {
                // Each character is the low byte from ch1 and the high byte from the next read:
                // bytes 0x41 0x00 give 'A'.
                ch2 = (char) ((stream.read() << 8) | ch1);
                if (ch2 == '\r' || ch2 == '\n') {
                    ch2 = '^';
                    // The two bytes after a CR or LF are dropped, which turns a CR LF pair into a
                    // single '^'.
                    stream.read();
                    stream.read();
                }
                stringBuffer.append(ch2);
            }
            stream.close();
            stream = null;
            System.gc();
            txt = stringBuffer.toString();
            stringBuffer = null;
            System.gc();
        } catch (Exception e) {
            System.out.println("read string file error" + fileName);
            txt = "\u8bfb\u53d6\u8d44\u6e90\u9519\u8bef";
        }
        return txt;
    }

    private void paintBootsShop(Graphics graphics) {
        loadShopImages();
        ItemData.loadShoeImages();
        // The title and coin count are drawn only when the list backdrop loaded; the list itself
        // is drawn either way.
        if (shopImages[1] != null) {
            graphics.drawImage(shopImages[1], 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            graphics.drawString("\u5546\u5e97", 3, 3, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xff9900);
            graphics.drawString("\u91d1\u94b1\uff1a"
                    + player.coins, this.getWidth() - 2, 3, Graphics.TOP | Graphics.RIGHT);
        }
        paintShopList(graphics, ItemData.shoeImages, ItemData.shoeNames,
                ItemData.shoeDescriptions,
                ItemData.shoePrices, selectedIndex, scrollOffset);
    }

    /**
     * Draws up to three icons starting at row offset with a 52 px pitch from y 32, a yellow box on
     * the selected row, and the selected item's name, wrapped description and price on the right.
     * Example: offset 2 and selectedIndex 3 put the box on the second row at y 84.
     */
    private void paintShopList(Graphics graphics, Image[] itemImages, String[] itemNames, String[] itemDescriptions, int[] prices, int selectedIndex, int offset) {
        for (int idx = offset; idx < itemImages.length && idx < offset + 3; idx++) {
            if (itemImages[idx] != null) {
                graphics.drawImage(itemImages[idx], 16, 32 + 52 * (idx - offset), Graphics.TOP | Graphics.LEFT);
            }
        }
        // Up arrow when rows are hidden above; down arrow when there are more than three items and
        // the window does not reach the end: five items at offset 1 gives 1 < 2, so it shows.
        drawVerticalArrows(graphics, offset > 0, false, 27, 20);
        drawVerticalArrows(graphics, false, itemImages.length > 3 && offset < itemImages.length - 3, 27, 170);
        graphics.setColor(0xffff00);
        graphics.drawRect(15, 32 + 52 * (selectedIndex - offset), 40, 40);
        graphics.drawString(itemNames[selectedIndex], 75, 30, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0xffffff);
        midlet.drawText(graphics, itemDescriptions[selectedIndex], 75, 48, 90, 130);
        graphics.drawString("\u4ef7\u683c: " + prices[selectedIndex], 110, 170, Graphics.TOP | Graphics.LEFT);
    }

    //道具数量
    private void paintItemCounts(Graphics graphics, int[] itemCounts, int selectedIndex, int offset) {
        // Counts are right-aligned at x 52 on the lower edge of each visible icon cell, 61 + 52 *
        // row, matching paintShopList's rows.
        for (int idx = offset; idx < itemCounts.length && idx < offset + 3; idx++) {
            graphics.drawString(itemCounts[idx] + "", 52, 61 + 52 * (idx - offset), Graphics.TOP | Graphics.RIGHT);
        }
    }

    private void paintOxShop(Graphics graphics) {
        loadShopImages();
        ItemData.loadOxImages();
        if (shopImages[1] != null) {
            graphics.drawImage(shopImages[1], 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            graphics.drawString("\u5546\u5e97", 3, 3, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xff9900);
            graphics.drawString("\u91d1\u94b1\uff1a"
                    + player.coins, this.getWidth() - 2, 3, Graphics.TOP | Graphics.RIGHT);
        }
        paintShopList(graphics, ItemData.oxImages, ItemData.oxNames,
                ItemData.oxDescriptions, ItemData.oxPrices, selectedIndex, scrollOffset);
    }

    private void paintArmorShop(Graphics graphics) {
        loadShopImages();
        ItemData.loadArmorImages();
        if (shopImages[1] != null) {
            graphics.drawImage(shopImages[1], 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            graphics.drawString("\u5546\u5e97", 3, 3, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xff9900);
            graphics.drawString("\u91d1\u94b1\uff1a"
                    + player.coins, this.getWidth() - 2, 3, Graphics.TOP | Graphics.RIGHT);
        }
        paintShopList(graphics, ItemData.armorImages, ItemData.armorNames,
                ItemData.armorDescriptions, ItemData.armorPrices, selectedIndex, scrollOffset);
    }

    private void paintPropShop(Graphics graphics) {
        loadShopImages();
        ItemData.loadPropImages();
        if (shopImages[1] != null) {
            graphics.drawImage(shopImages[1], 0, 0,
                    Graphics.TOP | Graphics.LEFT);
            graphics.drawString("\u5546\u5e97", 3, 3, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xff9900);
            graphics.drawString("\u91d1\u94b1\uff1a"
                    + player.coins, this.getWidth() - 2, 3, Graphics.TOP | Graphics.RIGHT);
        }
        paintShopList(graphics, ItemData.propImages, ItemData.propNames,
                ItemData.propDescriptions, ItemData.propPrices, selectedIndex, scrollOffset);
        // The prop list alone overlays owned counts, since props stack up to 99 while equipment is
        // a single level.
        paintItemCounts(graphics, player.itemCounts, selectedIndex, scrollOffset);
    }

    /**
     * Same layout as paintShopMenu but with the equipment submenu; the padding is set again on
     * every frame before drawing.
     */
    private void paintEquipmentShop(Graphics graphics) {
        loadShopImages();
        ItemData.loadAll();
        loadDialogImages();
        if (shopImages[0] != null) {
            graphics.drawImage(shopImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (shopImages[2] != null) {
            graphics.drawImage(shopImages[2], 10, 40, Graphics.TOP | Graphics.LEFT);
        }
        if (dialogImages[0] != null) {
            graphics.drawImage(dialogImages[0], 8, 115, Graphics.TOP | Graphics.LEFT);
        }
        midlet.drawText(graphics, "\u563f\uff0c\u53c8\u89c1\u5230\u4f60\u4eec\u4e86\uff0c\u60f3\u4e70\u70b9\u4ec0\u4e48\u5462\uff1f", 100, 45, 65, 60);
        equipmentMenu.setPadding(2, 5);
        equipmentMenu.draw(graphics);
    }

    /**
     * Shop front: backdrop, shopkeeper, greeting box and the three-entry shop menu.
     */
    private void paintShopMenu(Graphics graphics) {
        loadShopImages();
        ItemData.loadAll();
        loadDialogImages();
        if (shopImages[0] != null) {
            graphics.drawImage(shopImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (shopImages[2] != null) {
            graphics.drawImage(shopImages[2], 10, 40, Graphics.TOP | Graphics.LEFT);
        }
        if (dialogImages[0] != null) {
            graphics.drawImage(dialogImages[0], 8, 115, Graphics.TOP | Graphics.LEFT);
        }
        midlet.drawText(graphics, "\u563f\uff0c\u53c8\u89c1\u5230\u4f60\u4eec\u4e86\uff0c\u60f3\u4e70\u70b9\u4ec0\u4e48\u5462\uff1f", 98, 45, 65, 60);
        shopMenu.setPadding(2, 5);
        shopMenu.draw(graphics);
    }

    //查看道具
    private void paintInventory(Graphics graphics) {
        // Builds a virtual list: armor, oxygen and boots when owned, then each prop with a
        // positive count. dispIdx is the row number; rows outside the three-row window are skipped
        // but the selected row's details are drawn regardless. This order must match
        // handleInventoryKey and countOwnedItems.
        int dispIdx = 0;
        loadShopImages();
        ItemData.loadAll();
        graphics.drawImage(shopImages[1], 0, 0,
                Graphics.TOP | Graphics.LEFT);
        graphics.drawString("\u67e5\u770b\u9053\u5177", 3, 3, Graphics.TOP | Graphics.LEFT);
        if (player.armorIndex > -1 && player.armorIndex < ItemData.armorImages.length) {
            if (dispIdx - scrollOffset >= 0 && dispIdx - scrollOffset < 3 && ItemData.armorImages[player.armorIndex] != null) {
                graphics.drawImage(ItemData.armorImages[player.armorIndex], 18,
                        31 + 52 * (dispIdx - scrollOffset), Graphics.TOP | Graphics.LEFT);
            }
            if (dispIdx == selectedIndex) {
                graphics.setColor(0xffff00);
                graphics.drawRect(15, 32 + 52 * (selectedIndex - scrollOffset), 40, 40);
                graphics.drawString(ItemData.armorNames[player.armorIndex], 75, 30, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0xffffff);
                midlet.drawText(graphics, ItemData.armorDescriptions[player.armorIndex], 75, 48, 90, 130);
            }
            dispIdx++;
        }
        if (player.oxIndex > -1 && player.oxIndex < ItemData.oxImages.length) {
            if (dispIdx - scrollOffset >= 0 && dispIdx - scrollOffset < 3 && ItemData.oxImages[player.oxIndex] != null) {
                graphics.drawImage(ItemData.oxImages[player.oxIndex], 18,
                        31 + 52 * (dispIdx - scrollOffset), Graphics.TOP | Graphics.LEFT);
            }
            if (dispIdx == selectedIndex) {
                graphics.setColor(0xffff00);
                graphics.drawRect(15, 32 + 52 * (selectedIndex - scrollOffset), 40, 40);
                graphics.drawString(ItemData.oxNames[player.oxIndex], 75, 30, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0xffffff);
                midlet.drawText(graphics, ItemData.oxDescriptions[player.oxIndex], 75, 48, 90, 130);
            }
            dispIdx++;
        }
        if (player.shoeIndex > -1 && player.shoeIndex < ItemData.shoeImages.length) {
            if (dispIdx - scrollOffset >= 0 && dispIdx - scrollOffset < 3 && ItemData.shoeImages[player.shoeIndex] != null) {
                graphics.drawImage(ItemData.shoeImages[player.shoeIndex], 18,
                        31 + 52 * (dispIdx - scrollOffset), Graphics.TOP | Graphics.LEFT);
            }
            if (dispIdx == selectedIndex) {
                graphics.setColor(0xffff00);
                graphics.drawRect(15, 32 + 52 * (selectedIndex - scrollOffset), 40, 40);
                graphics.drawString(ItemData.shoeNames[player.shoeIndex], 75, 30, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0xffffff);
                midlet.drawText(graphics, ItemData.shoeDescriptions[player.shoeIndex], 75, 48, 90, 130);
            }
            dispIdx++;
        }
        // Prop rows also show the held count at the cell's lower right.
        for (int idx = 0; idx < player.itemCounts.length; idx++) {
            if (player.itemCounts[idx] > 0) {
                if (dispIdx - scrollOffset >= 0 && dispIdx - scrollOffset < 3 && ItemData.propImages[idx] != null) {
                    graphics.drawImage(ItemData.propImages[idx], 16,
                            32 + 52 * (dispIdx - scrollOffset), Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(player.itemCounts[idx] + "", 52,
                            61 + 52 * (dispIdx - scrollOffset), Graphics.TOP | Graphics.RIGHT);
                }
                if (dispIdx == selectedIndex) {
                    graphics.setColor(0xffff00);
                    graphics.drawRect(15, 32 + 52 * (selectedIndex - scrollOffset), 40, 40);
                    graphics.drawString(ItemData.propNames[idx], 75, 30, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0xffffff);
                    midlet.drawText(graphics, ItemData.propDescriptions[idx], 75, 48, 90, 130);
                }
                dispIdx++;
            }
        }
        graphics.setColor(0xff9900);
        graphics.drawString("\u91d1\u94b1\uff1a"
                + player.coins, this.getWidth() - 2, 3, Graphics.TOP | Graphics.RIGHT);
        drawVerticalArrows(graphics, scrollOffset > 0, false, 27, 20);
        // The down arrow uses the row total reached by dispIdx, so it follows whatever is owned
        // right now.
        drawVerticalArrows(graphics, false, dispIdx > 3 && scrollOffset < dispIdx - 3, 27, 170);
    }

    /**
     * Inventory with a centered message over it; only the soft keys leave this state.
     */
    private void paintItemUnusable(Graphics graphics) {
        paintInventory(graphics);
        graphics.drawString("\u76ee\u524d\u72b6\u6001\u4e0d\u80fd\u4f7f\u7528\u6b64\u9053\u5177\uff01", this.getWidth() / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Loads three images once, ignoring load failures so a missing one is just not drawn, and
     * shows each in turn as frameCounter rises.
     */
    private void paintSplash(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        try {
            if (titleImage == null) {
                titleImage = Image.createImage("/ydmw.png");
            }
            if (titleImage2 == null) {
                titleImage2 = Image.createImage("/bbx.png");
            }
            if (logoImage == null) {
                logoImage = Image.createImage("/logo1.png");
            }
        } catch (Exception e) {
        }
        frameCounter++; //复用计数器
        // frameCounter is incremented before the test, so the first image shows for values 1 to
        // 11, the second for 12 to 24 and the logo for 25 to 31.
        if (frameCounter < 12 && titleImage != null) {
            graphics.drawImage(titleImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frameCounter < 25 && titleImage2 != null) {
            graphics.drawImage(titleImage2, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frameCounter < 32 && logoImage != null) {
            graphics.drawImage(logoImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        // At 31 the logo is drawn for the last time in the same paint that switches to the main
        // menu and drops the splash images.
        if (frameCounter >= 31) {
            titleImage = null;
            titleImage2 = null;
            logoImage = null;
            System.gc();
            currentState = mainMenuState;
            // Clearing player here means the first stage load builds a new one.
            player = null;
            if (musicOn) {
                sound.startMusic();
            }
            // The lock on the challenge entry is read from the records each time this runs.
            if (isChallengeUnlocked()) {
                modeMenu.locked[1] = false;
            } else {
                modeMenu.locked[1] = true;
            }
        }
    }

    /**
     * Slides the faceplate down 30 px per paint from minus the screen height, clamped at -10, and
     * draws the text only once it has settled. Trace from -208: -178, -148, -118, -88, -58, -28,
     * 2; the eighth paint clamps to -10 and the text appears, and the += 30 is clamped again on
     * each later paint.
     */
    private void paintStageResult(Graphics graphics) {
        loadPlayerImages();
        paintGame(graphics);
        if (slideY > -10) {
            slideY = -10;
        }
        if (spriteImages[0] != null) {
            graphics.drawImage(spriteImages[0], slideX, slideY, Graphics.TOP | Graphics.LEFT);
        }
        if (slideY == -10) {
            // A stage without task text shows a generic completion line, plus the perfect line
            // when perfectClear; otherwise the page at dialogIndex is shown.
            if (StoryText.taskTextTable[stageIndex].length == 0) {
                graphics.setColor(0);
                graphics.drawString("\u4fe1\u606f", slideX + this.getWidth() / 2, slideY + 50, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u5b8c\u6210\u4efb\u52a1\uff01", slideX + this.getWidth() / 2, slideY + this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                if (perfectClear) {
                    graphics.drawString("\u5b8c\u7f8e\u8fc7\u5173\uff01", slideX + this.getWidth() / 2, slideY + this.getHeight() / 2 + 50, Graphics.TOP | Graphics.HCENTER);
                }
                graphics.drawString("\u6309\"\u786e\u8ba4\u952e\"\u7ee7\u7eed\uff01", this.getWidth() / 2, this.getHeight() / 2 + 70, Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.setColor(0);
                graphics.drawString("\u4fe1\u606f", slideX + this.getWidth() / 2, slideY + 50, Graphics.TOP | Graphics.HCENTER);
                midlet.drawText(graphics, StoryText.taskTextTable[stageIndex][dialogIndex], slideX + 22, slideY + 70, 140, 110);
                graphics.drawString("\u6309\"\u786e\u8ba4\u952e\"\u7ee7\u7eed\uff01", this.getWidth() / 2, this.getHeight() / 2 + 70, Graphics.TOP | Graphics.HCENTER);
            }
        }
        slideY += 30;
    }

    private void paintPauseMenu(Graphics graphics) {
        loadMenuImages();
        try {
            if (menuImages[0] != null) {
                graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            pauseMenu.draw(graphics);
            drawSoftKeys(graphics, "\u9009\u62e9",
                    "\u9000\u51fa");
        } catch (Exception e) {
            System.out.println("Draw main menu error!");
        }
    }

    /**
     * Draws scene, status lines, pickup and reminder messages, player, front layers, distance and
     * banner. The message timers count down here, so they run by repaints.
     */
    private void paintGame(Graphics graphics) {
        int line = 0;
        stage.paintScene(graphics, cameraX, cameraY, this.getWidth(),
                this.getHeight(), gameMode);
        graphics.setColor(0xffffff);
        // Status lines stack 16 px apart from y 25: with the time item and the jet both active
        // they land at 25 and 41.
        if (idleTimer > 0) {
            graphics.drawString("\u4f7f\u7528\u65f6\u5149\u7a7a\u6d1e", this.getWidth() / 2, 25 + line * 16, Graphics.TOP | Graphics.HCENTER);
            line++;
        }
        if (player.mode == Player2.MODE_SWING || player.mode == Player2.MODE_PULL) {
            graphics.drawString("\u4f7f\u7528\u52a8\u529b\u5438\u9644", this.getWidth() / 2, 25 + line * 16, Graphics.TOP | Graphics.HCENTER);
            line++;
        }
        if (player.cooldown > 0) {
            graphics.drawString("\u4f7f\u7528\u55b7\u6c14\u88c5\u7f6e", this.getWidth() / 2, 25 + line * 16, Graphics.TOP | Graphics.HCENTER);
            line++;
        }
        // The pickup text depends on the stage tier and, in the last tier, on whether the second
        // target has already been taken.
        if (pickupTimer > 0) {
            String text;
            if (stageIndex < stageTier[0]) {
                text = "\u83b7\u5f97\u4fe1\u606f\u70b9";
            } else if (stageIndex < stageTier[2]) {
                text = "\u83b7\u5f97\u5929\u5149\u7389\u788e\u7247";
            } else if (!rescued) {
                text = "\u83b7\u5f97\u94a5\u5319";
            } else {
                text = "\u4eba\u8d28\u83b7\u6551";
            }
            graphics.setColor(0xffffff);
            graphics.drawString(text, this.getWidth() / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            pickupTimer--;
        }
        if (messageTimer > 0) {
            graphics.setColor(0xffffff);
            graphics.drawString("    \u54ce\u5440\uff0c\u597d\u8c61\u6709", this.getWidth() / 2, this.getHeight() / 2 - 40, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u4ec0\u4e48\u4e1c\u897f\u5fd8\u5728\u5e95\u4e0b\u4e86\u3002", this.getWidth() / 2, this.getHeight() / 2 - 20, Graphics.TOP | Graphics.HCENTER);
            messageTimer--;
        }
        player.draw(graphics, cameraX, cameraY);
        stage.paintFrontLayers(graphics, cameraX, cameraY, this.getWidth(), this.getHeight());
        // Survival mode has no fixed height, so no distance is shown.
        if (gameMode != 2) {
            int distanceInMeters = getDistanceMeters();
            graphics.setColor(0xffffff);
            graphics.drawString(distanceInMeters + "\u7c73", this.getWidth() - 5, 20, Graphics.TOP | Graphics.RIGHT);
        }
        if (eventActive) {
            loadEventImages();
            // The animation advances only while both images are loaded. Image 0 is right-anchored
            // from x 0 and image 1 left-anchored from the right edge, so both start off screen.
            if (eventImages[0] != null && eventImages[1] != null) {
                graphics.drawImage(eventImages[0], eventX1, eventY1, Graphics.TOP | Graphics.RIGHT);
                graphics.drawImage(eventImages[1], eventX2, eventY2, Graphics.TOP | Graphics.LEFT);
                // 两张图从两边滑入，停留一段时间后再滑出
                if (eventPhase == 0) {
                    // Both move 30 px per frame; with a 176 px screen image 0 reaches 180, snaps
                    // to 154 on the sixth frame, holds for 9 frames, then needs six more frames to
                    // pass 308 and end.
                    eventX1 += 30;
                    eventX2 -= 30;
                    if (eventX1 >= this.getWidth() / 2 + 66) {
                        eventPhase += 1;
                        eventX1 = this.getWidth() / 2 + 66;
                        eventX2 = this.getWidth() / 2 - 66;
                    }
                } else if (eventPhase < maxEventPhase) {
                    eventPhase += 1;
                } else {
                    eventX1 += 30;
                    eventX2 -= 30;
                }
                // Once image 0 passes 132 px beyond the right edge the banner ends and its images
                // are released.
                if (eventX1 > this.getWidth() + 132) {
                    eventActive = false;
                    unloadEventImages();
                }
            }
        }
        drawSoftKeys(graphics, "\u83dc\u5355", "\u6682\u505c");
    }

    //获取米数
    public int getDistanceMeters() {
        // The sum depthLimit + posY is truncated to whole pixels, 296 is subtracted and the sign
        // flipped: a sum of 290400 gives 290, then -(290 - 296) = 6.
        return -1 * ((depthLimit + player.posY) / 1000 - 296);
    }

    public void updateGame() {
        // Order per tick: camera, scene, timed spawns and drains, collisions, death, player
        // physics, banner, shop, stage end, survival growth.
        clampCamera();
        stage.updateScene(cameraY, this.getHeight());
        if (autoScroll) {
            // Outside survival, timed spawns start at stage 15 and run once per scrollInterval
            // frames, on frames 199, 399 and so on.
            if (frameCounter / scrollInterval < (frameCounter + 1) / scrollInterval && this.stageIndex >= 15 && gameMode != 2) {
                scrollStage(stage, gameMode);
            }
            if (gameMode == 2) {
                // In survival mode, interval comes from the table row chosen by the current
                // obstacle count, and it must never be zero or the division throws. spawns is
                // how many spawns run on a trigger frame. It is 0 below 200 obstacles, so nothing
                // is added until then.
                int interval = getSpawnInterval();
                int spawns = getSpawnCount();
                if (frameCounter / interval < (frameCounter + 1) / interval) {
                    for (int idx = 0; idx < spawns; idx++) {
                        scrollStage(stage, gameMode);
                    }
                }
            }
            //depletion
            if (frameCounter / Player2.oxygenDrainInterval < (frameCounter + 1) / Player2.oxygenDrainInterval) {
                // Energy drops by one on each frame where frameCounter + 1 is a multiple of
                // oxygenDrainInterval and is floored at zero; hp then drains on its own interval
                // only while energy is zero.
                player.energy--;
                if (player.energy < 0) {
                    player.energy = 0;
                }
            }
            if (frameCounter / Player2.hpDrainInterval < (frameCounter + 1) / Player2.hpDrainInterval && player.energy == 0) {
                player.hp--;
            }
            // The tick advances only while autoScroll is on, so the time item also pauses spawning
            // and draining.
            frameCounter++;
        } else if (!autoScroll) {
            // The time item's countdown; at zero play and the scene restart.
            if (idleTimer > 0) {
                idleTimer--;
            } else if (idleTimer <= 0) {
                autoScroll = true;
                stage.gameRunning = true;
            }
        }
        checkCollisions(stage);
        // Death switches to the game over screen and records the coins, but the rest of this tick
        // still runs; the endState paint no longer calls updateGame.
        if (player.hp <= 0) {
            currentState = endState;
            midlet.records.insertHighScore(player.coins);
        }
        // Vertical limit is the visible height minus the top bar, in thousandths: 1000 * (208 -
        // 16) = 192000.
        player.update(stage, worldWidth, 1000 * (this.getHeight() - topBarHeight));
        // A banner is considered when the gap lastTarget - targetIndex exceeds 15 and the player
        // is grabbing or on the ground.
        if (player.lastTarget - player.targetIndex > meterThresholds[0] && (player.mode == Player2.MODE_GRAB
                || player.mode == Player2.MODE_GROUND)) {
            int magnitude = (int) MathUtil.randomRange(0L, 3L);
            int gap = player.lastTarget - player.targetIndex;
            eventPhase = 0;
            // Each branch pairs a bound on the random draw with a gap bound; a gap of 60 or more
            // turns the banner on whatever value was drawn.
            if (magnitude < 1 && gap < meterThresholds[1]) {
                eventActive = true;
            } else if (magnitude < 2 && gap < meterThresholds[2]) {
                eventActive = true;
            } else if (magnitude < 3 && gap < meterThresholds[3]) {
                eventActive = true;
            } else if (gap >= meterThresholds[3]) {
                eventActive = true;
            }
            // Positions are reset even when no branch turned the banner on.
            eventX1 = 0;
            eventX2 = this.getWidth();
            eventY1 = this.getHeight() / 2 - 35;
            eventY2 = this.getHeight() / 2 - 5;
            // lastTarget is moved up whether or not a banner showed, so the same gap is not
            // counted twice.
            player.lastTarget = player.targetIndex;
        }
        // Survival mode opens the shop once every 30 targets. lastShopTarget holds the target index
        // where the shop last opened.
        if (player.targetIndex - lastShopTarget >= bonusMeterStep && gameMode == 2) {
            // The shop is entered directly from gameplay, and the handlers that leave it go back
            // to gameplay.
            currentState = shopMenuState;
            lastShopTarget = player.targetIndex;
        }
        if (isAtStageEnd() && gameMode != 2) {
            // Resets the result screen paging and slide before showing it.
            dialogIndex = 0;
            slideX = 0;
            slideY = -this.getHeight();
            if (allTargetsHit()) {
                perfectClear = true;
                // The perfect bonus is 100 coins in the first tier and 500 afterwards.
                if (this.stageIndex < stageTier[0]) {
                    player.coins += 100;
                } else {
                    player.coins += 500;
                }
            }
            // Clearing the last normal stage unlocks challenge mode and writes the challenge slot
            // as stage 0 in mode 1 by swapping the fields saveGame reads, then restores them.
            if (gameMode == 0 && this.stageIndex == stageTier[2] - 1) {
                int prevIndex = this.stageIndex;
                int prevMode = gameMode;
                unlockChallenge();
                gameMode = 1;
                this.stageIndex = 0;
                saveGame();
                this.stageIndex = prevIndex;
                gameMode = prevMode;
            } else if (gameMode == 1 && this.stageIndex == stageTier[4] - 1) {
                int prevIndex = this.stageIndex;
                int prevMode = gameMode;
                this.stageIndex = 0;
                player.clears++;
                saveGame();
                this.stageIndex = prevIndex;
                gameMode = prevMode;
                midlet.records.insertHighScore(player.coins);
            }
            currentState = stageResultState;
        }
        // Survival mode never ends. Once the player climbs above 104000 * (5 - segmentCount), the
        // level grows by 50 more height units.
        if (canContinue() && gameMode == 2) {
            extendLevel(50);
        }
    }

    /**
     * Scans every actor, including non-item ones that checkCollisions also marks taken on contact;
     * a true result sets perfectClear at the stage end.
     */
    private boolean allTargetsHit() {
        // An empty creature list counts as all collected. taken is the collected mark that
        // checkCollisions sets.
        if (stage.actors.size() == 0) {
            return true;
        }
        for (int idx = 0; idx < stage.actors.size(); idx++) {
            if (!((Actor) stage.actors.elementAt(idx)).taken) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called once per tick from updateGame; it is the only place messageTimer gets set.
     */
    private boolean isAtStageEnd() {
        // The stage-end line is 104000 * (3 - segmentCount), minus half the current frame height and
        // minus the top bar, both scaled by 1000. Example: segmentCount 2 with a 30 px frame gives
        // 104000 - 15000 - 16000 = 73000. Past the line without both targets, messageTimer is set
        // to 20 every frame, so the reminder stays up.
        if (player.posY < Scenery.segmentHeight * (3 - segmentCount) - 1000 * Player2.frames[player.animSet][player.frame].getHeight() / 2 - topBarHeight * 1000) {
            if (hitFlag == true && rescued == true) {
                return true;
            }
            messageTimer = 20;
        }
        return false;
    }

    /**
     * Outside survival a creature is queued from the screen height and the level depth; survival
     * queues one relative to the camera instead.
     */
    private void scrollStage(Scenery scenery, int state) {
        if (state != 2) {
            scenery.addPendingCreature(this.getHeight(),
                    depthLimit);
        } else if (state == 2) {
            scenery.addPendingCreatureOffset(cameraY);
        }
    }

    /**
     * Vertical dead zone on the player's offset from the camera top, with a 208 px screen: under
     * 52000 the camera snaps so the player sits at a quarter height, under 78000 it moves up 2000,
     * up to 130000 it stays, up to 156000 it moves down 2000, beyond that it snaps to three
     * quarters.
     */
    private void clampCamera() {
        if (player.posY - cameraY < 1000 * this.getHeight() / 4) {
            cameraY = player.posY - 1000 * this.getHeight() / 4;
        } else if (player.posY - cameraY < 3000 * this.getHeight() / 8) {
            cameraY -= 2000;
        } else if (player.posY - cameraY < 5000 * this.getHeight() / 8) {
            cameraY = cameraY;
        } else if (player.posY - cameraY < 3000 * this.getHeight() / 4) {
            cameraY += 2000;
        } else {
            cameraY = player.posY - 3000 * this.getHeight() / 4;
        }
        // Keeps the view inside the level: depthLimit 500000 allows cameraY from 208000 - 500000 =
        // -292000 up to 0.
        if (cameraY < 1000 * this.getHeight()
                - depthLimit) {
            cameraY = 1000 * this.getHeight()
                    - depthLimit;
        } else if (cameraY > 0) {
            cameraY = 0;
        }

        // Horizontal dead zone in thirds: with 176 px the bounds are 58666 and 117333, and outside
        // them the camera snaps to keep the player on the boundary.
        if (player.posX - cameraX <= 1000 * this.getWidth() / 3) {
            cameraX = player.posX - 1000 * this.getWidth() / 3;
        } else if (player.posX - cameraX <= 2000 * this.getWidth() / 3) {
            cameraX = cameraX;
        } else {
            cameraX = player.posX - 2000 * this.getWidth() / 3;
        }
        // Clamped to 0 through 24000, the world width minus the view width.
        if (cameraX < 0) {
            cameraX = 0;
        } else if (cameraX + 1000 * this.getWidth() > worldWidth) {
            cameraX = worldWidth - 1000 * this.getWidth();
        }
    }

    private void paintRanking(Graphics graphics) {
        loadMenuImages();
        if (menuImages[0] != null) {
            graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0xffffff);
        if (midlet.records.highScoreCount == 0) {
            TextRoller.drawShadowedText(graphics, "\u7a7a\u8bb0\u5f55", this.getWidth() / 2 - 32, this.getHeight() / 2);
        } else {
            String highscores = "";
            String rankingStr[] = {
                "\u7b2c\u4e00\u540d", "\u7b2c\u4e8c\u540d", "\u7b2c\u4e09\u540d", "\u7b2c\u56db\u540d", "\u7b2c\u4e94\u540d",};
            // Up to five scores are joined with '^' separators and drawn as one wrapped block.
            for (int idx = 0; idx < midlet.records.highScoreCount && idx < 5; idx++) {
                highscores += rankingStr[idx] + "    " + midlet.records.highScores[idx] + "^";
            }
            midlet.drawText(graphics, highscores, 45, 73, 110, 100);
        }
        drawSoftKeys(graphics, "\u786e\u5b9a",
                "\u9000\u51fa");
    }

    /**
     * Shared by the main-menu and in-game settings states; only their key handlers differ.
     */
    private void paintSettings(Graphics graphics) {
        loadMenuImages();
        if (menuImages[0] != null) {
            graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0xffffff);
        try {
            settingsMenu.draw(graphics);
            drawSoftKeys(graphics, "\u4fee\u6539",
                    "\u8fd4\u56de");
        } catch (Exception e) {
        }
    }

    /**
     * Draws the text that handleMainMenuKey read from the about resource.
     */
    private void paintAbout(Graphics graphics) {
        loadMenuImages();
        if (menuImages[0] != null) {
            graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0xffffff);
        midlet.drawText(graphics, helpText, 15, 68, 146, 116);
        try {
            drawSoftKeys(graphics, "\u786e\u5b9a",
                    "\u8fd4\u56de");
        } catch (Exception e) {
        }
    }

    /**
     * Shared by the main-menu and pause-menu help states, showing helpText read on entry.
     */
    private void paintHelp(Graphics graphics) {
        loadMenuImages();
        if (menuImages[0] != null) {
            graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0xffffff);
        midlet.drawText(graphics, helpText, 15, 68, 146, 116);
        try {
            drawSoftKeys(graphics, "\u786e\u5b9a",
                    "\u8fd4\u56de");
        } catch (Exception e) {
        }
    }

    public void paintModeMenu(Graphics graphics) {
        loadMenuImages();
        if (menuImages[0] != null) {
            graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        modeMenu.draw(graphics);
        drawSoftKeys(graphics, "\u786e\u5b9a",
                "\u53d6\u6d88");
    }

    private void paintCharacterSelect(Graphics graphics) {
        prepareCharacterSelect();
        // The faceplate's y slides down 30 px per paint until it settles at -10, and the character
        // details appear only then. loadPlayerImages sets the start position only when it actually
        // loads, so returning without an unload skips the slide.
        if (spriteOffsetsX[1] < -10) {
            spriteOffsetsX[1] += 30;
        }
        if (spriteOffsetsX[1] > -10) {
            spriteOffsetsX[1] = -10;
        }
        graphics.drawImage(spriteImages[0], spriteOffsetsX[0],
                spriteOffsetsX[1], Graphics.TOP | Graphics.LEFT);
        if (spriteOffsetsX[1] == -10) {
            paintCharacterInfo(graphics);
        }
    }

    private void prepareCharacterSelect() {
        loadPlayerImages();
    }

    private void paintMainMenu(Graphics graphics) {
        loadMenuImages();
        try {
            if (menuImages[0] != null) {
                graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            mainMenu.draw(graphics);
            drawSoftKeys(graphics, "\u9009\u62e9",
                    "\u9000\u51fa");
        } catch (Exception e) {
            System.out.println("Draw main menu error!");
        }
    }

    /**
     * Resets the clip left by the arrow helpers, paints black, the menu backdrop if it is cached,
     * and a 100 by 10 bar filled loadProgress * 2 px wide.
     */
    public void paintLoading(Graphics graphics) {
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (menuImages != null && menuImages[0] != null) {
            graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP
                    | Graphics.LEFT);
        }
        graphics.setColor(0xffffff);
        graphics.drawString("\u8d44\u6e90\u52a0\u8f7d\u4e2d.....", this.getWidth() / 2 - 50,
                this.getHeight() / 2 - 3, Graphics.TOP | Graphics.LEFT);
        graphics.drawRect(this.getWidth() / 2 - 50, this.getHeight() / 2 + 15,
                100, 10);
        graphics.fillRect(this.getWidth() / 2 - 50, this.getHeight() / 2 + 15, loadProgress * 2, 10);
    }

    public void drawRoundBox(Graphics graphics, int x_coord, int y_coord,
            int height) {
        graphics.drawRoundRect(x_coord - height, y_coord - height, x_coord
                + height, y_coord + height, x_coord + height, y_coord + height);
    }

    public void run() {
        while (true) {
            // The loop never exits; the application ends through notifyDestroyed in paint. While
            // paused it just sleeps.
            if (paused) {
                sleepFor(2000); //sleep
                continue;
            }
            // About ten repaints per second, with a collection after each.
            this.repaint();
            sleepFor(100);
            System.gc();
        }
    }

    private void sleepFor(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    public void keyPressed(int keyCode) {
        // Presses and releases share handleKey; keyHeld tells the handlers which one it was.
        lastKeyCode = keyCode;
        keyHeld = true;
        handleKey(keyCode);
    }

    public void keyReleased(int keyCode) {
        lastKeyCode = keyCode;
        keyHeld = false;
        handleKey(keyCode);
    }

    private void handleKey(int keyCode) {
        int action = mapKeyCode(keyCode);
        // Gameplay is the one state handed both presses and releases, so held movement keys can
        // stop on release; every other state acts on presses only.
        if (currentState == mainMenuState && keyHeld) {
            // 主菜单
            handleMainMenuKey(action);
        } else if (currentState == aboutState && keyHeld) {
            // 关于
            handleAboutKey(action);
        } else if (currentState == settingsState && keyHeld) {
            // 设置
            handleSettingsKey(action);
        } else if (currentState == recordsViewState && keyHeld) {
            // 排行
            handleRankingKey(action);
        } else if (currentState == helpState && keyHeld) {
            // 帮助
            handleHelpKey(action);
        } else if (currentState == modeSelectState && keyHeld) {
            handleModeMenuKey(action);
        } else if (currentState == characterSelectState && keyHeld) {
            handleCharacterSelectKey(action);
        } else if (currentState == gameplayState) {
            // 玩游戏
            handleGameKey(action, keyCode);
        } else if (currentState == pauseMenuState && keyHeld) {
            handlePauseMenuKey(action);
        } else if (currentState == stageResultState && keyHeld) {
            handleStageResultKey(action);
        } else if (currentState == helpTextState && keyHeld) {
            handleGameHelpKey(action);
        } else if (currentState == gameSettingsState && keyHeld) {
            handleGameSettingsKey(action);
        } else if (currentState == inventoryState && keyHeld) {
            // The row count is refreshed before each key so wrapping matches current holdings.
            itemCount = countOwnedItems();
            handleInventoryKey(action);
        } else if (currentState == shopMenuState && keyHeld) {
            handleShopMenuKey(action);
        } else if (currentState == equipmentShopState && keyHeld) {
            handleEquipmentShopKey(action);
        } else if (currentState == propShopState && keyHeld) {
            handleShopListKey(action, ItemData.propNames.length);
        } else if (currentState == armorShopState && keyHeld) {
            handleShopListKey(action, ItemData.armorNames.length);
        } else if (currentState == oxShopState && keyHeld) {
            handleShopListKey(action, ItemData.oxNames.length);
        } else if (currentState == bootsShopState && keyHeld) {
            handleShopListKey(action, ItemData.shoeNames.length);
        } else if (currentState == propConfirmState && keyHeld) {
            handlePropConfirmKey(action, true);
        } else if (currentState == bootsConfirmState && keyHeld) {
            handleBootsConfirmKey(action, true);
        } else if (currentState == oxConfirmState && keyHeld) {
            handleOxConfirmKey(action, true);
        } else if (currentState == armorConfirmState && keyHeld) {
            handleArmorConfirmKey(action, true);
        } else if ((currentState == propNoMoneyState
                || currentState == propSoldOutState) && keyHeld) {
            handlePropConfirmKey(action, false);
        } else if ((currentState == bootsNoMoneyState
                || currentState == bootsSoldOutState) && keyHeld) {
            handleBootsConfirmKey(action, false);
        } else if ((currentState == oxNoMoneyState
                || currentState == oxSoldOutState) && keyHeld) {
            handleOxConfirmKey(action, false);
        } else if ((currentState == armorNoMoneyState
                || currentState == armorSoldOutState) && keyHeld) {
            handleArmorConfirmKey(action, false);
        } else if (currentState == unusableState && keyHeld) {
            handleUnusableKey(action);
        } else if (currentState == endState && keyHeld) {
            handleGameOverKey(action);
        } else if (currentState == stageDialogState && keyHeld) {
            handleStageDialogKey(action);
        } else if (currentState == savedState && keyHeld) {
            handleSavedKey(action);
        } else if (currentState == loadRecordState && keyHeld) {
            handleLoadRecordKey(action);
        } else if (currentState == pausedState && keyHeld) {
            handlePausedKey(action);
        } else if (currentState == endingState && keyHeld) {
            handleEndingKey(action);
        } else if (currentState == endingCreditsState && keyHeld) {
            handleCreditsKey(action);
        }
        // Cleared so a stale true cannot leak into the next event.
        keyHeld = false;
    }

    private void handleEndingKey(int action) {
        if (subState == 0) {
            // The first key moves from the notice to the credits; the second returns to the main
            // menu and drops the player so a new run starts fresh.
            if (action == FIRE || action == DOWN
                    || action == KEY_SOFT_RIGHT || action == KEY_SOFT_LEFT) {
                subState = 1;
            }
        } else if (subState == 1 && (action == FIRE || action == DOWN
                || action == KEY_SOFT_RIGHT || action == KEY_SOFT_LEFT)) {
            currentState = mainMenuState;
            player = null;
        }
    }

    private void handleCreditsKey(int action) {
        if (action == FIRE || action == DOWN
                || action == KEY_SOFT_RIGHT || action == KEY_SOFT_LEFT) {
            currentState = mainMenuState;
            player = null;
        }
    }

    private void handlePausedKey(int action) {
        if (action == KEY_SOFT_RIGHT || action == KEY_SOFT_LEFT
                || action == FIRE) {
            // Returns to whatever was showing before the pause and restarts or stops music to
            // match the setting.
            currentState = previousState;
            if (musicOn) {
                sound.startMusic();
            } else {
                sound.stopMusic();
            }
        }
    }

    private void handleLoadRecordKey(int action) {
        if (subState == 0) {
            if (action == UP) {
                recordMenu.selectPrevious();
            } else if (action == DOWN) {
                recordMenu.selectNext();
            } else if (action == KEY_SOFT_LEFT
                    || action == FIRE) {
                // loadGame copies the mode, character and stage on success; loadStage later calls
                // it again once a player exists, because the inventory is copied only into an
                // existing player.
                int selected = recordMenu.getSelectedIndex();
                if (selected == 0) {
                    if (loadGame(0)) {
                        fromSave = true;
                        currentState = loadStageState;
                    } else {
                        subState = 1;
                    }
                } else if (selected == 1) {
                    if (loadGame(1)) {
                        fromSave = true;
                        currentState = loadStageState;
                    } else {
                        subState = 2;
                    }
                } else if (selected == 2) {
                    currentState = mainMenuState;
                }
            } else if (action == KEY_SOFT_RIGHT) {
                currentState = mainMenuState;
            }
        } else if (subState == 1) {
            if (action == KEY_SOFT_RIGHT || action == KEY_SOFT_LEFT
                    || action == FIRE) {
                subState = 0;
            }
        } else if (subState == 2) {
            if (action == KEY_SOFT_RIGHT || action == KEY_SOFT_LEFT
                    || action == FIRE) {
                subState = 0;
            }
        }
    }

    private void handleSavedKey(int action) {
        if (action == KEY_SOFT_LEFT || action == KEY_SOFT_RIGHT
                || action == FIRE) {
            currentState = pauseMenuState;
        }
    }

    private void handleModeMenuKey(int action) {
        // Up and down move the highlight; confirm sets the mode and its pause menu entries, then
        // goes to character select.
        modeMenu.reset();
        if (action == UP) {
            modeMenu.selectPrevious();
        } else if (action == DOWN) {
            modeMenu.selectNext();
        } else if (action == FIRE || action == KEY_SOFT_LEFT) {
            int selected = modeMenu.getSelectedIndex();
            if (selected == 0) {
                gameMode = 0;
                // pauseMenu.enabled indexes follow pauseMenuLabels: 1 is save and 5 is shop.
                // Survival mode also turns save off, since it has no save slot.
                pauseMenu.enabled[5] = false;
                // Normal and challenge modes both enable save, and all three modes turn off the
                // shop entry.
                pauseMenu.enabled[1] = true;
                currentState = characterSelectState;
            } else if (selected == 1) {
                gameMode = 1;
                pauseMenu.enabled[5] = false;
                pauseMenu.enabled[1] = true;
                currentState = characterSelectState;
            } else if (selected == 2) {
                gameMode = 2;
                pauseMenu.enabled[5] = false;
                pauseMenu.enabled[1] = false;
                currentState = characterSelectState;
            }
        } else if (action == KEY_SOFT_RIGHT) {
            currentState = mainMenuState;
        }
    }

    private void handleStageDialogKey(int action) {
        // Up first scrolls the current text back, then steps to the previous line; down or confirm
        // scrolls forward, then steps to the next line.
        if (action == UP) {
            if (midlet.canScrollUp()) {
                midlet.scrollUp();
            } else if (dialogIndex > 0) {
                dialogIndex--;
            }
        } else if (action != DOWN && action != FIRE && action != KEY_SOFT_LEFT) {
            if (action == UP && midlet.canScrollUp()) {
                midlet.scrollUp();
            }
        } else if (midlet.canScrollDown()) {
            midlet.scrollDown();
        } else {
            dialogIndex++;
        }
        // Running past the opening dialogue goes to the shop; running past the post-pickup
        // dialogue releases the screen images and resumes play.
        if (dialogType == 0) {
            if (dialogIndex > StoryText.dialogueSequence[stageIndex].length - 1) {
                currentState = shopMenuState;
            }
        } else if (dialogType == 1 && dialogIndex > StoryText.dialogueLines[stageIndex].length - 1) {
            ItemData.unloadAll();
            unloadMenuImages();
            unloadDialogImages();
            unloadShopImages();
            unloadPlayerImages();
            currentState = gameplayState;
        }
    }

    private void handleGameOverKey(int action) {
        if (action == KEY_SOFT_LEFT || action == FIRE || action == KEY_SOFT_RIGHT) {
            // Clears load state and the player so the next start rebuilds both.
            loadProgress = 0;
            needStageLoad = false;
            currentState = mainMenuState;
            player = null;
        }
    }

    private void handleUnusableKey(int action) {
        // Only the soft keys leave the notice; the fire key does nothing here.
        if (action == KEY_SOFT_RIGHT || action == KEY_SOFT_LEFT) {
            currentState = inventoryState;
        }
    }

    /**
     * Counts one row per equipment slot whose index is not -1 and one per nonzero prop count,
     * giving the modulus for inventory wrapping.
     */
    private int countOwnedItems() {
        int count = 0;
        if (player.armorIndex != -1) {
            count++;
        }
        if (player.oxIndex != -1) {
            count++;
        }
        if (player.shoeIndex != -1) {
            count++;
        }
        for (int idx = 0; idx < player.itemCounts.length; idx++) {
            if (player.itemCounts[idx] != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * confirm is true on the confirmation box, where left or fire buys and right cancels; on a
     * no-money or sold-out box any of the three keys goes back to the list.
     */
    private void handleArmorConfirmKey(int action, boolean confirm) {
        if (confirm) {
            if (action == KEY_SOFT_RIGHT) {
                currentState = armorShopState;
            } else if (action == KEY_SOFT_LEFT || action == FIRE) {
                // Equipment only upgrades: owning level 1 and choosing 3 buys it, while choosing 1
                // again is reported as sold out. The purchase refreshes stats and refills hp;
                // coins were checked before this box opened.
                if (player.armorIndex < selectedIndex) {
                    player.armorIndex = selectedIndex;
                    player.updateStats();
                    player.hp = player.maxHp;
                    player.coins -= ItemData.armorPrices[selectedIndex];
                    currentState = armorShopState;
                } else {
                    currentState = armorSoldOutState;
                }
            }
        } else if (action == KEY_SOFT_RIGHT || action == KEY_SOFT_LEFT || action == FIRE) {
            currentState = armorShopState;
        }
    }

    private void handleOxConfirmKey(int action, boolean confirm) {
        if (confirm) {
            if (action == KEY_SOFT_RIGHT) {
                currentState = oxShopState;
            } else if (action == KEY_SOFT_LEFT || action == FIRE) {
                // Same rule as armor; an oxygen purchase refills energy instead of hp.
                if (player.oxIndex < selectedIndex) {
                    player.oxIndex = selectedIndex;
                    player.updateStats();
                    player.energy = player.maxEnergy;
                    player.coins -= ItemData.oxPrices[selectedIndex];
                    currentState = oxShopState;
                } else {
                    currentState = oxSoldOutState;
                }
            }
        } else if (action == KEY_SOFT_RIGHT || action == KEY_SOFT_LEFT || action == FIRE) {
            currentState = oxShopState;
        }
    }

    private void handleBootsConfirmKey(int action, boolean confirm) {
        if (confirm) {
            if (action == KEY_SOFT_RIGHT) {
                currentState = bootsShopState;
            } else if (action == KEY_SOFT_LEFT || action == FIRE) {
                // Boots change no stats here, so there is no refresh or refill.
                if (player.shoeIndex < selectedIndex) {
                    player.shoeIndex = selectedIndex;
                    player.coins -= ItemData.shoePrices[selectedIndex];
                    currentState = bootsShopState;
                } else {
                    currentState = bootsSoldOutState;
                }
            }
        } else if (action == KEY_SOFT_RIGHT || action == KEY_SOFT_LEFT || action == FIRE) {
            currentState = bootsShopState;
        }
    }

    private void handlePropConfirmKey(int action, boolean confirm) {
        if (confirm) {
            // Non-confirm keys only cancel with the right soft key; confirm adds one of the item,
            // up to 99 per slot.
            if (action != KEY_SOFT_LEFT && action != FIRE) {
                if (action == KEY_SOFT_RIGHT) {
                    currentState = propShopState;
                }
            } else if (player.itemCounts[selectedIndex] < 99) {
                player.itemCounts[selectedIndex]++;
                player.coins -= ItemData.propPrices[selectedIndex];
                currentState = propShopState;
            } else {
                currentState = propSoldOutState;
            }
        } else if (action == KEY_SOFT_LEFT || action == KEY_SOFT_RIGHT || action == FIRE) {
            currentState = propShopState;
        }
    }

    private void handleShopListKey(int action, int count) {
        // The right soft key goes back from the prop list to the shop menu and from the equipment
        // lists to the equipment menu.
        if (action == KEY_SOFT_RIGHT) {
            if (currentState == propShopState) {
                currentState = shopMenuState;
            } else {
                currentState = equipmentShopState;
            }
        } else if (action == UP) {
            // Up wraps: at 0 with five items, -1 + 5 = 4, and the window moves to offset 4 - 2 = 2
            // so the row stays visible.
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex += count;
            }
            selectedIndex %= count;
            if (selectedIndex - scrollOffset > 2) {
                scrollOffset = selectedIndex - 2;
            } else if (selectedIndex < scrollOffset) {
                scrollOffset = selectedIndex;
            }
        } else if (action == DOWN) {
            // Down wraps with the modulus: from 4 of 5 it goes to 0 and the window snaps back to
            // 0.
            selectedIndex++;
            selectedIndex %= count;
            if (selectedIndex - scrollOffset > 2) {
                scrollOffset = selectedIndex - 2;
            } else if (selectedIndex < scrollOffset) {
                scrollOffset = selectedIndex;
            }
        } else if (action == KEY_SOFT_LEFT || action == FIRE) {
            // Checks run in order: sold out (99 props or equipment at or above this level), then
            // coins, then the confirmation box.
            if (currentState == propShopState) {
                if (player.itemCounts[selectedIndex] >= 99) {
                    currentState = propSoldOutState;
                } else if (player.coins >= ItemData.propPrices[selectedIndex]) {
                    currentState = propConfirmState;
                } else {
                    currentState = propNoMoneyState;
                }
            } else if (currentState == bootsShopState) {
                if (player.shoeIndex >= selectedIndex) {
                    currentState = bootsSoldOutState;
                } else if (player.coins >= ItemData.shoePrices[selectedIndex]) {
                    currentState = bootsConfirmState;
                } else {
                    currentState = bootsNoMoneyState;
                }
            } else if (currentState == oxShopState) {
                if (player.oxIndex >= selectedIndex) {
                    currentState = oxSoldOutState;
                } else if (player.coins >= ItemData.oxPrices[selectedIndex]) {
                    currentState = oxConfirmState;
                } else {
                    currentState = oxNoMoneyState;
                }
            } else if (currentState == armorShopState) {
                if (player.armorIndex >= selectedIndex) {
                    currentState = armorSoldOutState;
                } else if (player.coins >= ItemData.armorPrices[selectedIndex]) {
                    currentState = armorConfirmState;
                } else {
                    currentState = armorNoMoneyState;
                }
            }
        }
    }

    private void handleShopBackKey(int action) {
        if (action == KEY_SOFT_RIGHT) {
            currentState = equipmentShopState;
        }
    }

    private void handleShopMenuBackKey(int action) {
        if (action == KEY_SOFT_RIGHT) {
            currentState = shopMenuState;
        }
    }

    private void handleEquipmentShopKey(int action) {
        // Entering a list resets its selection and window to the top.
        equipmentMenu.reset();
        if (action == UP) {
            equipmentMenu.selectPrevious();
        } else if (action == DOWN) {
            equipmentMenu.selectNext();
        } else if (action == KEY_SOFT_LEFT || action == FIRE) {
            int selected = equipmentMenu.getSelectedIndex();
            if (selected == 0) {
                selectedIndex = 0;
                scrollOffset = 0;
                currentState = armorShopState;
            } else if (selected == 1) {
                selectedIndex = 0;
                scrollOffset = 0;
                currentState = oxShopState;
            } else if (selected == 2) {
                selectedIndex = 0;
                scrollOffset = 0;
                currentState = bootsShopState;
            } else if (selected == 3) {
                currentState = shopMenuState;
            }
        } else if (action == KEY_SOFT_RIGHT) {
            currentState = shopMenuState;
        }
    }

    private void handleShopMenuKey(int action) {
        // Leaving the shop, by the exit entry or the right soft key, releases the item data and
        // the menu, dialog, shop and player images before resuming play, the same five calls used
        // wherever play resumes.
        shopMenu.reset();
        if (action == UP) {
            shopMenu.selectPrevious();
        } else if (action == DOWN) {
            shopMenu.selectNext();
        } else if (action == KEY_SOFT_LEFT || action == FIRE) {
            int selected = shopMenu.getSelectedIndex();
            if (selected == 0) {
                currentState = equipmentShopState;
            } else if (selected == 1) {
                selectedIndex = 0;
                scrollOffset = 0;
                currentState = propShopState;
            } else if (selected == 2) {
                ItemData.unloadAll();
                unloadMenuImages();
                unloadDialogImages();
                unloadShopImages();
                unloadPlayerImages();
                currentState = gameplayState;
            }
        } else if (action == KEY_SOFT_RIGHT) {
            ItemData.unloadAll();
            unloadMenuImages();
            unloadDialogImages();
            unloadShopImages();
            unloadPlayerImages();
            currentState = gameplayState;
        }
    }

    private void handleInventoryKey(int action) {
        // row walks the inventory rows in paintInventory's order to find which entry is selected.
        int row = 0;
        if (action == KEY_SOFT_RIGHT) {
            currentState = pauseMenuState;
        } else if (action == UP) {
            selectedIndex--;
            // Same wrap as the shop lists, using itemCount.
            if (selectedIndex < 0) {
                selectedIndex += itemCount;
            }
            selectedIndex %= itemCount;
            if (selectedIndex - scrollOffset > 2) {
                scrollOffset = selectedIndex - 2;
            } else if (selectedIndex < scrollOffset) {
                scrollOffset = selectedIndex;
            }
        } else if (action == DOWN) {
            selectedIndex++;
            selectedIndex %= itemCount;
            if (selectedIndex - scrollOffset > 2) {
                scrollOffset = selectedIndex - 2;
            } else if (selectedIndex < scrollOffset) {
                scrollOffset = selectedIndex;
            }
        } else if (action == KEY_SOFT_LEFT) {
            // 装备不能使用，选中时返回菜单
            if (player.armorIndex > -1) {
                // Equipment rows cannot be used; selecting one just returns to the pause menu.
                if (row == selectedIndex) {
                    currentState = pauseMenuState;
                }
                row++;
            }
            if (player.oxIndex > -1) {
                if (row == selectedIndex) {
                    currentState = pauseMenuState;
                }
                row++;
            }
            if (player.shoeIndex > -1) {
                if (row == selectedIndex) {
                    currentState = pauseMenuState;
                }
                row++;
            }
            for (int idx = 0; idx < player.itemCounts.length; idx++) {
                if (player.itemCounts[idx] > 0) {
                    if (row == selectedIndex) {
                        // Prop slot decides the effect. Energy and health apply and keep the
                        // inventory open; suction and jet need ground or grab mode and otherwise
                        // show the unusable notice; suction, time and jet resume play.
                        if (idx == 0) {
                            useEnergyItem();
                        } else if (idx == 1) {
                            useHealthItem();
                        } else if (idx == 2) {
                            if (player.mode != Player2.MODE_GROUND && player.mode != Player2.MODE_GRAB) {
                                currentState = unusableState;
                            } else {
                                useSuctionItem();
                                ItemData.unloadAll();
                                unloadMenuImages();
                                unloadDialogImages();
                                unloadShopImages();
                                unloadPlayerImages();
                                currentState = gameplayState;
                            }
                        } else if (idx == 3) {
                            useTimeItem();
                            ItemData.unloadAll();
                            unloadMenuImages();
                            unloadDialogImages();
                            unloadShopImages();
                            unloadPlayerImages();
                            currentState = gameplayState;
                        } else if (idx == 4) {
                            if (player.mode != Player2.MODE_GROUND && player.mode != Player2.MODE_GRAB) {
                                currentState = unusableState;
                            } else {
                                useJetItem();
                                ItemData.unloadAll();
                                unloadMenuImages();
                                unloadDialogImages();
                                unloadShopImages();
                                unloadPlayerImages();
                                currentState = gameplayState;
                            }
                        }
                    }
                    row++;
                }
            }
        }
    }

    /**
     * In-game version of handleSettingsKey: the right soft key goes back to the pause menu, and
     * the toggle is stored and shown the same way.
     */
    private void handleGameSettingsKey(int action) {
        if (action == KEY_SOFT_RIGHT) {
            currentState = pauseMenuState;
        } else if (action == UP) {
            settingsMenu.selectPrevious();
            settingsMenu.getSelectedIndex();
        } else if (action == DOWN) {
            settingsMenu.selectNext();
            settingsMenu.getSelectedIndex();
        } else if (action == KEY_SOFT_LEFT || action == FIRE) {
            // The toggle is stored through records.setMusicOn. The menu is rebuilt so the new
            // label shows.
            musicOn = !musicOn;
            midlet.records.setMusicOn(musicOn);
            if (musicOn) {
                sound.startMusic();
            } else {
                sound.stopMusic();
            }
            if (musicOn) {
                musicToggleLabel[0] = "\u97f3\u4e50\uff1a\u5f00";
            } else {
                musicToggleLabel[0] = "\u97f3\u4e50\uff1a\u5173";
            }
            settingsMenu = new TextRoller(musicToggleLabel, 65, 75);
        }
    }

    /**
     * Leaving drops the help text and returns to the pause menu; up and down scroll it.
     */
    private void handleGameHelpKey(int action) {
        if (action == KEY_SOFT_RIGHT
                || action == KEY_SOFT_LEFT) {
            helpText = null;
            currentState = pauseMenuState;
        } else if (action == UP) {
            midlet.scrollUp();
        } else if (action == DOWN) {
            midlet.scrollDown();
        }
    }

    private void handleCharacterSelectKey(int action) {
        if (action == LEFT || action == RIGHT) {
            // With two characters, left and right both flip the choice.
            selectedCharacter = (selectedCharacter + 1) % 2;
        } else if (action == FIRE || action == KEY_SOFT_LEFT) {
            loadProgress = 0;
            // Starts a fresh load that builds a new Scenery.
            needStageLoad = true;
            fromSave = false;
            currentState = loadStageState;
        } else if (action == KEY_SOFT_RIGHT) {
            currentState = mainMenuState;
        }
    }

    private void handleStageResultKey(int action) {
        // Any key prepares the next stage load: progress back to zero and a new Scenery requested.
        loadProgress = 0;
        needStageLoad = true;
        // Down or confirm scrolls the current page before moving to the next; up scrolls back.
        if (action != DOWN && action != FIRE && action != KEY_SOFT_LEFT) {
            if (action == UP && midlet.canScrollUp()) {
                midlet.scrollUp();
            }
        } else if (midlet.canScrollDown()) {
            midlet.scrollDown();
        } else {
            dialogIndex++;
        }
        // With no task text the length is 0, so the first key always passes this test and moves
        // on.
        if (dialogIndex >= StoryText.taskTextTable[stageIndex].length) {
            // After the last normal stage the ending plays; after the last challenge stage the
            // credits; otherwise the next stage loads, keeping the player's inventory.
            if (gameMode == 0 && stageIndex >= stageTier[2] - 1) {
                subState = 0;
                currentState = endingState;
            } else if (gameMode == 1 && stageIndex >= stageTier[4] - 1) {
                currentState = endingCreditsState;
            } else {
                stageIndex++;
                fromSave = false;
                currentState = loadStageState;
            }
        }
    }

    private void handlePauseMenuKey(int action) {
        // Confirm acts on the selected entry in pauseMenuLabels order; the right soft key resumes
        // play.
        pauseMenu.reset();
        if (action == UP) {
            pauseMenu.selectPrevious();
        } else if (action == DOWN) {
            pauseMenu.selectNext();
        } else if (action == KEY_SOFT_LEFT
                || action == FIRE) {
            int idx = pauseMenu.getSelectedIndex();
            if (idx == 0) {
                ItemData.unloadAll();
                unloadMenuImages();
                unloadDialogImages();
                unloadShopImages();
                unloadPlayerImages();
                currentState = gameplayState;
            } else if (idx == 1) {
                // menu:save
                currentState = savedState;
                // The state changes before the save, and the saved screen only confirms.
                saveGame();
            } else if (idx == 2) {
                // menu:settings
                if (musicOn) {
                    // The label is set from the current setting before the menu is rebuilt, so it
                    // shows the right text.
                    musicToggleLabel[0] = "\u97f3\u4e50\uff1a\u5f00";
                } else {
                    musicToggleLabel[0] = "\u97f3\u4e50\uff1a\u5173";
                }
                settingsMenu = new TextRoller(musicToggleLabel, 65, 75);
                currentState = gameSettingsState;
            } else if (idx == 3) {
                // menu:help
                helpText = readTextFile(
                        "/help.txt");
                // Help text is read fresh each time and discarded on exit.
                currentState = helpTextState;
            } else if (idx == 4) {
                // menu:inventory
                selectedIndex = 0;
                // The inventory opens at its first row.
                scrollOffset = 0;
                currentState = inventoryState;
            } else if (idx == 5) {
                // menu:shop
                currentState = shopMenuState;
            } else if (idx == 6) {
                // Dropping the player makes the next start create a new one.
                currentState = mainMenuState;
                player = null;
            }
        } else if (action == KEY_SOFT_RIGHT) {
            ItemData.unloadAll();
            unloadMenuImages();
            unloadDialogImages();
            unloadShopImages();
            unloadPlayerImages();
            currentState = gameplayState;
        }
    }

    //分步加载关卡，每次调用前进10%
    private void loadStage(boolean fromSave) {
        // Every call resets per-stage state, runs the one step selected by loadProgress, and
        // returns. The final branch chooses the next screen. fromSave is true when the run
        // starts from a save record.
        cameraX = 0;
        cameraY = 0;
        autoScroll = true;
        idleTimer = 0;
        dialogType = 0;
        dialogIndex = 0;
        pickupTimer = 0;
        messageTimer = 0;
        unusedCounter = 0;
        perfectClear = false;
        // Fresh start or next stage: six calls, one step each, with the last call choosing the
        // next screen rather than advancing further.
        if (!fromSave) {
            // Only the first load of a run forces stage 0; later stage loads keep the index set by
            // handleStageResultKey.
            if (firstEntry) {
                stageIndex = 0;
                firstEntry = false;
            }
            if (loadProgress < 10) {
                if (player == null)//load player
                {
                    // A new run creates the player at x 1000 * (88 + 24) = 112000 and y 1000 *
                    // (832 / 5) = 166000; a later stage only resets its position, keeping coins
                    // and items.
                    player = new Player2(1000 * (this.getWidth() / 2 + 24),
                            1000 * (4 * this.getHeight() / 5), selectedCharacter, gameMode);
                    Player2.loadFrames();
                    lastShopTarget = 0;
                } else {
                    player.reset(1000 * (this.getWidth() / 2 + 24),
                            1000 * (4 * this.getHeight() / 5));
                }
                loadProgress += 10;
                return;
            } else if (loadProgress < 20) {
                // Sets targets, clears frameCounter and derives segmentCount and depthLimit, which
                // the Scenery built next needs.
                setupStage(stageIndex, gameMode); //load level info
                loadProgress += 10;
                return;
            } else if (loadProgress < 30) {
                // A new Scenery is built only when requested, otherwise the existing one is kept.
                if (needStageLoad) {
                    stage = new Scenery(stageIndex, this.getHeight(), depthLimit, segmentCount, gameMode);
                    needStageLoad = false;
                }
                loadProgress += 10;
                return;
            } else if (loadProgress < 40) {
                // The background set follows the stage tier.
                Scenery.unloadBackground();
                Scenery.loadBackground(getBackgroundSet(stageIndex));
                loadProgress += 10;
                return;
            } else if (loadProgress < 50) { //开始其他数据的加载
                // Loads shared sprites and item data used in play and in the shop.
                Wheel.ensureLoaded();
                AttackEffect.loadImages();
                Lava.loadFrames();
                ItemData.loadAll();
                loadProgress += 10;
                return;
            } else {
                dialogIndex = 0;
                // Survival mode and stages without opening lines go straight to the shop;
                // otherwise the opening dialogue plays and hands over to the shop when it ends.
                if (StoryText.dialogueSequence[stageIndex].length != 0 && gameMode != 2) {
                    dialogType = 0;
                    dialogIndex = 0;
                    currentState = stageDialogState;
                } else {
                    currentState = shopMenuState;
                }
            }
        } else {
            // Loading a save: the same steps, except the player is always new and a new Scenery is
            // always built.
            firstEntry = false;
            if (loadProgress < 10) {
                player = new Player2(1000 * (this.getWidth() / 2 + 24),
                        1000 * (4 * this.getHeight() / 5), selectedCharacter, gameMode);
                Player2.loadFrames();
                // loadGame runs again now that a player exists, so its inventory is filled; stats
                // are then refreshed and hp and energy refilled.
                loadGame(gameMode);
                player.updateStats();
                player.hp = player.maxHp;
                player.energy = player.maxEnergy;
                loadProgress += 10;
                return;
            } else if (loadProgress < 20) {
                setupStage(stageIndex, gameMode); //load level info
                loadProgress += 10;
                return;
            } else if (loadProgress < 30) {
                stage = new Scenery(stageIndex, this.getHeight(), depthLimit, segmentCount, gameMode);
                loadProgress += 10;
                return;
            } else if (loadProgress < 40) {
                Scenery.unloadBackground();
                Scenery.loadBackground(getBackgroundSet(stageIndex));
                loadProgress += 10;
                return;
            } else if (loadProgress < 50) { //开始其他数据的加载
                Wheel.ensureLoaded();
                AttackEffect.loadImages();
                Lava.loadFrames();
                ItemData.loadAll();
                loadProgress += 10;
                return;
            } else {
                dialogIndex = 0;
                // The shop entry (pause menu slot 5) stays off after loading a save, and save (slot 1)
                // is on, since only normal and challenge runs have saves.
                pauseMenu.enabled[5] = false;
                pauseMenu.enabled[1] = true;
                // A loaded save skips the shop: play starts at once, or after the opening dialogue
                // if the stage has one.
                if (StoryText.dialogueSequence[stageIndex].length == 0) {
                    ItemData.unloadAll();
                    unloadMenuImages();
                    unloadDialogImages();
                    unloadShopImages();
                    unloadPlayerImages();
                    currentState = gameplayState;
                } else {
                    dialogType = 0;
                    dialogIndex = 0;
                    currentState = stageDialogState;
                }
            }
        }
    }

    /**
     * Leaving drops the help text and returns to the main menu; up and down scroll it.
     */
    private void handleHelpKey(int action) {
        if (action == KEY_SOFT_RIGHT
                || action == KEY_SOFT_LEFT) {
            helpText = null;
            currentState = mainMenuState;
        } else if (action == UP) {
            midlet.scrollUp();
        } else if (action == DOWN) {
            midlet.scrollDown();
        }
    }

    /**
     * Any of the three confirm keys leaves; up and down scroll only when there is more text that
     * way.
     */
    private void handleRankingKey(int action) {
        if (action == KEY_SOFT_RIGHT
                || action == KEY_SOFT_LEFT
                || action == FIRE) {
            currentState = mainMenuState;
        } else if (action == UP) {
            if (midlet.canScrollUp()) {
                midlet.scrollUp();
            }
        } else if (action == DOWN) {
            if (midlet.canScrollDown()) {
                midlet.scrollDown();
            }
        }
    }

    /**
     * Confirm toggles music, stores the setting, starts or stops playback and rebuilds the menu
     * with the new label.
     */
    private void handleSettingsKey(int action) {
        settingsMenu.reset();
        if (action == KEY_SOFT_RIGHT) {
            currentState = mainMenuState;
        } else if (action == UP) {
            settingsMenu.selectPrevious();
            settingsMenu.getSelectedIndex();
        } else if (action == DOWN) {
            settingsMenu.selectNext();
            settingsMenu.getSelectedIndex();
        } else if (action == KEY_SOFT_LEFT
                || action == FIRE) {
            musicOn = !musicOn;
            midlet.records.setMusicOn(musicOn);
            if (musicOn) {
                sound.startMusic();
            } else {
                sound.stopMusic();
            }
            if (musicOn) {
                musicToggleLabel[0] = "\u97f3\u4e50\uff1a\u5f00";
            } else {
                musicToggleLabel[0] = "\u97f3\u4e50\uff1a\u5173";
            }
            settingsMenu = new TextRoller(musicToggleLabel, 65, 75);
            settingsMenu.reset();
        }
    }

    /**
     * Same keys as help: leaving drops the text.
     */
    private void handleAboutKey(int action) {
        if (action == KEY_SOFT_RIGHT
                || action == KEY_SOFT_LEFT) {
            helpText = null;
            currentState = mainMenuState;
        } else if (action == UP) {
            midlet.scrollUp();
        } else if (action == DOWN) {
            midlet.scrollDown();
        }
    }

    private void handleGameKey(int action, int keyCode) {
        // The right soft key pauses, remembering gameplay as the state to return to, and stops
        // music; the checks after it run too, though none matches that key.
        if (action == KEY_SOFT_RIGHT && keyHeld) {
            previousState = currentState;
            sound.stopMusic();
            currentState = pausedState;
        }
        // Launch acts on presses only, while left and right pass keyHeld on both press and release
        // so the spin can stop.
        if ((action == FIRE || keyCode == KEY_NUM5
                || action == UP) && keyHeld) {
            player.launch(stage);
        } else if (action == LEFT) {
            player.setSpin(-1, keyHeld);
        } else if (action == RIGHT) {
            player.setSpin(1, keyHeld);
        } else if (action == KEY_SOFT_LEFT && keyHeld) {
            currentState = pauseMenuState;
        } else if (keyCode == KEY_NUM3 && keyHeld && player.itemCounts[0] > 0) {
            useEnergyItem();
        } else if (keyCode == KEY_NUM1 && keyHeld && player.itemCounts[1] > 0) {
            useHealthItem();
        } else if (keyCode == KEY_NUM7 && keyHeld && player.itemCounts[2] > 0
                && (player.mode == Player2.MODE_GROUND
                || player.mode == Player2.MODE_GRAB)) {
            useSuctionItem();
        } else if (keyCode == KEY_NUM9 && keyHeld && player.itemCounts[3] > 0) {
            useTimeItem();
        } else if (keyCode == KEY_NUM0 && keyHeld && (player.mode == Player2.MODE_GROUND
                || player.mode == Player2.MODE_GRAB) && player.itemCounts[4] > 0) {
            useJetItem();
        }
    }

    /**
     * player.itemCounts holds item counts per slot, raised by shop purchases up to 99. Slot 0 adds
     * propLimits[0] energy, capped at maxEnergy.
     */
    private void useEnergyItem() {
        player.itemCounts[0]--;
        player.energy = Math.min(player.energy + ItemData.propLimits[0], player.maxEnergy);
    }

    /**
     * Slot 1 adds propLimits[1] hp, capped at maxHp.
     */
    private void useHealthItem() {
        player.itemCounts[1]--;
        player.hp = Math.min(player.hp + ItemData.propLimits[1], player.maxHp);
    }

    /**
     * Aims from the player's current spot with half the first jump power and switches to swing
     * mode; if a wheel was targeted it stops spinning.
     */
    private void useSuctionItem() {
        player.itemCounts[2]--;
        player.targetX = player.posX;
        player.targetY = player.posY;
        player.aimAtTarget(stage, Player2.jumpPowers[0] / 2);
        player.mode = Player2.MODE_SWING;
        if (player.targetIndex != -1) {
            ((Wheel) (stage.wheels.elementAt(player.targetIndex))).spinning = false;
        }
    }

    /**
     * Slot 3 stops the scenery and autoscroll for propLimits[3] frames, which updateGame counts
     * down.
     */
    private void useTimeItem() {
        player.itemCounts[3]--;
        stage.gameRunning = false;
        autoScroll = false;
        idleTimer = ItemData.propLimits[3];
    }

    /**
     * Starts the jet cooldown that paintGame reports, sets the upward speed from the character's
     * jump power and launches.
     */
    private void useJetItem() {
        player.itemCounts[4]--;
        player.cooldown = ItemData.propLimits[4];
        player.velocityY = Player2.jumpPowers[player.kind];
        player.launch(stage);
    }

    private void handleMainMenuKey(int action) {
        mainMenu.reset();
        if (action == UP) {
            mainMenu.selectPrevious();
        } else if (action == DOWN) {
            mainMenu.selectNext();
        } else if (action == KEY_SOFT_LEFT
                || action == FIRE) {
            int idx = mainMenu.getSelectedIndex();
            // Starting a game resets the run, refreshes the challenge lock from the records and
            // opens mode select.
            if (idx == 0) {
                firstEntry = true;
                if (isChallengeUnlocked()) {
                    modeMenu.locked[1] = false;
                } else {
                    modeMenu.locked[1] = true;
                }
                currentState = modeSelectState;
                midlet.resetText();
            } else if (idx == 1) {
                subState = 0;
                currentState = loadRecordState;
            } else if (idx == 2) {
                // menu:ranking
                currentState = recordsViewState;
            } else if (idx == 3) {
                // menu:settings
                if (musicOn) {
                    musicToggleLabel[0] = "\u97f3\u4e50\uff1a\u5f00";
                } else {
                    musicToggleLabel[0] = "\u97f3\u4e50\uff1a\u5173";
                }
                settingsMenu = new TextRoller(musicToggleLabel, 65, 75);
                currentState = settingsState;
            } else if (idx == 4) {
                // menu:help
                helpText = readTextFile(
                        "/help.txt");
                currentState = helpState;
            } else if (idx == 5) {
                // menu:about
                helpText = readTextFile(
                        "/about.txt");
                currentState = aboutState;
            } else if (idx == 6) {
                // menu:quit
                currentState = quitState;
            }
        } else if (action == KEY_SOFT_RIGHT) {
            currentState = quitState;
        }
    }

    private int mapKeyCode(int keyCode) {
        // Raw codes -6 and -7 become the soft key constants; everything else goes through
        // getGameAction, so number keys must be tested on the raw keyCode, as handleGameKey does.
        if (keyCode == -6) {
            return KEY_SOFT_LEFT;
        }
        if (keyCode == -7) {
            return KEY_SOFT_RIGHT;
        }
        return getGameAction(keyCode);
    }

    private void checkCollisions(Scenery scenery) {
        // Three passes: actors give score and coins, falling actors take hp equal to their size
        // once each, and attack effect points take AttackEffect.MAX_POINTS once each.
        for (int idx = 0; idx < scenery.actors.size(); idx++) {
            Actor actor = (Actor) scenery.actors.elementAt(idx);
            // Box overlap test against half the current player frame on each axis, in thousandths
            // of a pixel. taken marks an actor as already taken, so each one pays or hurts only
            // once.
            long dx = player.posX - actor.posX;
            // Example: a 24 by 30 px frame hits when |dx| is at most 12000 and |dy| at most 15000.
            long dy = player.posY - actor.posY;
            if (!actor.taken && Math.abs(dx) <= 1000 * Player2.frames[player.animSet][player.frame].getWidth() / 2
                    && Math.abs(dy) <= 1000 * Player2.frames[player.animSet][player.frame].getHeight() / 2) {
                if (actor.state == Actor.STATE_ITEM) {
                    // A non-final target sets hitFlag and, if the stage has post-pickup lines,
                    // opens dialog type 1. The final target counts only after hitFlag and only
                    // once, guarded by rescued; it is never marked taken. setupStage presets
                    // rescued to true below stage 25, so a final target on those stages never
                    // pays.
                    if (!actor.hasWardItem) {
                        hitFlag = true;
                        pickupTimer = 20;
                        if (StoryText.dialogueLines[stageIndex].length != 0) {
                            dialogType = 1;
                            dialogIndex = 0;
                            currentState = stageDialogState;
                        }
                        actor.taken = true;
                        player.score += actor.points;
                        player.coins += actor.value;
                    } else if (hitFlag && !rescued) {
                        rescued = true;
                        pickupTimer = 20;
                        player.score += actor.points;
                        player.coins += actor.value;
                    }
                } else {
                    // Non-item actors pay on first contact and are marked taken.
                    actor.taken = true;
                    player.score += actor.points;
                    player.coins += actor.value;
                }
            }
        }
        for (int idx = 0; idx < scenery.fallingActors.size(); idx++) {
            Actor actor = (Actor) scenery.fallingActors.elementAt(idx);
            long dx = player.posX - actor.posX;
            long dy = player.posY - actor.posY;
            if (!actor.taken && Math.abs(dx) <= 1000 * Player2.frames[player.animSet][player.frame].getWidth() / 2
                    && Math.abs(dy) <= 1000 * Player2.frames[player.animSet][player.frame].getHeight() / 2) {
                // Marked taken so it hurts only once.
                actor.taken = true;
                player.hp -= actor.size;
            }
        }
        for (int idx = 0; idx < scenery.attackEffects.size(); idx++) {
            AttackEffect effect = (AttackEffect) scenery.attackEffects.elementAt(idx);
            // 只检查屏幕内的效果
            if (effect.y + AttackEffect.MAX_RANGE > cameraY && effect.y < cameraY + getHeight() * 1000) {
                for (int part = 0; part < effect.pointCount; part++) {
                    // Compares centers against half the sum of the two half-sizes: a sprite
                    // half-width of 8000 and a 20 px frame give (8000 + 10000) / 2 = 9000.
                    if (Math.abs(effect.points[part].posX + Lava.spriteWidth / 2 - player.posX)
                            < (Lava.spriteWidth / 2 + Player2.frames[player.animSet][player.frame].getWidth() * 1000 / 2) / 2
                            && Math.abs(effect.points[part].posY + Lava.spriteHeight / 2 - player.posY)
                            < (Lava.spriteHeight / 2 + Player2.frames[player.animSet][player.frame].getHeight() * 1000 / 2) / 2
                            && !effect.points[part].hidden) {
                        // The hit point is hidden so it cannot hit again.
                        player.hp -= AttackEffect.MAX_POINTS;
                        effect.points[part].hidden = true;
                    }
                }
            }
        }
    }

    public void setupStage(int index, int mode) {
        // hitFlag starts false on every stage; rescued starts true in the first two tiers, which
        // need only one target.
        if (index < stageTier[0]) {
            hitFlag = false;
            rescued = true;
        } else if (index < stageTier[2]) {
            hitFlag = false;
            rescued = true;
        } else {
            hitFlag = false;
            rescued = false;
        }
        frameCounter = 0;
        // segmentCount is the mode's base height plus the stage's increment, and depthLimit is
        // segmentCount times 104000. Example: challenge mode (base 6) at stage 3 (offset 6) gives 12
        // and 1248000. index must be below 35, the length of stageDepthOffsets and villageNames.
        segmentCount = startDepths[mode] + stageDepthOffsets[index];
        depthLimit = Scenery.segmentHeight * segmentCount;
    }

    public void loadPlayerImages() {
        // Returns early when loaded, so the faceplate slide position is set only by a real load.
        if (spriteImages != null) {
            return;
        }
        spriteImages = loadImageArray(spritePaths, spriteImages);
        spriteOffsetsX = new int[2];
        spriteOffsetsY = new int[2];
        spriteOffsetsX[0] = 0;
        // The slide starts one image height above the screen, fully hidden.
        spriteOffsetsX[1] = 0 - spriteImages[0].getHeight();
        spriteOffsetsY[0] = 20;
        spriteOffsetsY[1] = 40;
    }

    public void unloadPlayerImages() {
        // Drops the portraits and the slide offsets together, so the next load resets the slide.
        if (spriteImages == null) {
            return;
        }
        releaseImageArray(spriteImages);
        spriteImages = null;
        spriteOffsetsX = null;
        spriteOffsetsY = null;
    }

    public void paintCharacterInfo(Graphics graphics) {
        // Character 0 has the portrait on the right and text at x 18; character 1 has it on the
        // left and text at x 90. Both arrows show since either key switches.
        if (selectedCharacter == 0) {
            graphics.drawImage(spriteImages[selectedCharacter + 1], 168, 36, Graphics.TOP | Graphics.RIGHT);
            graphics.setColor(0);
            graphics.drawString(characterInfo[selectedCharacter][0], 18, 40, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(characterInfo[selectedCharacter][1], 18, 65, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(characterInfo[selectedCharacter][2], 18, 90, Graphics.TOP | Graphics.LEFT);
            loadDialogImages();
            graphics.drawImage(dialogImages[0], 8, 110, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xfbc19b);
            midlet.drawText(graphics, characterInfo[selectedCharacter][3], 20, 120, 145, 55);
            graphics.drawString("\u786e\u5b9a", 20, 175, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("\u53d6\u6d88", 135, 175, Graphics.TOP | Graphics.LEFT);
            drawHorizontalArrows(graphics, true, true, getWidth() / 2 - 9, 170);
        } else if (selectedCharacter == 1) {
            graphics.setColor(0);
            graphics.drawImage(spriteImages[selectedCharacter + 1], 8, 36, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(characterInfo[selectedCharacter][0], 90, 40, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(characterInfo[selectedCharacter][1], 90, 65, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(characterInfo[selectedCharacter][2], 90, 90, Graphics.TOP | Graphics.LEFT);
            loadDialogImages();
            graphics.drawImage(dialogImages[0], 8, 110, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xfbc19b);
            midlet.drawText(graphics, characterInfo[selectedCharacter][3], 20, 120, 145, 55);
            graphics.drawString("\u786e\u5b9a", 20, 175, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("\u53d6\u6d88", 135, 175, Graphics.TOP | Graphics.LEFT);
            drawHorizontalArrows(graphics, true, true, getWidth() / 2 - 9, 170);
        }
    }

    public static void loadShopImages() {
        // Loads only when the cache is empty; unloadShopImages empties it.
        if (shopImages == null) {
            shopImages = loadImageArray(shopImagePaths, shopImages);
        }
    }

    public static void unloadShopImages() {
        // Clears the array's elements and then the reference.
        releaseImageArray(shopImages);
        shopImages = null;
    }

    public static void loadMenuImages() {
        if (menuImages == null) {
            menuImages = loadImageArray(menuImagePaths, menuImages);
        }
    }

    public static void unloadMenuImages() {
        releaseImageArray(menuImages);
        menuImages = null;
        System.gc();
    }

    public static void loadDialogImages() {
        if (dialogImages == null) {
            dialogImages = loadImageArray(dialogImagePaths, dialogImages);
        }
    }

    public static void unloadDialogImages() {
        releaseImageArray(dialogImages);
        dialogImages = null;
    }

    public static Image[] loadImageArray(String[] imagePaths, Image[] imageCache) {
        // A non-null cache is returned as is, which is what makes the load helpers safe to call on
        // every paint.
        if (imageCache != null) {
            return imageCache;
        }
        Image[] images = new Image[imagePaths.length];
        for (int idx = 0; idx < imagePaths.length; idx++) {
            // Elements may come back null; drawing code checks each before use.
            images[idx] = GameMidlet.loadImage(imagePaths[idx]);
        }
        return images;
    }

    public static void releaseImageArray(Image[] imageCache) {
        // Clears each element of the given array, so any other reference to the same array sees
        // nulls, then runs a collection; the caller still has to drop its own field.
        if (imageCache == null) {
            return;
        }
        for (int idx = 0; idx < imageCache.length; idx++) {
            imageCache[idx] = null;
        }
        System.gc();
    }

    public static Image[][] loadImageGrid(String[][] imagePaths, Image[][] imageCache) {
        // Two-level version of loadImageArray; rows may differ in length.
        if (imageCache != null) {
            return imageCache;
        }
        Image[][] images = new Image[imagePaths.length][];
        for (int idx = 0; idx < imagePaths.length; idx++) {
            images[idx] = new Image[imagePaths[idx].length];
            for (int idx2 = 0; idx2 < imagePaths[idx].length; idx2++) {
                images[idx][idx2] = GameMidlet.loadImage(imagePaths[idx][idx2]);
            }
        }
        return images;
    }

    public static void releaseImageGrid(Image[][] imageCache) {
        if (imageCache == null) {
            return;
        }
        // Clears each element and each row, then runs a collection.
        for (int idx = 0; idx < imageCache.length; idx++) {
            for (int idx2 = 0; idx2 < imageCache[idx].length; idx2++) {
                imageCache[idx][idx2] = null;
            }
            imageCache[idx] = null;
        }
        System.gc();
    }

    public void drawSoftKeys(Graphics graphics, String leftLabel, String rightLabel) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Left label 5 px from the left edge and right label 5 px from the right, both one font
        // height plus one pixel above the bottom.
        TextRoller.drawShadowedText(graphics, leftLabel,
                5, this.getHeight() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() - 1);
        TextRoller.drawShadowedText(graphics, rightLabel,
                this.getWidth() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(rightLabel) - 5,
                this.getHeight() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() - 1);
    }

    public void onUpdate() {
    }

    private int getBackgroundSet(int levelIndex) {
        // Stage tier picks the background set; stages past the last tier fall back to set 0.
        if (levelIndex < stageTier[0]) {
            return 0;
        } else if (levelIndex < stageTier[2]) {
            return 1;
        } else if (levelIndex < stageTier[4]) {
            return 2;
        } else {
            return 0;
        }
    }

    public static void loadEventImages() {
        if (eventImages == null) {
            eventImages = loadImageArray(eventImagePaths,
                    eventImages);
        }
    }

    public static void unloadEventImages() {
        releaseImageArray(eventImages);
        eventImages = null;
    }

    public void drawVerticalArrows(Graphics graphics, boolean upVisible, boolean downVisible, int x, int y) {
        // Loaded once and kept. The up arrow is the sheet's top 10 rows at y; the down arrow draws
        // the sheet at the same spot clipped to rows 9 to 18, so it appears at y + 9.
        if (arrowImageUD == null) {
            arrowImageUD = GameMidlet.loadImage("/shangxia.png");
        }
        if (arrowImageUD != null) {
            if (upVisible) {
                graphics.setClip(x, y, 16, 10);
                graphics.drawImage(arrowImageUD, x, y, Graphics.TOP | Graphics.LEFT);
            }
            if (downVisible) {
                graphics.setClip(x, y + 9, 16, 10);
                graphics.drawImage(arrowImageUD, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Resets the clip to 220 by 220, which covers the whole 176 by 208 screen.
        graphics.setClip(0, 0, 220, 220);
    }

    public void drawHorizontalArrows(Graphics graphics, boolean leftVisible, boolean rightVisible, int x, int y) {
        if (arrowImageLR == null) {
            arrowImageLR = GameMidlet.loadImage("/zuoyou.png");
        }
        if (arrowImageLR != null) {
            if (leftVisible) {
                // Same clipping scheme on columns: left is columns 0 to 9, right is columns 9 to
                // 18.
                graphics.setClip(x, y, 10, 16);
                graphics.drawImage(arrowImageLR, x, y, Graphics.TOP | Graphics.LEFT);
            }
            if (rightVisible) {
                graphics.setClip(x + 9, y, 10, 16);
                graphics.drawImage(arrowImageLR, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(0, 0, 220, 220);
    }

    public void saveGame() {
        // Copies the run into the records fields, then writes the slot for the current mode;
        // survival writes nothing.
        midlet.records.savedMode = gameMode;
        midlet.records.savedCharacter = selectedCharacter;
        midlet.records.savedStage = stageIndex;
        midlet.records.savedArmor = player.armorIndex;
        midlet.records.savedOx = player.oxIndex;
        midlet.records.savedBoots = player.shoeIndex;
        midlet.records.savedCoins = player.coins;
        midlet.records.savedClears = player.clears;
        for (int idx = 0; idx < player.itemCounts.length; idx++) {
            midlet.records.savedItems[idx] = player.itemCounts[idx];
        }
        if (gameMode == 0) {
            midlet.records.saveNormal();
        } else if (gameMode == 1) {
            midlet.records.saveChallenge();
        }
    }

    public boolean loadGame(int type) { //是否有记录 （false 没记录）
        // Reads the slot for type; with no save it returns false and leaves the fields alone.
        // Mode, character and stage are always copied, the inventory only into an existing player.
        if (type == 0) {
            midlet.records.loadNormal();
        } else if (type == 1) {
            midlet.records.loadChallenge();
        }
        if (midlet.records.saveExists == 0) {
            return false;
        }
        gameMode = midlet.records.savedMode;
        selectedCharacter = midlet.records.savedCharacter;
        stageIndex = midlet.records.savedStage;
        if (player != null) {
            player.armorIndex = midlet.records.savedArmor;
            player.oxIndex = midlet.records.savedOx;
            player.shoeIndex = midlet.records.savedBoots;
            player.coins = midlet.records.savedCoins;
            player.clears = midlet.records.savedClears;
            for (int idx = 0; idx < player.itemCounts.length; idx++) {
                player.itemCounts[idx] = midlet.records.savedItems[idx];
            }
            return true;
        }
        return true;
    }

    public void unlockChallenge() {
        midlet.records.unlockChallenge();
    }

    public boolean isChallengeUnlocked() {
        // Rereads the stored flag on each call.
        midlet.records.loadUnlockState();
        if (midlet.records.challengeUnlocked == 0) {
            return false;
        } else {
            return true;
        }
    }

    protected void showNotify() {
        // Resumes the loop and replaces the released music player; music restarts when the paused
        // screen is left.
        paused = false;
        if (sound == null) {
            sound = new MusicPlayer(midlet);
        }
    }

    protected void hideNotify() {
        // Stops the loop and releases the music player.
        paused = true;
        sound.stopMusic();
        sound.closePlayer();
        sound = null;
        // The loading screen is left as it is so loading continues on resume, and an existing
        // pause keeps its return state instead of recording pausedState.
        if (currentState != loadStageState && currentState != pausedState) {
            previousState = currentState;
            currentState = pausedState;
        }
    }

    public boolean canContinue() {
        // Survival growth line: it moves up as segmentCount grows, so each extension needs a
        // further climb.
        if (player.posY < Scenery.segmentHeight * (5 - segmentCount)) {
            return true;
        } else {
            return false;
        }
    }

    public void extendLevel(int meterValue) {
        // depthLimit must always equal 104000 times segmentCount, as in setupStage, so the two
        // change together. Example: adding 50 raises depthLimit by 5200000.
        segmentCount += meterValue;
        depthLimit = Scenery.segmentHeight * segmentCount;
        stage.extendLevel(meterValue, this.getHeight(), depthLimit);
    }

    public int getSpawnInterval() {
        // Uses the first row whose threshold is above the current obstacle count, or the last row
        // if none is. spawnIntervals must be at least as long as obstacleHeightThreshold.
        for (int idx = 0; idx < Scenery.obstacleHeightThreshold.length; idx++) {
            if (stage.wheels.size()
                    < Scenery.obstacleHeightThreshold[idx]) {
                return Scenery.spawnIntervals[idx];
            }
        }
        return Scenery.spawnIntervals[Scenery.spawnIntervals.length - 1];
    }

    public int getSpawnCount() {
        // Below 200 wheels it returns 0 without looking at the table; otherwise it uses the same
        // row rule as getSpawnInterval, so spawnCounts needs the same length relation.
        if (stage.wheels.size() < 200) {
            return 0;
        }
        for (int idx = 0; idx < Scenery.obstacleHeightThreshold.length; idx++) {
            if (stage.wheels.size()
                    < Scenery.obstacleHeightThreshold[idx]) {
                return Scenery.spawnCounts[idx];
            }
        }
        return Scenery.spawnCounts[Scenery.spawnCounts.length - 1];
    }
}
