package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.VoucherConverter;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * The sale book details report: built, filled and shown by the constructor, one row per record
 * (each record's properties by name).
 */
final class SaleBookDetailsReport {

    private static final String TEMPLATE = "/com/as/financeprint/objects/SaleBookDetailsReport.rep";

    /**
     * Shows the records under the title; no records shows "There is no data to show.", and a
     * failure an error dialog.
     */
    public SaleBookDetailsReport(Vector records, String title) {
        if (records == null || records.isEmpty()) {
            DialogUtils.showMessage(null, "There is no data to show.");
            return;
        }
        FinanceService service = FinanceService.getInstance();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("compName", service.context.getCompanyName());
            params.put("CompAddress", service.context.getCompanyAddress());
            params.put("title", title);

            List<Map<String, ?>> rows = new ArrayList<>();
            for (Object record : records) {
                rows.add(VoucherConverter.toRow(record));
            }

            JasperReport report = new ReportCompiler().load(getClass().getResourceAsStream(TEMPLATE));
            JasperPrint print = JasperFillManager.fillReport(report, params, new JRMapCollectionDataSource(rows));
            ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), print);
            viewer.setTitle(title);
            viewer.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in print compilation " + ex.getMessage());
        }
    }
}
