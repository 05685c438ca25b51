// Stand-in for the Vungle (Liftoff) ads SDK (com.vungle.ads), which no registry serves to this build.
// Only the members the app calls. The error an ad load ends with: this stand-in never has an ad to serve.
package com.vungle.ads;

public class VungleError extends Exception {
    static final int NO_FILL = 10001;

    private final int code;

    VungleError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
