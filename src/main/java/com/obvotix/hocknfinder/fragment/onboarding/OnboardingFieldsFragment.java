/*
 * Runs the second onboarding step. The list starts empty, the server's categories fill it
 * asynchronously, and fields chosen earlier are checked again. Next reads the checked positions
 * back into a fresh list, stores it in OnboardingInformation and moves on to the experience step.
 */
package com.obvotix.hocknfinder.fragment.onboarding;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingFragmentTransition;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding step 2: the job fields the user is interested in (OnboardingInformation.fields),
 * picked from the server's categories.
 */
public class OnboardingFieldsFragment extends OnboardingFragment {

    private ListView fieldList;
    private ArrayAdapter<JobField> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_onboarding_fields, container, false);
        fieldList = view.findViewById(R.id.onboarding_fields);
        // The adapter holds the items while the list keeps checked state by position, so the two
        // must line up.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<JobField>());
        fieldList.setAdapter(adapter);

        new ApiClient(getContext()).loadCategories(new ResultCallback<List<JobField>>() {
            @Override
            public void onResult(List<JobField> categories) {
                // A response that arrives after the fragment has left its activity is dropped, and
                // so is a null list, which leaves the list empty.
                if (categories == null || !isAdded()) {
                    return;
                }
                adapter.addAll(categories);
                List<JobField> chosen = OnboardingInformation.getInstance().getFields();
                // Item positions equal category indices because the adapter was empty before
                // addAll. A field is checked when the earlier choice contains an equal JobField.
                for (int i = 0; i < categories.size(); i++) {
                    fieldList.setItemChecked(i, chosen != null && chosen.contains(categories.get(i)));
                }
            }
        });

        view.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the categories have not arrived yet, the adapter is empty, the loop runs zero
                // times and step 2 is stored with no fields.
                List<JobField> chosen = new ArrayList<>();
                SparseBooleanArray checked = fieldList.getCheckedItemPositions();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (checked.get(i)) {
                        chosen.add(adapter.getItem(i));
                    }
                }
                // Replaces the earlier choice instead of adding to it.
                OnboardingInformation.getInstance().setFields(chosen);
                new OnboardingFragmentTransition(new OnboardingExperienceFragment(), OnboardingFieldsFragment.this)
                        .forward(v, null, view.findViewById(R.id.onboarding_logo));
            }
        });
        return view;
    }
}
