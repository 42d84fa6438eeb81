/*
 * Holds one ad product read from a server ValueObject and fetches its image. The ValueObject
 * constructor runs parse and then stamps createdAt, while the no-argument constructor only sets
 * productId to 0 and stamps the time. loadImage works from the parsed image URL alone.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

class AdInfo {

	public long getProductId() {
		return productId ;
	}

	public String getPayStatus() {
		return payStatus ;
	}

	public String getProductTitle() {
		return productTitle ;
	}

	public String getProductDesc() {
		return productDesc ;
	}

	public long getPointAmount() {
		return pointAmount ;
	}

	public String getPointUnit() {
		return pointUnit ;
	}

	public String getImageUrl() {
		return imageUrl ;
	}

	public String getClickUrl() {
		return clickUrl ;
	}

	private long   createdAt = 0L ;

	private int     adType = 4 ;
	private int     actionId = -1 ;
	private String  trType = "" ;
	private int     adForm = 0 ;
	private long    updateDate = 0L ;

	private int     retCode = 0 ;
	private String  retMsg = null ;

	private long    productId = 0L ;
	private int     productType = 0 ;

	private String  payStatus = "N" ;
	private String  productTitle = "" ;
	private String  corpDesc = "" ;
	private String  productDesc = "" ;

	private long    pointAmount = 0L ;
	private String  pointUnit = null ;

	private String  imageUrl = null ;
	private String  clickUrl = null ;

	//--------------------------------------------------------------------------

	public AdInfo() {
		this.productId = 0L ;
		this.createdAt = System.currentTimeMillis() ;
	}

	public AdInfo( ValueObject vo ) {
		parse(vo) ;
		this.createdAt = System.currentTimeMillis() ;
	}

	void parse( ValueObject vo ) {
		// A null or empty object sets productId to 0 and returns, leaving every other field at its
		// default or earlier value.
		if ( vo == null || vo.size() == 0 ) {
			this.productId = 0 ;
			return ;
		}

		// The result code is checked first; when it is nonzero only retCode and retMsg change, so
		// the product fields keep their defaults.
		retCode = vo.getInt( "ret_cd" ) ;
		retMsg = vo.getString( "ret_msg" ) ;
		if ( retCode != 0 ) {
			return ;
		}

		// Each read passes the field's current value as the fallback, so a key missing from the
		// response leaves that field as it was.
		adType = vo.getInt("ad_type",adType);
		actionId = vo.getInt("actn_id",actionId);
		trType = vo.getString("tr_type",trType);
		adForm = vo.getInt("ad_form",adForm);
		updateDate = vo.getLong("updt_dt",updateDate);

		productId = vo.getLong( "prd_id", productId ) ;
		productType = vo.getInt( "prd_type", productType ) ;

		payStatus = vo.getString( "pay_statcd", payStatus ) ;
		productTitle = vo.getString( "prd_title", productTitle ) ;
		corpDesc = vo.getString( "corp_desc", corpDesc ) ;
		productDesc = vo.getString( "prd_desc", productDesc ) ;

		pointAmount = vo.getLong( "pnt_amt", pointAmount ) ;
		pointUnit = vo.getString( "pnt_unit", pointUnit ) ;

		imageUrl = vo.getString( "img_url", imageUrl ) ;
		clickUrl = vo.getString( "clck_url", clickUrl ) ;
	}

	//--------------------------------------------------------------------------

	public Bitmap loadImage( Context context ) {
		// Without an image URL the call returns null and never reaches ImageUtils.
		if ( imageUrl == null ) {
			return null ;
		}

		return ImageUtils.loadBitmap( context, imageUrl, 0L ) ;
	}

	//--------------------------------------------------------------------------

}
