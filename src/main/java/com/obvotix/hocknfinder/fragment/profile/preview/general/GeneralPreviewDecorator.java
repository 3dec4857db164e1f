/*
 * Fills the compact general preview. A missing name or phone is marked in the missing colour,
 * absent nationality, email, birthday and address rows are hidden, the age is shown in years, and
 * the required-photo hint is toggled. A count of how many of three rows are missing decides
 * whether the section header stays visible. The layout is always the mini general layout, whatever
 * decorator is wrapped, while bindStatus still forwards to it.
 */
package com.obvotix.hocknfinder.fragment.profile.preview.general;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.util.DateUtils;

import java.util.Date;

public class GeneralPreviewDecorator extends FragmentDecorator {
    /**
     * Wraps base so that both bind calls reach it after this decorator's own work. The no-argument
     * constructor ends the chain here.
     */
    public GeneralPreviewDecorator(FragmentDecorator base) {
        this.decorator = base;
    }

    public GeneralPreviewDecorator() {
    }

    /**
     * @param view     root view of the fragment
     */
    @Override
    public final void bindStatus(Fragment fragment, View view, User user) {
        // Only nationality, birthday and address add to this count, so it ranges from 0 to 3.
        int missingCount = 0;
        Context context = fragment.getContext();
        int missingColor = ContextCompat.getColor(context, R.color.red_missing);
        int grayColor = ContextCompat.getColor(context, R.color.dark_gray);
        TextView nameTextView = (TextView) view.findViewById(R.id.name);
        TextView phoneTextView = (TextView) view.findViewById(R.id.phone);
        TextView mailTextView = (TextView) view.findViewById(R.id.mail);
        TextView nationalityTextView = (TextView) view.findViewById(R.id.nationality);
        TextView addressTextView = (TextView) view.findViewById(R.id.address);
        TextView birthdayTextView = (TextView) view.findViewById(R.id.birthday);
        View nationalityDivider = view.findViewById(R.id.nationality_line);
        View addressDivider = view.findViewById(R.id.address_line);
        View birthdayDivider = view.findViewById(R.id.birthday_line);
        View headerDivider = view.findViewById(R.id.general_section);


        // A null or empty display name gets a placeholder text in the missing colour. Otherwise
        // the existing text is kept and drawn black.
        if (user.getDisplayName() == null || user.getDisplayName().isEmpty()) {
            nameTextView.setText(context.getString(R.string.profileYourName) + " " + context.getString(R.string.infoMissing));
            nameTextView.setTextColor(missingColor);
        } else nameTextView.setTextColor(Color.BLACK);

        if (user.getGeneral() == null || user.getGeneral().getPhone() == null || user.getGeneral().getPhone().isEmpty()) {
            // With no phone, the row is hidden when the profile counts as completed or the name is
            // missing. Otherwise it shows a prompt in the missing colour.
            if (user.isUserProfileCompleted() || user.isMissingName()) {
                phoneTextView.setVisibility(View.GONE);
            } else {
                phoneTextView.setText(context.getString(R.string.applyFailedProfileIncompletePhoneTitle));
                phoneTextView.setTextColor(missingColor);
            }
        }

        //nationality
        if (user.getGeneral() == null || user.getGeneral().getNationality() == null || user.getGeneral().getNationality().isEmpty()) {
            missingCount++;
            // The divider is hidden when the layout has one. The text view is hidden only when
            // there is no divider.
            if (nationalityDivider != null) nationalityDivider.setVisibility(View.GONE);
            else if (nationalityTextView != null) nationalityTextView.setVisibility(View.GONE);
        }
        //mail
        if (user.getGeneral() == null || user.getGeneral().getEmail() == null || user.getGeneral().getEmail().isEmpty()) {
            mailTextView.setVisibility(View.GONE);
        }
        //age
        if (user.getGeneral() == null || user.getGeneral().getBirthday() == null) {
            missingCount++;
            if (birthdayDivider != null) birthdayDivider.setVisibility(View.GONE);
            else if (birthdayTextView != null) birthdayTextView.setVisibility(View.GONE);
        } else {
            // The age is the result of DateUtils.yearsBetween for the birthday and now, put in
            // place of [years] in the yearsOld text. For example, a result of 27 shows that text
            // with 27.
            Date now = new Date();
            birthdayTextView.setText(context.getString(R.string.yearsOld).replace("[years]",
                    String.valueOf(DateUtils.yearsBetween(user.getGeneral().getBirthday(), now))));
            birthdayTextView.setTextColor(grayColor);
            birthdayTextView.setVisibility(View.VISIBLE);
        }
        //address
        if (addressTextView == null || user.getGeneral() == null || user.getGeneral().getAddress() == null) {
            missingCount++;
            if (addressDivider != null) addressDivider.setVisibility(View.GONE);
            else if (addressTextView != null) addressTextView.setVisibility(View.GONE);
        }

        if (headerDivider != null) {
            // The header hides only when all three rows are missing, giving a count of 3. If any
            // one is present, the count is 2 or less and the header shows.
            if (missingCount == 3) {
                headerDivider.setVisibility(View.GONE);
            } else headerDivider.setVisibility(View.VISIBLE);
        }

        // A null or empty image list shows the required-photo hint.
        if (user.getImages() == null || user.getImages().isEmpty()) {
            view.findViewById(R.id.profilePicRequired).setVisibility(View.VISIBLE);
        } else {
            //show profile pic
            view.findViewById(R.id.profilePicRequired).setVisibility(View.GONE);
        }

        // Forwarding comes last, so a wrapped decorator can override what this one set.
        super.bindStatus(fragment, view, user);
    }

    @Override
    public final int getLayout(PreviewPage previewPage) {
        // The layout is fixed here even when a decorator is wrapped, unlike the edit decorators.
        return R.layout.fragment_profile_general_mini;
    }

}
