/*
 * Lists rows returned by getPointOutListByStore and lets a tap reveal the item behind a row.
 * onCreate reads the user id from Settings and requests the list. storeListCallback then fills
 * CoinOutStoreAdapter or shows the empty layout. Tapping a row reads its seq_id, fetches details
 * with getPurchaseDetail and branches on tr_type. One type opens BarcodeActivity with a
 * BarcodeDTO, three types show an image dialog whose button copies the PIN through copyPinCode,
 * and two types show a toast.
 */
package com.tnkfactory.ad.cpp.mypage;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.cpp.BarcodeActivity;
import com.tnkfactory.ad.cpp.BarcodeDTO;
import com.tnkfactory.ad.cpp.DialogUtil;
import com.tnkfactory.ad.cpp.ImageLoader;
import com.tnkfactory.ad.cpp.adapter.CoinOutStoreAdapter;
import com.tnkfactory.ad.cpp.api.CppApiImpl;
import com.tnkfactory.ad.cpp.config.Settings;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

public class CoinOutActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView listview = null;
    private ValueObject storeListVO = null;

    private CoinOutStoreAdapter storeAdapter = null;
    private ImageLoader iconLoader = null;
    private LinearLayout layoutNoExistContent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_tnk_cpp_more_coin_out_layout);

        iconLoader = new ImageLoader(this);

        storeAdapter = new CoinOutStoreAdapter(this, iconLoader);
        layoutNoExistContent = findViewById(R.id.ll_no_exist_content);

        ImageView btnClose = findViewById(R.id.iv_close_tnk);
        btnClose.setVisibility(View.VISIBLE);
        View vClose = findViewById(R.id.v_close_tnk);
        vClose.setOnClickListener(v -> {
            finish();
        });

        listview = (ListView) findViewById(R.id.more_coin_item_list);
        // The click listener is set before any adapter exists, so taps can only arrive once
        // storeListCallback has attached the filled adapter.
        listview.setOnItemClickListener(storeItemClick);

        String user_id = Settings.getUserNewId(this);
        // storeListVO is null on a new instance, so onCreate always issues the request; the else
        // branch only reattaches the adapter.
        if (storeListVO == null) {
            CppApiImpl.getPointOutListByStore(getApplicationContext(), user_id, storeListCallback);
        } else {
            listview.setAdapter(storeAdapter);
        }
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

    private ServiceCallback storeListCallback = new ServiceCallback() {
        @Override
        public void onReturn(Context pContext, Object pObj) {
            storeListVO = (ValueObject) pObj;

            // Content is shown only when there is at least one row and the first row's prd_cd is
            // non-null. Only null is tested, so an empty prd_cd still fills the list.
            if (storeListVO.size() > 0) {
                String prdCd = storeListVO.getString(0, "prd_cd");
                if (prdCd != null) {
                    storeAdapter.addList(storeListVO);
                    listview.setAdapter(storeAdapter);
                } else {
                    noExistContent();
                }
            } else {
                noExistContent();
            }
        }
    };

    /**
     * Only the placeholder is revealed. The list keeps its visibility and has no adapter, so it
     * stays blank beneath it.
     */
    private void noExistContent() {
        layoutNoExistContent.setVisibility(View.VISIBLE);
    }

    private AdapterView.OnItemClickListener storeItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row comes back from the adapter as a ValueObject, and its seq_id is used
            // as the transaction id for the detail request.
            ValueObject item = storeAdapter.getItemAsVO(position);

            Log.e("storeItemClick", "item=" + item);

            long trId = item.getLong("seq_id");

            // A seq_id below 1 is treated as invalid, and the tap is dropped with no feedback to
            // the user.
            if (trId < 1) {
                return;
            }
            // The detail request runs with this Activity as context. Its reply is handled inside a
            // try/catch, so a bad cast or a missing field is logged rather than thrown out of the
            // callback.
            CppApiImpl.getPurchaseDetail(CoinOutActivity.this, false, trId, new ServiceCallback() {
                @Override
                public void onReturn(Context context, final Object result) {
                    try {
                        ValueObject retVO = (ValueObject) result;

                        Log.e("getPurchaseDetail", "retVO=" + retVO);

                        // An empty detail reply shows the generic error dialog and stops before
                        // any field is read.
                        if (retVO.size() == 0) {
                            DialogUtil.showInformDialog(context, "시스템 오류입니다.\n잠시 후 다시 이용해주세요.", null, true, null);
                            return;
                        }
                        int trType = retVO.getInt("tr_type");
                        String productName = retVO.getString("prd_nm", "");
                        String pinNo = retVO.getString("pin_no", "");
                        String corpName = retVO.getString("corp_nm", "");
                        String productDesc = retVO.getString("prd_desc", "");
                        // due_dy is read with no default, so the expireDate passed on to
                        // BarcodeActivity may be null.
                        String durDate = retVO.getString("due_dy");
                        String receiverinfo = retVO.getString("recvr_info");
                        String ext_info = retVO.getString("ext_info");
                        // prd_img arrives as raw bytes and may be null. Both branches below accept
                        // a null image.
                        byte[] prodImage = (byte[]) retVO.get("prd_img");
                        // This branch builds a BarcodeDTO and opens BarcodeActivity. An empty
                        // pin_no, which is also the default when the field is missing, shows the
                        // error dialog instead.
                        if (trType == 7) {// 바코드

                            if ("".equals(pinNo)) {
                                DialogUtil.showInformDialog(context, "시스템 오류입니다.\n잠시 후 다시 이용해주세요.", null, true, null);
                                return;
                            }

                            BarcodeDTO dto = new BarcodeDTO();
                            dto.barcodeNumber = pinNo;
                            dto.productName = productName;
                            dto.productDesc = productDesc;
                            dto.providerName = corpName;
                            dto.expireDate = durDate;
                            dto.productImage = prodImage;
                            Log.e("OnItemClickListener", "dto=" + dto.toString());
                            Intent intent = new Intent(context, BarcodeActivity.class);
                            // The DTO travels under the key EXTRA_0000001, so the receiving
                            // Activity must read that same key. FLAG_ACTIVITY_NEW_TASK lets
                            // startActivity work even when the callback's context is not an
                            // Activity.
                            intent.putExtra("EXTRA_0000001", dto);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        } else if (trType == 2 || trType == 10 || trType == 3) {

                            Log.e("OnItemClickListener", "pinNo length=" + pinNo.length());
                            if (!"".equals(pinNo)) {
                                String msg = productName + "\n" + pinNo;
                                Log.e("OnItemClickListener", "msg=" + productName);
                                Log.e("OnItemClickListener", "prodImage=" + prodImage);

                                // Any exception while decoding or building the dialog is caught
                                // and logged. When prd_img is absent the dialog is shown without
                                // an image.
                                try {
                                    DialogUtil.showInformImgDialog(CoinOutActivity.this, prodImage == null ? null : BitmapFactory.decodeByteArray(prodImage, 0, prodImage.length),
                                            msg, "", true, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The listener captures pinNo, so the dialog button
                                                    // copies exactly the PIN shown in the message.
                                                    copyPinCode(pinNo);
                                                }
                                            }, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                DialogUtil.showInformDialog(context, "시스템 오류입니다.\n잠시 후 다시 이용해주세요.", null, true, null);
                            }

                        } else if (trType == 8) {

                            Toast.makeText(CoinOutActivity.this, "잘못된 정보입니다.", Toast.LENGTH_SHORT).show();

                        } else if (trType == 11) {

                            Toast.makeText(CoinOutActivity.this, "잘못된 정보입니다.", Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The superclass handling runs first, then the generic error dialog is shown
                // against the callback's context.
                public void onError(Context ctx, Throwable error) {
                    super.onError(ctx, error);
                    DialogUtil.showInformDialog(ctx, "시스템 오류입니다.\n잠시 후 다시 이용해주세요.", "", true, null);
                }
            });
        }
    };


    /**
     * Puts the PIN on the primary clipboard as a single plain-text clip with a fixed label,
     * replacing any earlier clip. A long toast then confirms the copy.
     */
    private void copyPinCode(String pinCode) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        ClipData clipData = new ClipData(new ClipDescription("캐시팝팝플러스",
                new String[]{"text/plain"}), new ClipData.Item(pinCode));
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(getApplicationContext(), "핀번호를 복사했습니다.\n붙여넣기해서 사용하세요.", Toast.LENGTH_LONG).show();
    }
}
