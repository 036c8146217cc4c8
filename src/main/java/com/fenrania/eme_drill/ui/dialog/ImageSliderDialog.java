/*
 * Dialog fragment that pages through a list of drawable ids with a ViewPager. The constructor
 * copies the ids into its own list. onCreateView inflates the layout, wires the three buttons to
 * onClick and installs an adapter that builds one ImageView per page. On the first layout and on
 * every page change, updateIndex refreshes the counter and enables or disables the previous and
 * next buttons. onStart sizes the window to four fifths of the screen in each direction once the
 * dialog exists.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.eme_drill.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a series of step images (drawable ids) one page at a time. Swipe or use the previous and
 * next buttons; the counter shows the page; close ends the dialog.
 */
public class ImageSliderDialog extends DialogFragment implements View.OnClickListener {
    private final Context context;
    /**
     * This list is owned by the dialog, so later changes to the caller's list do not alter the
     * pages. It stays empty when null is passed.
     */
    private final List<Integer> images = new ArrayList<>();
    private ViewPager viewPager;
    private TextView tvIndex;
    private Button btnPrev;
    private Button btnNext;
    private Button btnClose;

    /**
     * Empty constructor, which the framework calls when it recreates the fragment. This form has
     * no pages, so the counter reads "0/0".
     */
    public ImageSliderDialog() {
        this(null, null);
    }

    public ImageSliderDialog(Context context, List<Integer> images) {
        this.context = context;
        if (images != null) {
            this.images.addAll(images);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before any content is added to the window, which is
        // why it is done here in onCreateDialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_slider, container, false);
        viewPager = view.findViewById(R.id.vp_image_slider);
        tvIndex = view.findViewById(R.id.tv_index_slider);
        btnPrev = view.findViewById(R.id.btn_prev_slider);
        btnNext = view.findViewById(R.id.btn_next_slider);
        btnClose = view.findViewById(R.id.btn_close_slider);
        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });

        // Sets the counter and button states for the starting page; the listener above only covers
        // later changes.
        updateIndex();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Integer math multiplies before it divides. For example, a 1080 x 1920 display gives
            // an 864 x 1536 window.
            dialog.getWindow().setLayout(dm.widthPixels * 4 / 5, dm.heightPixels * 4 / 5);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnPrev) {
            // updateIndex disables this button on the first page and next on the last one, and
            // ViewPager clamps positions outside the page range.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (v == btnNext) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (v == btnClose) {
            dismiss();
        }
    }

    /**
     * With an empty list the current item is 0, so the counter shows "0/0" and both buttons are
     * disabled (0 > 0 and 0 < -1 are both false). With 3 images on index 2, it shows "3/3" with
     * previous enabled and next disabled.
     */
    private void updateIndex() {
        int current = viewPager.getCurrentItem();
        tvIndex.setText(images.isEmpty() ? "0/0" : (current + 1) + "/" + images.size());
        btnPrev.setEnabled(current > 0);
        btnNext.setEnabled(current < images.size() - 1);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the ImageView itself, which is what instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // FIT_CENTER scales the whole drawable to fit the page and keeps its aspect ratio.
            image.setImageResource(images.get(position));
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so pages the pager drops are released
            // from the container.
            container.removeView((View) object);
        }
    }
}
