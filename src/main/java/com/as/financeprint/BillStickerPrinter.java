/*
 * Builds and shows a bill sticker report for the first selected bill entry. printBillSticker
 * stores that entry in a field and loads the compiled layout from a classpath resource. It fills a
 * parameter map with bill, company and party data, then fills the report with a
 * BillStickerDataSource that reads this object's package-level fields back. The first page is
 * repeated to make the requested number of copies, and the result is opened in a viewer. Any
 * exception along the way is printed and shown in an error dialog on the main frame.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AccountGroupChecker;
import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.ClientContext;
import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.PartyAddressFormatter;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public final class BillStickerPrinter {
  /**
   * These package-private fields are read directly by BillStickerDataSource during the fill. entry
   * is replaced at the start of each printBillSticker call.
   */
  FinanceService service;
  AmountUtil formatter;
  com.as.common.BillEntry entry;
  String identifier;
  boolean showPartyName;
  boolean showPartyAddress;

  private com.as.common.messages.VoucherType voucherType = null;

  /**
   * Binds every instance to the shared FinanceService singleton and its amount formatter.
   */
  public BillStickerPrinter() {
    service = FinanceService.getInstance();
    formatter = service.context.getAmountUtil();
  }

  public final void printBillSticker(final Vector selectedItems,
      boolean showPartyNameFlag, boolean showPartyAddressFlag,
      boolean showInLetters, final int copies) {
    try {
      // Only element 0 is used. An empty vector throws here, and the catch below turns that into
      // an error dialog.
      entry = (com.as.common.BillEntry) selectedItems.elementAt(0);
      // Clones the cached voucher type for the entry. If the id is not in the map, the exception
      // is caught and shown like any other failure.
      voucherType = ClientContext
          .getInstance().getVoucherTypeMap().get(entry.getVoucherTypeId()).clone();
      Vector rows = new Vector();
      // The data source gets an empty row vector, so its next returns false at once and the
      // printed values come from the parameters below.
      final BillStickerDataSource dataSource = new BillStickerDataSource(this, rows);
      Map parameters = new HashMap();
      InputStream inputStream = this.getClass().getResourceAsStream("/com/as/financeprint/objects/BillSticker.rep");
      JasperReport jasperReport = new ReportCompiler().load(inputStream);

      parameters.put("date", formatter.format(entry.getBillDate()));
      parameters.put("invoiceno", service.getFormattedCode(entry.getVoucherTypeId()) + " "
          + entry.getInvoiceNo());

      parameters.put("compname", service.context.getCompanyName());
      parameters.put("compaddress", service.context.getCompanyAddress());
      // Builds the HTML address, adds a "Book to" line when the voucher type shows it and
      // transport is set, then strips every "</HTML>" and appends one. So "<HTML>A</HTML>" with
      // transport T becomes "<HTML>A<br>{ Book to: T }</HTML>".
      parameters.put("partyaddress", (PartyAddressFormatter.getInstance().buildAddress(voucherType,
          entry.getPartyId(), entry.getRemarks())
          + (voucherType.showsBookTo() && entry.getTransport() != null
              ? "<br>{ Book to: " + entry.getTransport()
                  + " }"
              : "")).replace("</HTML>", "") + "</HTML>");
      // With a valid party id, the name is resolved from the party id and then the secondary id.
      // Otherwise the two ids are passed in swapped order.
      parameters.put("partyName",
          AccountGroupChecker.isValidId(
              entry.getPartyId()) ? AccountGroupChecker.resolveName(
                  entry.getPartyId(), entry.getSecondaryPartyId())
              : AccountGroupChecker.resolveName(
                  entry.getSecondaryPartyId(), entry.getPartyId()));
      parameters.put("transport", entry.getTransport());
      parameters.put("qty", entry.getQuantity());
      parameters.put("grDate", formatter.format(entry.getGrDate()));
      parameters.put("grNo", entry.getGrNo());
      parameters.put("ChlNo", entry.getChallanNo());
      parameters.put("remarks", entry.getRemarks());
      parameters.put("numOfCases", entry.getNumberOfCases());
      // A later put replaces this one. With the flag on, "amount" ends up as the formatted String
      // from the block below.
      if (showPartyNameFlag) {
        parameters.put("amount", AdcNumberFormatter.getDefault().setAmount(entry.getAmount()));
      }

      // Party-name mode takes priority over words. With only showInLetters set, the amount is
      // written in words with the currency text. With neither flag set, no "amount" parameter is
      // added.
      if (showPartyNameFlag || showInLetters) {
        if (showPartyNameFlag) {
          parameters.put("amount", AdcNumberFormatter.getDefault().setAmount(entry.getAmount()).toString());
        } else {
          if (showInLetters) {
            parameters.put("amount", AmountUtil.formatAmountText(AdcNumberFormatter
                .getDefault().setAmount(entry.getAmount()).toString(), service.context
                    .getSettings().getCurrencyText()));
          }
        }
      }
      // Inside this branch gAmount is first the formatted number, and is then replaced by words
      // when showInLetters is set. adjust is passed as the formatter object, not a String.
      if (showPartyAddressFlag) {
        parameters.put("adjust", AdcNumberFormatter.getDefault().setAmount(entry.getAdjustment()));
        parameters.put("gAmount", AdcNumberFormatter.getDefault().setAmount(entry.getGrossAmount()).toString());
        if (showInLetters) {
          parameters.put("gAmount", AmountUtil.formatAmountText(AdcNumberFormatter
              .getDefault().setAmount(entry.getGrossAmount()).toString(), service.context
                  .getSettings().getCurrencyText()));
        }
      }

      parameters.put("grossWt", AdcNumberFormatter.getDefault().setAmount(entry.getGrossWeight()));
      parameters.put("NtWeight", AdcNumberFormatter.getDefault().setAmount(entry.getNetWeight()));

      final JasperPrint jasperPrint = JasperFillManager.fillReport(
          jasperReport, parameters, dataSource);

      // The first page is appended copies - 1 more times. For a one-page fill, copies = 3
      // gives 3 pages. The get(0) call throws if the fill produced no pages.
      if (copies > 1) {
        JRPrintPage firstPage = jasperPrint.getPages().get(0);
        for (int i = 1; i < copies; i++) {
          jasperPrint.addPage(firstPage);
        }

      }

      // The viewer receives whether the context holds the name "R" and the code "R".
      final ReportViewer viewer = new ReportViewer(service.hasName("R"), service.hasCode("R"), jasperPrint);
      viewer.setTitle("Bill Sticker Print");
      viewer.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
      DialogUtils.showError(service.context.getMainFrame(),
          ex.getMessage());
    }
  }

}
