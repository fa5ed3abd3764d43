/*
 * Turns vectors of StatementItem records into JasperReports prints. Each public print method
 * compiles a .rep resource, builds a parameter map from the service context and session, wraps the
 * items in a data source, fills the report and opens a ReportViewer. The instance keeps mutable
 * state that callers set through setters or that one method writes for another to read, so call
 * order matters. That state is reportType, fromDate, oldName, summaryText, summaryFlag, itemWise
 * and the two ratio fields. buildStatements settles credits against debits per group id, stamps
 * averages and an interest ratio on the result, and, except for type 33, prints it through
 * buildReport. printAdjustments and printWages read a cached BillWiseStatement, merge in the
 * incoming message's entries, and route through printReport.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.CacheStore;
import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.InterestCalculator;
import com.as.client.asui.common.NumberingService;
import com.as.common.AdjustmentEntry;
import com.as.common.StatementItem;
import com.as.common.StatementLine;
import com.as.common.messages.Account;
import com.as.common.messages.BillWiseStatement;
import com.as.common.messages.PrintRequest;
import com.as.common.messages.WageLine;
import com.as.common.utils.MessageUtils;
import com.as.common.utils.SessionInfo;
import com.as.common.utils.StringUtils;
import com.as.lib.utility.StreamUtil;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.openide.util.Exceptions;

/**
 * Compiles, fills and shows ledger statement reports.
 */
public final class StatementPrinter {

    // ── Dependencies ────────────────────────────────────────────────────
    final FinanceService service;
    /**
     * Read once in the constructor; used to format account names and dates, to parse the averages
     * in buildStatements and to sort entries by date and order number.
     */
    private final AmountUtil amountHelper;
    /**
     * Passed into every data source built here. printReport and printDetailed overwrite it from
     * their request; other prints reuse whatever the last of those left, starting from null.
     */
    private String oldName;
    /**
     * Selects the layout and data shaping in printReport. It is written by setReportType,
     * buildReport, printAdjustments (39 or 37) and printWages (38), so it persists between prints.
     * The default 0 falls through to stac_master.rep.
     */
    private int reportType;
    /**
     * Sent as the "issummary" parameter. Type 27 sets it true and type 44 with summary text copies
     * isStatement into it; otherwise it keeps its previous value across prints.
     */
    private boolean summaryFlag;
    /**
     * Read only by buildReport: when true, type 14 output keeps the settlement order instead of
     * being re-sorted by date and order number.
     */
    private boolean itemWise;
    /**
     * Holds either the HTML built by buildSummaryHtml for type 27 or the caller's text for type
     * 44. buildParams and printDetailed both send it as "summary", so a stale value can reach a
     * later print.
     */
    private String summaryText;
    /**
     * Passed into data sources and, for type 33, used as the opening date handed to
     * buildStatements. setFromDate writes it, and buildReport replaces it with the date of the
     * statement it prints.
     */
    private Date fromDate;

    /**
     * Result of the last computeRatios or computeRatiosAlt call; both reset it to zero before
     * summing.
     */
    private BigDecimal interestRatio = new BigDecimal("0.0");

    /**
     * Side output of computeRatios, read by buildReport as "receiptPer". buildStatements calls
     * computeRatios once per group, so the printed value is the one left by the last group
     * processed.
     */
    private BigDecimal receiptPercent = new BigDecimal("0.0");


    /**
     * The service singleton and its context must be ready before construction, because the
     * AmountUtil is fetched here once and never refreshed.
     */
    public StatementPrinter() {
        service = FinanceService.getInstance();
        amountHelper = service.context.getAmountUtil();
    }

    // ── Grouped Print ───────────────────────────────────────────────────
    /**
     * Fills the multi-statement report once per map entry, or once for all
     * entries merged when mergeAll is set, and shows it.
     */
    public final void printGrouped(Map<Long, List<StatementItem>> dataMap, PrintRequest params, boolean mergeAll) {
        // Any exception from filling or showing, not only report errors, ends in the same generic
        // error dialog with no detail.
        try {
            JasperPrint composite = null;
            // Merging flattens every list into one vector in map iteration order, so a single fill
            // covers all groups and their rows run on without page breaks between groups.
            if (mergeAll) {
                Vector all = new Vector();
                dataMap.values().forEach(list -> all.addAll(list));
                showPrint(fillPrint(params, new StatementDataSource(all, oldName, reportType, fromDate)), params.getTitle());
                return;
            }
            for (Map.Entry<Long, List<StatementItem>> entry : dataMap.entrySet()) {
                List<StatementItem> groupData = entry.getValue();
                // Each group gets its own data source and fill; fillPrint compiles the layout
                // again on every call.
                JasperPrint page = fillPrint(params, new StatementDataSource(new Vector(groupData), oldName, reportType, fromDate));
                // The first filled print becomes the container and later prints only contribute
                // their pages, so page format and parameters come from the first fill. fillPrint
                // returns null on failure; a null first result leaves composite null so the next
                // print takes its place, while a null later result throws and lands in the catch.
                if (composite == null) {
                    composite = page;
                } else {
                    composite.getPages().addAll(page.getPages());
                }
            }
            // An empty map never assigns composite, and showPrint then returns without showing
            // anything.
            showPrint(composite, params.getTitle());

        } catch (Exception e) {
            DialogUtils.showError(null, "Error in Compilation");
        }
    }

    // ── Show Print ──────────────────────────────────────────────────────
    public final void showPrint(JasperPrint jp, String title) {
        // A null print, as fillPrint returns on failure or printGrouped passes for an empty map,
        // is ignored silently.
        if (jp == null) {
            return;
        }
        ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), jp);
        // The title goes through StringUtils.format before display, unlike printReport, which sets
        // the request title directly.
        viewer.setTitle(StringUtils.format(title));
        viewer.setVisible(true);
    }

    // ── Fill Print ──────────────────────────────────────────────────────
    public final JasperPrint fillPrint(PrintRequest params, StatementDataSource ds) {
        // Always compiles the multi-statement interest layout, whatever reportType holds.
        try {
            String reportResource = "/com/as/financeprint/objects/stac_master_Interst_Multi_Stmt.rep";
            JasperReport report = new ReportCompiler().compile(getClass().getResourceAsStream(reportResource));

            // Null items, a zero ratio and zero averages mean "ratio" becomes an empty string and
            // "Avg" and "RAvg" are both 0 in this fill.
            return JasperFillManager.fillReport(report, buildParams(null, params, BigDecimal.ZERO, 0L, 0L), ds);
        } catch (Exception e) {
            // Any failure shows a dialog and yields null, which showPrint and printGrouped treat
            // as nothing to show.
            DialogUtils.showError(null, "Error in Compilation");
        }
        return null;
    }

    // ── Compile and Print ───────────────────────────────────────────────
    public final void printReport(java.util.Vector items, PrintRequest params, boolean isStatement, long rollingAvg, long avgOfAvg, BigDecimal ratio) {
        // The two flags are read before any reshaping and decide the layout below ahead of most
        // report types.
        boolean itemWiseFlag = params.isItemWise();
        boolean confirmFlag = params.isConfirmation();
        // Overwrites the shared oldName, so later prints from this instance that do not set it
        // reuse this value.
        oldName = params.getOldName();
        try {
            // Type 33 first rebuilds the items through buildStatements with no end date, account
            // or label; for 33 that call returns the settled items without printing them. It uses
            // the fromDate field as the opening date, then sorts by date and order number.
            if (reportType == 33) {
                items = buildStatements(fromDate, items, null, null, 33, "", false);
                sortEntries(items);
            }
            StatementDataSource ds;
            // Type 26 collapses rows sharing a date and type, and all opening balance rows, into
            // single rows before filling.
            if (reportType == 26) {
                Vector grouped = groupOpeningBalance(items);
                ds = new StatementDataSource(grouped, oldName, reportType, fromDate);
            } else {
                ds = new StatementDataSource(items, oldName, reportType, fromDate);
            }

            // Type 27 builds the per-ledger adjustment summary from the unshaped items.
            if (reportType == 27) {
                summaryText = buildSummaryHtml(items);
            }
            // Type 44 takes the caller's text only when it is non-null; otherwise the earlier
            // summary text and flag stay as they were.
            if (reportType == 44 && params.getSummaryText() != null) {
                summaryText = params.getSummaryText();
                summaryFlag = isStatement;
            }
            // Type 31 replaces the data source with one row per distinct key, totals summed and
            // sorted by date.
            if (reportType == 31) {
                Vector merged = mergeDuplicates(items);
                ds = new StatementDataSource(merged, oldName, reportType, fromDate);
            }
            // The emptiness check runs after the data source was built, and it tests the items
            // rather than the grouped or merged rows. An empty or null vector shows a message
            // naming the account instead of a report.
            if (items != null && items.size() > 0) {
                String reportResource;
                JasperReport report;
                // Type 14 is tested first; after it, the item-wise and confirmation flags win over
                // every other type. For example, an item-wise request with type 26 uses the
                // item-wise layout while the data source still holds the grouped rows.
                if (reportType == 14) {
                    if (service.context.getSettings().isGroupwise()) {
                        reportResource = "/com/as/financeprint/objects/stac_master_days_groupwise.rep";
                    } else {
                        reportResource = "/com/as/financeprint/objects/stac_master_days.rep";
                    }
                    report = new ReportCompiler().compile(getClass().getResourceAsStream(reportResource));
                } else if (itemWiseFlag) {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/detail_stac_masterItemWise.rep"));
                } else if (confirmFlag) {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/stac_master_confirmation.rep"));
                } else if (reportType == 26) {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/voucharPrintFormat.rep"));
                } else if (reportType == 27) {
                    // Set before buildParams reads it, so a type 27 print always sends "issummary"
                    // as true.
                    summaryFlag = true;
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/stac_master.rep"));
                } else if (reportType == 28) {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/stac_master_Interst.rep"));
                } else if (reportType == 31) {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/sale_person_consolidate.rep"));
                } else if (reportType == 33) {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/detail_stac_master_with_days.rep"));
                } else if (reportType == 37) {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/stac_masterwithOPbal.rep"));
                } else if (reportType == 38) {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/detail_stac_Wages.rep"));
                } else if (reportType == 39) {
                    // Type 39 shares the item-wise layout, and buildParams also builds the detail
                    // line source for it.
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/detail_stac_masterItemWise.rep"));
                } else {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/stac_master.rep"));
                }
                // buildParams receives the original items, not the grouped or merged rows, so the
                // detail subreport always comes from the unshaped input.
                JasperPrint jp = JasperFillManager.fillReport(report, buildParams(items, params, ratio, rollingAvg, avgOfAvg), ds);
                ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), jp);
                viewer.setTitle(params.getTitle());
                viewer.setVisible(true);
            } else {
                String msg = "There is no data for printing in " + (params == null ? "this" : params.getAccountName()) + " account";
                DialogUtils.showMessage(service.context.getDialogOwner(), msg);
            }
        } catch (JRException ex) {
            ex.printStackTrace();
            DialogUtils.showError(service.context.getDialogOwner(), "Error in print compilation " + ex.getMessage());
        }
    }

    /**
     * Builds the parameter map for printReport and fillPrint; the keys are the names the .rep
     * layouts read.
     */
    private HashMap<String, Object> buildParams(java.util.Vector items, PrintRequest params, BigDecimal ratio, long rollingAvg, long avgOfAvg) {
        boolean itemWiseFlag = params.isItemWise();
        boolean confirmFlag = params.isConfirmation();
        HashMap<String, Object> map = new HashMap<>();
        // The logo and the company name and address are alternatives: with the logo enabled,
        // neither name nor address is sent unless the confirmation block below adds the name.
        if (service.context.getSettings().isLogoEnabled()) {
            map.put("logo", service.context.getLogo());
        } else {
            map.put("compname", service.context.getCompanyName());
            map.put("CompAddress", service.context.getCompanyAddress());
        }
        // For confirmation prints InterestCalculator writes further entries into the same map. If
        // it leaves no "sign_img", the company name is added even when the logo is on.
        if (confirmFlag) {
            InterestCalculator calc = InterestCalculator.getInstance();
            calc.populateInterest(map, false);
            if (map.get("sign_img") == null) {
                map.put("compname", service.context.getCompanyName());
            }
        }
        map.put("Seprator", service.context.getSettings().getSeparator());
        map.put("printCrossTab", service.context.getSettings().isCrossTab());
        // For item-wise or type 39 prints each item's lines are flattened into one vector and
        // stamped with the parent's type, then sent as the "datasource" parameter. Items with null
        // or empty lines add nothing; two items with 3 and 0 lines give 3 detail rows.
        if (reportType == 39 || itemWiseFlag) {
            Vector itemLines = new Vector();
            items.forEach((Consumer<StatementItem>) item -> {
                if (item.getLines() != null && !item.getLines().isEmpty()) {
                    for (StatementLine line : item.getLines()) {
                        line.setType(item.getType());
                        itemLines.add(line);
                    }
                }
            });
            map.put("datasource", new DetailDataSource(this, itemLines));
        }
        map.put("curr", SessionInfo.getSession().getCurrencyCode());
        // With no from date the title is an empty string rather than a half-filled range.
        map.put("RTitle", params.getFromDate() != null ? "Statement of account from "
                + SessionInfo.formatDate(params.getFromDate()) + " to "
                + SessionInfo.formatDate(params.getToDate()) : "");
        // The name has three sources. A positive account id with a days limit above 9 takes the
        // request's account name. A positive id otherwise takes the formatted name built from the
        // id and party id. Any other id takes the plain account name.
        if (params.getAccountId() > 0) {
            if (service.context.getSettings().getDaysLimit() > 9) {
                map.put("name", params.getAccountName());
            } else {
                map.put("name", amountHelper.formatName(params.getAccountId(), null, params.getPartyId()));
            }
        } else {
            map.put("name", params == null ? "" : params.getAccountName());
        }
        map.put("address", params == null ? "" : service.getNameById(params.getAccountId(), false));
        map.put("fdt", SessionInfo.formatDate(params.getFromDate()));
        map.put("pan", (service.context.getProfile().getPartyInfo().getPan() == null) ? "" : service.context.getProfile().getPartyInfo().getPan());
        // party_pan is set only when the id lookup returns an account; for a non-positive id it is
        // an empty string, and when the lookup returns null the key is absent.
        if (service.getTransactionById(params.getAccountId()) != null) {
            map.put("party_pan", (params.getAccountId() > 0) ? service.getTransactionById(params.getAccountId()).getTaxInfo().getPan() : "");
        }
        // "Avg" carries avgOfAvg and "RAvg" carries rollingAvg, matching the argument names rather
        // than their position in the signature.
        map.put("Avg", avgOfAvg);
        map.put("RAvg", rollingAvg);
        map.put("summary", summaryText);
        map.put("issummary", summaryFlag);
        // Only a positive ratio is shown, with "%" appended to BigDecimal's text. A ratio of
        // 2.5000 prints "2.5000%", while zero, as fillPrint passes, or a negative ratio prints an
        // empty string.
        map.put("ratio", (ratio.doubleValue() > 0) ? ratio + "%" : "");
        map.put("report_terms", service.context.getSettings().getReportTerms());
        return map;
    }

    // ── Setters ─────────────────────────────────────────────────────────
    public final void setReportType(int reportType) {
        this.reportType = reportType;
    }

    /**
     * Also becomes the opening date that type 33 passes into buildStatements.
     */
    public final void setFromDate(Date date) {
        fromDate = date;
    }


    /**
     * Returns one row per distinct non-null key, with the totals of later rows added into the
     * first row seen for that key, sorted by date.
     */
    private Vector mergeDuplicates(Vector items) {
        Vector result = new Vector();
        Hashtable map = new Hashtable();
        // The merge iterates the vector returned by NumberingService, not the input directly.
        Vector numbered = NumberingService.numberEntries(items);
        for (Iterator it = numbered.iterator(); it.hasNext();) {
            StatementItem item = (StatementItem) it.next();
            String key = item.getKey();
            // Rows with a null key are dropped entirely rather than kept as their own group.
            if (key != null) {
                StatementItem existing = (StatementItem) map.get(key);
                if (existing != null) {
                    // The first row for a key is kept and its total is replaced by the running
                    // sum. Keys A(10), B(5), A(7) give A with 17 and B with 5.
                    existing.setTotal(AdcNumberFormatter.getDefault().setAmount(existing.getTotal()).add(AdcNumberFormatter.getDefault().setAmount(item.getTotal())));
                } else {
                    map.put(key, item);
                }
            }
        }
        // Hashtable enumeration order is arbitrary, which is why the result is sorted afterwards.
        for (Enumeration e = map.elements(); e.hasMoreElements();) {
            result.add(e.nextElement());
        }
        // The sort is by date only, so rows on the same date keep no defined relative order from
        // the hashtable.
        Collections.sort(result, (Comparator) (Object left, Object right) -> ((StatementItem) left).getDate().compareTo(((StatementItem) right).getDate()));
        return result;
    }

    /**
     * Collapses rows into one new row per date-and-type pair, plus a single row for every "Opening
     * Balance" row, whatever its date.
     */
    private Vector groupOpeningBalance(Vector items) {
        Vector result = new Vector();
        Hashtable map = new Hashtable();
        for (Iterator it = items.iterator(); it.hasNext();) {
            StatementItem entry = (StatementItem) it.next();
            String key;
            if (entry.getDescription().equals("Opening Balance")) {
                key = "Opening Balance";
            } else {
                // The key is the date's string form concatenated with the type, so two rows on the
                // same date with type "S" merge while an "S" and an "R" on that date stay apart.
                key = entry.getDate() + entry.getType();
            }
            StatementItem existing = (StatementItem) map.get(key);
            if (existing != null) {
                // Later rows for a key only add their credit and debit. Balance, mode and
                // description stay those of the first row seen.
                existing.setCredit(existing.getCredit().add(AdcNumberFormatter.getDefault().setAmount(entry.getCredit())));
                existing.setDebit(existing.getDebit().add(AdcNumberFormatter.getDefault().setAmount(entry.getDebit())));
            } else {
                // A fresh item is built so the input rows themselves are never altered by the
                // summing.
                StatementItem fresh = new StatementItem();
                fresh.setDebit(AdcNumberFormatter.getDefault().setAmount(entry.getDebit()));
                fresh.setCredit(AdcNumberFormatter.getDefault().setAmount(entry.getCredit()));
                fresh.setDate(entry.getDate());
                fresh.setType(entry.getType());
                fresh.setBalance(entry.getBalance());
                fresh.setMode(entry.getMode());
                fresh.setDescription(entry.getDescription());
                map.put(key, fresh);
            }
        }
        for (Enumeration e = map.elements(); e.hasMoreElements();) {
            result.add(e.nextElement());
        }
        // The final order comes from GroupComparator; hashtable order alone would be arbitrary.
        Collections.sort(result, new GroupComparator(this));
        return result;
    }

    /**
     * Builds an HTML fragment with one line per ledger, totalling debit minus credit over every
     * adjustment of every item.
     */
    private String buildSummaryHtml(Vector entries) {
        Hashtable<String, AdjustmentEntry> totals = new Hashtable<>();
        StringBuffer html = new StringBuffer();
        html.append("<html>");
        for (int i = 0; i < entries.size(); i++) {
            StatementItem item = (StatementItem) entries.elementAt(i);
            if (item.getAdjustments() != null && item.getAdjustments().size() > 0) {
                for (AdjustmentEntry adj : item.getAdjustments()) {
                    // The label comes from the adjustment's ref id: that id finds a transaction,
                    // whose ledger id finds the account, and "@ " is prefixed to its name.
                    // Adjustments reaching the same ledger name share one total.
                    String label = "@ " + service.getAccountById(service.getTransactionById(adj.getRefId()).getLedgerId()).getLedgerName();
                    AdjustmentEntry existing = totals.get(label);
                    if (existing != null) {
                        // Adds this adjustment's debit minus credit to the running amount. A debit
                        // of 100 and a later credit of 30 on one ledger give 70.
                        existing.setAmount(existing.getAmount().add(AdcNumberFormatter.getDefault().setAmount(adj.getDebit())
                                .subtract(AdcNumberFormatter.getDefault().setAmount(adj.getCredit()))));
                    } else {
                        AdjustmentEntry fresh = new AdjustmentEntry();
                        fresh.setLabel("@ " + service.getAccountById(service.getTransactionById(adj.getRefId()).getLedgerId()).getLedgerName());
                        fresh.setAmount(AdcNumberFormatter.getDefault().setAmount(adj.getDebit())
                                .subtract(AdcNumberFormatter.getDefault().setAmount(adj.getCredit())));
                        totals.put(label, fresh);
                    }
                }
            }
        }
        // Lines follow hashtable order, not any sort. Each is the bold label, a space and the
        // amount's BigDecimal text, then a break. No closing html tag is written.
        for (Map.Entry<String, AdjustmentEntry> entry : totals.entrySet()) {
            html.append("<b>").append(entry.getKey()).append("</b> ");
            html.append(entry.getValue().getAmount());
            html.append("<br>");
        }
        return html.toString();
    }

    /**
     * Buckets items by group id, using autoboxed long keys, and keeps input order within each
     * bucket.
     */
    private static Hashtable groupById(java.util.Vector items) {
        Hashtable map = new Hashtable();
        for (int i = 0; i < items.size(); i++) {
            StatementItem item = (StatementItem) items.elementAt(i);
            long id = item.getGroupId();
            java.util.Vector group = (java.util.Vector) map.get(id);
            if (group == null) {
                group = new java.util.Vector();
            }
            group.add(item);
            // Re-putting an existing bucket is harmless; it only replaces the vector with itself.
            map.put(id, group);
        }
        return map;
    }

    /**
     * Sorts in place by date, then by order number, through AmountUtil.sortBy.
     */
    private void sortEntries(java.util.Vector items) {
        amountHelper.sortBy(items, StatementItem::getDate, StatementItem::getOrderNo);
    }

    // ── Core Statement Builder ──────────────────────────────────────────
    public final java.util.Vector buildStatements(java.util.Date fromDate, java.util.Vector items, java.util.Date toDate, Account acc, int rptType, String label, boolean isStatement) {
        java.util.Vector result = new java.util.Vector();
        Hashtable idGroups = groupById(items);
        for (Iterator it = idGroups.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Long, java.util.Vector> entry = (Map.Entry<Long, java.util.Vector>) it.next();
            java.util.Vector group = entry.getValue();
            java.util.Vector debitEntries = new java.util.Vector();
            java.util.Vector creditEntries = new java.util.Vector();
            java.util.Vector closedDbIds = new java.util.Vector();
            java.util.Vector closedCrIds = new java.util.Vector();
            java.util.Vector unclosedDbIds = new java.util.Vector();
            java.util.Vector unclosedCrIds = new java.util.Vector();
            java.util.Vector unclosedItems = new java.util.Vector();
            for (int i = 0; i < group.size(); i++) {
                // Every item is cloned, and each entry added to the credit or debit list is cloned
                // again. An item with both a debit and a credit therefore takes part on both sides
                // as separate objects.
                StatementItem item = ((StatementItem) group.elementAt(i)).clone();
                if (AmountUtil.compare(item.getDebit(), null) == 1) {
                    // An opening balance with a debit is redated to the statement's from date, so
                    // it sorts first and settles from there.
                    if (item.getDescription() != null && item.getDescription().equalsIgnoreCase("Opening Balance")) {
                        item.setDate(fromDate);
                    }
                }
                if (AmountUtil.compare(item.getCredit(), null) == 1) {
                    // Pending starts at the full amount. The due date comes from
                    // AmountUtil.pickDate applied to the item's date and the current time.
                    item.setDueDate(AmountUtil.pickDate(item.getDate(), new java.util.Date()));
                    item.setPending(item.getCredit());
                    creditEntries.add(item.clone());
                }
                if (AmountUtil.compare(item.getDebit(), null) == 1) {
                    item.setDueDate(AmountUtil.pickDate(item.getDate(), new java.util.Date()));
                    item.setPending(item.getDebit());
                    debitEntries.add(item.clone());
                }
            }
            // The group is sorted but not used again afterwards; debits are sorted so credits
            // settle against them in comparator order. Credits stay in group order.
            Comparator cmp = new ItemComparator();
            Collections.sort(group, cmp);
            Collections.sort(debitEntries, cmp);
            // Settle each credit against the sorted debits until its pending amount is used up
            for (int i = 0; i < creditEntries.size(); i++) {
                StatementItem cr = (StatementItem) creditEntries.elementAt(i);
                for (int j = 0; j < debitEntries.size(); j++) {
                    StatementItem db = (StatementItem) debitEntries.elementAt(j);
                    // While a credit is still untouched, its pending equal to its full credit, its
                    // due date is taken from the first debit it meets.
                    if (AmountUtil.compare(cr.getPending(), cr.getCredit()) == 0) {
                        cr.setDueDate(AmountUtil.pickDate(db.getDate(), cr.getDate()));
                    }
                    // On an exact match both sides close. The debit moves to the front of the
                    // output and out of the list, and the credit's zero pending ends the inner
                    // loop below, so the missing index step does not matter.
                    if (AmountUtil.compare(db.getPending(), cr.getPending()) == 0) {
                        db.setPending(BigDecimal.ZERO);
                        db.setDueDate(AmountUtil.pickDate(db.getDate(), cr.getDate()));
                        closedDbIds.add(db.getId());
                        unclosedItems.add(0, db);
                        debitEntries.remove(j);
                        cr.setPending(BigDecimal.ZERO);
                        closedCrIds.add(cr.getId());
                    } else {
                        // A larger debit keeps the remainder and stays in the list for the next
                        // credit, while this credit closes.
                        if (AmountUtil.compare(db.getPending(), cr.getPending()) == 1) {
                            db.setPending(db.getPending().subtract(cr.getPending()));
                            cr.setPending(BigDecimal.ZERO);
                            closedCrIds.add(cr.getId());
                        } else {
                            // A larger credit closes the debit, removes it and steps j back so the
                            // debit that shifted into this slot is visited. Credit 100 against
                            // sorted debits 30, 50, 40 closes 30 and 50, leaving 20 pending on the
                            // 40 debit.
                            cr.setPending(cr.getPending().subtract(db.getPending()));
                            db.setPending(BigDecimal.ZERO);
                            db.setDueDate(AmountUtil.pickDate(db.getDate(), cr.getDate()));
                            closedDbIds.add(db.getId());
                            unclosedItems.add(0, db);
                            debitEntries.remove(j);
                            j--;
                        }
                    }
                    if (cr.getPending().doubleValue() == 0) {
                        break;
                    }
                }
                // Every credit joins the output after its loop, settled or not, while closed
                // debits are inserted at the front.
                unclosedItems.add(cr);
            }
            // Debits still open after all credits, partly settled or untouched, are listed as
            // closed ids too and also go to the front.
            for (int i = 0; i < debitEntries.size(); i++) {
                StatementItem db = (StatementItem) debitEntries.elementAt(i);
                closedDbIds.add(db.getId());
                unclosedItems.add(0, db);
            }
            for (int i = 0; i < unclosedItems.size(); i++) {
                StatementItem item = (StatementItem) unclosedItems.elementAt(i);
                // An item lands in the first list when its pending compares equal against null and
                // its credit is zero. It lands in the second when pending compares greater against
                // null or is non-zero.
                if (AmountUtil.compare(item.getPending(), null) == 0 && AmountUtil.compare(item.getCredit(), BigDecimal.ZERO) == 0) {
                    unclosedDbIds.add(item.getId());
                }
                if (AmountUtil.compare(item.getPending(), null) == 1 || AmountUtil.compare(item.getPending(), BigDecimal.ZERO) != 0) {
                    unclosedCrIds.add(item.getId());
                }
            }
            // These sums add the getId values of the listed items; the averages below divide each
            // sum by its list's size.
            long sumUnclosedDb = 0L;
            for (Iterator it2 = unclosedDbIds.iterator(); it2.hasNext();) {
                sumUnclosedDb += (Long) it2.next();
            }
            long sumClosedDb = 0L;
            for (Iterator it2 = closedDbIds.iterator(); it2.hasNext();) {
                sumClosedDb += (Long) it2.next();
            }
            long sumClosedCr = 0L;
            for (Iterator it2 = closedCrIds.iterator(); it2.hasNext();) {
                sumClosedCr += (Long) it2.next();
            }
            // Kept as BigDecimal because the type 14 average below divides it with rounding
            // instead of integer division.
            BigDecimal sumUnclosedCr = new BigDecimal(0);
            for (Iterator it2 = unclosedCrIds.iterator(); it2.hasNext();) {
                sumUnclosedCr = sumUnclosedCr.add(BigDecimal.valueOf((Long) it2.next()));
            }
            if (unclosedItems.size() > 0) {
                // The output is resorted with ItemComparator, undoing the front-insertion order
                // used during settlement.
                Collections.sort(unclosedItems, cmp);
                // Integer division: an id sum of 10 over 3 ids gives 3. The result passes through
                // parseLong on its string form, and a zero sum gives 0.
                long lotAvg = (sumUnclosedDb != 0) ? amountHelper.parseLong(String.valueOf(sumUnclosedDb / unclosedDbIds.size())) : 0L;
                // Type 14 averages the second list's sum and rounds up to a whole number, so 10
                // over 3 gives 4. Other types take the closed-debit sum by integer division, so 10
                // over 3 gives 3. Zero sums give 0.
                long avgCurrent = (rptType == 14) ? (sumUnclosedCr.doubleValue() > 0
                        ? AmountUtil.toBigDecimal(AdcNumberFormatter.getDefault().setAmount(AdcNumberFormatter.getDefault().setAmount(sumUnclosedCr)
                                .divide(amountHelper.parseDecimal(unclosedCrIds.size() + ""), 2))
                                .setScale(0, BigDecimal.ROUND_UP)).longValue()
                        : 0L) : (sumClosedDb > 0L ? amountHelper.parseLong(String.valueOf(sumClosedDb / closedDbIds.size())) : 0L);
                long avgPrevious = (sumClosedCr > 0L) ? amountHelper.parseLong(String.valueOf(sumClosedCr / closedCrIds.size())) : 0L;
                // Also refreshes the receiptPercent field, which buildReport later prints. The
                // returned interest ratio becomes every output item's total.
                BigDecimal total = computeRatios(unclosedItems);
                for (int i = 0; i < unclosedItems.size(); i++) {
                    StatementItem item = (StatementItem) unclosedItems.elementAt(i);
                    // avgCurrent goes into the days field, avgPrevious into setSis_id and lotAvg
                    // into setHo_id, identical for every item of the group.
                    item.setAvgDays(avgCurrent);
                    item.setSis_id(avgPrevious);
                    item.setTotal(total);
                    item.setHo_id(lotAvg);
                }
                if (acc != null) {
                    PrintRequest params = new PrintRequest();
                    params.setFromDate(NumberingService.toSqlDate(fromDate));
                    params.setToDate(NumberingService.toSqlDate(toDate));
                    params.setAccountName(acc.getName());
                    params.setAccountAddress(acc.getAddress());
                    params.setCaption(label + ((sumClosedDb > 0L) ? (" Avg Days: " + amountHelper.parseLong(String.valueOf(sumClosedDb / closedDbIds.size()))) : ""));
                    params.setOldName("");
                    params.setDetailed(false);
                    params.setAccountId(acc.getId());
                }
                // Only groups that produced output items contribute to the result.
                result.addAll(unclosedItems);
            }
        }
        // Type 33 returns the settled items unprinted for printReport to handle; every other type
        // is printed immediately.
        if (rptType != 33) {
            buildReport(result, fromDate, toDate, rptType, isStatement);
        }
        return result;
    }

    // ── Report Orchestrator ─────────────────────────────────────────────
    private void buildReport(java.util.Vector<StatementItem> closed, java.util.Date fromDate, java.util.Date toDate, int rptType, boolean isStatement) {
        // This overwrites reportType and the fromDate field, so any later print from this instance
        // uses them.
        reportType = rptType;
        this.fromDate = AmountUtil.toSqlDate(fromDate);
        // Unless itemWise is set, type 14 output is re-sorted by date and order number, replacing
        // the per-group comparator order.
        if (rptType == 14 && !itemWise) {
            sortEntries(closed);
        }
        if (rptType == 14) {
            // Only the first row whose description is exactly "Opening Balance" gets the as-on
            // date appended. The change is made on the caller's returned vector too, and a second
            // call would no longer match it.
            Optional<StatementItem> opening = closed.parallelStream().filter(item -> item.getDescription().equals("Opening Balance")).findFirst();
            if (opening.isPresent()) {
                opening.get().setDescription("Opening Balance [ as on " + amountHelper.formatDate(fromDate) + "]");
            }
        }
        // The title uses conversions of the method's own date arguments, while the data source
        // uses the field set above.
        Date sqlFromDate = NumberingService.toSqlDate(fromDate);
        Date sqlToDate = NumberingService.toSqlDate(toDate);
        // Stays empty, so this viewer opens with a blank title.
        String subtitle = "";
        try {
            // An empty result shows a message with no account name instead of opening a report.
            if (closed.size() > 0) {
                StatementDataSource ds = new StatementDataSource(closed, oldName, reportType, this.fromDate);
                JasperReport report;
                // The groupwise setting selects the groupwise days layout, as in printReport; a
                // statement always takes the plain days layout.
                String resourcePath = !isStatement && service.context.getSettings().isGroupwise()
                        ? "/com/as/financeprint/objects/stac_master_days_groupwise.rep"
                        : "/com/as/financeprint/objects/stac_master_days.rep";
                report = new ReportCompiler().compile(getClass().getResourceAsStream(resourcePath));
                // This map sends no name, address or summary and adds "receiptPer", unlike
                // buildParams. receiptPer is the value computeRatios left for the last group.
                HashMap<String, Object> map = new HashMap<>();
                if (service.context.getSettings().isLogoEnabled()) {
                    map.put("logo", service.context.getLogo());
                } else {
                    map.put("compname", service.context.getCompanyName());
                    map.put("CompAddress", service.context.getCompanyAddress());
                }
                map.put("Seprator", service.context.getSettings().getSeparator());
                map.put("printCrossTab", service.context.getSettings().isCrossTab());
                map.put("curr", SessionInfo.getSession().getCurrencyCode());
                map.put("RTitle", "Statement of account from " + SessionInfo.formatDate(sqlFromDate) + " to " + SessionInfo.formatDate(sqlToDate));
                map.put("fdt", SessionInfo.formatDate(sqlFromDate));
                map.put("receiptPer", receiptPercent);
                map.put("report_terms", service.context.getSettings().getReportTerms());
                JasperPrint jp = JasperFillManager.fillReport(report, map, ds);
                ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), jp);
                viewer.setTitle(subtitle);
                viewer.setVisible(true);
            } else {
                DialogUtils.showMessage(service.context.getDialogOwner(), "There is no data for printing in  account");
            }
        } catch (JRException ex) {
            ex.printStackTrace();
            DialogUtils.showError(service.context.getDialogOwner(), "Error in print compilation " + ex.getMessage());
        }
    }

    /**
     * Sums debit minus credit per category and returns abs(interest) × 100 / abs(sales) to 4
     * places, half-up. It also sets receiptPercent to abs(receipts) × 100 / abs(sales + interest +
     * opening balance).
     */
    public final BigDecimal computeRatios(Vector entries) {
        BigDecimal salePurchase = new BigDecimal("0.0");
        BigDecimal interest = new BigDecimal("0.0");
        BigDecimal sumBalance = new BigDecimal("0.0");
        interestRatio = new BigDecimal("0.0");
        receiptPercent = new BigDecimal("0.0");
        for (int i = 0; i < entries.size(); i++) {
            StatementItem trx = (StatementItem) entries.elementAt(i);
            // Opening balance rows feed the receipt denominator and are still checked for a type
            // below, so one row can count twice.
            if (trx.getDescription() != null && trx.getDescription().equals("Opening Balance")) {
                sumBalance = sumBalance.add(AdcNumberFormatter.getDefault().setAmount(trx.getDebit()))
                        .subtract(AdcNumberFormatter.getDefault().setAmount(trx.getCredit()));
            }
            // Only type "S" or "F" rows with kind 0 count as sales; type "I" rows count as
            // interest.
            if (trx.getType() != null && (trx.getType().equals("S") || trx.getType().equals("F"))) {
                if (trx.getKind() == 0) {
                    salePurchase = salePurchase.add(AdcNumberFormatter.getDefault().setAmount(trx.getDebit()))
                            .subtract(AdcNumberFormatter.getDefault().setAmount(trx.getCredit()));
                }
            } else if (trx.getType() != null && trx.getType().equals("I")) {
                interest = interest.add(AdcNumberFormatter.getDefault().setAmount(trx.getDebit()))
                        .subtract(AdcNumberFormatter.getDefault().setAmount(trx.getCredit()));
            }
            // A row counts as a receipt when StringUtils.containsAny matches "R" against its type,
            // independently of the sales and interest branches above.
            if (StringUtils.containsAny(trx.getType(), new String[]{"R"})) {
                receiptPercent = receiptPercent.add(AdcNumberFormatter.getDefault().setAmount(trx.getDebit()))
                        .subtract(AdcNumberFormatter.getDefault().setAmount(trx.getCredit()));
            }
        }
        try {
            // Zero sales or zero interest gives a zero ratio, so no division by zero is attempted.
            // Interest -50 over sales 2000 gives 2.5000.
            if ((salePurchase.doubleValue() != 0) && (interest.doubleValue() != 0)) {
                interestRatio = AdcNumberFormatter.getDefault().setAmount(interest).abs().multiply(new BigDecimal(100))
                        .divide(AdcNumberFormatter.getDefault().setAmount(salePurchase).abs(), 4, BigDecimal.ROUND_HALF_UP);
            } else {
                interestRatio = AdcNumberFormatter.getDefault().setAmount(BigDecimal.ZERO);
            }
            // If sales, interest and opening balance cancel to zero, receiptPercent is 0.
            if ((salePurchase.doubleValue() != 0) && (receiptPercent.doubleValue() != 0)
                    && salePurchase.add(AdcNumberFormatter.getDefault().setAmount(interest)).add(sumBalance).signum() != 0) {
                // Receipts -1000 with sales 2000, interest 50 and opening balance 450 give 1000 ×
                // 100 / 2500 = 40.0000.
                receiptPercent = AdcNumberFormatter.getDefault().setAmount(receiptPercent).abs()
                        .multiply(new BigDecimal(100))
                        .divide(AdcNumberFormatter.getDefault().setAmount(salePurchase.add(AdcNumberFormatter.getDefault().setAmount(interest))
                                .add(sumBalance)).abs(), 4, BigDecimal.ROUND_HALF_UP);
            } else {
                receiptPercent = AdcNumberFormatter.getDefault().setAmount(BigDecimal.ZERO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the interest ratio is returned; callers wanting the receipt share read the field.
        return interestRatio;
    }

    /**
     * Same computation as computeRatios with the roles moved. Type "I" rows fill salePurchase and
     * type "S" rows fill interest, while kind and type "F" are not consulted. The ratio therefore
     * becomes abs(S) × 100 / abs(I).
     */
    public final BigDecimal computeRatiosAlt(Vector entries) {
        BigDecimal salePurchase = new BigDecimal("0.0");
        BigDecimal interest = new BigDecimal("0.0");
        BigDecimal sumBalance = new BigDecimal("0.0");
        interestRatio = new BigDecimal("0.0");
        receiptPercent = new BigDecimal("0.0");
        for (int i = 0; i < entries.size(); i++) {
            StatementItem trx = (StatementItem) entries.elementAt(i);
            if (trx.getDescription() != null && trx.getDescription().equals("Opening Balance")) {
                sumBalance = sumBalance.add(AdcNumberFormatter.getDefault().setAmount(trx.getDebit()))
                        .subtract(AdcNumberFormatter.getDefault().setAmount(trx.getCredit()));
            }
            if (trx.getType() != null && (trx.getType().equals("I"))) {
                salePurchase = salePurchase.add(AdcNumberFormatter.getDefault().setAmount(trx.getDebit()))
                        .subtract(AdcNumberFormatter.getDefault().setAmount(trx.getCredit()));
            } else if (trx.getType() != null && (trx.getType().equals("S"))) {
                interest = interest.add(AdcNumberFormatter.getDefault().setAmount(trx.getDebit()))
                        .subtract(AdcNumberFormatter.getDefault().setAmount(trx.getCredit()));
            }
            if (StringUtils.containsAny(trx.getType(), new String[]{"R"})) {
                receiptPercent = receiptPercent.add(AdcNumberFormatter.getDefault().setAmount(trx.getDebit()))
                        .subtract(AdcNumberFormatter.getDefault().setAmount(trx.getCredit()));
            }
        }
        try {
            if ((salePurchase.doubleValue() != 0) && (interest.doubleValue() != 0)) {
                interestRatio = AdcNumberFormatter.getDefault().setAmount(interest).abs().multiply(new BigDecimal(100))
                        .divide(AdcNumberFormatter.getDefault().setAmount(salePurchase).abs(), 4, BigDecimal.ROUND_HALF_UP);
            } else {
                interestRatio = AdcNumberFormatter.getDefault().setAmount(BigDecimal.ZERO);
            }
            if ((salePurchase.doubleValue() != 0) && (receiptPercent.doubleValue() != 0)
                    && salePurchase.add(AdcNumberFormatter.getDefault().setAmount(interest)).add(sumBalance).signum() != 0) {
                receiptPercent = AdcNumberFormatter.getDefault().setAmount(receiptPercent).abs()
                        .multiply(new BigDecimal(100))
                        .divide(AdcNumberFormatter.getDefault().setAmount(salePurchase.add(AdcNumberFormatter.getDefault().setAmount(interest))
                                .add(sumBalance)).abs(), 4, BigDecimal.ROUND_HALF_UP);
            } else {
                receiptPercent = AdcNumberFormatter.getDefault().setAmount(BigDecimal.ZERO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interestRatio;
    }

    // ── Detailed Item-Wise Report ───────────────────────────────────────
    public final void printDetailed(java.util.Vector<StatementItem> items, PrintRequest params) {
        boolean itemWiseFlag = params.isItemWise();
        params.isConfirmation();
        oldName = params.getOldName();
        // Flattens items into StatementLine rows. Existing lines are overwritten in place with
        // their parent's fields; an item with no lines yields one new line from the item. The
        // fields map across names: narration takes the description, voucher type the narration and
        // remark the voucher number.
        java.util.Vector flatLines = (java.util.Vector) StreamUtil.streamOf(items, StatementItem.class)
                .flatMap(item -> {
                    if (item.getLines() != null && !item.getLines().isEmpty()) {
                        return ((List<StatementLine>) StreamUtil.streamOf(item.getLines(), StatementLine.class).map(line -> {
                            line.setDebit(item.getDebit());
                            line.setCredit(item.getCredit());
                            line.setReference(item.getRefNo());
                            line.setNarration(item.getDescription());
                            line.setVoucherType(item.getNarration());
                            line.setRemark(item.getVoucherNo());
                            line.setUnit(item.getUnit());
                            line.setQty(item.getQty());
                            line.setMessageInTime(item.getMessageTime());
                            line.setType(item.getType());
                            line.setId(item.getId());
                            line.setPending(item.getPending());
                            line.setOrderNo(item.getOrderNo());
                            line.setDateText(SessionInfo.formatDate(item.getDate()));
                            return line;
                        }).collect(Collectors.toList())).stream();
                    } else {
                        // Create a new StatementLine from the StatementItem data
                        StatementLine newLine = new StatementLine();
                        newLine.setDebit(item.getDebit());
                        newLine.setCredit(item.getCredit());
                        newLine.setReference(item.getRefNo());
                        newLine.setNarration(item.getDescription());
                        newLine.setVoucherType(item.getNarration());
                        newLine.setRemark(item.getVoucherNo());
                        newLine.setUnit(item.getUnit());
                        newLine.setQty(item.getQty());
                        newLine.setMessageInTime(item.getMessageTime());
                        newLine.setType(item.getType());
                        newLine.setId(item.getId());
                        newLine.setPending(item.getPending());
                        newLine.setDateText(SessionInfo.formatDate(item.getDate()));
                        newLine.setOrderNo(item.getOrderNo());
                        // Return as a stream containing only this new line
                        List<StatementLine> singleLine = new ArrayList<>();
                        singleLine.add(newLine);
                        return singleLine.stream();
                    }
                })
                .collect(Collectors.toCollection(java.util.Vector::new));
        try {
            // Built even when items are empty, since the emptiness check follows; it uses the
            // shared reportType and fromDate.
            VoucherDataSource ds = new VoucherDataSource(flatLines, oldName, reportType, fromDate);
            JasperReport report = null;
            JasperPrint jp = null;
            // Item-wise printing of type 35 takes the tabular layout; everything else stac_master.
            if (items != null && items.size() > 0) {
                if (itemWiseFlag && reportType == 35) {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/detail_stac_master_tabular.rep"));
                } else {
                    report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/stac_master.rep"));
                }
                // Unlike buildParams, this map sends no ratio or averages and always takes the
                // plain account name.
                HashMap<String, Object> map = new HashMap<>();
                if (service.context.getSettings().isLogoEnabled()) {
                    map.put("logo", service.context.getLogo());
                } else {
                    map.put("compname", service.context.getCompanyName());
                    map.put("CompAddress", service.context.getCompanyAddress());
                }
                map.put("Seprator", service.context.getSettings().getSeparator());
                map.put("printCrossTab", service.context.getSettings().isCrossTab());
                map.put("curr", SessionInfo.getSession().getCurrencyCode());
                map.put("RTitle", "Statement of account from " + SessionInfo.formatDate(params.getFromDate()) + " to " + SessionInfo.formatDate(params.getToDate()));
                map.put("name", params.getAccountName());
                map.put("address", service.getNameById(params.getAccountId(), false));
                map.put("fdt", SessionInfo.formatDate(params.getFromDate()));
                map.put("pan", (service.context.getProfile().getPartyInfo().getPan() == null) ? "" : service.context.getProfile().getPartyInfo().getPan());
                // Here party_pan is looked up for any account id that resolves, without the
                // positive id check buildParams applies.
                if (service.getTransactionById(params.getAccountId()) != null) {
                    map.put("party_pan", service.getTransactionById(params.getAccountId()).getTaxInfo().getPan());
                }
                // The summary fields are whatever an earlier print left on this instance.
                map.put("summary", summaryText);
                map.put("issummary", summaryFlag);
                jp = JasperFillManager.fillReport(report, map, ds);
                ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), jp);
                viewer.setTitle(params.getTitle());
                viewer.setVisible(true);
            } else {
                String msg = "There is no data for printing in " + (params == null ? "this" : params.getAccountName()) + " account";
                DialogUtils.showMessage(service.context.getDialogOwner(), msg);
            }
        } catch (JRException ex) {

            ex.printStackTrace();
            DialogUtils.showError(service.context.getDialogOwner(), "Error in print compilation " + ex.getMessage());
        }
    }

    /**
     * Prints the cached item-detail adjustments, or else the cached opening-balance statement.
     */
    public final void printAdjustments(BillWiseStatement stmt) {
        // An item-detail adjustment message prints the cached statement's items with adjustments
        // attached. Any other message prints the cached opening-balance statement with its opening
        // row replaced.
        if (stmt.getMsgType() != null && stmt.getMsgType().equals("ITEM_DETAIL_ADJUSTMENT")) {
            // The cached vector is read at index 0, so the cache entry must hold at least one
            // element.
            Vector cached = CacheStore.getInstance().get("ITEM_DETAIL_ADJUSTMENTS");
            BillWiseStatement cachedStatement = (BillWiseStatement) cached.elementAt(0);
            if (cachedStatement == null) {
                DialogUtils.showError(null, "Error in print compilation");
                return;
            }
            // The cached items are modified in place; their adjustments are replaced below.
            java.util.Vector<StatementItem> items = cachedStatement.getItems();
            items.forEach(item -> {
                java.util.Vector debitVector = new java.util.Vector();
                java.util.Vector creditVector = new java.util.Vector();
                // Each item collects matching debit-side and credit-side entries into separate
                // vectors, and its adjustments are set to whichever vector last received an entry.
                // Entries matching debit, credit, then debit leave the debit vector with two
                // entries.
                StreamUtil.streamOf(stmt.getItems(), AdjustmentEntry.class).forEach(entry -> {
                    if (item.getRefId() == entry.getDebitId()) {
                        debitVector.add(entry);
                        item.setAdjustments(debitVector);
                    } else if (item.getRefId() == entry.getCreditId()) {
                        creditVector.add(entry);
                        item.setAdjustments(creditVector);
                    }
                });
            });
            PrintRequest params = new PrintRequest();
            // "Item_detail_Qty" switches to type 39, the item-wise layout with detail lines.
            // Otherwise the request is marked detailed and reportType keeps whatever value it
            // already had.
            if (stmt.getMsg_key() != null && stmt.getMsg_key().equals("Item_detail_Qty")) {
                reportType = 39;
            } else {
                params.setDetailed(true);
            }
            params.setFromDate(cachedStatement.getFromDate());
            params.setToDate(cachedStatement.getToDate());
            // printReport copies this into the shared oldName, so later prints see "Item".
            params.setOldName("Item");
            params.setAccountId(cachedStatement.getAccountId());
            String label;
            // With a days limit above 9 and an account, the label is the formatted name, " - ",
            // then the full name; otherwise it is the plain name, or empty for no account.
            if (service.context.getSettings().getDaysLimit() > 9 && cachedStatement.getAccountId() > 0) {
                Account acc = service.getTransactionById(cachedStatement.getAccountId());
                label = amountHelper.formatName(acc.getId(), null, acc.getSeq()) + " - " + acc.getFullName();
            } else {
                label = cachedStatement.getAccountId() > 0 ? service.getTransactionById(cachedStatement.getAccountId()).getName() : "";
            }
            params.setAccountName(label);
            // Zero averages and a zero ratio mean "ratio" prints as an empty string.
            printReport(items, params, false, 0, 0, BigDecimal.ZERO);
            // The cache entry is removed only after printReport returns; a report exception is
            // handled inside it, so removal still happens then.
            CacheStore.getInstance().remove("ITEM_DETAIL_ADJUSTMENTS");
        } else {
            // This branch reads the opening-balance cache and also reads its index 0.
            Vector cached = CacheStore.getInstance().get("OPBAL_PRINT");
            BillWiseStatement cachedStatement = (BillWiseStatement) cached.elementAt(0);
            if (cachedStatement == null) {
                DialogUtils.showError(null, "Error in print compilation");
                return;
            }
            java.util.Vector<StatementItem> items = cachedStatement.getItems();
            if (items == null) {
                DialogUtils.showError(null, "Error in print compilation");
                return;
            }
            // Every cached "Opening Balance" row takes its debit and credit from the first item of
            // the incoming message.
            for (StatementItem item : items) {
                if (item.getDescription() != null && item.getDescription().equals("Opening Balance")) {
                    StatementItem opItem = (StatementItem) stmt.getItems().elementAt(0);
                    item.setDebit(opItem.getDebit());
                    item.setCredit(opItem.getCredit());
                }
            }
            // Type 37 selects the layout with the opening balance.
            reportType = 37;
            PrintRequest params = new PrintRequest();
            params.setFromDate(cachedStatement.getFromDate());
            params.setToDate(cachedStatement.getToDate());
            String label = cachedStatement.getAccountId() > 0 ? service.getTransactionById(cachedStatement.getAccountId()).getName() : "";
            params.setAccountName(label);
            params.setAccountId(cachedStatement.getAccountId());
            printReport(items, params, false, 0, 0, BigDecimal.ZERO);
            CacheStore.getInstance().remove("OPBAL_PRINT");
        }
    }

    /**
     * Print wages of lots
     */
    public final void printWages(BillWiseStatement stmt) {
        // Wage lines from the message are attached to the cached lots, then printed with the wages
        // layout through printReport.
        Vector cached = CacheStore.getInstance().get("WagesLot_Print");
        BillWiseStatement cachedStatement = (BillWiseStatement) cached.elementAt(0);
        if (cachedStatement == null) {
            DialogUtils.showError(null, "Error in print compilation");
            return;
        }
        java.util.Vector<StatementItem> lots = cachedStatement.getItems();
        if (lots == null) {
            DialogUtils.showError(null, "Error in print compilation");
            return;
        }
        // Records the highest seq per lot id; rows of lot 7 with seq 1 and 3 map 7 to 3.
        HashMap<Long, Long> seqMap = new HashMap<>();
        for (StatementItem lot : lots) {
            Long highestSeq = seqMap.get(lot.getLotId());
            if (highestSeq == null || lot.getSeq() > highestSeq) {
                seqMap.put(lot.getLotId(), lot.getSeq());
            }
        }
        for (int i = 0; i < lots.size(); i++) {
            StatementItem lot = lots.elementAt(i);
            java.util.Vector wageDetails = new java.util.Vector();
            for (int j = 0; j < stmt.getItems().size(); j++) {
                WageLine wage = (WageLine) stmt.getItems().elementAt(j);
                // Only the row holding a lot's highest seq receives the wage lines whose head id
                // equals the lot id. Earlier rows of that lot keep whatever wage lines they
                // already had.
                if (lot.getLotId() == wage.getHeadId() && lot.getSeq() == seqMap.get(lot.getLotId())) {
                    // When rate, quantity and amount are all positive, the description is rebuilt
                    // by MessageUtils.format, using the amount as the pattern and "*", the rate,
                    // "/" and the quantity as arguments.
                    if (AmountUtil.toBigDecimal(wage.getRate()).doubleValue() > 0 && AmountUtil.toBigDecimal(wage.getQty()).doubleValue() > 0 && AmountUtil.toBigDecimal(wage.getAmount()).doubleValue() > 0) {
                        wage.setDescription(MessageUtils.format(wage.getAmount(), new Object[]{"*", wage.getRate(), "/", wage.getQty()}));
                    }
                    wageDetails.add(wage);
                    // The same vector is set again after each match, so the lot ends with all
                    // matching wage lines in message order.
                    lot.setWageLines(wageDetails);
                }
            }
        }
        // Type 38 selects the wages detail layout in printReport.
        reportType = 38;
        PrintRequest params = new PrintRequest();
        params.setFromDate(cachedStatement.getFromDate());
        params.setOldName("Wages");
        params.setToDate(cachedStatement.getToDate());
        String label = cachedStatement.getAccountId() > 0 ? service.getTransactionById(cachedStatement.getAccountId()).getName() : "";
        params.setAccountName(label);
        params.setAccountId(cachedStatement.getAccountId());
        printReport(lots, params, false, 0, 0, BigDecimal.ZERO);
        CacheStore.getInstance().remove("WagesLot_Print");
    }

    public final void setItemWise(boolean itemWise) {
        this.itemWise = itemWise;
    }


    /**
     * A null or empty vector shows nothing at all, not even a message.
     */
    public final void printDeliverySummary(Vector<StatementItem> deliveryItems, PrintRequest params) {
        if (deliveryItems != null && deliveryItems.size() > 0) {
            try {
                JasperReport report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/DeliveryDetailSummary.rep"));
                HashMap<String, Object> map = new HashMap<>();
                map.put("compname", service.context.getCompanyName());
                map.put("CompAddress", service.context.getCompanyAddress());
                // The separator is always on here, ignoring the settings value used by the other
                // prints.
                map.put("Seprator", true);
                map.put("RTitle", "Statement of account from " + SessionInfo.formatDate(params.getFromDate()) + " to " + SessionInfo.formatDate(params.getToDate()) + " for " + params.getAccountName());
                JasperPrint jp = JasperFillManager.fillReport(report, map, new StatementDataSource(deliveryItems, oldName, reportType, fromDate));
                ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), jp);
                viewer.setTitle("Delivery Detail Report");
                viewer.setVisible(true);
            } catch (JRException ex) {
                // Report errors are only logged through the platform's exception handler; no
                // dialog appears.
                Exceptions.printStackTrace(ex);
            }
        }
    }


    /**
     * Prints one row per voucher type with the summed amounts of the delivery items.
     */
    public final void printVoucherWise(Vector<StatementItem> deliveryItems, PrintRequest params) {
        try {
            Vector typeTotals = new Vector();
            HashMap<String, BigDecimal> amountByType = new HashMap<>();
            deliveryItems.stream().forEach((deliveryItem) -> {
                if (deliveryItem.getType() != null) {
                    // Kind 1 turns type "I" into "SR" and type "S" into "PR". The caller's items
                    // are changed in place, and the totals group by the new type.
                    if (deliveryItem.getType().equals("I") && deliveryItem.getKind() == 1) {
                        deliveryItem.setType("SR");
                    } else if (deliveryItem.getType().equals("S") && deliveryItem.getKind() == 1) {
                        deliveryItem.setType("PR");
                    }
                    // The debit is used when it is positive, otherwise the credit. Two "S" items
                    // with debit 100 and credit 40 total 140; items with a null type are skipped.
                    BigDecimal amount = AmountUtil.toBigDecimal(deliveryItem.getDebit()).doubleValue() > 0 ? AmountUtil.toBigDecimal(deliveryItem.getDebit()) : AmountUtil.toBigDecimal(deliveryItem.getCredit());
                    BigDecimal existingAmount = amountByType.get(deliveryItem.getType());
                    if (existingAmount != null) {
                        amount = AmountUtil.toBigDecimal(existingAmount).add(AmountUtil.toBigDecimal(amount));
                    }
                    amountByType.put(deliveryItem.getType(), amount);
                }
            });
            // HashMap order is arbitrary, so type rows reach the report in no defined order.
            amountByType.entrySet().stream().map((entry) -> {
                StatementItem data = new StatementItem();
                data.setType(entry.getKey());
                data.setAmount(AmountUtil.toBigDecimal(entry.getValue()));
                return data;
            }).forEachOrdered((data) -> {
                typeTotals.add(data);
            });
            StatementDataSource ds = new StatementDataSource(typeTotals, oldName, reportType, fromDate);
            JasperReport report;
            // The check uses the input size, so input whose types are all null still prints an
            // empty table.
            if (deliveryItems.size() > 0) {
                report = new ReportCompiler().compile(getClass().getResourceAsStream("/com/as/financeprint/objects/voucher_wise_print.rep"));
                HashMap<String, Object> map = new HashMap<>();
                if (service.context.getSettings().isLogoEnabled()) {
                    map.put("logo", service.context.getLogo());
                } else {
                    map.put("compname", service.context.getCompanyName());
                    map.put("CompAddress", service.context.getCompanyAddress());
                }
                map.put("Seprator", service.context.getSettings().getSeparator());
                map.put("curr", SessionInfo.getSession().getCurrencyCode());
                map.put("RTitle", params.getFromDate() != null ? "Statement of account from " + SessionInfo.formatDate(params.getFromDate()) + " to " + SessionInfo.formatDate(params.getToDate()) : "");
                // A positive account id always takes the formatted name here, with no days-limit
                // check as in buildParams.
                if (params.getAccountId() > 0) {
                    map.put("name", amountHelper.formatName(params.getAccountId(), null, params.getPartyId()));
                } else {
                    map.put("name", params.getAccountName());
                }
                map.put("address", service.getNameById(params.getAccountId(), false));
                map.put("report_terms", service.context.getSettings().getReportTerms());
                JasperPrint jp = JasperFillManager.fillReport(report, map, ds);
                ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), jp);
                viewer.setTitle("Statement of Account");
                viewer.setVisible(true);
            } else {
                DialogUtils.showMessage(service.context.getDialogOwner(), "There is no data ");
            }
        } catch (JRException ex) {
            DialogUtils.showError(service.context.getDialogOwner(), "Error in print compilation " + ex.getMessage());
        }
    }
}
