/*
 * Accepts a number not below the limit from Type.MinValue.value(...), read through
 * NumericValidator.toNumber; with a limit of 0, -1 fails, and text like abc fails rather than
 * throwing.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

import java.math.BigDecimal;

/**
 * 数值不小于限值
 */
class MinValueValidator extends AbstractValidator {

    private final long min;

    MinValueValidator(Type type, String message) {
        super(type, message);
        min = limit(0);
    }

    @Override
    public boolean isValid(String input) {
        BigDecimal value = NumericValidator.toNumber(input);
        return value != null && value.compareTo(BigDecimal.valueOf(min)) >= 0;
    }
}
