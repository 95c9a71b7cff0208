package com.lanvenex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelbetor.bean.AddrBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	private static AddrBean region(String id, String name, String type) {
		AddrBean bean = new AddrBean();
		bean.setRegion_id(id);
		bean.setRegion_name(name);
		bean.setRegion_type(type);
		return bean;
	}

	@Test
	public void regionsAreCachedOncePerTypeAndParent() {
		ArrayList<AddrBean> cities = new ArrayList<AddrBean>();
		cities.add(region("52", "北京", "2"));
		cities.add(region("53", "天津", "2"));
		DbManager.insertCityList("2", "2", cities);
		DbManager.insertCityList("2", "2", cities);

		ArrayList<AddrBean> read = DbManager.getCityByType("2", "2");
		assertEquals(2, read.size());
		assertEquals("52", read.get(0).getRegion_id());
		assertEquals("北京", read.get(0).getRegion_name());
		assertEquals("2", read.get(0).getRegion_type());

		assertNull(DbManager.getCityByType("2", "3"));
		assertNull(DbManager.getCityByType("3", "2"));
	}
}
