/*
 * Validates a form's text fields and shows or clears an error on each. add finds a TextView under
 * the form root and appends validators built by ValidatorFactory to that field's list. test then
 * runs each field's list in order and sends the outcome to the MessageDisplay given to the
 * constructor. The map keeps fields in the order they were first added, which is also the order in
 * which they are checked and logged.
 */
package com.github.lanvetix.fireeye;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.lanvetix.fireeye.supports.AbstractValidator;
import com.github.lanvetix.fireeye.validators.ValidatorFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单校验
 */
public class FireEye {

    private static final String TAG = "FireEye";

    private final View form;
    private final MessageDisplay messageDisplay;
    // 按添加顺序保存每个字段的校验器
    private final Map<TextView, List<AbstractValidator>> fields = new LinkedHashMap<TextView, List<AbstractValidator>>();
    private boolean debug = false;

    /**
     * @param form
     *            表单的根视图
     * @param messageDisplay
     *            错误信息的显示方式
     */
    public FireEye(View form, MessageDisplay messageDisplay) {
        this.form = form;
        this.messageDisplay = messageDisplay;
    }

    /**
     * 给表单中的字段添加校验，校验器此时构建，value(...) 给出的限值随之保存
     * 
     * @param viewId
     *            TextView/EditText 的 id
     * @param types
     *            校验类型，按顺序校验
     */
    public void add(int viewId, Type... types) {
        View view = form.findViewById(viewId);
        // A null from findViewById also fails this check, so both a missing id and a view that is
        // not a TextView throw.
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("No TextView with id " + viewId + " in the form");
        }
        TextView field = (TextView) view;
        List<AbstractValidator> validators = fields.get(field);
        if (validators == null) {
            validators = new ArrayList<AbstractValidator>();
            // Adding the same id again appends to its existing list instead of replacing it.
            fields.put(field, validators);
        }
        for (Type type : types) {
            validators.add(ValidatorFactory.build(form.getContext(), type));
        }
    }

    /**
     * 是否输出校验日志
     */
    public void debug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 校验所有字段：未通过的字段显示第一个失败的错误信息，通过的字段清除错误信息
     */
    public TestResult test() {
        boolean passed = true;
        // Every field is checked even after a failure, so all invalid fields show their messages
        // in one pass.
        for (Map.Entry<TextView, List<AbstractValidator>> entry : fields.entrySet()) {
            TextView field = entry.getKey();
            String input = field.getText().toString();
            AbstractValidator failed = null;
            for (AbstractValidator validator : entry.getValue()) {
                if (!validator.isValid(input)) {
                    failed = validator;
                    // Only the first failing validator's message is shown for a field; the
                    // validators after it are not run.
                    break;
                }
            }
            if (failed == null) {
                messageDisplay.dismiss(field);
            } else {
                passed = false;
                messageDisplay.show(field, failed.getMessage());
            }
            if (debug) {
                Log.d(TAG, "field " + field.getId() + " [" + input + "] "
                        + (failed == null ? "passed" : failed.getType() + " failed: " + failed.getMessage()));
            }
        }
        // passed is true only when no field failed.
        return new TestResult(passed);
    }
}
