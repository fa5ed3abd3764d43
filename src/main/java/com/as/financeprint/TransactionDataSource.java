/*
 * Feeds the rows of an overdue interest report to a JasperReports fill. Each trimmed field name
 * maps to a value from the current ReportRow, often formatted through the owning report's
 * interestCalculator or AdcNumberFormatter. Some fields also depend on the owner's consolidate
 * flag, its service or its per-item totals. next must return true before getFieldValue is used,
 * since the current row starts out null. Field names not matched return null.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AccountGroupChecker;
import com.as.client.asui.common.AmountUtil;
import com.as.common.messages.Account;
import com.as.common.messages.ReportRow;
import com.as.common.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

final class TransactionDataSource implements JRDataSource {

  private Iterator<ReportRow> rowIterator;
  private ReportRow row;
  private OverdueInterestReport owner;

  public TransactionDataSource(OverdueInterestReport owner, final Vector rows) {
    this.owner = owner;
    this.rowIterator = rows.iterator();
  }

  @Override
  public final Object getFieldValue(final JRField field) {
    Object cvalue = null;
    // Trimming lets field names with surrounding spaces still match the cases below.
    final String name = field.getName().trim();

    switch (name) {
    case "particulars":
      cvalue = row.getNarration();
      break;
    case "due":
      // Once a row has a receipt date, the due-related fields are blank. For example, a bill with
      // 30 credit days and no receipt gives "30" here. duedate and discper follow the same rule.
      cvalue = ((row.getReceiptDate() != null) ? ""
          : ("" + row.getCreditDays()));
      break;
    case "overdue":
      cvalue = ("" + row.getOverdueDays());
      break;
    case "receipt":
      cvalue = AdcNumberFormatter.getDefault().setAmount(row.getAdjustedAmount());
      break;
    case "balance":
      cvalue = AdcNumberFormatter.getDefault().setAmount(row.getBalance());
      break;
    case "remarks":
      // A null old name becomes an empty string.
      cvalue = (row.getOldName() != null ? row.getOldName() : "");
      break;
    case "amt":
      cvalue = AdcNumberFormatter.getDefault().setAmount(row.getBillAmount());
      break;

    case "tax":
      cvalue = owner.interestCalculator
          .format(row.getFailMessage());
      break;
    case "freight":
      cvalue = owner.interestCalculator
          .format(row.getFlagMessage());
      break;
    case "packing":
      cvalue = owner.interestCalculator
          .format(row.getUserName());
      break;
    case "deleviery":
      // Opening-balance rows are left blank. The case label "deleviery" must match the report's
      // field name exactly.
      cvalue = ("Opening Balance".equals(row.getNarration())) ? ""
          : StringUtils.formatText(row.getFailMessage());
      break;
    case "SaleReturn":
      cvalue = row.getModuleName();
      break;

    case "duedate":
      cvalue = (row.getReceiptDate() != null) ? ""
          : owner.interestCalculator
              .format(row.getDueDate());
      break;

    case "discper":
      cvalue = (((row.getReceiptDate() != null)) ? "" : row.getRateText());
      break;

    case "discamt":
      cvalue = AdcNumberFormatter.getDefault().setAmount(row.getDiscAmount());
      break;
    case "others":
      // The sale or purchase id comes from local data and defaults to 0L when absent. A stored
      // value that is not a Long throws ClassCastException. This field and "otherneg" differ only
      // in the boolean passed.
      cvalue = owner
          .getItemTotal(((Long) row.getLocalData()
              .getOrDefault("SalePurchaseId", 0L)).longValue(), false);
      break;
    case "otherneg":
      cvalue = owner
          .getItemTotal(((Long) row.getLocalData()
              .getOrDefault("SalePurchaseId", 0L)).longValue(), true);
      break;

    case "overdays":
      // The value stays null when the balance is zero. Otherwise, consolidated reports show
      // overdue days and others show interest days.
      if (AmountUtil.compare(row.getBalance(),
          BigDecimal.ZERO) != 0) {
        cvalue = (owner.consolidate
            ? row.getOverdueDays() : row.getInterestDays());
      }
      break;
    case "date":
      cvalue = owner.interestCalculator
          .format((row.getReceiptDate() == null) ? row.getDate()
              : row.getReceiptDate());
      break;
    case "vno":
      cvalue = (row.getVoucherType());
      break;
    case "interest":
      // Consolidated reports use the stored interest; otherwise the owner computes interest for
      // this line.
      cvalue = (owner.consolidate ? row.getInterest()
          : owner.calculateLineInterest(row));
      break;
    case "credit":
      cvalue = AdcNumberFormatter.getDefault().setAmount(row.getInterest());
      break;
    case "debit":
      cvalue = AdcNumberFormatter.getDefault().setAmount(row.getOpeningAmount());
      break;
    case "netamt":
      cvalue = AdcNumberFormatter.getDefault().setAmount(row.getNetAmount());
      break;
    case "discNett":
      cvalue = AdcNumberFormatter.getDefault().setAmount(row.getDiscountedNett());
      break;
    case "isReceiptCash":
      // getRows is used as an account id. An unknown account gives false; a known one is tested
      // for membership in a fixed group id.
      final Account cashAccount = owner.service
          .getTransactionById(row.getRows());
      if (cashAccount != null) {
        cvalue = AccountGroupChecker.isInGroups(
            cashAccount.getGroupId(), new long[] { 12 });
      } else {
        cvalue = false;
      }
      break;
    case "isReceiptBank":
      final Account bankAccount = owner.service
          .getTransactionById(row.getRows());
      if (bankAccount != null) {
        cvalue = AccountGroupChecker.isInGroups(
            bankAccount.getGroupId(), new long[] { 14 });
      } else {
        cvalue = false;
      }
      break;
    case "cases":
      // "cases" and "qty" both show the row quantity.
      cvalue = owner.interestCalculator.format(row.getQuantity());
      break;
    case "qty":
      cvalue = owner.interestCalculator.format(row.getQuantity());
      break;
    // The net total is used only when strictly positive. A zero or negative value falls back
    // to the bill amount.
    case "nett":
      final BigDecimal nett = (AmountUtil.compare(row.getNetTotal(),
          BigDecimal.ZERO) > 0) ? row.getNetTotal()
              : row.getBillAmount();
      cvalue = AdcNumberFormatter.getDefault()
          .setAmount(nett);
      break;
    case "isNett":
      cvalue = (row.isBackgroundTask());
      break;
    case "isInvoice":
      cvalue = (row.canDebug());
      break;
    case "consumablesStores":
      // Passed through raw, so a missing key yields null.
      cvalue = (row.getLocalData()
          .get("CONSUMABLES_STORES"));
      break;
    case "inv_days":
      cvalue = owner.interestCalculator
          .format("" + row.getLocalData().get("INV_DAYS"));
      break;
    case "due_days":
      cvalue = owner.interestCalculator
          .format("" + row.getLocalData().get("DUE_DAYS"));
      break;
    case "tran_type":
      cvalue = ("" + row.getLocalData().get("TRAN_TYPE"));
      break;

    default:
      break;
    }
    return cvalue;
  }

  @Override
  public final boolean next() {

    if (rowIterator.hasNext()) {
      row = rowIterator.next();
      return true;
    }
    return false;

  }

}
