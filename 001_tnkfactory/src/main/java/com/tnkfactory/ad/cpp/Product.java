/*
 * Holds only constants: string field names for product groups, products and transactions, and
 * integer codes for transaction types; it keeps no state and has no methods.
 */
package com.tnkfactory.ad.cpp;

public class Product {
	public static final String GRP_CD               = "grp_cd";
	public static final String GRP_NM               = "grp_nm";
	public static final String IMG_YN               = "img_yn";
	public static final String UPDATE_DATE          = "updt_dt";
	
	/**
	 * Field names are grouped by subject: group data first, then due day and pin number, then
	 * product details.
	 */
	public static final String DUE_DY               = "due_dy";
	public static final String PIN_NO               = "pin_no";
	
	public static final String PRD_CD               = "prd_cd";
	public static final String PRD_NM               = "prd_nm";
	public static final String PRD_DESC             = "prd_desc";
	public static final String PRD_IMAGE            = "prd_img";
	public static final String PRD_REMARK           = "prd_remark";
	
	/**
	 * Price, point, category, corporation, fee and transaction fields follow, each value in
	 * lowercase snake_case.
	 */
	public static final String PRD_PRICE            = "prd_price";
	public static final String PNT_AMT              = "pnt_amt";
	public static final String CAT_CD               = "cat_cd";
	public static final String CAT_NM               = "cat_nm";
	public static final String CORP_NM              = "corp_nm";
	public static final String CMS_FEE              = "cms_fee";
	public static final String EXT_INFO             = "ext_info";
	public static final String TR_TYPE              = "tr_type";
	public static final String TR_ID                = "tr_id";
	public static final String TR_DT                = "tr_dt";
	public static final String TR_PNT               = "tr_pnt";
	public static final String RECVR_INOF           = "recvr_info";   // 수신자 정보
	
	/**
	 * Transaction type codes run from 1 to 11 with each value used once, so a switch over them has
	 * no overlap; 0 is not assigned.
	 */
	public static final int TR_TYPE_GIFTISHOW = 1; 
	public static final int TR_TYPE_SMS 	  = 2;
	public static final int TR_TYPE_EMAIL 	  = 3;
	public static final int TR_TYPE_COOP 	  = 4; //제휴
	public static final int TR_TYPE_ADDRESS	  = 5;
	public static final int TR_TYPE_TEENCASH	  = 6;
	public static final int TR_TYPE_MHOWS		  = 7;
	public static final int TR_TYPE_PHONEBILL  	  = 8;
	public static final int TR_TYPE_SHOPINSHOP	  = 9;
	public static final int TR_TYPE_SHOW_PIN	  = 10;
	public static final int TR_TYPE_CASH_OUT	  = 11;
}
