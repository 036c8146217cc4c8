/*
 * Builds and checks 23-character keys made of four dash-separated groups of five characters.
 * Generate spreads a four-character prefix and the digits of a masked expiry date over the groups,
 * among random letters. ValidateKey reverses this, compares the recovered prefix with the
 * instance's own, and returns 0 for invalid, 1 for expired or 2 for still valid. It stores the
 * decoded date in the static _Date.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class SerialKeyGenerator {
    public static String _Date; // 過期時間

    private static String _ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static Random _Random = new Random();
    private String _Prefix;

    private int _TimeMask = 13568952;

    /**
     * Sums the values of the first three hex characters of every group of four and appends the
     * letter at sum mod 26; the fourth character and any trailing partial group add nothing.
     * Example: "1234abcd" gives 1+2+3=6 → 'G' and 10+11+12=33 → 33%26=7 → 'H', so the result is
     * "GH".
     */
    public static String toPrefix(String devcode) {
        devcode = devcode.toLowerCase();
        int[] ics = new int[devcode.length()];
        for (int i = 0; i < devcode.length(); i++) {
            if (devcode.charAt(i) == 'a') {
                ics[i] = 10;
            } else if (devcode.charAt(i) == 'b') {
                ics[i] = 11;
            } else if (devcode.charAt(i) == 'c') {
                ics[i] = 12;
            } else if (devcode.charAt(i) == 'd') {
                ics[i] = 13;
            } else if (devcode.charAt(i) == 'e') {
                ics[i] = 14;
            } else if (devcode.charAt(i) == 'f') {
                ics[i] = 15;
            } else {
                ics[i] = Integer.parseInt(String.valueOf(devcode.charAt(i)));
            }

        }
        int len = 4;

        String ret = "";
        int count = 0;

        for (int j = 0; j < ics.length; j++) {
            if ((j % len) != (len - 1)) {
                count += ics[j];
            } else {
                ret += _ABC.charAt(count % 26);
                count = 0;
            }
        }
        return ret;
    }

    public SerialKeyGenerator() {
        this._Prefix = "ABCD";
    }

    public SerialKeyGenerator(String Prefix) {
        this._Prefix = Prefix;
    }

    public String Generate(int LimitDays) {
        // Throws if the prefix is shorter than four characters; the cut form is stored, so later
        // ValidateKey calls compare against it.
        this._Prefix = this._Prefix.substring(0, 4);

        Calendar cal = Calendar.getInstance();
        // The Calendar rolls past the end of the month; only the date is kept, so the key expires
        // at the start of that day.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + LimitDays);

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String iDate = df.format(cal.getTime());

        int time = Integer.parseInt(iDate);

        time += this._TimeMask;
        iDate = "" + time;

        int iPrefix = 0;
        int dIndex = 0;
        String Key = "";

        // In each group the prefix character sits at random position rPrefix, and position 0 holds
        // the digit rPrefix unless that is 0. The other positions alternate date digit then
        // letter, giving two date digits per group; e.g. rPrefix 2 yields '2', date, prefix,
        // letter, date.
        for (int g = 0; g < 4; g++) {
            int rPrefix = _Random.nextInt(4);
            boolean dateLoop = true;

            for (int i = 0; i <= 4; i++) {
                int aIndex = _Random.nextInt(25);

                if (i == 0 && i != rPrefix) { // 加上隨機前墜
                    Key += rPrefix;
                } else if (i == rPrefix && iPrefix < this._Prefix.length()) { // 加上前墜
                    Key += this._Prefix.charAt(iPrefix);
                    iPrefix++;
                } else if (dateLoop && dIndex < iDate.length()) { // 加上日期, 不可相鄰
                    Key += iDate.charAt(dIndex);
                    dIndex++;
                    dateLoop = false;
                } else if (!dateLoop) { // 不可相鄰
                    Key += _ABC.charAt(aIndex); // 放入隨機字母
                    dateLoop = true;
                } else {
                    if (dIndex < iDate.length()) { // 若還有日期, 則放入日期
                        Key += iDate.charAt(dIndex);
                    } else { // 放入隨機字母
                        Key += _ABC.charAt(aIndex);
                    }
                    dateLoop = false;
                }
            }

            Key += "-";
        }

        // Four groups of five characters plus a dash each make 24 characters; keeping 23 drops the
        // final dash.
        String Key1 = Key.substring(0, 23);
        return Key1;
    }

    public int ValidateKey(String ProductKey) {
        boolean before;
        try {
            String[] _ProductKeys = ProductKey.split("-");
            String Prefix = "";
            String Date1 = "";

            for (String _Key : _ProductKeys) {
                for (int i = 0; i < _Key.length(); i++) {
                    char PrefixKey = _Key.charAt(i);

                    // Position 0 is the digit pointing at the prefix character, or the character
                    // itself when its index was 0; digits elsewhere are collected as the date
                    // digits in order.
                    if (i == 0) {
                        if (Character.isDigit(PrefixKey)) {
                            int _PrefixIndex = Integer.parseInt(String.valueOf(PrefixKey));
                            Prefix += _Key.charAt(_PrefixIndex);
                        } else {
                            Prefix += PrefixKey;
                        }
                    } else if (Character.isDigit(PrefixKey)) {
                        Date1 += PrefixKey;
                    }
                }
            }

            if (!Prefix.equals(this._Prefix)) {
                return 0;
            } else {

                int time = Integer.parseInt(Date1);
                String strDate = "" + (time - this._TimeMask);

                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date date;

                try {
                    date = format.parse(strDate);
                } catch (ParseException e) {
                    return 0;
                }

                _Date = strDate;

                Date cDate = new Date();

                // The parsed date is midnight, so a key from Generate(0) already returns 1.
                before = cDate.before(date);
            }
        } catch (Exception e) {
            return 0;
        }

        if (!before) { // 逾期
            return 1;
        } else { // 在期限內
            return 2;
        }
    }
}
