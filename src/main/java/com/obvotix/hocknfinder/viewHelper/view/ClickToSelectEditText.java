/*
 * A read-only EditText that, on click, opens a list dialog built from the display texts of its
 * items and stores the tapped position as the selection. setSelectedIndex is the only place that
 * writes both the index and the shown text, so getSelectedItem and the visible text stay in step.
 * setItems replaces the list and clears the selection. The listener fires only after a choice in
 * the dialog, never after a call from code.
 */
package com.obvotix.hocknfinder.viewHelper.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A read-only field that picks one of its items from a list dialog on click. The field shows the
 * selected item's display text; selectedIndex is -1 while nothing is selected.
 */
public abstract class ClickToSelectEditText<T> extends EditText {

    protected List<T> items = new ArrayList<>();
    protected int selectedIndex = -1;
    private ItemSelectedListener onItemSelectedListener;

    public interface ItemSelectedListener {
        void onItemSelected();
    }

    public ClickToSelectEditText(Context context) {
        super(context);
        init();
    }

    public ClickToSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickToSelectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without focus the field never takes typed input or raises the keyboard, so the dialog is
        // the only way the user changes its text.
        setFocusable(false);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = getDisplayText(items.get(i));
        }
        // The dialog is titled with the hint. An empty items list gives a dialog with a title and
        // no rows.
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, and it is also the index into items, because
                        // texts was filled in the same order.
                        setSelectedIndex(which);
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected();
                        }
                    }
                })
                .show();
    }

    public abstract String getDisplayText(Object object);

    public abstract String getSelectedId();

    public void setItems(List<T> items) {
        this.items = items;
        // Clearing here keeps an index from the old list from pointing into the new one.
        setSelectedIndex(-1);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A negative index shows empty text. An index at or past items.size() makes List.get throw
        // before the text changes.
        setText(selectedIndex < 0 ? "" : getDisplayText(items.get(selectedIndex)));
    }

    public T getSelectedItem() {
        return selectedIndex < 0 ? null : items.get(selectedIndex);
    }

    public void setOnItemSelectedListener(ItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
