/*
 * Static string checks for caller parameters: the check methods throw ParamInvalidException with
 * the given message, and the is methods return booleans. Empty means null or zero length, and
 * blank also counts whitespace-only strings.
 */
package com.minelin.miya.moblie.component.pay.core.utils;

import com.minelin.miya.moblie.component.pay.core.error.ParamInvalidException;

/**
 * 参数校验工具类
 */
public class CheckUtils {

    public static void checkNotBlank(String value, String message) throws ParamInvalidException {
        if (isBlank(value)) {
            throw new ParamInvalidException(message);
        }
    }

    public static void checkNotNull(Object value, String message) throws ParamInvalidException {
        if (value == null) {
            throw new ParamInvalidException(message);
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(String value) {
        // trim() strips only characters up to U+0020, so "  " is blank, but a string of full-width
        // spaces is not.
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    /**
     * 仅由数字组成（不含符号和小数点）
     */
    public static boolean isNumeric(String value) {
        // null or "" returns false, while an all-digit string of any length returns true, even one
        // too long for int or long.
        if (isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            // Character.isDigit accepts any Unicode decimal digit, so full-width digits pass,
            // while "-1" and "1.5" fail.
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
