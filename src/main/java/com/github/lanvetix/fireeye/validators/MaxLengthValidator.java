/*
 * Accepts input of at most the limit from Type.MaxLength.value(...), counting code points, so a
 * surrogate pair counts as one character.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 最多字符数
 */
class MaxLengthValidator extends AbstractValidator {

    private final long max;

    MaxLengthValidator(Type type, String message) {
        super(type, message);
        max = limit(0);
    }

    @Override
    public boolean isValid(String input) {
        return input.codePointCount(0, input.length()) <= max;
    }
}
