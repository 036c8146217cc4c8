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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a series of step images (drawable ids) one page at a time. Swipe or use the previous and
 * next buttons; the counter shows the page; close ends the dialog.
 */
public class ImageSliderDialog extends DialogFragment implements View.OnClickListener {
    private final Context context;
    private final List<Integer> images = new ArrayList<>();
    private ViewPager viewPager;
    private TextView tvIndex;
    private Button btnPrev;
    private Button btnNext;
    private Button btnClose;

    public ImageSliderDialog(Context context, List<Integer> images) {
        this.context = context;
        if (images != null) {
            this.images.addAll(images);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        viewPager = new ViewPager(context);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        btnPrev = newButton("上一步");
        tvIndex = new TextView(context);
        tvIndex.setGravity(Gravity.CENTER);
        tvIndex.setTextColor(Color.BLACK);
        tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnNext = newButton("下一步");
        btnClose = newButton("关闭");
        bar.addView(btnPrev, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvIndex, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnNext, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnClose, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        updateIndex();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout(dm.widthPixels * 4 / 5, dm.heightPixels * 4 / 5);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnPrev) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (v == btnNext) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (v == btnClose) {
            dismiss();
        }
    }

    private Button newButton(String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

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
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageResource(images.get(position));
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
