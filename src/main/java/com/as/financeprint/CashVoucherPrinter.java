package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.VoucherPrinter;
import com.as.common.messages.Bill;
import com.as.common.messages.PrintableVoucher;
import com.as.report.ReportViewer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Fills the cash voucher template with a voucher or a cash sale bill as its one row. The voucher
 * form (FinanceService.printLedger) also shows the print in the viewer; the bill form
 * (SalePrintService.printSales) only returns it, since the caller joins it with the other bills
 * and shows the whole.
 */
final class CashVoucherPrinter {

    private static final String TEMPLATE = "/com/as/financeprint/objects/CashVoucherPrinter.rep";

    private final PrintableVoucher voucher;
    private final boolean showsPrint;
    private boolean landscape;

    public CashVoucherPrinter(PrintableVoucher voucher) {
        this.voucher = voucher;
        this.showsPrint = true;
    }

    public CashVoucherPrinter(Bill bill) {
        this.voucher = bill;
        this.showsPrint = false;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * Returns the filled cash voucher, or null after an error dialog.
     */
    public JasperPrint print() {
        FinanceService service = FinanceService.getInstance();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("compName", service.context.getCompanyName());
            params.put("CompAddress", service.context.getCompanyAddress());
            params.put("title", "Cash Voucher");
            JasperPrint print = JasperFillManager.fillReport(VoucherPrinter.loadTemplate(TEMPLATE, landscape), params,
                    new JRBeanCollectionDataSource(List.of(voucher)));
            if (showsPrint) {
                ReportViewer viewer = new ReportViewer(service.hasName("V"), service.hasCode("V"), print);
                viewer.setTitle("Cash Voucher");
                viewer.setVisible(true);
            }
            return print;
        } catch (JRException ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in printing " + ex.getMessage());
            return null;
        }
    }
}
