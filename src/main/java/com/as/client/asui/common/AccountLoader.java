package com.as.client.asui.common;

import com.as.server.AppServerStub;

import java.util.Vector;

/**
 * Asks the application server to load accounts into the client: the answer refreshes the
 * client's cached copies of the accounts whose ids are given.
 */
public class AccountLoader {

    /**
     * Hands the ids of the accounts to load to the application server.
     */
    public static void load(Vector<?> accountIds) {
        AppServerStub.getInstance().receive("load", null, accountIds);
    }
}
