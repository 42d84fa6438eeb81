/*
 * Shows a bottom-sheet reward menu with the point balance, a login entry, offer lists, a feed, an
 * SNS link, two events, a shop, a my-page link and a banner ad. The two-argument constructor can
 * attach a floating overlay button in the host activity; the button hides while the sheet is open
 * and reappears on cancel or dismiss. Each resume runs refresh, which switches the logged-in views
 * from the stored user id, asks the server to validate the member (storing URLs or clearing all
 * settings), loads the point balance and reloads the banner. The click handlers share the user_id
 * field through checkLogin, which sends logged-out users to a login dialog. onCreateView must find
 * the views before onViewCreated and refresh use them.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tnkfactory.ad.cpp.CppCommonActivity;
import com.tnkfactory.ad.cpp.DialogUtil;
import com.tnkfactory.ad.cpp.TextUtil;
import com.tnkfactory.ad.cpp.api.CppApiImpl;
import com.tnkfactory.ad.cpp.api.NewOfferWallErrorCodes;
import com.tnkfactory.ad.cpp.config.Settings;
import com.tnkfactory.ad.cpp.login.CommonLoginActivity;
import com.tnkfactory.ad.cpp.mypage.CoinInActivity;
import com.tnkfactory.ad.cpp.mypage.MypageInfoActivity;
import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.reward.Utils;
import com.tnkfactory.ad.ui.OverlayButton;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

import java.util.Calendar;

public class CashpoppopPlus extends BottomSheetDialogFragment {
    /**
     * The inflated sheet layout; onCreateView sets it and initGuideView looks up the guide views
     * inside it.
     */
    private View view;
    private ConstraintLayout btnCon, btn_cps, store_btn, feed_btn;
    private View mypage_btn;
    private View ivMypage;
    private TextView point_amount_tx, login_btn, tv_event1, tv_event2, tv_sns;
    private BannerAdView bannerAdView;
    private RelativeLayout bannerAdLayout;
    private OverlayButton btnHoverCoin;

    @Nullable
    private CppAdViewListener listener;
    /**
     * Set by the two-argument constructor and by onAttach, and cleared in onDetach. Handlers use
     * it for intents and URL parameters, so they expect the fragment to be attached.
     */
    private FragmentActivity mContext;
    private final CppConfig mCppConfig;

    /**
     * Cached from Settings at each refresh and read by checkLogin. In the validate callback's
     * success branch a local variable of the same name shadows this field, so only the stored
     * setting changes there; the field picks up the new value on the next refresh. The failure
     * branch sets this field to null.
     */
    private String user_id;


    /**
     * Android recreates fragments through a public no-argument constructor. That path gets a
     * default CppConfig, no listener and no overlay button.
     */
    public CashpoppopPlus() {
        mCppConfig = new CppConfig();
    }

    public CashpoppopPlus(Context context, CppConfig cppConfig) {
        // The cast throws unless the caller passes a FragmentActivity.
        mContext = (FragmentActivity) context;
        mCppConfig = cppConfig;
        listener = cppConfig.getListener();

        // The overlay button is looked up in the host activity's layout, not in the sheet. If the
        // layout has no btn_hover view, the sheet works without an overlay.
        btnHoverCoin = mContext.findViewById(R.id.btn_hover);
        if (btnHoverCoin != null) {
            if (!mCppConfig.getVisiblePopupBtn()) {
                btnHoverCoin.setVisibility(View.GONE);
                // Setting the field to null stops onCancel and onDismiss from making a hidden
                // button visible again.
                btnHoverCoin = null;
                return;
            }

            // Overlay 버튼 세팅
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnHoverCoin.setVisibility(View.VISIBLE);
                    View close = mContext.findViewById(R.id.iv_hover_close);
                    View closeOver = mContext.findViewById(R.id.iv_hover_close_over);
                    View background = mContext.findViewById(R.id.cl_hover_background);
                    btnHoverCoin.setDeleteTargetView(close, closeOver, background);
                }
            }, 1000);

            btnHoverCoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If this fragment is already added, the tap does nothing, so the same
                    // instance is never shown twice.
                    if (isAdded()) return;
                    btnHoverCoin.setVisibility(View.GONE);
                    FragmentActivity ac = (FragmentActivity) v.getContext();
                    tnkBottomSheetShow(ac.getSupportFragmentManager(), "tnkBottomDialog");
                }
            });
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_tnk_cpp_modal_bottom_sheet, container, false);

        point_amount_tx = (TextView) view.findViewById(R.id.point_amount_tx);
        login_btn = (TextView) view.findViewById(R.id.login_btn);

        btnCon = (ConstraintLayout) view.findViewById(R.id.cl_common);
        btn_cps = (ConstraintLayout) view.findViewById(R.id.cl_cps);
        store_btn = (ConstraintLayout) view.findViewById(R.id.cl_shop);
        feed_btn = (ConstraintLayout) view.findViewById(R.id.cl_feed);
        mypage_btn = view.findViewById(R.id.view_my);
        ivMypage = view.findViewById(R.id.iv_my);
        tv_event1 = (TextView) view.findViewById(R.id.tv_event1);
        tv_event2 = (TextView) view.findViewById(R.id.tv_event2);
        tv_sns = (TextView) view.findViewById(R.id.tv_sns);

        bannerAdLayout = (RelativeLayout) view.findViewById(R.id.banner_ad_view);

        Logger.enableLogging(true);

        //가이드
        initGuideView();
        return view;
    }

    private void initGuideView() {
        ConstraintLayout layoutGuide = (ConstraintLayout) view.findViewById(R.id.cl_com_tnk_cpp_main_guide);
        TextView tvGuideClose = (TextView) view.findViewById(R.id.tv_com_tnk_cpp_main_guide_close);
        Button btnGuideTodayGone = (Button) view.findViewById(R.id.tv_com_tnk_cpp_main_guide_today_gone);

        // Only DAY_OF_YEAR is read from this calendar. For example, if the user ticks the button
        // and closes the guide on day 45, the setting stores 45. Opening the sheet again on day 45
        // hides the guide, and on day 46 the values differ and the guide shows.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        // 기설정된 가이드 제거 일자 확인
        if (Settings.getGuideTodayGoneTime(getActivity()) == cal.get(Calendar.DAY_OF_YEAR)){
            layoutGuide.setVisibility(View.GONE);
        }else {
            layoutGuide.setVisibility(View.VISIBLE);
        }

        // layout 을 터치할때 닫히는 것을 방지
        layoutGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 오늘 그만보기 버튼 클릭
        btnGuideTodayGone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button works as a checkbox: its selected state is read only when the guide
                // is closed.
                btnGuideTodayGone.setSelected(!btnGuideTodayGone.isSelected());
            }
        });

        // 닫기 버튼 클릭
        tvGuideClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day stored is the one captured when the view was created, not when the close
                // button is tapped.
                if (btnGuideTodayGone.isSelected()) Settings.setGuideTodayGoneTime(getActivity(), cal.get(Calendar.DAY_OF_YEAR));
                layoutGuide.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // The visibility toggles below run at once from the stored id. The two server callbacks
        // can then overwrite them or the point text when they return.
        getActivity().runOnUiThread(() -> {
            //로그인 유무
            user_id = Settings.getUserNewId(getActivity());
            // The stored id goes to the session even when it is empty.
            TnkSession.setDeviceIds(getActivity(), user_id, null);
            if (!TextUtils.isEmpty(user_id)) {
                login_btn.setVisibility(View.GONE);
                point_amount_tx.setVisibility(View.VISIBLE);
                mypage_btn.setVisibility(View.VISIBLE);
                ivMypage.setVisibility(View.VISIBLE);
            } else {
                login_btn.setVisibility(View.VISIBLE);
                point_amount_tx.setVisibility(View.GONE);
                mypage_btn.setVisibility(View.GONE);
                ivMypage.setVisibility(View.GONE);
            }


            //this is sample code about get user information.
            CppApiImpl.getValidateMember(getActivity(), new ServiceCallback() {
                public void onReturn(Context context, Object result) {
                    ValueObject retVO = (ValueObject) result;
                    // A null result leaves the views as the stored id set them.
                    if (retVO == null) return;
                    int code = retVO.getInt("ret_cd");
                    if (code == 0) {
                        String user_id = retVO.getString("user_id");
                        String check_cd = retVO.getString("check_cd");
                        String help_url = retVO.getString("help_url");
                        String notice_url = retVO.getString("notice_url");
                        String terms_url = retVO.getString("terms_url");
                        String privacy_url = retVO.getString("privacy_url");
                        String feed_url = retVO.getString("feed_url");

                        // The event URLs come from nested objects under the roulette and
                        // attendance keys.
                        String event1_url = ((ValueObject) retVO.get("roulette")).getString("evt_url");
                        String event1_nm = ((ValueObject) retVO.get("roulette")).getString("evt_nm");
                        String event2_url = ((ValueObject) retVO.get("attendance")).getString("evt_url");
                        String event2_nm = ((ValueObject) retVO.get("attendance")).getString("evt_name");

                        // The other screens and openFeedOfferwall read these values from Settings,
                        // not from the response.
                        Settings.setCheckCode(context, check_cd);
                        Settings.setUserNewId(context, user_id);
                        Settings.setHelpUrl(context, help_url);
                        Settings.setNoticeUrl(context, notice_url);
                        Settings.setFeedUrl(context, feed_url);
                        Settings.setEvent1Url(context, event1_url);
                        Settings.setEvent2Url(context, event2_url);

                    } else {
                        // Any ret_cd other than 0 clears every stored setting and shows the sheet
                        // as logged out, so every gated menu asks for login.
                        logout(context);
                        // This assigns the field (the shadowing local exists only in the success
                        // branch), so checkLogin gates later taps from here on.
                        user_id = null;
                        login_btn.setVisibility(View.VISIBLE);
                        point_amount_tx.setVisibility(View.GONE);
                        mypage_btn.setVisibility(View.GONE);
                        ivMypage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Context context, Throwable ex) {
                    super.onError(context, ex);
                }
            });

            //this is sample code about get user point.
            CppApiImpl.getUserPoint(getActivity(), true, new ServiceCallback() {
                public void onReturn(Context context, Object result) {
                    ValueObject retVO = (ValueObject) result;
                    if (retVO == null) return;
                    int code = retVO.getInt("ret_cd");
                    // A success code shows the formatted balance and an invalid-parameter code
                    // shows zero. Any other code leaves the previous text in place.
                    if (code == NewOfferWallErrorCodes.NO_ERROR) {
                        String current_point = retVO.getString("cur_pnt");
                        current_point = TextUtil.setNumDecimalForString(current_point);
                        point_amount_tx.setText(current_point + " 포인트");
                    } else if (code == NewOfferWallErrorCodes.ERROR_INVALID_PARAMETER) {
                        point_amount_tx.setText("0 포인트");
                    }

                }

                @Override
                public void onError(Context context, Throwable ex) {
                    super.onError(context, ex);
                }
            });

            // Views are cleared first because refresh runs on every resume; without this, each
            // resume would stack another banner.
            bannerAdLayout.removeAllViews();
            bannerAdView = new BannerAdView(getActivity(), Settings.getBannerPlacementId());
            bannerAdLayout.addView(bannerAdView);
            // All four callbacks are empty, so load results and banner clicks are not handled
            // here.
            bannerAdView.setListener(new AdListener() {
                @Override
                public void onLoad(AdItem adItem) {
                }

                @Override
                public void onError(AdItem adItem, AdError adError) {
                }

                @Override
                public void onShow(AdItem adItem) {
                }

                @Override
                public void onClick(AdItem adItem) {

                }
            });
            bannerAdView.load();

        });
    }

    /**
     * All stored settings are wiped, then a user name is restored from the first element of the
     * array returned by Utils.getWidevineInfo.
     */
    private void logout(Context context) {
        //clear user session
        Settings.clearAll(context);
        String[] widevineInfo = Utils.getWidevineInfo();
        Settings.setUserName(context, widevineInfo[0]);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The point balance opens CoinInActivity without a login check and only notifies the
        // listener first.
        point_amount_tx.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickMenu(CppMainViewId.POINT);
            }
            Intent intent = new Intent(getActivity(), CoinInActivity.class);
            startActivity(intent);
        });

        // Every gated handler follows the same order: record the action, notify the listener, run
        // the login check, then navigate. The first two steps therefore also happen for logged-out
        // taps.
        btnCon.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(), "cpp_ppi");

            if (listener != null) {
                listener.onClickMenu(CppMainViewId.PPI);
            }

            if (checkLogin()) {
                return;
            }
            // Shows the ad list filtered to PPI, using the layout set in the config.
            TnkSession.showAdListByType(getActivity(), mCppConfig.getTnkLayout(), new AdListType[]{AdListType.PPI});
        });

        btn_cps.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(), "cpp_cps");
            if (listener != null) {
                listener.onClickMenu(CppMainViewId.CPS);
            }
            if (checkLogin()) {
                return;
            }
            TnkSession.showAdListByType(getActivity(), mCppConfig.getTnkLayout(), new AdListType[]{AdListType.CPS});
        });

        feed_btn.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(), "cpp_feed");

            if (listener != null) {
                listener.onClickMenu(CppMainViewId.FEED);
            }

            if (checkLogin())
                return;

            openFeedOfferwall();
        });

        tv_sns.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(), "cpp_sns");
            if (listener != null) {
                listener.onClickMenu(CppMainViewId.SNS);
            }

            if (checkLogin())
                return;

            // Unlike the feed URL, this one carries no user_id parameter. The app id, ad id and
            // media user name are read from mContext.
            String instar = "https://api.adplatform.example/tnk/offerwall.ppi.main" +
                    "?pid=" + Utils.getAppid(mContext) +
                    "&adid=" + Utils.getAdid(mContext) +
                    "&md_user_nm=" + Utils.getMdUserId(mContext) +
                    "&sc=1&ord_no=0" +
                    "&oid=YOUR_OFFERWALL_OID" +
                    "&feed=2";
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(instar));
            startActivity(it);

        });

        tv_event1.setOnClickListener(v -> { //행운상자
            TnkSession.actionCompleted(getActivity(), "cpp_luckybox");
            if (listener != null) {
                listener.onClickMenu(CppMainViewId.EVENT_1);
            }

            if (checkLogin())
                return;
            // The two string arguments are passed as they stand; the second event uses the same
            // pattern.
            CppCommonActivity.Companion.start(requireActivity(), "evnet1", "evt_rulet");
        });


        tv_event2.setOnClickListener(v -> { //  매일출석
            TnkSession.actionCompleted(getActivity(), "cpp_dailyattend");
            if (listener != null) {
                listener.onClickMenu(CppMainViewId.EVENT_2);
            }

            if (checkLogin()) {
                return;
            }
            CppCommonActivity.Companion.start(requireActivity(), "evnet2", "evt_attnd");
        });

        store_btn.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(), "cpp_shop");

            if (listener != null) {
                listener.onClickMenu(CppMainViewId.SHOP);
            }

            if (checkLogin()) {
                return;
            }

            // Shop and my page open the same activity, and the "screen" extra picks the page. With
            // CLEAR_TOP and SINGLE_TOP, an existing instance in the task is reused and the
            // activities above it are cleared.
            Intent intent = new Intent(mContext, MypageInfoActivity.class);
            intent.putExtra("screen", "store_screen");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        });

        mypage_btn.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(), "btn_click_main_event_mypage");
            if (listener != null) {
                listener.onClickMenu(CppMainViewId.MY_MENU);
            }
            if (checkLogin()) {
                return;
            }

            Intent intent = new Intent(mContext, MypageInfoActivity.class);
            intent.putExtra("screen", "mypage_screen");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        });

        // Login is not gated and always goes to CommonLoginActivity.
        login_btn.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(), "btn_click_main_event_login");
            if (listener != null) {
                listener.onClickMenu(CppMainViewId.LOGIN);
            }

            Intent intent = new Intent(mContext, CommonLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        });
    }

    private void openFeedOfferwall() {
        //sample feed page
        String feed = "https://cdn.adplatform.example/tnk/offerwall.cnts.main" +
                "?pid=" + Utils.getAppid(mContext) +
                "&adid=" + Utils.getAdid(mContext) +
                "&md_user_nm=" + Utils.getMdUserId(mContext) +
                "&user_id=" + Settings.getUserNewId(mContext) +
                "&sc=1&ord_no=0" +
                "&oid=YOUR_OFFERWALL_OID" +
                "&feed=2";
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(feed));
        startActivity(it);
    }

    /**
     * Returns true when the user is NOT logged in, after showing a non-cancelable dialog; callers
     * stop on true. Confirming the dialog notifies the listener with LOGIN and opens the login
     * activity.
     */
    private Boolean checkLogin() {
        if (TextUtils.isEmpty(user_id)) {
            DialogUtil.showInformDialog(getActivity(), "로그인을 해주세요.", "확인", false, v -> {
                if (listener != null) {
                    listener.onClickMenu(CppMainViewId.LOGIN);
                }
                Intent intent = new Intent(mContext, CommonLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the overlay button that the overlay's click handler hid before showing the sheet.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
        if (btnHoverCoin != null) {
            btnHoverCoin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also restores the overlay button, so it comes back however the sheet closes.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
        if (btnHoverCoin != null) {
            btnHoverCoin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by the overlay button with the tag "tnkBottomDialog".
     */
    public void tnkBottomSheetShow(FragmentManager supportFragmentManager, String tag) {
        show(supportFragmentManager, tag);
    }

    /**
     * Entry point for callers that hold only the activity; it shows the sheet under the tag
     * "tnk_cpp".
     */
    public void showAdView(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "tnk_cpp");
    }
}
