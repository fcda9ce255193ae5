/*
 * Lists the validation kinds and carries, on each enum constant, the limits or comparison string
 * last given through value(...). Constants are shared, so a value set here stays on that constant
 * until the next value(...) call, and validators copy it when they are built.
 */
package com.github.lanvetix.fireeye;

/**
 * 校验类型
 * <p>
 * 需要限值的类型用 value(...) 给出限值，例如 Type.MaxLength.value(8)。
 * 限值保存在枚举常量上，FireEye.add 时构建的校验器会立即取走，所以同一类型可以给不同字段不同的限值。
 */
public enum Type {

    Required, NotBlank, Digits,
    IsDate, IsDateTime, IsTime, IsFuture, IsPast,
    Email, EqualsTo, Host, URL, IPv4,
    RangeLength, MinLength, MaxLength,
    Numeric, BankCard, IDCard,
    RangeValue, MinValue, MaxValue,
    Mobile, VehicleNumber;

    /**
     * Starts empty rather than null, so validators without limits see length 0 and keep their
     * message unformatted.
     */
    private long[] longValues = new long[0];
    private String stringValue;

    /**
     * 设置一个限值（MinLength/MaxLength/MinValue/MaxValue）
     */
    public Type value(long value) {
        longValues = new long[] { value };
        return this;
    }

    /**
     * 设置范围（RangeLength/RangeValue）
     */
    public Type value(long min, long max) {
        longValues = new long[] { min, max };
        return this;
    }

    /**
     * 设置比较的值（EqualsTo）
     */
    public Type value(String value) {
        stringValue = value;
        return this;
    }

    public long[] getLongValues() {
        // Returns a copy, so the array a validator holds is not changed by later value(...) calls.
        return longValues.clone();
    }

    public String getStringValue() {
        return stringValue;
    }
}
