package com.soldano.common;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendored event bus: one channel per key, values delivered on the main looper,
 * each value exactly once and in order (null included), with no replay to observers added later.
 */
public class LiveEventBus {

    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Observable<Object>> channels = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LiveEventBus get() {
        return INSTANCE;
    }

    public synchronized Observable<Object> with(String key) {
        Observable<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Observable<>();
            channels.put(key, channel);
        }
        return channel;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> with(String key, Class<T> type) {
        return (Observable<T>) (Observable<?>) with(key);
    }

    public class Observable<T> {
        private final List<Observer<T>> observers = new ArrayList<>();

        public void postValue(final T value) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<Observer<T>> snapshot;
                    synchronized (observers) {
                        snapshot = new ArrayList<>(observers);
                    }
                    for (Observer<T> observer : snapshot) {
                        observer.onChanged(value);
                    }
                }
            });
        }

        public void observeForever(Observer<T> observer) {
            synchronized (observers) {
                observers.add(observer);
            }
        }

        public void observeForeverX(Observer<T> observer) {
            observeForever(observer);
        }

        public void removeObserver(Observer<T> observer) {
            synchronized (observers) {
                observers.remove(observer);
            }
        }
    }
}
