package com.github.lanvetix.fireeye;

import android.widget.TextView;

/**
 * 校验结果的显示方式
 */
public interface MessageDisplay {

    /**
     * 显示字段的错误信息
     */
    void show(TextView field, String message);

    /**
     * 清除字段的错误信息
     */
    void dismiss(TextView field);
}
