/*
 * Loads resources a step at a time and reads and writes the save in the record store "save".
 * Record 1 holds two bytes: the state number and introDone. It also builds dialogs, the wrapped
 * help text and the about lines.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class StageManager {
	private static final String SAVE = "save";
	public static String[] textLines;
	// What the save holds: the game state it was made in and GameState.introDone.
	public static int savedState;
	public static int savedIntro;

	/**
	 * Step 0 loads the arrow, 1 the recommended games, 2 the press-key screen and 3 the menu.
	 */
	public static void loadResources(int n) {
		switch (n) {
			case 0:
				GameState.arrowIcon = ImageUtil.loadImage("/other/arrow.png");
				break;
			case 1:
				// Placeholders of an ad service's recommended games: a blank picture and plain
				// lines each.
				GameState.recommendPictures = new Image[] { ImageUtil.loadImage("/other/game0.png"), ImageUtil.loadImage("/other/game1.png") };
				GameState.recommendTexts = new String[][] { { "推荐游戏一", "免费下载，畅玩全关" }, { "推荐游戏二", "免费下载，连连过关" } };
				GameState.recommendIndex = 0;
				// Starts the bar at the first of the pictures, 37 when there are two.
				GameState.progress = 74 / GameState.recommendPictures.length;
				break;
			case 2:
				GameState.titleScreen.loadPressKey();
				break;
			case 3:
				GameState.titleScreen.prepareMenu();
				break;
			default:
		}
	}

	// The writer of the in-game save.
	public static void saveGame() {
		try {
			RecordStore rs = RecordStore.openRecordStore(SAVE, true);
			// Each value is kept in one signed byte, so only 0 to 127 read back unchanged.
			byte[] data = { (byte) GameState.state, (byte) GameState.introDone };
			// The first save adds the store's first record, id 1, and later saves overwrite it.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reads the save; optionFlag stays false when there is none.
	public static void initDialogData() {
		try {
			// false: a missing store is not created, so the call throws and nothing is read.
			RecordStore rs = RecordStore.openRecordStore(SAVE, false);
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			savedState = data[0];
			savedIntro = data[1];
			GameState.optionFlag = true;
		} catch (Exception e) {
		}
	}

	public static Dialog createDialog(int id) {
		return new Dialog(id);
	}

	public static void initDialogState() {
		// Wrapped to 176 pixels, so lines drawn from x 16 stay inside the frame that runs from x
		// 10 to 198.
		GameState.helpDialog.lines = ImageUtil.wrapText(UiLayout.font, "主菜单有六项：新游戏、继续游戏、声音设置、游戏帮助、关于、退出游戏；在主菜单按右软键看推荐游戏。方向键或2、4、6、8键：移动，选择菜单项。5键或确认键：选择，确认。左软键：确认。右软键：返回，取消。故事介绍中按右软键跳过。游戏中按5键攻击，按右软键打开游戏菜单：保存游戏、返回主菜单或退出游戏。游戏暂停时按右软键恢复游戏。", 176);
		GameState.helpDialog.line = 0;
	}

	public static void loadTextLines() {
		textLines = new String[] { "关于", "宋辽边关，杨家将", "一门忠烈的故事。", "版本：1.0", "按任意键返回" };
	}
}
