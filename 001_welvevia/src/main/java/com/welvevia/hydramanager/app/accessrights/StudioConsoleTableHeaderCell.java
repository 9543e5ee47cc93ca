/*
 * Holds a label, background and font colours, an area and an angle for one table header cell. The
 * angle is the only value that can change after construction.
 */
package com.welvevia.hydramanager.app.accessrights;

import java.awt.Color;
import java.awt.Dimension;

public class StudioConsoleTableHeaderCell {

    public static final double ANGLE = 45;
    private String label;
    private Color background;
    private Color fontcolor;
    private Dimension area;

    private double angle;

    public StudioConsoleTableHeaderCell(String label, Color background, Color fontcolor, Dimension area, double angle) {
        super();
        this.label = label;
        this.background = background;
        this.fontcolor = fontcolor;
        this.area = area;

        this.angle = angle;
    }

    /**
     * Fills in a light-gray background, a dark-gray font colour and the default ANGLE of 45. It
     * keeps the caller's Dimension rather than copying it.
     */
    public StudioConsoleTableHeaderCell(String label, Dimension area) {
        this(label, Color.LIGHT_GRAY, Color.DARK_GRAY, area, ANGLE);
    }

    public String getLabel() {
        return label;
    }

    public Color getBackground() {
        return background;
    }

    public Color getFontcolor() {
        return fontcolor;
    }

    public Dimension getArea() {
        return area;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }
}
