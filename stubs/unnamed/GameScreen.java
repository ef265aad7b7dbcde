/*
 * A plain stand-in for the game's own screens (states 9, 20-24, 27, 32), which this source does
 * not hold. It draws an empty field and the in-game menu, so that the parts of the given code that
 * serve the game (shake, flash, save, the save and exit prompts) run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen {
	private static final String[] ITEMS = { "保存游戏", "返回主菜单", "退出游戏" };
	private int item;
	private boolean saved;

	public final void paint(Graphics g) {
		GameCanvas.applyShake(g, 2);
		GameCanvas.drawFrame(g, 0, 0, 208, 208);
		ImageUtil.drawText(g, "游戏中", 104, 104, 65, 16777215);
		ImageUtil.drawText(g, "菜单", 204 - 2 * UiLayout.charWidth, 208 - UiLayout.lineHeight, 0, 16777215);
		GameCanvas.flashScreen(g, 16777215, 16711680);
	}

	// The in-game menu.
	public final void paintOverlay(Graphics g) {
		GameCanvas.drawFrame(g, 0, 0, 208, 208);
		for (int i = 0; i < ITEMS.length; i++) {
			ImageUtil.drawText(g, ITEMS[i], 104, 50 + i * (UiLayout.lineHeight + 10), 17, i == item ? 16776960 : 16777215);
		}
		if (saved) {
			ImageUtil.drawText(g, "游戏已保存", 104, 150, 17, 16777215);
		}
		ImageUtil.drawText(g, "确认", 4, 208 - UiLayout.lineHeight, 0, 16777215);
		ImageUtil.drawText(g, "返回", 204 - 2 * UiLayout.charWidth, 208 - UiLayout.lineHeight, 0, 16777215);
	}

	public final void update() {
		int key = GameCanvas.readKey(false);
		if (!GameState.screenActive) {
			if (key == 4) {
				GameState.shakeOn = true;
				GameState.flashOn = true;
			} else if (key == 31) {
				GameState.screenActive = true;
				item = 0;
				saved = false;
			}
			return;
		}
		switch (key) {
			case 0:
				item = (item + ITEMS.length - 1) % ITEMS.length;
				break;
			case 1:
				item = (item + 1) % ITEMS.length;
				break;
			case 4:
			case 30:
				if (item == 0) {
					StageManager.saveGame();
					saved = true;
				} else if (item == 1) {
					GameState.saveConfirm = true;
				} else {
					GameState.exitConfirm = true;
				}
				break;
			case 31:
				GameState.screenActive = false;
				break;
			default:
		}
	}
}
