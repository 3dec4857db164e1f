/*
 * Turns a match's interview answers into a sectioned RecyclerView list and, in edit mode, lets the
 * user reopen single answers inline. loadAnswers flattens the answers into personal, motivation
 * and document groups, each preceded by a SectionInterviewAnswer header row, and appends
 * qualifying profile extras as document rows. getItemViewType tells header rows from question rows
 * by class, and onBindViewHolder fills question rows with answer text, colour and a module icon.
 * In edit mode a tap loads the question's options, expands the row into an
 * InterviewQuestionWrapper editor and registers this adapter as its listener, so
 * onQuestionAnswered and onAnswerError drive the next step. After unparceling, setActivity must be
 * called before any row is bound or tapped.
 */
package com.obvotix.hocknfinder.viewHelper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.obvotix.hocknfinder.ProfileDetailActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.InterviewLoader;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.interview.ExtraAnswer;
import com.obvotix.hocknfinder.pojo.interview.GeneralInformation;
import com.obvotix.hocknfinder.pojo.interview.InterviewAnswer;
import com.obvotix.hocknfinder.pojo.interview.InterviewQuestion;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.interview.option.SectionInterviewAnswer;
import com.obvotix.hocknfinder.pojo.user.UserExtra;
import com.obvotix.hocknfinder.viewHelper.interview.InterviewListener;
import com.obvotix.hocknfinder.viewHelper.interview.InterviewQuestionWrapper;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class InterviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Parcelable, InterviewListener {

    /**
     * Header rows use type 1 and question rows type 0; the subclasses compare against the literal
     * 1 in getItemLayout, so these values must not change.
     */
    private static final int ITEM_VIEW_TYPE_QUESTION = 0;
    private static final int ITEM_VIEW_TYPE_SECTION = 1;

    /**
     * Source of the interview answers, and of the job id sent with every answer-options request
     * and given to each editor.
     */
    protected Match match;

    /**
     * Attaches click handlers to question rows only when true; the Builder demands a fragment in
     * this mode.
     */
    protected boolean editMode;

    /**
     * Layout used for question rows; header rows take their layout from getItemLayout instead.
     */
    protected int layoutId;

    /**
     * Flat list of header and question rows; the adapter position indexes straight into it, so it
     * is rebuilt as a new list on each loadAnswers.
     */
    protected List<InterviewAnswer> answers;
    private InterviewLoader requestClient;

    /**
     * Adapter position of the row that shows the editor; it survives parceling, and binding
     * compares it with the bound position to tell whether a recycled holder still belongs to the
     * open row.
     */
    private int expandedPosition;
    /**
     * At most one question row shows its editor at a time; opening another first collapses this
     * one.
     */
    private QuestionViewHolder expandedHolder;
    /**
     * Editor of the open row; it is written to the parcel as a Serializable and may be null.
     */
    public InterviewQuestionWrapper questionWrapper;
    protected List<UserExtra> extras;
    protected Fragment fragment;
    protected Activity activity;

    /**
     * activity and match must be assigned before loadAnswers, which reads both and dispatches to
     * any subclass override.
     */
    protected InterviewAdapter(Builder builder) {
        this.activity = builder.activity;
        this.fragment = builder.fragment;
        this.layoutId = builder.layoutId;
        this.match = builder.match;
        this.editMode = builder.editMode;
        this.extras = builder.extras;
        requestClient = new InterviewLoader(this.activity);
        loadAnswers();
    }

    /**
     * The read order must mirror writeToParcel exactly. Activity, fragment, requestClient and
     * expandedHolder are not in the parcel and stay null here; setActivity creates requestClient.
     */
    protected InterviewAdapter(Parcel in) {
        // readList fills an existing list, so both lists are created before reading.
        answers = new ArrayList<InterviewAnswer>();
        extras = new ArrayList<UserExtra>();
        match = in.readParcelable(Match.class.getClassLoader());
        editMode = in.readByte() != 0;
        layoutId = in.readInt();
        in.readList(answers, InterviewAnswer.class.getClassLoader());
        expandedPosition = in.readInt();
        questionWrapper = (InterviewQuestionWrapper) in.readSerializable();
        in.readList(extras, UserExtra.class.getClassLoader());
    }

    /**
     * After unparceling, activity and requestClient are null until this is called. Binding a
     * question row reads colours through it.
     */
    public final void setActivity(Activity activity) {
        this.activity = activity;
        requestClient = new InterviewLoader(activity);
    }

    public final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(itemViewType), parent, false);
        if (itemViewType == ITEM_VIEW_TYPE_QUESTION) {
            return new QuestionViewHolder(itemView);
        } else {
            return new SectionViewHolder(itemView);
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Get element from your data set at this position and replace the
        // contents of the view with that element
        final InterviewAnswer answer = answers.get(pos);
        // A null entry leaves the holder untouched.
        if (answer == null) {
            return;
        }
        int itemType = getItemViewType(pos);
        if (itemType == ITEM_VIEW_TYPE_SECTION) {
            final SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            sectionHolder.titleView.setText(answer.getQuestion());
        } else {
            final QuestionViewHolder questionHolder = (QuestionViewHolder) holder;
            // A recycled holder shows the editor only while it is still bound to the expanded row.
            if (questionHolder == expandedHolder && pos != expandedPosition) {
                expandedHolder = null;
            }
            // The editor placeholder and the plain answer view are shown alternately, never both.
            questionHolder.editPlaceholder.setVisibility(questionHolder == expandedHolder ? View.VISIBLE : View.GONE);
            questionHolder.itemWrapper.setVisibility(questionHolder == expandedHolder ? View.GONE : View.VISIBLE);
            String answerText = answer.getCurrentAnswer();
            questionHolder.questionView.setText(answer.getQuestion());
            // Dark gray is the colour of a given answer; the two cases below override it.
            int textColor = ContextCompat.getColor(activity, R.color.dark_gray);
            // A null answer counts as missing and takes the subclass-specific text and colour,
            // while blank text counts as skipped: for "  " the row shows answer_skipped in medium
            // gray.
            if (answerText == null) {
                answerText = getMissingAnswerText(answer);
                textColor = getMissingAnswerColor();
            } else if (answerText.trim().isEmpty()) {
                answerText = activity.getResources().getString(R.string.answer_skipped);
                textColor = ContextCompat.getColor(activity, R.color.medium_gray);
            }

            questionHolder.answerView.setText(answerText);
            questionHolder.answerView.setTextColor(textColor);
            int iconRes;
            String module = answer.getModule();
            // Switching on a String needs a non-null module, and the yes_no case also needs
            // non-null module options.
            switch (module) {
                case "yes_no":
                    iconRes = answer.getModuleOptions().isAnswer() ? R.string.faw_check : R.string.faw_times;
                    break;
                case "cv":
                case "document":
                case "pic":
                    iconRes = R.string.faw_file_text_o;
                    break;
                case "range":
                case "open_question":
                case "distancehome":
                    iconRes = R.string.faw_commenting_o;
                    break;
                case "educationlevel":
                case "education":
                    iconRes = R.string.faw_graduation_cap;
                    break;
                case "joblevel":
                case "job":
                    iconRes = R.string.faw_briefcase;
                    break;
                case "date":
                    iconRes = R.string.faw_calendar;
                    break;
                // Unknown modules share the file icon of the document modules.
                default:
                    iconRes = R.string.faw_file_text_o;
            }
            questionHolder.infoIcon.getIcon().icon(questionHolder.itemView.getContext().getString(iconRes));

            if (editMode) {
                // Extra-wrapper rows are not edited inline; they open the extras tab of the
                // profile screen with request code 1000, going through the fragment when there is
                // one so the result returns to it.
                if ("extra_wrapper".equals(answer.getType())) {
                    questionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // open the extras tab of the profile
                            Intent intent = new Intent(activity, ProfileDetailActivity.class);
                            intent.putExtra("fromFragment", 1);
                            intent.putExtra("tab", "extras");
                            if (fragment != null) {
                                fragment.startActivityForResult(intent, 1000);
                            } else if (activity != null) {
                                activity.startActivityForResult(intent, 1000);
                            }
                        }
                    });
                } else {
                    questionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The spinner stays until one of the two callbacks hides it.
                            questionHolder.progressBar.setVisibility(View.VISIBLE);
                            ResultCallback callback = new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    InterviewQuestion question = (InterviewQuestion) result;
                                    questionHolder.progressBar.setVisibility(View.GONE);
                                    questionWrapper = new InterviewQuestionWrapper(activity, fragment, question, match.getJob().getId(), true, 1);
                                    // register itself to capture on query answer when user picked an option
                                    questionWrapper.addListener(InterviewAdapter.this);
                                    // bind itself to a holder to have this as root
                                    questionWrapper.bindViewHolder(holder);
                                    // The delayed transition must begin before the visibility
                                    // changes below so they animate.
                                    TransitionManager.beginDelayedTransition((ViewGroup) holder.itemView.getParent());
                                    // Collapsing the previous holder keeps to one open editor.
                                    if (expandedHolder != null) {
                                        // we already have an expanded holder, so we close it
                                        expandedHolder.editPlaceholder.setVisibility(View.GONE);
                                        expandedHolder.itemWrapper.setVisibility(View.VISIBLE);
                                    }
                                    questionHolder.editPlaceholder.setVisibility(View.VISIBLE);
                                    questionHolder.itemWrapper.setVisibility(View.GONE);
                                    expandedHolder = questionHolder;
                                    // The position is read when the response arrives rather than
                                    // using pos captured at bind time, which can be stale if the
                                    // list changed in between.
                                    expandedPosition = holder.getAdapterPosition();
                                    // Clears any error left from an earlier attempt on this row.
                                    TextView error = (TextView) expandedHolder.itemView.findViewById(R.id.error_message);
                                    if (error != null) {
                                        error.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFailure(JsonNode errorResponse) {
                                    // On failure the row simply stays collapsed.
                                    questionHolder.progressBar.setVisibility(View.GONE);
                                }
                            };

                            RequestParams params = new RequestParams();
                            params.put("job", match.getJob().getId());
                            params.put("id", answer.getId());
                            // Inner-class creation needs requestClient, which is null after
                            // unparceling until setActivity runs.
                            InterviewLoader.Request recentLoadRequest = requestClient.new Request(params, callback, InterviewQuestion.class);
                            InterviewLoader.load("answer-options", recentLoadRequest);
                        }
                    });
                }
            }
        }
    }

    /**
     * Cv, pic and document modules get the document-missing text, every other module the generic
     * missing text; InterviewAppliedAdapter overrides this.
     */
    protected String getMissingAnswerText(InterviewAnswer answer) {
        String module = answer.getModule();
        switch (module) {
            case "cv":
            case "pic":
            case "document":
                return activity.getResources().getString(R.string.answer_document_missing);
            default:
                return activity.getResources().getString(R.string.answer_missing);
        }
    }

    protected int getMissingAnswerColor() {
        return ContextCompat.getColor(activity, R.color.red_missing);
    }

    /**
     * Keeps only attachment and question answers; open_question is tested first, so an attachment
     * with that module lands in motivation. Example: [question/range, attachment/cv,
     * question/open_question] gives personal header, range; motivation header, open_question;
     * document header, cv, then any extra rows.
     */
    protected void loadAnswers() {
        List<InterviewAnswer> personalAnswerList = new ArrayList<>();
        List<InterviewAnswer> motivationAnswerList = new ArrayList<>();
        List<InterviewAnswer> documentAnswerList = new ArrayList<>();
        List<String> documentAnswerTypes = new ArrayList<>();

        for (InterviewAnswer answer : match.getInterviewAnswers()) {
            if (!("attachment".equals(answer.getType()) || "question".equals(answer.getType()))) {
                continue;
            }

            if ("open_question".equals(answer.getModule())) {
                motivationAnswerList.add(answer);
                continue;
            }

            if (!"attachment".equals(answer.getType())) {
                personalAnswerList.add(answer);
                continue;
            }
            documentAnswerList.add(answer);
            // Collected type ids let loadExtraAnswers skip extras already present as interview
            // answers.
            if (answer.getModuleOptions() != null && answer.getModuleOptions().getTypeId() != null) {
                documentAnswerTypes.add(answer.getModuleOptions().getTypeId());
            }
        }

        List<InterviewAnswer> docAnswers = loadExtraAnswers(documentAnswerTypes);
        // Replaces the list rather than editing it; callers must notify the adapter about the
        // change.
        answers = new ArrayList<>();
        if (!personalAnswerList.isEmpty()) {
            answers.add(new SectionInterviewAnswer(activity.getString(R.string.personal_answer_section)));
            answers.addAll(personalAnswerList);
        }
        if (!motivationAnswerList.isEmpty()) {
            answers.add(new SectionInterviewAnswer(activity.getString(R.string.motivation_answer_section)));
            answers.addAll(motivationAnswerList);
        }
        // The document header appears when either the attachments or the extra rows are non-empty.
        if (!documentAnswerList.isEmpty() || !docAnswers.isEmpty()) {
            answers.add(new SectionInterviewAnswer(activity.getString(R.string.document_answer_section)));
            answers.addAll(documentAnswerList);
            answers.addAll(docAnswers);
        }
    }

    /**
     * Turns visible profile extras with a title and a real file into read-only rows, ordered cv
     * first, then documents, then certificates; with several cv extras the last one wins, and
     * other types are dropped.
     */
    private List<InterviewAnswer> loadExtraAnswers(List<String> documentAnswerTypes) {
        List<InterviewAnswer> docAnswers = new ArrayList<>();
        if (extras != null) {
            List<UserExtra> certificates = new ArrayList<>();
            List<UserExtra> staticDocuments = new ArrayList<>();
            UserExtra cv = null;
            for (UserExtra extra : extras) {
                if (extra == null
                        || extra.getId() == null || documentAnswerTypes.contains(extra.getId()) // skip if we have this extra already available among interview answers
                        || extra.getType() == null // skip if we don't know what to do
                        || !extra.isVisible()
                        || extra.getTitle() == null || extra.getUrl() == null || extra.getUrl().isEmpty() || extra.getUrl().equals("[NO_FILE_YET]") // skip if there is no file yet
                        ) {
                    continue;
                }
                // The prefix tests run before the CV check, so an extra whose type starts with
                // document: or certificate: is never taken as the cv.
                if (extra.getType().startsWith("document:")) {
                    staticDocuments.add(extra);
                } else if (extra.getType().startsWith("certificate:")) {
                    certificates.add(extra);
                } else if (extra.getTypeAsEnum() == UserExtra.TYPE.CV) {
                    cv = extra;
                }
            }
            if (cv != null) {
                // put cv first
                staticDocuments.add(0, cv);
            }
            staticDocuments.addAll(certificates);
            for (UserExtra d : staticDocuments) {
                InterviewAnswer userExtraDocument = new ExtraAnswer();
                userExtraDocument.setQuestion(d.getTitle());
                // The answer text is the upload-done string with [date] replaced by the
                // short-format date, or by "-" when the extra has no date.
                userExtraDocument.setCurrentAnswer(activity.getString(R.string.profileCVuploadFileDoneSub).replace("[date]", d.getDate() != null ? DateFormat.getDateInstance(DateFormat.SHORT).format(d.getDate()) : "-"));
                docAnswers.add(userExtraDocument);
            }
        }
        return docAnswers;
    }

    @Override
    public final int getItemViewType(int position) {
        // Header rows are recognised by class alone, so all headers must be SectionInterviewAnswer
        // instances.
        if (answers.get(position) instanceof SectionInterviewAnswer) {
            return ITEM_VIEW_TYPE_SECTION;
        } else {
            return ITEM_VIEW_TYPE_QUESTION;
        }
    }

    /**
     * Subclasses override this to change the header layout.
     */
    protected int getItemLayout(int viewType) {
        if (viewType == ITEM_VIEW_TYPE_SECTION) {
            return R.layout.list_item_interview_section;
        } else {
            return layoutId;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public final int getItemCount() {
        // The count includes header rows.
        return answers.size();
    }

    @Override
    public final void onQuestionAnswered(GeneralInformation generalInformation) {
        if (expandedHolder != null && generalInformation != null
                && questionWrapper != null
                && questionWrapper.interviewQuestion != null
                && questionWrapper.interviewQuestion.equalsQuestionId(generalInformation.getAnswered().getId())) {
            // update view holder for this question
            TextView error = (TextView) expandedHolder.itemView.findViewById(R.id.error_message);
            if (error != null) {
                error.setVisibility(View.GONE);
            }

            // When the returned next question carries the same id as the open one, the row stays
            // open with a new editor for it; otherwise the row collapses.
            if (generalInformation.getNext() != null && generalInformation.getNext().equalsQuestionId(questionWrapper.interviewQuestion.getId())) {
                // a follow-up question is at hand
                questionWrapper = new InterviewQuestionWrapper(activity, fragment, generalInformation.getNext(), match.getJob().getId(), true, 1);
                // register itself to capture on query answer when user picked an option
                questionWrapper.addListener(this);
                // bind itself to a holder to have this as root
                questionWrapper.bindViewHolder(expandedHolder);
                TransitionManager.beginDelayedTransition((ViewGroup) expandedHolder.itemView.getParent());
                expandedHolder.editPlaceholder.setVisibility(View.VISIBLE);
                expandedHolder.itemWrapper.setVisibility(View.GONE);
                // Refreshes the stored position in case rows moved while the editor was open.
                expandedPosition = expandedHolder.getAdapterPosition();
            } else {
                // otherwise collapse the expanded holder
                TransitionManager.beginDelayedTransition((ViewGroup) expandedHolder.itemView.getParent());
                expandedHolder.editPlaceholder.setVisibility(View.GONE);
                expandedHolder.itemWrapper.setVisibility(View.VISIBLE);
                // State is cleared before loadAnswers so the rebuilt list binds with no row open.
                expandedHolder = null;
                questionWrapper = null;
                // reload answers
                loadAnswers();
                // expandedPosition still holds the position of the row just closed, so that row is
                // the one redrawn.
                notifyItemChanged(expandedPosition);
            }
        }
    }

    @Override
    public final void onAnswerError(String questionId, String error) {
        // Same matching rule as onQuestionAnswered: only the open row's own question reacts.
        if (expandedHolder != null
                && questionWrapper != null
                && questionWrapper.interviewQuestion != null
                && questionWrapper.interviewQuestion.equalsQuestionId(questionId)) {
            // update view holder for this question
            expandedHolder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
            TextView errView = (TextView) expandedHolder.itemView.findViewById(R.id.error_message);
            if (errView != null) {
                // The raw error key is mapped to a string resource before display.
                errView.setText(AbstractOption.getStringResForError(error));
                errView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null lists are replaced so the reading constructor always gets a list to fill.
        if (answers == null) {
            answers = new ArrayList<>();
        }
        if (extras == null) {
            extras = new ArrayList<>();
        }
        // The write order is the read order of the Parcel constructor; changing one means changing
        // the other.
        dest.writeParcelable(match, flags);
        dest.writeByte((byte) (editMode ? 1 : 0));
        dest.writeInt(layoutId);
        dest.writeList(answers);
        dest.writeInt(expandedPosition);
        dest.writeSerializable(questionWrapper);
        dest.writeList(extras);
    }


    /**
     * Unparceling always yields a base InterviewAdapter, whatever subclass was written.
     */
    public static final Parcelable.Creator<InterviewAdapter> CREATOR = new Parcelable.Creator<InterviewAdapter>() {
        public InterviewAdapter createFromParcel(Parcel in) {
            return new InterviewAdapter(in);
        }

        public InterviewAdapter[] newArray(int size) {
            return new InterviewAdapter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The question layout must contain all six ids, and the casts fix which view classes they
     * need.
     */
    public final class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView questionView;
        IconicsTextView answerView;
        IconicsImageView infoIcon;
        ViewGroup editPlaceholder;
        ViewGroup itemWrapper;
        View progressBar;

        QuestionViewHolder(View view) {
            super(view);
            questionView = (TextView) view.findViewById(R.id.question_view);
            answerView = (IconicsTextView) view.findViewById(R.id.answer_view);
            infoIcon = (IconicsImageView) view.findViewById(R.id.info_icon);
            editPlaceholder = (ViewGroup) view.findViewById(R.id.edit_placeholder);
            itemWrapper = (ViewGroup) view.findViewById(R.id.item_wrapper);
            progressBar = view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * The header layout only needs a TextView with id title_view.
     */
    public final class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        SectionViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title_view);
        }
    }

    /**
     * Callers set the public fields and call build; layoutId and recruiter are package-private and
     * can only be set from this package.
     */
    public static final class Builder {
        public Activity activity;
        public boolean editMode;
        public Fragment fragment;
        public Match match;
        public List<UserExtra> extras;
        int layoutId = R.layout.list_item_interview_question;
        boolean recruiter;

        /**
         * IOException signals a missing activity or match, or a missing fragment in edit mode. A
         * recruiter flag wins over editMode, and only a non-recruiter edit-mode builder gets the
         * base class; everything else gets a read-only subclass.
         */
        public final InterviewAdapter build() throws IOException {
            if (activity == null || match == null) {
                throw new IOException("activity and match must not be null");
            }
            if (editMode && fragment == null) {
                throw new IOException("fragment must not be null in editMode");
            }
            if (extras == null) {
                extras = new ArrayList<>();
            }
            if (recruiter) {
                return new InterviewRecruiterAdapter(this);
            } else if (editMode) {
                return new InterviewAdapter(this);
            } else {
                return new InterviewAppliedAdapter(this);
            }
        }
    }
}
