// Stand-in for RxTool's RxFeature (com.vondear.rxfeature), written for this project.
package com.vondear.rxfeature.module.alipay;

import java.util.Map;

/** Reads the map that Alipay's PayTask.payV2 returns (keys resultStatus, result, memo). */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /** "9000" paid, "8000" processing, "6001" cancelled, others failed. */
    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
