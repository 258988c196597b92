package com.selvalor.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.services.SkyPayRemoteService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BillingServer;

/** The phone and the billing stand-in as the pay tests see them. */
public class PayHost {

	/** Starts the billing stand-in on a port (443: https://charge.example/, 10206: the test environment). */
	public static BillingServer billing(int port) throws Exception {
		BillingServer server = new BillingServer(port);
		server.start();
		return server;
	}

	/** A pay handler that keeps the result string it gets in result[0]. */
	public static PayHandler handler(final String[] result) {
		return new PayHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				result[0] = (String) msg.obj;
				super.handleMessage(msg);
			}

			@Override
			public void success() {
			}

			@Override
			public void failed() {
			}
		};
	}

	/**
	 * Mobile data on, and the pay services created when they are bound, as Android would
	 * (Robolectric creates no service on bindService).
	 */
	public static void services() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
		bind(app, SkyPayRemoteService.class);
		bind(app, PayCtrlService.class);
	}

	/** Creates a service bound with new Intent(context, type) and hands its binder to the binders. */
	public static <T extends Service> T bind(Application app, Class<T> type) {
		Intent intent = new Intent(app, type);
		T service = Robolectric.buildService(type, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, type), service.onBind(intent));
		return service;
	}
}
