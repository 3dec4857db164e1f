/*
 * Contract for one row of the interview chat: each item binds its own view holder, names its view
 * type and id, and takes listeners, error codes and forwarded activity results.
 */
package com.obvotix.hocknfinder.viewHelper.interview;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.io.Serializable;

public interface IChatItem extends Serializable {

    public void bindViewHolder(RecyclerView.ViewHolder holder);

    public int getViewType();

    void addListener(InterviewListener interviewListener);

    String getId();

    void setErrorMessage(int errorMessage);

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
