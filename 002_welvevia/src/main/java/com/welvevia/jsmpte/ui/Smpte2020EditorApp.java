/*
 * Starts the editor: builds the main frame, centres it at 800x600, makes it the parent for modal
 * dialogs, then has it load the initial file.
 */
package com.welvevia.jsmpte.ui;

import com.welvevia.jsmpte.ui.s2020.Smpte2020EditorFrame;
import com.welvevia.util.swing.ModalDialog;

import java.awt.GraphicsEnvironment;
import java.awt.Point;

public class Smpte2020EditorApp {

    Smpte2020EditorFrame mainFrame = new Smpte2020EditorFrame();

    public Smpte2020EditorApp() {


        mainFrame.setSize(800, 600);
        Point p = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
        // Screen centre minus half the size gives the top-left corner, e.g. centre (960,540) gives
        // (560,240).
        mainFrame.setLocation(p.x-400, p.y-300);
        mainFrame.setVisible(true);
        // The parent must be set before onInit, which can open a modal dialog through onNew.
        ModalDialog.setParent(mainFrame);
        mainFrame.onInit();
    }

    public static void main(String[] args) {
       new Smpte2020EditorApp();

    }

}
