/*
 * Checks a host name by its total length, then by a label regex repeated after each dot; a
 * trailing dot or an empty label fails.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 主机名：以点分隔的标签，每段 1-63 个字母、数字或连字符，不以连字符开头或结尾
 */
class HostValidator extends AbstractValidator {

    HostValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        String label = "[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?";
        // The length test runs first, so an over-long name fails without running the regex.
        return input.length() <= 253 && isMatched(label + "(\\." + label + ")*", input);
    }
}
