/*
 * Form field checks: platform patterns for email and phone, and a minimum password length.
 */
package co.ixnorio.util;

import android.util.Patterns;

public final class ValidatorUtil {

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPasswordValid(String password) {
        // At least six: a five-character password fails, a seven-character one passes.
        return password.length() >= 6;
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        return Patterns.PHONE.matcher(phoneNumber).matches();
    }
}
