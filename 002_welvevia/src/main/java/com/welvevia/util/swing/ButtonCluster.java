/*
 * A panel of push or toggle buttons laid out in one row or column, one per legend, that passes
 * each button click on to its own listeners. The event it sends has the panel as its source and
 * the button's action command as its command. Buttons are found by action command, so each
 * per-button method takes that string. The command equals the legend until setActions replaces it.
 * Most lookup methods need setLegends to have run, since the button array is null until then. Each
 * new button starts disabled until setEnabled turns it on.
 */
package com.welvevia.util.swing;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class ButtonCluster extends JPanel implements ActionListener, SwingConstants {
    /**
     * When true, setLegends builds JToggleButtons that share one ButtonGroup, so at most one of
     * them is selected at a time; only setLegends reads this flag.
     */
    boolean toggled = false;
    AbstractButton[] buttons;
    HashSet<ActionListener> actionListeners;
    
    /**
     * Only setLegends reads this: VERTICAL stacks the buttons in one column, and any other value
     * lays them out in one row.
     */
    int orientation = HORIZONTAL;
    
    public ButtonCluster() {
        actionListeners = new HashSet<ActionListener>();
    }
    
    public ButtonCluster(String... legends) {
        actionListeners = new HashSet<ActionListener>();
        setLegends(legends);
    }
    
    public ButtonCluster(boolean toggled, String... legends) {
        this.toggled = toggled;
        actionListeners = new HashSet<ActionListener>();
        setLegends(legends);
    }
    
    public ButtonCluster(boolean toggled, int orientation, String... legends) {
        this.toggled = toggled;
        this.orientation = orientation;
        actionListeners = new HashSet<ActionListener>();
        setLegends(legends);
    }
    

    public void setLegends(String[] legends) {
        // Old buttons are removed from the panel before the array is replaced; on the first call
        // the array is still null, so nothing is removed.
        if (buttons != null) {
            for (AbstractButton x : buttons)
                remove(x);
        }
        // A default GridLayout has one row and zero columns. Setting the rows to the legend count
        // gives a single column, e.g. three legends placed vertically give 3 rows by 1 column,
        // while setting the columns keeps the single row.
        GridLayout gr = new GridLayout();
        if (orientation == VERTICAL)
            gr.setRows(legends.length);
        else
            gr.setColumns(legends.length);
        setLayout(gr);
        buttons = new AbstractButton[legends.length];
        int idx = 0;
        if (toggled) {
            ButtonGroup bg = new ButtonGroup();
            for (String s : legends) {
                JToggleButton b = new JToggleButton();
                SunBug4783068Fixer.attach(b);
                b.setText(s);
                // The action command starts as the legend; it is the key findButton matches and
                // the command passed on to cluster listeners.
                b.setActionCommand(s);
                b.setEnabled(false);
                bg.add(b);
                add(b);
                b.addActionListener(this);
                buttons[idx++] = b;
            }
        }
        else {
            for (String s : legends) {
                JButton b = new JButton();
                SunBug4783068Fixer.attach(b);
                b.setText(s);
                b.setActionCommand(s);
                b.setEnabled(false);
                add(b);
                b.addActionListener(this);
                buttons[idx++] = b;
            }
        }
    }
    
    public void setActions(String... actions) {
        // Replaces the commands by position, and a length mismatch changes nothing; afterwards
        // buttons must be found by the new strings, not by their shown text.
        if (buttons.length == actions.length) {
            for (int c = 0;c < actions.length;c++)
                buttons[c].setActionCommand(actions[c]);
        }
    }
    
    /**
     * Returns the first button whose action command equals the string, or null, so with duplicate
     * legends the later buttons are never found here.
     */
    private AbstractButton findButton(String legend) {
        for (AbstractButton b : buttons) {
            if (legend.equals(b.getActionCommand()))
                return b;
        }
        return null;
    }
    
    public void setEnabled(boolean enabled, String... legend) {
        for (String s : legend) {
            AbstractButton b = findButton(s);
            if (b != null)
                b.setEnabled(enabled);
        }
    }

    public boolean isEnabled(String legend) {
        if (buttons != null) {
            AbstractButton b = findButton(legend);
            if (b != null)
                return b.isEnabled();
            return false;
        }
        return false;
    }
    
    /**
     * Besides changing the selection, this notifies cluster listeners with the button's command,
     * so to them a selection made in code looks like a click; in ModalDialog it closes the dialog.
     */
    public void setSelected(boolean selected, String legend) {
        AbstractButton b = findButton(legend);
        if (b != null) {
            b.setSelected(selected);
            fireActionPerformed(b.getActionCommand());
        }
    }
    
    public boolean isSelected(String legend) {
        AbstractButton b = findButton(legend);
        if (b != null)
            return b.isSelected();
        return false;
    }
    
    /**
     * Gives the zero-based position of the first matching button, or -1 when none matches; e.g.
     * for legends A, B, C the index of C is 2.
     */
    public int getIndex(String legend) {
        int idx = 0;
        boolean found = false;
        for (AbstractButton b : buttons) {
            if (legend.equals(b.getActionCommand())) {
                found = true;
                break;
            }
            idx++;                    
        }
        return found ? idx : -1;
    }
    
    public void setBackground(String action, Color c) {
        AbstractButton b = findButton(action);
        if (b != null)
            b.setBackground(c);        
    }
    
    public Color getBackground(String action) {
        AbstractButton b = findButton(action);
        if (b != null)
            return b.getBackground();
        // An unknown command reports light gray rather than null.
        return Color.LIGHT_GRAY;
    }
        
    public void addActionListener(ActionListener l) {
        // Listeners are kept in a HashSet, so adding one twice registers it once, and the order in
        // which they are called is not defined.
        actionListeners.add(l);
    }
    
    public void removeActionListener(ActionListener l) {
        actionListeners.remove(l);
    }

    public void fireActionPerformed(String actionCommand) {
        // The event source is this panel, not the clicked button, so listeners must tell buttons
        // apart by command.
        ActionEvent evt = new ActionEvent (this, ActionEvent.ACTION_PERFORMED,actionCommand);
        for (ActionListener l : actionListeners)
            l.actionPerformed(evt);    
    }


    /**
     * Every button has this panel as its listener, so a click is sent again through
     * fireActionPerformed with the button's command.
     */
    public void actionPerformed(ActionEvent e) {
        fireActionPerformed(e.getActionCommand());
    }

}
