/*
 * Plain holder of one financing news record's company, location, investment and date details, all
 * public Strings with no logic.
 */
package com.lanrania.app.entity;

public class Finanl_newsEntity {

	public String city;
	public String com_id;
	public String com_location;
	public String com_logo;
	public String com_scope_name;
	public String company_name;
	public String date;
	public String invse_des;
	public String invse_id ;
	public String invse_title;
	public String person;
	public String provice;

}
