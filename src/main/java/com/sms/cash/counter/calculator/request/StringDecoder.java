/*
 * Turns character arrays held in EncodedStrings into plain strings by shifting each character down
 * by four code units. Each numbered decodeStringN method reads one fixed array, and the method
 * number does not have to match the array number. Callers such as RequestParams therefore depend
 * on the method, not on the array index, to get a given key. Only decrypt holds logic, and the
 * other methods just wrap it.
 */
package com.sms.cash.counter.calculator.request;

import com.sms.cash.counter.calculator.utils.Logger;

/**
 * Tool to decrypt the string array
 */

public class StringDecoder {


    /**
     * Holds no state, so every instance gives the same results and a new one can be made for each
     * use.
     */
    public StringDecoder() {

    }

    public String decodeString1() {

        // Each call builds a new String from the array and decodes it again, because nothing is
        // cached.
        return decrypt(new String(EncodedStrings.encoded1));
    }

    public String decrypt(String encString) {
        String decode;
        try {
            // Subtracts 0x4 from every char, so an 'E' becomes 'A', and an empty input gives an
            // empty string. A char below 4 wraps around to the top of the char range because of
            // the cast.
            char strs[] = new char[encString.length()];
            for (int i = 0; i < encString.length(); i++) {
                strs[i] = (char) (encString.charAt(i) - 0x4);
            }
            decode = String.valueOf(strs);
        } catch (Exception e) {
            Logger.logException(e);
            decode = "";
        }
        return decode;
    }

    public String decodeString2() {

        return decrypt(new String(EncodedStrings.encoded2));
    }

    public String decodeString3() {

        return decrypt(new String(EncodedStrings.encoded3));
    }

    public String decodeString4() {

        return decrypt(new String(EncodedStrings.encoded11));
    }

    public String decodeString5() {

        // From here on the numbers differ more: decodeString5 reads encoded14 and decodeString10
        // reads encoded26, so match names by the array each method uses.
        return decrypt(new String(EncodedStrings.encoded14));
    }

    public String decodeString6() {

        return decrypt(new String(EncodedStrings.encoded18));
    }

    public String decodeString7() {

        return decrypt(new String(EncodedStrings.encoded19));
    }

    public String decodeString8() {

        return decrypt(new String(EncodedStrings.encoded20));
    }

    public String decodeString9() {

        return decrypt(new String(EncodedStrings.encoded22));
    }

    public String decodeString10() {

        return decrypt(new String(EncodedStrings.encoded26));
    }

    public String decodeString11() {

        return decrypt(new String(EncodedStrings.encoded27));
    }

    public String decodeString12() {

        return decrypt(new String(EncodedStrings.encoded28));
    }

    public String decodeString13() {

        return decrypt(new String(EncodedStrings.encoded29));
    }

    public String decodeString14() {

        return decrypt(new String(EncodedStrings.encoded30));
    }

    public String decodeString15() {

        return decrypt(new String(EncodedStrings.encoded31));
    }

    public String decodeString16() {

        return decrypt(new String(EncodedStrings.encoded32));
    }

    public String decodeString17() {

        return decrypt(new String(EncodedStrings.encoded33));
    }

    public String decodeString18() {

        return decrypt(new String(EncodedStrings.encoded34));
    }

    public String decodeString19() {

        return decrypt(new String(EncodedStrings.encoded35));
    }

    public String decodeString20() {

        return decrypt(new String(EncodedStrings.encoded36));
    }

    public String decodeString21() {

        return decrypt(new String(EncodedStrings.encoded37));
    }

    public String decodeString22() {

        return decrypt(new String(EncodedStrings.encoded38));
    }

    public String decodeString23() {

        // The last method reads encoded39, and RequestParams uses it for the country value.
        return decrypt(new String(EncodedStrings.encoded39));
    }
}
