// Stand-in for the vivo push SDK's message report command (not served by any registry); only the members CommonUtils calls.
package sdk.push.core.command;

import java.util.HashMap;

import sdk.push.core.BundleWrapper;
import sdk.push.core.PushCommand;

public class ReportCommand extends PushCommand {
    public final long reportType;
    public HashMap<String, String> params;

    public ReportCommand(long reportType) {
        this.reportType = reportType;
    }

    @Override
    public void writeToBundle(BundleWrapper wrapper) {
        super.writeToBundle(wrapper);
        wrapper.bundle.putLong("report_type", reportType);
        wrapper.bundle.putSerializable("params", params);
    }
}
