/*
 * Builds one day's timetable as five rows, one per class period, inside the `schedule_lyt` layout.
 * For each period, the first course whose time-of-day label matches is shown. The displayed clock
 * times depend on whether the month falls in the summer or winter schedule. `notifyDataSetChanged`
 * replaces the courses and month and rebuilds the rows if the view already exists. Otherwise
 * `onCreateView` builds them later from the stored data.
 */
package com.ralbelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.vo.CourseItemBase;
import com.ralbelio.vo.CourseItemStudent;
import com.ralbelio.vo.CourseItemTeacher;

import java.util.List;

public class ScheduleDetailFragment extends Fragment {
	private List<CourseItemBase> courseData;
	private LinearLayout parentView;
	private LayoutInflater inflater;
	/**
	 * Schedule indexes returned by `getIndex`: `SUM` picks the summer clock times and `WIN` the
	 * winter ones.
	 */
	private static final int SUM = 0;
	private static final int WIN = 1;
	private static final int COURSE_COUNTS = 5;
	private int iweek;
	private String[] JCDate;
	private String SMonth;
	/**
	 * Period labels matched against each course's `getTimeOfDay()`; index i here pairs with
	 * `JCDate[i]`.
	 */
	private String[] courseSerial = { "1大节", "2大节", "3大节", "4大节", "5大节" };

	public ScheduleDetailFragment() {
		super();
	}

	/**
	 * `month` must contain 月, because everything before its last occurrence is kept. For example,
	 * "9月" leaves "9", and a string without 月 makes `substring` throw.
	 */
	public ScheduleDetailFragment(List<CourseItemBase> courseData, int iweek,
			String month) {
		super();
		this.courseData = courseData;
		this.iweek = iweek;
		SMonth = month.substring(0, month.lastIndexOf("月"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_schedule_detail,
				container, false);
		parentView = (LinearLayout) rootView.findViewById(R.id.schedule_lyt);
		// With no course list yet, no rows are built; a later `notifyDataSetChanged` fills them
		// in.
		if (courseData != null) {
			createView();
		}
		return rootView;
	}

	public void notifyDataSetChanged(List<CourseItemBase> courseData,
			String month) {
		this.courseData = courseData;
		SMonth = month.substring(0, month.lastIndexOf("月"));
		if (parentView != null) {
			parentView.removeAllViews();
			createView();
		}
	}

	/**
	 * Months 5 through 9 map to `SUM` and all other months to `WIN`. For example, 9 gives `SUM`
	 * with the afternoon starting at 14:30, while 10 gives `WIN` starting at 14:00.
	 */
	private int getIndex(int iMonth) {
		int iTitle;
		if (iMonth >= 5 && iMonth < 10) {
			iTitle = SUM;
		} else {
			iTitle = WIN;
		}
		return iTitle;
	}

	private void createView() {

		for (int i = 0; i < COURSE_COUNTS; i++) {
			RelativeLayout childView = (RelativeLayout) inflater.inflate(
					R.layout.schedule_item, null);
			childView.setClickable(true);
			// `SMonth` must parse as an integer, or `Integer.valueOf` throws. The first two
			// periods have the same times in both schedules.
			if (getIndex(Integer.valueOf(SMonth)) == SUM) {
				JCDate = new String[] { "1大节  (8:00-8:45/8:55-9:40)",
						"2大节  (10:05-10:50/11:00-11:45)",
						"3大节  (14:30-15:15/15:25-16:10)",
						"4大节  (16:35-17:20/17:30-18:15)",
						"5大节  (19:30-20:15/20:25-21:10)" };
			} else {

				JCDate = new String[] { "1大节  (8:00-8:45/8:55-9:40)",
						"2大节  (10:05-10:50/11:00-11:45)",
						"3大节  (14:00-14:45/14:55-15:40)",
						"4大节  (16:05-16:50/17:00-17:45)",
						"5大节  (19:00-19:45/19:55-20:40)" };
			}
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Top margin of 5 pixels separates consecutive rows.
			layoutParam.setMargins(0, 5, 0, 0);
			CourseItemBase mCourseItem = null;
			// Only the first course with a matching label is used; later duplicates for the same
			// period are ignored.
			if (courseData.size() > 0) {
				for (CourseItemBase tmp : courseData) {
					if (tmp.getTimeOfDay().equals(courseSerial[i])) {
						mCourseItem = tmp;
						break;
					}
				}
			}

			TextView sdlTimeOfDay = (TextView) childView
					.findViewById(R.id.sdl_timeofday);
			TextView sdlCusName = (TextView) childView
					.findViewById(R.id.sdl_course_name);
			TextView sdlPlace = (TextView) childView
					.findViewById(R.id.sdl_place);
			TextView sdlTeacher = (TextView) childView
					.findViewById(R.id.sdl_teacher);
			TextView sdlWeek = (TextView) childView.findViewById(R.id.sdl_week);
			sdlTimeOfDay.setText(JCDate[i]);
			// An empty period clears only the course name; place, week and teacher keep whatever
			// the layout shows.
			if (mCourseItem == null) {
				sdlCusName.setText("");
			} else {
				sdlCusName.setText("\b课程：" + mCourseItem.getName());
				sdlPlace.setText("\b教室：" + mCourseItem.getPlace());
				sdlWeek.setText("\b周次：" + mCourseItem.getTime());
				// Teacher entries show their classes and student entries their teacher; other
				// `CourseItemBase` types leave that field unset.
				if (mCourseItem instanceof CourseItemTeacher) {
					sdlTeacher.setText("\b班级："
							+ ((CourseItemTeacher) mCourseItem).getClasses());
				} else if (mCourseItem instanceof CourseItemStudent) {
					sdlTeacher.setText("\b老师："
							+ ((CourseItemStudent) mCourseItem).getTeacher());
				}
			}

			// Each row is tagged with its period index, from 0 to 4.
			childView.setTag(i);
			childView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}

			});
			parentView.addView(childView, layoutParam);
		}
	}
}
