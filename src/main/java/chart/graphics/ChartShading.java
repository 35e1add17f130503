/*
 * Makes shaded variants of fills, for example the lit or dark faces of 3D bars. Each known pattern
 * kind is rebuilt with its colours passed through ChartGraphicsUtil.highlight, and any other kind
 * is only cloned.
 */
package chart.graphics;

import java.awt.geom.Point2D;

/**
 * Lighter or darker copies of fill patterns, used for the sides and tops of solid shapes.
 */
public class ChartShading {

    /**
     * Returns a copy of the pattern with its colours lightened by the level (darkened when
     * negative). The pattern itself is left unchanged; null gives null.
     */
    public static ChartFillPattern HighLightPattern(ChartFillPattern p, int level) {
        if (p instanceof ChartColorPattern) {
            // A null colour stays null, since highlight returns null for it.
            return new ChartColorPattern(ChartGraphicsUtil.highlight(((ChartColorPattern) p).getColor(), level));
        }
        if (p instanceof ChartGradientPattern) {
            ChartGradientPattern gp = (ChartGradientPattern) p;
            // The gradient keeps its pattern and cyclic flag. Its start and end colours are
            // shaded, and its points are cloned so the copy does not share them.
            return new ChartGradientPattern(gp.getPattern(), gp.isCyclic(), new ChartColorPattern(ChartGraphicsUtil
                    .highlight(gp.getStartColor().getColor(), level)), (Point2D.Float) gp.getStartPoint().clone(),
                    new ChartColorPattern(ChartGraphicsUtil.highlight(gp.getEndColor().getColor(), level)),
                    (Point2D.Float) gp.getEndPoint().clone());
        }
        if (p instanceof ChartTexturePattern) {
            ChartTexturePattern tp = (ChartTexturePattern) p;
            // A missing foreground or background stays null instead of being shaded.
            ChartColorPattern fg = tp.getForeground() == null ? null : new ChartColorPattern(ChartGraphicsUtil
                    .highlight(tp.getForeground().getColor(), level));
            ChartColorPattern bg = tp.getBackground() == null ? null : new ChartColorPattern(ChartGraphicsUtil
                    .highlight(tp.getBackground().getColor(), level));
            return new ChartTexturePattern(tp.getPattern(), fg, bg);
        }
        // Any other pattern kind is copied without shading, so the level has no effect on it.
        return p == null ? null : (ChartFillPattern) p.clone();
    }
}
