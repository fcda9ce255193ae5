/*
 * Passes only input equal to the string given by Type.EqualsTo.value(...). String.equals compares
 * case and whitespace exactly. The constructor throws when no string was given.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 与 Type.EqualsTo.value(...) 给出的值相同
 */
class EqualsToValidator extends AbstractValidator {

    private final String expected;

    EqualsToValidator(Type type, String message) {
        super(type, message);
        if (stringValue == null) {
            throw new IllegalStateException("EqualsTo needs its value, e.g. Type.EqualsTo.value(...)");
        }
        expected = stringValue;
    }

    @Override
    public boolean isValid(String input) {
        return expected.equals(input);
    }
}
