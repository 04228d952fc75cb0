/*
 * Bundles one set of payment fields: six WeChat app-payment strings, an int platform code, and
 * nine more strings for extension data, charset, signature type, status, message, services, token
 * id, signature and trade number. All sixteen values go in through one positional constructor.
 * After that each can be read or replaced on its own, and nothing is signed, checked or formatted
 * here.
 */
package com.cloud.city.bean;

public class PayBean {

	//微信
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	/**
	 * The timestamp is a String, so no clock is read and no time conversion happens in this class.
	 */
	private String timestamp;
	/**
	 * package_1 holds the value that would be named package; package is a reserved word in Java
	 * and cannot be a field name.
	 */
	private String package_1;
	
	//统一
	private int plateform;//0微信 1 支付宝
	private String extData;
	private String charset;
	private String sign_type;
	private String status;
	private String message;
	private String services;
	private String token_id;
	/**
	 * The signature is stored as given and is never computed or compared against the other fields
	 * here.
	 */
	private String sign;
	private String out_trade_no;

	/**
	 * Every parameter except plateform is a String, so a call that swaps two of them, such as sign
	 * and token_id, still compiles and stores each in the wrong field. The order must match this
	 * list.
	 */
	public PayBean(String appid, String partnerid,String prepayid , String noncestr,String timestamp
			,String package_1 , int plateform , String extData
			,String charset ,String sign_type ,String status
			,String message ,String services
			,String token_id ,String sign ,String out_trade_no) {
		super();
		
		this.appid = appid;
		this.partnerid = partnerid;
		this.prepayid = prepayid;
		this.noncestr = noncestr;
		this.timestamp = timestamp;
		this.package_1 = package_1;
		this.plateform = plateform;
		this.extData = extData;
		this.charset = charset;
		this.sign_type = sign_type;
		this.status = status;
		this.message = message;
		this.services = services;
		this.token_id = token_id;
		this.sign = sign;
		this.out_trade_no = out_trade_no;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getPackage_1() {
		return package_1;
	}

	public void setPackage_1(String package_1) {
		this.package_1 = package_1;
	}

	public int getPlateform() {
		return plateform;
	}

	public void setPlateform(int plateform) {
		this.plateform = plateform;
	}

	public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public String getToken_id() {
		return token_id;
	}

	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
	
}
