package com.as.common.messages;

/**
 * The print request of a clearing statement, as the ledger statement printer builds it (the
 * period it covers); it carries nothing beyond {@link PrintRequest}.
 */
public class StatementCriteria extends PrintRequest {

    private static final long serialVersionUID = 1L;
}
