/*
 * Checks the rules beneath the hora screen: the request form CWebService builds, how
 * ControllerManager reports a failed fetch, and the hora order CUtils gives for each weekday lord.
 * The form is read by reflection, and the fetch tests serve replies from a local HttpServer while
 * the shared URL is swapped and then restored.
 */
package com.zalratec.astrosagehora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.controller.ControllerManager;
import com.zalratec.astrosagehora.model.CWebService;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;
import com.zalratec.astrosagehora.utils.UICOnlineHoraListOperationException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoraRulesTest {

	@Test
	public void formSendsTheMonthOneHigherAndThePlaceUpToTheComma() throws Exception {
		BeanPlace place = new BeanPlace();
		place.setName(" Delhi, India ");
		// Month 11 goes in and the form must carry 12; the place name is trimmed and cut at its
		// comma.
		CWebService service = new CWebService(null, 5, 11, 2026, place);
		// The form builder is private, so it is reached by reflection.
		Method form = CWebService.class.getDeclaredMethod("getPrepareNameValuePairForHora");
		form.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<NameValuePair> pairs = (List<NameValuePair>) form.invoke(service);
		assertEquals("12", value(pairs, "month"));
		assertEquals("Delhi", value(pairs, "place"));
		assertEquals("5", value(pairs, "day"));
		assertEquals("077", value(pairs, "LongDeg"));
	}

	private static String value(List<NameValuePair> pairs, String name) {
		for (NameValuePair pair : pairs) {
			if (pair.getName().equals(name)) {
				return pair.getValue();
			}
		}
		return null;
	}

	@Test
	public void controllerReportsAShortReplyAndAnUnreachableServer() throws Exception {
		StringBuilder reply = new StringBuilder("<product><horadetail>");
		// Twenty-three horas, one fewer than the 24 the table holds, so reading the reply must
		// fail with an index error.
		for (int i = 0; i < 23; i++) {
			reply.append("<hora><planet>0</planet><entrytime>06:00:00</entrytime><exittime>07:00:00</exittime></hora>");
		}
		byte[] body = reply.append("</horadetail></product>").toString().getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port, which is read back when building the URL.
		HttpServer shortServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		shortServer.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		shortServer.start();
		String url = ConstGlobalVariables.URL_HORA;
		try {
			ConstGlobalVariables.URL_HORA = "http://127.0.0.1:" + shortServer.getAddress().getPort() + "/hora";
			assertTrue(failure() instanceof IndexOutOfBoundsException);
			shortServer.stop(0);
			// Once the server is stopped the URL cannot be reached, so the cause becomes an
			// IOException.
			assertTrue(failure() instanceof IOException);
		} finally {
			// Runs even when an assertion fails, so the server does not linger and other tests get
			// the shared URL back.
			shortServer.stop(0);
			ConstGlobalVariables.URL_HORA = url;
		}
	}

	private static Throwable failure() {
		try {
			// getBHora must throw UICOnlineHoraListOperationException with the user message;
			// returning its cause lets callers tell a short reply from an unreachable server.
			new ControllerManager(RuntimeEnvironment.getApplication(), 1, 0, 2026, new BeanPlace()).getBHora();
		} catch (UICOnlineHoraListOperationException e) {
			assertEquals("Unable to fetch Hora list from server. Please restart application ", e.getMessage());
			return e.getCause();
		}
		fail("no failure");
		return null;
	}

	@Test
	public void horaOrderStartsWithTheDaysLordAndWalksTheSevenStepCycle() {
		int[] cycle = HoraDetailsTest.ORDER;
		for (int lord = 0; lord < 7; lord++) {
			int[] order = CUtils.getHoraPlanetsOrderArray(lord);
			assertEquals(24, order.length);
			assertEquals(lord, order[0]);
			// Each later entry must be the cycle's successor of the one before; for lord 0 the
			// order starts 0, 5, 3, 1, 6, 4, 2 and repeats from 0 at the eighth hora.
			for (int i = 1; i < 24; i++) {
				int previous = 0;
				while (cycle[previous] != order[i - 1]) {
					previous++;
				}
				assertEquals(cycle[(previous + 1) % 7], order[i]);
			}
		}
	}
}
