package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * The sale book details report: filled and shown by the constructor, one row per sale bill
 * (date, number, party, amount).
 */
final class SaleBookDetailsReport {

    private static final String TEMPLATE = "/com/as/financeprint/objects/SaleBookDetailsReport.rep";

    /**
     * Shows the bills under the title; a failure shows an error dialog.
     */
    public SaleBookDetailsReport(Vector records, String title) {
        FinanceService service = FinanceService.getInstance();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("compName", service.context.getCompanyName());
            params.put("CompAddress", service.context.getCompanyAddress());
            params.put("title", title);
            JasperPrint print = JasperFillManager.fillReport(new ReportCompiler().loadResource(TEMPLATE), params,
                    new JRBeanCollectionDataSource(records));
            ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), print);
            viewer.setTitle(title);
            viewer.setVisible(true);
        } catch (JRException ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in print compilation " + ex.getMessage());
        }
    }
}
