package com.as.client.asui.common;

import com.as.common.messages.Account;

/**
 * Names and codes of items and accounts by id, read from the client's cache, with a fallback
 * text for an id that is not cached.
 */
public class ItemCodeFormatter {

    private static final ItemCodeFormatter FORMATTER = new ItemCodeFormatter();

    public static ItemCodeFormatter getFormatter() {
        return FORMATTER;
    }

    /**
     * The name of the item (or, failing that, the account) with this id; the fallback when
     * neither is cached.
     */
    public static String lookupName(long id, String fallback) {
        String name = AmountUtil.itemName(id);
        return name.isEmpty() ? fallback : name;
    }

    /**
     * The code of the account with this id (a salesperson, an agent), else its name; the
     * fallback when it is not cached.
     */
    public static String format(long id, String fallback) {
        Account account = ClientContext.getInstance().getAccountMap().get(Long.valueOf(id));
        if (account != null && AmountUtil.notBlank(account.getCode())) {
            return account.getCode().trim();
        }
        String name = AmountUtil.accountName(id);
        return name.isEmpty() ? fallback : name;
    }
}
