package com.as.common.messages;

import java.io.Serializable;

/**
 * A ledger of the client's ledger cache, as stock vouchers name it.
 */
public class Ledger implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ledgerName;

    public String getLedgerName() {
        return ledgerName;
    }

    public void setLedgerName(String ledgerName) {
        this.ledgerName = ledgerName;
    }
}
