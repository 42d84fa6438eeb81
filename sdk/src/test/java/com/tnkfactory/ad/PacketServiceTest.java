/*
 * Exercises the PacketService call layer and its PacketInputStream reader down to the bytes. Calls
 * go through the service taken from TnkCore after initInstance, while byte-level tests write with
 * AmfWriter and read the same bytes back with PacketInputStream. The tests check the types replies
 * come back as, and how int arrays widen past the AMF3 29-bit range. They also check that a reply
 * naming a foreign externalizable class fails with an IOException, and that an error reply or a
 * lost server surfaces as PacketException.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.tnkfactory.ad.pub.device.AmfWriter;
import com.tnkfactory.ad.reward.AmfObject;
import com.tnkfactory.framework.vo.ValueObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PacketServiceTest {

	@Rule
	public StandIn server = new StandIn();

	private PacketService packetService;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		TnkSession.initInstance(context, "packet-test-app");
		// The service exists only after initInstance; each call names a service, a method and an
		// argument array.
		packetService = TnkCore.getInstance(context).serviceTask().packetService;
	}

	@Test
	public void callsComeBackAsTheTypesTheClientReads() {
		ValueObject offers = (ValueObject) packetService.invoke("ad.p", "getOfferList", new Object[] { new ValueObject() });
		assertEquals(4, offers.size());
		// Numbers read back as long and strings as String, by row index and column name.
		assertEquals(101L, offers.getLong(0, "app_id"));
		assertEquals("Puzzle Garden", offers.getString(0, "app_nm"));
		assertEquals(1700000000000L, offers.getLong(0, "updt_dt"));

		byte[] logo = (byte[]) packetService.invoke("ad.p", "getLogoImage", new Object[] { 101L });
		// The logo arrives as raw bytes; its first four are the start of the PNG signature.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(logo, 4));
	}

	@Test
	public void intArraysReadBackWithTheirNumbers() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		AmfWriter out = new AmfWriter(bytes);
		// 268435455 is 2^28 - 1, the largest value an AMF3 29-bit integer holds, so this whole
		// array stays int.
		out.writeObject(new int[] { -1, 268435455 });
		// 300000000 exceeds that, so the whole array, 5 included, comes back as long[].
		out.writeObject(new int[] { 300000000, -300000000, 5 });
		PacketInputStream in = new PacketInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertArrayEquals(new int[] { -1, 268435455 }, (int[]) in.readObject());
		// beyond 29 bits: sent as longs, as a single int would be
		assertArrayEquals(new long[] { 300000000, -300000000, 5 }, (long[]) in.readObject());
	}

	@Test
	public void replyNamingAnotherExternalizableClassIsRefused() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		AmfWriter out = new AmfWriter(bytes);
		out.writeObject(new AmfObject());
		// Flushing pushes the written bytes into the buffer before it is read.
		out.flush();
		try {
			new PacketInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			fail();
		} catch (IOException e) {
			// The IOException's message must name the class the reply asked for.
			assertTrue(e.getMessage(), e.getMessage().contains(AmfObject.class.getName()));
		}
	}

	@Test
	public void errorReplyAndFailedRequestThrowPacketException() {
		try {
			packetService.invoke("ad.p", "noSuchMethod", null);
			fail();
		} catch (PacketException e) {
			// The message names the service and method of the failed call.
			assertTrue(e.getMessage(), e.getMessage().contains("ad.p/noSuchMethod"));
		}
		// With the server stopped the call fails without any reply, and the PacketException
		// carries the IOException as its cause.
		server.stop();
		try {
			packetService.invoke("ad.t", "getUserPoint", new Object[0]);
			fail();
		} catch (PacketException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof IOException);
		}
	}
}
