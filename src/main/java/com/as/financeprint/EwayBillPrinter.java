package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.common.gstMessages.EwayBill;
import com.as.report.ReportCompiler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Fills the e-way bill page that SalePrintService puts after each invoice page: the e-way bill
 * itself, or a placeholder page for an invoice without one.
 */
final class EwayBillPrinter {

    private static final String TEMPLATE = "/com/as/financeprint/objects/EwayBillPrinter.rep";

    /**
     * Returns the e-way bill page, the bill as its one row.
     */
    public JasperPrint printEwayBill(EwayBill ewayBill) {
        return fill("E-Way Bill", null, new JRBeanCollectionDataSource(List.of(ewayBill)));
    }

    /**
     * Returns the page that stands in for a missing e-way bill, under the given title.
     */
    public JasperPrint printPlaceholder(String title) {
        return fill(title, "E-Way Bill not generated", new JREmptyDataSource(1));
    }

    /**
     * Returns the filled page, or null after an error dialog.
     */
    private JasperPrint fill(String title, String message, JRDataSource rows) {
        FinanceService service = FinanceService.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("compName", service.context.getCompanyName());
        params.put("CompAddress", service.context.getCompanyAddress());
        params.put("title", title);
        params.put("message", message);
        try {
            return JasperFillManager.fillReport(new ReportCompiler().loadResource(TEMPLATE), params, rows);
        } catch (JRException ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in printing " + ex.getMessage());
            return null;
        }
    }
}
