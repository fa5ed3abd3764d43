/*
 * Supplies field values to a JasperReports fill for a bill sticker. Each row taken from the
 * iterator is an Integer used as the current print position. Every other field is read from the
 * owning BillStickerPrinter's package-level state: its entry, formatter, service, flags and
 * identifier. next must return true before getFieldValue is used, because currentIndex starts out
 * null.
 */
package com.as.financeprint;

import com.as.client.asui.common.AmountUtil;

import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

public final class BillStickerDataSource implements JRDataSource {
  private BillStickerPrinter printer;
  private Iterator rows;
  private Integer currentIndex;

  public BillStickerDataSource(final BillStickerPrinter printer, final Vector rows) {
    this.printer = printer;
    currentIndex = null;
    this.rows = rows.listIterator();
  }

  @Override
  public final Object getFieldValue(final JRField field) {
    Object value = null;
    final String name = field.getName();

    if (name.equals("date")) {
      value = printer.formatter
          .format(printer.entry
              .getBillDate());
    } else if (name.equals("invoiceno")) {
      value = AmountUtil.joinNumbers(
          printer.entry.getInvoiceNo(),
          printer.entry.getChallanNo(), false);
    } else if (name.equals("partyname")) {
      if (printer.showPartyName) {
        value = printer.service.getTransactionById(
            printer.entry.getPartyId()).getName();
      } else {
        value = null;
      }
    } else if (name.equals("partyaddress")) {
      if (printer.showPartyAddress) {
        value = printer.service.getTransactionById(
            printer.entry.getPartyId()).getAddress();
      } else {
        value = null;
      }
    } else if (name.equals("identifier")) {
      if (printer.identifier != null) {
        value = printer.identifier;
      } else {
        // A null identifier becomes an empty string, so this field is never null.
        value = "";
      }
    } else if (name.equals("numofprints")) {
      // Unboxes currentIndex, so a call before a successful next throws NullPointerException. The
      // index is shown one-based, so index 0 gives text starting "1/".
      value = (currentIndex + 1) + "/" + 0;
    }
    // Any field name not matched above falls through and returns null.
    return value;
  }

  @Override
  public final boolean next() {
    boolean flag = false;

    if (rows.hasNext()) {
      // Each row element must be an Integer, or this cast throws ClassCastException.
      currentIndex = (Integer) rows.next();
      flag = true;
    }

    return flag;
  }

}
