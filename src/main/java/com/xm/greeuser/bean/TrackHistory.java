/*
 * Holds a parsed tracking reply as public fields: status values, two lists of nested track entries
 * and one data object. The nested classes are inner classes, so creating one with new needs an
 * enclosing TrackHistory.
 */
package com.xm.greeuser.bean;

import java.util.List;

public class TrackHistory {

	public String msg;
	public int httpCode;
	public int retCode;
	public String retMsg;
	public List<OrderTrackHistory> OrderTrackHistory;
	public List<WorkerTrack> WorkerTrack;
	public Data data;
	
	public class OrderTrackHistory {
		public int id;
		public int serviceEvalLevel;
		public int servicePriceLevel;
		public String content;
		public String orderNumber;
		public String spaceUnit;
		public String spaceTime;
		public String title;
	}
	
	public class WorkerTrack {
		public int id;
		public int trackId;
		public String coordinate;
	}
	
	public class Data {
		public String order_number;
		public String order_address_coordinate;
		public String worker_address_coordinate;
		public int id;
	}
	
}
