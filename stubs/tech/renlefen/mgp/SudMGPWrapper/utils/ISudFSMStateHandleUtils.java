// Stand-in for SudMGPWrapper (the SudMGP game SDK's helper layer, renamed; not rebuilt): replies to a game request.
package tech.renlefen.mgp.SudMGPWrapper.utils;

import tech.renlefen.mgp.SudMGPWrapper.state.MGStateResponse;
import tech.renlefen.mgp.core.ISudFSMStateHandle;

public class ISudFSMStateHandleUtils {
    /** Answers success with ret_code 0; a null handle is skipped. */
    public static void handleSuccess(ISudFSMStateHandle handle) {
        if (handle == null) {
            return;
        }
        MGStateResponse response = new MGStateResponse();
        response.ret_code = 0;
        handle.success(SudJsonUtils.toJson(response));
    }
}
