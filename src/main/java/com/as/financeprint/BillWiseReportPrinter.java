/*
 * Builds bill-wise account statements with JasperReports. Each print method loads a compiled
 * template from the classpath, fills it from a data source built over bill rows and shows the
 * result in a ReportViewer. printOutstandingStatement prints nothing: it turns an
 * AdjustmentBundle's first voucher into report rows, allocates payments for packing slips and
 * leaves a BillWiseStatement in CacheStore under "OUT_STANDING_REPORT". printPdcStatement and
 * printBillWisePdcDetail remove that key after showing their reports. The account and pdcEntries
 * fields are shared with the data sources, which read them through the printer during the fill, so
 * they are set before each data source is built.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AccountGroupChecker;
import com.as.client.asui.common.AccountLoader;
import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.CacheStore;
import com.as.client.asui.common.DialogUtils;
import com.as.common.BillItem;
import com.as.common.Voucher;
import com.as.common.messages.Account;
import com.as.common.messages.AdjustmentBundle;
import com.as.common.messages.BaseMessage;
import com.as.common.messages.BillWiseStatement;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.openide.util.Exceptions;

public final class BillWiseReportPrinter {

    /**
     * Service for the account, branch and voucher-type lookups used here and by the data sources.
     */
    final FinanceService service = FinanceService.getInstance();
    /**
     * AmountUtil from the service context, shared with the data sources for names, balances and
     * quantities, and used here for descriptions, overdue amounts and sorting.
     */
    final AmountUtil formatter;
    /**
     * Also the fallback account for rows whose account id is zero or below;
     * printBillWiseStatement, printPdcStatement and printBillWisePdcDetail assign it before
     * filling.
     */
    Account account;// for printing current balance
    /**
     * PDC StatementLines read by the invDetail field. Only printBillWiseStatement assigns it, so
     * the other prints see whatever it last held, or null.
     */
    Vector pdcEntries;

    {
        // Runs after the service field initializer above, because initializers execute in textual
        // order; moving this block above that field would leave service null here.
        formatter = service.context.getAmountUtil();
    }

    /**
     * Shows the item-detail template with a fixed window title when detailVersion is set, and
     * otherwise the account template titled with the account's display name. A JRException from
     * loading or filling is shown in an error dialog.
     */
    public final void printBillWiseStatement(Vector items, Account pAccount, String title, Vector pdc, boolean detailVersion) {

        try {

            // Set before the data source is built, because the data source reads them from this
            // printer during the fill.
            pdcEntries = pdc;
            account = pAccount;

            BillWiseDataSource dataSource = new BillWiseDataSource(this, items);
            JasperReport jr = null;
            if (detailVersion) {
                jr = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/BillWiseItemDetailStatement.rep"));
            } else {
                jr = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/BillWiseAcStatement.rep"));
            }
            // false is passed whatever detailVersion is, so these reports get the company address
            // from the context rather than the one assembled from the profile.
            JasperPrint jp = JasperFillManager.fillReport(jr, buildReportParams(title, false), dataSource);

            ReportViewer jv = new ReportViewer(jp);
            if (detailVersion) {
                jv.setTitle("BillWise Item Statement");
            } else {
                jv.setTitle(account.getDisplayName());
            }
            jv.setVisible(true);
        } catch (JRException e) {
            DialogUtils.showError(null, e.getMessage());
        }
    }

    /**
     * Parameters shared by every template: company name and address, report title, the current
     * balance of account (zero when there is none) and the separator from settings.
     */
    private HashMap buildReportParams(String title, boolean detailedVersion) {
        HashMap params = new HashMap();

        params.put("CompName", service.context.getCompanyName());
        if (detailedVersion) {
            // The detailed address joins the profile parts that are present, in order, skipping
            // nulls. Address "A", pin "1", city "C" and state "s" give " A - 1 , C , S", with the
            // state upper-cased.
            String compAddress = (service.context.getCompanyProfile().getAddress() == null ? "" : " " + service.context.getCompanyProfile().getAddress()) + (service.context.getCompanyProfile().getPinCode() == null ? "" : (" - " + service.context.getCompanyProfile().getPinCode())) + (service.context.getCompanyProfile().getCity() == null ? "" : (" , " + service.context.getCompanyProfile().getCity())) + (service.context.getCompanyProfile().getState() == null ? "" : " , " + service.context.getCompanyProfile().getState().toUpperCase());
            params.put("CompAddress", compAddress);
        } else {
            params.put("CompAddress", service.context.getCompanyAddress());
        }
        params.put("RTitle", title);
        params.put("CurBal", account != null ? account.getBalance() : new BigDecimal(0));
        params.put("Seprator", service.context.getSettings().getSeparator());
        return params;
    }

    /**
     * Turns the bill items of the bundle's first voucher into report rows for ledgerAccount and
     * caches them as a BillWiseStatement. Nothing is filled or shown here apart from the
     * empty-data dialog.
     */
    public final void printOutstandingStatement(AdjustmentBundle bundle) {
        Vector jasperItems = new Vector();
        Account ledgerAccount = null;
        // Each voucher's ledger is looked up, and ledgerAccount keeps the last lookup, so the rest
        // of the method works with the last voucher's account, which may be null.
        for (int i = 0; i < bundle.getVouchers().size(); i++) {
            Voucher v = bundle.getVouchers().elementAt(i);
            Voucher jasperVoucher = new Voucher();
            ledgerAccount = service.getTransactionById(v.getAccountId());
            // A voucher qualifies only when its ledger is found, the comparison of the ledger
            // balance against null is non-zero and its amount is above zero.
            if ((ledgerAccount != null) && (AmountUtil.compare(ledgerAccount.getBalance(), null)) != 0 && (AmountUtil.compare(v.getAmount(), BigDecimal.ZERO)) == 1) {
                boolean enable = true;
                if (v.getAmount() == null && ledgerAccount.getBalance().doubleValue() == 0.0) {
                    enable = false;
                }
                if (enable) {
                    jasperVoucher.setVoucherDate(v.getVoucherDate());
                    jasperVoucher.setAccountId(v.getAccountId());
                    jasperVoucher.setAccountName(ledgerAccount.getName());
                    // Replaced below by the voucher's own reference number.
                    jasperVoucher.setReferenceNo(service.getTransactionByName(ledgerAccount.getName()).getCode());

                    BigDecimal amount = v.getAmount();
                    amount = AdcNumberFormatter.getDefault().setAmount(amount);
                    jasperVoucher.setAmount(amount);

                    BigDecimal discount = v.getDiscount();
                    discount = AdcNumberFormatter.getDefault().setAmount(discount);
                    jasperVoucher.setDiscount(discount);

                    jasperVoucher.setNarration(v.getNarration());
                    jasperVoucher.setAccountBalance(service.context.getAmountUtil().formatBalance(ledgerAccount.getBalance()));
                    jasperVoucher.setReferenceNo(v.getReferenceNo());
                    jasperVoucher.setRemarks(v.getRemarks());
                    jasperVoucher.setBillItems(v.getBillItems());
                    jasperItems.add(jasperVoucher);
                }
            }
        }

        // Only the first voucher's bill items become rows; an empty voucher list makes
        // firstElement throw NoSuchElementException.
        Vector billItems = bundle.getVouchers().firstElement().getBillItems();
        Vector items = new Vector();
        BigDecimal totalItemBalance = BigDecimal.ZERO;
        for (int i = 0; i < billItems.size(); i++) {
            BillItem ib = (BillItem) billItems.elementAt(i);
            BillItem reportItem = new BillItem();

            BigDecimal itemTotal = ib.getGrandTotal();
            itemTotal = AdcNumberFormatter.getDefault().setAmount(itemTotal);
            // Sum of the formatted grand totals; less the ledger balance, it gives balanceAmt for
            // the packing-slip allocation below.
            totalItemBalance = totalItemBalance.add(itemTotal);
            reportItem.setInvoiceDate(ib.getInvoiceDate());

            // Rows get a description only for voucher type ids above zero. Account id 1 uses an
            // "SR- " prefix, and other accounts use the service's formatted code for the voucher
            // type, each followed by the invoice number.
            if (ib.getVoucherTypeId() > 0) {

                if (ib.getAccountId() == 1) {
                    reportItem.setDescription(formatter.buildDescription("SR- " + ib.getInvoiceNo(), ib.getBillReference(), false));
                } else {
                    reportItem.setDescription(formatter.buildDescription(service.getFormattedCode(ib.getVoucherTypeId()) + " " + ib.getInvoiceNo(), ib.getBillReference(), false));
                }
            }

            reportItem.setVoucherId(ib.getVoucherId());
            reportItem.setNote(ib.getNote());
            reportItem.setDueDate(ib.getDueDate());

            BigDecimal grandTotal = ib.getGrandTotal();
            grandTotal = AdcNumberFormatter.getDefault().setAmount(grandTotal);
            reportItem.setGrandTotal(grandTotal);
            reportItem.setAgentId(ib.getAgentId());
            // Every row starts unpaid, with its balance equal to its grand total; only the
            // packing-slip branch below changes that.
            reportItem.setPayment(BigDecimal.ZERO);

            BigDecimal balance = ib.getGrandTotal();
            balance = AdcNumberFormatter.getDefault().setAmount(balance);
            reportItem.setBalance(balance);
            reportItem.setSourceId(ib.getSourceId());
            reportItem.setVoucherTypeId(ib.getVoucherTypeId());
            reportItem.setVoucherNo(ib.getVoucherNo().trim());
            reportItem.setAccountId(ib.getAccountId());

            // An overdue amount is computed only when AmountUtil.daysBetween of the due date and
            // now is positive, using the source item's balance and ledgerAccount's id; otherwise
            // it is zero.
            if (AmountUtil.daysBetween(ib.getDueDate(), new Date()) > 0) {
                BigDecimal overdueAmt = formatter.calculateOverdue(ib.getBalance(), ledgerAccount.getId(), AmountUtil.daysBetween(ib.getDueDate(), new Date()), true);
                reportItem.setOverdueAmount(overdueAmt);
            } else {
                reportItem.setOverdueAmount(BigDecimal.ZERO);
            }
            reportItem.setProperties(ib.getProperties());
            // Inserting at index 0 reverses the order: bill items B1, B2, B3 become rows B3, B2,
            // B1, and the payment allocation walks them in that order.
            items.add(0, reportItem);
        }
        // Any other response code leaves the rows unpaid.
        if (bundle.getResponseCode().equals("VouRes_PACKING_SLIP")) {
            // balanceAmt is the bills' total less the ledger balance, with nulls counted as zero;
            // a negative value means the ledger balance exceeds the bills' total.
            BigDecimal balanceAmt = AmountUtil.nullToZero(totalItemBalance).subtract(AmountUtil.nullToZero(ledgerAccount.getBalance()));

            // A ledger balance above the bills' total becomes one opening row at the front, with
            // the excess as grand total and balance: bills of 1000 and a balance of 1250 give 250.
            if (AmountUtil.compare(balanceAmt, BigDecimal.ZERO) == -1) {
                BillItem openingItem = new BillItem();
                Account openingAccount = service.context.getAccountMap().get(ledgerAccount.getId());
                openingItem.setDescription("Opening Amount");
                openingItem.setInvoiceDate(openingAccount.getOpeningDate());
                openingItem.setDueDate(openingAccount.getOpeningDate());
                openingItem.setDueDate(openingAccount.getOpeningDueDate());
                openingItem.setAccountId(ledgerAccount.getId());
                if (AmountUtil.compare(balanceAmt, BigDecimal.ZERO) == 1) {
                    BigDecimal openingAmount = balanceAmt.abs();
                    openingAmount = AdcNumberFormatter.getDefault().setAmount(openingAmount);
                    openingItem.setPayment(openingAmount);
                } else {
                    BigDecimal openingAmount = balanceAmt.abs();
                    openingAmount = AdcNumberFormatter.getDefault().setAmount(openingAmount);
                    openingItem.setGrandTotal(openingAmount);
                }
                // Negated to a positive value, so the excess is also the opening row's balance.
                balanceAmt = balanceAmt.negate();
                openingItem.setBalance(balanceAmt);
                // The opening row is placed first, ahead of the reversed bill rows.
                items.add(0, openingItem);
            } else {
                // The paid part (total less ledger balance) pays rows front to back, each in full
                // until it runs out; a row larger than what remains is paid in part. Rows of 100
                // and 80 with a balance of 50 pay 100 and 30, leaving balances 0 and 50.
                for (int i = 0; AmountUtil.compare(balanceAmt, BigDecimal.ZERO) != 0 && i < items.size(); i++) {
                    BillItem ib = (BillItem) items.elementAt(i);
                    // Only a row strictly larger than what remains is paid in part. A row equal to
                    // it is paid in full and brings balanceAmt to zero, which ends the loop: rows
                    // of 100 and 80 with 100 to allocate give balances 0 and 80.
                    if (AmountUtil.compare(ib.getGrandTotal(), balanceAmt) == 1) {
                        ib.setBalance(ib.getGrandTotal().subtract(balanceAmt));
                        BigDecimal payment = AdcNumberFormatter.getDefault().setAmount(balanceAmt);
                        ib.setPayment(payment);
                        balanceAmt = BigDecimal.ZERO;
                    } else {
                        ib.setBalance(BigDecimal.ZERO);
                        ib.setPayment(ib.getGrandTotal());
                        balanceAmt = balanceAmt.subtract(ib.getGrandTotal());
                    }
                }
            }
        }

        // The ledger account is loaded through AccountLoader before the statement is cached,
        // titled with the ledger name and holding the reversed rows; an empty row list shows an
        // info dialog instead.
        if (!items.isEmpty()) {
            Vector accountIds = new Vector();
            accountIds.add(ledgerAccount.getId());
            AccountLoader.load(accountIds);
            BillWiseStatement bws = new BillWiseStatement();
            bws.setAccountId(ledgerAccount.getId());
            bws.setTitle("Billwise Detail for " + ledgerAccount.getName());
            bws.setItems(items);
            CacheStore.getInstance().put("OUT_STANDING_REPORT", bws);
        } else {
            DialogUtils.showInfo(null, "No data to process.");
        }
    }

    /**
     * Fills the PDC account template from the statement's rows, titled with the account looked up
     * by the statement's account id. A JRException is printed as a stack trace rather than shown
     * in a dialog.
     */
    public final void printPdcStatement(BillWiseStatement billWiseStatement, AdjustmentBundle bundle) {
        try {
            account = service.getTransactionById(billWiseStatement.getAccountId());
            BillWiseDataSource dataSource = new BillWiseDataSource(this, billWiseStatement.getItems());
            JasperReport jr = null;
            jr = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/BillWiseAcStmtWithPDC.rep"));
            // add the PDC vouchers to the master report
            HashMap params = buildReportParams(billWiseStatement.getTitle(), false);
            // Only vouchers with an amount above zero go into the Pdc parameter; with no voucher
            // list the parameter is left out.
            if (bundle.getVouchers() != null) {

                Vector pdcVouchers
                        = new Vector(bundle.getVouchers().stream().filter((pdcVoucher) ->
                                {
                                    if (AmountUtil.compare(pdcVoucher.getAmount(), BigDecimal.ZERO) == 1) {
                                        return true;
                                    }
                                    return false;
                                }
                        ).collect(Collectors.toList()));
                params.put("Pdc", new PdcDataSource(this, pdcVouchers));
            }
            JasperPrint jp = JasperFillManager.fillReport(jr, params, dataSource);
            ReportViewer jv = new ReportViewer(jp);
            jv.setTitle(account.getDisplayName());
            jv.setVisible(true);
            // The cached outstanding statement is removed only after the viewer is shown; a
            // JRException skips the removal.
            CacheStore.getInstance().remove("OUT_STANDING_REPORT");
        } catch (JRException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Groups the statement's rows by account id, attaches each account's PDC vouchers and totals,
     * sorts the groups and fills the detailed PDC template from them.
     */
    public final void printBillWisePdcDetail(BillWiseStatement billWiseStatement, AdjustmentBundle bundle) {
        try {
            account = service.getTransactionById(billWiseStatement.getAccountId());
            Vector billWiseStatLines = billWiseStatement.getItems();
            HashMap<Long, Vector> itemsByAccount = new HashMap<Long, Vector>();
            Vector groups = new Vector();
            // Rows are grouped in a HashMap keyed by account id, and each account keeps its rows
            // in their original order; the map's iteration order is unspecified, and the groups
            // are sorted afterward.
            for (int i = 0; i < billWiseStatLines.size(); i++) {
                BillItem bi = (BillItem) billWiseStatLines.elementAt(i);
                Vector accountItems = itemsByAccount.get(bi.getAccountId());
                if (accountItems == null) {
                    accountItems = new Vector();
                    accountItems.add(bi);
                    itemsByAccount.put(bi.getAccountId(), accountItems);
                } else {
                    accountItems.add(bi);
                    itemsByAccount.put(bi.getAccountId(), accountItems);
                }
            }

            Iterator it = itemsByAccount.entrySet().iterator();

            while (it.hasNext()) {
                BillWiseStatement group = new BillWiseStatement();
                Vector<Voucher> pdcVouchers = new Vector<>();
                Map.Entry entry = (Map.Entry) it.next();
                Long accountId = (Long) entry.getKey();
                group.setItems((Vector) entry.getValue());
                group.setAccountId(accountId);
                // The alias, or "-" when it is empty, and the account name become the two sort
                // keys used below.
                group.setFlagMessage(service.getTransactionById(accountId).getAlias());
                if (group.getFlagMessage() == null || group.getFlagMessage().isEmpty()) {
                    group.setFlagMessage("-");
                }
                group.setFailMessage(service.getTransactionById(accountId).getName());
                if (bundle.getVouchers() != null) {
                    for (int j = 0; j < bundle.getVouchers().size(); j++) {
                        Voucher v = bundle.getVouchers().elementAt(j);

                        // For group-member accounts whose net amount, truncated to a long, is
                        // above zero, the amount is replaced by the net amount on the bundle's own
                        // voucher, so the change persists for later groups and callers. A net
                        // amount of 0.75 truncates to 0 and is not copied.
                        if (AccountGroupChecker.isGroupMember(v.getAccountId()) && AmountUtil.nullToZero(v.getNetAmount()).longValue() > 0) {
                            v.setAmount(v.getNetAmount());
                        }

                        // A voucher is kept for this group only when its ledger id matches the
                        // group's account and its amount is above zero.
                        if (v.getLedgerId() != accountId.longValue()
                                || (AmountUtil.compare(v.getAmount(), BigDecimal.ZERO)) != 1) {
                            continue;
                        }
                        pdcVouchers.add(v);
                    }

                    Vector<BillItem> groupItems = group.getItems();

                    // Totals are computed only when the bundle has a voucher list. Each sums
                    // formatted amounts starting from zero, so an empty list gives zero. The
                    // payment total is carried as text in oldName, the balance total in userName
                    // and the cheque total in chequeTotal.
                    BigDecimal subTotal = groupItems.stream().map(b
                            -> {
                                BigDecimal amount = b.getGrandTotal();
                                amount = AdcNumberFormatter.getDefault().setAmount(amount);
                                return amount;
                            }
                    ).reduce(BigDecimal.ZERO, BigDecimal::add);
                    group.setSubTotal(subTotal);

                    BigDecimal paymentTotal = groupItems.stream().map(b
                            -> {
                                BigDecimal amount = b.getPayment();
                                amount = AdcNumberFormatter.getDefault().setAmount(amount);
                                return amount;
                            }
                    ).reduce(BigDecimal.ZERO, BigDecimal::add);
                    group.setOldName(paymentTotal.toString());

                    BigDecimal balanceTotal = groupItems.stream().map(b
                            -> {
                                BigDecimal amount = b.getBalance();
                                amount = AdcNumberFormatter.getDefault().setAmount(amount);
                                return amount;
                            }
                    ).reduce(BigDecimal.ZERO, BigDecimal::add);
                    group.setUserName((balanceTotal).toString());

                    group.setPdcVouchers(pdcVouchers);

                    BigDecimal chequeTotal = pdcVouchers.stream().map(b
                            -> {
                                BigDecimal amount = b.getAmount();
                                amount = AdcNumberFormatter.getDefault().setAmount(amount);
                                return amount;
                            }
                    ).reduce(BigDecimal.ZERO, BigDecimal::add);
                    group.setChequeTotal(chequeTotal.toString());
                }

                groups.add(group);
            }

            // Sets a JVM-wide system property that the JDK consults to use the legacy merge sort
            // instead of TimSort for object sorts; it stays set for the rest of the process.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // Orders the groups by flag message (alias or "-"), then by fail message (account
            // name), through the formatter's sortBy.
            formatter.sortBy(groups, new Function[]{(Function<BaseMessage, String>) BaseMessage::getFlagMessage, (Function<BaseMessage, String>) BaseMessage::getFailMessage});
            BillWiseDetailDataSource dataSource = new BillWiseDetailDataSource(this, groups);
            String templatePath;
            // The template without agents is chosen when the statement is marked as without agent.
            templatePath = billWiseStatement.isWithoutAgent() ? "/com/as/financeprint/objects/BillWiseAcStmtWithPDC_Detail_WithoutAgent.rep"
                    : "/com/as/financeprint/objects/BillWiseAcStmtWithPDC_Detail.rep";
            JasperReport jr = new ReportCompiler().load(getClass().getResourceAsStream(templatePath));
            // true selects the address assembled from the company profile.
            JasperPrint jp = JasperFillManager.fillReport(jr, buildReportParams(billWiseStatement.getTitle(), true), dataSource);
            ReportViewer jv = new ReportViewer(jp);
            // account may be null here, which gives an empty window title.
            jv.setTitle(account != null ? account.getDisplayName() : "");
            jv.setVisible(true);
            CacheStore.getInstance().remove("OUT_STANDING_REPORT");
        } catch (JRException e) {
            Exceptions.printStackTrace(e);
        }
    }
}
