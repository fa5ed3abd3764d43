/*
 * Feeds the rows built by AgentRegisterReport to JasperReports, one ChallanEntry per record. The
 * engine calls next to advance the iterator and then getFieldValue for each field of the current
 * row, so a field can only be read after next has returned true. Formatting and lookups go back
 * through the owner's ledger and service fields.
 */
package com.as.financeprint;

import adcnumberformatter.AdcNumberFormatter;

import com.as.client.asui.common.AccountGroupChecker;

import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

public final class ChallanDataSource implements JRDataSource {

    private Iterator iterator;
    private com.as.common.ChallanEntry current;
    private AgentRegisterReport owner;

    @Override
    public final Object getFieldValue(JRField jrField) {
        // Field names are tested in order, and a name matching no branch returns null.
        if (jrField.getName().equals("v_date")) {
            return owner.ledger.formatDate(current.getDate());
        } else if (jrField.getName().equals("challan_no")) {
            return owner.service.getFormattedCode(current.getVoucherTypeId()) + " " + current.getVoucherNo();
        } else if (jrField.getName().equals("name")) {
            return current.getDisplayName();
        }else if (jrField.getName().equals("city")) {         
            // The ledger's city, or an empty string when the ledger has none.
            return  owner.service.getTransactionById((current.getLedgerId())).getCity()!=null?owner.service.getTransactionById((current.getLedgerId())).getCity():"";
        } else if (jrField.getName().equals("IAmount")) {
            return AdcNumberFormatter.getDefault().setAmount(current.getItemAmount());
        } else if (jrField.getName().equals("Tax2")) {
            return current.getTax2();
        } else if (jrField.getName().equals("Amount")) {
            return AdcNumberFormatter.getDefault().setAmount(current.getAmount());
        } else if (jrField.getName().equals("subtotal")) {
            // The running balance computed in AgentRegisterReport's constructor.
            return AdcNumberFormatter.getDefault().setAmount(current.getBalance());
        } else if (jrField.getName().equals("challan_no")) {
            return current.getChallanNo() + "";
        } else if (jrField.getName().equals("state")) {
            return AccountGroupChecker.getState((current.getLedgerId()));
        } else if (jrField.getName().equals("dispatch")) {
            return current.getDispatch();
        } else if (jrField.getName().equals("desc")) {
            return current.getDescription();
        } else if (jrField.getName().equals("agent")) {
            // An agent id of zero or less means the row has no agent, which gives an empty name.
            if (current.getAgentId() > 0) {
                return owner.service.getTransactionById((current.getAgentId())).getAccountName();
            }
            return "";
        } else if (jrField.getName().equals("qty")) {
            return current.getQuantity();
        }
        return null;
    }

    @Override
    public final boolean next() {
        if (iterator.hasNext()) {
            current = (com.as.common.ChallanEntry) iterator.next();
            return true;
        } else {
            return false;
        }
    }

    public ChallanDataSource(AgentRegisterReport report, Vector rows) {
        owner = report;
        // Iterates the caller's Vector directly, so the Vector must not change while a report
        // fills; its iterator fails fast on concurrent modification.
        iterator = rows.listIterator();
    }
}
