/*
 * Builds a form of three EditTexts, registers the class-creation rules on it, and checks which
 * error message FireEye shows on each field. The anonymous MessageDisplay records every show and
 * dismiss call in shown. Each test calls test(...), which fills all three fields and runs
 * FireEye.test(), then reads the visible message per field from shown. Expected texts come from
 * the same string resources through message(...). The last test builds one validator per Type
 * through ValidatorFactory and checks one valid and one invalid sample for each.
 */
package com.github.lanvetix.fireeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.github.lanvetix.fireeye.supports.AbstractValidator;
import com.github.lanvetix.fireeye.validators.ValidatorFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 创建班级表单的校验规则（与 MyClassCreateActivity 相同的 add 调用），以及每种 Type 的校验器
 */
@RunWith(RobolectricTestRunner.class)
public class FireEyeRulesTest {

    /**
     * FireEye receives only these ids, so the EditTexts in form must carry them.
     */
    private static final int NAME = R.id.teacher_myclass_classname_edit;
    private static final int HEAD_COUNT = R.id.teacher_myclass_peoplenum_edit;
    private static final int MEMO = R.id.teacher_myclass_memo_edit;

    private Context context;
    private LinearLayout form;
    private FireEye fireEye;
    // 字段 id -> 显示中的错误信息，dismiss 后为 null
    private final Map<Integer, String> shown = new HashMap<Integer, String>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        form = new LinearLayout(context);
        // Each field gets its id before it is added, because FireEye finds fields only through the
        // form and the id.
        for (int id : new int[] { NAME, HEAD_COUNT, MEMO }) {
            EditText field = new EditText(context);
            field.setId(id);
            form.addView(field);
        }
        fireEye = new FireEye(form, new MessageDisplay() {

            @Override
            public void show(TextView field, String message) {
                // Overwrites any earlier message for the field, so shown always holds the latest
                // state.
                shown.put(field.getId(), message);
            }

            @Override
            public void dismiss(TextView field) {
                // Storing null instead of removing the key keeps dismissed fields countable, so
                // size() counts every field FireEye touched.
                shown.put(field.getId(), null);
            }
        });
        // Each field carries its own MaxLength limit (8, 3, 15), and the tests expect that number
        // to be formatted into its error message.
        fireEye.add(NAME, Type.Required, Type.MaxLength.value(8));
        fireEye.add(HEAD_COUNT, Type.Required, Type.Numeric, Type.MaxLength.value(3));
        fireEye.add(MEMO, Type.Required, Type.MaxLength.value(15));
        fireEye.debug(true);
    }

    /**
     * Sets all three fields on every call so no text carries over from an earlier call. It returns
     * only the overall pass flag; per-field messages are read from shown.
     */
    private boolean test(String name, String headCount, String memo) {
        ((TextView) form.findViewById(NAME)).setText(name);
        ((TextView) form.findViewById(HEAD_COUNT)).setText(headCount);
        ((TextView) form.findViewById(MEMO)).setText(memo);
        return fireEye.test().passed;
    }

    private String message(int resId, Object... args) {
        // Locale.ROOT keeps the formatting of the limit number independent of the device locale.
        return String.format(Locale.ROOT, context.getString(resId), args);
    }

    @Test
    public void validFormPassesAndDismissesEveryField() {
        // The limits are inclusive and count characters: eight, three and fifteen characters,
        // Chinese included, all pass.
        assertTrue(test("一二三四五六七八", "999", "一二三四五六七八九十一二三四五"));
        // All three fields were dismissed, so each key is present with a null value.
        assertEquals(3, shown.size());
        assertNull(shown.get(NAME));
        assertNull(shown.get(HEAD_COUNT));
        assertNull(shown.get(MEMO));
    }

    @Test
    public void classNameIsRequiredAndAtMostEightCharacters() {
        // Only the empty name fails, yet the head count is still dismissed, so every field is
        // checked even after one fails.
        assertFalse(test("", "30", "备注"));
        assertEquals(message(R.string.validation_error_msg_required), shown.get(NAME));
        assertNull(shown.get(HEAD_COUNT));

        // 9 个字符：名称超限（限值 8 留在名称字段上），同样长的备注仍通过
        assertFalse(test("一二三四五六七八九", "30", "一二三四五六七八九"));
        assertEquals(message(R.string.validation_error_msg_max_length, 8), shown.get(NAME));
        assertNull(shown.get(MEMO));
    }

    @Test
    public void headCountIsRequiredNumericAndAtMostThreeCharacters() {
        assertFalse(test("一班", "", "备注"));
        assertEquals(message(R.string.validation_error_msg_required), shown.get(HEAD_COUNT));

        // "3a" is within the three-character limit, so only the Numeric rule can reject it.
        assertFalse(test("一班", "3a", "备注"));
        assertEquals(message(R.string.validation_error_msg_numeric), shown.get(HEAD_COUNT));

        // "1000" is numeric but four characters long, so MaxLength(3) rejects it and a head count
        // tops out at 999.
        assertFalse(test("一班", "1000", "备注"));
        assertEquals(message(R.string.validation_error_msg_max_length, 3), shown.get(HEAD_COUNT));

        // A passing retest replaces the earlier error with null.
        assertTrue(test("一班", "999", "备注"));
        assertNull(shown.get(HEAD_COUNT));
    }

    @Test
    public void memoIsRequiredAndAtMostFifteenCharacters() {
        assertFalse(test("一班", "30", ""));
        assertEquals(message(R.string.validation_error_msg_required), shown.get(MEMO));

        // Sixteen characters, one over the memo's limit of 15.
        assertFalse(test("一班", "30", "一二三四五六七八九十一二三四五六"));
        assertEquals(message(R.string.validation_error_msg_max_length, 15), shown.get(MEMO));
        // The name stays valid, so its message is dismissed while the memo fails.
        assertNull(shown.get(NAME));
    }

    @Test
    public void factoryBuildsAValidatorForEveryType() {
        // 每个 Type：{类型, 合法值, 非法值}
        Object[][] cases = {
                { Type.Required, "a", "" },
                { Type.NotBlank, " a", "   " },
                { Type.Digits, "0123", "12a" },
                { Type.IsDate, "2016-02-29", "2015-02-29" },
                { Type.IsDateTime, "2015-01-31 23:59:59", "2015-01-31 24:00:00" },
                { Type.IsTime, "08:30:00", "08:60:00" },
                { Type.IsFuture, "2099-01-01", "2000-01-01" },
                { Type.IsPast, "2000-01-01 08:00:00", "2099-01-01 08:00:00" },
                { Type.Email, "teacher@example.com", "teacher@example" },
                { Type.EqualsTo.value("abc123"), "abc123", "abc124" },
                { Type.Host, "www.example.com", "-example.com" },
                { Type.URL, "http://www.example.com/a?b=c", "ftp://www.example.com" },
                { Type.IPv4, "192.168.0.1", "256.1.1.1" },
                { Type.RangeLength.value(2, 4), "abcd", "abcde" },
                { Type.MinLength.value(3), "abc", "ab" },
                { Type.MaxLength.value(3), "abc", "abcd" },
                { Type.Numeric, "-1.5", "1.5.2" },
                { Type.BankCard, "4111111111111111", "4111111111111112" },
                { Type.IDCard, "11010519491231002X", "110105194912310021" },
                { Type.RangeValue.value(1, 100), "100", "100.5" },
                { Type.MinValue.value(10), "10", "9.9" },
                { Type.MaxValue.value(10), "10", "10.1" },
                { Type.Mobile, "13800138000", "12800138000" },
                { Type.VehicleNumber, "京A12345", "京I12345" },
        };
        // Every Type needs a row, so adding an enum constant without a case here fails this check.
        assertEquals(Type.values().length, cases.length);
        // The samples sit on edges: 2016-02-29 is a leap day but 2015-02-29 is not, the RangeValue
        // and MaxValue bounds are inclusive, and the bank and ID card pairs differ only in their
        // last character, so a check digit is being verified.
        for (Object[] c : cases) {
            AbstractValidator validator = ValidatorFactory.build(context, (Type) c[0]);
            // The Type and the sample go into the message so a failing case names itself.
            assertTrue(c[0] + " accepts " + c[1], validator.isValid((String) c[1]));
            assertFalse(c[0] + " rejects " + c[2], validator.isValid((String) c[2]));
        }
    }
}
