/*
 * Shows a coupon image built at runtime. onCreate reads a BarcodeDTO from the intent and copies a
 * background drawable into a mutable bitmap. generate() then encodes the barcode number as Code
 * 128 and draws onto that bitmap, at fractional positions, the bars, the spaced-out number, the
 * optional product image and the product text. It shows a copy scaled to the screen width. The
 * same composed bitmap is what saveBarcode() writes as a PNG into the external Download folder,
 * after which a MediaScannerConnection indexes the file.
 */
package com.tnkfactory.ad.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.oned.Code128Writer;
import com.tnkfactory.ad.utils.CppUtil;
import com.tnkfactory.tnksoft.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BarcodeActivity extends Activity {

	private final static String TAG = "###" + BarcodeActivity.class.getSimpleName() + "###";
	/**
	 * Positions are fractions of the background bitmap's width (X) and height (Y). Each X1/Y1 and
	 * X2/Y2 pair bounds a rectangle, while a single X1/Y1 point is where a line of text starts on
	 * its baseline.
	 */
	private final static float PRODUCT_POS_X1 = 0.08F;
	private final static float PRODUCT_POS_Y1 = 0.09F;
	private final static float PRODUCT_POS_X2 = 0.44F;
	private final static float PRODUCT_POS_Y2 = 0.45F;
	private final static float BARCODE_POS_X1 = 0.178F;
	private final static float BARCODE_POS_Y1 = 0.614F;
	private final static float BARCODE_POS_X2 = 0.822F;
	private final static float BARCODE_POS_Y2 = 0.714F;
	private final static float BARNUM_POS_X1 = 0.3F;
	private final static float BARNUM_POS_Y1 = 0.78F;
	private final static float PRD_NAME_X1 = 0.25F;
	private final static float PRD_NAME_Y1 = 0.87F;
	private final static float PRD_PROVIDER_X1 = 0.25F;
	private final static float PRD_PROVIDER_Y1 = 0.915F;
	private final static float PRD_DUE_DATE_X1 = 0.25F;
	private final static float PRD_DUE_DATE_Y1 = 0.956F;

	/**
	 * Kept in a field so ScanClient can call scanFile and disconnect on it after the connection
	 * opens; each save replaces it.
	 */
	private MediaScannerConnection msc = null;
	/**
	 * Shown by saveBarcode and dismissed either when the directory cannot be made or in
	 * onScanCompleted.
	 */
	private ProgressDialog progressDialog = null;

	private BarcodeDTO barcodeDTO = null;
	/**
	 * Mutable copy of the background that generate() draws onto in place, so saveBarcode writes
	 * the composed coupon rather than the blank background.
	 */
	private Bitmap giftiBitmap = null;
	private File saveDir = null;

	// Colors for the bar codes.
	private final static int WHITE 				= 0xFFFFFFFF;
	private final static int BLACK 				= 0xFF000000;
	/**
	 * Pixel height of the rendered barcode strip. Its width is one pixel per module, and
	 * drawBitmap later stretches it into the barcode rectangle.
	 */
	private final static int BARCODE_HEIGHT 	= 60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_tnk_cpp_barcode_layout);

		// The launching code must have put the DTO under this key; every field drawn below comes
		// from it.
		barcodeDTO = (BarcodeDTO)getIntent().getParcelableExtra("EXTRA_0000001");

		TextView descText = (TextView)findViewById(R.id.barcode_prd_desc_txt);
		descText.setText(barcodeDTO.productDesc);
		Bitmap immutable= BitmapFactory.decodeResource(getResources(), R.drawable.giftishow_bg);
		// Canvas needs a mutable bitmap, and copy with true gives a mutable ARGB_8888 one whatever
		// the decoded resource was.
		giftiBitmap = immutable.copy(Bitmap.Config.ARGB_8888,true);

		saveDir = new File(Environment.getExternalStorageDirectory(), "Download");

		/** 저장 버튼 */
		Button saveButton = (Button)findViewById(R.id.barcode_save_button);

		/** 닫기 버튼 */
		ImageView btnClose = (ImageView)findViewById(R.id.btn_back_tnk);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(v -> onBackPressed());

		// SD카드가 마운트 되었는지 체크한다.
		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
			saveButton.setOnClickListener(v -> {

				// SD카드가 사용가능한지 체크
				if ( !CppUtil.availableSDCard(getApplicationContext()) ) {
					DialogUtil.showInformDialog(this,
							getString(R.string.store_product_has_not_sdcard),
							getString(R.string.common_dialog_confirm_btn_text));
					return;
				}

				// 기프티콘 저장
				if ( saveBarcode() ) {
					Toast.makeText(this, getString(R.string.store_product_giftishow_coupon_saved), Toast.LENGTH_SHORT).show();
				}
			});

			// 권한체크
			checkPermission();

		} else {
			saveButton.setVisibility(View.GONE);
		}

		// 바코드 생성
		generate();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The exit animation is replaced only when the activity is really finishing, not when it
		// is merely covered by another.
		if ( isFinishing() ) {
			overridePendingTransition(R.anim.zoom_in, R.anim.slide_right_from_hold);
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

	/** 백버튼 클릭시 처리 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch ( requestCode ) {
			case PermissionCheckUtil.PERMISSION_REQ_CODE : {
				// An empty grantResults array counts as denied and hides the button.
				if ( grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
					Button saveButton = (Button)findViewById(R.id.barcode_save_button);
					saveButton.setVisibility(View.VISIBLE);
				} else {
					Button saveButton = (Button)findViewById(R.id.barcode_save_button);
					saveButton.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------------
	// 접근 권한
	// -----------------------------------------------------------------------------------------------------------------------------

	/**
	 * 접근 권한 체크
	 */
	private void checkPermission() {
		PermissionCheckUtil.OnPermissionCheckListener checkListener = new PermissionCheckUtil.OnPermissionCheckListener() {

			@Override
			public void onPermissionGranted() {
				Button saveButton = (Button)findViewById(R.id.barcode_save_button);
				saveButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPermissionDenied() {
				Button saveButton = (Button)findViewById(R.id.barcode_save_button);
				saveButton.setVisibility(View.GONE);
			}
		};

		PermissionCheckUtil.getInstance()
				.setCheckListener(checkListener)
				.checkPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						PermissionCheckUtil.PERMISSION_REQ_CODE,
						getString(R.string.barcode_dialog_msg_need_storage_permission),
						getString(R.string.common_dialog_confirm_btn_text),
						getString(R.string.common_dialog_cancel_btn_text));
	}


	/**************************************************************************
     * 기프티콘저장
     *************************************************************************/
	private boolean saveBarcode() {
		// The dialog stays up until onScanCompleted dismisses it, so it covers both the file write
		// and the media scan.
		progressDialog = ProgressDialog.show(this, null, "saving...");
		File tempFile = null;
		FileOutputStream fout = null;
		boolean isCompleted = false;
		try {
			// If the directory can neither be found nor created, the method dismisses the dialog
			// itself because no scan will be started to do it.
			if (!saveDir.exists() && !saveDir.mkdirs()) {
				progressDialog.dismiss();
				return false;
			}
			// The file is named by barcode number, so saving the same coupon again overwrites the
			// earlier file.
			tempFile = new File(saveDir, "tnk_giftishow_" + barcodeDTO.barcodeNumber + ".png");
			fout = new FileOutputStream(tempFile);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			giftiBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);

			isCompleted = true;
		} catch (Exception e) {
			isCompleted = false;
		} finally {
			try {
				if (fout != null) fout.close();
			} catch (IOException e) {}
		}

		// The scan starts whether or not the write succeeded, and its completion callback is what
		// dismisses the progress dialog.
		ScanClient scanClient = new ScanClient(tempFile);
		msc = new MediaScannerConnection(this, scanClient);
        msc.connect();
		return isCompleted;
	}

	/**
	 * scanFile is issued only once the scanner service connects, and the dialog dismissal and
	 * disconnect wait for the scan result.
	 */
	private class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

		File mFile = null;

		public ScanClient(File file) {
			mFile = file;
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			if(progressDialog != null) progressDialog.dismiss();
			msc.disconnect();
		}

		@Override
		public void onMediaScannerConnected() {
            msc.scanFile(mFile.getPath(), null);
		}
	}

	/**
	 * For a 1000 x 800 background the result is Rect(178, 491, 822, 571): 800 * 0.614 = 491.2 and
	 * 800 * 0.714 = 571.2 are truncated by the int casts.
	 */
	private Rect getBarcodeRect(int giftiWidth, int giftiHeight) {
		return new Rect((int)(giftiWidth * BARCODE_POS_X1), (int)(giftiHeight * BARCODE_POS_Y1),
				(int)(giftiWidth * BARCODE_POS_X2), (int)(giftiHeight * BARCODE_POS_Y2));
	}

	private Rect getProductRect(int giftiWidth, int giftiHeight) {
		return new Rect((int)(giftiWidth * PRODUCT_POS_X1), (int)(giftiHeight * PRODUCT_POS_Y1),
				(int)(giftiWidth * PRODUCT_POS_X2), (int)(giftiHeight * PRODUCT_POS_Y2));
	}

	/**
	 * Adds two spaces after every fourth character, so "123456789" becomes "1234  5678  9". An
	 * 8-character number ends with a trailing pair of spaces.
	 */
	private String formatBarcodeNumber(String barNumber) {
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < barNumber.length(); i++ ) {
			sb.append(barNumber.charAt(i));
			if ( i % 4 == 3 ) {
				sb.append("  ");
			}
		}
		return sb.toString();
	}

	/** 바코드 이미지 생성 */
	private void generate() {
		// Text sizes are multiplied by display density so they stay the same physical size; 23 at
		// density 3 gives 69 pixels.
		float scale = getScreenScale(this);
		ImageView imageView = (ImageView)findViewById(R.id.barcode_image);

		String barcodeNumber = barcodeDTO.barcodeNumber;
        Bitmap bitmap = generateBarcode(barcodeNumber);

        // 이미지 합성
        int barcodeWidth = bitmap.getWidth();
        int barcodeHeight = bitmap.getHeight();
        int giftiWidth = giftiBitmap.getWidth();
        int giftiHeight = giftiBitmap.getHeight();

        Canvas canvas = new Canvas(giftiBitmap);
        Paint paint = new Paint();
		paint.setTextSize(23.0F * scale);
        // The source rect covers the whole barcode bitmap, so the strip, one pixel per module and
        // 60 high, is stretched to fill the barcode rectangle.
        canvas.drawBitmap(bitmap, new Rect(0, 0, barcodeWidth, barcodeHeight), getBarcodeRect(giftiWidth, giftiHeight), paint);
		// The y value is the text baseline, not its top, so glyphs rise above 78% of the height.
		canvas.drawText(formatBarcodeNumber(barcodeNumber), giftiWidth * BARNUM_POS_X1, giftiHeight * BARNUM_POS_Y1, paint);

		// A coupon without a decodable product image is drawn without it.
		Bitmap productImageMap = barcodeDTO.productImage == null ? null : BitmapFactory.decodeByteArray(barcodeDTO.productImage, 0, barcodeDTO.productImage.length);
		if (productImageMap != null) {
			int imgWidth = productImageMap.getWidth();
			int imgHeight = productImageMap.getHeight();
			canvas.drawBitmap(productImageMap, new Rect(0, 0, imgWidth, imgHeight), getProductRect(giftiWidth, giftiHeight), paint);
		}

		// The three detail lines below share this smaller size and the same left edge at 25% of
		// the width.
		paint.setTextSize(18.0F * scale);
		canvas.drawText(barcodeDTO.productName, giftiWidth * PRD_NAME_X1, giftiHeight * PRD_NAME_Y1, paint);
		canvas.drawText(barcodeDTO.providerName, giftiWidth * PRD_PROVIDER_X1, giftiHeight * PRD_PROVIDER_Y1, paint);
		// The expiry line is drawn as "~ " followed by the date string exactly as received.
		canvas.drawText("~ " + barcodeDTO.expireDate, giftiWidth * PRD_DUE_DATE_X1, giftiHeight * PRD_DUE_DATE_Y1, paint);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int newWidth = metrics.widthPixels;
		// Keeps the background's aspect ratio at screen width. With a 1080-pixel screen and a 500
		// x 800 background, 1080 * 800 / 500 = 1728; multiplying before dividing avoids losing the
		// fraction.
		int newHeight = newWidth * giftiHeight / giftiWidth;
		Bitmap newBitmap = Bitmap.createScaledBitmap(giftiBitmap, newWidth, newHeight, true);

        imageView.setImageBitmap(newBitmap);
        // FIT_XY stretches the scaled copy to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * 바코드 생성
	 *
	 * @param barNumber String
	 * @return Bitmap
	 */
	private Bitmap generateBarcode(String barNumber) {
		Code128Writer codeWriter = new Code128Writer();
		// encode returns one boolean per module, true for a dark bar, and renderBarcode turns this
		// array into pixel columns.
		boolean[] black_white = codeWriter.encode(barNumber);

        StringBuilder sb = new StringBuilder();
		for ( boolean i : black_white ) {
            if ( i ) {
				sb.append("1");
            } else {
				sb.append("0");
            }
		}

		return renderBarcode(black_white);
	}

	/**
	 * Every row repeats the same module pattern. For 100 modules the array holds 100 * 60 = 6000
	 * pixels, filled row by row at offset y * width.
	 */
	private Bitmap renderBarcode(boolean[] black_white) {
		int width = black_white.length;
		int height = BARCODE_HEIGHT;
		int[] pixels = new int[width * height];
		for ( int y = 0; y < height; y++ ) {
			int offset = y * width;
			for ( int x = 0; x < width; x++ ) {
				pixels[offset + x] = black_white[x] ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	// =============================================================================================================
	// 화면 배율 정보 가져오기
	// =============================================================================================================

	/***************************************************************************
	 * 화면 배율 정보 (화면 밀도)
	 *
	 * @param context Context
	 * @return float
	 ***************************************************************************/
	private float getScreenScale(Context context) {
		// Starts at 2 and falls back to 2 if reading the display metrics throws; otherwise it
		// returns the display density.
		float rate = 2;
		try {
			int w = 0;
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			w = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
			rate = metrics.density;
		} catch ( Exception e ) {
			rate = 2f;
		}
		return rate;
	}

}
