/*
 * Builds one view of the profile preview from a layout and a FragmentDecorator chain. createView
 * inflates whatever layout the chain returns for this page and fills every known field that layout
 * contains with the user's data. It then lets the chain bind the status and the edit action on
 * that same view. The fill works for any layout: each field is looked up by id and skipped when
 * the layout lacks it, so one fill serves the full, mini and question layouts alike.
 */
package com.obvotix.hocknfinder.fragment.profile.preview;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecorator;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.user.CompanyProfile;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserProfile;

import java.text.DateFormat;

/**
 * One card of the profile preview: a layout and the decorator chain that binds it. The view is
 * the layout that the chain names (the page's own layout at the chain's end), filled with the
 * user's data that it has room for; then the chain binds the status (what is missing) and the
 * edit action.
 */
public class PreviewPage {

    /**
     * The layout this page was built with; the chain is handed the page in getLayout and may
     * return this or another layout.
     */
    private final int layout;
    private final FragmentDecorator decorator;

    public PreviewPage(int layout, FragmentDecorator decorator) {
        this.layout = layout;
        this.decorator = decorator;
    }

    public int getLayout() {
        return layout;
    }

    public View createView(Fragment fragment, LayoutInflater inflater, ViewGroup parent, User user) {
        // The chain, not the page, picks the layout, so a decorator can put its own card around
        // the same data.
        View view = inflater.inflate(decorator.getLayout(this), parent, false);
        showUser(view, user);
        // Binding runs after the data fill, status first and then the edit action, each on the
        // finished view.
        decorator.bindStatus(fragment, view, user);
        decorator.bindEditAction(fragment, view, user);
        return view;
    }

    private static void showUser(View view, User user) {
        UserProfile general = user.getGeneral();
        setText(view, R.id.name, user.getDisplayName());
        if (general != null) {
            setText(view, R.id.phone, general.getPhone());
            setText(view, R.id.mail, general.getEmail());
            setText(view, R.id.nationality, general.getNationality());
            // A missing birthday sets null text; otherwise the date is formatted in the default
            // locale's default (medium) date style.
            setText(view, R.id.birthday, general.getBirthday() == null ? null : DateFormat.getDateInstance().format(general.getBirthday()));
            setText(view, R.id.address, address(general.getAddress()));
        }
        if (user.getPosition() != null) {
            setText(view, R.id.profile_job_title, user.getPosition().getTitle());
            setText(view, R.id.profile_job_company, user.getPosition().getCompany() == null ? null : user.getPosition().getCompany().getName());
        }
        if (user.getEducation() != null) {
            setText(view, R.id.profile_school, user.getEducation().getSchool() == null ? null : user.getEducation().getSchool().getName());
            setText(view, R.id.profile_education, user.getEducation().getLevel());
        }
        CompanyProfile company = user.getBillingProfile();
        if (company != null) {
            setText(view, R.id.company_name, company.getName());
            setText(view, R.id.company_position, company.getPosition());
            setText(view, R.id.company_address, address(company.getAddress()));
            setText(view, R.id.company_slogan, company.getSlogan());
        }
        // Interests are listed only when the layout has an answerList, and any lines already in it
        // are removed first so they are not doubled.
        ViewGroup levels = (ViewGroup) view.findViewById(R.id.answerList);
        if (levels != null) {
            levels.removeAllViews();
            if (user.getInterests() == null || user.getInterests().isEmpty()) {
                addLine(levels, view.getContext().getString(R.string.profile_job_levels_empty));
            } else {
                for (JobField field : user.getInterests()) {
                    float years = user.getYearsExperience(field.getId());
                    // A negative year count shows the field name alone. Otherwise whole numbers
                    // drop their decimals before going into profile_preview_job_level with the
                    // name, so 3.0 gives "3" and 2.5 gives "2.5".
                    addLine(levels, years < 0 ? field.getName() : view.getContext().getString(R.string.profile_preview_job_level,
                            field.getName(), years % 1 == 0 ? String.valueOf((int) years) : String.valueOf(years)));
                }
            }
        }
    }

    /**
     * An id the layout lacks is ignored, which is what lets showUser write to any layout.
     */
    private static void setText(View view, int id, String text) {
        TextView textView = (TextView) view.findViewById(id);
        if (textView != null) textView.setText(text);
    }

    private static void addLine(ViewGroup parent, String text) {
        // Inflated with attachToRoot false so the line gets the parent's layout params, then added
        // explicitly.
        TextView line = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_preview_line, parent, false);
        line.setText(text);
        parent.addView(line);
    }

    /**
     * "Street, Code City", leaving out what is not known; null when nothing is.
     */
    private static String address(Location location) {
        // With street "S", code "1234" and city "C" the result is "S, 1234 C"; with no street it
        // is "1234 C"; with nothing known it is null.
        if (location == null) return null;
        String city = join(" ", location.getCode(), location.getCity());
        return join(", ", location.getStreet(), city);
    }

    private static String join(String delimiter, String first, String second) {
        // Null and empty parts count as missing: the other part is returned alone, or null when
        // both are missing, so no stray delimiter appears.
        if (first == null || first.isEmpty()) return second == null || second.isEmpty() ? null : second;
        return second == null || second.isEmpty() ? first : first + delimiter + second;
    }
}
