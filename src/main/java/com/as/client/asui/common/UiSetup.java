package com.as.client.asui.common;

import java.awt.GraphicsEnvironment;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Prepares Swing before a print window or dialog is opened: the first one made in a run puts the
 * platform's look and feel in place of Swing's default one. A look and feel that the client has
 * already chosen is left alone, and nothing is done without a display.
 */
public class UiSetup {

    private static boolean done;

    public UiSetup() {
        synchronized (UiSetup.class) {
            if (done) {
                return;
            }
            done = true;
        }
        if (GraphicsEnvironment.isHeadless()
                || !(UIManager.getLookAndFeel() instanceof MetalLookAndFeel)) {
            return;
        }
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            // Swing's default look and feel stays in place.
            System.err.println("Look and feel not changed: " + ex);
        }
    }
}
