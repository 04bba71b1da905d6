/*
 * Converts money amounts between hundredths and whole units as strings, formats hundredths for
 * display, and attaches a two-decimal limit to an EditText. Every method is a standalone static
 * helper with no shared state or call order.
 */
package com.jalriza.quting.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class AmountUtil {
    public static final String CURRENCY_FEN_REGEX = "\\-?[0-9]+";

    /**
     * 将分为单位的转换为元
     */
    public static String changeF2Y(Long amount) throws Exception {
        if (!amount.toString().matches(CURRENCY_FEN_REGEX)) {
            throw new Exception("金额格式有误");
        }

        // The sign is set aside so the grouping below handles digits only, then restored in front
        // at the end.
        int flag = 0;
        String amountStr = amount.toString();
        switch (amountStr.charAt(0)) {
            case '-':
                amountStr = amountStr.substring(1);
                flag = 1;
                break;
        }
        StringBuffer result = new StringBuffer();
        // Under three digits there is no integer part: 5 gives 0.05 and 42 gives 0.42.
        if (amountStr.length() == 1) {
            result.append("0.0").append(amountStr);
        } else if (amountStr.length() == 2) {
            result.append("0.").append(amountStr);
        } else {
            String intString = amountStr.substring(0, amountStr.length() - 2);
            // Reads the integer digits right to left, adding a comma before every fourth, seventh
            // and so on, then reverses: 123456789 buffers as 765,432,1, reverses to 1,234,567,
            // then .89 is appended.
            for (int i = 1; i <= intString.length(); i++) {
                if ((i - 1) % 3 == 0 && i != 1) {
                    result.append(",");
                }
                result.append(intString.substring(intString.length() - i, intString.length() - i + 1));
            }
            result.reverse().append(".").append(amountStr.substring(amountStr.length() - 2));
        }
        if (flag == 1) {
            return "-" + result.toString();
        }
        return result.toString();
    }

    public static String changeF2Y(Context context, String amount) {
        if (!amount.matches(CURRENCY_FEN_REGEX)) {
            Toast.makeText(context, "金额格式有误", Toast.LENGTH_LONG)
                    .show();
            return "";
        }
        // Long.valueOf throws on digit strings past the long range. The exact division keeps no
        // trailing zeros or commas: 150 gives 1.5 and 123456 gives 1234.56.
        BigDecimal bigDecimal = BigDecimal.valueOf(Long.valueOf(amount));
        return bigDecimal.divide(new BigDecimal(100)).toString();
    }
    public static String changeY2F(Long amount) {
        BigDecimal bigDecimal = BigDecimal.valueOf(amount);
        return bigDecimal.multiply(new BigDecimal(100)).toString();
    }

    public static String changeY2F(String amount) {

        String currency =  amount.replaceAll("\\$|\\￥|\\,", "");  //处理包含, ￥ 或者$的金额
        // Decimals past two are cut, not rounded: 12.345 gives 1234, 12.5 gives 1250, 12. gives
        // 1200 and 1,234 gives 123400; any other non-numeric text makes Long.valueOf throw.
        int index = currency.indexOf(".");
        int length = currency.length();
        Long amLong = 0l;
        if (index == -1) {	//等于-1说明没有小数位
            amLong=Long.valueOf(currency + "00");
        } else if (length - index >= 3) { //截取字符
            amLong=Long.valueOf((currency.substring(0, index + 3)).replace(".", ""));
        } else if (length - index == 2) {     ///只有一位小数位
            amLong=Long.valueOf((currency.substring(0, index + 2)).replace(".", "") + 0);
        } else {     //无小数位
            amLong=Long.valueOf((currency.substring(0, index + 1)).replace(".", "") + "00");
        }
        return amLong.toString();
    }


    /**
     * EditText限制只能输入小数点后两位
     */

    public static void limitTwoDecimal(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int index = text.indexOf(".");
                // Text with no point, or with the point in first place, skips the check, so .123
                // is kept.
                if (index <= 0) {
                    return;
                }
                // 判断小数点后只能输入两位
                if (text.length() - 1 - index > 2) {
                    // Deletes only the third decimal; editing s calls afterTextChanged again, so a
                    // pasted 1.2345 is trimmed one character per nested call until two decimals
                    // remain.
                    s.delete(index + 3, index + 4);
                }
            }
        });

    }

    public static String getFloat(long l) {
        String reuslt;
        if (l >= 100) {
            // Divides by 100 keeping one decimal, then drops a .0 ending: 250 gives 2.5元 and 200
            // gives 2元. Below 100 the raw number is returned without the unit.
            reuslt = new DecimalFormat(".0").format(l / (float) 100) + "元";
            if (reuslt.contains(".0")) {
                reuslt = reuslt.replace(".0", "");
            }
        } else {
            reuslt = "" + l;
        }
        return reuslt;
    }

    public static String getFloat2(long l) {
        String reuslt;
        if (l >= 100) {
            // Same as getFloat without the unit: 250 gives 2.5 and 50 gives 50.
            reuslt = "" + new DecimalFormat(".0").format(l / (float) 100);
            if (reuslt.contains(".0")) {
                reuslt = reuslt.replace(".0", "");
            }
        } else {
            reuslt = "" + l;
        }
        return reuslt;
    }

}
