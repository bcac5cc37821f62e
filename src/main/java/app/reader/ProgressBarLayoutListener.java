package app.reader;

import android.view.View;
import android.view.ViewTreeObserver;

import org.tallenex.serialreader.R;

/**
 * Once the issues screen's header is laid out, grows its progress bar to the share of the serial
 * read (WidthAnimation), then stops listening.
 */
public final class ProgressBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BookIssuesAdapter adapter;

    public ProgressBarLayoutListener(BookIssuesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onGlobalLayout() {
        View bar = adapter.activity.findViewById(R.id.bookProgressBar);
        View wrapper = adapter.activity.findViewById(R.id.bookProgessBarWrapper);
        if (bar == null || wrapper == null || wrapper.getWidth() == 0) {
            return;
        }
        bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = Math.round(wrapper.getWidth() * Math.min(100f, adapter.activity.percentRead) / 100f);
        WidthAnimation animation = new WidthAnimation(bar, bar.getWidth(), width);
        animation.setDuration(800);
        bar.startAnimation(animation);
    }
}
