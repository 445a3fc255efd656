package com.velnetor.normallib.rp.alipay;

/**
 * Reads the result string PayTask.pay gives back, "resultStatus={9000};memo={...};result={...}":
 * "9000" paid, "8000" still being processed, anything else failed.
 */
public class PayResultParser {
    private String resultStatus;

    public PayResultParser(String rawResult) {
        // Without a result the status stays null.
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // Braces are stripped: resultStatus={9000} gives "9000". A later resultStatus part
                // overwrites an earlier one.
                resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
