package com.ralbelio.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbelio.R;

@SuppressLint("ValidFragment")
public class SummerTimeWorkFragment extends Fragment {
	private int type;
	public SummerTimeWorkFragment(int type) {
		this.type = type;
	}

	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		switch (type) {
		case 0:
			rootView = inflater.inflate(R.layout.summertimetable, container,
					false);
			break;

		case 1:
			rootView = inflater.inflate(R.layout.wintertimetable, container,
					false);
			break;
		default:
			break;
		}
		return rootView;
	}
}
