// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus: the state of each ad network adapter.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
