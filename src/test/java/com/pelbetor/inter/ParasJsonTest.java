/*
 * Robolectric tests of the ParasJson helpers and of InterFace.login when no server answers; each
 * feeds JSON text or a dead address and checks which fields come back filled, null or empty.
 */
package com.pelbetor.inter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.SubBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParasJsonTest {

	@Test
	public void getResultReadsCodeMsgAndDataAndNothingGivesAnEmptyBean() {
		// The nested data object is kept as its raw JSON text rather than parsed into fields.
		ResultBean bean = ParasJson.getResult("{\"code\":1,\"msg\":\"ok\",\"data\":{\"token\":\"t1\"}}");
		assertEquals(1, bean.code);
		assertEquals("ok", bean.msg);
		assertEquals("{\"token\":\"t1\"}", bean.data);

		// Null input still yields a bean, with code at the int default 0 and msg null.
		ResultBean none = ParasJson.getResult(null);
		assertEquals(0, none.code);
		assertNull(none.msg);
	}

	@Test
	public void queryResultForgetGivesNullWhenTheServerDoesNotAnswer() throws Exception {
		// Binding port 0 lets the OS pick a free port; closing it at once leaves nothing
		// listening, so the login request is refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		String head = InterFace.serverhead;
		InterFace.serverhead = "http://127.0.0.1:" + port + "/";
		try {
			assertNull(InterFace.login("user", "pwd"));
		} finally {
			// serverhead is static and shared with every other test, so it is put back even when
			// the assertion fails.
			InterFace.serverhead = head;
		}
	}

	@Test
	public void getSubBeanKeepsThePartsThatArePresent() {
		SubBean bean = ParasJson.getSubBean("{\"total\":{\"goods_price\":\"10.00\"},"
				+ "\"shipping_list\":[{\"shipping_id\":\"1\"},{\"shipping_id\":\"2\"}],\"points\":\"\"}");
		assertNotNull(bean.getTotal());
		assertEquals(2, bean.getShipping_list().size());
		assertNull(bean.getPayment_list());
		assertNull(bean.getCart_goods());
		// An empty string for points reads back as null, the same as a missing part.
		assertNull(bean.getPoints());
		assertNull(bean.getUser_bonus());

		// Unparseable input gives a non-null bean with empty parts instead of an exception.
		SubBean bad = ParasJson.getSubBean("not json");
		assertNotNull(bad);
		assertNull(bad.getTotal());
	}

	@Test
	public void getListByJsonGivesNullOnBadData() {
		assertNull(ParasJson.getListByJson("{\"a\":1}", ResultBean.class));
		assertNull(ParasJson.getListByJson(null, ResultBean.class));
		assertEquals(2, ParasJson.getListByJson("[{\"code\":1},{\"code\":2}]", ResultBean.class).size());
	}
}
