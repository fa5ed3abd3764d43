package com.as.client.asui.common;

import com.as.common.messages.AccountInfo;
import com.as.common.messages.Bill;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * Fills the bill template for a sale invoice, a purchase bill or an e-bill and returns the print
 * for the caller to join and show; printDirect sends the bill given to the constructor straight to
 * the default printer. Each bill line is one row, carrying the bill's own properties beside the
 * line's.
 */
public final class BillPrinter {

    private static final String TEMPLATE = "/com/as/financeprint/objects/BillPrinter.rep";

    /** Bill flag that marks an invoice printed together with its e-way bill. */
    private static final String EWAY_HEADER = "PrintEWayWithInv_header";

    private final Bill bill;

    public BillPrinter(Bill bill) {
        this.bill = bill;
    }

    /**
     * Returns the filled sale invoice, or null after an error dialog.
     */
    public JasperPrint printInvoice(Bill sale, AccountInfo account) {
        return fill(sale, account, "Tax Invoice");
    }

    /**
     * Returns the filled purchase bill, or null after an error dialog.
     */
    public JasperPrint printBill(Bill purchase, AccountInfo account) {
        return fill(purchase, account, "Purchase Bill");
    }

    /**
     * Returns the filled e-bill, or null after an error dialog.
     */
    public JasperPrint printEBill(Bill purchase, AccountInfo account) {
        return fill(purchase, account, "E-Bill");
    }

    /**
     * Fills the invoice of the constructor's bill, with its cached account, and prints it on the
     * default printer without a dialog. A failure shows an error dialog.
     */
    public void printDirect() {
        AccountInfo account = (AccountInfo) ClientContext.getInstance().accounts.get(bill.getAccountId());
        JasperPrint print = printInvoice(bill, account);
        if (print == null) {
            return;
        }
        try {
            JasperPrintManager.printReport(print, false);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in printing " + ex.getMessage());
        }
    }

    private JasperPrint fill(Bill target, AccountInfo account, String title) {
        try {
            ClientContext context = ClientContext.getInstance();
            Map<String, Object> params = new HashMap<>();
            params.put("compName", context.getCompanyName());
            params.put("CompAddress", context.getCompanyAddress());
            params.put("title", title);
            params.put("account", account);
            Map<String, Object> extra = target.getExtra();
            params.put("ewayHeader", extra != null && Boolean.TRUE.equals(extra.get(EWAY_HEADER)));

            JasperReport report = VoucherPrinter.loadTemplate(TEMPLATE, false);
            return JasperFillManager.fillReport(report, params, new JRMapCollectionDataSource(rowsOf(target)));
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in printing " + ex.getMessage());
            return null;
        }
    }

    /**
     * One row per bill line: the bill's properties overlaid by the line's. A bill without lines
     * gives one row of its own properties.
     */
    private static List<Map<String, ?>> rowsOf(Bill target) {
        Map<String, Object> header = VoucherConverter.toRow(target);
        List<Map<String, ?>> rows = new ArrayList<>();
        Collection<?> lines = target.getLines();
        if (lines == null || lines.isEmpty()) {
            rows.add(header);
            return rows;
        }
        for (Object line : lines) {
            Map<String, Object> row = new HashMap<>(header);
            row.putAll(VoucherConverter.toRow(line));
            rows.add(row);
        }
        return rows;
    }
}
