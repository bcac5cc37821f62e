package app.tasks

import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import c1.i1_2
import c1.p1_2
import c1.v1_2
import com.google.android.gms.internal.play_billing.j0_2
import io.sentry.d2_2
import java.util.concurrent.ThreadPoolExecutor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.tallenex.serialreader.AddUserBookActivity
import app.tasks.p_2
import app.tasks.y_2

// Runs one of several small tasks, chosen by [branch], on the three captured values.
class BranchRunnable(
    val target: Any?,
    val payload: Any?,
    val extra: Any?,
    val branch: Int
) : Runnable {
    override fun run() {
        when (branch) {
            0 -> {
                val appService = target as s2.h_2
                val notifier = payload as a3.b_2
                val executor = extra as ThreadPoolExecutor
                try {
                    // A missing font provider throws into the catch below, so the notifier still
                    // learns of the failure.
                    val emojiCompat = j0_2.m(appService.a)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = emojiCompat.a as y_2
                    // The executor is stored while holding the lock on loader.d.
                    synchronized(loader.d) {
                        loader.f = executor
                    }
                    emojiCompat.a.a(p_2(notifier, executor))
                } catch (e: Throwable) {
                    // Any failure, including a missing provider, goes to the notifier, and the
                    // executor is shut down because nothing else will use it.
                    notifier.f0(e)
                    executor.shutdown()
                }
            }
            1 -> {
                val container = target as ViewGroup
                val view = payload as View
                val holder = extra as c1.f_2
                container.endViewTransition(view)
                (holder.c.a as v1_2).c(holder)
            }
            2 -> {
                val inFragmentHolder = target as v1_2
                val outFragmentHolder = payload as v1_2
                val sharedElementHolder = extra as c1.p_2
                // Only reads the fragments and shared elements; no call follows.
                val inFragment = inFragmentHolder.c
                val outFragment = outFragmentHolder.c
                val sharedElements = sharedElementHolder.n
                val callback = i1_2.a
            }
            3 -> {
                val impl = target as p1_2
                val view = payload as View
                val rect = extra as Rect
                p1_2.j(rect, view)
            }
            4 -> {
                val wrapper = target as h5.d_2
                val runnable = payload as Runnable
                val name = extra as String
                try {
                    runnable.run()
                } catch (e: Throwable) {
                    // When e is null the failure is dropped without a log. Either way it never
                    // leaves run().
                    wrapper.e?.c(d2_2.ERROR, "Failed to execute $name", e)
                }
            }
            else -> {
                val importFragment = target as AddUserBookActivity
                val uri = payload as Uri
                val userUid = extra as String

                // If the resolver returns no stream, bytes stays null.
                val bytes: ByteArray? = importFragment.contentResolver.openInputStream(uri)?.buffered()?.use { it.readBytes() }
                val bookFileType: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension("epub")
                // With no MIME type for the part, nothing is uploaded.
                if (bookFileType == null) {
                    Log.e("file error", "Not able to get mime type")
                    return
                }

                val url = "https://books.example/book/api/auto-parser/?uid=$userUid"
                val client = OkHttpClient()
                val requestBody = bytes?.let { localBytes ->
                    MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("book_file", "user_book.epub", localBytes.toRequestBody(bookFileType.toMediaTypeOrNull()))
                        .build()
                }

                val request = Request.Builder()
                    .url(url)
                    .method("POST", requestBody!!)
                    .build()

                // execute() blocks until the server answers, so this branch must not run on the
                // main thread.
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val result = response.body?.string()
                    Log.d("File upload", "response: $result")
                    val responseJSON = JSONObject(result)
                    // Only status "ok" carries the parse job and book ids, and progress reporting
                    // starts at 0.
                    if (responseJSON.getString("status") == "ok") {
                        val parseJobId = responseJSON.getString("parse_job_id")
                        val userBookId = responseJSON.getString("user_book_id")
                        importFragment.reportParseProgress(0, parseJobId, userBookId)
                    } else {
                        importFragment.showMessage(responseJSON.getString("message"))
                    }
                } else {
                    Log.e("File upload", "failed")
                    Log.d("File upload failed", "response: ${response.body}")
                    // A non-success reply passes null rather than a server message.
                    importFragment.showMessage(null)
                }
            }
        }
    }
}
