package com.as.client.asui.common;

import com.as.common.messages.AccountInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

/**
 * Date arithmetic by period, copies of report objects and of cached account settings, and small
 * checks and conversions on the vectors the reports pass around.
 */
public class NumberingService {

    /**
     * The date moved by a number of periods: "D" days, "M" months, "Y" years (negative counts
     * move back); 1 March plus 30 "D" gives 31 March. A null date stays null.
     */
    public static Date addToDate(Date date, int count, String period) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        String unit = period == null ? "D" : period.trim().toUpperCase();
        if (unit.startsWith("Y")) {
            cal.add(Calendar.YEAR, count);
        } else if (unit.startsWith("M")) {
            cal.add(Calendar.MONTH, count);
        } else {
            cal.add(Calendar.DAY_OF_MONTH, count);
        }
        return cal.getTime();
    }

    public static Date addPeriod(Date date, Integer count, String period) {
        return addToDate(date, count == null ? 0 : count.intValue(), period);
    }

    public static java.sql.Date toSqlDate(Date date) {
        return AmountUtil.toSqlDate(date);
    }

    /**
     * A copy that shares nothing with the original: a serializable object is copied through
     * serialization, any other through its public clone. Null stays null.
     */
    public static Object deepCopy(Object original) {
        if (original == null) {
            return null;
        }
        if (original instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(original);
                }
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                    return in.readObject();
                }
            } catch (IOException | ClassNotFoundException ex) {
                throw new IllegalStateException("Cannot copy " + original.getClass().getName(), ex);
            }
        }
        try {
            Method clone = original.getClass().getMethod("clone");
            return clone.invoke(original);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot copy " + original.getClass().getName(), ex);
        }
    }

    /**
     * Whether every vector given holds at least one element (no vectors: false).
     */
    public static boolean hasElements(Vector... vectors) {
        if (vectors == null || vectors.length == 0) {
            return false;
        }
        for (Vector vector : vectors) {
            if (vector == null || vector.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The entries in order as a new vector, nested collections opened into their entries and
     * nulls left out, so the caller can walk and merge them without touching the original.
     */
    public static Vector numberEntries(Vector entries) {
        Vector result = new Vector();
        if (entries != null) {
            collect(entries, result);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void collect(Collection<?> entries, Vector result) {
        for (Object entry : entries) {
            if (entry instanceof Collection) {
                collect((Collection<?>) entry, result);
            } else if (entry != null) {
                result.add(entry);
            }
        }
    }

    /**
     * The account settings a print works with: a copy of the cached ones, so what the print
     * changes (its multiplier) stays out of the cache. Null stays null.
     */
    public static AccountInfo resolve(AccountInfo cached) {
        return (AccountInfo) deepCopy(cached);
    }
}
