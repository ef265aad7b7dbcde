package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Dialog {
	public final int id;
	// The help dialog's wrapped text and the first of its lines on show.
	public String[] lines;
	public int line;

	public Dialog(int id) {
		this.id = id;
	}

	// How many help lines fit in the frame between its title and the soft key labels.
	public static int rows() {
		return 130 / UiLayout.lineHeight - 2;
	}

	public final void paint(Graphics g) {
		int bottom = 174 - UiLayout.lineHeight;
		GameCanvas.drawFrame(g, 10, 30, 188, 148);
		switch (id) {
			case 10:
				ImageUtil.drawText(g, GameState.optionFlag ? "读取存档继续游戏？" : "没有存档", 104, 80, 17, 16777215);
				if (GameState.optionFlag) {
					ImageUtil.drawText(g, "确认", 14, bottom, 0, 16777215);
				}
				break;
			case 11:
				ImageUtil.drawText(g, "游戏声音", 104, 60, 17, 16777215);
				ImageUtil.drawText(g, GameState.soundSetting > 0 ? "< 开 >" : "< 关 >", 104, 100, 17, 16776960);
				ImageUtil.drawText(g, "确认", 14, bottom, 0, 16777215);
				break;
			case 12:
				ImageUtil.drawText(g, "游戏帮助", 104, 36, 17, 16776960);
				for (int i = 0; i < rows() && line + i < lines.length; i++) {
					ImageUtil.drawText(g, lines[line + i], 16, 40 + (i + 1) * UiLayout.lineHeight, 0, 16777215);
				}
				break;
			default:
		}
		ImageUtil.drawText(g, "返回", 194 - 2 * UiLayout.charWidth, bottom, 0, 16777215);
	}
}
