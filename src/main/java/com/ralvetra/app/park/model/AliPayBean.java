/*
 * Holds a payment-order reply parsed by Gson: the BaseBean fields, a debug string, order fields
 * read from top-level keys, and a nested BodyBean read from the "body" key. BodyBean repeats the
 * same order keys under X-suffixed Java names, which @SerializedName maps back to the plain JSON
 * names. A reply can therefore supply those keys at either level, and each level fills its own
 * object. Both classes implement Serializable, so the whole bean, nested body included, can go
 * through Java serialization.
 */
package com.ralvetra.app.park.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AliPayBean extends BaseBean implements Serializable {

	/**
	 * Filled only when the reply has a "body" object; otherwise it stays null.
	 */
	private BodyBean body;
	private String debug;

	public BodyBean getBody() {
		return body;
	}

	public void setBody(BodyBean body) {
		this.body = body;
	}

	public String getDebug() {
		return debug;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	/**
	 * Public fields that Gson matches to top-level keys of the same name; each stays null when the
	 * reply omits it.
	 */
	public String itBPay;
	public String orderNo;

	public String partnerId;

	public String paymentType;
	public String payNotifyUrl;
	public String sign;
	public String signType;
	public String productName;
	public String rsaprivateKey;
	public String rsapublicKey;
	public String productDetails;
	public String totalFee;


	/**
	 * Must stay Serializable, because body is part of AliPayBean's serialized state and a
	 * non-serializable body would make serializing the outer bean throw NotSerializableException.
	 */
	public static class BodyBean implements Serializable {

		/**
		 * charset and service have no annotation, so their JSON keys are the field names
		 * themselves.
		 */
		private String charset;
		/**
		 * Gson reads and writes this field as "productDetails". Renaming the Java field leaves
		 * parsing unchanged, but changing the annotation breaks it.
		 */
		@SerializedName("productDetails")
		private String productDetailsX;
		@SerializedName("productName")
		private String productNameX;
		@SerializedName("orderNo")
		private String orderNoX;
		@SerializedName("totalFee")
		private String totalFeeX;
		@SerializedName("partnerId")
		private String partnerIdX;
		@SerializedName("signType")
		private String signTypeX;
		@SerializedName("paymentType")
		private String paymentTypeX;
		@SerializedName("itBPay")
		private String itBPayX;
		@SerializedName("payNotifyUrl")
		private String payNotifyUrlX;
		@SerializedName("sign")
		private String signX;
		private String service;

		@SerializedName("rsaprivateKey")
		private String rsaprivateKeyX;
		
		@SerializedName("rsapublicKey")
		private String rsapublicKeyX;
		public String getPayNotifyUrlX() {
			return payNotifyUrlX;
		}

		public void setPayNotifyUrlX(String payNotifyUrlX) {
			this.payNotifyUrlX = payNotifyUrlX;
		}

		public String getPartnerIdX() {
			return partnerIdX;
		}

		public void setPartnerIdX(String partnerIdX) {
			this.partnerIdX = partnerIdX;
		}

		public String getOrderNoX() {
			return orderNoX;
		}

		public void setOrderNoX(String orderNoX) {
			this.orderNoX = orderNoX;
		}

		public String getCharset() {
			return charset;
		}

		public void setCharset(String charset) {
			this.charset = charset;
		}

		public String getProductDetailsX() {
			return productDetailsX;
		}

		public void setProductDetailsX(String productDetailsX) {
			this.productDetailsX = productDetailsX;
		}

		public String getProductNameX() {
			return productNameX;
		}

		public void setProductNameX(String productNameX) {
			this.productNameX = productNameX;
		}

		public String getTotalFeeX() {
			return totalFeeX;
		}

		public void setTotalFeeX(String totalFeeX) {
			this.totalFeeX = totalFeeX;
		}

		public String getPaymentTypeX() {
			return paymentTypeX;
		}

		public void setPaymentTypeX(String paymentTypeX) {
			this.paymentTypeX = paymentTypeX;
		}

		public String getSignTypeX() {
			return signTypeX;
		}

		public void setSignTypeX(String signTypeX) {
			this.signTypeX = signTypeX;
		}

		public String getItBPayX() {
			return itBPayX;
		}

		public void setItBPayX(String itBPayX) {
			this.itBPayX = itBPayX;
		}

		public String getSignX() {
			return signX;
		}

		public void setSignX(String signX) {
			this.signX = signX;
		}

		public String getService() {
			return service;
		}

		public void setService(String service) {
			this.service = service;
		}

		public String getRsaprivateKeyX() {
			return rsaprivateKeyX;
		}

		public void setRsaprivateKeyX(String rsaprivateKeyX) {
			this.rsaprivateKeyX = rsaprivateKeyX;
		}

		public String getRsapublicKeyX() {
			return rsapublicKeyX;
		}

		public void setRsapublicKeyX(String rsapublicKeyX) {
			this.rsapublicKeyX = rsapublicKeyX;
		}
	}
}
