/*
 * Gathers stateless helpers that turn a Context into Android actions: starting screens with an
 * optional scale-up transition, copying text, downloading, playing video and opening links.
 * Several helpers first find the Activity behind the Context with getActivity and throw
 * IllegalArgumentException when there is none. Behaviour switches on AppSettings flags: app
 * animations, external downloader, infinite player and saved positions. Video playback either
 * reads stored positions from the database off the main thread and starts PlayerActivity through
 * PlaybackPositionConsumer, or hands the url to an app chooser.
 */
package tech.fenmerix.jamp.util

import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.Toast
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.ui.modules.player.PlayerActivity

object ActivityHelper {
    /**
     * A null Context, or one that is neither an Activity nor a ContextWrapper, returns null at
     * once.
     */
    fun getActivity(context: Context?): Activity? {

        if (context != null) {
            if (context is Activity) {
                return context
            } else if (context is ContextWrapper) {
                // Walks the wrapper chain down to an Activity; an application context, or a chain
                // without one, yields null.
                return getActivity(context.baseContext)
            }
        }

        return null
    }

    /**
     * Finds the first visible fragment of the given manager
     */

    fun findVisibleFragment(manager: FragmentManager): Fragment? {
        val callingFragments = manager.fragments
        // Null entries in the list are dropped by the filter below.
        if (null == callingFragments || callingFragments.isEmpty()) return null

        // Fragment.isVisible is true only for an added, unhidden fragment whose view is attached
        // and shown.
        val visibleFragments = callingFragments.filter { it != null && it.isVisible }

        // Returns the first fragment that passed the filter, in the manager's list order.
        visibleFragments.forEach { return it }

        return null
    }

    // Starts an activity for result, with a transition when app animations are enabled
    fun startActivityWithTransition(activity: Activity, intent: Intent, sharedElement: View, resultCode: Int) {
        // Both branches yield Unit, so the return carries no value.
        return if (AppSettings.isAppAnimationEnabled()) {
            // The arguments are the view's centre and its full size: a 200x100 view gives 100, 50,
            // 200, 100.
            val options = ActivityOptionsCompat.makeScaleUpAnimation(sharedElement, sharedElement.width / 2, sharedElement.height / 2, sharedElement.width, sharedElement.height)
            // resultCode is passed as the request code that comes back in onActivityResult.
            activity.startActivityForResult(intent, resultCode, options.toBundle())
        } else {
            activity.startActivityForResult(intent, resultCode)
        }
    }

    // Starts an activity, with a transition when app animations are enabled
    fun startActivityWithTransition(context: Context, intent: Intent, sharedElement: View) {
        return if (AppSettings.isAppAnimationEnabled()) {
            // Same centred scale-up as the variant above, started from the given Context without
            // getActivity.
            val options = ActivityOptionsCompat.makeScaleUpAnimation(sharedElement, sharedElement.width / 2, sharedElement.height / 2, sharedElement.width, sharedElement.height)
            context.startActivity(intent, options.toBundle())
        } else {
            context.startActivity(intent)
        }
    }

    fun copyToClipboard(context: Context, uri: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's label is the app name; the copied text is uri unchanged.
        val clip = ClipData.newPlainText(context.getString(R.string.app_name), uri)
        clipboard.setPrimaryClip(clip)
        // The toast uses the application instance, not the given Context.
        Toasty.success(App.getInstance(), context.getString(R.string.success_copied)).show() // As a sign of success
    }

    // Downloads the file natively or hands it to an external downloader
    fun handleDownload(context: Context, url: String, filename: String) {
        // With the external downloader off, the DownloadManager path runs and no Activity is
        // needed.
        if (!AppSettings.isExternalDownloaderEnabled())
            downloadFile(context, url, filename)
        else {
            // Only the chooser path needs an Activity; a context without one throws here instead
            // of downloading.
            val activity = getActivity(context) ?: throw IllegalArgumentException("Context given is not an instance of activity ${context.javaClass.name}")
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                // Every "http:" in the string is replaced, not only the scheme.
                intent.setDataAndType(Uri.parse(url.replace("http:", "https:")), "data/*")
                // The chooser is titled downloadBy and started from the found Activity.
                activity.startActivity(Intent.createChooser(intent, context.getString(R.string.downloadBy)))
            } catch (e: ActivityNotFoundException) {
                // Only a missing handler is caught; the toast shows the exception message.
                Toasty.error(App.getInstance(), e.message!!, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * token goes to AppSettings and to PlayerActivity, and keys the stored positions.
     */
    fun playVideo(context: Context, url: String, title: String, token: String, view: View) {

        // Runs before the branch, so it happens for both players.
        AppSettings.sendToken(token)

        // The query runs on the io scheduler and its result reaches the consumer on the main
        // thread, where PlayerActivity is started.
        if (AppSettings.isInfinitePlayerEnabled()) {
            // The consumer starts PlayerActivity at the first stored position, or at 0.
            DatabaseHolder.getDatabase().viewsDao().observePositions(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PlaybackPositionConsumer(context, title, url, token, view))
        } else {
            // The chooser path needs an Activity and throws without one.
            val activity = getActivity(context) ?: throw IllegalArgumentException("Context given is not an instance of activity ${context.javaClass.name}")
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                // The type comes from the text after the last dot: "clip.mp4" gives "video/mp4",
                // and a url with no dot gives "video/".
                intent.setDataAndType(Uri.parse(url), "video/${getExtension(url)}")
                activity.startActivity(Intent.createChooser(intent, context.getString(R.string.playBy)))
            } catch (e: ActivityNotFoundException) {
                Toasty.error(App.getInstance(), e.message!!, Toast.LENGTH_LONG).show()
            }
        }
    }

    // Open Telegram
    fun openTelegram(context: Context, id: String) {
        val activity = getActivity(context) ?: throw IllegalArgumentException("Context given is not an instance of activity ${context.javaClass.name}")
        val intent = Intent(Intent.ACTION_VIEW)
        // An id of "abc" gives the uri tg:resolve?domain=abc, offered through a send_with chooser.
        intent.data = Uri.parse("tg:resolve?domain=$id")
        activity.startActivity(Intent.createChooser(intent, context.getString(R.string.send_with)))
    }

    // Opens the donation page
    fun donate(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The page address is the donate string resource.
        intent.data = Uri.parse(context.getString(R.string.donate))
        try {
            // Any exception from starting the activity, not only a missing handler, ends in a
            // toast.
            context.startActivity(intent)
        } catch (e: Exception) {
            // This toast uses the given Context, unlike the other helpers.
            Toasty.error(context, e.message!!, Toast.LENGTH_LONG).show()
        }
    }

    // Opens the url through an app chooser
    fun openUrl(context: Context, url: String) {
        val activity = getActivity(context) ?: throw IllegalArgumentException("Context given is not an instance of activity ${context.javaClass.name}")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // Unlike donate, this always shows a chooser and catches nothing.
        activity.startActivity(Intent.createChooser(intent, context.getString(R.string.send_with)))
    }

    /**
     * Holds the Context and View until the positions arrive, then passes them to PlayerActivity.
     */
    private class PlaybackPositionConsumer(val context: Context, val title: String, val url: String, val token: String, val view: View) : Consumer<List<Long>> {

        override fun accept(positions: List<Long>) {
            // positions[0] is only read when the list is non-empty and position saving is enabled;
            // otherwise playback starts at 0.
            if (positions.isNotEmpty() && AppSettings.isSavePositionEnabled()) {
                // The first stored position is used; later entries are ignored.
                PlayerActivity.start(context, title, url, positions[0], token, view)
            } else {
                PlayerActivity.start(context, title, url, 0, token, view)
            }
        }
    }

    // Handle native download
    private fun downloadFile(context: Context, url: String, fileName: String) {
        // A blank url returns without any message to the user.
        if (ContentUtils.isBlank(url)) {
            return
        }

        val downloadUri = Uri.parse(url)
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(downloadUri)

        // The folder is the external storage root plus a folder named by app_name.
        val directory = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + context.getString(R.string.app_name))

        // Aborts with a toast only when the folder is neither an existing directory nor creatable.
        if (!(directory.isDirectory && directory.exists()) && !directory.mkdirs()) {
            // The toast uses dir_error and nothing is queued.
            Toasty.error(App.getInstance(), context.getString(R.string.dir_error), Toast.LENGTH_SHORT).show()
            return
        }

        // The file goes into the app_name folder checked above (a public dir type must be a standard one).
        request.setDestinationUri(Uri.fromFile(File(directory, fileName)))
        // Title and description appear in the download notification.
        request.setTitle(fileName)
        request.setDescription(context.getString(R.string.downloading_file))
        // The two flags are OR-ed, so either Wi-Fi or mobile data may carry the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // The system DownloadManager does the transfer; this method returns once the request is
        // queued.
        downloadManager.enqueue(request)
    }

    /**
     * Returns an empty string when there is no dot; a query like "a.mp4?t=1" yields "mp4?t=1".
     */
    private fun getExtension(url: String): String = url.substringAfterLast('.', "")
}
