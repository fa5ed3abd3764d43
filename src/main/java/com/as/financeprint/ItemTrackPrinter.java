/*
 * Prints the item track report in two layouts, a summary and a tabular detail, each loaded from
 * its own compiled classpath resource. Both methods fill the report from a caller-supplied
 * ItemTrackDataSource, with header parameters taken from the account and the client context. The
 * result is then opened in a ReportViewer. Any exception is reported only through an error dialog
 * showing its message.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.DialogUtils;
import com.as.common.messages.Account;
import com.as.report.ItemTrackDataSource;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public final class ItemTrackPrinter {

  private FinanceService service;
  private AmountUtil formatter;

  public ItemTrackPrinter() {
    service = FinanceService.getInstance();
    formatter = service.context.getAmountUtil();
  }

  public final void printItemTrackSummary(Account account,
      ItemTrackDataSource dataSource) {
    try {
      final InputStream inputStream = this.getClass()
          .getResourceAsStream("/com/as/financeprint/objects/itac.rep");
      final JasperReport jasperReport = new ReportCompiler()
          .load(inputStream);
      Map parameters = new HashMap();
      parameters.put("CompName", service.context.getCompanyName());
      parameters.put("CompAddress", service.context.getCompanyAddress());
      parameters.put("RTitle", account.getReportTitle());
      // A null account name prints as "All".
      parameters.put("name", (account.getName() == null) ? "All" : account.getName());
      parameters.put("value", AdcNumberFormatter.getDefault().setAmount(account.getValue()));
      parameters.put("bal_amt", AdcNumberFormatter.getDefault().setAmount(account.getBalanceAmount()));
      parameters.put("v_rate", AdcNumberFormatter.getDefault().setAmount(account.getValueRate()));
      parameters.put("b_rate", AdcNumberFormatter.getDefault().setAmount(account.getBalanceRate()));
      // A null impact throws here; the catch turns it into an error dialog.
      parameters.put("impact", AdcNumberFormatter.getDefault().setAmount(account.getImpact().getAmount()));
      // The key is spelled "Seprator" here, and the fill gets a value only for a report parameter
      // with that exact name.
      parameters.put("Seprator", service.context.getSettings()
          .getSeparator());

      final JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport,
          parameters, dataSource);

      final ReportViewer viewer = new ReportViewer(jasperPrint);
      viewer.setTitle("Item track Report");
      viewer.setVisible(true);

    } catch (Exception ex) {
      DialogUtils.showError(null, ex.getMessage());
    }
  }

  /**
   * The detail layout receives only the company header, separator and a title under the key
   * "title", where the summary uses "RTitle". Any amounts in it come from the data source.
   */
  public final void printItemTrackDetail(Account account, ItemTrackDataSource dataSource) {
    try {
      final InputStream inputStream = this.getClass()
          .getResourceAsStream("/com/as/financeprint/objects/ItemTrackDetailTabularReport.rep");
      final JasperReport jasperReport = new ReportCompiler()
          .load(inputStream);

      Map parameters = new HashMap();
      parameters.put("CompName", service.context.getCompanyName());
      parameters.put("CompAddress", service.context.getCompanyAddress());
      parameters.put("title", account.getReportTitle());
      parameters.put("Seprator", service.context.getSettings()
          .getSeparator());

      final JasperPrint jasperPrint = JasperFillManager.fillReport(
          jasperReport, parameters, dataSource);

      final ReportViewer viewer = new ReportViewer(jasperPrint);
      viewer.setTitle("Item track Report");
      viewer.setVisible(true);

    } catch (Exception ex) {
      // Unlike the other printers, no stack trace is printed, and the dialog has no parent frame.
      DialogUtils.showError(null, ex.getMessage());
    }
  }
}
