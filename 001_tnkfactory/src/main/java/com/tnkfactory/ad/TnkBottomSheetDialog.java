/*
 * Runs a bottom-sheet hub that shows the user's login state and point balance, a guide overlay
 * that can be hidden for the day, a banner ad, and buttons that open ad lists, feed pages, events,
 * the store, the my-page screen and login. The two-argument constructor finds a floating button in
 * the host activity and makes it open this sheet. Each time the fragment resumes, refresh reads
 * the stored user id, sets which views are visible, asks the server to validate the member and
 * fetch points, and reloads the banner. Click handlers record an action through TnkSession and
 * notify the BottomAdViewListener. They then pass through checkLogin, which reads the user_id
 * field that refresh keeps, before they navigate.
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

public class TnkBottomSheetDialog extends BottomSheetDialogFragment {
    private View view;
    private ConstraintLayout btnCon;
    private ConstraintLayout btn_cps;
    private ConstraintLayout store_btn;
    private ConstraintLayout feed_btn;
    private View mypage_btn;
    private TextView login_btn;
    private TextView tv_event1;
    private TextView tv_event2;
    private TextView tv_sns;
    private TextView point_amount_tx;
    /**
     * Cached user id: null or empty means logged out. refresh fills it from Settings, the
     * failed-validation branch sets it to null, and checkLogin reads it to gate navigation.
     */
    private String user_id;
    private BannerAdView bannerAdView;
    private RelativeLayout bannerAdLayout;
    /**
     * Without a listener, most buttons stop after recording their action; only the point label
     * works regardless.
     */
    private BottomAdViewListener listener;
    /**
     * Set by the two-argument constructor and by onAttach, and cleared in onDetach; the host must
     * be a FragmentActivity or the casts throw ClassCastException.
     */
    private FragmentActivity mContext;
    /**
     * Supplies the layout for the ad-list screens; the no-argument constructor leaves it null.
     */
    private final NewTnkSetting mNewTnkSetting;
    private View ivMypage;

    public void setAdViewListener(BottomAdViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here until the next attach, code that reads mContext (store, my page, login, feed
        // URL) has no activity to use.
        mContext = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view is cached here because onViewCreated, which runs after this method returns,
        // attaches its click listeners to these fields.
        view = inflater.inflate(R.layout.com_tnk_cpp_modal_bottom_sheet, container, false);
        point_amount_tx = view.findViewById(R.id.point_amount_tx);
        login_btn = view.findViewById(R.id.login_btn);
        btnCon = view.findViewById(R.id.cl_common);
        btn_cps = view.findViewById(R.id.cl_cps);
        store_btn = view.findViewById(R.id.cl_shop);
        feed_btn = view.findViewById(R.id.cl_feed);
        mypage_btn = view.findViewById(R.id.view_my);
        ivMypage = view.findViewById(R.id.iv_my);
        tv_event1 = view.findViewById(R.id.tv_event1);
        tv_event2 = view.findViewById(R.id.tv_event2);
        tv_sns = view.findViewById(R.id.tv_sns);
        bannerAdLayout = view.findViewById(R.id.banner_ad_view);
        // true일 경우 로그 출력.
        Logger.enableLogging(true);
        initGuideView();
        return view;
    }

    /**
     * Shows or hides the guide overlay. Its "today gone" choice is kept as a day-of-year number in
     * Settings.
     */
    private void initGuideView() {
        ConstraintLayout layoutGuide = view.findViewById(R.id.cl_com_tnk_cpp_main_guide);
        TextView tvGuideClose = view.findViewById(R.id.tv_com_tnk_cpp_main_guide_close);
        Button btnGuideTodayGone = view.findViewById(R.id.tv_com_tnk_cpp_main_guide_today_gone);
        // Only DAY_OF_YEAR is read later, so zeroing the time fields does not change the result.
        // The year is not compared, so a stored 45 also hides the guide on day 45 of another year.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        // The guide stays hidden on the day of year that its "today gone" button stored.
        if (Settings.getGuideTodayGoneTime(getActivity()) == cal.get(Calendar.DAY_OF_YEAR))
            layoutGuide.setVisibility(View.GONE);
        else
            layoutGuide.setVisibility(View.VISIBLE);

        layoutGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing. 배경 눌리는거 막음용
            }
        });

        // Toggling only flips the button's selected state; nothing is saved until the close button
        // is tapped.
        btnGuideTodayGone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGuideTodayGone.setSelected(!btnGuideTodayGone.isSelected());
            }
        });

        tvGuideClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day saved is the one computed when the view was created, not the day of the
                // tap, because cal is captured once above.
                if (btnGuideTodayGone.isSelected()) {
                    Settings.setGuideTodayGoneTime(getActivity(), cal.get(Calendar.DAY_OF_YEAR));
                }

                layoutGuide.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the login or my-page activities shows the
        // current login state, points and a fresh banner.
        refresh();
    }

    private void refresh() {
        // getActivity() must be non-null here; refresh is only called from onResume, while the
        // fragment is attached.
        getActivity().runOnUiThread(() -> {
            user_id = Settings.getUserNewId(getActivity());
            // The stored id, which may be empty, goes to the session before the login check below.
            TnkSession.setDeviceIds(getActivity(), user_id, null);
            // The first visibility pass is based only on the locally stored id; the validation
            // callback below may reverse it to the logged-out state.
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

            // 회원 유효성 체크
            CppApiImpl.getValidateMember(getActivity(), new ServiceCallback() {
                @Override
                public void onReturn(Context context, Object result) {
                    ValueObject retVO = (ValueObject) result;
                    if (retVO != null) {
                        // ret_cd 0 means the member is valid. Any other code logs the user out,
                        // and a null result changes nothing.
                        int code = retVO.getInt("ret_cd");
                        if(code == 0){
                            String user_id = retVO.getString("user_id");
                            String check_cd = retVO.getString("check_cd");
                            String help_url = retVO.getString("help_url");
                            String notice_url = retVO.getString("notice_url");
                            String terms_url = retVO.getString("terms_url");
                            String privacy_url = retVO.getString("privacy_url");
                            String feed_url = retVO.getString("feed_url");
                            // The roulette and attendance sub-objects become event 1 and event 2;
                            // their evt_url values are stored for later use.
                            ValueObject roulette = (ValueObject) retVO.get("roulette");
                            String event1_url = roulette.getString("evt_url");
                            String event1_nm = roulette.getString("evt_nm");
                            ValueObject attendance = (ValueObject) retVO.get("attendance");
                            String event2_url = attendance.getString("evt_url");
                            String event2_nm = attendance.getString("evt_name");
                            Settings.setCheckCode(context, check_cd);
                            // The server's user id replaces the stored one, but the user_id field
                            // is not updated here; the next refresh reads the new value.
                            Settings.setUserNewId(context, user_id);
                            Settings.setHelpUrl(context, help_url);
                            Settings.setNoticeUrl(context, notice_url);
                            Settings.setFeedUrl(context, feed_url);
                            Settings.setEvent1Url(context, event1_url);
                            Settings.setEvent2Url(context, event2_url);
                        }else {
                            // Wipes the stored settings first, then sets the field to null so
                            // checkLogin blocks the buttons, and switches to the logged-out views.
                            logout(context);
                            user_id = null;
                            login_btn.setVisibility(View.VISIBLE);
                            point_amount_tx.setVisibility(View.GONE);
                            mypage_btn.setVisibility(View.GONE);
                            ivMypage.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(Context context, Throwable ex) {

                    // Errors fall through to ServiceCallback's default handling, and the views
                    // keep the state set from the stored id.
                    super.onError(context, ex);
                }
            });

            // 누적 포인트 가져오기
            CppApiImpl.getUserPoint(getActivity(), true, new ServiceCallback() {
                @Override
                public void onReturn(Context context, Object result) {
                    ValueObject retVO = (ValueObject) result;
                    if (retVO != null) {
                        int code = retVO.getInt("ret_cd");
                        // On success the cur_pnt string is formatted by TextUtil and shown with
                        // the " 포인트" suffix. ERROR_INVALID_PARAMETER shows "0 포인트", and any other
                        // code leaves the previous text.
                        if (code == NewOfferWallErrorCodes.NO_ERROR) {
                            String current_point = retVO.getString("cur_pnt");
                            current_point = TextUtil.setNumDecimalForString(current_point);
                            point_amount_tx.setText(current_point + " 포인트");
                        }
                        else if (code == NewOfferWallErrorCodes.ERROR_INVALID_PARAMETER){
                            point_amount_tx.setText("0 포인트");
                        }
                    }
                }

                @Override
                public void onError(Context context, Throwable ex) {
                    super.onError(context, ex);
                }
            });

            // The old banner is removed first, so repeated resumes do not stack banners; a new
            // BannerAdView is built with the placement id from Settings.
            bannerAdLayout.removeAllViews();
            bannerAdView = new BannerAdView(getActivity(), Settings.getBannerPlacementId());
            bannerAdLayout.addView(bannerAdView);
            bannerAdView.setListener(new AdListener() {
                @Override
                public void onLoad(AdItem adItem) {
                    //Do nothing
                }

                // 배너 노출 시 호출됨
                @Override
                public void onShow(AdItem adItem) {
                    //Do nothing
                }

                // 배너 영역 클릭 시 호출됨
                @Override
                public void onClick(AdItem adItem) {
                    //Do nothing
                }

                // 배너 로드 실패 시 호출됨
                @Override
                public void onError(AdItem adItem, AdError adError) {
                    //Do nothing
                }
            });
            // The listener is attached before load(), so every callback from this load reaches it.
            bannerAdView.load();
        });
    }

    /**
     * Clears all stored settings, then writes the first element of Utils.getWidevineInfo() back as
     * the user name, so that value is kept after logout.
     */
    private void logout(Context context) {
        Settings.clearAll(context);

        String[] widevineInfo = Utils.getWidevineInfo();
        Settings.setUserName(context, widevineInfo[0]);
    }

    /**
     * Android recreates fragments through a public no-argument constructor; an instance made this
     * way has no NewTnkSetting and no hover-button wiring.
     */
    public TnkBottomSheetDialog() {
        this.mNewTnkSetting = null;
    }

    /**
     * Looks up btn_hover in the activity's current view tree, so the activity's content must
     * already be set when this runs. If the button is absent, nothing is wired and the sheet must
     * be shown through tnkBottomSheetShow.
     */
    public TnkBottomSheetDialog(Context context, NewTnkSetting newTnkSetting) {
        this.mContext = (FragmentActivity) context;
        this.mNewTnkSetting = newTnkSetting;
        OverlayButton btnHoverCoin = ((FragmentActivity) context).findViewById(R.id.btn_hover);
        if (btnHoverCoin != null) {
            // After one second on the main thread the floating button appears and is given the
            // close, close-over and background views as its delete targets.
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnHoverCoin.setVisibility(View.VISIBLE);
                            View close = mContext.findViewById(R.id.iv_hover_close);
                            View closeOver = mContext.findViewById(R.id.iv_hover_close_over);
                            View background = mContext.findViewById(R.id.cl_hover_background);
                            btnHoverCoin.setDeleteTargetView(close, closeOver, background);
                        }
                    }, 1000);

            btnHoverCoin.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isAdded() is true while the sheet is showing, so a second tap cannot
                            // add the same fragment twice.
                            if (isAdded())
                                return;

                            // Hides the floating button and shows the sheet; nothing in this file
                            // makes the button visible again.
                            btnHoverCoin.setVisibility(View.GONE);
                            tnkBottomSheetShow(((FragmentActivity) context).getSupportFragmentManager(), "tnkBottomDialog");
                        }
                    });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Opens CoinInActivity without a listener or login check.
        point_amount_tx.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CoinInActivity.class);
            startActivity(intent);
        });
        // Order for the PPI and CPS buttons: record the action, notify the listener, stop with a
        // dialog if logged out, then open the ad list. mNewTnkSetting must be non-null, which
        // holds only after the two-argument constructor.
        btnCon.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(), "cpp_ppi");
            if (listener != null) {
                listener.onCoinlickListener();
                if (checkLogin()) return;
                TnkSession.showAdListByType(getActivity(), mNewTnkSetting.getTnkLayout(), new AdListType[]{AdListType.PPI});
            }
        });

        btn_cps.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(), "cpp_cps");
            if (listener != null) {
                listener.onCoinlickListener();
                if (checkLogin()) return;
                TnkSession.showAdListByType(getActivity(), mNewTnkSetting.getTnkLayout(), new AdListType[]{AdListType.CPS});
            }
        });

        // The feed, SNS and both event buttons all report through onFeedlickListener before the
        // login check.
        feed_btn.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(),"cpp_feed");
            if (listener != null) {
                listener.onFeedlickListener();

                if (checkLogin()) return;
                openFeedOfferwall();
            }
        });

        tv_sns.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(),"cpp_sns");
            if (listener != null) {
                listener.onFeedlickListener();

                if (checkLogin()) return;
                // 유튜브 인스타 소셜
                 String instar = "https://api3.offerwall.example/tnk/offerwall.ppi.main?pid=" + Utils.getAppid(mContext) + "&adid=" + Utils.getAdid(mContext) +
                                 "&md_user_nm=" + Utils.getMdUserId(mContext) + "&sc=1&ord_no=0&oid=e9545ccea29e11af60ecbff0f3c0c8da&feed=2";
                 // The URL carries the app id, ad id and md user name from Utils but no user_id,
                 // unlike openFeedOfferwall; ACTION_VIEW hands it to whatever app handles the
                 // link.
                 Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(instar));
                 startActivity(it);

            }
        });

        tv_event1.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(),"cpp_luckybox");
            if (listener != null) {
                listener.onFeedlickListener();

                if (checkLogin()) return;

                // The two string arguments are passed to CppCommonActivity exactly as written.
                CppCommonActivity.Companion.start(requireActivity(), "evnet1", "evt_rulet");


            }
        });

        tv_event2.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(),"cpp_dailyattend");
            if (listener != null) {
                listener.onFeedlickListener();

                if (checkLogin()) return;

                CppCommonActivity.Companion.start(requireActivity(), "evnet2", "evt_attnd");

            }
        });

        // The store and my-page buttons check login before the listener, so the login dialog
        // appears even without a listener. Its confirm button, however, does nothing unless a
        // listener is set.
        store_btn.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(),"cpp_shop");
            // 스토어
            if (checkLogin()) return;
            if (listener != null) {
                listener.setStoreClickListener();
                Intent intent = new Intent(mContext, MypageInfoActivity.class);
                intent.putExtra("screen", "store_screen");
                // CLEAR_TOP with SINGLE_TOP reuses an existing MypageInfoActivity instead of
                // stacking another copy; the "screen" extra selects which screen it shows.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
        });

        mypage_btn.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(),"btn_click_main_event_mypage");
            if (checkLogin()) return;
            if (listener != null) {
                listener.setMyInfoClickListener();
                Intent intent = new Intent(mContext, MypageInfoActivity.class);
                intent.putExtra("screen", "mypage_screen");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
        });

        // The login button is shown only in the logged-out state, which refresh sets.
        login_btn.setOnClickListener(v -> {
            TnkSession.actionCompleted(getActivity(),"btn_click_main_event_login");
            if (listener != null) {
                listener.setLoginClickListener();
                Intent intent = new Intent(mContext, CommonLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
        });

    }

    /*
     *  피드 오퍼월
     */
    private void openFeedOfferwall() {
        // Unlike the SNS link, this URL adds the user id read from Settings rather than the cached
        // field.
        String feed = "https://cdn1.offerwall.example/tnk/offerwall.cnts.main?pid=" + Utils.getAppid(mContext) + "&adid=" + Utils.getAdid(mContext) +
                        "&md_user_nm=" + Utils.getMdUserId(mContext) + "&user_id=" + Settings.getUserNewId(mContext) + "&sc=1&ord_no=0&oid=e9545ccea29e11af60ecbff0f3c0c8da&feed=2";

        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(feed));
        startActivity(it);
    }

    /**
     * Returns true when the user_id field is null or empty, which tells the caller to stop. It
     * also shows a non-cancellable login prompt whose confirm opens CommonLoginActivity, but only
     * when a listener is set.
     */
    private Boolean checkLogin() {
        if (TextUtils.isEmpty(user_id)) {

            DialogUtil.showInformDialog(getActivity(), "로그인을 해주세요.", "확인", false, v -> {
                if (listener != null) {
                    listener.setLoginClickListener();
                    Intent intent = new Intent(mContext, CommonLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public void onCancel( @NonNull DialogInterface dialog) {
        // Cancel and dismiss are forwarded to the listener after the superclass has handled them;
        // with no listener they are ignored.
        super.onCancel(dialog);
        if (listener != null)
            listener.onCancel();
    }

    @Override
    public void onDismiss( @NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null)
            listener.onDismiss();
    }

    /**
     * Thin wrapper over show(); the floating button's click handler calls it with the tag
     * "tnkBottomDialog".
     */
    public void tnkBottomSheetShow(FragmentManager supportFragmentManager, String tag) {
        show(supportFragmentManager, tag);
    }
}
