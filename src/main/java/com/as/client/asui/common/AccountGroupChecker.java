package com.as.client.asui.common;

import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers from the client's cache where an account stands: whether its group lies under given
 * groups (bank, cash, sundry creditors), whether it is a discount account, and its name, city and
 * state. The state comes from the two-digit state code that opens a GSTIN (or TIN).
 */
public class AccountGroupChecker {

    /** The group whose accounts are creditors. */
    static final String CREDITORS_GROUP = "Sundry Creditors";

    private static final Map<String, String> STATES = new HashMap<>();

    static {
        String[][] codes = {
            {"01", "Jammu and Kashmir"}, {"02", "Himachal Pradesh"}, {"03", "Punjab"},
            {"04", "Chandigarh"}, {"05", "Uttarakhand"}, {"06", "Haryana"}, {"07", "Delhi"},
            {"08", "Rajasthan"}, {"09", "Uttar Pradesh"}, {"10", "Bihar"}, {"11", "Sikkim"},
            {"12", "Arunachal Pradesh"}, {"13", "Nagaland"}, {"14", "Manipur"}, {"15", "Mizoram"},
            {"16", "Tripura"}, {"17", "Meghalaya"}, {"18", "Assam"}, {"19", "West Bengal"},
            {"20", "Jharkhand"}, {"21", "Odisha"}, {"22", "Chhattisgarh"}, {"23", "Madhya Pradesh"},
            {"24", "Gujarat"}, {"25", "Daman and Diu"},
            {"26", "Dadra and Nagar Haveli and Daman and Diu"}, {"27", "Maharashtra"},
            {"28", "Andhra Pradesh"}, {"29", "Karnataka"}, {"30", "Goa"}, {"31", "Lakshadweep"},
            {"32", "Kerala"}, {"33", "Tamil Nadu"}, {"34", "Puducherry"},
            {"35", "Andaman and Nicobar Islands"}, {"36", "Telangana"}, {"37", "Andhra Pradesh"},
            {"38", "Ladakh"}, {"97", "Other Territory"}};
        for (String[] code : codes) {
            STATES.put(code[0], code[1]);
        }
    }

    /**
     * Whether the group is one of the given groups or lies anywhere below one of them.
     */
    public static boolean isInGroups(long groupId, long[] groups) {
        if (groups == null) {
            return false;
        }
        ClientContext context = ClientContext.getInstance();
        for (long group : groups) {
            if (group == groupId || context.getSubGroupIds(group).contains(Long.valueOf(groupId))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInGroup(long groupId, long[] groups) {
        return isInGroups(groupId, groups);
    }

    /**
     * Whether the account is cached and its group is a cached account group.
     */
    public static boolean isGroupMember(long accountId) {
        Account account = account(accountId);
        return account != null
                && ClientContext.getInstance().getAccountGroupMap().get(Long.valueOf(account.getGroupId())) != null;
    }

    /**
     * Whether the account's group lies under the "Sundry Creditors" group.
     */
    public static boolean isCreditor(long accountId) {
        Account account = account(accountId);
        AccountGroup creditors = ClientContext.getInstance().getGroupsByName().get(CREDITORS_GROUP);
        return account != null && creditors != null
                && isInGroups(account.getGroupId(), new long[] {creditors.getId()});
    }

    /**
     * Whether the account is a discount account: its name or its group's name says "discount".
     */
    public static boolean isDiscountAccount(long accountId) {
        Account account = account(accountId);
        if (account == null) {
            return false;
        }
        AccountGroup group = ClientContext.getInstance().getAccountGroupMap().get(Long.valueOf(account.getGroupId()));
        return mentionsDiscount(account.getName()) || (group != null && mentionsDiscount(group.getName()));
    }

    private static boolean mentionsDiscount(String name) {
        return name != null && name.toLowerCase().contains("discount");
    }

    /**
     * Whether the id names a cached account.
     */
    public static boolean isValidId(long accountId) {
        return accountId > 0 && account(accountId) != null;
    }

    /**
     * The name of the first account, or of the second when the first is not cached; empty when
     * neither is.
     */
    public static String resolveName(long accountId, long otherAccountId) {
        String name = isValidId(accountId) ? AmountUtil.accountName(accountId) : "";
        return name.isEmpty() && isValidId(otherAccountId) ? AmountUtil.accountName(otherAccountId) : name;
    }

    /**
     * The account's city; empty when it has none or is not cached.
     */
    public static String getCity(long accountId) {
        Account account = account(accountId);
        return account == null || account.getCity() == null ? "" : account.getCity().trim();
    }

    /**
     * The account's state, named from the state code that opens its GSTIN, else its TIN; empty
     * when neither gives a known code or the account is not cached.
     */
    public static String getState(long accountId) {
        Account account = account(accountId);
        if (account == null) {
            return "";
        }
        String gstin = account.getRegistration() == null ? null : account.getRegistration().getNumber();
        String state = stateOfCode(gstin);
        return state.isEmpty() ? stateOfCode(account.getTin()) : state;
    }

    /**
     * Where a party's supplies go: the party's state.
     */
    public static String getDestination(long partyId) {
        return getState(partyId);
    }

    /**
     * A state as a name: a two-digit state code (or a number opening with one) becomes the
     * state's name, a name comes back trimmed; null gives an empty text.
     */
    static String stateName(String state) {
        if (state == null) {
            return "";
        }
        String named = stateOfCode(state);
        return named.isEmpty() ? state.trim() : named;
    }

    private static String stateOfCode(String number) {
        if (number == null || number.trim().length() < 2) {
            return "";
        }
        String name = STATES.get(number.trim().substring(0, 2));
        return name == null ? "" : name;
    }

    private static Account account(long accountId) {
        return ClientContext.getInstance().getAccountMap().get(Long.valueOf(accountId));
    }
}
