/*
 * Hosts one fragment, chosen by the "screen" intent extra, in a single container. "mypage_screen"
 * shows MyMenuFragment and "store_screen" shows StoreNewFragment; any other value leaves the
 * container as the layout inflated it. init runs from both onCreate and onNewIntent, so a relaunch
 * with a new intent swaps the fragment in place. A back press finishes the activity when the
 * fragment back stack is empty and pops it otherwise.
 */
package com.tnkfactory.ad.cpp.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.tnkfactory.ad.cpp.scene.store.StoreNewFragment;
import com.tnkfactory.tnksoft.R;

/**
 * 마이페이지 내 정보
 *
 */
public class MypageInfoActivity extends FragmentActivity implements View.OnClickListener {
	
	private static final String TAG = "###" + MypageInfoActivity.class.getSimpleName() + "###";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_tnk_ccp_my_layout);

        init();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	// checkFragmentCnt is false when there are no back stack entries, so the activity closes
    	// directly; with entries, the default handling pops the top one.
    	if(!checkFragmentCnt())
    		finish();
    	else
    		super.onBackPressed();
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent intent = " + intent);
		// setIntent has to come before init, because init reads getIntent(); without it the old
		// extra would pick the fragment again.
		setIntent(intent);
		init();
	}

    private void init() {

    	Intent i = getIntent();
    	// A missing extra gives null, which equals neither string, so no transaction is made.
    	String screen = i.getStringExtra("screen");
    	
    	if("mypage_screen".equals(screen)){
    		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
    		// replace keeps a single fragment in the container even when init runs again from
    		// onNewIntent; the transaction is not added to the back stack.
    		trans.replace(R.id.login_content_layout, MyMenuFragment.newInstance(), "MyMenuFragment");
    		trans.setTransition(FragmentTransaction.TRANSIT_NONE);
    		trans.commit();	
    	}else if("store_screen".equals(screen)){
    		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
    		trans.replace(R.id.login_content_layout, StoreNewFragment.newInstance(), "StoreNew_Fragment");
    		trans.setTransition(FragmentTransaction.TRANSIT_NONE);
    		trans.commit();	
    	}
	
    }    

    @Override
    public void onClick(View v) {
    }

	public boolean checkFragmentCnt(){
		// onBackPressed uses this to decide between finishing and popping.
		if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
			Log.d(TAG, "[checkFragmentCnt]  EntryCount() > 0");
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "Activity's onActivityResult!! = " + requestCode + " | " + resultCode + " | " + data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
