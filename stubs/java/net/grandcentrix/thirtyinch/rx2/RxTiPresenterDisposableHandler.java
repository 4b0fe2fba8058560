// Stand-in for ThirtyInch's RxTiPresenterDisposableHandler (net.grandcentrix.thirtyinch.rx2),
// which is not served: disposes managed Disposables when the presenter is destroyed and managed
// view Disposables when its view detaches.
package net.grandcentrix.thirtyinch.rx2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import net.grandcentrix.thirtyinch.TiPresenter;

public class RxTiPresenterDisposableHandler {

    private final CompositeDisposable presenterDisposables = new CompositeDisposable();
    private final CompositeDisposable viewDisposables = new CompositeDisposable();

    public RxTiPresenterDisposableHandler(TiPresenter<?> presenter) {
        presenter.addLifecycleListener(new TiPresenter.LifecycleListener() {
            @Override
            public void onViewDetached() {
                viewDisposables.clear();
            }

            @Override
            public void onDestroyed() {
                viewDisposables.dispose();
                presenterDisposables.dispose();
            }
        });
    }

    public void manageDisposables(Disposable... disposables) {
        presenterDisposables.addAll(disposables);
    }

    public void manageViewDisposables(Disposable... disposables) {
        viewDisposables.addAll(disposables);
    }
}
