/*
 * Shows the user's whole CV as it is held on the application's User, and keeps it in step with the
 * broadcasts sent while entries are edited elsewhere. user(), cvInfo(), skills() and references()
 * create an empty CVInfo and empty lists on first use, so every later step can assume they are
 * non-null. Experiences and educations are child EntryListFragments added once. Skills sit in a
 * RecyclerView that can be reordered by dragging, and references are rebuilt as plain rows on
 * every show. A broadcast may first patch an entry with server data, then redraws through show,
 * which needs the view and skillAdapter to exist.
 */
package com.obvotix.hocknfinder.fragment.cv.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.fragment.cv.display.EducationFragment;
import com.obvotix.hocknfinder.fragment.cv.display.ExperienceFragment;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.cv.CVCompleteness;
import com.obvotix.hocknfinder.pojo.cv.CVInfo;
import com.obvotix.hocknfinder.pojo.cv.Item;
import com.obvotix.hocknfinder.pojo.cv.Reference;
import com.obvotix.hocknfinder.pojo.cv.Skill;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserProfile;
import com.obvotix.hocknfinder.viewHelper.cv.listener.AddItemListener;
import com.obvotix.hocknfinder.viewHelper.cv.listener.CVCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The CV overview in CVActivity: its completeness, the personal data, the experiences and
 * educations (ExperienceFragment, EducationFragment), the skills, which can be dragged into
 * another order when all of them are stored, and the references. A tap opens an entry's editor, the
 * add buttons a new one, through the activity's CVCallbacks and AddItemListener. The parts are
 * redrawn on the CV broadcasts; the completeness is fetched when the overview shows and after
 * each saved experience or education.
 */
public class CVCreateFragment extends Fragment {

    /**
     * Prefix of every broadcast action. SYNC_<part> follows a server save of an entry;
     * UPDATE_<part>_ADAPTER only asks for a redraw.
     */
    private static final String ACTION = "com.obvotix.hocknfinder.";

    /**
     * Runs for every registered action. SYNC_SKILL and SYNC_REFERENCE copy the server's data onto
     * the matching local entries. The experience and education syncs request the completeness
     * again, since the child fragments redraw their own lists. Every action, including
     * CVInfo.CHANGED, ends in a redraw while a view exists.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION + "SYNC_SKILL")) {
                syncSkill((Skill) intent.getParcelableExtra("skill"));
            } else if (action.equals(ACTION + "SYNC_REFERENCE")) {
                Reference saved = intent.getParcelableExtra("reference");
                // Matching ignores ids, so a reference that was added locally without an id is
                // found. Every equal reference gets the id, not just the first.
                for (Reference reference : references()) {
                    if (reference.equalsWithoutId(saved)) {
                        reference.setId(saved.getId());
                    }
                }
            } else if (action.equals(ACTION + "SYNC_EXPERIENCE") || action.equals(ACTION + "SYNC_EDUCATION")) {
                fetchCompleteness();
            }
            // The receiver lives from onCreate to onDestroy, which is longer than the view, so
            // broadcasts can arrive when there is nothing to draw.
            if (getView() != null) {
                show(getView());
            }
        }
    };

    /**
     * Set in onCreateView. show and moveSkill both call it, so neither may run before the first
     * view is created.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> skillAdapter;

    public static CVCreateFragment newInstance() {
        return new CVCreateFragment();
    }

    /**
     * The application's current user. It must exist, because cvInfo() and show call methods on it.
     */
    private User user() {
        return ((HokifyApplication) getActivity().getApplication()).user;
    }

    /**
     * Stores a new empty CVInfo on the user when none exists, so callers never get null and later
     * changes land on the user's CV.
     */
    private CVInfo cvInfo() {
        if (user().getCvInfo() == null) {
            user().setCvInfo(new CVInfo());
        }
        return user().getCvInfo();
    }

    private List<Skill> skills() {
        if (cvInfo().getSkills() == null) {
            cvInfo().setSkills(new ArrayList<Skill>());
        }
        return cvInfo().getSkills();
    }

    private List<Reference> references() {
        if (cvInfo().getReferences() == null) {
            cvInfo().setReferences(new ArrayList<Reference>());
        }
        return cvInfo().getReferences();
    }

    private CVCallbacks callbacks() {
        return (CVCallbacks) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(CVInfo.CHANGED);
        // Four parts times two actions, for example SYNC_SKILL and UPDATE_SKILL_ADAPTER, plus
        // CVInfo.CHANGED, make nine actions in total.
        for (String part : new String[]{"SKILL", "REFERENCE", "EXPERIENCE", "EDUCATION"}) {
            filter.addAction(ACTION + "SYNC_" + part);
            filter.addAction(ACTION + "UPDATE_" + part + "_ADAPTER");
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        // The lists are added only on a fresh start. After recreation the child fragment manager
        // restores them itself, and adding them again would show each list twice.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.cv_experiences, ExperienceFragment.newInstance(false, R.layout.fragment_cv_list))
                    .add(R.id.cv_educations, EducationFragment.newInstance(false, R.layout.fragment_cv_list))
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver is removed exactly when the
        // fragment is destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cv_create, container, false);
        view.findViewById(R.id.cv_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks().openUser(user());
            }
        });
        view.findViewById(R.id.cv_add_skill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks().openSkill(null);
            }
        });
        view.findViewById(R.id.cv_add_reference).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddItemListener) getActivity()).openReferenceList();
            }
        });
        RecyclerView skillList = view.findViewById(R.id.cv_skills);
        skillList.setLayoutManager(new LinearLayoutManager(getContext()));
        skillList.setNestedScrollingEnabled(false);
        skillAdapter = new SkillAdapter();
        skillList.setAdapter(skillAdapter);
        // Drags go up and down only, with no swipe direction. Whether a long press starts a drag
        // is asked again at each press, so it follows cvInfo's current state.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                return cvInfo().skillsAreDragable();
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Each drag step reports two neighbouring positions, so swapping them moves the
                // skill by one place.
                moveSkill(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(skillList);
        // Draws whatever data is stored now, then requests the completeness.
        show(view);
        fetchCompleteness();
        return view;
    }

    /**
     * Moves the skill at from to the neighbouring place to, as a drag does, and tells the activity
     * that the order changed.
     */
    public void moveSkill(int from, int to) {
        // Swaps in the user's own list, so the new order is what later draws use and what the
        // activity finds when onItemsSwapped is called. from and to must be valid indexes into
        // skills().
        Collections.swap(skills(), from, to);
        skillAdapter.notifyItemMoved(from, to);
        callbacks().onItemsSwapped();
    }

    /**
     * The skill that the CV screen added before the server answered takes the server's id and
     * items (with their ids).
     */
    private void syncSkill(Skill saved) {
        // Every skill that is equal apart from its id takes the saved skill's id and items.
        for (Skill skill : skills()) {
            if (skill.equalsWithoutId(saved)) {
                skill.setId(saved.getId());
                skill.setItems(saved.getItems());
            }
        }
    }

    private void fetchCompleteness() {
        new ApiClient(getActivity()).fetchCompleteness(new ResultCallback<CVCompleteness>() {
        });
    }

    private void show(View view) {
        // With no completeness yet, the text and bar keep whatever they showed before.
        CVCompleteness completeness = cvInfo().getCompleteness();
        TextView completenessText = view.findViewById(R.id.cv_completeness);
        ProgressBar completenessBar = view.findViewById(R.id.cv_completeness_bar);
        if (completeness != null) {
            completenessText.setText(getString(R.string.cv_completeness, completeness.getPercentage(), completeness.getMinPercentage()));
            completenessBar.setProgress(completeness.getPercentage());
        }

        // A missing profile or address is replaced by an empty one, so the getters below need no
        // null checks.
        UserProfile general = user().getGeneral() == null ? new UserProfile() : user().getGeneral();
        Location address = general.getAddress() == null ? new Location() : general.getAddress();
        // The place is the address name, falling back to the city when there is no name. join
        // drops empty parts, so mail, no phone and a city give "mail, city".
        row(view.findViewById(R.id.cv_personal), user().getDisplayName(), join(general.getEmail(), general.getPhone(),
                address.getName() == null ? address.getCity() : address.getName()));

        skillAdapter.notifyDataSetChanged();

        ViewGroup referenceRows = view.findViewById(R.id.cv_references);
        // The rows are rebuilt from scratch on every show; removing the old ones first keeps each
        // reference listed only once.
        referenceRows.removeAllViews();
        for (final Reference reference : references()) {
            View row = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, referenceRows, false);
            // The details line is the company's name and the contact, joined by a comma; a
            // reference without a company shows only the contact.
            row(row, reference.getName(), join(reference.getCompany() == null ? null : reference.getCompany().getName(), reference.getContact()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks().openReference(reference);
                }
            });
            referenceRows.addView(row);
        }
    }

    private static void row(View row, String name, String details) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(details);
    }

    /**
     * Joins the non-null, non-empty parts with ", ", so ("A", null, "", "B") gives "A, B". With no
     * usable parts the result is "", never null.
     */
    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() > 0 ? ", " : "").append(part);
            }
        }
        return text.toString();
    }

    /**
     * The skills: title (or category) and the items with their levels.
     */
    private class SkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reads from the same user list that getItemCount counts and moveSkill reorders, so
            // the positions always agree.
            final Skill skill = skills().get(position);
            List<String> items = new ArrayList<>();
            if (skill.getItems() != null) {
                for (Item item : skill.getItems()) {
                    int level = item.getLevel();
                    // level is 1-based: level 2 with the levels [basic, good, fluent] shows "name
                    // (good)". A level of 0, or one beyond the list, shows the name alone.
                    // getLevels() is read only when level is above 0.
                    items.add(level > 0 && level <= skill.getLevels().size()
                            ? item.getName() + " (" + skill.getLevels().get(level - 1) + ")" : item.getName());
                }
            }
            // The title wins, and the category's value is used only when the title is null and a
            // category exists. With both null, the row has no title.
            String title = skill.getTitle() != null || skill.getCategory() == null ? skill.getTitle() : skill.getCategory().getValue();
            row(holder.itemView, title, join(items.toArray(new String[0])));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks().openSkill(skill);
                }
            });
        }

        @Override
        public int getItemCount() {
            return skills().size();
        }
    }
}
