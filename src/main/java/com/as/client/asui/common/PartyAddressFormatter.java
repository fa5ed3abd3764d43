package com.as.client.asui.common;

import com.as.common.messages.Account;
import com.as.common.messages.VoucherType;

/**
 * The party block of a printed bill as HTML: the party's address, city and state, GSTIN and
 * mobile from the client's cache, and the bill's remarks, one per line.
 */
public class PartyAddressFormatter {

    private static final PartyAddressFormatter INSTANCE = new PartyAddressFormatter();

    public static PartyAddressFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * The party's address lines between {@code <HTML>} and {@code </HTML>}, separated by
     * {@code <br>}: address, city and state, "GSTIN: ..." and "Mobile: ..." when known, then the
     * remarks. The voucher type's own book-to line is the caller's to add. A party that is not
     * cached gives the remarks alone.
     */
    public String buildAddress(VoucherType voucherType, long partyId, String remarks) {
        StringBuilder html = new StringBuilder("<HTML>");
        Account party = ClientContext.getInstance().getAccountMap().get(Long.valueOf(partyId));
        if (party != null) {
            line(html, party.getAddress());
            String city = party.getCity() == null ? "" : party.getCity().trim();
            String state = AccountGroupChecker.getState(partyId);
            line(html, city.isEmpty() || state.isEmpty() ? city + state : city + ", " + state);
            if (party.getRegistration() != null
                    && AmountUtil.notBlank(party.getRegistration().getNumber())) {
                line(html, "GSTIN: " + party.getRegistration().getNumber().trim());
            }
            if (party.getContact() != null && AmountUtil.notBlank(party.getContact().getMobile())) {
                line(html, "Mobile: " + party.getContact().getMobile().trim());
            }
        }
        line(html, remarks);
        return html.append("</HTML>").toString();
    }

    private static void line(StringBuilder html, String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        if (html.length() > "<HTML>".length()) {
            html.append("<br>");
        }
        html.append(text.trim());
    }
}
