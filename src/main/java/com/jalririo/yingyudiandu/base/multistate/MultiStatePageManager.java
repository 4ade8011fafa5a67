/*
 * Lays one state page over content held in a FrameLayout. inject picks or builds that container,
 * error and empty inflate a page into it through show, and success takes it away. show always
 * removes the previous page first, so statePage holds at most one page at a time. The error page's
 * retry and back buttons forward to listeners set through the two setListener overloads; the
 * clicks read those fields when they happen, so the listeners can be set before or after error().
 */
package com.jalririo.yingyudiandu.base.multistate;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;

/**
 * Shows an error page (retry and back) or an empty page over the content it was injected into;
 * success() removes the page again.
 */
public class MultiStatePageManager {

    private final FrameLayout container;
    /**
     * The page currently added over the content, or null while the content shows through.
     */
    private View statePage;
    private OnRetryEventListener onRetryEventListener;
    private OnFinishEventListener onFinishEventListener;

    private MultiStatePageManager(FrameLayout container) {
        this.container = container;
    }

    /**
     * Over the whole screen of the activity.
     */
    public static MultiStatePageManager inject(Context activity) {
        // Takes a Context but casts it to Activity; the activity's content frame is a FrameLayout,
        // so the first branch of inject(View) applies.
        return inject(((Activity) activity).findViewById(android.R.id.content));
    }

    /**
     * Over the given view: a FrameLayout takes the pages itself, any other view is first wrapped
     * in one that takes its place in the parent.
     */
    public static MultiStatePageManager inject(View view) {
        if (view instanceof FrameLayout) {
            return new MultiStatePageManager((FrameLayout) view);
        }
        // The view must already sit in a ViewGroup parent; a detached view has none to wrap it in.
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        FrameLayout container = new FrameLayout(view.getContext());
        parent.removeViewAt(index);
        // The wrapper takes the view's index and layout params, so position and size in the parent
        // stay the same; the view then fills the wrapper.
        parent.addView(container, index, view.getLayoutParams());
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new MultiStatePageManager(container);
    }

    public void success() {
        if (statePage != null) {
            // Clears the field too, so a second success() is a no-op.
            container.removeView(statePage);
            statePage = null;
        }
    }

    public void error() {
        show(R.layout.multi_state_error);
        statePage.findViewById(R.id.tv_multi_state_retry).setOnClickListener(v -> {
            if (onRetryEventListener != null) {
                onRetryEventListener.onRetryEvent();
            }
        });
        statePage.findViewById(R.id.tv_multi_state_back).setOnClickListener(v -> {
            if (onFinishEventListener != null) {
                onFinishEventListener.onFinishEvent();
            }
        });
    }

    public void empty(String text) {
        show(R.layout.multi_state_empty);
        TextView textView = statePage.findViewById(R.id.tv_multi_state_empty);
        textView.setText(text);
    }

    public void setListener(OnRetryEventListener listener) {
        onRetryEventListener = listener;
    }

    public void setListener(OnFinishEventListener listener) {
        onFinishEventListener = listener;
    }

    private void show(int layoutId) {
        success();
        statePage = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        // Added last, so the page is drawn above the content.
        container.addView(statePage);
    }

    public interface OnRetryEventListener {
        void onRetryEvent();
    }

    public interface OnFinishEventListener {
        void onFinishEvent();
    }
}
