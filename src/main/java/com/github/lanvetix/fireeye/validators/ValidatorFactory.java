/*
 * Maps each validation Type to a new validator instance carrying a localized error message read
 * from the app's string resources. build looks the message up through the given Context and pairs
 * it with the type, so every call returns a fresh object and nothing is cached or shared between
 * callers.
 */
package com.github.lanvetix.fireeye.validators;

import android.content.Context;
import android.content.res.Resources;

import com.branezo.teacher.android.R;
import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 校验工厂
 *
 */
public class ValidatorFactory {

    /**
     * 构建Validator
     * 
     * @param context
     *            上下文对象
     * @param type
     *            校验类型
     * @return Validator
     */
    public static AbstractValidator build(Context context, Type type) {
        // Stays null for any Type constant without a case below, and that null is returned to the
        // caller.
        AbstractValidator validator = null;
        // Read once per call; each branch then fetches only its own message string.
        Resources res = context.getResources();
        // Switching on a null type throws NullPointerException before any validator is built.
        switch (type) {

        case Required:
            validator = new RequiredValidator(type,
                    res.getString(R.string.validation_error_msg_required));
            break;
        case NotBlank:
            validator = new NotBlankValidator(type,
                    res.getString(R.string.validation_error_msg_not_blank));
            break;
        case Digits:
            validator = new DigitsValidator(type,
                    res.getString(R.string.validation_error_msg_digits));
            break;
        // The five date and time types all build a DateTimeValidator; only the type and message
        // passed in tell them apart, so any difference in behaviour can come only from the type.
        case IsDate:
            validator = new DateTimeValidator(type,
                    res.getString(R.string.validation_error_msg_is_date));
            break;
        case IsDateTime:
            validator = new DateTimeValidator(type,
                    res.getString(R.string.validation_error_msg_is_date_time));
            break;
        case IsTime:
            validator = new DateTimeValidator(type,
                    res.getString(R.string.validation_error_msg_is_time));
            break;
        case IsFuture:
            validator = new DateTimeValidator(type,
                    res.getString(R.string.validation_error_msg_is_future));
            break;
        case IsPast:
            validator = new DateTimeValidator(type,
                    res.getString(R.string.validation_error_msg_is_past));
            break;
        case Email:
            validator = new EmailValidator(type,
                    res.getString(R.string.validation_error_msg_email));
            break;
        // Only type and message are passed; the factory supplies no comparison target here, and
        // likewise no bounds for the length and value validators below.
        case EqualsTo:
            validator = new EqualsToValidator(type,
                    res.getString(R.string.validation_error_msg_equals));
            break;
        case Host:
            validator = new HostValidator(type,
                    res.getString(R.string.validation_error_msg_host));
            break;
        case URL:
            validator = new HTTPURLValidator(type,
                    res.getString(R.string.validation_error_msg_http_url));
            break;
        case IPv4:
            validator = new IPv4Validator(type,
                    res.getString(R.string.validation_error_msg_ipv4));
            break;
        // RangeLength, MinLength and MaxLength each map to their own class rather than sharing one
        // as the date types do.
        case RangeLength:
            validator = new RangeLengthValidator(type,
                    res.getString(R.string.validation_error_msg_range_length));
            break;
        case MinLength:
            validator = new MinLengthValidator(type,
                    res.getString(R.string.validation_error_msg_min_length));
            break;
        case MaxLength:
            validator = new MaxLengthValidator(type,
                    res.getString(R.string.validation_error_msg_max_length));
            break;
        case Numeric:
            validator = new NumericValidator(type,
                    res.getString(R.string.validation_error_msg_numeric));
            break;
        // BankCard takes its message from the validation_error_msg_credit_card resource.
        case BankCard:
            validator = new BankCardValidator(type,
                    res.getString(R.string.validation_error_msg_credit_card));
            break;
        case IDCard:
            validator = new IDCardValidator(type,
                    res.getString(R.string.validation_error_msg_id_card));
            break;
        // The value checks follow the same pattern, with one class each for RangeValue, MinValue
        // and MaxValue.
        case RangeValue:
            validator = new RangeValueValidator(type,
                    res.getString(R.string.validation_error_msg_range_value));
            break;
        case MinValue:
            validator = new MinValueValidator(type,
                    res.getString(R.string.validation_error_msg_min_value));
            break;
        case MaxValue:
            validator = new MaxValueValidator(type,
                    res.getString(R.string.validation_error_msg_max_value));
            break;
        case Mobile:
            validator = new MobilePhoneValidator(type,
                    res.getString(R.string.validation_error_msg_mobile_phone));
            break;
        case VehicleNumber:
            validator = new VehicleNumberValidator(type,
                    res.getString(R.string.validation_error_msg_vehicle));
            break;
        }
        // A new validator on every call, so two calls with the same type give distinct objects.
        return validator;
    }
}
