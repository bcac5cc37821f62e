/*
 * Routes link clicks inside the feedback WebView and hides the activity's progress bar when a page
 * finishes. The mode fixed at construction controls routing: mode 0 keeps links in the WebView,
 * while other modes open mailto: links in a mail app, open tel: links in the dialer, and load
 * everything else in place.
 */
package app.reader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.tallenex.serialreader.FeedbackWebViewActivity;
import org.tallenex.serialreader.R;

/** WebViewClient for the feedback page; can hand mailto: and tel: links to other apps **/
public final class FeedbackWebClient extends WebViewClient {
    public final int mode;
    public final FeedbackWebViewActivity activity;



    public FeedbackWebClient(FeedbackWebViewActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }



    // mode 0 loads every URL in the WebView, other modes hand mailto: and tel: links to other apps
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        // Returning true tells the WebView the URL was handled; loadUrl then does the loading. The
        // WebResourceRequest overload below reaches this method through WebViewClient's default
        // for modes other than 1.
        switch(mode) {
            case 0: view.loadUrl(url);
                     return true;
            default:
                     if (url.startsWith("mailto:")) {
                         // ACTION_SENDTO with a mailto: URI opens a mail app addressed to that
                         // recipient.
                         Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                         activity.startActivity(mail);
                     }
                     else if (url.startsWith("tel:")) {
                         // ACTION_DIAL opens the dialer with the number filled in, without placing
                         // the call.
                         Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                         activity.startActivity(dial);
                     }
                     else {
                         view.loadUrl(url);
                     }
                     return true;
        }
    }



    // mode 1 hands mailto: and tel: links to other apps
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch(mode) {
            case 0:
            // Mode 0 and any mode other than 1 fall to WebViewClient's default, which passes the
            // URL string to the String overload above.
            default: return super.shouldOverrideUrlLoading(view, request);
            case 1:
                     // Mode 1 repeats the String overload's mailto:/tel: routing, working from the
                     // request's Uri.
                     Uri uri = request.getUrl();
                     if (uri.toString().startsWith("mailto:")) {
                         Intent mail = new Intent(Intent.ACTION_SENDTO, uri);
                         activity.startActivity(mail);
                     }
                     else if (uri.toString().startsWith("tel:")) {
                         Intent dial = new Intent(Intent.ACTION_DIAL, uri);
                         activity.startActivity(dial);
                     }
                     else {
                         view.loadUrl(uri.toString());
                     }
                     return true;
        }
    }



    @Override
    public void onPageFinished(WebView view, String url){
        // Both branches hide feedbackProgressBar, which is looked up in the activity's layout on
        // each finished page.
        switch(mode) {
            case 0:
                ((ProgressBar) activity.findViewById(R.id.feedbackProgressBar)).setVisibility(View.GONE);
                return;
            default:
                ((ProgressBar) activity.findViewById(R.id.feedbackProgressBar)).setVisibility(View.GONE);
                return;
        }
    }



}
