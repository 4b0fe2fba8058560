// Stand-in for ThirtyInch's TiView (net.grandcentrix.thirtyinch), which is not served: the marker
// interface every view of a TiPresenter implements.
package net.grandcentrix.thirtyinch;

public interface TiView {
}
