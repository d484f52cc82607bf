/*
 * Carries per-channel sharing figures as plain ints and builds them from JSON through
 * objectFromData. Six keys (pyq, qqkj, wb, wxhy, qqhy, dx) each appear in four forms: with a fee
 * prefix, bare, with a number suffix and with a total suffix. One more field, totalintegral,
 * stands alone. The getters and setters only read and write these fields and compute nothing.
 */
package com.ralneto.model;

import com.google.gson.Gson;

public class ShareDetailData {
	/**
	 * Gson matches JSON keys to these field names exactly as spelled, so renaming a field stops it
	 * from being filled without any error, and a key missing from the JSON leaves the int at 0.
	 */
	private int feepyq;
	private int feeqqkj;

	private int feewb;
	private int feewxhy;
	private int feeqqhy;
	private int feedx;

	private int pyq;
	private int qqkj;

	private int wb;
	private int wxhy;

	private int qqhy;
	private int dx;

	private int pyqnumber;
	private int qqkjnumber;

	private int wbnumber;
	private int wxhynumber;
	private int qqhynumber;
	private int dxnumber;

	private int pyqtotal;
	private int qqkjtotal;
	private int wbtotal;
	private int wxhytotal;
	private int qqhytotal;
	private int dxtotal;
	/**
	 * Nothing here adds the per-channel totals into this field, so it holds only what the JSON
	 * supplied.
	 */
	private int totalintegral;

	/**
	 * Builds a new Gson on every call and fills a fresh instance by reflection. A null argument
	 * gives null, malformed JSON throws JsonSyntaxException, and JSON keys with no matching field
	 * are ignored.
	 */
	public static ShareDetailData objectFromData(String str) {

		return new Gson().fromJson(str, ShareDetailData.class);
	}

	/**
	 * The accessor pairs below follow the field order: fee-prefixed first, then the bare keys,
	 * then the number and total suffixes.
	 */
	public int getFeepyq() {
		return feepyq;
	}

	public void setFeepyq(int feepyq) {
		this.feepyq = feepyq;
	}

	public int getFeeqqkj() {
		return feeqqkj;
	}

	public void setFeeqqkj(int feeqqkj) {
		this.feeqqkj = feeqqkj;
	}

	public int getFeewb() {
		return feewb;
	}

	public void setFeewb(int feewb) {
		this.feewb = feewb;
	}

	public int getFeewxhy() {
		return feewxhy;
	}

	public void setFeewxhy(int feewxhy) {
		this.feewxhy = feewxhy;
	}

	public int getFeeqqhy() {
		return feeqqhy;
	}

	public void setFeeqqhy(int feeqqhy) {
		this.feeqqhy = feeqqhy;
	}

	public int getFeedx() {
		return feedx;
	}

	public void setFeedx(int feedx) {
		this.feedx = feedx;
	}

	public int getPyq() {
		return pyq;
	}

	public void setPyq(int pyq) {
		this.pyq = pyq;
	}

	public int getQqkj() {
		return qqkj;
	}

	public void setQqkj(int qqkj) {
		this.qqkj = qqkj;
	}

	public int getWb() {
		return wb;
	}

	public void setWb(int wb) {
		this.wb = wb;
	}

	public int getWxhy() {
		return wxhy;
	}

	public void setWxhy(int wxhy) {
		this.wxhy = wxhy;
	}

	public int getQqhy() {
		return qqhy;
	}

	public void setQqhy(int qqhy) {
		this.qqhy = qqhy;
	}

	public int getDx() {
		return dx;
	}

	public void setDx(int dx) {
		this.dx = dx;
	}

	public int getPyqnumber() {
		return pyqnumber;
	}

	public void setPyqnumber(int pyqnumber) {
		this.pyqnumber = pyqnumber;
	}

	public int getQqkjnumber() {
		return qqkjnumber;
	}

	public void setQqkjnumber(int qqkjnumber) {
		this.qqkjnumber = qqkjnumber;
	}

	public int getWbnumber() {
		return wbnumber;
	}

	public void setWbnumber(int wbnumber) {
		this.wbnumber = wbnumber;
	}

	public int getWxhynumber() {
		return wxhynumber;
	}

	public void setWxhynumber(int wxhynumber) {
		this.wxhynumber = wxhynumber;
	}

	public int getQqhynumber() {
		return qqhynumber;
	}

	public void setQqhynumber(int qqhynumber) {
		this.qqhynumber = qqhynumber;
	}

	public int getDxnumber() {
		return dxnumber;
	}

	public void setDxnumber(int dxnumber) {
		this.dxnumber = dxnumber;
	}

	public int getPyqtotal() {
		return pyqtotal;
	}

	public void setPyqtotal(int pyqtotal) {
		this.pyqtotal = pyqtotal;
	}

	public int getQqkjtotal() {
		return qqkjtotal;
	}

	public void setQqkjtotal(int qqkjtotal) {
		this.qqkjtotal = qqkjtotal;
	}

	public int getWbtotal() {
		return wbtotal;
	}

	public void setWbtotal(int wbtotal) {
		this.wbtotal = wbtotal;
	}

	public int getWxhytotal() {
		return wxhytotal;
	}

	public void setWxhytotal(int wxhytotal) {
		this.wxhytotal = wxhytotal;
	}

	public int getQqhytotal() {
		return qqhytotal;
	}

	public void setQqhytotal(int qqhytotal) {
		this.qqhytotal = qqhytotal;
	}

	public int getDxtotal() {
		return dxtotal;
	}

	public void setDxtotal(int dxtotal) {
		this.dxtotal = dxtotal;
	}

	public int getTotalintegral() {
		return totalintegral;
	}

	public void setTotalintegral(int totalintegral) {
		this.totalintegral = totalintegral;
	}

}
