/*
 * Builds an interest calculation report for the given accounts. buildInterestReport keeps only
 * accounts whose group is among the sub-groups linked from two fixed group-link keys. It fills in
 * their parent and group names, sorts them with AgeComparator and fills a compiled report through
 * InterestReportDataSource. service, formatter and the selected rows are static, so each new
 * instance rebinds them and all instances share one row list, which every call clears and refills.
 * It returns the filled print, or null when the input is empty or the fill fails.
 */
package com.as.financeprint;

import com.as.client.asui.common.AmountUtil;
import com.as.client.asui.common.ClientContext;
import com.as.client.asui.common.DialogUtils;
import com.as.common.messages.Account;
import com.as.common.utils.SessionInfo;
import com.as.report.ReportCompiler;

import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public final class InterestReportPrinter {

  static FinanceService service;
  private static AmountUtil formatter;
  private static Vector selectedRows;

  public InterestReportPrinter() {
    service = FinanceService.getInstance();
    formatter = service.context.getAmountUtil();
  }

  public final JasperPrint buildInterestReport(Vector<Account> rows,
      Date date, boolean showNettBalance) {
    JasperPrint jasperPrint = null;
    if (rows != null && rows.size() > 0) {
      ClientContext client = ClientContext.getInstance();

      // The shared list is created once and then cleared on later calls, so rows from a previous
      // report never carry over.
      if (selectedRows == null) {
        selectedRows = new Vector();
      } else if (selectedRows != null) {
        selectedRows.clear();
      }

      // Both lookups read entries from the group link map for keys 16 and 19. A key that is not
      // present fails on the dereference.
      Vector newCusts = client
          .getSubGroupIds(client.getGroupLinkMap()
              .get(Long.valueOf(16L))
              .getLinkedGroupId());
      // These lookups and the name lookups in the loop below run outside the try, so a missing key
      // throws to the caller instead of showing a dialog.
      Vector existingCusts = client
          .getSubGroupIds(client.getGroupLinkMap()
              .get(Long.valueOf(19L))
              .getLinkedGroupId());

      for (Account row : rows) {
        if (newCusts.contains(row.getGroupId())
            || existingCusts
                .contains(row.getGroupId())) {
          // Parent and group names are copied onto the account object itself before sorting, so
          // the caller's Account objects are changed.
          row.setParentName(client.getAccountMap()
              .get(row.getParentId())
              .getName());
          row.setGroupName(client.getAccountGroupMap()
              .get(row.getGroupId())
              .getName());
          selectedRows.add(row);
        }
      }

      Collections.sort(selectedRows, new AgeComparator(this));

      try {
        InterestReportDataSource dataSource = new InterestReportDataSource(this,
            selectedRows);

        InputStream inputStream = this.getClass()
            .getResourceAsStream("/com/as/financeprint/objects/InterestandDep.CalculationDetails.rep");
        JasperReport jasperReport = new ReportCompiler()
            .load(inputStream);

        Map parameters = new HashMap();
        if (service.context.getSettings().isLogoEnabled()) {
          parameters.put("logo", service.context.getLogo());
        } else {
          parameters.put("compname", service.context.getCompanyName());
          parameters.put("compaddress", service.context.getCompanyAddress());
        }
        // A failure in this lookup is caught below; the message is shown in a dialog and null is
        // returned.
        parameters.put("group", service
            .getAccountById(ClientContext.getInstance().getGroupLinkMap()
                .get(Long.valueOf(71L))
                    .getLinkedGroupId())
            .getName());
        parameters.put("parentgroup", "Interst Calculation Report  on : "
            + formatter.format(date));
        parameters.put("lable", "Interest");
        parameters.put("showNettBalance", showNettBalance);
        parameters.put("curr", SessionInfo.getInstance()
            .getCurrency());
        jasperPrint = JasperFillManager.fillReport(jasperReport, parameters, dataSource);
      } catch (Exception ex) {
        ex.printStackTrace();
        DialogUtils.showMessage(null, ex.getMessage());
      }

    } else {
      // An empty or null input shows this error and returns null.
      DialogUtils.showError(FinanceService.getInstance().context.getMainFrame(),
          " No transaction found for \n Profit And Loss Account.", "P&L Report");
    }
    return jasperPrint;
  }

}
