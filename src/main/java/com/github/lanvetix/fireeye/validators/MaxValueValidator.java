/*
 * Accepts a number, as NumericValidator reads it, that is not above the limit from
 * Type.MaxValue.value(...); non-numeric input fails. BigDecimal compareTo ignores scale, so 8.0
 * passes a limit of 8 while 8.01 fails.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

import java.math.BigDecimal;

/**
 * 数值不大于限值
 */
class MaxValueValidator extends AbstractValidator {

    private final long max;

    MaxValueValidator(Type type, String message) {
        super(type, message);
        max = limit(0);
    }

    @Override
    public boolean isValid(String input) {
        BigDecimal value = NumericValidator.toNumber(input);
        return value != null && value.compareTo(BigDecimal.valueOf(max)) <= 0;
    }
}
