/*
 * Validates a string of digits with the Luhn check, doubling every second digit from the right.
 */
package com.cynelor.library.utils;

/**
 * 银行卡号校验
 */
public class CheckIdCard {

    /**
     * 银行卡号末位校验 (Luhn): 只能是数字
     */
    public static boolean checkBankCardValidate(String cardNo) {
        // At least two ASCII digits are required; null or any space or dash returns false.
        if (cardNo == null || !cardNo.matches("\\d{2,}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int digit = cardNo.charAt(i) - '0';
            if (twice) {
                digit *= 2;
                // For example, "18": the 8 stays, the 1 doubles to 2, the sum is 10, and the
                // number is valid.
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
