package com.as.report;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JFrame;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * A window showing a filled report in a JasperReports viewer. The user's rights decide whether
 * the viewer offers its print button and its save (export) button; paging and zoom are always
 * offered.
 */
public class ReportViewer extends JFrame {

    private final JasperPrint jasperPrint;

    /**
     * A viewer that offers printing and saving.
     */
    public ReportViewer(JasperPrint jasperPrint) {
        this(true, true, jasperPrint);
    }

    /**
     * A viewer whose print button is offered only when canPrint is true and whose save button
     * only when canSave is true.
     */
    public ReportViewer(boolean canPrint, boolean canSave, JasperPrint jasperPrint) {
        if (jasperPrint == null) {
            throw new IllegalArgumentException("There is no report to show");
        }
        this.jasperPrint = jasperPrint;
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new RightsViewer(jasperPrint, canPrint, canSave), BorderLayout.CENTER);
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        setSize(new Dimension(Math.min(1000, screen.width), Math.min(750, screen.height)));
        setLocationRelativeTo(null);
    }

    /**
     * The report this window shows.
     */
    public JasperPrint getJasperPrint() {
        return jasperPrint;
    }

    /**
     * The JasperReports viewer with the print and save buttons taken out where the rights do not
     * allow them.
     */
    private static final class RightsViewer extends JRViewer {

        RightsViewer(JasperPrint jasperPrint, boolean canPrint, boolean canSave) {
            super(jasperPrint);
            // the toolbar is built by createToolbar below during the super constructor
            ((RightsToolbar) tlbToolBar).applyRights(canPrint, canSave);
        }

        @Override
        protected JRViewerToolbar createToolbar() {
            return new RightsToolbar(viewerContext);
        }
    }

    /**
     * The viewer's toolbar, whose print and save buttons can be taken out.
     */
    private static final class RightsToolbar extends JRViewerToolbar {

        RightsToolbar(JRViewerController viewerContext) {
            super(viewerContext);
        }

        /**
         * Hides the buttons the rights do not allow; a hidden button cannot be used, and the
         * toolbar has no key bindings for them.
         */
        void applyRights(boolean canPrint, boolean canSave) {
            btnPrint.setVisible(canPrint);
            btnSave.setVisible(canSave);
        }
    }
}
