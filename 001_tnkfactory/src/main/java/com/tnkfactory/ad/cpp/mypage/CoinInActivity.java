/*
 * Shows a list of earn entries fetched from the server. onCreate inflates the layout and builds a
 * CoinInAdvAdapter that shares one ImageLoader. Because earnListVO is still null on a new
 * instance, it then requests data through CppApiImpl.getEarnList. The earnListCallback keeps the
 * reply in earnListVO and either fills the adapter and attaches it to the list, or swaps the list
 * for the empty-content layout. The close view leaves the screen through onBackPressed.
 */
package com.tnkfactory.ad.cpp.mypage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.cpp.ImageLoader;
import com.tnkfactory.ad.cpp.adapter.CoinInAdvAdapter;
import com.tnkfactory.ad.cpp.api.CppApiImpl;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

public class CoinInActivity extends AppCompatActivity implements View.OnClickListener {
    static final String TAG = CoinInActivity.class.getSimpleName();

    private ListView listview = null;
    private ValueObject earnListVO = null;

    private CoinInAdvAdapter coinInAdvAdapter = null;

    private ImageLoader iconLoader = null;

    private LinearLayout layoutNoExistContent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_tnk_cpp_more_coin_in_layout);

        iconLoader = new ImageLoader(this);

        coinInAdvAdapter = new CoinInAdvAdapter(this, iconLoader);

        layoutNoExistContent = findViewById(R.id.ll_no_exist_content);

        listview = findViewById(R.id.more_coin_item_list);
        // earnListVO is set only by the callback, so a freshly created Activity always takes the
        // request branch. The else branch would attach the adapter without fetching anything new.
        if (earnListVO == null) {
            CppApiImpl.getEarnList(getApplicationContext(), earnListCallback);
        } else {
            listview.setAdapter(coinInAdvAdapter);
        }

        ImageView btnClose = findViewById(R.id.iv_close_tnk);
        btnClose.setVisibility(View.VISIBLE);
        View vClose = findViewById(R.id.v_close_tnk);
        // The click is bound to the v_close_tnk view, not to the iv_close_tnk image, which is only
        // made visible.
        vClose.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isFinishing()) {
        }
    }


    @Override
    public void onClick(View v) {

    }


    private ServiceCallback earnListCallback = new ServiceCallback() {
        @Override
        public void onReturn(Context pContext, Object pObj) {
            // The reply is cast without a null check and then kept in the field, so the Activity
            // holds the last result it received.
            earnListVO = (ValueObject) pObj;

            int retCd = earnListVO.getInt("ret_cd");

            if (retCd == 0) {
                // A reply with exactly one row whose prd_cd is null or empty counts as no content.
                // In that case the placeholder is shown, the list becomes INVISIBLE and the
                // adapter is never attached. Replies with several rows skip this check and go
                // straight to the adapter.
                if (earnListVO.size() == 1) {
                    String prdCd = earnListVO.getRowAsVo(0).getString(0, "prd_cd");
                    if (TextUtils.isEmpty(prdCd)) {
                        layoutNoExistContent.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        Log.d("", prdCd);
                    }
                }

                coinInAdvAdapter.addList(earnListVO);
                listview.setAdapter(coinInAdvAdapter);
            } else if (retCd == 199) {
                Log.e(TAG, "서버 에러");
            }
        }

        public void onError(Context ctx, Throwable error) {
            super.onError(ctx, error);
        }
    };
}
