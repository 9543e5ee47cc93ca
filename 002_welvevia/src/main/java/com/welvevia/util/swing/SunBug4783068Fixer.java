package com.welvevia.util.swing;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.UIManager;

/**
 * Works around Java bug 4783068: a disabled button draws HTML text in its normal foreground
 * instead of greyed out. HTML text is drawn in the foreground colour, so while the button is
 * disabled its foreground is swapped for the look and feel's disabled text colour.
 */
public class SunBug4783068Fixer implements PropertyChangeListener {
    private Color enabledForeground;

    /**
     * Keeps the button's text colour in step with its enabled state from now on.
     */
    public static void attach(AbstractButton b) {
        b.addPropertyChangeListener("enabled", new SunBug4783068Fixer());
    }

    public void propertyChange(PropertyChangeEvent e) {
        AbstractButton b = (AbstractButton) e.getSource();
        if (!b.isEnabled()) {
            enabledForeground = b.getForeground();
            b.setForeground(UIManager.getColor("Button.disabledText"));
        } else if (enabledForeground != null) {
            b.setForeground(enabledForeground);
        }
    }
}
