// Stand-in for SudMGPWrapper (the SudMGP game SDK's helper layer, renamed; not rebuilt): the reply body to a game request.
package tech.renlefen.mgp.SudMGPWrapper.state;

public class MGStateResponse {
    public int ret_code;
    public String ret_msg;
}
