package com.as.common.messages;

import java.io.Serializable;

/**
 * The layout of a bank's cheque leaf: the position and size (x, y, width, height in report
 * points) of each text printed on it, the gap between date digit boxes and the line spacing of
 * the amount in words.
 */
public class ChequeLayout implements Serializable {

    private static final long serialVersionUID = 1L;

    private int payeeX;
    private int payeeY;
    private int payeeWidth;
    private int payeeHeight;
    private int dateX;
    private int dateY;
    private int dateWidth;
    private int dateHeight;
    private int nameX;
    private int nameY;
    private int nameWidth;
    private int nameHeight;
    private int wordsX;
    private int wordsY;
    private int wordsWidth;
    private int wordsHeight;
    private int amountX;
    private int amountY;
    private int amountWidth;
    private int amountHeight;
    private int accountX;
    private int accountY;
    private int accountWidth;
    private int accountHeight;
    private int stampX;
    private int stampY;
    private int stampWidth;
    private int stampHeight;
    private int signX;
    private int signY;
    private int signWidth;
    private int signHeight;
    private int dateDigitGap;
    private double lineSpacing;

    public int getPayeeX() {
        return payeeX;
    }

    public int getPayeeY() {
        return payeeY;
    }

    public int getPayeeWidth() {
        return payeeWidth;
    }

    public int getPayeeHeight() {
        return payeeHeight;
    }

    public int getDateX() {
        return dateX;
    }

    public int getDateY() {
        return dateY;
    }

    public int getDateWidth() {
        return dateWidth;
    }

    public int getDateHeight() {
        return dateHeight;
    }

    public int getNameX() {
        return nameX;
    }

    public int getNameY() {
        return nameY;
    }

    public int getNameWidth() {
        return nameWidth;
    }

    public int getNameHeight() {
        return nameHeight;
    }

    public int getWordsX() {
        return wordsX;
    }

    public int getWordsY() {
        return wordsY;
    }

    public int getWordsWidth() {
        return wordsWidth;
    }

    public int getWordsHeight() {
        return wordsHeight;
    }

    public int getAmountX() {
        return amountX;
    }

    public int getAmountY() {
        return amountY;
    }

    public int getAmountWidth() {
        return amountWidth;
    }

    public int getAmountHeight() {
        return amountHeight;
    }

    public int getAccountX() {
        return accountX;
    }

    public int getAccountY() {
        return accountY;
    }

    public int getAccountWidth() {
        return accountWidth;
    }

    public int getAccountHeight() {
        return accountHeight;
    }

    public int getStampX() {
        return stampX;
    }

    public int getStampY() {
        return stampY;
    }

    public int getStampWidth() {
        return stampWidth;
    }

    public int getStampHeight() {
        return stampHeight;
    }

    public int getSignX() {
        return signX;
    }

    public int getSignY() {
        return signY;
    }

    public int getSignWidth() {
        return signWidth;
    }

    public int getSignHeight() {
        return signHeight;
    }

    /**
     * The distance between the boxes of a date printed one digit per box; 0 prints the date as
     * one text.
     */
    public int getDateDigitGap() {
        return dateDigitGap;
    }

    /**
     * The line spacing of the amount in words: 1.5, 2.0 or single for any other value.
     */
    public double getLineSpacing() {
        return lineSpacing;
    }
}
