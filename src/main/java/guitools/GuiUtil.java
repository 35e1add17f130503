/*
 * One static method that draws a bevelled frame from four plain lines and then restores the
 * caller's colour.
 */
package guitools;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Drawing helpers of the dialogs.
 */
public class GuiUtil {

    /**
     * Draws a raised or sunken frame of width by height at x, y in the control colours.
     */
    public static void draw3DRect(int x, int y, int width, int height, boolean raised, Graphics g) {
        Color old = g.getColor();
        Color light = Color.white;
        Color dark = Color.gray;
        g.setColor(raised ? light : dark);
        // Lines end at width - 1 and height - 1 so the frame stays inside the box: x 0 and width
        // 10 put the right edge at 9.
        g.drawLine(x, y, x + width - 1, y);
        g.drawLine(x, y, x, y + height - 1);
        g.setColor(raised ? dark : light);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.setColor(old);
    }
}
