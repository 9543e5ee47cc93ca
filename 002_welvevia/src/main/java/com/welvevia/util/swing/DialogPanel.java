/*
 * Content contract for ModalDialog: the component to show, its title, and field setup.
 */
package com.welvevia.util.swing;

import java.awt.Component;

public interface DialogPanel {
    Component getVisualComponent();

    String getTitle();

    void initFields();
}
