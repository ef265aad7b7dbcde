/*
 * Static drawing and loading helpers: an image loader that turns any failure into null, coloured
 * text, pixel-width text wrapping and region drawing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {
	// Returns null when the resource is missing or unreadable.
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	public static void drawText(Graphics g, String s, int x, int y, int anchor, int color) {
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	// Breaks s into lines no wider than width, character by character.
	public static String[] wrapText(Font font, String s, int width) {
		Vector lines = new Vector();
		int start = 0;
		for (int i = 1; i <= s.length(); i++) {
			// A line ends before character i when adding it would go past width, so every line
			// holds at least one character and an empty string gives an empty array.
			if (i == s.length() || font.substringWidth(s, start, i + 1 - start) > width) {
				lines.addElement(s.substring(start, i));
				start = i;
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int transform) {
		// Anchor 0 puts the region's top left corner at x, y.
		g.drawRegion(img, srcX, srcY, w, h, transform, x, y, 0);
	}
}
