/*
 * Accepts exactly 11 digits that start with 1, followed by a digit from 3 to 9; spaces, dashes and
 * a country prefix all fail.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 手机号：中国大陆 11 位手机号
 */
class MobilePhoneValidator extends AbstractValidator {

    MobilePhoneValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        return isMatched("1[3-9][0-9]{9}", input);
    }
}
