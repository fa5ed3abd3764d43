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
import java.util.Collection;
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

/**
 * Builds and shows the bill-wise Jasper reports. The account and pdcEntries fields are per-call
 * state: each print method sets them before filling, and the data sources created here read them
 * back through this instance while the report fills, so one printer should not run two fills at
 * once.
 */
public final class BillWiseReportPrinter {

    final FinanceService context = FinanceService.getInstance();
    final AmountUtil formatter;
    /**
     * Also backs rows whose account id is below 1, and the CurBal parameter.
     */
    Account account;// for printing current balance
    /**
     * Read by BillWiseDataSource when building the invDetail markup; null leaves that field null.
     */
    Vector pdcEntries;

    {
        // Runs after the context field initializer above, because initializers execute in textual
        // order; moving this block above that field would leave context null here.
        formatter = context.context.getAmountUtil();
    }

    /**
     * detailVersion picks the template and the viewer title. The summary version titles the window
     * with pAccount's display name, so pAccount must not be null there. Fill errors are shown in a
     * dialog rather than thrown.
     */
    public final void printBillWiseStatement(Vector v, Account pAccount, String RTitle, Vector pdc, boolean detailVersion) {

        try {

            // Both fields must be set before the data source is created and the report filled,
            // since the rows and the CurBal parameter read them.
            pdcEntries = pdc;
            account = pAccount;

            BillWiseDataSource dataSource = new BillWiseDataSource(this, v);
            JasperReport jr = null;
            if (detailVersion) {
                jr = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/BillWiseItemDetailStatement.rep"));
            } else {
                jr = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/BillWiseAcStatement.rep"));
            }
            // The false flag uses the stored company address rather than one assembled from the
            // profile.
            JasperPrint jp = JasperFillManager.fillReport(jr, buildReportParams(RTitle, false), dataSource);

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
     * CurBal falls back to zero when no account is set. With detailedVersion the address is joined
     * from profile parts, skipping null ones: address A, pin P, city C and state s give " A - P ,
     * C , S", with a leading space and the state upper-cased.
     */
    private HashMap buildReportParams(String RTitle, boolean detailedVersion) {
        HashMap params = new HashMap();

        params.put("CompName", context.context.getCompanyName());
        if (detailedVersion) {
            String compAddress = (context.context.getCompanyProfile().getAddress() == null ? "" : " " + context.context.getCompanyProfile().getAddress()) + (context.context.getCompanyProfile().getPinCode() == null ? "" : (" - " + context.context.getCompanyProfile().getPinCode())) + (context.context.getCompanyProfile().getCity() == null ? "" : (" , " + context.context.getCompanyProfile().getCity())) + (context.context.getCompanyProfile().getState() == null ? "" : " , " + context.context.getCompanyProfile().getState().toUpperCase());
            params.put("CompAddress", compAddress);
        } else {
            params.put("CompAddress", context.context.getCompanyAddress());
        }
        params.put("RTitle", RTitle);
        params.put("CurBal", account != null ? account.getBalance() : new BigDecimal(0));
        params.put("Seprator", context.context.getSettings().getSeparator());
        return params;
    }

    /**
     * Does not print. Builds bill rows from the first voucher's bill items and leaves the
     * resulting statement in the cache under OUT_STANDING_REPORT, where printPdcStatement and
     * printBillWisePdcDetail remove it after showing their reports. An empty result only shows a
     * message and caches nothing.
     */
    public final void printOutstandingStatement(AdjustmentBundle ibr) {
        Vector jasperItems = new Vector();
        Account ledgerAccount = null;
        for (int i = 0; i < ibr.getVouchers().size(); i++) {
            Voucher v = (Voucher) ibr.getVouchers().elementAt(i);
            Voucher jaspervou = new Voucher();
            // After the loop ledgerAccount holds the lookup for the last voucher; the overdue
            // calculation, the opening row and the cached statement all use it, so that lookup
            // must not return null.
            ledgerAccount = context.getTransactionById(v.getAccountId());
            if ((ledgerAccount != null) && (AmountUtil.compare(ledgerAccount.getBalance(), null)) != 0 && (AmountUtil.compare(v.getAmount(), BigDecimal.ZERO)) == 1) {
                boolean enable = true;
                if (v.getAmount() == null && ledgerAccount.getBalance().doubleValue() == 0.0) {
                    enable = false;
                }
                if (enable) {
                    jaspervou.setVoucherDate(v.getVoucherDate());
                    jaspervou.setAccountId(v.getAccountId());
                    jaspervou.setAccountName(ledgerAccount.getName());
                    jaspervou.setReferenceNo(context.getTransactionByName(ledgerAccount.getName()).getCode());

                    BigDecimal pBAmount = v.getAmount();
                    pBAmount = AdcNumberFormatter.getDefault().setAmount(pBAmount);
                    jaspervou.setAmount(pBAmount);

                    BigDecimal pdiscAmount = v.getDiscount();
                    pdiscAmount = AdcNumberFormatter.getDefault().setAmount(pdiscAmount);
                    jaspervou.setDiscount(pdiscAmount);

                    jaspervou.setNarration(v.getNarration());
                    jaspervou.setAccountBalance(context.context.getAmountUtil().formatBalance(ledgerAccount.getBalance()));
                    jaspervou.setReferenceNo(v.getReferenceNo());
                    jaspervou.setRemarks(v.getRemarks());
                    jaspervou.setBillItems(v.getBillItems());
                    jasperItems.add(jaspervou);
                }
            }
        }

        // Throws when the bundle has no vouchers; bill items of later vouchers are not read.
        Vector v = ((Voucher) ibr.getVouchers().firstElement()).getBillItems();
        Vector items = new Vector();
        BigDecimal totalItemBalance = BigDecimal.ZERO;
        for (int i = 0; i < v.size(); i++) {
            BillItem ib = (BillItem) v.elementAt(i);
            BillItem xMLBillItem = new BillItem();

            BigDecimal pSubAmount = ((BillItem) ib).getGrandTotal();
            pSubAmount = AdcNumberFormatter.getDefault().setAmount(pSubAmount);
            // Sum of the formatted grand totals; less the ledger balance, it gives balanceAmt for
            // the packing-slip allocation below.
            totalItemBalance = totalItemBalance.add(pSubAmount);
            xMLBillItem.setInvoiceDate(ib.getInvoiceDate());

            // Items with voucher type id 0 or less get no description.
            if (ib.getVoucherTypeId() > 0) {

                // Account id 1 uses the fixed "SR- " prefix instead of the voucher type prefix.
                if (ib.getAccountId() == 1) {
                    xMLBillItem.setDescription(formatter.buildDescription("SR- " + ib.getInvoiceNo(), ib.getBillReference(), false));
                } else {
                    xMLBillItem.setDescription(formatter.buildDescription(context.getFormattedCode(ib.getVoucherTypeId()) + " " + ib.getInvoiceNo(), ib.getBillReference(), false));
                }
            }

            xMLBillItem.setVoucherId(ib.getVoucherId());
            xMLBillItem.setNote(ib.getNote());
            xMLBillItem.setDueDate(ib.getDueDate());

            BigDecimal pTAmount = ((BillItem) ib).getGrandTotal();
            pTAmount = AdcNumberFormatter.getDefault().setAmount(pTAmount);
            xMLBillItem.setGrandTotal(pTAmount);
            xMLBillItem.setAgentId(ib.getAgentId());
            xMLBillItem.setPayment(BigDecimal.ZERO);

            BigDecimal pBAmount = ((BillItem) ib).getGrandTotal();
            pBAmount = AdcNumberFormatter.getDefault().setAmount(pBAmount);
            xMLBillItem.setBalance(pBAmount);
            xMLBillItem.setSourceId(ib.getSourceId());
            xMLBillItem.setVoucherTypeId(ib.getVoucherTypeId());
            xMLBillItem.setVoucherNo(ib.getVoucherNo().trim());
            xMLBillItem.setAccountId(ib.getAccountId());

            // The overdue amount is computed only once the due date has passed, and from the
            // source item's balance rather than the balance set above.
            if (AmountUtil.daysBetween(ib.getDueDate(), new Date()) > 0) {
                BigDecimal overdueAmt = formatter.calculateOverdue(ib.getBalance(), (Long) ledgerAccount.getId(), AmountUtil.daysBetween(ib.getDueDate(), new Date()), true);
                xMLBillItem.setOverdueAmount(overdueAmt);
            } else {
                xMLBillItem.setOverdueAmount(BigDecimal.ZERO);
            }
            xMLBillItem.setProperties(ib.getProperties());
            // Inserting at the front reverses the source order: items a, b, c become c, b, a, so
            // the allocation below starts from the last source item.
            items.add(0, xMLBillItem);
        }
        // The opening row and payment allocation apply only to this response code; other bundles
        // keep every row unpaid, with balance equal to grand total.
        if (ibr.getResponseCode().equals("VouRes_PACKING_SLIP")) {
            BigDecimal balanceAmt = AmountUtil.nullToZero(totalItemBalance).subtract(AmountUtil.nullToZero(ledgerAccount.getBalance()));

            // A ledger balance above the bills' total becomes one opening row at the front, with
            // the excess as grand total and balance: bills of 1000 and a balance of 1250 give 250.
            if (AmountUtil.compare(balanceAmt, BigDecimal.ZERO) == -1) {
                BillItem openingItem = new BillItem();
                Account acnt = (Account) context.context.getAccountMap().get(ledgerAccount.getId());
                openingItem.setDescription("Opening Amount");
                openingItem.setInvoiceDate(acnt.getOpeningDate());
                openingItem.setDueDate(acnt.getOpeningDate());
                openingItem.setDueDate(acnt.getOpeningDueDate());
                openingItem.setAccountId(ledgerAccount.getId());
                if (AmountUtil.compare(balanceAmt, BigDecimal.ZERO) == 1) {
                    BigDecimal balanceToMinus = balanceAmt.abs();
                    balanceToMinus = AdcNumberFormatter.getDefault().setAmount(balanceToMinus);
                    openingItem.setPayment(balanceToMinus);
                } else {
                    BigDecimal balanceToMinus = balanceAmt.abs();
                    balanceToMinus = AdcNumberFormatter.getDefault().setAmount(balanceToMinus);
                    openingItem.setGrandTotal(balanceToMinus);
                }
                balanceAmt = balanceAmt.negate();
                openingItem.setBalance(balanceAmt);
                items.add(0, openingItem);
            } else {
                // The paid part (total less ledger balance) pays rows front to back, each in full
                // until it runs out; a row larger than what remains is paid in part. Rows of 100
                // and 80 with a balance of 50 pay 100 and 30, leaving balances 0 and 50.
                for (int i = 0; AmountUtil.compare(balanceAmt, BigDecimal.ZERO) != 0 && i < items.size(); i++) {
                    BillItem ib = (BillItem) items.elementAt(i);
                    if (AmountUtil.compare(ib.getGrandTotal(), balanceAmt) == 1) {
                        ib.setBalance(ib.getGrandTotal().subtract(balanceAmt));
                        BigDecimal dRBal = AdcNumberFormatter.getDefault().setAmount(balanceAmt);
                        ib.setPayment(dRBal);
                        balanceAmt = BigDecimal.ZERO;
                    } else {
                        ib.setBalance(BigDecimal.ZERO);
                        ib.setPayment(ib.getGrandTotal());
                        balanceAmt = balanceAmt.subtract(ib.getGrandTotal());
                    }
                }
            }
        }

        // items is empty only when the first voucher has no bill items and no opening row was
        // added.
        if (!items.isEmpty()) {
            Vector oBill = new Vector();
            oBill.add((long) ledgerAccount.getId());
            AccountLoader.load(oBill);
            BillWiseStatement bws = new BillWiseStatement();
            bws.setAccountId((long) ledgerAccount.getId());
            bws.setTitle("Billwise Detail for " + ledgerAccount.getName());
            bws.setItems(items);
            // The same key that the two print methods below remove after showing their report.
            CacheStore.getInstance().put("OUT_STANDING_REPORT", bws);
        } else {
            DialogUtils.showInfo(null, "No data to process.");
        }
    }

    /**
     * The statement's account must resolve, since its display name titles the viewer. Only PDC
     * vouchers with a positive amount go to the Pdc parameter; when the bundle has no voucher
     * list, that parameter is left out. A fill error skips the cache removal, so the outstanding
     * statement stays cached.
     */
    public final void printPdcStatement(BillWiseStatement billWiseStatement, AdjustmentBundle vbr) {
        try {
            account = context.getTransactionById(billWiseStatement.getAccountId());
            BillWiseDataSource dataSource = new BillWiseDataSource(this, billWiseStatement.getItems());
            JasperReport jr = null;
            jr = new ReportCompiler().load(getClass().getResourceAsStream("/com/as/financeprint/objects/BillWiseAcStmtWithPDC.rep"));
            // add the PDC vouchers to the master report
            HashMap map = buildReportParams(billWiseStatement.getTitle(), false);
            if (vbr.getVouchers() != null) {

                Vector pdcVouchers
                        = new Vector((Collection) vbr.getVouchers().stream().filter((pdcVoucher) ->
                                {
                                    if (AmountUtil.compare(((Voucher) pdcVoucher).getAmount(), BigDecimal.ZERO) == 1) {
                                        return true;
                                    }
                                    return false;
                                }
                        ).collect(Collectors.toList()));
                map.put("Pdc", new PdcDataSource(this, pdcVouchers));
            }
            JasperPrint jp = JasperFillManager.fillReport(jr, map, dataSource);
            ReportViewer jv = new ReportViewer(jp);
            jv.setTitle(account.getDisplayName());
            jv.setVisible(true);
            CacheStore.getInstance().remove("OUT_STANDING_REPORT");
        } catch (JRException e) {
            Exceptions.printStackTrace(e);
        }
    }

    /**
     * Splits the statement into one BillWiseStatement per account id, keeping first-seen item
     * order within each group. Each group carries the account alias as flag message ("-" when
     * empty), its name as fail message, item totals and its own positive PDC vouchers; the groups
     * are then sorted by alias and name.
     */
    public final void printBillWisePdcDetail(BillWiseStatement billWiseStatement, AdjustmentBundle vbr) {
        try {
            account = context.getTransactionById(billWiseStatement.getAccountId());
            Vector billWiseStatLines = billWiseStatement.getItems();
            HashMap<Long, Vector> bmap = new HashMap<Long, Vector>();
            Vector vbmap = new Vector();
            for (int i = 0; i < billWiseStatLines.size(); i++) {
                BillItem bi = (BillItem) billWiseStatLines.elementAt(i);
                Vector vec = bmap.get((Long) bi.getAccountId());
                if (vec == null) {
                    vec = new Vector();
                    vec.add(bi);
                    bmap.put((Long) bi.getAccountId(), vec);
                } else {
                    vec.add(bi);
                    bmap.put((Long) bi.getAccountId(), vec);
                }
            }

            // HashMap order is unspecified; the order the report sees comes only from the sort
            // further down.
            Iterator it = bmap.entrySet().iterator();

            while (it.hasNext()) {
                BillWiseStatement bstmt = new BillWiseStatement();
                Vector<Voucher> vsbp = new Vector<>();
                Map.Entry pair = (Map.Entry) it.next();
                Long branchId = (Long) pair.getKey();
                bstmt.setItems((Vector) pair.getValue());
                bstmt.setAccountId(branchId);
                // Every account id in the items must resolve here; a missing account throws.
                bstmt.setFlagMessage(context.getTransactionById(branchId).getAlias());
                if (bstmt.getFlagMessage() == null || bstmt.getFlagMessage().isEmpty()) {
                    bstmt.setFlagMessage("-");
                }
                bstmt.setFailMessage(context.getTransactionById(branchId).getName());
                if (vbr.getVouchers() != null) {
                    for (int j = 0; j < vbr.getVouchers().size(); j++) {
                        Voucher v = (Voucher) vbr.getVouchers().elementAt(j);

                        if (AccountGroupChecker.isGroupMember(v.getAccountId()) && AmountUtil.nullToZero(v.getNetAmount()).longValue() > 0) {
                            // This changes the voucher inside the caller's bundle, so the net
                            // amount also counts for later groups and after return. The check uses
                            // the whole-number part: a net amount of 0.5 gives longValue 0, and
                            // the amount is left as is.
                            v.setAmount(v.getNetAmount());
                        }

                        // Vouchers of other ledgers, and those with non-positive amounts, stay out
                        // of this group.
                        if (v.getLedgerId() != branchId.longValue()
                                || (AmountUtil.compare(v.getAmount(), BigDecimal.ZERO)) != 1) {
                            continue;
                        }
                        vsbp.add(v);
                    }

                    // Totals are filled only when the bundle has a voucher list; otherwise the
                    // group keeps them unset.
                    Vector<BillItem> bs = bstmt.getItems();

                    BigDecimal subTotal = (BigDecimal) bs.stream().map(b
                            -> {
                                BigDecimal dtValue = (((BillItem) b).getGrandTotal());
                                dtValue = AdcNumberFormatter.getDefault().setAmount(dtValue);
                                return dtValue;
                            }
                    ).reduce(BigDecimal.ZERO, BigDecimal::add);
                    bstmt.setSubTotal(subTotal);

                    BigDecimal tdsAmount = (BigDecimal) bs.stream().map(b
                            -> {
                                BigDecimal dtValue = (((BillItem) b).getPayment());
                                dtValue = AdcNumberFormatter.getDefault().setAmount(dtValue);
                                return dtValue;
                            }
                    ).reduce(BigDecimal.ZERO, BigDecimal::add);
                    // The payment total travels in the oldName field as text, as the balance total
                    // does in userName below.
                    bstmt.setOldName(tdsAmount.toString());

                    BigDecimal billAmount = (BigDecimal) bs.stream().map(b
                            -> {
                                BigDecimal dtValue = (((BillItem) b).getBalance());
                                dtValue = AdcNumberFormatter.getDefault().setAmount(dtValue);
                                return dtValue;
                            }
                    ).reduce(BigDecimal.ZERO, BigDecimal::add);
                    bstmt.setUserName((billAmount).toString());

                    bstmt.setPdcVouchers(vsbp);

                    BigDecimal chqAmount = (BigDecimal) vsbp.stream().map(b
                            -> {
                                BigDecimal dtValue = (((Voucher) b).getAmount());
                                dtValue = AdcNumberFormatter.getDefault().setAmount(dtValue);
                                return dtValue;
                            }
                    ).reduce(BigDecimal.ZERO, BigDecimal::add);
                    bstmt.setChequeTotal(chqAmount.toString());
                }

                vbmap.add(bstmt);
            }

            // This system property is process-wide, so it affects later object sorts in the whole
            // JVM, not only the sort below.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // Sorts by alias text first, then account name; groups without an alias share the "-"
            // key.
            formatter.sortBy(vbmap, new Function[]{(Function<BaseMessage, String>) BaseMessage::getFlagMessage, (Function<BaseMessage, String>) BaseMessage::getFailMessage});
            BillWiseDetailDataSource dataSource = new BillWiseDetailDataSource(this, vbmap);
            String rFileName;
            rFileName = billWiseStatement.isWithoutAgent() ? "/com/as/financeprint/objects/BillWiseAcStmtWithPDC_Detail_WithoutAgent.rep"
                    : "/com/as/financeprint/objects/BillWiseAcStmtWithPDC_Detail.rep";
            JasperReport jr = new ReportCompiler().load(getClass().getResourceAsStream(rFileName));
            JasperPrint jp = JasperFillManager.fillReport(jr, buildReportParams(billWiseStatement.getTitle(), true), dataSource);
            ReportViewer jv = new ReportViewer(jp);
            // Unlike printPdcStatement, an unresolved account gives an empty title here.
            jv.setTitle(account != null ? account.getDisplayName() : "");
            jv.setVisible(true);
            CacheStore.getInstance().remove("OUT_STANDING_REPORT");
        } catch (JRException e) {
            Exceptions.printStackTrace(e);
        }
    }
}
