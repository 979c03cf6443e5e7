/*
 * Static string helpers. They cover null-safe emptiness and equality checks, ASCII case and
 * character-width conversion, MD5 hashing to uppercase hex, and regex-based position lookup used
 * to strip a URL's scheme and host. formatCount shortens large digit strings into 万 or 亿 units
 * with at most one decimal place.
 */
package com.wellatra.conference.signin.common.utils;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static final String NEW_LINE = "\r\n";

    private StringUtils() {
        // Throwing here also blocks creation through reflection, keeping the class static-only.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * a 与 b 是不是有相同的内容
     */
    public static boolean equalsContent(CharSequence a, CharSequence b) {
        // The identity check covers two nulls. Strings use equals, and other CharSequence types
        // are compared char by char once their lengths match.
        if (a == b) return true;
        int length;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // a == b covers two nulls. Once the lengths are equal, regionMatches with ignoreCase true
        // compares the whole string.
        return (a == b) || (b != null) && (a.length() == b.length()) && a.regionMatches(true, 0, b, 0, b.length());
    }

    /**
     * null safe
     */
    public static int length2(CharSequence str) {
        return str == null ? 0 : str.length();
    }

    /**
     * 首字母大写
     */
    public static String capitalize(String str) {
        if (isEmpty(str)) return str;
        char baseChar = str.charAt(0);
        if (Character.isLowerCase(baseChar)) {
            // Subtracting 32 maps ASCII lowercase to uppercase, e.g. 'h' (104) becomes 'H' (72).
            char updatedChar = (char) (baseChar - 32);
            return updatedChar + str.substring(1);
        }
        return str;
    }

    public static String decapitalize(String str) {
        if (isEmpty(str)) return str;
        char baseChar = str.charAt(0);
        if (Character.isUpperCase(baseChar)) {
            // Adding 32 maps ASCII uppercase to lowercase, e.g. 'Q' (81) becomes 'q' (113).
            char updatedChar = (char) (baseChar + 32);
            return updatedChar + str.substring(1);
        }
        return str;
    }

    public static String reverse(String str) {
        int max = length2(str);
        if (max <= 1) return str;
        // Swaps mirrored pairs up to the middle. For "abcde", mid is 2, so indices 0 and 4 swap,
        // then 1 and 3, and 'c' stays in place.
        int mid = max >> 1;
        char[] chars = str.toCharArray();
        for (int i = 0; i < mid; i++) {
            char tmp = chars[i];
            chars[i] = chars[max - i - 1];
            chars[max - i - 1] = tmp;
        }
        return new String(chars);
    }

    /**
     * 全角转半角
     */
    public static String toDBC(String input) {
        if (isEmpty(input)) return input;
        char[] c = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            if (c[i] == '\u3000') c[i] = ' ';
            else if (c[i] >= '\uff01' && c[i] <= '\uff5e') c[i] -= 65248;
        }
        return new String(c);
    }

    /**
     * 半角转全角
     * 全角数字1-9的Unicode编码=65297-65305 全角0的Unicode编码=65296
     * 半角1-9的Unicode编码=49-57 半角0的Unicode编码=48
     */
    public static String toSBC(String input) {
        if (isEmpty(input)) return input;
        char[] c = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            if (c[i] == ' ') c[i] = '\u3000';
            else if (c[i] >= '!' && c[i] <= '~') c[i] += 65248;
        }
        return new String(c);
    }

    public static String removeLastChar(String str) {
        // Requires at least one character; an empty string makes substring throw.
        return str.substring(0, str.length() - 1);
    }

    public static String defaultIfEmpty(String text, String dft) {
        return concatOrDefault(text, "", dft);
    }

    public static String concatOrDefault(String text, String concatText, String dft) {
        // Null or empty text returns dft without appending. Otherwise concatText is appended, e.g.
        // ("a", "/", "x") gives "a/".
        if (isEmpty(text)) return dft;
        return text + concatText;
    }

    public static String md5(String plainText) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset.
            md.update(plainText.getBytes());
            byte[] digest = md.digest();
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] result = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            // The byte is sign-extended to int before the shift, and & 0xf keeps only the high
            // nibble. For example, byte 0xAB (-85) yields 'A' and then 'B'.
            result[index++] = hexDigits[b >>> 4 & 0xf];
            result[index++] = hexDigits[b & 0xf];
        }
        return new String(result);
    }


    /**
     * 判断首字符是否为英文字母
     */
    public static boolean startsWithLetter(String v) {
        // Only ASCII letters count, and the string must be non-empty.
        char ch = v.charAt(0);
        return ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'));
    }

    /**
     * 判断是否全部由数字组成
     */
    public static boolean isDigitsOnly(CharSequence str) {
        int len = str.length();
        // Scans from the end. An empty sequence returns true, whereas isNumeric needs at least one
        // ASCII digit. Character.isDigit also accepts non-ASCII digits.
        while (--len >= 0) {
            if (!Character.isDigit(str.charAt(len))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNumeric(CharSequence str) {
        return str.toString().matches("[0-9]{1,}");
    }

    /**
     * 计算符合规则的字符串在母串中的位置
     *
     * @param str 母串
     * @param reg 规则字符串
     * @param n   从母串的第一次出现规则串算起
     */
    public static int indexOfNth(String str, String reg, Integer n) {
        // reg is a regular expression. With fewer than n matches the result is -1.
        Matcher slashMatcher = Pattern.compile(reg).matcher(str);
        int matchCount = 0;
        while (slashMatcher.find()) {
            matchCount++;
            //第 n 次出现时停止
            if (matchCount == n) {
                break;
            }
        }
        return matchCount == n ? slashMatcher.start() : -1;
    }

    /**
     * 去掉url中的协议和主机部分，留下之后的路径
     * @param strURL url地址
     * @return 第三个"/"之后的部分，没有第三个"/"时为空
     */
    public static String stripUrlHost(String strURL)
    {
        if(strURL==null)
            return strURL;
        String strAllParam = null;
        if(strURL.startsWith("http")) {
            int pathStart = indexOfNth(strURL, "/", 3);
            strAllParam = pathStart < 0 ? "" : strURL.substring(pathStart + 1);
        }
        else return strURL;
        return strAllParam;
    }

    public static String blankToEmpty(String text) {
        // Only null and zero-length input become ""; whitespace-only text is returned unchanged.
        if (isEmpty(text)) return "";
        return text;
    }

    public static int indexOfDot(String txtnumber){

        // An empty string gives 0. Otherwise the result is the index of the first dot, or -1 when
        // there is none.
        if (txtnumber.isEmpty())
            return 0;
        else
            return txtnumber.indexOf(".");
    }
    public static String formatCount(String count) {
        //是否封顶，封顶时满一千返回999+
        //不封顶时：不足一万原样返回；满一万以万为单位、满一亿以亿为单位，保留1位小数，小数位为0则去除小数点

        StringBuffer formatStr = new StringBuffer();
        // Null, empty and non-digit text all return "0", so the BigDecimal constructor sees only
        // digit strings. Leading zeros vanish, e.g. "007" gives "7".
        if(isEmpty(count) || !isDigitsOnly(count)){
            return "0";
        }
        boolean topLimit = false;
        BigDecimal oneThousand = new BigDecimal("1000");
        BigDecimal tenThousand = new BigDecimal("10000");
        BigDecimal hundredMillion = new BigDecimal("100000000");
        BigDecimal counts = new BigDecimal(count);
        String formatedStr = "";
        String unit = "";
        if (topLimit) {
            if(counts.compareTo(oneThousand)==0 || counts.compareTo(oneThousand)==1)
                return "999+";
            else return count;
        } else {

            // Below 10000 the number is printed as is. From 10000 up to below 100000000 it is
            // divided by 10000 and tagged 万; from 100000000 up it is divided by 100000000 and
            // tagged 亿. Dividing by a power of ten always terminates, so divide does not throw.
            if(counts.compareTo(tenThousand)==-1){
                formatStr.append(counts.toString());
            }else if(counts.compareTo(tenThousand)==0&&counts.compareTo(tenThousand) ==1 || counts.compareTo(hundredMillion)==-1){
                formatedStr=counts.divide(tenThousand).toString();
                unit="万";
            }else if(counts.compareTo(hundredMillion)==0 || counts.compareTo(hundredMillion)==1){
                formatedStr =counts.divide(hundredMillion).toString();
                unit="亿";
            }

            if(!"".equals(formatedStr)) {
                // A quotient without a dot, such as 20000 giving "2", is printed whole with its
                // unit, e.g. "2万".
                int dotIndex = formatedStr.indexOf(".");
                if (dotIndex == -1) {              //是整数则输出
                    formatStr.append(formatedStr);
                    formatStr.append(unit);
                } else {
                    // Keeps one decimal digit without rounding and drops it when it is 0. For
                    // example, 12345 gives "1.2345" and then "1.2万", 10500 gives "1.05" and then
                    // "1万", and 150000000 gives "1.5亿".
                    if(!formatedStr.substring(dotIndex+1,dotIndex+2).equals("0")){
                        formatStr.append(formatedStr.substring(0,dotIndex+2));
                        formatStr.append(unit);
                    }
                    else{
                        formatStr.append(formatedStr.substring(0,dotIndex));
                        formatStr.append(unit);
                    }
                }
            }
            if (formatStr.length() == 0)
                return "0";
            else return formatStr.toString();
        }

    }
    /**
     * @param str null-safe
     * @return null -> ""
     */
    public static String nullToEmpty(final String str) {
        return str == null ? "" : str;
    }

}
