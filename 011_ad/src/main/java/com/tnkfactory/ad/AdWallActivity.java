package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import java.text.MessageFormat;

/**
 * AdWallActivity
 * <p/>
 * 광고 목록을 보여주는 Activity
 */
public class AdWallActivity
        extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
        , View.OnLongClickListener, AbsListView.OnScrollListener {

    /**
     * Bundle key for the static TnkStyle.AdWall, so a customized style survives recreation of the
     * activity.
     */
    private static final String STYLE_SAVED_STATE = "style_saved_state";

    // Views
    private TextView titleView = null;

    // TnkAdapter
    private AdWallAdapter adapter = null;
    private AdIconLoader iconLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 스타일 복원 (Retrieving Styles)
        if (savedInstanceState != null) {
            // Restored before the views are inflated, so the restored style is the one in effect
            // while they are built.
            TnkStyle.AdWall = (TnkStyle.AdWallStyle) savedInstanceState.getParcelable(STYLE_SAVED_STATE);
        }

        // 타이틀바 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 레이아웃
        AdWallView adWallView = AdWallView.inflate(this);
        // requestWindowFeature above must run before setContentView; Android rejects it once
        // content is set.
        setContentView(adWallView);

        // Icon Loader
        iconLoader = new AdIconLoader(this);

        Intent intent = getIntent();

        // Title Text
        titleView = (TextView) findViewById(1);
        // A missing "extra_adwall_title" extra sets null, which leaves the title empty.
        titleView.setText(intent.getStringExtra("extra_adwall_title"));

        // bottom text
        TextView bottomText = (TextView) findViewById(3);
        bottomText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The support page gets the application id, device id and device language from the
                // session.
                SessionInfo sInfo = TnkCore.getInstance(AdWallActivity.this).getSessionInfo();
                Utils.goWebPage(AdWallActivity.this, ServerUrl.of("http://www.adsupport.example/customers.mqna.main?appid=" + sInfo.applicationId + "&uid=" + sInfo.udid + "&lang=" + sInfo.deviceLanguage), false);
            }
        });

        // 목록 리스트 뷰
        ListView listView = (ListView) findViewById(2);
        // The header view becomes list position 0, which the click handlers skip and subtract.
        adapter = new AdWallAdapter(this, iconLoader);
        adapter.setHeaderView(adWallView.getHeaderView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);

        // 타이틀을 길게 누르면 숨긴 앱 목록을 초기화하기 위한 LongClickListener
        View title = findViewById(1);
        title.setOnLongClickListener(this);
    }


    /**
     * Saves the static style so onCreate can restore it.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 스타일 저장 (Saving Styles)
        outState.putParcelable(STYLE_SAVED_STATE, TnkStyle.AdWall);
    }


    /**
     * 타이틀 텍스트 설정하기
     *
     * @param text 설정할 텍스트 (Null일 때는 기본값 유지)
     */
    protected void setTitleText(String text) {
        // Null keeps the current title.
        if (text != null) titleView.setText(text);
    }

    /** 설치 적립이 완료되고 지급 포인트가 있을 때 호출된다. **/
    protected void onInstallPayed() {
    }

    /**
     * The list is fully reloaded when the reload flag is set or the last reload is over 10 minutes
     * old (1000 × 60 × 10 = 600000 ms). Otherwise only updateList runs.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 아이콘 로더 시작
        iconLoader.resume();

        // Reload Flag 체크
        if (Settings.getAdWallReload(this)) {
            // 리스트 다시 로드
            adapter.reloadList();
        } else if ((System.currentTimeMillis() - Settings.getAdWallReloadTime(this)) > (1000 * 60 * 10)) {
            // 10분이 지난 경우
            // 리스트 다시 로드
            adapter.reloadList();
        } else {
            // 추가 로드만 수행
            adapter.updateList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops icon loading once the activity is gone.
        iconLoader.stop();
    }

    // 스크롤 이벤트 처리 - 플링 중일 때 아이콘 로더 중지
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Icon loading pauses only while flinging and resumes on idle or touch scrolling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            iconLoader.pause();
        } else {
            iconLoader.resume();
        }
    }

    // 사용하지 않음
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    // 리스트 아이템 클릭 처리 - 설치 적립 요청 또는 광고 상세 표시
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // 헤더는 무시
        if (position == 0) return;

        // 해당 값을 가져옴
        position--;
        // After the decrement, position indexes the adapter's data without the header.
        ValueObject vo = (ValueObject) adapter.getItem(position);
        if (vo == null || vo.size() == 0) {
            return;
        }

        // 앱 아이디를 가져옴 - 적립 처리할 때 or 오퍼월 보여줄 때 필요
        final long appId = vo.getLong("app_id");
        // etc_mkt_info chooses the path: non-null checks installation and pays, null opens the
        // offer dialog.
        String marketInfo = vo.getString("etc_mkt_info");
        String packageName = vo.getString("app_pkg");

        ServiceTask serviceTask = TnkCore.getInstance(this).serviceTask();

        // etc_mkt_info 값이 있는 경우 설치 여부를 확인하여 처리
        if (marketInfo != null) {
            // If not installed, the market info alert is shown. If installed, payment is requested
            // right away.
            if (!adapter.isInstalledPackage(packageName)) {
                // 아직 설치하지 않은 경우
                Utils.showMarketInfoAlert(this, marketInfo, appId);
            } else {
                // 주어진 패키지가 설치된 경우에 결제 호출
                serviceTask.payForInstall(this, appId, new ServiceCallback() {
                    // An anonymous class has no constructor, so init() copies the values into
                    // fields and returns this.
                    private long appId = 0;
                    private String appPackage = null;

                    public ServiceCallback init(long id, String appPackage) {
                        appId = id;
                        this.appPackage = appPackage;
                        return this;
                    }

                    @Override
                    public void onReturn(final Context cntx, Object object) {
                        // 결과가 없는 경우
                        ValueObject vo = (ValueObject) object;
                        // A null or empty response ends without any alert.
                        if (vo == null || vo.size() == 0) {
                            return;
                        }

                        // 리턴 코드에 따른 조건 처리
                        int ret = vo.getInt("ret_cd");
                        // Return codes not listed here do nothing.
                        switch (ret) {
                            // The app is recorded locally as paid, so the following updateList
                            // reflects it.
                            case 0:    // 결제 성공
                                // 결제 성공 알림
                                Utils.showAlert(AdWallActivity.this, Resources.getResources().ret_pay_ok);

                                // 결제한 앱 목록에 추가
                                Settings.addPayedApp(AdWallActivity.this, String.valueOf(appId), 0, "__tnk_install_", appPackage);

                                // 결제된 포인트가 0이 아닌 경우에만 Broad Cast 발송
                                int payPnt = vo.getInt("pay_pnt", 0);
                                // The broadcast and the onInstallPayed hook happen only when
                                // points were paid. app_id goes into the extra as a String.
                                if (payPnt > 0) {
                                    Intent comp = new Intent("com.tnkfactory.ad.PPI_ACTION_COMPLETED");
                                    comp.putExtra("pay_pnt", payPnt);
                                    comp.putExtra("actn_id", vo.getInt("actn_id"));
                                    comp.putExtra("tr_id", vo.getLong("tr_id"));
                                    comp.putExtra("app_id", vo.getString("app_id"));
                                    comp.setPackage(getPackageName());
                                    AdWallActivity.this.sendBroadcast(comp);

                                    // 처리가 완료된 경우.
                                    onInstallPayed();
                                }

                                // 리스트 업데이트
                                adapter.updateList();

                                break;
                            case 1:
                            case 9:
                            case 2:
                                // 알림 표시만 하고 그냥 리턴
                                Utils.showAlert(AdWallActivity.this, Resources.getResources().error_no_adv);
                                break;

                            case 3:
                            case 5:

                                // 조건이 일치하지 않음 알림창을 띄우고 종료
                                Utils.showAlert(AdWallActivity.this, Resources.getResources().error_inconsistent);
                                break;
                            // Same local record and list update as success, but with no broadcast.
                            case 4:        // 이미 결제를 완료한 케이스
                                Utils.showAlert(AdWallActivity.this, Resources.getResources().already_paid);

                                // 결제한 앱 목록에 추가
                                Settings.addPayedApp(AdWallActivity.this, String.valueOf(appId), 0, "__tnk_install_", appPackage);

                                // 리스트 업데이트
                                adapter.updateList();

                                break;
                        }
                    }
                }.init(appId, packageName));
            }
        } else {
            Utils.showAdOfferDialog(this, appId);
        }
    }


    // 리스트 아이템 롱 클릭 처리 - 길게 클릭될 경우 클릭한 아이템을 숨기기 목록에 추가하도록 한다.
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // 헤더를 제외
        if (position == 0) return false;

        // 해당 값을 가져옴
        position--;
        ValueObject vo = (ValueObject) adapter.getItem(position);
        if (vo == null || vo.size() == 0) {
            return false;
        }

        // 앱 아이디를 가져옴 - 숨기기 처리에 필요
        final long appId = vo.getLong("app_id");

        // 앱 이름을 넣은 메시지 표시
        String message = Resources.getResources().hide_app_message;
        // {0} in the message is replaced by app_nm. MessageFormat treats single quotes in the
        // pattern as quoting.
        MessageFormat formatter = new MessageFormat(message);
        message = formatter.format(new Object[]{
                vo.getString("app_nm"),
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
        alert.setMessage(message);
        alert.setPositiveButton(Resources.getResources().hide_app_confirm
                , new DialogInterface.OnClickListener() {
                    private Context context = null;
                    private long appId = 0;

                    public DialogInterface.OnClickListener init(Context c, long id) {
                        context = c;
                        appId = id;
                        return this;
                    }

                    // Hides just this app. updateList is enough to drop it from the list.
                    public void onClick(DialogInterface dialog, int id) {
                        // 숨기기 목록에 입력하고 리스트 업데이트
                        Settings.addHiddenApp(context, appId);
                        adapter.updateList();
                    }
                }.init(v.getContext(), appId));

        alert.setNeutralButton(Resources.getResources().hide_app_cancel
                , new DialogInterface.OnClickListener() {
                    private Context context = null;

                    public DialogInterface.OnClickListener init(Context c) {
                        context = c;
                        return this;
                    }

                    // The neutral button restores all hidden apps. A full reload brings their rows
                    // back.
                    public void onClick(DialogInterface dialog, int which) {
                        // 숨기기를 취소
                        Settings.clearHiddenApp(context);
                        adapter.reloadList();
                    }
                }.init(v.getContext()));

        alert.setNegativeButton(Resources.getResources().cancel
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 아무 동작 없음
                    }
                });
        // Returning true consumes the long press, so onItemClick does not also fire.
        alert.show();

        // 롱클릭 이벤트를 소비함
        return true;
    }

    // 타이틀 롱클릭 처리 - 숨긴 앱 전체 복원
    @Override
    public boolean onLongClick(View v) {
        // 확인 메시지 표시
        String message = Resources.getResources().hide_cancel_message;

        AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
        alert.setMessage(message);
        alert.setPositiveButton(Resources.getResources().confirm
                , new DialogInterface.OnClickListener() {
                    private Context context = null;

                    public DialogInterface.OnClickListener init(Context c) {
                        context = c;
                        return this;
                    }

                    // Clears every hidden app, then reloads fully so the restored rows appear.
                    public void onClick(DialogInterface dialog, int id) {
                        // 숨기기를 취소
                        Settings.clearHiddenApp(context);
                        adapter.reloadList();
                    }
                }.init(v.getContext()));

        alert.setNegativeButton(Resources.getResources().cancel
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 취소
                    }
                });
        alert.show();
        return true;
    }
}
