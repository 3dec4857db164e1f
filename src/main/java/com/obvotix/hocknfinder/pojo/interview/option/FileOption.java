/*
 * File answer chosen outside the chat. Tapping the button asks the handler for a file, passing a
 * short title, the option name and fileCallback. When the callback gets a Uri, that Uri becomes
 * the answer and the option is selected at once. On submission, the addParameters override sends
 * that Uri as a single file part instead of a text field.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.util.ProgressListener;
import com.obvotix.hocknfinder.util.UriRequestBody;

import okhttp3.Headers;
import okhttp3.MultipartBody;

public class FileOption extends AbstractOption<Uri> {

    public static Parcelable.Creator<FileOption> CREATOR = FileOptionParcels.CREATOR;

    /**
     * Transient like the handler, so it is not part of Java serialization.
     */
    private transient Uri answer;
    private String accept;
    private boolean cta;

    @Override
    public Button getView(ViewGroup parent, @ThemeType int theme, String answer) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View buttonContainer = inflater.inflate(getLayoutId(theme), parent, false);
        final Button button = (Button) buttonContainer.findViewById(R.id.file_button);
        button.setText(getLabel());
        parent.addView(buttonContainer);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String label = getLabel().trim();
                // Uses the first word of the trimmed label as the dialog title: "Upload your CV"
                // gives "Upload". A one-word label is used whole.
                String dialogTitle = label.indexOf(" ") > 0 ? label.substring(0, label.indexOf(" ")) : label;
                getHandler().requestFile(dialogTitle, getName(), fileCallback);
            }
        });
        // The option selects itself once a file arrives, so no continue button is returned.
        return null;
    }

    @Override
    protected int getLayoutId(@ThemeType int theme) {
        return R.layout.interview_file;
    }

    @Override
    public void addParameters(MultipartBody.Builder builder, Activity activity) {
        if (getAnswer() == null || builder == null) {
            return;
        }
        // The part is always named "media" with filename "file", whatever getName() holds. The
        // activity is passed to the request body together with the Uri, and progress reports are
        // ignored.
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"media\"; filename=\"file\""), new UriRequestBody(getAnswer(), activity, new ProgressListener() {
            @Override
            public void onProgress(long transferred, long total) {
                // the progress is not shown
            }
        }));
    }

    @Override
    public Uri getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(Uri answer) {
        this.answer = answer;
    }

    /**
     * Handed to the handler on each click. Storing the result before selectOption means the
     * handler sees the new answer.
     */
    private transient ResultCallback<Uri> fileCallback = new ResultCallback<Uri>() {
        @Override
        public void onResult(Uri result) {
            answer = result;
            getHandler().selectOption(FileOption.this);
        }
    };

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public boolean isCta() {
        return cta;
    }

    public void setCta(boolean cta) {
        this.cta = cta;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        FileOptionParcels.write(this, parcel, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getType() {
        return "file";
    }
}
