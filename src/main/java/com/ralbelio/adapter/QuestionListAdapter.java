/*
 * Shows a questionnaire in a list: row 0 is a header with the title and description from
 * Questions, and each later row shows one Question, with position n mapped to question n-1.
 * getCount adds one row for the header, and getItemViewType splits rows into two view types so the
 * list recycles header rows and question rows separately. getView inflates a row or reuses one,
 * keeping its child views in a holder stored as the view tag. It then hides every answer widget
 * and shows only the check boxes, radio buttons or text field named by the question's type string.
 */
package com.ralbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.Option;
import com.ralbelio.vo.Question;
import com.ralbelio.vo.Questions;

public class QuestionListAdapter extends BaseAdapter {

	private LayoutInflater layout_inflater;
	private Questions questions;
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * Compared case-insensitively with Question.getOpType(): "0" shows check boxes, "1" radio
	 * buttons and "2" the text field.
	 */
	private static String TYPE_OP_CHECK = "0";
	private static String TYPE_OP_REDIO = "1";
	private static String TYPE_OP_TEXT = "2";

	/**
	 * Holds the views of a question row; each row gets six check boxes and six radio buttons up
	 * front, and getView fills only as many as the question has options.
	 */
	private class ViewHolder {
		TextView question;
		LinearLayout opChkGroup;
		CheckBox[] opChkList = new CheckBox[6];
		RadioGroup opRdoGroup;
		RadioButton[] opRdoList = new RadioButton[6];
		EditText Edt_answer;
	}

	private class TopViewHolder {
		TextView title;
		TextView desc;
	}

	private TopViewHolder topViewHolder;
	private ViewHolder viewHolder;

	public QuestionListAdapter(Context context, Questions data) {
		this.questions = data;
		this.layout_inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Example: position 0 gives type 0, the header; position 3 gives type 1 and binds question
		// index 2. The values stay inside the range 0 to getViewTypeCount() - 1, which the list
		// requires.
		if (position == 0) {
			type = 0;
		} else {
			type = 1;
		}
		return type;
	}

	@Override
	public int getCount() {
		// The extra row is the header, so an empty question list still shows one row.
		return questions.getQuestionList().size() + 1;
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	private int Myposition;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		Myposition = position;
		if (convertView == null) {
			if (type == 0) {
				topViewHolder = new TopViewHolder();
				convertView = layout_inflater.inflate(
						R.layout.question_title_list_item, null);
				topViewHolder.title = (TextView) convertView
						.findViewById(R.id.quesitons_title);
				topViewHolder.desc = (TextView) convertView
						.findViewById(R.id.questions_desc);
				convertView.setTag(topViewHolder);
			} else {
				viewHolder = new ViewHolder();

				convertView = layout_inflater.inflate(
						R.layout.question_op_list_item, null);

				viewHolder.question = (TextView) convertView
						.findViewById(R.id.op_content);

				viewHolder.opChkGroup = (LinearLayout) convertView
						.findViewById(R.id.op_chkgroup);
				viewHolder.opRdoGroup = (RadioGroup) convertView
						.findViewById(R.id.op_rdgroup);
				viewHolder.Edt_answer = (EditText) convertView
						.findViewById(R.id.op_edt);
				// Buttons are created only when a row is inflated, so a recycled row reuses its
				// twelve buttons instead of adding more each time it is bound.
				for (int i = 0; i < 6; i++) {
					viewHolder.opChkList[i] = new CheckBox(convertView.getContext());
					viewHolder.opChkGroup.addView(viewHolder.opChkList[i]);
					viewHolder.opRdoList[i] = new RadioButton(convertView.getContext());
					viewHolder.opRdoGroup.addView(viewHolder.opRdoList[i]);
				}

				onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// the first row is the title, so question rows are offset by one
						Question question = (Question) questions
								.getQuestionList().get(Myposition - 1);
						((Option) question.getOptionList().get(
								(Integer) buttonView.getTag()))
								.setCheck(isChecked);
					}
				};

				convertView.setTag(viewHolder);
			}
		} else {

			if (type == 0) {
				topViewHolder = (TopViewHolder) convertView.getTag();
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}
		// Binding runs for both new and recycled rows, so every field a previous question set must
		// be set again here.
		if (type == 0) {

			topViewHolder.title.setText(questions.getTitle());

			topViewHolder.desc.setText(questions.getDescription());
		} else {
			Question question = (Question) questions.getQuestionList().get(
					position - 1);

			viewHolder.question.setText(question.getQuestionTxt());
			// Everything is hidden first because a recycled row may still show another question's
			// widget type or more options.
			inVisibalAll(viewHolder);
			if (question.getOpType().equalsIgnoreCase(TYPE_OP_CHECK)) {
				viewHolder.opChkGroup.setVisibility(View.VISIBLE);
				// Example: a check question with three options shows boxes 0 to 2, while boxes 3
				// to 5 stay gone from inVisibalAll.
				for (int i = 0; i < question.getOptionList().size(); i++) {
					viewHolder.opChkList[i].setVisibility(View.VISIBLE);

					viewHolder.opChkList[i].setText(question.getOptionList()
							.get(i).getOpTxt());
					// The checked state comes from the Option, so a recycled box does not keep the
					// tick of the row it showed before.
					viewHolder.opChkList[i].setChecked(question
							.getOptionList().get(i).isCheck());
				}
			} else if (question.getOpType().equalsIgnoreCase(TYPE_OP_REDIO)) {
				viewHolder.opRdoGroup.setVisibility(View.VISIBLE);
				for (int i = 0; i < question.getOptionList().size(); i++) {
					viewHolder.opRdoList[i].setVisibility(View.VISIBLE);

					viewHolder.opRdoList[i].setText(question.getOptionList()
							.get(i).getOpTxt());

				}
			} else if (question.getOpType().equalsIgnoreCase(TYPE_OP_TEXT)) {
				viewHolder.Edt_answer.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Hides both groups, the text field and all twelve buttons, leaving getView to reveal only
	 * what the current question uses.
	 */
	private void inVisibalAll(ViewHolder viewHolder) {
		viewHolder.opChkGroup.setVisibility(View.GONE);
		viewHolder.opRdoGroup.setVisibility(View.GONE);
		viewHolder.Edt_answer.setVisibility(View.GONE);
		for (int i = 0; i < 6; i++) {
			viewHolder.opChkList[i].setVisibility(View.GONE);
			viewHolder.opRdoList[i].setVisibility(View.GONE);
		}
	}
}
