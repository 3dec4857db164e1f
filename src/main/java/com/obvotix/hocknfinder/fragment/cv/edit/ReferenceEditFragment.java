/*
 * Uses the address helpers of UserEditFragment, setAddress and putAddress, for the reference's
 * address, and replaces its profile handling by overriding onCreateView and save. onCreateView
 * turns a null argument into an empty Reference, so save() and delete() can read it without null
 * checks. Both of them cast the host activity to CVCallbacks.
 */
package com.obvotix.hocknfinder.fragment.cv.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.cv.Reference;
import com.obvotix.hocknfinder.viewHelper.cv.listener.CVCallbacks;

/**
 * Edits one CV reference (name, contact, company, address) or adds one. The changed fields go to
 * CVCallbacks.saveReference under the keys it reads, with the id of a stored entry; delete goes to
 * removeReference. The position and relation stay as they are.
 */
public class ReferenceEditFragment extends UserEditFragment {

    private static final String ARG_REFERENCE = "reference";

    private Reference reference;

    public static ReferenceEditFragment newInstance() {
        return newInstance((Reference) null);
    }

    public static ReferenceEditFragment newInstance(Reference reference) {
        ReferenceEditFragment fragment = new ReferenceEditFragment();
        fragment.setArguments(arguments(reference, ARG_REFERENCE, R.layout.fragment_cv_reference_edit));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        reference = getArguments().getParcelable(ARG_REFERENCE);
        // A new reference is compared against empty values, so every filled field is sent.
        if (reference == null) {
            reference = new Reference();
        }
        View view = form(inflater, container, reference.getId() != null);
        setText(view, R.id.cv_name, reference.getName());
        setText(view, R.id.cv_contact, reference.getContact());
        setText(view, R.id.cv_company, reference.getCompany() == null ? null : reference.getCompany().getName());
        setAddress(view, reference.getAddress());
        return view;
    }

    @Override
    void save() {
        Bundle data = new Bundle();
        putChanged(data, "name", R.id.cv_name, reference.getName());
        putChanged(data, "contact", R.id.cv_contact, reference.getContact());
        putChanged(data, "company", R.id.cv_company, reference.getCompany() == null ? null : reference.getCompany().getName());
        putAddress(data, reference.getAddress());
        // Without an id the host receives only the changed fields.
        if (reference.getId() != null) {
            data.putString("id", reference.getId());
        }
        ((CVCallbacks) getActivity()).saveReference(data);
    }

    /**
     * Reached only through the delete button, which form() hides when the id is null.
     */
    @Override
    void delete() {
        ((CVCallbacks) getActivity()).removeReference(reference.getId());
    }
}
