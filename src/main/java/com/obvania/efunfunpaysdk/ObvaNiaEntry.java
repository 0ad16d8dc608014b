/*
 * Holds one payment method as the pay-method list reads it. Type 0 shows a method name chosen by
 * gold_code, type 1 hides that name, and the last path segment of pic_url names the cached logo
 * file.
 */
package com.obvania.efunfunpaysdk;

public class ObvaNiaEntry {
	private int type;
	private String language;
	private String pic_url;    // 支付logo图片地址
	private String skip_url;
	private String gold_code; // 支付类型代码 如card online等
	private String areacode;
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getSkip_url() {
		return skip_url;
	}
	public void setSkip_url(String skip_url) {
		this.skip_url = skip_url;
	}
	public String getGold_code() {
		return gold_code;
	}
	public void setGold_code(String gold_code) {
		this.gold_code = gold_code;
	}
	public String getAreacode() {
		return areacode;
	}
	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}
	
	
	
}
