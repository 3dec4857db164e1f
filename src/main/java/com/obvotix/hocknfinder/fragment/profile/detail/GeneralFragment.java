/*
 * Shows and saves the general data. onCreateView fills the contact fields through the base class,
 * formats the birthday, checks the gender button and loads the large picture with Glide. save
 * builds a new UserProfile from the fields and sends it. Only on success is it merged into the
 * cached user, carrying over values that this page does not edit or that were left blank.
 */
package com.obvotix.hocknfinder.fragment.profile.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.obvotix.hocknfinder.FullscreenImageViewActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ProfileApiClient;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserProfile;
import com.obvotix.hocknfinder.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The job seeker's general data: picture (a tap shows it full screen), name, e-mail, phone,
 * gender, birthday and nationality.
 */
public class GeneralFragment extends ProfilePageFragment {

    /**
     * Used both to show and to parse the birthday, so the field round-trips; e.g. a birthday shows
     * as 1990-05-01 and that text parses back. Locale.US keeps the digits ASCII on any device
     * locale.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_profile_detail_general, true);
        User user = user();
        // Missing general data is replaced by an empty profile, so the reads below need no null
        // checks.
        UserProfile general = user.getGeneral() == null ? new UserProfile() : user.getGeneral();
        showContact(view, general);
        setText(view, R.id.profile_nationality, general.getNationality());
        if (general.getBirthday() != null) {
            setText(view, R.id.profile_birthday, new SimpleDateFormat(DATE_PATTERN, Locale.US).format(general.getBirthday()));
        }
        // Any other gender value, or none, leaves both buttons unchecked.
        if ("female".equals(general.getGender())) ((RadioGroup) view.findViewById(R.id.profile_gender)).check(R.id.profile_gender_female);
        if ("male".equals(general.getGender())) ((RadioGroup) view.findViewById(R.id.profile_gender)).check(R.id.profile_gender_male);

        // With no images the URL is null. Glide is still called, and a tap on the picture then
        // does nothing.
        final String imageUrl = user.getImages() == null ? null : user.getImages().getLarge();
        ImageView picture = view.findViewById(R.id.profile_picture);
        Glide.with(this).load(imageUrl).into(picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrl == null) return;
                startActivity(new Intent(getActivity(), FullscreenImageViewActivity.class)
                        .putExtra("imageUrl", imageUrl)
                        .putExtra("titleId", R.string.profile_image_title));
            }
        });
        return view;
    }

    @Override
    public boolean save(Handler.Callback onSuccess, Handler.Callback onFailure) {
        if (getView() == null) return false;
        final User user = user();
        final UserProfile profile = contact();
        profile.setNationality(text(R.id.profile_nationality));
        profile.setBirthday(DateUtils.parseDate(text(R.id.profile_birthday), DATE_PATTERN));
        int gender = ((RadioGroup) getView().findViewById(R.id.profile_gender)).getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither id, so
        // gender becomes null.
        profile.setGender(gender == R.id.profile_gender_female ? "female" : gender == R.id.profile_gender_male ? "male" : null);
        new ProfileApiClient(getContext()).saveProfile(profile, null, null, new SaveCallback(getContext(), onSuccess, onFailure) {
            @Override
            protected void saved(Object result) {
                // The merge runs only after success. The address is always carried over from the
                // old data, and a null birthday or gender falls back to the old value, so clearing
                // those fields here does not clear them in the cache.
                UserProfile old = user.getGeneral();
                if (old != null) {
                    profile.setAddress(old.getAddress());
                    if (profile.getBirthday() == null) profile.setBirthday(old.getBirthday());
                    if (profile.getGender() == null) profile.setGender(old.getGender());
                }
                user.setGeneral(profile);
            }
        });
        return true;
    }
}
