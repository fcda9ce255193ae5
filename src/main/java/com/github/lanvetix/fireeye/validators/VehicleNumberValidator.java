package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * 车牌号：省份简称 + 发牌机关字母 + 5 位（普通车牌，末位可为挂/学/警/港/澳）
 * 或 6 位（新能源车牌，D/F 在首位或末位）；字母不含 I、O
 */
class VehicleNumberValidator extends AbstractValidator {

    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String LETTER = "[A-HJ-NP-Z]";
    private static final String CHAR = "[A-HJ-NP-Z0-9]";

    VehicleNumberValidator(Type type, String message) {
        super(type, message);
    }

    @Override
    public boolean isValid(String input) {
        String prefix = "[" + PROVINCES + "]" + LETTER;
        String normal = CHAR + "{4}[A-HJ-NP-Z0-9挂学警港澳]";
        // A new-energy tail is either D or F, then one character and four digits, or else five
        // digits followed by D or F.
        String newEnergy = "([DF]" + CHAR + "[0-9]{4}|[0-9]{5}[DF])";
        return isMatched(prefix + "(" + normal + "|" + newEnergy + ")", input);
    }
}
