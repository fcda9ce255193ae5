/*
 * Base for every validator. The constructor copies the limits and the comparison string off the
 * Type and fills numeric placeholders in the message from those limits. Subclasses implement
 * isValid and read their limits through limit(index).
 */
package com.github.lanvetix.fireeye.supports;

import com.github.lanvetix.fireeye.Type;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 校验器基类
 * <p>
 * 构建时从 Type 取出 value(...) 给出的限值；错误信息中有 %1$d 之类的占位符时用限值填入。
 */
public abstract class AbstractValidator {

    private final Type type;
    private final String message;
    protected final long[] longValues;
    protected final String stringValue;

    public AbstractValidator(Type type, String message) {
        this.type = type;
        this.longValues = type.getLongValues();
        this.stringValue = type.getStringValue();
        if (longValues.length == 0) {
            this.message = message;
        } else {
            // Each long is boxed into the argument array, so %1$d and %2$d pick the first and
            // second limit; for value(2, 8) and message "%1$d-%2$d chars" the stored message is
            // "2-8 chars". Locale.ROOT keeps the digits ASCII.
            Object[] args = new Object[longValues.length];
            for (int i = 0; i < longValues.length; i++) {
                args[i] = longValues[i];
            }
            this.message = String.format(Locale.ROOT, message, args);
        }
    }

    /**
     * 校验输入
     */
    public abstract boolean isValid(String input);

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 第 index 个限值，未用 value(...) 给出时报错
     */
    protected long limit(int index) {
        // Subclass constructors call this, so a missing limit fails when the validator is built
        // rather than on the first input; for example, RangeLength given only value(8) throws at
        // index 1.
        if (longValues.length <= index) {
            throw new IllegalStateException(type + " needs its limit, e.g. Type." + type + ".value(...)");
        }
        return longValues[index];
    }

    protected static boolean isMatched(String regex, String input) {
        // Pattern.matches requires the whole input to match, so the regexes here need no ^ or $
        // anchors.
        return Pattern.matches(regex, input);
    }
}
