/*
 * Bundles several unrelated jobs into one Runnable, and branch picks which one runs. Each branch
 * casts target, payload and extra to the types it expects, so a wrong combination throws
 * ClassCastException. Branch 0 loads emoji metadata. Branches 1 and 3 do fragment transition
 * steps, and branch 4 runs a named task that swallows and logs failures. Any other branch value
 * reads a book file from a Uri, uploads it as multipart form data and reports the server's answer
 * back to the activity.
 */
package app.tasks

import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.content.Context
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransitionImpl
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import java.util.concurrent.ThreadPoolExecutor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.tallenex.serialreader.AddUserBookActivity

// Runs one of several small tasks, chosen by [branch], on the three captured values.
class BranchRunnable(
    val target: Any?,
    val payload: Any?,
    val extra: Any?,
    val branch: Int
) : Runnable {
    override fun run() {
        // Every value outside 0 to 4, negatives included, falls into the upload branch.
        when (branch) {
            0 -> {
                // emoji2's EmojiCompatInitializer background loader: target is its context.
                val context = target as Context
                val notifier = payload as EmojiCompat.MetadataRepoLoaderCallback
                val executor = extra as ThreadPoolExecutor
                try {
                    // create returns null when no emoji font provider is found. Throwing here
                    // sends that case to the catch block, which reports it and shuts down the
                    // executor.
                    val emojiCompat = DefaultEmojiCompatConfig.create(context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    // The loader stores the executor while holding its lock.
                    emojiCompat.setLoadingExecutor(executor)
                    // The config keeps its loader behind a protected getter.
                    val getLoader = EmojiCompat.Config::class.java.getDeclaredMethod("getMetadataRepoLoader")
                    getLoader.isAccessible = true
                    val loader = getLoader.invoke(emojiCompat) as EmojiCompat.MetadataRepoLoader
                    // The wrapper forwards the outcome to the caller's callback, then shuts down
                    // the executor in a finally block, so it stops even if the callback throws.
                    loader.load(object : EmojiCompat.MetadataRepoLoaderCallback() {
                        override fun onLoaded(metadataRepo: MetadataRepo) {
                            try { notifier.onLoaded(metadataRepo) } finally { executor.shutdown() }
                        }

                        override fun onFailed(throwable: Throwable?) {
                            try { notifier.onFailed(throwable) } finally { executor.shutdown() }
                        }
                    })
                } catch (e: Throwable) {
                    // This covers throws from creating the config, the reflective lookup or load
                    // itself. In each case the caller hears of the failure.
                    notifier.onFailed(e)
                    executor.shutdown()
                }
            }
            1 -> {
                // fragment's animation end: the effect's completion comes as a Runnable, because
                // the fragment operation types are package-private.
                val container = target as ViewGroup
                val view = payload as View
                val completion = extra as Runnable
                // The view is released from the container's list of transitioning views before the
                // completion runs.
                container.endViewTransition(view)
                completion.run()
            }
            2 -> {
                // fragment's pre-draw step before a shared-element transition. It only reads the
                // fragments and shared elements: the call to the shared-element callback's
                // onSharedElementStart/End that should follow was lost, and nothing creates it.
                val inFragment = target as Fragment
                val outFragment = payload as Fragment
                val sharedElements = extra as Map<*, *>
            }
            3 -> {
                // FragmentTransitionImpl.getBoundsOnScreen (protected): the view's bounds on screen.
                val impl = target as FragmentTransitionImpl
                val view = payload as View
                val rect = extra as Rect
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // For a view at screen position (10, 20) that is 100 by 50, the rect becomes left
                // 10, top 20, right 110, bottom 70.
                rect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
            }
            4 -> {
                val options = target as SentryOptions
                val runnable = payload as Runnable
                val name = extra as String
                try {
                    // Catching Throwable means errors as well as exceptions are kept inside run().
                    runnable.run()
                } catch (e: Throwable) {
                    // When there is no logger the failure is dropped without a log. Either way it
                    // never leaves run().
                    options.logger?.log(SentryLevel.ERROR, "Failed to execute $name", e)
                }
            }
            else -> {
                val activity = target as AddUserBookActivity
                val uri = payload as Uri
                val userUid = extra as String

                // If the resolver returns no stream, bytes stays null and the failure is shown.
                val bytes: ByteArray? = activity.contentResolver.openInputStream(uri)?.buffered()?.use { it.readBytes() }
                // The type comes from the fixed extension "epub", not from the Uri. If the
                // platform has no mapping, the branch only logs and returns, so no message is
                // shown.
                val bookFileType: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension("epub")
                if (bookFileType == null) {
                    Log.e("file error", "Not able to get mime type")
                    return
                }

                val url = "https://books.example/book/api/auto-parser/?uid=$userUid"
                val client = OkHttpClient()
                // A body is built only when bytes were read. The file part is always named
                // "user_book.epub".
                val requestBody = bytes?.let { localBytes ->
                    MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("book_file", "user_book.epub", localBytes.toRequestBody(bookFileType.toMediaTypeOrNull()))
                        .build()
                }
                if (requestBody == null) {
                    activity.showMessage(null)
                    return
                }

                val request = Request.Builder()
                    .url(url)
                    .method("POST", requestBody)
                    .build()

                // execute blocks the calling thread until the response arrives.
                val response = client.newCall(request).execute()
                // isSuccessful means a status code from 200 to 299.
                if (response.isSuccessful) {
                    val result = response.body?.string()
                    Log.d("File upload", "response: $result")
                    val responseJSON = JSONObject(result)
                    // When the status is "ok", the job and book ids go to reportParseProgress with
                    // 0 as the first value. Otherwise the server's message is shown.
                    if (responseJSON.getString("status") == "ok") {
                        val parseJobId = responseJSON.getString("parse_job_id")
                        val userBookId = responseJSON.getString("user_book_id")
                        activity.reportParseProgress(0, parseJobId, userBookId)
                    } else {
                        activity.showMessage(responseJSON.getString("message"))
                    }
                } else {
                    Log.e("File upload", "failed")
                    Log.d("File upload failed", "response: ${response.body}")
                    // The failed response is closed before the generic message is shown.
                    response.close()
                    activity.showMessage(null)
                }
            }
        }
    }
}
