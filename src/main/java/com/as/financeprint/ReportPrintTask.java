package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.common.messages.PrintRequest;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * One "R" print request of a batch (FinanceService.printReports): fills the report template with
 * the request (account and period) as its one row and shows the joined batch under its title.
 */
final class ReportPrintTask {

    private static final String TEMPLATE = "/com/as/financeprint/objects/ReportPrintTask.rep";

    private final PrintRequest request;

    public ReportPrintTask(PrintRequest request) {
        this.request = request;
    }

    /**
     * Returns the filled report, or null after an error dialog. With showSummary the request's
     * summary text is printed as the report's summary.
     */
    public JasperPrint fill(boolean showSummary) {
        FinanceService service = FinanceService.getInstance();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("compName", service.context.getCompanyName());
            params.put("CompAddress", service.context.getCompanyAddress());
            params.put("title", request.getTitle());
            params.put("summary", showSummary ? request.getSummaryText() : null);
            return JasperFillManager.fillReport(new ReportCompiler().loadResource(TEMPLATE), params,
                    new JRBeanCollectionDataSource(List.of(request)));
        } catch (JRException ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in print compilation " + ex.getMessage());
            return null;
        }
    }

    /**
     * Shows the print in the viewer under the request's title; a null print (every fill failed)
     * opens nothing.
     */
    public void show(JasperPrint print) {
        if (print == null) {
            return;
        }
        FinanceService service = FinanceService.getInstance();
        ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), print);
        viewer.setTitle(request.getTitle());
        viewer.setVisible(true);
    }
}
