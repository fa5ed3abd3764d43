package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.common.AdjustmentEntry;
import com.as.common.StatementItem;
import com.as.common.messages.Account;
import com.as.common.messages.BillWiseStatement;
import com.as.common.utils.SessionInfo;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * The item-wise statement of an account, built, filled and shown by its constructor: one row per
 * statement item with its amount, the total of the adjustments attached to it (taxes, freight,
 * deductions), the net amount and the running net balance. The agency form adds each item's agent
 * and orders the rows by agent, the balance running per agent.
 */
final class ItemwiseStatement {

    private static final String TEMPLATE = "/com/as/financeprint/objects/ItemwiseStatement.rep";

    /** The print option of the agency statements (sale_Adj_Print_Agency). */
    private static final int AGENCY_OPTION = 48;

    private final FinanceService service = FinanceService.getInstance();

    /**
     * The statement of the items of one account; a blank title gives "Item-wise Statement". The
     * print option (52: with net balance) goes to the template.
     */
    public ItemwiseStatement(Vector items, long accountId, String title, int printOption) {
        show(items, accountId, title == null || title.trim().isEmpty() ? "Item-wise Statement" : title, printOption, false);
    }

    /**
     * The agency statement of the statement's items, account and period.
     */
    public ItemwiseStatement(BillWiseStatement statement) {
        show(statement.getItems(), statement.getAccountId(), "Statement of account from "
                + SessionInfo.formatDate(statement.getFromDate()) + " to "
                + SessionInfo.formatDate(statement.getToDate()), AGENCY_OPTION, true);
    }

    private void show(Vector items, long accountId, String title, int printOption, boolean byAgent) {
        if (items == null || items.isEmpty()) {
            DialogUtils.showMessage(null, "There is no data to show.");
            return;
        }
        try {
            Account account = accountId > 0 ? service.getTransactionById(accountId) : null;
            String fullTitle = account != null ? title + " for " + account.getName() : title;

            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object element : items) {
                StatementItem item = (StatementItem) element;
                Map<String, Object> row = headerOf(item);
                BigDecimal amount = amountOf(item);
                BigDecimal adjusted = adjustedOf(item);
                row.put("amount", amount);
                row.put("adjusted", adjusted);
                row.put("net", amount.subtract(adjusted));
                row.put("agent", byAgent ? agentName(item) : "");
                rows.add(row);
            }
            if (byAgent) {
                rows.sort(Comparator.comparing(row -> (String) row.get("agent")));
            }
            BigDecimal balance = BigDecimal.ZERO;
            Object agent = null;
            for (Map<String, Object> row : rows) {
                if (byAgent && !row.get("agent").equals(agent)) {
                    agent = row.get("agent");
                    balance = BigDecimal.ZERO;
                }
                balance = balance.add((BigDecimal) row.get("net"));
                row.put("netBalance", balance);
            }

            Map<String, Object> params = new HashMap<>();
            params.put("compName", service.context.getCompanyName());
            params.put("CompAddress", service.context.getCompanyAddress());
            params.put("title", fullTitle);
            params.put("printOption", printOption);

            JasperReport report = new ReportCompiler().load(getClass().getResourceAsStream(TEMPLATE));
            JasperPrint print = JasperFillManager.fillReport(report, params, new JRMapCollectionDataSource(new ArrayList<Map<String, ?>>(rows)));
            ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), print);
            viewer.setTitle(fullTitle);
            viewer.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in print compilation " + ex.getMessage());
        }
    }

    private String agentName(StatementItem item) {
        long agentId = item.getSalesPersonId();
        Account agent = agentId > 0 ? service.getTransactionById(agentId) : null;
        return agent != null && agent.getName() != null ? agent.getName() : "";
    }

    /**
     * The item's identifying fields as the start of a report row.
     */
    static Map<String, Object> headerOf(StatementItem item) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("date", item.getDate());
        row.put("billNo", item.getBillNo());
        row.put("voucherNo", item.getVoucherNo());
        row.put("tranType", item.getTranType());
        row.put("narration", item.getNarration());
        return row;
    }

    /**
     * The item's debit less its credit.
     */
    static BigDecimal amountOf(StatementItem item) {
        return orZero(item.getDebit()).subtract(orZero(item.getCredit()));
    }

    /**
     * The total, debit less credit, of the adjustment entries attached to the item.
     */
    static BigDecimal adjustedOf(StatementItem item) {
        BigDecimal total = BigDecimal.ZERO;
        if (item.getAdjustments() != null) {
            for (Object element : item.getAdjustments()) {
                AdjustmentEntry entry = (AdjustmentEntry) element;
                total = total.add(orZero(entry.getDebit()).subtract(orZero(entry.getCredit())));
            }
        }
        return total;
    }

    static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
