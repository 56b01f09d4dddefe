/*
 * Lists the instrument choices as the direct children of one layout, each a TextView. Tapping a
 * child saves its text under Constant.yq_type and highlights it. On creation, the saved choice is
 * highlighted, or 吉他 when nothing has been saved yet.
 */
package com.telsanix.gitartune.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsanix.gitartune.R;
import com.telsanix.gitartune.constant.Constant;
import com.telsanix.gitartune.utils.SharedPreferencesUtils;

/**
 * The instrument choice; each choice's text is what it saves under Constant.yq_type, which
 * TunerFragment.initYq reads when its page shows again.
 */
public class ToolsFragment extends Fragment implements View.OnClickListener {
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every child of the root must be a TextView, because onClick and select both cast to
        // TextView.
        list = (LinearLayout) inflater.inflate(R.layout.fragment_tools, container, false);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setOnClickListener(this);
        }
        select(SharedPreferencesUtils.getStringData(getActivity(), Constant.yq_type, "吉他"));
        return list;
    }

    @Override
    public void onClick(View view) {
        String yq_type = ((TextView) view).getText().toString();
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.yq_type, yq_type);
        select(yq_type);
    }

    private void select(String yq_type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView choice = (TextView) list.getChildAt(i);
            // Matching is by exact text, so a saved value that no child shows leaves every choice
            // unselected.
            choice.setSelected(choice.getText().toString().equals(yq_type));
        }
    }
}
