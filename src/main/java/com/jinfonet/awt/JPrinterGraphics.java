/*
 * Forwards every Graphics2D call to one wrapped Graphics2D and returns its results unchanged.
 * Colour, font, clip, transform and hints therefore all live in the wrapped object and are shared
 * with anything else that holds it. Members not overridden here, such as drawRect, create with
 * bounds or getFontMetrics without a font, are inherited from Graphics and reach the wrapped
 * graphics through these forwarding methods. Only create and dispose do more than pass a call on.
 */
package com.jinfonet.awt;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.awt.print.PrinterJob;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * The Graphics2D a report page is printed on: every call is handed on to the printer's graphics.
 * Graphics made from it by create() are of this kind as well, for the same print job.
 */
public class JPrinterGraphics extends Graphics2D {
    /**
     * Receives every call; the wrapper holds no drawing state of its own.
     */
    private Graphics2D g;
    /**
     * Kept only to be handed to each graphics made by create, so every copy refers to the same
     * print job.
     */
    private PrinterJob printerJob;

    /**
     * Takes the graphics as it is and resets nothing, so the caller's current transform, clip and
     * colour carry over.
     */
    public JPrinterGraphics(Graphics2D g, PrinterJob printerJob) {
        this.g = g;
        this.printerJob = printerJob;
    }

    /**
     * Scaling, like the other transform calls below, changes the wrapped graphics' transform. It
     * therefore applies to all later drawing through either object.
     */
    public void scale(double a0, double a1) {
        g.scale(a0, a1);
    }

    public void fill(Shape a0) {
        g.fill(a0);
    }

    /**
     * Concatenates onto the current transform, whereas setTransform replaces it.
     */
    public void transform(AffineTransform a0) {
        g.transform(a0);
    }

    public void rotate(double a0, double a1, double a2) {
        g.rotate(a0, a1, a2);
    }

    public void rotate(double a0) {
        g.rotate(a0);
    }

    /**
     * Answers from the wrapped graphics' current stroke and transform, since both are read there.
     */
    public boolean hit(Rectangle a0, Shape a1, boolean a2) {
        return g.hit(a0, a1, a2);
    }

    public Paint getPaint() {
        return g.getPaint();
    }

    public void setPaint(Paint a0) {
        g.setPaint(a0);
    }

    public void draw(Shape a0) {
        g.draw(a0);
    }

    public boolean drawImage(Image a0, AffineTransform a1, ImageObserver a2) {
        return g.drawImage(a0, a1, a2);
    }

    public void drawImage(BufferedImage a0, BufferedImageOp a1, int a2, int a3) {
        g.drawImage(a0, a1, a2, a3);
    }

    public void drawRenderedImage(RenderedImage a0, AffineTransform a1) {
        g.drawRenderedImage(a0, a1);
    }

    public void drawRenderableImage(RenderableImage a0, AffineTransform a1) {
        g.drawRenderableImage(a0, a1);
    }

    /**
     * The float and int forms place the text's baseline, not its top, at the given point.
     */
    public void drawString(String a0, float a1, float a2) {
        g.drawString(a0, a1, a2);
    }

    public void drawString(String a0, int a1, int a2) {
        g.drawString(a0, a1, a2);
    }

    public void drawString(AttributedCharacterIterator a0, float a1, float a2) {
        g.drawString(a0, a1, a2);
    }

    public void drawString(AttributedCharacterIterator a0, int a1, int a2) {
        g.drawString(a0, a1, a2);
    }

    public void drawGlyphVector(GlyphVector a0, float a1, float a2) {
        g.drawGlyphVector(a0, a1, a2);
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return g.getDeviceConfiguration();
    }

    public void setComposite(Composite a0) {
        g.setComposite(a0);
    }

    public void setStroke(Stroke a0) {
        g.setStroke(a0);
    }

    public void setRenderingHint(RenderingHints.Key a0, Object a1) {
        g.setRenderingHint(a0, a1);
    }

    public Object getRenderingHint(RenderingHints.Key a0) {
        return g.getRenderingHint(a0);
    }

    /**
     * Replaces all hints with the map, whereas addRenderingHints below merges the map into the
     * hints already set.
     */
    public void setRenderingHints(Map a0) {
        g.setRenderingHints(a0);
    }

    public void addRenderingHints(Map a0) {
        g.addRenderingHints(a0);
    }

    public RenderingHints getRenderingHints() {
        return g.getRenderingHints();
    }

    public void translate(double a0, double a1) {
        g.translate(a0, a1);
    }

    public void translate(int a0, int a1) {
        g.translate(a0, a1);
    }

    public void shear(double a0, double a1) {
        g.shear(a0, a1);
    }

    public void setTransform(AffineTransform a0) {
        g.setTransform(a0);
    }

    public AffineTransform getTransform() {
        return g.getTransform();
    }

    public Composite getComposite() {
        return g.getComposite();
    }

    public void setBackground(Color a0) {
        g.setBackground(a0);
    }

    public Color getBackground() {
        return g.getBackground();
    }

    public Stroke getStroke() {
        return g.getStroke();
    }

    /**
     * Narrows the current clip to its intersection with the shape; setClip replaces the clip
     * instead.
     */
    public void clip(Shape a0) {
        g.clip(a0);
    }

    public FontRenderContext getFontRenderContext() {
        return g.getFontRenderContext();
    }

    /**
     * Wraps a fresh copy made by the wrapped graphics, so changes to the copy's state leave this
     * object alone while the print job stays shared. The inherited create with bounds goes through
     * here, so it also yields this type.
     */
    public Graphics create() {
        return new JPrinterGraphics((Graphics2D) g.create(), printerJob);
    }

    public void setColor(Color a0) {
        g.setColor(a0);
    }

    /**
     * Ends the wrapped graphics; neither this wrapper nor the graphics it was built on may draw
     * afterwards.
     */
    public void dispose() {
        g.dispose();
    }

    public Color getColor() {
        return g.getColor();
    }

    public void fillRect(int a0, int a1, int a2, int a3) {
        g.fillRect(a0, a1, a2, a3);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, ImageObserver a9) {
        return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
    }

    /**
     * Like every drawImage form, returns the wrapped graphics' answer, which is false while the
     * image is still loading.
     */
    public boolean drawImage(Image a0, int a1, int a2, ImageObserver a3) {
        return g.drawImage(a0, a1, a2, a3);
    }

    public boolean drawImage(Image a0, int a1, int a2, Color a3, ImageObserver a4) {
        return g.drawImage(a0, a1, a2, a3, a4);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, ImageObserver a5) {
        return g.drawImage(a0, a1, a2, a3, a4, a5);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Color a9, ImageObserver a10) {
        return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
    }

    public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, Color a5, ImageObserver a6) {
        return g.drawImage(a0, a1, a2, a3, a4, a5, a6);
    }

    public void clipRect(int a0, int a1, int a2, int a3) {
        g.clipRect(a0, a1, a2, a3);
    }

    public Font getFont() {
        return g.getFont();
    }

    /**
     * Measures with the wrapped graphics, so results follow its render context.
     */
    public FontMetrics getFontMetrics(Font a0) {
        return g.getFontMetrics(a0);
    }

    public void drawLine(int a0, int a1, int a2, int a3) {
        g.drawLine(a0, a1, a2, a3);
    }

    public void drawPolygon(int[] a0, int[] a1, int a2) {
        g.drawPolygon(a0, a1, a2);
    }

    public void fillPolygon(int[] a0, int[] a1, int a2) {
        g.fillPolygon(a0, a1, a2);
    }

    /**
     * Null when no clip is set on the wrapped graphics.
     */
    public Rectangle getClipBounds() {
        return g.getClipBounds();
    }

    public void setPaintMode() {
        g.setPaintMode();
    }

    /**
     * XOR mode stays in force until setPaintMode is called, both for this object and for any other
     * holder of the wrapped graphics.
     */
    public void setXORMode(Color a0) {
        g.setXORMode(a0);
    }

    public void setFont(Font a0) {
        g.setFont(a0);
    }

    public void setClip(int a0, int a1, int a2, int a3) {
        g.setClip(a0, a1, a2, a3);
    }

    public void setClip(Shape a0) {
        g.setClip(a0);
    }

    public Shape getClip() {
        return g.getClip();
    }

    public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) {
        g.copyArea(a0, a1, a2, a3, a4, a5);
    }

    /**
     * Clears to the wrapped graphics' background colour, which setBackground above sets.
     */
    public void clearRect(int a0, int a1, int a2, int a3) {
        g.clearRect(a0, a1, a2, a3);
    }

    public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
        g.drawRoundRect(a0, a1, a2, a3, a4, a5);
    }

    public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
        g.fillRoundRect(a0, a1, a2, a3, a4, a5);
    }

    public void drawOval(int a0, int a1, int a2, int a3) {
        g.drawOval(a0, a1, a2, a3);
    }

    public void fillOval(int a0, int a1, int a2, int a3) {
        g.fillOval(a0, a1, a2, a3);
    }

    public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) {
        g.drawArc(a0, a1, a2, a3, a4, a5);
    }

    public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) {
        g.fillArc(a0, a1, a2, a3, a4, a5);
    }

    public void drawPolyline(int[] a0, int[] a1, int a2) {
        g.drawPolyline(a0, a1, a2);
    }

}
