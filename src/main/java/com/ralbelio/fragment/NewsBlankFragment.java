/*
 * Supplies an empty page so the news pager has something to show when no news submenu exists.
 */
package com.ralbelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 空白页：分页中尚未加载的页的占位，或没有栏目时显示。
 */
public class NewsBlankFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
