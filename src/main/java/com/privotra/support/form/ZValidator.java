/*
 * Static checks for form input built on Android's Patterns and TextUtils. The checkEmptiness flag
 * decides whether a null or empty value counts as invalid, and the one-argument forms always pass
 * true.
 */
package com.privotra.support.form;

import android.text.TextUtils;
import android.util.Patterns;

public class ZValidator {

    public static boolean isValidPhoneNumber(String toCheck) {
        return isValidPhoneNumber(toCheck, true);
    }

    public static boolean isValidEmail(String toCheck) {
        return isValidEmail(toCheck, true);
    }

    /**
     * With checkEmptiness false, empty input is accepted, so isValidPhoneNumber("", false) is true
     * but isValidPhoneNumber("", true) is false; non-empty input must match the pattern in both
     * cases.
     */
    public static boolean isValidPhoneNumber(String toCheck, boolean checkEmptiness) {
        if (!checkEmptiness) {
            if (TextUtils.isEmpty(toCheck)) return true;
            return Patterns.PHONE.matcher(toCheck).matches();
        }
        return (!TextUtils.isEmpty(toCheck) && Patterns.PHONE.matcher(toCheck).matches());
    }

    public static boolean isValidEmail(String toCheck, boolean checkEmptiness) {
        if (!checkEmptiness) {
            if (TextUtils.isEmpty(toCheck)) return true;
            return Patterns.EMAIL_ADDRESS.matcher(toCheck).matches();
        }
        return (!TextUtils.isEmpty(toCheck) && Patterns.EMAIL_ADDRESS.matcher(toCheck).matches());
    }

    public static boolean isNonEmpty(String toCheck) {
        return toCheck != null && !toCheck.isEmpty();
    }

    /**
     * Turns null into "" and returns any non-empty string unchanged.
     */
    public static String checkNullString(String toCheck) {
        return isNonEmpty(toCheck) ? toCheck : "";
    }
}
