/*
 * AWT canvas that shows a percentage as a filled bar with a centered "n %" label. setPercent
 * stores the value and paints at once through getGraphics, without waiting for a repaint, and
 * paint redraws the sunken frame, white background, proportional fill and label every time.
 * drawString is a static helper that positions the label inside a box.
 */
package jet.client.api.misc;

import guitools.UIResource;

public class ProgressBar extends java.awt.Canvas {

    int percent = 0;

    public ProgressBar() {
        this.setBackground(UIResource.getColor("Window Background"));
        this.setForeground(UIResource.getColor("Window Foreground"));
    }

    /**
     * When the canvas is not displayable, getGraphics returns null, so only the value is stored
     * and it is drawn on the next paint.
     */
    public synchronized void setPercent(int percent) {
        this.percent = percent;

        java.awt.Graphics g = getGraphics();
        if (g != null)
            paint(g);
    }

    public void paint(java.awt.Graphics g) {
        java.awt.Dimension size = getSize();
        guitools.GuiUtil.draw3DRect(0, 0, size.width, size.height, false, g);
        g.setColor(java.awt.Color.white);
        g.fillRect(2, 2, size.width - 4, size.height - 4);

        g.setColor(java.awt.SystemColor.activeCaption);
        // Fill width uses integer arithmetic over the inner width; for example, with width 204 and
        // percent 50, the fill is 50*200/100 = 100 pixels.
        g.fillRect(2, 2, percent * (size.width - 4) / 100, size.height - 4);

        // The label colour switches at 48 percent: caption text colour from 48 up, caption colour
        // below.
        if (percent >= 48)
            g.setColor(java.awt.SystemColor.activeCaptionText);
        else
            g.setColor(java.awt.SystemColor.activeCaption);

        drawString(String.valueOf(percent) + " %", 0, 0, size.width, size.height, true, g);
    }

    /**
     * Horizontal offset is centered or right-aligned and clamped to 0 when the text is wider than
     * the box. The baseline comes from the font height minus 3; for example, h=20 and sh=12 give
     * centerY=5, sy=15 and a baseline at y+14.
     */
    public static void drawString(String s, int x, int y, int w, int h, boolean alignCenter, java.awt.Graphics g) {
        if (s == null) return;

        java.awt.FontMetrics fm = g.getFontMetrics();

        int sw = fm.stringWidth(s);
        int sh = fm.getHeight() - 3;

        int centerX = 0, centerY = 0;

        int sx = 0, sy = 0;

        if (alignCenter)
            sx = (w - sw) / 2;
        else
            sx = w - sw;

        sx = (sx > 0) ? sx : 0;
        centerY = (h - sh) / 2 + 1;
        sy = (h < sh) ? h : (h - centerY);

        g.drawString(s, x + sx, y + sy - 1);
    }
}
