/*
 * Extensions for Observable and Single that subscribe on the io scheduler and deliver results on
 * the Android main thread. They print any error's stack trace and still pass the error downstream.
 */
package tech.fenmerix.jamp.util

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.subscribeAsync(): Observable<T> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError({ it.printStackTrace() })
}

fun <T> Single<T>.subscribeAsync(): Single<T> {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { it.printStackTrace() }
}
