package com.as.client.asui.common;

import com.as.common.messages.PrintableVoucher;
import com.as.report.ReportViewer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.OrientationEnum;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Prints a voucher or a ledger book entry: fills the voucher template with it as the one row and
 * shows the result in the report viewer, in portrait or landscape, with or without the party name.
 */
public final class VoucherPrinter {

    private static final String TEMPLATE = "/com/as/financeprint/objects/VoucherPrinter.rep";

    private final PrintableVoucher voucher;
    private boolean landscape;
    private boolean printPartyName;

    public VoucherPrinter(PrintableVoucher voucher) {
        this.voucher = voucher;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setPrintPartyName(boolean printPartyName) {
        this.printPartyName = printPartyName;
    }

    /**
     * Fills the template and opens the viewer; a failure shows an error dialog.
     */
    public void print() {
        try {
            ClientContext context = ClientContext.getInstance();
            Map<String, Object> params = new HashMap<>();
            params.put("compName", context.getCompanyName());
            params.put("CompAddress", context.getCompanyAddress());
            params.put("title", "Voucher");
            params.put("partyName", printPartyName ? voucher.getPartyName() : null);
            JasperPrint print = JasperFillManager.fillReport(loadTemplate(TEMPLATE, landscape), params,
                    new JRBeanCollectionDataSource(List.of(voucher)));
            ReportViewer viewer = new ReportViewer(context.containsName("V"), context.containsCode("V"), print);
            viewer.setTitle("Voucher");
            viewer.setVisible(true);
        } catch (JRException ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in printing " + ex.getMessage());
        }
    }

    /**
     * Compiles a template from the classpath; in landscape its page is turned on its side (width
     * and height swapped) first.
     */
    public static JasperReport loadTemplate(String resource, boolean landscape) throws JRException {
        JasperDesign design = JRXmlLoader.load(VoucherPrinter.class.getResourceAsStream(resource));
        if (landscape) {
            int width = design.getPageWidth();
            design.setPageWidth(design.getPageHeight());
            design.setPageHeight(width);
            design.setOrientation(OrientationEnum.LANDSCAPE);
        }
        return JasperCompileManager.compileReport(design);
    }
}
