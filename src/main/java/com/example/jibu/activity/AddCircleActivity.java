/*
 * Screen with three tabs switched by a RadioGroup, each backed by a fragment in one container. All
 * three fragments are created at once, but each is added only on its first visit and is afterwards
 * just hidden or shown, so a tab keeps its state. currentIndex records which fragment is visible
 * so the next switch can hide it.
 */
package com.example.jibu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.example.jibu.R;
import com.example.jibu.fragment.HotCircleFragment;
import com.example.jibu.fragment.NearbyCircleFragment;
import com.example.jibu.fragment.RecommendCircleFragment;

/**
 * 添加圈子：推荐、热门、附近三个标签
 */
public class AddCircleActivity extends FragmentActivity {
	private RadioGroup rg_addCircle;
	private Fragment[] fragmentArray;
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_circle);
		setViews();
		addListener();
	}

	private void setViews() {
		rg_addCircle = (RadioGroup) findViewById(R.id.rg_addCircle);
		// 顺序与标签一致，只先添加第一个，其他第一次选中时添加
		fragmentArray = new Fragment[] { new RecommendCircleFragment(), new HotCircleFragment(), new NearbyCircleFragment() };
		getSupportFragmentManager().beginTransaction().add(R.id.fl_addCircle, fragmentArray[0]).commit();
	}

	private void addListener() {
		rg_addCircle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the hot or nearby buttons maps to index 0, the
				// recommend fragment.
				int selectedIndex = 0;
				switch (checkedId) {
				case R.id.rb_hotCircle:
					selectedIndex = 1;
					break;
				case R.id.rb_nearbyCircle:
					selectedIndex = 2;
					break;
				}
				// 隐藏当前的，没加载过的先添加
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// Hiding before showing also works when both indexes are equal, because the show
				// in the same transaction makes the fragment visible again.
				transaction.hide(fragmentArray[currentIndex]);
				if (!fragmentArray[selectedIndex].isAdded()) {
					transaction.add(R.id.fl_addCircle, fragmentArray[selectedIndex]);
				}
				transaction.show(fragmentArray[selectedIndex]).commit();
				// Updated after the commit so that the next change hides the fragment that is
				// showing now.
				currentIndex = selectedIndex;
			}
		});
	}

	/**
	 * Only the back image reacts, by closing the screen; every other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addCircle_back:
			finish();
			break;
		}
	}
}
