package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.common.messages.Invoice;
import com.as.common.messages.PrintRequest;
import com.as.report.ReportViewer;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * One "P" print request of a batch (FinanceService.printReports): the invoice it stands for, its
 * fill through the invoice template, and the viewer that shows the joined batch.
 */
final class InvoicePrintTask {

    private final PrintRequest request;

    public InvoicePrintTask(PrintRequest request) {
        this.request = request;
    }

    /**
     * Returns the invoice of the request's account (party) dated from its start date; it is what
     * goes to the server in a print task and comes back to FinanceService.submitPrintJobs.
     */
    public Invoice getPrintable() {
        Invoice invoice = new Invoice();
        invoice.setAccountId(request.getAccountId());
        invoice.setPartyName(request.getAccountName());
        invoice.setInvoiceDate(request.getFromDate());
        return invoice;
    }

    /**
     * Returns the filled invoice, with the party name, or null after an error dialog.
     */
    public JasperPrint fill() {
        try {
            return new InvoicePrinter().fill(getPrintable(), false, true);
        } catch (JRException ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in print compilation " + ex.getMessage());
            return null;
        }
    }

    /**
     * Shows the print in the viewer under the request's title. A null print (every invoice went to
     * the server, or every fill failed) opens nothing.
     */
    public void show(JasperPrint print) {
        if (print == null) {
            return;
        }
        FinanceService service = FinanceService.getInstance();
        ReportViewer viewer = new ReportViewer(service.hasName("V"), service.hasCode("V"), print);
        viewer.setTitle(request.getTitle());
        viewer.setVisible(true);
    }
}
