/*
 * Turns a vector of statement lines into printable rows and shows them in a report viewer.
 * buildRows converts each source line into a formatted row and appends it to the rows field, and
 * consolidate can merge those rows into consolidatedItems. The constructor does both steps once.
 * print clears rows, builds and merges again, then sorts and relabels by reportKind. It then fills
 * a report template through ReportRowSource, which reads reportKind, formatter and service from
 * this object while the report is filled. Call the setters before print, because print is what
 * reads their values.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.common.StatementLine;
import com.as.common.SubAccount;
import com.as.common.messages.LedgerAccount;
import com.as.common.messages.Party;
import com.as.common.utils.SessionInfo;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.Function;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

public final class FinanceReport {

    FinanceService service;

    /**
     * Source statement lines, kept so that print can rebuild the rows from scratch each time.
     */
    private Vector items;

    /**
     * Merged rows; filled only when consolidated is true, so it stays null for a non-consolidated
     * report.
     */
    private Vector consolidatedItems;

    private String title;

    /**
     * When true, rows found by transaction id get an empty party name; rows found by party id are
     * not affected.
     */
    private boolean ignoreParty;

    /**
     * Compared after trimming to choose what the remaining column holds; it must be non-null, or
     * every line fails in buildRows and is left out.
     */
    private String reportType;

    AmountUtil formatter;

    /**
     * Selects sorting, labels and template in print, the group label in buildRows and several
     * columns in ReportRowSource; 0 until setReportKind is called.
     */
    int reportKind;

    private boolean consolidated;

    /**
     * Printable rows; buildRows appends to this field rather than to a fresh vector, and print
     * replaces it for kind 13.
     */
    private Vector rows;

    /**
     * Rows are built and, if asked, merged here, and again by print, so that setIgnoreParty and
     * setReportKind called after construction reach the rows.
     */
    public FinanceReport(Vector items, String reportType, boolean consolidated) {

        this.reportKind = 0;

        this.items = items;

        this.consolidated = consolidated;

        this.reportType = reportType;

        service = FinanceService.getInstance();

        // The formatter is taken once here and used for labels, quantities and sorting in every
        // later call.
        this.formatter = service.context.getFormatter();

        this.ignoreParty = false;

        if (rows == null)

            rows = new Vector();

        else

            rows.clear();

        // This first build runs with reportKind 0 and ignoreParty false, because the setters
        // cannot have been called yet.
        consolidate(consolidated, buildRows(items));

    }

    public final void print() {

        JasperPrint jasperPrint;

        ReportRowSource reportRowSource;

        try {

            // buildRows appends to rows, so without this clear every print would add the same
            // lines a second time.
            rows.clear();

            consolidate(this.consolidated, buildRows(items));

            // A consolidated report ignores reportKind here and always uses the consolidated sort
            // and template.
            if (this.consolidated) {

                // The merged rows come out of a Hashtable in no fixed order, so they must be
                // sorted before printing.
                Collections.sort(consolidatedItems, new ReportRowComparator(this, true));

                reportRowSource = new ReportRowSource(this,
                        consolidatedItems);

            } else {

                if (this.reportKind == 0) {

                    formatter.sort(rows,

                    new Function[] { (obj) -> formatter.getAccountLabel(
                            ((com.as.common.StatementLine) obj).getAccountId(), null, null) });

                    // Labels are set after sorting; the sort key uses the account label from the
                    // formatter, not the row's own accountLabel field.
                    this.applyItemLabels(rows, 0);

                    reportRowSource = new ReportRowSource(this, rows);

                } else if (this.reportKind == 1) {

                    formatter

                    .sort(rows,

                    new Function[] { (obj) -> AmountUtil.getItemTypeName(
                            ((com.as.common.StatementLine) obj).getItemTypeId(), false) });

                    this.applyItemLabels(rows, 1);

                    reportRowSource = new ReportRowSource(this, rows);

                } else if (this.reportKind == 2) {

                    formatter

                    .sort(rows,

                    new Function[] { (obj) -> AmountUtil.getCategoryName(
                            ((com.as.common.StatementLine) obj).getCategoryId(), false) });

                    this.applyItemLabels(rows, 2);

                    reportRowSource = new ReportRowSource(this, rows);

                } else if (this.reportKind == 3) {

                    formatter

                    .sort(rows,

                    new Function[] { (obj) -> ((com.as.common.StatementLine) obj)
                            .getRemarks() });

                    // Kind 3 sorts by remarks only and, unlike kinds 0 to 2, leaves the row labels
                    // as buildRows set them.
                    reportRowSource = new ReportRowSource(this, rows);

                } else if (this.reportKind == 13) {

                    StringBuffer key;

                    com.as.common.StatementLine row;

                    // The clone is shallow, so merging below changes the row objects themselves
                    // and not copies of them.
                    Vector rowsCopy = (Vector) rows.clone();

                    Enumeration mergedRows;

                    if (rowsCopy != null && !rowsCopy.isEmpty()) {

                        com.as.common.StatementLine existing;

                        // Rows with the same account, item type and category label are merged. For
                        // example, base quantities 5 and 3 with pack counts 2 and 1 become one row
                        // holding 8 and 3.
                        Hashtable table = new Hashtable();

                        for (int i = 0; i < rowsCopy.size(); i++) {

                            key = new StringBuffer();

                            row = (com.as.common.StatementLine) rowsCopy
                                    .elementAt(i);

                            key.append(formatter.getAccountLabel(
                                    row.getAccountId(), row.getItemTypeId(),
                                    row.getCategoryId()));

                            existing = (com.as.common.StatementLine) table
                                    .get(key.toString().trim());

                            if (existing != null) {

                                existing.setBaseQuantity(AmountUtil.nonNull(existing.getBaseQuantity())

                                .add(AmountUtil.nonNull(row.getBaseQuantity())));

                                existing.setPackCount(existing.getPackCount()
                                        + row.getPackCount());

                            } else {

                                // The first row for a key is the one kept; later rows only add
                                // their amounts into it.
                                existing = row;

                                table.put(key.toString().trim(), existing);

                            }

                        }

                        // rows is rebuilt from the table; when rowsCopy is empty this block is
                        // skipped and rows stays as it was.
                        rows = new Vector();

                        mergedRows = table.elements();

                        while (mergedRows.hasMoreElements()) {

                            row = (com.as.common.StatementLine) mergedRows
                                    .nextElement();

                            rows.add(row);

                        }

                    }

                    // The Hashtable gave no order, so rows are sorted by account label first and
                    // by item type name for ties.
                    formatter

                    .sort(rows,

                    new Function[] {

                    // by account

                    (obj) -> formatter.getAccountLabel(
                            ((com.as.common.StatementLine) obj).getAccountId(), null, null),

                            // then by item type

                            (obj) -> AmountUtil.getItemTypeName(((com.as.common.StatementLine) obj).getItemTypeId(),
                                    false) });

                    reportRowSource = new ReportRowSource(this, rows);

                } else {

                    // Other kinds, such as 10, keep the order in which buildRows added the lines.
                    reportRowSource = new ReportRowSource(this, rows);

                }

            }

            // These keys must match the parameter names the report templates expect.
            HashMap params = new HashMap();

            params.put("CompName", service.context.getCompany().getName());

            params.put("CompAddress", service.context.getCompany().getAddress());

            params.put("Seprator", service.context.getSettings().getSeparator());

            params.put("RTitle", title);

            java.lang.String currency;

            currency = SessionInfo.getInstance().getCurrency();

            params.put("curr", currency);

            // The template is chosen with consolidated first, then kind 10, then kind 13, and
            // otherwise the default detail template.
            if (this.consolidated) {

                jasperPrint = JasperFillManager.fillReport(

                new ReportCompiler()

                .load(this.getClass()
                        .getResourceAsStream(
                                "/com/as/financeprint/objects/PurchaseDetailCONSitmWise.rep")),

                        params, reportRowSource);

            } else if (this.reportKind == 10) {

                jasperPrint = JasperFillManager.fillReport(

                new ReportCompiler()

                .load(
                        this.getClass()
                                .getResourceAsStream(
                                        "/com/as/financeprint/objects/PurchaseItemDetail.rep")),

                        params, reportRowSource);

            } else if (this.reportKind == 13) {

                jasperPrint = JasperFillManager.fillReport(

                new ReportCompiler()

                .load(
                        this.getClass()
                                .getResourceAsStream(
                                        "/com/as/financeprint/objects/Stock_Report_ITS.rep")),

                        params, reportRowSource);

            } else {

                jasperPrint = JasperFillManager.fillReport(

                new ReportCompiler()

                .load(
                        this.getClass()
                                .getResourceAsStream(
                                        "/com/as/financeprint/objects/PurchaseDetail.rep")),

                        params, reportRowSource);

            }

            // The viewer gets the whole filled report; it is shown only when sorting, filling and
            // loading all succeed.
            ReportViewer viewer = new ReportViewer(

            service.hasName("R"),

            service.hasCode("R"), jasperPrint);

            viewer.setTitle(this.title + " : www.finance-suite.example");

            viewer.setVisible(true);

        } catch (Exception ex) {

            // Any failure while building, filling or showing the report is only printed, and no
            // viewer appears.
            ex.printStackTrace();

        }
    }

    public final void setTitle(String title) {

        this.title = title;

    }

    public final void setIgnoreParty(boolean ignoreParty) {

        this.ignoreParty = ignoreParty;

    }

    /**
     * Replaces each row's accountLabel with a label made from the parts the rows were not sorted
     * by. Kinds other than 0, 1 and 2 leave the rows unchanged.
     */
    private void applyItemLabels(Vector items, int kind) {

        Iterator iter;

        com.as.common.StatementLine item;

        iter = items.iterator();

        while (iter.hasNext()) {

            item = (com.as.common.StatementLine) iter
                    .next();

            switch (kind) {

            case 0:

                // Kind 0 rows are grouped by account, so the label holds only item type and
                // category, for example "[ type category ]".
                item
                        .setAccountLabel("[ "
                                + AmountUtil
                                        .getItemTypeName(item.getItemTypeId(),
                                                true)
                                + " "
                                + AmountUtil.getCategoryName(
                                        item.getCategoryId(), true)
                                + " ]");

                break;

            case 1:

                // The zeros passed here give an account label without item type or category, which
                // are then added in brackets.
                item.setAccountLabel(formatter.getAccountLabel(item.getAccountId(), 0L, 0L)
                        + " [ " + AmountUtil.getCategoryName(item.getCategoryId(), true)
                        + " ]");

                break;

            case 2:

                item.setAccountLabel(formatter.getAccountLabel(item.getAccountId(), 0L, 0L)
                        + " [ " + AmountUtil.getItemTypeName(item.getItemTypeId(), true)
                        + " ]");

                break;

            }

        }

    }

    /**
     * Builds the printable rows from the given statement lines.
     */

    private Vector buildRows(Vector items) {

        // Each source line becomes a new row appended to the rows field, and that same field is
        // returned. A line whose conversion throws is printed and skipped, because rows.add is the
        // last step of the try.
        LedgerAccount account;

        com.as.common.StatementLine line;

        com.as.common.StatementLine row;

        SubAccount subAccount;

        String remarks;

        for (int i = 0; i < items.size(); i++) {

            try {

                line = (com.as.common.StatementLine) items
                        .elementAt(i);

                row = new com.as.common.StatementLine();

                // Lines whose transaction id and account id are both 0 or below produce no row at
                // all.
                if (line.getTransactionId() > 0
                        || line.getAccountId() > 0) {

                    account = service.getItemById(line
                            .getAccountId());

                    if (line.getTransactionId() > 0) {

                        row
                                .setPartyName(ignoreParty ? ""
                                        : service.getTransactionById(line
                                                .getTransactionId())
                                                .getPartyName());

                    } else {

                        // An empty table is created if none exists. An unknown party id gives no
                        // party name, and the line is still printed.
                        if (this.service.context.partiesById == null)
                            this.service.context.partiesById = new Hashtable();

                        Party party = (Party) this.service.context
                                .partiesById
                                .get(Long.valueOf(line.getPartyId()));

                        row.setPartyName(party == null ? null : party.getName());

                    }

                    // The full label includes item type and category; applyItemLabels may later
                    // replace it, depending on the kind.
                    row.setAccountLabel(formatter.getFullAccountLabel(
                            line.getAccountId(), line.getItemTypeId(), line.getCategoryId(), true, true));

                    subAccount = service.getSubAccountById(account
                            .getSubAccountId());

                    row.setCode(subAccount.getCode()); // for code

                    // The quantity is formatted with the unit of the account's sub account.
                    row.setQuantity(formatter.formatQuantity(subAccount.getUnitId(), line.getQuantity()));

                    // print builds the rows again, so the group label follows the kind set before it.
                    if (this.reportKind == 0
                            || this.reportKind == 10) {

                        row.setGroupLabel(account.getDisplayName());

                    } else if (this.reportKind == 1) {

                        row
                                .setGroupLabel(AmountUtil
                                        .getItemTypeName(line.getItemTypeId(),
                                                true));

                    } else if (this.reportKind == 2) {

                        row.setGroupLabel(AmountUtil.getCategoryName(
                                line.getCategoryId(), true));

                    } else if (this.reportKind == 3) {

                        row.setGroupLabel(line.getRemarks());

                    }

                    // Blank remarks become null and others are trimmed. For example, "  bolt "
                    // becomes " " + "  bolt " and then "bolt".
                    if (line.getRemarks() == null
                            || line.getRemarks().trim()
                                    .length() == 0) {

                        remarks = null;

                    } else {

                        remarks = " "
                                + line.getRemarks();

                    }

                    if (remarks == null
                            || remarks.trim().length() == 0) {

                        row.setRemarks(null);

                    } else {

                        row
                                .setRemarks(remarks
                                        .trim());

                    }

                    // The rate is printed only when the context rate mode is "A"; otherwise the
                    // row has no rate.
                    if (line.getRate() == null
                            || !this.service.context.getRateMode().equals("A")) {

                        row.setRate(null);

                    } else {

                        row.setRate(AdcNumberFormatter
                                .getDefault().setAmount(line.getRate()));

                    }

                    row.setNetAmount(AdcNumberFormatter.getDefault().setAmount(line.getNetAmount()));

                    // Only these two report types fill remaining with the unit-formatted base
                    // quantity; all others use the remaining amount.
                    if (reportType.trim().equals("AccountPur")

                            || reportType

                                    .trim()

                                    .equals(
                                            "AccountPurPRD")) {

                        row.setRemaining(formatter.formatQuantity(subAccount.getUnitId(), line.getBaseQuantity()));

                    } else {

                        row.setRemaining(AdcNumberFormatter

                        .getDefault().setAmount(line.getRemaining()));

                    }

                    row.setAdjustment(AdcNumberFormatter

                    .getDefault().setAmount(line.getAdjustment()));

                    row.setDate(line.getDate());

                    row.setPackCount(line.getPackCount());

                    row.setInvoiceNo(line.getInvoiceNo());

                    row.setAccountId(line.getAccountId());

                    row.setItemTypeId(line.getItemTypeId());

                    row.setCategoryId(line.getCategoryId());

                    row.setPackSize(line.getPackSize());

                    row.setUnit(line.getUnit());

                    row.setRows(line.getRows());

                    row.setBaseQuantity(AdcNumberFormatter

                    .getDefault().setAmount(line.getBaseQuantity()));

                    rows.add(row);

                }

            } catch (Exception ex) {

                ex.printStackTrace();

            }

        }

        // Returns the rows field itself, so the caller gets the same vector that print passes on
        // to ReportRowSource.
        return rows;

    }

    /**
     * Does nothing when isConsolidated is false. Otherwise it rebuilds consolidatedItems by
     * merging rows that share a key.
     */
    private void consolidate(boolean isConsolidated, Vector rows) {

        if (isConsolidated) {

            if (consolidatedItems == null)

                consolidatedItems = new Vector();

            else

                consolidatedItems.clear();

            // With null or empty input, consolidatedItems is left empty after the clear.
            if (rows != null && !rows.isEmpty()) {

                Hashtable table;

                StringBuffer key;

                com.as.common.StatementLine existing;

                StatementLine row;

                table = new Hashtable();

                for (int i = 0; i < rows.size(); i++) {

                    key

                    = new StringBuffer();

                    row = (com.as.common.StatementLine) rows.elementAt(i);

                    // The key is the account, item type and category label, then rate, then
                    // remarks, each wrapped in "#". Rows merge only when all three texts match,
                    // and a null rate or remarks appends as "null".
                    key.append("#");

                    key.append(formatter.getAccountLabel(row.getAccountId(),

                    row.getItemTypeId(), row.getCategoryId()));

                    key.append("#");

                    key.append(row.getRate());

                    key.append("#");

                    key.append(row.getRemarks());

                    key.append("#");

                    existing = (com.as.common.StatementLine) table

                    .get(key.toString().trim());

                    // Quantity, net amount, remaining and pack count are summed into the first row
                    // seen for the key. That row object is also in the rows vector, so it carries
                    // the totals there too.
                    if (existing != null) {

                        existing.setQuantity(AmountUtil

                        .nonNull(existing.getQuantity()).add(AmountUtil

                        .nonNull(row.getQuantity())));

                        existing.setNetAmount(AmountUtil

                        .nonNull(existing.getNetAmount()).add(AmountUtil

                        .nonNull(row.getNetAmount())));

                        existing.setRemaining(AmountUtil

                        .nonNull(existing.getRemaining()).add(AmountUtil

                        .nonNull(row.getRemaining())));

                        existing.setPackCount(existing.getPackCount() + row

                        .getPackCount());

                    } else {

                        existing = row;

                        table.put(key.toString().trim(),
                                existing);

                    }

                }

                // The merged rows are added in the Hashtable's own order; print sorts them
                // afterwards.
                Enumeration mergedRows = table.elements();

                while (mergedRows.hasMoreElements()) {

                    row = (com.as.common.StatementLine) mergedRows
                            .nextElement();

                    consolidatedItems.add(row);

                }

            }

        }

    }

    /**
     * Takes effect at the next print, which rebuilds and sorts the rows; the constructor's build
     * has already used kind 0.
     */
    public final void setReportKind(int reportKind) {

        this.reportKind = reportKind;

    }

}
