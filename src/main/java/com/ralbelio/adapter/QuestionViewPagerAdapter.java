/*
 * Builds one ViewPager page per question and caches each page by position in mListViews.
 * instantiateItem builds a page on first use, and destroyItem only detaches it, so scrolling back
 * reattaches the same view with its answers. Each page shows an "index/total" prefix before the
 * question text, plus a check box or radio button for each option tagged with that option's value,
 * or a text field. The group or text field is tagged with its Question, so code holding a page
 * from getViewGroup can match the widgets to questions.
 */
package com.ralbelio.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.Option;
import com.ralbelio.vo.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionViewPagerAdapter extends PagerAdapter {

	private LayoutInflater layout_inflater;
	private List<Question> mQuestions;
	private Activity mActivity;
	private List<View> mListViews;
	/**
	 * Here "0" means radio buttons and "1" means check boxes, the reverse of QuestionListAdapter's
	 * mapping; "2" is the text field in both.
	 */
	private static String TYPE_OP_REDIO = "0";
	private static String TYPE_OP_CHECK = "1";
	private static String TYPE_OP_TEXT = "2";

	public QuestionViewPagerAdapter(Activity activity, List<Question> questions) {
		this.mQuestions = questions;
		this.mActivity = activity;
		mListViews = new ArrayList<View>();
		activity.getLayoutInflater();
		this.layout_inflater = LayoutInflater.from(activity);
	}

	/**
	 * Returns the cached page, which is null for a padded slot not yet built; an index at or past
	 * the cache size throws.
	 */
	public View getViewGroup(int index) {
		return mListViews.get(index);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page leaves the container but stays in mListViews, so its widgets and entered
		// answers survive until it is shown again.
		container.removeView(mListViews.get(position));// 删除页卡
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
		// Example: with two cached pages and position 4, the loop pads indexes 2 and 3 with null,
		// and the new page is added at index 4.
		if (mListViews.size() <= position) {
			while (mListViews.size() < position) {
				mListViews.add(null);
			}
			View view = getView(position);
			mListViews.add(view);
		} else {
			// A null here is a padding slot left by an earlier jump ahead, so the page is built
			// now.
			if (mListViews.get(position) == null) {
				View view = getView(position);
				mListViews.set(position, view);
			}
		}
		// The returned view is the key object, which isViewFromObject compares by identity.
		container.addView(mListViews.get(position), 0);// 添加页卡
		return mListViews.get(position);
	}

	private View getView(int i) {
		RelativeLayout Question_item = (RelativeLayout) layout_inflater
				.inflate(R.layout.question_op_list_item, null);
		TextView questionContent = (TextView) Question_item
				.findViewById(R.id.op_content);

		// Example: i = 0 with five questions gives "1/5、" followed by the question text.
		questionContent.setText(new StringBuilder().append(i + 1).append("/")
				.append(mQuestions.size()).append("、")
				.append(mQuestions.get(i).getQuestionTxt()).toString());
		if (mQuestions.get(i).getOpType().equalsIgnoreCase(TYPE_OP_CHECK)) {
			LinearLayout chkGroup = (LinearLayout) Question_item
					.findViewById(R.id.op_chkgroup);
			chkGroup.setVisibility(View.VISIBLE);
			chkGroup.setTag(mQuestions.get(i));
			for (int j = 0; j < mQuestions.get(i).getOptionList().size(); j++) {

				CheckBox chk = new CheckBox(mActivity);
				chk.setText(mQuestions.get(i).getOptionList().get(j).getOpTxt());
				chk.setTag(mQuestions.get(i).getOptionList().get(j).getOpValue());
				chk.setTextSize(16);
				chkGroup.addView(chk);
			}
		} else if (mQuestions.get(i).getOpType()
				.equalsIgnoreCase(TYPE_OP_REDIO)) {
			RadioGroup rdioGroup = (RadioGroup) Question_item
					.findViewById(R.id.op_rdgroup);
			rdioGroup.setVisibility(View.VISIBLE);
			rdioGroup.setTag(mQuestions.get(i));
			for (int j = 0; j < mQuestions.get(i).getOptionList().size(); j++) {
				RadioButton rdBtn = new RadioButton(mActivity);
				rdBtn.setText(mQuestions.get(i).getOptionList().get(j)
						.getOpTxt());
				rdBtn.setTag(mQuestions.get(i).getOptionList().get(j).getOpValue());
				rdBtn.setTextSize(16);
				rdioGroup.addView(rdBtn);
			}
		} else if (mQuestions.get(i).getOpType().equalsIgnoreCase(TYPE_OP_TEXT)) {
			EditText answer = (EditText) Question_item
					.findViewById(R.id.op_edt);
			answer.setTag(mQuestions.get(i));
			answer.setVisibility(View.VISIBLE);
		}
		return Question_item;
	}

	@Override
	public int getCount() {

		return mQuestions.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

}
