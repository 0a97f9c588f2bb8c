/*
 * Switches the home page between a walking view and a riding view inside the fl_jibu container.
 * The walking fragment is added when the view is built. The riding fragment is created then but
 * only added the first time riding is picked. After that the two are hidden and shown rather than
 * replaced, so each keeps its state.
 */
package com.example.jibu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.example.jibu.R;

/**
 * 首页：步行/骑行切换
 * support-v4 r7没有子Fragment管理器，两个Fragment通过Activity的管理器加到本页面的容器里
 */
public class JibuFragment extends Fragment {
	private View view;
	private RadioGroup rg_walkRide;
	private AutoStepFragment autoStepFragment;// 步行
	private RideFragment rideFragment;// 骑行

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_jibu, container, false);
		setViews();
		addListener();
		return view;
	}

	private void setViews() {
		rg_walkRide = (RadioGroup) view.findViewById(R.id.rg_walkRide);
		autoStepFragment = new AutoStepFragment();
		rideFragment = new RideFragment();
		// 默认显示步行，骑行第一次选中时再添加
		getFragmentManager().beginTransaction().add(R.id.fl_jibu, autoStepFragment).commit();
	}

	private void addListener() {
		rg_walkRide.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Walking was added in setViews, so it only needs showing again.
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				if (checkedId == R.id.rb_walk) {
					transaction.hide(rideFragment).show(autoStepFragment);
				} else {
					transaction.hide(autoStepFragment);
					// isAdded stops a second add of the same instance, which the fragment manager
					// would reject as already added.
					if (!rideFragment.isAdded()) {
						transaction.add(R.id.fl_jibu, rideFragment);
					}
					transaction.show(rideFragment);
				}
				transaction.commit();
			}
		});
	}
}
