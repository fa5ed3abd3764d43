package com.as.client.asui.common;

import com.as.common.messages.AccountInfo;
import com.as.common.messages.Bill;
import com.as.common.utils.SessionInfo;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Fills the bill template for a sale invoice, a purchase bill or an e-bill and returns the print
 * for the caller to join and show; printDirect sends the bill given to the constructor straight to
 * the default printer. The bill's header is printed above its lines, one row per line, with each
 * amount times the account's multiplier when it has one.
 */
public final class BillPrinter {

    private static final String TEMPLATE = "/com/as/financeprint/objects/BillPrinter.rep";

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
        JasperPrint print = printInvoice(bill, ClientContext.getInstance().accounts.get(bill.getAccountId()));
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

    /**
     * The e-way bill number is printed in the header only while SalePrintService marks the bill
     * (extra "PrintEWayWithInv_header") to print it with its e-way bill.
     */
    private JasperPrint fill(Bill target, AccountInfo account, String title) {
        try {
            ClientContext context = ClientContext.getInstance();
            Map<String, Object> params = new HashMap<>();
            params.put("compName", context.getCompanyName());
            params.put("CompAddress", context.getCompanyAddress());
            params.put("title", title);
            params.put("billNumber", target.getBillNumber());
            params.put("billDate", SessionInfo.formatDate(target.getBillDate()));
            params.put("partyName", target.getPartyName());
            params.put("ewayBillNo", target.getExtra().containsKey("PrintEWayWithInv_header")
                    ? target.getTransportDetail().getEwayBillNumber() : null);
            params.put("multiplier", account.getMultiplier());
            return JasperFillManager.fillReport(VoucherPrinter.loadTemplate(TEMPLATE, false), params,
                    new JRBeanCollectionDataSource(target.getLines()));
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in printing " + ex.getMessage());
            return null;
        }
    }
}
