// Stand-in for ThirtyInch's TiPresenter (net.grandcentrix.thirtyinch), which is not served: a
// presenter that outlives its view. The app's base activity and fragment drive create, attachView,
// detachView and destroy; sendToView runs an action on the main thread on an attached view (at once
// when called there, else posted, as ThirtyInch's UiThreadExecutor does), else queues it until a view
// attaches.
package net.grandcentrix.thirtyinch;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class TiPresenter<V extends TiView> {

    /** Hears the view detach and the presenter destroy (used by RxTiPresenterDisposableHandler). */
    public interface LifecycleListener {

        void onViewDetached();

        void onDestroyed();
    }

    private final List<LifecycleListener> listeners = new ArrayList<>();
    private final List<ViewAction<V>> pendingActions = new ArrayList<>();
    private V view;
    private boolean destroyed;

    public TiPresenter() {
    }

    public void addLifecycleListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void create() {
        onCreate();
    }

    public void attachView(V view) {
        this.view = view;
        onAttachView(view);
        List<ViewAction<V>> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (ViewAction<V> action : actions) {
            action.call(view);
        }
    }

    public void detachView() {
        if (view == null) {
            return;
        }
        onDetachView();
        view = null;
        for (LifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onViewDetached();
        }
    }

    public void destroy() {
        detachView();
        destroyed = true;
        pendingActions.clear();
        onDestroy();
        for (LifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onDestroyed();
        }
    }

    @Nullable
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void sendToView(final ViewAction<V> action) {
        final V attached = view;
        if (attached != null && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    action.call(attached);
                }
            });
        } else if (attached != null) {
            action.call(attached);
        } else {
            pendingActions.add(action);
        }
    }

    protected void onCreate() {
    }

    protected void onAttachView(V view) {
    }

    protected void onDetachView() {
    }

    protected void onDestroy() {
    }
}
