// Stand-in for the vivo push SDK's upstage command type (not served by any registry); CommonUtils only tests instanceof.
package sdk.push.core.command;

import sdk.push.core.PushCommand;

public class UpstageCommand extends PushCommand {
}
