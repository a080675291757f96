/*
 * Message screen that switches between a notice list and an activity list in the content
 * container. initFragmentManager puts a NoticeFragment in first and records its tag in
 * fragmentTag. Each tab click hides the fragment stored under fragmentTag, then shows the chosen
 * fragment if it is already added or adds it under its tag, and updates fragmentTag. Every switch,
 * including the first load, is pushed to the back stack, but both the back key and the title-bar
 * arrow finish the activity directly.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.fragment.ActivityFragment;
import com.ralvetra.app.park.fragment.NoticeFragment;

/**
 * 消息页面
 */
public class MsgActivity extends BaseTitleBarActivity {
    // 通知 , 活动 按钮
    private TextView txt_nitice , txt_activity ;
    // 标记当前Fragment
    private String fragmentTag = "" ;
    // 待显示的Fragment
    private Fragment fragment = null ;
    // 事务管理器
    private FragmentTransaction transaction ;
    /**
     * Set in initFragmentManager, which onCreate runs through initView before any tab click can
     * reach onViewClick.
     */
    private FragmentManager fragmentManager;
    // 通知Fragment
    private NoticeFragment noticeFragment ;
    // 活动Fragment
    private ActivityFragment activityFragment ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);

        initView();
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        setTitleMine("消息").setLeftTextViewDrawableLeft(R.drawable.left_arrow);

        getLeftTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * 初始化
     */
    private void initView(){
        txt_nitice = (TextView) findViewById(R.id.txt_nitice);
        txt_activity = (TextView) findViewById(R.id.txt_activity);
        txt_nitice.setOnClickListener(this);
        txt_activity.setOnClickListener(this);

        initFragmentManager();
    }


    /**
     * 加载默认Fragment
     */
    private void initFragmentManager(){
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // 默认加载通知Fragment
        noticeFragment = new NoticeFragment() ;
        // replace removes whatever is already in the content container before adding the notice
        // list under its tag.
        transaction.replace(R.id.content, noticeFragment, NoticeFragment.TAG);
        // 设置当前Fragment
        fragmentTag = NoticeFragment.TAG;
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // The lookup uses fragmentTag before it is updated below, so the fragment being hidden is
        // the one that was showing.
        Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
        FragmentTransaction tr = fragmentManager.beginTransaction();
        tr.hide(currentFragment);
        if(v.getId() == R.id.txt_nitice){
        	changeColor((TextView)v);
            // An existing fragment is found by its tag and reused; a new instance is made only
            // when none has been added yet.
            fragment = fragmentManager.findFragmentByTag(NoticeFragment.TAG);
            fragmentTag = NoticeFragment.TAG;
            if (fragment == null) {
                fragment = new NoticeFragment();
            }
        }else if(v.getId() == R.id.txt_activity){
            changeColor((TextView)v);
            fragment = fragmentManager.findFragmentByTag(ActivityFragment.TAG);
            fragmentTag = ActivityFragment.TAG;
            if (fragment == null) {
                fragment = new ActivityFragment();

            }
        }
        // An added fragment is only shown again, which keeps its state; clicking the current tab
        // hides and then shows the same fragment.
        if (fragment != null && fragment.isAdded()) {
            tr.show(fragment);
        } else {
            tr.add(R.id.content, fragment,fragmentTag);
        }
        tr.addToBackStack(null);
        // Commits even after the activity state has been saved, where commit would throw.
        tr.commitAllowingStateLoss();
    }

    private void changeColor(TextView v) {
    	// Both tabs are reset to the plain colour first, so only the pressed tab keeps the
    	// highlight colour.
    	txt_nitice.setTextColor(getResources().getColor(R.color.color_333333));
    	txt_activity.setTextColor(getResources().getColor(R.color.color_333333));
    	v.setTextColor(getResources().getColor(R.color.btn_bg));
	}

	@Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps the first attached instance of each fragment type, including ones that the
        // fragment manager attaches again.
        if (noticeFragment == null && fragment instanceof NoticeFragment) {
            noticeFragment = (NoticeFragment) fragment;
        } else if (activityFragment == null
                && fragment instanceof ActivityFragment) {
            activityFragment = (ActivityFragment) fragment;
        } 
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity whatever is on the back stack, and the event is still
		// passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
