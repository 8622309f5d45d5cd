// Stand-in for Baidu location (com.baidu.location.LocationClient): a location service, not rebuilt.
// There is no location here: each start() and requestLocation() of a started client reports, on a
// background thread, a BDLocation of type TypeServerError to the registered listeners.
package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LocationClient {
    public static final int REQUEST_OK = 0;
    public static final int NOT_STARTED = 1;
    public static final int NO_LISTENER = 2;

    private static final ExecutorService REPORTER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "location-stand-in");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignored in this stub; Baidu's client takes GPS use, coordinate type and scan span from the
     * option.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return NOT_STARTED;
        }
        if (listeners.isEmpty()) {
            return NO_LISTENER;
        }
        report();
        return REQUEST_OK;
    }

    private void report() {
        REPORTER.execute(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(new BDLocation(BDLocation.TypeServerError));
                }
            }
        });
    }
}
