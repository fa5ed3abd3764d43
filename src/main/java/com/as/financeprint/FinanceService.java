/*
 * Implements FinancePrintHandler as a lazily created shared instance that forwards most work to
 * ClientContext. Lookup methods read one of the context's id-keyed maps or delegate a query
 * directly. Print methods hand a voucher, ledger, invoice or sale book to its printer class.
 * printReports splits print requests by type prefix and concatenates the pages of the filled
 * reports into one JasperPrint. If no report requests exist, it processes invoice requests
 * instead, either submitting each as a background task or concatenating their pages.
 * submitPrintJobs converts the invoices held in a BackgroundTask into printable vouchers and
 * passes them to SalePrintService in one call.
 */
package com.as.financeprint;

import com.as.client.asui.common.ClientContext;
import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.VoucherConverter;
import com.as.client.asui.common.VoucherPrinter;
import com.as.common.Branch;
import com.as.common.SubAccount;
import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.BackgroundTask;
import com.as.common.messages.BookEntry;
import com.as.common.messages.Invoice;
import com.as.common.messages.LedgerAccount;
import com.as.common.messages.PrintRequest;
import com.as.common.messages.PrintableVoucher;
import com.as.common.messages.VoucherType;
import com.as.interfaces.FinancePrintHandler;

import java.util.Vector;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperPrint;

public final class FinanceService implements FinancePrintHandler {

  ClientContext context;
  private static FinanceService instance = null;

  public FinanceService() {
    context = ClientContext.getInstance();
  }

  /**
   * Created on the first call and returned unchanged on every later call.
   */
  public static FinanceService getInstance() {
    if (instance == null) {
      instance = new FinanceService();
    }

    return instance;

  }

  @Override
  public final boolean printVoucher(final PrintableVoucher voucher,
      final boolean landscape, final boolean printPartyName) {
    // Returns true unconditionally, whatever print does. The same holds for the other print
    // methods that return a boolean here.
    VoucherPrinter vp = new VoucherPrinter(voucher);
    vp.setLandscape(landscape);
    vp.setPrintPartyName(printPartyName);
    vp.print();
    return true;

  }

  @Override
  public final boolean printLedger(final PrintableVoucher voucher,
      final boolean landscape) {
    CashVoucherPrinter cashVoucherPrinter = new CashVoucherPrinter(voucher);
    cashVoucherPrinter.setLandscape(landscape);
    cashVoucherPrinter.print();
    return true;
  }

  @Override
  public final boolean printSaleBookDetails(
      final Vector records) {
    // Constructing the report is the whole action; the instance is not kept.
    new SaleBookDetailsReport(records,
        "Sale Book Details Report");
    return true;
  }

  @Override
  public final boolean printInvoice(final Invoice invoice,
      final boolean landscape, final boolean printPartyName) {
    InvoicePrinter invoicePrinter = new InvoicePrinter();
    // When direct printing does not succeed, the printer's dialog is shown instead.
    if (!invoicePrinter.tryPrint(invoice, landscape,
        printPartyName)) {
      invoicePrinter.showDialog();
    }
    return true;
  }

  @Override
  public final boolean hasName(final String name) {
    return context.containsName(name);
  }

  @Override
  public final boolean hasCode(final String code) {
    return context.containsCode(code);
  }

  @Override
  public final AccountGroup getAccountById(final long id) {
    return context.getAccountGroupMap().get(id);
  }

  @Override
  public final AccountGroup getGroupById(final long id) {
    return context.getParentGroupMap().get(id);
  }

  @Override
  public final LedgerAccount getItemById(final long id) {
    return context.getLedgerAccountMap().get(id);
  }

  @Override
  public final Account getTransactionById(final long id) {
    return context.getAccountMap().get(id);
  }

  @Override
  public final Account getTransactionByName(
      final String name) {
    return context.getAccountNameMap().get(name);
  }

  @Override
  public final SubAccount getSubAccountById(final long id) {
    return context.getSubAccountMap().get(id);
  }

  @Override
  public final Vector getRecordList() {
    return context.getRecords();
  }

  @Override
  public final Object lookupObject(final long id, final int type) {
    return context.lookup(Long.valueOf(id), type,
        Integer.valueOf(5002));
  }

  @Override
  public final String getNameById(final long id,
      final boolean isAccountGroup) {
    return context.getName(id, isAccountGroup);
  }

  @Override
  public final int getCountOf(final long groupId) {
    return context.getCount(groupId);
  }

  @Override
  public final String getFormattedCode(
      final long accountGroupId) {
    return context.getFormattedCode(accountGroupId);
  }

  @Override
  public final int getLevel(final long accountGroupId) {
    return context.getLevel(accountGroupId);
  }

  @Override
  public final long getIdByName(final String name) {
    return context.getIdByName(name);
  }

  @Override
  public final Vector<AmountRecord> getItemsOf(
      final long groupId) {
    return context.getAmountRecords(groupId);
  }

  @Override
  public final Branch getBranchById(final long id) {
    return context.getBranchMap().get(id);
  }

  @Override
  public final String getDisplayName(final long id) {
    return context.getDisplayName(id, false);
  }

  @Override
  public final Vector<Long> getChildIds(final long branchId) {
    // Each call builds a new vector, which collectChildIds fills.
    Vector<Long> ids = new Vector<>();
    context.collectChildIds(branchId, ids);
    return ids;
  }

  @Override
  public final Vector<Long> getLinkedIds(final long id) {
    return context.getSubGroupIds(id);
  }

  @Override
  public final boolean printLedgerCopy(final BookEntry bookEntry,
      final boolean landscape) {

    VoucherPrinter entryPrinter = new VoucherPrinter(bookEntry);
    entryPrinter.setLandscape(landscape);
    entryPrinter.setPrintPartyName(true);
    entryPrinter.print();
    return true;

  }

  @Override
  public final void printReports(final Vector records) {
    /**
     * Separate groups into reports and pure invoices
     */
    Vector reportVector = new Vector();
    Vector invoiceVector = new Vector();

    JasperPrint jasperPrint = null;
    ReportPrintTask reportTask = null;
    InvoicePrintTask invoiceTask = null;

    // fill vectors with appropriate reports & printables
    for (final PrintRequest record : (Vector<PrintRequest>) records) {
      // Types starting with "R" become report tasks and those starting with "P" become invoice
      // tasks; any other type is dropped. reportTask and invoiceTask end up holding the last task
      // created of each kind.
      if (record.getPrintType().startsWith("R")) {
        reportTask = new ReportPrintTask(record);
        reportVector.add(reportTask);
      } else if (record.getPrintType().startsWith("P")) {
        invoiceTask = new InvoicePrintTask(record);
        invoiceVector.add(invoiceTask);
      }
    }

    // Reports take precedence. When any report request exists, this block returns, and invoice
    // requests in the same batch are not processed.
    if (reportVector.size() > 0) {
      for (int reportIndex = 0; reportIndex < reportVector
          .size(); reportIndex++) {
        // fill and join into display
        if (jasperPrint == null) {
          // The first fill becomes the base print. If a fill returns null, the next one becomes
          // the base instead, and later null results are skipped.
          jasperPrint = ((ReportPrintTask) reportVector
              .get(
                  reportIndex))
              .fill(true);
        } else {

          JasperPrint currentJasperPrint = ((ReportPrintTask) reportVector
              .get(
                  reportIndex))
              .fill(true);
          if (currentJasperPrint != null) {

            for (final JRPrintPage printPage : currentJasperPrint
                .getPages()) {
              jasperPrint.addPage(printPage);
            }

          }
        }
      }
      // show is called on the last report task with the combined print, which is null if every
      // fill returned null.
      reportTask.show(jasperPrint);
      return;
    }

    if (invoiceVector.size() > 0) {
      // Scans all voucher types for type code "P" and copies its id. If several match, the last
      // one wins; if none match, the id keeps the new VoucherType's default.
      VoucherType voucherType = new VoucherType();
      for (int typeIndex = 0; typeIndex < context.getVoucherTypes()
          .size(); typeIndex++) {
        VoucherType type = context.getVoucherTypes().elementAt(typeIndex);
        if (type.getTypeCode().equals("P")) {
          voucherType.setId(type.getId());
        }
      }

      // fill and join reports
      for (int invoiceIndex = 0; invoiceIndex < invoiceVector
          .size(); invoiceIndex++) {
        // When the resolved id equals 24, each invoice is submitted as its own background task.
        // Otherwise its pages are appended as for reports. If every invoice is submitted,
        // jasperPrint stays null when show is called.
        if (voucherType.getId() == 24) {
          BackgroundTask printJob = new BackgroundTask();
          Vector data = new Vector();
          data.add(((InvoicePrintTask) invoiceVector.get(invoiceIndex)).getPrintable());
          printJob.setData(
              data);
          printJob.setTaskName("VOU_PRINT_CHEQUE");
          printJob.setModuleName("FIN");
          ClientContext.getInstance().submit(printJob, 5001);
        } else {
          if (jasperPrint == null) {
            jasperPrint = ((InvoicePrintTask) invoiceVector.get(invoiceIndex))
                .fill();
          } else {
            JasperPrint currentJasperPrint = ((InvoicePrintTask) invoiceVector.get(invoiceIndex))
                .fill();

            if (currentJasperPrint != null) {

              for (final JRPrintPage printPage : currentJasperPrint
                  .getPages()) {
                jasperPrint.addPage(printPage);
              }

            }
          }
        }
      }
      invoiceTask.show(jasperPrint);
      return;
    }

    // Reached only when neither vector received a request, which includes empty input.
    DialogUtils.showMessage(null, "No Data to Print");

  }

  /**
   * Every data element must be an Invoice, or the cast throws ClassCastException. Each element
   * becomes one printable, and all of them go to the sale print service together.
   */
  public static void submitPrintJobs(final BackgroundTask backgroundTask) {
    Vector printables = new Vector();
    for (int i = 0; i < backgroundTask.getData()
        .size(); i++) {
      Invoice invoice = (Invoice) backgroundTask.getData()
          .elementAt(i);
      InvoicePrinter invoicePrinter = new InvoicePrinter();
      PrintableVoucher printable = VoucherConverter
          .toPrintable(invoice);
      printables.add(printable);
    }
    SalePrintService salePrintService = new SalePrintService();
    salePrintService.printSales(printables);
  }
}
