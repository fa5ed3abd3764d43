/*
 * Prints a cheque by loading a cheque-slip JasperReports design and moving each printed element to
 * the position and size stored in a ChequeLayout. It then fills the design with the ChequeDetails
 * given at construction. printCheque edits the design in memory and adds a line-spacing style for
 * the amount in words. It puts the date either in one field or in eight per-digit boxes, builds
 * the parameter map, compiles with the JDT compiler and fills without a data source. In preview
 * mode the result opens in a viewer; otherwise it is exported to a PDF that the Windows shell
 * opens, and errors end in a dialog.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.UiSetup;
import com.as.common.utils.DocumentNumbers;
import com.as.interfaces.UiFiles.WordsFormatter;
import com.as.report.ReportViewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRCompiler;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRJdtCompiler;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.LineSpacingEnum;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public final class ChequePrinter {

    /**
     * Supplies rounding, amount-to-words and formatting helpers from the application context.
     */
    private AmountUtil helper;
    private com.as.common.ChequeDetails source;
    /**
     * Set to 2 by the constructor and used only to round the cheque amount.
     */
    private int precision;
    private FinanceService service;
    private boolean initialized = false;

    public ChequePrinter(com.as.common.ChequeDetails source) {
        new UiSetup();
        this.source = source;
        service = FinanceService.getInstance();
        helper = service.context.getAmountUtil();
        precision = 2;
    }

    public final void printCheque(com.as.common.messages.ChequeLayout slip) {

        try {
            // Rounded once here, so the figures and the words are both built from the same value.
            BigDecimal amount = helper.round(precision, source.getAmount());
            Map<String, Object> params = new HashMap<String, Object>();
            JasperDesign design;
            // The stream is closed as soon as the XML design is parsed; only the in-memory design
            // is edited after that.
            try (InputStream is = getClass().getResourceAsStream("/com/as/financeprint/objects/Cheque_slip.srep")) {
                design = JRXmlLoader.load(is);
            }
            // Each element is looked up by key in the summary band. A key missing from the design
            // gives null, so the next setter call throws and the error dialog at the end is shown.
            JRBand band = design.getSummary();
            // Each element takes its x, y, width and height from the matching slip values, so one
            // template fits different cheque layouts.
            JRDesignElement acPayee = (JRDesignElement) band.getElementByKey("acPayee");
            acPayee.setX(slip.getPayeeX());
            acPayee.setY(slip.getPayeeY());
            acPayee.setWidth(slip.getPayeeWidth());
            acPayee.setHeight(slip.getPayeeHeight());

            JRDesignElement txtDate = (JRDesignElement) band.getElementByKey("txtdate");
            txtDate.setX(slip.getDateX());
            txtDate.setY(slip.getDateY());
            txtDate.setWidth(slip.getDateWidth());
            txtDate.setHeight(slip.getDateHeight());
            JRDesignElement txtName = (JRDesignElement) band.getElementByKey("txtacname");
            txtName.setX(slip.getNameX());
            txtName.setY(slip.getNameY());
            txtName.setWidth(slip.getNameWidth());
            txtName.setHeight(slip.getNameHeight());

            JRDesignElement txtAmountWords = (JRDesignElement) band.getElementByKey("txtamtwords");

            txtAmountWords.setX(slip.getWordsX());
            txtAmountWords.setY(slip.getWordsY());
            txtAmountWords.setWidth(slip.getWordsWidth());
            txtAmountWords.setHeight(slip.getWordsHeight());

            // The style is added to the design as a default and set on the amount-in-words field,
            // so wrapped lines of words follow the slip's spacing.
            JRDesignStyle lineSpacingStyle = new JRDesignStyle();
            lineSpacingStyle.setName("customLineSpacing");
            lineSpacingStyle.setDefault(true);
            // Only the exact values 1.5 and 2.0 select one-and-a-half and double spacing; any
            // other value, such as 1.0 or 1.75, gives single spacing.
            lineSpacingStyle.setLineSpacing(slip.getLineSpacing() == 1.5 ? LineSpacingEnum.ONE_AND_HALF : slip.getLineSpacing() == 2.0 ? LineSpacingEnum.DOUBLE : LineSpacingEnum.SINGLE);
            design.addStyle(lineSpacingStyle);
            ((JRDesignTextField) txtAmountWords).setStyle(lineSpacingStyle);

            JRDesignElement txtAmount = (JRDesignElement) band.getElementByKey("txtamt");
            txtAmount.setX(slip.getAmountX());
            txtAmount.setY(slip.getAmountY());
            txtAmount.setWidth(slip.getAmountWidth());
            txtAmount.setHeight(slip.getAmountHeight());

            JRDesignElement txtAccNumber = (JRDesignElement) band.getElementByKey("txtaccno");
            txtAccNumber.setX(slip.getAccountX());
            txtAccNumber.setY(slip.getAccountY());
            txtAccNumber.setWidth(slip.getAccountWidth());
            txtAccNumber.setHeight(slip.getAccountHeight());

            JRDesignElement txtStamp = (JRDesignElement) band.getElementByKey("txtstamp");
            txtStamp.setX(slip.getStampX());
            txtStamp.setY(slip.getStampY());
            txtStamp.setWidth(slip.getStampWidth());
            txtStamp.setHeight(slip.getStampHeight());

            JRDesignElement txtSign = (JRDesignElement) band.getElementByKey("txtsign");
            txtSign.setX(slip.getSignX());
            txtSign.setY(slip.getSignY());
            txtSign.setWidth(slip.getSignWidth());
            txtSign.setHeight(slip.getSignHeight());

            // a positive gap prints the date one digit per box
            if (slip.getDateDigitGap() > 0) {

                ((JRDesignElement) band.getElementByKey("first_dt")).setX(txtDate.getX());
                ((JRDesignElement) band.getElementByKey("first_dt")).setY(txtDate.getY());

                ((JRDesignElement) band.getElementByKey("sec_dt")).setX(band.getElementByKey("first_dt").getX() + slip.getDateDigitGap());
                ((JRDesignElement) band.getElementByKey("sec_dt")).setY(band.getElementByKey("first_dt").getY());

                ((JRDesignElement) band.getElementByKey("third_dt")).setX(band.getElementByKey("sec_dt").getX() + slip.getDateDigitGap());
                ((JRDesignElement) band.getElementByKey("third_dt")).setY(band.getElementByKey("sec_dt").getY());

                ((JRDesignElement) band.getElementByKey("fourth_dt")).setX(band.getElementByKey("third_dt").getX() + slip.getDateDigitGap());
                ((JRDesignElement) band.getElementByKey("fourth_dt")).setY(band.getElementByKey("third_dt").getY());

                ((JRDesignElement) band.getElementByKey("fifth_dt")).setX(band.getElementByKey("fourth_dt").getX() + slip.getDateDigitGap());
                ((JRDesignElement) band.getElementByKey("fifth_dt")).setY(band.getElementByKey("fourth_dt").getY());

                ((JRDesignElement) band.getElementByKey("sixth_dt")).setX(band.getElementByKey("fifth_dt").getX() + slip.getDateDigitGap());
                ((JRDesignElement) band.getElementByKey("sixth_dt")).setY(band.getElementByKey("fifth_dt").getY());

                ((JRDesignElement) band.getElementByKey("seven_dt")).setX(band.getElementByKey("sixth_dt").getX() + slip.getDateDigitGap());
                ((JRDesignElement) band.getElementByKey("seven_dt")).setY(band.getElementByKey("sixth_dt").getY());

                ((JRDesignElement) band.getElementByKey("eight_dt")).setX(band.getElementByKey("seven_dt").getX() + slip.getDateDigitGap());
                ((JRDesignElement) band.getElementByKey("eight_dt")).setY(band.getElementByKey("seven_dt").getY());

                // The eight boxes start at the txtdate position, and each sits one gap further
                // right on the same row: with txtdate at x 300 and a gap of 12 they land at 300,
                // 312 and so on up to 384. With no date, no digit parameters are set.
                if (source.getDate() != null) {
                    String dateText = AmountUtil.toDateString(source.getDate());
                    // Slashes are removed, and the first eight remaining characters fill the boxes
                    // in order; a string shorter than eight characters throws and ends in the
                    // error dialog.
                    dateText = dateText.replaceAll("/", "");
                    params.put("first_dt", String.valueOf(dateText.toCharArray()[0]));
                    params.put("sec_dt", String.valueOf(dateText.toCharArray()[1]));
                    params.put("third_dt", String.valueOf(dateText.toCharArray()[2]));
                    params.put("fourth_dt", String.valueOf(dateText.toCharArray()[3]));
                    params.put("fifth_dt", String.valueOf(dateText.toCharArray()[4]));
                    params.put("sixth_dt", String.valueOf(dateText.toCharArray()[5]));
                    params.put("seven_dt", String.valueOf(dateText.toCharArray()[6]));
                    params.put("eight_dt", String.valueOf(dateText.toCharArray()[7]));
                }
            } else {
                // With no gap, the whole date goes into the single txtdate field, converted by
                // DocumentNumbers and with hyphens removed; init runs first on every print.
                DocumentNumbers.init();
                String txtdate = DocumentNumbers.convertDate(AmountUtil.toDbDateString(source.getDate()));
                params.put("txtdate", txtdate.replaceAll("-", ""));
            }

            // Keys must match the parameter names declared in the cheque design.
            params.put("organisation", source.getOrganisation());
            params.put("name", source.getName());
            params.put("account_no", source.getAccountNo());
            params.put("signatory", source.getSignatory());

            // The words are built from the rounded amount and then passed through WordsFormatter
            // with the value 2.
            params.put("word_amt", WordsFormatter.format(helper.toWords(amount, true, null), 2));
            // Leading asterisks come before the formatted figure.
            params.put("amount", "**" + AmountUtil.formatAmount(amount));
            params.put("payee", source.getPayee());
            params.put("for_stamp", source.getStampText());
            params.put("acc_no", source.getPayeeAccountNo());
            params.put("curr", service.context.getCompany().getCurrency());
            // The currency code and its symbol both come from the company settings.
            params.put("currSym", AdcNumberFormatter.getDefault().getCurrSymbolUnicode(service.context.getCompany().getCurrency()));
            JasperReport report = null;
            // If compiling fails, the error is shown here and nothing is printed.
            try {
                // Compiling must come after every element move and the style addition, because the
                // compiled report is built from the edited design, not from the template file.
                JRCompiler compiler = new JRJdtCompiler(DefaultJasperReportsContext.getInstance());
                report = compiler.compileReport(design);
            } catch (JRException ex) {
                DialogUtils.showError(null, ex.getMessage());
                return;
            }
            // No data source is given, so every printed value comes from the parameter map.
            JasperPrint pages = JasperFillManager.fillReport(report, params);
            if (service.context.isPreviewMode()) {
                ReportViewer rv = new ReportViewer(service.hasName("V"), service.hasCode("V"), pages);
                rv.setTitle("Cheque Printing");
                rv.setVisible(true);
            } else {
                // The prints folder sits under the directory named by the netbeans.user system
                // property and is created when missing; mkdir creates only this last folder.
                File printsFolder = new File(System.getProperty("netbeans.user") + System.getProperty("file.separator") + "prints");
                if (!printsFolder.exists()) {
                    printsFolder.mkdir();
                }
                try {
                    // The file name is fixed, so each print replaces the previous PDF.
                    File destFile = new File(printsFolder.getAbsolutePath(), "\\" + "Cheque Printing" + ".pdf");
                    try (OutputStream output = new FileOutputStream(destFile)) {
                        JasperExportManager.exportReportToPdfStream(pages, output);
                    }
                    // The Windows start command opens the PDF with its associated program; the
                    // first quoted argument is the window title that start expects.
                    Runtime.getRuntime().exec("cmd /C start \"Cheque Printing\" \"" + destFile.getAbsolutePath() + "\"");
                } catch (Exception ex) {
                    // Any failure while writing or opening the PDF shows this same message.
                    DialogUtils.showError(service.context.getMainFrame(), "File already opened");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any other failure, such as a missing element key or a short date string, prints a
            // stack trace and shows the exception message.
            DialogUtils.showError(service.context.getMainFrame(), "Error in printing " + ex.getMessage());
        }
    }
}
