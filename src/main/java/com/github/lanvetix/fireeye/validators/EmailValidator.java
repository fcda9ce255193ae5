/*
 * Accepts local@domain where the domain has at least one dot and ends in two or more letters, so a
 * one-letter final label fails.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 电子邮箱
 */
class EmailValidator extends AbstractValidator {

    EmailValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        return isMatched("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}", input);
    }
}
