/*
 * Holds whether every field of a form passed validation; it is set once, at construction.
 */
package com.github.lanvetix.fireeye;

/**
 * 表单校验结果
 */
public class TestResult {

    /** 全部字段通过校验 */
    public final boolean passed;

    TestResult(boolean passed) {
        this.passed = passed;
    }
}
