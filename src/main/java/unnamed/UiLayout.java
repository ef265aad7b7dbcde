package unnamed;

import javax.microedition.lcdui.Font;

public final class UiLayout {
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final int fontHeight = font.getHeight();
	public static final int lineHeight = fontHeight;
	public static final int charWidth = font.charWidth('中');
	// The key layout of GameCanvas.keyToMask; 0 is the one the emulator uses.
	public static int keyLayout = 0;
	public static final int[] shakeOffsets = { 2, -2, 1, -1, 0 };
}
