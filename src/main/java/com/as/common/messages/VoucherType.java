package com.as.common.messages;

import java.io.Serializable;

/**
 * A voucher type (sale, purchase, payment, ...) as the client caches it: its id, its code and
 * whether its prints show the "book to" destination. Printers work on a clone so that they never
 * change the cached entry.
 */
public class VoucherType implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String typeCode;
    private boolean showBookTo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public boolean showsBookTo() {
        return showBookTo;
    }

    public void setShowBookTo(boolean showBookTo) {
        this.showBookTo = showBookTo;
    }

    /**
     * Returns a copy of this voucher type with the same field values.
     */
    @Override
    public VoucherType clone() {
        try {
            return (VoucherType) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
