/*
 * Feeds the rows built by OverdueInterestAdjustmentReport to a JasperReports fill, one ReportRow
 * at a time. The engine calls next to move the iterator, then calls getFieldValue for each
 * template field. getFieldValue maps the field name to a value of the current row, formatting
 * amounts and dates. It calls back into the report for receipt sums, interest, the consolidate
 * flag and account lookups. The iterator passes over the rows only once, so each instance serves a
 * single fill.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AccountGroupChecker;
import com.as.common.messages.Account;
import com.as.common.messages.ReportRow;
import com.as.common.utils.TextHelper;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

final class AdjustmentReportDataSource implements JRDataSource {
	/**
	 * Set once from the given vector; next casts each element to ReportRow as it reads it.
	 */
	private Iterator<ReportRow> rowIterator;
	/**
	 * Null until the first call to next, so getFieldValue relies on the engine calling next before
	 * asking for any field.
	 */
	private ReportRow currentRow;
	private OverdueInterestAdjustmentReport report;

	/**
	 * All the required items will be casted later on for processing
	 */
	public AdjustmentReportDataSource(OverdueInterestAdjustmentReport report, final Vector items) {
		this.report = report;
		this.rowIterator = items.iterator();
	}

	@Override
	public final Object getFieldValue(JRField field) {
		// Names are trimmed before matching; a name with no case falls through to default and
		// yields null.
		switch (field.getName().trim()) {			// fetch name of field for each row
		case "vno":
			return this.currentRow.getVoucherNo();

		case "date":
			// A row with a receipt date shows that date, otherwise its bill date, so settlement
			// rows show when they were paid.
			return this.report.amountHelper.formatDate(this.currentRow.getReceiptDate()==null? this.currentRow.getBillDate() : this.currentRow.getReceiptDate());

		case "particulars":
			return this.currentRow.getParticulars();

		case "due":
			// Due days, due date and discount percent are blank on any row that has a receipt
			// date, so only the unsettled bill snapshot shows them.
			return this.currentRow.getReceiptDate()==null? this.currentRow.getDueDays() + "" : "";

		case "overdue":
			return this.currentRow.getOverdueDays() + "";

		case "duedate":
			return this.currentRow.getReceiptDate()==null? this.report.amountHelper.formatDate(this.currentRow.getDueDate()) : "";

		case "nett":
			// A positive nett shows the nett; zero or negative shows the less amount, which holds
			// the interest on rows that took the interest path in buildItems.
			if (this.report.amountHelper.compare(this.currentRow.getNett(), BigDecimal.ZERO)>0) {
				return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getNett());
			} else {
				return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getLessAmount());
			}

		case "discamt":
			return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getDiscountAmount());
			
		case "others":
			// The SalePurchaseId that buildItems stores keys the report's indexed entries, with 0
			// when it is absent; true sums received amounts, while otherneg passes false to get
			// the negated paid total.
			return this.report.sumReceipts(((Long) this.currentRow.getLocalData().getOrDefault("SalePurchaseId", 0L)), true);

		case "receipt":
			return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getReceipt());

		case "balance":
			return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getBalance());

		case "netamt":
			return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getNetAmount());

		case "overdays":
			// A zero balance leaves the cell null; otherwise consolidated rows show overdue days
			// and the other rows show their period days.
			if(this.report.amountHelper.compare(this.currentRow.getBalance(), BigDecimal.ZERO)!=0) {
				if(this.report.consolidate) {
					return this.currentRow.getOverdueDays();
				} else {
					return this.currentRow.getPeriodDays();
				}
			} else {
				return null;
			}

		case "discper":
			return this.currentRow.getReceiptDate()==null? this.currentRow.getDiscountPercent() : "";

		case "deleviery":
			if("Opening Balance".equals(this.currentRow.getParticulars())) {
				return "";
			} else {
				return TextHelper.nullToEmpty(this.currentRow.getFailMessage());
			}

		case "interest":
			// Consolidated rows already carry the interest set by consolidateItems; otherwise
			// interest is computed from the row each time the field is asked for.
			if(this.report.consolidate) {
				return this.currentRow.getInterest();
			} else {
				return this.report.interestFor(this.currentRow);
			}

		case "remarks":
			return this.currentRow.getOldName()!=null? this.currentRow.getOldName() : "";

		case "amt":
			return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getAmount());

		case "debit":
			return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getDebit());

		case "credit":
			return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getInterest());
		case "tax":			
			return this.report.amountHelper.formatNumber(this.currentRow.getFailMessage());
		case "freight":
			return this.report.amountHelper.formatNumber(this.currentRow.getFlagMessage());
		case "packing":
			return this.report.amountHelper.formatNumber(this.currentRow.getUserName());

		case "otherneg":		
			return this.report.sumReceipts(((Long) this.currentRow.getLocalData().getOrDefault("SalePurchaseId", 0L)), false);
		case "SaleReturn":
			return this.currentRow.getModuleName();

		case "isReceiptBank":		
			// The receipt's contra account; a missing account gives false.
			final Account bankAcc = this.report.service.getTransactionById(this.currentRow.getContraAccountId());
			if(bankAcc != null) {
				// True only when AccountGroupChecker places the contra account's group in group id
				// 14; isReceiptCash does the same check with 12.
				return AccountGroupChecker.isInGroup(bankAcc.getGroupId(), new long[]{14});
			} else {
				return false;
			}

		case "isReceiptCash":
			final Account cashAcc = this.report.service.getTransactionById(this.currentRow.getContraAccountId());
			if(cashAcc != null) {
				return AccountGroupChecker.isInGroup(cashAcc.getGroupId(), new long[]{12});
			} else {
				return false;
			}
		case "discNett":
			return AdcNumberFormatter.getDefault().setAmount(this.currentRow.getDiscountNett());
		case "cases":
			return this.report.amountHelper.formatNumber(this.currentRow.getQuantity());
		case "qty":
			return this.report.amountHelper.formatNumber(this.currentRow.getQuantity());
		case "isNett":
			return this.currentRow.isBackgroundTask();
		case "isInvoice":
			return this.currentRow.canDebug();
		case "consumablesStores":
			// Returns the raw local-data value, possibly null, while inv_days, due_days and
			// tran_type turn theirs into text first, so a missing key there becomes the text
			// "null".
			return this.currentRow.getLocalData().get("CONSUMABLES_STORES");
		case "inv_days":
			return this.report.amountHelper.formatNumber(this.currentRow.getLocalData().get("INV_DAYS")+"");
		case "due_days":
			return this.report.amountHelper.formatNumber(this.currentRow.getLocalData().get("DUE_DAYS")+"");
		case "tran_type":
			return this.currentRow.getLocalData().get("TRAN_TYPE")+"";
		default:
			break;
		}

		return null;
	}

	@Override
	public final boolean next() {

		// Returns false once the vector is used up, which ends the fill; currentRow keeps the last
		// row.
		if (this.rowIterator.hasNext()) {
			this.currentRow = this.rowIterator.next();
			return true;
		}

		return false;
	}

}
