package com.welvevia.utils.graphics;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Scales shapes to a given size.
 */
public final class ShapeTransform {

    private ShapeTransform() {}

    /**
     * Scales the shape about the origin so its bounds become width by height.
     */
    public static Shape resizeShape(Shape shape, int width, int height) {
        Rectangle bounds = shape.getBounds();
        return AffineTransform.getScaleInstance((double) width / bounds.width, (double) height / bounds.height)
                .createTransformedShape(shape);
    }
}
