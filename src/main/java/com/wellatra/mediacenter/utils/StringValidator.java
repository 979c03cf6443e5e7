package com.wellatra.mediacenter.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringValidator {
    public static boolean isNumeric(String str){
        // An optional minus, digits, and an optional decimal part: "5" and "1.5" pass, "1a2" fails.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    public static boolean isLetters(String str){
        return str.matches("^[a-zA-Z]+$");
    }

    /**
     * Matches only characters in the CJK Unified Ideographs range U+4E00–U+9FA5.
     */
    public static boolean isChinese(String str) {
        return  str.matches("^[\u4e00-\u9fa5]+$");
    }
}
