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

/**
 * Builds and shows a two-column stock summary in which lines with the same item, large unit and
 * small unit are merged into one row.
 */
public final class StockSummaryReport {

    private String title;
    private String type;
    AmountUtil helper;
    private Vector rows;
    private FinanceService context;
    boolean groupSimilar = false;

    public StockSummaryReport(Vector vector, String type) {
        rows = vector;
        this.type = type;
        context = FinanceService.getInstance();
        helper = context.context.getAmountUtil();
    }

    /**
     * method to print summary
     *
     */
    public final void printSummary() {

        if (rows.size() > 0) {
            // This pass updates the caller's StatementLine objects in place. The loop below then
            // builds new lines for the report from them.
            for (int i = 0; i < rows.size(); i++) {
                StatementLine sd = ((StatementLine) rows.elementAt(i));
                if (sd.getSourceId() > 0) {
                    sd.setReferenceId(sd.getSourceId());
                }
                if (sd.getGroupId() > 0 || sd.getItemId() > 0) {
                    //**get quantity in the form of large,medium,small unit
                    sd.setQuantityText(helper.formatQuantity(sd.getItemId(), sd.getLargeUnitId(), sd.getSmallUnitId()));
                    //**set amount as quantity*price
                    sd.setAmount(sd.getLineTotal());
                    sd.setRate(helper.round(context.getCountOf(sd.getItemId()), sd.getRate()));
                }
            }

            JRDataSource source = null;
            try {
                // A shallow copy is made so merged lines can be removed from it without removing
                // them from rows.
                Vector temp = new Vector();
                Vector rowset = new Vector();
                for (int i = 0; i < rows.size(); i++) {
                    temp.add(rows.elementAt(i));
                }
                for (int i = 0; i < temp.size(); i++) {
                    com.as.common.StatementLine sd_temp = new com.as.common.StatementLine();
                    com.as.common.StatementLine sld_temp = (com.as.common.StatementLine) temp.elementAt(i);

                    if (sld_temp.getSourceId() > 0) {
                        sd_temp.setReferenceId(sld_temp.getSourceId());
                    }
                    if (sld_temp.getGroupId() > 0 || sld_temp.getItemId() > 0) {
                        sd_temp.setItemId(sld_temp.getItemId());
                        //**get quantity in the form of large,medium,small unit
                        sd_temp.setQuantityText(helper.formatQuantity(sld_temp.getItemId(), sld_temp.getLargeUnitId(), sld_temp.getSmallUnitId()));
                        //**set amount as quantity*price
                        sd_temp.setAmount(sld_temp.getLineTotal());
                        sd_temp.setRate(helper.round(context.getCountOf(sld_temp.getItemId()), sld_temp.getRate()));
                        sd_temp.setDescription(sld_temp.getDescription());
                        sd_temp.setLargeUnitId(sld_temp.getLargeUnitId());
                        sd_temp.setSmallUnitId(sld_temp.getSmallUnitId());
                        // A null type or any type other than Rate, Disc, Taxes and Disc% shows the
                        // large and small unit names. Those four types show the line's column text
                        // in the first column.
                        if (this.type == null || (this.type.equals("Rate") == false
                                && this.type.equals("Disc") == false
                                && this.type.equals("Taxes") == false
                                && this.type.equals("Disc%") == false)) {
                            // Both unit ids must be present in their unit maps, otherwise getName
                            // is called on null.
                            sd_temp.setFirstColumn(((com.as.common.LargeUnit) context.context.getLargeUnits().get(sld_temp.getLargeUnitId())).getName());
                            sd_temp.setSecondColumn(((com.as.common.SmallUnit) context.context.getSmallUnits().get(sld_temp.getSmallUnitId())).getName());
                        } else {
                            sd_temp.setFirstColumn(sld_temp.getColumnText());
                        }
                    }
                    //**merge the following matching items into this row
                    BigDecimal qty = AmountUtil.orZero(sld_temp.getQuantity());
                    BigDecimal amount = sd_temp.getAmount();
                    // Later lines with the same large unit, small unit and item are summed into
                    // this row and removed from temp. Each group appears once, at the position of
                    // its first line. For lines A, B, A the result is A (two lines merged), then
                    // B.
                    for (int j = i + 1; j < temp.size(); j++) {
                        com.as.common.StatementLine sd4 = (com.as.common.StatementLine) temp.elementAt(j);
                        if (sd_temp.getLargeUnitId() == sd4.getLargeUnitId()
                                && sd_temp.getSmallUnitId() == sd4.getSmallUnitId()
                                && sd_temp.getItemId() == sd4.getItemId()) {

                            //** Report Settings-- Group Similar
                            if (groupSimilar) {
                                // With grouping by similar descriptions on, a matching line whose
                                // description differs is kept for its own row.
                                if (!StringUtils.isSame(sd_temp.getDescription(), sd4.getDescription())) {
                                    continue;
                                }
                            }

                            qty = qty.add(AmountUtil.orZero(sd4.getQuantity()));
                            amount = amount.add(sd4.getAmount());
                            temp.removeElementAt(j);
                            // Removing element j shifts the later lines left, so j is stepped back
                            // to check the line that moved into its place.
                            j = j - 1;
                        }
                    }
                    // The summed amount is rounded again after merging.
                    sd_temp.setAmount(helper.round(context.getCountOf(sld_temp.getItemId()), amount));
                    sd_temp.setQuantity(qty);
                    rowset.add(sd_temp);
                }

                source = new StockSummaryDataSource(this, rowset);
                //**prepare report format
                ReportCompiler compiler = new ReportCompiler();
                JasperReport f = compiler.compile(getClass().getResourceAsStream("/com/as/financeprint/objects/TwoColumnReport.rep"));
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("CompName", context.context.getCompanyName());
                params.put("CompAddress", context.context.getAddress());

                params.put("Seprator", context.context.getReportSettings().getSeparator());
                // The title stays null unless setTitle is called before printSummary.
                params.put("title", title);
                JasperPrint pages = JasperFillManager.fillReport(f, params, source);
                ReportViewer rv = new ReportViewer(context.hasName("R"), context.hasCode("R"), pages);
                //**rate, discount and tax reports show their own title
                if (this.type == null || (this.type.equals("Rate") == false
                        && this.type.equals("Disc") == false
                        && this.type.equals("Taxes") == false
                        && this.type.equals("Disc%") == false)) {
                    rv.setTitle("Stock Summary : www.booksuite.example");
                } else {
                    rv.setTitle(title);
                }
                rv.setVisible(true);

            } catch (Exception fnfe) {
                // Any failure while building, compiling or showing the report is reported as a
                // compilation error.
                DialogUtils.showError(context.context.getMainFrame(), "Error in compilation");
                fnfe.printStackTrace();
            }
        } else {
            // Empty input shows only this message and no report is built.
            DialogUtils.showMessage(context.context.getMainFrame(), "There is no data to show.");
        }
    }

    /**
     * method set title of report
     *
     * @param title report title
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Report Settings--for Group Item Display
     *
     * @param value whether rows with the same description are grouped
     */
    public final void setGroupSimilar(boolean value) {
        // Takes effect only if it is set before printSummary is called.
        this.groupSimilar = value;
    }
}
