/*
 * Runs the title sequence as a state machine keyed on GameState.state: a two-step timed splash
 * (0), a sound on/off prompt (1), a blinking press-any-key screen (2), the main menu with its
 * dialogs (3), and a text page laid over the menu (4). update and paint each dispatch on that same
 * value, and the update handlers move it on with GameState.setState while calling
 * StageManager.loadResources for the next stage. One stateTime timestamp is shared: loadSplash,
 * loadPressKey and loadMenu each restart it, and the splash steps, the press-key delay and the
 * menu animation all measure elapsed milliseconds from it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen {
    /**
     * 0 shows the first splash image on white and 1 the second on black; it indexes splashImages
     * directly, so it must stay 0 or 1.
     */
    private int splashStep;
    /**
     * Millisecond timestamp shared by splash, press-key and menu timing; each loader resets it,
     * and a value of 0 makes any elapsed-time test pass at once.
     */
    private long stateTime;
    private Image[] splashImages;
    private Image[] pressKeyImages;
    private int blinkCounter;
    private boolean showPressKeyText;
    private Image[] menuImages;
    private Image recommendImage;
    private int recommendOffsetX;
    /**
     * ARGB pixels for the 208 by 208 half-transparent black overlay built in loadMenu;
     * paintTextList uses it too, so loadMenu must have run first.
     */
    private int[] overlayPixels;

    /**
     * menuImages is nulled here as well; loadMenu reloads it on demand because it checks for null.
     */
    public final void releaseSplash() {
        splashImages = null;
        menuImages = null;
    }

    /**
     * Must run before state 0 updates, since updateSplash times step 0 from the stateTime set
     * here.
     */
    public final void loadSplash() {
        splashImages = new Image[2];
        splashImages[0] = ImageUtil.loadImage("/other/logo_mobile.png");
        splashImages[1] = ImageUtil.loadImage("/other/logo");
        stateTime = System.currentTimeMillis();
        splashStep = 0;
    }

    private void updateSplash() {
        // Step 0 waits more than 1000 ms, then loads resource sets 0 and 1 and restarts the timer;
        // step 1 waits more than 1500 ms, so the splash lasts at least 2.5 s before state 1.
        switch (splashStep) {
            case 0:
                if ((System.currentTimeMillis() - stateTime) > 1000L) {
                    StageManager.loadResources(0);
                    StageManager.loadResources(1);
                    splashStep = 1;
                    stateTime = System.currentTimeMillis();
                }
                break;
            case 1:
                if ((System.currentTimeMillis() - stateTime) > 1500L) {
                    clearSplash();
                    GameState.setState(1);
                }
                break;
        }
    }

    private void paintSplash(Graphics g) {
        if (splashStep > 0) {
            g.setColor(0);
        } else {
            g.setColor(16777215);
        }
        g.fillRect(0, 0, 208, 208);
        // After clearSplash only the background is filled.
        if (splashImages != null) {
            // Centres the image by halving the spare space; a 100 by 60 image lands at (54, 74).
            g.drawImage(splashImages[splashStep], ((208 - splashImages[splashStep].getWidth()) >> 1), ((208 - splashImages[splashStep].getHeight()) >> 1), 0);
        }
    }

    private void clearSplash() {
        splashImages = null;
        stateTime = 0L;
    }

    private static void updateSoundPrompt() {
        // Key 524288 picks silence and either of the other two keys picks music; both paths clear
        // keys, enter state 2 and load resource set 2, while any other key leaves the prompt up.
        if (GameCanvas.isHeld(524288)) {
            GameCanvas.clearKeys();
            // soundChoice is 0 without music and 1 with music.
            // prepareMenu and the sound dialog read it back.
            GameCanvas.soundChoice = 0;
            GameState.setState(2);
            StageManager.loadResources(2);
        } else if (GameCanvas.isHeld(262144) || GameCanvas.isHeld(32768)) {
            GameCanvas.clearKeys();
            GameCanvas.soundChoice = 1;
            GameCanvas.playMusic("fight.mid");
            GameCanvas.music.play();
            GameState.setState(2);
            StageManager.loadResources(2);
        }
    }

    private static void paintSoundPrompt(Graphics g) {
        GameCanvas.drawFrame(g, 0, 0, 208, 208);
        // The question is centred on (104, 104), the middle of the square; the yes and no labels
        // sit 5 px in from the bottom-left and bottom-right corners, the right one offset by one
        // character width.
        ImageUtil.drawText(g, "开启游戏声音？", 104, 104, 65, 16777215);
        ImageUtil.drawText(g, "是", 5, (208 - UiLayout.fontHeight) - 5, 0, 16777215);
        ImageUtil.drawText(g, "否", (208 - UiLayout.charWidth) - 5, (208 - UiLayout.fontHeight) - 5, 0, 16777215);
    }

    public final void loadPressKey() {
        pressKeyImages = new Image[2];
        pressKeyImages[0] = ImageUtil.loadImage("/other/fm0.png");
        pressKeyImages[1] = ImageUtil.loadImage("/other/fm1.png");
        stateTime = System.currentTimeMillis();
    }

    private void resetPressKey() {
        stateTime = 0L;
        blinkCounter = 0;
        showPressKeyText = false;
    }

    private void updatePressKey() {
        // Keys count only after more than 1000 ms from loadPressKey. On leaving, resetPressKey
        // zeroes the blink state, and the blink code below still runs in the same call.
        if ((System.currentTimeMillis() - stateTime) > 1000L && GameCanvas.anyHeld()) {
            GameState.setState(3);
            GameCanvas.clearKeys();
            resetPressKey();
            StageManager.loadResources(3);
        }
        // Blink the prompt text: hidden for 4 ticks, shown for 4 ticks
        if (blinkCounter < 4) {
            blinkCounter++;
            showPressKeyText = false;
        } else if (blinkCounter < 8) {
            blinkCounter++;
            showPressKeyText = true;
        } else {
            blinkCounter = 0;
        }
    }

    private void paintPressKey(Graphics g) {
        GameCanvas.drawFrame(g, 0, 0, 208, 208);
        if (pressKeyImages[0] != null) {
            g.drawImage(pressKeyImages[0], 0, 0, 0);
        }
        if (pressKeyImages[1] != null) {
            // Bottom-aligns the second image; the first is drawn from the top-left corner.
            g.drawImage(pressKeyImages[1], 0, (208 - pressKeyImages[1].getHeight()), 0);
        }
        if (showPressKeyText) {
            g.setColor(16777215);
            String s = "按任意键继续";
            // Anchor 0 means top-left in MIDP, so subtracting the string width and font height
            // puts the text flush with the bottom-right corner.
            g.drawString(s, (208 - UiLayout.font.stringWidth(s)), (208 - UiLayout.fontHeight), 0);
        }
    }

    private void loadMenu() {
        // Each resource loads only if null, so repeat calls reuse what is held. If pressKeyImages
        // is still set from loadPressKey it keeps both images; paintMenu reads only index 0.
        if (pressKeyImages == null) {
            pressKeyImages = new Image[1];
            pressKeyImages[0] = ImageUtil.loadImage("/other/fm0.png");
        }
        if (menuImages == null) {
            menuImages = new Image[4];
            menuImages[0] = ImageUtil.loadImage("/other/r0");
            menuImages[1] = ImageUtil.loadImage("/other/r1");
            menuImages[2] = ImageUtil.loadImage("/other/r2");
            menuImages[3] = ImageUtil.loadImage("/other/fmenu");
        }
        if (recommendImage == null) {
            recommendImage = ImageUtil.loadImage("/recommend.png");
        }
        if (overlayPixels == null) {
            // Build a half-transparent black overlay used behind dialogs
            Image img = Image.createImage(208, 208);
            Graphics g = img.getGraphics();
            g.setClip(0, 0, 208, 208);
            g.setColor(0);
            g.fillRect(0, 0, 208, 208);
            overlayPixels = new int[(208 * 208)];
            img.getRGB(overlayPixels, 0, 208, 0, 0, 208, 208);
            for (int i = 0; i < overlayPixels.length; i++) {
                // Keeps each pixel's RGB and sets its alpha byte to 0x80, about half opacity, for
                // drawRGB with alpha processing.
                overlayPixels[i] = (overlayPixels[i] & 16777215) | -2147483648;
            }
        }
        stateTime = System.currentTimeMillis();
    }

    public final void prepareMenu() {
        // Starts music only when sound was chosen and no player exists, so calling this while
        // music plays does not restart it.
        if (GameCanvas.soundChoice > 0 && GameCanvas.music == null) {
            GameCanvas.playMusic("fight.mid");
            GameCanvas.music.play();
        }
        loadMenu();
    }

    /**
     * After this overlayPixels is null, so paintMenu and paintTextList need loadMenu again before
     * use.
     */
    public final void releaseMenu() {
        menuImages = null;
        pressKeyImages = null;
        overlayPixels = null;
        recommendImage = null;
        recommendOffsetX = 0;
        stateTime = 0L;
    }

    private void paintMenu(Graphics g) {
        GameCanvas.drawFrame(g, 0, 0, 208, 208);
        g.setClip(0, 0, 208, 208);
        if (pressKeyImages[0] != null) {
            g.drawImage(pressKeyImages[0], 0, 0, 0);
        }
        if (menuImages != null) {
            final int labelX = (208 - menuImages[3].getWidth()) >> 1;
            // Each menu label is one sixth of the strip's height. For a strip 120 high, a label is
            // 20 high and labelY = 208 - 20 - 18 = 170.
            final int labelY = ((208 - (menuImages[3].getHeight() / 6)) - 18);
            // Tiles the strip background across the width: a 50 px tile gives 208/50+1 = 5 copies,
            // covering 250 px so no gap is left at the right edge.
            for (int i = 0; i < (208 / menuImages[0].getWidth()) + 1; i++) {
                g.drawImage(menuImages[0], i * menuImages[0].getWidth(), labelY - 2, 0);
            }
            // Draws menuImages[1] twice side by side from 19 px left of the label, the second with
            // transform 2; the menuImages[2] pieces then sit 5 px outside each end of that pair.
            ImageUtil.drawRegion(g, menuImages[1], labelX - 19, labelY - 3, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), 0);
            ImageUtil.drawRegion(g, menuImages[1], (labelX - 19) + menuImages[1].getWidth(), labelY - 3, 0, 0, menuImages[1].getWidth(), menuImages[1].getHeight(), 2);
            ImageUtil.drawRegion(g, menuImages[2], (labelX - 24) - menuImages[2].getWidth(), labelY + 6, 0, 0, menuImages[2].getWidth(), menuImages[2].getHeight(), 0);
            ImageUtil.drawRegion(g, menuImages[2], ((labelX - 19) + (2 * menuImages[1].getWidth())) + 5, labelY + 6, 0, 0, menuImages[2].getWidth(), menuImages[2].getHeight(), 2);
            // The menu strip holds 6 labels stacked vertically; draw the selected one
            for (int i = 0; i < 6; i++) {
                if (i == GameState.menuIndex) {
                    // Source y of label i is i times a sixth of the strip; for a 120-high strip,
                    // index 2 reads rows 40 to 59.
                    final int menuImgY = (menuImages[3].getHeight() / 6) * i;
                    ImageUtil.drawRegion(g, menuImages[3], labelX, labelY, 0, menuImgY, menuImages[3].getWidth(), menuImages[3].getHeight() / 6, 0);
                    break;
                }
            }
        }
        if (recommendImage != null) {
            // recommendImage holds two frames side by side; half its width is drawn at the
            // bottom-right corner from recommendOffsetX, so a 64 by 20 image draws 32 px from
            // source x 0 or 32 at (176, 188).
            final int halfW = recommendImage.getWidth() >> 1;
            final int h = recommendImage.getHeight();
            ImageUtil.drawRegion(g, recommendImage, 208 - halfW, 208 - h, recommendOffsetX, 0, halfW, h, 0);
        }
        // Each open dialog first gets the darkening overlay, then paints on top; in the order
        // option, help, sound, the last one open is drawn uppermost.
        if (GameState.optionDialog != null) {
            g.drawRGB(overlayPixels, 0, 208, 0, 0, 208, 208, true);
            GameState.optionDialog.paint(g);
        }
        if (GameState.helpDialog != null) {
            g.drawRGB(overlayPixels, 0, 208, 0, 0, 208, 208, true);
            GameState.helpDialog.paint(g);
        }
        if (GameState.soundDialog != null) {
            g.drawRGB(overlayPixels, 0, 208, 0, 0, 208, 208, true);
            GameState.soundDialog.paint(g);
        }
    }

    private void updateMenu() {
        // Toggle between the two animation frames of the recommend image
        if (recommendImage != null && ((System.currentTimeMillis() - stateTime) > 500L)) {
            recommendOffsetX = (recommendOffsetX == 0) ? (recommendImage.getWidth() >> 1) : 0;
            stateTime = System.currentTimeMillis();
        }
        // One key is taken per update and goes only to the first open dialog in the order option,
        // help, sound; the menu itself reacts only when none is open.
        int key = GameCanvas.takeKey();
        if (GameState.optionDialog != null) {
            GameState.handleOptionDialogKey(key);
        } else if (GameState.helpDialog != null) {
            GameState.handleHelpDialogKey(key);
        } else if (GameState.soundDialog != null) {
            GameState.handleSoundDialogKey(key);
        } else {
            // Keys 0 and 2 move the selection back and keys 1 and 3 forward, wrapping over 0 to 5,
            // so index 0 going back becomes 5.
            switch (key) {
                case 0:
                case 2:
                    GameState.menuIndex--;
                    if (GameState.menuIndex < 0) {
                        GameState.menuIndex = 5;
                        break;
                    }
                    break;
                case 1:
                case 3:
                    GameState.menuIndex++;
                    if (GameState.menuIndex == 6) {
                        GameState.menuIndex = 0;
                        break;
                    }
                    break;
                case 4:
                case 30:
                    // Keys 4 and 30 act on the selected entry: 0 releases the menu and enters
                    // state 15, 1 to 3 open a dialog built by StageManager, 4 loads text lines and
                    // shows them in state 4, 5 sets exitRequested.
                    switch (GameState.menuIndex) {
                        case 0:
                            releaseMenu();
                            GameState.setState(15);
                            break;
                        case 1:
                            GameState.optionFlag = false;
                            GameState.optionMode = 1;
                            StageManager.initDialogData();
                            GameState.optionDialog = StageManager.createDialog(10);
                            break;
                        case 2:
                            // Copies the current sound choice so the sound dialog starts from it.
                            GameState.soundSetting = GameCanvas.soundChoice;
                            GameState.soundDialog = StageManager.createDialog(11);
                            break;
                        case 3:
                            GameState.helpDialog = StageManager.createDialog(12);
                            StageManager.initDialogState();
                            break;
                        case 4:
                            StageManager.loadTextLines();
                            GameCanvas.clearKeys();
                            GameState.setState(4);
                            break;
                        case 5:
                            GameState.exitRequested = true;
                            break;
                    }
                    break;
                case 31:
                    // Key 31 leaves for state 5 without releasing the menu resources.
                    GameState.setState(5);
                    break;
            }
        }
    }

    private static void updateTextList() {
        // Any key returns to the menu state; while in state 4, paint keeps drawing the menu under
        // the text.
        if (GameCanvas.anyHeld()) {
            GameState.setState(3);
            GameCanvas.clearKeys();
        }
    }

    private void paintTextList(Graphics g) {
        g.setClip(0, 0, 208, 208);
        g.drawRGB(overlayPixels, 0, 208, 0, 0, 208, 208, true);
        for (int i = 0; i < StageManager.textLines.length; i++) {
            // Lines start at (10, 30) and step by the font height; with a 16 px font the third
            // line sits at y 62.
            ImageUtil.drawText(g, StageManager.textLines[i], 10, (i * UiLayout.fontHeight) + 30, 0, 16777215);
        }
    }

    public final void update() {
        // Any state outside 0 to 4 leaves this object idle.
        switch (GameState.state) {
            case 0:
                updateSplash();
                return;
            case 1:
                updateSoundPrompt();
                return;
            case 2:
                updatePressKey();
                return;
            case 3:
                updateMenu();
                return;
            case 4:
                updateTextList();
                return;
            default:
                return;
        }
    }

    public final void paint(Graphics g) {
        switch (GameState.state) {
            case 0:
                paintSplash(g);
                return;
            case 1:
                paintSoundPrompt(g);
                return;
            case 2:
                paintPressKey(g);
                return;
            case 3:
                paintMenu(g);
                return;
            case 4:
                // State 4 paints the full menu first and then the darkened text page over it.
                paintMenu(g);
                paintTextList(g);
                return;
            default:
                return;
        }
    }
}
