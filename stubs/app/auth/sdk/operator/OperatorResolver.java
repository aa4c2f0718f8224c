// Stand-in for the operator one-key-login SDK's carrier lookup (sign-in SDK, not served); maps the SIM's MCC-MNC to CMCC/CUCC/CTCC.
package app.auth.sdk.operator;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class OperatorResolver {
    public static final String UNKNOWN = "Unknown_Operator";

    private static final OperatorResolver INSTANCE = new OperatorResolver();

    public static OperatorResolver getInstance() {
        return INSTANCE;
    }

    private OperatorResolver() {
    }

    /** Returns "CMCC", "CUCC" or "CTCC" from the SIM operator code, else "Unknown_Operator". */
    public String getOperatorType(Context context) {
        if (context == null) {
            return UNKNOWN;
        }
        String code = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimOperator();
            }
        } catch (RuntimeException e) {
            return UNKNOWN;
        }
        if (code == null) {
            return UNKNOWN;
        }
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "CMCC";
            case "46001":
            case "46006":
            case "46009":
                return "CUCC";
            case "46003":
            case "46005":
            case "46011":
                return "CTCC";
            default:
                return UNKNOWN;
        }
    }
}
