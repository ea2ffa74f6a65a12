/*
 * Is built only through Builder, whose values the view keeps and reads again later. The
 * constructor adds the loading, empty and error containers as children, in that order, and then
 * hides them all. showOnly is the single switch between states: loading, empty and error each show
 * their own container, and success hides the whole view. A tap on the error state moves to loading
 * before it calls the listener, so the listener's next call to error, empty or success replaces
 * the spinner.
 */
package net.fenrezo.android.extension.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;

/**
 * The loading, empty and error states of an XLRecyclerView, one shown at a time (none on
 * success). Each state is a custom layout when one is given, or an icon above a text. Tapping the
 * error state (its "tv_reload" view, or the whole state) asks the listener to load again. The
 * states sit paddingTop below the top, or centred with NO_PADDING.
 */
class IndicatorView extends FrameLayout implements ILoadingIndicatorImp {

    /**
     * A sentinel for Builder.setContainerPaddingTop. The builder's default is 0, not this, so the
     * states sit at the top unless it is passed.
     */
    static final int NO_PADDING = -1;

    private final StateViewHolder mLoadingViewHolder;
    private final StateViewHolder mEmptyViewHolder;
    private final StateViewHolder mErrorViewHolder;
    /**
     * Kept because createState reads textColor and paddingTop from it, and error and empty fall
     * back to its icons and texts at call time, so builder changes made after build still change
     * those fallbacks.
     */
    private final Builder mBuilder;
    private IListener mListener;

    private IndicatorView(Builder builder) {
        super(builder.context);
        // Must be set before the createState calls below, which read mBuilder.
        mBuilder = builder;
        mLoadingViewHolder = createState(builder.loadingLayoutId, null, builder.loadingText, true);
        mEmptyViewHolder = createState(builder.emptyLayoutId, builder.emptyIcon, builder.emptyText, false);
        mErrorViewHolder = createState(builder.errorLayoutId, builder.errorIcon, builder.errorText, false);
        // In a custom error layout that has a tv_reload view, only that view reloads. The built-in
        // layout has no such id, so the whole error container reacts to a tap.
        View reload = mErrorViewHolder.container.findViewById(R.id.tv_reload);
        (reload != null ? reload : mErrorViewHolder.container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    loading();
                    mListener.onErrorReLoadData();
                }
            }
        });
        // Starts hidden, with the whole view GONE, until loading, empty or error is called.
        success();
    }

    private StateViewHolder createState(int layoutId, Drawable icon, CharSequence text, boolean loading) {
        View container;
        StateViewHolder holder;
        // -1 is the builder's default for every layout id and means the built-in icon-above-text
        // layout.
        if (layoutId != -1) {
            // attachToRoot is false because the container is added below with params built here,
            // which replace those of the layout's root.
            container = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            // A custom layout gets no icon or text views, so show() does nothing for it and error
            // or empty only change which state is visible.
            holder = new StateViewHolder(container, null, null);
        } else {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Only the loading state gets a ProgressBar. Because that is not an ImageView, its
            // holder keeps a null icon and show() sets only its text.
            View top = loading ? new ProgressBar(getContext()) : new ImageView(getContext());
            // The lists look their state icon up by this id.
            top.setId(loading ? View.NO_ID : R.id.recycler_icon);
            layout.addView(top, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TextView textView = new TextView(getContext());
            // The lists look their state text up by this id.
            textView.setId(R.id.recycler_empty);
            // textColor is 0, a fully transparent colour, unless setTextColor was called.
            textView.setTextColor(mBuilder.textColor);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            container = layout;
            holder = new StateViewHolder(container, top instanceof ImageView ? (ImageView) top : null, textView);
            // Shows the builder's initial icon and text at once.
            holder.show(icon, text);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With NO_PADDING the state is centred both ways; otherwise it keeps the FrameLayout's
        // default top placement, pushed down by paddingTop pixels.
        if (mBuilder.paddingTop == NO_PADDING) {
            params.gravity = Gravity.CENTER;
        } else {
            params.topMargin = mBuilder.paddingTop;
        }
        addView(container, params);
        return holder;
    }

    StateViewHolder getLoadingViewHolder() {
        return mLoadingViewHolder;
    }

    StateViewHolder getEmptyViewHolder() {
        return mEmptyViewHolder;
    }

    StateViewHolder getErrorViewHolder() {
        return mErrorViewHolder;
    }

    /**
     * Compares by reference. For example, showOnly(mEmptyViewHolder) leaves only the empty
     * container VISIBLE and makes this view VISIBLE, while null makes all three containers and
     * this view GONE.
     */
    private void showOnly(@Nullable StateViewHolder holder) {
        mLoadingViewHolder.container.setVisibility(holder == mLoadingViewHolder ? VISIBLE : GONE);
        mEmptyViewHolder.container.setVisibility(holder == mEmptyViewHolder ? VISIBLE : GONE);
        mErrorViewHolder.container.setVisibility(holder == mErrorViewHolder ? VISIBLE : GONE);
        setVisibility(holder == null ? GONE : VISIBLE);
    }

    @Override
    public void setErrorReLoadListener(IListener listener) {
        mListener = listener;
    }

    @Override
    public void error(Drawable icon, @Nullable CharSequence desc) {
        // Each null argument falls back to the builder's value: error(null, "Timeout") shows the
        // builder's errorIcon above "Timeout".
        mErrorViewHolder.show(icon != null ? icon : mBuilder.errorIcon, desc != null ? desc : mBuilder.errorText);
        showOnly(mErrorViewHolder);
    }

    @Override
    public void loading() {
        showOnly(mLoadingViewHolder);
    }

    @Override
    public void empty(Drawable icon, @Nullable CharSequence desc) {
        mEmptyViewHolder.show(icon != null ? icon : mBuilder.emptyIcon, desc != null ? desc : mBuilder.emptyText);
        showOnly(mEmptyViewHolder);
    }

    @Override
    public void success() {
        showOnly(null);
    }

    /**
     * icon and text may each be null, for a custom layout or for the loading state, and show()
     * skips whichever is null.
     */
    static class StateViewHolder {
        final View container;
        private final ImageView icon;
        private final TextView text;

        StateViewHolder(View container, ImageView icon, TextView text) {
            this.container = container;
            this.icon = icon;
            this.text = text;
        }

        void show(Drawable iconDrawable, CharSequence desc) {
            if (icon != null) {
                icon.setImageDrawable(iconDrawable);
            }
            if (text != null) {
                text.setText(desc);
            }
        }
    }

    /**
     * Unset fields keep these defaults: layout ids -1, textColor 0 and paddingTop 0. Each build()
     * makes a new view that shares this builder.
     */
    static class Builder {
        private final Context context;
        private Drawable emptyIcon;
        private Drawable errorIcon;
        private CharSequence emptyText;
        private CharSequence errorText;
        private CharSequence loadingText;
        private int loadingLayoutId = -1;
        private int errorLayoutId = -1;
        private int emptyLayoutId = -1;
        private int textColor;
        private int paddingTop;

        Builder(Context context) {
            this.context = context;
        }

        Builder setEmptyIcon(Drawable emptyIcon) {
            this.emptyIcon = emptyIcon;
            return this;
        }

        Builder setEmptyText(CharSequence emptyText) {
            this.emptyText = emptyText;
            return this;
        }

        Builder setErrorIcon(Drawable errorIcon) {
            this.errorIcon = errorIcon;
            return this;
        }

        Builder setErrorText(CharSequence errorText) {
            this.errorText = errorText;
            return this;
        }

        Builder setLoadingText(CharSequence loadingText) {
            this.loadingText = loadingText;
            return this;
        }

        Builder setLoadingLayoutId(int loadingLayoutId) {
            this.loadingLayoutId = loadingLayoutId;
            return this;
        }

        Builder setErrorLayoutId(int errorLayoutId) {
            this.errorLayoutId = errorLayoutId;
            return this;
        }

        Builder setEmptyViewLayoutId(int emptyLayoutId) {
            this.emptyLayoutId = emptyLayoutId;
            return this;
        }

        Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Pixels, used as the top margin; pass NO_PADDING to centre the states.
         */
        Builder setContainerPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        IndicatorView build() {
            return new IndicatorView(this);
        }
    }
}
