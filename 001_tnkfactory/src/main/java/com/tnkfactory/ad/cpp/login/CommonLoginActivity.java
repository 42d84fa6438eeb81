package com.tnkfactory.ad.cpp.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tnkfactory.tnksoft.R;

/** The login screen: holds LoginFragment, and then the terms and join fragments in the same frame. */
public class CommonLoginActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_tnk_cpp_login_activity);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.login_content_layout, LoginFragment.Companion.newInstance()).commit();
		}
	}
}
