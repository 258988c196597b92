/*
 * Plain serializable bean carrying the values of one payment request as strings: order and
 * product, merchant id and signature, app id, hint and token, notification address, portal id,
 * price and three reserved slots. Fields are set one at a time through setters and read back
 * through getters where getters exist. Nothing is validated or converted, so a price such as
 * "1.00" stays text. toString joins every field, set or not, into one line, and unset fields print
 * as null.
 */
package unnamed;

import java.io.Serializable;

public class AppInfo implements Serializable {

	/**
	 * Fixed stream version id: changing it makes previously serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6084505118630421460L;
	private String orderId;
	private String productName;
	private String merchantId;
	private String merchantSign;
	private String skyId;
	
	private String appId;
	private String appHint;
	private String token;

	private String notifyAddress;
	private String portalId;
	private String price;
	private String reserved1;
	private String reserved2;
	private String reserved3;
	
	
	public String getMerchantId() {
        return merchantId;
    }
    
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
    
    public String getMerchantSign() {
        return merchantSign;
    }
    
    /**
     * Unlike the other setters, this one returns the value it stored, so a call can be used inside
     * an expression.
     */
    public String setMerchantSign(String merchantSign) {
        return this.merchantSign = merchantSign;
    }
    
    public String getSkyId() {
        return this.skyId;
    }
    public void setSkyId(String skyId) {
        this.skyId=skyId;
    }
    
    public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppHint() {
		return appHint;
	}

	public void setAppHint(String appHint) {
		this.appHint = appHint;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setNotifyAddress(String notifyAddress) {
		this.notifyAddress = notifyAddress;
	}
	
	public void setPortalId(String portalId) {
		this.portalId = portalId;
	}
	
	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}
	
	public void setReserved2(String reserved2) {
		this.reserved2= reserved2;
	}
	
	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
    
	@Override
	public String toString() {
		// Fields appear in alphabetical order of their names, not in declaration order.
		return "AppInfo [appHint=" + appHint + ", appId=" + appId + ", merchantId=" + merchantId + ", merchantSign=" + merchantSign
				+ ", notifyAddress=" + notifyAddress + ", orderId=" 
				+ orderId + ", portalId=" + portalId + ", price=" + price + ", productName=" + productName 
				+ ", reserved1=" + reserved1 + ", reserved2=" + reserved2
				+ ", reserved3=" + reserved3 +", skyId=" + skyId+", token="+token+ "]";
	}

}
