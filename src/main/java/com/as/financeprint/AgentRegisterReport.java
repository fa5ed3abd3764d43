/*
 * Builds printable rows from challan entries and shows them through one of two JasperReports
 * templates: the agent register or the tax-quantity register. The constructor copies each entry
 * into a new ChallanEntry and gives it a display name and a running balance. Each print method
 * compiles its template, fills it through a fresh ChallanDataSource over those rows and opens a
 * viewer. ChallanDataSource reads the package-visible service and ledger fields while filling, and
 * field initialization sets both before any print call.
 */
package com.as.financeprint;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.InterestCalculator;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 *
 * class for printing the Agent Register and the Tax Qty Register
 *
 */
public final class AgentRegisterReport {

    private Vector rows;
    /**
     * Package-visible so ChallanDataSource can reach the service for voucher codes, cities and
     * agent names while a report fills.
     */
    FinanceService service = FinanceService.getInstance();
    /**
     * Gives ledger names to the constructor and date formatting to ChallanDataSource.
     */
    AmountUtil ledger = service.context.getAmountUtil();

    /**
     * Every element of entries must be a ChallanEntry, or the cast fails. Each row is a new
     * object, so the input entries are not modified.
     */
    public AgentRegisterReport(Vector entries) {
        if (rows == null) {
            rows = new Vector();
        } else {
            rows.clear();
        }
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < entries.size(); i++) {
            com.as.common.ChallanEntry entry = (com.as.common.ChallanEntry) entries.elementAt(i);

            com.as.common.ChallanEntry row = new com.as.common.ChallanEntry();
            row.setLedgerId(entry.getLedgerId());
            row.setVoucherTypeId(entry.getVoucherTypeId());

            // The ledger name gets the entry's description in braces only when descriptions are
            // enabled for that ledger and the entry has one; ledger "Alpha" with description "lot
            // 4" gives "Alpha {lot 4}".
            row.setDisplayName(ledger.getLedgerName(entry.getLedgerId()) + (InterestCalculator.getInstance().isDescriptionEnabled(entry.getLedgerId()) ? (entry.getDescription() != null ? " {" + entry.getDescription() + "}" : "") : ""));
            row.setDate(entry.getDate());
            row.setVoucherNo(entry.getVoucherNo());
            // The row amount includes tax, and the balance is the running sum of row amounts in
            // input order: 100 with tax 18, then 50 with zero tax, give balances 118 and 168.
            row.setAmount(entry.getAmount().add(AmountUtil.toAmount(entry.getTaxAmount())));
            total = total.add(row.getAmount());
            row.setBalance(total);
            row.setTax2(entry.getTax2());
            row.setItemAmount(entry.getItemAmount());
            row.setAgentId(entry.getAgentId());
            row.setDescription(entry.getDescription());
            row.setDispatch(entry.getDispatch());
            row.setQuantity(entry.getQuantity());
            rows.add(row);
        }
    }

    /**
     * Prints the agent register.
     *
     * @param title report title
     */
    public final void printAgentRegister(String title) {
        try {
            JRDataSource ds = null;
            // A new data source on each call restarts iteration at the first row, so the same
            // instance can print more than once.
            ds = new ChallanDataSource(this, rows);

            ReportCompiler compiler = new ReportCompiler();
            JasperReport report = compiler.compile(getClass().getResourceAsStream("/com/as/financeprint/objects/AgentRegister.rep"));

            // Keys must match the parameter names declared in the template.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("name", FinanceService.getInstance().context.getCompany().getName());
            params.put("address", FinanceService.getInstance().context.getAddress());
            params.put("RTitle", title);
            params.put("Seprator", service.context.getReportSettings().getSeparator());

            JasperPrint pages = JasperFillManager.fillReport(report, params, ds);
            ReportViewer rv = new ReportViewer(FinanceService.getInstance().hasName("R"), FinanceService.getInstance().hasCode("R"), pages);
            rv.setTitle("Agent Register");
            rv.setVisible(true);
        } catch (Exception e) {
            // A failure while compiling, filling or showing the report is printed and shown.
            e.printStackTrace();
            DialogUtils.showError(null, e.getMessage());
        }
    }

    /**
     * Follows the same steps as printAgentRegister but uses the tax-quantity template and viewer
     * title; title fills the RTitle parameter.
     */
    public final void printTaxQtyRegister(String title) {
        try {
            JRDataSource ds = null;
            ds = new ChallanDataSource(this, rows);

            ReportCompiler compiler = new ReportCompiler();
            JasperReport report = compiler.compile(getClass().getResourceAsStream("/com/as/financeprint/objects/TaxQtyRegister.rep"));
            Map<String, Object> params = new HashMap<String, Object>();

            params.put("name", FinanceService.getInstance().context.getCompany().getName());
            params.put("address", FinanceService.getInstance().context.getAddress());
            params.put("RTitle", title);
            params.put("Seprator", service.context.getReportSettings().getSeparator());

            JasperPrint pages = JasperFillManager.fillReport(report, params, ds);
            ReportViewer rv = new ReportViewer(FinanceService.getInstance().hasName("R"), FinanceService.getInstance().hasCode("R"), pages);
            rv.setTitle("Tax Qty Register");
            rv.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showError(null, e.getMessage());
        }
    }
}
