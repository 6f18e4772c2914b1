package com.obtelio.isv.jmft.act.charge.pay;

/**
 * 支付宝支付结果: reads resultStatus out of the string PayTask.pay returns,
 * "resultStatus={9000};memo={...};result={...}". A missing status gives "".
 */
public class Result {

    public String resultStatus = "";

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        String key = "resultStatus={";
        int start = rawResult.indexOf(key);
        if (start < 0) {
            return;
        }
        start += key.length();
        // The status ends at the first "}" after the key. With no closing brace it stays "".
        int end = rawResult.indexOf('}', start);
        if (end >= 0) {
            resultStatus = rawResult.substring(start, end);
        }
    }
}
