package com.as.client.asui.common;

import com.as.common.messages.BookEntry;
import com.as.common.messages.PrintableVoucher;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.OrientationEnum;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.engine.xml.JRXmlWriter;

/**
 * Prints a voucher or a book entry: fills the voucher template with it as the one row and shows
 * the result in the report viewer, in portrait or landscape, with or without the party name.
 */
public final class VoucherPrinter {

    private static final String TEMPLATE = "/com/as/financeprint/objects/VoucherPrinter.rep";

    private final Object source;
    private final String title;
    private boolean landscape;
    private boolean printPartyName;

    public VoucherPrinter(PrintableVoucher voucher) {
        this(voucher, "Voucher");
    }

    public VoucherPrinter(BookEntry bookEntry) {
        this(bookEntry, "Ledger Copy");
    }

    private VoucherPrinter(Object source, String title) {
        this.source = source;
        this.title = title;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setPrintPartyName(boolean printPartyName) {
        this.printPartyName = printPartyName;
    }

    /**
     * Fills the template and opens the viewer. Nothing to print shows "No Data to Print"; a
     * failure shows an error dialog.
     */
    public void print() {
        if (source == null) {
            DialogUtils.showMessage(null, "No Data to Print");
            return;
        }
        try {
            ClientContext context = ClientContext.getInstance();
            Map<String, Object> params = new HashMap<>();
            params.put("compName", context.getCompanyName());
            params.put("CompAddress", context.getCompanyAddress());
            params.put("title", title);
            params.put("printPartyName", printPartyName);
            params.put("landscape", landscape);

            List<Map<String, ?>> rows = new ArrayList<>();
            rows.add(VoucherConverter.toRow(source));

            JasperReport report = loadTemplate(TEMPLATE, landscape);
            JasperPrint print = JasperFillManager.fillReport(report, params, new JRMapCollectionDataSource(rows));
            ReportViewer viewer = new ReportViewer(context.containsName("V"), context.containsCode("V"), print);
            viewer.setTitle(title);
            viewer.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, "Error in printing " + ex.getMessage());
        }
    }

    /**
     * Compiles a template from the classpath. In landscape a portrait page is turned on its side
     * (width and height swapped) before it is compiled.
     */
    public static JasperReport loadTemplate(String resource, boolean landscape) throws JRException {
        try (InputStream in = VoucherPrinter.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new JRException("Report template not found: " + resource);
            }
            if (!landscape) {
                return new ReportCompiler().load(in);
            }
            JasperDesign design = JRXmlLoader.load(in);
            if (design.getPageWidth() < design.getPageHeight()) {
                int width = design.getPageWidth();
                design.setPageWidth(design.getPageHeight());
                design.setPageHeight(width);
            }
            design.setOrientation(OrientationEnum.LANDSCAPE);
            String xml = JRXmlWriter.writeReport(design, "UTF-8");
            return new ReportCompiler().load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException ex) {
            throw new JRException(ex);
        }
    }
}
