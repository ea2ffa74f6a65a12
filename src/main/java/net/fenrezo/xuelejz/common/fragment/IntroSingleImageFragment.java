/*
 * Shows one page built from a layout the caller chooses, and can put a drawable into the ImageView
 * with id fl_intro_image_page. The factories store the layout and the optional image in the
 * argument Bundle. onCreate reads them back, onCreateView inflates the layout, and onViewCreated
 * sets the image. The values are kept in arguments, not in fields set by the factory, so they are
 * still there when the framework re-creates the fragment.
 */
package net.fenrezo.xuelejz.common.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.fenrezo.xuelejz.R;

public class IntroSingleImageFragment extends Fragment {

    /**
     * These keys are shared by both factories and by onCreate, so they must stay in step.
     */
    private static final String PARAM_LAYOUT = "PARAM_LAYOUT";
    private static final String PARAM_IMAGE_RES = "PARAM_IMAGE_RES";

    /**
     * 布局文件
     */
    private int mLayoutResId;

    /**
     * 图片资源(可选)
     */
    @DrawableRes
    private Integer mImageResId = null;

    /**
     * This factory always writes the image key. Even an imageResId of 0 is stored, so
     * onViewCreated will call setImageResource with it.
     */
    public static IntroSingleImageFragment newInstance(@LayoutRes int layoutResId,
                                                       @DrawableRes int imageResId) {
        IntroSingleImageFragment fragment = new IntroSingleImageFragment();

        Bundle args = new Bundle();
        args.putInt(PARAM_LAYOUT, layoutResId);
        args.putInt(PARAM_IMAGE_RES, imageResId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The image key is left out here, which keeps mImageResId null and shows the inflated layout
     * unchanged.
     */
    public static IntroSingleImageFragment newInstance(@LayoutRes int layoutResId) {
        IntroSingleImageFragment fragment = new IntroSingleImageFragment();

        Bundle args = new Bundle();
        args.putInt(PARAM_LAYOUT, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLayoutResId = getArguments().getInt(PARAM_LAYOUT);
            // containsKey tells a missing image apart from a stored 0, because getInt alone
            // returns 0 when the key is absent.
            if (getArguments().containsKey(PARAM_IMAGE_RES)) {
                mImageResId = getArguments().getInt(PARAM_IMAGE_RES);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(mLayoutResId, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = (ImageView) view.findViewById(R.id.fl_intro_image_page);
        // The lookup result is only used when an image was given, so layouts used with the
        // one-argument factory do not need a view with that id.
        if (mImageResId != null) {
            imageView.setImageResource(mImageResId);
        }
    }
}
