/*
 * Supplies ageing entries to a LedgerAgeingReport template, one AgeingEntry per record, and looks
 * up ledger details only when a field is requested. next moves to the following entry and
 * getFieldValue reads the current one, so a field can be read only after next has returned true.
 * The ledger name, agent, closing balance, mobile number and description all come from the owner's
 * service by ledger id. The owner's filter decides which agent is used.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AccountGroupChecker;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

final class LedgerReportDataSource implements JRDataSource {

    private Iterator<com.as.common.messages.AgeingEntry> entries;
    private com.as.common.messages.AgeingEntry currentEntry;
    private LedgerAgeingReport owner;

    public LedgerReportDataSource(LedgerAgeingReport report, Vector rows) {
        owner = report;
        entries = rows.iterator();
    }

    public final Object getFieldValue(JRField jrf) {
        // Field names are trimmed before comparing, and a name matching no branch returns null.
        if (jrf.getName().trim().equals("ledger")) {
            if (owner.service.getTransactionById(currentEntry.getLedgerId()) != null) {
                // For the dtAgeingV and dtAgeingProv report types the name is resolved for an
                // agent; every other type uses the plain ledger name.
                if (!owner.filter.getReportType().trim().equals("dtAgeingV") && !owner.filter.getReportType().trim().equals("dtAgeingProv")) {
                    return owner.service.context.getAmountUtil().getLedgerName(currentEntry.getLedgerId());
                } else {
                    // An agent selected in the filter takes priority over the ledger's own agent.
                    long agentId = owner.filter.getSelectedAgentId() > 0 ? owner.filter.getSelectedAgentId() : owner.service.getTransactionById(currentEntry.getLedgerId()).getAgentId();
                    return owner.service.context.getAmountUtil().getLedgerNameForAgent(agentId, currentEntry.getLedgerId());
                }
            } else {
                // A ledger the service cannot find prints as blank spaces.
                return "    ";
            }
        } else if (jrf.getName().trim().equals("agent")) {
            // With an agent selected, every row shows that agent's name.
            if (owner.filter.getSelectedAgentId() > 0) {
                return owner.service.getTransactionById(owner.filter.getSelectedAgentId()).getAccountName();
            }
            try {
                // Otherwise the ledger's own agent is named, or an empty string is returned when
                // the ledger is unknown or has no agent.
                return owner.service.getTransactionById(currentEntry.getLedgerId()) != null
                        && owner.service.getTransactionById(currentEntry.getLedgerId()).getAgentId() > 0
                        ? owner.service.getTransactionById(owner.service.getTransactionById(currentEntry.getLedgerId()).getAgentId()).getAccountName() : "";
            } catch (Exception exc) {
                // A failed lookup is logged, and control falls through to the final return, so
                // this field gets null.
                System.out.println("Agent not Found for" + currentEntry.getLedgerId());
            }
        } else if (jrf.getName().trim().equals("Amount")) {
            return AdcNumberFormatter.getDefault().setAmount(currentEntry.getAmount());
        } else if (jrf.getName().trim().equals("days")) {
            return currentEntry.getDays();
        } else if (jrf.getName().trim().equals("c_bal")) {
            // The ledger's closing balance, or zero when the ledger is unknown.
            return owner.service.getTransactionById(currentEntry.getLedgerId()) != null ? owner.service.getTransactionById(currentEntry.getLedgerId()).getClosingBalance() : BigDecimal.ZERO;
        } else if (jrf.getName().trim().equals("city")) {
            return AccountGroupChecker.getCity(currentEntry.getLedgerId());
        } else if (jrf.getName().trim().equals("mobile")) {
            // An unknown ledger gives an empty mobile number.
            return owner.service.getTransactionById(currentEntry.getLedgerId()) != null ? owner.service.getTransactionById(currentEntry.getLedgerId()).getContact().getMobile() : "";
        } else if (jrf.getName().trim().equals("desc")) {
            // An unknown ledger gives an empty description.
            return owner.service.getTransactionById(currentEntry.getLedgerId()) != null ? owner.service.getTransactionById(currentEntry.getLedgerId()).getDescription() : "";
        }
        return null;
    }

    public final boolean next() {
        if (entries.hasNext()) {
            currentEntry = entries.next();
            return true;
        } else {
            return false;
        }
    }
}
