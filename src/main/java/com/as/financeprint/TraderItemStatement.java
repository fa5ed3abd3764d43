package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.ItemCodeFormatter;
import com.as.common.StatementItem;
import com.as.common.StatementLine;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * The trader's item-wise statement (print option 49): the statement items of an account, each
 * item broken into its lines (item, quantity, rate, amount) or printed as one row, with the
 * adjustments attached to it.
 */
final class TraderItemStatement {

    private static final String TEMPLATE = "/com/as/financeprint/objects/TraderItemStatement.rep";

    private final FinanceService service = FinanceService.getInstance();

    /**
     * Fills the statement and shows it in the viewer (preview) or prints it on the default
     * printer. itemWise gives one row per line of each item, else one row per item; an item's
     * adjustments go on its first row. Messages are shown over the parent.
     */
    public void print(Vector items, boolean itemWise, boolean preview, String reportKey, String title, Component parent) {
        if (items == null || items.isEmpty()) {
            DialogUtils.showMessage(parent, "There is no data to show.");
            return;
        }
        try {
            List<Map<String, ?>> rows = new ArrayList<>();
            for (Object element : items) {
                StatementItem item = (StatementItem) element;
                BigDecimal adjusted = ItemwiseStatement.adjustedOf(item);
                Vector lines = item.getLines();
                if (itemWise && lines != null && !lines.isEmpty()) {
                    for (int i = 0; i < lines.size(); i++) {
                        StatementLine line = (StatementLine) lines.elementAt(i);
                        Map<String, Object> row = ItemwiseStatement.headerOf(item);
                        BigDecimal quantity = ItemwiseStatement.orZero(line.getQuantity());
                        BigDecimal rate = ItemwiseStatement.orZero(line.getRate());
                        row.put("item", ItemCodeFormatter.lookupName(line.getItemId(), null));
                        row.put("quantity", quantity);
                        row.put("rate", rate);
                        row.put("amount", line.getAmount() != null ? line.getAmount() : quantity.multiply(rate));
                        row.put("adjusted", i == 0 ? adjusted : BigDecimal.ZERO);
                        rows.add(row);
                    }
                } else {
                    Map<String, Object> row = ItemwiseStatement.headerOf(item);
                    row.put("amount", ItemwiseStatement.amountOf(item));
                    row.put("adjusted", adjusted);
                    rows.add(row);
                }
            }

            Map<String, Object> params = new HashMap<>();
            params.put("compName", service.context.getCompanyName());
            params.put("CompAddress", service.context.getCompanyAddress());
            params.put("title", title);
            params.put("reportKey", reportKey);
            params.put("itemWise", itemWise);

            JasperReport report = new ReportCompiler().load(getClass().getResourceAsStream(TEMPLATE));
            JasperPrint print = JasperFillManager.fillReport(report, params, new JRMapCollectionDataSource(rows));
            if (preview) {
                ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), print);
                viewer.setTitle(title);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(parent, "Error in printing " + ex.getMessage());
        }
    }
}
