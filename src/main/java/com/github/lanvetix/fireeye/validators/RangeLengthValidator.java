/*
 * Accepts a code-point length within both limits of Type.RangeLength.value(min, max), ends
 * included; with value(2, 8), lengths 2 and 8 pass while 1 and 9 fail. Both limits are read at
 * construction, so a single limit throws there.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 字符数范围（含两端）
 */
class RangeLengthValidator extends AbstractValidator {

    private final long min;
    private final long max;

    RangeLengthValidator(Type type, String message) {
        super(type, message);
        min = limit(0);
        max = limit(1);
    }

    @Override
    public boolean isValid(String input) {
        int length = input.codePointCount(0, input.length());
        return length >= min && length <= max;
    }
}
