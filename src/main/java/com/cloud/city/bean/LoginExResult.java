/*
 * Groups one set of account values into a single object: a token and a time string, the member's
 * nickname and head-portrait string, three int binding values, three double profit figures, eight
 * int counters, and six id or name strings. All 24 values go in through the single positional
 * constructor. Each can then be read or replaced on its own through its getter and setter. Nothing
 * is derived, parsed or checked, so nulls and any numbers pass through unchanged.
 */
package com.cloud.city.bean;

public class LoginExResult {

	/**
	 * Arguments are positional and many neighbours share a type, such as the eight int counters
	 * and the six trailing strings. Swapping two of them in a call still compiles and silently
	 * stores each value in the other's field, so a call must match this parameter order exactly.
	 */
	public LoginExResult(String Token,String MaxTime, String Member_NickName,String Member_HeadPortrait, int WeChatBinding
			, int AliBinding, int BankBinding
			, double OrderProfit, double CloudMoneyProfit, double SettlementProfit
			, int OrderMessageCount, int FollowCount
			, int SecondMemberCount, int OnLineOrderCount, int LineOrderCount
			, int BasketCount, int NotPayOrderCount,int MemberDynamicCount
			, String Member_OId,String Merchant_OId,String Member_Id,String Merchant_Id
			,String Cycle_Id,String Cycle_Name) {
		super();
		this.Token = Token;
		// MaxTime is kept as a String, so no date or number parsing happens here, and callers get
		// back exactly the text passed in.
		this.MaxTime=MaxTime;
		this.Member_NickName = Member_NickName;
		this.Member_HeadPortrait = Member_HeadPortrait;
		// The three binding values are plain ints with no range check, so any integer is stored as
		// given.
		this.WeChatBinding = WeChatBinding;
		this.AliBinding = AliBinding;
		this.BankBinding = BankBinding;
		// The profits are stored as doubles exactly as passed, and no rounding or scale is applied
		// in this class.
		this.OrderProfit = OrderProfit;
		this.CloudMoneyProfit = CloudMoneyProfit;
		this.SettlementProfit = SettlementProfit;
		// These counters are assigned without checks, so a zero or negative count is stored as
		// given.
		this.OrderMessageCount = OrderMessageCount;
		this.FollowCount = FollowCount;
		this.SecondMemberCount = SecondMemberCount;
		this.OnLineOrderCount = OnLineOrderCount;
		this.LineOrderCount = LineOrderCount;
		this.BasketCount = BasketCount;
		this.NotPayOrderCount = NotPayOrderCount;
		this.MemberDynamicCount = MemberDynamicCount;
		// The two OId strings are separate fields from Member_Id and Merchant_Id. Changing one of
		// them through its setter leaves the other unchanged.
		this.Member_OId=Member_OId;
		this.Merchant_OId=Merchant_OId;
		this.Member_Id=Member_Id;
		this.Merchant_Id=Merchant_Id;
		this.Cycle_Id=Cycle_Id;
		this.Cycle_Name=Cycle_Name;
	}

	/**
	 * Each getter returns the field as last written by the constructor or its setter, with no copy
	 * and no default, so a null passed in comes back as null.
	 */
	public String getToken() {
		return Token;
	}

	/**
	 * Each setter overwrites its field outright with no validation. Every holder of a reference to
	 * this object sees the new value.
	 */
	public void setToken(String token) {
		Token = token;
	}

	public String getMaxTime() {
		return MaxTime;
	}

	public void setMaxTime(String maxTime) {
		MaxTime = maxTime;
	}

	public String getMember_NickName() {
		return Member_NickName;
	}

	public void setMember_NickName(String member_NickName) {
		Member_NickName = member_NickName;
	}

	public String getMember_HeadPortrait() {
		return Member_HeadPortrait;
	}

	public void setMember_HeadPortrait(String member_HeadPortrait) {
		Member_HeadPortrait = member_HeadPortrait;
	}

	public int getWeChatBinding() {
		return WeChatBinding;
	}

	public void setWeChatBinding(int weChatBinding) {
		WeChatBinding = weChatBinding;
	}

	public int getAliBinding() {
		return AliBinding;
	}

	public void setAliBinding(int aliBinding) {
		AliBinding = aliBinding;
	}

	public int getBankBinding() {
		return BankBinding;
	}

	public void setBankBinding(int bankBinding) {
		BankBinding = bankBinding;
	}

	public double getOrderProfit() {
		return OrderProfit;
	}

	public void setOrderProfit(double orderProfit) {
		OrderProfit = orderProfit;
	}

	public double getCloudMoneyProfit() {
		return CloudMoneyProfit;
	}

	public void setCloudMoneyProfit(double cloudMoneyProfit) {
		CloudMoneyProfit = cloudMoneyProfit;
	}

	public double getSettlementProfit() {
		return SettlementProfit;
	}

	public void setSettlementProfit(double settlementProfit) {
		SettlementProfit = settlementProfit;
	}

	public int getOrderMessageCount() {
		return OrderMessageCount;
	}

	public void setOrderMessageCount(int orderMessageCount) {
		OrderMessageCount = orderMessageCount;
	}

	public int getFollowCount() {
		return FollowCount;
	}

	public void setFollowCount(int followCount) {
		FollowCount = followCount;
	}

	public int getSecondMemberCount() {
		return SecondMemberCount;
	}

	public void setSecondMemberCount(int secondMemberCount) {
		SecondMemberCount = secondMemberCount;
	}

	public int getOnLineOrderCount() {
		return OnLineOrderCount;
	}

	public void setOnLineOrderCount(int onLineOrderCount) {
		OnLineOrderCount = onLineOrderCount;
	}

	public int getLineOrderCount() {
		return LineOrderCount;
	}

	public void setLineOrderCount(int lineOrderCount) {
		LineOrderCount = lineOrderCount;
	}

	public int getBasketCount() {
		return BasketCount;
	}

	public void setBasketCount(int basketCount) {
		BasketCount = basketCount;
	}

	public int getNotPayOrderCount() {
		return NotPayOrderCount;
	}

	public void setNotPayOrderCount(int notPayOrderCount) {
		NotPayOrderCount = notPayOrderCount;
	}

	public int getMemberDynamicCount() {
		return MemberDynamicCount;
	}

	public void setMemberDynamicCount(int memberDynamicCount) {
		MemberDynamicCount = memberDynamicCount;
	}

	public String getMember_OId() {
		return Member_OId;
	}

	public void setMember_OId(String member_OId) {
		Member_OId = member_OId;
	}

	public String getMerchant_OId() {
		return Merchant_OId;
	}

	public void setMerchant_OId(String merchant_OId) {
		Merchant_OId = merchant_OId;
	}

	public String getMember_Id() {
		return Member_Id;
	}

	public void setMember_Id(String member_Id) {
		Member_Id = member_Id;
	}

	public String getMerchant_Id() {
		return Merchant_Id;
	}

	public void setMerchant_Id(String merchant_Id) {
		Merchant_Id = merchant_Id;
	}

	public String getCycle_Id() {
		return Cycle_Id;
	}

	public void setCycle_Id(String cycle_Id) {
		Cycle_Id = cycle_Id;
	}

	public String getCycle_Name() {
		return Cycle_Name;
	}

	public void setCycle_Name(String cycle_Name) {
		Cycle_Name = cycle_Name;
	}

	/**
	 * Because the only constructor assigns all 24 fields, none is left at its default of null, 0
	 * or 0.0 after construction.
	 */
	private String Token;
	private String MaxTime;
	private String Member_NickName;
	private String Member_HeadPortrait;
	private int WeChatBinding;
	private int AliBinding;
	private int BankBinding;
	
	
	private double OrderProfit;
	private double CloudMoneyProfit;
	private double SettlementProfit;
	
	private int OrderMessageCount;
	private int FollowCount;
	private int SecondMemberCount;
	private int OnLineOrderCount;
	private int LineOrderCount;
	private int BasketCount;
	private int NotPayOrderCount;
	private int MemberDynamicCount;
	private String Member_OId;
	private String Merchant_OId;
	private String Member_Id;
	private String Merchant_Id;
	private String Cycle_Id;
	private String Cycle_Name;
	
}
