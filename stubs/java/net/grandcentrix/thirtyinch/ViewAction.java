// Stand-in for ThirtyInch's ViewAction (net.grandcentrix.thirtyinch), which is not served: an
// action a TiPresenter runs on its view through sendToView.
package net.grandcentrix.thirtyinch;

public interface ViewAction<V> {

    void call(V view);
}
