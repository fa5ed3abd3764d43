package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.VoucherConverter;
import com.as.common.gstMessages.EwayBill;
import com.as.report.ReportCompiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * Fills the e-way bill page that SalePrintService puts after each invoice page: the e-way bill
 * itself, or a placeholder page for an invoice without one. Every print it returns has at least
 * one page, since the caller takes the first page of each.
 */
final class EwayBillPrinter {

    private static final String TEMPLATE = "/com/as/financeprint/objects/EwayBillPrinter.rep";

    /** A4 portrait, for the blank page of a failed fill. */
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;

    /** Compiled once: a batch fills one page per invoice. */
    private static JasperReport template;

    /**
     * Returns the e-way bill page, the bill as its one row.
     */
    public JasperPrint printEwayBill(EwayBill ewayBill) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", "E-Way Bill");
        params.put("ewbNo", ewayBill.getEwbNo());
        params.put("placeholder", Boolean.FALSE);
        List<Map<String, ?>> rows = new ArrayList<>();
        rows.add(VoucherConverter.toRow(ewayBill));
        return fill(params, new JRMapCollectionDataSource(rows));
    }

    /**
     * Returns the page that stands in for a missing e-way bill, under the given title.
     */
    public JasperPrint printPlaceholder(String title) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("placeholder", Boolean.TRUE);
        params.put("message", "E-Way Bill not generated");
        return fill(params, new JREmptyDataSource(1));
    }

    /**
     * Fills the template; when that fails, or gives no page, an error dialog is shown and one blank
     * page is returned in its place.
     */
    private JasperPrint fill(Map<String, Object> params, JRDataSource rows) {
        FinanceService service = FinanceService.getInstance();
        params.put("compName", service.context.getCompanyName());
        params.put("CompAddress", service.context.getCompanyAddress());
        try {
            JasperPrint print = JasperFillManager.fillReport(template(), params, rows);
            if (!print.getPages().isEmpty()) {
                return print;
            }
            DialogUtils.showError(null, "E-Way Bill page is empty");
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in printing " + ex.getMessage());
        }
        JasperPrint blank = new JasperPrint();
        blank.setName("EwayBill");
        blank.setPageWidth(PAGE_WIDTH);
        blank.setPageHeight(PAGE_HEIGHT);
        blank.addPage(new JRBasePrintPage());
        return blank;
    }

    private static synchronized JasperReport template() throws JRException {
        if (template == null) {
            template = new ReportCompiler().load(EwayBillPrinter.class.getResourceAsStream(TEMPLATE));
        }
        return template;
    }
}
