package com.as.client.asui.common;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Message, error, information and confirmation dialogs over a parent window (or centred on the
 * screen when the parent is null). Each one is modal and blocks the calling thread until it is
 * closed.
 */
public class DialogUtils {

    public static void showMessage(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Message", JOptionPane.PLAIN_MESSAGE);
    }

    public static void showError(Component parent, String message) {
        showError(parent, message, "Error");
    }

    public static void showError(Component parent, String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfo(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Information",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks a yes/no question and returns the answer: JOptionPane.YES_OPTION (0), NO_OPTION, or
     * CLOSED_OPTION when the dialog is closed without an answer.
     */
    public static int showConfirm(Component parent, Object message, String title) {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
    }
}
