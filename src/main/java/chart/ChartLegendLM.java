/*
 * Computes the legend's placement and label grid inside the chart's graphics rectangle. doLayout
 * runs three steps in a fixed order: measure every label into one shared cell size, size and
 * position the legend box from its placement and sub-placement, then fit the labels into rows and
 * columns inside that box. The steps share the fields for labels, cell size, properties and legend
 * position. layoutLegend and layoutLabels read what calculateLabelSizes stored, so they must not
 * run before it. Labels that do not fit are truncated, moved out of view or replaced by an
 * ellipsis.
 */
package chart;

import chart.properties.ChartLegendProperties;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.util.List;

public class ChartLegendLM {

    private ChartLegend legend;

    private ChartLegendProperties properties;

    private ChartPlatform platform;

    /**
     * Label components taken from the legend; after measuring, every one has the same cell size so
     * they tile in a regular grid.
     */
    private ChartLabel[] labels;

    /**
     * Height of one label cell, including the 4-pixel padding added after measuring; used as the
     * row height by both layout steps.
     */
    private int maxHeight;

    /**
     * Width of one label cell, including the 4-pixel padding; used as the column width by both
     * layout steps.
     */
    private int maxWidth;

    /**
     * Scratch position of the label being placed, relative to the legend's own origin.
     */
    private int labelX, labelY;

    /**
     * Holds the icon height of the label measured last in the loop; it is only compared within
     * that same iteration.
     */
    private float iconHeight;

    /**
     * Legend position relative to the graphics rectangle's origin; it keeps its value between
     * layouts, so placements and sub-placements that do not assign it reuse the previous one.
     */
    private int legendX, legendY;

    private int legendWidth, legendHeight;

    /**
     * Untruncated label texts, read back on each layout so that earlier truncation or ellipsis
     * text does not stick.
     */
    private List seriesLabels;

    /**
     * Whether label text wraps. When true, layoutLabels never truncates text.
     */
    private boolean wordWrap;

    /**
     *
     * @param legend ChartLegend
     */
    public ChartLegendLM(ChartLegend legend) {
        this.legend = legend;
        platform = legend.getChartPlatform();
    }

    /**
     * Measures each label's text and icon and keeps the largest width and height as the shared
     * cell size. It refreshes labels, seriesLabels, properties and wordWrap from the legend, which
     * the later layout steps depend on.
     */
    private void calculateLabelSizes() {
        maxWidth = 0;
        maxHeight = 0;
        labels = legend.getLabels();
        seriesLabels = legend.getLegendSeriesLabels();
        properties = legend.getProperties();
        wordWrap = properties.getLabelStyle().getTextStyle().getWordWrapper();
        float wrapSize = 0;

        // With wrapping on, the wrap width is estimated from a quarter of the platform width, less
        // its border on both sides and 3 pixels twice. It then subtracts the legend's horizontal
        // spacing, pen width and one icon plus its gap.
        if (wordWrap) {
          int borderStyle = 0;
          float border = 0;
          float width = legend.getProperties().getBackground().getPen().getPenWidth();
          if (platform.getProperties().getBackground() != null) {
            borderStyle = platform.getProperties().getBackground().getBorderStyle();
            border = platform.getProperties().getBackground().getPen().
                getPenWidth();
          }
          // A border style of 0 means the platform border takes no room, so its pen width is
          // ignored.
          float b = border;
          if (borderStyle == 0) {
            b = 0;
          }
          // Example: a platform 800 wide with a 2-pixel border gives (800 - 4) * 4 / 16 - 6 = 193.
          // This local shadows the legendWidth field, which is left unchanged here.
          float legendWidth = (float) ((platform.getBounds().getWidth() - 2 * b) *
                                      4.0 / 16.0 - 2 * 3);
          // placement 0: the legend keeps its own bounds
          if (legend.getProperties().getPlacement() == 0) {
            legendWidth = (float) legend.getBounds().getWidth();
          }
          // Example: width 193, spacing 5, pen 1, icon 12 and gap 4 give ceilInt(193 - 10 - 2 - 12
          // - 4) = ceilInt(165.0) = 166, because ceilInt raises whole numbers by one.
          wrapSize = ceilInt(legendWidth - 2 * legend.getProperties().
                              getLabelHSpacing() - 2 * width - legend.getProperties().
                              getLabelStyle().getIcon().getIconWidth() - legend.getProperties().
                              getLabelStyle().getIconTextGap());
        }

        for (int i = 0; i < labels.length; i++) {

            int labelHeight;
            int labelWidth;

            // Both branches measure the text with the label's own style; the wrapping branch first
            // applies the wrap width so the dimension reflects wrapped lines. The label width adds
            // the rounded icon width and the icon-text gap to the text width.
            if (wordWrap) {
                labels[i].getChartTextStyle().setWordWrap(wrapSize);
                labelHeight = ceilInt(labels[i].getChartTextStyle().getDimension(
                    labels[i].getText()).getHeight());
                labelWidth = ceilInt(labels[i].getChartTextStyle().getDimension(
                    labels[i].getText()).getWidth() +
                               ceilInt(labels[i].getIconWidth()) +
                               labels[i].getIconTextGap());

            }
            else {
                labelHeight = ceilInt(labels[i].getChartTextStyle().getDimension(
                    labels[i].getText()).getHeight());
                labelWidth = (int) (ceilInt(labels[i].getChartTextStyle().
                                    getDimension(labels[i].getText()).getWidth()) +
                                    ceilInt(labels[i].getIconWidth()) +
                                    labels[i].getIconTextGap());
            }
            // Underlined text gets 80% extra height, so 20 pixels become 36.
            if (labels[i].getChartTextStyle().getUnderline() != 0) {
                labelHeight = (int) (labelHeight * 1.8f);
            }

            if (maxHeight < labelHeight) {
                maxHeight = labelHeight;
            }

            iconHeight = labels[i].getIconHeight();
            // For icon alignments 1 and 4, the icon competes with the text height only on its own.
            // For any other alignment, the text height, icon height and gap are added, for example
            // 16 + 12 + 4 = 32.
            if (labels[i].getIconAlignment() == 1 ||
                labels[i].getIconAlignment() == 4) {
                if (maxHeight < iconHeight) {
                    maxHeight = (int) iconHeight;
                }
            }
            else {
                maxHeight = Math.max(maxHeight, (int) (labelHeight + iconHeight + labels[i].getIconTextGap()));
            }
            if (maxWidth < labelWidth) {
                maxWidth = labelWidth;
            }
        }
        // The 4 pixels are added once, after the maxima are found, and every label then gets the
        // identical cell size.
        maxWidth += 4;
        maxHeight += 4;
        for (int i = 0; i < labels.length; i++) {
            labels[i].setSize(maxWidth, maxHeight);
        }

    }

    /**
     * Sets the legend's bounds from its placement. Placements 1 and 3 use a strip across the top
     * or bottom quarter of the graphics rectangle, and placements 2 and 4 use a column in the
     * right or left quarter. Placement 0 leaves the bounds as they are. Coordinates are computed
     * relative to the graphics rectangle and offset by its origin when applied.
     */
    private void layoutLegend() {

        Rectangle graphisRect = legend.getChartPlatform().getGraphisRect();

        float width = 0;
        float gpw = (float) properties.getBackground().getPen().getPenWidth();
        width = gpw;
        // Outer padding on each side: the label spacing plus the background pen width, so a
        // 1-pixel pen and spacing 5 give 6.
        float lspw = (float) (properties.getLabelHSpacing() + width);
        float lspv = (float) (properties.getLabelVSpacing() + width);
        float w = (float) graphisRect.getWidth();
        float h = (float) graphisRect.getHeight();
        float th = 0;

        int subPlacement = properties.getSubPlacement();

        // Placement 0 returns before setBounds, so the legend keeps the bounds it already had.
        switch (properties.getPlacement()) {
            case 0:
                return;
            case 1:
            case 3: {
                // Width of all labels in a single row: n cells, padding on both sides, and n - 1
                // gaps. For 5 cells of 90 with spacing 10 and padding 11: 450 + 22 + 40 = 512.
                int tw = (int) (labels.length * maxWidth + 2 * lspw +
                                (labels.length - 1) *
                                properties.getLabelHSpacing());
                int layw = (int) (w - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
                // The strip may use at most a quarter of the rectangle's height, less a gap above
                // and below.
                int lavh = (int) (h * 4 / 16 -
                                   2 * ChartEnv.GAP_BETWEEN_COMPNENT);

                // The width is capped at the available width; when capped, the labels wrap into
                // several rows.
                legendWidth = (tw >= layw) ? layw : tw;

                if (tw <= layw) {
                    legendHeight = (int) Math.min(maxHeight + 2 * lspv, lavh);
                }
                else {
                    // Columns that fit in the legend box with the margins layoutLabels uses. One
                    // spacing is added back because n columns have only n - 1 gaps between them.
                    int lc = (int) ((layw - 2 * (properties.getLeftMargin() + width) +
                                     properties.getLabelHSpacing()) /
                                    (maxWidth + properties.getLabelHSpacing()));
                    lc = (lc == 0) ? 1 : lc;
                    int labelRowHeight = labels.length % lc == 0 ?
                                         labels.length / lc :
                                         labels.length / lc + 1;
                    legendHeight = (int) Math.min(labelRowHeight * maxHeight +
                                                  (labelRowHeight - 1) *
                                                  properties.getLabelVSpacing() +
                                                  2 * lspv, lavh);

                }
                // Leftover space inside the strip, never negative. It is used to align the legend
                // horizontally and to centre it vertically.
                int xi = Math.max(layw - legendWidth, 0);
                int yi = Math.max(lavh - legendHeight, 0);

                // Sub-placements 0, 1 and 2 align the legend left, centre or right; any other
                // value keeps legendX from the previous layout.
                switch (subPlacement) {
                    case 0:
                        legendX = ChartEnv.GAP_BETWEEN_COMPNENT;
                        break;
                    case 1:
                        legendX = xi / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
                        break;
                    case 2:
                        legendX = (int) (xi + ChartEnv.GAP_BETWEEN_COMPNENT);
                        break;
                }
                // Placement 1 centres the legend in the top quarter; otherwise it is centred in
                // the band that starts at 12/16 of the height.
                if (properties.getPlacement() == 1) {
                    legendY = (int) (yi / 2 + ChartEnv.GAP_BETWEEN_COMPNENT);
                }
                else {
                    legendY = (int) (h * 12 / 16 + yi / 2 +
                                      ChartEnv.GAP_BETWEEN_COMPNENT);
                }
                break;
            }

            case 2:
            case 4: {
                // Height of all labels in one column: n cells, outer padding, and n - 1 vertical
                // gaps.
                th = (float) (maxHeight * labels.length + 2 * lspv +
                              properties.getLabelVSpacing() *
                              (labels.length - 1));
                int lah = (int) (h - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
                int taw = (int) (maxWidth + 2 * lspw);
                // The column may use at most a quarter of the rectangle's width, less a gap on
                // each side.
                int law = (int) (w * 4 / 16 -
                                  2 * ChartEnv.GAP_BETWEEN_COMPNENT);
                // If a single column fits, the legend is exactly that tall and no wider than one
                // cell plus padding. Otherwise it takes the full quarter width and the labels
                // spread over several columns.
                if (th <= lah) {
                    legendHeight = (int) th;
                    legendWidth = Math.min(law, taw);
                }
                else {
                    legendWidth = law;
                    // Same column count as in the horizontal case, but the outer padding here is
                    // spacing plus pen width instead of the label margin. Width 190, padding 6,
                    // spacing 10 and cell 90 give (190 - 12 + 10) / 100 = 1.
                    int lc = (int) ((law - 2 * lspw +
                                     properties.getLabelHSpacing()) /
                                    (maxWidth + properties.getLabelHSpacing()));
                    lc = (lc == 0) ? 1 : lc;
                    int labelRowHeight = labels.length % lc == 0 ?
                                         labels.length / lc :
                                         labels.length / lc + 1;
                    legendHeight = (int) Math.min(labelRowHeight * maxHeight +
                                                  (labelRowHeight - 1) *
                                                  properties.getLabelVSpacing() +
                                                  2 * lspv, lah);
                }

                int xi2 = Math.max(law - legendWidth, 0);
                int yi2 = Math.max(lah - legendHeight, 0);

                // Placement 2 puts the column in the right quarter, starting at 12/16 of the
                // width; otherwise it sits in the left quarter.
                if (properties.getPlacement() == 2) {
                    legendX = (int) (w * 12 / 16 + xi2 / 2 +
                                      ChartEnv.GAP_BETWEEN_COMPNENT);
                }
                else {
                    legendX = xi2 / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
                }

                // Sub-placements 0, 1 and 2 align the column top, middle or bottom, and each
                // applies the bounds immediately.
                switch (subPlacement) {
                    case 0:
                        legendY = ChartEnv.GAP_BETWEEN_COMPNENT;
                        legend.setBounds(legendX + graphisRect.x,
                                         legendY + graphisRect.y, legendWidth,
                                         legendHeight);
                        return;
                    case 1:
                        legendY = yi2 / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
                        legend.setBounds(legendX + graphisRect.x,
                                         legendY + graphisRect.y, legendWidth,
                                         legendHeight);
                        return;
                    case 2:
                        legendY = (int) (yi2 + ChartEnv.GAP_BETWEEN_COMPNENT);
                        legend.setBounds(legendX + graphisRect.x,
                                         legendY + graphisRect.y, legendWidth,
                                         legendHeight);
                        return;
                }
                // For any other sub-placement, legendY from the previous layout is reused.
                legend.setBounds(legendX + graphisRect.x,
                                 legendY + graphisRect.y, legendWidth,
                                 legendHeight);
                return;
            }
        }
        // Reached by placements 1 and 3 after their break, and by any placement value that no case
        // handles; the latter reuse the stored position and size.
        legend.setBounds(legendX + graphisRect.x, legendY + graphisRect.y, legendWidth,
                         legendHeight);

    }

    /**
     * Fits the labels into the legend's actual bounds. It restores or truncates the label texts,
     * enforces a minimum legend size, then places the labels on a centred grid row by row. Labels
     * in rows that would overflow are moved below the legend, and the label before them shows an
     * ellipsis. Each label finally gets locate().
     */
    private void layoutLabels() {
        properties = legend.getProperties();
        float width = 0;
        float penWidth = (float) properties.getBackground().getPen().
            getPenWidth();
        width = penWidth;
        float leftMargin = properties.getLeftMargin() +
                              width;
        float topMargin = properties.getTopMargin() +
                             width;

        // The size is read back from the component, so placement 0 uses the bounds set elsewhere,
        // not the values computed in layoutLegend.
        legendWidth = (int) legend.getBounds().getWidth();
        legendHeight = (int) legend.getBounds().getHeight();

        // cut the laebeText
        if ( (legendWidth < maxWidth + 2 * leftMargin) && !wordWrap) {
            int textWidth;
            // Icon alignments 5 and 3 leave the full inner width for the text. Other alignments
            // also subtract the icon width and the icon-text gap.
            int iconAlignment = properties.getLabelStyle().getIconAlignment();
            if (iconAlignment == 5 ||
                iconAlignment == 3) {
                textWidth = (int) (legendWidth - 2 * leftMargin);
            }
            else {
                textWidth = ceilInt(legendWidth - 2 * leftMargin -
                   ceilInt(properties.getLabelStyle().getIcon().getIconWidth()) -
                   properties.getLabelStyle().getIconTextGap());
            }
            for (int i = 0; i < labels.length; i++) {
                String t = seriesLabels.get(i).toString();
                t = truncateText(t, textWidth);
                labels[i].setText(t);
            }
        }
        else {
            // The full texts are set back here, because an earlier layout may have truncated them
            // or replaced one with "...".
            for (int i = 0; i < labels.length; i++) {
                String t = seriesLabels.get(i).toString();
                labels[i].setText(t);
            }
        }

        // 调整所有的标签，使其紧凑排列（最小尺寸）
        if (legendHeight < maxHeight + 2 * topMargin) {
            // A legend shorter than one row plus margins grows to one row. Only in that case is
            // its width also raised to one cell plus margins.
            legendHeight = (int) (maxHeight + 2 * topMargin);
            if (legendWidth < maxWidth + 2 * leftMargin) {
                legendWidth = (int) (maxWidth + 2 * leftMargin);
            }
        }
        // 调整宽度适应图标
        if (legendWidth < properties.getLabelStyle().getIcon().getIconWidth() +
            2 * leftMargin) {
            // The legend is always at least wide enough for one icon plus both margins.
            legendWidth = (int) (properties.getLabelStyle().getIcon().
                                 getIconWidth() +
                                 2 * leftMargin);
        }

        // With auto size on, a legend whose right edge passes the graphics rectangle's width is
        // shifted left so it ends at that edge. Otherwise only its size changes.
        if (properties.isAutoSize()) {
            float size = (float) platform.getGraphisRect().getWidth();
            if (legendX + legendWidth > size) {
                legendX = (int) (size - legendWidth);
                legend.setBounds(legendX + platform.getGraphisRect().x, legendY + platform.getGraphisRect().y, legendWidth, legendHeight);
            }
            else {
                legend.setSize(legendWidth, legendHeight);
            }
        }
        else {
            legend.setSize(legendWidth, legendHeight);
        }

        // labels per row
        int w = 0;
        // Columns per row. One gap is added back because n cells have n - 1 gaps. Width 330,
        // margin 6, spacing 10 and cell 90 give (330 - 12 + 10) / 100 = 3.
        if (maxWidth != 0) {
            w = (int) ((legendWidth - 2 * leftMargin +
                                   properties.getLabelHSpacing()) /
                (maxWidth + properties.getLabelHSpacing()));
        }

        // There are never more columns than labels, and at least one, so the divisions below
        // cannot divide by zero.
        w = Math.min(w, labels.length);

        if (w == 0) {
            w = 1;
        }
        float xIncrement = maxWidth + properties.getLabelHSpacing();
        float yIncrement = maxHeight + properties.getLabelVSpacing();

        // Half of the unused width, so the grid is centred. With the numbers above: (330 - 300 -
        // 12 + 10) / 2 = 14.
        int leftMarge = (int) ( (legendWidth -
                                 xIncrement * w - 2 * leftMargin +
                                 properties.getLabelHSpacing()) / 2f);
        leftMarge = leftMarge < 0 ? 0 : leftMarge;

        // Rows needed, rounded up: 7 labels in 3 columns take 3 rows.
        int yCount = labels.length % w == 0 ? labels.length / w :
            labels.length / w + 1;

        int topMarge = (int) ( (legendHeight -
                 yIncrement * yCount - 2 * topMargin +
                               properties.getLabelVSpacing()) / 2f);
        topMarge = topMarge < 0 ? 0 : topMarge;

        // Forward order fills cells left to right, then top to bottom, in label order.
        if (!properties.isReverseLabels()) {
            for (int i = 0; i < labels.length; i++) {
                labels[i].setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
                if (properties.getLabelStyle().getIcon().getIconWidth() == 0) {
                    labels[i].setIconWidth(properties.getLabelStyle().getIcon().
                                           getIconWidth());
                }
                labels[i].getChartTextStyle().setFontSize(
                    properties.getLabelStyle().getTextStyle().getFontSize());
                labels[i].getChartTextStyle().setFontStyle(
                    properties.getLabelStyle().getTextStyle().getFontStyle());

                // Background border style 3 uses only half of each margin before the first cell.
                if (properties.getBackground().getBorderStyle() != 3) {
                    labelX = (int) (i % w * xIncrement + leftMargin +
                                    leftMarge);
                    labelY = (int) (i / w * yIncrement + topMargin +
                                    topMarge);
                }
                else {
                    labelX = (int) (i % w * xIncrement + leftMargin /
                                    2f + leftMarge);
                    labelY = (int) (i / w * yIncrement + topMargin /
                                    2f + topMarge);
                }
                // A label whose bottom plus margin would pass the legend's height is moved 1000
                // pixels below it, unless it is in the first row. The first row always stays
                // visible.
                if ( (labelY + maxHeight + topMargin > legendHeight) &&
                    (i / w > 0)) {
                    // do not display the labels
                    labelY = legendHeight + 1000;
                    // The preceding label becomes "..." without an icon. Across consecutive hidden
                    // labels, this leaves the last visible label showing the ellipsis.
                    if (i != 0) {
                        labels[i - 1].setText("...");
                        labels[i - 1].setIconWidth(0);
                        int size = properties.getLabelStyle().getTextStyle().getFontSize();
                        labels[i - 1].getChartTextStyle().setFontSize(size);
                        labels[i - 1].getChartTextStyle().setFontStyle(
                            properties.getLabelStyle().getTextStyle().getFontStyle());
                    }
                }
                labels[i].setLocation(labelX, labelY);
            }
        }
        else {
            // Reverse order maps label i to cell labels.length - i - 1, so the last label takes
            // the first cell.
            for (int i = 0; i < labels.length; i++) {
                // position counted from the end of the label list
                int pos = labels.length - i - 1;
                labels[i].setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
                if (properties.getLabelStyle().getIcon().getIconWidth() == 0) {
                    labels[i].setIconWidth(properties.getLabelStyle().getIcon().
                                           getIconWidth());
                }
                labels[i].getChartTextStyle().setFontSize(
                    properties.getLabelStyle().getTextStyle().getFontSize());
                labels[i].getChartTextStyle().setFontStyle(
                    properties.getLabelStyle().getTextStyle().getFontStyle());

                if (properties.getBackground().getBorderStyle() != 3) {
                    labelX = (int) (pos % w * xIncrement + leftMargin +
                                    leftMarge);
                    labelY = (int) (pos / w * yIncrement + topMargin +
                                    topMarge);
                }
                else {
                    labelX = (int) (pos % w * xIncrement + leftMargin /
                                    2f + leftMarge);
                    labelY = (int) (pos / w * yIncrement + topMargin /
                                    2f + topMarge);
                }
                // Overflow is tested the same way, but the row test here is (labels.length - i) /
                // w, which equals (pos + 1) / w.
                if ( (labelY + maxHeight + topMargin > legendHeight) &&
                    ((labels.length - i) / w > 0)) {
                    // do not display the labels
                    labelY = legendHeight + 1000;
                    // The ellipsis goes on the next label in the array, which sits in the cell
                    // before this one.
                    if (i != labels.length - 1) {
                        labels[i + 1].setText("...");
                        labels[i + 1].setIconWidth(0);
                        int size = properties.getLabelStyle().getTextStyle().getFontSize();
                        labels[i + 1].getChartTextStyle().setFontSize(size);
                        labels[i + 1].getChartTextStyle().setFontStyle(
                            properties.getLabelStyle().getTextStyle().getFontStyle());
                    }
                }
                labels[i].setLocation(labelX, labelY);
            }
        }

        // Runs only after every location is final, so each label lays out its own content at its
        // final place.
        for (int i = 0; i < labels.length; i++) {
            labels[i].locate();
        }
    }

    /**
     * Public entry point. The order matters: the second and third steps read the fields that
     * calculateLabelSizes fills.
     */
    public void doLayout() {
        calculateLabelSizes();
        layoutLegend();
        layoutLabels();
    }

    /*
     *   截短字符串，防止其长度超过d
     */
    private String truncateText(String text, float d) {
        // Null or empty text yields an empty string. Widths are measured with the legend's label
        // font, without antialiasing or fractional metrics.
        if (text == null || text.length() == 0) {
            return "";
        }
        int len = text.length() - 1;
        String tmp;
        Font font = properties.getLabelStyle().getTextStyle().getFont();
        FontRenderContext c = new FontRenderContext(font.getTransform(), false,
            false);

        float tt = (float) font.getStringBounds(text, c).getWidth();
        float difWidth = (float) font.getStringBounds("...", c).getWidth();
        // When the text is too wide, the loop drops one character at a time from the end until the
        // prefix is narrower than d less the ellipsis width, then appends "...". The empty prefix
        // has width 0, so the loop always ends once d exceeds the ellipsis width.
        if (tt > d) {
            for (int i = len; i >= 0; i--) {
                tmp = text.substring(0, i);
                if ( (float) font.getStringBounds(tmp, c).getWidth() <
                    d - difWidth) {
                    text = tmp + "...";
                    break;
                }
            }
        }
        // If d is no wider than "..." itself, the result is just "...", even when the original
        // text would fit.
        if (d <= difWidth) {
            text = "...";
        }
        return text;
    }

    /**
     * Rounds up for fractional values, but whole numbers come out one higher: 3.2 gives 4, 3.7
     * gives 4, and 3.0 gives 4. For negative values it follows Math.round, so -2.7 gives -3 and
     * -2.3 gives -1.
     */
    public static int ceilInt(double value)
    {
      int i = 0;
      if (Math.round(value) != (int)value)
        i = (int)Math.round(value);
      else
        i = (int)value + 1;

      return i;
    }


}
