/*
 * Turns the statement items carried by an AdjustmentBundle into JasperReports prints and shows
 * them in a ReportViewer. The group, summary, detail and invoicewise prints all start from
 * groupTransactions, which labels each item and collects items by account id into a sorted vector
 * of per-account vectors. Each bucket that yields rows is filled as its own report, and its pages
 * are appended to the first filled print. The group statement and summary flatten items into
 * StatementLine rows with separate Tax-1, Tax-2 and R/Off rows, while the detail and invoicewise
 * prints pass the items as they are. The ledger and clearing prints hand transactions to
 * StatementPrinter, and the clearing print first computes day counts and running balances per
 * account. Every public print catches its own exceptions and reports them in a message dialog.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.DialogUtils;
import com.as.common.StatementItem;
import com.as.common.StatementLine;
import com.as.common.messages.Account;
import com.as.common.messages.AdjustmentBundle;
import com.as.common.messages.StatementCriteria;
import com.as.common.utils.AmountCalculator;
import com.as.common.utils.ListUtil;
import com.as.common.utils.SessionInfo;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public final class LedgerStatementPrinter {

    /**
     * The bundle supplies the from and to dates, the item-wise flag, the marker name checked by
     * printClearingStatement, and transactions as a vector of inner vectors of StatementItem; the
     * print methods write texts, tags, types, dates and balances back onto those items.
     */
    AdjustmentBundle request;
    /**
     * Shared FinanceService instance; its context gives settings, company name, address, logo and
     * main frame, and it resolves account ids to accounts and format ids to codes.
     */
    FinanceService lookup;
    private String label;
    /**
     * AmountUtil taken from the service context; it formats the period dates in report titles,
     * formats references in groupTransactions and sorts each account's items by date in the
     * clearing print.
     */
    AmountUtil dateFormatter;
    /**
     * Set to false by printGroupStatement and true by printGroupSummary before the comparator and
     * data source that receive this printer are created.
     */
    boolean summaryMode;

    /**
     * The service and its AmountUtil are fetched once here, so every later print call on this
     * instance reuses them with the same request.
     */
    public LedgerStatementPrinter(AdjustmentBundle request) {
        super();
        this.request = request;
        lookup = FinanceService.getInstance();
        dateFormatter = lookup.context.getAmountUtil();
        label = null;
    }

    /**
     * Builds one report per account group from flattened statement lines, picks the template from
     * the statement type setting, and shows all groups in a single viewer; with no groups at all
     * it returns without a message.
     */
    public final void printGroupStatement(boolean hasQuantity) {
        try {
            // Overwritten by every item; since all items of a group share one account id, it names
            // the group's account in the report title.
            long accountId = 0;
            summaryMode = false;
            JasperPrint print = null;
            // Reused across groups and cleared after each fill, so each report sees only its own
            // group's rows.
            Vector rows = new Vector();
            Vector groups = groupTransactions();
            if (groups.isEmpty()) {
                return;
            }
            for (int j = 0; j < groups.size(); j++) {
                Vector group = (Vector) groups.elementAt(j);
                for (int i = 0; i < group.size(); i++) {
                    StatementItem item = (StatementItem) group.elementAt(i);
                    accountId = item.getAccountId();
                    if (item.getLines() != null && !item.getLines().isEmpty()) {
                        for (int k = 0; k < item.getLines().size(); k++) {
                            StatementLine line = item.getLines().elementAt(k);
                            // The item's header fields are copied onto each of its lines, so all
                            // lines of one item share type, reference, period, date and accounts.
                            line.setType(item.getType());
                            line.setRef(item.getRef());
                            line.setPeriod(item.getPeriod());
                            // The cast requires the item date to be a java.sql.Date at run time;
                            // any other Date type throws ClassCastException, which ends the whole
                            // print in the catch at the bottom.
                            line.setDate((java.sql.Date) item.getDate());
                            line.setAccountId(item.getAccountId());
                            // Only this method sets a rate on the lines; printGroupSummary leaves
                            // each line's rate as it was.
                            line.setRate(AmountUtil.rateOf(item.getThroughDate(), item.getThroughNote()));
                            line.setCounterAccountId(item.getCounterAccountId());
                            // Tax code, name and remark go only on the item's first line; for an
                            // item with three lines, index 0 is updated and indexes 1 and 2 keep
                            // what they already hold.
                            if (k == 0) {
                                line.setTaxCode(item.getTaxCode());
                                line.setTaxName(item.getTaxName());
                                line.setTaxRemark(item.getTaxRemark());
                            }
                            // When AmountUtil.compare of the tax-1 amount against null is
                            // non-zero, a separate Tax-1 row is built from the line's header
                            // fields and added before the line itself.
                            if (AmountUtil.compare(line.getTax1(), null) != 0) {
                                StatementLine extraRow = new StatementLine();
                                extraRow.setRef(line.getRef());
                                extraRow.setPeriod(line.getPeriod());
                                extraRow.setDate(line.getDate());
                                extraRow.setAccountId(line.getAccountId());
                                extraRow.setCounterAccountId(line.getCounterAccountId());
                                extraRow.setRate(line.getRate());
                                // Extra rows carry line id 0 and end with a rate of one.
                                extraRow.setLineId(0L);
                                extraRow.setRate(BigDecimal.ONE);
                                // For a type that starts with "I" (purchase), the sign is forced
                                // negative: 18.00 and -18.00 both give -18.00. Any other type keeps
                                // the stored sign. The main amount below is negated only when the
                                // type equals "I" exactly.
                                BigDecimal amt = line.getType() != null && line.getType().startsWith("I") ? line.getTax1().abs().negate() : line.getTax1();
                                // The signed amount passes through the default AdcNumberFormatter
                                // before it is stored on the row.
                                extraRow.setAmount(AdcNumberFormatter.getDefault().setAmount(amt));
                                extraRow.setDescription("Tax-1");
                                rows.add(extraRow);
                            }
                            // Tax-2 and round-off rows follow the same test and sign handling as
                            // the Tax-1 row; a line with both taxes and a round-off yields four
                            // rows.
                            if (AmountUtil.compare(line.getTax2(), null) != 0) {
                                StatementLine extraRow = new StatementLine();
                                extraRow.setRef(line.getRef());
                                extraRow.setPeriod(line.getPeriod());
                                extraRow.setDate(line.getDate());
                                extraRow.setAccountId(line.getAccountId());
                                extraRow.setCounterAccountId(line.getCounterAccountId());
                                extraRow.setRate(line.getRate());
                                extraRow.setLineId(0L);
                                extraRow.setRate(BigDecimal.ONE);
                                BigDecimal amt = line.getType() != null && line.getType().startsWith("I") ? line.getTax2().abs().negate() : line.getTax2();
                                extraRow.setAmount(AdcNumberFormatter.getDefault().setAmount(amt));
                                extraRow.setDescription("Tax-2");
                                rows.add(extraRow);
                            }
                            if (AmountUtil.compare(line.getRoundOff(), null) != 0) {
                                StatementLine extraRow = new StatementLine();
                                extraRow.setRef(line.getRef());
                                extraRow.setPeriod(line.getPeriod());
                                extraRow.setDate(line.getDate());
                                extraRow.setAccountId(line.getAccountId());
                                extraRow.setCounterAccountId(line.getCounterAccountId());
                                extraRow.setRate(line.getRate());
                                extraRow.setLineId(0L);
                                extraRow.setRate(BigDecimal.ONE);
                                BigDecimal amt = line.getType() != null && line.getType().startsWith("I") ? line.getRoundOff().abs().negate() : line.getRoundOff();
                                extraRow.setAmount(AdcNumberFormatter.getDefault().setAmount(amt));
                                extraRow.setDescription("R/Off");
                                rows.add(extraRow);
                            }
                            if (line.getType() != null && line.getType().equals("I")) {
                                line.setAmount(line.getAmount().abs().negate());
                            }
                            // The line is added after its extra rows; their final order comes from
                            // the date sort below.
                            rows.add(line);
                        }
                    } else {
                        // An item without lines becomes at most one balance row, and a missing
                        // type is set to B on the item itself.
                        if (item.getType() == null) {
                            item.setType("B");
                        }
                        // Skipped when both debit and credit compare equal to null. If compare of
                        // the debit returns 1, the debit becomes the balance; otherwise the
                        // credit's absolute value is negated, so a credit of 200 or -200 gives
                        // -200.
                        if (AmountUtil.compare(item.getDebit(), null) != 0 || AmountUtil.compare(item.getCredit(), null) != 0) {

                            StatementLine balanceRow = new StatementLine();
                            balanceRow.setDate(AmountUtil.toSqlDate(item.getDate()));
                            balanceRow.setType(item.getType());
                            balanceRow.setDescription(item.getDescription());
                            // The item's remarks are stored in the row's period field.
                            balanceRow.setPeriod(item.getRemarks());
                            balanceRow.setBalance((AmountUtil.compare(item.getDebit(), null) == 1 ? item.getDebit()
                                    : item.getCredit().abs().negate()));
                            rows.add(balanceRow);
                        }
                    }
                }
                // Filled only when this group produced rows; a group whose items have no lines and
                // no debit or credit adds no pages.
                if (!rows.isEmpty()) {
                    JasperReport report = null;

                    // Statement type 5 selects Group_disc_sale_statement and 6 its _H variant; any
                    // other value leaves report null for the fill call.
                    if (lookup.context.getSettings().getStatementType() == 5) {
                        report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/Group_disc_sale_statement.rep"));
                    } else if (lookup.context.getSettings().getStatementType() == 6) {
                        report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/Group_disc_sale_statement_H.rep"));
                    }
                    // Sorting happens once per group after all rows are collected, so extra rows
                    // and lines are ordered by the comparator rather than by insertion.
                    Collections.sort(rows, new DateComparator(this, true));
                    LedgerDataSource dataSource = new LedgerDataSource(this, rows);
                    Map<String,Object> params = new HashMap<String,Object>();
                    params.put("compName", lookup.context.getCompanyName());
                    params.put("title", "Ledger Book for the Period of "
                            + dateFormatter.formatDate(request.getFromDate())
                            + " to " + dateFormatter.formatDate(request.getToDate()) + " for "
                            + lookup.getTransactionById(accountId).getName());
                    params.put("factor", new BigDecimal(1));

                    JasperPrint groupPrint = JasperFillManager.fillReport(report, params, dataSource);
                    // The first filled group becomes the base print, and later groups' pages are
                    // appended in group order, giving one viewer for all accounts.
                    if (print != null) {
                        if (groupPrint != null) {
                            for (int i = 0; i < groupPrint.getPages().size(); i++) {
                                print.addPage(groupPrint.getPages().get(i));
                            }
                        }
                    } else {
                        print = groupPrint;
                    }
                    rows.clear();
                }
            }
            // This is reached when no group produced any row.
            if (print == null) {
                DialogUtils.showMessage(lookup.context.getMainFrame(), "No Data to show");
                return;
            }
            ReportViewer viewer = new ReportViewer(lookup.hasName("R"), lookup.hasCode("R"), print);
            // Statement types other than 5 and 6 leave the viewer's own title.
            if (lookup.context.getSettings().getStatementType() == 5) {
                viewer.setTitle("Groupwise Statement");
            } else if (lookup.context.getSettings().getStatementType() == 6) {
                viewer.setTitle("Horizontal Groupwise Statement");
            }
            viewer.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showMessage(lookup.context.getMainFrame(), e.getMessage());
        }
    }

    /**
     * Same flow as printGroupStatement, but with the summary template and a fixed title; items
     * without lines add nothing, and line rates are not set.
     */
    public final void printGroupSummary(boolean hasQuantity) {
        try {
            long accountId = 0;
            // Set before the comparator and data source below receive this printer.
            summaryMode = true;
            JasperPrint print = null;
            Vector rows = new Vector();
            Vector groups = groupTransactions();
            if (groups.isEmpty()) {
                return;
            }
            for (int j = 0; j < groups.size(); j++) {
                Vector group = (Vector) groups.elementAt(j);
                for (int i = 0; i < group.size(); i++) {
                    StatementItem item = (StatementItem) group.elementAt(i);
                    accountId = item.getAccountId();
                    if (item.getLines() != null && !item.getLines().isEmpty()) {
                        for (int k = 0; k < item.getLines().size(); k++) {
                            StatementLine line = item.getLines().elementAt(k);
                            line.setType(item.getType());
                            line.setRef(item.getRef());
                            line.setPeriod(item.getPeriod());
                            line.setDate((java.sql.Date) item.getDate());
                            line.setAccountId(item.getAccountId());
                            line.setCounterAccountId(item.getCounterAccountId());
                            if (k == 0) {
                                line.setTaxCode(item.getTaxCode());
                                line.setTaxName(item.getTaxName());
                                line.setTaxRemark(item.getTaxRemark());
                            }
                            if (AmountUtil.compare(line.getTax1(), null) != 0) {
                                StatementLine extraRow = new StatementLine();
                                extraRow.setRef(line.getRef());
                                extraRow.setPeriod(line.getPeriod());
                                extraRow.setDate(line.getDate());
                                extraRow.setAccountId(line.getAccountId());
                                extraRow.setCounterAccountId(line.getCounterAccountId());
                                extraRow.setRate(line.getRate());
                                extraRow.setLineId(0L);
                                extraRow.setRate(BigDecimal.ONE);
                                BigDecimal amt = line.getType() != null && line.getType().startsWith("I") ? line.getTax1().abs().negate() : line.getTax1();
                                extraRow.setAmount(AdcNumberFormatter.getDefault().setAmount(amt));
                                extraRow.setDescription("Tax-1");
                                rows.add(extraRow);
                            }
                            if (AmountUtil.compare(line.getTax2(), null) != 0) {
                                StatementLine extraRow = new StatementLine();
                                extraRow.setRef(line.getRef());
                                extraRow.setPeriod(line.getPeriod());
                                extraRow.setDate(line.getDate());
                                extraRow.setAccountId(line.getAccountId());
                                extraRow.setCounterAccountId(line.getCounterAccountId());
                                extraRow.setRate(line.getRate());
                                extraRow.setLineId(0L);
                                extraRow.setRate(BigDecimal.ONE);
                                BigDecimal amt = line.getType() != null && line.getType().startsWith("I") ? line.getTax2().abs().negate() : line.getTax2();
                                extraRow.setAmount(AdcNumberFormatter.getDefault().setAmount(amt));
                                extraRow.setDescription("Tax-2");
                                rows.add(extraRow);
                            }
                            if (AmountUtil.compare(line.getRoundOff(), null) != 0) {
                                StatementLine extraRow = new StatementLine();
                                extraRow.setRef(line.getRef());
                                extraRow.setPeriod(line.getPeriod());
                                extraRow.setDate(line.getDate());
                                extraRow.setAccountId(line.getAccountId());
                                extraRow.setCounterAccountId(line.getCounterAccountId());
                                extraRow.setRate(line.getRate());
                                extraRow.setLineId(0L);
                                extraRow.setRate(BigDecimal.ONE);
                                BigDecimal amt = line.getType() != null && line.getType().startsWith("I") ? line.getRoundOff().abs().negate() : line.getRoundOff();
                                extraRow.setAmount(AdcNumberFormatter.getDefault().setAmount(amt));
                                extraRow.setDescription("R/Off");
                                rows.add(extraRow);
                            }
                            if (line.getType() != null && line.getType().equals("I")) {
                                line.setAmount(line.getAmount().abs().negate());

                            }
                            rows.add(line);

                        }
                    }
                }
                if (!rows.isEmpty()) {
                    JasperReport report = null;
                    // One template serves every statement type in the summary.
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/Group_disc_sale_summry.rep"));
                    Collections.sort(rows, new DateComparator(this, true));
                    LedgerDataSource dataSource = new LedgerDataSource(this, rows);
                    Map<String,Object> params = new HashMap<String,Object>();
                    params.put("compName", lookup.context.getCompanyName());
                    params.put("title", "Ledger Book for the Period of "
                            + dateFormatter.formatDate(request.getFromDate())
                            + " to " + dateFormatter.formatDate(request.getToDate()) + " for "
                            + lookup.getTransactionById(accountId).getName());
                    params.put("factor", new BigDecimal(1));
                    JasperPrint groupPrint = JasperFillManager.fillReport(report, params, dataSource);
                    if (print != null) {
                        if (groupPrint != null) {
                            for (int i = 0; i < groupPrint.getPages().size(); i++) {
                                print.addPage(groupPrint.getPages().get(i));
                            }
                        }
                    } else {
                        print = groupPrint;
                    }
                    rows.clear();
                }
            }
            if (print == null) {
                DialogUtils.showMessage(lookup.context.getMainFrame(), "No Data to show");
                return;
            }
            ReportViewer viewer = new ReportViewer(lookup.hasName("R"), lookup.hasCode("R"), print);
            viewer.setTitle("Group Summary");
            viewer.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showMessage(lookup.context.getMainFrame(), e.getMessage());
        }
    }

    /**
     * Prints each account group's items unchanged through the detail template and shows one
     * viewer; when there are no groups, nothing is shown and no message appears.
     */
    public final void printDetailStatement() {
        try {

            JasperPrint print = null;
            Vector rows = new Vector();
            Vector groups = groupTransactions();
            if (groups.size() > 0) {
                for (int j = 0; j < groups.size(); j++) {
                    Vector group = (Vector) groups.elementAt(j);
                    Account acc = null;
                    for (int i = 0; i < group.size(); i++) {
                        StatementItem item = (StatementItem) group.elementAt(i);
                        // The account for the name, address and title is looked up from the
                        // group's first item; every item in a group shares that account id.
                        if (i == 0) {
                            acc = lookup.getTransactionById(item.getAccountId());
                        }
                        rows.add(item);
                    }
                    // groupTransactions creates a group only when it adds an item, so this check
                    // always passes here.
                    if (!rows.isEmpty()) {
                        JasperReport report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/detail_stac_master.rep"));
                        LedgerDetailDataSource dataSource = new LedgerDetailDataSource(this, rows);
                        Map<String,Object> params = new HashMap<String,Object>();
                        // With the logo setting on, only the logo is passed; otherwise the company
                        // name and address are passed instead.
                        if (lookup.context.getSettings().isLogoEnabled()) {
                            params.put("logo", lookup.context.getLogo());
                        } else {
                            params.put("compname", lookup.context.getCompanyName());
                            params.put("CompAddress", lookup.context.getCompanyAddress());
                        }
                        params.put("Seprator", lookup.context.getSettings().getSeparator());
                        // Dates here are formatted with SessionInfo.formatDate, while the other
                        // prints use the AmountUtil field.
                        params.put("RTitle", "Ledger Book from "
                                + SessionInfo.formatDate(this.request.getFromDate())
                                + " to " + SessionInfo.formatDate(this.request.getToDate()) + " for "
                                + acc.getName());

                        params.put("name", acc.getName());
                        // The address text is resolved from the account's address id through the
                        // service.
                        params.put("address", lookup.getNameById(acc.getAddressId(), false));
                        params.put("fdt", SessionInfo.formatDate(this.request.getFromDate()));

                        JasperPrint groupPrint = JasperFillManager.fillReport(report, params, dataSource);
                        if (print != null) {
                            if (groupPrint != null) {
                                for (int i = 0; i < groupPrint.getPages().size(); i++) {
                                    print.addPage(groupPrint.getPages().get(i));
                                }
                            }
                        } else {
                            print = groupPrint;
                        }
                        rows.clear();

                    }
                }
                ReportViewer viewer = new ReportViewer(lookup.hasName("R"), lookup.hasCode("R"), print);
                // Statement types other than 7 and 3 leave the viewer's own title.
                if (lookup.context.getSettings().getStatementType() == 7) {
                    viewer.setTitle("Item Detail Statement");
                } else if (lookup.context.getSettings().getStatementType() == 3) {
                    viewer.setTitle("Detail Statement");
                }
                viewer.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showMessage(lookup.context.getMainFrame(), e.getMessage());
        }
    }

    // Sets the display texts of the request's items and groups them by account.
    private Vector groupTransactions() {
        Vector groups = new Vector();
        Hashtable byAccount = new Hashtable();
        // Items from all inner vectors are pooled before grouping, so one account spread over
        // several inner vectors ends up in one group.
        for (int j = 0; j < request.getTransactions().size(); j++) {
            Vector transactions = (Vector) request.getTransactions().elementAt(j);
            for (int i = 0; i < transactions.size(); i++) {
                StatementItem item = (StatementItem) transactions.elementAt(i);
                // Items with a null type get no display text or tag, but they are still grouped
                // below.
                if (item.getType() != null) {
                    if (item.getKind() == 1 && item.getType().startsWith("S")) {
                        // Kind 1 with type S is labelled PRet with print name Purch Ret, and its
                        // tag is the formatted title.
                        item.setDisplayText(dateFormatter.formatRef("PRet - " + item.getRef(), item.getPeriod(), false));
                        item.setPrintName("Purch Ret");
                        item.setTag(dateFormatter.formatRef(item.getTitle(), item.getPeriod(), false));
                    } else if (item.getKind() == 1 && item.getType().startsWith("I")) {
                        item.setTag(dateFormatter.formatRef(lookup.getFormattedCode(item.getFormatId())
                                + item.getTitle(), item.getPeriod(), false));
                        item.setDisplayText(dateFormatter.formatRef("SRet - " + item.getRef(), item.getPeriod(), false));
                    } else if ((item.getKind() == 0 && item.getType().startsWith("S"))
                            || item.getType().startsWith("F")) {
                        item.setDisplayText(dateFormatter.formatRef(lookup.getFormattedCode(item.getFormatId())
                                + item.getRef(), item.getPeriod(), false));
                        item.setTag(item.getRef());
                    } else if (item.getKind() == 0 && item.getType().startsWith("I")) {
                        item.setDisplayText("P Inv - " + dateFormatter.formatRef(item.getRef(), item.getPeriod(), false));
                        item.setTag(item.getRef());
                    } else if (item.getType().startsWith("G")) {
                        item.setDisplayText("J Inv - " + dateFormatter.formatRef(item.getRef(), item.getPeriod(), false));
                        item.setTag(item.getRef());
                    } else {
                        // The fallback text is the type and display code; for example, type J with
                        // code 12 gives J - 12.
                        item.setDisplayText(item.getType() + " - "
                                + item.getDisplayCode());
                    }
                }
                // Groups are keyed by account id, and items keep their input order inside each
                // group.
                if (byAccount.containsKey(item.getAccountId())) {
                    Vector group = (Vector) byAccount.get(item.getAccountId());
                    group.add(item);
                    byAccount.put(item.getAccountId(), group);
                } else {
                    Vector group = new Vector();
                    group.add(item);
                    byAccount.put(item.getAccountId(), group);
                }

            }
        }
        // Hashtable enumeration has no defined order, so the groups are sorted with
        // GroupComparator before they are returned.
        Enumeration e = byAccount.elements();
        while (e.hasMoreElements()) {
            groups.add(e.nextElement());
        }
        if (!groups.isEmpty()) {
            Collections.sort(groups, new GroupComparator(this, true));
        }
        // Returns an empty vector when there are no items; every returned group holds at least one
        // item.
        return groups;
    }

    /**
     * Like printDetailStatement, but each group's items are sorted with DateComparator (flag
     * false), filled through InvoiceDataSource and the AccountSale template, and the viewer title
     * is fixed.
     */
    public final void printInvoicewiseStatement() {
        try {

            JasperPrint print = null;
            Vector rows = new Vector();
            Vector groups = groupTransactions();
            if (groups.size() > 0) {
                Vector group;
                for (int j = 0; j < groups.size(); j++) {
                    group = (Vector) groups.elementAt(j);
                    Account account = null;
                    for (int i = 0; i < group.size(); i++) {
                        StatementItem item = (StatementItem) group.elementAt(i);
                        if (i == 0) {
                            account = lookup.getTransactionById(item.getAccountId());
                        }
                        rows.add(item);
                    }
                    if (!rows.isEmpty()) {
                        Collections.sort(rows, new DateComparator(this, false));
                        InvoiceDataSource dataSource = new InvoiceDataSource(this, rows);
                        JasperReport report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/AccountSale.rep"));
                        Map<String,Object> params = new HashMap<>();
                        if (lookup.context.getSettings().isLogoEnabled()) {
                            params.put("logo", lookup.context.getLogo());
                        } else {
                            params.put("compname", lookup.context.getCompanyName());
                            params.put("CompAddress", lookup.context.getCompanyAddress());
                        }
                        params.put("RTitle", "Ledger Book for the Period of "
                                + dateFormatter.formatDate(request.getFromDate())
                                + " to " + dateFormatter.formatDate(request.getToDate()) + " for "
                                + account.getName());
                        params.put("name", account.getName());
                        params.put("address", lookup.getNameById(account.getAddressId(), false));
                        params.put("Seprator", lookup.context.getSettings().getSeparator());
                        JasperPrint groupPrint = JasperFillManager.fillReport(report, params, dataSource);
                        if (print != null) {
                            if (groupPrint != null) {
                                for (int i = 0; i < groupPrint.getPages().size(); i++) {
                                    print.addPage(groupPrint.getPages().get(i));
                                }
                            }
                        } else {
                            print = groupPrint;
                        }
                        rows.clear();
                    }
                }
                ReportViewer viewer = new ReportViewer(lookup.hasName("R"), lookup.hasCode("R"), print);
                viewer.setTitle("Invoicewise Statement");
                viewer.setVisible(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other prints, the error dialog here is shown with no parent frame.
            DialogUtils.showMessage(null, e.getMessage());
        }
    }

    /**
     * Hands only the first inner vector of transactions to StatementPrinter, with the request's
     * dates and item-wise flag; any further inner vectors are not printed.
     */
    public final void printLedger() {
        try {
            // A null or empty transaction list returns with no message.
            if (request.getTransactions() == null || request.getTransactions().size() == 0) {
                return;
            }
            Vector items = (Vector) request.getTransactions().elementAt(0);
            Date fromDate = request.getFromDate();
            Date tillDate = request.getToDate();
            StatementPrinter printer = new StatementPrinter();
            printer.setItemWise(request.getItemWise());
            printer.buildStatements(fromDate, items, tillDate, null, 14, null, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure shows the same fixed text, and the actual cause goes only to the stack
            // trace.
            DialogUtils.showMessage(lookup.context.getMainFrame(), "Error in print compilation");
        }
    }

    /**
     * Prints a clearing statement through StatementPrinter in one of two ways, chosen by the
     * request's old name: one fill per inner vector, or per-account day counts and running
     * balances on the first inner vector.
     */
    public final void printClearingStatement() {
        try {
            // The transaction vector is wrapped in a one-element array before the ListUtil.isEmpty
            // check.
            Vector[] transactions = new Vector[]{request.getTransactions()};
            if (ListUtil.isEmpty(transactions)) {
                return;
            }
            // The marker text selects the groupwise path; any other value, including null, takes
            // the per-account path.
            if ("FOR_GROUPWISE_CLEARING_STMT".equals(request.getOldName())) {
                StatementPrinter printer = new StatementPrinter();
                JasperPrint finalPrint = null;
                // Each inner vector is filled on its own with an empty StatementCriteria; the
                // first print holds the combined pages, because later pages are added to its page
                // list.
                for (Vector group : (Vector<Vector>) request.getTransactions()) {
                    ReportParams source = new ReportParams(group, "", 0, null);
                    StatementCriteria criteria = new StatementCriteria();
                    JasperPrint print = printer.fillPrint(criteria, source);
                    if (finalPrint == null) {
                        finalPrint = print;
                    } else {
                        finalPrint.getPages().addAll(print.getPages());
                    }
                }
                printer.showPrint(finalPrint, null);
            } else {
                // Only the first inner vector is used on this path.
                Vector<StatementItem> items = (Vector<StatementItem>) request.getTransactions().elementAt(0);
                // groupingBy defines no iteration order for the map of items by account id; each
                // list keeps input order until it is sorted below.
                Map<Long,List<StatementItem>> itemsByAccount = items.stream().collect(Collectors.groupingBy(StatementItem::getAccountId));

                itemsByAccount.values().forEach((accountItems) -> {
                    // Each account's list is date-sorted first, because both passes below rely on
                    // that order.
                    dateFormatter.sortBy(accountItems, StatementItem::getDate);
                });

                itemsByAccount.values().forEach((accountItems) -> {
                    // tillDate and balance are local to each account, so every account starts from
                    // the request's to date and a zero balance.
                    java.util.Date tillDate = request.getToDate();
                    BigDecimal balance = BigDecimal.ZERO;

                    // The backward pass runs from latest to earliest: each item's balance field
                    // gets the day count from its date to tillDate, which then moves to the item's
                    // date. With a to date of the 31st and items on the 10th and 20th, the 20th
                    // gets the days from the 20th to the 31st, and the 10th the days from the 10th
                    // to the 20th.
                    for (int r = accountItems.size() - 1; r >= 0; r--) {
                        StatementItem item = accountItems.get(r);
                        // An opening-balance item whose debit compares as 1 is moved to the
                        // request's from date before its day count is taken, so it counts from the
                        // period start.
                        if (AmountUtil.compare(item.getDebit(), null) == 1 && "Opening Balance".equalsIgnoreCase(item.getDescription())) {
                            item.setDate(request.getFromDate());
                        }
                        item.setBalance(BigDecimal.valueOf(AmountUtil.daysBetween(item.getDate(), tillDate)));

                        tillDate = item.getDate();
                    }
                    // Forward pass: each tag holds the previous balance plus the debit minus the
                    // credit, and the next item starts from it.
                    for (StatementItem item : accountItems) {
                        // Example: debits of 100 then 0 with credits of 0 then 30 give tags of 100
                        // and 70.
                        item.setTag(AmountCalculator.calculate(balance,
                                "+", item.getDebit(),
                                "-", item.getCredit()));
                        balance = (BigDecimal) item.getTag();
                    }
                });
                Date fromDate = request.getFromDate();
                Date tillDate = request.getToDate();
                // The criteria and the printer's from date carry the request period to
                // printGrouped, which receives the per-account map.
                StatementCriteria criteria = new StatementCriteria();
                criteria.setFromDate(fromDate);
                criteria.setToDate(tillDate);
                StatementPrinter printer = new StatementPrinter();
                printer.setFromDate(fromDate);
                printer.printGrouped(itemsByAccount, criteria, request.getItemWise());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showMessage(lookup.context.getMainFrame(), "Error in print compilation");
        }
    }

    // Narration of an item for the report data sources: code, reference, counter account, instrument and description.
    static String buildNarration(LedgerStatementPrinter printer, StatementItem item) {
        // Example: ref 12 with no format id, no counter account, no through date and description
        // Rent gives 12 { Rent }; a counter account adds a space and its name after the reference.
        return (item.getFormatId() > 0L ? printer.lookup.getFormattedCode(item.getFormatId()) : "") + item.getRef()
                + (item.getCounterAccountId() > 0L
                        ? " " + printer.lookup.getTransactionById(item.getCounterAccountId()).getName() : "")
                + (item.getThroughDate() != null
                        ? " through " + item.getThroughDate()
                                + (item.getThroughNote() != null ? " [ " + item.getThroughNote() + " ]" : "")
                        : "")
                + (item.getDescription() != null ? " { " + item.getDescription() + " }" : "");
    }

    /**
     * Returns the item's description, or an empty string when it is null.
     */
    static String descriptionOf(LedgerStatementPrinter printer, StatementItem item) {
        if (item.getDescription() != null) {
            return item.getDescription();
        }
        return "";
    }
}
