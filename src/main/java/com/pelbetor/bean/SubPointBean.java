/*
 * Serializable pair of point values, user_points and flow_points, both kept as strings, so any
 * numeric parsing is left to whoever reads them.
 */
package com.pelbetor.bean;

import java.io.Serializable;

public class SubPointBean implements Serializable
{

	private String user_points;
	private String flow_points;

	public String getUser_points()
	{
		return user_points;
	}

	public void setUser_points(String user_points)
	{
		this.user_points = user_points;
	}

	public String getFlow_points()
	{
		return flow_points;
	}

	public void setFlow_points(String flow_points)
	{
		this.flow_points = flow_points;
	}

}
