/*
 * Prints a stock summary from StatementLine rows through a two-column JasperReports template.
 * printSummary first prepares each input line in place, then builds a separate list of output
 * rows. In that list, later lines with the same large unit, small unit and item are merged into
 * the first, and with grouping on only when their descriptions also match. setTitle and
 * setGroupSimilar must be called before printSummary to take effect. The type given at
 * construction chooses between unit-name columns and a single value column, and also chooses the
 * viewer title.
 */
package com.as.financeprint;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.DialogUtils;
import com.as.common.StatementLine;
import com.as.common.utils.StringUtils;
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

public final class StockSummaryReport {

    private String title;
    private String type;
    AmountUtil helper;
    private Vector rows;
    private FinanceService service;
    /**
     * Read during merging; it is false by default, so matching lines merge whatever their
     * descriptions.
     */
    boolean groupSimilar = false;

    public StockSummaryReport(Vector vector, String type) {
        // The caller's Vector is kept, and printSummary changes its lines in place.
        rows = vector;
        this.type = type;
        service = FinanceService.getInstance();
        helper = service.context.getAmountUtil();
    }

    /**
     * method to print summary
     *
     */
    public final void printSummary() {

        if (rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                // Every row must be a StatementLine, or the cast fails.
                StatementLine line = ((StatementLine) rows.elementAt(i));
                if (line.getSourceId() > 0) {
                    line.setReferenceId(line.getSourceId());
                }
                // This pass is needed because the merge below adds other.getAmount() for later
                // lines, which must already hold their line totals.
                if (line.getGroupId() > 0 || line.getItemId() > 0) {
                    //**get quantity in the form of large,medium,small unit
                    line.setQuantityText(helper.formatQuantity(line.getItemId(), line.getLargeUnitId(), line.getSmallUnitId()));
                    //**set amount as quantity*price
                    line.setAmount(line.getLineTotal());
                    line.setRate(helper.round(service.getCountOf(line.getItemId()), line.getRate()));
                }
            }

            JRDataSource source = null;
            try {
                // Copying into lines lets matched entries be removed during merging without
                // changing the caller's Vector.
                Vector lines = new Vector();
                Vector rowset = new Vector();
                for (int i = 0; i < rows.size(); i++) {
                    lines.add(rows.elementAt(i));
                }
                for (int i = 0; i < lines.size(); i++) {
                    com.as.common.StatementLine row = new com.as.common.StatementLine();
                    com.as.common.StatementLine line = (com.as.common.StatementLine) lines.elementAt(i);

                    if (line.getSourceId() > 0) {
                        row.setReferenceId(line.getSourceId());
                    }
                    if (line.getGroupId() > 0 || line.getItemId() > 0) {
                        row.setItemId(line.getItemId());
                        //**get quantity in the form of large,medium,small unit
                        row.setQuantityText(helper.formatQuantity(line.getItemId(), line.getLargeUnitId(), line.getSmallUnitId()));
                        //**set amount as quantity*price
                        row.setAmount(line.getLineTotal());
                        row.setRate(helper.round(service.getCountOf(line.getItemId()), line.getRate()));
                        row.setDescription(line.getDescription());
                        row.setLargeUnitId(line.getLargeUnitId());
                        row.setSmallUnitId(line.getSmallUnitId());
                        // For a null type, or any type other than Rate, Disc, Taxes and Disc%, the
                        // two columns show the large and small unit names looked up by id in the
                        // context. For those four types the first column shows the line's column
                        // text.
                        if (this.type == null || (this.type.equals("Rate") == false
                                && this.type.equals("Disc") == false
                                && this.type.equals("Taxes") == false
                                && this.type.equals("Disc%") == false)) {
                            row.setFirstColumn(service.context.getLargeUnits().get(line.getLargeUnitId()).getName());
                            row.setSecondColumn(service.context.getSmallUnits().get(line.getSmallUnitId()).getName());
                        } else {
                            row.setFirstColumn(line.getColumnText());
                        }
                    }
                    //**merge the following matching items into this row
                    BigDecimal qty = AmountUtil.orZero(line.getQuantity());
                    // The quantity starts from this line's value, with null counted as zero, and
                    // the amount starts from the row's amount. Matched lines with quantities 2 and
                    // null and amounts 40 and 15 give quantity 2 and amount 55.
                    BigDecimal amount = row.getAmount();
                    // Later lines with the same large unit, small unit and item are summed into
                    // this row and removed from lines. Each group appears once, at the position of
                    // its first line. For lines A, B, A the result is A (two lines merged), then
                    // B.
                    for (int j = i + 1; j < lines.size(); j++) {
                        com.as.common.StatementLine other = (com.as.common.StatementLine) lines.elementAt(j);
                        if (row.getLargeUnitId() == other.getLargeUnitId()
                                && row.getSmallUnitId() == other.getSmallUnitId()
                                && row.getItemId() == other.getItemId()) {

                            //** Report Settings-- Group Similar
                            if (groupSimilar) {
                                // With grouping on, a match with a different description is
                                // skipped and stays in lines to start its own row later.
                                if (!StringUtils.isSame(row.getDescription(), other.getDescription())) {
                                    continue;
                                }
                            }

                            qty = qty.add(AmountUtil.orZero(other.getQuantity()));
                            amount = amount.add(other.getAmount());
                            // Stepping j back after the removal keeps the element that shifted
                            // into position j from being skipped.
                            lines.removeElementAt(j);
                            j = j - 1;
                        }
                    }
                    // The merged amount is rounded once, after all additions.
                    row.setAmount(helper.round(service.getCountOf(line.getItemId()), amount));
                    row.setQuantity(qty);
                    rowset.add(row);
                }

                // Rows reach the data source in order of each group's first appearance.
                source = new StockSummaryDataSource(this, rowset);
                //**prepare report format
                ReportCompiler compiler = new ReportCompiler();
                JasperReport report = compiler.compile(getClass().getResourceAsStream("/com/as/financeprint/objects/TwoColumnReport.rep"));
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("CompName", service.context.getCompanyName());
                params.put("CompAddress", service.context.getAddress());

                // Keys must match the template's parameter names; title is null unless setTitle
                // was called.
                params.put("Seprator", service.context.getReportSettings().getSeparator());
                params.put("title", title);
                JasperPrint pages = JasperFillManager.fillReport(report, params, source);
                ReportViewer rv = new ReportViewer(service.hasName("R"), service.hasCode("R"), pages);
                //**rate, discount and tax reports show their own title
                if (this.type == null || (this.type.equals("Rate") == false
                        && this.type.equals("Disc") == false
                        && this.type.equals("Taxes") == false
                        && this.type.equals("Disc%") == false)) {
                    // A null type, or any type outside the four special ones, gets this fixed
                    // viewer title.
                    rv.setTitle("Stock Summary : www.booksuite.example");
                } else {
                    rv.setTitle(title);
                }
                rv.setVisible(true);

            } catch (Exception ex) {
                // Any failure while building rows, compiling, filling or showing the report ends
                // in this single message and a stack trace.
                DialogUtils.showError(service.context.getMainFrame(), "Error in compilation");
                ex.printStackTrace();
            }
        } else {
            // With no rows, nothing is compiled or filled.
            DialogUtils.showMessage(service.context.getMainFrame(), "There is no data to show.");
        }
    }

    /**
     * method set title of report
     *
     * @param title report title
     */
    public final void setTitle(String title) {
        // Also passed to the template as the title parameter and, for the four special types, used
        // as the viewer title.
        this.title = title;
    }

    /**
     * Report Settings--for Group Item Display
     *
     * @param value whether rows with the same description are grouped
     */
    public final void setGroupSimilar(boolean value) {
        // Takes effect on the next call to printSummary.
        this.groupSimilar = value;
    }
}
