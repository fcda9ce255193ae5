/*
 * Accepts an optionally signed integer or decimal with digits on both sides of the point, and
 * shares the same regex with the value-range validators through toNumber.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

import java.math.BigDecimal;

/**
 * 数值：整数或小数，可带正负号
 */
class NumericValidator extends AbstractValidator {

    private static final String NUMERIC = "[-+]?[0-9]+(\\.[0-9]+)?";

    NumericValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        return isMatched(NUMERIC, input);
    }

    /**
     * 输入是数值时返回它的值，否则返回 null（供数值范围校验用）
     */
    static BigDecimal toNumber(String input) {
        // Matching first means new BigDecimal never sees text it would reject, so callers get null
        // instead of a NumberFormatException; .5, 1. and 1e3 all give null.
        return isMatched(NUMERIC, input) ? new BigDecimal(input) : null;
    }
}
