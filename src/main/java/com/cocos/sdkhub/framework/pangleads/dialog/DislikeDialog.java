/*
 * Shows an ad's dislike reasons as a plain list in a dialog. The constructor takes the filter
 * words from the DislikeInfo, and onCreate builds the list when the dialog is first created. A tap
 * hands the chosen word to the registered listener and then dismisses the dialog. The listener is
 * read at tap time, so it can be set at any point before the user taps.
 */
package com.cocos.sdkhub.framework.pangleads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom dislike dialog: lists the ad's filter words, passes the chosen one on and dismisses.
 */
public class DislikeDialog extends Dialog {
    private final List<FilterWord> mFilterWords;
    private OnDislikeItemClick mOnDislikeItemClick = null;

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        mFilterWords = dislikeInfo.getFilterWords();
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Names are added in the order of mFilterWords, so a list position indexes straight back
        // into that list.
        List<String> names = new ArrayList<String>();
        for (FilterWord filterWord : mFilterWords) {
            names.add(filterWord.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, the tap only dismisses the dialog.
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(mFilterWords.get(position));
                }
                dismiss();
            }
        });
        setContentView(listView);
    }
}
