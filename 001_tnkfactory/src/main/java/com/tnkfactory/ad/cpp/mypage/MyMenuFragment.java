/*
 * Builds the account menu screen. onCreateView inflates the layout, binds its views and reads the
 * stored user id and phone number from Settings. It also sends two requests: one updates the point
 * balance text, the other saves the help, help-list, partner, notice and feed URLs into Settings.
 * It then loads a banner ad. onViewCreated wires each entry to one of four actions: a fragment
 * replace in the host's login_content_layout, CoinInActivity or CoinOutActivity, a
 * CppCommonActivity page, or a logout dialog. onResume rereads the user id and refreshes the
 * host's new-notice icon from the saved notice count.
 */
package com.tnkfactory.ad.cpp.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.cpp.CppCommonActivity;
import com.tnkfactory.ad.cpp.DialogUtil;
import com.tnkfactory.ad.cpp.TextUtil;
import com.tnkfactory.ad.cpp.api.CppApiImpl;
import com.tnkfactory.ad.cpp.api.NewOfferWallErrorCodes;
import com.tnkfactory.ad.cpp.config.Settings;
import com.tnkfactory.ad.reward.Utils;
import com.tnkfactory.ad.utils.CommonClickListener;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

public class MyMenuFragment extends Fragment {

    private String user_id;
    private String user_tel;
    public static final String TAG_MYPAGEINFO = "MyMenuFragment";
    private TextView myInfo;
    private TextView qa_tx;
    private TextView noti_tx;
    private TextView help_tx;
    private TextView point_amount_tx;
    private TextView cs_tx;
    private TextView tvSavePoint, tvUsePoint;

    private TextView logout_tx;

    private TextView tv_welcome;

    private TextView tv_terms;
    private View close_btn;
    private BannerAdView banner_ad_view;

    /**
     * The fragment is given an empty argument Bundle, so it reads all its data from Settings, not
     * from arguments.
     */
    public static MyMenuFragment newInstance() {
        Log.e(MyMenuFragment.class.getSimpleName(), "MyPageInfoFragment newInstance");
        MyMenuFragment myMenuFragment = new MyMenuFragment();

        Bundle bundle = new Bundle();
        myMenuFragment.setArguments(bundle);

        return myMenuFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("MyPageInfoFragment", "onCreateView");
        View rootView = inflater.inflate(R.layout.com_tnk_cpp_mypage_fragment_layout, container, false);


        myInfo = (TextView) rootView.findViewById(R.id.tv_my_info);
        tv_welcome = (TextView) rootView.findViewById(R.id.tv_welcome);
        qa_tx = (TextView) rootView.findViewById(R.id.qa_tx);
        point_amount_tx = (TextView) rootView.findViewById(R.id.point_amount_tx);
        noti_tx = (TextView) rootView.findViewById(R.id.noti_tx);
        help_tx = (TextView) rootView.findViewById(R.id.help_tx);
        cs_tx = (TextView) rootView.findViewById(R.id.cs_tx);
        tv_terms = (TextView) rootView.findViewById(R.id.tv_terms);
        tvSavePoint = (TextView) rootView.findViewById(R.id.tv_save_point);
        tvUsePoint = (TextView) rootView.findViewById(R.id.tv_use_point);
        close_btn = rootView.findViewById(R.id.v_close_btn);
        logout_tx = rootView.findViewById(R.id.logout_tx);
        banner_ad_view = rootView.findViewById(R.id.banner_ad_view);

        // Both values are read here, before onViewCreated installs the listeners and sets the
        // welcome text that use them. onResume refreshes only user_id.
        user_id = Settings.getUserNewId(getActivity());
        user_tel = Settings.getUserTelNum(getActivity());

        // On NO_ERROR, cur_pnt is passed through TextUtil.setNumDecimalForString before it is
        // shown. ERROR_INVALID_PARAMETER shows "0". A null reply or any other code leaves the
        // balance text unchanged.
        CppApiImpl.getUserPoint(getActivity(), true, new ServiceCallback() {
            @Override
            public void onReturn(Context context, Object obj) {

                Log.e("getUserPoint", "result: " + obj);

                ValueObject retVO = (ValueObject) obj;
                if (retVO != null) {
                    int errorCode = retVO.getInt("ret_cd");
                    if (errorCode == NewOfferWallErrorCodes.NO_ERROR) {
                        String current_point = retVO.getString("cur_pnt");
                        current_point = TextUtil.setNumDecimalForString(current_point);
                        point_amount_tx.setText(current_point);
                    } else if (errorCode == NewOfferWallErrorCodes.ERROR_INVALID_PARAMETER) {
                        point_amount_tx.setText("0");
                    }
                }
            }
        });

        // Only ret_cd 0 saves the five URLs into Settings, so later readers get the values from
        // the latest successful reply. Other codes and null replies leave the stored URLs as they
        // were.
        CppApiImpl.getValidateMember(getActivity(), new ServiceCallback() {
            @Override
            public void onReturn(Context pContext, Object pObj) {
                Log.e("getValidateMember2", "result: " + pObj);
                ValueObject retVO = (ValueObject) pObj;
                if (retVO != null) {
                    int errorCode = retVO.getInt("ret_cd");
                    if (errorCode == 0) {

                        String help_url = retVO.getString("help_url");
                        String helplist_url = retVO.getString("helplist_url");
                        String partner_url = retVO.getString("partner_url");
                        String notice_url = retVO.getString("notice_url");
                        String feed_url = retVO.getString("feed_url");

                        Settings.setHelpUrl(getActivity(), help_url);
                        Settings.setHelpListUrl(getActivity(), helplist_url);
                        Settings.setPartnerUrl(getActivity(), partner_url);
                        Settings.setNoticeUrl(getActivity(), notice_url);
                        Settings.setFeedUrl(getActivity(), feed_url);


                    }
                }

            }

            public void onError(Context ctx, Throwable error) {
                super.onError(ctx, error);
            }
        });

        // The listener is an AdListener with no overrides. It is installed before load() so that
        // this load already reports to it.
        banner_ad_view.setListener(new AdListener() {
        });
        banner_ad_view.load();

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("MyPageInfoFragment", "onViewCreated");

        // CommonClickListener is extended through its no-argument onClick, which every menu entry
        // below overrides.
        myInfo.setOnClickListener(new CommonClickListener(){
            @Override
            public void onClick() {
                // The profile screen receives the stored phone number and user id as arguments. It
                // replaces whatever occupies login_content_layout, a container the host activity's
                // layout must provide.
                Fragment myProfileFragment = MyProfileFragment.Companion.newInstance();
                Bundle profile_data = new Bundle();
                profile_data.putString("phoneNum", user_tel);
                profile_data.putString("user_id", user_id);
                myProfileFragment.setArguments(profile_data);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.login_content_layout, myProfileFragment, "my_profile_Fragment");
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack("MyProfile_Fragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        tvSavePoint.setOnClickListener(new CommonClickListener(){
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), CoinInActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought
                // forward and the activities above it are cleared, rather than a second copy being
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        tvUsePoint.setOnClickListener(new CommonClickListener(){
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), CoinOutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        noti_tx.setOnClickListener(new CommonClickListener(){
            @Override
            public void onClick() {
                // After opening the "notice" page, the stored notice count is reset to 0, so the
                // next onResume hides the new-notice icon.
                commonWebview("notice");
                Settings.setNoticeCnt(getActivity().getApplicationContext(), 0);
            }
        });

        help_tx.setOnClickListener(new CommonClickListener(){
            @Override
            public void onClick() {
                commonWebview("helplist");
            }
        });
        qa_tx.setOnClickListener(new CommonClickListener(){

            @Override
            public void onClick() {
                Fragment helpdeskFragment = HelpdeskFragment.newInstance();
                Bundle helpdesk_data = new Bundle();

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.login_content_layout, helpdeskFragment, HelpdeskFragment.class.getSimpleName());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack("Helpdesk_Fragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        cs_tx.setOnClickListener(new CommonClickListener(){
            @Override
            public void onClick() {
                commonWebview("helpdesk");
            }
        });
        logout_tx.setOnClickListener(new CommonClickListener(){
            @Override
            public void onClick() {
                // The first lambda handles confirm and the second handles cancel, which does
                // nothing. On confirm, all Settings are cleared and the host activity is finished.
                DialogUtil.showConfirmDialog(getActivity(), "로그아웃 하시겠습니까?", "확인", "취소", true
                    , (v) -> {
                        Settings.clearAll(getActivity());
                        getActivity().finish();

                        // The user name is written after clearAll, so this first element of
                        // getWidevineInfo is the one stored value left after logout.
                        String[] widevineInfo = Utils.getWidevineInfo();
                        Settings.setUserName(getActivity(), widevineInfo[0]);
                    }
                    , (v) -> {
                    }
                );
            }
        });
        tv_terms.setOnClickListener(new CommonClickListener(){
            @Override
            public void onClick() {
                Fragment termsFragment = TermsWebViewFragment.Companion.newInstance(0);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.login_content_layout, termsFragment, TermsWebViewFragment.class.getSimpleName());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack("TermsWebViewFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        close_btn.setOnClickListener(new CommonClickListener(){
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });

        // The greeting shows the phone number read in onCreateView, formatted by
        // TextUtil.formattedPhoneNumber and inserted into the format string's %s.
        tv_welcome.setText(String.format("%s님,\n환영합니다!", TextUtil.formattedPhoneNumber(user_tel)));
    }

    /**
     * Opens CppCommonActivity with the page key ("notice", "helplist" or "helpdesk") and an empty
     * second string.
     */
    private void commonWebview(String check){
        CppCommonActivity.Companion.start(getContext(), check, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        user_id = Settings.getUserNewId(getActivity());
        // The icon is looked up in the host activity, not in this fragment's view, so the host's
        // layout must contain more_main_new_notice_icon. It is VISIBLE only when the saved count
        // is above zero.
        View noticeIcon = getActivity().findViewById(R.id.more_main_new_notice_icon);
        noticeIcon.setVisibility(Settings.getNoticeCnt(getActivity()) > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
