/*
 * Turns bill-wise statement data into rows, totals and parameters for Jasper adjustment and
 * overdue-interest reports, then fills the chosen template and shows it in a ReportViewer.
 * printSaleAdjustment and printItemDetail take server data from CacheStore and attach adjustment
 * entries to statement items. They pass the items to buildStatement, which flattens them into
 * StatementLine objects, picks reportKey from a numeric print key, and then calls setSource and
 * setStatement in that order. setStatement runs buildEntries or buildPrintEntries; these merge
 * lines by key into ReportRow objects, total them into reportParams, sort them and let
 * allocateToRow spend the lines in sourceRows against each row before everything lands in
 * resultRows. showReport reads resultRows, reportParams, reportKey and consolidated, while
 * loadInterestStatement fills resultRows directly and calls it; sendItemDetailRequest sends a
 * request with the ITEM_DETAIL_ADJUSTMENT type that printItemDetail checks for.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.AccountGroupChecker;
import com.as.client.asui.common.CacheStore;
import com.as.client.asui.common.ClientContext;
import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.InterestCalculator;
import com.as.client.asui.common.ItemCodeFormatter;
import com.as.client.asui.common.NumberingService;
import com.as.common.AdjustmentEntry;
import com.as.common.StatementItem;
import com.as.common.StatementLine;
import com.as.common.messages.AccountGroup;
import com.as.common.messages.AdjustmentBundle;
import com.as.common.messages.Account;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.BillWiseStatement;
import com.as.common.messages.LedgerAccount;
import com.as.common.messages.PrintStatement;
import com.as.common.messages.ReportRow;
import com.as.common.messages.SaleItemDetail;
import com.as.common.utils.DocumentNumbers;
import com.as.common.utils.ListUtil;
import com.as.common.utils.SessionInfo;
import com.as.common.utils.StringUtils;
import com.as.lib.utility.ListConverter;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.Consumer;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public final class StatementReportContext {

	/**
	 * Shared FinanceService instance; its lookups (getTransactionById, getItemById, getGroupById)
	 * resolve the ids carried on lines and rows, and its context supplies settings, the main frame
	 * and company details.
	 */
	final FinanceService service;
	private PrintStatement statement;
	/**
	 * Advance or on-account lines that are spent against report rows; the build methods remove
	 * elements from the front as they are used up, so one build consumes the vector. It must be
	 * non-null before setStatement, because the allocation loop reads its size.
	 */
	private Vector sourceRows;
	final AmountUtil amounts;
	/**
	 * Rows of the current build, keyed by bill date, bill number, item id and tran id joined with
	 * '{'. The table is cleared at the start of each build, so a repeat call does not double the
	 * amounts.
	 */
	private Hashtable<String, ReportRow> entriesByKey   = null;
	/**
	 * Rows handed to the report: each aggregated row as first built, then one clone per
	 * allocation, then the advance rows. loadInterestStatement replaces the vector outright.
	 */
	private Vector resultRows = null;
	/**
	 * Jasper parameters, created once in the constructor and not cleared afterwards. Each build
	 * and showReport overwrite keys by name, so a key set for one report stays present for the
	 * next until it is overwritten.
	 */
	private HashMap reportParams = null;
	/**
	 * Passed to the template as the Unconciled parameter, formatted or rounded by whichever build
	 * method runs.
	 */
	private BigDecimal unconciledAmount = null;
	/**
	 * Chooses the builder in setStatement (together with reportKey) and the description of advance
	 * rows; it is also passed to the template as onSales.
	 */
	private boolean onSales    = true;
	/**
	 * Payment text built from sourceRows in setSource and passed as payInfo; it reflects the
	 * source rows before allocation removes them.
	 */
	private String paymentInfo;
	/**
	 * In consolidated mode a non-empty value replaces the title parameter; for the interest
	 * statement it is sent as RTitle.
	 */
	private String reportTitle;

	/**
	 * Selects the per-report column rules in both builders, the merging rules in mergeByKey and
	 * the template in showReport. It must be set before setStatement, because the builders read
	 * it.
	 */
	String reportKey;
	/**
	 * When true, showReport merges rows through mergeByKey and uses the consolidated templates,
	 * and addAdvanceRow gives advance rows a bill date and a key so that they merge too.
	 */
	boolean consolidated;
	/**
	 * Answer to the group discount question asked at the start of buildPrintEntries for
	 * sale_Adj_Print_GR; while it is false, every discount amount of that report is forced to
	 * zero.
	 */
	private boolean groupDiscountConfirmed;

	/**
	 * Takes the amount helper from the service context once; reportParams is created here and
	 * reused by every later build.
	 */
	public StatementReportContext() {
		service = FinanceService.getInstance();
		amounts  = service.context.getAmountUtil();
		reportParams = new HashMap();
	}

	/**
	 * Stores the lines to allocate and the amount for the Unconciled parameter, and builds the
	 * payment text from those lines with a zero amount. Call it before setStatement, because the
	 * builders consume the rows and read the amount.
	 */
	public final void setSource(Vector rows, BigDecimal amount, boolean isConsolidated) {
		sourceRows      = rows;
		unconciledAmount = amount;
		consolidated    = isConsolidated;
		paymentInfo    = InterestCalculator.getInstance().buildPaymentInfo(sourceRows, BigDecimal.ZERO, false);
	}

	/**
	 * Keeps the statement, fills a missing from date with today's date through
	 * AmountUtil.clearTime, and rebuilds the rows. That from date is the reference for every age
	 * and overdue figure.
	 */
	public final void setStatement(PrintStatement printStatement,boolean debitFlag) {
		statement    = printStatement;

		if (printStatement.getFy_from_date()==null)
			printStatement.setFy_from_date(AmountUtil.clearTime(new Date()));
		onSales = debitFlag;

		// Only a non-sales call with a report key goes to buildEntries; all other calls, including
		// every call from buildStatement, use buildPrintEntries.
		if (!onSales && reportKey != null) {
			buildEntries();
			return;
		}
		buildPrintEntries();
	}

	/**
	 * Commission view. Lines sharing one key merge into a single ReportRow whose commission comes
	 * from a price-list rate or a flat commission; the rows are then totalled, sorted and paid
	 * down by the source lines.
	 */
	private void buildEntries() {

		if (entriesByKey==null) entriesByKey = new Hashtable(); else entriesByKey.clear();

		for (int i = 0; i < statement.getLines().size(); i++) {
			StatementLine line = (StatementLine) statement.getLines().elementAt(i);

			// Lines with the same bill date, bill number, item and tran id share a key and
			// therefore one row; two lines of one bill for the same item and tran accumulate into
			// that row.
			String curKey = line.getBillDate() + "{" + line.getBillNo() + "{" + line.getItemId() +"{" + line.getTranId();

			BigDecimal amount;
			BigDecimal commissionRate;
			if (entriesByKey.get(curKey) == null) {
				ReportRow row = new ReportRow();

				row.setBillDate(line.getBillDate());
				row.setBillNo(line.getBillNo());
				row.setKey(curKey);
				row.setItemId(line.getItemId());

				// For the two agency reports the description names only the tran account (sub
				// account 0). The item details in braces plus the reference go into failMessage,
				// and the line description goes into oldName.
				if (reportKey!=null&&(reportKey.equals("Agency_overDue_Group_Wise")||reportKey.equals("Agency_Led_Wise"))) {
					row.setDescription(this.amounts.describeAccount(0L,null, line.getTranId()));
					String remarkMessage = "";

					if (line.getItemDetails()!=null&&!line.getItemDetails().trim().isEmpty()) remarkMessage = " {" + line.getItemDetails().trim()+ "}";
					if (line.getReference()!=null) remarkMessage+= line.getReference();

					row.setFailMessage(remarkMessage);
					row.setOldName(line.getDescription());

				}else {
					// Other reports put everything in the description: the account name, then '
					// {details}' when the details are not blank, then the reference when present.
					row.setDescription(new StringBuilder().append(this.amounts.describeAccount(line.getSubAccountId(),null, line.getTranId())).append(line.getItemDetails()!=null&&!line.getItemDetails().trim().isEmpty() ? " {" + line.getItemDetails().trim() + "}": "").append(line.getReference() != null ? line.getReference() : "").toString());
				}

				// Due source 0 uses the line's own due days. Any other source uses the due days of
				// the item's account, or 0 when the service finds no account for the item id.
				row.setDueDays(statement.getDueSource() == 0 ? line.getDueDays() : ((service.getTransactionById(line.getItemId())!=null) ? service.getTransactionById(line.getItemId()).getDueDays() : 0));

				// The due date is the bill date moved forward by the due days, counted in days;
				// the int comes from the due days through a string round trip.
				row.setDueDate(NumberingService.addToDate(line.getBillDate(), new Integer(new StringBuilder().append(row.getDueDays()).toString()).intValue(), "D"));

				// Invoice age runs from the due date to the statement from date, as counted by
				// AmountUtil.daysBetween.
				row.setInvoiceAge(AmountUtil.daysBetween(row.getDueDate(), statement.getFy_from_date()));
				row.setGrossAmount(line.getQuantity().multiply(line.getRate()));
				// The first line of a key adds tax, cess, discount and other charges into
				// otherAmount.
				row.setOtherAmount(AmountUtil.orZero(line.getTaxAmount()).add(AmountUtil.orZero(line.getCessAmount())).add(AmountUtil.orZero(line.getDiscountAmount())).add(AmountUtil.orZero(line.getOtherCharges())));
				commissionRate      = line.getSaleDetail().getCommissionRate();
				// Rate text starts as the commission rate; computeRateAmount may replace it with
				// the price-list percentage or with the fixed rate in parentheses.
				row.setRateText(new StringBuilder().append(AdcNumberFormatter.getDefault().setAmount(commissionRate)).toString());
				// Lines whose sku type is not 11 get their amount from the price-list rate; sku
				// type 11 takes the flat commission on quantity × rate.
				if (line.getSkuType() != 11){
					amount  = this.computeRateAmount(line.getItemId(), line.getPriceListId(), line.getTranId(), AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())),
							line.getQuantity(),row);
				}else {
					amount = this.amounts.calculateFlatCommission(line.getSaleDetail(), line.getQuantity().multiply(line.getRate()));
				}

				// The first branch counts the line at full value as net with no discount.
				// Otherwise the gross moves to lessAmount and the amount becomes the discount,
				// which leaves gross and net at zero.
				if (AmountUtil.compare(amount, null)<=0) {
					row.setNetAmount(line.getQuantity().multiply(line.getRate()));
					row.setDiscountAmount(BigDecimal.ZERO);
					row.setLessAmount(BigDecimal.ZERO);
				} else {
					row.setDiscountAmount(amount);
					row.setLessAmount(row.getGrossAmount());
					row.setGrossAmount(BigDecimal.ZERO);
					row.setNetAmount(BigDecimal.ZERO);
				}	
				// Total is net + less + other − discount. Example: 10 × 50 at a 2.5 % rate gives
				// less 500 and discount 12.5, so with other at 0 the total is 487.5.
				row.setTotalAmount(row.getNetAmount().add(row.getLessAmount()).add(AmountUtil.orZero(row.getOtherAmount())).subtract(row.getDiscountAmount()));
				entriesByKey.put(curKey, row);

			} else {
				// A later line with the same key adds to the existing row instead of creating a
				// new one.
				ReportRow row = entriesByKey.get(curKey);

				row.setGrossAmount(row.getGrossAmount().add(line.getQuantity().multiply(line.getRate())));
				// Later lines add tax, cess and discount into otherAmount.
				row.setOtherAmount(row.getOtherAmount().add(AmountUtil.orZero(line.getTaxAmount()).add(AmountUtil.orZero(line.getCessAmount())).add(AmountUtil.orZero(line.getDiscountAmount()))));
				commissionRate      = line.getSaleDetail().getCommissionRate();
				// The rate text is overwritten, so the row shows the rate of the last merged line.
				row.setRateText(new StringBuilder().append(AdcNumberFormatter.getDefault().setAmount(commissionRate)).toString());

				if (line.getSkuType() != 11){
					amount  = this.computeRateAmount(line.getItemId(), line.getPriceListId(), line.getTranId(), line.getQuantity().multiply(line.getRate()),
							line.getQuantity(),row);
				}else {
					amount = this.amounts.calculateFlatCommission(line.getSaleDetail(), line.getQuantity().multiply(line.getRate()));
				}

				// The line's value goes either into net or, when the line has an amount, into
				// less, with the amount added to the discount.
				if (AmountUtil.compare(amount, null)<=0) {
					 row.setNetAmount(row.getNetAmount().add(line.getQuantity().multiply(line.getRate())));	
				} else {
					row.setDiscountAmount(row.getDiscountAmount().add(amount));
					row.setLessAmount(row.getLessAmount().add(line.getQuantity().multiply(line.getRate())));
				}
				// The total is recomputed after each merged line with the same formula as for the
				// first line.
				row.setTotalAmount(row.getNetAmount().add(row.getLessAmount()).add(AmountUtil.orZero(row.getOtherAmount())).subtract(row.getDiscountAmount()));

			}
		}

		if (resultRows==null) {
			this.resultRows = new Vector();
		} else {
			this.resultRows.clear();
		}

		BigDecimal netTotal    = BigDecimal.ZERO;
		BigDecimal lessTotal   = BigDecimal.ZERO;
		BigDecimal discTotal   = BigDecimal.ZERO;
		BigDecimal otherTotal  = BigDecimal.ZERO;
		BigDecimal netAmountTotal  = BigDecimal.ZERO;
		Vector entriesVector   = new Vector();

		// Hashtable enumeration order is unspecified; the order of the printed rows comes from the
		// AgeComparator sort below.
		for (Enumeration e = entriesByKey.elements(); e.hasMoreElements();) {
			ReportRow row = (ReportRow) e.nextElement();
			netTotal       = netTotal.add(row.getNetAmount());
			lessTotal      = lessTotal.add(row.getLessAmount());
			discTotal      = discTotal.add(row.getDiscountAmount());
			otherTotal     = otherTotal.add(row.getOtherAmount());
			netAmountTotal = netAmountTotal.add(AmountUtil.orZero(row.getTotalAmount()));

			// Rows whose oldName is J or G also add their credit minus their debit to the others
			// total.
			if (StringUtils.equalsAny(row.getOldName(), new String[] { "J", "G" })) {
				otherTotal     = otherTotal.add(AdcNumberFormatter.getDefault().setAmount(row.getCreditAmount()).subtract(AdcNumberFormatter.getDefault().setAmount(row.getDebitAmount())));
			}
			entriesVector.add(row);
		}

		reportParams.put("nettotal", AdcNumberFormatter.getDefault().setAmount(netTotal));
		reportParams.put("lesstotal", AdcNumberFormatter.getDefault().setAmount(lessTotal));
		reportParams.put("discamt", AdcNumberFormatter.getDefault().setAmount(discTotal));
		reportParams.put("otherstotal", AdcNumberFormatter.getDefault().setAmount(otherTotal));
		reportParams.put("Unconciled", AdcNumberFormatter.getDefault().setAmount(unconciledAmount));
		reportParams.put("netamounttotal", AdcNumberFormatter.getDefault().setAmount(netAmountTotal));
		// Balance is net + less + others − discount, with each null taken as zero. Example: net
		// 1000, less 500, others 30 and discount 12.5 give 1517.5.
		reportParams.put("Balance",AdcNumberFormatter.getDefault().setAmount(AmountUtil.orZero(netTotal).add(AmountUtil.orZero(lessTotal)).add(AmountUtil.orZero(otherTotal)).subtract(AmountUtil.orZero(discTotal))));

		// Sorting before allocation decides which rows the source lines pay down first.
		if (entriesVector.size()>1) Collections.sort(entriesVector, new AgeComparator(this));

		// line of an advance that is still being allocated to the following rows
		StatementLine unAdjustedLine = null;

		for (int j = 0; j < entriesVector.size(); j++) {
			ReportRow row = (ReportRow) entriesVector.elementAt(j);
			// Each row starts with its total as its balance. The clone added next records the row
			// before any allocation, and allocateToRow adds a further clone for each allocation.
			row.setBalance(row.getTotalAmount());
			row.setOverdueDays(AmountUtil.daysBetween(row.getDueDate(), statement.getFy_from_date()));
			resultRows.add(row.clone());

			BigDecimal remains;
			if (unAdjustedLine!=null) {
				// The row itself is passed, so its balance shrinks with each allocation. A carried
				// line keeps going while something is left after this row; otherwise it is dropped.
				if (AmountUtil.compare(remains = this.allocateToRow(row,unAdjustedLine), BigDecimal.ZERO)==1) {
					unAdjustedLine.setAmount(remains);
				} else unAdjustedLine = null;
			}

			// With nothing carried over, source lines are taken from the front. A line that the
			// row fully absorbs is removed, and the next line is tried on the reduced balance; a
			// line larger than what is left is removed, cloned with its remainder and carried to
			// the following rows. Example: a balance of 300 and an advance of 500 leave 200 to
			// carry; a next row of 150 leaves 50; a row of 400 then absorbs the 50 and the carry
			// ends.
			if (unAdjustedLine==null&&sourceRows.size()>0) {
				while (0 < sourceRows.size()) {
					StatementLine line = (StatementLine) sourceRows.elementAt(0);
					if (AmountUtil.compare(remains =  this.allocateToRow(row,line), BigDecimal.ZERO)==1) {
						unAdjustedLine = line.clone();
						unAdjustedLine.setAmount(remains);
						sourceRows.removeElementAt(0);
						break;
					}
					sourceRows.removeElementAt(0);
				}
			}
		}

		// A remainder still carried after the last row, and any source lines never reached, are
		// listed as advance rows.
		if (unAdjustedLine!=null) {
			this.addAdvanceRow(unAdjustedLine);
		}

		for (int k = 0; k < sourceRows.size(); k++) {
			this.addAdvanceRow((StatementLine)sourceRows.elementAt(k));
		}
	}


	/**
	 * True when the line's item belongs to a ledger group named exactly Nett, or when its tran
	 * account name contains Nett. Several branches of buildPrintEntries use it to move amounts
	 * between the discount, nettPayable, total and adjusted columns.
	 */
	private boolean isNettItem(StatementLine adjLine) {
		LedgerAccount ledgerAccount = service.getItemById(adjLine.getPriceListId());
		Account account  = service.getTransactionById(adjLine.getTranId());
		return  ((ledgerAccount != null && service.getGroupById(ledgerAccount.getGroupId()).getName().equals("Nett")) || (account != null && account.getName().contains("Nett")));
	}

	/**
	 * Print view used for the sale adjustment, tax and agency reports. Lines merge by key into
	 * ReportRow objects, with column rules chosen by reportKey and entry type. The rows are then
	 * totalled with rounding and sorted, the first opening row is moved to the top, and the source
	 * lines pay the rows down as in buildEntries.
	 */
	private void buildPrintEntries() {
		if (entriesByKey==null) entriesByKey = new Hashtable(); else entriesByKey.clear();
		if (reportKey!=null&&reportKey.equals("sale_Adj_Print_GR")) {
			// The question is asked once per build, before any line is read; a result of 0 counts
			// as confirmed.
			this.groupDiscountConfirmed =DialogUtils.showConfirm(this.service.context.getMainFrame(), "Do you want to continue with Group Discount ? ","Confirmation") == 0;

		}
		for (int i = 0; i < statement.getLines().size(); i++) {

			StatementLine line = (StatementLine) statement.getLines().elementAt(i);
			// Lines of entry type R or P add their reference to the key, so two such lines of the
			// same bill, item and tran with different references stay separate rows.
			String reference = line.getEntryType() !=null && (line.getEntryType().equals("R") || line.getEntryType().equals("P")) ? line.getReference() : "";

			String curKey = line.getBillDate() + "{" +line.getBillNo() + "{" +line.getItemId()+"{"+line.getTranId()+reference;

			BigDecimal amount;
			BigDecimal value;
			BigDecimal balanceAmount;
			if (entriesByKey.get(curKey) == null) {

				ReportRow row = new ReportRow();

				// The debug flag marks rows of entry types S, P and B; allocateToRow clears it on
				// the rows it allocates to.
				row.setDebug(StringUtils.equalsAny(line.getEntryType(), new String[] { "S","P" ,"B"}));
				row.setBillDate(line.getBillDate());
				row.setBillNo(line.getBillNo());
				row.setItemId(line.getItemId());
				row.setKey(curKey);
				if (onSales ) {
					if (reportKey!=null&&reportKey.equals("sale_Adj_Taxes_H_QTY")) {
						// For sale_Adj_Taxes_H_QTY the description adds the sub account name when
						// the settings show sub accounts and the id is positive. It adds the item
						// details plus ' Case : note' when the settings show item details.
						row.setDescription(line.getDescription()+" "+(ClientContext.getInstance().getSettings().isShowSubAccount()&&line.getSubAccountId()>0 ? ClientContext.getInstance().getAccounts().get(line.getSubAccountId()).getName() : "")+" "+(ClientContext.getInstance().getSettings().isShowItemDetails() ? line.getItemDetails()+(line.getNote()!=null ? " Case : "+line.getNote():"") : "" ));
					}else {
						row.setDescription(line.getDescription());
					}
				} else {

					// Same layout as in buildEntries: the account name, the details in braces,
					// then the reference.
					row.setDescription(new StringBuilder().append(this.amounts.describeAccount(line.getSubAccountId(),null, line.getTranId())). append(line.getItemDetails() != null&&!line.getItemDetails().trim().isEmpty() ? " {" + line.getItemDetails().trim()+ "}": "").append(line.getReference() != null ? line.getReference() : "").toString());
				}

				// an opening entry is treated as a bank/cash line
				if (row.getBillNo().equals("Opng") && (line.getItemId() <= 0 || service.getTransactionById(line.getItemId()).getStartDate().compareTo(row.getBillDate()) < 0)) {
					// The input line itself is switched to entry type B, so the B rules further
					// down apply to it. An opening row copies debit and credit as they stand and
					// gets no due days here. When an item is set, the test also requires that the
					// item account starts before the bill date.
					line.setEntryType("B");

					row.setDebitAmount(line.getDebitAmount());
					row.setCreditAmount(line.getCreditAmount());
				} else {
					// Here due source 1 takes the line's own value; any other source takes the
					// item account's due days, or 0 when there is no such account.
					row.setDueDays(statement.getDueSource() == 1 ? line.getDueDays() : service.getTransactionById(line.getItemId())!=null ? service.getTransactionById(line.getItemId()).getDueDays() : 0);
				}

				row.setDueDate(NumberingService.addToDate(line.getBillDate(), new Integer(new StringBuilder().append(row.getDueDays()).toString()).intValue(), "D"));
				row.setInvoiceAge(AmountUtil.daysBetween(row.getDueDate(), statement.getFy_from_date()));

				// Gross is skipped only for an opening row of sku type 11; the rate is formatted
				// before multiplying.
				if (!row.getBillNo().equals("Opng") || line.getSkuType() != 11) {
					row.setGrossAmount(AmountUtil.orZero(line.getQuantity()).multiply(AdcNumberFormatter.getDefault().setAmount(line.getRate())));
				}

				// Rate text starts as the discount rate of the line's sale detail.
				value     = line.getSaleDetail().getDiscountRate();
				row.setRateText(new StringBuilder().append(AdcNumberFormatter.getDefault().setAmount(value)).toString());

				if (line.getSkuType() != 11) {
					amount   = computeRateAmount(line.getItemId(), line.getPriceListId(), line.getTranId(), AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())), line.getQuantity(),row);
				}else {
					// Sku type 11 shows its rate as the two describeRate texts side by side and
					// takes the flat amount negated.
					row.setRateText(new StringBuilder().append(InterestCalculator.describeRate(line.getSaleDetail().getRateId())).append(InterestCalculator.describeRate(line.getSaleDetail().getSlabId())).toString());
					amount = this.amounts.calculateFlatAmount(line.getSaleDetail(), AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate()))).negate();
				}

				// With the group discount declined, the amount is zeroed, which sends the row down
				// the net branch below.
				if (reportKey!=null&&  this.reportKey.equals("sale_Adj_Print_GR") &&! this.groupDiscountConfirmed ) {
					amount = BigDecimal.ZERO;
				}


				if (AmountUtil.compare(amount, null) !=0 ) {

					// For the two combined-balance reports a nett item books the amount as
					// nettPayable with zero discount, and the quantity text takes the line's note.
					if (reportKey!=null&&(reportKey.equals("sale_Adj_PrintWithComBal")|| reportKey.equals("Sale_Adjustment_Print_Without_Summary"))) {
						if (this.isNettItem(line)) {
							row.setNettPayable(amount);
							row.setDiscountAmount(BigDecimal.ZERO);
						}else {
							row.setDiscountAmount(amount);
						}
						row.setQuantityText(line.getNote());
					}else {
						row.setDiscountAmount(amount);
					}
					// Booked rows show their gross as lessAmount and have no net.
					row.setLessAmount(row.getGrossAmount());
					row.setNetAmount(BigDecimal.ZERO);

				} else {

					// Without a booked amount the row shows formatted quantity × rate as net, with
					// discount and less at zero.
					row.setNetAmount(AdcNumberFormatter.getDefault().setAmount(line.getQuantity()).multiply(AdcNumberFormatter.getDefault().setAmount(line.getRate())));
					row.setDiscountAmount(BigDecimal.ZERO);
					row.setLessAmount(BigDecimal.ZERO);
				}
				// Zeroed again for sale_Adj_Print_GR, so that no discount survives when the
				// question was declined.
				if (reportKey!=null&& reportKey.equals("sale_Adj_Print_GR") &&! this.groupDiscountConfirmed) {
					row.setDiscountAmount(BigDecimal.ZERO);

				}

				if (reportKey!=null&&reportKey.equals("sale_Adj_Taxes_H_QTY")) {
					row.setQuantityText(""+AdcNumberFormatter.getDefault().setAmount(line.getQuantity()));
				}
				// Total is net + less + other − discount, with nulls taken as zero.
				row.setTotalAmount(row.getNetAmount().add(AmountUtil.orZero(row.getLessAmount())).add(AmountUtil.orZero(row.getOtherAmount())).subtract(AmountUtil.orZero(row.getDiscountAmount())));

				// For every non-null key except sale_Adj_PrintWithComBal, nettPayable is reset to
				// zero here, so a value set above survives only for that key; the S rule below may
				// set it again.
				if (reportKey!=null &&!reportKey.equals("sale_Adj_PrintWithComBal")) 	row.setNettPayable(BigDecimal.ZERO);

				// For the listed reports the columns are rebuilt from line fields that
				// buildStatement and applyTaxes filled. The debit is copied, the tax total goes
				// into failMessage, packing into userName, the freight sum kept in the line's
				// oldName into flagMessage, and msg_key into otherAmount. The entry type is kept
				// in oldName for the J and G test in the totals.
				if (reportKey!=null&&(reportKey.equals("Account_Print_41")||reportKey.equals("Taxes_Print_42")||reportKey.equals("Taxes_Print_43")||reportKey.equals("sale_Adj_Taxes_H_QTY")||reportKey.equals("sale_Adj_Print_GR")||reportKey.equals("sale_Adj_Nett_Print_GR")||reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail")||reportKey.equals("Agency_Print_48")||reportKey.equals("sale_WithOutAdj_Print")||reportKey.equals("sale_Adj_PrintWithComBal")||reportKey.equals("sale_Adj_PrintWithComBal_V")||reportKey.equals("sale_Adj_Taxes_H_CommBal_Summary")||reportKey.equals("sale_Adj_Taxes_H_CommBal_Payable_Summary")||reportKey.equals("sale_WithOutAdj_WITH_DISC_Print")||reportKey.equals("Sale_Adjustment_Print_Without_Summary"))) {

					row.setOldName(line.getEntryType());

					// For S lines outside the three nett reports, a nett item's amount becomes
					// nettPayable and other items' amounts become the discount. In the nett
					// reports a nett item's gross becomes the total with gross at 0, and other
					// items get a total of 0. For sale_Adj_Nett_Print_GR_Other_Detail a
					// Consumables & Stores item also moves its gross to the CONSUMABLES_STORES
					// local value.
					if (line.getEntryType().equals("S")) {
						if (!reportKey.equals("sale_Adj_Nett_Print_GR")&&!reportKey.equals("sale_Adj_PrintWithComBal_V")&&!reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail")) {
							if (isNettItem(line)) {
								row.setNettPayable(AdcNumberFormatter.getDefault().setAmount(amount));
							}else {
								row.setDiscountAmount(AdcNumberFormatter.getDefault().setAmount(amount));
							}
						} else {

							if (isNettItem(line)) {
								row.setTotalAmount(AdcNumberFormatter.getDefault().setAmount(row.getGrossAmount()));
								row.setGrossAmount(amounts.parseAmount("0"));
							}else {
								row.setTotalAmount(amounts.parseAmount("0"));
							}

							LedgerAccount ledgerAccount = service.getItemById(line.getPriceListId());
							Account itemAccount = service.getTransactionById(line.getTranId());
							// Operator precedence groups the two group and name tests together, so
							// the key test applies to both.
							if ((ledgerAccount != null && service.getGroupById(ledgerAccount.getGroupId()).getName().equals("Consumables & Stores") || itemAccount != null && itemAccount.getName().contains("Consumables & Stores"))
									&& reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail")) {
								row.getLocalData().put("CONSUMABLES_STORES", AdcNumberFormatter.getDefault().setAmount(row.getGrossAmount()));
								row.setGrossAmount(amounts.parseAmount("0"));
							}
						}
					}

					if (reportKey!=null&&!reportKey.equals("sale_Adj_Taxes_H_QTY")) {
						// This account is looked up by the line's sales person id; its name
						// appears only in Agency_Print_48.
						Account account = service.getTransactionById(line.getSalesPersonId());
						// For sale_WithOutAdj_Print's discount variant,
						// sale_WithOutAdj_WITH_DISC_Print, lines whose item is a discount account
						// show the sub account name in braces instead of the usual description.
						if (reportKey!=null&&reportKey.equals("sale_WithOutAdj_WITH_DISC_Print")&&AccountGroupChecker.isDiscountAccount(line.getItemId())) {
							Account subAccount = service.getTransactionById(line.getSubAccountId());
							row.setDescription(line.getDescription()+(subAccount!=null ? " { "+subAccount.getName() +" }" : ""));
						}else {
							// The usual description joins the line description, the reference, the
							// item details in braces, the sales person account for
							// Agency_Print_48, and describeLine for the two combined-balance
							// reports.
							row.setDescription(line.getDescription()+(line.getReference()!=null ? " "+line.getReference() :"")+" " +(line.getItemDetails()!=null&&!line.getItemDetails().trim().isEmpty() ? " {" + line.getItemDetails().trim()+ "}": "")+(account !=null&& reportKey.equals("Agency_Print_48") ? " { "+account.getName()+" } " : "")+(reportKey.equals("sale_Adj_PrintWithComBal")||reportKey.equals("Sale_Adjustment_Print_Without_Summary") ? amounts.describeLine(line) : ""));
						}
					}

					balanceAmount =line.getDebitAmount() ;
					row.setDebitAmount(AdcNumberFormatter.getDefault().setAmount(balanceAmount));

					row.setFailMessage(AdcNumberFormatter.getDefault().setAmount(line.getTaxTotal()).toString());

					row.setUserName(AdcNumberFormatter.getDefault().setAmount(line.getPackingAmount()).toString());

					// applyTaxes stores the freight sum as a string in the line's oldName; it
					// reaches the report as flagMessage.
					row.setFlagMessage(amounts.parseAmount(line.getOldName()).toString());

					// msg_key holds the commission from buildStatement for keys 47, 61 and 69, or
					// other adjustment sums from applyTaxes.
					row.setOtherAmount(amounts.parseAmount(line.getMsg_key()));

					// For these four reports the quantity text is the note, and a nett item moves
					// its gross (negated first for SR) into adjustedAmount. An R line stores its
					// sales person id as rows; buildStatement may set that id from the linked
					// person.
					if (reportKey!=null&&reportKey.equals("sale_Adj_PrintWithComBal")||reportKey.equals("Sale_Adjustment_Print_Without_Summary")||reportKey.equals("sale_Adj_Taxes_H_CommBal_Summary")||reportKey.equals("sale_Adj_Taxes_H_CommBal_Payable_Summary")) {
						row.setQuantityText(line.getNote());
						if ( isNettItem(line)) {
							if (line.getModule()!=null&&line.getModule().equals("SR")) {
								row.setModuleName("SR");
								row.setGrossAmount(AdcNumberFormatter.getDefault().setAmount(row.getGrossAmount()).negate());
							}
							row.setAdjustedAmount(row.getGrossAmount());
							row.setGrossAmount(BigDecimal.ZERO);
						}

						if (line.getEntryType()!=null&&line.getEntryType().equals("R")) {
							row.setRows((int)line.getSalesPersonId());
						}

					}else {
						// Other reports show the quantity as adjustedAmount.
						row.setAdjustedAmount(AdcNumberFormatter.getDefault().setAmount(line.getQuantity()));
					}
					// SR lines show their gross with its sign flipped.
					if (line.getModule()!=null&&line.getModule().equals("SR")) {
						row.setModuleName("SR");
						row.setGrossAmount(AdcNumberFormatter.getDefault().setAmount(row.getGrossAmount()).negate());
					}

					if (line.getEntryType().equals("I")) {
						value =line.getQuantity() ;
						line.setQuantity(AdcNumberFormatter.getDefault().setAmount(value).negate());

						balanceAmount =line.getDebitAmount() ;
						balanceAmount = AdcNumberFormatter.getDefault().setAmount(balanceAmount).subtract(AdcNumberFormatter.getDefault().setAmount (amount));
						row.setDebitAmount(AdcNumberFormatter.getDefault().setAmount(balanceAmount));

						if (reportKey!=null&&(reportKey.equals("sale_Adj_PrintWithComBal")||reportKey.equals("Sale_Adjustment_Print_Without_Summary"))) {
							if(this.isNettItem(line)){
								// A nett line with a null module is left alone; only a non-null
								// module other than SR moves gross to adjusted.
								if (line.getModule()!=null&&!line.getModule().equals("SR")) {
									row.setAdjustedAmount(row.getGrossAmount());
									row.setGrossAmount(BigDecimal.ZERO);
								}
							}
						}else {
							value =line.getQuantity()  ;
							value = (AdcNumberFormatter.getDefault().setAmount(value)).multiply(AdcNumberFormatter.getDefault().setAmount (line.getRate()));
							row.setGrossAmount(value);
							value =line.getQuantity()  ;
							row.setAdjustedAmount(AdcNumberFormatter.getDefault().setAmount(value).abs());
						}
					}else if(line.getSkuType() != 11){
						balanceAmount =line.getCreditAmount();
						balanceAmount = AdcNumberFormatter.getDefault().setAmount(balanceAmount).subtract(AdcNumberFormatter.getDefault().setAmount (amount));
						row.setCreditAmount(AdcNumberFormatter.getDefault().setAmount(balanceAmount));

					}else {
						balanceAmount =line.getCreditAmount();
						balanceAmount = AdcNumberFormatter.getDefault().setAmount(balanceAmount);
						row.setCreditAmount(AdcNumberFormatter.getDefault().setAmount(balanceAmount));
					}

					// In the nett reports backgroundTask marks nett items. The total is 0 for SR
					// lines and non-nett lines, and quantity × rate for nett lines, whose gross
					// then goes to 0. Other reports take msg_key from payments and the total from
					// the credit.
					if((reportKey!=null && (reportKey.equals("sale_Adj_Nett_Print_GR")||reportKey.equals("sale_Adj_PrintWithComBal_V")||reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail")))) {
						row.setBackgroundTask(this.isNettItem(line));

						if (line.getModule()!=null&&line.getModule().equals("SR")) {
							row.setTotalAmount(amounts.parseAmount("0"));
						}else if (row.isBackgroundTask()) {
							row.setTotalAmount(AdcNumberFormatter.getDefault().setAmount(AdcNumberFormatter.getDefault().setAmount(line.getQuantity()).multiply(AdcNumberFormatter.getDefault().setAmount(line.getRate()))));
							row.setGrossAmount(amounts.parseAmount("0"));
						}else {
							row.setTotalAmount(amounts.parseAmount("0"));
						}

					}else {
						row.setMsg_key(amounts.parseAmount(line.getPayments()).toString());
						value =row.getCreditAmount();
						row.setTotalAmount(AdcNumberFormatter.getDefault().setAmount(value));
					}
					// Tax reports show tax plus cess as adjustedAmount. For SR lines the sign is
					// flipped, so 12 becomes −12, −12 becomes 12, and zero stays zero.
					if (reportKey.equals("Taxes_Print_42")||reportKey.equals("Taxes_Print_43")||reportKey.equals("sale_Adj_Taxes_H_CommBal_Summary")||reportKey.equals("sale_Adj_Taxes_H_QTY")||reportKey.equals("sale_Adj_Taxes_H_CommBal_Payable_Summary"))  {
						if (line.getModule()!=null&&line.getModule().equals("SR")) {
							BigDecimal taxSum = AmountUtil.orZero(line.getTaxAmount()).add(AmountUtil.orZero(line.getCessAmount()));
							BigDecimal taxAmount =AdcNumberFormatter.getDefault().setAmount(taxSum);
							if (AdcNumberFormatter.getDefault().setAmount(taxAmount).doubleValue()>0) {
								row.setAdjustedAmount(taxAmount.negate());
							}else if (AdcNumberFormatter.getDefault().setAmount(taxAmount).doubleValue()<0) {
								row.setAdjustedAmount(taxAmount.abs());
							}else {
								row.setAdjustedAmount(taxAmount);
							}
						}else {
							BigDecimal taxSum = AmountUtil.orZero(line.getTaxAmount()).add(AmountUtil.orZero(line.getCessAmount()));
							row.setAdjustedAmount(AdcNumberFormatter.getDefault().setAmount(taxSum));
						}
					}
					// B lines show their debit as gross when it is non-zero, and their credit
					// otherwise.
					if (reportKey!=null&&(reportKey.equals("Account_Print_41")||reportKey.equals("sale_WithOutAdj_Print")||reportKey.equals("sale_Adj_Print_GR")||reportKey.equals("sale_Adj_Nett_Print_GR")||reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail")||reportKey.equals("sale_WithOutAdj_WITH_DISC_Print")||reportKey.equals("sale_Adj_PrintWithComBal")||reportKey.equals("sale_Adj_PrintWithComBal_V")||reportKey.equals("Sale_Adjustment_Print_Without_Summary"))) {
						if (line.getEntryType().equals("B")) {
							if (AmountUtil.orZero(line.getDebitAmount()).doubleValue() !=0) {
								balanceAmount = line.getDebitAmount() ;
								row.setGrossAmount(AdcNumberFormatter.getDefault().setAmount(balanceAmount));
							}else {
								balanceAmount =line.getCreditAmount();
								row.setGrossAmount(AdcNumberFormatter.getDefault().setAmount(balanceAmount));
							}
						}
					}
				}else {

					// For reports outside the list, or with no key, other is the line's discount
					// for sku type 11 and tax + cess + discount otherwise; the total is recomputed
					// and adjusted set to 0.
					if (line.getSkuType() == 11) {
						row.setOtherAmount(AdcNumberFormatter.getDefault().setAmount(line.getDiscountAmount()));
					}else {
						row.setOtherAmount(AmountUtil.orZero(line.getTaxAmount()).add(AmountUtil.orZero(line.getCessAmount())).add(AmountUtil.orZero(line.getDiscountAmount())));
					}
					row.setTotalAmount(row.getNetAmount().add(row.getLessAmount()).add(AmountUtil.orZero(row.getOtherAmount())).subtract(row.getDiscountAmount()));
					row.setAdjustedAmount(BigDecimal.ZERO);

				}

				// In the combined-balance reports a B line's gross is moved to adjustedAmount.
				if (reportKey!=null&&(reportKey.equals("sale_Adj_PrintWithComBal")||reportKey.equals("Sale_Adjustment_Print_Without_Summary"))&&line.getEntryType()!=null&&line.getEntryType().equals("B")) {
					row.setAdjustedAmount(row.getGrossAmount());
					row.setGrossAmount(BigDecimal.ZERO);
				}
				if (reportKey!=null&&( reportKey.equals("sale_Adj_Print_GR")||reportKey.equals("sale_Adj_Nett_Print_GR")||reportKey.equals("sale_Adj_PrintWithComBal_V")||reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail"))) {

					// In the GR and nett reports an SR line's gross is added to msg_key as a
					// string amount, and gross is then cleared.
					if (line.getModule()!=null&&line.getModule().equals("SR")) {
						row.setMsg_key(AmountUtil.toAmount(row.getMsg_key()).add(AmountUtil.orZero(row.getGrossAmount())).toString());
						row.setGrossAmount(BigDecimal.ZERO);
						row.setModuleName("SR");
					}

					// R lines in those reports show the absolute line amount as debit.
					if (line.getEntryType().equals("R")) {
						row.setDebitAmount(AdcNumberFormatter.getDefault().setAmount(line.getAmount()).abs());
					}
				}


				entriesByKey.put(curKey, row);
			} else {
				// Later lines with an existing key only add to that row; the description and the
				// entry type kept in oldName stay as the first line set them.
				ReportRow row = entriesByKey.get(curKey);

				if (reportKey!=null&&reportKey.equals("sale_Adj_Taxes_H_QTY")) {
					// Quantity text accumulates as a string: the previous text is parsed and the
					// new quantity added to it.
					row.setQuantityText(""+AdcNumberFormatter.getDefault().setAmount(line.getQuantity()).add(amounts.parseAmount(row.getQuantityText())));
				}

				if (reportKey!=null&&( reportKey.equals("Taxes_Print_42")||reportKey.equals("Taxes_Print_43")||reportKey.equals("sale_Adj_Taxes_H_CommBal_Summary")||reportKey.equals("sale_Adj_Taxes_H_CommBal_Payable_Summary")||reportKey.equals("sale_Adj_Taxes_H_QTY"))&&line.getEntryType().equals("I")) {
					line.setQuantity(AdcNumberFormatter.getDefault().setAmount(line.getQuantity()).negate());
				}

				// Account_Print_41 and sale_Adj_Print_GR add the new value to the absolute gross
				// and negate again for SR. Example: gross −200 plus 2 × 50 becomes 300, then −300
				// for an SR line.
				if (reportKey!=null&&(reportKey.equals("Account_Print_41")||reportKey.equals("sale_Adj_Print_GR"))) {
					value =row.getGrossAmount();
					value = (AmountUtil.orZero(value).abs()).add(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())));
					row.setGrossAmount(AdcNumberFormatter.getDefault().setAmount(value));
					if (line.getModule()!=null&&line.getModule().equals("SR")) row.setGrossAmount(AmountUtil.orZero(row.getGrossAmount()).negate());
				}else if (reportKey!=null&&(reportKey.equals("sale_Adj_Nett_Print_GR")||reportKey.equals("sale_Adj_PrintWithComBal_V")||reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail"))) {

					// Nett items add their value to the total (an SR line sets the total to 0);
					// other items add their value to gross.
					if (isNettItem(line)) {
						if (line.getModule() != null && line.getModule().equals("SR")) {
							row.setTotalAmount(BigDecimal.ZERO);
						}else {
							row.setTotalAmount(AmountUtil.orZero(row.getTotalAmount().abs()).add(AmountUtil.orZero(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())))));
						}
					}else {
						value =row.getGrossAmount();
						value = (AmountUtil.orZero(value)).add(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())));
						row.setGrossAmount(AdcNumberFormatter.getDefault().setAmount(value));
					}
				} else if (reportKey!=null&&(reportKey.equals("sale_WithOutAdj_Print")||reportKey.equals("sale_WithOutAdj_WITH_DISC_Print"))) {

					// The without-adjustment reports add to the absolute gross and negate the
					// result for SR lines; other lines add normally.
					if (line.getModule()!=null&&line.getModule().equals("SR")) {
						value =row.getGrossAmount();
						value = (AmountUtil.orZero(value).abs()).add(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())));
						row.setGrossAmount(AdcNumberFormatter.getDefault().setAmount(value).negate());
					}else {
						value =row.getGrossAmount();
						value = (AmountUtil.orZero(value)).add(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())));
						row.setGrossAmount(AdcNumberFormatter.getDefault().setAmount(value));
					}
				} else {
					value =row.getGrossAmount();
					value = (AmountUtil.orZero(value)).add(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())));
					row.setGrossAmount(AdcNumberFormatter.getDefault().setAmount(value));
				}

				// Rate text and amount are recomputed from this line, so the rate shown is the
				// last line's.
				value      = line.getSaleDetail().getDiscountRate();
				row.setRateText(new StringBuilder().append(AdcNumberFormatter.getDefault().setAmount(value)).toString());

				if (line.getSkuType() != 11){
					amount   = computeRateAmount(line.getItemId(), line.getPriceListId(), line.getTranId(), AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())), AmountUtil.orZero(line.getQuantity()),row);
				}else {
					amount = this.amounts.calculateFlatAmount(line.getSaleDetail(), AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())));
				}

				if (reportKey!=null&&reportKey.equals("sale_Adj_Print_GR") &&! this.groupDiscountConfirmed ) {
					amount = BigDecimal.ZERO;
				}

				// A positive amount is added to the discount and the line value to less. In the
				// combined-balance reports a nett line adds the amount to nettPayable and sets the
				// whole discount to 0. Other lines add their value to net.
				if (AmountUtil.compare(amount, null) >0) {
					row.setDiscountAmount(row.getDiscountAmount().add(amount));
					row.setLessAmount(row.getLessAmount().add(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate()))));

					if (reportKey!=null&&(reportKey.equals("sale_Adj_PrintWithComBal")||reportKey.equals("Sale_Adjustment_Print_Without_Summary"))) {
						if (this.isNettItem(line)) {
							row.setNettPayable(AmountUtil.orZero(row.getNettPayable()).add(amount));
							row.setDiscountAmount(BigDecimal.ZERO);
						}
					}
				} else {
					row.setNetAmount(row.getNetAmount().add(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate()))));

				}
				if (reportKey!=null&& reportKey.equals("sale_Adj_Print_GR") &&! this.groupDiscountConfirmed) {
					row.setDiscountAmount(BigDecimal.ZERO);

				}
				// nett items keep their total unchanged
				if (reportKey!=null && !reportKey.equals("sale_Adj_Nett_Print_GR")&&!reportKey.equals("sale_Adj_PrintWithComBal_V")&&!reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail")) {
					row.setTotalAmount(row.getNetAmount().add(row.getLessAmount()).add(AmountUtil.orZero(row.getOtherAmount())).subtract(row.getDiscountAmount()));
				}
				if (reportKey!=null&&(reportKey.equals("Account_Print_41")||reportKey.equals("Agency_Print_48")||reportKey.equals("sale_Adj_Print_GR")||reportKey.equals("sale_Adj_Nett_Print_GR")||reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail")||reportKey.equals("sale_WithOutAdj_WITH_DISC_Print")||reportKey.equals("sale_WithOutAdj_Print")||reportKey.equals("sale_Adj_PrintWithComBal")||reportKey.equals("sale_Adj_PrintWithComBal_V")||reportKey.equals("Sale_Adjustment_Print_Without_Summary"))) {

					balanceAmount =line.getDebitAmount();
					balanceAmount = AdcNumberFormatter.getDefault().setAmount(balanceAmount).add(AdcNumberFormatter.getDefault().setAmount (row.getDebitAmount()));
					row.setDebitAmount(balanceAmount);

					if (line.getEntryType().equals("I")) {
						if (reportKey!=null&&(reportKey.equals("Account_Print_41")||reportKey.equals("sale_Adj_Print_GR")||reportKey.equals("sale_Adj_Nett_Print_GR")||reportKey.equals("sale_Adj_PrintWithComBal")||reportKey.equals("sale_Adj_PrintWithComBal_V")||reportKey.equals("sale_WithOutAdj_WITH_DISC_Print")||reportKey.equals("sale_WithOutAdj_Print")||reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail") )) {
							balanceAmount = AdcNumberFormatter.getDefault().setAmount(row.getDebitAmount()).subtract(AdcNumberFormatter.getDefault().setAmount(amount));
							row.setDebitAmount(AdcNumberFormatter.getDefault().setAmount(balanceAmount));
						}else if(line.getModule()==null||!line.getModule().equals("SR")){

							value =row.getCreditAmount() ;
							value = (AdcNumberFormatter.getDefault().setAmount(value)).subtract(AdcNumberFormatter.getDefault().setAmount (amount));
							row.setCreditAmount(AdcNumberFormatter.getDefault().setAmount(value));
						}
					}else {
						row.setCreditAmount(AmountUtil.round(AmountUtil.round(row.getCreditAmount()).subtract(AmountUtil.round(amount))));
					}

					// adjustedAmount adds the quantity, except in the two combined-balance
					// reports. There a nett line moves its gross into adjusted, and an SR line
					// negates adjusted (nett) or sets gross to minus the total (non-nett).
					if (!reportKey.equals("sale_Adj_PrintWithComBal")&&!reportKey.equals("Sale_Adjustment_Print_Without_Summary")) {
						row.setAdjustedAmount(AmountUtil.round(line.getQuantity()).add(AmountUtil.round(row.getAdjustedAmount())));
					}else {
						if (this.isNettItem(line)) {
							row.setAdjustedAmount(AmountUtil.round(row.getGrossAmount()).add(AmountUtil.round(row.getAdjustedAmount()).abs()));
							row.setGrossAmount(BigDecimal.ZERO);
						}
						if (line.getModule()!=null&&line.getModule().equals("SR")) {
							row.setModuleName("SR");
							if (this.isNettItem(line)) {

								row.setAdjustedAmount(AmountUtil.round(row.getAdjustedAmount()).negate());
							}else {
								row.setGrossAmount(AmountUtil.round(row.getTotalAmount()).negate());
							}
						}
					}
				}else if (reportKey!=null&&(reportKey.equals("Taxes_Print_42")||reportKey.equals("Taxes_Print_43")||reportKey.equals("sale_Adj_Taxes_H_CommBal_Summary")||reportKey.equals("sale_Adj_Taxes_H_QTY")||reportKey.equals("sale_Adj_Taxes_H_CommBal_Payable_Summary"))) {
					// Tax reports add the debit, take the amount off the credit and add tax + cess
					// to adjusted, flipping the sign for SR lines as on the first line.
					row.setDebitAmount(AmountUtil.round(line.getDebitAmount()).add(AmountUtil.round(row.getDebitAmount())));
					row.setCreditAmount(AmountUtil.round(AmountUtil.round(row.getCreditAmount()).subtract(AmountUtil.round(amount))));

					if (line.getModule()!=null&&line.getModule().equals("SR")) {
						BigDecimal taxAmount;
						if (AmountUtil.round(taxAmount = AmountUtil.round(AmountUtil.orZero(line.getTaxAmount()).add(AmountUtil.orZero(line.getCessAmount())))).doubleValue()>0) {
							row.setAdjustedAmount(AmountUtil.round(row.getAdjustedAmount()).add(taxAmount.negate()));
						}else if ( AmountUtil.round(taxAmount).doubleValue()<0) {
							row.setAdjustedAmount(AmountUtil.round(row.getAdjustedAmount()).add(taxAmount.abs()));
						}else {
							row.setAdjustedAmount(AmountUtil.round(row.getAdjustedAmount()).add(taxAmount));
						}
					}else {
						row.setAdjustedAmount(AmountUtil.round(row.getAdjustedAmount().add(AmountUtil.orZero(line.getTaxAmount()).add(AmountUtil.orZero(line.getCessAmount())))));
					}
				}else {
					// The remaining reports add tax, cess and discount to other and recompute the
					// total.
					row.setOtherAmount(row.getOtherAmount().add(AmountUtil.orZero(line.getTaxAmount()).add(AmountUtil.orZero(line.getCessAmount())).add(AmountUtil.orZero(line.getDiscountAmount()))));
					row.setTotalAmount(row.getNetAmount().add(row.getLessAmount()).add(AmountUtil.orZero(row.getOtherAmount())).subtract(row.getDiscountAmount()));

				}

				if (reportKey!=null&&(reportKey.equals("sale_Adj_Print_GR")||reportKey.equals("sale_Adj_Nett_Print_GR")||reportKey.equals("sale_Adj_PrintWithComBal_V")||reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail"))&&line.getModule()!=null&&line.getModule().equals("SR")) {
					// For SR lines of the GR and nett reports, msg_key becomes −(|msg_key| +
					// |quantity × rate|), so −200 with 2 × 50 gives −300; gross is cleared.
					row.setMsg_key(AmountUtil.orZero(AmountUtil.toAmount(row.getMsg_key()).abs().add(AmountUtil.orZero(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.round(line.getRate()))).abs())).negate().toString());
					row.setGrossAmount(BigDecimal.ZERO);
					row.setModuleName("SR");
				}
			}
		}

		if (resultRows==null) {
			this.resultRows = new Vector();
		} else {
			this.resultRows.clear();
		}

		BigDecimal netTotal    = BigDecimal.ZERO;
		BigDecimal lessTotal   = BigDecimal.ZERO;
		BigDecimal discTotal   = BigDecimal.ZERO;
		BigDecimal otherTotal  = BigDecimal.ZERO;
		BigDecimal netAmountTotal  = BigDecimal.ZERO;
		Vector entriesVector   = new Vector();

		// Same totals as in buildEntries, but each value is rounded with AmountUtil.round before
		// it is added.
		for (Enumeration e = entriesByKey.elements(); e.hasMoreElements();) {
			ReportRow row = (ReportRow) e.nextElement();
			netTotal       = netTotal.add(AmountUtil.round(row.getNetAmount()));
			lessTotal      = lessTotal.add(AmountUtil.round(row.getLessAmount()));
			discTotal      = discTotal.add(AmountUtil.round(row.getDiscountAmount()));
			otherTotal     = otherTotal.add(AmountUtil.round(row.getOtherAmount()));
			netAmountTotal = netAmountTotal.add(AmountUtil.round(row.getTotalAmount()));

			if (StringUtils.equalsAny(row.getOldName(), new String[] { "J", "G" })) {
				otherTotal     = otherTotal.add(AmountUtil.round(row.getCreditAmount()).subtract(AmountUtil.round(row.getDebitAmount())));
			}
			entriesVector.add(row);
		}

		reportParams.put("nettotal", AmountUtil.round(netTotal));
		reportParams.put("lesstotal", AmountUtil.round(lessTotal));
		reportParams.put("discamt", AmountUtil.round(discTotal));
		reportParams.put("otherstotal", AmountUtil.round(otherTotal));
		reportParams.put("Unconciled", AmountUtil.round(unconciledAmount));
		reportParams.put("netamounttotal", AmountUtil.round(netAmountTotal));
		reportParams.put("Balance",AmountUtil.round(AmountUtil.orZero(netTotal).add(AmountUtil.orZero(lessTotal)).add(AmountUtil.orZero(otherTotal)).subtract(AmountUtil.orZero(discTotal))));


		if (entriesVector.size()>1) Collections.sort(entriesVector, new AgeComparator(this));

		// the first opening row is moved to the top
		for (Object object : entriesVector ) {

			ReportRow row =(ReportRow) object;
			// Rows other than Opng are skipped; a deep copy of the first Opng row is placed at
			// index 0.
			if (!row.getBillNo().equals("Opng")) continue;

			ReportRow copy = (ReportRow) NumberingService.deepCopy(row);
			if(entriesVector.remove(row)) {
				entriesVector.add(0, copy);
				// The loop stops right after the move; continuing a for-each over a vector it has
				// just changed would throw ConcurrentModificationException.
				break;
			}
		}
		StatementLine unAdjustedLine = null;

		for (int j = 0; j < entriesVector.size(); j++) {
			ReportRow row = (ReportRow) entriesVector.elementAt(j);
			row.setBalance(row.getTotalAmount());

			// Opening rows (no item, or an item whose account starts before the bill date) get
			// overdue days from calculateDueDays only when an item is set. The count then starts
			// from the bill date moved back by that account's due days; other opening rows keep
			// their overdue days as they are.
			if (row.getBillNo().equals("Opng")&& (row.getItemId()<=0 || service.getTransactionById(row.getItemId()).getStartDate().compareTo(row.getBillDate())<0)) {

				if (row.getItemId()>0) row.setOverdueDays(InterestCalculator.calculateDueDays(statement.getAccountId(), NumberingService.addToDate(row.getBillDate(), 
						(AmountUtil.toAmount(new StringBuilder().append(service.getTransactionById(row.getItemId()).getDueDays()).toString())).negate().intValue(),"D"), statement.getFy_from_date(), row.getBalance()));
			}else{
				// For other rows, due source 1 uses the invoice age, and any other source uses
				// calculateDueDays from the bill date.
				if (statement.getDueSource() == 1) { 
					row.setOverdueDays(row.getInvoiceAge());
				} else {
					row.setOverdueDays(InterestCalculator.calculateDueDays(statement.getAccountId(),row.getBillDate(), statement.getFy_from_date(), row.getBalance()));
				}
			}
			resultRows.add(row.clone());

			BigDecimal remains;
			if (unAdjustedLine!=null) {
				// A carried line keeps going only while allocateToRow leaves something over.
				if (AmountUtil.compare(remains = this.allocateToRow(row,unAdjustedLine), null)==1) {
					unAdjustedLine.setAmount(remains);
				} else unAdjustedLine = null;
			}

			if (unAdjustedLine==null&&sourceRows.size()>0) {
				while (0 < sourceRows.size()) {
					StatementLine sourceLine = (StatementLine) sourceRows.elementAt(0);
					if (AmountUtil.compare(remains = this.allocateToRow(row,sourceLine), BigDecimal.ZERO)==1) {
						unAdjustedLine = sourceLine.clone();
						unAdjustedLine.setAmount(remains);
						sourceRows.removeElementAt(0);
						break;
					}
					sourceRows.removeElementAt(0);
				}
			}
		}

		if (unAdjustedLine!=null) {
			// Here the carried remainder is negated before it becomes an advance row; lines never
			// reached are added with their own sign.
			unAdjustedLine.setAmount(unAdjustedLine.getAmount().negate());
			addAdvanceRow(unAdjustedLine);
		}

		for (int k = 0; k < sourceRows.size(); k++) {
			addAdvanceRow((StatementLine)sourceRows.elementAt(k));
		}
	}

	/**
	 * Adds one advance row for an unspent source line. Its balance is the line's amount,
	 * adjustedAmount is that amount negated, and overdue days are counted from the line's date. In
	 * consolidated mode the key is the description, so mergeByKey folds all advance rows of one
	 * kind into one row: advances of 100 and 50 merge to adjusted −150.
	 */
	private void addAdvanceRow(StatementLine unAdjustedLine) {
		ReportRow row = new ReportRow();
		row.setDescription(onSales ? "Advance Received" : "Advance Given");
		row.setPaymentDate(unAdjustedLine.getBillDate());
		row.setBalance(unAdjustedLine.getAmount());
		row.setAdjustedAmount(unAdjustedLine.getAmount().negate());
		row.setOverdueDays(InterestCalculator.calculateDueDays(statement.getAccountId(), row.getPaymentDate(), statement.getFy_from_date(), row.getAdjustedAmount()));
		if (consolidated) {
			row.setBillDate(unAdjustedLine.getBillDate());
			row.setKey(row.getDescription());
		}
		// Agency_Led_Wise also shows the source line's description and bill number.
		if (reportKey!=null&&reportKey.equals("Agency_Led_Wise")) {
			row.setOldName(unAdjustedLine.getDescription());
			row.setBillNo(unAdjustedLine.getBillNo());
		}

		resultRows.add(row);
	}

	/**
	 *   Allocates an advance or on-account amount to the given row and returns what is left of it.
	 */
	private BigDecimal allocateToRow(ReportRow row,StatementLine unAdjustedLine) {
		// The source amount is used as a positive share, whatever its sign.
		BigDecimal 		shareAmount = unAdjustedLine.getAmount().abs();
		// The last result row is the clone just added for this row or for its latest allocation;
		// both callers add a clone before calling, so resultRows is not empty here.
		ReportRow lastRow   = (ReportRow) resultRows.lastElement();
		// That row's overdue days are reduced by the days from the source line's date to the
		// statement from date.
		lastRow.setOverdueDays(lastRow.getOverdueDays()-AmountUtil.daysBetween(unAdjustedLine.getBillDate(), statement.getFy_from_date()));

		BigDecimal 		remains;row.setDebug(false);
		if (reportKey!=null&&reportKey.equals("Agency_Led_Wise")) row.setOldName(unAdjustedLine.getDescription());

		// When the share is smaller than the balance, it is fully spent on this row, the balance
		// drops by it, and 0 is returned. Otherwise the whole balance is paid, the balance is set
		// to 0 and the rest is returned, so a share of 500 on a balance of 300 returns 200.
		if (AmountUtil.compare(shareAmount, row.getBalance())==-1) {

			row.setAdjustedAmount(shareAmount);

			if (reportKey!=null&&reportKey.equals("Agency_Led_Wise")) row.setTotalAmount(BigDecimal.ZERO);

			row.setBalance(row.getBalance().subtract(shareAmount));
			row.setPaymentDate(unAdjustedLine.getBillDate());

			// Overdue days run from the later of the payment date and the last row's due date to
			// the statement from date.
			if (unAdjustedLine.getBillDate().compareTo(lastRow.getDueDate())==1) {
				row.setOverdueDays(AmountUtil.daysBetween(unAdjustedLine.getBillDate(), statement.getFy_from_date()));
			} else {
				row.setOverdueDays(AmountUtil.daysBetween(lastRow.getDueDate(), statement.getFy_from_date()));
			}

			// The row now carries the source line's bill number and particulars, and the clone
			// added below is the printed allocation line.
			row.setBillNo(unAdjustedLine.getBillNo());
			row.setDescription(unAdjustedLine.getParticulars());
			remains      = BigDecimal.ZERO;
			resultRows.add(row.clone());
		}else {

			row.setBillNo(unAdjustedLine.getBillNo());
			row.setDescription(unAdjustedLine.getParticulars());
			row.setAdjustedAmount(row.getBalance());

			row.setPaymentDate(unAdjustedLine.getBillDate());

			if (reportKey!=null&&reportKey.equals("Agency_Led_Wise")) row.setTotalAmount(BigDecimal.ZERO);

			if (unAdjustedLine.getBillDate().compareTo(lastRow.getDueDate())==1) {
				row.setOverdueDays(AmountUtil.daysBetween(unAdjustedLine.getBillDate(), statement.getFy_from_date()));
			} else {
				row.setOverdueDays(AmountUtil.daysBetween(lastRow.getDueDate(), statement.getFy_from_date()));
			}
			remains      = shareAmount.subtract(AmountUtil.orZero(row.getBalance()));
			row.setBalance(BigDecimal.ZERO);
			resultRows.add(row.clone());
		}
		return remains;
	}

	/**
	 * Merges rows with equal keys for the consolidated view, working on clones of the rows. For
	 * reports outside the listed fifteen, or with no key, the debit column is replaced by
	 * computeInterest. A later row with a known key adds its adjusted amount, replaces the balance
	 * with its own and, outside the list, adds its interest to the debit. The merged rows are
	 * sorted with AgeComparator.
	 */
	private Vector mergeByKey(Vector rows){
		Vector data			 	   = new Vector();
		Hashtable<String, ReportRow> rowsByKey = new Hashtable();
		for (int i = 0; i < rows.size(); i++) {
			ReportRow row = ((ReportRow) rows.elementAt(i)).clone();

			if (this.reportKey==null||!(this.reportKey!=null&&(		this.reportKey.equals("Account_Print_41")|| this.reportKey.equals("Taxes_Print_42")||this.reportKey.equals("Taxes_Print_43")||this.reportKey.equals("sale_Adj_Taxes_H_QTY")|| this.reportKey.equals("sale_WithOutAdj_Print") || this.reportKey.equals("sale_WithOutAdj_WITH_DISC_Print")|| this.reportKey.equals("sale_Adj_Print_GR")|| this.reportKey.equals("sale_Adj_Nett_Print_GR") || this.reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail") || this.reportKey.equals("Agency_Print_48")|| this.reportKey.equals("sale_Adj_PrintWithComBal")||this.reportKey.equals("sale_Adj_PrintWithComBal_V")||this.reportKey.equals("sale_Adj_Taxes_H_CommBal_Summary")||this.reportKey.equals("sale_Adj_Taxes_H_CommBal_Payable_Summary")||this.reportKey.equals("Sale_Adjustment_Print_Without_Summary") ) )) {
				row.setDebitAmount( computeInterest(row) );
			}
			// A null bill number becomes an empty string.
			row.setBillNo(row.getBillNo()==null ? "" : row.getBillNo());
			if (rowsByKey.get(row.getKey())==null) {
				rowsByKey.put(row.getKey(), row);
			} else {
				ReportRow oldRow = rowsByKey.get(row.getKey());

				oldRow.setAdjustedAmount(AmountUtil.orZero(oldRow.getAdjustedAmount()).add(AmountUtil.orZero(row.getAdjustedAmount())));
				oldRow.setBalance(AdcNumberFormatter.getDefault().setAmount(row.getBalance()));

				if (this.reportKey==null||!(this.reportKey!=null&&(		this.reportKey.equals("Account_Print_41")|| this.reportKey.equals("Taxes_Print_42") || this.reportKey.equals("Taxes_Print_43")||this.reportKey.equals("sale_Adj_Taxes_H_QTY")|| this.reportKey.equals("sale_WithOutAdj_Print")||this.reportKey.equals("sale_WithOutAdj_WITH_DISC_Print")||this.reportKey.equals("sale_Adj_Print_GR")||this.reportKey.equals("Agency_Print_48")||this.reportKey.equals("sale_Adj_Taxes_H_CommBal_Summary")||this.reportKey.equals("sale_Adj_Taxes_H_CommBal_Payable_Summary")||this.reportKey.equals("sale_Adj_Nett_Print_GR")||this.reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail")||this.reportKey.equals("sale_Adj_PrintWithComBal") ||this.reportKey.equals("sale_Adj_PrintWithComBal_V") ||this.reportKey.equals("Sale_Adjustment_Print_Without_Summary") ) )) {	
					oldRow.setDebitAmount(AmountUtil.orZero(oldRow.getDebitAmount()).add(row.getDebitAmount()));
				}
			}
		}
		// The loop body is empty; each row is added in the update clause.
		for (Enumeration e = rowsByKey.elements(); e.hasMoreElements();data.add(e.nextElement()));
		if (!data.isEmpty()) Collections.sort(data, new AgeComparator(this));
		return data;
	}

	public final void setReportKey(String reportKey) {
		this.reportKey = reportKey;
	}

	/**
	 * Orders resultRows for two reports, builds the data source (merged in consolidated mode),
	 * picks the template and title, adds the company and settings parameters and shows the filled
	 * report. A JRException is printed and nothing is shown; other exceptions pass to the caller.
	 */
	public final void showReport(boolean preview) {
		try {

			if (reportKey!=null&&reportKey.equals("Agency_Led_Wise")) {
				// Agency_Led_Wise orders rows by description; the interest statement orders them
				// by TRAN_TYPE, so CR rows come before DR rows.
				Collections.sort(resultRows,(row1,row2)-> {
					return ((ReportRow)row1).getDescription().compareTo(((ReportRow)row2).getDescription()); 
				});
			}else if (reportKey!=null&&reportKey.equals("intrest_Statement_CrDr")) {
				Collections.sort(resultRows,(row1,row2)-> {
					return StringUtils.asString(((ReportRow)row1).getLocalData().get("TRAN_TYPE")).compareTo(StringUtils.asString(((ReportRow)row2).getLocalData().get("TRAN_TYPE"))); 
				});
			}

			BillLineDataSource dataSource;
			if (consolidated) {
				dataSource = new BillLineDataSource(this, mergeByKey(resultRows));
			} else {
				dataSource = new BillLineDataSource(this, resultRows);
			}
			JasperReport report;

			if (consolidated) {

				// In consolidated mode preview takes precedence over the report key. Otherwise the
				// key picks a template, and unknown keys use AdjustmentReport.
				if(preview) {

					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/ConsolidateTotalOverdueReport.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Consolidate  Total Over Due Interest Calculation }");

				}else if (reportKey!=null&&reportKey.equals("Account_Print_41")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentSaleReport.rep"));
					reportParams.put("title", this.statement.getTitle()+ " {Consolidate Calculation Report}");
					// These sale reports also get isCreditor for the statement account.
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else if (reportKey!=null&&reportKey.equals("sale_Adj_PrintWithComBal")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentSaleComBal.rep"));
					reportParams.put("title", this.statement.getTitle()+ " {Consolidate Calculation Report}");
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else if (reportKey!=null&&reportKey.equals("sale_Adj_PrintWithComBal_V")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentSaleComBal_Vertical.rep"));
					reportParams.put("title", this.statement.getTitle()+ " {Consolidate Calculation Report}");
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else if (reportKey!=null&&reportKey.equals("sale_Adj_Taxes_H_CommBal_Summary")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentSaleTaxes_H_ComBal_summary.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Consolidate Calculation Report}");
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else if (reportKey!=null&&reportKey.equals("sale_Adj_Taxes_H_CommBal_Payable_Summary")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentSaleTaxes_H_ComBal_Payable_Summary.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Consolidate Calculation Report}");
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else if (reportKey!=null&&reportKey.equals("Sale_Adjustment_Print_Without_Summary")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentSaleWithoutSummary.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Consolidate Calculation Report}");
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else if (reportKey!=null&&reportKey.equals("sale_WithOutAdj_Print")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/WithOutAdjustmentSaleReport.rep"));
					reportParams.put("title", this.statement.getTitle()+ " {Consolidate Calculation WithOut Adjustment Report}");
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else if (reportKey!=null&&reportKey.equals("sale_WithOutAdj_WITH_DISC_Print")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/WithOutAdjustmentWithDisc.rep"));
					reportParams.put("title", this.statement.getTitle()+ " {Consolidate Calculation WithOut Adjustment Report}");
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else if (reportKey!=null&&reportKey.equals("Taxes_Print_42")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentSaleTaxes_H.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Sale Adjustment Taxes (H) Agency}");
				}else if (reportKey!=null&&reportKey.equals("Taxes_Print_43")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentSaleTaxesReport.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Sale Adjustment Taxes Vertical}");
				}else if (reportKey!=null&&reportKey.equals("sale_Adj_Taxes_H_QTY")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjSaleTaxes_Disc.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Sale Adjustment Taxes (H) Agency}");
				}else if (reportKey!=null&&reportKey.equals("Agency_Print_48")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentSale_AgencyReport.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Sale Adjustment Taxes (H)}");
				}else if (reportKey!=null&&reportKey.equals("sale_Adj_Print_GR")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentSaleReport_With_GR.rep"));
					reportParams.put("title", this.statement.getTitle()+ " {Consolidate Calculation Report}");
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else if (reportKey!=null&&reportKey.equals("sale_Adj_Nett_Print_GR")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjSaleRep_NetAmt_With_GR.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Consolidate Calculation Report}");
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else if (reportKey!=null&&reportKey.equals("sale_Adj_Nett_Print_GR_Other_Detail")){
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjSaleRep_NetAmt_With_GR_Other_Details.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Consolidate Calculation Report}");
					reportParams.put("isCreditor",AccountGroupChecker.isCreditor(this.statement.getAccountId()));
				}else {
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentReport.rep"));
					reportParams.put("title", this.statement.getTitle()+" {Consolidate Over Due Interest Calculation }");
				}
				// A non-empty reportTitle replaces any consolidated title set above.
				if (reportTitle!=null&&!reportTitle.isEmpty()) reportParams.put("title",reportTitle);
			} else {

				if (reportKey!=null&&reportKey.equals("Agency_overDue_Group_Wise")){
					reportParams.put("title", this.statement.getTitle()+" { Agency Group Wise Sale statement }");
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/Group_disc_sale_summry_Agent.rep"));
				}else if (reportKey!=null&&reportKey.equals("Agency_Led_Wise")){
					reportParams.put("title", this.statement.getTitle()+" { Agency Ledger Wise statement }");
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/agency_ledgerWise_Print.rep"));
				}else if (reportKey!=null&&reportKey.equals("intrest_Statement_CrDr")){
					// The interest statement gets its title as RTitle and no title parameter from
					// this method.
					reportParams.put("RTitle", reportTitle);
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/IntrestStatementCrDr.rep"));
				}
				else {
					reportParams.put("title", this.statement.getTitle()+" { Over Due Interest Calculation }");
					report = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/AdjustmentReport.rep"));
				}
			}

			// Parameters common to every template.
			reportParams.put("compname", service.context.getCompanyName());
			reportParams.put("compaddress", service.context.getCompanyAddress());
			reportParams.put("curr", SessionInfo.getInstance().getCurrency());
			reportParams.put("Seprator", service.context.getSettings().getSeparator());
			reportParams.put("onSales", onSales);
			reportParams.put("payInfo", paymentInfo);
			reportParams.put("report_terms",  service.context.getSettings().getReportTerms());
			// Filling reads the data source rows and reportParams; the viewer's title depends only
			// on consolidated.
			JasperPrint print = JasperFillManager.fillReport(report, reportParams, dataSource);
			ReportViewer viewer = new ReportViewer(print);
			if (consolidated) {
				viewer.setTitle("Consolidate Adjustment Report");
			} else {
				viewer.setTitle("Adjustment Report");
			}

			viewer.setVisible(true);
		} catch (JRException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the interest statement from the items cached under the account's key and attaches the
	 * adjustment entries. Each item becomes a row with due dates measured against the working
	 * date, and the result is shown as intrest_Statement_CrDr. A missing cache entry shows an
	 * error dialog and stops.
	 */
	public final void loadInterestStatement(BillWiseStatement billWiseStat) {

		// The local title shadows the field until it is stored just before showReport.
		String reportTitle = billWiseStat.getFlagMessage();

		Vector interestItems;
		if ((interestItems = CacheStore.getInstance().get("intrest_Statement_CrDr#"+billWiseStat.getAccountId()))==null) {

			DialogUtils.showError(null, "Error in getting  Original requested Data");
			return;
		}

		// adjustment entries are attached to the sale or purchase item they belong to
		if( billWiseStat.getItems()!=null &&! billWiseStat.getItems().isEmpty() ){
			interestItems.forEach((Consumer<StatementItem>) statementItem->{
				ListConverter.convert(billWiseStat.getItems() , AdjustmentEntry.class).forEach(entry->{
					// An item with a non-zero id takes the entries whose saleId matches when it is
					// an S item, or whose returnId matches when it is a P item; matching entries
					// are appended to its existing adjustments.
					if (statementItem.getId()!=0 && (( statementItem.getTranType().equals("S")&& statementItem.getId()==entry.getSaleId() ) || ( statementItem.getTranType().equals("P")&& statementItem.getId()==entry.getReturnId() ))) {
						Vector adjEntries =  statementItem.getAdjustments();

						if (adjEntries==null) adjEntries = new Vector();

						adjEntries.add(entry);
						statementItem.setAdjustments(adjEntries);
					} 
				});
			});
		}


		// The cache entry is removed once it has been read.
		CacheStore.getInstance().remove("intrest_Statement_CrDr#"+billWiseStat.getAccountId());
		resultRows = new Vector();
		for (StatementItem statementItem : (Vector<StatementItem>) interestItems) {
			ReportRow row = new ReportRow();
			Account account = ClientContext.getInstance().getAccounts().get(statementItem.getAccountId());
			row.setItemId(statementItem.getAccountId());

			row.setBillDate(statementItem.getDate());
			row.setDescription(statementItem.getNarration());

			// An opening balance row uses its date as due date and counts the days to the working
			// date for the INV_DAYS and DUE_DAYS local values and for overdue days alike.
			if (StringUtils.equalsAny(statementItem.getNarration(), new String[] { "Opening Balance" })) {
				row.setBillNo("O Bal");
				row.setDueDate(statementItem.getDate());
				long days 		= AmountUtil.daysBetween(row.getBillDate(), ClientContext.getInstance().getWorkingDate());
				row.getLocalData().put("INV_DAYS", days);
				row.getLocalData().put("DUE_DAYS", days);
				row.setOverdueDays(days);

			}else {

				row.setBillNo(statementItem.getBillNo());

				if (StringUtils.equalsAny(statementItem.getTranType(),new String[]{"S","P","B","I"})) {
					row.setDescription(new StringBuilder().append(ItemCodeFormatter.format(statementItem.getSalesPersonId(), "")).append(" - ").append(amounts.describeItem(statementItem)).append(" ").append(row.getDescription()).toString());
				}
			}

			// A credit makes a CR row with a negated balance and a due date from the account's
			// credit days; otherwise a DR row takes the debit and the account's due days. Dates
			// are computed only when no due date is set, which leaves opening rows as they were
			// set above.
			if (statementItem.getCredit()!=null) {

				row.getLocalData().put("TRAN_TYPE", "CR");
				row.setBalance(statementItem.getCredit().negate());

				long days = account.getCreditDays();

				if (row.getDueDate()==null) {
					row.setDueDate(DocumentNumbers.addToDate(row.getBillDate(), (int) days, "D"));
					days 		= AmountUtil.daysBetween(row.getBillDate(), ClientContext.getInstance().getWorkingDate());
					long dueDays 	= AmountUtil.daysBetween(row.getDueDate(), ClientContext.getInstance().getWorkingDate());
					row.setOverdueDays(dueDays);
					row.getLocalData().put("INV_DAYS", days);
					row.getLocalData().put("DUE_DAYS", dueDays);
				}

			}else {

				row.getLocalData().put("TRAN_TYPE", "DR"); 
				row.setBalance(statementItem.getDebit());

				long days = account.getDueDays();
				if (row.getDueDate()==null) {
					row.setDueDate(DocumentNumbers.addToDate(row.getBillDate(), (int) days, "D"));
					days 		= AmountUtil.daysBetween(row.getBillDate(), ClientContext.getInstance().getWorkingDate());
					long dueDays 	= AmountUtil.daysBetween(row.getDueDate(), ClientContext.getInstance().getWorkingDate());
					row.setOverdueDays(dueDays);
					row.getLocalData().put("INV_DAYS", days);
					row.getLocalData().put("DUE_DAYS", dueDays);
				}
			}
			// discountAmount holds the item's balance amount; applyDeductions subtracts it from
			// the balance to start the gross.
			row.setDiscountAmount(AdcNumberFormatter.getDefault().setAmount(statementItem.getBalanceAmount()));

			if (NumberingService.hasElements(new Vector[] {statementItem.getLines()})){
				// The rate text comes from the rate id of the first line.
				long rateId = statementItem.getLines().get(0).getRateId();
				row.setRateText(InterestCalculator.describeRate(rateId));
			}
			applyDeductions(row ,statementItem.getAdjustments());
			resultRows.add(row);
		}

		// The key and title are set just before showReport, which uses them to sort by TRAN_TYPE
		// and to pick the interest template.
		this.reportKey = "intrest_Statement_CrDr";
		this.reportTitle =reportTitle;
		showReport(false);

	}

	/**
	 * Gross starts as balance minus discountAmount. Each adjustment amount (debit − credit) then
	 * goes to failMessage for Tax, GST or Statutory Liabilities groups, to flagMessage for Freight
	 * groups and to otherAmount otherwise, and is taken off gross. Example: balance 1000 and
	 * balance amount 200 give 800; a tax debit of 50 leaves 750; a freight credit of 20 adds −20
	 * to flagMessage and makes gross 770.
	 */
	private void applyDeductions(ReportRow row,Vector<AdjustmentEntry> adjustmentEntries) {
		row.setGrossAmount(row.getBalance().subtract(row.getDiscountAmount()));
		// Rows without adjustments keep the starting gross.
		if (!ListUtil.hasElements(new Vector[] {adjustmentEntries})) return;

		for (AdjustmentEntry adjEntry : adjustmentEntries) {
			Account account = service.getTransactionById(adjEntry.getAccountId());
			AccountGroup statutoryLiabilities       = ClientContext.getInstance().getGroupsByName().get("Statutory Liabilities");
			AccountGroup accountGroup        = ClientContext.getInstance().getGroupsById().get(account.getGroupId());
			String groupName        = StringUtils.asString(accountGroup.getName());
			BigDecimal amount           = AmountUtil.orZero(adjEntry.getDebit()).subtract(AmountUtil.orZero(adjEntry.getCredit()));

			if (groupName.contains("Tax")||AccountGroupChecker.isInGroups(account.getGroupId(), new long[]{statutoryLiabilities.getId()})||groupName.contains("GST")) {
				row.setFailMessage(AmountUtil.toAmount(row.getFailMessage()).add(amount).toString()); 
			}else if (groupName.contains("Freight")){
				row.setFlagMessage(AmountUtil.toAmount(row.getFlagMessage()).add(amount).toString());
			}else {
				row.setOtherAmount(AmountUtil.orZero(row.getOtherAmount()).add(amount));  
			}
			row.setGrossAmount(row.getGrossAmount().subtract(amount));
		}
	}

	/**
	 * Interest for a row; mergeByKey uses it for the debit column. In the interest statement a DR
	 * row with negative overdue days earns nothing. A row with an item uses that account: the
	 * interest rate when the balance is negative or the row is not overdue, and the overdue rate
	 * otherwise. A row without an item uses the statement account, and only when that account's
	 * interest rate is positive; otherwise the result is zero.
	 */
	BigDecimal computeInterest(ReportRow currentRow) {

		if ("intrest_Statement_CrDr".equals(reportKey) && StringUtils.asString(currentRow.getLocalData().get("TRAN_TYPE")).equals("DR")) {

			if (currentRow.getOverdueDays()<0) return BigDecimal.ZERO;
		}

		if (currentRow.getItemId()>0) {

			Account account = service.getTransactionById(currentRow.getItemId());
			// The last argument passes whether the item account's interest rate is positive.
			return amounts.calculateInterest(currentRow.getBalance(), (AmountUtil.compare(currentRow.getBalance(), BigDecimal.ZERO)==-1 || currentRow.getOverdueDays()<=0 ?  account.getInterestRate():  account.getOverdueRate() ), currentRow.getOverdueDays(), AmountUtil.compare(account.getInterestRate(), BigDecimal.ZERO)> 0);
		}

		if (statement.getAccountId() >0) {
			Account account = service.getTransactionById(statement.getAccountId());
			if (AmountUtil.compare(account.getInterestRate(), BigDecimal.ZERO)==1)  return amounts.calculateInterest(currentRow.getBalance(), (AmountUtil.compare(currentRow.getBalance(), BigDecimal.ZERO)==-1 ?  account.getInterestRate():  account.getOverdueRate() ),currentRow.getOverdueDays(),true);
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Returns the rate amount for a line. The price-list rate for the bill date applies only when
	 * price list and item ids are both positive. A positive percentage applies to value: 500 at
	 * 2.5 % is 500 × 0.025000 = 12.5. Otherwise the fixed rate multiplies the quantity: 10 at 1.5
	 * gives 15. With no rate the result is zero and rateText is left alone.
	 */
	private BigDecimal computeRateAmount(long itemId,long priceListId,long tranId,BigDecimal value,BigDecimal quantity,ReportRow row) {

		if (priceListId>0 && itemId>0){
			// The rate is looked up for the row's bill date, so the row must have its bill date
			// set first.
			AmountRecord record =  InterestCalculator.getInstance().findRate(priceListId, itemId, tranId, row.getBillDate());
			if (record!=null) {

				if (AmountUtil.compare(record.getPercentage(), BigDecimal.ZERO)==1) {
					row.setRateText(new StringBuilder().append(AdcNumberFormatter.getDefault().setAmount(record.getPercentage())).toString());
					return value.multiply(record.getPercentage().divide(new BigDecimal(100),6,RoundingMode.HALF_UP));
				}else {
					// A percentage that does not compare above zero falls to the fixed rate, which
					// is shown in parentheses to tell it apart from a percentage.
					row.setRateText(new StringBuilder().append("(").append(AdcNumberFormatter.getDefault().setAmount(record.getFixedRate())).append(")").toString());
					return quantity.multiply(record.getFixedRate());
				}
			}
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Handles the server reply for item detail adjustments. It reads the cached statement and
	 * attaches each adjustment entry to the item it belongs to, then either opens an
	 * ItemwiseStatement or maps msg_key to a print option and builds the report. Other request
	 * types do nothing beyond storing the title.
	 */
	public final void printItemDetail(BillWiseStatement billWiseStat) {

		this.reportTitle =billWiseStat.getFlagMessage();

		if (billWiseStat.getRequestType()!=null&&billWiseStat.getRequestType().equals("ITEM_DETAIL_ADJUSTMENT")) {
			Vector adjustments = CacheStore.getInstance().get("ITEM_DETAIL_ADJUSTMENTS");

			BillWiseStatement statementData = adjustments==null||adjustments.isEmpty() ? null : (BillWiseStatement)adjustments.elementAt(0);
			if (statementData ==null) {

				DialogUtils.showError(null, "Error in print compilation");
				return;
			}

			Vector items = statementData.getItems();

			// Each item gets fresh vectors: an entry matching its sale id goes into one, a return
			// id match into the other, and the item ends with the vector it matched last. Items
			// with id 0 take no entries.
			items.forEach((Consumer<StatementItem>) statementItem->{

				Vector adjEntries = new Vector();
				Vector returnEntries = new Vector();
				ListConverter.convert(billWiseStat.getItems() , AdjustmentEntry.class).forEach(entry->{
					if (statementItem.getId()==0) return;

					if (statementItem.getId() == entry.getSaleId()) {
						adjEntries.add(entry);
						statementItem.setAdjustments(adjEntries);
					}else if (statementItem.getId() == entry.getReturnId()) {
						returnEntries.add(entry);
						statementItem.setAdjustments(returnEntries);
					}
				});
			});

			if (billWiseStat.getMsg_key()!=null&&billWiseStat.getMsg_key().equals("INVOICE_STMT_NET_BAL")) {
				new ItemwiseStatement(items,billWiseStat.getAccountId(),"" , 52);
				return;
			}else if (billWiseStat.getMsg_key()!=null&&billWiseStat.getMsg_key().equals("ITEMWISE_STAT_AGENCY")) {
				new ItemwiseStatement(statementData );
				return;
			}


			// msg_key picks the print option that buildStatement turns into a report key; a null
			// msg_key leaves 0, and any unknown key gives 42.
			int printOption = 0;
			if (billWiseStat.getMsg_key() != null) {
				switch (billWiseStat.getMsg_key()){
				case "sale_Adj_Print" : printOption =41; break;
				case "sale_Adj_Print_Agency" : printOption =48; break;
				case "pur_Adj_Print_Agency" : printOption =48 ; break;
				case "sale_WithOutAdj_Print" : printOption =45; break;
				case "sale_WithOutAdj_WITH_DISC_Print" : printOption =50; break;
				case "sale_Adj_PrintWithComBal" : printOption =47; break;
				case "Trader_Print_ITEM_WISE" : printOption =49; break;
				case "sale_Adj_Taxes_H_QTY": printOption = 53; break;
				case "sale_Adj_Print_GR": printOption = 54; break;
				case "sale_Adj_Nett_Print_GR": printOption = 57; break;
				case "Sale_Adjustment_Print_Without_Summary": printOption = 59; break;
				case "sale_Adj_Taxes_Vertical": printOption = 60; break;
				case "sale_Adj_Taxes_H_CommBal_Summary": printOption = 61; break;
				case "sale_Adj_Taxes_H_CommBal_Payable_Summary": printOption = 69; break;
				case "sale_Adj_Nett_Print_GR_Other_Detail" : printOption = 71; break;
				case "sale_Adj_PrintWithComBal_V" : printOption = 72; break;
				default : printOption = 42; break;
				}
			}
			// These options carry the sale details from the request, so buildStatement can attach
			// them to lines.
			if (printOption == 41 || printOption == 48 || printOption == 45 || printOption ==47 ||printOption == 50 ||printOption ==54 ||printOption ==59 ||printOption ==61||printOption ==69||printOption ==72) {
				statementData.setSaleDetails(billWiseStat.getSaleDetails());
			}
			buildStatement(statementData, true, false,printOption );


			// The cache entry is removed after the report is built.
			CacheStore.getInstance().remove("ITEM_DETAIL_ADJUSTMENTS");

		}
	}

	/**
	 * Flattens statement items into StatementLine objects and builds a PrintStatement titled with
	 * the date range and account name. It sets reportKey from printKey and runs setSource and
	 * setStatement before showReport. Option 49 goes to TraderItemStatement instead.
	 */
	private void buildStatement(BillWiseStatement statementData , boolean printItemDetail ,boolean isPreview ,int printKey) {

		Vector statementLines       = new Vector();
		Vector adjustmentStatements = new Vector();
		BigDecimal	interest = BigDecimal.ZERO;
		// The account name part is empty when the account id is not positive.
		String	 title = "Statement of account from "+ SessionInfo.formatDate(statementData.getFromDate())+" to "+SessionInfo.formatDate(statementData.getToDate())+" for "+(statementData.getAccountId()>0 ? service.getTransactionById(statementData.getAccountId()).getName() : "");
		if (printKey == 49) {
			new TraderItemStatement().print(statementData.getItems(), true, true, "Trader_Print_ITEM_WISE",title,null);
			return;
		}
		Vector dataItems = 	statementData.getItems();
		for (int i = 0; i < dataItems.size(); i++) {
			StatementItem statementItem = (StatementItem) dataItems.elementAt(i);
			if (statementItem.getLines()!=null&&statementItem.getLines().size()>0) {
				for (int k = 0; k < statementItem.getLines().size(); k++) {
					StatementLine statementLine = statementItem.getLines().elementAt(k);
					// Each line takes its bill number, entry type, voucher, date, account,
					// reference and sales person from its item, so all lines of one item share
					// that item's bill number in the build keys.
					statementLine.setBillNo(statementItem.getBillNo());

					// These print keys also keep the statement item id on each line.
					if (printKey == 41 || printKey == 48 || printKey == 45 || printKey ==47 || printKey ==49||printKey ==50||printKey ==53||printKey ==61||printKey ==69) statementLine.setStatementItemId(statementItem.getId()); 
					statementLine.setEntryType(statementItem.getTranType());
					statementLine.setVoucherNo(statementItem.getVoucherNo());
					statementLine.setVoucherId(statementItem.getVoucherId());
					statementLine.setBillDate((java.sql.Date) statementItem.getDate());
					statementLine.setAccountId(statementItem.getAccountId());
					statementLine.setReference(statementItem.getReference());
					statementLine.setSalesPersonId(statementItem.getSalesPersonId());
					statementLine.setSerialNo(statementItem.getSerialNo());
					statementLine.setItemDetails(service.context.getSettings().isShowItemDetails() ? amounts.formatItemDetails(statementItem.getDetailName(), statementItem.getDetailCode(), statementItem.getDetailText())  : "");
					statementLine.setNarration(service.context.getSettings().isShowNarration() ? statementItem.getNarration() :"");

					// Return items mark their lines with module SR, which the builders treat with
					// sign flips.
					if (statementItem.getReturnFlag()==1) {statementLine.setModule("SR");}
					// Only the first line of an item carries the debit, credit, gross, commission
					// and adjustment sums, so a multi-line item counts them once.
					if (k==0) {

						if ( printKey == 47 || printKey ==61||(printKey ==69)) {
							statementLine.setMsg_key(AdcNumberFormatter.getDefault().setAmount(statementItem.getCommission()).toString());
						}
						statementLine.setDebitAmount(statementItem.getDebit());
						statementLine.setCreditAmount(statementItem.getCredit());

						// Gross is the item's gross plus its additional amount, with nulls as
						// zero.
						statementLine.setGrossAmount(AmountUtil.orZero(statementItem.getGrossAmount()).add(AmountUtil.orZero(statementItem.getAdditionalAmount())));

						// With agency enabled, the opening balance, open reference and additional
						// amount also go on the line.
						if (SessionInfo.isAgencyEnabled()) {
							statementLine.setOpeningBalance(statementItem.getBalanceAmount());
							statementLine.setReference(statementItem.getOpenReference());
							statementLine.setAdditionalAmount(statementItem.getAdditionalAmount());
						}

						if (statementItem.getAdjustments()!=null&&statementItem.getAdjustments().size()>0) applyTaxes(statementItem.getAdjustments(),statementLine,printKey);

						if (printKey == 48) {
							statementLine.setPackingAmount(AmountUtil.orZero(statementItem.getCommission()));
						}
					}
					statementLines.add(statementLine);
				}
			}else {
				// An item without lines becomes a single line.
				StatementLine statementLine = new StatementLine();
				statementLine.setBillDate(AmountUtil.toSqlDate(statementItem.getDate()));

				// An item whose tran type is null or B, or whose entry kind is Opening, becomes an
				// opening line with tran type B and bill number Opng.
				if ((statementItem.getTranType()!=null&&(statementItem.getTranType()==null||!statementItem.getTranType().equals("B")))&&(statementItem.getEntryKind()==null||!statementItem.getEntryKind().equals("Opening"))) {
					statementLine.setBillNo(statementItem.getBillNo());
				}else {statementItem.setTranType("B");statementLine.setBillNo("Opng");}

				// A null bill number falls back to the bill id as text.
				if (statementLine.getBillNo()==null) statementLine.setBillNo(new StringBuilder().append(statementItem.getBillId()).toString());

				statementLine.setEntryType(statementItem.getTranType());
				statementLine.setNote(statementItem.getNarration());
				statementLine.setVoucherNo(statementItem.getVoucherRef());
				// The amount is the debit when AmountUtil.compare ranks it above null; otherwise
				// it is the credit made negative, so a credit of 300 or −300 both give −300.
				statementLine.setAmount(AmountUtil.compare(AmountUtil.orZero(statementItem.getDebit()),null)==1 ? AmountUtil.orZero(statementItem.getDebit()) : AmountUtil.orZero(statementItem.getCredit()).abs().negate());
				statementLine.setGrossAmount(statementItem.getGrossAmount());
				statementLine.setNarration(service.context.getSettings().isShowNarration() ? statementItem.getNarration() :"");
				statementLine.setDebitAmount(statementItem.getDebit());
				statementLine.setCreditAmount(statementItem.getCredit());

				// Keys 47 and 61, and 69 for R items, use the linked person as the sales person.
				if ((printKey == 47||printKey == 61||(printKey == 69&&statementItem.getTranType()!=null&&statementItem.getTranType().equals("R")))) {
					statementLine.setSalesPersonId(statementItem.getLinkedPersonId());
				}

				// A positive debit or credit with an opening or carried-forward balance narration
				// also marks the line Opng, with voucher 0.
				if ((AmountUtil.orZero(statementItem.getDebit()).doubleValue()>0||AmountUtil.orZero(statementItem.getCredit()).doubleValue()>0)&&(statementItem.getNarration()!=null&&(statementItem.getNarration().equalsIgnoreCase("Opening Balance")||statementItem.getNarration().equalsIgnoreCase("Balance at the end of previous statement")))) {
					statementLine.setBillNo("Opng");statementLine.setVoucherId(0);statementLine.setAccountId(statementItem.getAccountId());
				}
				statementLines.add(statementLine);
			}
		}
		// adjustmentStatements is not filled in this method, so the report is built whenever there
		// is at least one line, and setSource below receives no advance lines.
		if (statementLines.size()>0||adjustmentStatements.size()>0) {
			PrintStatement printStatement = new PrintStatement();

			printStatement.setTitle(title);
			printStatement.setFy_from_date(AmountUtil.clearTime( statementData.getFromDate() ));
			printStatement.setAccountId(statementData.getAccountId());
			printStatement.setLines(statementLines);
			if (adjustmentStatements.size()>1) Collections.sort(adjustmentStatements, new RowSorter(this));

			// These keys map to named reports; 48 falls to the default, Agency_Print_48.
			if (printKey == 41 || printKey == 48 || printKey == 45 || printKey ==47 ||printKey ==50||printKey ==53||printKey ==54||printKey ==57||printKey ==59||printKey ==61||printKey ==69||printKey ==71||printKey == 72) {
				switch (printKey) {
				case 41: this.reportKey = "Account_Print_41"; break;
				case 45: this.reportKey = "sale_WithOutAdj_Print"; break;
				case 47: this.reportKey = "sale_Adj_PrintWithComBal"; break;
				case 50: this.reportKey = "sale_WithOutAdj_WITH_DISC_Print"; break;
				case 53: this.reportKey = "sale_Adj_Taxes_H_QTY"; break;
				case 54: this.reportKey = "sale_Adj_Print_GR"; break;
				case 57: this.reportKey = "sale_Adj_Nett_Print_GR"; break; 
				case 59: this.reportKey = "Sale_Adjustment_Print_Without_Summary"; break;
				case 61: this.reportKey = "sale_Adj_Taxes_H_CommBal_Summary"; break;
				case 69: this.reportKey = "sale_Adj_Taxes_H_CommBal_Payable_Summary"; break;
				case 71: this.reportKey = "sale_Adj_Nett_Print_GR_Other_Detail"; break;
				case 72: this.reportKey = "sale_Adj_PrintWithComBal_V"; break;

				default: this.reportKey = "Agency_Print_48";
				}
				// each line takes the sale detail with its line id and entry type
				statementLines.forEach((Consumer<StatementLine>) statementLine -> {
					// Each line takes the first sale detail whose line id matches and whose
					// msg_key equals the line's entry type; lines without a match are left as they
					// are.
					if (statementData.getSaleDetails()==null) return;
					Vector  saleDetails = statementData.getSaleDetails();
					SaleItemDetail detailRow;
					for (int i = 0; i < saleDetails.size(); i++) {
						detailRow= (SaleItemDetail) saleDetails.elementAt(i);
						if (detailRow.getLineId()==statementLine.getLineId()&&StringUtils.safeEquals(statementLine.getEntryType(), detailRow.getMsg_key())) {
							statementLine.setSaleDetail(detailRow);return;
						}
					}
				});

			}else {
				// Options 42 and 60 name the tax reports; any other option leaves reportKey as it
				// was and attaches no sale details.
				if (printKey == 42) this.reportKey = "Taxes_Print_42";
				if (printKey == 60) this.reportKey = "Taxes_Print_43";
			}

			// Consolidated is set to true, and a debitFlag of true sends setStatement to
			// buildPrintEntries.
			this.setSource(adjustmentStatements,interest, true);

			this.setStatement(printStatement,true);
			showReport(false);
		}
	}

	/**
	 * Sums an item's adjustment entries (debit − credit) into fields of its first line according
	 * to the account group name. Tax goes into taxTotal, freight into oldName as text, packing
	 * into packingAmount, and the rest into msg_key or payments depending on the print key.
	 * buildPrintEntries later reads these fields into report columns.
	 */
	private void applyTaxes(Vector<AdjustmentEntry> statementEntries , StatementLine statementLine , int printKey) {

		AdjustmentEntry adjEntry;
		Account account;
		AccountGroup statutoryLiabilities;
		AccountGroup accountGroup;
		BigDecimal lineAmount;
		for (int i = 0; i < statementEntries.size(); i++) {
			adjEntry   = statementEntries.elementAt(i);
			account 		= service.getTransactionById(adjEntry.getAccountId());

			statutoryLiabilities = ClientContext.getInstance().getGroupsByName().get("Statutory Liabilities");

			accountGroup= ClientContext.getInstance().getGroupsById().get(account.getGroupId());

			// Entries whose group has no name are skipped.
			if (accountGroup.getName() == null) continue;

			// The key 49 test binds only to the Tax name check; Statutory Liabilities and GST
			// groups go to taxTotal for any key.
			if (printKey!=49&&accountGroup.getName().contains("Tax" )||AccountGroupChecker.isInGroups(account.getGroupId(), new long[]{statutoryLiabilities.getId()})||accountGroup.getName().contains("GST")) {

				lineAmount = AdcNumberFormatter.getDefault().setAmount(statementLine.getTaxTotal()).add(AdcNumberFormatter.getDefault().setAmount(adjEntry.getDebit()).subtract(AdcNumberFormatter.getDefault().setAmount(adjEntry.getCredit())));
				statementLine.setTaxTotal(lineAmount);

			}else if (accountGroup.getName().contains("Freight")&&printKey !=49) {

				lineAmount =amounts.parseAmount(statementLine.getOldName()).add(AdcNumberFormatter.getDefault().setAmount(adjEntry.getDebit()).subtract(AdcNumberFormatter.getDefault().setAmount(adjEntry.getCredit())));
				statementLine.setOldName(lineAmount.toString());

			}else if (accountGroup.getName().contains("Packing") && printKey != 48&& printKey != 47&& printKey != 49) {

				// Packing adds to packingAmount except for keys 47, 48 and 49.
				lineAmount =AdcNumberFormatter.getDefault().setAmount(statementLine.getPackingAmount());
				lineAmount = lineAmount.add(AdcNumberFormatter.getDefault().setAmount(adjEntry.getDebit()).subtract(AdcNumberFormatter.getDefault().setAmount(adjEntry.getCredit())));
				statementLine.setPackingAmount(lineAmount);
			}else {

				lineAmount = AdcNumberFormatter.getDefault().setAmount(adjEntry.getDebit()).subtract(AdcNumberFormatter.getDefault().setAmount(adjEntry.getCredit()));

				// Keys 45, 49, 54 and 57 add the amount to msg_key, and 47 adds it to payments.
				// Other keys replace rather than add: a positive amount becomes msg_key and
				// anything else becomes payments, so for 61 and 69 a positive entry replaces the
				// commission that buildStatement put in msg_key.
				switch (printKey) {
				case 45:
				case 49:
				case 54:
				case 57:
					statementLine.setMsg_key(amounts.parseAmount(statementLine.getMsg_key()).add(AdcNumberFormatter.getDefault().setAmount(lineAmount)).toString());
					break;
				case 47:statementLine.setPayments(amounts.parseAmount(statementLine.getPayments()).add(AdcNumberFormatter.getDefault().setAmount(lineAmount)).toString());
				break;

				default:if (lineAmount.doubleValue()>0) {
					statementLine.setMsg_key(AdcNumberFormatter.getDefault().setAmount(lineAmount).toString());
				}else {
					statementLine.setPayments(AdcNumberFormatter.getDefault().setAmount(lineAmount).toString());
				}
				break;
				}
			}
		}
	}

	/**
	 * Builds the Account_Print_41 report for a sale adjustment from the bundle cached under
	 * SALE_ADJST_PRINT. Its due transactions are flattened into items, entries are attached, and
	 * buildStatement is called with print key 41. A null input does nothing; a missing bundle
	 * shows an error.
	 */
	public final void printSaleAdjustment(final BillWiseStatement statementData) {

		if (statementData!=null) {

			Vector bundles = CacheStore.getInstance().get("SALE_ADJST_PRINT");

			AdjustmentBundle adjustmentBundle = bundles==null||bundles.isEmpty() ? null : (AdjustmentBundle)bundles.elementAt(0);
			if (adjustmentBundle ==null) {

				DialogUtils.showError(null, "Error in print compilation");
				return;
			}

			Vector dueTransactions = adjustmentBundle.getDueTransactions();
			Vector items = new Vector(); 
			// Each due transaction is itself a vector of items.
			dueTransactions.stream().forEach((dueTransaction) -> {
				items.addAll((Vector)dueTransaction);
			});

			items.forEach((Consumer<StatementItem>) statementItem->{

				Vector adjEntries = new Vector();
				Vector returnEntries = new Vector();
				ListConverter.convert(statementData.getItems() , AdjustmentEntry.class).forEach(entry->{

					// After a sale id match the entry's return id is not checked; items with id 0
					// are not excluded here.
					if (statementItem.getId()==entry.getSaleId() ) {
						adjEntries.add(entry);
						statementItem.setAdjustments(adjEntries);return;
					}
					if (statementItem.getId()==entry.getReturnId() ) {
						returnEntries.add(entry);
						statementItem.setAdjustments(returnEntries);
					}
				});
			});


			// The flattened items replace the request's items before buildStatement reads them.
			statementData.setItems(items);
			statementData.setRequestType("LB_ADJ");
			this.buildStatement(statementData,true, false,41);
			// The cache entry is removed after the report is built.
			CacheStore.getInstance().remove("SALE_ADJST_PRINT");
		}
	}

	/**
	 * Collects sale and purchase ids from the posted items and sends an ITEM_DETAIL_ADJUSTMENT
	 * request, the request type that printItemDetail acts on. An empty input sends nothing.
	 */
	public final void sendItemDetailRequest(Vector<Vector> postedTraderLines,int printKey) {

		Vector items = new Vector();
		postedTraderLines.stream().forEach((traderLines)->{
			items.addAll(traderLines);});
		Vector sales = new Vector();
		Vector purchases = new Vector();

		if (!items.isEmpty()) {
			items.forEach((Consumer<StatementItem>) statementItem -> {

				if ((statementItem.getReturnFlag()==0&&(statementItem.getTranType()!=null&&statementItem.getTranType().startsWith("I")))) {
					purchases.add(Long.valueOf(statementItem.getId()));
				}else if ((statementItem.getReturnFlag()==0 &&(statementItem.getTranType()!=null&&statementItem.getTranType().startsWith("S")))) {
					sales.add(Long.valueOf(statementItem.getId()));
				}else if ((statementItem.getReturnFlag()==1)&&(statementItem.getTranType()!=null&&statementItem.getTranType().startsWith("I"))) {
					purchases.add(Long.valueOf(statementItem.getId()));
				}
			});
			// The items field carries two vectors: sales at index 0 and purchases at index 1.
			Vector saleAndPurchaseIds = new Vector();
			saleAndPurchaseIds.add(0, sales);
			saleAndPurchaseIds.add(1, purchases);

			BillWiseStatement requestedData = new BillWiseStatement();

			StatementItem firstItem;
			// The account id comes from the first item; a null first item shows an error instead
			// of sending the request.
			if ((firstItem = (StatementItem) items.elementAt(0))==null) {
				DialogUtils.showError(null, "Error in send request to server");
				return;
			}else {
				requestedData.setAccountId(firstItem.getAccountId());
			}

			requestedData.setItems(saleAndPurchaseIds);
			requestedData.setMsg_key( "sale_Adj_Print_LBOOK" );
			requestedData.setRequestType( "ITEM_DETAIL_ADJUSTMENT" );

			ClientContext.getInstance().send(requestedData);
		}
	}
}
