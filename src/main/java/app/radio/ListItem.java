/*
 * Mutable row fields; Player.play casts data to Station, so a played row must hold one.
 */
package app.radio;

/**
 * One row of a list page; data holds its Station.
 */
public class ListItem {
	public String id;
	public String title;
	public String subtitle;
	public String detail;
	public int count;
	public Object data;
	public String icon;
}
