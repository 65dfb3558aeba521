/*
 * Builds a 49-cell month grid of MCalendar objects. Row 0 holds weekday headings and day numbers
 * start in the column of the month's first weekday. Each day's flag is set to 1 when that day can
 * be picked. getInstance must run first to record today's date. lastMonth and nextMonth then move
 * the shared nowdate along with curYear and curMonth, and getCalendar reads those to fill the
 * grid.
 */
package com.telvilin.cstc.view;

import com.telvilin.cstc.bean.MCalendar;
import com.telvilin.cstc.utils.DateTool;

import java.util.Calendar;

public class Calendar_View1 {
/**
 * Shared by every method: getCalendar resets it to the 1st of the shown month, so after any call
 * it tracks the displayed month, not today.
 */
Calendar nowdate=Calendar.getInstance();
	public int curYear0;
	public int curMonth0;
	public int curYear;
	public int curMonth;
	public int monthOfDate;

	public void getInstance(){
		  // Calendar.MONTH is zero-based, hence +1. curYear0 and curMonth0 keep today's month
		  // fixed while curYear and curMonth move.
		  curMonth=nowdate.get(Calendar.MONTH)+1;
		  curYear=nowdate.get(Calendar.YEAR);
		  curMonth0=nowdate.get(Calendar.MONTH)+1;
		  curYear0=nowdate.get(Calendar.YEAR);
		  monthOfDate = nowdate.get(Calendar.DAY_OF_MONTH);
	}
    public int getYear(){
    	return curYear;
    }
    public int getMonth(){
    	return curMonth;
    }
	public void lastMonth(){
		nowdate.add(Calendar.MONTH, -1);
		  curMonth=nowdate.get(Calendar.MONTH)+1;
		  curYear=nowdate.get(Calendar.YEAR);

	}
	public void nextMonth(){
		nowdate.add(Calendar.MONTH, 1);
		  curMonth=nowdate.get(Calendar.MONTH)+1;
		  curYear=nowdate.get(Calendar.YEAR);
		  

	}
	 public MCalendar[] getCalendar() 
	 {
		 // 7 heading cells plus 42 day slots, six weeks. A 31-day month starting on Saturday (week
		 // 6) reaches index 6+30+7 = 43.
		 MCalendar[] cells=new MCalendar[49];
		 for (int i = 0; i < 49; i++) {
			 cells[i]=new MCalendar();
		 }
	        // Moves nowdate to the 1st of the shown month. DAY_OF_WEEK minus 1 gives 0 for Sunday
	        // up to 6 for Saturday, the columns of the headings.
	        nowdate.set(curYear,curMonth-1,1);
	        //Calendar.MONDAY:2;Calendar.SUNDAY:1
	        int week=nowdate.get(Calendar.DAY_OF_WEEK)-1;
	        
	      //求出本月的天数
	        int day=0;
	        // The day count comes from the month number alone. February has 29 days when the year
	        // is divisible by 4 but not by 100, or divisible by 400: 2000 and 2024 get 29, 1900
	        // gets 28.
	        if(curMonth==1||curMonth==3||curMonth==5||curMonth==7||curMonth==8||curMonth==10||curMonth==12)
	        {
	        	day=31;
	        }
	        if(curMonth==4||curMonth==6||curMonth==9||curMonth==11)
	        {
	        			day=30;
	        }
	        if(curMonth==2){
	            //判断是否为闰年
	        	if(((curYear%4==0)&&(curYear%100!=0))||(curYear%400==0)){
	        		day =29;
	        	} 
	        	else{
	        		day=28;
	        	}
	        }
	        int n=1;
	        
	        cells[0].setHAO("日");
	        cells[1].setHAO("一");
	        cells[2].setHAO("二");
	        cells[3].setHAO("三");
	        cells[4].setHAO("四");
	        cells[5].setHAO("五");
	        cells[6].setHAO("六");
	      // Day n goes in cells[i+7], past the heading row. If the 1st falls on a Wednesday, week
	      // is 3 and day 1 lands in cells[10].
	      for(int i=week;i<week+day;i++)
	      {
	    	  cells[i+7].setHAO(String.valueOf(n));
	    	  // Flag 1 covers today and later: in today's month only days n >= today's day, and
	    	  // every day of a later month or year. Earlier months keep whatever flag a new
	    	  // MCalendar starts with.
	    	  if(curYear0==curYear)
	    	  {
			    	  if(curMonth0==curMonth)
			    	  {
			    		  if(monthOfDate<=n) {
			    			  cells[i+7].setFlag(1);
			    		  }
			    	  }else if(curMonth0<curMonth){
			    		  cells[i+7].setFlag(1);

			    	  }
	    	  }else if(curYear0<curYear){
	    		  cells[i+7].setFlag(1);

	    	  }
	    	  // The date string is not zero-padded, e.g. month 3 day 5 ends in -3-5. Any result
	    	  // other than 1 from DateTool.campare against the value of getDateAddMonth(3) clears
	    	  // the flag back to 0.
	    	  String shijian = curYear+"-"+curMonth+"-"+String.valueOf(n);
	    	  String totme = DateTool.getDateAddMonth(3);
	    	  if( 1!=DateTool.campare(shijian, totme)){
	    		  cells[i+7].setFlag(0);
	    	  }
	    	  
	            n++;
	      }
	      return cells;
	 }
}
