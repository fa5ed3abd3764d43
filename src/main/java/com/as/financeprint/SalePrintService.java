/*
 * Turns bills into printouts and merges the pages of every bill into one JasperPrint, which
 * showOrSavePdf then shows in a viewer or writes as a PDF and opens. printSales and printBills
 * first split bills per ledger, then render each bill through BillPrinter or CashVoucherPrinter
 * and append its pages. printEWayWithInvoices instead places an e-way page after each invoice
 * page, matched by normalized e-way number. printMultipleBills flattens bill lines into one
 * compiled report. currentBill and currentAccount are overwritten on each loop step.
 * ipdSalePending, set through markIpdSalePending, decides whether printSales sends a room-data
 * request or prints.
 */
package com.as.financeprint;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.BillConverter;
import com.as.client.asui.common.BillPrinter;
import com.as.client.asui.common.CacheStore;
import com.as.client.asui.common.ClientContext;
import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.InterestCalculator;
import com.as.client.asui.common.NumberingService;
import com.as.common.BillLine;
import com.as.common.gstMessages.EwayBill;
import com.as.common.messages.AccountInfo;
import com.as.common.messages.Bill;
import com.as.common.messages.BillListItem;
import com.as.common.messages.EwayBillMessage;
import com.as.common.messages.RequestMessage;
import com.as.common.utils.StringUtils;
import com.as.lib.utility.JsonParser;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.openide.util.Exceptions;

/**
 * Builds sale, purchase and e-way printouts from bills, then either opens them in a report viewer
 * or writes a PDF, depending on the preview setting. currentAccount is the last account handled.
 */
public final class SalePrintService {   
     private AmountUtil amountUtil;
    FinanceService service = null;
    /**
     * Set to each bill in turn inside the loops. A BillPrinter built before a loop receives the
     * bill left from the previous call, or null on the first call.
     */
    private Bill currentBill = null;
    private AccountInfo currentAccount;
    /**
     * Read and cleared by printSales. Only markIpdSalePending sets it.
     */
    private boolean ipdSalePending = false;
   
    
    public SalePrintService(){
        // Needs the shared FinanceService instance and its context to be ready when this object is
        // built.
        this.service = FinanceService.getInstance();
        this.amountUtil = service.context.getAmountUtil();
    }
/**
 * Splits every bill into one bill per ledger when the account group is 237 or 259,
 * otherwise returns the bills unchanged.
 * @param bills
 */
 
 private Vector splitByLedger(Vector bills, boolean isPurchaseBill) {
        Vector result = new Vector();
        // bills must hold at least one bill, since the first is read unconditionally. The first
        // bill's account alone decides whether every bill is split.
        Bill firstBill = (Bill) bills.elementAt(0);
        AccountInfo acct = service.context.accounts.get(firstBill.getAccountId());
        // Purchase bills are judged by the account's purchase group, and the others by its group
        // id.
        int groupId = isPurchaseBill ? acct.getPurchaseGroupId() : acct.getGroupId();
        if (acct != null && (groupId == 237 || groupId == 259)) {
            for (int i = 0; i < bills.size(); i++) {
                // Lines are grouped by ledger id in a HashMap. For example, a bill with lines on
                // ledgers A, A and B yields two bills, one holding both A lines and one holding
                // the B line. The order of these per-ledger bills follows the hash order, not the
                // order of the lines.
                final Map<Object, Vector> linesByLedger = new HashMap<>();
                Bill bill = (Bill) bills.elementAt(i);
                Vector<BillLine> billLines = bill.getLines();
                billLines.forEach(line -> {
                    Vector ledgerLines;
                    ledgerLines = linesByLedger.get(line.getLedgerId());
                    if (ledgerLines == null) {
                        ledgerLines = new Vector();
                        ledgerLines.add(line);
                    } else {
                        ledgerLines.add(line);
                    }
                    linesByLedger.put(line.getLedgerId(), ledgerLines);
                });

                for (Map.Entry<Object, Vector> entry : linesByLedger.entrySet()) {
                    // Each per-ledger bill is a clone of the source bill whose line list is then
                    // replaced.
                    Bill ledgerBill = bill.clone();
                    ledgerBill.setLines(entry.getValue());
                    result.add(ledgerBill);
                }
            }
            return result;
        } else {
            // Returns the same Vector instance that was passed in.
            return bills;
        }
    }
    /**
     * Prints every invoice page followed by the page of its e-way bill.
     * @param eways
     * @param bills 
     */
    public final void printEWayWithInvoices(Vector<EwayBillMessage> eways, Vector<Bill> bills) {
        JasperPrint invoicePrint = null;
        JasperPrint print = null;
        Vector splitBills = splitByLedger(bills, false);
        // Messages whose JSON fails to parse are logged and dropped. The rest map e-way number to
        // a printed e-way bill. Two bills with the same number make toConcurrentMap throw
        // IllegalStateException.
        Map<String, JasperPrint> ewayPrints = eways.stream().map(message -> {
            try {
                return JsonParser.getParser().parse(message.getJson(), EwayBill.class);
            } catch (Exception ex) {
                System.out.println("Exception in parsing eway json: " + ex.getMessage());
                Exceptions.printStackTrace(ex);
            }
            return null;
        }).filter(Objects::nonNull).collect(Collectors.toConcurrentMap(EwayBill::getEwbNo, new EwayBillPrinter()::printEwayBill));
        // The title of the first message, normalized, labels the placeholder page. An empty list
        // gives "".
        String placeholderTitle = StringUtils.normalize(eways.isEmpty() ? "": eways.get(0).getOldName());
        for (Bill bill : (Vector<Bill>) splitBills) {            
            AccountInfo acct = service.context.accounts.get(bill.getAccountId());
            // The header flag is present in the bill's extra map only while printInvoice runs. It
            // is removed right after.
            bill.getExtra().put("PrintEWayWithInv_header", true);
            invoicePrint = new BillPrinter(bill).printInvoice(bill, acct);
            bill.getExtra().remove("PrintEWayWithInv_header");
            if (invoicePrint != null) {
                // The first invoice that prints serves as the template for the merged print.
                if (print == null) {
                    print = new JasperPrint();
                    List<JRPrintPage> pages = invoicePrint.getPages();
                    print.copyFrom(invoicePrint);
                    // keep the copied settings but start without pages
                    for (JRPrintPage p: pages) {
                        // Index 0 is removed once per page of invoicePrint, so a 2-page invoice
                        // means two removals.
                        print.removePage(0);
                    }
                }
                // The bill's normalized e-way number selects its e-way print, and a bill with no
                // match gets a placeholder page. getOrDefault evaluates its argument first, so the
                // placeholder is built even when a match exists.
                interleavePages(print, invoicePrint, ewayPrints.getOrDefault(StringUtils.normalize(bill.getTransportDetail().getEwayBillNumber()), new EwayBillPrinter().printPlaceholder(placeholderTitle)));
            }
        }
        // If no invoice printed, print is still null and showOrSavePdf does nothing.
        showOrSavePdf(print);
        // The same key is also cleared from the shared CacheStore.
        CacheStore.getStore().remove("PrintEWayWithInv_header");
    }

    /**
     * After each page of invoicePrint, the first page of ewayPrint is added. A 3-page invoice therefore gives
     * invoice, e-way, invoice, e-way, invoice, e-way. ewayPrint needs at least one page, or next()
     * throws NoSuchElementException.
     */
    private static void interleavePages(JasperPrint print, JasperPrint invoicePrint, JasperPrint ewayPrint) {
        for(JRPrintPage page: invoicePrint.getPages()) {
            print.addPage(page);
            print.addPage(ewayPrint.getPages().iterator().next());
        }
    }
    
    @SuppressWarnings("unchecked")
    public final void printSales(Vector bills) {
        JasperPrint completePrintOut = null;
        JasperPrint printOut = null;
        AccountInfo acct = null;
        Vector splitBills;
        BillPrinter printer = new BillPrinter(currentBill);
        splitBills = splitByLedger(bills, false);
      
        for (int i = 0; i < splitBills.size(); i++) {
            currentBill = (Bill) splitBills.elementAt(i);
            InterestCalculator.getCalculator();
            // A bill that must be skipped ends the whole call. Pages already gathered for earlier
            // bills are then never shown.
            if (InterestCalculator.shouldSkip(currentBill)) {
             
                return;
            }
            if (i == 0) {
                // The calculator is reset only once, before the first bill.
                InterestCalculator.getCalculator().reset(null, false);
                
            }
            acct = service.context.accounts.get(currentBill.getAccountId());
            // In the hotel module, a group 269 account without a pending flag does not print.
            // Instead a ROOM_DATA_IPD_SALE request goes out with the bill's reference, the split
            // bills are cached under IPD_SALE_DATA, and the method returns. A later call made
            // after markIpdSalePending(true) prints them.
            if (service.context.getSettings().isHotelModule() && acct.getGroupId() == 269 && !ipdSalePending) {
                RequestMessage msg = new RequestMessage();
                msg.setReferenceId(currentBill.getReferenceId());
                msg.setAction("ROOM_DATA_IPD_SALE");
                msg.setModuleName("HOTEL");
                ClientContext.getContext().send(msg);
                CacheStore.getStore().put("IPD_SALE_DATA", splitBills);
                return;
            }
            
            this.currentAccount = acct;
            // Groups 64 and 151 are sent straight to printDirect, and the loop stops at the first
            // such bill.
            if (!(acct.getGroupId() == 64 || acct.getGroupId() == 151)) {
                // Payment mode 2 or group 96 prints a cash voucher instead of an invoice.
                if (currentBill.getPaymentMode() != 2 && (acct == null || acct.getGroupId() != 96)) {
                    printOut = printer.printInvoice(currentBill, acct);
                } else {
                    printOut = (new CashVoucherPrinter(currentBill)).print();
                    }
                
                
                if (completePrintOut == null) {
                    completePrintOut = printOut;
                } else if (printOut != null) {
                    List<JRPrintPage> pages = printOut.getPages();
                    for(JRPrintPage page: pages) {
                        completePrintOut.addPage(page);
                    }
                }
            } else {
                (new BillPrinter(currentBill)).printDirect();
                break;
            }
        }

        // acct here is the last account handled. When it is group 64 or 151, the direct print
        // already ran, so the merged output is not shown.
        if (!(acct.getGroupId() == 64 || acct.getGroupId() == 151)) {
            showOrSavePdf(completePrintOut);
            
        }
        // A pending print clears both the flag and the cached bills, so the next group 269 bill
        // again sends a request.
        if(ipdSalePending) {
            ipdSalePending = false;
            CacheStore.getStore().remove("IPD_SALE_DATA");
        }
    }
    
    @SuppressWarnings("unchecked")
    public final void printBills(Vector bills, boolean isEbill) {
        JasperPrint completePrintOut = null;
        JasperPrint printOut = null;
        Vector splitBills;
        BillPrinter printer = new BillPrinter(currentBill);   
        splitBills = splitByLedger(bills, true);
       
        for(int i = 0; i < splitBills.size(); ++i) {
            currentBill = (Bill)splitBills.elementAt(i);            
            AccountInfo acct = service.context.accounts.get(Long.valueOf(currentBill.getAccountId()));            
            // The account is passed through NumberingService before its purchase group is checked.
            acct = NumberingService.resolve(acct);
            // Every account outside purchase groups 205, 204 and 282 has its multiplier set to one
            // before printing.
            if(acct.getPurchaseGroupId() != 205 && acct.getPurchaseGroupId() != 204 && acct.getPurchaseGroupId() != 282) {
                acct.setMultiplier(BigDecimal.ONE);
            }
            
            this.currentAccount = acct;
            if(isEbill) {
                printOut = printer.printEBill(currentBill, acct);
            } else {
                printOut = printer.printBill(currentBill, acct);
            }
            
           
            
            if(completePrintOut == null) {
                completePrintOut = printOut;
            } else if(printOut != null) {
                List<JRPrintPage> pages = printOut.getPages();
                 for(JRPrintPage page: pages) {
                    completePrintOut.addPage(page);
                }
            }
        }
       
        showOrSavePdf(completePrintOut);
    }

    public final void printMultipleBills(RequestMessage msg) {
        try {
            Vector bills = msg.getData();
            Vector lines = new Vector();

            Iterator billIterator = bills.iterator();

            // Each line is stamped with its bill's date, number and particulars, then added to one
            // flat list for the report.
            while(billIterator.hasNext()) {
                Bill bill = (Bill)billIterator.next();
                Iterator lineIterator = bill.getLines().iterator();

                while(lineIterator.hasNext()) {
                    BillLine line = (BillLine)lineIterator.next();
                    line.setBillDate(bill.getBillDate());
                    line.setBillNumber(bill.getBillNumber());
                    // Particulars start as "party -station", with the bill remarks combined in
                    // through combineText.
                    String particulars = AmountUtil.combineText(bill.getPartyName() + " -" + bill.getStation(), bill.getRemarks(), false);
                    line.setParticulars(particulars);
                    lines.add(line);
                }
            }

            MultipleBillDataSource dataSource = new MultipleBillDataSource(this, lines, msg.getParameters());
            ReportCompiler compiler = new ReportCompiler();
            // The report resource is compiled again on every call.
            JasperReport report = compiler.compile(this.getClass().getResourceAsStream("/com/as/financeprint/objects/Dyeing_H1.rep"));
            Map params = new HashMap();
            params.put("compName", FinanceService.getInstance().context.getCompanyName());
            params.put("CompAddress", FinanceService.getInstance().context.getCompanyAddress());
            // The message's old name becomes the title, and "Print Multiple Bills" is used when it
            // is null.
            params.put("title", msg.getOldName() != null ? msg.getOldName() : "Print Multiple Bills");
            JasperPrint print = JasperFillManager.fillReport(report, params, dataSource);
            ReportViewer viewer = new ReportViewer(FinanceService.getInstance().hasName("R"), FinanceService.getInstance().hasCode("R"), print);
            viewer.setTitle("Print Multiple Bills: www.billsuite.example");
            viewer.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, ex.getMessage());
        }

    }
    private void showOrSavePdf(JasperPrint print) {
        // A null print is ignored. When preview is enabled a viewer opens, and otherwise the print
        // becomes a PDF.
        if(print != null) {
            if(this.service.context.isPreviewEnabled()) {
                ReportViewer viewer = new ReportViewer(this.service.hasName("V"), this.service.hasCode("V"), print);
                viewer.setTitle("MultiplePrint");
                viewer.setVisible(true);
            } else {
                // The folder is "prints" under the netbeans.user property. mkdir creates only that
                // last level.
                File printsDir = new File(System.getProperty("netbeans.user") + System.getProperty("file.separator") + "prints");
                if(!printsDir.exists()) {
                    printsDir.mkdir();
                }

                try {
                    // The file name is fixed, so each export overwrites the previous one. Any
                    // exception, not only an open file, ends in the "File already opened" dialog.
                    File pdfFile = new File(printsDir.getAbsolutePath(), "\\MultipleSalePrint.pdf");
                    try (OutputStream out = new FileOutputStream(pdfFile)) {
                        JasperExportManager.exportReportToPdfStream(print, out);
                    }
                    // The PDF is opened through the Windows cmd start command with its default
                    // handler.
                    Runtime.getRuntime().exec("cmd /C start \"MultipleSalePrint.pdf\" \"" + pdfFile.getAbsolutePath() + "\"");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DialogUtils.showError(null, "File already opened");
                }
            }
        }

    }
    public final void printFromBillList(Vector<BillListItem> sales) {
        Vector bills = new Vector();
        Iterator iterator = sales.iterator();

        while(iterator.hasNext()) {
            BillListItem item = (BillListItem)iterator.next();
            // Each list item is converted to a bill that keeps the item's msg key, and the list
            // then goes through printSales, hotel and skip rules included.
            Bill bill = BillConverter.toBill(item);
            bill.setMsg_key(item.getMsg_key());
            bills.add(bill);
        }

        this.printSales(bills);
    }
    
    /**
     * With true, the next printSales prints group 269 bills instead of requesting room data.
     */
    public final void markIpdSalePending(boolean pending) {
        this.ipdSalePending = pending;
    }
}
