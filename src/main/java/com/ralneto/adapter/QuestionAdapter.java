/*
 * Shows a quiz of three-choice questions and records the user's picks in two static maps that
 * other code reads once answering ends. getView rebinds each row, restores the checked button from
 * listValue, and attaches click listeners. Each listener stores two things: the chosen button's
 * text by row position, and the chosen answer id by question id. The maps are static and recreated
 * in the constructor, so all instances share them, and building a new adapter discards every
 * earlier pick.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralneto.hftxapplication.R;
import com.ralneto.model.AnswerRedDetailData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAdapter extends BaseAdapter {


    private Context context;

    private List<AnswerRedDetailData.RedpacketBean.ProblemBean> payList;
    private LayoutInflater inflater;
    /**
     * Set on every getView call and shared across rows rather than held per row.
     */
    ViewHolder viewHolder = null;

    /**
     * Maps a row position to the displayed text of the chosen button, for example 0 to the B text.
     * getView compares each button's text with this value to restore the check.
     */
    public static Map<Integer, String> listValue;

    /**
     * Maps a question id, as a string, to a one-entry map from that same id to the chosen answer
     * id. A new pick for the same question replaces the older entry.
     */
    public static Map<String, Map<String, String>> listIntegerValue;

    /**
     * Replaced with a fresh map on each click, so maps already stored in listIntegerValue are not
     * altered by later clicks.
     */
    Map<String, String> map;

    public QuestionAdapter(Context context, List<AnswerRedDetailData.RedpacketBean.ProblemBean> payList) {
        this.context = context;
        this.payList = payList;
        this.inflater = LayoutInflater.from(context);
        // Recreating the static maps here clears any picks left by an earlier adapter.
        listValue = new HashMap<Integer, String>();
        listIntegerValue = new HashMap<String, Map<String, String>>();
    }


    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the question bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_question, null);

            ViewUtils.inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();

        }

        // Rows whose problem content is null are shown blank, with no listeners.
        if (payList.get(i).getProblemContent() != null) {

            final AnswerRedDetailData.RedpacketBean.ProblemBean listRed = payList.get(i);
            // Each problem must carry at least three answers, because indexes 0 to 2 are read with
            // no size check. Question numbers shown start at 1.
            viewHolder.tv_text_question.setText((i + 1) + "、" + payList.get(i).getProblemContent());
            viewHolder.radio0.setText("A、" + listRed.getAnswer().get(0).getAnswerContent());
            viewHolder.radio1.setText("B、" + listRed.getAnswer().get(1).getAnswerContent());
            viewHolder.radio2.setText("C、" + listRed.getAnswer().get(2).getAnswerContent());
            String chosen = listValue.get(i);
            // Clearing the group first drops any check left on a recycled view from another row.
            // The saved pick, if any, is then applied; with no saved pick all three buttons stay
            // unchecked.
            viewHolder.radioGroup1.clearCheck();
            viewHolder.radio0.setChecked(viewHolder.radio0.getText().toString().equals(chosen));
            viewHolder.radio1.setChecked(viewHolder.radio1.getText().toString().equals(chosen));
            viewHolder.radio2.setChecked(viewHolder.radio2.getText().toString().equals(chosen));
            // Listeners are set on every bind and capture the final position i, replacing those
            // left from the row this view showed before. For example, tapping B on row 0 with
            // question id 7 and answer id 21 stores listValue 0 to the B text and listIntegerValue
            // "7" to {"7": "21"}.
            viewHolder.radio0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    map = new HashMap<String, String>();
                    map.put(payList.get(i).getId() + "", payList.get(i).getAnswer().get(0).getId() + "");
                    listValue.put(i, ((RadioButton) view).getText().toString());
                    listIntegerValue.put(payList.get(i).getId() + "", map);
                }
            });
            viewHolder.radio1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.radio1.getText().toString();
                    map = new HashMap<String, String>();
                    map.put(payList.get(i).getId() + "", payList.get(i).getAnswer().get(1).getId() + "");
                    listValue.put(i, ((RadioButton) view).getText().toString());
                    listIntegerValue.put(payList.get(i).getId() + "", map);
                }
            });
            viewHolder.radio2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.radio2.getText().toString();
                    map = new HashMap<String, String>();
                    map.put(payList.get(i).getId() + "", payList.get(i).getAnswer().get(2).getId() + "");
                    listValue.put(i, ((RadioButton) view).getText().toString());
                    listIntegerValue.put(payList.get(i).getId() + "", map);
                }
            });
        } else {
            viewHolder.tv_text_question.setText("");
            viewHolder.radioGroup1.clearCheck();
            viewHolder.radio0.setText("");
            viewHolder.radio1.setText("");
            viewHolder.radio2.setText("");
            // Removing the listeners keeps a blank row from recording a pick for the question it
            // showed earlier.
            viewHolder.radio0.setOnClickListener(null);
            viewHolder.radio1.setOnClickListener(null);
            viewHolder.radio2.setOnClickListener(null);
        }

        return view;
    }

    /**
     * ViewUtils.inject fills these fields by their ViewInject ids. radioGroup1 is used only to
     * clear checks.
     */
    private class ViewHolder {
        @ViewInject(R.id.radioGroup1)
        private RadioGroup radioGroup1;
        @ViewInject(R.id.tv_text_question)
        private TextView tv_text_question;
        @ViewInject(R.id.radio0)
        private RadioButton radio0;
        @ViewInject(R.id.radio1)
        private RadioButton radio1;
        @ViewInject(R.id.radio2)
        private RadioButton radio2;
    }
}
