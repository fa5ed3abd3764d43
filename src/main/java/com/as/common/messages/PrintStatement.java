/*
 * Holds one statement's account, title, reference date, lines and mode values as plain fields with
 * matching getters and setters. Nothing is computed or checked here; each setter stores what it is
 * given. It implements no interface, so it is not Serializable.
 */
package com.as.common.messages;

import java.util.Date;
import java.util.Vector;

/**
 * A statement handed to the overdue-interest and adjustment reports: the account, its title, the
 * date the day counts run up to (fy_from_date), the statement lines, and the modes that say where
 * due days and credit days come from.
 */
public class PrintStatement {

    private long accountId;
    private String accountName;
    private String name;
    private String title;
    /**
     * Stored by reference, so a caller changing the Date afterwards changes it here too.
     */
    private Date fy_from_date;
    /**
     * Raw Vector: elements come back as Object and must be cast, and the setter keeps the caller's
     * Vector itself rather than a copy, so later changes to it show here.
     */
    private Vector lines;
    /**
     * Plain ints that start at 0; no range is checked on any of them.
     */
    private int dueSource;
    private int daysMode;
    private int dueDaysMode;
    /**
     * 0 until set, since a primitive long cannot be null.
     */
    private long interestLedgerId;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getFy_from_date() {
        return fy_from_date;
    }

    public void setFy_from_date(Date fy_from_date) {
        this.fy_from_date = fy_from_date;
    }

    public Vector getLines() {
        return lines;
    }

    public void setLines(Vector lines) {
        this.lines = lines;
    }

    public int getDueSource() {
        return dueSource;
    }

    public void setDueSource(int dueSource) {
        this.dueSource = dueSource;
    }

    public int getDaysMode() {
        return daysMode;
    }

    public void setDaysMode(int daysMode) {
        this.daysMode = daysMode;
    }

    public int getDueDaysMode() {
        return dueDaysMode;
    }

    public void setDueDaysMode(int dueDaysMode) {
        this.dueDaysMode = dueDaysMode;
    }

    public long getInterestLedgerId() {
        return interestLedgerId;
    }

    public void setInterestLedgerId(long interestLedgerId) {
        this.interestLedgerId = interestLedgerId;
    }
}
