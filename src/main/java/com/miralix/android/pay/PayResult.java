/*
 * Splits the raw result on semicolons and keeps the text inside the braces of the resultStatus,
 * result and memo parts. Any part that is missing or malformed leaves its field null.
 */
package com.miralix.android.pay;

/**
 * The Alipay SDK's answer "resultStatus={9000};result={...};memo={...}" taken apart; resultStatus
 * 9000 is paid, 8000 pending, anything else not paid.
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		// A null input leaves all three fields null.
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested before result, because a "resultStatus=" part also
			// starts with "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		// Example: "memo={ok}" with key memo gives "ok"; "memo=ok", which lacks the braces, gives
		// null.
		if (!part.startsWith(prefix) || !part.endsWith("}")) {
			return null;
		}
		return part.substring(prefix.length(), part.length() - 1);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
