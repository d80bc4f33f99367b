/*
 * Models a saved list of cash counts that Gson reads and writes, with the outer object wrapping
 * one data array of entries. Each entry keeps a title, a note count, a date, a rupee total, the
 * total in words and a count for each denomination from 2000 down to 1, all as strings. The
 * denomination getters turn an empty string into "0" and store it back, so callers get a parseable
 * number, while the other getters return their fields unchanged.
 */
package com.sms.cash.counter.calculator.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CashData {
    @SerializedName("data")
    @Expose
    private ArrayList<CashEntry> data;


    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes show up in
     * this object.
     */
    public ArrayList<CashEntry> getData() {
        return data;
    }

    public void setData(ArrayList<CashEntry> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Relies on ArrayList.toString, which calls each CashEntry's toString in list order.
        return "CashData{" +
                "data=" + data +
                '}';
    }

    /**
     * Static, so an entry can be created on its own without an enclosing CashData object.
     */
    public static class CashEntry {
        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("note_count")
        @Expose
        private String noteCount;

        @SerializedName("date_time")
        @Expose
        private String dateTime;

        /**
         * The total and every denomination count are kept as text, and nothing in this class
         * checks that they hold digits.
         */
        @SerializedName("total_rupees")
        @Expose
        private String totalRupees;

        @SerializedName("total_in_words")
        @Expose

        private String totalInWords;

        @SerializedName("rs_2000")
        @Expose
        private String rs2000;

        @SerializedName("rs_500")
        @Expose
        private String rs500;

        @SerializedName("rs_200")
        @Expose
        private String rs200;

        @SerializedName("rs_100")
        @Expose
        private String rs100;

        @SerializedName("rs_50")
        @Expose
        private String rs50;

        @SerializedName("rs_20")
        @Expose
        private String rs20;

        @SerializedName("rs_10")
        @Expose
        private String rs10;


        @SerializedName("rs_5")
        @Expose
        private String rs5;

        @SerializedName("rs_2")
        @Expose
        private String rs2;

        @SerializedName("rs_1")
        @Expose
        private String rs1;


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNoteCount() {
            return noteCount;
        }

        public void setNoteCount(String noteCount) {
            this.noteCount = noteCount;
        }

        public String getDateTime() {
            return dateTime;
        }


        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public String getTotalRupees() {
            return totalRupees;
        }


        public void setTotalRupees(String totalRupees) {
            this.totalRupees = totalRupees;
        }

        public String getRs2000() {


            // An empty value is replaced by "0" in the field itself, so JSON "rs_2000": "" reads
            // back as "0", and later serialization or toString shows "0" too. The field must not
            // be null, because isEmpty is called on it directly.
            if (rs2000.isEmpty())
                rs2000 = "0";

            return rs2000;
        }

        public void setRs2000(String rs2000) {
            this.rs2000 = rs2000;
        }

        public String getRs500() {
            if (rs500.isEmpty())
                rs500 = "0";

            return rs500;
        }

        public void setRs500(String rs500) {
            this.rs500 = rs500;
        }

        public String getRs200() {

            if (rs200.isEmpty())
                rs200 = "0";

            return rs200;
        }

        public void setRs200(String rs200) {
            this.rs200 = rs200;
        }

        /**
         * Uses the same empty-to-"0" rule as getRs2000, which also writes the "0" back into the
         * field.
         */
        public String getRs100() {
            if (rs100.isEmpty())
                rs100 = "0";
            return rs100;
        }

        public void setRs100(String rs100) {
            this.rs100 = rs100;
        }

        public String getRs50() {
            if (rs50.isEmpty())
                rs50 = "0";

            return rs50;
        }

        public void setRs50(String rs50) {
            this.rs50 = rs50;
        }

        public String getRs20() {
            if (rs20.isEmpty())
                rs20 = "0";
            return rs20;
        }

        public void setRs20(String rs20) {
            this.rs20 = rs20;
        }

        public String getRs10() {
            if (rs10.isEmpty())
                rs10 = "0";

            return rs10;
        }

        public void setRs10(String rs10) {
            this.rs10 = rs10;
        }

        public String getRs5() {
            if (rs5.isEmpty())
                rs5 = "0";


            return rs5;
        }

        public void setRs5(String rs5) {
            this.rs5 = rs5;
        }

        public String getRs2() {
            if (rs2.isEmpty())
                rs2 = "0";
            return rs2;
        }

        public void setRs2(String rs2) {
            this.rs2 = rs2;
        }

        /**
         * Applies the same rule as the other denomination getters, down to the smallest note.
         */
        public String getRs1() {
            if (rs1.isEmpty())
                rs1 = "0";
            return rs1;
        }

        public void setRs1(String rs1) {
            this.rs1 = rs1;
        }

        /**
         * Unlike the denomination getters, this returns the stored text as it is, even when it is
         * empty.
         */
        public String getTotalInWords() {
            return totalInWords;
        }

        public void setTotalInWords(String totalInWords) {
            this.totalInWords = totalInWords;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "title='" + title + '\'' +
                    ", note_count='" + noteCount + '\'' +
                    ", date_time='" + dateTime + '\'' +
                    ", total_rupees='" + totalRupees + '\'' +
                    ", rs_2000='" + rs2000 + '\'' +
                    ", rs_500='" + rs500 + '\'' +
                    ", rs_200='" + rs200 + '\'' +
                    ", rs_100='" + rs100 + '\'' +
                    ", rs_50='" + rs50 + '\'' +
                    ", rs_20='" + rs20 + '\'' +
                    ", rs_10='" + rs10 + '\'' +
                    ", rs_5='" + rs5 + '\'' +
                    ", rs_2='" + rs2 + '\'' +
                    ", rs_1='" + rs1 + '\'' +
                    '}';
        }

    }//nested class data end
}
