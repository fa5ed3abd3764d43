package com.as.financeprint;

import com.as.client.asui.common.DialogUtils;
import com.as.client.asui.common.ItemCodeFormatter;
import com.as.common.StockTransaction;
import com.as.common.messages.AmountRecord;
import com.as.common.utils.SessionInfo;
import com.as.report.ReportCompiler;
import com.as.report.ReportViewer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * The stock voucher print: one row per stock transaction (date, narration, invoice number,
 * counter account, credit value, rate) through VoucherFieldDataSource, which reads the formatter
 * and the lookup held here.
 */
public final class VoucherContext {

    private static final String TEMPLATE = "/com/as/financeprint/objects/VoucherContext.rep";

    private final FinanceService service = FinanceService.getInstance();
    final Formatter formatter = new Formatter();
    final Lookup lookup = new Lookup(service);

    /**
     * Fills the template with the transactions and shows it under the title; a failure shows an
     * error dialog.
     */
    public void print(Vector<StockTransaction> rows, String title) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("CompName", service.context.getCompanyName());
            params.put("CompAddress", service.context.getCompanyAddress());
            params.put("title", title);
            JasperReport report = new ReportCompiler().load(getClass().getResourceAsStream(TEMPLATE));
            JasperPrint print = JasperFillManager.fillReport(report, params, new VoucherFieldDataSource(this, rows));
            ReportViewer viewer = new ReportViewer(service.hasName("V"), service.hasCode("V"), print);
            viewer.setTitle(title);
            viewer.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtils.showError(service.context.getMainFrame(), ex.getMessage());
        }
    }

    /**
     * Texts and values of a stock transaction row.
     */
    public static final class Formatter {

        /**
         * The date as the session shows dates; no date gives an empty text.
         */
        public String toDateText(Date date) {
            return SessionInfo.formatDate(date);
        }

        /**
         * The item's name, then the description in braces and the note after a dash, each when
         * it is not blank: "Cotton {Grade A} - damaged".
         */
        public String narration(long itemId, String description, String note) {
            StringBuilder text = new StringBuilder();
            Object itemName = ItemCodeFormatter.lookupName(itemId, null);
            if (itemName != null) {
                text.append(itemName);
            }
            if (description != null && !description.trim().isEmpty()) {
                text.append(" {").append(description.trim()).append('}');
            }
            if (note != null && !note.trim().isEmpty()) {
                text.append(" - ").append(note.trim());
            }
            return text.toString().trim();
        }

        /**
         * The amount times the quantity; a missing value counts as zero.
         */
        public BigDecimal scale(BigDecimal amount, BigDecimal quantity) {
            BigDecimal value = amount == null ? BigDecimal.ZERO : amount;
            return value.multiply(quantity == null ? BigDecimal.ZERO : quantity);
        }
    }

    /**
     * Cached master data that the rows name by id.
     */
    public static final class Lookup {

        private final FinanceService service;

        Lookup(FinanceService service) {
            this.service = service;
        }

        /**
         * The cached object of the given type with this id (type 5: a store).
         */
        public Object find(long id, int type) {
            return service.lookupObject(id, type);
        }

        /**
         * The item's current amount: that of the last amount record cached for it, or zero when
         * it has none.
         */
        public BigDecimal amountOf(long itemId) {
            Vector<AmountRecord> records = service.getItemsOf(itemId);
            if (records != null) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    AmountRecord record = records.elementAt(i);
                    if (record != null && record.getAmount() != null) {
                        return record.getAmount();
                    }
                }
            }
            return BigDecimal.ZERO;
        }
    }
}
