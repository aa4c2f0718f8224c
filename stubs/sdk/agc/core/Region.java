// Stand-in for the Huawei AGC SDK's service region enum (not served by any registry); only the members CommonUtils calls.
package sdk.agc.core;

public enum Region {
    CN, DE, RU, SG, UNKNOWN
}
