package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the resource helper that a GUI designer generates into a project: images, fonts and
 * system colours, each made once and reused for the life of the display.
 */
public class SWTResourceManager {
	private static Map<String, Image> images = new HashMap<String, Image>();
	private static Map<String, Font> fonts = new HashMap<String, Font>();

	/**
	 * Loads the image at a class-path resource of clazz; null when the resource is missing.
	 */
	public static Image getImage(Class<?> clazz, String path) {
		Image image = images.get(path);
		if (image == null) {
			InputStream in = clazz.getResourceAsStream(path);
			if (in == null) {
				return null;
			}
			image = new Image(Display.getDefault(), in);
			images.put(path, image);
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return image;
	}

	public static Font getFont(String name, int height, int style) {
		String key = name + '|' + height + '|' + style;
		Font font = fonts.get(key);
		if (font == null) {
			font = new Font(Display.getDefault(), new FontData(name, height, style));
			fonts.put(key, font);
		}
		return font;
	}

	/**
	 * System colours belong to the display and need no disposing.
	 */
	public static Color getColor(int systemColorId) {
		return Display.getDefault().getSystemColor(systemColorId);
	}
}
