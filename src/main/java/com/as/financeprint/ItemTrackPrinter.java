package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.DialogUtils;
import com.as.common.messages.Account;
import com.as.report.ItemTrackDataSource;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * Shows the item track summary and detail reports, filled from a caller-supplied
 * ItemTrackDataSource.
 */
public final class ItemTrackPrinter {

  private FinanceService service;
  private AmountUtil formatter;

  public ItemTrackPrinter() {
    service = FinanceService.getInstance();
    formatter = service.context.getAmountUtil();
  }

  public final void printItemTrackSummary(Account accountTable,
      ItemTrackDataSource dataSource) {
    try {
      // Parameter keys are matched by name in the template, so spellings such as "Seprator" must
      // stay as they are.
      final InputStream inputStream = this.getClass()
          .getResourceAsStream("/com/as/financeprint/objects/itac.rep");
      final JasperReport jasperReport = new ReportCompiler()
          .load(inputStream);
      Map parameters = new HashMap();
      parameters.put("CompName", service.context.getCompanyName());
      parameters.put("CompAddress", service.context.getCompanyAddress());
      parameters.put("RTitle", accountTable.getReportTitle());
      // A null name prints as "All".
      parameters.put("name", (accountTable.getName() == null) ? "All" : accountTable.getName());
      BigDecimal value = accountTable.getValue();
      parameters.put("value", AdcNumberFormatter.getDefault().setAmount(value));
      BigDecimal balanceAmount = accountTable.getBalanceAmount();
      parameters.put("bal_amt", AdcNumberFormatter.getDefault().setAmount(balanceAmount));
      BigDecimal velocityRate = accountTable.getValueRate();
      parameters.put("v_rate", AdcNumberFormatter.getDefault().setAmount(velocityRate));
      BigDecimal balanceRate = accountTable.getBalanceRate();
      parameters.put("b_rate", AdcNumberFormatter.getDefault().setAmount(balanceRate));
      // A null impact throws here. Like any failure in this method, it ends in an error dialog and
      // no viewer.
      BigDecimal impactAmount = accountTable.getImpact().getAmount();
      parameters.put("impact", AdcNumberFormatter.getDefault().setAmount(impactAmount));
      parameters.put("Seprator", service.context.getSettings()
          .getSeparator());

      final JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport,
          parameters, dataSource);

      final ReportViewer v = new ReportViewer(jasperPrint);
      v.setTitle("Item track Report");
      v.setVisible(true);

    } catch (Exception ex) {
      // Only the message is shown, with no parent frame and no stack trace.
      DialogUtils.showError(null, ex.getMessage());
    }
  }

  /**
   * The detail layout takes fewer parameters than the summary, and its title goes under "title"
   * instead of "RTitle".
   */
  public final void printItemTrackDetail(Account accountTable, ItemTrackDataSource dataSource) {
    try {
      final InputStream inputStream = this.getClass()
          .getResourceAsStream("/com/as/financeprint/objects/ItemTrackDetailTabularReport.rep");
      final JasperReport jasperReport = new ReportCompiler()
          .load(inputStream);

      Map parameters = new HashMap();
      parameters.put("CompName", service.context.getCompanyName());
      parameters.put("CompAddress", service.context.getCompanyAddress());
      parameters.put("title", accountTable.getReportTitle());
      parameters.put("Seprator", service.context.getSettings()
          .getSeparator());

      final JasperPrint jasperPrint = JasperFillManager.fillReport(
          jasperReport, parameters, dataSource);

      final ReportViewer v = new ReportViewer(jasperPrint);
      v.setTitle("Item track Report");
      v.setVisible(true);

    } catch (Exception ex) {
      DialogUtils.showError(null, ex.getMessage());
    }
  }
}
