/*
 * Shared machinery for a CV part shown as rows. Subclasses supply the part's name, the broadcast
 * extra, the title, the entries and the editor actions, and this class draws, sorts and wires them
 * up. The receiver is registered from onCreate until onDestroy, so broadcasts keep arriving while
 * no view exists, and a redraw happens only when one does. Entries are read from the application's
 * User on every draw and sorted as a copy. The layout must contain all four ids, because the close
 * button is always looked up and changed.
 */
package com.obvotix.hocknfinder.fragment.cv.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.cv.CVInfo;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.viewHelper.listener.cv.AddItemListener;
import com.obvotix.hocknfinder.viewHelper.listener.cv.ItemActionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A list of one part of the user's CV, newest first, in the layout of the "layout" argument: the
 * title cv_list_title, the rows in cv_list_entries, the add button cv_list_add and, in a dialog, the
 * close button cv_list_close. A row opens the entry's editor through the activity's
 * ItemActionListener, add a new one through its AddItemListener. The list is redrawn on
 * UPDATE_<part>_ADAPTER and SYNC_<part>.
 */
abstract class EntryListFragment<T extends Parcelable & Comparable<T>> extends Fragment {

    static final String ARG_DIALOG = "dialog";
    static final String ARG_LAYOUT = "layout";

    /**
     * A SYNC action first lets the subclass patch the stored entry from the extra named by
     * extra(). Both SYNC and UPDATE actions then redraw.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().contains("SYNC_")) {
                sync(intent.<T>getParcelableExtra(extra()));
            }
            if (getView() != null) {
                show(getView());
            }
        }
    };

    /**
     * Builds the Bundle for the subclasses' newInstance: dialog controls the close button, and
     * layout is the resource inflated in onCreateView.
     */
    static Bundle arguments(boolean dialog, int layout) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_DIALOG, dialog);
        args.putInt(ARG_LAYOUT, layout);
        return args;
    }

    /**
     * EDUCATION or EXPERIENCE, as in the broadcasts' names.
     */
    abstract String part();

    /**
     * The name of the SYNC broadcast's extra.
     */
    abstract String extra();

    abstract int title();

    abstract List<T> entries(CVInfo cvInfo);

    abstract String name(T entry);

    abstract String details(T entry);

    abstract void open(ItemActionListener listener, T entry);

    abstract void add(AddItemListener listener);

    /**
     * Takes over what the server gave the saved entry (its id).
     */
    void sync(T saved) {
    }

    /**
     * "2015 – 2018", "2015 – today", or what of it is known.
     */
    String years(Date start, Date end, boolean current) {
        // Locale.US keeps the year in Western digits whatever the device locale is.
        SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.US);
        // A current entry ends with cv_today even when it also has an end date. Otherwise the end
        // is the end year, or nothing.
        String to = current ? getString(R.string.cv_today) : end == null ? "" : year.format(end);
        // Without a start, only the end part shows, such as "2018" or "". A start with no end
        // gives just "2015", and both give "2015 – 2018".
        return start == null ? to : year.format(start) + (to.isEmpty() ? "" : " – " + to);
    }

    List<T> entries() {
        User user = ((HokifyApplication) getActivity().getApplication()).user;
        // No user, no CV, or no list for this part all give an empty list, so show never gets
        // null.
        List<T> entries = user == null || user.getCvInfo() == null ? null : entries(user.getCvInfo());
        return entries == null ? new ArrayList<T>() : entries;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens only to this part's two actions, for example UPDATE_EDUCATION_ADAPTER and
        // SYNC_EDUCATION for the educations.
        IntentFilter filter = new IntentFilter("com.obvotix.hocknfinder.UPDATE_" + part() + "_ADAPTER");
        filter.addAction("com.obvotix.hocknfinder.SYNC_" + part());
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getArguments().getInt(ARG_LAYOUT), container, false);
        ((TextView) view.findViewById(R.id.cv_list_title)).setText(title());
        view.findViewById(R.id.cv_list_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add((AddItemListener) getActivity());
            }
        });
        View close = view.findViewById(R.id.cv_list_close);
        // The close button is shown only in a dialog, but its click handler is set either way.
        close.setVisibility(getArguments().getBoolean(ARG_DIALOG) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ItemActionListener) getActivity()).onBackRequested();
            }
        });
        show(view);
        return view;
    }

    private void show(View view) {
        ViewGroup rows = view.findViewById(R.id.cv_list_entries);
        rows.removeAllViews();
        // Sorting a copy by the entries' compareTo leaves the order of the stored list untouched.
        List<T> sorted = new ArrayList<>(entries());
        Collections.sort(sorted);
        for (final T entry : sorted) {
            View row = LayoutInflater.from(view.getContext()).inflate(android.R.layout.simple_list_item_2, rows, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(name(entry));
            ((TextView) row.findViewById(android.R.id.text2)).setText(details(entry));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry captured for this row is passed on, so a tap opens exactly that
                    // entry even though the rows were sorted.
                    open((ItemActionListener) getActivity(), entry);
                }
            });
            rows.addView(row);
        }
    }
}
