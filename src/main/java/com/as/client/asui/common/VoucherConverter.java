package com.as.client.asui.common;

import com.as.common.messages.Invoice;
import com.as.common.messages.PrintableVoucher;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts messages into the beans and report rows the printers fill: an invoice into a printable
 * voucher, any bean into another by its matching properties, and any bean into a report row keyed
 * by property name.
 */
public final class VoucherConverter {

    private VoucherConverter() {
    }

    /**
     * Returns a new printable voucher holding every property of the invoice that the voucher also
     * has; a null invoice gives null.
     */
    public static PrintableVoucher toPrintable(Invoice invoice) {
        if (invoice == null) {
            return null;
        }
        return copyProperties(invoice, new PrintableVoucher());
    }

    /**
     * Copies each readable property of the source onto the writable property of the target with
     * the same name, when the value fits the setter's type. Other properties are left as they are.
     * Returns the target.
     */
    public static <T> T copyProperties(Object source, T target) {
        Map<String, Method> getters = readMethods(source.getClass());
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(target.getClass()).getPropertyDescriptors()) {
                Method setter = property.getWriteMethod();
                Method getter = getters.get(property.getName());
                if (setter == null || getter == null) {
                    continue;
                }
                Class<?> type = setter.getParameterTypes()[0];
                Object value = getter.invoke(source);
                boolean fits = value == null
                        ? !type.isPrimitive()
                        : MethodType.methodType(type).wrap().returnType().isInstance(value);
                if (fits) {
                    setter.invoke(target, value);
                }
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException ex) {
            throw new IllegalStateException("Cannot copy " + source.getClass().getSimpleName()
                    + " to " + target.getClass().getSimpleName(), ex);
        }
        return target;
    }

    /**
     * Returns the bean's readable properties as a report row keyed by property name. A map is
     * copied as it is; null gives an empty row.
     */
    public static Map<String, Object> toRow(Object bean) {
        Map<String, Object> row = new LinkedHashMap<>();
        if (bean == null) {
            return row;
        }
        if (bean instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) bean).entrySet()) {
                row.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return row;
        }
        try {
            for (Map.Entry<String, Method> getter : readMethods(bean.getClass()).entrySet()) {
                row.put(getter.getKey(), getter.getValue().invoke(bean));
            }
        } catch (IllegalAccessException | InvocationTargetException ex) {
            throw new IllegalStateException("Cannot read " + bean.getClass().getSimpleName(), ex);
        }
        return row;
    }

    private static Map<String, Method> readMethods(Class<?> type) {
        Map<String, Method> getters = new LinkedHashMap<>();
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
                if (property.getReadMethod() != null) {
                    getters.put(property.getName(), property.getReadMethod());
                }
            }
        } catch (IntrospectionException ex) {
            throw new IllegalStateException("Cannot read " + type.getSimpleName(), ex);
        }
        return getters;
    }
}
