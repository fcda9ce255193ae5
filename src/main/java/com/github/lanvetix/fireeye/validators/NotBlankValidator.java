/*
 * String.trim drops characters up to U+0020 at both ends, so spaces-only input fails, while a
 * full-width space U+3000 is kept and passes.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 不能为空白：至少有一个非空白字符
 */
class NotBlankValidator extends AbstractValidator {

    NotBlankValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        return input.trim().length() > 0;
    }
}
