// Stand-in for com.google.android.gms.ads.initialization.AdapterStatus: one ad network adapter (none exist here).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
