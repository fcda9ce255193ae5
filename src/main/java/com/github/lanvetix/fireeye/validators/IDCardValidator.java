/*
 * Validates an 18-character identity number in three steps. First it checks the overall shape.
 * Then it checks that the birth date in characters 7 to 14 exists and is not in the future. Last,
 * it matches a weighted checksum of the first 17 digits against the final character.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号：6 位地址码、8 位出生日期、3 位顺序码、1 位校验码（0-9 或 X）
 */
class IDCardValidator extends AbstractValidator {

    private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
    private static final String CHECK_CODES = "10X98765432";

    IDCardValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        if (!isMatched("[1-9][0-9]{16}[0-9Xx]", input)) {
            return false;
        }
        // 出生日期须存在且不晚于今天
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // substring(6, 14) is the 8-digit birth date; non-lenient parsing refuses impossible
        // dates, and the index check requires all 8 characters to be consumed.
        Date birthday = format.parse(input.substring(6, 14), position);
        if (birthday == null || position.getIndex() != 8 || birthday.after(new Date())) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (input.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 lies in 0 to 10 and indexes the 11-character CHECK_CODES, so a remainder of 2
        // requires X; toUpperCase lets a lowercase x pass too.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(input.charAt(17));
    }
}
