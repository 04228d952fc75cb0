/*
 * Holds two Strings, Extens and Money, set by the constructor. Money is text and must be parsed
 * before any arithmetic.
 */
package com.cloud.city.bean;

//红包信息
public class RedEnvelopeResult {
	public RedEnvelopeResult(String extens,String money) {
		super();
		this.Extens = extens;
		this.Money = money;
	}

	public String getExtens() {
		return Extens;
	}

	public String getMoney() {
		return Money;
	}

	public void setExtens(String extens) {
		Extens = extens;
	}

	public void setMoney(String money) {
		Money = money;
	}

	String Extens;
	String Money;
}
