package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.common.messages.AgeingEntry;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * The ledger ageing report: one row per ageing entry (ledger, agent, amount, days, closing
 * balance, city, mobile, description) through LedgerReportDataSource, which reads the service and
 * the filter held here.
 */
public final class LedgerAgeingReport {

    private static final String TEMPLATE = "/com/as/financeprint/objects/LedgerAgeingReport.rep";

    FinanceService service = FinanceService.getInstance();
    Filter filter;

    /**
     * Fills the ageing template with the entries and shows it. The report types "dtAgeingV" and
     * "dtAgeingProv" are agent-wise; a selected agent id of 0 or less means no agent is chosen. A
     * failure shows an error dialog.
     */
    public void print(Vector<AgeingEntry> entries, String reportType, long selectedAgentId, String title) {
        filter = new Filter(reportType, selectedAgentId);
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("compname", service.context.getCompanyName());
            params.put("compaddress", service.context.getCompanyAddress());
            params.put("title", title);

            JasperReport report = new ReportCompiler().load(getClass().getResourceAsStream(TEMPLATE));
            JasperPrint print = JasperFillManager.fillReport(report, params, new LedgerReportDataSource(this, entries));
            ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), print);
            viewer.setTitle(title);
            viewer.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, ex.getMessage());
        }
    }

    /**
     * The report type and the chosen agent that LedgerReportDataSource reads.
     */
    public static final class Filter {

        private final String reportType;
        private final long selectedAgentId;

        Filter(String reportType, long selectedAgentId) {
            this.reportType = reportType;
            this.selectedAgentId = selectedAgentId;
        }

        public String getReportType() {
            return reportType;
        }

        public long getSelectedAgentId() {
            return selectedAgentId;
        }
    }
}
