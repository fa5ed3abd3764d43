package com.as.report;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A JasperReports data source over the item track rows that the client hands to the item track
 * summary and detail reports. A row is a map (a field reads the value under its name) or a bean
 * (a field reads the property of its name, e.g. field "quantity" calls getQuantity()).
 */
public class ItemTrackDataSource implements JRDataSource {

    private final Iterator<?> rows;
    private Object current;

    public ItemTrackDataSource(Collection<?> rows) {
        this.rows = rows == null ? Collections.emptyIterator() : rows.iterator();
    }

    @Override
    public boolean next() {
        if (!rows.hasNext()) {
            current = null;
            return false;
        }
        current = rows.next();
        return true;
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        if (current == null) {
            return null;
        }
        String name = field.getName();
        if (current instanceof Map) {
            return ((Map<?, ?>) current).get(name);
        }
        try {
            return PropertyUtils.getProperty(current, name);
        } catch (Exception ex) {
            throw new JRException("Item track row has no property " + name, ex);
        }
    }
}
