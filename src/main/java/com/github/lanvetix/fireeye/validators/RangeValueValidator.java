/*
 * Accepts a number within both limits of Type.RangeValue.value(min, max), ends included, using
 * NumericValidator.toNumber; non-numeric input fails. With value(1, 10), 10.0 passes and 10.5
 * fails.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

import java.math.BigDecimal;

/**
 * 数值范围（含两端）
 */
class RangeValueValidator extends AbstractValidator {

    private final long min;
    private final long max;

    RangeValueValidator(Type type, String message) {
        super(type, message);
        min = limit(0);
        max = limit(1);
    }

    @Override
    public boolean isValid(String input) {
        BigDecimal value = NumericValidator.toNumber(input);
        return value != null && value.compareTo(BigDecimal.valueOf(min)) >= 0
                && value.compareTo(BigDecimal.valueOf(max)) <= 0;
    }
}
