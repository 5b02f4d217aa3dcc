/* Stand-in for Play asset delivery's AssetPackManager: keeps the registered listeners. */
package com.google.android.play.core.assetpacks;

import java.util.LinkedHashSet;
import java.util.Set;

public class AssetPackManager {
    private final Set<AssetPackStateUpdateListener> listeners = new LinkedHashSet<>();

    public synchronized void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    /** Tests: how many listeners are registered. */
    public synchronized int listenerCount() {
        return listeners.size();
    }
}
