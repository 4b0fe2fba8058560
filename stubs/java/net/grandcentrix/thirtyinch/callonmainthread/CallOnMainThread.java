// Stand-in for ThirtyInch's CallOnMainThread (net.grandcentrix.thirtyinch.callonmainthread),
// which is not served: marks view methods meant to run on the main thread.
package net.grandcentrix.thirtyinch.callonmainthread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CallOnMainThread {
}
