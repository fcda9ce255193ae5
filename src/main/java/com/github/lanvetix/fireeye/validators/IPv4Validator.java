/*
 * Accepts four dot-separated decimal parts, each 0 to 255 and without leading zeros.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * IPv4 地址，四段 0-255
 */
class IPv4Validator extends AbstractValidator {

    IPv4Validator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        // The alternatives cover 250-255, 200-249, 100-199 and 0-99, so both 256 and 01 fail.
        String part = "(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])";
        return isMatched(part + "(\\." + part + "){3}", input);
    }
}
