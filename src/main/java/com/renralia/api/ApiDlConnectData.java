/*
 * Static holder for server endpoint addresses and fixed protocol values. The url_ fields are
 * mutable public Strings that stay null until assigned. ApiDlForceUpdate, ApiDlGetAgreement and
 * ApiCreateWiget read url_appli_check_version, the two url_policy fields and url_mail_address at
 * request time, so those must be set before the calls. The constants are plain shared values.
 */
package com.renralia.api;

/**
* WEBえアクセスするためのパラメータ 番地等 
 */
public class ApiDlConnectData{
	public static String  url_play_check_web;
	public static String	url_play_check;
	public static String	url_appli_ios_review_check;
	public static String	url_setting_top;
	public static String	url_help;
	public static String	url_rule_preca;
	public static           String	url_chapter;
	public static           String	url_chapter_temp;
	public static  String	url_appli_name_link;
	public static           String	url_news; 																			
	public static  String url_appli_check_version;
	public static  String url_appli_check_maintenance;
	public static  String url_view_maintenance;
	public static String	url_appli_save_lead;
	//MAILアドレス番地用
	public static int MailAdress=0;
	public static String	url_appli_reg_device_ex;
	public static String	url_identify_device;
	public static String	url_request_params;
	public static String	url_question_top;
	public static String	url_question_account;
	public static String	url_personal_info;
	public static String	url_edit_account;
	public static String	url_scene_extra;
	public static String	url_get_item_list;
	public static String	url_set_item_contents;
	public static String	url_set_status;
	public static String	url_get_list;
	public static String	url_get_data;
	public static String	url_payment_status;
	public static String	url_get_story_list;
	public static String	url_buy_check;
	public static String	url_inquire;
	public static String	url_album;
	public static String	url_adv;
	
	/**
	 * All three flags share the value 1, as does CODE_IS_USER_MEMBER below, so they cannot be told
	 * apart by value.
	 */
	public static final int APPFLAG_VALUE = 1;
	public static final int WVFLAG_VALUE = 1;
	public static final int SETFLAG_VALUE = 1;
	//承認ユーザー
	public static final int    CODE_IS_USER_MEMBER     = 1;
	public static  String	url_ahead_ticket_list;
	public static  String	url_ahead_ticket_use;
	public static String	url_push_open_result;
	public static  String	url_ahead_ticket_complete;
	public static  String	url_genre_list_data;
	public static  String	url_get_genre;
	public static  String	url_get_user_payment;
	public static  String	url_get_scenario;
	public static  String	url_get_scenario_extra;
	public static  String	url_substory_scenario;

	public static  String	url_story_expression;
	public static  String	url_story_list;
	public static String	url_download_list;
	public static String	url_image_dl;
	public static String	url_play_history;
	public static String	url_get_status;
	public static String	url_script_dl;
	public static String	url_login_top;
	public static String	url_quality_review;
	public static String	url_transfer_error_log;
	/**
	 * Used by ApiDlGetAgreement: the check address returns the agreement flag and the reg address
	 * records acceptance.
	 */
	public static String	url_policy_check_agreement;
	public static String	url_policy_reg_agreement;
	public static String	url_policy_view_license;
	
	public static   String	url_mail_check;
	/**
	 * ApiCreateWiget.returnMailChechFlagUri appends "ada=" and JSON text directly to this value.
	 */
	public static   String	url_mail_address;
	public static  String	url_user_check;
	public static String	url_mailmag_cancel;
	public static String	url_get_userId;
	public static String	url_regist_entry_mail_input;
	public static String	url_comfirm_ggl_receipt_start;
	public static String	url_comfirm_ggl_receipt_finish;
	//---------------------------------------------------------
	//	JSON関連
	//---------------------------------------------------------
	/* 親階層情報 */
	public static final int		FST_HIERARCHY_TARGET		= 0;
	/**
	 * Index constants: FST_HIERARCHY_TARGET and FST_HIERARCHY_POS are both 0, and
	 * SND_HIERARCHY_POS is 1.
	 */
	public static final int		SND_HIERARCHY_POS			= 1;
	/* データ情報 */
	public static final int		FST_HIERARCHY_POS			= 0;
	/*仕様*/
	public static final String	PREFERENCE_NO_SCENARIO_ID 			= "0";

	/**
	 * String codes; CODE_PLAY_LIMIT_OFF and CODE_SCENARIO_TICKET_ID are digit strings, so they
	 * equal only String values, not ints.
	 */
	public static final String	CODE_SCENARIO_TICKET				= "TICKET_U";
	public static final String	CODE_ERROR_TICKET					= "TICKET_E";
	public static final String	CODE_PLAY_LIMIT_OFF					= "1";
	public static final String	CODE_SCENARIO_TICKET_ID				= "99999999";

	public static final String	CODE_SCENARIO_CLEAR				= "CLEAR";
	public static final String	CODE_ERROR_SCENARIO				= "NOT_FOUND";
}
