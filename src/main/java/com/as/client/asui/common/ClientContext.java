package com.as.client.asui.common;

import com.as.common.Branch;
import com.as.common.LargeUnit;
import com.as.common.SmallUnit;
import com.as.common.SubAccount;
import com.as.common.messages.Account;
import com.as.common.messages.AccountGroup;
import com.as.common.messages.AccountInfo;
import com.as.common.messages.AmountRecord;
import com.as.common.messages.BackgroundTask;
import com.as.common.messages.BaseMessage;
import com.as.common.messages.Flag;
import com.as.common.messages.Ledger;
import com.as.common.messages.LedgerAccount;
import com.as.common.messages.Party;
import com.as.common.messages.VoucherType;
import com.as.server.AppServerStub;

import java.awt.Image;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * The client's one cache of master data, company details and settings. The rest of the ERP
 * client fills its maps and vectors from the application server; the print module only reads
 * them. Outgoing messages go to the application server.
 */
public class ClientContext {

    private static ClientContext instance;

    /** Account details by account id, as the sale printing reads them. */
    public final Map<Long, AccountInfo> accounts = new HashMap<>();

    /** Parties by party id; a caller may replace a missing table. */
    public Map<Long, Party> partiesById = new Hashtable<>();

    /** The names in the user's rights ("R" reports, "V" vouchers): the viewer may print those. */
    public final Set<String> rightNames = new HashSet<>();

    /** The codes in the user's rights ("R" reports, "V" vouchers): the viewer may save those. */
    public final Set<String> rightCodes = new HashSet<>();

    /** Decimal places of each item's quantities, by item id. */
    public final Map<Long, Integer> itemDecimals = new HashMap<>();

    /** Amount records by group id. */
    public final Map<Long, Vector<AmountRecord>> amountRecords = new HashMap<>();

    /** Cached objects by object type, each table by object id. */
    public final Map<Integer, Map<Long, Object>> lookupTables = new HashMap<>();

    /** Decimal places used for an item with no entry in itemDecimals. */
    private static final int DEFAULT_DECIMALS = 2;

    private final Map<Long, Account> accountMap = new HashMap<>();
    private final Map<String, Account> accountNameMap = new HashMap<>();
    private final Map<Long, AccountGroup> accountGroupMap = new HashMap<>();
    private final Map<String, AccountGroup> groupsByName = new HashMap<>();
    private final Map<Long, AccountGroup> parentGroupMap = new HashMap<>();
    private final Map<Long, AccountGroup> groupLinkMap = new HashMap<>();
    private final Map<Long, LedgerAccount> ledgerAccountMap = new HashMap<>();
    private final Map<Long, SubAccount> subAccountMap = new HashMap<>();
    private final Map<Long, Branch> branchMap = new HashMap<>();
    private final Map<Long, Ledger> ledgers = new HashMap<>();
    private final Map<Long, LargeUnit> largeUnits = new HashMap<>();
    private final Map<Long, SmallUnit> smallUnits = new HashMap<>();
    private final Map<Long, VoucherType> voucherTypeMap = new HashMap<>();
    private final Vector<VoucherType> voucherTypes = new Vector<>();
    private final Vector<Object> records = new Vector<>();

    private final AmountUtil amountUtil = new AmountUtil();
    private final Settings settings = new Settings();
    private final Company company = new Company();
    private final FinancialYear financialYear = new FinancialYear();
    private final Flags flags = new Flags();
    private boolean previewEnabled = true;
    private String rateMode = "A";
    private Date workingDate = new Date();
    private JFrame mainFrame;
    private Image logo;

    /**
     * Creates the shared context on the first call and returns the same one afterwards.
     */
    public static synchronized ClientContext getInstance() {
        if (instance == null) {
            instance = new ClientContext();
        }
        return instance;
    }

    public static ClientContext getContext() {
        return getInstance();
    }

    /**
     * Hands a request (a RequestMessage, a BillWiseStatement, ...) to the application server.
     */
    public void send(BaseMessage message) {
        AppServerStub.getInstance().receive("send", null, message);
    }

    /**
     * Hands a background task to the application server under the given request code.
     */
    public void submit(BackgroundTask task, int code) {
        AppServerStub.getInstance().receive("submit", Integer.valueOf(code), task);
    }

    public boolean containsName(String name) {
        return rightNames.contains(name);
    }

    public boolean containsCode(String code) {
        return rightCodes.contains(code);
    }

    public Map<Long, Account> getAccountMap() {
        return accountMap;
    }

    public Map<Long, Account> getAccounts() {
        return getAccountMap();
    }

    public Map<String, Account> getAccountNameMap() {
        return accountNameMap;
    }

    /** Account groups by group id. */
    public Map<Long, AccountGroup> getAccountGroupMap() {
        return accountGroupMap;
    }

    public Map<Long, AccountGroup> getGroupsById() {
        return getAccountGroupMap();
    }

    /** Account groups by name. */
    public Map<String, AccountGroup> getGroupsByName() {
        return groupsByName;
    }

    /** The groups of items (ledger accounts), by group id. */
    public Map<Long, AccountGroup> getParentGroupMap() {
        return parentGroupMap;
    }

    /** Fixed links by link number; each entry's linked group id names the group it stands for. */
    public Map<Long, AccountGroup> getGroupLinkMap() {
        return groupLinkMap;
    }

    public Map<Long, LedgerAccount> getLedgerAccountMap() {
        return ledgerAccountMap;
    }

    public Map<Long, SubAccount> getSubAccountMap() {
        return subAccountMap;
    }

    public Map<Long, Branch> getBranchMap() {
        return branchMap;
    }

    public Map<Long, Ledger> getLedgers() {
        return ledgers;
    }

    public Map<Long, LargeUnit> getLargeUnits() {
        return largeUnits;
    }

    public Map<Long, SmallUnit> getSmallUnits() {
        return smallUnits;
    }

    public Map<Long, VoucherType> getVoucherTypeMap() {
        return voucherTypeMap;
    }

    public Vector<VoucherType> getVoucherTypes() {
        return voucherTypes;
    }

    public Vector<Object> getRecords() {
        return records;
    }

    /** The flags that mark statement lines. */
    public Flags getFlags() {
        return flags;
    }

    /**
     * The cached object of the given type and id, or null when it is not cached. The request
     * code names the server request that would fetch it; the cache answers without it.
     */
    public Object lookup(Long id, int type, Integer code) {
        Map<Long, Object> table = lookupTables.get(Integer.valueOf(type));
        return table == null ? null : table.get(id);
    }

    /**
     * The name of the account group (isAccountGroup) or of the account with this id; empty when
     * it is not cached.
     */
    public String getName(long id, boolean isAccountGroup) {
        if (isAccountGroup) {
            AccountGroup group = accountGroupMap.get(Long.valueOf(id));
            return group == null || group.getName() == null ? "" : group.getName();
        }
        Account account = accountMap.get(Long.valueOf(id));
        return account == null || account.getName() == null ? "" : account.getName();
    }

    /**
     * The display name of the account group (isAccountGroup) or of the account with this id;
     * empty when it is not cached.
     */
    public String getDisplayName(long id, boolean isAccountGroup) {
        if (isAccountGroup) {
            AccountGroup group = accountGroupMap.get(Long.valueOf(id));
            return group == null || group.getDisplayName() == null ? "" : group.getDisplayName();
        }
        Account account = accountMap.get(Long.valueOf(id));
        return account == null || account.getDisplayName() == null ? "" : account.getDisplayName();
    }

    /**
     * The number of decimal places the item's quantities and rates are shown with.
     */
    public int getCount(long id) {
        Integer decimals = itemDecimals.get(Long.valueOf(id));
        return decimals == null ? DEFAULT_DECIMALS : decimals.intValue();
    }

    /**
     * The code of the voucher type with this id, which prefixes its voucher numbers; empty when
     * the type is not cached.
     */
    public String getFormattedCode(long id) {
        VoucherType type = voucherTypeMap.get(Long.valueOf(id));
        return type == null || type.getTypeCode() == null ? "" : type.getTypeCode().trim();
    }

    /**
     * The depth of the account group in the group tree: 1 for a group linked under no other, one
     * more for each group above it; 0 when the group is not cached.
     */
    public int getLevel(long groupId) {
        AccountGroup group = accountGroupMap.get(Long.valueOf(groupId));
        Set<Long> seen = new HashSet<>();
        int level = 0;
        while (group != null && seen.add(Long.valueOf(group.getId()))) {
            level++;
            long parentId = group.getLinkedGroupId();
            group = parentId == group.getId() ? null : accountGroupMap.get(Long.valueOf(parentId));
        }
        return level;
    }

    /**
     * The id of the account with this name, or 0 when none is cached.
     */
    public long getIdByName(String name) {
        Account account = accountNameMap.get(name);
        return account == null ? 0L : account.getId();
    }

    /**
     * The amount records cached for this id; an empty vector when there are none.
     */
    public Vector<AmountRecord> getAmountRecords(long id) {
        Vector<AmountRecord> found = amountRecords.get(Long.valueOf(id));
        return found == null ? new Vector<>() : found;
    }

    /**
     * Adds to ids the id of every account group below the given one: the groups linked under it,
     * the groups linked under those, and so on.
     */
    public void collectChildIds(long groupId, Vector<Long> ids) {
        for (AccountGroup group : accountGroupMap.values()) {
            Long childId = Long.valueOf(group.getId());
            if (group.getLinkedGroupId() == groupId && group.getId() != groupId
                    && !ids.contains(childId)) {
                ids.add(childId);
                collectChildIds(group.getId(), ids);
            }
        }
    }

    /**
     * The given account group's id followed by the ids of all groups below it.
     */
    public Vector<Long> getSubGroupIds(long groupId) {
        Vector<Long> ids = new Vector<>();
        ids.add(Long.valueOf(groupId));
        collectChildIds(groupId, ids);
        return ids;
    }

    public AmountUtil getAmountUtil() {
        return amountUtil;
    }

    public AmountUtil getFormatter() {
        return getAmountUtil();
    }

    public Settings getSettings() {
        return settings;
    }

    public Settings getPrintSettings() {
        return getSettings();
    }

    public Settings getReportSettings() {
        return getSettings();
    }

    public Company getCompany() {
        return company;
    }

    public Company getCompanyProfile() {
        return getCompany();
    }

    public Company getProfile() {
        return getCompany();
    }

    public String getCompanyName() {
        return company.getName();
    }

    public String getCompanyAddress() {
        return company.getAddress();
    }

    public String getAddress() {
        return getCompanyAddress();
    }

    public Image getLogo() {
        return logo;
    }

    public void setLogo(Image logo) {
        this.logo = logo;
    }

    public Image getCompanyLogo() {
        return getLogo();
    }

    public FinancialYear getFinancialYear() {
        return financialYear;
    }

    public JFrame getMainFrame() {
        return mainFrame;
    }

    public void setMainFrame(JFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public JFrame getDialogOwner() {
        return getMainFrame();
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public boolean isPreviewMode() {
        return isPreviewEnabled();
    }

    /** "A" when item rates are printed. */
    public String getRateMode() {
        return rateMode;
    }

    public void setRateMode(String rateMode) {
        this.rateMode = rateMode;
    }

    public Date getWorkingDate() {
        return workingDate;
    }

    /**
     * The print and report settings.
     */
    public static class Settings {

        private String separator = "";
        private String reportTerms = "";
        private String currencyText = "";
        private int daysLimit;
        private int statementType;
        private boolean crossTab;
        private boolean groupwise;
        private boolean hotelModule;
        private boolean logoEnabled;
        private boolean showContraAccount;
        private boolean showInvoiceNarration;
        private boolean showItemDetails;
        private boolean showNarration;
        private boolean showReference;
        private boolean showSubAccount;

        public String getSeparator() {
            return separator;
        }

        public void setSeparator(String separator) {
            this.separator = separator;
        }

        public String getReportTerms() {
            return reportTerms;
        }

        public String getCurrencyText() {
            return currencyText;
        }

        public int getDaysLimit() {
            return daysLimit;
        }

        public void setDaysLimit(int daysLimit) {
            this.daysLimit = daysLimit;
        }

        public int getStatementType() {
            return statementType;
        }

        public void setStatementType(int statementType) {
            this.statementType = statementType;
        }

        public boolean isCrossTab() {
            return crossTab;
        }

        public void setCrossTab(boolean crossTab) {
            this.crossTab = crossTab;
        }

        public boolean isGroupwise() {
            return groupwise;
        }

        public void setGroupwise(boolean groupwise) {
            this.groupwise = groupwise;
        }

        public boolean isHotelModule() {
            return hotelModule;
        }

        public void setHotelModule(boolean hotelModule) {
            this.hotelModule = hotelModule;
        }

        public boolean isLogoEnabled() {
            return logoEnabled;
        }

        public void setLogoEnabled(boolean logoEnabled) {
            this.logoEnabled = logoEnabled;
        }

        public boolean isPrintLogo() {
            return isLogoEnabled();
        }

        public boolean isShowContraAccount() {
            return showContraAccount;
        }

        public void setShowContraAccount(boolean showContraAccount) {
            this.showContraAccount = showContraAccount;
        }

        public boolean isShowInvoiceNarration() {
            return showInvoiceNarration;
        }

        public void setShowInvoiceNarration(boolean showInvoiceNarration) {
            this.showInvoiceNarration = showInvoiceNarration;
        }

        public boolean isShowItemDetails() {
            return showItemDetails;
        }

        public void setShowItemDetails(boolean showItemDetails) {
            this.showItemDetails = showItemDetails;
        }

        public boolean isShowNarration() {
            return showNarration;
        }

        public void setShowNarration(boolean showNarration) {
            this.showNarration = showNarration;
        }

        public boolean isShowReference() {
            return showReference;
        }

        public void setShowReference(boolean showReference) {
            this.showReference = showReference;
        }

        public boolean isShowSubAccount() {
            return showSubAccount;
        }

        public void setShowSubAccount(boolean showSubAccount) {
            this.showSubAccount = showSubAccount;
        }
    }

    /**
     * The company's details.
     */
    public static class Company {

        private String name = "";
        private String address = "";
        private String city;
        private String state;
        private String pinCode;
        private String currency = "INR";
        private final Registration registration = new Registration();
        private final PartyInfo partyInfo = new PartyInfo();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPinCode() {
            return pinCode;
        }

        public void setPinCode(String pinCode) {
            this.pinCode = pinCode;
        }

        public String getCurrency() {
            return currency;
        }

        public Registration getRegistration() {
            return registration;
        }

        public PartyInfo getPartyInfo() {
            return partyInfo;
        }
    }

    /**
     * The company's tax registration.
     */
    public static class Registration {

        private String number = "";

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    /**
     * The company's party details.
     */
    public static class PartyInfo {

        private String pan;

        public String getPan() {
            return pan;
        }

        public void setPan(String pan) {
            this.pan = pan;
        }
    }

    /**
     * The current financial year.
     */
    public static class FinancialYear {

        private Date endDate;

        public Date getEndDate() {
            return endDate;
        }

        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }
    }

    /**
     * The cached flags, by flag id.
     */
    public static class Flags {

        /** The flags by id, filled by the client. */
        public final Map<Long, Flag> byId = new HashMap<>();

        /**
         * The flag with this id, or null when it is not cached.
         */
        public Flag getById(long id) {
            return byId.get(Long.valueOf(id));
        }
    }
}
