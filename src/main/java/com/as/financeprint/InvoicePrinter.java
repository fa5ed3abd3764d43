package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.VoucherPrinter;
import com.as.common.messages.Invoice;
import com.as.report.ReportViewer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Prints an invoice: tryPrint fills the invoice template and sends it straight to the default
 * printer, and showDialog is the fallback that shows the filled invoice in the viewer (whose print
 * button lets the user choose the printer), or the reason nothing could be filled.
 */
final class InvoicePrinter {

    private static final String TEMPLATE = "/com/as/financeprint/objects/InvoicePrinter.rep";

    private final FinanceService service = FinanceService.getInstance();
    private JasperPrint print;
    private String failure;

    /**
     * Fills the invoice and prints it without a dialog. Returns false when the fill or the print
     * fails, when the user cancels, or when preview is on, so the caller opens showDialog instead.
     */
    public boolean tryPrint(Invoice invoice, boolean landscape, boolean printPartyName) {
        try {
            print = fill(invoice, landscape, printPartyName);
        } catch (Exception ex) {
            ex.printStackTrace();
            print = null;
            failure = ex.getMessage();
            return false;
        }
        if (service.context.isPreviewEnabled()) {
            return false;
        }
        try {
            return JasperPrintManager.printReport(print, false);
        } catch (Exception ex) {
            ex.printStackTrace();
            failure = ex.getMessage();
            return false;
        }
    }

    /**
     * Shows the invoice filled by tryPrint in the viewer, or an error dialog when it could not be
     * filled.
     */
    public void showDialog() {
        if (print == null) {
            DialogUtils.showError(null, "Error in printing " + (failure == null ? "" : failure));
            return;
        }
        ReportViewer viewer = new ReportViewer(service.hasName("V"), service.hasCode("V"), print);
        viewer.setTitle("Invoice");
        viewer.setVisible(true);
    }

    /**
     * Fills the invoice template with the invoice as its one row; the party name only when asked.
     */
    JasperPrint fill(Invoice invoice, boolean landscape, boolean printPartyName) throws JRException {
        Map<String, Object> params = new HashMap<>();
        params.put("compName", service.context.getCompanyName());
        params.put("CompAddress", service.context.getCompanyAddress());
        params.put("title", "Invoice");
        params.put("partyName", printPartyName ? invoice.getPartyName() : null);
        return JasperFillManager.fillReport(VoucherPrinter.loadTemplate(TEMPLATE, landscape), params,
                new JRBeanCollectionDataSource(List.of(invoice)));
    }
}
