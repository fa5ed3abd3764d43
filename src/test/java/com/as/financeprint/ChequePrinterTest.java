/*
 * Checks that ChequePrinter puts each cheque field where a ChequeLayout places it, either in a
 * preview viewer or, with preview off, in a PDF file. printer() builds one fixed cheque and
 * layout(gap) one fixed layout. shown(gap) prints them and maps the first page's texts by element
 * key, which the two preview tests read. Preview is switched through the context reached as
 * FinanceReportTest.CTX, and the netbeans.user property picks where the PDF goes, so restore()
 * puts both back after each test.
 */
package com.as.financeprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.as.common.ChequeDetails;
import com.as.common.messages.ChequeLayout;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.type.LineSpacingEnum;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChequePrinterTest {

    static ChequePrinter printer() {
        ChequeDetails cheque = new ChequeDetails();
        cheque.setDate(Date.valueOf("2024-04-02"));
        // Three decimals make the rounding visible: 1250.499 prints as **1,250.50, and the words
        // end in Fifty Paise.
        cheque.setAmount(new BigDecimal("1250.499"));
        cheque.setPayee("A/C Payee");
        cheque.setPayeeAccountNo("50100012345");
        cheque.setName("Mehta Stores");
        cheque.setStampText("For Shree Traders");
        cheque.setSignatory("Authorised Signatory");
        return new ChequePrinter(cheque);
    }

    static ChequeLayout layout(int gap) {
        ChequeLayout l = new ChequeLayout();
        l.setPayeeX(20); l.setPayeeY(20); l.setPayeeWidth(120); l.setPayeeHeight(15);
        l.setDateX(440); l.setDateY(20); l.setDateWidth(120); l.setDateHeight(15);
        l.setNameX(40); l.setNameY(60); l.setNameWidth(400); l.setNameHeight(15);
        l.setWordsX(60); l.setWordsY(90); l.setWordsWidth(360); l.setWordsHeight(40);
        l.setAmountX(440); l.setAmountY(100); l.setAmountWidth(120); l.setAmountHeight(15);
        l.setAccountX(40); l.setAccountY(140); l.setAccountWidth(200); l.setAccountHeight(15);
        l.setStampX(380); l.setStampY(170); l.setStampWidth(200); l.setStampHeight(15);
        l.setSignX(380); l.setSignY(220); l.setSignWidth(200); l.setSignHeight(15);
        // A gap of 0 keeps the whole date in the date box. A positive gap splits it into one box
        // per digit, each placed that many units right of the one before.
        l.setDateDigitGap(gap);
        // The 1.5 spacing is expected back as LineSpacingEnum.ONE_AND_HALF on the amount-in-words
        // text.
        l.setLineSpacing(1.5);
        return l;
    }

    /** The printed texts of the shown cheque by element key. */
    static Map<String, JRPrintText> shown(int gap) {
        printer().printCheque(layout(gap));
        assertEquals("Cheque Printing", Shown.viewers().get(0).getTitle());
        Map<String, JRPrintText> texts = new HashMap<>();
        for (JRPrintElement e : Shown.report().getPages().get(0).getElements()) {
            // Every element on the page is cast to JRPrintText, so any other kind of element fails
            // the test here; if a key repeats, only the last element with it is kept.
            texts.put(e.getKey(), (JRPrintText) e);
        }
        return texts;
    }

    /**
     * Read once when the class loads, with an empty default if unset, so restore() can reset the
     * property after a test points it at a temp folder.
     */
    static final String HOME = System.getProperty("netbeans.user", "");

    @AfterEach
    void restore() {
        FinanceReportTest.CTX.setPreviewEnabled(true);
        System.setProperty("netbeans.user", HOME);
    }

    @Test
    void previewShowsTheChequeWhereTheLayoutPutsIt() {
        Map<String, JRPrintText> texts = shown(0);
        // Each row is key, expected text and expected x. first_dt exists but stays empty, because
        // with gap 0 the date prints only in txtdate.
        String[][] expected = {{"acPayee", "A/C Payee", "20"}, {"txtdate", "02042024", "440"},
            {"txtacname", "Mehta Stores", "40"}, {"txtamtwords", "One Thousand Two Hundred\nFifty and Fifty Paise Only", "60"},
            {"txtamt", "**1,250.50", "440"}, {"txtaccno", "50100012345", "40"}, {"txtstamp", "For Shree Traders", "380"},
            {"txtsign", "Authorised Signatory", "380"}, {"first_dt", "", "440"}};
        for (String[] e : expected) {
            assertEquals(e[1], texts.get(e[0]).getFullText(), e[0]);
            assertEquals(Integer.parseInt(e[2]), texts.get(e[0]).getX(), e[0]);
        }
        assertEquals(LineSpacingEnum.ONE_AND_HALF, texts.get("txtamtwords").getParagraph().getLineSpacing());
    }

    @Test
    void digitGapPrintsOneDateDigitPerBox() {
        Map<String, JRPrintText> texts = shown(15);
        String[] boxes = {"first_dt", "sec_dt", "third_dt", "fourth_dt", "fifth_dt", "sixth_dt", "seven_dt", "eight_dt"};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(String.valueOf("02042024".charAt(i)), texts.get(boxes[i]).getFullText());
            // With gap 15 the i-th digit sits at 440 + 15 * i, so the eighth box is at 545.
            assertEquals(440 + 15 * i, texts.get(boxes[i]).getX());
        }
        assertEquals("", texts.get("txtdate").getFullText());
    }

    @Test
    void withoutPreviewWritesPdf(@TempDir Path home) throws Exception {
        System.setProperty("netbeans.user", home.toString());
        FinanceReportTest.CTX.setPreviewEnabled(false);
        // Shown.dialog returns the message of the dialog the print ends in, expected to be File
        // already opened.
        assertEquals("File already opened", Shown.dialog(() -> printer().printCheque(layout(0))));
        // The PDF goes to a prints folder under netbeans.user. Exactly one file must be there,
        // named after the report title, and it must start with the PDF header bytes.
        File[] pdfs = home.resolve("prints").toFile().listFiles();
        assertEquals(1, pdfs.length);
        assertTrue(pdfs[0].getName().endsWith("Cheque Printing.pdf"));
        assertTrue(new String(Files.readAllBytes(pdfs[0].toPath())).startsWith("%PDF"));
        assertTrue(Shown.viewers().isEmpty());
    }
}
