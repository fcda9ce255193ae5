/*
 * Accepts one or more ASCII digits only; empty input, signs and decimal points all fail.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 只能是数字 0-9
 */
class DigitsValidator extends AbstractValidator {

    DigitsValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        return isMatched("[0-9]+", input);
    }
}
