/*
 * One page of the intro pager, built from four arguments: a title string resource, a text string
 * resource, a FontAwesome icon name and a drawable resource. newInstance packs them into the
 * arguments bundle so that they survive recreation, and onCreateView reads them back into the
 * slide layout's four views.
 */
package com.obvotix.hocknfinder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.obvotix.hocknfinder.R;

/**
 * One slide of the feature tour: a title, a text, a FontAwesome icon (given by its name, e.g.
 * "faw_search") and a picture.
 */
public class IntroSlide extends Fragment {

    private static final String TITLE = "title";
    private static final String TEXT = "text";
    private static final String ICON = "icon";
    private static final String DRAWABLE = "drawable";

    /**
     * iconName must be the exact name of a FontAwesome.Icon constant; when the view is built,
     * Enum.valueOf throws IllegalArgumentException for any other name and NullPointerException for
     * null. The icon is drawn at 32dp.
     */
    public static IntroSlide newInstance(int titleRes, int textRes, String iconName, int drawableRes) {
        IntroSlide slide = new IntroSlide();
        Bundle args = new Bundle();
        args.putInt(TITLE, titleRes);
        args.putInt(TEXT, textRes);
        args.putString(ICON, iconName);
        args.putInt(DRAWABLE, drawableRes);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_slide, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.intro_slide_title)).setText(args.getInt(TITLE));
        ((TextView) view.findViewById(R.id.intro_slide_text)).setText(args.getInt(TEXT));
        ((ImageView) view.findViewById(R.id.intro_slide_icon)).setImageDrawable(
                new IconicsDrawable(getContext(), FontAwesome.Icon.valueOf(args.getString(ICON))).sizeDp(32));
        ((ImageView) view.findViewById(R.id.intro_slide_image)).setImageResource(args.getInt(DRAWABLE));
        return view;
    }
}
