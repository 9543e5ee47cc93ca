/*
 * Shows a DialogPanel's component in a blocking modal dialog, with either OK and Cancel buttons or
 * a ButtonCluster plus Cancel, and reports how the user closed it. The static doModal methods
 * build and size the dialog and centre it on the shared parent component when one is set. They
 * then call initFields and block in setVisible until actionPerformed records the command and hides
 * the dialog.
 */
package com.welvevia.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ModalDialog extends JDialog implements ActionListener {
  JButton okButton;

  JButton cancelButton;

  DialogPanel panel;

  boolean ok = false;
  String action=null;

  /**
   * Shared by every dialog: doModal centres on it, and setParent affects all later calls.
   */
  private static Component parent = null;
  
  public static void setParent(Component c) {
    parent = c;
  }
  
  public static Component getParentComponent() {
      return parent;
  }

  public static boolean doModal(DialogPanel panel) {
    ModalDialog dlg = new ModalDialog(null, panel);
    dlg.pack();
    if (parent != null) {
      // Centres on the parent: with the parent at x 100, 800 wide, and a dialog 200 wide, x is 100
      // + (800 - 200) / 2 = 400.
      dlg.setLocation(parent.getLocation().x + (parent.getWidth() - dlg.getWidth()) / 2, parent.getLocation().y
          + (parent.getHeight() - dlg.getHeight()) / 2);
    }
    panel.initFields();
    // This blocks because the dialog is modal; the ok and action fields can still be read after
    // dispose.
    dlg.setVisible(true);
    dlg.dispose();
    return dlg.isOk();
  }
  
  public static String doModal(DialogPanel panel,ButtonCluster buts) {
    ModalDialog dlg = new ModalDialog(null, panel,buts);    
    dlg.pack();
    if (parent != null) {
      dlg.setLocation(parent.getLocation().x + (parent.getWidth() - dlg.getWidth()) / 2, parent.getLocation().y
          + (parent.getHeight() - dlg.getHeight()) / 2);
    }
    panel.initFields();
    dlg.setVisible(true);
    dlg.dispose();
    // Holds the clicked cluster command, or "Cancel" from the cancel button, whose command
    // defaults to its text, or null if the window was closed without a click.
    return dlg.action;
  }

  public ModalDialog(Frame owner, DialogPanel panel) {
    super(owner, true);
    this.panel = panel;
    setTitle(panel.getTitle());
    okButton = new JButton("OK");
    cancelButton = new JButton("Cancel");
    JPanel p = new JPanel();
    p.setLayout(new GridLayout());
    p.add(okButton);
    p.add(cancelButton);
    JPanel sp = new JPanel();
    sp.setLayout(new BorderLayout());
    sp.add(p, BorderLayout.EAST);
    add(sp, BorderLayout.SOUTH);
    add(panel.getVisualComponent(), BorderLayout.CENTER);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
  }
  
  public ModalDialog(Frame owner, DialogPanel panel,ButtonCluster cluster) {
    super(owner, true);
    this.panel = panel;
    setTitle(panel.getTitle());    
    cancelButton = new JButton("Cancel");
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());
    p.add(cluster, BorderLayout.CENTER);
    p.add(cancelButton, BorderLayout.EAST);
    JPanel sp = new JPanel();
    sp.setLayout(new BorderLayout());
    sp.add(p, BorderLayout.EAST);
    add(sp, BorderLayout.SOUTH);
    add(panel.getVisualComponent(), BorderLayout.CENTER);
    // Cluster buttons start disabled, so the caller must enable the ones it wants the user to
    // click.
    cluster.addActionListener(this);
    cancelButton.addActionListener(this);
  }
  
  public void actionPerformed(ActionEvent e) {
    action = e.getActionCommand();
    // Any source other than the cancel button counts as OK, including every cluster event.
    if (e.getSource() == cancelButton)
      ok = false;
    else
      ok = true;
    setVisible(false);
  }

  public boolean isOk() {
    return ok;
  }
  
  public String getAction() {
      return action;
  }
}
