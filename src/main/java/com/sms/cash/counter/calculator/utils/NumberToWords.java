/*
 * Spells a non-negative whole amount in English words using the Indian grouping of Crore, Lakh,
 * Thousand and Hundred. convert handles zero itself and hands every other value to the recursive
 * words method, which peels off the largest group that fits. Each piece it emits starts with a
 * space, so the joined result has one leading space, which convert trims.
 */
package com.sms.cash.counter.calculator.utils;

/**
 * Spells an amount in words in the Indian system (Crore, Lakh, Thousand, Hundred), each word
 * capitalised and separated by single spaces. Example: 123456 gives
 * "One Lakh Twenty Three Thousand Four Hundred Fifty Six".
 */
public class NumberToWords {

    private static final String[] units = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven",
            "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen",
            "Seventeen", "Eighteen", "Nineteen"};
    /**
     * Indexes 0 and 1 stay empty because values below twenty are spelled from units, never from
     * tens.
     */
    private static final String[] tens = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
            "Seventy", "Eighty", "Ninety"};

    public String convert(long number) {
        if (number == 0) {
            return "Zero";
        }
        return words(number).trim();
    }

    private String words(long n) {
        // The quotient is spelled by the same method, so a count above 99 crore still works:
        // 9000000000 gives words(900) + " Crore", which is " Nine Hundred Crore". A negative value
        // matches no branch and yields an empty string.
        if (n >= 10000000) {
            return words(n / 10000000) + " Crore" + words(n % 10000000);
        } else if (n >= 100000) {
            return words(n / 100000) + " Lakh" + words(n % 100000);
        } else if (n >= 1000) {
            return words(n / 1000) + " Thousand" + words(n % 1000);
        } else if (n >= 100) {
            return words(n / 100) + " Hundred" + words(n % 100);
        } else if (n >= 20) {
            // For example, 56 gives " Fifty" + words(6), which is " Fifty Six". An exact multiple
            // such as 40 adds nothing after " Forty", because words(0) returns "".
            return " " + tens[(int) (n / 10)] + words(n % 10);
        } else if (n > 0) {
            return " " + units[(int) n];
        }
        return "";
    }
}
