package com.tnkfactory.ad.rwd;

import com.tnkfactory.ad.MediaView;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 광고 화면을 구성하는 View 객체를 생성하는 메소드를 가진 클래스.
 */
public class AdViewFactory {

	/**
	 * Activity 내에 xml 로 선언된 View 중 한개를 찾아준다.
	 * 
	 * @param c Activity
	 * @param resId 최종 View Id
	 * @return View 객체
	 */
	public static View findChildView(Activity c, int resId) {
	    // A null activity gives null instead of throwing.
	    if (c != null) {
	        return c.findViewById(resId);
	    }
	    return null;
	}
	
	/**
	 * Parent View 내에 xml 로 선언된 View 중 한개를 찾아준다.
	 * 
	 * @param parent 부모 View
	 * @param resId 최종 View Id
	 * @return View 객체
	 */
	public static View findChildView(View parent, int resId) {
	    // A null parent gives null instead of throwing.
	    if (parent != null) {
	        return parent.findViewById(resId);
	    }
	    return null;
	}
	
	/**
	 * Each factory builds the view with the given context and passes it through applyLayout.
	 */
	public static ImageView newImageView(Context context, ViewGroup.LayoutParams param, int id) {
		ImageView view = new ImageView(context);
		applyLayout(view, param, id);
		return view;
	}
	
	/**
	 * dynamic version for TextView
	 */
	public static TextView newTextView(Context context, ViewGroup.LayoutParams param, int id) {
		TextView view = new TextView(context);
		applyLayout(view, param, id);
		return view;
	}
	
	/**
	 * dynamic version for Button
	 */
	public static Button newButton(Context context, ViewGroup.LayoutParams param, int id) {
		Button view = new Button(context);
		applyLayout(view, param, id);
		return view;
	}
	
	/**
	 * dynamic version for ImageButton
	 */
	public static ImageButton newImageButton(Context context, ViewGroup.LayoutParams param, int id) {
		ImageButton view = new ImageButton(context);
		applyLayout(view, param, id);
		return view;
	}
	
	/**
	 * dynamic version for MediaView
	 */
	public static MediaView newCustomView(Context context, ViewGroup.LayoutParams param, int id) {
		MediaView view = new MediaView(context);
		applyLayout(view, param, id);
		return view;
	}
	
	public static RelativeLayout newRelativeLayout(Context context, ViewGroup.LayoutParams param, int id) {
		RelativeLayout view = new RelativeLayout(context);
		applyLayout(view, param, id);
		return view;
	}
	
	public static LinearLayout newLinearLayout(Context context, ViewGroup.LayoutParams param, int id) {
		LinearLayout view = new LinearLayout(context);
		applyLayout(view, param, id);
		return view;
	}
	
	public static CheckBox newCheckBox(Context context, ViewGroup.LayoutParams param, int id) {
		CheckBox view = new CheckBox(context);
		applyLayout(view, param, id);
		return view;
	}
	
	public static ScrollView newScrollView(Context context, ViewGroup.LayoutParams param, int id) {
		ScrollView view = new ScrollView(context);
		applyLayout(view, param, id);
		return view;
	}
	
	/**
	 * A null view is ignored, null params keep the view's own, and an id of 0 or less leaves the
	 * id unset.
	 */
	public static void applyLayout(View v, ViewGroup.LayoutParams p, int id) {
		if (v == null) {
			return;
		}
		if (p != null) v.setLayoutParams(p);
		if (id > 0) v.setId(id);
	}
}
