package com.as.financeprint;

import com.as.client.asui.common.AmountUtil;
import com.as.common.StatementItem;
import com.as.common.utils.SessionInfo;
import com.as.common.utils.StringUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * Feeds the statement rows (StatementItem) that StatementPrinter builds to the statement
 * templates. It answers the field names of VoucherDataSource, which fills stac_master.rep with
 * statement lines, so both sources serve the same templates, plus the values StatementPrinter
 * stores on the rows for the other layouts.
 */
public class StatementDataSource implements JRDataSource {

    private final Iterator rows;
    private StatementItem current;
    private final FinanceService service;
    /**
     * The caller's statement label: the request's old name, "Item" or "Wages".
     */
    private final String label;
    private final int reportType;
    /**
     * The statement's from date, shown as the date of rows that carry none (the opening balance).
     */
    private final Date openingDate;

    /**
     * The vector is iterated live, so it must not change while the report fills.
     */
    public StatementDataSource(Vector items, String oldName, int reportType, Date date) {
        service = FinanceService.getInstance();
        label = oldName;
        this.reportType = reportType;
        openingDate = date;
        rows = items.listIterator();
    }

    @Override
    public boolean next() {
        if (rows.hasNext()) {
            current = (StatementItem) rows.next();
            return true;
        }
        return false;
    }

    /**
     * Valid only after next() has returned true. Unknown field names give null.
     */
    @Override
    public Object getFieldValue(JRField field) {
        switch (field.getName()) {
            case "narration":
                return buildNarration();
            case "debit":
                // A missing amount is reported as zero so the numeric field never receives null.
                return current.getDebit() == null ? BigDecimal.ZERO : current.getDebit();
            case "credit":
                return current.getCredit() == null ? BigDecimal.ZERO : current.getCredit();
            case "voucherName":
                return voucherName(current.getType());
            case "v_date":
                return SessionInfo.formatDate(current.getDate() != null ? current.getDate() : openingDate);
            case "name":
                // An account id of 0 or less means no account, so no lookup is made.
                if (current.getAccountId() > 0 && service.getTransactionById(current.getAccountId()) != null) {
                    return service.getTransactionById(current.getAccountId()).getName();
                }
                return "";
            case "address":
                return current.getAccountId() > 0 ? service.getNameById(current.getAccountId(), false) : "";
            case "item":
                return linesText(current);
            case "qty":
                return AmountUtil.formatNumber(current.getQty());
            case "rate":
                // An item carries no rate of its own; a single-line item shows its line's rate.
                if (current.getLines() != null && current.getLines().size() == 1) {
                    return AmountUtil.formatNumber(current.getLines().elementAt(0).getRate());
                }
                return "";
            case "days":
                // The clearing statement stores each row's day count in its balance and marks
                // those rows with a BigDecimal tag, as "cbal" reads them.
                return current.getTag() instanceof BigDecimal && current.getBalance() != null
                        ? current.getBalance().intValue() : (int) daysOf(current);
            case "cbal":
                // The clearing statement leaves the running balance in the tag; other rows carry
                // the running balance the server sent.
                if (current.getTag() instanceof BigDecimal) {
                    return current.getTag();
                }
                return current.getRunningBalance();
            case "color":
                // Statement rows carry no flag, so no colour is given, as for unflagged lines.
                return "";
            case "Avg":
                return current.getAvgDays();
            case "RAvg":
                return current.getSis_id();
            case "SAvg":
                return current.getHo_id();
            case "description":
                return current.getDescription() == null ? "" : current.getDescription();
            case "amount":
                // Type 31 rows are merged by key and carry the sum in their total. Voucher-wise
                // rows carry only an amount; other rows give debit minus credit.
                if (reportType == 31) {
                    return current.getTotal();
                }
                if (current.getAmount() != null) {
                    return current.getAmount();
                }
                return AmountUtil.nullToZero(current.getDebit()).subtract(AmountUtil.nullToZero(current.getCredit()));
            case "total":
                return current.getTotal();
            case "pending":
                return current.getPending();
            case "due_date":
                return SessionInfo.formatDate(current.getDueDate());
            case "label":
                return label == null ? "" : label;
            case "adjustments":
                // Each adjustment's debit minus credit, one a line.
                return current.getAdjustments() == null ? "" : current.getAdjustments().stream()
                        .map(a -> AmountUtil.formatAmount(AmountUtil.nullToZero(a.getDebit()).subtract(AmountUtil.nullToZero(a.getCredit()))))
                        .collect(Collectors.joining("<br>"));
            case "wages":
                // The description of each wage line, one a line.
                return current.getWageLines() == null ? "" : current.getWageLines().stream()
                        .map(w -> Objects.toString(w.getDescription(), "")).collect(Collectors.joining("<br>"));
            default:
                return null;
        }
    }

    /**
     * HTML built in this order: an optional "[ ref ] ", the bold counter account (when its id is
     * above 0 and the setting is on), the description, the narration (left out for types I, S, O
     * and F unless invoice narration is enabled), then the instrument note in bold.
     */
    private String buildNarration() {
        StringBuilder html = new StringBuilder("<html>");
        if (current.getRefNo() != null && service.context.getSettings().isShowReference()) {
            html.append("[ ").append(current.getRefNo()).append(" ] ");
        }
        if (current.getCounterAccountId() > 0 && service.context.getSettings().isShowContraAccount()
                && service.getTransactionById(current.getCounterAccountId()) != null) {
            html.append(" <b>").append(service.getTransactionById(current.getCounterAccountId()).getName()).append("</b> ");
        }
        if (current.getDescription() != null) {
            html.append(current.getDescription());
        }
        String type = current.getType();
        boolean invoiceType = type != null
                && (type.equals("I") || type.equals("S") || type.equals("O") || type.equals("F"));
        if (current.getNarration() != null && !current.getNarration().equals(current.getDescription())
                && (!invoiceType || service.context.getSettings().isShowInvoiceNarration())) {
            html.append(current.getDescription() != null ? " " : "").append(current.getNarration());
        }
        if (!StringUtils.isNullOrEquals(current.getThroughNote(), "")) {
            html.append("<b> Chq.- ").append(current.getThroughNote()).append("</b> ");
        }
        return html.append("</html>").toString().trim();
    }

    /**
     * Days from the row's date to its due date. Settled rows carry the date their settlement
     * reached as due date, so this is the number of days the row stayed open; without a due date
     * it is 0.
     */
    private long daysOf(StatementItem item) {
        return AmountUtil.daysBetween(item.getDate(), item.getDueDate());
    }

    /**
     * The item's lines as "name qty @ rate", one per line, separated by "<br>". An item without
     * lines gives an empty string.
     */
    private String linesText(StatementItem item) {
        if (item.getLines() == null || item.getLines().isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < item.getLines().size(); i++) {
            if (i > 0) {
                text.append("<br>");
            }
            text.append(DetailDataSource.describeLine(service, item.getLines().elementAt(i)));
        }
        return text.toString();
    }

    /**
     * Name of a voucher type code, compared case-sensitively. A null or unlisted code, including O
     * and F, is shown as "Opening Balance".
     */
    static String voucherName(String code) {
        if (code == null) {
            return "Opening Balance";
        }
        switch (code) {
            case "R":
                return "Receipt";
            case "S":
                return "Sale";
            case "I":
                return "Purchase";
            case "J":
                return "Journal";
            case "P":
                return "Payment";
            case "PR":
                return "Purchase Return";
            case "SR":
                return "Sale Return";
            case "G":
                return "Service Invoice";
            default:
                return "Opening Balance";
        }
    }
}
