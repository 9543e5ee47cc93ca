package com.welvevia.util.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom at their preferred sizes, with a 5 pixel gap
 * around each. As in FlowLayout, a component wider than the container is cut off, not shrunk.
 */
public class VerticalFlowLayout implements LayoutManager {
    int gap = 5;
    /**
     * Horizontal place of each component, with FlowLayout's values: 0 left, 1 centre, 2 right.
     */
    int alignment = 1;

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        Dimension d = new Dimension(0, gap);
        for (Component c : parent.getComponents()) {
            if (!c.isVisible())
                continue;
            Dimension cd = preferred ? c.getPreferredSize() : c.getMinimumSize();
            d.width = Math.max(d.width, cd.width);
            d.height += cd.height + gap;
        }
        Insets in = parent.getInsets();
        d.width += in.left + in.right + 2 * gap;
        d.height += in.top + in.bottom;
        return d;
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right - 2 * gap;
        int y = in.top + gap;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible())
                continue;
            Dimension cd = c.getPreferredSize();
            int x = in.left + gap;
            if (alignment == 1)
                x += (width - cd.width) / 2;
            else if (alignment == 2)
                x += width - cd.width;
            c.setBounds(x, y, cd.width, cd.height);
            y += cd.height + gap;
        }
    }
}
