package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.CacheStore;
import com.as.client.asui.common.DialogUtils;
import com.as.common.messages.Account;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.BillWiseStatement;
import com.as.common.utils.SessionInfo;
import com.as.common.utils.StringUtils;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * Builds JasperPrint reports from vectors of Account rows and shows them in a ReportViewer. The
 * integer report type picks both the template and how ReportDataSource formats some fields.
 */
public final class FinanceReportPrinter {

    /**
     * Shared application context. ReportDataSource also reads the date and amount formatters
     * through this field.
     */
    final FinanceService service = FinanceService.getInstance();

    /**
     * Compiles and generates a JasperPrint report based on the provided data and report type.
     * 
     * @param accounts The data vector containing Account objects
     * @param reportType The report type identifier
     * @param title The report title
     * @param date The report date, or null
     * @return JasperPrint object containing the generated report
     */
    public final JasperPrint fillReport(Vector accounts, int reportType, String title, Date date) {

        JasperPrint jasperPrint = null;

        try {

            // The data source takes an iterator over accounts at this point. A structural change to
            // accounts between here and the fill would make the fail-fast Vector iterator throw.
            ReportDataSource dataSource = new ReportDataSource(this, accounts, reportType);

            HashMap parameters = new HashMap();

            // Configure company information based on settings
            if (service.context.getPrintSettings().isPrintLogo()) {
                parameters.put("logo", service.context.getCompanyLogo());
            } else {
                parameters.put("compname", service.context.getCompanyName());
                parameters.put("compaddress", service.context.getCompanyAddress());
            }

            parameters.put("title", title);
            // Parameter keys must match the template parameter names exactly, including the
            // spelling "Seprator".
            parameters.put("Seprator", service.context.getPrintSettings().getSeparator());
            parameters.put("curr", SessionInfo.getInstance().getCurrencySymbol());
            
            // The "date" parameter is absent rather than null when no date is given.
            if (date != null) {
                parameters.put("date", date);
            }

            JasperReport reportObject = null;
            
            // Load appropriate report template based on report type
            switch (reportType) {
                // Types 0, 1 and 3 share one template, and ReportDataSource formats them alike.
                // They differ only in the rows passed.
                case 3:
                case 0:
                case 1: {
                    reportObject = new ReportCompiler()
                            .loadReport(getClass()
                                    .getResourceAsStream("/com/as/financeprint/objects/ctrial.rep"));
                    break;
                }
                case 2: {
                    reportObject = new ReportCompiler()
                            .loadReport(getClass()
                                    .getResourceAsStream("/com/as/financeprint/objects/GroupWisectrial.rep"));
                    break;
                }
                case 4: {
                    reportObject = new ReportCompiler()
                            .loadReport(getClass()
                                    .getResourceAsStream("/com/as/financeprint/objects/PrintWithConatacNumber.rep"));
                    break;
                }
                case 5: {
                    reportObject = new ReportCompiler()
                            .loadReport(getClass()
                                    .getResourceAsStream("/com/as/financeprint/objects/BalanceSheetAnnexure.rep"));
                    break;
                }
                case 6: {
                    reportObject = new ReportCompiler()
                            .loadReport(getClass()
                                    .getResourceAsStream("/com/as/financeprint/objects/CityWiseLastReceipt.rep"));
                    break;
                }
                case 7: {
                    reportObject = new ReportCompiler()
                            .loadReport(getClass()
                                    .getResourceAsStream("/com/as/financeprint/objects/CityWiseLastReceiptWithOutAmt.rep"));
                    break;
                }
                case 8:
                    reportObject = new ReportCompiler()
                            .loadReport(getClass()
                                    .getResourceAsStream("/com/as/financeprint/objects/GroupWise_WithOpening.rep"));
                    break;
                case 9:
                    reportObject = new ReportCompiler()
                            .loadReport(getClass()
                                    .getResourceAsStream("/com/as/financeprint/objects/CityWiseLastDateReport.rep"));
                    break;
                case 10:
                    reportObject = new ReportCompiler()
                            .loadReport(getClass()
                                    .getResourceAsStream("/com/as/financeprint/objects/CityWiseLastReceiptOnlyName.rep"));
                    break;
                case 11: {
                    reportObject = new ReportCompiler()
                            .loadReport(getClass()
                                    .getResourceAsStream("/com/as/financeprint/objects/GroupWiseWithoutContactDetails.rep"));
                    break;
                }
                default: {
                }
            }

            jasperPrint = JasperFillManager.fillReport(reportObject, parameters, dataSource);
            
        } catch (JRException ex) {
            DialogUtils.showError(null, ex.getMessage());
        }

        return jasperPrint;

    }

    /**
     * Displays trial balance report in a viewer window.
     * 
     * @param accounts The data vector containing Account objects
     * @param reportType The report type identifier
     * @param asOnDate The date the balance is shown as on
     */
    public final void showTrialBalance(Vector accounts, int reportType, Date asOnDate) {

        try {

            String title = "Trial Balance of " + service.context.getCompany().getName()
                    + " as on "
                    + service.context.getFormatter().formatDate(asOnDate);

            // No date parameter is passed here because the "as on" date is already in the title.
            ReportViewer rv = new ReportViewer(fillReport(accounts, reportType, title, null));
            rv.setTitle("Trial Balance");
            rv.setVisible(true);

        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, ex.getMessage());
        }
    }

    /**
     * Displays a report in a viewer window with specified parameters.
     * 
     * @param accounts The data vector containing Account objects
     * @param reportType The report type identifier
     * @param reportName The title printed in the report
     * @param title The title to display in the viewer window
     * @param date The report date, or null
     */
    public final void showReport(Vector accounts, int reportType, String reportName, String title, Date date) {

        try {

            ReportViewer rv = new ReportViewer(fillReport(accounts, reportType, reportName, date));

            rv.setTitle(title);
            rv.setVisible(true);

        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, ex.getMessage());
        }
    }

    /**
     * Displays group comparison report in a viewer window.
     * 
     * @param accounts The data vector containing Account objects
     * @param reportType The report type identifier
     */
    public final void showGroupComparison(Vector accounts, int reportType) {

        try {

            String title;

            // Type 11 is titled with today's date. Every other type uses the financial year end
            // date, formatted with formatDateValue.
            if (reportType == 11) {
                title = "Group Comparison Balance of " + service.context.getCompany().getName()
                        + " as on "
                        + service.context.getFormatter().formatDate(new Date());
            } else {
                title = "Group Comparison Balance of " + service.context.getCompany().getName()
                        + " as on "
                        + service.context.getFormatter().formatDateValue(service.context.getFinancialYear().getEndDate());
            }

            ReportViewer rv = new ReportViewer(fillReport(accounts, reportType, title, null));
            rv.setTitle(title);
            rv.setVisible(true);

        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(null, ex.getMessage());
        }
    }

    /**
     * Prints city-wise report with the latest receipt information.
     * 
     * @param statement The BillWiseStatement containing the data and message key
     */
    public final void printCityWiseReport(BillWiseStatement statement) {

        Vector receipts = statement.getAmountRecords();
        
        // Accounts cached for the city wise report
        Vector accounts = CacheStore.getInstance().get("CITY_WISE_REPORT");
        
        if (accounts != null) {
            // Drop the opening balance difference row
            accounts.removeIf((Predicate<Account>) account -> {
                if (account.getName() != null
                        && account.getName().equals("Difference in opening balance")) {
                    return true;
                }
                return false;
            });
            
            // Match accounts with their latest receipt amount and date
            accounts.forEach((Consumer<Account>) account -> {
                receipts.forEach((Consumer<AmountRecord>) receipt -> {
                    if (account.getId() == receipt.getAccountId()) {
                        account.setOldName(AdcNumberFormatter.getDefault().setAmount(receipt.getAmount()).toString());
                        account.setLastReceiptDate(receipt.getReceiptDate());
                    }
                });
            });
        }

        // Rows reach the city-wise templates ordered by city.
        service.context.getFormatter().sortBy(accounts, new Function[]{(Function<Account, Object>) Account::getCity});

        // Display appropriate report based on message key
        if (statement.getMsg_key() != null && statement.getMsg_key().equals("WithOutAmt")) {
            showReport(accounts, 7, "City Wise Last Receipt With Out Amt Report", "City Wise Last Receipt With Out Amt Report", null);
        } else if (statement.getMsg_key() != null && statement.getMsg_key().equals("DateWise")) {
            showReport(accounts, 9, "City Wise Last Date Report", "City Wise Last Date Report", null);
        } else if (statement.getMsg_key() != null && statement.getMsg_key().equals("OnlyLedMobile")) {
            // Drop the opening stock row
            if (accounts != null) {
                accounts.removeIf((Predicate<Account>) account -> {
                    if (account.getName() != null && account.getName().equals("Opening Stock")) {
                        return true;
                    }
                    return false;
                });  
                accounts.stream().forEach((Consumer<Account>) account -> {
                    account.setOldName(null);
                });
            }
            showReport(accounts, 10, "City Wise Last Receipt Report", "City Wise Last Receipt Report", null);
        } else {
            showReport(accounts, 6, "City Wise Last Receipt Report", "City Wise Last Receipt Report", null);
        }

        // Removed after the viewer is shown, so the next city-wise report needs a freshly cached
        // list.
        CacheStore.getInstance().remove("CITY_WISE_REPORT");

    }

    /**
     * Returns the MSME number suffix of the account, or an empty string when it has none.
     */
    String msmeSuffix(Account account) {
        // getBusinessInfo() must be non-null. For example, "1234" gives " MSME: 1234". The leading
        // space lets the result be appended directly to a description.
        String msme = account.getBusinessInfo().getMsmeNumber();
        if (StringUtils.isBlank(msme)) {
            return "";
        }
        return " MSME: " + msme;
    }

}
