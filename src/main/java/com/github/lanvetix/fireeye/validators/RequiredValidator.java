/*
 * Accepts any non-empty input, so whitespace-only text passes here; NotBlankValidator is the one
 * that refuses it.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 必填：不能为空
 */
class RequiredValidator extends AbstractValidator {

    RequiredValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        return input.length() > 0;
    }
}
