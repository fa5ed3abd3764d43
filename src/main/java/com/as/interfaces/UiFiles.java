package com.as.interfaces;

/**
 * Client-side UI helpers shared with the print modules.
 */
public class UiFiles {

    /**
     * Lays out an amount in words for a printed form, e.g. the two "amount in words" lines of a
     * cheque.
     */
    public static class WordsFormatter {

        /**
         * Splits the words into at most the given number of lines of near-equal length, breaking
         * only between words, and joins the lines with '\n'. Whitespace runs become one space;
         * null gives "".
         */
        public static String format(String words, int lines) {
            if (words == null || words.trim().isEmpty()) {
                return "";
            }
            String[] parts = words.trim().split("\\s+");
            String single = String.join(" ", parts);
            if (lines <= 1) {
                return single;
            }
            StringBuilder text = new StringBuilder();
            int remaining = single.length();
            int linesLeft = lines;
            int target = (remaining + linesLeft - 1) / linesLeft;
            int lineLength = 0;
            for (String part : parts) {
                if (lineLength == 0) {
                    text.append(part);
                    lineLength = part.length();
                    continue;
                }
                int overshoot = lineLength + 1 + part.length() - target;
                if (linesLeft > 1 && overshoot > target - lineLength) {
                    // the word fits the next line better; share out what is left again
                    remaining -= lineLength + 1;
                    linesLeft--;
                    target = (remaining + linesLeft - 1) / linesLeft;
                    text.append('\n').append(part);
                    lineLength = part.length();
                } else {
                    text.append(' ').append(part);
                    lineLength += 1 + part.length();
                }
            }
            return text.toString();
        }
    }
}
