/*
 * Accepts 13 to 19 ASCII digits whose Luhn sum is a multiple of 10; the regex runs first, so the
 * loop only ever sees digits.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 银行卡号：13-19 位数字，Luhn 校验
 */
class BankCardValidator extends AbstractValidator {

    BankCardValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        if (!isMatched("[0-9]{13,19}", input)) {
            return false;
        }
        // 从右往左，偶数位乘 2，大于 9 减 9
        int sum = 0;
        boolean doubled = false;
        // The rightmost digit is added as is, and every second digit to its left is doubled; a
        // doubled 7 gives 14, which is reduced to 5.
        for (int i = input.length() - 1; i >= 0; i--) {
            int digit = input.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
