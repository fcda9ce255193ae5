/*
 * Accepts input with at least the limit from Type.MinLength.value(...) in code points; with
 * value(1), empty input fails.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 最少字符数
 */
class MinLengthValidator extends AbstractValidator {

    private final long min;

    MinLengthValidator(Type type, String message) {
        super(type, message);
        min = limit(0);
    }

    @Override
    public boolean isValid(String input) {
        return input.codePointCount(0, input.length()) >= min;
    }
}
