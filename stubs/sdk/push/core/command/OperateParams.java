// Stand-in for the vivo push SDK's rate-limit parameters of an operation (not served by any registry); only the members CommonUtils uses.
package sdk.push.core.command;

public class OperateParams {
    public int operateType;
    public int maxCount;
}
