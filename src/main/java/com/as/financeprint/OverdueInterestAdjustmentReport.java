/*
 * Builds and shows an overdue-interest adjustment report for one account. initialize stores the
 * advances, the unreconciled amount and the consolidate flag, and setHeader stores the statement
 * and runs buildItems. buildItems merges statement lines into one bill row per voucher key,
 * records the totals as report parameters, sorts the bills by date and voucher number, and settles
 * them against the advances. Settlement appends a snapshot of each bill, then one row per payment
 * applied, and finally one "Advance Given" row for each unused advance. The calls go in this
 * order: initialize, then indexReceipts, then setHeader, then printReport, because the data source
 * calls sumReceipts and interestFor back while the report is filled.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.InterestCalculator;
import com.as.client.asui.common.NumberingService;
import com.as.common.AdjustmentEntry;
import com.as.common.StatementLine;
import com.as.common.messages.Account;
import com.as.common.messages.BillWiseStatement;
import com.as.common.messages.PrintStatement;
import com.as.common.messages.ReportRow;
import com.as.common.messages.AmountRecord;
import com.as.common.utils.SessionInfo;
import com.as.common.utils.TextHelper;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.Function;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public final class OverdueInterestAdjustmentReport {
	
	final FinanceService service = FinanceService.getInstance();
	
	/** @see AmountUtil*/
	final AmountUtil amountHelper = this.service.context.getAmountUtil();
	
	/**
	 * Holds the totals written by buildItems and the company and title entries added by
	 * printReport; the whole map is handed to fillReport.
	 */
	private final HashMap<String, Object> reportParams = new HashMap<>();

	/**
	 * One merged bill row per composite key; it is cleared at the start of every build.
	 */
	private Hashtable<String, ReportRow> itemsByKey;

	/**
	 * Adjustment entries grouped by voucher id, or by reference id when the voucher id is 0;
	 * nothing in this class clears it, so repeated indexReceipts calls add up.
	 */
	private final HashMap<Long, Vector<AdjustmentEntry>> itemsById = new HashMap<>();

	/**
	 * The output rows in settlement order, each a clone made when it was added, so later changes
	 * to a bill do not alter earlier entries.
	 */
	private Vector rows;

	/**
	 * Also read by the data source to pick overdue days against period days and stored interest
	 * against computed interest.
	 */
	boolean consolidate;

	private PrintStatement header;

	private BigDecimal unreconciledAmount;
	
	private String payInfo;

	/**
	 * The caller's own vector; allocateSettlements removes advances from its front as it uses
	 * them.
	 */
	private Vector pendingAdvances;

	public OverdueInterestAdjustmentReport() {
		
	}
	
	/**
	 * Must run before setHeader, because buildItems settles bills against these advances and
	 * reports unreconciledAmount. The payment summary is built here while the vector is still full,
	 * since settlement later removes entries from this same vector.
	 */
	public final void initialize(final Vector advances, final BigDecimal unreconciledAmount, final boolean consolidate) {
		this.pendingAdvances = advances;
		this.unreconciledAmount = unreconciledAmount;
		this.consolidate = consolidate;
		
		this.payInfo = InterestCalculator.getInstance().buildPaymentInfo(this.pendingAdvances, BigDecimal.ZERO, false);
	}
	
	public final void setHeader(final PrintStatement header) {
		this.header = header;
		
		// A missing from-date becomes today's normalized date; every overdue and period day count
		// is measured against this date.
		if(header.getFy_from_date() == null) {
			header.setFy_from_date(AmountUtil.normalizeDate(new Date()));
		}
		
		// Each setHeader call rebuilds itemsByKey, rows and the totals from scratch.
		this.buildItems();
	}

	private void buildItems() {
		if (this.itemsByKey==null) {
			this.itemsByKey = new Hashtable<>();
		} else {
			this.itemsByKey.clear();
		}

		ReportRow reportRow;

		// collapse all sales/purchase items into a single row
		for (int counter=0; counter<this.header.getLines().size(); counter++) {
			StatementLine line = (StatementLine) this.header.getLines().elementAt(counter);
			
			/*
			Attempts to generate a unique key for the same and identifying objects using ::
			{date}{voucherNo}{accountId}{transactionType}
			*/
			final String key = line.getVoucherDate() + "{" + line.getVoucherNo() + "{" + line.getAccountId() + "{" + line.getTransactionType();

			// The first line for a key creates the row with its bill fields; later lines with the
			// same key only add to its amounts, discount and interest.
			if (this.itemsByKey.get(key)==null) {
				reportRow = new ReportRow();
				reportRow.setBillDate(line.getVoucherDate());
				reportRow.setVoucherNo(line.getVoucherNo());
				reportRow.setSortKey(key);
				reportRow.setAccountId(line.getAccountId());
				// Particulars are the formatted ledger text, then the trimmed narration in braces
				// when it is not blank, then the remarks.
				reportRow.setParticulars(this.amountHelper.formatParticulars(line.getLedgerId(), null, line.getTransactionType()) +
						((line.getNarration() != null && !line.getNarration().trim().isEmpty()) ? " {"  + line.getNarration().trim() + "}" : "") +
						(line.getRemarks()!=null? line.getRemarks() : ""));
				// The data source reads this id back to sum the indexed receipts for the bill.
				reportRow.getLocalData().put("SalePurchaseId", line.getSalePurchaseId());

				// Due-days mode 1 takes the line's own due days; any other mode uses the account's
				// credit days, or 0 when the account is not found.
				reportRow.setDueDays(this.header.getDueDaysMode()==1? 
								line.getDueDays() : 
								(  this.service.getTransactionById(line.getAccountId())==null?
											0 :
											this.service.getTransactionById(line.getAccountId()).getCreditDays()
									)
						);	
				// Adds the due days to the voucher date with period unit "D", which gives the date
				// from which the bill is overdue.
				reportRow.setDueDate(NumberingService.addPeriod(line.getVoucherDate(), new Integer(""+reportRow.getDueDays()), "D"));

				reportRow.setOverdueDays(this.amountHelper.daysBetween(reportRow.getDueDate(), this.header.getFy_from_date()));
				reportRow.setAmount(line.getQuantity().multiply(line.getRate()));
				// The four discounts are summed, each null counted as zero.
				reportRow.setDiscountAmount(amountHelper.zeroIfNull(line.getTradeDiscount())
						.add(amountHelper.zeroIfNull(line.getSchemeDiscount()))
						.add(amountHelper.zeroIfNull(line.getSpecialDiscount()))
						.add(amountHelper.zeroIfNull(line.getCashDiscount())));
				
				// Every merged line overwrites the percent text, and calculateInterest may
				// overwrite it again, so the row shows the last value written.
				BigDecimal discPer = line.getDiscountInfo().getPercent();
				reportRow.setDiscountPercent("" + AdcNumberFormatter.getDefault().setAmount(discPer));
				
				BigDecimal interest = BigDecimal.ZERO;
				// Item type 11 takes its interest from the scheme in the line's discount info;
				// every other type goes through calculateInterest.
				if (line.getItemType() != 11)
				 { 
					interest = this.calculateInterest(line.getAccountId(), line.getItemId(), line.getTransactionType(), amountHelper.zeroIfNull(line.getQuantity()).multiply(amountHelper.zeroIfNull(line.getRate())), line.getQuantity(), reportRow);
				}
				else 
				{
					interest = amountHelper.calculateSchemeInterest(line.getDiscountInfo(), line.getQuantity().multiply(line.getRate()));
				}
				
				// When compare ranks the interest above null, the line's value moves to the
				// interest path: interest becomes the less amount, the value is kept as the
				// interest base, and amount and nett are set to zero. Otherwise the value stays as
				// nett.
				if (this.amountHelper.compare(interest, null) > 0) {
					reportRow.setLessAmount(interest);
					
					reportRow.setInterestBase(reportRow.getAmount());
					reportRow.setAmount(BigDecimal.ZERO);
					reportRow.setNett(BigDecimal.ZERO);
				} else {
					reportRow.setNett(line.getQuantity().multiply(line.getRate()));
					reportRow.setLessAmount(BigDecimal.ZERO);
					reportRow.setInterestBase(BigDecimal.ZERO);
				}

				// Nett 1000, less 0, others 0 and discount 30 give a net amount of 970.
				reportRow.setNetAmount(reportRow.getNett().add(reportRow.getLessAmount()).add(this.amountHelper.zeroIfNull(reportRow.getOthers())).subtract(reportRow.getDiscountAmount()));
				// Receipts start at zero; only settleAgainst sets them.
				reportRow.setReceipt(BigDecimal.ZERO);

				this.itemsByKey.put(key, reportRow);
			} else {
				reportRow = this.itemsByKey.get(key);

				// Amount and discount keep adding for every merged line, whichever path its
				// interest takes.
				reportRow.setAmount(reportRow.getAmount().add(line.getQuantity().multiply(line.getRate())));
				reportRow.setDiscountAmount(reportRow.getDiscountAmount().add(amountHelper.zeroIfNull(line.getTradeDiscount())
							.add(amountHelper.zeroIfNull(line.getSchemeDiscount()))
							.add(amountHelper.zeroIfNull(line.getSpecialDiscount()))
							.add(amountHelper.zeroIfNull(line.getCashDiscount()))));
				
				BigDecimal discPer = line.getDiscountInfo().getPercent();
				reportRow.setDiscountPercent("" + AdcNumberFormatter.getDefault().setAmount(discPer));
				
				BigDecimal interest = BigDecimal.ZERO;;
				
				if (line.getItemType() != 11)
				{ 
						interest = this.calculateInterest(line.getAccountId(), line.getItemId(), line.getTransactionType(), line.getQuantity().multiply(line.getRate()), line.getQuantity(), reportRow);
				}
				else 
				{
						interest = amountHelper.calculateSchemeInterest(line.getDiscountInfo(), line.getQuantity().multiply(line.getRate()));
				}
				if (this.amountHelper.compare(interest, null) > 0) {
					// Interest-path lines add to the less amount and the interest base; the other
					// lines add their value to nett, and the net amount is worked out again after
					// each line.
					reportRow.setLessAmount(reportRow.getLessAmount().add(interest));
					
					reportRow.setInterestBase(reportRow.getInterestBase().add(line.getQuantity().multiply(line.getRate())));
				} else {
					reportRow.setNett(reportRow.getNett().add(line.getQuantity().multiply(line.getRate())));
				}

				reportRow.setNetAmount(reportRow.getNett().add(reportRow.getLessAmount()).add(this.amountHelper.zeroIfNull(reportRow.getOthers())).subtract(reportRow.getDiscountAmount()));
			}

		}
		
		if (this.rows==null) {
			this.rows = new Vector<>();
		} else {
			this.rows.clear();
		}

		// collapsing completed, now to total all rows
		BigDecimal nettTotal = BigDecimal.ZERO;
		BigDecimal lessTotal = BigDecimal.ZERO;
		BigDecimal totalDisc = BigDecimal.ZERO;
		BigDecimal otherChg = BigDecimal.ZERO;
		BigDecimal totalNett = BigDecimal.ZERO;

		
		Vector items = new Vector<>();
		
		// Hashtable enumeration has no set order, so the items are sorted below before settlement.
		for(Enumeration enums = this.itemsByKey.elements(); enums.hasMoreElements();) {
			reportRow = (ReportRow) enums.nextElement();

			nettTotal = nettTotal.add(reportRow.getNett());
			lessTotal = lessTotal.add(reportRow.getLessAmount());
			totalDisc = totalDisc.add(reportRow.getDiscountAmount());
			otherChg = otherChg.add(this.amountHelper.zeroIfNull(reportRow.getOthers()));
			totalNett = totalNett.add(this.amountHelper.zeroIfNull(reportRow.getNetAmount()));
			
			/* for J and G rows add debit less credit */					
			if(TextHelper.equalsAny(reportRow.getOldName(), new String[]{"J", "G"})) {
				final BigDecimal debitLessCredit = AdcNumberFormatter.getDefault().setAmount(reportRow.getDebit()).subtract(
						AdcNumberFormatter.getDefault().setAmount(reportRow.getInterest()));
				
				otherChg = otherChg.add(debitLessCredit);
			}

			items.add(reportRow);
		}
		// set header
		/* auto format all numbers with formatter */
		this.reportParams.put("nettotal", AdcNumberFormatter.getDefault().setAmount(nettTotal));
		this.reportParams.put("lesstotal", AdcNumberFormatter.getDefault().setAmount(lessTotal));
		this.reportParams.put("discamt", AdcNumberFormatter.getDefault().setAmount(totalDisc));
		this.reportParams.put("otherstotal", AdcNumberFormatter.getDefault().setAmount(otherChg));
		this.reportParams.put("Unconciled", AdcNumberFormatter.getDefault().setAmount(this.unreconciledAmount));
		this.reportParams.put("netamounttotal", AdcNumberFormatter.getDefault().setAmount(totalNett));
		// Balance is nett plus less plus other charges minus discount; for example 1000 + 0 + 50 −
		// 30 gives 1020.
		this.reportParams.put("Balance", AdcNumberFormatter.getDefault().setAmount(this.amountHelper.zeroIfNull(nettTotal).add(this.amountHelper.zeroIfNull(lessTotal))
				.add(this.amountHelper.zeroIfNull(otherChg))
				.subtract(this.amountHelper.zeroIfNull(totalDisc))));

		// Sorting by bill date and then voucher number lets the advances settle the oldest bills
		// first.
		if (items.size()>1) {
			this.amountHelper.sortBy(items, new Function[]{
			(Function<ReportRow, Object>) ReportRow::getBillDate, (Function<ReportRow, Object>) ReportRow::getVoucherNo
			});
		}

		/* now to settle */
		this.allocateSettlements(items);
	}

	private void allocateSettlements(final Vector items) {
		// Carries the unused part of an advance from one bill to the next; null means no advance
		// is partly used.
		StatementLine paymentLine = null;
		ReportRow bill;
		
		for(int counter=0 ; counter<items.size(); counter++) {
			bill = (ReportRow) items.elementAt(counter);
			// A bill starts with its whole net amount outstanding, and its period days run from
			// the due date to the from-date.
			bill.setBalance(bill.getNetAmount());
			bill.setPeriodDays(this.amountHelper.daysBetween(bill.getDueDate(), this.header.getFy_from_date()));

			// This snapshot goes into rows before any settlement, because settleAgainst treats
			// rows.lastElement as the previous invoice.
			this.rows.add(bill.clone());
			
			BigDecimal remainingAmount;

			// Any carried advance is applied first; a positive remainder means the bill is fully
			// paid and the rest carries on, otherwise the carry ends.
			if(paymentLine!=null) {
				remainingAmount = this.settleAgainst(bill, paymentLine);

				if (this.amountHelper.compare(remainingAmount, BigDecimal.ZERO)==1){
					paymentLine.setAmount(remainingAmount);
				} else {
					paymentLine = null;
				}
			}

			if(paymentLine==null && this.pendingAdvances.size()>0) {
				// Advances are taken from the front. One that is fully used is removed and the
				// next one is tried. One with money left is cloned with the remainder as the
				// carried payment and removed, and the loop stops. For example, a bill of 500
				// against advances of 300 and 400 uses all of the 300 and 200 of the 400, so 200
				// carries on.
				while (0 < this.pendingAdvances.size()) {
					StatementLine advanceLine = (StatementLine) this.pendingAdvances.elementAt(0);

					remainingAmount = this.settleAgainst(bill, advanceLine);

					if (this.amountHelper.compare(remainingAmount, BigDecimal.ZERO)==1) {
						// setAmount is called on the clone rather than on the vector's element.
						paymentLine = advanceLine.clone();
						paymentLine.setAmount(remainingAmount);

						this.pendingAdvances.removeElementAt(0);
						break;
					}

					this.pendingAdvances.removeElementAt(0);
				}
			}
		}

		// A partly used advance is listed once with its remaining amount, and after it every
		// advance never reached is listed in full.
		if (paymentLine!=null) {
			this.addAdvanceRow(paymentLine);
		}

		for (int i=0; i<this.pendingAdvances.size(); i++) {
			this.addAdvanceRow((StatementLine) this.pendingAdvances.elementAt(i));
		}
	}

	private BigDecimal calculateInterest(final long accountId, final long itemId, final long transactionType,
			final BigDecimal amount, final BigDecimal quantity, final ReportRow reportRow) {
		AmountRecord detail;
		// Interest applies only when the item and account ids are positive and a detail exists for
		// the bill date; otherwise the result is zero.
		if (itemId > 0 && accountId > 0 && (detail = InterestCalculator.getInstance().findItemDetail(itemId, accountId, transactionType, reportRow.getBillDate())) != null) {
			// a percentage applies to the amount, otherwise a rate applies per unit
			if (this.amountHelper.compare(detail.getRatePercent(), BigDecimal.ZERO) == 1) {
				reportRow.setDiscountPercent("" + AdcNumberFormatter.getDefault().setAmount(detail.getRatePercent()));
				// The percent is divided by 100 to six decimals, HALF_UP; for example 1000 at 2.5
				// percent gives 1000 × 0.025000 = 25.
				return amount.multiply(detail.getRatePercent().divide(new BigDecimal(100), 6, RoundingMode.HALF_UP));
			}
			reportRow.setDiscountPercent("(" + AdcNumberFormatter.getDefault().setAmount(detail.getRateAmount()) + ")");
			// The per-unit rate is multiplied by the quantity, and the rate text is shown in
			// parentheses.
			return quantity.multiply(detail.getRateAmount());
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Returns the amount that remains unconciled for the invoice
	 * in question.
	 */
	private BigDecimal settleAgainst(final ReportRow invoice, final StatementLine payment) {
		final BigDecimal remainingAmount;

		BigDecimal paymentAmount;
		ReportRow previousInvoice;

		// receipt
		// Only the size of the payment counts. Its sign is dropped.
		paymentAmount=payment.getAmount().abs();
		// The previous row's period days drop by the days from this payment's date to the
		// from-date.
		previousInvoice=(ReportRow) this.rows.lastElement();
		previousInvoice.setPeriodDays(previousInvoice.getPeriodDays() - this.amountHelper.daysBetween(payment.getVoucherDate(), 
				this.header.getFy_from_date()));
		invoice.setDebug(false);

		// Balance 200 and payment 150 give receipt 150, balance 50 and a return of 0. Balance 100
		// and payment 250 give receipt 100, balance 0 and a return of 150. Equal amounts take the else
		// branch and return 0.
		if (this.amountHelper.compare(paymentAmount, invoice.getBalance())==-1) {
			invoice.setReceipt(paymentAmount);
			invoice.setBalance(invoice.getBalance().subtract(paymentAmount));
			invoice.setReceiptDate(payment.getVoucherDate());
			// Period days run from whichever is later, the payment date or the previous row's due
			// date, to the from-date.
			if(payment.getVoucherDate().compareTo(previousInvoice.getDueDate())==1)
				invoice.setPeriodDays(this.amountHelper.daysBetween(payment.getVoucherDate() , 
						this.header.getFy_from_date()));
			else
				invoice.setPeriodDays(this.amountHelper.daysBetween(previousInvoice.getDueDate() , 
						this.header.getFy_from_date()));		
			
			// The row takes the payment's voucher number and contra account, which the data source
			// uses for the bank and cash flags.
			invoice.setVoucherNo(payment.getVoucherNo());
			invoice.setContraAccountId(payment.getContraAccountId());

			remainingAmount = BigDecimal.ZERO;
			// The bill itself is changed in place, and rows gets a clone, so the next settlement
			// starts from the reduced balance.
			this.rows.add(invoice.clone());
		} else {
			invoice.setVoucherNo(payment.getVoucherNo());
			invoice.setContraAccountId(payment.getContraAccountId());
			invoice.setReceipt(invoice.getBalance());														// amount received
			invoice.setReceiptDate(payment.getVoucherDate());
			if(payment.getVoucherDate().compareTo(previousInvoice.getDueDate())==1)
				invoice.setPeriodDays(this.amountHelper.daysBetween(payment.getVoucherDate() , 
						this.header.getFy_from_date()));
			else
				invoice.setPeriodDays(this.amountHelper.daysBetween(previousInvoice.getDueDate() , 
						this.header.getFy_from_date()));
			// The remainder is worked out before the balance is set to zero, since it depends on
			// the balance before settlement.
			remainingAmount = paymentAmount.subtract(this.amountHelper.zeroIfNull(invoice.getBalance()));			// unconciled amount
			invoice.setBalance(BigDecimal.ZERO);													// balance left after settlement
			this.rows.add(invoice.clone());
		}

		return remainingAmount;
	}

	private void addAdvanceRow(final StatementLine paymentLine) {
		ReportRow reportRow = new ReportRow();
		reportRow.setParticulars("Advance Given");	// name
		reportRow.setReceiptDate(paymentLine.getVoucherDate());		// date
		// Advance amounts appear negated, as both the balance and the receipt.
		reportRow.setBalance(paymentLine.getAmount().negate());		// balance available at this point
		reportRow.setReceipt(paymentLine.getAmount().negate());		// receipt = -ve of balance
		reportRow.setPeriodDays(InterestCalculator.getInstance().calculatePeriodDays(this.header.getAccountId(), reportRow.getReceiptDate()
				,this.header.getFy_from_date(), reportRow.getReceipt()));// period
		
		if (this.consolidate==false) {
			this.rows.add(reportRow);
		} else {
			// When consolidating, the bill date and the shared sort key let consolidateItems merge
			// every advance row into one and place it by date.
			reportRow.setBillDate(paymentLine.getVoucherDate());
			reportRow.setSortKey(reportRow.getParticulars());
			this.rows.add(reportRow);
		}
	}

	/**
	 * Prints the report
	 */
	public final void printReport() {
		try {
			this.reportParams.put("compname", this.service.context.getCompanyName());
			this.reportParams.put("compaddress", this.service.context.getCompanyAddress());
			this.reportParams.put("curr", SessionInfo.getInstance().getCurrencySymbol());
			this.reportParams.put("Seprator", this.service.context.getSettings().getSeparator());
			this.reportParams.put("onSales", false);
			this.reportParams.put("payInfo", this.payInfo);
			this.reportParams.put("report_terms", this.service.context.getSettings().getReportTerms());
			
			final AdjustmentReportDataSource ds;
			if(this.consolidate) {
				// The consolidated report fills from merged copies, while this.rows keeps the
				// unmerged rows.
				ds = new AdjustmentReportDataSource(this, this.consolidateItems(this.rows));

				this.reportParams.put("title", this.header.getAccountName() + " {Consolidate Over Due Interest Calculation }");
			} else {
				ds = new AdjustmentReportDataSource(this, this.rows);
				this.reportParams.put("title", this.header.getAccountName() + " { Over Due Interest Calculation }");
			}


			final ReportCompiler compiler = new ReportCompiler();
			// The template is compiled from the classpath on every print.
			final JasperReport jasperReport = compiler.compile(this.getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentReport.rep"));
			// The fill drives the data source, which calls back into sumReceipts, interestFor and
			// service while it runs.
			final JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, this.reportParams, ds);
			final ReportViewer viewer = new ReportViewer(jasperPrint);

			if(this.consolidate) {
				viewer.setTitle("Consolidate Adjustment Report");
			} else {
				viewer.setTitle("Adjustment Report");
			}
			
			viewer.setVisible(true);
		} catch (JRException e) {
			DialogUtils.showError(null, "Error in printing " + TextHelper.nullToEmpty(e.getMessage()));
			e.printStackTrace();
		}
	}

	/**
	 * Rows with the same sort key merge: receipts and interest add up, and the balance is the
	 * latest row's balance. Interest is worked out per row before merging, so each row's own
	 * period counts.
	 */
	private Vector consolidateItems(final Vector rows) {
		final Hashtable rowsByKey = new Hashtable<>();
		ReportRow row;
		
		for(int c=0; c<rows.size(); c++) {
			// work on a copy of the row
			row = (ReportRow) NumberingService.deepCopy(rows.elementAt(c));

			row.setInterest(this.interestFor(row));
			row.setVoucherNo(row.getVoucherNo()==null? "" : row.getVoucherNo());
			
			// A bill's snapshot and its settlement rows are clones sharing the bill's sort key, so
			// they merge into one row per bill.
			if (rowsByKey.get(row.getSortKey())==null) {
				rowsByKey.put(row.getSortKey(), row);
			} else {
				final ReportRow existing = (ReportRow) rowsByKey.get(row.getSortKey());
				existing.setReceipt(this.amountHelper.zeroIfNull(existing.getReceipt()).add(this.amountHelper.zeroIfNull(row.getReceipt())));
				// The balance comes from the row merged last, which is the latest settlement in
				// the order of rows.
				existing.setBalance(AdcNumberFormatter.getDefault().setAmount(row.getBalance()));
				existing.setInterest(this.amountHelper.zeroIfNull(existing.getInterest()).add(row.getInterest()));
			}
		}
		
		// Hashtable values have no set order, so the merged rows are sorted again by bill date and
		// voucher number.
		final Vector result = new Vector(rowsByKey.values());
		if (result.isEmpty()==false) {
			this.amountHelper.sortBy(result, new Function[]{
			(Function<ReportRow, Object>) ReportRow::getBillDate, (Function<ReportRow, Object>) ReportRow::getVoucherNo
					});
		}
		
		return result;
	}

	/**
	 * A row with a known account uses that account's debit rate when the balance is not negative and
	 * period days are positive, otherwise its credit rate. A row without one falls back to the
	 * header account, and only when that account's credit rate is positive: a non-negative balance
	 * then takes the debit rate, otherwise the credit rate. Every other case yields zero.
	 */
	BigDecimal interestFor(final ReportRow row) {
		if (row.getAccountId()>0 && this.service.getTransactionById(row.getAccountId())!=null) {
			final Account account=this.service.getTransactionById(row.getAccountId());
			// The last argument tells computeInterest whether the account's credit rate is
			// positive; the header-account path always passes true.
			return this.amountHelper.computeInterest(row.getBalance(), this.amountHelper.compare(row.getBalance(), 
					BigDecimal.ZERO)!=-1 && row.getPeriodDays()>0? account.getDebitInterestRate() : account.getCreditInterestRate()
					, row.getPeriodDays(), this.amountHelper.compare(account.getCreditInterestRate(), BigDecimal.ZERO)>0);
		} else {
			if (this.header.getAccountId()>0) {
				final Account account = this.service.getTransactionById(this.header.getAccountId());

				if (this.amountHelper.compare(account.getCreditInterestRate(), BigDecimal.ZERO)==1) {
					return this.amountHelper.computeInterest(row.getBalance(), 
							this.amountHelper.compare(row.getBalance(), BigDecimal.ZERO)!=-1? account.getDebitInterestRate() : account.getCreditInterestRate(),
							row.getPeriodDays(), true);
				}
			}
		}

		return BigDecimal.ZERO;
	}

	
	public final void indexReceipts(final BillWiseStatement details) {
		final Vector<AdjustmentEntry> entries = details.getEntries();
		
		entries.forEach(entry -> {
			// Entries with no voucher id are filed under their reference id; each call appends, so
			// an entry indexed twice is counted twice.
			final long id =  entry.getVoucherId()==0? (entry.getReferenceId()) : entry.getVoucherId();
			this.itemsById.computeIfAbsent(id, key -> new Vector<>()).add(entry);
		});
	}

	public final BigDecimal sumReceipts(final long id, final boolean received) {
		final Vector<AdjustmentEntry> entries = this.itemsById.get(id);
		// An id with no entries sums to zero.
		if (entries == null) { return BigDecimal.ZERO; }
		
		BigDecimal sum = BigDecimal.ZERO;
		
		for(final AdjustmentEntry entry : entries) {
			if(received) {
				sum = sum.add(entry.getReceivedAmount());
			} else {
				// The paid sum is built by subtraction, so paid amounts of 100 and 50 give −150.
				sum = sum.subtract(entry.getPaidAmount());
			}
		}
		return sum;
	}
}
