/*
 * Holds an order tracking reply as public fields: status values, two lists of nested entries and
 * one worker track object. The nested classes are inner classes, so creating one with new needs an
 * orderTrack instance.
 */
package com.xm.greeuser.bean;

import java.util.List;

public class orderTrack {

	public String msg;
	public int httpCode;
	public List<OtList> otList;
	public List<AtList> atList;
	public WorkerTrack workerTrack;
	
	public class OtList {

		public int id;
		public String createTime;
		public String priceEval;
		public String content;
		public String serviceEval;
		public String orderNumber;
		public String spaceUnit;
		public String spaceTime;
		public String title;
	}
	
	public class AtList {
		
		public String createTime;
		public int id;
		public int trackId;
		public String zb;
	}
	
	public class WorkerTrack {
		
		public int id;
		public String orderNumber;
		public String orderZB;
		public String workerZB;
		
	}
	
}
