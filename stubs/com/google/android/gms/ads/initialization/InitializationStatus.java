// Stand-in for Google Mobile Ads' InitializationStatus: an opaque status handed to the init listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
