/*
 * Shows a search screen for CPS ad lists, with a keyword box, search and close buttons, and an
 * AdListLayout built for AdListType.CPS. The screen layout and its colors come from a TnkLayout
 * passed in the intent, and a default style is used when none is given. Each search starts again
 * at page 0. The list's load-more callback requests the next page for whatever keyword is in the
 * box at that moment. A close event from the list or the close button finishes the activity.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TemplateLayoutUtils;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkLayout;
import com.tnkfactory.ad.adlist.AdListLayout;
import com.tnkfactory.ad.filter.AdEventListener;

public class RwdCpsSearchActivity extends Activity {

	private FrameLayout rootView;
	private AdListLayout adLayout;
	private TnkLayout layout = null;

	private int pageNo = 1;
	private EditText searchInput = null;
	private Button searchButton;
	private Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout arrives as a parcelable extra under "extra_adlist_layout". Without it, the
		// blue default style is used.
		TnkLayout l = getIntent().getParcelableExtra("extra_adlist_layout");
		if(l != null)
			layout = l;
		else
			layout = TemplateLayoutUtils.getBlueStyle_01();

		// A resource id of 0 means the style defines no search screen, so the bundled default
		// layout is used instead.
		int resId = layout.adwall.idSearchLayout;
		if(resId == 0)
			setContentView(R.layout.com_tnk_offerwall_layout_rwd_item_search);
		else
			setContentView(resId);

		setupViews();
	}
	@Override
	protected void onPause() {
		super.onPause();

        if (isFinishing()) {

        }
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
		super.onBackPressed();
	}

	private void setupViews(){
		rootView = (FrameLayout) findViewById(R.id.FrameLayout_rootview);

		TextView tvSearch = (TextView) findViewById(layout.adwall.header.idSearchTitle);
		if(tvSearch != null){
			// Color values of 0 are treated as unset and leave the view's own colors in place.
			if(layout.adwall.header.tcSearchTitle != 0)
				tvSearch.setTextColor(layout.adwall.header.tcSearchTitle);
			if(layout.adwall.header.bgSearchTitle != 0)
				tvSearch.setBackgroundColor(layout.adwall.header.bgSearchTitle);
		}
        searchButton = (Button) findViewById(R.id.com_tnk_header_search_btn);
        if(searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // searchInput is read at click time, so it must have been found in the layout.
                    search(searchInput.getText().toString());
                }
            });
			// The button colors are applied only when the title view was also found.
			if(tvSearch != null){
				if(layout.adwall.header.tcSearchBtn != 0)
					searchButton.setTextColor(layout.adwall.header.tcSearchBtn);

				if(layout.adwall.header.bgSearchBtn != 0)
					searchButton.setBackgroundColor(layout.adwall.header.bgSearchBtn);
			}
        }

        closeButton = (Button) findViewById(R.id.com_tnk_header_close_btn);
        if(closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

		searchInput = (EditText) findViewById(R.id.store_product_search_keyword_input);
		if(searchInput != null){
			searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					// Searches on IME_NULL, the action id reported for an enter key press.
					// Returning false lets the default editor action handling run as well.
					if (actionId == EditorInfo.IME_NULL)
						search(searchInput.getText().toString());
					return false;
				}
			});
		}
		
		/*
		 * Create AdList Layout View
		 */
		adLayout = AdListLayout.create(this, layout, false, AdListType.CPS, 0);
		// Close events from the list finish the activity, and load-more events fetch the next page
		// for the current keyword.
		if(adLayout != null) {
			adLayout.setListener(new TnkAdListener() {
				public void onLoad() {}
		       	public void onFailure(int eventType) {}
		       	public void onShow() {}
		       	public void onClose(int eventType) { finish(); }
		    });
			adLayout.setListener(new AdEventListener() {
				public void onScroll(int totalItemCount) {
				}

				public void onScrollStateChanged(int scrollState) {
				}

				public void onLoadMore() {
					loadNextPage();
				}
			});
			
			// Hides the list's own title background and, further down, the view with the style's
			// search id.
			View v = adLayout.findViewById(layout.adwall.idTitleBackground);
			if(v != null)
				v.setVisibility(View.GONE);
			
			rootView.addView(adLayout);
		}
		View vw = findViewById(layout.adwall.idSearch);
		if(vw!=null) 
			vw.setVisibility(View.GONE);
	}
	
	private void search(String key) {

		// A blank or whitespace-only keyword is rejected with an alert, and the keyboard is
		// hidden. Any exception from hiding the keyboard is only printed.
		if (key.trim().length() < 1) {
			Utils.showAlert(this, "1자 이상의 검색어를 입력하세요.");
			try {
				// 키패드 내려가도록 처리
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		// A new search resets paging to 0. loadNextPage pre-increments, so the first load-more
		// asks for page 1.
		pageNo = 0;
		adLayout.search(key, pageNo);
	}

	private void loadNextPage() {
		adLayout.showProgress(this);
		
		// Uses the box's current text, which may differ from the keyword of the first search if
		// the user has edited it.
		String key = searchInput.getText().toString();
		if (key.trim().length() < 1) {
			return;
		}
		adLayout.search(key, ++pageNo);
	}
	
}
