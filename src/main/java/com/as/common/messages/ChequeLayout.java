/*
 * Holds where eight boxes go on a cheque, each as four int values for x, y, width and height, plus
 * an int gap for date digits and a double line spacing. Each field has one getter and one setter
 * that read or store it as given, with no range check, no derived value and no link between
 * fields, so calls may come in any order. A new instance has every value at zero until set.
 * Implementing Serializable lets a layout be written out and read back whole, field by field.
 */
package com.as.common.messages;

import java.io.Serializable;

/**
 * The layout of a bank's cheque leaf: the position and size (x, y, width, height in report
 * points) of each text printed on it, the gap between date digit boxes and the line spacing of
 * the amount in words.
 */
public class ChequeLayout implements Serializable {

    /**
     * Fixed at 1L, so a layout written by one build reads back in another while this stays the
     * same; under Java serialization a field added later reads back as 0 from older data, and a
     * field that was removed is skipped.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Payee box: x and y place it, width and height size it. The same four-int pattern repeats for
     * each box below, and every value starts at 0, so a box never set sits at the origin with no
     * size.
     */
    private int payeeX;
    private int payeeY;
    private int payeeWidth;
    private int payeeHeight;
    /**
     * Date box, read together with dateDigitGap below; the two are stored apart and nothing here
     * keeps them consistent with each other.
     */
    private int dateX;
    private int dateY;
    private int dateWidth;
    private int dateHeight;
    private int nameX;
    private int nameY;
    private int nameWidth;
    private int nameHeight;
    /**
     * Box for the amount in words; lineSpacing below governs how its lines are spaced, and nothing
     * here ties wordsHeight to that spacing.
     */
    private int wordsX;
    private int wordsY;
    private int wordsWidth;
    private int wordsHeight;
    private int amountX;
    private int amountY;
    private int amountWidth;
    private int amountHeight;
    /**
     * Ints only: a position between two whole units cannot be stored, so a caller starting from a
     * fraction must round it first.
     */
    private int accountX;
    private int accountY;
    private int accountWidth;
    private int accountHeight;
    /**
     * Stamp and signature boxes follow the same pattern; overlapping boxes are accepted, as no
     * setter compares one box with another.
     */
    private int stampX;
    private int stampY;
    private int stampWidth;
    private int stampHeight;
    private int signX;
    private int signY;
    private int signWidth;
    private int signHeight;
    private int dateDigitGap;
    /**
     * The one double in the layout; 1.5 and 2.0 are exact in binary floating point, so values set
     * from those literals compare equal to them, while a value computed by arithmetic may miss by
     * a tiny amount.
     */
    private double lineSpacing;

    public int getPayeeX() {
        return payeeX;
    }

    /**
     * Setters store the value as given: negative positions and zero or negative sizes are accepted
     * without error.
     */
    public void setPayeeX(int payeeX) {
        this.payeeX = payeeX;
    }

    public int getPayeeY() {
        return payeeY;
    }

    public void setPayeeY(int payeeY) {
        this.payeeY = payeeY;
    }

    public int getPayeeWidth() {
        return payeeWidth;
    }

    public void setPayeeWidth(int payeeWidth) {
        this.payeeWidth = payeeWidth;
    }

    public int getPayeeHeight() {
        return payeeHeight;
    }

    public void setPayeeHeight(int payeeHeight) {
        this.payeeHeight = payeeHeight;
    }

    public int getDateX() {
        return dateX;
    }

    public void setDateX(int dateX) {
        this.dateX = dateX;
    }

    public int getDateY() {
        return dateY;
    }

    public void setDateY(int dateY) {
        this.dateY = dateY;
    }

    public int getDateWidth() {
        return dateWidth;
    }

    public void setDateWidth(int dateWidth) {
        this.dateWidth = dateWidth;
    }

    public int getDateHeight() {
        return dateHeight;
    }

    public void setDateHeight(int dateHeight) {
        this.dateHeight = dateHeight;
    }

    public int getNameX() {
        return nameX;
    }

    public void setNameX(int nameX) {
        this.nameX = nameX;
    }

    public int getNameY() {
        return nameY;
    }

    public void setNameY(int nameY) {
        this.nameY = nameY;
    }

    public int getNameWidth() {
        return nameWidth;
    }

    public void setNameWidth(int nameWidth) {
        this.nameWidth = nameWidth;
    }

    public int getNameHeight() {
        return nameHeight;
    }

    public void setNameHeight(int nameHeight) {
        this.nameHeight = nameHeight;
    }

    public int getWordsX() {
        return wordsX;
    }

    public void setWordsX(int wordsX) {
        this.wordsX = wordsX;
    }

    public int getWordsY() {
        return wordsY;
    }

    public void setWordsY(int wordsY) {
        this.wordsY = wordsY;
    }

    public int getWordsWidth() {
        return wordsWidth;
    }

    public void setWordsWidth(int wordsWidth) {
        this.wordsWidth = wordsWidth;
    }

    public int getWordsHeight() {
        return wordsHeight;
    }

    public void setWordsHeight(int wordsHeight) {
        this.wordsHeight = wordsHeight;
    }

    public int getAmountX() {
        return amountX;
    }

    public void setAmountX(int amountX) {
        this.amountX = amountX;
    }

    public int getAmountY() {
        return amountY;
    }

    public void setAmountY(int amountY) {
        this.amountY = amountY;
    }

    public int getAmountWidth() {
        return amountWidth;
    }

    public void setAmountWidth(int amountWidth) {
        this.amountWidth = amountWidth;
    }

    public int getAmountHeight() {
        return amountHeight;
    }

    public void setAmountHeight(int amountHeight) {
        this.amountHeight = amountHeight;
    }

    public int getAccountX() {
        return accountX;
    }

    public void setAccountX(int accountX) {
        this.accountX = accountX;
    }

    public int getAccountY() {
        return accountY;
    }

    public void setAccountY(int accountY) {
        this.accountY = accountY;
    }

    public int getAccountWidth() {
        return accountWidth;
    }

    public void setAccountWidth(int accountWidth) {
        this.accountWidth = accountWidth;
    }

    public int getAccountHeight() {
        return accountHeight;
    }

    public void setAccountHeight(int accountHeight) {
        this.accountHeight = accountHeight;
    }

    public int getStampX() {
        return stampX;
    }

    public void setStampX(int stampX) {
        this.stampX = stampX;
    }

    public int getStampY() {
        return stampY;
    }

    public void setStampY(int stampY) {
        this.stampY = stampY;
    }

    public int getStampWidth() {
        return stampWidth;
    }

    public void setStampWidth(int stampWidth) {
        this.stampWidth = stampWidth;
    }

    public int getStampHeight() {
        return stampHeight;
    }

    public void setStampHeight(int stampHeight) {
        this.stampHeight = stampHeight;
    }

    public int getSignX() {
        return signX;
    }

    public void setSignX(int signX) {
        this.signX = signX;
    }

    public int getSignY() {
        return signY;
    }

    public void setSignY(int signY) {
        this.signY = signY;
    }

    public int getSignWidth() {
        return signWidth;
    }

    public void setSignWidth(int signWidth) {
        this.signWidth = signWidth;
    }

    public int getSignHeight() {
        return signHeight;
    }

    public void setSignHeight(int signHeight) {
        this.signHeight = signHeight;
    }

    /**
     * The distance between the boxes of a date printed one digit per box; 0 prints the date as
     * one text.
     */
    public int getDateDigitGap() {
        return dateDigitGap;
    }

    /**
     * Stored unchecked; a negative gap is accepted as it is.
     */
    public void setDateDigitGap(int dateDigitGap) {
        this.dateDigitGap = dateDigitGap;
    }

    /**
     * The line spacing of the amount in words: 1.5, 2.0 or single for any other value.
     */
    public double getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Stored unchecked, so 0.0 from a new layout, or any other value, reaches the reader
     * unchanged.
     */
    public void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
