package com.as.common.messages;

/**
 * One entry of a bill list (a bill as the list screen shows it); its message key travels on to
 * the bill printed from it.
 */
public class BillListItem extends BaseMessage {

    private static final long serialVersionUID = 1L;
}
