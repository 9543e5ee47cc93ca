/*
 * Checks how VerticalFlowLayout sizes and places a panel's children: the three labels get fixed
 * preferred sizes, the middle one is hidden, and the test compares the layout's preferred size and
 * the resulting bounds against numbers worked out by hand. The same layout is then run three times
 * on a 300 by 200 panel, once for each alignment value.
 */
package com.welvevia.util.swing.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class VerticalFlowLayoutTest {

    @Test
    public void stacksVisibleComponentsTopToBottomAtTheAlignment() {
        VerticalFlowLayout lm = new VerticalFlowLayout();
        JPanel p = new JPanel(lm);
        JLabel a = label(100, 20), hidden = label(500, 500), c = label(50, 30);
        hidden.setVisible(false);
        p.add(a);
        p.add(hidden);
        p.add(c);
        // The hidden 500x500 label adds nothing. Width 110 is the widest label (100) plus 5 on
        // each side. Height 65 is 20 + 30 plus three 5-pixel gaps: above, between and below.
        assertEquals(new Dimension(110, 65), lm.preferredLayoutSize(p));

        p.setSize(300, 200);
        lm.setAlignment(0);
        lm.layoutContainer(p);
        assertEquals(new Rectangle(5, 5, 100, 20), a.getBounds());
        // c starts at y = 30, which is 5 (top gap) + 20 (height of a) + 5 (gap). The hidden label
        // takes no slot.
        assertEquals(new Rectangle(5, 30, 50, 30), c.getBounds());

        lm.setAlignment(1);
        lm.layoutContainer(p);
        // Alignment 1 centres: (300 - 100) / 2 = 100.
        assertEquals(100, a.getX());
        lm.setAlignment(2);
        lm.layoutContainer(p);
        // Alignment 2 puts a against the right edge: 300 - 5 - 100 = 195.
        assertEquals(195, a.getX());
    }

    private static JLabel label(int w, int h) {
        JLabel l = new JLabel();
        l.setPreferredSize(new Dimension(w, h));
        return l;
    }
}
