/*
 * Checks dates, times and date-times by strict parsing, and for IsFuture and IsPast compares the
 * input with the current moment. isValid picks the format from the Type. parse first checks digit
 * positions with a regex built from the pattern, then parses non-leniently and requires the whole
 * input to be used.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间，按 Type 区分：
 * IsDate yyyy-MM-dd；IsDateTime yyyy-MM-dd HH:mm:ss；IsTime HH:mm:ss；
 * IsFuture/IsPast 为日期或日期时间，且晚于/早于现在（只有日期时与今天比较）
 */
class DateTimeValidator extends AbstractValidator {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME = "HH:mm:ss";

    DateTimeValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        switch (getType()) {
        case IsDate:
            return parse(DATE, input) != null;
        case IsDateTime:
            return parse(DATE_TIME, input) != null;
        case IsTime:
            return parse(TIME, input) != null;
        case IsFuture:
            // compareWithNow gives 0 for input that is in neither format, so such input fails both
            // IsFuture and IsPast; a plain date equal to today also gives 0 and fails both.
            return compareWithNow(input) > 0;
        case IsPast:
            return compareWithNow(input) < 0;
        default:
            return false;
        }
    }

    /**
     * 与现在比较：晚于现在为正，早于为负；不是日期时返回 0
     */
    private static int compareWithNow(String input) {
        Date now = new Date();
        // The date-time form is tried first; only a plain yyyy-MM-dd falls through to the string
        // comparison against today's date.
        Date dateTime = parse(DATE_TIME, input);
        if (dateTime != null) {
            return dateTime.compareTo(now);
        }
        if (parse(DATE, input) != null) {
            // yyyy-MM-dd 的字符串顺序即日期顺序
            return input.compareTo(format(DATE, now));
        }
        return 0;
    }

    /**
     * 严格按格式解析，位数不符或日期不存在时返回 null
     */
    private static Date parse(String pattern, String input) {
        // Each pattern letter becomes one digit class, so yyyy-MM-dd demands exactly 4-2-2 digits,
        // and a one-digit month is refused before parsing.
        String regex = pattern.replaceAll("[yMdHms]", "[0-9]");
        if (!isMatched(regex, input)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        // Non-lenient parsing returns null for days that do not exist, such as month 13 or day 32,
        // instead of rolling them over into the next month.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(input, position);
        return position.getIndex() == input.length() ? date : null;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }
}
