package com.as.financeprint;

import java.sql.Date;
import java.util.Vector;

/**
 * The statement data source that LedgerStatementPrinter hands to StatementPrinter.fillPrint for
 * each account group of the groupwise clearing statement. It reads the rows exactly as
 * StatementDataSource does.
 */
public class ReportParams extends StatementDataSource {

    public ReportParams(Vector items, String oldName, int reportType, Date date) {
        super(items, oldName, reportType, date);
    }
}
