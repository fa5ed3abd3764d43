package com.as.financeprint;

import static java.math.BigDecimal.ZERO;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.InterestCalculator;
import com.as.client.asui.common.NumberingService;
import com.as.common.StatementLine;
import com.as.common.messages.Account;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.BillWiseStatement;
import com.as.common.messages.PrintStatement;
import com.as.common.messages.ReportRow;
import com.as.common.utils.SessionInfo;
import com.as.common.utils.StringUtils;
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

/**
 * Call initialize before loadDocument, since allocation needs the advances, and call loadDocument
 * before printReport.
 */
public final class OverdueInterestReport 
{  
    final FinanceService service = FinanceService.getInstance();  
    final AmountUtil interestCalculator = service.context.getAmountUtil();  
    private Hashtable<String,ReportRow> entriesByKey;  

    // Adjustment entries indexed by reference id
    private final HashMap<Long, Vector<com.as.common.AdjustmentEntry>> itemsByRefId = new HashMap<>(); 

    /**
     * Parameters persist across builds; each build overwrites the same keys.
     */
    private final HashMap<String,Object> reportParams = new HashMap<>();  // Report parameters map
    boolean consolidate;// Consolidation flag
    private Vector lines;// Report data lines
    private PrintStatement document;// Reference to current statement
    private BigDecimal unreconciledAmount;// Unreconciled amount
    private String payInfo;// Pre-formatted payment info string
    /**
     * This is the same vector passed to initialize, and allocation removes entries from it.
     */
    private Vector advances;// Advance entries still to be allocated

    /**
     * Initializes static state for the report.
     * Loads advance list, unreconciled amount, consolidation flag,
     * and generates the payInfo string from advance entries.
     */
    public final void initialize(Vector advanceList, BigDecimal unreconciled, boolean consolidateFlag) {
        // Copy advance vector reference for local use during processing
        advances = advanceList;
        // Set unreconciled amount
        unreconciledAmount = unreconciled;
        // Set consolidation flag to control grouping logic
        consolidate = consolidateFlag;

        // Generate pre-formatted payment info string from advance entries
        payInfo = InterestCalculator.getInstance().buildPaymentInfo(advances, BigDecimal.ZERO, false);
    }

    /**
     * Sets the source statement and builds the report lines.
     */
    public final void loadDocument(PrintStatement statement) {
        // Set master data model reference
        document = statement;

        // Default financial year start date to now if not provided
        if(document.getFy_from_date() == null) {
            // The default is today's date without time, written back into the caller's statement.
            document.setFy_from_date(AmountUtil.dateOnly(new Date()));
        }

        // Start building report lines from source items
        buildLines();
    }

    /**
     * Builds report data lines from the source statement items.
     * Groups the items by key, calculates interest and amounts,
     * computes the report totals and allocates the advances.
     */
    private void buildLines() {
        // Initialize lines collection for aggregated transaction maps grouped by key
        if(entriesByKey == null) {
            entriesByKey = new Hashtable<>();
        }
        else {
            // Clear previous data before rebuilding
            entriesByKey.clear();
        }   

        // Aggregate all source items into grouped entry lines
        for(int index = 0; index < document.getLines().size(); index++) {   
            StatementLine line = (StatementLine)document.getLines().elementAt(index);   
            String suffix = "";
            if(line.getEntryType() != null && (line.getEntryType().equals("R") || line.getEntryType().equals("P"))) {
                suffix = line.getReference();
            }
            // Lines with the same date, voucher type, account and item merge into one row. Entry
            // types "R" and "P" also append their reference, so each reference keeps its own row.
            String key = line.getDate()+"{"+line.getVoucherType()+"{"+line.getAccountId()+"{"+line.getItemId()+"{"+suffix;

            // Check if this group key exists in map
            if(entriesByKey.get(key) == null) {   
                var row = new ReportRow();

                // Set debug flag for display coloring
                row.setDebug(StringUtils.equalsAny(line.getEntryType(), new String[] {"S","P","B"}));
                // Set date, voucher type and account
                row.setDate(line.getDate());
                row.setVoucherType(line.getVoucherType());
                row.setAccountId(line.getAccountId());
                row.setGroupKey(key);
                row.setNarration(line.getNarration());
                row.getLocalData().put("SalePurchaseId",  line.getSalePurchaseId());

                // Opening rows without an account, or whose account opens before the row date, take the line's opening figures
                if(row.getVoucherType().equals("Opng") && (line.getAccountId() <= 0 || service.getTransactionById(line.getAccountId()).getOpeningDate().compareTo(row.getDate()) < 0)) {
                    // This writes "B" back onto the statement's own line. The row's debug flag was
                    // already taken from the original entry type above.
                    line.setEntryType("B");
                    row.setInterest(line.getOpeningInterest());
                    row.setOpeningAmount(line.getOpeningAmount());
                }
                else {
                    // In days mode 1 credit days come from the line; otherwise they come from the
                    // account, with 0 when no account is found. The due date adds them to the row
                    // date, so 1 March with 30 credit days falls due 31 March. Opening rows that
                    // take opening figures skip this.
                    if(document.getDaysMode() == 1) {
                        row.setCreditDays(line.getCreditDays());
                    }
                    else {
                        row.setCreditDays(service.getTransactionById(line.getAccountId()) == null ? 0 : service.getTransactionById(line.getAccountId()).getCreditDays());
                    }
                }

                // Due date = date + credit days
                row.setDueDate(NumberingService.addToDate(line.getDate(), new Integer(row.getCreditDays()+"").intValue(), "D"));   

                // Days from the due date to the financial year start
                row.setOverdueDays(AmountUtil.daysBetween(row.getDueDate(), document.getFy_from_date()));  

                // Bill amount, except for opening rows of source type 11
                if(!row.getVoucherType().equals("Opng") || line.getSourceType() != 11){  
                    BigDecimal qty = AmountUtil.orZero(line.getQuantity());
                    BigDecimal rate = line.getRate();
                    // A null quantity counts as zero; the rate is passed on as it comes.
                    BigDecimal billAmount = qty.multiply(AdcNumberFormatter.getDefault().setAmount(rate));
                    row.setBillAmount(billAmount);  
                }  

                // This rate text is overwritten by calculateInterest whenever a rate record is
                // found for the line.
                BigDecimal interestRate =line.getInvoice().getInterestRate()  ;
                row.setRateText(AdcNumberFormatter.getDefault().setAmount( interestRate) + "");
                BigDecimal interestValue = ZERO;
                // Calculate interest amounts
                if(line.getSourceType() != 11) {
                    // The item id goes in as calculateInterest's third argument, which is passed
                    // on to findRate.
                    interestValue = calculateInterest( line.getAccountId(),  line.getLedgerId(), line.getItemId(), AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())), 
                                                   AmountUtil.orZero(line.getQuantity()),  row);  
                }else {
                    //get from invoice
                    row.setRateText(  InterestCalculator.getInstance().formatRate(line.getInvoice().getRateAmount()) 
                            + InterestCalculator.getInstance().formatRate(line.getInvoice().getRatePeriod()));    
                    // Source type 11 takes its interest from the invoice, and on a key's first
                    // line that value is negated.
                    interestValue = interestCalculator.invoiceInterest(line.getInvoice(),
                                             AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate()))).negate();
                }

                // Apply interest and calculate final payable
                if(AmountUtil.compare(interestValue , null ) != 0) {
                    // A row with interest moves its bill amount to lessTotal and leaves netTotal
                    // at zero. A row without interest keeps quantity × rate in netTotal.
                    row.setDiscAmount(interestValue);   
                    row.setLessTotal(row.getBillAmount());   
                    row.setNetTotal(ZERO);    
                }
                else {
                    row.setNetTotal(AdcNumberFormatter.getDefault().setAmount(line.getQuantity()) .multiply(AdcNumberFormatter.getDefault().setAmount(line.getRate())));    
                    row.setDiscAmount(ZERO);    
                    row.setLessTotal(ZERO);    
                }

                // Net amount = net total + less total + others - discount
                row.setNetAmount(row.getNetTotal().add(AmountUtil.orZero(row.getLessTotal())).add(AmountUtil.orZero(row.getOthersTotal())).subtract(AmountUtil.orZero(row.getDiscAmount())) );   

                // Set adjustment amount(s) for display columns
                if(line.getSourceType() == 11){
                    // othersTotal must be set before the net amount is recomputed below. For
                    // example, netTotal 0, lessTotal 1000, others 50 and discount 20 give a net
                    // amount of 1030.
                    row.setOthersTotal(AdcNumberFormatter.getDefault().setAmount( line.getAdjustment()));
                }else {
                    row.setOthersTotal(AmountUtil.orZero(line.getDiscount()).add(AmountUtil.orZero(line.getOtherDeductions())).add(AmountUtil.orZero(line.getAdjustment())));
                }   

                // Net amount = net total + less total + others - discount
                row.setNetAmount(row.getNetTotal().add(row.getLessTotal()).add(AmountUtil.orZero(row.getOthersTotal())).subtract(row.getDiscAmount()));   

                row.setAdjustedAmount(ZERO);   

                // The row is stored only on first sight of a key. Later lines with the same key
                // are added into it in place below.
                entriesByKey.put(key, row);   
            }
            else {  
                // Retrieve existing row for accumulation
                var row = entriesByKey.get(key);
                // Accumulate bill amount
                row. setBillAmount( AdcNumberFormatter.getDefault().setAmount( AmountUtil.orZero(row.getBillAmount()).add(AmountUtil.orZero( line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())))));   
                // Rate text
                row.setRateText( AdcNumberFormatter.getDefault().setAmount(line.getInvoice().getInterestRate()) + "");
                // Calculate interest only for non-opening rows
                BigDecimal interestValue =ZERO;
                if(line.getSourceType() != 11) {  
                    interestValue = calculateInterest( line.getAccountId(),  line.getLedgerId(), line.getItemId(), AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())), 
                                                   AmountUtil.orZero(line.getQuantity()),  row);  
                }else {
                    interestValue = interestCalculator.invoiceInterest(line.getInvoice(),AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate())));   
                }  

                // Accumulate interest to appropriate bucket
                if(AmountUtil.compare(interestValue, null) > 0) {
                    // On later lines only positive interest goes to the discount and lessTotal
                    // buckets. Anything else adds quantity × rate to netTotal.
                    row.setDiscAmount( row.getDiscAmount().add(interestValue));   
                    row.setLessTotal( row.getLessTotal().add(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate()))));   
                }
                else {
                    row.setNetTotal( row. getNetTotal().add(AmountUtil.orZero(line.getQuantity()).multiply(AmountUtil.orZero(line.getRate()))));   
                }

                // Accumulate adjustment amounts and recalculate final payable
                row.setOthersTotal( row.getOthersTotal().add(AmountUtil. orZero(line.getDiscount()).add(AmountUtil.orZero(line.getOtherDeductions())).add(AmountUtil.orZero(line.getAdjustment()))));   

                row.setNetAmount( row.getNetTotal()
                       .add(row.getLessTotal())
                       .add(AmountUtil.orZero(row.getOthersTotal()))
                       .subtract(row.getDiscAmount()));   
            }   
        }  

        // The same vector is reused across builds and cleared, so a rebuild replaces the previous
        // lines.
        if(lines == null) {
            lines = new Vector();
        }
        else {
            lines.clear();
        }

        // Initialize grand totals for footer row
        BigDecimal nettotal = BigDecimal.ZERO;
        BigDecimal lesstotal = BigDecimal.ZERO;
        BigDecimal discamt = BigDecimal.ZERO;
        BigDecimal otherstotal = BigDecimal.ZERO;
        BigDecimal netamounttotal = BigDecimal.ZERO;

        // Helper data structures for report processing
        Vector rows = new Vector();

        // Build totals and collect the grouped rows
        Enumeration enumeration = entriesByKey.elements();  

        // Hashtable enumeration order is unspecified, which is why the rows are sorted below
        // before any allocation.
        while(enumeration.hasMoreElements()) {   
            ReportRow ln = (ReportRow)enumeration.nextElement();   

            // Accumulate grand totals

            nettotal = nettotal.add(AdcNumberFormatter.getDefault().setAmount(ln.getNetTotal()));    
            lesstotal = lesstotal.add(AdcNumberFormatter.getDefault().setAmount(ln.getLessTotal()));    
            discamt = discamt.add(AdcNumberFormatter.getDefault().setAmount(ln.getDiscAmount()));    
            otherstotal = otherstotal.add(AdcNumberFormatter.getDefault().setAmount(ln.getOthersTotal()));    
            netamounttotal = netamounttotal.add(AdcNumberFormatter.getDefault().setAmount(ln.getNetAmount()));   

            // For rows whose old name is "J" or "G", opening amount minus interest is added to the
            // footer's other total only; the row itself is unchanged. For example, opening 500
            // with interest 40 adds 460.
            if (com.as.common.utils.StringUtils.equalsAny(ln.getOldName(),new String[] { "J", "G" })) {
                otherstotal = otherstotal.add(AdcNumberFormatter.getDefault().setAmount(ln.getOpeningAmount()).subtract(AdcNumberFormatter.getDefault().setAmount(ln.getInterest())));
            }
            // Add to lines vector regardless of opening status for later processing
            rows.add(ln);
        }   

        // Store grand totals in report parameters for footer display
        reportParams.put("nettotal", AdcNumberFormatter.getDefault().setAmount(nettotal));  
        // These keys are looked up by name as report parameters, so their spelling must stay as
        // written.
        reportParams.put("lesstotal", AdcNumberFormatter.getDefault().setAmount(lesstotal));  
        reportParams.put("discamt", AdcNumberFormatter.getDefault().setAmount(discamt));  
        reportParams.put("otherstotal",AdcNumberFormatter.getDefault().setAmount( otherstotal));   
        // Set unreconciled amount parameter
        reportParams.put("Unconciled", AdcNumberFormatter.getDefault().setAmount(unreconciledAmount));
        reportParams.put("netamounttotal", AdcNumberFormatter.getDefault().setAmount( netamounttotal));   
        // Calculate overall balance: nettotal + lesstotal + otherstotal - discamt
        BigDecimal balance = AmountUtil.orZero(nettotal).add(AmountUtil.orZero(lesstotal))  
         .add(AmountUtil. orZero(otherstotal)) .subtract(AmountUtil. orZero(discamt));
            // The balance is nettotal + lesstotal + otherstotal − discamt, including the J/G
            // addition above. For example, 500 + 1000 + 50 − 20 gives 1530.
            reportParams.put("Balance", AdcNumberFormatter.getDefault().setAmount( balance));   

        // The sort is by date, then voucher type. Advance allocation walks rows in this order, so
        // it decides which rows advances settle first.
        if(rows.size() > 1) {
            // Sort transactions by date and voucher type
            interestCalculator.sort( rows
                        , new Function[] { (Function<ReportRow, Object>) ReportRow::getDate
                                                       , (Function<ReportRow, Object>) ReportRow::getVoucherType });
        }

        // Move the first Opening row to the front for display
        for(ReportRow ln: (Vector<ReportRow>)rows) {
            if(ln.getVoucherType().equals("Opng")) {  
                ReportRow opening = (ReportRow)NumberingService.deepCopy(ln);
                // The vector is changed inside its own for-each, so the break right after must
                // stay. Continuing the loop would throw ConcurrentModificationException. Only the
                // first "Opng" row is moved, as a deep copy in place of the original.
                if(rows.remove(ln)) {  
                    rows.add(0,opening);
                    break;
                }
            }
        }

        // Allocate advances against transactions and rebuild lines
        allocateAdvances(rows);
    }

    /**
     * Allocates advance payments against overdue transactions.
     */
    private void allocateAdvances(Vector<ReportRow> rows) {
        // Loop through each transaction line and allocate advances
       // Holds current advance record being split across transactions (or null if none)
        StatementLine advanceLine = null;   
        // Process each transaction line for advance allocation
        for(int index = 0; index < rows.size(); index++) { 
            // Each row's balance starts as its net amount and is then reduced by any advance
            // allocated to it.
            ReportRow ln = rows.elementAt(index);

            // Persist total transaction amount before advance adjustment
            ln.setBalance(ln.getNetAmount());

            // Opening rows outside the account's period: interest days counted back by the account's credit days
            if(ln.getVoucherType().equals("Opng") && (ln.getAccountId() <= 0 || service.getTransactionById(ln.getAccountId()).getOpeningDate().compareTo(ln.getDate()) < 0)) {
                // Opening rows with an account count interest days from the row date moved back by
                // the account's credit days. Opening rows without an account keep their interest
                // days untouched.
                if(ln.getAccountId() > 0){
                    ln.setInterestDays( InterestCalculator.getInstance().interestDays(document.getInterestLedgerId(), NumberingService.addToDate(ln.getDate(), AmountUtil.toDecimal(service.getTransactionById(ln.getAccountId()).getCreditDays()+"").negate().intValue(), "D"), document.getFy_from_date(), ln.getBalance()));    
                }
            }
            else {  
                // Days mode 1 uses the row's overdue days (from its due date) and skips the ledger lookup.
                if(document.getDaysMode() == 1) {
                    ln.setInterestDays(ln.getOverdueDays());
                }
                else {
                    ln.setInterestDays( InterestCalculator.getInstance().interestDays(document.getInterestLedgerId(), ln.getDate(), document.getFy_from_date(), ln.getBalance()));   
                }
            }   

            // Add a copy of the line to the report
            lines.add(ln.clone());

            // Continue allocating current advanceLine against subsequent transactions
            if(advanceLine != null) {
                // allocateAdvance reads lines.lastElement(), which must be the clone added just
                // above. Adding that clone after allocating would make the receipt-day deduction
                // hit the wrong row, and on the first row lastElement() would throw on an empty
                // vector.
                BigDecimal remainingAmount = allocateAdvance(ln, advanceLine);

                // If advance still has positive balance, continue allocation
                if(AmountUtil.compare(remainingAmount, null) == 1) {
                    // Only a strictly positive remainder is carried. Zero or less ends the current
                    // advance.
                    advanceLine.setAmount( remainingAmount);
                }
                else { // Advance fully allocated: find next advance (or none)
                    advanceLine = null;
                }
            }

            // If no active advanceLine, try to find next unprocessed advance entry
            if(advanceLine == null && advances.size() > 0){   
                // Advances are taken from the front and each is removed once tried, so this
                // empties the vector handed to initialize. An advance with something left is
                // cloned before its amount is changed, and it stays active for the following rows.
                // An advance used up exactly moves straight on to the next one against the same
                // row's reduced balance.
                while(0 < advances.size()) {   
                    StatementLine advance = (StatementLine)advances.elementAt(0);
                    BigDecimal remainingAmount = allocateAdvance(ln, advance);

                    // If advance has amount remaining, save it for subsequent allocations
                    if(AmountUtil.compare(remainingAmount, ZERO) == 1) {
                        advanceLine = advance.clone();
                        advanceLine.setAmount( remainingAmount);
                        // Remove processed advance from global list (prevent double-counting)
                        advances.removeElementAt(0);
                        break;
                    }
                    advances.removeElementAt(0);
                }   
            }   
        }

        // Finalize: compute final amount for leftover advanceLine (if any)
        if(advanceLine != null) {
            // The carried leftover is negated before it is appended. addAdvanceReceived then
            // records it with balance −amount and adjusted +amount, so a leftover of 200 shows
            // balance −200 and adjusted 200.
            advanceLine.setAmount(advanceLine.getAmount().negate());
            addAdvanceReceived(advanceLine);
        }

        // Append all unprocessed advance entries
        for(int index = 0;  index < advances.size(); index++) {
            // Advances never reached are appended with their amounts as stored, without negation.
            addAdvanceReceived( (StatementLine)advances.elementAt(index));
        }
    }

    /**
     * Consolidates report lines by voucher aggregating all line items with the same key.
     */
    private Vector consolidateLines(Vector rows) {   
        // Rows are cloned and their interest recalculated, so the report's own lines stay
        // unchanged.
        Vector consolidateRows = new Vector();

        // Hashtable keyed by group key for efficient lookup and accumulation
        Hashtable rowsByKey = new Hashtable();   

        // Process each report row for aggregation
        for (int index = 0; index < rows.size(); index++) {
            // Clone report row to avoid modifying original data
            ReportRow ln = ((ReportRow)rows.elementAt(index)).clone();

            // Recalculate interest for the line
            ln. setInterest (calculateLineInterest(ln));   
            // A null voucher type becomes "" so the voucher-type sort key is never null.
            ln. setVoucherType((ln. getVoucherType()==null ? "" : ln. getVoucherType() ));  

            // Look up existing consolidated row by group key
            if(rowsByKey.get(ln.getGroupKey()) == null) {   
                // First occurrence of this key: store as new aggregate row
                rowsByKey.put(ln.getGroupKey(), ln);   
            }
            else {  
                // Subsequent occurrence: accumulate values into existing row
                ReportRow consolidateLine = (ReportRow)rowsByKey.get(ln.getGroupKey());
                // When a group key repeats, adjusted amounts and interest are summed. The balance
                // instead takes the later row's value.
                consolidateLine.setAdjustedAmount(AmountUtil.orZero(consolidateLine.getAdjustedAmount()).add(AmountUtil.orZero( ln.getAdjustedAmount())))
                    ; 
                consolidateLine.setBalance(AdcNumberFormatter.getDefault().setAmount(ln.getBalance()));   

                // Accumulate interest as well
                consolidateLine.setInterest (AmountUtil.orZero(consolidateLine. getInterest()).add( ln.getInterest()));   
            }   
        }
        // Transfer aggregated data from hashtable to result vector
        Enumeration enumeration = rowsByKey.elements();

        while(enumeration.hasMoreElements()) {
            consolidateRows.add(enumeration.nextElement());
        }

        // Sort consolidated data by date and voucher type (same as buildLines)
        if(!consolidateRows.isEmpty()) {
            interestCalculator.sort( consolidateRows
                        , new Function[] { (Function<ReportRow, Object>) ReportRow::getDate
                                                               , (Function<ReportRow, Object>) ReportRow::getVoucherType  });
        }   
        return consolidateRows;   
    }

    /**
     * Generates and displays the report via JasperReports viewer.
     */
    public final void printReport(boolean totalReport) {
        // Only JRException is caught and shown; other exceptions pass to the caller.
        try {
            // Add company name to report parameters
            reportParams.put("compname", service.context.getCompanyName());

            // Add company address to report parameters
            reportParams.put("compaddress", service.context.getCompanyAddress());

            // Add currency to report parameters
            reportParams.put("curr",SessionInfo.getInstance().getCurrency());

            // Add separator to report parameters
            reportParams.put("Seprator",service.context.getPrintSettings().getSeparator());

            reportParams.put("onSales", true);

            reportParams.put("payInfo", payInfo);

          reportParams.put("report_terms", service.context.getPrintSettings().getReportTerms());

            // Create report data source
            TransactionDataSource ds;

            if(consolidate){   
                ds = new TransactionDataSource(this, consolidateLines(lines));
                reportParams.put("title", document.getName()+" {Consolidate Over Due Interest Calculation }");

            }   
            else{
                // Create report data source
                ds = new TransactionDataSource(this, lines);
                reportParams.put("title", document.getName()+" { Over Due Interest Calculation }");
            }

            JasperReport jasperReport;  

            // Check if consolidated and whether show-total-report is enabled
            if(consolidate && totalReport){   
                // The total template is used only when both consolidate and totalReport are true.
                // Otherwise totalReport has no effect.
                jasperReport= new ReportCompiler()
                    .load(getClass()
                    .getResourceAsStream("/com/as/financeprint/objects/ConsolidateTotalOverdueReport.rep"));   
                // Total report title for consolidated summary

                reportParams.put("title", document.getName()+" {Consolidate  Total Over Due Interest Calculation }");    

            }
            else{
                // Load standard adjustment report template
                jasperReport= new ReportCompiler()
                    .load(getClass()
                    .getResourceAsStream("/com/as/financeprint/objects/AdjustmentReport.rep"));  
            }

            // Fill report with data source and parameters
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, reportParams, ds);

            // Display report in viewer
            ReportViewer reportViewer = new ReportViewer(jasperPrint);  

            if(consolidate) {
                reportViewer.setTitle("Consolidate Adjustment Report");
            }
            else {
                reportViewer.setTitle("Adjustment Report");
            }

            // Make report viewer visible to user
            reportViewer.setVisible(true);
        }
        catch(JRException ex) {
            // Print error details to message box
            DialogUtils.showError(null, "Error in printing "
                                                                          +StringUtils.orEmpty(ex.getMessage()));

            // Print stack trace for debugging
            ex.printStackTrace();
        }
    }

    /**
     * Calculates interest for a line from the rate found for its ledger and account.
     */
    private BigDecimal calculateInterest(long accountId, long ledgerId, long itemId, BigDecimal amount,  BigDecimal quantity, ReportRow ln) {
        // Both ledger and account are required
        if(ledgerId <= 0 || accountId <= 0) {
            // No lookup is made unless both ids are positive.
            return BigDecimal.ZERO;
        }
        // Fetch interest record for the given ledger, account and date
        AmountRecord interestRecord =  InterestCalculator.getInstance()
         .findRate(ledgerId, accountId, itemId, ln.getDate());

        if(interestRecord != null) {   
            // Positive percentage: apply it to the amount
            if(AmountUtil.compare(interestRecord.getRatePercent(),ZERO) == 1) {
                ln.setRateText( AdcNumberFormatter.getDefault().setAmount(interestRecord.getRatePercent()) + "");
                // The percentage is divided by 100 at scale 6 with HALF_UP rounding. An amount of
                // 1000 at 12.5 gives 0.125000, and so 125.
                return  amount.multiply(interestRecord.getRatePercent().divide(new BigDecimal(100), 6, RoundingMode.HALF_UP));
            }
            // Otherwise multiply quantity by the fixed rate
            ln.setRateText("(" +AdcNumberFormatter.getDefault().setAmount(interestRecord.getRateAmount()) + ")");
            // When the percentage is zero or less, the second amount argument is multiplied by the
            // fixed rate amount. For example, 10 × 3 gives 30.
            return  quantity.multiply(interestRecord.getRateAmount());
        }
        return BigDecimal.ZERO;  
    }

    /**
     * Appends an advance entry to the report lines as a separate report line.
     */
    private void addAdvanceReceived( StatementLine advanceLine) {
        ReportRow ln = new ReportRow();

        ln.setNarration("Advance Received")    ;

        ln.setReceiptDate(advanceLine.getDate())    ;
        ln.setBalance(advanceLine.getAmount())  ;
        ln.setAdjustedAmount(advanceLine.getAmount().negate()) ; 

        // Interest days from the receipt date
        ln.setInterestDays(InterestCalculator.getInstance()
              .interestDays( document.getInterestLedgerId(), ln.getReceiptDate(), document.getFy_from_date(), ln.getAdjustedAmount()));   

        if(consolidate) {
            ln.setDate(advanceLine.getDate()   );
            ln.setGroupKey(ln.getNarration());
            // In consolidated mode the interest days computed above are replaced by
            // getDaysFromDate().
            ln.setInterestDays(ln.getDaysFromDate()   );
        }   

        lines.add(ln);
    }

    /**
     * Allocates a portion of an advance against a transaction.
     */
    private BigDecimal allocateAdvance(ReportRow ln,  StatementLine advanceLine) {
        // Only the size of the advance is used, so the sign it was stored with does not affect
        // allocation.
        BigDecimal remainingAmount = advanceLine.getAmount().abs();

        // The previous line loses the days from the advance date to the year start. For example,
        // 90 interest days with an advance dated 30 days before the year start leaves 60.
        ReportRow lastLine = (ReportRow) lines.lastElement();
        // Reduce the previous line's interest days by the days from the receipt date
        lastLine. setInterestDays(lastLine.getInterestDays()- AmountUtil.daysBetween(advanceLine.getDate(), document.getFy_from_date()));   

        // FIFO: Allocate advance against current transaction balance
        ln.setDebug(false);

        // The advance is consumed outright only when it is strictly smaller than the balance. An
        // equal advance takes the other branch and returns zero, which the caller treats as
        // nothing to carry.
        if( AmountUtil.compare(remainingAmount,ln.getBalance())  == -1){
            // Advance smaller than the balance: consumed entirely
            ln.setAdjustedAmount(remainingAmount);
            ln.setBalance(ln.getBalance().subtract(remainingAmount));
            ln.setReceiptDate(advanceLine.getDate());

            // Interest days count from the later of the receipt date and the previous line's due date
            if(advanceLine.getDate().compareTo(lastLine.getDueDate()) == 1){
                // Interest days run from the later of the receipt date and the previous line's due
                // date. Equal dates use the due date, which gives the same count.
                ln.setInterestDays(AmountUtil.daysBetween(advanceLine.getDate(), document.getFy_from_date()));
            }else{
                ln.setInterestDays(AmountUtil.daysBetween(lastLine.getDueDate(), document.getFy_from_date()));
            }

            ln.setVoucherType(advanceLine.getVoucherType());
            ln.setNarration(advanceLine.getReceiptNarration());

            remainingAmount = ZERO;
            lines.add(ln.clone());
        }
        else {
            // Set advance reference for allocation display
            ln.setVoucherType(advanceLine.getVoucherType());
            ln.setNarration(advanceLine.getReceiptNarration());
            // Line balance fully settled by the advance
            ln.setAdjustedAmount(ln.getBalance());
            ln.setReceiptDate(advanceLine.getDate());

            // Interest days count from the later of the receipt date and the previous line's due date
            if(advanceLine.getDate().compareTo(lastLine.getDueDate()) == 1){
                ln.setInterestDays(AmountUtil.daysBetween(advanceLine.getDate(), document.getFy_from_date()));
            }else{
                ln.setInterestDays(AmountUtil.daysBetween(lastLine.getDueDate(), document.getFy_from_date()));
            }

            // Calculate remaining advance for next allocation
            remainingAmount = remainingAmount.subtract(AmountUtil.orZero( ln.getBalance()));   
            // Mark transaction as fully allocated
            ln.setBalance(ZERO);

            // What remains is the advance minus the old balance. For example, 1500 against a
            // balance of 1000 leaves 500 to carry. The clone shows this row with balance zero.
            lines.add(ln.clone());
        }   

        return remainingAmount;
    }

    /**
     * Calculates line-level interest for reporting.
     */
    BigDecimal calculateLineInterest(ReportRow ln) {

        // Case 1: account set on the line
        if(ln.getAccountId() > 0) {
            Account account = service.getTransactionById(ln.getAccountId());

            // A non-negative balance with positive interest days uses the overdue rate; any other
            // case uses the interest rate. The last flag is true only when the account's interest
            // rate is positive.
            return interestCalculator.interest(ln.getBalance(), 
                    AmountUtil.compare(ln.getBalance(),ZERO) != -1 && ln.getInterestDays() > 0 ? account.getOverdueRate() :account.getInterestRate(),  

                    ln.getInterestDays(), AmountUtil.compare(account.getInterestRate(), ZERO) > 0) ;
        }
        else {
            // Case 2: Fallback to document-level interest ledger
            // Note: If no ledger is configured, interest = 0
            Account interestLedger;

            // The statement's interest ledger is used only when its id is positive and its
            // interest rate is strictly positive. Here the rate choice depends on the balance sign
            // alone.
            if(document.getInterestLedgerId() > 0 && AmountUtil.compare((interestLedger = service.getTransactionById(document.getInterestLedgerId())).getInterestRate(), ZERO) == 1) {
                return  interestCalculator.interest(ln.getBalance(), AmountUtil
                 .compare(ln.getBalance(),ZERO) != -1 ? interestLedger.getOverdueRate() :interestLedger.getInterestRate(), ln.getInterestDays(), true);
            }
        }   
        return ZERO;
    }

    /**
     * Indexes the adjustment entries of the BillWiseStatement by reference id.
     */
    public final void indexItems(BillWiseStatement billWise) {
        Vector<com.as.common.AdjustmentEntry> entries = billWise.getEntries();
        entries.forEach(entry ->{
            // An invoice id of 0 falls back to the reference id. The map is never cleared, so
            // indexing the same statement twice doubles its entries.
            long refId = entry.getInvoiceId() == 0 ? entry.getReferenceId() : entry.getInvoiceId();
            itemsByRefId
                .computeIfAbsent(refId, k -> new Vector())
                .add(entry);
        });
    }

    /**
     * Returns the total of the indexed adjustment entries for a reference id.
     */
    public final BigDecimal getItemTotal(long invoiceId,boolean isSale) {
        Vector<com.as.common.AdjustmentEntry> refItems = itemsByRefId.get(invoiceId);

        if(refItems == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal total = BigDecimal.ZERO;

        for(com.as.common.AdjustmentEntry entry : refItems) {
            if(isSale) {
                // Sales total as a negative sum and purchases as a positive one. Sale amounts 100
                // and 50 give −150.
                total = total.subtract(entry.getSaleAmount());
            }
            else {
                total = total.add(entry.getPurchaseAmount());
            }
        }
        return total;
    }
}
