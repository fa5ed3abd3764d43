package com.as.financeprint;

import com.as.report.ReportViewer;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Test helper: reads what a job showed (the report in the open viewer, the text of a dialog) and
 * closes it.
 */
final class Shown {

    private Shown() {
    }

    /** The report of the one viewer window a job left open; every window is then disposed. */
    static JasperPrint report() {
        List<ReportViewer> viewers = viewers();
        disposeAll();
        if (viewers.size() != 1) {
            throw new AssertionError(viewers.size() + " report viewers open");
        }
        return viewers.get(0).getJasperPrint();
    }

    /** The open viewer windows, in the order they opened. */
    static List<ReportViewer> viewers() {
        List<ReportViewer> viewers = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            if (window instanceof ReportViewer && window.isDisplayable()) {
                viewers.add((ReportViewer) window);
            }
        }
        return viewers;
    }

    static void disposeAll() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /** The texts of every page, page by page, element by element. */
    static List<String> texts(JasperPrint print) {
        List<String> texts = new ArrayList<>();
        for (JRPrintPage page : print.getPages()) {
            collect(page.getElements(), texts);
        }
        return texts;
    }

    /** The texts of one page. */
    static List<String> texts(JasperPrint print, int page) {
        List<String> texts = new ArrayList<>();
        collect(print.getPages().get(page).getElements(), texts);
        return texts;
    }

    private static void collect(List<JRPrintElement> elements, List<String> texts) {
        for (JRPrintElement element : elements) {
            if (element instanceof JRPrintText) {
                texts.add(((JRPrintText) element).getFullText());
            } else if (element instanceof JRPrintFrame) {
                collect(((JRPrintFrame) element).getElements(), texts);
            }
        }
    }

    /**
     * Runs a job on the event thread, so that a modal dialog it opens is closed from inside the
     * dialog's own loop; returns the dialog's message once closed, or null when the job ends
     * without one.
     */
    static String dialog(Runnable job) throws Exception {
        Thread thread = new Thread(() -> {
            try {
                SwingUtilities.invokeAndWait(job);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        thread.setDaemon(true);
        thread.start();
        String[] found = new String[1];
        for (int i = 0; i < 600 && found[0] == null && thread.isAlive(); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                        found[0] = String.valueOf(pane.getMessage());
                        window.dispose();
                    }
                }
            });
        }
        thread.join(10000);
        return found[0];
    }
}
