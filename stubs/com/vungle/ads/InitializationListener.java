// Stand-in for the Vungle (Liftoff) ads SDK (com.vungle.ads), which no registry serves to this build.
// Only the members the app calls.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
