/*
 * Static string checks and transforms: emptiness tests at three levels of strictness, format
 * checks for digits, phone numbers, emails and landlines, masking, detection of Chinese
 * characters, and reading one URL query parameter. isBlank and isEmpty wrap checkEmpty, and the
 * validators reuse them. Blank input is handled differently: isEmail and isMobilePhone reject it,
 * while isQqEmail and isLandline accept it.
 */
package com.my.androidlib.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class StringUtils {


    /**
     * 同时支持empty和blank两种验证
     *
     * @param str  需要验证的字符串
     * @param mode 0:仅验证null 1:同时验证null和无字符 2:同时验证null和无内容
     * @return true: 为空 false: 非空
     */
    public static boolean checkEmpty(String str, int mode) {
        if (mode == 0) {
            return str == null ? true : false;
        } else if (mode == 1) {
            return str == null || str.length() == 0;
        } else if (mode == 2) {
            return str == null || str.trim().length() == 0;
        }
        // Any mode other than 0, 1 or 2 reports the string as not empty.
        return false;
    }

    public static boolean isBlank(String str) {
        return checkEmpty(str, 2);
    }

    public static boolean isEmpty(String str) {
        return checkEmpty(str, 1);
    }

    public static String nullToEmpty(String str) {
        // The literal text null, which is how JSONObject.NULL prints, is treated like a missing
        // value; any other string is returned trimmed.
        return str == null ? "" : (JSONObject.NULL.toString().equals(str)) ? "" : str.trim();
    }

    /**
     * 判断字符串是否是数字
     *
     * @param str : 判断字符串
     * @return true ：是数字，false ：不是数字
     */
    public static boolean isNumeric(String str) {
        if (str == null)
            return false;
        // Empty text passes, and only ASCII 0 to 9 count, so signs, decimal points and full-width
        // digits fail.
        if (str.length() == 0)
            return true;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isMobilePhone(String str) {
        // Requires eleven digits starting with 1, such as 13912345678, with no separators or
        // country code.
        if (!isBlank(str) && isNumeric(str) && str.length() == 11 && str.substring(0, 1).equals("1")) {
            return true;
        }
        return false;
    }

    public static boolean isEmail(String str) {
        if (isBlank(str)) {
            return false;
        }
        Pattern pt = Pattern
                .compile("^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");

        Matcher mc = pt.matcher(str);
        return mc.matches();
    }

    public static boolean isQqEmail(String str) {
        if (isBlank(str)) {
            return true;
        }
        // Requires a 5- to 11-digit number without a leading zero, then @qq.com in any letter
        // case.
        Pattern pt = Pattern.compile("^[1-9]\\d{4,10}@qq\\.com$", Pattern.CASE_INSENSITIVE);
        Matcher mc = pt.matcher(str);
        return mc.matches();
    }

    public static boolean isLandline(String str) {
        if (isBlank(str)) {
            return true;
        }
        // Allows an optional area code (0 plus 2 or 3 digits and a hyphen), then a 7- or 8-digit
        // number starting with 2 to 9, then an optional extension of a hyphen and 1 to 4 digits.
        // For example, 021-23456789-12 matches.
        Pattern pt = Pattern.compile("^(0[0-9]{2,3}\\-)?([2-9][0-9]{6,7})(\\-[0-9]{1,4})?$");
        Matcher mc = pt.matcher(str);
        return mc.matches();
    }

    /**
     * 验证中国移动手机号码
     */
    public static boolean isChinaMobile(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        // Matches eleven digits beginning 13, 15 or 18.
        Pattern p = Pattern.compile("[1][358]\\d{9}");
        return p.matcher(mobiles).matches();

    }

    /**
     * 替换字符串，显示的长度进行加密替换，使用指定字符代替
     *
     * @param source      需要加密的字符串
     * @param lenPrefix   前部长度
     * @param lenPostfix  后部长度
     * @param maskCharacc 加密的字符
     * @return maked string
     */
    public static String maskString(String source, int lenPrefix, int lenPostfix,
                                    char maskCharacc) {
        if (isBlank(source))
            return "";
        StringBuilder sb = new StringBuilder();
        if (lenPrefix < 0)
            lenPrefix = 0;
        if (lenPostfix < 0)
            lenPostfix = 0;
        // If the kept start and end would cover the whole string, every character is masked.
        // Otherwise, with prefix 3 and postfix 4, 13812345678 becomes 138****5678. Negative
        // lengths were already clamped to 0 above.
        if (lenPrefix + lenPostfix >= source.length()) {
            for (int i = 0; i < source.length(); i++) {
                sb.append(maskCharacc);
            }
            return sb.toString();
        }
        int lenReal = source.length();
        int lenMask = lenReal - lenPrefix - lenPostfix;
        for (int i = 0; i < lenPrefix; i++) {
            sb.append(source.charAt(i));
        }
        for (int i = 0; i < lenMask; i++) {
            sb.append(maskCharacc);
        }
        for (int i = lenPrefix + lenMask; i < lenReal; i++) {
            sb.append(source.charAt(i));
        }

        return sb.toString();
    }

    /**
     * 判断是否有中文字符
     */
    public static boolean containsChinese(String str) {
        // Uses the range U+4E00 to U+9FA5 of the CJK Unified Ideographs; a single such character
        // anywhere is enough.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 获取URL中filePath参数的值并加上.jpg后缀
     */
    public static String getFilePathParam(String url) {
        String temp = "";
        String[] urlParts = url.split("\\?");
        if (urlParts.length > 1) {
            String[] params = urlParts[1].split("&");
            if (params.length > 0) {
                for (String param : params) {
                    String[] children = param.split("=", -1);
                    if ("filePath".equals(children[0])) {
                        return children[1] + ".jpg";
                    }
                }
                return temp;
            }
        }
        return temp;

    }
}
